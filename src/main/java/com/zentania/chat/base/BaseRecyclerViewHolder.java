/*
 * Holder shared by chat message rows that looks up a fixed set of views by id when it is built.
 * These include avatars on both sides, time, unread count, selection box, urge controls, reply and
 * merge views, bottom buttons, collection labels and a tag container. findViewById returns null
 * for any id missing from the inflated layout, so one class serves layouts that contain only some
 * of these views. Callers must null-check any field their layout may lack.
 */
package com.zentania.chat.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.view.LineBreakLayout;
import com.zentania.chat.view.LineBreakLayoutMy;
import com.zentania.chat.widget.CustomOutsideView;

import pl.droidsonroids.gif.GifTextView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public CustomOutsideView headViewLeft;//左侧头像
    public CustomOutsideView headViewRight;//右侧头像
    public TextView tvTime;//消息时间
    public View linearMessage;//消息容器
    public LineBreakLayoutMy llAiTagsContainer;//外容器
    public TextView tvUnread;//消息未读数
    public ImageView radioButton;// 消息选择框
    public TextView tvCui;//催
    public View viewCuiLine;//拖动线
    public View viewCui;//催一催view图标
    /**
     * The two urge-arrow images are protected, so only subclasses and this package reach them.
     */
    protected ImageView ivCuiLeft;
    protected ImageView ivCuiRight;
    public View replyMul;// 合并转发
    public View replyView;//消息内容显示外层
    public LinearLayout llBt;
    public LinearLayout llIncludeBts;//底部按钮集合
    public GifTextView replyOk;//底部按钮确定/确认
    public GifTextView replyTo;//底部按钮回复/录音/驳回
    public LineBreakLayout listChat;//内容集合外层
    public TextView tvUserName;//名称
    public TextView tvCollectTime;//收藏时间
    public TextView tvCollectFrom;//个人收藏来源
    public GifTextView replyDescription;//引用消息描述值
    public GifTextView replyText;//引用消息


    /**
     * All lookups run once here, so binding code reads fields instead of searching the view tree
     * on each bind.
     */
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        headViewLeft = itemView.findViewById(R.id.custom_head_left);//左侧头像
        headViewRight = itemView.findViewById(R.id.custom_head_right);//右侧头像
        tvTime = itemView.findViewById(R.id.tv_time);//消息时间
        linearMessage = itemView.findViewById(R.id.linear_message);//消息容器
        tvUnread = itemView.findViewById(R.id.tv_unread);//消息未读数
        radioButton = itemView.findViewById(R.id.iv_radio_button);// 消息选择框
        tvCui = itemView.findViewById(R.id.text_view_cui);//催
        viewCuiLine = itemView.findViewById(R.id.cui_view_line);//拖动线
        viewCui = itemView.findViewById(R.id.view_cui);//催一催view图标
        ivCuiLeft = itemView.findViewById(R.id.iv_cui_left);
        ivCuiRight = itemView.findViewById(R.id.iv_cui_right);
        replyMul = itemView.findViewById(R.id.reply_mul);// 合并转发
        replyView = itemView.findViewById(R.id.reply_view);//消息内容显示外层
        llBt = itemView.findViewById(R.id.ll_bt);
        llIncludeBts = itemView.findViewById(R.id.ll_include_bts);//底部按钮集合
        replyOk = itemView.findViewById(R.id.reply_ok);//底部按钮确定/确认
        replyTo = itemView.findViewById(R.id.reply_to);//底部按钮回复/录音/驳回
        listChat = itemView.findViewById(R.id.list_chat);//内容集合外层
        tvUserName = itemView.findViewById(R.id.tv_user_name);//名称
        tvCollectTime = itemView.findViewById(R.id.tv_collect_time);//收藏时间
        tvCollectFrom = itemView.findViewById(R.id.tv_collect_from);//个人收藏来源
        // The tag container is looked up last, though it is declared among the first fields.
        llAiTagsContainer = itemView.findViewById(R.id.ai_tags_container);//外容器
    }
}
