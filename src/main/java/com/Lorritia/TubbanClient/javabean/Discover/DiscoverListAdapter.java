/*
 * Binds a list of discover items to list rows, each with texts, an image pager and two toggles,
 * "want to eat" (type "1") and "have eaten" (type "2"). getView inflates or reuses a row and its
 * ViewHolder, which carries the row's current item, a request-params object and two
 * DiscoverUpDb.UpDb state records. initUp sets each toggle's state and icon from DiscoverUpDb, and
 * initImage feeds the images into a MuliPic kept on the holder. A tap on a toggle goes through
 * onClick to doPost, which flips the state, posts it with NetManager and, when the response code
 * is "0", saves the state to the database and updates the icon. Tapping a row or one of its images
 * opens DiscoverDetail with the item's id and title.
 */
package com.Lorritia.TubbanClient.javabean.Discover;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverList;
import com.Lorritia.TubbanClient.Gson.Gson_NoData;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.MuliPic;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.DiscoverDetail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.db.DiscoverUpDb;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * @Desc: 发现列表adapter
 */
public class DiscoverListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used to inflate rows, read and write DiscoverUpDb, show toasts and start DiscoverDetail.
     */
    Context context;
    /**
     * Backing list. getItem and getView index it directly, so positions must lie within
     * data.size().
     */
    List<Gson_DiscoverList.Item_Discover> data;
    DiscoverPostParams params;
    /**
     * Optional callback. It is null-checked and called only after a post whose response code is
     * "0".
     */
    onDiscoverPostListener onDiscoverPostListener;

    public void setOnDiscoverPostListener(DiscoverListAdapter.onDiscoverPostListener onDiscoverPostListener) {
        this.onDiscoverPostListener = onDiscoverPostListener;
    }

    public interface onDiscoverPostListener {
        void onDiscover();
    }

    public DiscoverListAdapter(Context context, List<Gson_DiscoverList.Item_Discover> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Reports zero rows whenever CommonUtil.isEmpty judges the list empty, so an empty list
        // shows nothing.
        return CommonUtil.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }
    /**
     * Caches a row's subviews plus its mutable toggle state. Because rows are recycled, getView
     * overwrites item, params.id and both state records on every bind.
     */
    public static class ViewHolder {
        public TextView descrip;
        public TextView name_cn;
        public TextView name_en;
        public TextView type;
        public TextView feedback1_num_tv;
        public TextView feedback1_tv;
        public ImageView feedback1_iv;
        public TextView feedback2_tv;
        public ImageView feedback2_iv;
        public TextView feedback2_num_tv;
        public LinearLayout linear_want_eat;
        public LinearLayout linear_has_eat;
        public LinearLayout linear_dots;
        public MuliPic muliPic;
        public DiscoverPostParams params;
        public ViewPager vp;
        public Gson_DiscoverList.Item_Discover item;
        /**
         * In both state records, state "0" means the toggle is set (filled icon) and "1" means it
         * is not. The type field is "1" for want-eat and "2" for has-eat.
         */
        public DiscoverUpDb.UpDb state_want_eat;
        public DiscoverUpDb.UpDb state_has_eat;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final Gson_DiscoverList.Item_Discover item = data.get(position);
        final ViewHolder holder;
        // Listeners and the holder are created only for a new row. A recycled row keeps the ones
        // it already has.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_discover, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item from the tag at click time rather than capturing it, so a
                    // recycled row opens whatever item it currently shows.
                    Gson_DiscoverList.Item_Discover item = ((ViewHolder) v.getTag()).item;
                    Bundle bd = new Bundle();
                    bd.putString("id", item.id);
                    bd.putString("title", item.name_cn);
                    bd.putString("want_eat_num", item.want_eat_num);
                    bd.putString("has_eat_num", item.has_eat_num);
                    SwitchPageHelper.startOtherActivity(context, DiscoverDetail.class, bd);
                }
            });

            holder = new ViewHolder();
            holder.vp = (ViewPager) view.findViewById(R.id.image_switch_viewpager);
            holder.descrip = (TextView) view.findViewById(R.id.discover_descrip);
            holder.name_cn = (TextView) view.findViewById(R.id.discover_name_cn_txt);
            holder.name_en = (TextView) view.findViewById(R.id.discover_name_en_txt);
            holder.type = (TextView) view.findViewById(R.id.discover_type_txt);
            holder.feedback1_num_tv = (TextView) view.findViewById(R.id.discover_feedback1_num_tv);
            holder.feedback1_tv = (TextView) view.findViewById(R.id.discover_feedback1_tv);
            holder.feedback1_iv = (ImageView) view.findViewById(R.id.discover_feedback1_iv);
            holder.feedback2_tv = (TextView) view.findViewById(R.id.discover_feedback2_tv);
            holder.feedback2_iv = (ImageView) view.findViewById(R.id.discover_feedback2_iv);
            holder.feedback2_num_tv = (TextView) view.findViewById(R.id.discover_feedback2_num_tv);
            holder.linear_has_eat = (LinearLayout) view.findViewById(R.id.linear_has_eat);
            holder.linear_want_eat = (LinearLayout) view.findViewById(R.id.linear_want_eat);
            holder.linear_dots = (LinearLayout) view.findViewById(R.id.image_switch_dots);
            // The adapter itself handles toggle clicks. Tagging each layout with the holder lets
            // doPost find the row's state.
            holder.linear_has_eat.setOnClickListener(this);
            holder.linear_has_eat.setTag(holder);
            holder.linear_want_eat.setOnClickListener(this);
            holder.linear_want_eat.setTag(holder);
            // Allocated once per row and reused for every post that row sends.
            holder.params = new DiscoverPostParams();
            holder.state_has_eat = new DiscoverUpDb.UpDb();
            holder.state_want_eat = new DiscoverUpDb.UpDb();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.item = item;
        holder.params.id = item.id;
        holder.descrip.setText(item.slogan);
        holder.name_cn.setText(item.name_cn);
        holder.name_en.setText(item.name);
        holder.type.setText(item.tag);
        // initUp sets only the state and icon. The num, type and id fields are filled in just
        // after it.
        initUp(position, holder);
        holder.feedback1_num_tv.setText(item.want_eat_num);
        holder.state_want_eat.num = item.want_eat_num;
        holder.state_want_eat.type = "1"; //想吃
        holder.state_want_eat.id = item.id;
        holder.feedback2_num_tv.setText(item.has_eat_num);
        holder.state_has_eat.num = item.has_eat_num;
        holder.state_has_eat.type = "2"; //吃过
        holder.state_has_eat.id = item.id;
        initImage(position, item.images, holder);
        return view;
    }

    //检查是否点过赞
    private void initUp(int position, ViewHolder holder) {
        // Looks up the stored record for this item with type "1". Only a record whose state is "0"
        // shows the filled icon. A missing record, or any other state, counts as not set ("1").
        DiscoverUpDb.UpDb mode = DiscoverUpDb.upFromDb(context, data.get(position).id, "1");
        //想吃
        if (!CommonUtil.isEmpty(mode) && "0".equals(mode.state)) {
            holder.feedback1_iv.setImageResource(R.drawable.want_eat_icon);
            holder.state_want_eat.state = "0";
        } else {
            holder.state_want_eat.state = "1";
            holder.feedback1_iv.setImageResource(R.drawable.want_eat_no);
        }
        //吃过

        mode = DiscoverUpDb.upFromDb(context, data.get(position).id, "2");
        if (!CommonUtil.isEmpty(mode) && "0".equals(mode.state)) {
            holder.feedback2_iv.setImageResource(R.drawable.has_eat_icon);
            holder.state_has_eat.state = "0";
        } else {
            holder.feedback2_iv.setImageResource(R.drawable.has_eat_no);
            holder.state_has_eat.state = "1";
        }
        LogPrint.iPrint(null, "initUpDb_state_has_eat", holder.state_has_eat.toString());
        LogPrint.iPrint(null, "initUpDb_state_want_eat", holder.state_want_eat.toString());

    }


    private void initImage(final int position, List<Image> images, ViewHolder holder) {
        // The MuliPic is created once per holder and then re-initialised with each bound item's
        // images.
        MuliPic mp = holder.muliPic;
        if (CommonUtil.isEmpty(mp)) {
            mp = new MuliPic(context, holder.vp, holder.linear_dots);
            holder.muliPic = mp;
        }
        mp.init(images);
        List<ImageView> list = mp.getIvs();
        for (ImageView iv : list) {
            // Each listener captures the position of this bind, so it opens the detail page of the
            // item bound at that moment.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("id", data.get(position).id);
                    b.putString("title", data.get(position).name_cn);
                    SwitchPageHelper.startOtherActivity(context, DiscoverDetail.class, b);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two toggle layouts are routed to doPost. Clicks from other ids are ignored.
        switch (v.getId()) {
            case R.id.linear_want_eat:
                doPost(v, "1");
                break;
            case R.id.linear_has_eat:
                doPost(v, "2");
                break;
        }

    }


    private void doPost(final View v, String typeWantEat) {
        // Disables the toggle to block repeated taps while a request is pending. The response
        // callbacks enable it again.
        v.setEnabled(false);
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (CommonUtil.isEmpty(holder)) {
            LogPrint.iPrint(null, "想吃吃过 v.getTag()", "null");
            return;
        }
        // Re-reads the id from the holder's current item, since the row may have been rebound
        // since the last post.
        holder.params.id = holder.item.id;
        if ("1".equals(typeWantEat)) { //想吃
            int resID;
            // Flips the state before posting. For example, an unset toggle (state "1") sends type
            // "1" and becomes "0". A set toggle sends type "4" and becomes "1". The icon changes
            // only once the server answers with success.
            if ("0".equals(holder.state_want_eat.state)) {
                holder.params.type = "4";
                holder.state_want_eat.state = "1";
                resID = R.drawable.want_eat_no;
            } else {
                holder.params.type = "1";
                holder.state_want_eat.state = "0";
                resID = R.drawable.want_eat_icon;
            }

            // A final copy is needed because the anonymous handler uses the value.
            final int imageId = resID;
            NetManager.postDiscover(holder.params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    LogPrint.iPrint(null, "想吃吃过", new String(responseBody));
                    Gson_NoData data = MyApplication.gson.fromJson(response, Gson_NoData.class);
                    // A code of "0" means success. The already-flipped state is saved so that
                    // later initUp calls show it.
                    if ("0".equals(data.code)) {
                        LogPrint.iPrint(null, "response", holder.state_want_eat.toString());
                        DiscoverUpDb.saveUpToDb(context, holder.state_want_eat);
                        holder.feedback1_iv.setImageResource(imageId);
                        if (!CommonUtil.isEmpty(onDiscoverPostListener))
                            onDiscoverPostListener.onDiscover();
                    } else {
                        // On a non-zero code, undoes the earlier flip so the holder again matches
                        // the stored state.
                        holder.state_want_eat.state = "0".equals(holder.state_want_eat.state) ? "1" : "0";
                        ToastUtils.show(context, "出错了~");
                    }
                    v.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A transport failure also reverts the flip and shows an error toast.
                    holder.state_want_eat.state = "0".equals(holder.state_want_eat.state) ? "1" : "0";
                    ToastUtils.show(context, "出错了~");
                    v.setEnabled(true);
                }
            });
        } else { //吃过
            int resID;
            // Same toggle for has-eat. A set toggle sends type "5" and becomes "1". An unset one
            // sends type "2" and becomes "0".
            if ("0".equals(holder.state_has_eat.state)) {
                holder.params.type = "5";
                holder.state_has_eat.state = "1";
                resID = R.drawable.has_eat_no;
            } else {
                holder.params.type = "2";
                holder.state_has_eat.state = "0";
                resID = R.drawable.has_eat_icon;
            }

            final int imageId = resID;
            NetManager.postDiscover(holder.params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    LogPrint.iPrint(null, "想吃吃过", response);
                    Gson_NoData data = MyApplication.gson.fromJson(response, Gson_NoData.class);
                    if ("0".equals(data.code)) {
                        // Saves the flipped has-eat state so the next initUp for this item reads
                        // it back.
                        DiscoverUpDb.saveUpToDb(context, holder.state_has_eat);
                        holder.feedback2_iv.setImageResource(imageId);
                        if (!CommonUtil.isEmpty(onDiscoverPostListener))
                            onDiscoverPostListener.onDiscover();
                    } else {
                        ToastUtils.show(context, "出错了~");
                    }
                    v.setEnabled(true);
                    // Rebinds the visible rows, so their icons and states are read again from
                    // DiscoverUpDb through initUp.
                    notifyDataSetChanged();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Reverts the optimistic has-eat flip after a transport failure.
                    holder.state_has_eat.state = "0".equals(holder.state_has_eat.state) ? "1" : "0";
                    ToastUtils.show(context, "出错了~");
                    v.setEnabled(true);
                }
            });
        }
    }
}
