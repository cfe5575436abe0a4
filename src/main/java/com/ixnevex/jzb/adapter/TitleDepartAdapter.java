/*
 * Renders department names into recycled rows and colours each row by whether it is the last in
 * the list. getView inflates title_depart_item once per recycled view and stores its holder as the
 * view's tag. On each call it then sets the name, the colour and the title_depart_itv visibility
 * from the position and the list size.
 */
package com.ixnevex.jzb.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.DepartInfoData;

public class TitleDepartAdapter extends ListDataBaseAdapter<DepartInfoData> {

    public static class ViewHolder{
        TextView depart_name;
        TextView title_depart_itv;
        ColorStateList defaultColor;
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
            // The layout's original text colours are saved when the view is first inflated, before
            // any blue is applied, so a recycled row that was blue can be restored to them.
            holder.defaultColor = holder.depart_name.getTextColors();
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        DepartInfoData info = listData.get(position);
        // A null item leaves the row's previous text, colour and visibility unchanged.
        if (info != null){
            holder.depart_name.setText(info.getDepName());
            // With two or more items, every item except the last is coloured blue. The last item,
            // and a lone single item, hide title_depart_itv. Both the colour and the visibility
            // are set on every call, so a recycled view keeps no earlier state.
            if (listData.size() > 1){
                // With three items, positions 0 and 1 turn blue and show the view, and position 2
                // keeps the default colour and hides it.
                if (position!= (listData.size()-1)) {
                    holder.depart_name.setTextColor(context.getResources().getColor(R.color.bg_blue));
                    holder.title_depart_itv.setVisibility(View.VISIBLE);
                }else {
                    holder.depart_name.setTextColor(holder.defaultColor);
                    holder.title_depart_itv.setVisibility(View.GONE);
                }
            }else {
                holder.depart_name.setTextColor(holder.defaultColor);
                holder.title_depart_itv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
