/*
 * Binds a folder message row. After the shared binding it shows the folder name, an optional size,
 * an optional background colour and an optional status line. Taps on the folder block go to the
 * adapter's EvenCallBack as "folderClick" with the message's file message id.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;

public class FolderMessageDataHandling extends BaseHandling {

    /**
     * A static field that each bind overwrites, so it keeps the application context of the most recent call.
     */
    private static Context mContext;

    public static void handling(Context context, DataBean dataBean, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack) {
        // Stored before the holder check, so it updates even when holder is null.
        mContext = context.getApplicationContext();
        if (holder != null) {
            handlingGeneral(context, holder, dataBean, realPosition, callBack);
            // With no elem the method logs and returns after the shared binding.
            if (dataBean.getElem() == null) {
                Log.i("FolderMessage","FolderMessage");
                return;
            }
            holder.folderName.setText(dataBean.getElem().getFolderName());
            // The size label is hidden when the size text is null or empty.
            if (!TextUtils.isEmpty(dataBean.getElem().getFolderSize())){
                holder.folderSize.setText(dataBean.getElem().getFolderSize());
                holder.folderSize.setVisibility(View.VISIBLE);
            }else {
                holder.folderSize.setVisibility(View.GONE);
            }
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on others; an empty bgColor leaves the background
            // unchanged.
            if (!TextUtils.isEmpty(dataBean.getElem().getBgColor()))
            holder.llFolder.setBackgroundColor(Color.parseColor(dataBean.getElem().getBgColor()));

            // statusText and folderView are shown or hidden together, depending on whether the
            // status text is non-empty.
            if (!TextUtils.isEmpty(dataBean.getElem().getStatusText())){
                holder.statusText.setText(dataBean.getElem().getStatusText());
                holder.statusText.setVisibility(View.VISIBLE);
                holder.folderView.setVisibility(View.VISIBLE);
            }else {
                holder.statusText.setVisibility(View.GONE);
                holder.folderView.setVisibility(View.GONE);
            }

            // The folder block is the click target, and the payload is dataBean's fileMsgId.
            setOnclickListener(holder.llFolder, holder.linearMessage, realPosition, dataBean, callBack, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.even("folderClick", new CallbackBean(realPosition, dataBean.getFileMsgId()));
                }
            });
        }
    }

    /**
     * Caches the folder row's views once per holder for handling to fill.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView folderName;
        TextView folderSize;
        LinearLayout llFolder;
        TextView statusText;
        View folderView;

        public DataViewHolder(View view) {
            super(view);
            folderName = view.findViewById(R.id.folder_name);
            folderSize = view.findViewById(R.id.folder_size);
            llFolder = view.findViewById(R.id.ll_folder);
            statusText = view.findViewById(R.id.status_text);
            folderView = view.findViewById(R.id.folder_view);
        }
    }
}
