/*
 * Lists an order's tickets, each labelled with its 1-based index and sequence, beside a checkbox.
 * Check state lives in a position-keyed map, changed through select, toggle and clearState, and
 * each of these calls notifyDataSetChanged so the visible rows redraw.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.HashMap;
import java.util.List;

public class Adapter_ListView_Rebate extends BaseAdapter {

    Context context;
    List<Tickets> data;
    /**
     * Maps a row position to its check state. A position with no entry counts as unchecked.
     */
    HashMap<Integer, Boolean> checkset;

    public Adapter_ListView_Rebate(Context context, List<Tickets> data) {
        this.context = context;
        this.data = data;
        checkset = new HashMap<Integer, Boolean>();
    }

    @Override
    public int getCount() {
        // An empty list reports zero rows.
        return CommonUtil.isEmpty(data) ? 0 : data.size();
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
        View view = convertView;
        Tickets tickets = data.get(position);
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_rebate_list, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.name = (TextView) view.findViewById(R.id.order_name);
            holder.num = (TextView) view.findViewById(R.id.order_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Applies the stored state on every bind so a recycled row does not keep another
        // position's state.
        initCheckBox(position, holder);
        //订单1：
        String n = context.getString(R.string.tubban_ticket);
        // Position 0 shows the ticket string followed by "1:", and position 1 shows it followed by
        // "2:".
        holder.name.setText(n + (position + 1) + ":");
        holder.num.setText(tickets.getSequence());
        return view;
    }

    public void initCheckBox(int position, ViewHolder holder) {
        Boolean b = getState(position);
        LogPrint.iPrint(null, "initcheckbox_ticket", b.toString() + " pos:" + position);
        holder.checkBox.setSelected(b);
    }

    public void select(int position) {
        checkset.put(position, true);
        notifyDataSetChanged();
    }

    public void toggle(int position) {
        Boolean b = checkset.get(position);
        // A missing entry or false becomes true, and true becomes false.
        if (b != null && b)
            checkset.put(position, false);
        else
            checkset.put(position, true);
        notifyDataSetChanged();
    }

    public boolean getState(int position) {
        Boolean b = checkset.get(position);
        // Returns false for a missing entry, so positions never touched read as unchecked.
        return b != null && b;
    }

    public void clearState() {
        // Empties the map so every position reads as unchecked again.
        int len = checkset.size();
        for (int i = 0; i < len; i++) {
            checkset.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the checkbox and the two labels of one row.
     */
    static class ViewHolder {
        CheckBox checkBox;
        TextView name;
        TextView num;
    }
}
