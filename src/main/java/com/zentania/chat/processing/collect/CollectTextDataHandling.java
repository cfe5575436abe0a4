/*
 * Binds one collected-message row in a chat list: message text with inline picture tags, an
 * optional link card, and a header block whose look depends on the message's extra data.
 * handling() fills a DataViewHolder in a fixed order: the bottom bar through the inherited
 * setCollectBottom, then the text list, then the link card, then the header block and its margins.
 * Each section sets its views both visible and gone, because a recycled holder keeps whatever the
 * previous bind left. Taps and long presses go back to the caller through the EvenCallBack as
 * named events.
 */
package com.zentania.chat.processing.collect;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.bean.TextImageBean;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.conversation.R;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;
import java.util.Map;

public class CollectTextDataHandling extends BaseHandling {

    /**
     * Start and end markers of an inline picture tag such as <PIC id="x"/>; the text is cut into
     * plain and picture segments at these markers.
     */
    private static final String startString = "<PIC id=\"";
    private static final String endString = "\"/>";
    /**
     * Time of the last ACTION_DOWN. It is static, so every row bound by this class shares it, and
     * it is read again at the matching ACTION_UP.
     */
    private static long lastTime;

    public static void handling(Context context, DataBean data, Map<String, String> avatarMap, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack) {
        // A null holder means nothing is bound, not even the bottom bar.
        if (holder == null) return;
        setCollectBottom(realPosition, holder, data, callBack);
        if (data.getElem() != null) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            String messageText = data.getElem().getText();
            if (TextUtils.isEmpty(messageText)) {
                holder.recyclerView.setVisibility(View.GONE);
            } else {
                // The inherited atIndex is set back to 0 right before every split of a message's
                // text.
                atIndex = 0;
                // A newline just before a picture tag is removed first, so "hi\n<PIC id="x"/>"
                // becomes "hi<PIC id="x"/>" and the picture does not follow an empty line.
                List<TextImageBean> listData = splitByDelimiter(messageText.replaceAll("\n" + startString, startString), startString, endString, data.getElem().getPreviewUrl(), data.isSelf());
                // Adapter events are forwarded with one change: "eventCheckStatus" is rewrapped
                // with this row's position and the negated checked state. For example, an
                // unchecked message sends "true". Any other event passes through unchanged.
                ImageTextMessageAdapter adapter = new ImageTextMessageAdapter(context, holder.linearMessage, data, avatarMap, realPosition, data.getElem().getEmojiWidth(), (position, bean) -> {
                    if (position.equals("eventCheckStatus")) {
                        callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!data.isChecked())));
                    } else {
                        callBack.even(position, bean);
                    }
                });
                adapter.setListData(listData);
                holder.recyclerView.setAdapter(adapter);
                // The listener always returns false, so the RecyclerView still handles every touch
                // itself. It only reports what kind of gesture ended.
                holder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v instanceof RecyclerView) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // In multiple-selection mode, lifting the finger fires neither the
                                // click nor the long-click callback.
                                if (ChatViewModule.setMultipleMode)
                                    return false;
                                // a press held longer than 300 ms counts as a long click
                                if (System.currentTimeMillis() - lastTime > 300) {
                                    CallbackBean bean1 = new CallbackBean(realPosition, "");
                                    Rect rect = new Rect();
                                    holder.linearMessage.getGlobalVisibleRect(rect);
                                    // The popup anchors at the horizontal centre of the message's
                                    // visible area on screen. For example, left 100 and width 400
                                    // give x 300, with the rect's top and height passed along as
                                    // well.
                                    int xStart = rect.left + rect.width() / 2;
                                    CallbackBean.PopupLocation popupLocation = new CallbackBean.PopupLocation(xStart, rect.top, rect.height());
                                    bean1.setPopupLocation(popupLocation);
                                    callBack.even("onLongClick", bean1);
                                } else {
                                    callBack.even("click", data.getMsgId());
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                lastTime = System.currentTimeMillis();
                            }
                        }
                        return false;
                    }
                });
            }
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }

        // The link card is decided on its own, so a message can show text, a card, both, or
        // neither.
        DataBean.UrlDataDTO urlData = data.getElem() != null ? data.getElem().getUrlData() : null;
        if (urlData != null) {
            // px2 is 10 dp converted to pixels, and half of it (5 dp) is the top margin in both
            // cases.
            int px2 = MeasureUtil.dip2px(context, 10);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.urlMessage.getLayoutParams();
            // With no text above it, the card gets only the 5 dp top margin. Below text, it gets
            // 10 dp on the sides and bottom so it sits inset from the text.
            if (data.getElem() == null || TextUtils.isEmpty(data.getElem().getText())) {
                linearParams.setMargins(0, px2 / 2, 0, 0);
            } else {
                linearParams.setMargins(px2, px2 / 2, px2, px2);
            }
            holder.urlMessage.setLayoutParams(linearParams);
            holder.urlMessage.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(urlData.getTitle());
            holder.tvSubtitle.setText(urlData.getContent());
            // Glide keeps the downloaded source data in its disk cache, shows the error image if
            // loading fails, and skips the fade-in so recycled rows do not flicker.
            Glide.with(holder.ivUrl.getContext())
                    .load(urlData.getImg())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(R.mipmap.error_img)
                            .dontAnimate())
                    .into(holder.ivUrl);
            // The copy row and its divider appear only when the card has copyable text. Otherwise
            // both are hidden, so an old bind's copy button cannot linger.
            if (!TextUtils.isEmpty(urlData.getText())) {
                holder.urlInfo.setVisibility(View.VISIBLE);
                holder.viewLine.setVisibility(View.VISIBLE);
                holder.tvUrl.setText(urlData.getText());
                // The copy button shows a short centred toast and puts the card's text on the
                // clipboard.
                setOnclickListener(holder.ivCopy, holder.linearMessage, realPosition, data, callBack, view -> {
                    Toast toast = Toast.makeText(context, "已复制", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(urlData.getText());
                });
            } else {
                holder.viewLine.setVisibility(View.GONE);
                holder.urlInfo.setVisibility(View.GONE);
            }
            // Tapping anywhere on the card sends "urlClick" with this row's position and the
            // card's url.
            setOnclickListener(holder.urlMessage, holder.linearMessage, realPosition, data, callBack, view ->
                    callBack.even("urlClick", new CallbackBean(realPosition, urlData.getUrl())));
        } else {
            holder.urlMessage.setVisibility(View.GONE);
        }
        // The header block has three layouts. With extra data and at-names: full header, divider
        // and text, and 12/12/12/6 dp margins. With extra data but no at-names: header icon only,
        // and 12/10/12/0 dp margins. Without extra data: no header and no background, and 6/8/6/4
        // dp margins.
        if (data.getCuiMessage() != null) {
            if (data.getAtNames() != null) {
                handlerCuiMessage(context, holder.linearMessage, holder.tvCui, data, realPosition, callBack);
                holder.viewCui.setVisibility(View.VISIBLE);
                holder.ivCuiRight.setVisibility(View.VISIBLE);
                holder.viewCuiLine.setVisibility(View.VISIBLE);
                holder.tvCui.setVisibility(View.VISIBLE);
                holder.llCollectGray.setBackgroundResource(com.zentania.chat.R.drawable.bg_collect_gray);
                // A new LayoutParams is built on every bind, so margins from a previous layout
                // never carry over. The cast is only an upcast to reach setMargins.
                FrameLayout.MarginLayoutParams mp = (FrameLayout.MarginLayoutParams) new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mp.setMargins(UZUtility.dipToPix(12), UZUtility.dipToPix(12), UZUtility.dipToPix(12), UZUtility.dipToPix(6));
                holder.llCollectGray.setLayoutParams(mp);
            } else {
                holder.viewCui.setVisibility(View.VISIBLE);
                holder.ivCuiRight.setVisibility(View.VISIBLE);
                holder.viewCuiLine.setVisibility(View.GONE);
                holder.tvCui.setVisibility(View.GONE);
                holder.llCollectGray.setBackgroundResource(com.zentania.chat.R.drawable.bg_collect_gray);
                FrameLayout.MarginLayoutParams mp = (FrameLayout.MarginLayoutParams) new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mp.setMargins(UZUtility.dipToPix(12), UZUtility.dipToPix(10), UZUtility.dipToPix(12), UZUtility.dipToPix(0));
                holder.llCollectGray.setLayoutParams(mp);
            }

        } else {
            holder.viewCui.setVisibility(View.GONE);
            holder.ivCuiRight.setVisibility(View.GONE);
            // A resource id of 0 clears the gray background set by the other two branches.
            holder.llCollectGray.setBackgroundResource(0);
            FrameLayout.MarginLayoutParams mp = (FrameLayout.MarginLayoutParams) new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mp.setMargins(UZUtility.dipToPix(6), UZUtility.dipToPix(8), UZUtility.dipToPix(6), UZUtility.dipToPix(4));
            holder.llCollectGray.setLayoutParams(mp);
        }
    }

    /**
     * Looks up this row's views once, when the holder is created, so each later bind only updates
     * them. The at-name text, header and message container views used above are not declared here.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        /**
         * Lists the text and picture segments through an ImageTextMessageAdapter; a new adapter is
         * attached on each bind.
         */
        RecyclerView recyclerView;
        LinearLayout urlInfo;
        /**
         * Container of the link card: image, title, subtitle and the optional copy row.
         */
        RelativeLayout urlMessage;
        ImageView ivCuiRight;
        LinearLayout llCollectGray;
        ImageView ivUrl;
        TextView tvTitle, tvSubtitle, tvUrl;
        ImageView ivCopy;
        View viewLine;


        public DataViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(com.zentania.chat.R.id.recycler_view_content);
            urlMessage = itemView.findViewById(com.zentania.chat.R.id.linear_url_message);
            urlInfo = itemView.findViewById(com.zentania.chat.R.id.linear_url_info);
            ivCuiRight = itemView.findViewById(com.zentania.chat.R.id.iv_cui_right);
            llCollectGray = itemView.findViewById(com.zentania.chat.R.id.ll_collect_gray);
            ivUrl = itemView.findViewById(com.zentania.chat.R.id.iv_url);
            tvTitle = itemView.findViewById(com.zentania.chat.R.id.tv_title);
            tvSubtitle = itemView.findViewById(com.zentania.chat.R.id.tv_subtitle);
            tvUrl = itemView.findViewById(com.zentania.chat.R.id.tv_url);
            ivCopy = itemView.findViewById(com.zentania.chat.R.id.iv_copy);
            viewLine = itemView.findViewById(com.zentania.chat.R.id.view_line);

        }
    }
}
