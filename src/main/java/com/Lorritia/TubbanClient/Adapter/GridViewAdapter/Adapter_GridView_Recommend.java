/*
 * Binds a list of recommended dishes into grid cells that show a name, a price with its currency
 * and portion, and a cover image loaded through Picasso. While ordering mode is on, each cell also
 * shows add and less controls and a count taken from the cart list. Clicking either control
 * changes the displayed count in place and posts the dish with an add-or-remove flag on the
 * default EventBus. Each view holder records its current position, so the one click handler shared
 * by all cells can find which dish was tapped.
 */
package com.Lorritia.TubbanClient.Adapter.GridViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.EventBus_post.ShoppingCartes;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.RecommendsDishes.DishRecommends;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Adapter_GridView_Recommend extends BaseAdapter implements View.OnClickListener{
    private List<DishRecommends> list;
    private Context context;
    private Intent intent;
    private Currency currency;
    /**
     * The caller's list is kept as given and read again on every bind in ordering mode, so changes
     * to it appear after notifyDataSetChanged.
     */
    private List<CartDishes> cartList;
    /**
     * Starts false, so cells show no ordering controls until setRorderCartes is called.
     */
    private boolean isRorderCartes;
    private LayoutInflater inflater;
    private TextView textView;
    private int poi;
    /**
     * Set only by onClick; getView declares a local of the same name, so binding never touches
     * this field.
     */
    private ViewHolder viewHolder;
    /**
     * Created once and reused: each click overwrites its dish and flag and posts the same object
     * again.
     */
    private ShoppingCartes cartes;
    private String num;
    private Boolean b;
    private String name = "";
    public Adapter_GridView_Recommend(List<DishRecommends> list, List<CartDishes> cartList, Context context, Currency currency) {
        this.list = list;
        this.context = context;
        this.currency = currency;
        this.cartList=cartList;
        cartes=new ShoppingCartes();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_gridview_recommend, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.item_imageview_recommend);
            viewHolder.textView_name_zh = (TextView) view.findViewById(R.id.item_textview_name_zh);
            viewHolder.textView_name_en = (TextView) view.findViewById(R.id.item_textview_name_en);
            viewHolder.textView_num = (TextView) view.findViewById(R.id.item_textview_recommend_num);
            viewHolder.textView_currency = (TextView) view.findViewById(R.id.item_textview_recommend_currency);
            viewHolder.textView_price = (TextView) view.findViewById(R.id.item_textview_recommend_price);
            viewHolder.linear_add= (LinearLayout) view.findViewById(R.id.linear_cartes_add);
            viewHolder.linear_less= (LinearLayout) view.findViewById(R.id.linear_cartes_less);
            viewHolder.textView_rorder_num= (TextView) view.findViewById(R.id.textview_meal_num);
            viewHolder.relativeLayout= (RelativeLayout) view.findViewById(R.id.relative_rordercartes);
            viewHolder.linear_add.setTag(viewHolder);
            viewHolder.linear_less.setTag(viewHolder);
            viewHolder.linear_add.setOnClickListener(this);
            viewHolder.linear_less.setOnClickListener(this);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Must be refreshed on every bind because a recycled cell moves to a new position, and
        // onClick uses it to pick the dish.
        viewHolder.position=position;
        if(isRorderCartes) {
            boolean b = true;
            // Looks for the first cart entry whose id equals this dish's id and shows that entry's
            // num as the count; the loop stops at the first match.
            for (int i = 0; i < cartList.size(); i++) {
                if (b) {
                    if (cartList.get(i).getId().equals(list.get(position).getId())) {
                        viewHolder.textView_rorder_num.setText(cartList.get(i).getNum());
                        viewHolder.textView_rorder_num.setVisibility(View.VISIBLE);
                        viewHolder.linear_less.setVisibility(View.VISIBLE);
                        b=false;
                        break;
                    }
                } else {
                    break;
                }
            }

            // No cart entry matched, so the count is reset to "0" and hidden, since a recycled
            // cell may still show another dish's count.
            if (b) {
                viewHolder.textView_rorder_num.setText("0");
                viewHolder.textView_rorder_num.setVisibility(View.GONE);
                viewHolder.linear_less.setVisibility(View.GONE);
            }
            viewHolder.linear_add.setVisibility(View.VISIBLE);
            viewHolder.relativeLayout.setAlpha(0.25f);//设置点餐按钮透明度
        }else{
        // Outside ordering mode both controls and the count are hidden and the count text is reset
        // to "0".
        viewHolder.linear_add.setVisibility(View.GONE);
        viewHolder.linear_less.setVisibility(View.GONE);
        viewHolder.textView_rorder_num.setText("0");
        viewHolder.textView_rorder_num.setVisibility(View.GONE);
        viewHolder.relativeLayout.setAlpha(0.0f);//设置点餐按钮透明度
        }


        DishRecommends dishes = list.get(position);
        //判断中文不为空则显示，否则加载英文
        if (!CommonUtil.isEmpty(dishes.getName_i18n())) {
            viewHolder.textView_name_zh.setText(dishes.getName_i18n());
        } else {
            viewHolder.textView_name_zh.setText(dishes.getName());
        }

        viewHolder.textView_price.setText(dishes.getPrice().getPrice());
        if (!CommonUtil.isEmpty(currency.getName())) {//判断货币单位如果不为空则显示
            // The portion size shows only when it is not "1": currency name "€", num "2" and unit
            // "kg" give "€/2kg", while num "1" gives "€/kg". An empty currency name leaves the
            // text unchanged, so a recycled cell keeps its previous text.
            if(!dishes.getPrice().getNum().equals("1")){
                viewHolder.textView_currency.setText(currency.getName() + "/" + dishes.getPrice().getNum() + dishes.getPrice().getPortionunit_name());
            }else{
                viewHolder.textView_currency.setText(currency.getName() + "/" +dishes.getPrice().getPortionunit_name());
            }
        }


        /*加载图片*/
        if (!CommonUtil.isEmpty(dishes.getCover())) {
            // The cover is passed through CoverHelper.getCoverString_400 and decoded as RGB_565,
            // with default_sm shown while loading and on error.
            Picasso.with(context).load(CoverHelper.getCoverString_400(dishes.getCover())).placeholder(R.drawable.default_sm).error(R.drawable.default_sm).config(Bitmap.Config.RGB_565).into(viewHolder.imageView);
        } else {
            // Cancelling stops an earlier request for this recycled ImageView from finishing later
            // and replacing the default image.
            Picasso.with(context).cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.default_sm);
        }

        return view;
    }
    /**
     * Turns ordering mode on and rebinds all visible cells so they read their counts from the cart
     * list.
     */
    public void setRorderCartes(){
        isRorderCartes=true;
        notifyDataSetChanged();
    }
    /**
     * Turns ordering mode off and rebinds so every cell hides its controls.
     */
    public void cancelRorderCartes(){
        isRorderCartes=false;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The count comes from the cell's displayed text, not from the cart list, and
        // Integer.parseInt throws NumberFormatException if that text is not a decimal integer.
        viewHolder = (ViewHolder) view.getTag();
        num=viewHolder.textView_rorder_num.getText().toString();

        switch (view.getId()) {
            case R.id.linear_cartes_less:
                b=false;
                // Less: "1" becomes "0" and hides the count and the less button; any other count
                // drops by one, e.g. "3" becomes "2".
                if(num.equals("1")){
                    viewHolder.linear_less.setVisibility(View.GONE);
                    viewHolder.textView_rorder_num.setText("0");
                    viewHolder.textView_rorder_num.setVisibility(View.GONE);
                }else{
                    viewHolder.textView_rorder_num.setText((Integer.parseInt(num)-1)+"");
                }
                break;
            case R.id.linear_cartes_add:
                b=true;
                // Add: "0" becomes "1" and shows the count and the less button; any other count
                // rises by one, e.g. "3" becomes "4".
                if(num.equals("0")){
                    viewHolder.linear_less.setVisibility(View.VISIBLE);
                    viewHolder.textView_rorder_num.setVisibility(View.VISIBLE);
                    viewHolder.textView_rorder_num.setText("1");
                }else{
                    viewHolder.textView_rorder_num.setText((Integer.parseInt(num)+1)+"");
                }
                break;
        }
        // The dish is chosen by the position stored at the tapped cell's last bind; subscribers
        // receive the add flag, not the new count.
        cartes.setDishRecommends(list.get(viewHolder.position));
        cartes.setIsAdd(b);
        EventBus.getDefault().post(cartes);
    }


    /**
     * Caches the cell's views; position is rewritten on each bind.
     */
    private class ViewHolder {
        TextView textView_name_zh;
        TextView textView_name_en;
        TextView textView_currency;
        TextView textView_num;
        TextView textView_price;
        ImageView imageView;
        LinearLayout linear_less;
        LinearLayout linear_add;
        RelativeLayout relativeLayout;
        TextView textView_rorder_num;
        int position;
    }


}
