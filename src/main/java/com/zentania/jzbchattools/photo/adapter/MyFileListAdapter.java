/*
 * Backs a folder picker list. Row 0 is a synthetic "all images" entry, and rows 1 onward show the
 * folders passed to setData, shifted down by one. Row 0 sums the picture counts of every folder
 * and takes its cover from the folder at list index 1. Other rows show the folder name, its count
 * and a cover that Glide loads from a file path, with the folder named "全部视频" shown as a video
 * entry. selectIndex marks one row with an indicator.
 */
package com.zentania.jzbchattools.photo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.photo.model.ImageFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFileListAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater inflater;
    private List<ImageFileModel> list = new ArrayList<>();
    /**
     * Row index, counting the synthetic row 0, whose indicator is visible; starts on the "all
     * images" row.
     */
    private int selectIndex = 0;
    /**
     * Cover edge length in pixels, passed to Glide so covers are decoded at that size.
     */
    private int ImageSize = 0;
    public MyFileListAdapter(Activity mContext){
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        ImageSize = mContext.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    public void setData(List<ImageFileModel> datas){

        // A non-empty list is adopted by reference; null or empty input empties the current list.
        if(datas != null && datas.size()>0){
            list = datas;
        }else{
            list.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the synthetic "all images" entry at position 0.
        return list.size()+1;
    }

    @Override
    public ImageFileModel getItem(int position) {
        // Row 0 has no backing folder, so callers get null for it; row n maps to list index n-1.
        if(position == 0)return null;

        return this.list.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_folder,parent,false);
            // MyViewHolder stores itself as the view's tag, which is why the recycled branch can
            // read it back.
            holder = new MyViewHolder(convertView);
        }else{
            holder = (MyViewHolder) convertView.getTag();
        }
        if(holder!= null){
            if(position == 0){
                holder.tvName.setText(mContext.getResources().getString(R.string.all_image));
                int imageSize = 0;
                if(list != null && list.size()>0){
                    // Total shown on row 0: for example, folders with 5 and 7 entries give 12.
                    for(ImageFileModel item : list){
                        imageSize+=item.getList().size();
                    }
                }
                holder.tvSize.setText(mContext.getString(R.string.manany_picture,imageSize));

                // The cover comes from list index 1, which is row 2, and is set only when at least
                // two folders exist.
                if(list.size()>1) {
                    ImageFileModel fileModel = list.get(1);
                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.default_error)
                            .override(ImageSize, ImageSize)
                            .centerCrop();

                    if (fileModel.getImageModel() != null) {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(new File(fileModel.getImageModel().getPath()))
                                .apply(options)
                                .into(holder.ivCover);
                    }
                }
            }else{
                holder.bindData(getItem(position));
            }

            // Runs for every row, recycled or not, so a row that previously showed the indicator
            // has it hidden again.
            if(selectIndex == position)
                holder.ivIndicator.setVisibility(View.VISIBLE);
            else
                holder.ivIndicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        // Skipping an unchanged index avoids redrawing the whole list.
        if(this.selectIndex == selectIndex) return;

        this.selectIndex = selectIndex;
        this.notifyDataSetChanged();

    }

    class MyViewHolder{
        ImageView ivCover;
        ImageView ivIndicator;
        TextView tvName;
        TextView tvSize;
        public MyViewHolder(View convertView){
            ivCover = convertView.findViewById(R.id.cover);
            tvName = convertView.findViewById(R.id.name);
            tvSize = convertView.findViewById(R.id.size);
            ivIndicator = convertView.findViewById(R.id.indicator);
            convertView.setTag(this);
        }

        void bindData(ImageFileModel fileModel){
            tvName.setText(fileModel.getName());

            // Unlike row 0, folder rows also show the error drawable as a placeholder while
            // loading.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.default_error)
                    .error(R.drawable.default_error)
                    .override(ImageSize, ImageSize)
                    .centerCrop();

            // The folder named "全部视频" shows a video count and a cover from its video path, skipped
            // when that path is null. Every other folder shows its picture count and the cover of
            // its image model.
            if(!fileModel.getName().equals("全部视频")) {
                tvSize.setText(mContext.getString(R.string.manany_picture, fileModel.getList().size()));
                Glide.with(mContext)
                        .asBitmap()
                        .load(new File(fileModel.getImageModel().getPath()))
                        .apply(options)
                        .into(ivCover);

            }else{//显示视频
                tvSize.setText(mContext.getString(R.string.manany_video, fileModel.getVideoSize()));
                if(fileModel.getVideoPath() != null) {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(new File(fileModel.getVideoPath()))
                            .apply(options)
                            .into(ivCover);
                }
            }
        }

    }
}
