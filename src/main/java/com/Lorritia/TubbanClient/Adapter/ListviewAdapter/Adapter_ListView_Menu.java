/*
 * Shows a restaurant menu in a PinnedSectionListView: items of type 1 are section headers that
 * stay pinned, and other items are dish rows. A dish row shows the Chinese name when there is one,
 * a cover that opens a zoom view, the price with a portion unit looked up in the commenInfo JSON
 * parsed once in the constructor, and a recommended badge. In edit mode a dish row also shows add
 * and remove buttons and the quantity taken from the cart list copied in by setEditMode. A button
 * click does not change that list: it posts a PostMenuChange_menu event on EventBus, and add also
 * starts an animation through the hosting RestaurantMenu1. Counts on screen change only when
 * setEditMode is given a new cart list.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.Item;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.PostMenuChange_menu;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.MyView.PinnedSectionListView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.RestaurantMenu1;
import com.Lorritia.TubbanClient.TestActivity.ZoomPicList.ActivityZoomPicList;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Adapter_ListView_Menu extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, View.OnClickListener {


    private List<Item> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * False by default, which hides the add and remove buttons and the count on every dish row.
     */
    private Boolean isEdit = false;
    /**
     * Its name starts the unit label next to each price.
     */
    private Currency currency;
    /**
     * The adapter owns this list: setEditMode clears and refills it rather than keeping the
     * caller's list.
     */
    private List<CartDishes> cartDishesList;
    /**
     * Scratch value reused across rows while the portion unit is looked up.
     */
    private String part = "";
    /**
     * Parsed once in the constructor; supplies the portion unit names looked up for every priced
     * dish.
     */
    private final Gson_commenInfo gson_commenInfo;

    public Adapter_ListView_Menu(List<Item> list, Context context, String commenInfo, Currency currency) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.currency = currency;
        cartDishesList = new ArrayList<>();
        gson_commenInfo = MyApplication.gson.fromJson(commenInfo, Gson_commenInfo.class);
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        // type 1 is a section header, everything else a dish row
        if (list.get(i).type != 1) {
            ViewHolder2 viewHolder2;
            if (view == null) {
                // Inflated with a null parent, so the root layout params declared in the XML are
                // not applied.
                view = inflater.inflate(R.layout.item_listview_menu_item, null);
                viewHolder2 = new ViewHolder2();
                viewHolder2.textView_title = (TextView) view.findViewById(R.id.textview_menu_title);
                viewHolder2.textView_price = (TextView) view.findViewById(R.id.textview_menu_price);
                viewHolder2.textView_part = (TextView) view.findViewById(R.id.textview_menu_part);
                viewHolder2.imageView = (ImageView) view.findViewById(R.id.imageview_menu_item);
                viewHolder2.linear_add = (LinearLayout) view.findViewById(R.id.linear_add_orange);
                viewHolder2.linear_less = (LinearLayout) view.findViewById(R.id.linear_less_orange);
                viewHolder2.textView_num = (TextView) view.findViewById(R.id.textview_shoppingbar_num);
                viewHolder2.textView_groupon = (TextView) view.findViewById(R.id.textview_menuitem_recommends); //主打菜
                // Both buttons carry the holder as their tag, so onClick can get the row position
                // from the clicked button; the listener is set only once because the adapter
                // itself handles both buttons.
                viewHolder2.linear_add.setTag(viewHolder2);
                viewHolder2.linear_less.setTag(viewHolder2);
                viewHolder2.linear_add.setOnClickListener(this);
                viewHolder2.linear_less.setOnClickListener(this);
                view.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) view.getTag();
            }

            // Updated on every bind so a recycled row's buttons act on the dish it now shows.
            viewHolder2.position = i;
            // Falls back to the default name when the Chinese name is empty.
            if (CommonUtil.isEmpty(list.get(i).dishes.getNames().getZh())) {
                viewHolder2.textView_title.setText(list.get(i).dishes.getName());
            } else {
                viewHolder2.textView_title.setText(list.get(i).dishes.getNames().getZh());
            }

            final String cover = list.get(i).dishes.getCover();
            // The click listener is replaced on each bind and captures this row's cover, so it
            // opens a zoom list holding a single Image whose uuid is that cover.
            if (!CommonUtil.isEmpty(list.get(i).dishes.getCover())) {
                Picasso.with(context).load(CoverHelper.getCoverString_120(cover)).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_sm).error(R.drawable.default_sm).into(viewHolder2.imageView);
                viewHolder2.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Image image = new Image();
                        image.uuid = cover;
                        List<Image> list = new LinkedList<>();
                        list.add(image);
                        ActivityZoomPicList.openNetInstance(context, list);
                    }
                });
            } else {
                // Loading the placeholder through Picasso replaces any cover request still pending
                // for this view, and clearing the listener stops a recycled row from opening the
                // previous dish's image.
                Picasso.with(context).load(R.drawable.default_sm).into(viewHolder2.imageView);
                viewHolder2.imageView.setOnClickListener(null);
            }


            // A price that parses to zero, such as "0" or "0.00", is shown as "价格未知" (price
            // unknown) with the unit hidden; a non-numeric price throws.
            if (Double.parseDouble(list.get(i).dishes.getPrice().getPrice()) != 0) {
                viewHolder2.textView_part.setVisibility(View.VISIBLE);
                viewHolder2.textView_price.setText(list.get(i).dishes.getPrice().getPrice());

                // part is reset for every row and looked up from that row's portionunit_id; a row
                // without a matching unit shows an empty label.
                part = "";
                viewHolder2.textView_part.setText("");
                // Linear scan of the portion units, and every id match overwrites the label, so
                // the last match wins. With currency name "C", unit "U" and num "2" the label is
                // "C/2U"; with num "1" it is "C/U".
                for (int j = 0; j < gson_commenInfo.getData().getPortionunit().size(); j++) {
                    if (list.get(i).dishes.getPrice().getPortionunit_id().equals(gson_commenInfo.getData().getPortionunit().get(j).getId())) {
                        part = gson_commenInfo.getData().getPortionunit().get(j).getName();
                        if (!list.get(i).dishes.getPrice().getNum().equals("1")) {
                            viewHolder2.textView_part.setText(currency.getName() + "/" + list.get(i).dishes.getPrice().getNum() + part);
                        } else {
                            viewHolder2.textView_part.setText(currency.getName() + "/" + part);
                        }
                    }
                }

            } else {
                viewHolder2.textView_price.setText("价格未知");
                viewHolder2.textView_part.setVisibility(View.GONE);
            }

            //是否是推荐菜品
            if (!list.get(i).dishes.getRecommend().equals("0")) {
                // Only a recommend value of exactly "0" hides the badge; any other value shows it.
                viewHolder2.textView_groupon.setVisibility(View.VISIBLE);
            } else {
                viewHolder2.textView_groupon.setVisibility(View.GONE);
            }
            //update numcount
            if (isEdit) {
                // Looks the dish up in the cart by id and takes the count of the first match. A
                // dish not in the cart shows only the add button; a dish in the cart shows remove,
                // add and the count.
                boolean isContain = false;
                String num = "0";
                for (int j = 0; j < cartDishesList.size(); j++) {
                    if (cartDishesList.get(j).getId().equals(list.get(i).dishes.getId())) {
                        isContain = true;
                        num = cartDishesList.get(j).getNum();
                        break;
                    }
                }
                if (!isContain) {
                    viewHolder2.linear_less.setVisibility(View.GONE);
                    viewHolder2.linear_add.setVisibility(View.VISIBLE);
                    viewHolder2.textView_num.setVisibility(View.GONE);
                    viewHolder2.textView_num.setText(num);
                } else {
                    viewHolder2.linear_less.setVisibility(View.VISIBLE);
                    viewHolder2.linear_add.setVisibility(View.VISIBLE);
                    viewHolder2.textView_num.setVisibility(View.VISIBLE);
                    viewHolder2.textView_num.setText(num);
                }
            } else {
                // Outside edit mode the buttons and the count are all hidden, and the count text
                // is reset to "0".
                viewHolder2.linear_less.setVisibility(View.GONE);
                viewHolder2.linear_add.setVisibility(View.GONE);
                viewHolder2.textView_num.setVisibility(View.GONE);
                viewHolder2.textView_num.setText("0");
            }

        } else {
            ViewHolder1 viewHolder1;
            if (view == null) {
                view = inflater.inflate(R.layout.item_listview_menu, null);
                viewHolder1 = new ViewHolder1();
                viewHolder1.textView_title = (TextView) view.findViewById(R.id.textview_menu_section);
                view.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) view.getTag();
            }
            // A header row shows only the item's text.
            viewHolder1.textView_title.setText(list.get(i).text);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the item's type unchanged, and ListView needs view types in the
        // range 0 to getViewTypeCount() - 1, so dish items must use type 0.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only headers are pinned at the top while scrolling.
        return viewType == 1;
    }

    /**
     * Copies the cart entries into the adapter's own list and rebinds all visible rows, so each
     * dish's count and buttons match the cart passed in.
     */
    public void setEditMode(Boolean isEdit, List<CartDishes> cartDishesList) {
        this.isEdit = isEdit;
        this.cartDishesList.clear();
        this.cartDishesList.addAll(cartDishesList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The clicked button's tag is its row holder, and the holder's position selects the dish.
        ViewHolder2 v2 = (ViewHolder2) v.getTag();
        Integer.parseInt(v2.textView_num.getText().toString());
        Boolean isAdd = true;
        // The button id decides the direction, and only add plays the animation.
        switch (v.getId()) {
            case R.id.linear_less_orange:
                isAdd = false;
                break;
            case R.id.linear_add_orange:
                isAdd = true;
                startAnim(v);
                break;
            default:
                break;
        }
        // A new CartDishes with num "0" is built from the row's dish to carry its identity, names
        // and price; nothing in cartDishesList changes here.
        CartDishes cartDishes = new CartDishes();
        cartDishes.setNum("0");
        cartDishes.setCover(list.get(v2.position).dishes.getCover());
        cartDishes.setId(list.get(v2.position).dishes.getId());
        cartDishes.setName(list.get(v2.position).dishes.getName());
        cartDishes.setName_i18n(list.get(v2.position).dishes.getNames().getZh());
        cartDishes.setPrice(list.get(v2.position).dishes.getPrice());
        final PostMenuChange_menu postChange = new PostMenuChange_menu(cartDishes, isAdd, true);
        EventBus.getDefault().post(postChange);
    }

    /**
     * Reads the button's window position and starts the animation from there. context is cast to
     * RestaurantMenu1, so the add button only works when the adapter was built with that activity
     * as its context.
     */
    private void startAnim(View v) {
        int[] start_location = new int[2];
        v.getLocationInWindow(start_location);
        ImageView buyImg = new ImageView(context);
        buyImg.setImageResource(R.drawable.anim_num);
        ((RestaurantMenu1) context).setAnim(buyImg, start_location);
    }

    /**
     * Holder for dish rows; position records which list item the row currently shows, for the
     * button clicks.
     */
    private class ViewHolder2 {
        private TextView textView_title;
        private TextView textView_price;
        private TextView textView_part;
        private TextView textView_num;
        ImageView imageView;
        private TextView textView_groupon;
        private LinearLayout linear_add, linear_less;
        private int position;
    }

    private class ViewHolder1 {
        private TextView textView_title;
    }

}
