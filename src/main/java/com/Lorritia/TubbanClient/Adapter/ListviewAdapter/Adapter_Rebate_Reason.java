/*
 * Lists reason strings, each with a checkbox whose state lives in the adapter, not in the views.
 * select, toggle and clearState change the position-keyed map and call notifyDataSetChanged, and
 * getView reapplies the stored state through initCheckBox so recycled rows never keep another
 * row's state.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.HashMap;

public class Adapter_Rebate_Reason extends BaseAdapter {
    Context context;
    String[] reason;
    /**
     * Position to checked flag; an absent position counts as unchecked.
     */
    HashMap<Integer,Boolean>checkset;

    public Adapter_Rebate_Reason(Context context, String[] reason) {
        this.context = context;
        this.reason = reason;
        checkset = new HashMap<Integer, Boolean>();
    }

    @Override
    public int getCount() {
        // An empty reason array gives zero rows, so getItem and getView are never called for it.
        return CommonUtil.isEmpty(reason)?0:reason.length;
    }

    @Override
    public Object getItem(int position) {
        return reason[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_rebate_reason,parent,false);
            holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
            holder.reason=(TextView)convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        initCheckBox(position,holder);
        holder.reason.setText(reason[position]);
        return convertView;
    }
    public void initCheckBox(int position,ViewHolder holder){
        Boolean b =getState(position);
        LogPrint.iPrint(null,"initcheckbox",b.toString()+" pos:"+position);
        // The stored state is applied through the selected state, so the row's look depends on a
        // drawable that reacts to selection.
        holder.checkBox.setSelected(b);
    }
    /**
     * Sets a row as checked without clearing the others, so several rows can be checked at once.
     */
    public void select(int position){
        checkset.put(position,true);

        notifyDataSetChanged();


    }
    public void toggle(int position){
        // A missing entry counts as false, so the first toggle of any row checks it.
        Boolean b=checkset.get(position);
        if(b!=null&&b==true){
            checkset.put(position,false);
        }else {
            checkset.put(position,true);
        }
        notifyDataSetChanged();
    }
    public boolean getState(int position){
        Boolean b=checkset.get(position);
        if(b!=null&&b==true){
            return true;
        }else {
            return false;
        }

    }
    /**
     * Removes every stored state, so all rows render unchecked after the refresh.
     */
    public void clearState(){
        int len=checkset.size();
        for(int i=0;i<len;i++){
            checkset.clear();
        }
        notifyDataSetChanged();
    }
    static class ViewHolder{
        TextView reason;
         CheckBox checkBox;
    }
}
