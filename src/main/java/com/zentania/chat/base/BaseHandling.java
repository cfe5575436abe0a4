/*
 * Binds one chat message (DataBean) onto a BaseRecyclerViewHolder. handlingGeneral is the main
 * path. It sets the time row, the avatars, which side the message sits on, the status text and the
 * bubble background. It then calls handlerCuiMessage for the viewCui block, handlerUserHead for
 * the selection radio and bubble margins, and handlerReply for reply emojis and action buttons. No
 * tap is handled here: each click or long click reports a named event through EvenCallBack, and
 * while ChatViewModule.setMultipleMode is on, most taps report "eventCheckStatus" with the toggled
 * checked state instead. The static params field is shared between calls, and handlingGeneral must
 * leave it pointing at the bubble's layout params before handlerUserHead edits and applies it.
 */
package com.zentania.chat.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.bean.TextImageBean;
import com.zentania.chat.utils.ImageUtil;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.chat.utils.SpannableStringUtil;
import com.zentania.chat.widget.CenterVerticalImageSpan;
import com.zentania.chat.widget.LinkMovementClickMethod;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so all holders share the emoji map, the cached button width and the
 * params scratch field.
 */
public class BaseHandling {
    public static int atIndex;
    /**
     * Emoji lookup map passed to the label and text helpers in handlerReply; it stays null until
     * setEmojiBeanList is called.
     */
    public static Map<String, String> mEmojiBeanList;
    /**
     * Cached pixel minimum width for the button row; 0 means not yet computed.
     */
    private static int mIncludeBtsMinWidth;
    /**
     * Scratch reference reused in turn for viewCui's, the bubble's and the left avatar's layout
     * params; handlerUserHead reads whatever it holds when called.
     */
    private static RelativeLayout.LayoutParams params;

    public static void setEmojiBeanList(Map<String, String> emojiBeanList) {
        mEmojiBeanList = emojiBeanList;
    }

    protected static void handlingGeneral(Context mContext, BaseRecyclerViewHolder holder, DataBean chatListBean, int position, ConversationMessageAdapter.EvenCallBack mEvenCallBack) {
        // A message with no elem collapses the whole row: the bubble, time and both avatars are
        // hidden and viewCui's height drops to 0.
        if (chatListBean.getElem() == null) {
            holder.linearMessage.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
            holder.headViewLeft.setVisibility(View.GONE);
            holder.headViewRight.setVisibility(View.GONE);
            params = (RelativeLayout.LayoutParams) holder.viewCui.getLayoutParams();
            params.height = 0;
            holder.viewCui.setLayoutParams(params);
        } else {
            holder.linearMessage.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
            // With time text that should be shown, the row is 30dp tall; otherwise it becomes a
            // blank 10dp spacer. The text is cleared so a reused view does not keep old text.
            if (!TextUtils.isEmpty(chatListBean.getTimeText()) && chatListBean.isShowTime()) {
                holder.tvTime.getLayoutParams().height = MeasureUtil.dip2px(mContext, 30);
                holder.tvTime.setText(chatListBean.getTimeText());
            } else {
                holder.tvTime.getLayoutParams().height = MeasureUtil.dip2px(mContext, 10);
                holder.tvTime.setText("");
            }
            holder.headViewLeft.setVisibility(View.VISIBLE);
            holder.headViewRight.setVisibility(View.VISIBLE);
            holder.headViewLeft.setOnClickListener(v -> {
                if (ChatViewModule.setMultipleMode) {
                    // Reports the negation of the current checked flag as a string, so an
                    // unchecked item sends "true".
                    mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                } else {
                    mEvenCallBack.even("headClick", chatListBean.toUserInfoString());
                }
            });
            holder.headViewLeft.setOnLongClickListener(v -> {
                if (!ChatViewModule.setMultipleMode) {
                    mEvenCallBack.even("headLongClick", chatListBean.toUserInfoString());
                }
                // Returns true in both modes, so a long press is consumed even in multiple mode,
                // where it sends nothing.
                return true;
            });
            holder.headViewRight.setOnClickListener(v -> {
                if (ChatViewModule.setMultipleMode) {
                    mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                } else {
                    mEvenCallBack.even("headClick", chatListBean.toUserInfoString());
                }
            });
            holder.headViewRight.setOnLongClickListener(v -> {
                if (!ChatViewModule.setMultipleMode) {
                    mEvenCallBack.even("headLongClick", chatListBean.toUserInfoString());
                }
                return true;
            });
            // The tag container is optional in the layout, so it is null-checked; an empty or null
            // tag list hides it.
            if (holder.llAiTagsContainer != null) {
                List<DataBean.Tag> aiTags = chatListBean.getAiTags();
                if (aiTags != null && aiTags.size() > 0) {
                    holder.llAiTagsContainer.setLabels(aiTags, false);
                    holder.llAiTagsContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.llAiTagsContainer.setVisibility(View.GONE);
                }
            }
            // Resets viewCui to zero height before the type checks below decide whether it should
            // wrap its content.
            params = (RelativeLayout.LayoutParams) holder.viewCui.getLayoutParams();
            params.height = 0;
            holder.viewCui.setLayoutParams(params);
            // An empty face URL falls back to the nickname, which setImageUrl then gets as its
            // image argument.
            String faceUrl = TextUtils.isEmpty(chatListBean.getFaceUrl()) ? chatListBean
                    .getNickName() : chatListBean.getFaceUrl();
            int msgType = chatListBean.getElemType();
            // From here until handlerUserHead runs, params must stay the bubble's layout params;
            // the viewCui code below uses its own local variable so it does not overwrite it.
            params = (RelativeLayout.LayoutParams) holder.linearMessage.getLayoutParams();
            if (chatListBean.getItemBgColor() != null && !TextUtils.isEmpty(chatListBean.getItemBgColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the item color must be a valid color string.
                holder.itemView.setBackgroundColor(Color.parseColor(chatListBean.getItemBgColor()));
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            if (chatListBean.isSelf()) {
                holder.headViewRight.setVisibility(View.VISIBLE);
                // The left avatar is INVISIBLE, not GONE, so it still takes up its space in the
                // layout.
                holder.headViewLeft.setVisibility(View.INVISIBLE);
                holder.headViewRight.setImageUrl(faceUrl, chatListBean.getNickName(), chatListBean.isShowUserName());
                holder.ivCuiLeft.setVisibility(View.VISIBLE);
                holder.ivCuiRight.setVisibility(View.GONE);
                // Both rules are set on every bind because the holder may have been laid out for
                // the other side before.
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                holder.tvUnread.setVisibility(View.VISIBLE);
                DataBean.StatusTextDTO statusTextDTO = chatListBean.getStatusText();
                if (statusTextDTO != null && !TextUtils.isEmpty(statusTextDTO.getText())) {
                    String unReadText = statusTextDTO.getText();
                    holder.tvUnread.setTextColor(Color.parseColor(statusTextDTO.getColor()));
                    // Only this exact status literal is drawn as the warning icon: an ImageSpan
                    // over the whole text replaces all its characters with one 16dp drawable.
                    if (unReadText.equals("[失败]")) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(unReadText);
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.img_warning);
                        int size = MeasureUtil.dip2px(mContext, 16);
                        drawable.setBounds(0, 0, size, size);
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                        builder.setSpan(imageSpan, 0, unReadText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvUnread.setText(builder);
                    } else {
                        holder.tvUnread.setText(unReadText);
                    }
                    // The listener is cleared when there is no click action, so a reused view does
                    // not keep the previous message's handler.
                    if (chatListBean.getStatusText().getClick() != null) {
                        holder.tvUnread.setOnClickListener(v -> mEvenCallBack.even("onClick", new CallbackBean(position, chatListBean.getStatusText().getClick())));
                    } else {
                        holder.tvUnread.setOnClickListener(null);
                    }
                } else {
                    holder.tvUnread.setVisibility(View.GONE);
                }
            } else {
                holder.headViewRight.setVisibility(View.INVISIBLE);
                holder.headViewLeft.setVisibility(View.VISIBLE);
                holder.headViewLeft.setImageUrl(faceUrl, chatListBean.getNickName(), chatListBean.isShowUserName());
                holder.ivCuiLeft.setVisibility(View.GONE);
                holder.ivCuiRight.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                holder.tvUnread.setVisibility(View.GONE);
            }
            // Type 116 hides the status text even for messages of your own, overriding the
            // visibility set above.
            if (msgType == 116) {
                holder.tvUnread.setVisibility(View.GONE);
            }
            // Types 9 and 100 and messages where isChehuiMessage is true get a transparent bubble
            // and no viewCui block.
            if (msgType != 9 && msgType != 100 &&
                    !chatListBean.isChehuiMessage()) {
                if (!TextUtils.isEmpty(chatListBean.getElem().getBgColor())) {
                    // When a Cui message is present, the bubble gets a shape rounded only at the
                    // bottom. This pairs with the top-rounded shape given to tvCui below, and both
                    // use the same 5dp radius and color.
                    if (chatListBean.getCuiMessage() != null) {
                        holder.linearMessage.setBackground(MeasureUtil.createShapeBottomRadiusDrawable(chatListBean.getElem().getBgColor(), chatListBean.getElem().getBgColor(), MeasureUtil.dip2px(mContext, 5)));
                    } else {
                        holder.linearMessage.setBackground(MeasureUtil.createShapeDrawable(chatListBean.getElem().getBgColor(), chatListBean.getElem().getBgColor(), MeasureUtil.dip2px(mContext, 5)));
                    }
                } else {
                    holder.linearMessage.setBackgroundColor(Color.parseColor("#00000000"));
                }
                if (holder.viewCui != null) {
                    holder.viewCui.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams cuiLayoutParams = (RelativeLayout.LayoutParams) holder.viewCui.getLayoutParams();
                    if (chatListBean.getCuiMessage() != null) {
                        cuiLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        holder.viewCuiLine.setBackgroundColor(Color.parseColor(chatListBean.getCuiMessage().getLineBgColor()));
                        // With both content and status empty, tvCui shrinks to a 10dp strip, the
                        // divider line is hidden and no text is built.
                        if (TextUtils.isEmpty(chatListBean.getCuiMessage().getContent()) && TextUtils.isEmpty(chatListBean.getCuiMessage().getStatusText())) {
                            holder.tvCui.getLayoutParams().height = MeasureUtil.dip2px(mContext, 10);
                            holder.viewCuiLine.setVisibility(View.GONE);
                        } else {
                            holder.tvCui.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            holder.viewCuiLine.setVisibility(View.VISIBLE);
                            handlerCuiMessage(mContext, holder.linearMessage, holder.tvCui, chatListBean, position, mEvenCallBack);
                        }
                        if (!TextUtils.isEmpty(chatListBean.getElem().getBgColor())) {
                            holder.tvCui.setBackground(MeasureUtil.createShapeTopRadiusDrawable(chatListBean.getElem().getBgColor(), chatListBean.getElem().getBgColor(), MeasureUtil.dip2px(mContext, 5)));
                        } else {
                            holder.tvCui.setBackgroundColor(Color.parseColor("#00000000"));
                        }
                    } else {
                        ((RelativeLayout.LayoutParams) holder.viewCui.getLayoutParams()).height = 0;
                    }
                }
            } else {
                holder.linearMessage.setBackgroundColor(Color.parseColor("#00000000"));
                if (holder.viewCui != null) {
                    holder.viewCui.setVisibility(View.GONE);
                }
            }

            // A missing status is treated as "hide"; handlerUserHead also compares against "show"
            // and "cannot".
            String checkButtonStatus = chatListBean.getCheckButtonStatus();
            if (TextUtils.isEmpty(checkButtonStatus)) {
                checkButtonStatus = "hide";
            }
            // Must run while params still holds the bubble's layout params. Moving the
            // reassignment near the avatar code above this call would apply these margins to the
            // wrong view.
            handlerUserHead(mContext, msgType, checkButtonStatus, chatListBean, holder, position, mEvenCallBack);
            holder.linearMessage.setOnLongClickListener(v -> {
                CallbackBean callbackBean = new CallbackBean(position, "");
                Rect rect = new Rect();
                holder.linearMessage.getGlobalVisibleRect(rect);
                // The popup is anchored at the bubble's top-center in screen coordinates. For
                // example, a rect from 100 to 500 across and 300 to 420 down gives x = 300, top =
                // 300 and height = 120.
                int x = rect.left + rect.width() / 2;
                callbackBean.setPopupLocation(new CallbackBean.PopupLocation(x, rect.top, rect.height()));
                mEvenCallBack.even("onLongClick", callbackBean);
                return true;
            });
            holder.linearMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChatViewModule.setMultipleMode) {
                        mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                    } else {
                        mEvenCallBack.even("click", "");
                    }
                }
            });
            // Type 100 shows only the sender's avatar, and only when it has tip text; that avatar
            // and the other one are pushed 80dp down. These margins are set only in this branch.
            if (msgType == 100) {
                if (TextUtils.isEmpty(chatListBean.getElem().getTipMsg())) {
                    holder.headViewRight.setVisibility(View.GONE);
                    holder.headViewLeft.setVisibility(View.GONE);
                } else {
                    if (chatListBean.isSelf()) {
                        holder.headViewRight.setVisibility(View.VISIBLE);
                        holder.headViewLeft.setVisibility(View.GONE);
                    } else {
                        holder.headViewRight.setVisibility(View.GONE);
                        holder.headViewLeft.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.headViewLeft.getLayoutParams();
                    layoutParams.setMargins(UZUtility.dipToPix(10), UZUtility.dipToPix(80), UZUtility.dipToPix(10), 0);
                    holder.headViewLeft.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.headViewRight.getLayoutParams();
                    layoutParams2.setMargins(UZUtility.dipToPix(10), UZUtility.dipToPix(80), UZUtility.dipToPix(10), 0);
                    holder.headViewRight.setLayoutParams(layoutParams2);
                }
            } else if (msgType == 9 || msgType == 116 ||
                    chatListBean.isChehuiMessage() || msgType == 333) {
                holder.headViewRight.setVisibility(View.GONE);
                holder.headViewLeft.setVisibility(View.GONE);
            }
            params = (RelativeLayout.LayoutParams) holder.headViewLeft.getLayoutParams();
            // For another user's message with a visible check button, the left avatar is placed
            // after the radio button. The rule is removed otherwise, so reused views do not keep
            // it.
            if (!chatListBean.isSelf() && !checkButtonStatus.equals("hide")) {
                params.addRule(RelativeLayout.END_OF, R.id.iv_radio_button);
            } else {
                params.removeRule(RelativeLayout.END_OF);
            }
            holder.headViewLeft.setLayoutParams(params);
            // Runs after the margins are applied, so reply buttons and emoji lists are sized
            // inside the final bubble layout.
            handlerReply(mContext, chatListBean, position, holder, mEvenCallBack);

            if (holder.tvUserName != null) {
                holder.tvUserName.setText(chatListBean.nickName);
                if (holder.linearMessage != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.linearMessage.getLayoutParams();
                    // Changes the bubble's layout params object directly, after handlerUserHead
                    // has already applied it, to leave 25dp above the bubble for the user name.
                    layoutParams.topMargin = MeasureUtil.dip2px(mContext, 25);
                }
            }
        }
    }


    public static void handlerReply(Context mContext, DataBean chatListBean, int position, BaseRecyclerViewHolder holder, ConversationMessageAdapter.EvenCallBack mEvenCallBack) {
        // A reply with emojis shows the label list, and that list only gets its own click listener
        // when the check button is shown. Without reply content, the list, the button row and the
        // separator are all hidden.
        if (chatListBean.getReplyContent() != null) {
            if (chatListBean.getReplyContent().getEmojis() != null && chatListBean.getReplyContent().getEmojis().size() > 0) {
                setViewVisibility(holder.listChat, View.VISIBLE);
                if (holder.listChat != null) {
                    holder.listChat.setLabels(chatListBean, holder.linearMessage, mEmojiBeanList, position, false, mEvenCallBack);
                    if (chatListBean.isShowCheckButton()) {
                        setOnlyOnclickListener(holder.listChat, position, chatListBean, mEvenCallBack);
                    }
                }
            } else {
                setViewVisibility(holder.listChat, View.GONE);
            }


        } else {
            setViewVisibility(holder.listChat, View.GONE);
            setViewVisibility(holder.llBt, View.GONE);
            setViewVisibility(holder.replyMul, View.GONE);
            setMinimumWidth(holder.llIncludeBts, 0);
        }

        // This block runs whether or not there is reply content, so buttons can turn back on the
        // views the no-reply branch just hid. It must stay after that branch.
        if (chatListBean.getBtns() != null && chatListBean.getBtns().size() > 0) {
            setViewVisibility(holder.replyMul, View.VISIBLE);
            setViewVisibility(holder.llBt, View.VISIBLE);
            // With buttons present, the row is given a minimum width of 500dp, computed once and
            // cached by getIncludeBtsMinWidth.
            setMinimumWidth(holder.llIncludeBts, getIncludeBtsMinWidth(mContext, 500));
            if (holder.replyOk != null) {
                SpannableStringUtil.setTexts(mContext, chatListBean.getBtns().get(0).getText(), mEmojiBeanList, holder.replyOk, false);
                holder.replyOk.setTextColor(Color.parseColor(chatListBean.getBtns().get(0).getColor()));
                setOnclickListener(holder.replyOk, holder.linearMessage, position, chatListBean, mEvenCallBack, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event name comes from the button data itself, and its clickData is
                        // carried in the CallbackBean.
                        mEvenCallBack.even(chatListBean.getBtns().get(0).getClick(), new CallbackBean(position, "", chatListBean.getBtns().get(0).getClickData()));
                    }
                });
            }
            // With one button, the second slot and its divider are hidden and its text cleared.
            // With two or more, only the first two are shown and any further buttons are ignored.
            if (chatListBean.getBtns().size() == 1) {
                setViewVisibility(holder.replyView, View.GONE);
                setViewVisibility(holder.replyTo, View.GONE);
                setViewVisibility(holder.replyOk, View.VISIBLE);
                if (holder.replyTo != null) {
                    holder.replyTo.setText("");
                }
            } else {
                setViewVisibility(holder.replyView, View.VISIBLE);
                setViewVisibility(holder.replyTo, View.VISIBLE);
                setViewVisibility(holder.replyOk, View.VISIBLE);
                if (holder.replyTo != null) {
                    holder.replyTo.setText(chatListBean.getBtns().get(1).getText());
                    SpannableStringUtil.setTexts(mContext, chatListBean.getBtns().get(1).getText(), mEmojiBeanList, holder.replyTo, false);
                    holder.replyTo.setTextColor(Color.parseColor(chatListBean.getBtns().get(1).getColor()));
                    setOnclickListener(holder.replyTo, holder.linearMessage, position, chatListBean, mEvenCallBack, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEvenCallBack.even(chatListBean.getBtns().get(1).getClick(), new CallbackBean(position, "", chatListBean.getBtns().get(1).getClickData()));
                        }
                    });
                }
            }
        } else {
            setViewVisibility(holder.llBt, View.GONE);
            setViewVisibility(holder.replyMul, View.GONE);
            setViewVisibility(holder.replyTo, View.GONE);
            setViewVisibility(holder.replyOk, View.GONE);
            setMinimumWidth(holder.llIncludeBts, 0);
        }
    }

    private static void setMinimumWidth(View view, int width) {
        if (view != null) {
            view.setMinimumWidth(width);
        }
    }

    private static int getIncludeBtsMinWidth(Context context, float baseWidth) {
        // Only the first call computes the value; later calls return the cached number and ignore
        // their arguments. For example, at density 2.0 the value is 500 * 2 + 0.5 = 1000.5, which
        // truncates to 1000.
        if (mIncludeBtsMinWidth == 0) {
            mIncludeBtsMinWidth = dip2px(context, baseWidth);
        }
        return mIncludeBtsMinWidth;
    }

    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 15dp at density 1.5 is 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    private static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    public static void handlerCuiMessage(Context mContext, View view, TextView tvCui, DataBean chatListBean, int position, ConversationMessageAdapter.EvenCallBack mEvenCallBack) {
        // Requires getCuiMessage() to be non-null; the only caller in this class checks it first.
        // A null status text becomes empty so append and the length arithmetic below work.
        String statusText = chatListBean.getCuiMessage().getStatusText();
        if (statusText == null) {
            statusText = "";
        }
        String[] atName = chatListBean.getAtNames();
        String[] atUserList = chatListBean.getGroupAtUserList();
        boolean[] atStatus = chatListBean.getAtStatus();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        if (atName != null) {
            // The prefix literal is added only when there are at-names, and each name is followed
            // by one space.
            spannableStringBuilder.append("催了 ");
            for (int index = 0; index < atName.length; index++) {
                // A name equal to this literal is only colored with the theme color. It gets no
                // status icon and no click, even when atStatus and atUserList have entries for it.
                if (atName[index].equals("所有人")) {
                    spannableStringBuilder.append(atName[index]).append(" ");
                    // The span starts at length - name length - 1, covering the name plus its
                    // trailing space. For example, after a 3-character prefix, appending a
                    // 3-character name and a space gives length 7, so the span runs from 3 to 7.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)),
                            spannableStringBuilder.length() - atName[index].length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.append(atName[index]).append(" ");

                    // Names beyond the end of atStatus get neither an icon nor a click span,
                    // because the click span below is nested inside this check.
                    if (atStatus != null && atStatus.length > index) {
                        if (atStatus[index]) {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.gou);
                            // Bounds are in raw pixels (30x30), not dp, so the icon's size on
                            // screen varies with screen density.
                            drawable.setBounds(0, 0, 30, 30);
                            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(drawable);
                            // The icon span covers only the last character, the space after the
                            // name, so the drawable takes the place of that space.
                            spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // An unchecked entry still puts a 30x30 drawable over the space, so
                            // names take the same width whether checked or not.
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.null_drawable);
                            drawable.setBounds(0, 0, 30, 30);
                            CenterVerticalImageSpan imageSpan = new CenterVerticalImageSpan(drawable);
                            spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // atUserList is read by the same index as atName, so the two arrays must
                        // line up entry for entry.
                        if (atUserList != null && atUserList.length > index) {
                            String atID = atUserList[index];
                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    if (ChatViewModule.setMultipleMode) {
                                        mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                                    } else {
                                        mEvenCallBack.even("atClick", new CallbackBean(position, atID));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(mContext.getResources().getColor(R.color.theme_color));
                                    ds.setUnderlineText(false);
                                }
                            }, spannableStringBuilder.length() - atName[index].length() - 1, spannableStringBuilder.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        // Status text always goes at the end, and its clickable span covers exactly the appended
        // characters.
        spannableStringBuilder.append(statusText);
        if (!TextUtils.isEmpty(statusText) && !TextUtils.isEmpty(chatListBean.getCuiMessage().getStatusClick())) {
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (ChatViewModule.setMultipleMode) {
                        mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                    } else {
                        mEvenCallBack.even("onClick", new CallbackBean(position, chatListBean.getCuiMessage().getStatusClick()));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The color is parsed on each redraw of the span, so an invalid
                    // statusTextColor makes Color.parseColor throw while drawing.
                    ds.setColor(Color.parseColor(chatListBean.getCuiMessage().getStatusTextColor()));
                    ds.setUnderlineText(false);
                }
            }, spannableStringBuilder.length() - statusText.length(), spannableStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvCui.setText(spannableStringBuilder);
        // ClickableSpans in a TextView only react to taps through a movement method, which is set
        // here.
        tvCui.setMovementMethod(LinkMovementClickMethod.getInstance());
        tvCui.setOnLongClickListener(v -> {
            CallbackBean callbackBean = new CallbackBean(position, "");
            Rect rect = new Rect();
            // The popup is anchored on the passed view (the bubble from handlingGeneral), not on
            // tvCui, so a long press on this text opens the same popup as one on the bubble.
            view.getGlobalVisibleRect(rect);
            int x = rect.left + rect.width() / 2;
            callbackBean.setPopupLocation(new CallbackBean.PopupLocation(x, rect.top, rect.height()));
            mEvenCallBack.even("onLongClick", callbackBean);
            return true;
        });
        tvCui.setOnClickListener(v -> {
            // Outside multiple mode a plain tap does nothing here; taps on the spans are handled
            // by the spans.
            if (ChatViewModule.setMultipleMode) {
                mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
            }
        });
        tvCui.setText(spannableStringBuilder);
    }


    /**
     * Edits the static params, which must already hold linearMessage's layout params, and applies
     * it at the end. With no radio button in the layout, the margins stay unchanged but are still
     * applied.
     */
    private static void handlerUserHead(Context mContext, int msgType, String checkButtonStatus, DataBean chatListBean, BaseRecyclerViewHolder holder, final int position, ConversationMessageAdapter.EvenCallBack mEvenCallBack) {
        if (holder.radioButton != null) {
            // Recorder items get fixed margins, including a 15dp bottom margin, and the radio
            // button's visibility is left as it was.
            if (chatListBean.isRecorder) {
                params.leftMargin = MeasureUtil.dip2px(mContext, 64);
                params.rightMargin = MeasureUtil.dip2px(mContext, 17);
                params.bottomMargin = MeasureUtil.dip2px(mContext, 15);
            } else {
                if (chatListBean.isShowCheckButton() && !checkButtonStatus.equals("hide")) {
                    holder.radioButton.setVisibility(View.VISIBLE);
                    // A checked item shows the checked icon only in "show" state; "cannot" always
                    // shows the other icon, whatever the checked flag.
                    if (chatListBean.isChecked() && checkButtonStatus.equals("show")) {
                        holder.radioButton.setImageResource(R.drawable.round_check);
                    } else if (checkButtonStatus.equals("cannot")) {
                        holder.radioButton.setImageResource(R.drawable.round_uncheck);
                    } else {
                        holder.radioButton.setImageResource(R.drawable.round_shape);
                    }
                    if (chatListBean.isSelf()) {
                        // For your own messages, types 9 and 116 and isChehuiMessage items get a
                        // symmetric 20dp inset; other types get 44dp on the left and 64dp on the
                        // right. For example, at density 2 that is 88px and 128px.
                        if (msgType == 9 || msgType == 116 || chatListBean.isChehuiMessage()) {
                            params.leftMargin = MeasureUtil.dip2px(mContext, 20);
                            params.rightMargin = MeasureUtil.dip2px(mContext, 20);
                        } else {
                            params.leftMargin = MeasureUtil.dip2px(mContext, 44);
                            params.rightMargin = MeasureUtil.dip2px(mContext, 64);
                        }
                    } else {
                        params.leftMargin = MeasureUtil.dip2px(mContext, 86);
                        params.rightMargin = MeasureUtil.dip2px(mContext, 42);
                    }
                } else {
                    holder.radioButton.setVisibility(View.GONE);
                    // With the radio hidden, the same types get 20dp on both sides, and others
                    // mirror 44/64 depending on the side.
                    if (msgType == 9 || msgType == 116 || chatListBean.isChehuiMessage()) {
                        params.leftMargin = MeasureUtil.dip2px(mContext, 20);
                        params.rightMargin = MeasureUtil.dip2px(mContext, 20);
                    } else {
                        if (chatListBean.isSelf) {
                            params.leftMargin = MeasureUtil.dip2px(mContext, 44);
                            params.rightMargin = MeasureUtil.dip2px(mContext, 64);
                        } else {
                            params.leftMargin = MeasureUtil.dip2px(mContext, 64);
                            params.rightMargin = MeasureUtil.dip2px(mContext, 44);
                        }
                    }
                }
            }
        }
        // Taps on empty parts of the row behave like taps on the bubble.
        holder.itemView.setOnClickListener(v -> {
            if (ChatViewModule.setMultipleMode) {
                mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
            } else {
                mEvenCallBack.even("click", "");
            }
        });
        holder.linearMessage.setLayoutParams(params);
    }

    // Splits text into plain-text (type 2) and image (type 1) segments marked by the start/end delimiters
    protected static List<TextImageBean> splitByDelimiter(String text, String start, String end, String url, boolean addNewLine) {
        // Walks the text one character at a time. Text before a start marker is saved as type 2,
        // and the text between start and end becomes a type 1 entry with url as a prefix. For
        // example, "ab[x]c" with "[" and "]" and url "u/" gives "ab", "u/x" with imgIndex 1, and
        // "c".
        List<TextImageBean> resultList = new ArrayList<>();
        int startId = 0;
        boolean inTemplate = false;
        int currentImgIndex = 0;
        boolean isFirst = false;
        int i;
        for (i = 0; i < text.length(); i++) {
            if (text.startsWith(start, i)) {
                if (startId != i) {
                    resultList.add(new TextImageBean(2,
                            text.substring(startId, i), addNewLine));
                }
                // startId now points past the marker, so the marker itself is never copied into
                // any segment.
                startId = i + start.length();
                inTemplate = true;
            } else if (text.startsWith(end, i)) {
                if (inTemplate) {
                    TextImageBean textImageBean = new TextImageBean(1,
                            url + text.substring(startId, i), addNewLine);
                    // Images are numbered from 1 in the order they appear.
                    currentImgIndex++;
                    textImageBean.imgIndex = currentImgIndex;
                    resultList.add(textImageBean);
                    if (!isFirst) {
                        // The flag goes on the first entry in the list, which is the image itself
                        // when the text starts with a marker.
                        resultList.get(0).containImage = true;
                        isFirst = true;
                    }
                    startId = i + end.length();
                    // A single newline right after an end marker is dropped, so the next text
                    // segment does not start with a blank line.
                    if (startId <= text.length() - 1) {
                        if (text.substring(startId, startId + 1).equals("\n")) startId += 1;
                    }
                }
                inTemplate = false;
            }
        }
        // Trailing text is saved here. Empty text gives an empty list, and with no closing marker
        // the text after the last start marker is kept as type 2, without the marker.
        if (startId != i) {
            resultList.add(new TextImageBean(2,
                    text.substring(startId, i), addNewLine));
        }
        return resultList;
    }

    /**
     * Multiple mode takes over taps, and the given listener only runs outside it and only if it is
     * non-null. A long press opens the popup anchored on anchorView rather than on the tapped
     * view.
     */
    public static void setOnclickListener(View view, View anchorView, final int position, DataBean chatListBean, ConversationMessageAdapter.EvenCallBack mEvenCallBack, View.OnClickListener onClickListener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatViewModule.setMultipleMode) {
                    mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                } else {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            }
        });
        view.setOnLongClickListener(v -> {
            CallbackBean callbackBean = new CallbackBean(position, "");
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            int x = rect.left + rect.width() / 2;
            callbackBean.setPopupLocation(new CallbackBean.PopupLocation(x, rect.top, rect.height()));
            mEvenCallBack.even("onLongClick", callbackBean);
            return true;
        });

    }

    /**
     * Sets only a click listener. Outside multiple mode it sends "click" with a CallbackBean
     * instead of the empty string sent by the bubble handlers.
     */
    public static void setOnlyOnclickListener(View view, final int position, DataBean chatListBean, ConversationMessageAdapter.EvenCallBack mEvenCallBack) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatViewModule.setMultipleMode) {
                    mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                } else {
                    mEvenCallBack.even("click", new CallbackBean(position, ""));
                }
            }
        });
    }


    public static void setPadding(Context mContext, BaseRecyclerViewHolder holder, DataBean chatListBean, boolean updateWidth, boolean updateHeight) {
        // Leaves isChehuiMessage items untouched. updateHeight switches the layout size and
        // updateWidth switches the padding, and each applies independently.
        if (!chatListBean.isChehuiMessage()) {
            // Replies and messages with buttons fill the row width with 8dp padding all round;
            // other messages wrap their content with no padding.
            if (chatListBean.getReplyContent() != null || (chatListBean.getBtns() != null && chatListBean.getBtns().size() > 0)) {
                if (updateHeight) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.linearMessage.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    holder.linearMessage.setLayoutParams(layoutParams);
                }
                if (updateWidth) {
                    int padding = ImageUtil.dip2px(mContext, 8);
                    holder.linearMessage.setPadding(padding, padding, padding, padding);
                }

            } else {
                if (updateHeight) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.linearMessage.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    holder.linearMessage.setLayoutParams(layoutParams);
                }
                if (updateWidth) {
                    int padding = ImageUtil.dip2px(mContext, 0);
                    holder.linearMessage.setPadding(padding, padding, padding, padding);
                }

            }
        }
    }


    public static void setCollectBottom(int position, BaseRecyclerViewHolder holder, DataBean chatListBean, ConversationMessageAdapter.EvenCallBack mEvenCallBack) {
        if (holder.tvCollectTime != null) {
            holder.tvCollectTime.setText(chatListBean.getCollectTime());
        }
        if (holder.tvCollectFrom != null) {
            holder.tvCollectFrom.setText(chatListBean.getCollectFrom());
            if (!TextUtils.isEmpty(chatListBean.getCollectColor())) {
                holder.tvCollectFrom.setTextColor(Color.parseColor(chatListBean.getCollectColor()));
            } else {
                // With no collect color given, the source text falls back to a fixed blue.
                holder.tvCollectFrom.setTextColor(Color.parseColor("#1989fa"));
            }
            holder.tvCollectFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEvenCallBack.even("collectClick", new CallbackBean(position, chatListBean.getCollectClickData()));
                }
            });
            holder.tvCollectFrom.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CallbackBean callbackBean = new CallbackBean(position, "");
                    Rect rect = new Rect();
                    holder.linearMessage.getGlobalVisibleRect(rect);
                    int x = rect.left + rect.width() / 2;
                    callbackBean.setPopupLocation(new CallbackBean.PopupLocation(x, rect.top, rect.height()));
                    mEvenCallBack.even("onLongClick", callbackBean);
                    return true;
                }
            });
        }
        // A View holds one click and one long-click listener, so setting these again replaces the
        // ones handlingGeneral put on the bubble when this runs after it.
        holder.linearMessage.setOnLongClickListener(v -> {
            CallbackBean callbackBean = new CallbackBean(position, "");
            Rect rect = new Rect();
            holder.linearMessage.getGlobalVisibleRect(rect);
            int x = rect.left + rect.width() / 2;
            callbackBean.setPopupLocation(new CallbackBean.PopupLocation(x, rect.top, rect.height()));
            mEvenCallBack.even("onLongClick", callbackBean);
            return true;
        });
        holder.linearMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatViewModule.setMultipleMode) {
                    mEvenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!chatListBean.isChecked())));
                } else {
                    mEvenCallBack.even("click", "");
                }
            }
        });
    }


}
