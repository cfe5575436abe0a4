/*
 * Adapts a conversation's DataBean messages to RecyclerView rows, with adapter position 0 taken by
 * a header so data index i appears at position i + 1. getItemViewType maps each message to a
 * numeric type, onCreate inflates the matching holder, and onBind either applies a single-payload
 * partial update through upCheckStatus or hands the row to that type's static handling method with
 * the shared emoji map and callback. Older pages come in through addItemsAtTop, which either
 * inserts in place or rebuilds from mLastListData via syncChatListData and a DiffUtil pass; newer
 * messages come in through addItemsAtBottom. Both entry points decide which rows show a timestamp
 * before the rows reach the adapter.
 */
package com.zentania.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerAdapter;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.Constant;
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
import com.zentania.calendar.util.L;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.chat.utils.SharedPreferenceMessageUtils;
import com.zentania.conversation.bean.ConversationBean;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConversationMessageAdapter extends BaseRecyclerAdapter<DataBean> {
    /**
     * Passed unchanged to every per-type handler and to the reply and cui helpers in
     * upCheckStatus; it is null when the one-argument constructor is used and setCallBack is never
     * called.
     */
    private EvenCallBack callBack;
    /**
     * Emoji map handed to the text, merge, file-update, reply and consecutive-emoji handlers; the
     * three-argument constructor also registers it statically on BaseHandling.
     */
    private Map<String, String> emojiBeanList;
    /**
     * Full message list kept across page loads: notifyDataAllThis prepends to it and installs it
     * as the adapter data, so setLastListData must be called before any isData load, or addAll
     * runs on a null list.
     */
    private List<DataBean> mLastListData;
    /**
     * Created on the first photo bind and reused afterwards; it reads the "message_chat_photo"
     * preferences.
     */
    private SharedPreferenceMessageUtils sharedPreferenceMessageUtils;

    public void setCallBack(EvenCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Leaves the emoji map and callback null and does not register anything with BaseHandling; the
     * callback can be supplied later through setCallBack.
     */
    public ConversationMessageAdapter(Context mContext) {
        super(mContext);
    }

    public ConversationMessageAdapter(Context mContext, Map<String, String> emojiBeanList, EvenCallBack callBack) {
        super(mContext);
        this.emojiBeanList = emojiBeanList;
        this.callBack = callBack;
        BaseHandling.setEmojiBeanList(emojiBeanList);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Each element type gets its own layout and holder class, except that 3 and 8 share the
        // photo holder. Types not listed here, including 333 from getItemViewType, fall through to
        // the empty holder at the end.
        if (viewType == 1) {
            //文本
            return new TextDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_imgtext_message, parent, false));
        } else if (viewType == 3 || viewType == 8) {
            //图片
            return new PhotoDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_photo_message, parent, false));
        } else if (viewType == 5) {
            //video
            return new VideoDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_video_message, parent, false));
        } else if (viewType == 101) {
            //媒体
            return new MediaDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_media_message, parent, false));
        } else if (viewType == 7) {
            //定位
            return new LocationDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_location_message, parent, false));
        } else if (viewType == 100) {
            //小气泡
            return new TipsDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_tips_message, parent, false));
        } else if (viewType == 9) {
            //通知
            return new NoticeDataHandling.NormalDataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_notice_message, parent, false));
        } else if (viewType == 4) {
            //语音
            return new VoiceDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_voice_message, parent, false));
        } else if (viewType == 6) {
            //文件
            return new FileDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_file_message, parent, false));
        } else if (viewType == 10) {
            //合并聊天记录
            return new MergeDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_marge_message, parent, false));
        } else if (viewType == 111) {
            //解除禁言
            return new NoticeCloseDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_notice_close_message, parent, false));
        } else if (viewType == 109) {
            //文件版本
            return new FileUpdateDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_file_update_message, parent, false));
        } else if (viewType == 112) {
            return new InviteDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_invite_message, parent, false));
        } else if (viewType == 115) {
            //名片
            return new VisitingCardDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_visiting_card_message, parent, false));
        } else if (viewType == 107) {
            //回复
            return new ReplyMessageDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_reply_message_message, parent, false));
        } else if (viewType == 116) {
            //连续表情
            return new MargeEmojiDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_marge_emoji_message, parent, false));
        } else if (viewType == 117) {
            //通知群禁言消息
            return new NoticeCloseStatusDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_notice_close_status_message, parent, false));
        } else if (viewType == 118) {
            //文件夹邀请
            return new FolderMessageDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_folder_message_message, parent, false));
        } else if (viewType == 119) {
            //评价
            return new GradeDataHandling.DataViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_grade_message, parent, false));
        } else if (viewType == 334) {
            // Type 334 rows inflate item_null and are never bound, because onBind returns early
            // for this holder.
            return new NullViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_null, parent, false));
        } else {
            // Hidden rows (type 333) and any unknown type get a bare View, so they show nothing.
            return new NullViewHolder(new View(context));
        }

    }

    /**
     * Holder for rows that must render nothing; onBind skips it, as it does NullViewHolder2.
     */
    public class NullViewHolder extends BaseRecyclerAdapter<ConversationBean>.Holder {

        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NullViewHolder2 extends BaseRecyclerAdapter<ConversationBean>.Holder {

        public NullViewHolder2(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position reports type 1, so every row uses the text holder.
        if (getHeaderView() == null) {
            return 1;
        }
        if (position == 0) {
            return 0;
        }
        // Position 0 is the header, so data rows are shifted by one: position 5 reads data index
        // 4.
        DataBean dataBean = getListData().get(position - 1);
        // Merged-message members other than the main one, and messages with status 4, are hidden
        // through type 333, which onCreate turns into an empty holder.
        if (dataBean.getElemMer() != null && !dataBean.getElemMer().isMain()) {
            return 333;
        }
        if (dataBean.getStatus() == 4) {
            return 333;
        }
        // Type 116 is returned before the recall check, so a recalled consecutive-emoji message
        // keeps its own layout while any other recalled message is drawn with the notice layout
        // (type 9).
        if (dataBean.getElemType() == 116) return 116;
        return dataBean.isChehuiMessage() ? 9 : dataBean.getElemType();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, DataBean model) {
        if (holder == null || holder instanceof NullViewHolder || holder instanceof NullViewHolder2) {
            return;
        }

        // A single recognised payload updates only part of the row and stops here; any other
        // payload set, including 115 and 116, continues to the full bind below.
        if (upCheckStatus(holder, model, position, callBack)) return;

        // Each holder class routes to the static handling method of its own type, with the model,
        // position and callback passed through unchanged.
        if (holder instanceof TextDataHandling.DataViewHolder) {
            TextDataHandling.handling(context, model, emojiBeanList, (TextDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof PhotoDataHandling.NormalDataViewHolder) {
            // isItem is false only when the payload list is exactly [115], the payload
            // addItemsAtTop sends to rows pushed down by a prepend; any other bind, with or
            // without payloads, gets true.
            boolean isItem = payloads == null || payloads.size() != 1 || (int) payloads.get(0) != 115;
            if (sharedPreferenceMessageUtils == null)
                sharedPreferenceMessageUtils = new SharedPreferenceMessageUtils(context, "message_chat_photo");
            // The stored photo list is read again from preferences on every photo bind.
            List photoData = sharedPreferenceMessageUtils.getDataList("photoMessage");
            PhotoDataHandling.handling(context, isItem, sharedPreferenceMessageUtils, photoData, model, (PhotoDataHandling.NormalDataViewHolder) holder, position, callBack);
        } else if (holder instanceof VideoDataHandling.NormalDataViewHolder) {
            // Same rule as for photos but keyed on payload 116, so payload 115 gives a video row
            // isItem = true.
            boolean isItem = payloads == null || payloads.size() != 1 || (int) payloads.get(0) != 116;
            VideoDataHandling.handling(context, isItem, model, (VideoDataHandling.NormalDataViewHolder) holder, position, callBack);
        } else if (holder instanceof LocationDataHandling.NormalDataViewHolder) {
            LocationDataHandling.handling(context, model, (LocationDataHandling.NormalDataViewHolder) holder, position, callBack);
        } else if (holder instanceof TipsDataHandling.NormalDataViewHolder) {
            TipsDataHandling.handling(context, model, (TipsDataHandling.NormalDataViewHolder) holder, position, callBack);
        } else if (holder instanceof VoiceDataHandling.DataViewHolder) {
            VoiceDataHandling.handling(context, model, (VoiceDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof FileDataHandling.DataViewHolder) {
            FileDataHandling.handling(context, model, (FileDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof NoticeDataHandling.NormalDataViewHolder) {
            NoticeDataHandling.handling(context, model, (NoticeDataHandling.NormalDataViewHolder) holder, position, callBack);
        } else if (holder instanceof MergeDataHandling.DataViewHolder) {
            MergeDataHandling.handling(context, model, emojiBeanList, (MergeDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof NoticeCloseDataHandling.DataViewHolder) {
            NoticeCloseDataHandling.handling(context, model, (NoticeCloseDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof FileUpdateDataHandling.DataViewHolder) {
            FileUpdateDataHandling.handling(context, model, emojiBeanList, (FileUpdateDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof InviteDataHandling.DataViewHolder) {
            InviteDataHandling.handling(context, model, (InviteDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof VisitingCardDataHandling.DataViewHolder) {
            VisitingCardDataHandling.handling(context, model, (VisitingCardDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof ReplyMessageDataHandling.DataViewHolder) {
            ReplyMessageDataHandling.handling(context, model, emojiBeanList, (ReplyMessageDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof MargeEmojiDataHandling.DataViewHolder) {
            MargeEmojiDataHandling.handling(context, model, emojiBeanList, (MargeEmojiDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof NoticeCloseStatusDataHandling.DataViewHolder) {
            NoticeCloseStatusDataHandling.handling(context, model, (NoticeCloseStatusDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof FolderMessageDataHandling.DataViewHolder) {
            FolderMessageDataHandling.handling(context, model, (FolderMessageDataHandling.DataViewHolder) holder, position, callBack);
        } else if (holder instanceof MediaDataHandling.NormalDataViewHolder) {
            MediaDataHandling.handling(context, model, (MediaDataHandling.NormalDataViewHolder) holder, position, callBack);
        } else if (holder instanceof GradeDataHandling.DataViewHolder) {
            GradeDataHandling.handling(context, model, (GradeDataHandling.DataViewHolder) holder, position, callBack);
        }
    }

    /**
     * Returns true when payloads holds exactly one of 110, 111, 112, 113, 114 or 117, after
     * updating that one aspect of a BaseRecyclerViewHolder. True is returned even when the holder
     * is another type, so no full bind follows. Any other payload list returns false and leaves
     * the row untouched.
     */
    private boolean upCheckStatus(RecyclerView.ViewHolder holder, DataBean model, int position, EvenCallBack listener) {
        if (payloads != null && payloads.size() == 1 &&
                (int) payloads.get(0) == 110) {
            if (holder instanceof BaseRecyclerViewHolder) {
                BaseRecyclerViewHolder baseHolder = (BaseRecyclerViewHolder) holder;
                // The check button statuses handled are "hide", "show" and "cannot". The icon is
                // round_check only when the model is checked and the status is "show",
                // round_uncheck for "cannot", and round_shape otherwise, including a checked model
                // whose status is something else.
                String status = model.getCheckButtonStatus();
                // The message container's params are changed in place and are assumed to be
                // RelativeLayout params; margins change only when the holder has a radio button.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseHolder.linearMessage.getLayoutParams();
                if (baseHolder.radioButton != null) {
                    if (model.isShowCheckButton() && !status.equals("hide")) {
                        baseHolder.radioButton.setVisibility(View.VISIBLE);
                        if (model.isChecked() && status.equals("show"))
                            baseHolder.radioButton.setImageResource(R.drawable.round_check);
                        else if (status.equals("cannot")) {
                            baseHolder.radioButton.setImageResource(R.drawable.round_uncheck);
                        } else
                            baseHolder.radioButton.setImageResource(R.drawable.round_shape);
                        // With the check button showing, other users' messages move right to make
                        // room: 86 dp left and 42 dp right, against 64 and 44 when it is hidden
                        // (20 and 20 for notice, consecutive-emoji and recalled rows).
                        if (!model.isSelf()) {
                            layoutParams.leftMargin = MeasureUtil.dip2px(context, 86.0F);
                            layoutParams.rightMargin = MeasureUtil.dip2px(context, 42.0F);
                        } else {
                            // Own messages keep the same margins whether or not the button shows:
                            // 20/20 dp for notice, consecutive-emoji and recalled rows, and 44
                            // left with 64 right otherwise.
                            if (model.getElemType() == 9 ||
                                    model.getElemType() == 116 ||
                                    model.isChehuiMessage()) {
                                layoutParams.leftMargin = MeasureUtil.dip2px(context, 20.0F);
                                layoutParams.rightMargin = MeasureUtil.dip2px(context, 20.0F);
                            } else {
                                layoutParams.leftMargin = MeasureUtil.dip2px(context, 44.0F);
                                layoutParams.rightMargin = MeasureUtil.dip2px(context, 64.0F);
                            }
                        }
                    } else {
                        // Hiding the button gives notice, consecutive-emoji and recalled rows the
                        // symmetric 20/20 dp margins, whoever sent them.
                        baseHolder.radioButton.setVisibility(View.GONE);
                        if (model.getElemType() == 9 ||
                                model.getElemType() == 116 ||
                                model.isChehuiMessage()) {
                            layoutParams.leftMargin = MeasureUtil.dip2px(context, 20.0F);
                            layoutParams.rightMargin = MeasureUtil.dip2px(context, 20.0F);
                        } else {
                            if (model.isSelf) {
                                layoutParams.leftMargin = MeasureUtil.dip2px(context, 44.0F);
                                layoutParams.rightMargin = MeasureUtil.dip2px(context, 64.0F);
                            } else {
                                layoutParams.leftMargin = MeasureUtil.dip2px(context, 64.0F);
                                layoutParams.rightMargin = MeasureUtil.dip2px(context, 44.0F);
                            }
                        }
                    }
                }
            }
            return true;
        } else if (payloads != null && payloads.size() == 1 &&
                (int) payloads.get(0) == 111) {
            //更新头像
            if (holder instanceof BaseRecyclerViewHolder) {
                BaseRecyclerViewHolder baseHolder = (BaseRecyclerViewHolder) holder;
                // When the face URL is empty, the nickname is passed in its place. Only the avatar
                // on the currently visible side is refreshed, and the left one is checked first.
                String faceUrl = TextUtils.isEmpty(model.getFaceUrl()) ? model.getNickName() : model.getFaceUrl();
                if (baseHolder.headViewLeft != null && baseHolder.headViewLeft.getVisibility() == View.VISIBLE)
                    baseHolder.headViewLeft.setImageUrl(faceUrl, model.getNickName(), model.isShowUserName());
                else if (baseHolder.headViewRight != null && baseHolder.headViewRight.getVisibility() == View.VISIBLE)
                    baseHolder.headViewRight.setImageUrl(faceUrl, model.getNickName(), model.isShowUserName());
            }
            return true;
        } else if (payloads != null && payloads.size() == 1 &&
                (int) payloads.get(0) == 112) {
            //回复
            if (holder instanceof BaseRecyclerViewHolder) {
                BaseRecyclerViewHolder baseHolder = (BaseRecyclerViewHolder) holder;
                // Payload 112 hands the row to BaseHandling.handlerReply instead of rebinding it.
                BaseHandling.handlerReply(context, model, position, baseHolder, listener);
            }
            return true;
        } else if (payloads != null && payloads.size() == 1 &&
                (int) payloads.get(0) == 113) {
            //更改时间
            if (holder instanceof BaseRecyclerViewHolder) {
                BaseRecyclerViewHolder baseHolder = (BaseRecyclerViewHolder) holder;
                // Rows without time text shrink the time label to 10 dp and clear it; rows with
                // text get 30 dp.
                if (TextUtils.isEmpty(model.getTimeText())) {
                    baseHolder.tvTime.getLayoutParams().height = MeasureUtil.dip2px(context, 10.0F);
                    baseHolder.tvTime.setText("");
                } else {
                    baseHolder.tvTime.getLayoutParams().height = MeasureUtil.dip2px(context, 30.0F);
                    baseHolder.tvTime.setText(model.getTimeText());
                }
            }
            return true;
        } else if (payloads != null && payloads.size() == 1 &&
                (int) payloads.get(0) == 114) {
            //选中
            if (holder instanceof BaseRecyclerViewHolder) {
                BaseRecyclerViewHolder baseHolder = (BaseRecyclerViewHolder) holder;
                // The colour string goes through Color.parseColor, which throws
                // IllegalArgumentException for a string it cannot parse; a null colour resets the
                // row to the transparent resource.
                if (model.getItemBgColor() != null)
                    baseHolder.itemView.setBackgroundColor(Color.parseColor(model.getItemBgColor()));
                else
                    baseHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
            return true;
        } else if (payloads != null && payloads.size() == 1 && (int) payloads.get(0) == 117) {
            if (holder instanceof BaseRecyclerViewHolder) {
                BaseRecyclerViewHolder baseHolder = (BaseRecyclerViewHolder) holder;
                BaseHandling.handlerCuiMessage(context, baseHolder.linearMessage, baseHolder.tvCui, model, position, listener);
            }
            return true;
        }
        return false;
    }

    public void setLastListData(List<DataBean> lastListData) {
        this.mLastListData = lastListData;
    }

    public List<DataBean> getLastListData() {
        return mLastListData;
    }

    public void addItemsAtTop(List<DataBean> messageList, LinearLayoutManager linearLayoutManager,
                              boolean isData, boolean isDiff) {
        // With nothing to add, a data-mode call still resyncs and refreshes from mLastListData,
        // while an insert-mode call does nothing.
        if (messageList.size() == 0) {
            if (isData) notifyDataAllThis(linearLayoutManager, null, isDiff);
            return;
        }
        // Timestamps are decided in list order, with the anchor starting at 0. A row shows its
        // time when it is more than 900 after the last row that showed one. For 1000, 1500, 1950
        // and 2000 the flags are true, false, true, false, because 1950 is measured from 1000, not
        // from 1500.
        long lastTime = 0;
        final int size = messageList.size();
        for (int i = 0; i < size; i++) {
            DataBean model = messageList.get(i);
            //重置多选
            if (ChatViewModule.setMultipleMode) {
                // In multiple-select mode, incoming rows start unchecked with the check button
                // shown.
                model.setChecked(false);
                model.setShowCheckButton(ChatViewModule.setMultipleMode);
            }
            // Type 334 rows never show a time and do not move the anchor.
            if (model.getElemType() == 334) {
                model.setShowTime(false);
                continue;
            }
            if (model.getTimestamp() - lastTime > 900L) {
                lastTime = model.getTimestamp();
                model.setShowTime(true);
            } else {
                model.setShowTime(false);
            }
        }
        try {
            if (isData) notifyDataAllThis(linearLayoutManager, messageList, isDiff);
            else {
                // Older messages are inserted at index 0, which is adapter position 1 below the
                // header. The items pushed down are then rebound with payload 115. That payload
                // takes the full bind path, but with it a photo holder gets isItem = false.
                addItemsByIndex(0, messageList);
                notifyItemRangeInserted(1, messageList.size());
                notifyItemRangeChanged(messageList.size() + 1, getItemCount() - messageList.size() - 1, 115);
            }
        } catch (IllegalStateException illegalStateException) {
            // RecyclerView throws IllegalStateException when it is notified while computing a
            // layout or scrolling; that case is logged here instead of being rethrown.
            L.e(illegalStateException.getMessage());
        }

    }

    /**
     * 设置测试昵称
     */
    private void updateTestData() {
        // Overwrites the nickName of the fourth-, third- and second-last entries, and of the
        // 22nd-last entry when there are more than 30; with fewer than four entries, get throws.
        int length = mLastListData.size();
        DataBean bean1 = mLastListData.get(length - 4);
        DataBean bean2 = mLastListData.get(length - 3);
        DataBean bean3 = mLastListData.get(length - 2);
        bean1.nickName = "张三11";
        bean2.nickName = "张三22";
        bean3.nickName = "张三33";

        if (length > 30) {
            DataBean bean4 = mLastListData.get(length - 22);
            bean4.nickName = "张三44";
        }
    }

    /**
     * Order matters here. Transient state is copied from the current adapter list into
     * mLastListData before that list is installed. The view then scrolls to the last position
     * before the change is dispatched.
     */
    private void notifyDataAllThis(LinearLayoutManager linearLayoutManager, List<DataBean> messageList, boolean isDiff) {
        if (messageList != null) {
            // The page is prepended, which matches the top insertion that addItemsAtTop stands
            // for.
            mLastListData.addAll(0, messageList);
        }
        // Captured before setListData, so it can serve both as the source for syncChatListData and
        // as the diff's old list.
        List<DataBean> oldList = getListData();
        syncChatListData(oldList, mLastListData, Constant.showLogMore);
        setListData(mLastListData, true);
        // getItemCount() - 1 is the last adapter position.
        linearLayoutManager.scrollToPosition(getItemCount() - 1);
        if (isDiff)
            notifyDataAllByDiff(oldList, mLastListData);
        else
            notifyDataSetChanged();
    }

    /**
     * Carries at-mention state and parsed text-image data from old rows to new rows with the same
     * msgId, scanning the old list forward only. Both lists are expected in the same order,
     * because after a match at old index j the next search starts at j + 1.
     */
    public void syncChatListData(List<DataBean> originalListData, List<DataBean> newChatList, boolean isShow) {
        int length1 = newChatList.size();
        int length2 = originalListData.size();
        if (isShow) {
            Log.i("sync-ChatData-log", length1 + "; " + length2);
        }
        boolean isEnd = false;
        int index = 0;
        // Example with old [A, B, C] and new [X, A, B, C, D]: X finds nothing and leaves the start
        // at 0, A matches at 0, B at 1 and C at 2. C reaches the end of the old list and sets
        // isEnd, so D is never searched.
        for (int i = 0; i < length1; i++) {
            DataBean model = newChatList.get(i);
            if (!isEnd) {
                // 下次从最后一次匹配之后开始查找
                int nextIndex = index;
                // The inner loop does not stop at the first match; if a msgId repeats, the last
                // matching old row supplies the state and sets the next start.
                for (int j = index; j < length2; j++) {
                    DataBean oldModel = originalListData.get(j);
                    if (model.msgId.equals(oldModel.msgId)) {
                        //同一条数据保持at状态
                        model.setAtStatus(oldModel.getAtStatus());
                        model.setAtNames(oldModel.getAtNames());
                        //同一条数据保持文本图片状态
                        model.textImageBeans = oldModel.textImageBeans;
                        model.textImageBeansReplied = oldModel.textImageBeansReplied;

                        if (isShow && oldModel.textImageBeans != null)
                            Log.i("sync-ChatData-log", oldModel.toString());
                        nextIndex = j + 1;
                        if (nextIndex == length2) isEnd = true;
                    }
                }
                index = nextIndex;
            }
        }
        if (!isShow) return;
        Log.i("diff-ChatData-log(old)", getListJsonStr(originalListData));
        Log.i("diff-ChatData-log(new)", getListJsonStr(newChatList));
    }

    /**
     * Single key/value callback type handed to every handler and to the reply and cui helpers.
     */
    public interface EvenCallBack {
        void even(String key, Object value);
    }

    public void notifyDataAllByDiff(List<DataBean> oldList, List<DataBean> newList) {
        // Rows are matched by msgId. Since areContentsTheSame is always false, every matched row
        // is also dispatched as a change with a null payload, so it takes the full bind path.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new MyDiffUtilCallback(oldList, newList));
        // Diff positions are data indexes; the header takes adapter position 0.
        diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position + 1, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + 1, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position + 1, count, payload);
            }
        });
    }

    private static class MyDiffUtilCallback extends DiffUtil.Callback {
        private final List<DataBean> itemsOld;
        private final List<DataBean> itemsNew;

        public MyDiffUtilCallback(List<DataBean> itemsOld, List<DataBean> itemsNew) {
            this.itemsOld = itemsOld;
            this.itemsNew = itemsNew;
        }

        @Override
        public int getOldListSize() {
            return itemsOld.size();
        }

        @Override
        public int getNewListSize() {
            return itemsNew.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return itemsOld.get(oldItemPosition).getMsgId().equals(itemsNew.get(newItemPosition).getMsgId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            //始终视为内容已变化
            return false;
        }
    }

    public void addItemsAtBottom(List<DataBean> messageList) {
        final int size = messageList.size();
        if (size == 0) return;
        List<DataBean> adapterList = getListData();
        long preTime = 0;
        // The anchor is the timestamp of the last existing row that shows its time; if none does,
        // it stays 0 and the first new row shows its time.
        for (int i = adapterList.size() - 1; i >= 0; i--) {
            if (adapterList.get(i).isShowTime()) {
                preTime = adapterList.get(i).getTimestamp();
                break;
            }
        }
        for (int i = 0; i < size; i++) {
            DataBean model = messageList.get(i);
            //重置多选
            if (ChatViewModule.setMultipleMode) {
                model.setChecked(false);
                model.setShowCheckButton(ChatViewModule.setMultipleMode);
            }
            if (model.getElemType() == 334) {
                model.setShowTime(false);
                continue;
            }
            // Example: with a last shown time of 5000, new rows at 5600 and 6000 get false and
            // true, since 6000 - 5000 = 1000 > 900.
            if (preTime == 0 || model.getTimestamp() - preTime > 900L) {
                preTime = model.getTimestamp();
                model.setShowTime(true);
            } else {
                model.setShowTime(false);
            }
        }
        // New messages go in two before the current item count, or at 0 when there are fewer than
        // two items: just before the footer row. The header row puts them one row lower on screen.
        int less = getItemCount() >= 2 ? getItemCount() - 2 : 0;
        addItemsByIndex(less, messageList);
        notifyItemRangeInserted(less + 1, size);
    }

    /**
     * Debug text that always starts with "size=n". Only lists over 10 add the first two and last
     * five rows, the at-names of the last five except the final one, and the at-status of the
     * second-last row.
     */
    private String getListJsonStr(List<DataBean> listData) {
        if (listData == null) return "null";
        int length = listData.size();
        String msg = "";
        if (length > 10) {
            msg += listData.get(0).toString();
            msg += listData.get(1).toString();
            msg += "......\n";
            msg += listData.get(length - 5).toString();
            msg += listData.get(length - 4).toString();
            msg += listData.get(length - 3).toString();
            msg += listData.get(length - 2).toString();
            msg += listData.get(length - 1).toString();
            msg += Arrays.toString(listData.get(length - 5).getAtNames()) + ",";
            msg += Arrays.toString(listData.get(length - 4).getAtNames()) + ",";
            msg += Arrays.toString(listData.get(length - 3).getAtNames()) + "; ";
            msg += Arrays.toString(listData.get(length - 2).getAtNames()) + ",";
            msg += Arrays.toString(listData.get(length - 2).getAtStatus()) + ",";
        }
        return "size=" + length + "\n" + msg;
    }
}
