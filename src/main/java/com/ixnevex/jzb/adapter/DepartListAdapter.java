/*
 * Binds DepartInfoData rows to the same depart_list_item layout used for company rows and shows
 * each department's name from getDepName. Recycled views carry their ViewHolder in the view tag,
 * so findViewById runs once per inflated row rather than on every getView call.
 */
package com.ixnevex.jzb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.DepartInfoData;

public class DepartListAdapter extends ListDataBaseAdapter<DepartInfoData> {

    public DepartListAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.depart_list_item, null);
            holder = new ViewHolder();

            holder.depart_item_name = (TextView) convertView.findViewById(R.id.depart_item_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null entries are skipped, so a reused row keeps whatever name it showed before.
        DepartInfoData itemData = listData.get(pos);
        if (itemData != null) {
            holder.depart_item_name.setText(itemData.getDepName());
        }

        return convertView;

    }

    public static class ViewHolder {
        TextView depart_item_name;
    }
}
