/*
 * Binds a voice message row in the conversation list. It shows the duration on the side that
 * matches the sender, sizes that label from the duration, and plays the clip through the shared
 * AudioPlayer singleton. The player's current path is the shared state. At bind time, a row whose
 * path matches the clip being played gets its animation back. On click, the same path comparison
 * decides whether to just stop playback or to switch clips. The completion callback posts back to
 * the icon view to stop the animation and restore the static icon.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.AudioPlayer;
import com.zentania.chat.utils.MeasureUtil;

public class VoiceDataHandling extends BaseHandling {


    /**
     * Sets both outcomes of each view state (visibility, rotation, icon), so values left on the
     * holder by an earlier bind are overwritten; data must be non-null because getElem() is read
     * right after the holder check.
     */
    public static void handling(Context context, DataBean data, DataViewHolder holder, int position, ConversationMessageAdapter.EvenCallBack evenCallBack) {
        if (holder != null) {
            // The shared setup runs before the element check, so a message with no element still
            // gets it and only the voice-specific parts are skipped.
            handlingGeneral(context, holder, data, position, evenCallBack);
            if (data.getElem() == null) {
                return;
            }
            // Own messages show the duration in tvContentStart and others in tvContentEnd; only
            // the visible one is resized below.
            if (data.isSelf()) {
                holder.tvContentStart.setVisibility(View.VISIBLE);
                holder.tvContentEnd.setVisibility(View.GONE);
            } else {
                holder.tvContentStart.setVisibility(View.GONE);
                holder.tvContentEnd.setVisibility(View.VISIBLE);
            }

            // Both views get the same text; for example, a duration of 12 shows as 12 followed by
            // a double-quote mark.
            holder.tvContentStart.setText(data.getElem().getDuration() + "\"");
            holder.tvContentEnd.setText(data.getElem().getDuration() + "\"");

            if (data.isSelf()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tvContentStart.getLayoutParams();

                // Width grows 4 dp per unit of duration from a 20 dp base and is capped at 100 dp:
                // 5 gives 40 dp, 20 gives exactly 100 dp, and anything above 20 stays at 100, so
                // the two branches meet without a jump.
                if (data.getElem().getDuration() <= 20) {
                    layoutParams.width = MeasureUtil.dip2px(context, 20 + data.getElem().getDuration() * 4);
                } else {
                    layoutParams.width = MeasureUtil.dip2px(context, 100);
                }

                holder.tvContentStart.setLayoutParams(layoutParams);
            } else {
                // Same width rule as the own-message branch, applied to tvContentEnd.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tvContentEnd.getLayoutParams();
                if (data.getElem().getDuration() <= 20) {
                    layoutParams.width = MeasureUtil.dip2px(context, 20 + data.getElem().getDuration() * 4);
                } else {
                    layoutParams.width = MeasureUtil.dip2px(context, 100);
                }
                holder.tvContentEnd.setLayoutParams(layoutParams);
            }

            // Resets to the static icon first; own messages rotate it 180 degrees so it faces the
            // other way.
            holder.audioPlayImage.setImageResource(R.drawable.voice_msg_playing_3);
            if (data.isSelf()) {
                holder.audioPlayImage.setRotation(180f);
            }else {
                holder.audioPlayImage.setRotation(0f);
            }

            // If the singleton is playing this message's path, the animated drawable is put back
            // and started, so a row bound during playback still animates.
            if (AudioPlayer.getInstance().isPlaying() && AudioPlayer.getInstance().getPath().equals(data.getElem().getPath())) {
                holder.audioPlayImage.setImageResource(R.drawable.play_voice_message);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.audioPlayImage.getDrawable();
                animationDrawable.start();
            }

            // A tap on the clip that is playing only stops it; a tap on any other row stops the
            // current clip and falls through to start this one, so the singleton is always stopped
            // before a new path starts.
            setOnclickListener(holder.linearMessage, holder.linearMessage, position, data, evenCallBack, view -> {
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopPlay();
                    if (AudioPlayer.getInstance().getPath().equals(data.getElem().getPath())) {
                        return;
                    }
                }

                holder.audioPlayImage.setImageResource(R.drawable.play_voice_message);
                if (data.isSelf()) {
                    holder.audioPlayImage.setRotation(180f);
                } else {
                    holder.audioPlayImage.setRotation(0f);
                }
                // The drawable is read after setImageResource, so the animation started here and
                // stopped in the callback is the one just set.
                AnimationDrawable drawable = (AnimationDrawable) holder.audioPlayImage.getDrawable();
                drawable.start();

                // The reset is posted to the icon view so it runs on that view's UI thread,
                // whatever thread delivers the callback; isCompleted is not checked, so every
                // callback ends the same way.
                AudioPlayer.getInstance().startPlay(context, data.getElem().getPath(), isCompleted -> {
                    holder.audioPlayImage.post(() -> {
                        drawable.stop();
                        holder.audioPlayImage.setImageResource(R.drawable.voice_msg_playing_3);
                        if (data.isSelf()) {
                            holder.audioPlayImage.setRotation(180f);
                        } else {
                            holder.audioPlayImage.setRotation(0f);
                        }
                    });
                });
            });

        }
    }

    /**
     * Looks up the two duration labels and the play icon once per item view; handling dereferences
     * all three without null checks.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView tvContentStart;
        TextView tvContentEnd;
        ImageView audioPlayImage;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvContentStart = itemView.findViewById(R.id.tv_content_start);
            tvContentEnd = itemView.findViewById(R.id.tv_content_end);
            audioPlayImage = itemView.findViewById(R.id.audio_play_iv);
        }
    }
}
