/*
 * Lays out one inflated reaction chip per emoji entry in a wrapping flow of rows, each chip
 * showing the emoji image and the nicknames of the users who reacted. setLabels rebuilds every
 * child view from the accumulated lables list and wires its taps to the adapter callback as named
 * events. onMeasure and onLayout then walk the children with the same left-to-right wrap rule: a
 * child that pushes the running width past the available width minus LEFT_RIGHT_SPACE starts a new
 * row, and each row adds the height of its first child plus ROW_SPACE.
 */
package com.zentania.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.SpannableStringUtil;
import com.zentania.chat.widget.LinkMovementClickMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifTextView;

public class LineBreakLayout extends ViewGroup {
    private final Context mContext;
    /**
     * Entries shown as chips. The list survives removeAllViews, so batches appended with addAfter
     * are rebuilt together with earlier entries.
     */
    private List<DataBean.ReplyContentDTO.EmojisDTO> lables = new ArrayList<>();

    /**
     * Horizontal gap in pixels after each chip, also held back at the right edge by the wrap test;
     * ROW_SPACE is the gap above every row, including the first.
     */
    private final int LEFT_RIGHT_SPACE; // LayoutAttrs
    private final int ROW_SPACE; // LayoutAttrs

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Both gaps come from the LineBreakLayout styleable attributes, falling back to 5 and 8
        // pixels when the XML does not set them.
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.LineBreakLayout);
        LEFT_RIGHT_SPACE = array.getDimensionPixelSize(R.styleable.LineBreakLayout_leftAndRightSpace, 5);
        ROW_SPACE = array.getDimensionPixelSize(R.styleable.LineBreakLayout_rowSpace, 8);
        array.recycle();
    }

    /**
     * 设置标签数据
     *
     * @param dataBean 原始消息Bean
     */
    public void setLabels(DataBean dataBean, View linearMessage, Map<String,String> emojiMap,int position, boolean addAfter, ConversationMessageAdapter.EvenCallBack callBack) {
        if (lables == null) lables = new ArrayList<>();
        // Every call discards all chips and inflates one per entry, so child index i keeps
        // matching lables index i, which onMeasure relies on.
        removeAllViews();
        if(!addAfter)lables.clear();
        lables.addAll(dataBean.getReplyContent().getEmojis());
        if (lables != null && lables.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int size = lables.size();
            for (int i = 0; i < size; i++) {
                DataBean.ReplyContentDTO.EmojisDTO lable = lables.get(i);
                    // Inflated without a parent, so the layout params the chip root declares in
                    // XML are not applied.
                    View view = inflater.inflate(R.layout.item_lable, null);
                    GifTextView replyImg = view.findViewById(R.id.reply_user_img);
                    TextView replyName = view.findViewById(R.id.reply_user_name);
                    View replyView = view.findViewById(R.id.reply_view);
                    // 倒数第二个标签的昵称过长时限制宽度
                    if(lables.size()-2>=0 && i == lables.size()-2){
                        final int oneLength =35;
                        // The cap is 54% of the screen width in pixels, and the estimate charges
                        // 35 pixels per unit from getNameNum; e.g. on a 1080-pixel screen the cap
                        // is 583, so two nicknames of 18 characters in total give (18 + 2) * 35 =
                        // 700, and the name view is fixed at 583 - 50 = 533 pixels.
                        int mMaxLength = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.54);
                        int needLength = getNameNum(lables.get(i).getUsers()) * oneLength;
                        if(needLength>mMaxLength){
                            // The new params replace the name view's own ones, so it also loses
                            // any margins it had from the layout.
                            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            int maxWidth=mMaxLength-50; // 减去左右边距
                            params.width = maxWidth;
                            replyName.setLayoutParams(params);
                        }

                    }else {
                        // Other labels keep their inflated params with margins zeroed; the cast
                        // requires the name view's parent in item_lable to be a LinearLayout.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) replyName.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        replyName.setLayoutParams(layoutParams);
                    }
                // An entry with no emoji text gets no content or listeners but is still added as
                // an empty chip.
                if(lable != null && lable.getEmoji()!=null) {
                    // The [添加] entry is the add button: only its image is shown, rendered with the
                    // last setTexts argument false, while reaction entries also show reply_view
                    // and the names.
                    if(lable.getEmoji().equals("[添加]")){
                        //“添加”按钮
                        replyView.setVisibility(View.GONE);
                        SpannableStringUtil.setTexts(this.mContext, lable.getEmoji(), emojiMap, replyImg, 15, 40,false);
                        replyName.setVisibility(View.GONE);
                    }else {
                        replyView.setVisibility(View.VISIBLE);
                        replyName.setVisibility(View.VISIBLE);
                        SpannableStringUtil.setTexts(this.mContext, lable.getEmoji(), emojiMap, replyImg, 15, 40,true);
                    }
                    if(lable.getUsers()!=null){
                        // Nicknames are joined with " , ", and each gets its own span covering
                        // exactly its characters, so a tap reports the user under the finger
                        // rather than the whole line.
                        SpannableStringBuilder builder = new SpannableStringBuilder(); // 创建组合文本
                        for (int j = 0; j < lable.getUsers().size(); j++) {
                            String text = lable.getUsers().get(j).getNick();
                            builder.append(text);

                            // The span carries index j, and the listener looks up the user id at
                            // that index only when tapped.
                            ClickListener clickListener = new ClickListener() {
                                @Override
                                public void click(int p) {
                                    callBack.even("replyUser", new CallbackBean(position, lable.getUsers().get(p).getId()));
                                }
                            };
                            Clickable clickable = new Clickable(clickListener, j);
                            // Taken after appending, so start is where this nickname begins; e.g.
                            // after "Ann , " appending "Bo" moves the length from 6 to 8, and the
                            // span covers 6 to 8.
                            int start = builder.length() - lable.getUsers().get(j).getNick().length();
                            int end = builder.length();
                            builder.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(j < lable.getUsers().size()-1){
                                builder.append(" , ");
                            }
                        }
                        // Without this movement method the TextView does not pass taps on to the
                        // spans.
                        replyName.setMovementMethod(LinkMovementClickMethod.getInstance()); // 设置点击事件
                        replyName.setText(builder);
                    }

                    // Without the check button, chips get the normal reaction gestures; with it,
                    // both image and name only report selection.
                    if(!dataBean.isShowCheckButton()){
                        // Long press anchors the popup at the horizontal centre and top of the
                        // whole message view's on-screen rectangle, with its height; returning
                        // true keeps a click from also firing.
                        replyName.setOnLongClickListener(v -> {
                            CallbackBean callbackBean = new CallbackBean(position, "");
                            Rect rect = new Rect();
                            linearMessage.getGlobalVisibleRect(rect);
                            int centerX = rect.left + rect.width() / 2;
                            callbackBean.setPopupLocation(new CallbackBean.PopupLocation(centerX, rect.top, rect.height()));
                            callBack.even("onLongClick",callbackBean);
                            return true;
                        });
                        replyName.setOnClickListener(v -> {
                            // Only in multiple-select mode does a tap on the name area send
                            // eventCheckStatus, with an empty value.
                            if(ChatViewModule.setMultipleMode) callBack.even("eventCheckStatus",new CallbackBean(position, ""));
                        });
                        
                        replyImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The add button anchors its popup to this chip's own rectangle,
                                // unlike long press, which uses the message view; any other emoji
                                // sends its text without a location.
                                if(lable.getEmoji().equals("[添加]")){
                                    CallbackBean callbackBean = new CallbackBean(position,"");
                                    Rect rect = new Rect();
                                    view.getGlobalVisibleRect(rect);
                                    int centerX = rect.left + rect.width() / 2;
                                    callbackBean.setPopupLocation(new CallbackBean.PopupLocation(centerX, rect.top, rect.height()));
                                    callBack.even("replyEmoji",callbackBean);
                                }else {
                                    callBack.even("replyEmoji",new CallbackBean(position,lable.getEmoji()));
                                }
                            }
                        });
                        
                        replyImg.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CallbackBean callbackBean = new CallbackBean(position, "");
                                Rect rect = new Rect();
                                linearMessage.getGlobalVisibleRect(rect);
                                int centerX = rect.left + rect.width() / 2;
                                callbackBean.setPopupLocation(new CallbackBean.PopupLocation(centerX, rect.top, rect.height()));
                                callBack.even("onLongClick",callbackBean);
                                return true;
                            }
                        });
                    }else {
                        // Both views share one handler that sends the negation of the message's
                        // checked state as a string, e.g. "true" when it is unchecked.
                        setOnlyOnclickListener(replyImg,position,dataBean,callBack);
                        setOnlyOnclickListener(replyName,position,dataBean,callBack);
                    }
                }
                addView(view);
            }
        }
    }
    
    /**
     * Estimates name length as the sum of nickname lengths plus one per nickname, skipping null or
     * empty ones; e.g. "Ann" and "Bo" give 4 + 3 = 7.
     */
    public int getNameNum(List<DataBean.ReplyContentDTO.EmojisDTO.UsersDTO> users){
        int needLength = 0;
        for(int i = 0;i < users.size();i++){
            String nick = users.get(i).getNick();
            if(TextUtils.isEmpty(nick))continue;
            int length = nick.length() + 1;
            needLength += length;
        }
        return needLength;
    }
    
    public void setOnlyOnclickListener(View view,int position,DataBean dataBean,ConversationMessageAdapter.EvenCallBack callBack){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ChatViewModule.setMultipleMode) callBack.even("eventCheckStatus",new CallbackBean(position, String.valueOf(!dataBean.isChecked())));
            }
        });
    }
    // Clickable 类继承自 ClickableSpan，并实现了 View.OnClickListener 接口
    public class Clickable extends ClickableSpan implements View.OnClickListener {
        private final ClickListener clickListener; // 记录点击事件监听器
        private final int position; // 记录点击事件位置信息
    
        public Clickable(ClickListener clickListener, int position) {
            this.clickListener = clickListener;
            this.position = position;
        }
    
        /**
         * Called through the movement method when the span is tapped, and forwards the nickname
         * index the span was built with.
         */
        @Override
        public void onClick(View v) {
            clickListener.click(position);
        }
    
        // 设置文本样式
        public void updateDrawState(TextPaint ds) {
            // Draws the nicknames gray with no underline, in place of the default link look.
            ds.setColor(mContext.getResources().getColor(R.color.tv_gray));
            ds.setUnderlineText(false); // 取消下划线
        }
    }
    
    public interface ClickListener {
        void click(int position); // 点击事件监听器接口方法
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first, so their measured sizes are ready for the wrap walk below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0, height = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int visibleHeight = MeasureSpec.getSize(heightMeasureSpec);
        int visibleWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With both dimensions exact, the given size is used and the walk is skipped.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = visibleWidth;
            height = visibleHeight;
        } else {
            int childCount = getChildCount();
            if (childCount <= 0) {
                width = height = 0;
            } else {
                int currentWidth = 0, singleWidth = 0;
                // hasNewLine true means the next child that fits opens a row and must add that
                // row's height; it starts true, so the first child adds the first row.
                boolean hasNewLine = true;
                View child;
                int w, h;

                for (int i = 0; i < lables.size(); i++) {
                    child = getChildAt(i);
                    w = child.getMeasuredWidth(); // measureChild 之后才有值
                    h = child.getMeasuredHeight(); // measureChild 之后才有值

                    currentWidth += w;

                    // 一行的宽度超过父控件给的宽度，需要分布摆放
                    if (currentWidth > visibleWidth - LEFT_RIGHT_SPACE) {
                        // The wrapping child opens the new row, so its height plus ROW_SPACE is
                        // added; e.g. with visibleWidth 300, spacing 5 and three 100-pixel chips,
                        // the third reaches 310 > 295 and wraps, giving two rows.
                        height += h + ROW_SPACE;
                        if (w > visibleWidth - LEFT_RIGHT_SPACE)
                            hasNewLine = true;
                        else
                            hasNewLine = false;
                        currentWidth = w;

                        // Once any wrap happens, singleWidth stays at -1, marking the content as
                        // more than one row.
                        if (singleWidth != -1) {
                            singleWidth = -1;
                        }
                    } else {
                        if (hasNewLine) {
                            height += h + ROW_SPACE;
                            hasNewLine = false;
                        }

                        // While everything fits on one row, singleWidth sums each width plus its
                        // trailing gap, e.g. 105 and then 210 for two 100-pixel chips.
                        if (singleWidth != -1) {
                            singleWidth += w + LEFT_RIGHT_SPACE;
                        }
                    }
                    // The gap follows every child, so the next child's left edge sits
                    // LEFT_RIGHT_SPACE past this one's right edge.
                    currentWidth += LEFT_RIGHT_SPACE;
                } // for

                // A single row shrinks to its content width, including the trailing gap, capped at
                // the available width; several rows take the full available width.
                if (singleWidth > 0) {
                    if (visibleWidth > singleWidth)
                        width = singleWidth;
                    else
                        width = visibleWidth;
                } else {
                    width = visibleWidth;
                }
            } // else
        } // else

        // An exact spec in either dimension wins over the computed value for that dimension.
        if (widthMode == MeasureSpec.EXACTLY) width = visibleWidth;
        if (heightMode == MeasureSpec.EXACTLY) height = visibleHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // currentHeight is the bottom edge of the current row, and currentWidth is the right edge
        // of the last placed child plus the gap.
        int currentWidth = 0, currentHeight = 0;
        int childCount = getChildCount();
        boolean hasNewLine = true;
        View child;
        int w, h;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();

            currentWidth += w;
           // The same wrap test as onMeasure, but against the final width r - l.
           if(currentWidth > r - l - LEFT_RIGHT_SPACE){
                currentHeight += h + ROW_SPACE; // 换行了，记得加上 ROW_SPACE
                if(w > r - l - LEFT_RIGHT_SPACE)
                        hasNewLine = true;
                else
                        hasNewLine = false;
                currentWidth = w;
            } else{
                // The first row also gets ROW_SPACE above it, so the first chip's top sits at
                // ROW_SPACE.
                if (hasNewLine) {
                    currentHeight += ROW_SPACE + h;
                    hasNewLine = false;
                }
            }

            // Children are bottom-aligned to the row's bottom edge, which was set from the height
            // of the row's first child.
            child.layout(currentWidth - w, currentHeight - h, currentWidth, currentHeight);
            currentWidth += LEFT_RIGHT_SPACE;
        }
    }
}
