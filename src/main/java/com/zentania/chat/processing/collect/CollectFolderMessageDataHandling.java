/*
 * Binds a collected folder message onto a recycler row. It first checks that the message has an
 * element, then fills the shared collect footer through setCollectBottom. Next it sets the folder
 * name, the optional size, the optional background colour and the optional status line. Last, it
 * wires a click that reports the folder's file message id through the adapter callback.
 * DataViewHolder looks up the row's views once and handling only writes into them, so the same
 * holder can be rebound for another message.
 */
package com.zentania.chat.processing.collect;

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

public class CollectFolderMessageDataHandling extends BaseHandling {

    private static Context mContext;

    public static void handling(Context context, DataBean messageBean, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack){
        // Static, so every call overwrites it; it holds the application context of the last call.
        mContext = context != null ? context.getApplicationContext() : null;
        if (holder!=null){
            // Without an element there is nothing to show, so the row is left as it was and no
            // click listener is attached.
            if (messageBean.getElem()==null) {
                Log.i("FolderMessage", "FolderMessage");
                return;
            }
            setCollectBottom(realPosition, holder, messageBean, callBack);
            holder.folderName.setText(messageBean.getElem().getFolderName());

            // The size and status rows are shown only when their text is non-empty and are set to
            // GONE otherwise, so a rebound holder does not keep showing the previous message's
            // values.
            if (!TextUtils.isEmpty(messageBean.getElem().getFolderSize())){
                holder.folderSize.setText(messageBean.getElem().getFolderSize());
                holder.folderSize.setVisibility(View.VISIBLE);
            }else {
                holder.folderSize.setVisibility(View.GONE);
            }
            // Color.parseColor takes forms such as "#FF8800" or "#80FF8800"; when the string is
            // empty the current background is left untouched.
            if (!TextUtils.isEmpty(messageBean.getElem().getBgColor())){
                holder.llFolder.setBackgroundColor(Color.parseColor(messageBean.getElem().getBgColor()));
            }
            if (!TextUtils.isEmpty(messageBean.getElem().getStatusText())){
                holder.statusText.setText(messageBean.getElem().getStatusText());
                holder.statusText.setVisibility(View.VISIBLE);
                // The separate folderView always takes the same visibility as the status text.
                holder.folderView.setVisibility(View.VISIBLE);
            }else {
                holder.statusText.setVisibility(View.GONE);
                holder.folderView.setVisibility(View.GONE);
            }
            // Tapping llFolder sends "folderClick" to the adapter callback with the row position
            // and the message's file message id; the container view is handed to the shared helper
            // as well.
            setOnclickListener(holder.llFolder, holder.linearMessage, realPosition, messageBean, callBack, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.even("folderClick", new CallbackBean(realPosition, messageBean.getFileMsgId()));
                }
            });
        }
    }

    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView folderName;
        TextView folderSize;
        LinearLayout llFolder;
        TextView statusText;
        View folderView;


        public DataViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.folder_name);
            folderSize = itemView.findViewById(R.id.folder_size);
            llFolder = itemView.findViewById(R.id.ll_folder);
            statusText = itemView.findViewById(R.id.status_text);
            folderView = itemView.findViewById(R.id.folder_view);
        }
    }

}
