/*
 * Binds a list of meal orders to rows showing the meal cover, title, price with currency name,
 * meal count, a status label and one action button. Each row's status code is mapped to a label,
 * and that label decides the button: pay opens the payment screen, collect posts a collection
 * request, and comment opens the review editor. A delete mode, switched by setIsDelete and
 * cancelIsDelete, shows a selection frame on rows whose status allows removal and styles them from
 * each item's choice flag. Rows are recycled through ViewHolder, so every bind has to reset
 * whatever a previous order may have set.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.Groupbuy_action;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.MyMorders.MorderList;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.GroupbuyEditComment;
import com.Lorritia.TubbanClient.TestActivity.PaymentOrder;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Collection.GroupbuyCollectionParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

public class Adapter_ListView_MorderList extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<MorderList> list;

    /**
     * Delete-mode flag read by getView. It is changed only through setIsDelete and cancelIsDelete,
     * which also redraw the list.
     */
    private Boolean isDelete = false;

    /**
     * Package-visible so that MorderReloadListener can call onReload on it.
     */
    onReloadListener listener;

    /**
     * One event object shared by all rows. Its type and stay are overwritten just before each post
     * after a successful collection.
     */
    private Groupbuy_action action;

    public Adapter_ListView_MorderList(List<MorderList> list, Context
            context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        action = new Groupbuy_action();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MorderList morder = list.get(position);
        final ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as a tag, so the lookups run only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mymorders, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_item_mymorders);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_item_myorders_name);
            viewHolder.textView_totalprice = (TextView) convertView.findViewById(R.id.textview_item_myorders_totalprice);
            viewHolder.textView_num = (TextView) convertView.findViewById(R.id.textview_item_myorders_num);
            viewHolder.textView_status = (TextView) convertView.findViewById(R.id.textview_item_myorders_status);
            viewHolder.button_charge = (Button) convertView.findViewById(R.id.button_item_myorder_action);
            viewHolder.frameLayout_delete = (FrameLayout) convertView.findViewById(R.id.fragment_groupbuy_item);
            viewHolder.linear_myorders = (LinearLayout) convertView.findViewById(R.id.linear_myorders);
            viewHolder.textView_choice = (TextView) convertView.findViewById(R.id.textview_choice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cover is loaded only when it is non-null and non-empty. The URL comes from
        // CoverHelper.getCoverString_120, and it is decoded as RGB_565 with the default image as
        // placeholder and error.
        if (morder.getMeal().getCover() != null && !morder.getMeal().getCover().equals("") && morder.getMeal().getCover().length() > 0) {
            String imgUrl = CoverHelper.getCoverString_120(morder.getMeal().getCover());
            Picasso.with(context).load(imgUrl).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_sm)
                    .error(R.drawable.default_sm)
                    .into(viewHolder.imageView);
        } else {
            // Cancelling matters on a recycled row: a pending load started for an earlier order
            // could otherwise finish later and replace the default image.
            Picasso.with(context).cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.default_sm);
        }

        viewHolder.textView_name.setText(morder.getTitle());
        // The price and currency name are joined with no separator, so a price of 88 and a
        // currency name N show as "88N".
        viewHolder.textView_totalprice.setText(morder.getPrice() + morder.getCurrency().getName());
        viewHolder.textView_num.setText(morder.getMeal_num());

        // The selection frame appears only in delete mode, and only for orders whose status is not
        // "1", "5" or "8". Those three codes never get the checkbox.
        if (isDelete && !list.get(position).getStatus().equals("1") && !list.get(position).getStatus().equals("5") && !list.get(position).getStatus().equals("8")) {
            viewHolder.frameLayout_delete.setVisibility(View.VISIBLE);
            // The item's choice flag picks between the checked background with the filled oval and
            // the normal press background with the empty oval.
            if (list.get(position).getIsChoice()) {
                viewHolder.linear_myorders.setBackgroundResource(R.color.background);
                viewHolder.textView_choice.setBackgroundResource(R.drawable.shape_oval_delete_checked);
            } else {
                viewHolder.linear_myorders.setBackgroundResource(R.drawable.item_press_background);
                viewHolder.textView_choice.setBackgroundResource(R.drawable.shape_oval_delete_unchecked);
            }
        } else {
            // This resets the background because a recycled row may still carry the checked
            // background from delete mode.
            viewHolder.linear_myorders.setBackgroundResource(R.drawable.item_press_background);
            viewHolder.frameLayout_delete.setVisibility(View.GONE);
        }

        Log.d("Integer", morder.getStatus());
        String status = "";
        // A status that is not a number makes parseInt throw NumberFormatException. Codes other
        // than 0, 1, 2, 5, 8 and 10 leave the label empty, and that hides the button further down.
        switch (Integer.parseInt(morder.getStatus())) {
            case 0:
                status = "待支付";
                break;
            case 1:
                status = "待消费";
                break;
            case 2:
                // Status 2 is split by the comment status: 1 means awaiting review and 2 means
                // reviewed. Any other value leaves the label empty.
                switch (Integer.parseInt(morder.getStatus_comment())) {
                    case 1:
                        status = "待评价";
                        break;
                    case 2:
                        status = "已评价";
                        break;
                }
                break;
            case 5:
                status = "交易处理中";
                break;
            case 8:
                status = "正在退款";
                break;
            case 10:
                status = "已退款";
                break;
        }

        viewHolder.textView_status.setText(status);
        // The button is chosen by the label string, not by the code. Each branch sets visibility
        // because the row may be recycled from an order that showed the button.
        if (status.equals("待支付")) {
            viewHolder.button_charge.setText(context.getString(R.string.pay01));
            viewHolder.button_charge.setVisibility(View.VISIBLE);
            viewHolder.button_charge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payment screen receives the price, the currency object, the meal's
                    // Chinese name and the order id under these keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("totalprice", morder.getPrice());
                    bundle.putSerializable("currency", morder.getCurrency());
                    bundle.putString("name", morder.getMeal().getName_cn());
                    bundle.putString("id", morder.getId());
                    SwitchPageHelper.startOtherActivity(context, PaymentOrder.class, bundle);
                }
            });
        } else if (status.equals("待消费") || status.equals("交易处理中") || status.equals("正在退款") || status.equals("已退款")) {
            // Codes 1, 5, 8 and 10 all offer the collect action, but only while the meal is not
            // yet liked.
            viewHolder.button_charge.setText(context.getString(R.string.collection));
            // A has_like value of "0" shows the button; any other value hides it.
            if (list.get(position).getMeal().getHas_like().equals("0")) {
                viewHolder.button_charge.setVisibility(View.VISIBLE);
                viewHolder.button_charge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is built from the meal id with operation "1". The response
                        // code is checked in onSuccess.
                        GroupbuyCollectionParams json = RequestHelper.groupbuyOpreate(list.get(position).getMeal_id(), "1");
                        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    String res = new String(responseBody, "UTF-8");
                                    Gson_tubban tubban = MyApplication.gson.fromJson(res, Gson_tubban.class);
                                    // On code "0" the shared action is set to type 1 and stay -1
                                    // and posted on EventBus for subscribers elsewhere.
                                    if (tubban.getCode().equals("0")) {
                                        Toast.makeText(context, context.getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
                                        action.setType(1);
                                        action.setStay(-1);
                                        EventBus.getDefault().post(action);
                                    } else if (tubban.getCode().equals("-2")) {                      //用户未登录
                                        SwitchPageHelper.startOtherActivity(context, login.class);
                                    } else {                          //参数格式不正确
                                        Toast.makeText(context, context.getString(R.string.params_illegal), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    // An encoding failure is only printed; the user sees no toast.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // Any HTTP failure shows the network error toast for a long
                                // duration.
                                Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            }
                        };
                        NetManager.postGroupbuyCollection(json, handler);
                    }
                });
            } else {
                viewHolder.button_charge.setVisibility(View.GONE);
            }
        } else if (status.equals("待评价")) {
            // Awaiting review (status 2 with comment status 1) shows the comment button.
            viewHolder.button_charge.setText(context.getString(R.string.comment));
            viewHolder.button_charge.setVisibility(View.VISIBLE);
            viewHolder.button_charge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty stored login value sends the user to the login screen instead of
                    // the review editor.
                    if (MyApplication.getSharePrefsData("1.1.3isLogin").equals("")) {
                        SwitchPageHelper.startOtherActivity(context, login.class);
                    } else {
                        Bundle bundle = new Bundle();
                        // The review editor receives the meal id and this order's id.
                        bundle.putString("meal_id", list.get(position).getMeal_id());
                        bundle.putString("meal_order_id", list.get(position).getId());
                        SwitchPageHelper.startOtherActivity(context, GroupbuyEditComment.class, bundle);
                    }
                }
            });
        } else {
            // Reached for "reviewed" and for an empty label, so those rows show no button.
            viewHolder.button_charge.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 显示删除按钮
     */
    public void setIsDelete() {
        isDelete = true;
        // Redrawing makes getView re-evaluate the selection frame for every visible row.
        notifyDataSetChanged();
    }

    /**
     * 取消删除按钮
     */
    public void cancelIsDelete() {
        isDelete = false;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        ImageView imageView;
        TextView textView_name;//标题
        TextView textView_totalprice;//总价格
        TextView textView_num;
        TextView textView_status;//订单状态
        Button button_charge;//支付/收藏/评论
        FrameLayout frameLayout_delete;//删除的选择框
        LinearLayout linear_myorders;//整个item
        TextView textView_choice;//选中的样式

    }

    public class NoData {
        private TextView textView;
        private ImageView imageView;
    }

    public class NoNetWork {
        private TextView textView_reload;
    }

    /**
     * Callback fired through MorderReloadListener when a reload is requested.
     */
    public interface onReloadListener {
        void onReload();
    }
}
