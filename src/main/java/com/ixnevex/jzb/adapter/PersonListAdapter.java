/*
 * Shows people with a name, a duty and either an avatar image or a text badge, and keeps each
 * row's checkbox state in a map keyed by position. setListData and addList seed that map with
 * false for each new position, and getView reads it to set each checkbox. Callers read or replace
 * the map through getIsSelected and setIsSelected.
 */
package com.ixnevex.jzb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.PersonDataInfo;
import com.ixnevex.ui.RoundCornerImageView;

import java.util.HashMap;
import java.util.List;

public class PersonListAdapter extends ListDataBaseAdapter<PersonDataInfo> {
    private Context mContext;

    public static class ViewHolder {
        RoundCornerImageView person_iv;
        ImageView person_iv2;
        TextView person_heard;
        TextView person_lv_name;
        TextView person_lv_duty;
        public CheckBox person_lv_icb;
    }

    public PersonListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void setListData(List<PersonDataInfo> listData) {
        super.setListData(listData);
        // Keys 0 to size-1 are reset to false, so listData must not be null. Keys at or beyond the
        // new size keep whatever value they had.
        for (int i = 0; i < listData.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public void addList(List<PersonDataInfo> listData) {
        // start is read before super.addList, so it is the old count. With 5 items and 3 added,
        // keys 5, 6 and 7 become false.
        int start = getCount();
        int end = getCount() + listData.size();
        for (int i = start; i < end; i++) {
            getIsSelected().put(i, false);
        }
        super.addList(listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.person_list_item, null);
            holder = new ViewHolder();
            holder.person_iv = (RoundCornerImageView) convertView.findViewById(R.id.person_iv);
            holder.person_heard = convertView.findViewById(R.id.person_heard);
            holder.person_lv_name = (TextView) convertView.findViewById(R.id.person_lv_name);
            holder.person_lv_duty = (TextView) convertView.findViewById(R.id.person_lv_duty);
            holder.person_lv_icb = (CheckBox) convertView.findViewById(R.id.person_lv_icb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonDataInfo info = listData.get(position);
        if(info != null){
            holder.person_lv_name.setText(info.getNickname());
            holder.person_lv_duty.setText(TextUtils.isEmpty(info.getDuties()) ? "暂无头衔" : info.getDuties());
            // With no avatar URL the image is hidden and a text badge shows the last two
            // characters of the nickname: "abcd" shows "cd", and a name of two characters or fewer
            // shows whole. A null nickname throws at the length call.
            if (TextUtils.isEmpty(info.getAvatarUrl())){
                String badgeText = info.getNickname();
                holder.person_iv.setVisibility(View.GONE);
                holder.person_heard.setVisibility(View.VISIBLE);
                int length = badgeText.length();
                if(length>2){
                    badgeText = badgeText.substring(length-2);
                }
                holder.person_heard.setText(badgeText);
            }else {
                // Glide loads the avatar center-cropped and uses the default avatar drawable while
                // loading and on error. Both branches set both visibilities, so a recycled row
                // never keeps the other view shown.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ys_ic_avatar)
                        .error(R.drawable.ys_ic_avatar)
                        .centerCrop();
                Glide.with(mContext)
                        .load(info.getAvatarUrl())
                        .apply(requestOptions)
                        .into(holder.person_iv);
                holder.person_heard.setVisibility(View.GONE);
                holder.person_iv.setVisibility(View.VISIBLE);
            }
        }
        // A position with no key shows unchecked. The checkbox is set on every call, so a recycled
        // row does not keep another row's check.
        holder.person_lv_icb.setChecked(getIsSelected().get(position) == null ? false : getIsSelected().get(position));
        return convertView;
    }
    /**
     * Returns the live map, so a caller's put is seen by the next getView with no copy involved.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
}
