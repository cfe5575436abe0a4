/*
 * Binds a text chat message row: the message text is split on PIC tags into a list of
 * TextImageBean items, which an ImageTextMessageAdapter shows inside a nested RecyclerView, and an
 * optional link preview card is filled below it. The split list is cached on the DataBean, so
 * later binds of the same message skip the split and may update the existing adapter in place.
 * Touches on the nested list are timed through the static lastTime field, which every row shares,
 * to tell a tap from a long press. The inherited setPadding and handlingGeneral run last for
 * common row work.
 */
package com.zentania.chat.processing;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.chat.ChatViewModule;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.adapter.ImageTextMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.Constant;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.bean.TextImageBean;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.conversation.R;

import java.util.List;
import java.util.Map;

public class TextDataHandling extends BaseHandling {
    /**
     * Opening and closing markers of an inline picture tag, handed to splitByDelimiter to cut the
     * message text.
     */
    private static final String startString = "<PIC id=\"";
    private static final String endString = "\"/>";

    /**
     * Fills holder from data for the row at realPosition. Events from the nested adapter are
     * forwarded to callBack, and the check-status event is rebuilt from this row's position and
     * state. A null holder makes it return before anything is touched.
     */
    public static void handling(Context context, DataBean data, Map<String, String> memberMap, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack) {
        if (holder == null) {
            return;
        }
        // With no element or empty text only the nested list is hidden; the padding, the link card
        // and the general handling below still run.
        if (data.getElem() == null) {
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            String text = data.getElem().getText();
            if (TextUtils.isEmpty(text)) { // 空
                holder.recyclerView.setVisibility(View.GONE);
            } else {
                holder.recyclerView.setVisibility(View.VISIBLE);
                // Resets the inherited atIndex counter before a possible fresh split.
                atIndex = 0;
                // Drops a line break directly in front of a picture tag, so "hi\n<PIC id=" becomes
                // "hi<PIC id="; replaceAll reads this as a regex, but none of these characters are
                // special in one.
                text = text.replaceAll("\n<PIC id=\"", "<PIC id=\"");
                List<TextImageBean> textImageBeans = data.textImageBeans;
                // A cached list wins over a new split. Only a freshly split, non-empty list is
                // stored back, so an empty result is split again on the next bind.
                List<TextImageBean> list = textImageBeans != null ? textImageBeans : splitByDelimiter(text, startString, endString, data.getElem().getPreviewUrl(), data.isSelf());
                if (textImageBeans == null && list.size() > 0)
                    data.textImageBeans = list;
                // An empty background color counts as white, so the transparent case below needs
                // the exact string "#00000000".
                String backGroundColor = TextUtils.isEmpty(data.getElem().getBgColor()) ? "#FFFFFF" : data.getElem().getBgColor();
                int padding = 0;
                if (data.isRecorder) {
                    padding = MeasureUtil.dip2px(context, 2);
                    holder.recyclerView.setPadding(padding, 0, 0, -MeasureUtil.dip2px(context, 6));
                } else {
                    // A single item of content type 1 on a fully transparent background gets no
                    // side padding and the same -6dp bottom pull as recorder rows. Every other
                    // layout gets 10dp left and right and 8dp on top.
                    if (list.size() == 1 && list.get(0).getContentType() == 1 && backGroundColor.equals("#00000000")) { // 空白背景色
                        holder.recyclerView.setPadding(padding, 0, 0, -MeasureUtil.dip2px(context, 6));
                    } else {
                        padding = MeasureUtil.dip2px(context, 10);
                        holder.recyclerView.setPadding(padding, MeasureUtil.dip2px(context, 8), padding, 0);
                    }
                }

                // Becomes true only when the adapter already on the list was built for this same
                // message id; only then is that adapter kept and updated rather than replaced.
                boolean reuseFalg = false;
                if (textImageBeans != null) { // 之前转化过
                    RecyclerView.Adapter<?> adapter = holder.recyclerView.getAdapter();
                    if (adapter instanceof ImageTextMessageAdapter) {
                        ImageTextMessageAdapter textMessageAdapter = (ImageTextMessageAdapter) adapter;
                        textMessageAdapter.setDataPosition(realPosition);
                        if (textMessageAdapter.data.getMsgId().equals(data.getMsgId())) {// 复用
                            reuseFalg = true;
                            if (Constant.showLogMore2)
                                Log.i("hand-ChatData-log(1)", "复用==>" + data.getMsgId() + ", updateType=" + data.updateType + (data.getCuiMessage() != null ? ", (3)催消息" : ""));
                            // Only update types 1 and 3 push the new data and list into the reused
                            // adapter, and only items of content type 2 are redrawn; other types
                            // leave the adapter's data as it was.
                            if (data.updateType == 1 || data.updateType == 3) {
                                textMessageAdapter.data = data;
                                textMessageAdapter.setListData(list);
                                int size = list.size();
                                for (int i = 0; i < size; i++) {
                                    if (list.get(i).getContentType() == 2)
                                        textMessageAdapter.notifyItemChanged(i);
                                }
                            }
                            // The listener is set again on every reuse because the lambda captures
                            // this bind's realPosition and data. The check-status event reports
                            // the opposite of the current checked state, e.g. checked true sends
                            // "false".
                            textMessageAdapter.setEvenCallBack((eventName, callbackBean) -> {
                                if (eventName.equals("eventCheckStatus")) {
                                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!data.isChecked())));
                                } else {
                                    callBack.even(eventName, callbackBean);
                                }
                            });
                        }
                    }
                }

                if (!reuseFalg) {
                    if (Constant.showLogMore2)
                        Log.i("hand-ChatData-log(1)", "(重新)创建==>" + data.getMsgId() + (data.getCuiMessage() == null ? "" : ", (3)催消息"));
                    // A new adapter is built when there was no cached list, when the view has no
                    // ImageTextMessageAdapter, or when its adapter holds a different message id.
                    ImageTextMessageAdapter textMessageAdapter = new ImageTextMessageAdapter(context, holder.linearMessage, data, memberMap, realPosition, data.getElem().getEmojiWidth(),
                            (eventName, callbackBean) -> {
                                if (eventName.equals("eventCheckStatus")) {
                                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!data.isChecked())));
                                } else {
                                    callBack.even(eventName, callbackBean);
                                }
                            });
                    textMessageAdapter.setListData(list);
                    holder.recyclerView.setAdapter(textMessageAdapter);
                }
                // Tap versus long press is judged by the time since the last ACTION_DOWN. A down
                // at 1000 ms and an up at 1400 ms give 400 > 300, so onLongClick is sent with a
                // popup point at the top and horizontal centre of linearMessage; left 100 and
                // width 300 give x 250. An up within 300 ms sends click with the message id.
                // Nothing is sent in multiple-select mode, and returning false leaves the event to
                // the list's own handling.
                holder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        if (view instanceof RecyclerView) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (!ChatViewModule.setMultipleMode) {
                                    if (System.currentTimeMillis() - lastTime > 300) {
                                        CallbackBean bean = new CallbackBean(realPosition, "");
                                        Rect outNormal = new Rect();
                                        holder.linearMessage.getGlobalVisibleRect(outNormal);
                                        int x = outNormal.left + outNormal.width() / 2;
                                        bean.setPopupLocation(new CallbackBean.PopupLocation(x, outNormal.top, outNormal.height()));
                                        callBack.even("onLongClick", bean);
                                    } else {
                                        callBack.even("click", data.getMsgId());
                                    }
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                lastTime = System.currentTimeMillis();
                            }
                        }
                        return false;
                    }
                });
            }
        }
        setPadding(context, holder, data, false, true);

        DataBean.UrlDataDTO urlDataDTO = data.getElem() == null ? null : data.getElem().getUrlData();
        RelativeLayout.LayoutParams lpn = (RelativeLayout.LayoutParams) holder.linearMessage.getLayoutParams();
        // A url preview or a non-null getCuiMessage() stretches linearMessage to the parent's
        // width; otherwise it wraps its content.
        if (urlDataDTO != null || data.getCuiMessage() != null) {
            lpn.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            lpn.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        holder.linearMessage.setLayoutParams(lpn);

        if (urlDataDTO != null) {
            // Margins come from 10dp, halved for the top. With no text only a 5dp top margin is
            // set; with text it is 10dp on the sides and bottom and 5dp on top.
            final int padding = MeasureUtil.dip2px(context, 10);
            ViewGroup.LayoutParams layoutParams = holder.urlMessage.getLayoutParams();
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) layoutParams;
            if (data.getElem() == null || TextUtils.isEmpty(data.getElem().getText())) {
                layoutParam.setMargins(0, padding / 2, 0, 0);
            } else {
                layoutParam.setMargins(padding, padding / 2, padding, padding);
            }

            holder.urlMessage.setLayoutParams(layoutParam);
            holder.urlMessage.setVisibility(View.VISIBLE);

            // 设置内容到视图
            holder.tvTitle.setText(urlDataDTO.getTitle());
            holder.tvSubtitle.setText(urlDataDTO.getContent());

            // Glide loads the preview image, caches the source data on disk, shows error_img if
            // loading fails and skips the fade animation.
            Glide.with(holder.ivUrl.getContext())
                    .load(urlDataDTO.getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).error(R.mipmap.error_img).dontAnimate())
                    .into(holder.ivUrl);

            // The copy row and its divider appear only when the preview has text. That text is
            // what the copy button puts on the clipboard, after it shows a centred toast.
            if (!TextUtils.isEmpty(urlDataDTO.getText())) {
                holder.urlInfo.setVisibility(View.VISIBLE);
                holder.viewLine.setVisibility(View.VISIBLE);
                holder.tvUrl.setText(urlDataDTO.getText());

                setOnclickListener(holder.ivCopy, holder.linearMessage, realPosition, data, callBack, v -> {
                    Toast toast = Toast.makeText(context, "已复制", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //复制
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(urlDataDTO.getText());
                });
            } else {
                holder.viewLine.setVisibility(View.GONE);
                holder.urlInfo.setVisibility(View.GONE);
            }

            // Clicking the card sends urlClick with the row position and the preview url.
            setOnclickListener(holder.urlMessage, holder.linearMessage, realPosition, data, callBack,
                    v -> callBack.even("urlClick", new CallbackBean(realPosition, urlDataDTO.getUrl())));
        } else {
            holder.urlMessage.setVisibility(View.GONE);
        }

        // Runs for every non-null holder, whether or not the message had an element.
        handlingGeneral(context, holder, data, realPosition, callBack);
    }

    /**
     * Time of the most recent ACTION_DOWN on any text row's list; because it is static, all rows
     * share it.
     */
    private static long lastTime;

    /**
     * Holds the nested list and link preview views, each looked up once from the row layout by id.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        RecyclerView recyclerView;
        RelativeLayout urlMessage;
        LinearLayout urlInfo;
        ImageView ivUrl;
        TextView tvTitle;
        TextView tvSubtitle;
        TextView tvUrl;
        ImageView ivCopy;
        View viewLine;

        public DataViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(com.zentania.chat.R.id.recycler_view_content);
            urlMessage = view.findViewById(com.zentania.chat.R.id.linear_url_message);
            urlInfo = view.findViewById(com.zentania.chat.R.id.linear_url_info);
            ivUrl = view.findViewById(com.zentania.chat.R.id.iv_url);
            tvTitle = view.findViewById(com.zentania.chat.R.id.tv_title);
            tvSubtitle = view.findViewById(com.zentania.chat.R.id.tv_subtitle);
            tvUrl = view.findViewById(com.zentania.chat.R.id.tv_url);
            ivCopy = view.findViewById(com.zentania.chat.R.id.iv_copy);
            viewLine = view.findViewById(com.zentania.chat.R.id.view_line);
        }
    }
}
