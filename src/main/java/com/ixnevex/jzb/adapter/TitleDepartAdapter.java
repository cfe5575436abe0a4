package com.ixnevex.jzb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.DepartInfoData;

/**
 * Row of department names.
 */
public class TitleDepartAdapter extends ListDataBaseAdapter<DepartInfoData> {

    public static class ViewHolder{
        TextView depart_name;
        TextView title_depart_itv;
    }

    public TitleDepartAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView){
            convertView = inflater.inflate(R.layout.title_depart_item,null);
            holder = new ViewHolder();
            holder.depart_name = convertView.findViewById(R.id.depart_name);
            holder.title_depart_itv = convertView.findViewById(R.id.title_depart_itv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        DepartInfoData info = listData.get(position);
        if (info != null){
            holder.depart_name.setText(info.getDepName());
            // With two or more items, every item except the last is coloured blue. The last item,
            // and a lone single item, hide title_depart_itv. Neither the colour nor the visibility
            // is set back on a recycled view.
            if (listData.size() > 1){
                if (position!= (listData.size()-1)) {
                    holder.depart_name.setTextColor(context.getResources().getColor(R.color.bg_blue));
                }else {
                    holder.title_depart_itv.setVisibility(View.GONE);
                }
            }else {
                holder.title_depart_itv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
