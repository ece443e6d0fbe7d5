/*
 * Builds one row per cart dish for an order-detail list, with the dish name and count in one text
 * view and the line total plus a currency label in the other. Rows are inflated once and reused
 * through a ViewHolder tag. Calls to setShowOriginLan and setPriceName change what later getView
 * calls draw.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Both settings are read in getView, so after changing them the list must be redrawn before rows
 * show the new values.
 */
public class TakeOrderDetailAdapter extends BaseAdapter {

    // 数据源
    private List<CartDishes> dishes;
    private Context context;
    //货币符号
    private String priceName="";
    //数量前的乘号
    public final String filter=" ×";




    //是否显示原语言名称
    private boolean showOriginLan=false;


    public TakeOrderDetailAdapter(Context context, List<CartDishes> dishes) {

        this.context = context;
        this.dishes = dishes;
    }

    @Override
    public int getCount() {

        // The size comes from the list only when CommonUtil.isEmpty does not treat it as empty;
        // otherwise the list shows no rows.
        return CommonUtil.isEmpty(dishes) ? 0 : dishes.size();
    }

    @Override
    public Object getItem(int position) {

        return dishes.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        CartDishes dishesCart = dishes.get(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_take_order_detail,parent,false);

            holder = new ViewHolder();

            holder.key_tv = (TextView) convertView.findViewById(R.id.key_tv);
            holder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }




        //显示_i18n_
        String i18n=dishesCart.getName_i18n();
        //显示原始语言
        String origin=dishesCart.getName();

        // With showOriginLan set, the original name is always used. Otherwise the translated name
        // is used, falling back to the original when it is null or "". For example, i18n "" with
        // origin "Pasta" gives "Pasta".
        String title="";
        //根据情况显示title

        //如果要求显示原始语言
        if (showOriginLan){
            title=origin;
        }else{
            title=i18n;
            if (i18n == null || "".equals(i18n)) {
                title=origin;
            }
        }
        holder.key_tv.setText(title+filter+dishesCart.getNum() );
        // getNum must hold a plain decimal integer, since parseInt throws on anything else. For
        // example, price " 12.50 " trimmed and num "3" give 37.50. toPlainString keeps the total
        // out of exponent notation.
        int num=Integer.parseInt(dishesCart.getNum());
        BigDecimal amount= new BigDecimal(dishesCart.getPrice().getPrice().trim()).multiply(BigDecimal.valueOf(num));
        // priceName starts as "", so without setPriceName the total is followed by a lone space.
        holder.value_tv.setText(amount.toPlainString()+" "+priceName);



        return convertView;
    }










    public static class ViewHolder {
        TextView key_tv;
        TextView value_tv;


    }

    public String getPriceName() {
        return priceName;
    }

    public void setShowOriginLan(boolean showOriginLan) {
        this.showOriginLan = showOriginLan;
    }
    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

}
