/*
 * Binds a tip row: the tip text, an optional tip message bubble with the sender's avatar on the
 * left or right, a time label and a selection marker. Whether a tip message is present picks
 * between two layouts. One has no avatars and 8dp margins. The other shows an avatar, with margins
 * set in code depending on whether a time label and a check button are shown. Taps, long presses
 * and head clicks all go to callBack, and ChatViewModule.setMultipleMode decides whether a head
 * click selects the row or reports the user.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.widget.CustomOutsideView;
import com.uzmap.pkg.uzkit.UZUtility;

public class TipsDataHandling extends BaseHandling {

    /**
     * Returns at once for a null holder. With a null element it only logs and leaves every view as
     * it was.
     */
    public static void handling(Context context, DataBean bean, NormalDataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack) {
        if (holder == null) {
            return;
        }

        if (bean.getElem() == null) {
            Log.i("TipsData", "TipsData");
        } else {

            // The time label is filled even when hidden; its visibility follows isShowTime alone,
            // not whether the text is empty.
            holder.tvTime.setText(TextUtils.isEmpty(bean.getTimeText()) ? "" : bean.getTimeText());
            holder.tvTime.setVisibility(bean.isShowTime() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(bean.getElem().getTipMsg())) {
                holder.tipsName.setText(bean.getElem().getTipText());
                holder.tipsMsg.setVisibility(View.VISIBLE);
                holder.tipsMsg.setText(bean.getElem().getTipMsg());
                // getBgColor must hold a color that Color.parseColor accepts, such as "#RRGGBB" or
                // "#AARRGGBB", or this line throws.
                holder.tipsMsg.setBackgroundColor(Color.parseColor(bean.getElem().getBgColor()));
                holder.tipsMsgCardView.setVisibility(View.VISIBLE);
                // The bubble's card sits 17dp below the tip text, against the right edge for the
                // user's own tips and the left edge for others.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, UZUtility.dipToPix(17), 0, 0);
                if (bean.isSelf()) {
                    layoutParams.gravity = Gravity.RIGHT;
                } else {
                    layoutParams.gravity = Gravity.LEFT;
                }
                holder.tipsMsgCardView.setLayoutParams(layoutParams);
            } else {
                holder.tipsName.setText(bean.getElem().getTipText());
                holder.tipsMsgCardView.setVisibility(View.GONE);
                holder.tipsMsg.setVisibility(View.GONE);
            }
            setOnlyOnclickListener(holder.tipsName, realPosition, bean, callBack);

            // Same test as above. With no tip message there is no bubble, so both avatars are
            // hidden and the message block takes 8dp margins on every side.
            if (TextUtils.isEmpty(bean.getElem().getTipMsg())) {
                holder.custom_head_right.setVisibility(View.GONE);
                holder.custom_head_left.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lpn = (RelativeLayout.LayoutParams) holder.linearMessage.getLayoutParams();
                lpn.setMargins(UZUtility.dipToPix(8), UZUtility.dipToPix(8), UZUtility.dipToPix(8), UZUtility.dipToPix(8));
                holder.linearMessage.setLayoutParams(lpn);
            } else {
                String faceUrl;
                // An empty face url is replaced by the nickname, and both are handed to the avatar
                // view together with the show-name flag.
                if (TextUtils.isEmpty(bean.getFaceUrl())) {
                    faceUrl = bean.getNickName();
                } else {
                    faceUrl = bean.getFaceUrl();
                }

                // The unused side is made INVISIBLE rather than GONE, so it still keeps its space
                // in the layout.
                if (bean.isSelf()) {
                    holder.custom_head_right.setVisibility(View.VISIBLE);
                    holder.custom_head_left.setVisibility(View.INVISIBLE);
                    holder.custom_head_right.setImageUrl(faceUrl, bean.getNickName(), bean.isShowUserName());
                } else {
                    holder.custom_head_right.setVisibility(View.INVISIBLE);
                    holder.custom_head_left.setVisibility(View.VISIBLE);
                    holder.custom_head_left.setImageUrl(faceUrl, bean.getNickName(), bean.isShowUserName());
                }

                RelativeLayout.LayoutParams lpn;
                FrameLayout.LayoutParams lpn2;
                // Avatar tops sit 52dp down without a time text and 75dp down with one, 23dp
                // lower. When the check button shows, the left avatar moves from 10dp to 40dp from
                // the edge and the bubble gains a 25dp left margin. The right avatar always keeps
                // 10dp side margins.
                if (TextUtils.isEmpty(bean.getTimeText())) {
                    if (bean.isShowCheckButton) {
                        lpn = (RelativeLayout.LayoutParams) holder.custom_head_left.getLayoutParams();
                        lpn.setMargins(UZUtility.dipToPix(40), UZUtility.dipToPix(52), UZUtility.dipToPix(10), 0);
                        holder.custom_head_left.setLayoutParams(lpn);
                        lpn2 = (FrameLayout.LayoutParams) holder.tipsMsg.getLayoutParams();
                        lpn2.setMargins(UZUtility.dipToPix(25), 0, 0, 0);
                        holder.tipsMsg.setLayoutParams(lpn2);
                    } else {
                        lpn = (RelativeLayout.LayoutParams) holder.custom_head_left.getLayoutParams();
                        lpn.setMargins(UZUtility.dipToPix(10), UZUtility.dipToPix(52), UZUtility.dipToPix(10), 0);
                        holder.custom_head_left.setLayoutParams(lpn);
                        lpn2 = (FrameLayout.LayoutParams) holder.tipsMsg.getLayoutParams();
                        lpn2.setMargins(0, 0, 0, 0);
                        holder.tipsMsg.setLayoutParams(lpn2);
                    }
                    lpn = (RelativeLayout.LayoutParams) holder.custom_head_right.getLayoutParams();
                    lpn.setMargins(UZUtility.dipToPix(10), UZUtility.dipToPix(52), UZUtility.dipToPix(10), 0);
                    holder.custom_head_right.setLayoutParams(lpn);
                } else {
                    if (bean.isShowCheckButton) {
                        lpn = (RelativeLayout.LayoutParams) holder.custom_head_left.getLayoutParams();
                        lpn.setMargins(UZUtility.dipToPix(40), UZUtility.dipToPix(75), UZUtility.dipToPix(10), 0);
                        holder.custom_head_left.setLayoutParams(lpn);
                        lpn2 = (FrameLayout.LayoutParams) holder.tipsMsg.getLayoutParams();
                        lpn2.setMargins(UZUtility.dipToPix(25), 0, 0, 0);
                        holder.tipsMsg.setLayoutParams(lpn2);
                    } else {
                        lpn = (RelativeLayout.LayoutParams) holder.custom_head_left.getLayoutParams();
                        lpn.setMargins(UZUtility.dipToPix(10), UZUtility.dipToPix(75), UZUtility.dipToPix(10), 0);
                        holder.custom_head_left.setLayoutParams(lpn);
                        lpn2 = (FrameLayout.LayoutParams) holder.tipsMsg.getLayoutParams();
                        lpn2.setMargins(0, 0, 0, 0);
                        holder.tipsMsg.setLayoutParams(lpn2);
                    }
                    lpn = (RelativeLayout.LayoutParams) holder.custom_head_right.getLayoutParams();
                    lpn.setMargins(UZUtility.dipToPix(10), UZUtility.dipToPix(75), UZUtility.dipToPix(10), 0);
                    holder.custom_head_right.setLayoutParams(lpn);
                }
                // With an avatar the message block keeps 64dp on both sides, in place of the 8dp
                // side margins of the layout without a tip message.
                lpn = (RelativeLayout.LayoutParams) holder.linearMessage.getLayoutParams();
                lpn.setMargins(UZUtility.dipToPix(64), UZUtility.dipToPix(8), UZUtility.dipToPix(64), UZUtility.dipToPix(8));
                holder.linearMessage.setLayoutParams(lpn);
            }

            // In multiple-select mode a head click toggles selection, sending the row position and
            // the opposite of the current checked state; otherwise it sends headClick with the
            // user info string.
            holder.custom_head_left.setOnClickListener(view -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!bean.isChecked())));
                } else {
                    callBack.even("headClick", bean.toUserInfoString());
                }
            });
            // The long press is consumed even in multiple-select mode, where it sends nothing, so
            // releasing it does not also fire the click listener.
            holder.custom_head_left.setOnLongClickListener(view -> {
                if (!ChatViewModule.setMultipleMode)
                    callBack.even("headLongClick", bean.toUserInfoString());
                return true;
            });

            // The right avatar gets the same click and long-press handling as the left one.
            holder.custom_head_right.setOnClickListener(view -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!bean.isChecked())));
                } else {
                    callBack.even("headClick", bean.toUserInfoString());
                }
            });
            holder.custom_head_right.setOnLongClickListener(view -> {
                if (!ChatViewModule.setMultipleMode)
                    callBack.even("headLongClick", bean.toUserInfoString());
                return true;
            });

            // A missing status counts as "hide". The marker shows for "show", or for "cannot" only
            // while isShowCheckButton is set; any other value hides it.
            String selectButtonStatus = bean.getCheckButtonStatus();
            if (TextUtils.isEmpty(selectButtonStatus))
                selectButtonStatus = "hide";
            if (selectButtonStatus.equals("show") || (selectButtonStatus.equals("cannot") && bean.isShowCheckButton)) {
                holder.radioButton.setVisibility(View.VISIBLE);
            } else {
                holder.radioButton.setVisibility(View.GONE);
            }

            setOnlyOnclickListener(holder.tipsMsg, realPosition, bean, callBack);
            // A long press on the bubble sends onLongClick with a popup point at the top centre of
            // its on-screen rect; left 40 and width 200 give x 140. Returning true consumes the
            // press.
            holder.tipsMsg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CallbackBean popupBean = new CallbackBean(realPosition, "");
                    Rect outNormal = new Rect();
                    holder.tipsMsg.getGlobalVisibleRect(outNormal);
                    int x = outNormal.left + outNormal.width() / 2;
                    popupBean.setPopupLocation(new CallbackBean.PopupLocation(x, outNormal.top, outNormal.height()));
                    callBack.even("onLongClick", popupBean);
                    return true;
                }
            });
            // The whole message block also forwards taps through setOnlyOnclickListener.
            setOnlyOnclickListener(holder.linearMessage, realPosition, bean, callBack);
        }
    }

    /**
     * Holds the tip row's views, each looked up once from the row layout by id.
     */
    public static class NormalDataViewHolder extends BaseRecyclerViewHolder {
        CardView tipsCardView;
        CardView tipsMsgCardView;
        ImageView radioButton;
        TextView tvTime;
        TextView tipsName;
        TextView tipsMsg;
        CustomOutsideView custom_head_right;
        CustomOutsideView custom_head_left;

        public NormalDataViewHolder(View view) {
            super(view);
            this.tipsCardView = view.findViewById(R.id.tips_cardview);
            this.tipsMsgCardView = view.findViewById(R.id.tips_msg_cardview);
            this.radioButton = view.findViewById(R.id.radio_buttons);
            this.tvTime = view.findViewById(R.id.tv_time);
            this.tipsName = view.findViewById(R.id.tips_name);
            this.tipsMsg = view.findViewById(R.id.tips_msg);
            this.custom_head_right = view.findViewById(R.id.tips_head_right);
            this.custom_head_left = view.findViewById(R.id.tips_head_left);
        }
    }
}
