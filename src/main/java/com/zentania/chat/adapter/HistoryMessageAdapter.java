/*
 * Renders a conversation's message history in a RecyclerView by turning each DataBean into a
 * numeric view type and handing the drawing to per-type handling classes. getItemViewType reduces
 * each message to one code, first sending foreign merged messages and status-4 messages to
 * placeholder code 333. onCreate inflates the matching history layout and the handler's holder for
 * that code. onBind sets history-display flags on the bean and passes it, with the emoji map and
 * event callback, to the static handling method paired with the holder's class. Codes with no
 * branch get an empty holder that is never bound.
 */
package com.zentania.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.chat.R;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerAdapter;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.processing.FileDataHandling;
import com.zentania.chat.processing.FileUpdateDataHandling;
import com.zentania.chat.processing.FolderMessageDataHandling;
import com.zentania.chat.processing.GradeDataHandling;
import com.zentania.chat.processing.InviteDataHandling;
import com.zentania.chat.processing.LocationDataHandling;
import com.zentania.chat.processing.MargeEmojiDataHandling;
import com.zentania.chat.processing.MediaDataHandling;
import com.zentania.chat.processing.MergeDataHandling;
import com.zentania.chat.processing.NoticeCloseDataHandling;
import com.zentania.chat.processing.NoticeCloseStatusDataHandling;
import com.zentania.chat.processing.NoticeDataHandling;
import com.zentania.chat.processing.PhotoDataHandling;
import com.zentania.chat.processing.ReplyMessageDataHandling;
import com.zentania.chat.processing.TextDataHandling;
import com.zentania.chat.processing.TipsDataHandling;
import com.zentania.chat.processing.VideoDataHandling;
import com.zentania.chat.processing.VisitingCardDataHandling;
import com.zentania.chat.processing.VoiceDataHandling;
import com.zentania.chat.utils.SharedPreferenceMessageUtils;
import com.zentania.conversation.bean.ConversationBean;

import java.util.List;
import java.util.Map;

/**
 * List data and the optional header come from BaseRecyclerAdapter. When a header is set, positions
 * count it, so a row's data index is its position minus one.
 */
public class HistoryMessageAdapter extends BaseRecyclerAdapter<DataBean> {

    /**
     * Created on the first bind of a photo row and reused after that, so the preference file named
     * here is opened once per adapter.
     */
    private SharedPreferenceMessageUtils sharedPreferenceMessageUtils;
    /**
     * Emoji lookup map passed to the text, merge, file-update, reply and emoji-reply handlers. It
     * is null when the one-argument constructor is used.
     */
    private Map<String, String> emojiBeanList;
    /**
     * Event receiver passed to every handler at bind time. It can be supplied later through
     * setCallBack; rows bound before then receive null.
     */
    private ConversationMessageAdapter.EvenCallBack callBack;

    /**
     * Leaves the emoji map and callback null and does not touch BaseHandling's static emoji map.
     */
    public HistoryMessageAdapter(Context context) {
        super(context);
    }

    public HistoryMessageAdapter(Context context, Map<String, String> emojiBeanList, ConversationMessageAdapter.EvenCallBack callBack) {
        super(context);
        this.emojiBeanList = emojiBeanList;
        this.callBack = callBack;
        // Also stored through BaseHandling's static setter, so the map is held at class level and
        // shared beyond this adapter instance.
        BaseHandling.setEmojiBeanList(emojiBeanList);
    }

    /**
     * Affects only binds made after the call; rows already bound were handed the previous
     * reference.
     */
    public void setCallBack(ConversationMessageAdapter.EvenCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each code from getItemViewType picks one history layout and a holder class, and onBind later
     * dispatches on that class. Codes 3 and 8 share the photo layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int type) {
        if (type == 1) {
            return new TextDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_imgtext_message, viewGroup, false));
        } else if (type == 3 ||
                type == 8) {
            return new PhotoDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_photo_message, viewGroup, false));
        } else if (type == 5) {
            return new VideoDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_video_message, viewGroup, false));
        } else if (type == 101) {
            return new MediaDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_media_message, viewGroup, false));
        } else if (type == 7) {
            return new LocationDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_location_message, viewGroup, false));
        } else if (type == 100) {
            return new TipsDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_tips_message, viewGroup, false));
        } else if (type == 9) {
            return new NoticeDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_notice_message, viewGroup, false));
        } else if (type == 4) {
            return new VoiceDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_voice_message, viewGroup, false));
        } else if (type == 6) {
            return new FileDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_file_message, viewGroup, false));
        } else if (type == 10) {
            return new MergeDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_marge_message, viewGroup, false));
        } else if (type==111) {
            return new NoticeCloseDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_notice_close_message, viewGroup, false));
        } else if (type==109) {
            return new FileUpdateDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_file_update_message, viewGroup, false));
        }else if (type==112) {
            return new InviteDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_invite_message, viewGroup, false));
        }else if (type==115) {
            return new VisitingCardDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_visiting_card_message, viewGroup, false));
        }else if (type==107) {
            return new ReplyMessageDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_reply_message_message, viewGroup, false));
        }else if (type==116) {
            return new MargeEmojiDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_marge_emoji_message, viewGroup, false));
        }else if (type==117) {
            return new NoticeCloseStatusDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_notice_close_status_message, viewGroup, false));
        }

        else if (type==118) {
            return new FolderMessageDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_folder_message_message, viewGroup, false));
        }else if (type==119) {
            return new GradeDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_grade_message, viewGroup, false));
        }

        //未知类型
        else if (type == 334) {
            // Only code 334 inflates item_null. Every other unmatched code, including placeholder
            // 333 from getItemViewType, falls through to the bare View below.
            return new NullViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_null, viewGroup, false));
        } else {
            // A plain View with no layout yields a row with no content, and onBind leaves its
            // holder untouched.
            return new NullViewHolder(new View(context));
        }
    }

    /**
     * Example: with a header set, position 3 reads data item 2. If that bean has status 4 the row
     * becomes 333; otherwise its elemType is used, unless the bean is flagged as system-recalled.
     */
    @Override
    public int getItemViewType(int position) {
        // With no header, every position reports type 1, so all rows get the text layout and text
        // handler whatever the message kind.
        if (super.getHeaderView() == null) {
            return 1;
        } else {
            if (position == 0) {
                // Position 0 is the header when one exists, so the data list starts at position 1.
                return 0;
            }
        }
        // Both placeholder checks run before any type check, so a foreign merged item or a
        // status-4 message becomes 333 even when its elemType is 116.
        DataBean chatMessageBean = getListData().get(position - 1);
        //此消息不是我的，则显示占位置类型
        if (chatMessageBean.getElemMer() != null
                && !chatMessageBean.getElemMer().isMain()) {
            return 333;
        }
        //此消息被撤回，则显示占位置类型
        if (chatMessageBean.getStatus() == 4) {
            return 333;
        }

        // Checked before the recall flag, so an emoji-reply message keeps code 116 even when
        // isChehuiMessage is true.
        if (chatMessageBean.getElemType()==116){
            return 116;
        }
        // Code 9 reuses the notice layout and handler for these rows.
        if (chatMessageBean.isChehuiMessage()){
            //此消息是系统撤回的
            return 9;
        }
        // Any other elemType passes through unchanged. A value with no branch in onCreate gets the
        // empty holder.
        return chatMessageBean.getElemType();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int position, final DataBean chatMessageBean) {
        // Returns without touching the bean, so none of the flags below are set.
        if (viewHolder == null) {
            return;
        }
        // These four flags are written onto the bean object itself before dispatch: isSelf
        // cleared, time shown, user name hidden and isRecorder set. Every handler below reads the
        // bean after these writes.
        chatMessageBean.isSelf = false;
        chatMessageBean.setShowTime(true);//所有消息都要显示时间,
        chatMessageBean.setShowUserName(false);//是否为 群
        chatMessageBean.isRecorder = true;//是否为 历史记录

        // Placeholder holders are matched first and left blank, so no handler runs for codes 333,
        // 334 or unmatched types.
        if (viewHolder instanceof NullViewHolder) {
        } else if (viewHolder instanceof NullViewHolder2) {
        } else if (viewHolder instanceof TextDataHandling.DataViewHolder) {//文本
            TextDataHandling.handling(context, chatMessageBean,
                    emojiBeanList, (TextDataHandling.DataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof PhotoDataHandling.NormalDataViewHolder) {
            // payloads comes from the base class. Example: [115] gives isRefreshPhoto false, while
            // null, an empty list, [2] or [115, 3] all give true.
            boolean isRefreshPhoto=false;
            if (payloads == null || payloads.size() != 1 || (int) payloads.get(0) != 115) {
                //刷新的不是状态
                isRefreshPhoto=true;
            }
            // Lazy creation here keeps the preference helper from being built when the list shows
            // no photos.
            if (sharedPreferenceMessageUtils==null){
                sharedPreferenceMessageUtils=new SharedPreferenceMessageUtils(context,"message_chat_photo");
            }
            // The stored list is read fresh on every photo bind rather than cached, then passed to
            // the handler along with the helper.
            List downLoadPhotoList=sharedPreferenceMessageUtils.getDataList("photoMessage");
            PhotoDataHandling.handling(context,isRefreshPhoto,sharedPreferenceMessageUtils,downLoadPhotoList,chatMessageBean, (PhotoDataHandling.NormalDataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof VideoDataHandling.NormalDataViewHolder) {
            // Same rule as photos, but keyed on 116. Only a single-element payload equal to 116
            // makes isRefreshVideo false.
            boolean isRefreshVideo=false;
            if (payloads == null || payloads.size() != 1 || (int) payloads.get(0) != 116) {
                //刷新的不是状态
                isRefreshVideo=true;
            }
            VideoDataHandling.handling(context,isRefreshVideo, chatMessageBean, (VideoDataHandling.NormalDataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof LocationDataHandling.NormalDataViewHolder) {
            LocationDataHandling.handling(context, chatMessageBean, (LocationDataHandling.NormalDataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof TipsDataHandling.NormalDataViewHolder) {
            TipsDataHandling.handling(context, chatMessageBean, (TipsDataHandling.NormalDataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof VoiceDataHandling.DataViewHolder) {
            VoiceDataHandling.handling(context, chatMessageBean, (VoiceDataHandling.DataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof FileDataHandling.DataViewHolder) {
            FileDataHandling.handling(context, chatMessageBean, (FileDataHandling.DataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof NoticeDataHandling.NormalDataViewHolder) {
            NoticeDataHandling.handling(context, chatMessageBean, (NoticeDataHandling.NormalDataViewHolder) viewHolder, position, callBack);
        } else if (viewHolder instanceof MergeDataHandling.DataViewHolder) {  //合并转发
            // Merged-forward rows also receive the emoji map, like text, file-update, reply and
            // emoji-reply rows.
            MergeDataHandling.handling(context, chatMessageBean, emojiBeanList, (MergeDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof NoticeCloseDataHandling.DataViewHolder) {  //被系统撤回
            NoticeCloseDataHandling.handling(context, chatMessageBean,  (NoticeCloseDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof FileUpdateDataHandling.DataViewHolder) {  //群共享文件更新
            FileUpdateDataHandling.handling(context, chatMessageBean,emojiBeanList, (FileUpdateDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof InviteDataHandling.DataViewHolder) {  //邀请
            InviteDataHandling.handling(context, chatMessageBean, (InviteDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof VisitingCardDataHandling.DataViewHolder) {  //个人名片
            VisitingCardDataHandling.handling(context, chatMessageBean, (VisitingCardDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof ReplyMessageDataHandling.DataViewHolder) {  //回复的消息
            ReplyMessageDataHandling.handling(context, chatMessageBean,emojiBeanList, (ReplyMessageDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof MargeEmojiDataHandling.DataViewHolder) {  //emoji回复消息
            MargeEmojiDataHandling.handling(context, chatMessageBean,emojiBeanList,(MargeEmojiDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof NoticeCloseStatusDataHandling.DataViewHolder) {  //撤回状态
            // Reached for code 117 rows.
            NoticeCloseStatusDataHandling.handling(context, chatMessageBean,  (NoticeCloseStatusDataHandling.DataViewHolder) viewHolder, position, callBack);
        }
        else if (viewHolder instanceof FolderMessageDataHandling.DataViewHolder) {  //共享文件夹
            // Reached for code 118 rows.
            FolderMessageDataHandling.handling(context, chatMessageBean,  (FolderMessageDataHandling.DataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof MediaDataHandling.NormalDataViewHolder) {  //媒体消息
            // Reached for code 101 rows, whose holder is created from the media layout.
            MediaDataHandling.handling(context, chatMessageBean,  (MediaDataHandling.NormalDataViewHolder) viewHolder, position, callBack);
        }else if (viewHolder instanceof GradeDataHandling.DataViewHolder) {  //评分消息
            // Reached for code 119 rows. A holder matching none of these classes is left unbound.
            GradeDataHandling.handling(context, chatMessageBean,  (GradeDataHandling.DataViewHolder) viewHolder, position, callBack);
        }

    }


    /**
     * Holder for code 334's item_null layout. It has no handler, and onBind skips it.
     */
    public class NullViewHolder2 extends BaseRecyclerAdapter<ConversationBean>.Holder {
        public NullViewHolder2(View view) {
            super(view);
        }
    }


    /**
     * Holder wrapping the bare View given to every code without its own branch, such as
     * placeholder 333.
     */
    public class NullViewHolder extends BaseRecyclerAdapter<ConversationBean>.Holder {
        public NullViewHolder(View view) {
            super(view);
        }
    }

}
