/*
 * Binds recommended dishes into grid cells with a localized name, the base name, a price with
 * currency and portion, and a cover image that opens a zoomed view when tapped. setEditMode turns
 * an edit mode on or off and copies the cart entries used to show each dish's count beside add and
 * less controls. A click on a control does not change the displayed count. Instead it builds a
 * cart entry from the dish and the count as shown and posts it with an add-or-remove flag on the
 * default EventBus, so the screen changes only when setEditMode is called again. The view holder's
 * position links a click back to its dish.
 */
package com.Lorritia.TubbanClient.Adapter.GridViewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.EventBus_post.PostMenuChange_menu;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.RecommendsDishes.DishRecommends;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ZoomPicList.ActivityZoomPicList;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Adapter_GridView_Recommend1 extends BaseAdapter implements View.OnClickListener{
    private List<DishRecommends> list;
    private Context context;
    private Currency currency;
    /**
     * An adapter-owned copy, created empty and refilled only by setEditMode, so later edits to the
     * caller's list do not show until the next setEditMode.
     */
    private List<CartDishes> cartDishesList;
    /**
     * Set false both here and in the constructor, so cells show no controls until
     * setEditMode(true, ...).
     */
    private boolean isCheck=false;
    private LayoutInflater inflater;

    public Adapter_GridView_Recommend1(List<DishRecommends> list, Context context, Currency currency) {
        this.list = list;
        this.context = context;
        this.currency = currency;
        isCheck=false;
        cartDishesList=new ArrayList<>();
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
        // Rewritten on every bind since recycled cells change position; onClick uses it to find
        // the dish.
        viewHolder.position=position;


        if(isCheck) {
            boolean b = true;
            // Shows the num of the first cart entry whose id equals this dish's id; with no match
            // the block below resets and hides the count, so a recycled cell drops any earlier
            // count.
            for (int i = 0; i < cartDishesList.size(); i++) {
                if (b) {
                    if (cartDishesList.get(i).getId().equals(list.get(position).getId())) {
                        viewHolder.textView_rorder_num.setText(cartDishesList.get(i).getNum());
                        viewHolder.textView_rorder_num.setVisibility(View.VISIBLE);
                        viewHolder.linear_less.setVisibility(View.VISIBLE);
                        b=false;
                        break;
                    }
                } else {
                    break;
                }
            }

            if (b) {
                viewHolder.textView_rorder_num.setText("0");
                viewHolder.textView_rorder_num.setVisibility(View.GONE);
                viewHolder.linear_less.setVisibility(View.GONE);
            }
            viewHolder.linear_add.setVisibility(View.VISIBLE);
            viewHolder.relativeLayout.setAlpha(0.25f);//设置点餐按钮透明度
        }else{
            // Outside edit mode both controls and the count are hidden.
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
        // Always shows the base name, while the view above falls back to the same base name when
        // the localized one is empty, so both can show identical text.
        viewHolder.textView_name_en.setText(dishes.getName());

        viewHolder.textView_price.setText(dishes.getPrice().getPrice());
        if (!CommonUtil.isEmpty(currency.getName())) {//判断货币单位如果不为空则显示
            // The portion size shows only when it is not "1": currency "€", num "2" and unit "kg"
            // give "€/2kg", while num "1" gives "€/kg". An empty currency name leaves the text as
            // it was.
            if(!dishes.getPrice().getNum().equals("1")){
                viewHolder.textView_currency.setText(currency.getName() + "/" + dishes.getPrice().getNum() + dishes.getPrice().getPortionunit_name());
            }else{
                viewHolder.textView_currency.setText(currency.getName() + "/" +dishes.getPrice().getPortionunit_name());
            }
        }


        // Declared final so the click listener below can capture it.
        final String cover=dishes.getCover();
        if (!CommonUtil.isEmpty(cover)) {/*加载图片*/
            Picasso.with(context).load(CoverHelper.getCoverString_400(cover)).placeholder(R.drawable.default_sm).error(R.drawable.default_sm).config(Bitmap.Config.RGB_565).into(viewHolder.imageView);
            // A fresh listener on each bind makes a recycled cell open the cover of the dish it
            // now shows, wrapped as the only Image in the list passed to ActivityZoomPicList.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Image image=new Image();
                    image.uuid=cover;
                    final List<Image> images=new ArrayList<>();
                    images.add(image);
                    ActivityZoomPicList.openNetInstance(context,images);
                }
            });
        } else {
            // Cancelling keeps an earlier request for this recycled view from replacing the
            // default image, and clearing the listener stops taps from opening the previous dish's
            // cover.
            Picasso.with(context).cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.default_sm);
            viewHolder.imageView.setOnClickListener(null);
        }

        return view;
    }

    /**
     * Copies the given entries instead of keeping the list, then rebinds all visible cells; a null
     * b throws NullPointerException when it is unboxed into isCheck.
     */
    public void setEditMode(Boolean b,List<CartDishes> cartDishesList){
        isCheck=b;
        this.cartDishesList.clear();
        this.cartDishesList.addAll(cartDishesList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        Boolean b=false;
        ViewHolder v = (ViewHolder) view.getTag();
        // This is the count before the click, read from the displayed text; Integer.parseInt
        // throws NumberFormatException if that text is not a decimal integer.
        int num=Integer.parseInt(v.textView_rorder_num.getText().toString());

        // Less leaves b false and add sets it true, but the count is not changed here, e.g. a cell
        // showing "2" posts num "2" for either button.
        switch (view.getId()) {
            case R.id.linear_cartes_less:
                b=false;
                break;
            case R.id.linear_cartes_add:
                b=true;
                break;
        }

        // A new entry is built on each click, copying num, price, names, cover and id from the
        // dish at the tapped cell's stored position.
        CartDishes dishes=new CartDishes();
        dishes.setNum(num+"");
        dishes.setPrice(list.get(v.position).getPrice());
        dishes.setName_i18n(list.get(v.position).getName_i18n());
        dishes.setName(list.get(v.position).getName());
        dishes.setCover(list.get(v.position).getCover());
        dishes.setId(list.get(v.position).getId());

        EventBus.getDefault().post(new PostMenuChange_menu(dishes,b,null));
    }


    /**
     * Caches the cell's views together with the position of its last bind.
     */
    private class ViewHolder {
        int position;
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

    }


}
