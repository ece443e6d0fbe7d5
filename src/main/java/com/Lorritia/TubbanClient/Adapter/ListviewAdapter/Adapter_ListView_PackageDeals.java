/*
 * Lists the user's package deals in two row layouts chosen by each item's status. Status "1" or
 * "2" uses a layout with a title and a share link, and every other status uses a title-only "used"
 * layout. getItemViewType and getView test the same condition, so a recycled view always carries
 * the holder class its branch expects. Tapping share builds a fresh share object for that item's
 * title and share URL and shows the share UI.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyPackageDealsList;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;

import java.util.List;

/**
 * 我的套餐优惠界面的列表
 *
 */
public class Adapter_ListView_PackageDeals extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<Gson_MyPackageDealsList.Data.PackageList> list;

    /**
     * Replaced with a new instance on every doShare call.
     */
    private ShareLogic shareLogic;

    /**
     * Package-visible so that PackageDealsReloadListener can call onReload on it.
     */
    onReloadListener listener;

    public Adapter_ListView_PackageDeals(Activity context, List<Gson_MyPackageDealsList.Data.PackageList> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // This must stay the same test as getItemViewType. If they differ, the recycled view's tag
        // is cast to the wrong holder class.
        if (list.get(i).getStatus().equals("1") || list.get(i).getStatus().equals("2")) {
            final ViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_packagedeals, null);
                viewHolder = new ViewHolder();
                viewHolder.textView_title = (TextView) view.findViewById(R.id.textview_packagedeals_title);
                viewHolder.textView_share = (TextView) view.findViewById(R.id.textview_packagedeals_share);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.textView_title.setText(list.get(i).getTitle());
            // The listener is set again on every bind so a recycled row shares the item at its
            // current position.
            viewHolder.textView_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doShare(list.get(i).getTitle(), list.get(i).getShare_url());
                }
            });
        } else {
            final ViewHolder1 viewHolder1;
            if (view == null) {
                view = inflater.inflate(R.layout.item_packagedeals_used, null);
                viewHolder1 = new ViewHolder1();
                viewHolder1.textView_title = (TextView) view.findViewById(R.id.textview_packagedeals_used_title);
                view.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) view.getTag();
            }
            viewHolder1.textView_title.setText(list.get(i).getTitle());

        }
        return view;
    }

    /**
     * 获得视图类型的数量
     *
     * @return 视图类型的数量
     */
    @Override
    public int getViewTypeCount() {
        // Two layouts: the shareable one (type 0) and the used one (type 1).
        return 2;
    }

    /**
     * 根据Position 来判断当前为何种View
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Status "1" or "2" returns type 0, and anything else returns type 1. The list then only
        // hands getView recycled views of the matching layout.
        if (list.get(position).getStatus().equals("1") || list.get(position).getStatus().equals("2")) {
            return 0;
        } else {
            return 1;
        }
    }

    private void doShare(String title, String share_url) {
        // The constructor accepts only an Activity, so the cast holds for contexts passed through
        // it.
        shareLogic = new ShareLogic((Activity) context, R.id.linear_content_packagedeals);//为指定的id设置截屏分享
        shareLogic.setTitle(context.getString(R.string.coupon_share_title));
        shareLogic.isCircle = true;
        // The share text is the app-name string, then the deal title, then the share-content
        // string, with no separators added.
        shareLogic.setContent(context.getString(R.string.tubban) + title + context.getString(R.string.coupon_share_content));
        shareLogic.setImage("coupon_share");
        shareLogic.setShareURL(share_url);
        shareLogic.showUI();
    }

    public class NoData {
        private TextView textView;
        private ImageView imageView;
    }

    public class NoNetWork {
        private TextView textView_reload;
    }

    public interface onReloadListener {
        public void onReload();
    }

    public class ViewHolder {
        private TextView textView_title;
        private TextView textView_share;
    }

    public class ViewHolder1 {
        private TextView textView_title;
    }
}
