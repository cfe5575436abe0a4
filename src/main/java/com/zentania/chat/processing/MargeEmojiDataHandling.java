/*
 * Binds a merged emoji message, in which only the row marked as the main entry is shown and all
 * other rows are collapsed. The main row draws its content through a nested
 * ImageTextMessageAdapter, which is reused when it already holds the same message. It also shows
 * an optional list of recall entries and a flexbox list of sender avatars headed by a total count.
 * Touches on the avatar list are classified as taps or long holds by comparing against a static
 * down-time. Taps on the avatars, "more", "add one" and like controls are reported through the
 * adapter callback under fixed event names.
 */
package com.zentania.chat.processing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.adapter.ImageTextMessageAdapter;
import com.zentania.chat.adapter.MargeUserAdapter;
import com.zentania.chat.adapter.RecallTextAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.Constant;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.bean.TextImageBean;
import com.zentania.chat.widget.FlexboxLayoutManagerCustom;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 合并表情消息
 *
 * */
public class MargeEmojiDataHandling extends BaseHandling {

    public static void handling(Context context, DataBean data, Map<String, String> isFaceUrlCache, DataViewHolder holder,
                                int position, ConversationMessageAdapter.EvenCallBack callBack){
        if (holder==null){
            return;
        }
        handlingGeneral(context,holder,data,position,callBack);

        final DataBean.ElemDTO elem = data.getElem();
        if (elem==null){
            return;
        }
        // A row that is not the main entry of a merge hides all of its parts and binds nothing
        // else. Every later step can therefore rely on getElemMer() being non-null.
        if (data.getElemMer()==null||!data.getElemMer().isMain()){
            holder.itemView.setVisibility(View.GONE);
            holder.linearMessage.setVisibility(View.GONE);
            holder.linearTop.setVisibility(View.GONE);
            holder.headViewLeft.setVisibility(View.GONE);
            holder.headViewRight.setVisibility(View.GONE);
            holder.recyclerViewRecall.setVisibility(View.GONE);
            return;
        }else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.linearMessage.setVisibility(View.VISIBLE);
            holder.linearTop.setVisibility(View.VISIBLE);
            // Avatars beside the bubble stay hidden even on the main row.
            holder.headViewLeft.setVisibility(View.GONE);
            holder.headViewRight.setVisibility(View.GONE);
            if (data.getElemMerRevArr() == null || data.getElemMerRevArr().size() == 0) {
                holder.recyclerViewRecall.setVisibility(View.GONE);

            } else {
                holder.recyclerViewRecall.setVisibility(View.VISIBLE);
            }
            // Reset to hidden on every bind, because recycled views may still show it; only the
            // flexbox layout callback below can reveal it.
            holder.viewMore.setVisibility(View.GONE);
        }


        // When text is empty, text2 is used instead; if both are empty, the content list is
        // hidden.
        String mergeStr = elem.getText();
        if (TextUtils.isEmpty(mergeStr)) {
            mergeStr = elem.getText2();
        }
        holder.recyclerView.setVisibility(View.VISIBLE);
        List<TextImageBean> listTemp;
        if (TextUtils.isEmpty(mergeStr)) {
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            // Reset to 0 before the split runs.
            atIndex = 0;
            // Drops the newline before each picture tag, so "abc\n<PIC id=\"x\"/>" becomes
            // "abc<PIC id=\"x\"/>".
            mergeStr = mergeStr.replaceAll("\n<PIC id=\"", "<PIC id=\"");
            // Captured before the cache is filled, so the adapter-reuse path only runs from the
            // second bind onward.
            final boolean hasCachedBeans = data.textImageBeans != null;
            listTemp = data.textImageBeans;
            listTemp = listTemp != null ? listTemp : splitByDelimiter(mergeStr, startString, endString, elem.getPreviewUrl(), data.isSelf());
            // Only non-empty results are cached, so an empty split is recomputed on the next bind.
            if (data.textImageBeans == null) {
                if (listTemp.size() > 0) {
                    data.textImageBeans = listTemp;
                }
            }
            boolean isChHolder = false;
            if (hasCachedBeans) {
                RecyclerView.Adapter adapterTemp = holder.recyclerView.getAdapter();
                if (adapterTemp instanceof ImageTextMessageAdapter) {
                    ImageTextMessageAdapter conversationImageTextMessageAdapter = (ImageTextMessageAdapter) adapterTemp;
                    conversationImageTextMessageAdapter.setDataPosition(position);
                    // Reuse applies only when the attached adapter already shows this exact
                    // message id.
                    if (conversationImageTextMessageAdapter.data.getMsgId().equals(data.getMsgId())) {//相同数据
                        isChHolder = true;
                        if (Constant.showLogMore2) {
                            Log.i("hand-ChatData-log(4)", "复用==>" + data.getMsgId()+", updateType="+data.updateType);//测试
                        }
                        // When updateType is 1, the adapter gets the new data and list. Only items
                        // whose contentType is 2 are refreshed, rather than the whole list.
                        if (data.updateType==1) {
                            conversationImageTextMessageAdapter.data = data;
                            conversationImageTextMessageAdapter.setListData(listTemp);
                            int size = listTemp.size();
                            for (int i = 0; i < size; i++) {//刷新
                                TextImageBean bean = listTemp.get(i);
                                if (bean.getContentType() == 2) {
                                    conversationImageTextMessageAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                        // The callback is replaced on every reuse so that it captures this bind's
                        // position and data.
                        conversationImageTextMessageAdapter.setEvenCallBack(new ConversationMessageAdapter.EvenCallBack() {
                            @Override
                            public void even(String text, Object obj) {
                                if (text.equals("eventCheckStatus")) {
                                    // The checked-state event is rewritten to carry the row
                                    // position and the negated checked flag as text; for example,
                                    // isChecked() false becomes "true".
                                    callBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
                                } else {
                                    callBack.even(text, obj);
                                }

                            }
                        });
                    }else{
                        isChHolder = false;
                    }
                }
            }
            // A new adapter is built on the first bind, when a different adapter type is attached,
            // or when the attached adapter shows another message.
            if (!isChHolder) {
                if (Constant.showLogMore2)
                    Log.i("hand-ChatData-log(4)", "(重新)创建==>"+data.getMsgId());//测试
                ImageTextMessageAdapter imageTextMessageAdapter = new ImageTextMessageAdapter(context, holder.linearMessage,
                        data, isFaceUrlCache, position,
                        elem.getEmojiWidth(),false, new ConversationMessageAdapter.EvenCallBack() {
                    @Override
                    public void even(String text, Object obj) {
                        if (text.equals("eventCheckStatus")) {
                            callBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
                        } else {
                            callBack.even(text, obj);
                        }

                    }
                });
                imageTextMessageAdapter.setListData(listTemp);
                holder.recyclerView.setAdapter(imageTextMessageAdapter);
            }
        }

        //撤回日志处理
        if (data.getElemMerRevArr() == null || data.getElemMerRevArr().size() == 0) {
            holder.recyclerViewRecall.setVisibility(View.GONE);
        } else {
            // A fresh recall adapter is created on every bind that has recall entries.
            RecallTextAdapter recallAdapter = new RecallTextAdapter(context);
            holder.recyclerViewRecall.setVisibility(View.VISIBLE);
            recallAdapter.setListData(data.getElemMerRevArr());
            holder.recyclerViewRecall.setAdapter(recallAdapter);
        }

        //头像
        if (data.getElemMer().getAllCount() == 0) {
            holder.linearMessage.setVisibility(View.GONE);
        } else {
            holder.linearMessage.setVisibility(View.VISIBLE);
            MargeUserAdapter margeUserAdapter = new MargeUserAdapter(context);
            List<DataBean.ElemMerObjArrDTO> listUserTemp = data.getElemMerObjArr();
            // Removes entries whose sameCount is 0 from the returned list itself. The i-- rechecks
            // the index that the next element shifts into; for example, [a(0), b(0), c(2)] ends as
            // [c].
            for (int i = 0; i < listUserTemp.size(); i++) {
                if (listUserTemp.get(i).getSameCount() == 0) {
                    listUserTemp.remove(i);
                    i--;
                }

            }
            margeUserAdapter.setListData(listUserTemp);

            //头像右上反复制数量
            View view = LayoutInflater.from(context).inflate(R.layout.marge_emoji_head, null);//Head文本
            TextView v = view.findViewById(R.id.tv_count);
            v.setText(String.valueOf(data.getElemMer().getAllCount()));
            margeUserAdapter.setHeaderView(view);
            // When the layout manager calls back with true, the "more" view is revealed.
            FlexboxLayoutManagerCustom flexManager = new FlexboxLayoutManagerCustom(context, 5, type -> {
                if (type){
                    holder.viewMore.setVisibility(View.VISIBLE);
                }
            });
            holder.recyclerViewUser.setLayoutManager(flexManager);
            holder.recyclerViewUser.setAdapter(margeUserAdapter);
            //触摸事件处理
            holder.recyclerViewUser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v instanceof RecyclerView) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // In multi-select mode, a finger lift reports nothing.
                            if (ChatViewModule.setMultipleMode) {
                                return false;
                            }
                            if (System.currentTimeMillis() - lastTime > 300) {
                                CallbackBean bean = new CallbackBean(position, "");
                                Rect rect = new Rect();
                                holder.linearMessage.getGlobalVisibleRect(rect);
                                int x = rect.left + rect.width() / 2;
                                bean.setPopupLocation(new CallbackBean.PopupLocation(x, rect.top, rect.height()));
                                callBack.even("onLongClick", bean);
                            } else {
                                callBack.even("merEmojiClick", data.getMsgId());
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    return false;
                }
            });
            setOnclickListener(holder.viewMore, holder.linearMessage, position, data, callBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.even("merEmojiClick", data.getMsgId());
                }
            });

            //加一个、点赞显示
            setOnclickListener(holder.linearAdd, holder.linearMessage, position, data, callBack, w -> {
                callBack.even("click", data.getMsgId());
            });

            // Builds a JSON object string by hand; JSONObject.quote adds the quotes and escapes
            // each value, so a nickname of A"b becomes "A\"b".
            margeUserAdapter.setOnItemClickListener((position1, bean) -> {
                if (ChatViewModule.setMultipleMode) {
                    return;
                }
                callBack.even("merHeadClick", new CallbackBean(position,
                        "{" + "\"nickName\":" + JSONObject.quote(bean.getNickName()) + ","
                                + "\"sender\":" + JSONObject.quote(bean.getSender()) + ","
                                + "\"faceUrl\":" + JSONObject.quote(bean.getFaceUrl())
                                + '}'));
            });
            margeUserAdapter.setOnItemLongClickListener((position12, bean) -> {
                if (ChatViewModule.setMultipleMode) {
                    return;
                }
                // The popup anchor uses the message bubble's centre and top, not the pressed
                // avatar.
                CallbackBean bean1 = new CallbackBean(position, "");
                Rect rect = new Rect();
                holder.linearMessage.getGlobalVisibleRect(rect);
                int x = rect.left + rect.width() / 2;
                bean1.setPopupLocation(new CallbackBean.PopupLocation(x, rect.top, rect.height()));
                callBack.even("onLongClick", bean1);
            });

            //执行状态
            if (data.execute) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        startNumberUpdateAnima(view);
                    }
                });
                callBack.even("executeStatus", position);
            }

            if (data.getElemMer().isShowAdd()) {//显示加一个 点赞显示
                holder.linearAdd.setVisibility(View.VISIBLE);
                // A message whose text is exactly "[赞]" shows the like icon with the label "点赞";
                // any other text shows the add text with "加一个".
                if ("[赞]".equals(mergeStr)) {
                    holder.tvAdd.setVisibility(View.GONE);
                    holder.tvAddText.setText("点赞");
                    holder.ivAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAdd.setVisibility(View.VISIBLE);
                    holder.tvAddText.setText("加一个");
                    holder.ivAdd.setVisibility(View.GONE);
                }
                setOnclickListener(holder.btnAdd, holder.linearMessage, position, data, callBack, w -> {
                    Rect rect = new Rect();
                    // The top of the avatar divider line is sent as locationY with the message id.
                    holder.viewLineUser.getGlobalVisibleRect(rect);
                    CallbackBean bean = new CallbackBean(position, data.getMsgId());
                    bean.locationY = rect.top;
                    callBack.even("quickAddClick", bean);
                });
            } else {
                holder.linearAdd.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Slides the count text from half its height above into place over 300 ms; for example, a
     * height of 40 starts the slide at -20.
     */
    private static void startNumberUpdateAnima(View view) {
        if (view != null) {
            TextView textView = view.findViewById(R.id.tv_count);
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(textView, "translationY", -textView.getHeight() / 2f, 0);
            translationAnimator.setDuration(300);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationAnimator);

            animatorSet.start();
        }
    }




    /**
     * Holds the merged row's views, looked up once when the row view is created. The main message
     * views come from the base holder.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {

        View linearTop;
        TextView tvAdd;
        TextView tvAddText;
        ImageView ivAdd;
        View linearAdd;
        RecyclerView recyclerView;
        RecyclerView recyclerViewRecall;
        public RecyclerView recyclerViewUser;//头像列表
        View viewMore;
        View btnAdd;
        View viewLineUser;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvAdd = itemView.findViewById(R.id.tv_add);
            tvAddText = itemView.findViewById(R.id.tv_add_text);
            ivAdd = itemView.findViewById(R.id.iv_add);
            linearAdd = itemView.findViewById(R.id.linear_add_view);
            btnAdd = itemView.findViewById(R.id.btn_add);
            recyclerViewRecall = itemView.findViewById(R.id.recycler_recall);
            recyclerViewUser = itemView.findViewById(R.id.recycler_view_user);
            linearTop = itemView.findViewById(R.id.linear_top);
            viewLineUser = itemView.findViewById(R.id.view_line_user);
            recyclerView = itemView.findViewById(R.id.recycler_view_content);
            viewMore = itemView.findViewById(R.id.view_more);
        }
    }


    /**
     * Time of the last ACTION_DOWN on any avatar list; it is static, so all rows of this type
     * share it.
     */
    private static long lastTime;

    /**
     * Start and end markers of a picture tag inside the text, used when splitting the content.
     */
    private final static String startString = "<PIC id=\"";
    private final static String endString = "\"/>";

}
