/*
 * Shows chat message lists as native RecyclerViews laid over the web view, and reports user
 * actions back to script as JSON events. There are three lists: conversation, history and collect.
 * Each one is inflated, positioned and inserted into the current window, then filled with DataBean
 * lists that fastjson parses from the caller's "conversationMessageList" string. Events go out
 * through repeated success(..., false) calls on a stored UZModuleContext. For the conversation
 * list that context is the static mModuleContext, so whichever open or setChatListener call ran
 * last receives the adapter's events. The first conversation load runs on GenericModule's shared
 * ThreadTaskQueue, optionally from a serialized cache file, and finishes on the main looper.
 * notifyListChanged calls that arrive before then are held and replayed. The field json,
 * notifyAllFlag and the adapter's current or parked list are shared by the notify, paging,
 * item-update and background @-status methods.
 */
package com.zentania.chat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.zentania.chat.adapter.CollectMessageAdapter;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.adapter.HistoryMessageAdapter;
import com.zentania.chat.adapter.MaskAdapter;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.Constant;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.AudioPlayer;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.chat.utils.FileUtil;
import com.zentania.calendar.util.L;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.chat.utils.SharedPreferenceMessageUtils;
import com.zentania.chat.widget.CustomLoadingView;
import com.zentania.generic.GenericModule;
import com.zentania.generic.utils.LocalDatabaseHelper;
import com.zentania.generic.utils.ThreadTaskQueue;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's EvenCallBack so the conversation adapter reports clicks, check toggles
 * and execute completion through even(). Every jsmethod_ method takes its options from the
 * UZModuleContext it is given.
 */
public class ChatViewModule extends UZModule implements ConversationMessageAdapter.EvenCallBack {

    /**
     * Raw list string from the last getConversationList call, which includes the history and
     * collect loads. notifyListChangedThis compares incoming strings against it but never writes
     * it. A local-cache first load sets it to "[{}]".
     */
    private String json;
    /**
     * Scratch object rebuilt before every outgoing event. Callbacks overwrite it freely, so no
     * value is meant to survive from one event to the next.
     */
    private JSONObject jsonObject;
    /**
     * Set by whichever list's load-more listener fired last, conversation or collect.
     * finishLoadMore does nothing until one has fired.
     */
    private RefreshLayout mRefreshLayout;
    /**
     * True when the conversation list cannot scroll further down. The scroll listeners write it
     * and notify overwrites it from the caller's option. The one-shot layout listener re-reads it
     * before scrolling to the end.
     */
    private boolean scrollToBottom = false;
    private CustomLoadingView loadingView;

    /**
     * Static and public, so it is shared by every instance. Opening the conversation list resets
     * it to true, and clearDiskCache sets it to false.
     */
    public static boolean needGifEmoji = true;
    /**
     * Static multi-select switch. Item replacement reads it to keep showing check buttons on items
     * that arrive while selection is active.
     */
    public static boolean setMultipleMode = false;
    /**
     * Upper bound on checked items, read by even(). The optInt default of 0 turns the count check
     * off, because checkedCount then stays 0.
     */
    private int mMaxMultipleSize;

    private UZWebView mWebView;
    private Context mContext;

    private SmartRefreshLayout mSwipeRefreshLayout;
    private View mConversationMessageListView;
    private RecyclerView mRecyclerView;

    private String msgId;

    private HistoryMessageAdapter mHistoryMessageAdapter;
    private View mHistoryMessageListView;

    private View mCollectMessageListView;
    private SmartRefreshLayout mCollectSwipeRefreshLayout;
    private RecyclerView mCollectRecyclerView;
    private CollectMessageAdapter mCollectMessageAdapter;

    /**
     * Only the "useAddAnimTest" option in the open method sets this to true. Without that option
     * the quick-add counter never appears and quickAddClick events are forwarded as-is.
     */
    private boolean ifUseAddAnim = false;
    private TextView mTvAddAnim;
    private int clickAnimDuration = 300;
    private int clickAnimDelay = 1000; // 动画结束,回调给前端延迟时间
    private int currAddCount = 0; // 当前快速连续点击数量
    private int mTvAddAnimTop = 0; // 标记消息顶部y轴位置
    private int mAddAnimTopOffset; // 减去标题或底部等View高度
    /**
     * Only one timer is kept at a time. Each new click cancels it and replaces it, so the report
     * fires clickAnimDelay after the last click of a burst.
     */
    private Timer mAnimTimer;
    /**
     * Built on the first animated click and reused afterwards. Its duration is therefore fixed at
     * whatever clickAnimDuration was at that moment.
     */
    private AnimatorSet mAnimatorSet;

    private ConversationMessageAdapter mAdapter;
    /**
     * Static, so it is shared across instances. The open, collect-open and setChatListener methods
     * overwrite it, and even(), the animation report and the background touch listener all send
     * through it.
     */
    private static UZModuleContext mModuleContext;

    private Toast mToast;
    private String mEmotionsPath;

    /**
     * At most one pending highlight reset. A new locationToPosition call clears the old handler's
     * messages before scheduling its own.
     */
    private LocationHandler mLocationHandler;

    /**
     * Static flag set by enableMyLog. When on, the notify, paging, load and save paths mirror
     * their log lines into GenericModule's log text.
     */
    private static boolean saveLogFlag;
    private final boolean saveLogFlagSingle;

    /**
     * Keeps the web view so appendLogText and enableMyLog can build a GenericModule on demand.
     * Nothing about the lists is created until an open method runs.
     */
    public ChatViewModule(UZWebView webView) {
        super(webView);
        saveLogFlagSingle = false;
        mGenericModule = null;
        mWebView = webView;
    }

    /**
     * Builds the conversation list in this order: store the context, reset the static flags, clear
     * the cached photo and video lists, then inflate. Next it sets up the optional add-counter,
     * the adapter with emoji data and a loading header, and the background mask. Finally it
     * inserts the view and starts the first load. Scroll and load-more listeners are attached only
     * after that load completes. The position margins are used in raw units here, while
     * setChatListSize converts them from dp.
     */
    public void jsmethod_openConversationMessageListView(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        mContext = moduleContext.getContext();
        RelativeLayout.LayoutParams position = getConversationMessageListPosition(moduleContext);
        needGifEmoji = true;
        setMultipleMode = false;
        EmojiUtil.getInstance().setWidgetInfo(getWidgetInfo());

        // The "photoMessage" and "videoMessage" lists in their two preference files are emptied
        // every time the list opens, so they never outlive one conversation view.
        new SharedPreferenceMessageUtils(context(), "message_chat_photo").clearDataList("photoMessage");
        new SharedPreferenceMessageUtils(context(), "message_chat_video").clearDataList("videoMessage");

        mConversationMessageListView = LayoutInflater.from(mContext)
                .inflate(R.layout.conversation_message_list, null, false);
        mRecyclerView = mConversationMessageListView.findViewById(R.id.recycler_view);

        // 新消息数量提醒
        boolean useAddAnimTest = moduleContext.optBoolean("useAddAnimTest"); // 调试
        if (useAddAnimTest) {
            ifUseAddAnim = true;
        }
        if (ifUseAddAnim) {
            mTvAddAnim = mConversationMessageListView.findViewById(R.id.tv_add_anim);
            // The offset is the status-bar height plus the y option converted from dp. For
            // example, with a 72 px status bar and dip2px(44) giving 132, mAddAnimTopOffset is
            // 204.
            int statusBarHeight = useAddAnimTest ? getStatusBarHeight(mContext) : 0; // 调试
            mAddAnimTopOffset = statusBarHeight + MeasureUtil.dip2px(mContext, moduleContext.optInt("y"));

            // Both timings keep their field defaults (300 ms and 1000 ms) when the options are
            // missing.
            clickAnimDuration = moduleContext.optInt("clickAnimDuration", clickAnimDuration);
            clickAnimDelay = moduleContext.optInt("clickAnimDelay", clickAnimDelay);
        }

        // No item animator, so payload-based partial refreshes redraw in place instead of
        // cross-fading.
        mRecyclerView.setItemAnimator(null);
        mSwipeRefreshLayout = mConversationMessageListView.findViewById(com.zentania.conversation.R.id.swipe_refresh_view);

        mEmotionsPath = moduleContext.optString("emotionPath");
        // The emoji map is built from mEmotionsPath just above, so that field must be set before
        // the adapter is constructed.
        mAdapter = new ConversationMessageAdapter(activity(), getEmotionData(), this);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more starts enabled and refresh disabled. The load-more listener itself is attached
        // later, in setConversationListListener.
        mSwipeRefreshLayout.setEnableLoadMore(true);
        mSwipeRefreshLayout.setEnableRefresh(false);

        loadingView = new CustomLoadingView(mContext);
        // The loading view becomes adapter position 0. That is why list indices are turned into
        // adapter positions with +1 throughout this class.
        mAdapter.setHeaderView(loadingView);

        String maskName = moduleContext.optString("maskName");
        createConversationBackGround(mContext, maskName);

        insertViewToCurWindow(mConversationMessageListView, position);

        loadConversationMessageListFirst(moduleContext);
    }

    /**
     * Positions and pulses the "+N" counter for a quick-add click. The view is moved only when
     * locationY changes, to locationY minus its height minus mAddAnimTopOffset. For example, 800 -
     * 60 - 204 puts it at 536. Each click increments currAddCount and restarts the shared scale
     * animation. Three clicks inside clickAnimDelay produce one quickAddClick event with
     * clickNumber 3. A locationY of zero or less, or a missing counter view, ignores the click
     * entirely.
     */
    public void playAddAnimation(final int locationY) {
        if (mTvAddAnim == null || locationY <= 0) return;
        if (mTvAddAnimTop != locationY) {
            mTvAddAnimTop = locationY;
            // 还原位置
            mTvAddAnim.setY(mTvAddAnimTop - mTvAddAnim.getHeight() - mAddAnimTopOffset);
        }
        showAddAnimation(true);
        if (mAnimatorSet == null) {
            // Scales from 1.0 up to 2.5 and back to 1.0 on both axes together, so the label ends
            // at normal size.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mTvAddAnim, "scaleX", 1.0f, 2.5f, 1.0f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mTvAddAnim, "scaleY", 1.0f, 2.5f, 1.0f);
            scaleXAnim.setDuration(clickAnimDuration);
            scaleYAnim.setDuration(clickAnimDuration);

            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(scaleXAnim).with(scaleYAnim);
        }
        currAddCount++;
        mTvAddAnim.setText("+"+currAddCount);
        mAnimatorSet.start();
        if (mAnimTimer != null) {
            mAnimTimer.cancel();
        }
        mAnimTimer = new Timer();
        // TimerTask runs on the timer's own thread. The nested runOnUiThread is what allows the
        // view change and the script callback.
        mAnimTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAddAnimation(false);
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("event", "quickAddClick");
                            jsonObject.put("clickNumber", currAddCount);
                            // animCallbackBean comes from the most recent quickAddClick seen in
                            // even(). Its position selects the msgID from the conversation
                            // adapter.
                            jsonObjectPutValue(jsonObject, animCallbackBean);
                            mModuleContext.success(jsonObject, false);
                        } catch (Exception e) {
                            Log.e("-main-", e.getMessage());
                        }
                        // Resets the burst counter after reporting, including when building the
                        // JSON failed, so the next burst starts from 1.
                        currAddCount = 0;
                    }
                });
            }
        }, clickAnimDelay);
    }

    /**
     * Changes visibility only when it differs, which avoids redundant layout passes on repeated
     * clicks.
     */
    public void showAddAnimation(boolean show) {
        if (mTvAddAnim == null) return;
        if (show) {
            if (mTvAddAnim.getVisibility() != View.VISIBLE) {
                mTvAddAnim.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvAddAnim.getVisibility() != View.GONE) {
                mTvAddAnim.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses one Toast instance, so a second message replaces the visible text instead of queueing
     * another toast.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Reads the platform "status_bar_height" dimension by name and returns 0 when the resource id
     * is not found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Opens the history list. The local Context and RecyclerView shadow the fields of the same
     * names, so the conversation list's fields stay untouched. Unlike the conversation list, it
     * neither changes mModuleContext nor adds scroll or load-more listeners. Events go straight to
     * this call's context.
     */
    public void jsmethod_openRecorderMessageListView(UZModuleContext moduleContext) {
        Context mContext = moduleContext.getContext();

        EmojiUtil.getInstance().setWidgetInfo(getWidgetInfo());
        mHistoryMessageListView = LayoutInflater.from(mContext)
                .inflate(R.layout.history_message_list, null, false);
        RecyclerView mRecyclerView = mHistoryMessageListView.findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(null); // 禁止刷新动画

        mEmotionsPath = moduleContext.optString("emotionPath");
        // For a CallbackBean the event carries data, clickData, position and the msgID looked up
        // at that list index. A position outside the list throws, and the catch below logs it
        // without sending anything.
        mHistoryMessageAdapter = new HistoryMessageAdapter(activity(), getEmotionData(), (event, data) -> {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("event", event);
                if (data instanceof CallbackBean) {
                    jsonObject.put("data", ((CallbackBean) data).getData());
                    jsonObject.put("clickData", ((CallbackBean) data).getClickData());
                    int pos = ((CallbackBean) data).getPosition();
                    jsonObject.put("position", pos);
                    // msgID
                    jsonObject.put("msgID", mHistoryMessageAdapter.getListData().get(pos).getMsgId());
                    // px 转 dp
                    if (((CallbackBean) data).getPopupLocation() != null) {
                        // Only positive popup values are converted from px to dp. A zero or
                        // negative value is sent unchanged, and the bean is modified in place.
                        if (((CallbackBean) data).getPopupLocation().getX() > 0)
                            ((CallbackBean) data).getPopupLocation().setX(MeasureUtil.px2dip(moduleContext.getContext(), ((CallbackBean) data).getPopupLocation().getX()));
                        if (((CallbackBean) data).getPopupLocation().getY() > 0)
                            ((CallbackBean) data).getPopupLocation().setY(MeasureUtil.px2dip(moduleContext.getContext(), ((CallbackBean) data).getPopupLocation().getY()));
                        if (((CallbackBean) data).getPopupLocation().getHeight() > 0)
                            ((CallbackBean) data).getPopupLocation().setHeight(MeasureUtil.px2dip(moduleContext.getContext(), ((CallbackBean) data).getPopupLocation().getHeight()));
                        jsonObject.put("popupLocation", ((CallbackBean) data).getPopupLocation());
                    }

                } else {
                    jsonObject.put("data", data);
                }
                L.e(event + " = " + jsonObject.toString());
                moduleContext.success(jsonObject, false);
            } catch (Exception e) {
                Log.e("-main-", e.getMessage());
            }
        });

        //顶部nav设置
        View headView = LayoutInflater.from(mContext).inflate(R.layout.history_head, null, false);
        TextView mTvTitle = headView.findViewById(R.id.tv_title);
        mTvTitle.setText(moduleContext.optString("timeRange", ""));
        mHistoryMessageAdapter.setHeaderView(headView);

        mRecyclerView.setAdapter(mHistoryMessageAdapter);

        RelativeLayout.LayoutParams position = getConversationMessageListPosition(moduleContext);
        insertViewToCurWindow(mHistoryMessageListView, position);

        // getConversationList also overwrites the shared json field with the history string. The
        // conversation notify path compares against that field afterwards.
        List<DataBean> list = getConversationList(moduleContext);
        mHistoryMessageAdapter.setData(list);
    }

    /**
     * Opens the collect list and also takes over mModuleContext, so later conversation adapter
     * events go to this context. Load-more starts disabled until enableCollectLoadMore. Its
     * listeners are attached immediately, not after a load.
     */
    public void jsmethod_openCollectMessageListView(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        Context mContext = moduleContext.getContext();
        RelativeLayout.LayoutParams position = getConversationMessageListPosition(moduleContext);
        EmojiUtil.getInstance().setWidgetInfo(getWidgetInfo());
        mCollectMessageListView = LayoutInflater.from(mContext)
                .inflate(R.layout.collect_message_list, null, false);
        mCollectRecyclerView = mCollectMessageListView.findViewById(R.id.recycler_view);
        mCollectSwipeRefreshLayout = mCollectMessageListView.findViewById(com.zentania.conversation.R.id.swipe_refresh_view);
        mCollectRecyclerView.setItemAnimator(null); // 禁止刷新动画
        mCollectSwipeRefreshLayout.setEnableLoadMore(false);
        mCollectSwipeRefreshLayout.setEnableRefresh(false);
        // The scroll listener reads mCollectMessageAdapter only when a scroll happens, so it works
        // even though the adapter is assigned a few lines below.
        setCollectConversationListListener(moduleContext);

        mEmotionsPath = moduleContext.optString("emotionPath");
        mCollectMessageAdapter = new CollectMessageAdapter(activity(), getEmotionData(), (event, data) -> {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("event", event);
                if (data instanceof CallbackBean) {
                    jsonObject.put("data", ((CallbackBean) data).getData());
                    jsonObject.put("clickData", ((CallbackBean) data).getClickData());
                    int pos = ((CallbackBean) data).getPosition();
                    jsonObject.put("position", pos);
                    // msgID
                    jsonObject.put("msgID", mCollectMessageAdapter.getListData().get(pos).getMsgId());
                    // px 转 dp
                    if (((CallbackBean) data).getPopupLocation() != null) {
                        if (((CallbackBean) data).getPopupLocation().getX() > 0)
                            ((CallbackBean) data).getPopupLocation().setX(MeasureUtil.px2dip(moduleContext.getContext(), ((CallbackBean) data).getPopupLocation().getX()));
                        if (((CallbackBean) data).getPopupLocation().getY() > 0)
                            ((CallbackBean) data).getPopupLocation().setY(MeasureUtil.px2dip(moduleContext.getContext(), ((CallbackBean) data).getPopupLocation().getY()));
                        if (((CallbackBean) data).getPopupLocation().getHeight() > 0)
                            ((CallbackBean) data).getPopupLocation().setHeight(MeasureUtil.px2dip(moduleContext.getContext(), ((CallbackBean) data).getPopupLocation().getHeight()));
                        jsonObject.put("popupLocation", ((CallbackBean) data).getPopupLocation());
                    }
                } else {
                    jsonObject.put("data", data);
                }
                L.e(event + " = " + jsonObject.toString());
                moduleContext.success(jsonObject, false);
            } catch (Exception e) {
                Log.e("-main-", e.getMessage());
            }
        });

        //顶部nav
        View headView = LayoutInflater.from(mContext).inflate(R.layout.collect_head, null, false);
        mCollectMessageAdapter.setHeaderView(headView);
        mCollectRecyclerView.setAdapter(mCollectMessageAdapter);

        insertViewToCurWindow(mCollectMessageListView, position);

        List<DataBean> list = getConversationList(moduleContext);
        mCollectMessageAdapter.setData(list);
    }

    /**
     * Redirects the static callback context to this call and re-registers this module with the
     * adapter. It does nothing for the adapter when the conversation list was never opened.
     */
    public void jsmethod_setChatListener(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        if (mAdapter != null) mAdapter.setCallBack(this);
    }

    /**
     * Stops audio and drops the player listener before removing the view. Because the view
     * reference is nulled, a second close call does nothing.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        if (mConversationMessageListView != null) {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay();
            }
            AudioPlayer.getInstance().cancelListener();
            removeViewFromCurWindow(mConversationMessageListView);
            mConversationMessageListView = null;
        }
    }

    public void jsmethod_closeRecorder(UZModuleContext moduleContext) {
        if (mHistoryMessageListView != null) {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay();
            }
            AudioPlayer.getInstance().cancelListener();
            removeViewFromCurWindow(mHistoryMessageListView);
            mHistoryMessageListView = null;
        }
    }

    public void jsmethod_closeCollect(UZModuleContext moduleContext) {
        if (mCollectMessageListView != null) {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay();
            }
            AudioPlayer.getInstance().cancelListener();
            removeViewFromCurWindow(mCollectMessageListView);
            mCollectMessageListView = null;
            // The collect close is the only close that also calls onClean().
            onClean();
        }
    }

    /**
     * Only stops playback that is running. The player listener stays registered.
     */
    public void jsmethod_parseAudioMessage(UZModuleContext moduleContext) {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
        }
    }

    /**
     * Shortens a long string for logging by keeping size/2 characters from each end. For a
     * 1000-character string and size 400 it keeps characters 0–199, the marker, then 800–998,
     * since the end index is jsonSize - 1. Strings no longer than size are returned whole.
     */
    private String getNewJsonLog(String json, int size) {
        int jsonSize = json.length();
        int len = size / 2;
        if (jsonSize > size) {
            json = json.substring(0, len) + "......\n"
                    + json.substring(jsonSize - len, jsonSize - 1);
        }
        return json;
    }

    /**
     * Context of the latest notifyListChanged call. The deferred scroll callbacks and the
     * "notifyByDiff" and "scrollToBottom" options are read from it.
     */
    private UZModuleContext notifyModule = null;
    private String lastNotifyJson = null;
    /**
     * Records the context and sets notifyListFlag before the null check, so even an early call
     * counts. After the first load it processes the list at once. Before that, only the newest
     * non-empty string is kept, and an empty one clears any pending string.
     */
    public void jsmethod_notifyListChanged(UZModuleContext moduleContext) {
        notifyModule = moduleContext;
        notifyListFlag = true;
        if (mRecyclerView == null || mAdapter == null) return;
        String newJson = moduleContext.optString("conversationMessageList");
        if (loadLocalFlag) {
            notifyListChangedThis(newJson, false);
        } else {
            // 首次加载完成前先暂存,加载完成后再处理
            lastNotifyJson = TextUtils.isEmpty(newJson) ? null : newJson;
        }
    }

    /**
     * Set true by the first notifyListChanged and never reset in this class. The first load uses
     * it with lastNotifyJson to decide whether to replay.
     */
    private boolean notifyListFlag = false;
    /**
     * Applies a fresh list to the conversation adapter. When either string is empty, or newJson
     * equals json, no list changes, but the scroll handling still runs with an empty list.
     * Otherwise the list is parsed, given the trailer entry and time marks, and then either parked
     * (full refresh), diffed, or set whole. The diff and sync paths apply only when the shown data
     * is local (type 1) or this is the replayed first load.
     */
    private void notifyListChangedThis(String newJson, boolean isFirstLoad) {
        notifyAllFlag = false;
        List<DataBean> tmpChatList0 = new ArrayList<>();
        if (Constant.showLog) {
            Log.i("notify-ListData-log", "old-json= " + json);
            Log.i("notify-ListData-log", "new-json= " + getNewJsonLog(newJson, 400));
        }
        if (saveLogFlag) {
            String log1 = "notify-ListData-log => old-json= " + json;
            String log2 = "notify-ListData-log => new-json= " + getNewJsonLog(newJson, 1000);
            Log.i("save-log", log1);
            appendLogText("notify-ListData-log => start", false);
            appendLogText(log1, false);
            appendLogText(log2, false);
        }
        int type = 0;
        // getTypeDataShow gives 1 when the first shown item is marked as local data. A replay from
        // the first load is also treated as local.
        if (isFirstLoad || getTypeDataShow( false) == 1) type = 1;
        boolean isLocalShow = type == 1;
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(newJson)) {
            if (json.equals(newJson)) {
                L.e("停止绘制");
            } else {
                // The trailer entry, with elemType 334 and an empty msgId, is added here just as
                // in the first load, so new lists keep the same shape as the shown one.
                List<DataBean> parsedList = JSONArray.parseArray(newJson, DataBean.class);
                if (parsedList != null) {
                    int size = parsedList.size();
                    DataBean t = new DataBean();
                    t.setElemType(334);
                    t.setMsgId("");
                    parsedList.add(t); // 底部
                    // 设置消息时间
                    splitTime(parsedList);

                    // 存在类型116的消息时全部刷新
                    if (isLocalShow && size >= 20) {
                        for (DataBean dataBean : parsedList) {
                            if (dataBean.getElemType() == 116) {
                                notifyAllFlag = true;
                                break;
                            }
                        }
                    }
                    tmpChatList0 = parsedList;
                }
                if (Constant.showLog) Log.i("notify-ListData-log", "notifyAllFlag=" + notifyAllFlag + ", isLocalShow=" + isLocalShow);
                if (saveLogFlag) {
                    String log3 = "notify-ListData-log => notifyAllFlag=" + notifyAllFlag + ", isLocalShow=" + isLocalShow;
                    Log.i("save-log", log3);
                    appendLogText(log3, false);
                }
                // 新消息全部刷新
                if (notifyAllFlag) {
                    mAdapter.setLastListData(tmpChatList0);
                    afterNotifyListChanged(notifyModule, tmpChatList0, true);
                    if (saveLogFlag) appendLogText("notify-ListData-log => end", false);
                    return;
                }
                // 本地显示时先同步列表数据
                if (isLocalShow) {
                    mAdapter.syncChatListData(mAdapter.getListData(), tmpChatList0, Constant.showLogMore);
                }
                // 更新数据,查看是否需要局部更新
                if (isLocalShow && notifyModule.optBoolean("notifyByDiff", true)) {
                    List<DataBean> mLastListData = mAdapter.getListData();
                    mAdapter.setListData(tmpChatList0, true);
                    mAdapter.notifyDataAllByDiff(mLastListData, tmpChatList0);
                } else {
                    mAdapter.setData(tmpChatList0);
                }
                if (saveLogFlag) appendLogText("notify-ListData-log => end", false);
            }
        }
        // The layout listener removes itself on its first call. It re-checks scrollToBottom then,
        // because a scroll event in between may have cleared it.
        scrollToBottom = notifyModule.optBoolean("scrollToBottom");//聊天是否处于最底部，用于新消息进入时判断要不要滚动到最底部
        if (scrollToBottom) {
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (scrollToBottom) {
                        scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }
            });
        }
        // scroll-Data
        List<DataBean> finalConversationList = tmpChatList0;
        // Waits 0 ms for local display and 1000 ms otherwise before reporting scroll state, so the
        // first visible position is read after the new layout. If nothing changed, the list passed
        // on is empty, so no status update follows.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                afterNotifyListChanged(notifyModule, finalConversationList, null);
            }
        }, isLocalShow ? 0L : 1000L); // 需要根据新的列表,判断滚动是否需要处于底部状态
    }

    /**
     * With a null scrollTop it is computed from the layout: a first visible adapter position of 0
     * (header) or 1 (first message) counts as top. A JSON failure is rethrown unchecked. The
     * @-status refresh runs 50 ms later only when "upDateMessageStatus" is set.
     */
    private void afterNotifyListChanged(UZModuleContext moduleContext, List<DataBean> finalConversationList, Boolean scrollTop) {
        if (scrollTop == null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) (mRecyclerView.getLayoutManager());
            int pos = layoutManager.findFirstVisibleItemPosition();
            scrollTop = pos <= 1;
        }
        if (Constant.showLog) Log.e("scroll-Data-log(top2)", "(afterNotifyListChanged) scrollTop=" + scrollTop);
        if (saveLogFlag) {
            String log1 = "scroll-Data-log(top2) ==> (afterNotifyListChanged) scrollTop=" + scrollTop;
            Log.e("save-log", log1);
            appendLogText(log1, false);
        }
        // 置顶了
        try {
            jsonObject = new JSONObject();
            jsonObject.put("event", "onScrollListener");
            jsonObject.put("scrollTop", (boolean) scrollTop);
            moduleContext.success(jsonObject, false);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // 更新数据
        if (moduleContext.optBoolean("upDateMessageStatus")) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upDateMessageStatus(finalConversationList, "(2)");
                }
            }, 50L);
        }
    }

    /**
     * Replaces the item with the matching msgId in the current list, or in the parked list under
     * notifyAllFlag. It first copies over the old item's @ names, @ status, time mark and, unless
     * resetFaceUrl, avatar and nickname. The payload passed on depends on the case: 112 for
     * reply-only updates; 115 for an image with the same existing local file or same path, or a
     * custom emoji with the same face URL; 116 for a video with the same snapshot path; 0
     * otherwise.
     */
    public void jsmethod_notifyItemChanged(UZModuleContext moduleContext) {
        if (mRecyclerView == null || mAdapter == null)
            return;
        String msgJson = moduleContext.optString("conversationItem");
        String msgId = moduleContext.optString("msgId");
        boolean resetFaceUrl = moduleContext.optBoolean("resetFaceUrl"); //用于判断是否更新头像或者名称，true表示要刷新头像或名称
        boolean onlyUpdateReply = moduleContext.optBoolean("onlyUpdateReply"); //用于判断是否只更新回复内容
        String userId = moduleContext.optString("userId"); //用于更新@时判断，null时默认不做@状态处理
        if (msgId == null)
            return;
        DataBean newItem = com.alibaba.fastjson.JSONObject.parseObject(msgJson, DataBean.class);
        List<DataBean> mLastListData = getListDataNowByFlag();
        int size = mLastListData.size();
        for (int i = 0; i < size; i++) {
            String msgId1 = mLastListData.get(i).getMsgId();
            if (msgId1 != null && msgId1.equals(msgId)) {
                if (setMultipleMode) newItem.setShowCheckButton(true);
                newItem.setAtNames(mLastListData.get(i).getAtNames()); //用于更新@人列表
                newItem.setAtStatus(mLastListData.get(i).getAtStatus()); //用于更新艾特名称状态
                newItem.setShowTime(mLastListData.get(i).isShowTime());
                if (!resetFaceUrl) {
                    newItem.setFaceUrl(mLastListData.get(i).getFaceUrl());
                    newItem.setNickName(mLastListData.get(i).getNickName());
                }
                // onlyUpdateReply
                if (onlyUpdateReply) {
                    notifyItemChanged(i, newItem, 112);
                    return;
                }
                // type=3 图片
                if (newItem.getElemType() == 3) {
                    DataBean.ElemDTO oldElem = mLastListData.get(i).getElem();
                    if (oldElem != null && newItem.getElem() != null) {
                        String localPath = oldElem.getLocalPath();
                        // The local-path shortcut needs a non-empty path whose file has a positive
                        // size and that equals the new item's path. A deleted file falls through
                        // to the remote-path check.
                        if (!TextUtils.isEmpty(localPath) && FileUtil.getFileSize(localPath) > 0
                                && localPath.equals(newItem.getElem().getLocalPath())) {
                            notifyItemChanged(i, newItem, 115);
                            return;
                        }
                        if (!TextUtils.isEmpty(oldElem.getPath())
                                && oldElem.getPath().equals(newItem.getElem().getPath())) {
                            notifyItemChanged(i, newItem, 115);
                            return;
                        }
                    }
                }
                // type=8 自定义表情
                if (newItem.getElemType() == 8) {
                    DataBean.ElemDTO oldElem = mLastListData.get(i).getElem();
                    if (oldElem != null && newItem.getElem() != null
                            && !TextUtils.isEmpty(oldElem.getFaceUrl())
                            && oldElem.getFaceUrl().equals(newItem.getElem().getFaceUrl())) {
                        notifyItemChanged(i, newItem, 115);
                        return;
                    }
                }
                // type=5 视频
                if (newItem.getElemType() == 5) {
                    DataBean.ElemDTO oldElem = mLastListData.get(i).getElem();
                    if (oldElem != null && newItem.getElem() != null
                            && !TextUtils.isEmpty(oldElem.getSnapPath())
                            && oldElem.getSnapPath().equals(newItem.getElem().getSnapPath())) {
                        notifyItemChanged(i, newItem, 116);
                        return;
                    }
                }
                // 更新@状态
                String[] strings = newItem.getGroupAtUserList();
                // Marks an entry true for each index whose user id equals userId, but only when
                // atStatus has that index. For example, users [u1, u2], userId u2 and status
                // [false, false] give [false, true]. An empty userId skips this step.
                if (!TextUtils.isEmpty(userId) && strings != null) {
                    int length = strings.length;
                    for (int j = 0; j < length; j++) {
                        if (strings[j] != null && strings[j].equals(userId)
                                && newItem.getAtStatus() != null && newItem.getAtStatus().length > j) {
                            newItem.getAtStatus()[j] = true; // 更新@
                        }
                    }
                }
                // Only the first item with this msgId is updated, because of the break.
                notifyItemChanged(i, newItem, 0);
                break;
            }
        }
    }

    /**
     * History counterpart of item replacement. The parsed item replaces the old one as-is, with no
     * fields carried over, and is notified at index + 1 with payload 0.
     */
    public void jsmethod_notifyRecordItemChanged(UZModuleContext moduleContext) {
        if (mHistoryMessageAdapter == null) return;
        String msgJson = moduleContext.optString("conversationItem");
        String msgId = moduleContext.optString("msgId");
        if (msgId == null) return;
        DataBean newItem = com.alibaba.fastjson.JSONObject.parseObject(msgJson, DataBean.class);
        int size = mHistoryMessageAdapter.getListData().size();
        for (int i = 0; i < size; i++) {
            String goalMsgId = mHistoryMessageAdapter.getListData().get(i).getMsgId();
            if (goalMsgId != null && goalMsgId.equals(msgId)) {
                List<DataBean> mLastListData = mHistoryMessageAdapter.getListData();
                if(mLastListData!=null && mLastListData.size()>i){
                    mLastListData.set(i, newItem);
                    try {
                        mHistoryMessageAdapter.notifyItemChanged(i + 1, 0);
                    }catch (Exception e){
                        Log.e("-main-",e.getMessage());
                    }
                }
                break;
            }
        }
    }

    /**
     * Same replacement as the history version, applied to the collect adapter's list.
     */
    public void jsmethod_notifyCollectItemChanged(UZModuleContext moduleContext) {
        if (mCollectMessageAdapter == null) return;
        String msgJson = moduleContext.optString("conversationItem");
        String msgId = moduleContext.optString("msgId");
        if (msgId == null) return;
        DataBean newItem = com.alibaba.fastjson.JSONObject.parseObject(msgJson, DataBean.class);
        int size = mCollectMessageAdapter.getListData().size();
        for (int i = 0; i < size; i++) {
            String goalMsgId = mCollectMessageAdapter.getListData().get(i).getMsgId();
            if (goalMsgId != null && goalMsgId.equals(msgId)) {
                List<DataBean> mLastListData = mCollectMessageAdapter.getListData();
                if(mLastListData!=null && mLastListData.size()>i){
                    mLastListData.set(i, newItem);
                    try {
                        mCollectMessageAdapter.notifyItemChanged(i + 1, 0);
                    }catch (Exception e){
                        Log.e("-main-",e.getMessage());
                    }
                }
                break;
            }
        }
    }

    /**
     * Prepends an older page. When notifyAllFlag is set, the adapter also gets the layout manager
     * and the flag, and the whole adapter list becomes the status-update input instead of just the
     * page. The flag is cleared here, which ends the parked-list mode. A one-shot layout listener
     * then reports whether the first visible position is at the top.
     */
    public void jsmethod_addPagerListToTop(UZModuleContext moduleContext) {
        if (saveLogFlag) {
            String log1 = "addPagerListToTop ==> start, notifyAllFlag=" + notifyAllFlag;
            Log.e("save-log", log1);
            appendLogText(log1, false);
        }
        if (mRecyclerView == null || mAdapter == null) return;
        List<DataBean> tmpList0 = getConversationList(moduleContext);
        // A layout manager is passed only in the parked-list case; otherwise the adapter receives
        // null.
        LinearLayoutManager layoutManager = notifyAllFlag ? (LinearLayoutManager) (mRecyclerView.getLayoutManager()) : null;
        mAdapter.addItemsAtTop(tmpList0, layoutManager, notifyAllFlag, moduleContext.optBoolean("notifyByDiff", true));
        List<DataBean> finalConversationList = notifyAllFlag ? mAdapter.getListData() : tmpList0;
        if (notifyAllFlag) notifyAllFlag = false;
        if (saveLogFlag) {
            String log1 = "addPagerListToTop ==> end, list.size=" + tmpList0.size();
            Log.e("save-log", log1);
            appendLogText(log1, false);
        }
        //利用ViewTreeObserver，在view绘制完成后拿到recyclerView的宽高等信息
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // scroll-Data
                LinearLayoutManager layoutManager = (LinearLayoutManager) (mRecyclerView.getLayoutManager());
                int pos = layoutManager.findFirstVisibleItemPosition();
                boolean scrollTop = pos <= 1;
                if (Constant.showLog) Log.e("scroll-Data-log(top3)", "scrollTop=" + scrollTop);
                if (saveLogFlag) {
                    String log1 = "scroll-Data-log(top3) ==> scrollTop=" + scrollTop;
                    Log.e("save-log", log1);
                    appendLogText(log1, false);
                }
                // 置顶了
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("event", "onScrollListener");
                    jsonObject.put("scrollTop", scrollTop);
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // 更新数据
        if (moduleContext.optBoolean("upDateMessageStatus")) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upDateMessageStatus(finalConversationList, "addToTop(3)");
                }
            }, 50L);
        }
    }

    /**
     * Synchronous call that returns FileUtil's size for the "urlPath" option straight to script.
     */
    public ModuleResult jsmethod_getFileSize_sync(UZModuleContext moduleContext) {
        String localPath = moduleContext.optString("urlPath");
        return new ModuleResult(FileUtil.getFileSize(localPath));
    }

    /**
     * Appends a page at the bottom. When asked to scroll, it smooth-scrolls with SNAP_TO_END
     * toward the adapter's item count, so the target's bottom lines up with the list's bottom. The
     * status refresh gets only the new page.
     */
    public void jsmethod_addPagerListToBottom(UZModuleContext moduleContext) {
        if (mRecyclerView == null || mAdapter == null) return;
        List<DataBean> moreMessages = getConversationList(moduleContext);
        mAdapter.addItemsAtBottom(moreMessages);
        if (moduleContext.optBoolean("scrollToBottom")) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(moduleContext.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_END;
                }
            };
            linearSmoothScroller.setTargetPosition(mAdapter.getItemCount());
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.startSmoothScroll(linearSmoothScroller);
        }
        // 更新数据
        if (moduleContext.optBoolean("upDateMessageStatus")) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upDateMessageStatus(moreMessages, "addToBottom");
                }
            }, 50L);
        }
    }

    /**
     * Collect-list version of bottom paging, with its own recycler and a separate log tag for the
     * status update.
     */
    public void jsmethod_addCollectPagerListToBottom(UZModuleContext moduleContext) {
        if (mCollectRecyclerView == null || mCollectMessageAdapter == null) return;
        List<DataBean> moreMessages = getConversationList(moduleContext);
        mCollectMessageAdapter.addItemsAtBottom(moreMessages);
        if (moduleContext.optBoolean("scrollToBottom")) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(moduleContext.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_END;
                }
            };
            linearSmoothScroller.setTargetPosition(mCollectMessageAdapter.getItemCount());
            LinearLayoutManager layoutManager = (LinearLayoutManager) mCollectRecyclerView.getLayoutManager();
            layoutManager.startSmoothScroll(linearSmoothScroller);
        }
        // 更新数据
        if (moduleContext.optBoolean("upDateMessageStatus")) {
            mCollectRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upDateMessageStatus(moreMessages, "addToBottom_collect");
                }
            }, 50L);
        }
    }

    /**
     * Turns conversation load-more on or off; a missing option turns it off.
     */
    public void jsmethod_enableLoadMore(UZModuleContext moduleContext) {
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setEnableLoadMore(moduleContext.optBoolean("enableLoadMore"));
    }

    /**
     * Same switch for the collect list; a missing option turns it off.
     */
    public void jsmethod_enableCollectLoadMore(UZModuleContext moduleContext) {
        if (mCollectSwipeRefreshLayout == null) return;
        mCollectSwipeRefreshLayout.setEnableLoadMore(moduleContext.optBoolean("enableLoadMore"));
    }

    /**
     * Toggles the header spinner that was created in the open method.
     */
    public void jsmethod_showHeadLoading(UZModuleContext moduleContext) {
        loadingView.showLoading();
    }

    public void jsmethod_hideHeadLoading(UZModuleContext moduleContext) {
        loadingView.hideLoading();
    }

    /**
     * Without a position it jumps to the last adapter position. A given position is used as an
     * adapter position, with no header offset added.
     */
    public void jsmethod_scrollToPosition(UZModuleContext moduleContext) {
        if (moduleContext.isNull("position")) {
            scrollToPosition(mAdapter.getItemCount() - 1);
        } else {
            int position = moduleContext.optInt("position");
            scrollToPosition(position);
        }
    }

    /**
     * Highlights the message with this msgId by setting its background color and notifying payload
     * 114. Two seconds later LocationHandler clears the highlight. The msgId is kept in the field
     * so the handler can find the item again. An unknown msgId or an empty color returns before
     * any highlight.
     */
    public void jsmethod_locationToPosition(UZModuleContext moduleContext) {
        if (mRecyclerView == null || mAdapter == null) return;
        msgId = moduleContext.optString("msgId");
        List<DataBean> mLastListData = mAdapter.getListData();
        int targetPos = -1;
        for (int i = 0, size = mLastListData.size(); i < size; ++i) {
            if (mLastListData.get(i).getMsgId().equals(msgId)) {
                targetPos = i;
                break;
            }
        }
        if (targetPos == -1) return;
        String itemBgColor = moduleContext.optString("itemBgColor");
        if (TextUtils.isEmpty(itemBgColor)) return;
        mLastListData.get(targetPos).setItemBgColor(itemBgColor);
        mAdapter.notifyItemChanged(targetPos + 1, 114);
        if (mLocationHandler != null) {
            mLocationHandler.removeCallbacksAndMessages(null);
            mLocationHandler = null;
        }
        mLocationHandler = new LocationHandler();
        // The message's what carries targetPos, but the handler ignores it and searches by msgId
        // again, since the list may have shifted during the two seconds.
        mLocationHandler.sendEmptyMessageDelayed(targetPos, 2000);
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that runs
     * locationToPosition. It resets the stored message's background to fully transparent, if that
     * message is still in the list.
     */
    private class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAdapter == null) return;
            int targetPos = -1;
            List<DataBean> mLastListData = mAdapter.getListData();
            for (int i = 0, size = mLastListData.size(); i < size; ++i) {
                if (!TextUtils.isEmpty(msgId) && mLastListData.get(i).getMsgId().equals(msgId)) {
                    targetPos = i;
                    break;
                }
            }
            if (targetPos == -1) return;
            if (targetPos < mAdapter.getItemCount()) {
                mAdapter.getListData().get(targetPos).setItemBgColor("#00000000");
                mAdapter.notifyItemChanged(targetPos + 1, 114);
            }
        }
    }

    public void jsmethod_finishLoadMore(UZModuleContext moduleContext) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Replaces the item with this msgId and sets its execute flag. Later the adapter reports
     * "executeStatus" with the item's index, and even() clears the flag. The search runs from the
     * end toward the start and stops before index 0, so the first entry is never matched.
     */
    public void jsmethod_mergeUpDataItemWithAnima(UZModuleContext moduleContext) {
        String itemJson = moduleContext.optString("conversationItem");
        String toMergeMsgId = moduleContext.optString("msgId");
        DataBean toMergeItem = com.alibaba.fastjson.JSONObject.parseObject(itemJson, DataBean.class);
        List<DataBean> mLastListData = getListDataNowByFlag();
        int size = mLastListData.size() - 1;
        for (int i = size; i > 0; i--) {
            String goalMsgId = mLastListData.get(i).getMsgId();
            if (goalMsgId != null && goalMsgId.equals(toMergeMsgId)) {
                if (setMultipleMode)
                    toMergeItem.setShowCheckButton(true);
                toMergeItem.execute = true;
                try {
                    notifyItemChanged(i, toMergeItem, 0);
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Enters or leaves multi-select for every item. Entering checks only the item at "position"
     * (default 0), and only if its check status is not "cannot". For example, position 5 with
     * status "show" leaves exactly item 5 checked. Leaving unchecks all items. Every item's check
     * button follows the mode, then the whole list is set again.
     */
    public void jsmethod_setMultipleChoice(UZModuleContext moduleContext) {
        if (mAdapter == null) return;
        setMultipleMode = moduleContext.optBoolean("setMultipleMode");
        mMaxMultipleSize = moduleContext.optInt("maxSize", 0);
        int position = moduleContext.optInt("position");
        List<DataBean> mLastListData = mAdapter.getListData();
        boolean status = "cannot".equals(mLastListData.get(position).getCheckButtonStatus());
        for (int i = 0, size = mLastListData.size(); i < size; ++i) {
            if (setMultipleMode) {
                mLastListData.get(i).setChecked(position == i && !status);
            } else {
                mLastListData.get(i).setChecked(false);
            }
            mLastListData.get(i).setShowCheckButton(setMultipleMode);
        }
        mAdapter.setData(mLastListData, false);
    }

    public void jsmethod_setChatListSize(UZModuleContext moduleContext) {
        // A width of 0 or missing becomes -1 (match parent). Other values, and non-zero x, y and
        // bottom, are converted from dp to px, while zero values stay 0. Height is always match
        // parent.
        int width = moduleContext.optInt("width") != 0 ? moduleContext.optInt("width") : -1;
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        int bottom = moduleContext.optInt("bottom");
        width = width == -1 ? width : MeasureUtil.dip2px(context(), width);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mConversationMessageListView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = -1;

        x = x == 0 ? x : MeasureUtil.dip2px(context(), x);
        y = y == 0 ? y : MeasureUtil.dip2px(context(), y);
        bottom = bottom == 0 ? bottom : MeasureUtil.dip2px(context(), bottom);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.bottomMargin = bottom;

        mConversationMessageListView.setLayoutParams(layoutParams);
        // scroll-Data
        LinearLayoutManager layoutManager = (LinearLayoutManager) (mRecyclerView.getLayoutManager());
        int pos = layoutManager.findFirstVisibleItemPosition();
        boolean scrollTop = pos <= 1;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("event", "onScrollListener");
            jsonObject.put("scrollTop", scrollTop);
            moduleContext.success(jsonObject, false);
            L.e("onScrollListener = " + jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Updates the avatar and nickname of every message from this sender on the shared task queue.
     * It then refreshes the whole adapter range with payload 111 on the UI thread.
     */
    public void jsmethod_upLoadAllUserHead(UZModuleContext moduleContext) {
        if (mAdapter == null) return;
        String sender = moduleContext.optString("sender");
        String faceUrl = moduleContext.optString("faceUrl");
        String nickName = moduleContext.optString("nickName");
        GenericModule.mThreadTaskQueue.addTask(() -> {
            List<DataBean> temListData = mAdapter.getListData();
            for (int i = 0, size = temListData.size(); i < size; i++) {
                DataBean dataBean = temListData.get(i);
                if (dataBean.getSender() != null && dataBean.getSender().equals(sender)) {
                    dataBean.setFaceUrl(faceUrl);
                    dataBean.setNickName(nickName);
                }
            }
            runOnUiThread(() -> {
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), 111);
            });
        });
    }

    /**
     * Only clears the static needGifEmoji flag; nothing is deleted here.
     */
    public void jsmethod_clearDiskCache(UZModuleContext moduleContext) {
        needGifEmoji = false;
    }

    /**
     * Handles conversation adapter events. "executeStatus" clears execute at the given index and
     * stops. "eventCheckStatus" applies a check change within the limit, then still falls through
     * and reports the event to script. quickAddClick is intercepted only while the counter
     * animation is on. All other events become JSON on mModuleContext, with popup px converted to
     * dp for positive values.
     */
    @Override
    public void even(String type, Object data) {
        L.e(type);
        try {
            if (type.equals("executeStatus")) {
                if (mAdapter != null) mAdapter.getListData().get((Integer) data).execute = false;
                return;
            }

            if (type.equals("eventCheckStatus") && data instanceof CallbackBean) {
                CallbackBean callbackBean = (CallbackBean) data;
                DataBean dataBean = mAdapter.getListData().get(callbackBean.getPosition());
                if (dataBean.getCheckButtonStatus() == null || !dataBean.getCheckButtonStatus().equals("show")) {
                    return;
                }
                // With a max of 9 and 9 already checked, checking one more makes checkedCount 10,
                // and the change is ignored. Unchecking subtracts one, so it always passes.
                boolean isChecked = Boolean.parseBoolean(callbackBean.getData());
                int checkedCount = 0;
                if (mMaxMultipleSize > 0) {
                    // 获取已选择的数量
                    List<DataBean> mLastListData = mAdapter.getListData();
                    for (int i = 0, size = mLastListData.size(); i < size; ++i) {
                        if (mLastListData.get(i).isChecked()) {
                            checkedCount++;
                        }
                    }
                    checkedCount += isChecked ? 1 : -1;
                }
                if (checkedCount <= mMaxMultipleSize) {
                    dataBean.setChecked(isChecked);
                    mAdapter.getListData().set(callbackBean.getPosition(), dataBean);
                    mAdapter.notifyItemChanged(callbackBean.getPosition() + 1, 110);
                }
            }

            if (ifUseAddAnim && type.equals("quickAddClick")) {
                animCallbackBean = (CallbackBean) data;
                playAddAnimation(animCallbackBean.locationY);
                return;
            }
            jsonObject = new JSONObject();
            jsonObject.put("event", type);
            if (data instanceof CallbackBean) {
                jsonObjectPutValue(jsonObject, ((CallbackBean) data));
                // px 转 dp
                if (((CallbackBean) data).getPopupLocation() != null) {
                    if (((CallbackBean) data).getPopupLocation().getX() > 0)
                        ((CallbackBean) data).getPopupLocation().setX(MeasureUtil.px2dip(mModuleContext.getContext(), ((CallbackBean) data).getPopupLocation().getX()));
                    if (((CallbackBean) data).getPopupLocation().getY() > 0)
                        ((CallbackBean) data).getPopupLocation().setY(MeasureUtil.px2dip(mModuleContext.getContext(), ((CallbackBean) data).getPopupLocation().getY()));
                    if (((CallbackBean) data).getPopupLocation().getHeight() > 0)
                        ((CallbackBean) data).getPopupLocation().setHeight(MeasureUtil.px2dip(mModuleContext.getContext(), ((CallbackBean) data).getPopupLocation().getHeight()));
                    jsonObject.put("popupLocation", ((CallbackBean) data).getPopupLocation());
                }
            } else {
                jsonObject.put("data", data);
            }
            Log.d("-main-", type + " = " + jsonObject.toString());
            mModuleContext.success(jsonObject, false);
        } catch (Exception e) {
            Log.e("-main-", e.getMessage());
        }
    }

    private CallbackBean animCallbackBean;

    /**
     * Fills the common fields. The msgID always comes from the conversation adapter's current list
     * at the bean's position. An out-of-range position throws to the caller's catch.
     */
    private void jsonObjectPutValue(JSONObject json, CallbackBean callbackBean) throws Exception {
        json.put("data", callbackBean.getData());
        json.put("clickData", callbackBean.getClickData());
        int pos = callbackBean.getPosition();
        json.put("position", pos);
        // msgID
        json.put("msgID", mAdapter.getListData().get(pos).getMsgId());
    }

    /**
     * Attached once the first load finishes. Load-more stores the layout so finishLoadMore can
     * close it. Each scroll-state change sends the state, scrollTop, and "scrollBottom" as the
     * string "true" or "false". It also updates the scrollToBottom field.
     */
    private void setConversationListListener(UZModuleContext moduleContext) {
        // 加载更多监听回调函数
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mRefreshLayout = refreshLayout;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("event", "loadMore");
                moduleContext.success(jsonObject, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        //监听滑动
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("event", "onScrollListener");
                    jsonObject.put("state", newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    boolean scrollTop = pos <= 1;
                    jsonObject.put("scrollTop", scrollTop);
                    // canScrollVertically(1) is true while content remains below, so its negation
                    // means the list sits at the bottom.
                    boolean isScrollToBottom = recyclerView.canScrollVertically(1); // 是否还能向下滚动
                    scrollToBottom = !isScrollToBottom;
                    jsonObject.put("scrollBottom", String.valueOf(!isScrollToBottom));
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collect-list listeners. They share the mRefreshLayout and scrollToBottom fields with the
     * conversation list.
     */
    private void setCollectConversationListListener(UZModuleContext moduleContext) {
        // 加载更多监听回调函数
        mCollectSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mRefreshLayout = refreshLayout;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("event", "loadMore");
                moduleContext.success(jsonObject, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        //监听滑动
        mCollectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("event", "onScrollListener");
                    jsonObject.put("state", newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    L.e("onScrollListener00 = " + pos);
                    boolean scrollTop = pos <= 1;
                    jsonObject.put("scrollTop", scrollTop);
                    boolean isScrollToBottom = recyclerView.canScrollVertically(1); // 是否还能向下滚动
                    scrollToBottom = !isScrollToBottom;
                    // Also reports bottom when the first visible position is within eight of the
                    // end. For example, with 30 items, position 23 > 22 gives true.
                    boolean scrollBottom = !isScrollToBottom || pos > mCollectMessageAdapter.getItemCount() - 8;
                    jsonObject.put("scrollBottom", String.valueOf(scrollBottom));
                    moduleContext.success(jsonObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Estimates the collect list's scroll offset, assuming every item has the first visible item's
     * height. For example, position 4, height 200 and top -50 give 850.
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mCollectRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * Emoji data lives in a JSON file named after the last folder of mEmotionsPath. For example,
     * "a/b/emoji" reads "a/b/emoji/emoji.json" through makeRealPath. An empty path gives an empty
     * map without touching files.
     */
    private Map<String, String> getEmotionData() {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(mEmotionsPath)) return map;
        String name = mEmotionsPath.substring(mEmotionsPath.lastIndexOf('/') + 1);
        String jsonPath = makeRealPath(mEmotionsPath + "/" + name + ".json");
        String json = EmojiUtil.getInstance().parseJsonFile(jsonPath);
        map = EmojiUtil.getInstance().parseEmotionJson(json, mEmotionsPath);
        return map;
    }

    private RelativeLayout.LayoutParams getConversationMessageListPosition(UZModuleContext moduleContext) {

        // Width 0 becomes -1 (match parent) and height is always match parent. The margins are
        // taken as given, with no dp conversion, unlike setChatListSize.
        int width = moduleContext.optInt("width") != 0 ? moduleContext.optInt("width") : -1;
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        int bottom = moduleContext.optInt("bottom");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, -1);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.bottomMargin = bottom;
        return layoutParams;
    }

    private List<DataBean> getConversationList(UZModuleContext moduleContext) {
        // Stores the raw string in json as a side effect, which later notify comparisons depend
        // on. An empty option gives a new empty list.
        json = moduleContext.optString("conversationMessageList");
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        return JSONArray.parseArray(json, DataBean.class);
    }

    /**
     * The background RecyclerView returns true for every touch, so it never scrolls. Instead, each
     * drag on it reports the conversation list's scrollTop with state 1 through mModuleContext. It
     * is filled with 20 copies of the mask name.
     */
    private void createConversationBackGround(Context context, String maskName) {
        RecyclerView bgRecyclerView = mConversationMessageListView.findViewById(R.id.recycler_view_bg);
        // 监听滑动(不滑动)
        bgRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mRecyclerView != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        int pos = layoutManager.findFirstVisibleItemPosition();
                        boolean scrollTop = pos <= 1;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("event", "onScrollListener");
                            jsonObject.put("state", 1);
                            jsonObject.put("scrollTop", scrollTop);
                            mModuleContext.success(jsonObject, false);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                return true;
            }
        });
        MaskAdapter bgAdapter = new MaskAdapter(context);
        bgRecyclerView.setAdapter(bgAdapter);
        List<String> tmpList = new ArrayList<>();
        for (int i = 0; i < 20; i++) { tmpList.add(maskName); }
        bgAdapter.setListData(tmpList);
    }

    /**
     * Static: true when the current open call named a conversationId. It controls whether cache
     * files are read or written.
     */
    private static boolean useLocalData = false;

    /**
     * Becomes true on the main thread once first data is applied. Until then notifyListChanged
     * only stores its string.
     */
    private boolean loadLocalFlag = false;
    /**
     * Parked-list mode flag. notifyListChangedThis sets it, addPagerListToTop clears it, and item
     * edits and status updates pick their list from it.
     */
    private boolean notifyAllFlag = false;
    /**
     * Copies the log switches into Constant. On the task queue it picks the data: the cache file
     * when a conversationId is given and "isDataEmpty" is set, otherwise the JSON option. On the
     * main looper it then sets up stacking and scroll and applies the data. Finally it opens the
     * notify gate and attaches listeners, then either replays a held notify or reports scroll
     * state and schedules the status refresh.
     */
    private void loadConversationMessageListFirst(UZModuleContext moduleContext) {
        Constant.showLog = moduleContext.optBoolean("showLog");
        Constant.showLogMore = moduleContext.optBoolean("showLogMore");
        Constant.showLogMore2 = moduleContext.optBoolean("showLogMore2");
        useLocalData = !TextUtils.isEmpty(moduleContext.optString("conversationId"));
        if (saveLogFlag) appendLogText("chat-view-log => start ====>", false);

        initThreadTaskQueue();
        GenericModule.mThreadTaskQueue.addTask(new Runnable() {
            @Override
            public void run() {
                boolean newLocalData = useLocalData && moduleContext.optBoolean("isDataEmpty");
                String fileName = getLocalChatDataFileName(moduleContext);
                List<DataBean> conversationList = newLocalData ? getChatDataFromLocal(moduleContext.getContext(), fileName) : null;
                boolean isDataLocal = conversationList != null && conversationList.size() > 0;
                if (!isDataLocal) conversationList = getConversationList(moduleContext);
                // When the cache was wanted but empty, the first JSON item is marked isDataEmpty.
                // getTypeDataShow then returns 0, so saving and local-diff logic treat the list as
                // having no data.
                if (!isDataLocal && newLocalData && conversationList.size() > 0) {
                    conversationList.get(0).isDataEmpty = true;
                }
                // 首次绘制监听
                if (isDataLocal) json = "[{}]";

                if (Constant.showLog && conversationList != null)
                    Log.i("get-ListData-log", fileName + ", isLocal=" + isDataLocal + ", " + getListJsonStr(conversationList));
                if (saveLogFlag) {
                    String log1 = "get-ListData-log => " + fileName + ", isLocal=" + isDataLocal + ", " + getListJsonStr(conversationList);
                    Log.i("save-log", log1);
                    appendLogText(log1, false);
                }

                final List<DataBean> finalConversationList = conversationList;
                final boolean finalIsDataLocal = isDataLocal;
                final boolean finalNewLocalData = newLocalData;
                // RecyclerView and adapter calls must run on the main thread, so the prepared list
                // is handed over through a main-looper Handler.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        int itemCount = finalConversationList != null ? finalConversationList.size() : 0;
                        LinearLayoutManager layoutManager = null;
                        boolean scrollToBottom = moduleContext.optBoolean("scrollToBottom");
                        if (scrollToBottom) {
                            //当数据加载好了，初始化定位在最后一项
                            layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                            // Stacking from the end makes the first layout start at the last item.
                            layoutManager.setStackFromEnd(true);
                            mRecyclerView.setLayoutManager(layoutManager);
                        }
                        if (finalConversationList != null) {
                            // Only lists parsed from JSON get the trailer entry here; a cached
                            // list is used exactly as read.
                            if (!finalIsDataLocal) {
                                DataBean t = new DataBean();
                                t.setElemType(334);
                                t.setMsgId("");
                                finalConversationList.add(t); // 底部
                            }
                            // 设置消息时间
                            splitTime(finalConversationList);
                            if (scrollToBottom) {
                                layoutManager.scrollToPosition(mAdapter.getLastItemIdx(finalConversationList.size()));
                            }
                            mAdapter.setData(finalConversationList);
                        }
                        // Set only after data is applied, so a replayed notify diffs against the
                        // shown list, not an empty one.
                        loadLocalFlag = true;
                        setConversationListListener(moduleContext);
                        Log.e("get-ListData-log", "notifyListFlag=" + notifyListFlag);
                        // Replayed with isFirstLoad true, so it takes the local-display path. In
                        // that case the initial scroll callback and status refresh below are
                        // skipped in favor of the notify's own.
                        if (notifyListFlag && lastNotifyJson != null) {
                            notifyListChangedThis(lastNotifyJson, true);
                        } else {
                            // 仅完全加载数据完成后再刷新数据
                            // first-Data决定onScrollListener监听回调(马上调用)
                            callbackScrollTop(moduleContext, finalNewLocalData);
                            // The first-load status refresh runs only for JSON data that has
                            // items, and only when the caller asked for it.
                            if (!finalIsDataLocal && itemCount != 0 && moduleContext.optBoolean("upDateMessageStatus")) {
                                mRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        upDateMessageStatus(mAdapter.getListData(), "(1)");
                                    }
                                }, 50L);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Skipped when the cache was wanted, since data there arrives through a later notify. It uses
     * the same top rule as elsewhere: first visible adapter position 1 or less.
     */
    private void callbackScrollTop(UZModuleContext moduleContext, boolean newLocalData) {
        // first-Data决定onScrollListener监听回调(马上调用)
        if (newLocalData) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) (mRecyclerView.getLayoutManager());
        int pos = layoutManager.findFirstVisibleItemPosition();
        boolean scrollTop = pos <= 1;
        if (Constant.showLog) Log.e("scroll-Data-log(top1)", "scrollTop=" + scrollTop);
        if (saveLogFlag) {
            String log1 = "scroll-Data-log(top1) ==> scrollTop=" + scrollTop;
            Log.e("save-log", log1);
            appendLogText(log1, false);
        }
        try {
            jsonObject = new JSONObject();
            jsonObject.put("event", "onScrollListener");
            jsonObject.put("scrollTop", scrollTop);
            moduleContext.success(jsonObject, false);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    /**
     * Replaces the list entry and notifies adapter position targetPos + 1 with the given payload.
     * In parked-list mode it only replaces, because the parked list is not displayed. An index
     * past the list's end, or a null item, changes nothing.
     */
    private void notifyItemChanged(int targetPos, DataBean newItem, int refreshFlag) {
        if (mAdapter != null && newItem != null) {
            List<DataBean> mLastListData = getListDataNowByFlag();
            if (mLastListData != null && mLastListData.size() > targetPos) {
                mLastListData.set(targetPos, newItem);
                if (notifyAllFlag) return;
                try {
                    mAdapter.notifyItemChanged(targetPos + 1, refreshFlag);
                } catch (Exception e) {
                    Log.e("notifyItemChanged=>", e.getMessage());
                }
            }
        }
    }

    /**
     * The parked list while notifyAllFlag is set, otherwise the displayed one. Item edits must use
     * this so they land in the list that will be shown.
     */
    private List<DataBean> getListDataNowByFlag() {
        return notifyAllFlag ? mAdapter.getLastListData() : mAdapter.getListData();
    }

    private void scrollToPosition(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPosition(position);
    }

    /**
     * Width over height in pixels, for example 1080 / 2340 ≈ 0.4615. It returns 0 when the height
     * is 0.
     */
    public static double getScreenScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return height == 0 ? 0 : (double) width / height;
    }

    /**
     * Marks a message to show its time when it is more than 900 timestamp units after the last
     * marked message, not the previous one. For example, timestamps 1000, 1500 and 2000 mark the
     * first and third. The trailer entry is never marked.
     */
    private void splitTime(List<DataBean> conversationMessageList) {
        int size = conversationMessageList.size();
        if (size == 0) return;
        long lastTime = 0;
        DataBean t;
        for (int i = 0; i < size; i++) {
            t = conversationMessageList.get(i);
            if (t.getElemType() != 334
                    && t.getTimestamp() - lastTime > 900) {
                lastTime = t.getTimestamp();
                t.setShowTime(true);
            } else {
                t.setShowTime(false);
            }
        }
    }

    /**
     * Recomputes @ read status on the shared queue using GenericModule's database. Messages with a
     * custom payload use its user id list. Text messages of type 1 or 107 parse @ nicknames from
     * their text. Each result is applied on the UI thread to the matching item in the list
     * captured at the start, with updateType 3, 1 or 2. An empty input, no adapter, or no database
     * returns early.
     */
    private void upDateMessageStatus(List<DataBean> dataBeans, String showLog) {
        if (dataBeans == null || dataBeans.size() == 0) return;
        if (mAdapter == null) return;
        if (Constant.showLog) Log.e("up-ChatData-log", "upDateMessageStatus==>" + showLog);
        LocalDatabaseHelper databaseHelper = GenericModule.mDatabaseHelper;
        if (databaseHelper == null) {
            L.e("数据库未打开!!!");
            return;
        }
        GenericModule.mThreadTaskQueue.addTask(() -> {
            try {
                List<DataBean> mLastListData = getListDataNowByFlag();
                int allItems = mLastListData.size();
                int items = dataBeans.size();
                if (Constant.showLog)
                    Log.e("up-ChatData-log", "items=" + items + ", allItems=" + allItems);
                for (int i = 0; i < items; i++) {
                    DataBean dataBean = dataBeans.get(i);
                    // A null entry ends the whole batch, not just that item. Any exception also
                    // ends it and is logged below.
                    if (dataBean == null) return;
                    // 更新@已读处理
                    if (dataBean.getCuiMessage() != null) {
                        List<String> idList = dataBean.getCuiMessage().getUserIdList();
                        boolean isSelf = dataBean.isSelf();
                        // Lists containing "ALL" are left unchanged.
                        if (idList != null && !idList.contains("ALL")) {
                            // 查询无结果时沿用上一个成员的状态
                            int status = 0;
                            for (int j = 0, size = idList.size(); j < size; j++) {
                                org.json.JSONArray jsonArray = databaseHelper.rawQuery(
                                        databaseHelper.getMsgMemberStatusById(dataBean.getMsgId(), idList.get(j)));
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    status = object.getInt("status");
                                }
                                // An entry is true only for a message sent by this user whose
                                // member status is 1. When a query returns no row, the previous
                                // member's status is reused.
                                dataBean.getAtStatus()[j] = isSelf && 1 == status;
                            }
                            for (int k = 0; k < allItems; k++) {
                                if (dataBeans.get(i).getMsgId().equals(mLastListData.get(k).getMsgId())) {
                                    boolean[] atFinalStatus = dataBean.getAtStatus();
                                    final int finalJ = k;
                                    runOnUiThread(() -> {
                                        DataBean data = mLastListData.get(finalJ);
                                        if (Constant.showLogMore) {
                                            String logIndex = " finalJ=" + finalJ + ", msgId=" + data.getMsgId();
                                            showNotifyItem(msgId, 1, data.getAtNames(), null, data.getAtStatus(), atFinalStatus, logIndex);
                                        }
                                        data.setAtStatus(atFinalStatus);
                                        data.updateType = 3;
                                        notifyItemChanged(finalJ, data, 0);
                                    });
                                    break;
                                }
                            }
                        }
                    } else {
                        boolean isAt = dataBean.getElemType() == 1;
                        if (isAt || dataBean.getElemType() == 107) {
                            boolean isSelf = dataBean.isSelf();
                            String[] groupAtUserList = dataBean.getGroupAtUserList();
                            String text = dataBean.getElem().getText();
                            if (groupAtUserList == null || text == null || groupAtUserList.length <= 0) {
                                continue;
                            }
                            String regex = "<AT nick=\"(.*?)\"/>";
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(text);
                            int mPosition = 0;
                            boolean[] status = new boolean[groupAtUserList.length];
                            String[] atNames = new String[groupAtUserList.length];
                            // Fills at most one nickname per listed user, in tag order. For
                            // example, `hi <AT nick="A"/> <AT nick="B"/>` with two users gives [A,
                            // B]; extra tags are ignored.
                            while (mPosition < atNames.length && matcher.find()) {
                                atNames[mPosition++] = matcher.group(1);
                            }
                            boolean[] resultStatus = status;
                            for (int j = 0, size = groupAtUserList.length; j < size; j++) {
                                JSONObject userJson = null;
                                // 非本人发送的消息不返回@状态
                                if (!isSelf) {
                                    resultStatus = null;
                                    break;
                                }
                                String userId = groupAtUserList[j];
                                if ("__kImSDK_MesssageAtALL__".equals(userId)) {
                                    status[j] = false;
                                    continue;
                                }
                                org.json.JSONArray jsonArrayB = databaseHelper.rawQuery(
                                        databaseHelper.dbGetMsgMemberById(dataBean.getMsgId(), userId, "nickName,status"));
                                if (jsonArrayB != null && jsonArrayB.length() > 0) {
                                    userJson = jsonArrayB.getJSONObject(0);
                                }
                                // A user missing from the message-member table ends the loop, so
                                // later users keep false.
                                if (userJson == null) {
                                    status[j] = false;
                                    break;
                                }
                                if (!TextUtils.isEmpty(userJson.getString("nickName"))) {
                                    String s = userJson.getString("status");
                                    status[j] = "1".equals(s);
                                    // 不查询被@数据库
                                    continue;
                                }
                                org.json.JSONArray jsonArrayB2 = databaseHelper.rawQuery(
                                        databaseHelper.getSelectGroupMemberById("nickName,msgSeq", dataBean.groupId, userId));
                                if (jsonArrayB2 != null && jsonArrayB2.length() > 0) {
                                    userJson = jsonArrayB2.getJSONObject(0);
                                }
                                if (userJson == null) {
                                    status[j] = false;
                                    break;
                                }
                                if (!TextUtils.isEmpty(userJson.getString("nickName"))) {
                                    int msgSeq = userJson.getInt("msgSeq");
                                    // Read when the member's msgSeq reaches the message seq. For
                                    // example, seq 50 with msgSeq 52 is true; a seq of -1 is
                                    // always false.
                                    status[j] = dataBean.seq != -1 && msgSeq >= dataBean.seq;
                                } else {
                                    status[j] = false;
                                }
                            }
                            // This local msgId shadows the field used by locationToPosition.
                            String msgId = dataBeans.get(i).getMsgId();
                            for (int k = 0; k < allItems; k++) {
                                DataBean dataBean1 = mLastListData.get(k);
                                if (msgId.equals(dataBean1.getMsgId())) {
                                    final int finalJ = k;
                                    boolean[] finalStatus = resultStatus;
                                    boolean isAtFinal = isAt;
                                    runOnUiThread(() -> {
                                        DataBean dataBean2 = mLastListData.get(finalJ);
                                        if (Constant.showLogMore) {
                                            String logIndex = " finalJ=" + finalJ + ", msgId=" + dataBean2.getMsgId();
                                            showNotifyItem(msgId, 2, dataBean2.getAtNames(), atNames, dataBean2.getAtStatus(), finalStatus, logIndex);
                                        }
                                        dataBean2.setAtStatus(finalStatus);
                                        dataBean2.setAtNames(atNames);
                                        dataBean2.updateType = isAtFinal ? 1 : 2;
                                        notifyItemChanged(finalJ, dataBean2, 0);
                                    });
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                L.e("错误日志 = " + e.getMessage());
            }
        });
    }

    /**
     * Formats one before-and-after @ comparison for the detailed log.
     */
    private void showNotifyItem(String msgId, int atType, String[] atNames, String[] atNames2, boolean[] atStatus, boolean[] finalStatus, String logIndex) {
        String atInfoStr = "type=" + atType + ", " + msgId + "," + Arrays.toString(atNames) + "," + Arrays.toString(atNames2)
                + "; " + Arrays.toString(atStatus) + "," + Arrays.toString(finalStatus) + ";" + logIndex;
        Log.e("up-ChatData-log(item)", atInfoStr);
    }

    /**
     * Reads an asset as text, joining lines without their line breaks. Any failure returns an
     * object without "textResult".
     */
    public ModuleResult jsmethod_readAssetsFile_sync(UZModuleContext moduleContext) {
        StringBuilder result = new StringBuilder();
        JSONObject ret = new JSONObject();
        try {
            String fileName = moduleContext.optString("fileName");
            InputStream inputStream = moduleContext.getContext().getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            inputStream.close();
            ret.put("textResult", result.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
        return new ModuleResult(ret);
    }

    /**
     * Creates the shared queue on first use. GenericModule's static field is then reused by every
     * module that reads it.
     */
    private void initThreadTaskQueue() {
        if (GenericModule.mThreadTaskQueue == null)
            GenericModule.mThreadTaskQueue = ThreadTaskQueue.getInstance();
    }

    /**
     * Saves only lists that came from a remote notify (type 2). The check uses
     * getTypeDataShow(true), which also marks the first item as local, so later checks return 1.
     * The adapter's own list object is serialized on the queue into a private file and returned
     * immediately.
     */
    private List<DataBean> saveChatDataToLocal(Context context, final String fileName) {
        if (!useLocalData || fileName == null) {
            Log.e("save-ChatData-log", "disable");
            return null;
        }
        Log.e("save-ChatData-log", "type=" + getTypeDataShow(false));
        if (getTypeDataShow( true) < 2) {
            return null;
        }
        List<DataBean> listData = mAdapter.getListData();
        GenericModule.mThreadTaskQueue.addTask(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                     ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                    oos.writeObject(listData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("save-ChatData-log", "e=" + e.getMessage());
                }
            }
        });
        return listData;
    }

    /**
     * Returns 0 with no adapter, an empty list, or a first item flagged isDataEmpty. Otherwise it
     * returns 2 until the first item is marked isLocalData, and 1 after. updateNow sets that mark,
     * so two calls with true return 2, then 1.
     */
    private int getTypeDataShow(boolean updateNow) {
        if (mAdapter == null) return 0;
        List<DataBean> listData = mAdapter.getListData();
        if (listData == null || listData.size() == 0) return 0;
        DataBean dataBean = listData.get(0);
        if (dataBean.isDataEmpty) return 0; // 可能没有数据
        boolean isLocalData = dataBean.isLocalData;
        if (updateNow && !isLocalData) dataBean.isLocalData = true;
        // 1-本地notify,2-远程notify
        return !isLocalData ? 2 : 1;
    }

    /**
     * Reads the list back with Java deserialization. A missing file or any read error is logged
     * and yields null, which the first load treats as no cache.
     */
    private List<DataBean> getChatDataFromLocal(Context context, String fileName) {
        if (!useLocalData || fileName == null) {
            Log.e("get-ChatData-log", "disable");
            return null;
        }
        List<DataBean> listData = null;
        try (FileInputStream fis = context.openFileInput(fileName);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            listData = (List<DataBean>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("get-ChatData-log", "e=" + e.getMessage());
        }
        return listData;
    }

    /**
     * Builds a per-conversation file name; for example, id "g42" gives "chat_g42.txt". Without
     * local data or an id it returns null, which disables both read and write.
     */
    private String getLocalChatDataFileName(UZModuleContext moduleContext) {
        if (!useLocalData) return null;
        String conversationId = moduleContext.optString("conversationId");
        if (TextUtils.isEmpty(conversationId)) return null;
        return "chat_" + conversationId + ".txt";
    }

    public void jsmethod_saveChatDataToLocal(UZModuleContext moduleContext) {
        int dataType = -1;
        if (saveLogFlag) dataType = getTypeDataShow(false);
        // The save happens whether or not logging is on; the branches below only choose what gets
        // logged.
        List<DataBean> listData = saveChatDataToLocal(moduleContext.getContext(), getLocalChatDataFileName(moduleContext));
        if (saveLogFlag) {
            String log1 = "save-ChatData-log => type=" + dataType;
            String log2 = "save-ChatData-log(js) => " + getListJsonStr(listData);
            Log.i("save-log", log1);
            Log.i("save-log", log2);
            appendLogText(log1, false);
            appendLogText(log2, false);
            appendLogText("chat-view-log => end ====>", false);
        } else {
            if (!moduleContext.optBoolean("showLog", false)) return;
            if (listData != null) {
                Log.i("save-ChatData-log(js)", getListJsonStr(listData));
            } else {
                Log.i("save-ChatData-log(js)", "listData null");
            }
        }
    }

    /**
     * Only reads and logs. Nothing is returned to script, and the shown list is not changed.
     */
    public void jsmethod_getChatDataFromLocal(UZModuleContext moduleContext) {
        List<DataBean> listData = getChatDataFromLocal(moduleContext.getContext(), getLocalChatDataFileName(moduleContext));
        if (!moduleContext.optBoolean("showLog", false)) return;
        if (listData != null) {
            Log.i("get-ChatData-log(js)", getListJsonStr(listData));
        } else {
            Log.i("get-ChatData-log(js)", "listData null");
        }
    }

    /**
     * For more than 10 items it logs the first two and last four entries, plus the @ names of the
     * fourth-, third- and second-last. For example, size 12 logs indices 0, 1, 8–11 and names of
     * 8–10. Smaller lists log only the size.
     */
    private String getListJsonStr(List<DataBean> list) {
        if (list == null) return "null";
        int size = list.size();
        int len = size - 4;
        int len1 = size - 3;
        int len2 = size - 2;
        String jsonLog = "";
        if (size > 10) {
            jsonLog += list.get(0).toString();
            jsonLog += list.get(1).toString();
            jsonLog += "......\n";
            jsonLog += list.get(len).toString();
            jsonLog += list.get(len1).toString();
            jsonLog += list.get(len2).toString();
            jsonLog += list.get(size - 1).toString();
            jsonLog += Arrays.toString(list.get(len).getAtNames()) + ",";
            jsonLog += Arrays.toString(list.get(len1).getAtNames()) + ",";
            jsonLog += Arrays.toString(list.get(len2).getAtNames()) + ",";
        }
        return "size=" + size + "\n" + jsonLog;
    }

    private GenericModule mGenericModule;
    /**
     * Every call in this class passes printNow false, so entries only accumulate in
     * GenericModule's log text and are not written to file here.
     */
    private void appendLogText(String s, boolean printNow) {
        // saveLogFlag is static, so an instance that did not turn it on creates its log module here.
        if (mGenericModule == null) mGenericModule = new GenericModule(mWebView);
        mGenericModule.appendLogText(s, true);
        if (printNow) {
            mGenericModule.saveLogInFile(mGenericModule.getLogTextTempStr());
        }
    }

    /**
     * The flag is static, so enabling it here turns on log mirroring for every instance. Each
     * enable creates a fresh GenericModule for this instance.
     */
    public void jsmethod_enableMyLog(UZModuleContext moduleContext) {
        saveLogFlag = moduleContext.optBoolean("value", false);
        if (saveLogFlag) mGenericModule = new GenericModule(mWebView);
    }
}
