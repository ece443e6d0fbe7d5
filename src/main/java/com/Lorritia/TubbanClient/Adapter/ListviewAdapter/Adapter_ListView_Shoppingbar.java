/*
 * Shows the cart's dishes with name, count, total price and plus/minus controls. The adapter is
 * itself the click listener for both controls: each control is tagged with its row's ViewHolder,
 * and getView writes the bound position into that holder. A click therefore resolves to the dish
 * currently shown. Clicks do not change the list here; they post a PostMenuChange_menu event
 * carrying the dish and whether to add or remove.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.EventBus_post.PostMenuChange_menu;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 购物车的详情的Adapter
 *
 */
public class Adapter_ListView_Shoppingbar extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<CartDishes> list;
    private Context context;
    /**
     * Set only in onClick to the holder of the last clicked control. getView uses its own local
     * holder.
     */
    private ViewHolder viewHolder;
    /**
     * Rate applied to the row price. While it is empty, getView leaves the price text untouched.
     */
    private String rates;


    public Adapter_ListView_Shoppingbar(List<CartDishes> list, Context context, String rates) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rates = rates;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shoppingbar_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_name_shoppingbar);
            viewHolder.linear_add = (LinearLayout) convertView.findViewById(R.id.linear_add_orange);
            viewHolder.linear_less = (LinearLayout) convertView.findViewById(R.id.linear_less_orange);
            viewHolder.textView_num = (TextView) convertView.findViewById(R.id.textview_shoppingbar_num);
            viewHolder.textView_price = (TextView) convertView.findViewById(R.id.textview_price_menubar);
            // Both controls carry the holder so onClick can read the row position without a
            // lookup.
            viewHolder.linear_add.setTag(viewHolder);
            viewHolder.linear_less.setTag(viewHolder);
            viewHolder.linear_add.setOnClickListener(this);
            viewHolder.linear_less.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A count above zero shows the controls and the count. A count of zero or less hides all
        // three.
        if (Integer.parseInt(list.get(position).getNum().toString()) > 0) {
            viewHolder.linear_less.setVisibility(View.VISIBLE);
            viewHolder.linear_add.setVisibility(View.VISIBLE);
            viewHolder.textView_num.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linear_less.setVisibility(View.GONE);
            viewHolder.linear_add.setVisibility(View.GONE);
            viewHolder.textView_num.setVisibility(View.GONE);
        }
        if (!CommonUtil.isEmpty(rates)) {
            // The row total comes from CommonUtil.getResult_mul, applied first to count and unit
            // price and then to rates. It is shown after a currency-sign prefix.
            String price = CommonUtil.getResult_mul(rates, CommonUtil.getResult_mul(list.get(position).getNum(), list.get(position).getPrice().getPrice()));
            viewHolder.textView_price.setText("\uffe5" + price);
        }
        // The holder is reused across positions, so this must be written on every bind for clicks
        // to hit the right dish.
        viewHolder.position = position;  //保存当前position 在viewholder中
        // The localized name is preferred, and the plain name is used when it is empty.
        if (!CommonUtil.isEmpty(list.get(position).getName_i18n())) {
            viewHolder.textView_name.setText(list.get(position).getName_i18n());
        } else {
            viewHolder.textView_name.setText(list.get(position).getName());
        }
        viewHolder.textView_num.setText(list.get(position).getNum());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        viewHolder = (ViewHolder) v.getTag();
        // Starts as add, so any id besides the two controls posts an add event.
        Boolean b = true;
        switch (v.getId()) {
            case R.id.linear_add_orange:
                b = true;
                break;
            case R.id.linear_less_orange:
                b = false;
                break;
        }

        // The third constructor argument is always null here.
        PostMenuChange_menu message = new PostMenuChange_menu(list.get(viewHolder.position), b,null);
        EventBus.getDefault().post(message);
    }

    public void setRates(String rates) {
        this.rates = rates;
    }

    private class ViewHolder {
        private TextView textView_name;//菜品的名称
        private LinearLayout linear_add;//+
        private LinearLayout linear_less;//-
        private TextView textView_num;//菜品的个数
        private TextView textView_price;//菜品的总价
        int position;
    }
}
