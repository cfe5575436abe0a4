/*
 * Binds a file-message row in the conversation list. After the shared binding it fills the file
 * name, size text and a type icon, lays out zero to three action buttons, and swaps the buttons
 * for a download-status row when the elem asks. It also shows an upload seek bar until progress
 * reaches 100. Clicks go to the adapter's EvenCallBack as an event name plus a CallbackBean
 * carrying the position, the elem's download status and its click data. DataViewHolder caches the
 * row's views so handling can fill them on each bind.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.EmojiUtil;

import java.util.List;

public class FileDataHandling extends BaseHandling {
    /**
     * Runs on each bind of a possibly reused holder, so every branch below sets visibility and
     * text both ways; a branch that left a view untouched would show the previous message's state.
     */
    public static void handling(Context mContext, DataBean dataBean, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack) {
        if (holder != null) {
            // Shared binding runs before the elem check, so it still happens for messages without
            // an elem.
            handlingGeneral(mContext, holder, dataBean, realPosition, callBack);
            if (dataBean.getElem() == null) {
                return;
            }
            /**
             * 设置文件数据
             */
            String tv_title = dataBean.getElem().getName();
            holder.tvTile.setText(tv_title);
            if (TextUtils.isEmpty(dataBean.getElem().getSizeTxt())){
                // Clears reused subtitle text when the size text is null or empty.
                holder.tvSubtitle.setText("");
            }else {
                holder.tvSubtitle.setText(dataBean.getElem().getSizeTxt());
            }
            List<DataBean.ElemDTO.BtnsDTO> btns = dataBean.getElem().getBtns();
            /*
             * 设置不同文件类型图标展示
             */
            switch (dataBean.getElem().getFileType()) {
                case "audio":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_audio));
                    break;
                case "course":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_course));
                    break;
                case "excel":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_excel));
                    break;
                case "other":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_other));
                    break;
                case "pdf":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_pdf));
                    break;
                case "ppt":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_ppt));
                    break;
                case "txt":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_txt));
                    break;
                case "video":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_video));
                    break;
                case "word":
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_word));
                    break;
                default:
                    holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.error_img));
                    break;
            }
            // This holds the elem's clickData, or "" when that is null; it becomes the third
            // argument of every CallbackBean built below.
            String fileType = dataBean.getElem().getClickData() != null ? dataBean.getElem().getClickData() : "";
            /*
             * 设置按钮的展示
             */
            if (btns != null && btns.size() != 0) {
                holder.linearButton.setVisibility(View.VISIBLE);
                if (btns.size() == 1) {
                    holder.linearButton1.setVisibility(View.VISIBLE);
                    holder.tvButton2.setVisibility(View.GONE);
                    holder.linearButton3.setVisibility(View.GONE);
                    holder.viewLine1.setVisibility(View.GONE);
                    holder.viewLine2.setVisibility(View.GONE);
                    holder.tvButton1.setText(btns.get(0).getText());
                    // Each lambda captures its button's index and reads getDownloadStatus when
                    // clicked, so the callback carries the status at tap time rather than at bind
                    // time.
                    setOnclickListener(holder.linearButton1, holder.linearMessage, realPosition, dataBean, callBack, view -> callBack.even(btns.get(0).getClick(), new CallbackBean(realPosition, dataBean.getElem().getDownloadStatus(),fileType)));
                    // The left icon appears only when leftIcon is non-empty, with its bitmap built
                    // by EmojiUtil.generateBitmap.
                    if (!TextUtils.isEmpty(btns.get(0).getLeftIcon())) {
                        holder.ivButton1.setVisibility(View.VISIBLE);
                        holder.ivButton1.setImageBitmap(EmojiUtil.getInstance().generateBitmap(mContext, btns.get(0).leftIcon));
                    } else {
                        holder.ivButton1.setVisibility(View.GONE);
                    }
                } else if (btns.size() == 2) {
                    // In the two- and three-button layouts the first two listeners go on the
                    // TextViews themselves, not on a wrapping row.
                    holder.tvButton1.setVisibility(View.VISIBLE);
                    holder.tvButton2.setVisibility(View.VISIBLE);
                    holder.linearButton3.setVisibility(View.GONE);
                    holder.ivButton1.setVisibility(View.GONE);
                    holder.viewLine1.setVisibility(View.VISIBLE);
                    holder.viewLine2.setVisibility(View.GONE);
                    holder.tvButton1.setText(btns.get(0).getText());
                    setOnclickListener(holder.tvButton1, holder.linearMessage, realPosition, dataBean, callBack, view -> callBack.even(btns.get(0).getClick(), new CallbackBean(realPosition, dataBean.getElem().getDownloadStatus(),fileType)));
                    holder.tvButton2.setText(btns.get(1).getText());
                    setOnclickListener(holder.tvButton2, holder.linearMessage, realPosition, dataBean, callBack, view -> callBack.even(btns.get(1).getClick(), new CallbackBean(realPosition, dataBean.getElem().getDownloadStatus(),fileType)));
                } else if (btns.size() == 3) {
                    holder.tvButton1.setVisibility(View.VISIBLE);
                    holder.tvButton2.setVisibility(View.VISIBLE);
                    holder.linearButton3.setVisibility(View.VISIBLE);
                    holder.ivButton1.setVisibility(View.GONE);
                    holder.viewLine1.setVisibility(View.VISIBLE);
                    holder.viewLine2.setVisibility(View.VISIBLE);
                    holder.tvButton1.setText(btns.get(0).getText());
                    setOnclickListener(holder.tvButton1, holder.linearMessage, realPosition, dataBean, callBack, view -> callBack.even(btns.get(0).getClick(), new CallbackBean(realPosition, dataBean.getElem().getDownloadStatus(),fileType)));
                    holder.tvButton2.setText(btns.get(1).getText());
                    setOnclickListener(holder.tvButton2, holder.linearMessage, realPosition, dataBean, callBack, view -> callBack.even(btns.get(1).getClick(), new CallbackBean(realPosition, dataBean.getElem().getDownloadStatus(),fileType)));
                    holder.tvButton3.setText(btns.get(2).getText());
                    setOnclickListener(holder.linearButton3, holder.linearMessage, realPosition, dataBean, callBack, view -> callBack.even(btns.get(2).getClick(), new CallbackBean(realPosition, dataBean.getElem().getDownloadStatus(),fileType)));
                    // The third button's left icon follows the same empty-check rule as the
                    // single-button icon.
                    if (!TextUtils.isEmpty(btns.get(2).getLeftIcon())) {
                        holder.ivButton3.setVisibility(View.VISIBLE);
                        holder.ivButton3.setImageBitmap(EmojiUtil.getInstance().generateBitmap(mContext, btns.get(2).leftIcon));
                    } else {
                        holder.ivButton3.setVisibility(View.GONE);
                    }
                }else {
                    holder.linearButton.setVisibility(View.GONE);
                }
            } else {
                holder.linearButton.setVisibility(View.GONE);
            }
            /*
             * 设置状态改变
             */
            if (dataBean.getElem().isBtnsHide()) {
                holder.linearButton.setVisibility(View.GONE);
                holder.linearDownload.setVisibility(View.VISIBLE);
                holder.tvProgress.setText(dataBean.getElem().getStatusRightText());
                holder.tvStatusText.setText(dataBean.getElem().getStatusText());
            } else {
                // Without btnsHide the bar is visible only for 1 to 3 buttons, the same rule as
                // the layout block, and the download row is hidden.
                holder.linearButton.setVisibility(btns != null && btns.size() != 0 && btns.size() <= 3 ? View.VISIBLE : View.GONE);
                holder.linearDownload.setVisibility(View.GONE);
            }
            // Exactly 100 counts as finished: the bar is hidden and reset to 0 so a reused holder
            // starts empty; any other value, e.g. 40, shows the bar at that progress.
            if (dataBean.getUploadProgress() == 100){
                holder.seekBar.setVisibility(View.GONE);
                holder.seekBar.setProgress(0);
            }else {
                holder.seekBar.setPadding(3,0,3,0);
                holder.seekBar.setVisibility(View.VISIBLE);
                holder.seekBar.setProgress(dataBean.getUploadProgress());
                // The bar is display-only: the touch listener is a no-op and the bar is disabled
                // so the user cannot drag it.
                holder.seekBar.setOnTouchListener((v, event) -> false);
                holder.seekBar.setEnabled(false);
            }
            // Tapping the message body sends the fixed "preview" event with the same position,
            // download status and click data.
            setOnclickListener(holder.linearMessage, holder.linearMessage, realPosition, dataBean, callBack, view -> callBack.even("preview", new CallbackBean(realPosition, dataBean.getElem().getDownloadStatus(),fileType)));
        }
    }


    /**
     * Caches the file row's views once per holder; handling reads these package-private fields on
     * each bind.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        ImageView ivImage;
        TextView tvTile;
        TextView tvSubtitle;
        TextView tvButton1;
        TextView tvButton2;
        TextView tvButton3;
        ImageView ivButton3;
        ImageView ivButton1;
        LinearLayout linearButton3;
        LinearLayout linearButton1;
        LinearLayout linearButton;
        LinearLayout linearDownload;
        TextView tvProgress;
        TextView tvStatusText;
        View viewLine1;
        View viewLine2;
        SeekBar seekBar;

        public DataViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_file_img);
            tvTile = view.findViewById(R.id.tv_title);
            tvSubtitle = view.findViewById(R.id.tv_subtitle);
            tvButton1 = view.findViewById(R.id.tv_button1);
            tvButton2 = view.findViewById(R.id.tv_button2);
            tvButton3 = view.findViewById(R.id.tv_button3);
            linearButton3 = view.findViewById(R.id.linear_button3);
            ivButton3 = view.findViewById(R.id.iv_button3);
            linearButton1 = view.findViewById(R.id.linear_button1);
            ivButton1 = view.findViewById(R.id.iv_button1);
            tvProgress = view.findViewById(R.id.tv_progress);
            tvStatusText = view.findViewById(R.id.tv_status_text);
            linearButton = view.findViewById(R.id.linear_button);
            linearDownload = view.findViewById(R.id.linear_download);
            seekBar = view.findViewById(R.id.seek_bar);
            viewLine1 = view.findViewById(R.id.view_line1);
            viewLine2 = view.findViewById(R.id.view_line2);
        }
    }
}
