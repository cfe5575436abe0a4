/*
 * Shows a list of collected messages in a RecyclerView, with a header row at position 0.
 * getItemViewType turns each DataBean into a view type, mostly its element type, and sends hidden
 * or unknown entries to empty holders. onCreate inflates the layout and holder for that type.
 * onBind then hands the row to the matching processing class's static handling method, passing the
 * shared context, emoji map and callback. addItemsAtBottom decides which new rows show a time
 * label before adding them, and the photo preferences helper is created on the first photo bind
 * and reused after that.
 */
package com.zentania.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerAdapter;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.processing.GradeDataHandling;
import com.zentania.chat.processing.MargeEmojiDataHandling;
import com.zentania.chat.processing.MediaDataHandling;
import com.zentania.chat.processing.NoticeCloseDataHandling;
import com.zentania.chat.processing.NoticeCloseStatusDataHandling;
import com.zentania.chat.processing.NoticeDataHandling;
import com.zentania.chat.processing.TipsDataHandling;
import com.zentania.chat.processing.VoiceDataHandling;
import com.zentania.chat.processing.collect.CollectFileDataHandling;
import com.zentania.chat.processing.collect.CollectFileUpdateDataHandling;
import com.zentania.chat.processing.collect.CollectFolderMessageDataHandling;
import com.zentania.chat.processing.collect.CollectInviteDataHandling;
import com.zentania.chat.processing.collect.CollectLocationDataHandling;
import com.zentania.chat.processing.collect.CollectMergeDataHandling;
import com.zentania.chat.processing.collect.CollectPhotoDataHandling;
import com.zentania.chat.processing.collect.CollectReplyMessageDataHandling;
import com.zentania.chat.processing.collect.CollectTextDataHandling;
import com.zentania.chat.processing.collect.CollectVideoDataHandling;
import com.zentania.chat.processing.collect.CollectVisitingCardDataHandling;
import com.zentania.chat.utils.SharedPreferenceMessageUtils;
import com.zentania.conversation.bean.ConversationBean;

import java.util.List;
import java.util.Map;

/**
 * Collected message adapter.
 * 收藏消息适配器
 */
public class CollectMessageAdapter extends BaseRecyclerAdapter<DataBean> {

    /**
     * Emoji map handed to the text, merge, file-update, reply and merged-emoji handlers; it stays
     * null when the one-argument constructor is used.
     */
    private Map<String, String> emojiBeanList;
    /**
     * Passed to every handler on each bind; it is null until one is supplied through the
     * three-argument constructor or setCallBack.
     */
    private ConversationMessageAdapter.EvenCallBack callBack;
    /**
     * Left null until the first photo row is bound, then reused for every later photo bind.
     */
    private SharedPreferenceMessageUtils sharedPreferenceMessageUtils;

    /**
     * Fallback holder for any view type that onCreate does not list, 333 included; it wraps a bare
     * View, so the row draws nothing.
     */
    public class NullViewHolder extends BaseRecyclerAdapter<ConversationBean>.Holder {
        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 334, inflated from the item_null layout; onBind leaves it untouched.
     */
    public class NullViewHolder2 extends BaseRecyclerAdapter<ConversationBean>.Holder {
        public NullViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**
     * Leaves the emoji map and callback null and does not call BaseHandling.setEmojiBeanList.
     */
    public CollectMessageAdapter(Context context) {
        super(context);
    }

    public CollectMessageAdapter(Context context, Map<String, String> emojiBeanList, ConversationMessageAdapter.EvenCallBack callBack) {
        super(context);
        this.emojiBeanList = emojiBeanList;
        this.callBack = callBack;
        // Also passes the same map to BaseHandling through its static setter, as well as keeping
        // it here for the handlers called from onBind.
        BaseHandling.setEmojiBeanList(emojiBeanList);
    }

    /**
     * Binds that run after this call get the new callback, because onBind reads the field every
     * time.
     */
    public void setCallBack(ConversationMessageAdapter.EvenCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Picks the layout and holder from the view type returned by getItemViewType. Types 3 and 8
     * share the photo holder, and any value not listed here falls through to NullViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == 1) {//图文信息
            return new CollectTextDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_imgtext_message, parent, false));
        } else if (viewType == 3 || viewType == 8) {//图片信息
            return new CollectPhotoDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_photo_message, parent, false));
        } else if (viewType == 5) {//视频信息
            return new CollectVideoDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_video_message, parent, false));
        } else if (viewType == 101) {//媒体信息
            return new MediaDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_media_message, parent, false));
        } else if (viewType == 7) {//位置信息
            return new CollectLocationDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_location_message, parent, false));
        } else if (viewType == 100) {//提示信息
            return new TipsDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_tips_message, parent, false));
        } else if (viewType == 9) {
            return new NoticeDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_notice_message, parent, false));
        } else if (viewType == 4) {//语音信息
            return new VoiceDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_voice_message, parent, false));
        } else if (viewType == 6) {//文件信息
            return new CollectFileDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_file_message, parent, false));
        } else if (viewType == 10) {//合并消息
            return new CollectMergeDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_marge_message, parent, false));
        } else if (viewType == 111) {
            return new NoticeCloseDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_notice_close_message, parent, false));
        } else if (viewType == 109) {//文件更新
            return new CollectFileUpdateDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_file_update_message, parent, false));
        } else if (viewType == 112) {//邀请信息
            return new CollectInviteDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_invite_message, parent, false));
        } else if (viewType == 115) {
            return new CollectVisitingCardDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_visiting_card_message, parent, false));
        } else if (viewType == 107) {
            return new CollectReplyMessageDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_reply_message_message, parent, false));
        } else if (viewType == 116) {//合并Emoji表情
            return new MargeEmojiDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_marge_emoji_message, parent, false));
        } else if (viewType == 117) {
            return new NoticeCloseStatusDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_notice_close_status_message, parent, false));
        } else if (viewType == 118) {//文件夹消息
            return new CollectFolderMessageDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.collect_item_folder_message_message, parent, false));
        } else if (viewType == 119) {
            return new GradeDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_grade_message, parent, false));
        } else if (viewType == 334) {
            // Type 334 gets a real, inflated empty layout rather than the bare View used by the
            // fallback below.
            return new NullViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_null, parent, false));
        }
        // Reached for 0, 333 and any element type with no branch above, so each of these shows as
        // an empty row.
        return new NullViewHolder(new View(context));
    }

    /**
     * With no header view, every row reports type 1 and is drawn as text whatever its data. With a
     * header, row 0 is the header, and each other position reads list index position - 1; for
     * example, position 3 reads item 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (getHeaderView() == null) {
            return 1;
        }
        if (position == 0) {
            return 0;
        }
        final DataBean dataBean = getListData().get(position - 1);
        // 333 has no layout and is bound to an empty view
        if (dataBean.getElemMer() != null && dataBean.getElemMer().isMain() == false) {
            return 333;
        }
        // Entries with status 4 are hidden the same way.
        if (dataBean.getStatus() == 4) {
            return 333;
        }
        // This check comes before the isChehuiMessage test, so an element of type 116 keeps its
        // merged-emoji layout even when that flag is set.
        if (dataBean.getElemType() == 116) {
            return 116;
        }
        // Flagged messages use the notice layout (type 9). Every other message uses its raw
        // element type, so each element type that should be visible needs a branch in onCreate.
        return dataBean.isChehuiMessage() ? 9 : dataBean.getElemType();
    }

    /**
     * Before dispatching, every bound row is set to not-self, time shown, user name hidden and
     * isRecorder true. This overrides the showTime values that addItemsAtBottom computed.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, final DataBean data) {
        // A null holder returns before any of the data flags are changed.
        if (holder == null) {
            return;
        }
        // These flags are written on the shared DataBean, so they stay on the list item after the
        // bind.
        data.isSelf = false;
        data.setShowTime(true);
        data.setShowUserName(false);
        data.isRecorder = true;
        if (holder instanceof NullViewHolder) {
            // nothing to bind
        } else if (holder instanceof NullViewHolder2) {
            // nothing to bind
        } else if (holder instanceof CollectTextDataHandling.DataViewHolder) {
            CollectTextDataHandling.handling(context, data, emojiBeanList, (CollectTextDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectPhotoDataHandling.NormalDataViewHolder) {
            // A single payload equal to 115 clears the flag that is passed to the photo handler;
            // no payload, or several payloads, leaves it true. A lone payload must be an Integer,
            // because it is unboxed by a cast.
            boolean flag = true;
            if (payloads != null) {
                if (payloads.size() == 1) {
                    int payload = (int) payloads.get(0);
                    if (payload == 115) {
                        flag = false;
                    }
                }
            }
            // Opens the "message_chat_photo" preferences the first time a photo row is bound.
            if (sharedPreferenceMessageUtils == null) {
                sharedPreferenceMessageUtils = new SharedPreferenceMessageUtils(context, "message_chat_photo");
            }
            // Reads the "photoMessage" list again on every photo bind, then passes both the list
            // and the helper to the handler.
            List<String> imageUrlList = sharedPreferenceMessageUtils.getDataList("photoMessage");
            CollectPhotoDataHandling.handling(context, flag, sharedPreferenceMessageUtils, imageUrlList, data, (CollectPhotoDataHandling.NormalDataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectVideoDataHandling.NormalDataViewHolder) {
            // The same payload rule as for photos, except that the value which clears the flag is
            // 116.
            boolean flag = true;
            if (payloads != null) {
                if (payloads.size() == 1) {
                    int payload = (int) payloads.get(0);
                    if (payload == 116) {
                        flag = false;
                    }
                }
            }
            CollectVideoDataHandling.handling(context, flag, data, (CollectVideoDataHandling.NormalDataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectLocationDataHandling.NormalDataViewHolder) {
            CollectLocationDataHandling.handling(context, data, (CollectLocationDataHandling.NormalDataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof TipsDataHandling.NormalDataViewHolder) {
            TipsDataHandling.handling(context, data, (TipsDataHandling.NormalDataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof VoiceDataHandling.DataViewHolder) {
            VoiceDataHandling.handling(context, data, (VoiceDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectFileDataHandling.DataViewHolder) {
            CollectFileDataHandling.handling(context, data, (CollectFileDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof NoticeDataHandling.NormalDataViewHolder) {
            NoticeDataHandling.handling(context, data, (NoticeDataHandling.NormalDataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectMergeDataHandling.DataViewHolder) {
            CollectMergeDataHandling.handling(context, data, emojiBeanList, (CollectMergeDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof NoticeCloseDataHandling.DataViewHolder) {
            NoticeCloseDataHandling.handling(context, data, (NoticeCloseDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectFileUpdateDataHandling.DataViewHolder) {
            CollectFileUpdateDataHandling.handling(context, data, emojiBeanList, (CollectFileUpdateDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectInviteDataHandling.DataViewHolder) {
            CollectInviteDataHandling.handling(context, data, (CollectInviteDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectVisitingCardDataHandling.DataViewHolder) {
            CollectVisitingCardDataHandling.handling(context, data, (CollectVisitingCardDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectReplyMessageDataHandling.DataViewHolder) {
            CollectReplyMessageDataHandling.handling(context, data, emojiBeanList, (CollectReplyMessageDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof MargeEmojiDataHandling.DataViewHolder) {
            MargeEmojiDataHandling.handling(context, data, emojiBeanList, (MargeEmojiDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof NoticeCloseStatusDataHandling.DataViewHolder) {
            NoticeCloseStatusDataHandling.handling(context, data, (NoticeCloseStatusDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof CollectFolderMessageDataHandling.DataViewHolder) {
            CollectFolderMessageDataHandling.handling(context, data, (CollectFolderMessageDataHandling.DataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof MediaDataHandling.NormalDataViewHolder) {
            MediaDataHandling.handling(context, data, (MediaDataHandling.NormalDataViewHolder) holder, RealPosition, callBack);
        } else if (holder instanceof GradeDataHandling.DataViewHolder) {
            GradeDataHandling.handling(context, data, (GradeDataHandling.DataViewHolder) holder, RealPosition, callBack);
        }
    }

    /**
     * Adds new rows after the existing data and marks which of them show a time label. An empty
     * list returns before any notify call.
     */
    public void addItemsAtBottom(List<DataBean> list) {
        if (list.size() == 0) {
            return;
        }
        // Scans the current data backwards for the last row that shows a time label and starts
        // from its timestamp. The value stays 0 when no row is labeled.
        long lastTime = 0L;
        for (int i = getListData().size() - 1; i >= 0; i--) {
            if (getListData().get(i).isShowTime()) {
                lastTime = getListData().get(i).getTimestamp();
                break;
            }
        }

        // a time label is shown when more than 900 has passed since the last shown one
        for (int i = 0; i < list.size(); i++) {
            // While multiple-selection mode is on, each incoming row starts unchecked with its
            // check button visible.
            if (ChatViewModule.setMultipleMode) {
                list.get(i).setChecked(false);
                list.get(i).setShowCheckButton(ChatViewModule.setMultipleMode);
            }
            // Type 334 rows never show a time label and never move lastTime.
            if (list.get(i).getElemType() != 334) {
                // When no earlier labeled row exists, the first non-334 row is labeled and becomes
                // the new reference point.
                if (lastTime == 0) {
                    lastTime = list.get(i).getTimestamp();
                    list.get(i).setShowTime(true);
                } else {
                    // Example: with lastTime 1000 and timestamps 1500, 1950 and 2000, the gaps are
                    // 500 (no label), then 950 (labeled, lastTime becomes 1950), then 50 (no
                    // label).
                    if (list.get(i).getTimestamp() - lastTime > 900) {
                        lastTime = list.get(i).getTimestamp();
                        list.get(i).setShowTime(true);
                    } else {
                        list.get(i).setShowTime(false);
                    }
                }
            } else {
                list.get(i).setShowTime(false);
            }
        }

        int startIndex = 0;
        // With fewer than two items the list goes in at index 0. Otherwise it goes in at
        // getItemCount() - 1; for example, a count of 6 gives index 5. The header row puts it one
        // row lower on screen.
        if (getItemCount() >= 2) {
            startIndex = getItemCount() - 1;
        }
        // addItemsByIndex changes the backing list, and the notify call that follows announces
        // exactly list.size() inserted rows instead of refreshing the whole list.
        addItemsByIndex(startIndex, list);
        notifyItemRangeInserted(startIndex + 1, list.size());
    }
}
