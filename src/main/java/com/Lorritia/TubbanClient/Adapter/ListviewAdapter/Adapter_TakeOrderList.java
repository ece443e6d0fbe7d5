/*
 * Lists take-out orders with name and modification time and supports a delete mode that shows a
 * choice marker per row. setIsDelete and cancelIsDelete toggle the mode and redraw. As click
 * listener, the adapter handles the delete button: it detaches itself from the clicked view,
 * stores the tagged order's id in the shared params, and posts the request. On success it removes
 * that order from data and notifies doDeleteListener; onFinish reattaches the listener.
 * DeleteResponseHandler reads context, data and doDeleteListener directly, so they stay
 * package-visible.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_NoData;
import com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_Rorders;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ActivityOrderDetail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.TakeOrder.RorderParams;

import java.util.List;

public class Adapter_TakeOrderList extends BaseAdapter implements View.OnClickListener{
    public DoDeleteListener getDoDeleteListener() {
        return doDeleteListener;
    }

    /**
     * Created on the first delete and reused afterwards; each delete overwrites only order_id.
     */
    RorderParams params;
    public void setDoDeleteListener(DoDeleteListener doDeleteListener) {
        this.doDeleteListener = doDeleteListener;
    }

    /**
     * Notified after an order has been removed locally, so the owner can update counts or empty
     * states.
     */
    public DoDeleteListener doDeleteListener;
   Context context;
    List<Gson_Rorders.Order> data;
    /**
     * When true, rows show the delete frame and a checked or unchecked marker taken from each
     * order's isChoice.
     */
    private Boolean isDelete=false;
    public interface onReloadListener{
        void onReload();
    }
    public  static  class ViewHolder{
        TextView name_tv;
        TextView time_tv;
        LinearLayout content;
        FrameLayout frameLayout_delete;
        LinearLayout linear_myorders;
        TextView textView_choice;



    }
    public  class  NoNetWork{
        private TextView textView_reload;
    }
    public class  NoData{
        private TextView textView;
        private ImageView imageView;
    }
    public interface DoDeleteListener{
        public void doDelete();
    }

    public Adapter_TakeOrderList(Context context, List<Gson_Rorders.Order> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        Gson_Rorders.Order order = data.get(position);
        if(convertView==null){

            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_takeorderlist, parent, false);
            holder = new ViewHolder();

            holder.name_tv =(TextView) convertView.findViewById(R.id.name_tv);
            holder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
            holder.content=(LinearLayout) convertView.findViewById(R.id.linear_content);
            holder.frameLayout_delete=(FrameLayout) convertView.findViewById(R.id.fragment_groupbuy_item);
            holder.linear_myorders=(LinearLayout) convertView.findViewById(R.id.linear_myorderdish);
            holder.textView_choice=(TextView) convertView.findViewById(R.id.textview_choice);
            convertView.setTag(holder);
        }else {
            holder =(ViewHolder)convertView.getTag();
        }
        // Every branch sets the background and visibility again, since a recycled row may come
        // from the other mode.
        if(isDelete){
            holder.frameLayout_delete.setVisibility(View.VISIBLE);
            if(data.get(position).getIsChoice()){
                holder.linear_myorders.setBackgroundResource(R.drawable.item_press_background);
                holder.textView_choice.setBackgroundResource(R.drawable.shape_oval_delete_checked);
            }else{
                holder.linear_myorders.setBackgroundResource(R.drawable.item_press_background);
                holder.textView_choice.setBackgroundResource(R.drawable.shape_oval_delete_unchecked);
            }
        }else{
            holder.linear_myorders.setBackgroundResource(R.drawable.item_press_background);
            holder.frameLayout_delete.setVisibility(View.GONE);
        }



        holder.name_tv.setText(order.r_name);

        // The order is kept on the content view so click handling can recover it without a
        // position.
        holder.content.setTag(order);
        holder.time_tv.setText(CommonUtil.getTime(order.mod_time.toString()));

        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Detaching first ignores repeat taps while a request is in flight; non-delete clicks
        // reattach at once, and deletes reattach in onFinish.
        v.setOnClickListener(null);
        switch (v.getId()){
           case R.id.delete_tv:
               // The delete button's tag must be the Order; the same tag object is later removed
               // from data.
               Gson_Rorders.Order order2 = (Gson_Rorders.Order)v.getTag();
               if(params==null) {
                   params = new RorderParams();
               }
               params.order_id = order2.id;
               postDelete(v);

               break;
           default:

               v.setOnClickListener(this);
               break;
       }

    }
    public void setIsDelete(){
        isDelete=true;
        notifyDataSetChanged();
    }
    public void cancelIsDelete(){
        isDelete=false;
        notifyDataSetChanged();
    }

  private void  openDetail(Gson_Rorders.Order order){
      LogPrint.iPrint(null,"order",order.toString());
      Bundle bundle = new Bundle();
      bundle.putString("order",order.id);
      // The context must be an Activity for this cast; the detail screen receives the order id
      // under key "order" and is started with request code 1.
      SwitchPageHelper.startOtherActivityForResult((Activity)context,ActivityOrderDetail.class,bundle,1);
  }

    private void postDelete(final View v){
        NetManager.deleteRorder(context,params,new NetClientHandler(context){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Gson_NoData data = MyApplication.gson.fromJson(content,Gson_NoData.class);
                ToastUtils.show(Adapter_TakeOrderList.this.context,"删除成功");

                        // Removal is by the tagged Order object, so it matches the list element by
                        // equals.
                        Adapter_TakeOrderList.this.data.remove(v.getTag());
                        Adapter_TakeOrderList.this.notifyDataSetChanged();
                        if(!CommonUtil.isEmpty(doDeleteListener)){
                            doDeleteListener.doDelete();
                        }

            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the button becomes clickable again either way.
                v.setOnClickListener(Adapter_TakeOrderList.this);
            }
        });
    }

}
