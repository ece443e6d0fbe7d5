/*
 * Lists the tickets of an order as rows of item_listview_groupcoder, each with a numbered label,
 * the ticket's sequence code and a status text. Rows are recycled through a ViewHolder stored as
 * the view tag. The label number comes from the row position, not from the ticket, so labels
 * always run from 1 to n in list order.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.R;

import java.util.List;

public class Adapter_ListView_GrouponCoder extends BaseAdapter {

    private Context context;
    private List<Tickets> list;
    private LayoutInflater inflater;


    public Adapter_ListView_GrouponCoder(List<Tickets> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size()  ;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params declared in the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.item_listview_groupcoder , null);
            viewHolder = new ViewHolder();
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.item_tickets_name);
            viewHolder.textView_coder = (TextView) convertView.findViewById(R.id.item_tickets_coder);
            viewHolder.textView_status = (TextView) convertView.findViewById(R.id.item_tickets_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label is a fixed prefix plus position + 1, so the third row ends in "3".
        viewHolder.textView_name.setText("途伴券"+(position+1));
        viewHolder.textView_coder.setText(list.get(position).getSequence());
        String status = "";
        // The status string must parse as an int or this throws NumberFormatException; 1 maps to
        // unused, 2 to used and -2 to frozen.
        switch (Integer.parseInt(list.get(position).getStatus())) {
            case 1:
                status = "未使用" ;
                break;
            case 2:
                status = "已使用" ;
                break;
            case -2 :
                status = "冻结" ;
                break;
        }
        // Any other code leaves status as "", which also clears stale text left on a recycled row.
        viewHolder.textView_status.setText(status);
        return convertView;
    }


    private static class ViewHolder {
        private TextView textView_name;
        private TextView textView_coder;
        private TextView textView_status;
    }
}
