/*
 * Binds a collected file card: a title and size text, an icon picked from the file type string, a
 * row of up to three action buttons or a download status row, and an optional Cui section. Clicks
 * on the buttons and on the bubble report through evenCallBack with a CallbackBean holding the
 * position, the element's download status and its click data. The button count chooses the layout
 * first. The isBtnsHide flag then decides between the button row and the download row.
 */
package com.zentania.chat.processing.collect;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.EmojiUtil;

import java.util.List;

public class CollectFileDataHandling extends BaseHandling {

    /**
     * Expects non-null data. A null holder does nothing, and a null element returns before any
     * binding, including setCollectBottom.
     */
    public static void handling(Context context, DataBean data, DataViewHolder holder, int position, ConversationMessageAdapter.EvenCallBack evenCallBack) {
        if (holder != null) {
            if (data.getElem() == null) {
                return;
            }
            setCollectBottom(position, holder, data, evenCallBack);

            holder.tvTile.setText(data.getElem().getName());

            // isEmpty also treats null as empty, so a missing size text clears the subtitle rather
            // than leaving a value from an earlier bind.
            if (TextUtils.isEmpty(data.getElem().getSizeTxt())) {
                holder.tvSubtitle.setText("");
            }else {
                holder.tvSubtitle.setText(data.getElem().getSizeTxt());
            }

            // The click lambdas below capture this list reference, and each one reads the fixed
            // index of its own button.
            List<DataBean.ElemDTO.BtnsDTO> btns = data.getElem().getBtns();
            // Switching on a String needs a non-null getFileType(). The match is exact and
            // case-sensitive, so any unlisted value, such as Word with a capital W, falls to the
            // error image.
            switch (data.getElem().getFileType()){
                case "word":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_word));
                    break;
                case "excel":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_excel));
                    break;
                case "pdf":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_pdf));
                    break;
                case "audio":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_audio));
                    break;
                case "ppt":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_ppt));
                    break;
                case "video":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_video));
                    break;
                case "course":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_course));
                    break;
                case "txt":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_txt));
                    break;
                case "other":
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_other));
                    break;
                default:
                    holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.error_img));
                    break;
            }

            // Null click data becomes an empty string, so every CallbackBean built below receives
            // a non-null value.
            String clickData = data.getElem().getClickData() == null ? "" : data.getElem().getClickData();
            if (btns == null || btns.size() == 0) {
                holder.linearButton.setVisibility(View.GONE);
            }else {
                holder.linearButton.setVisibility(View.VISIBLE);
                // With one button, the linearButton1 container is used, which can also show a left
                // icon, and both dividers are hidden.
                if (btns.size() == 1) {
                    holder.linearButton1.setVisibility(View.VISIBLE);
                    holder.tvButton2.setVisibility(View.GONE);
                    holder.linearButton3.setVisibility(View.GONE);

                    holder.viewLine1.setVisibility(View.GONE);
                    holder.viewLine2.setVisibility(View.GONE);

                    holder.tvButton1.setText(btns.get(0).getText());
                    // Each button sends its own getClick() value as the event name; the
                    // CallbackBean carries position, download status and clickData.
                    setOnclickListener(holder.linearButton1, holder.linearMessage, position, data, evenCallBack, view -> {
                        evenCallBack.even(btns.get(0).getClick(), new CallbackBean(position, data.getElem().getDownloadStatus(), clickData));
                    });

                    // leftIcon is turned into a bitmap only when it is non-empty; otherwise the
                    // icon is hidden, so an icon from an earlier bind does not remain.
                    if (!TextUtils.isEmpty(btns.get(0).getLeftIcon())) {
                        holder.ivButton1.setVisibility(View.VISIBLE);
                        holder.ivButton1.setImageBitmap(EmojiUtil.getInstance().generateBitmap(context, btns.get(0).leftIcon));
                    }else {
                        holder.ivButton1.setVisibility(View.GONE);
                    }

                }else if (btns.size() == 2) {
                    // With two buttons, tvButton1 and tvButton2 are used with only the first
                    // divider between them, and the one-button icon is hidden.
                    holder.tvButton1.setVisibility(View.VISIBLE);
                    holder.tvButton2.setVisibility(View.VISIBLE);
                    holder.linearButton3.setVisibility(View.GONE);
                    holder.ivButton1.setVisibility(View.GONE);

                    holder.viewLine1.setVisibility(View.VISIBLE);
                    holder.viewLine2.setVisibility(View.GONE);

                    holder.tvButton1.setText(btns.get(0).getText());
                    setOnclickListener(holder.tvButton1, holder.linearMessage, position, data, evenCallBack, view -> {
                        evenCallBack.even(btns.get(0).getClick(), new CallbackBean(position, data.getElem().getDownloadStatus(), clickData));
                    });

                    holder.tvButton2.setText(btns.get(1).getText());
                    setOnclickListener(holder.tvButton2, holder.linearMessage, position, data, evenCallBack, view -> {
                        evenCallBack.even(btns.get(1).getClick(), new CallbackBean(position, data.getElem().getDownloadStatus(), clickData));
                    });
                }else if (btns.size() == 3) {
                    // With three buttons, linearButton3 is added with its own optional icon and
                    // both dividers are shown; the third listener sits on the container, as the
                    // first does in the one-button case.
                    holder.tvButton1.setVisibility(View.VISIBLE);
                    holder.tvButton2.setVisibility(View.VISIBLE);
                    holder.linearButton3.setVisibility(View.VISIBLE);
                    holder.ivButton1.setVisibility(View.GONE);

                    holder.viewLine1.setVisibility(View.VISIBLE);
                    holder.viewLine2.setVisibility(View.VISIBLE);

                    holder.tvButton1.setText(btns.get(0).getText());
                    setOnclickListener(holder.tvButton1, holder.linearMessage, position, data, evenCallBack, view -> {
                        evenCallBack.even(btns.get(0).getClick(), new CallbackBean(position, data.getElem().getDownloadStatus(), clickData));
                    });

                    holder.tvButton2.setText(btns.get(1).getText());
                    setOnclickListener(holder.tvButton2, holder.linearMessage, position, data, evenCallBack, view -> {
                        evenCallBack.even(btns.get(1).getClick(), new CallbackBean(position, data.getElem().getDownloadStatus(), clickData));
                    });

                    holder.tvButton3.setText(btns.get(2).getText());
                    setOnclickListener(holder.linearButton3, holder.linearMessage, position, data, evenCallBack, view -> {
                        evenCallBack.even(btns.get(2).getClick(), new CallbackBean(position, data.getElem().getDownloadStatus(), clickData));
                    });

                    if (!TextUtils.isEmpty(btns.get(2).getLeftIcon())) {
                        holder.ivButton3.setVisibility(View.VISIBLE);
                        holder.ivButton3.setImageBitmap(EmojiUtil.getInstance().generateBitmap(context, btns.get(2).leftIcon));
                    }else {
                        holder.ivButton3.setVisibility(View.GONE);
                    }
                }else {
                    // With four buttons, the row is hidden here and stays hidden below, because
                    // the later check also requires a size of at most three.
                    holder.linearButton.setVisibility(View.GONE);
                }
            }

            // This runs after the count logic and overrides its row visibility. When isBtnsHide is
            // false, the button row is shown when it holds one to three buttons. When it is true,
            // the download row with its status texts replaces the buttons.
            if (!data.getElem().isBtnsHide()) {
                holder.linearButton.setVisibility(btns != null && btns.size() != 0 && btns.size() <= 3 ? View.VISIBLE : View.GONE);
                holder.linearDownload.setVisibility(View.GONE);
            }else {
                holder.linearButton.setVisibility(View.GONE);
                holder.linearDownload.setVisibility(View.VISIBLE);

                // Status texts are written only when the download row is shown; while the row is
                // hidden, they keep whatever an earlier bind set.
                holder.tvProgress.setText(data.getElem().getStatusRightText());
                holder.tvStatusText.setText(data.getElem().getStatusText());
            }

            // The bubble itself sends the fixed event name preview, with the same CallbackBean
            // fields the buttons use.
            setOnclickListener(holder.linearMessage, holder.linearMessage, position, data, evenCallBack, view -> {
                evenCallBack.even("preview", new CallbackBean(position, data.getElem().getDownloadStatus(), clickData));
            });

            // There are three cases. A Cui message with at-names fills tvCui through
            // handlerCuiMessage and shows the whole section. One without at-names shows only
            // viewCui and ivCuiRight. No Cui message hides those two and leaves viewCuiLine and
            // tvCui as they were.
            if (data.getCuiMessage() != null) {
                if (data.getAtNames() != null) {
                    handlerCuiMessage(context, holder.linearMessage, holder.tvCui, data, position, evenCallBack);

                    holder.viewCui.setVisibility(View.VISIBLE);
                    holder.ivCuiRight.setVisibility(View.VISIBLE);
                    holder.viewCuiLine.setVisibility(View.VISIBLE);
                    holder.tvCui.setVisibility(View.VISIBLE);
                }else {
                    holder.viewCui.setVisibility(View.VISIBLE);
                    holder.ivCuiRight.setVisibility(View.VISIBLE);
                    holder.viewCuiLine.setVisibility(View.GONE);
                    holder.tvCui.setVisibility(View.GONE);
                }
            }else {
                holder.viewCui.setVisibility(View.GONE);
                holder.ivCuiRight.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds the card's views, found once per item view. tvProgress and tvStatusText are filled
     * only when linearDownload is shown. viewLine1 and viewLine2 are the dividers toggled by the
     * button count. The other Cui views and linearMessage are inherited from
     * BaseRecyclerViewHolder.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        ImageView ivImage;
        TextView tvTile;
        TextView tvSubtitle;

        TextView tvButton1;
        TextView tvButton2;
        TextView tvButton3;
        LinearLayout linearButton3;
        ImageView ivButton3;

        LinearLayout linearButton1;
        ImageView ivButton1;

        TextView tvProgress;
        TextView tvStatusText;

        LinearLayout linearButton;
        LinearLayout linearDownload;
        View viewLine1;
        View viewLine2;

        ImageView ivCuiRight;

        public DataViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_file_img);
            tvTile = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);

            tvButton1 = itemView.findViewById(R.id.tv_button1);
            tvButton2 = itemView.findViewById(R.id.tv_button2);
            tvButton3 = itemView.findViewById(R.id.tv_button3);
            linearButton3 = itemView.findViewById(R.id.linear_button3);
            ivButton3 = itemView.findViewById(R.id.iv_button3);

            linearButton1 = itemView.findViewById(R.id.linear_button1);
            ivButton1 = itemView.findViewById(R.id.iv_button1);

            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvStatusText = itemView.findViewById(R.id.tv_status_text);

            linearButton = itemView.findViewById(R.id.linear_button);
            linearDownload = itemView.findViewById(R.id.linear_download);

            viewLine1 = itemView.findViewById(R.id.view_line1);
            viewLine2 = itemView.findViewById(R.id.view_line2);

            ivCuiRight = itemView.findViewById(R.id.iv_cui_right);
        }
    }
}
