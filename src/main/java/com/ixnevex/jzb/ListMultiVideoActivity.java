/*
 * Shows a paged list of camera video feeds and plays the rows that are on screen. initView parses
 * the first page from the launching intent, filters and de-duplicates it, sets up EZOpenSDK from
 * the first item, and posts GET_VIDEO_INFO so the handler builds the adapter. About 500 ms later a
 * scroll listener is attached: onScroll starts the first visible batch once and releases players
 * that leave the screen, and the idle state loads the next page at the bottom and plays visible
 * rows not already playing. Every button runs an intent-supplied script through APIJzbYs, saves
 * the scroll position in Const and finishes.
 */
package com.ixnevex.jzb;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.videogo.openapi.EZOpenSDK;
import com.ixnevex.jzb.adapter.H265VideoListAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetVideoInfo;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.jzb.bean.response.VideoInfoResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;
import com.ixnevex.ui.CustomManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ListMultiVideoActivity extends BaseActivity {


    private int offset = 1;
    /**
     * Page size sent as the request limit; initView replaces it with the "limits" extra. A page
     * holding at least this many raw items means another page may exist.
     */
    private int limits = 15;
    private String cont_id;
    private String reqparam;

    /**
     * Launching intent, kept so the click handlers and onBackPressed can read the window, frame
     * and script extras.
     */
    private Intent getIntent;
    private ListView videoList;
    /**
     * True while another page may exist. It is cleared as soon as a page is requested, so a second
     * idle event at the bottom cannot fire a duplicate request while one is in flight.
     */
    private boolean hasData = false;
    public static final int GET_VIDEO_INFO = 0X02;
    /**
     * Visible range recorded by onScroll and read by onScrollStateChanged when scrolling stops.
     */
    private int firstVisible;
    private int visibleCount;
    /**
     * False means the next onScroll with visible rows will start playback for all of them and then
     * set this to true.
     */
    private boolean isFrstTime;
    private H265VideoListAdapter h265VideoListAdapter;
    /**
     * 是否显示加载数据日志
     */
    private boolean showAllData = false;
    /**
     * 视频列表是否需要去重
     */
    private boolean needUniqueSameModel = false;

    /**
     * Must run after setContentView, because every view lookup here targets the
     * activity_list_video layout.
     */
    public void initView() {
        videoList = findViewById(R.id.video_list);
        ((TextView) findViewById(R.id.title)).setText("视频监控");
        getIntent = getIntent();
        showAllData = getIntent.getBooleanExtra("showAllData", false);
        // De-duplication is on unless the intent turns it off, even though the field starts as
        // false.
        needUniqueSameModel = getIntent.getBooleanExtra("needUniqueSameModel", true);
        String videoInfoString = getIntent.getStringExtra("response");
        cont_id = getIntent.getStringExtra("cont_id");
        reqparam = getIntent.getStringExtra("reqparam");
        limits = getIntent.getIntExtra("limits", 15);
        findViewById(R.id.enterprise_tab).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(getIntent.getStringExtra("openDevice"))) {
            Button btnCatch = findViewById(R.id.btn_catch);
            btnCatch.setText(getIntent.getStringExtra("rightBtn"));
            btnCatch.setVisibility(View.VISIBLE);
            btnCatch.setOnClickListener(clickListener);
        }

        // The first page comes as a JSON string in the "response" extra, so no network call is
        // needed to show it.
        VideoInfoResponse res = new Gson().fromJson(videoInfoString, VideoInfoResponse.class);
        ArrayList<VideoInfoData> tempData = res.getData();
        // Measured on the raw page, before filtering. For example, with limits 15, a page of 15
        // items allows a next page, but a page of 10 does not.
        hasData = tempData.size() >= limits;
        videoInfoList = res.filterVideosByType(tempData, "2");
        // When de-duplication is on, only items with video status 1 survive, so this list can be
        // shorter than the filtered one.
        videoInfoList = uniqueSameModel(videoInfoList);
        if (videoInfoList.size() > 0) {
            VideoInfoData vd0 = videoInfoList.get(0);
            // The SDK is set up only when at least one item survives. Its key is the sixth
            // comma-separated field of the first item's id, and the token also comes from that
            // first item.
            initSDK(getApplication(), vd0.getId().split(",")[5]);
            EZOpenSDK.getInstance().setAccessToken(vd0.getAccessToken());
        }
        isFrstTime = false;
        // The adapter is built from the handler message, after initView has filled videoInfoList.
        handler.sendEmptyMessage(GET_VIDEO_INFO);
        ((TextView) findViewById(R.id.select_cont_tv)).setText(getIntent.getStringExtra("cont_name"));
        findViewById(R.id.select_contract).setOnClickListener(clickListener);
        findViewById(R.id.tab_capture_record).setOnClickListener(clickListener);
        findViewById(R.id.tab_warn_log).setOnClickListener(clickListener);
        LinearLayout tab_device_management = findViewById(R.id.tab_device_management);
        tab_device_management.setVisibility(View.VISIBLE);
        tab_device_management.setOnClickListener(clickListener);
    }

    /**
     * SDK logging and P2P streaming are switched off before initLib is called with the key.
     */
    private void initSDK(Application application, String key) {
        EZOpenSDK.showSDKLog(false);
        /** 设置是否支持P2P取流 */
        EZOpenSDK.enableP2P(false);
        EZOpenSDK.initLib(application, key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before setContentView adds content, so this block
        // comes first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    /**
     * Every branch, including an unmatched id, falls through to saving the scroll state and
     * finishing without an animation. The offset stored through Const is read back by the handler
     * the next time the list is built.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.select_contract) {
                APIJzbYs.getInstance().execScript(getIntent.getStringExtra("winName"), getIntent.getStringExtra("frameName"), getIntent.getStringExtra("script"));
            } else if (vId == R.id.btn_catch) {
                APIJzbYs.getInstance().execScript(getIntent.getStringExtra("winName"), getIntent.getStringExtra("frameName"), getIntent.getStringExtra("openDevice"));
            } else if (vId == R.id.tab_capture_record) {
                APIJzbYs.getInstance().execScript(getIntent.getStringExtra("winName"), getIntent.getStringExtra("frameName"), getIntent.getStringExtra("tab1Script"));
            } else if (vId == R.id.tab_warn_log) {
                APIJzbYs.getInstance().execScript(getIntent.getStringExtra("winName"), getIntent.getStringExtra("frameName"), getIntent.getStringExtra("tab2Script"));
            } else if (vId == R.id.tab_device_management) {
                APIJzbYs.getInstance().execScript(getIntent.getStringExtra("winName"), getIntent.getStringExtra("frameName"), getIntent.getStringExtra("tab3Script"));

            }
            // The top of the first child view is the pixel offset of the first visible row. It is
            // 0 when the list has no children.
            View c = videoList.getChildAt(0);
            int firstVisiblePosition = videoList.getFirstVisiblePosition();//得到第一个可视的位置
            int scrollY = (c == null ? 0 : c.getTop());//得到到顶部的距离
            Const.setScrollTop(scrollY);
            Const.setFirstVisiblePosition(firstVisiblePosition);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
    };

    /**
     * Items of the first page only. Later pages are appended to the adapter, not to this list.
     */
    ArrayList<VideoInfoData> videoInfoList = new ArrayList<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Builds a fresh adapter over videoInfoList, restores the scroll position saved by the
            // click handler, and attaches the scroll listener after a 500 ms delay instead of
            // right away.
            if (msg.what == GET_VIDEO_INFO) {
                h265VideoListAdapter = new H265VideoListAdapter(context, ListMultiVideoActivity.this);
                h265VideoListAdapter.setListData(videoInfoList);
                videoList.setAdapter(h265VideoListAdapter);
                h265VideoListAdapter.notifyDataSetChanged();
                // The position is restored only when a saved row or offset is non-zero. With both
                // at 0 the list stays at the top.
                if (Const.getFirstVisiblePosition() != 0 || Const.getScrollTop() != 0) {
                    //将ListView定位到指定位置
                    Log.d("videoList_scrollY", "firstVisiblePosition==" + Const.getFirstVisiblePosition() + ", scrollTop==" + Const.getScrollTop());
                    videoList.setSelectionFromTop(Const.getFirstVisiblePosition(), Const.getScrollTop());
                }
                // 延迟设置滑动监听
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setListener();
                    }
                }, 500);
            }
        }
    };

    /**
     * Runs the intent's "close" script, but only when both the intent and the APIJzbYs instance
     * exist. The activity finishes either way.
     */
    @Override
    public void onBackPressed() {
        APIJzbYs yehApi = APIJzbYs.getInstance();
        Intent intent = getIntent;
        if (intent != null && yehApi != null) {
            yehApi.execScript(getIntent.getStringExtra("winName"), getIntent.getStringExtra("frameName"), getIntent.getStringExtra("close"));
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Playback is stopped while the activity is hidden. The null check covers the case where the
     * adapter has not been built yet.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != h265VideoListAdapter) {
            h265VideoListAdapter.stopPlayVideo();
        }
    }

    /**
     * On return, playback restarts, the first-batch flag is reset, and the scroll listener is
     * detached and re-attached after 500 ms, so the next onScroll starts the visible rows again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != h265VideoListAdapter) {
            h265VideoListAdapter.startPlayVideo();
            isFrstTime = false;
            videoList.setOnScrollListener(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setListener();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every video the adapter holds when the activity is destroyed.
        super.onDestroy();
        if (null != h265VideoListAdapter) {
            h265VideoListAdapter.clearAllVideo();
        }
    }

    /**
     * Replaces any earlier scroll listener on videoList. The handler, onResume and onResponse all
     * call this after a 500 ms delay.
     */
    private void setListener() {
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滑动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Any exception in the idle handling is caught and logged, so a bad player
                    // entry does not crash the scroll callback.
                    try {
                        // 滑到最后
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // offset starts at 1 for the page passed in the intent and is raised
                            // only when the next page is requested.
                            if (hasData) {
                                // offset is raised before the request, and onError lowers it again
                                // if the request fails.
                                offset += 1;
                                hasData = false;
                                getVideoInfo(); // 请求下一页
                            }
                        }
                        //停下来需要播放的
                        List<Integer> needList = new ArrayList<>();

                        //拿到所有的视频
                        CustomManager.instance().size();
                        Map<String, CustomManager> listHandleMap = CustomManager.instance();

                        //拿到可见列表中正在播放的
                        for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
                            // A row counts as playing when some manager tagged
                            // "ListMultiNormalAdapter" reports that row as its play position. For
                            // example, with firstVisible 3 and visibleCount 4, rows 3 to 6 are
                            // checked; if row 4 is playing, needList is [3, 5, 6].
                            boolean ishave = false;
                            for (Map.Entry<String, CustomManager> handle : listHandleMap.entrySet()) {
                                CustomManager handleManager = handle.getValue();
                                int currentPlayer = handleManager.getPlayPosition();
                                String tag = handleManager.getPlayTag();
                                if (tag.equals("ListMultiNormalAdapter") && i == (currentPlayer)) {
                                    ishave = true;
                                    break;
                                }
                            }
                            if (ishave) {
                                Log.d("视频滑动", "视频滑动---onScrollStateChanged正在播放" + i);
                            } else {
                                needList.add(i);
                                Log.d("视频滑动", "视频滑动---onScrollStateChanged需要播放" + i);
                            }
                        }
                        // Only the visible rows that have no player yet are handed to the adapter
                        // to start.
                        h265VideoListAdapter.setPlayPosition(needList);
                        h265VideoListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d("视频滑动出错", "视频滑动出错---onScrollStateChanged" + e.getMessage());
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When Const.useListener is false, onScroll does nothing: no first-batch playback,
                // no range tracking and no release.
                if (!Const.useListener) {
                    return;
                }
                // Runs once after each reset of isFrstTime and marks every visible row for
                // playback. For first 2 and count 3, rows 2, 3 and 4 are marked.
                if (visibleItemCount > 0 && !isFrstTime) {
                    List<Integer> needList = new ArrayList<>();
                    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                        needList.add(i);
                    }

                    if (needList.size() > 0) {
                        h265VideoListAdapter.setPlayPosition(needList);
                        h265VideoListAdapter.notifyDataSetChanged();
                        isFrstTime = true;
                    }
                }
                Log.d("视频滑动", "视频滑动---onScroll：" + firstVisibleItem + "--" + visibleItemCount + "--" + totalItemCount);
                try {
                    // Saved for onScrollStateChanged, which has no visible range of its own.
                    firstVisible = firstVisibleItem;
                    visibleCount = visibleItemCount;

                    int lastVisible = firstVisibleItem + visibleItemCount - 1;

                    CustomManager.instance().size();
                    Map<String, CustomManager> listHandleMap = CustomManager.instance();
                    List<String> needRemoveList = new ArrayList<>();//不在显示范围内需要删除的
                    for (Map.Entry<String, CustomManager> handle : listHandleMap.entrySet()) {
                        CustomManager handleManager = handle.getValue();
                        int currentPlayPosition = handleManager.getPlayPosition();
                        String tag = handleManager.getPlayTag();
                        // lastVisible is the last visible row. For first 4 and count 3, positions
                        // 4 to 6 survive.
                        if (tag.equals("ListMultiNormalAdapter") && (currentPlayPosition < firstVisibleItem || currentPlayPosition > lastVisible)) {
                            // Players whose row has left the screen are released by key. Only
                            // managers with this adapter's tag are touched.
                            CustomManager.releaseAllVideos(handle.getKey());
                            needRemoveList.add(handle.getKey());
                        }
                    }
                    // Keys are removed after the loop, so the map is not changed while its entry
                    // set is still being iterated.
                    if (needRemoveList.size() > 0) {
                        for (String key : needRemoveList) {
                            listHandleMap.remove(key);
                        }
                        h265VideoListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.d("视频滑动出错", "视频滑动出错---" + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Requests the page at the current offset. The success path appends it to the adapter, and the
     * error path restores the paging state.
     */
    private void getVideoInfo() {
        final StringBuilder parmbuilder = new StringBuilder();
        GetVideoInfo request = new GetVideoInfo();
        request.setOffset(offset);
        request.setLimit(limits);
        // If reqparam is set, each of its JSON keys is sent as an extra query pair and cont_id is
        // not set on the request. If reqparam is missing or empty, cont_id is used instead.
        if (!TextUtils.isEmpty(reqparam)) {
            try {
                JSONObject reqParam = new JSONObject(reqparam);
                Iterator iterator = reqParam.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = reqParam.get(key);
                    // Values are appended as they are, without URL encoding. If the JSON fails to
                    // parse, the pairs appended before the failure are kept and the request still
                    // goes out.
                    parmbuilder.append("&").append(key).append("=").append(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            request.setCont_id(cont_id);
        }
        // Everything is sent in the URL query, and the POST body is an empty JSON string.
        String url = Const.getGetVideoInfoUrl(context) + request.toString() + parmbuilder;
        Log.d("getVideoInfo", url);
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("token", Const.getToekn(context))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoading("加载中...", false);
                    }

                    @Override
                    public void onAfter(int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        showError(e, "");
                        Log.d("getVideoInfo==", e.toString());
                        // Undoes the increment made before the request and sets hasData again, so
                        // the next idle stop at the bottom asks for the same page again.
                        offset -= 1;
                        hasData = true;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("OK_getVideoInfo", response);
                        VideoInfoResponse res = new Gson().fromJson(response, VideoInfoResponse.class);
                        ArrayList<VideoInfoData> tempData = res.getData();
                        // As on the first page, the size before filtering decides whether another
                        // page may follow.
                        hasData = tempData.size() >= limits;
                        ArrayList<VideoInfoData> filterList = res.filterVideosByType(tempData, "2");
                        ArrayList<VideoInfoData> uniqueSameModelList = uniqueSameModel(filterList);
                        if (uniqueSameModelList.size() > 0) {
                            // The listener is re-attached only when the page adds rows. An empty
                            // result leaves the adapter and the listener unchanged.
                            h265VideoListAdapter.addList(uniqueSameModelList);
                            // 延迟设置滑动监听
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setListener();
                                }
                            }, 500);
                        }
                    }
                });
    }

    /**
     * 视频列表去重
     *
     * @param videoInfoList
     */
    private ArrayList<VideoInfoData> uniqueSameModel(ArrayList<VideoInfoData> videoInfoList) {
        // With de-duplication off, the given list is returned unchanged, with no status filtering.
        if (!needUniqueSameModel) {
            return videoInfoList;
        }
        if (showAllData) {
            Log.i("multiPlayLog", "uniqueSameModel==>" + this.getLocalClassName());
        }
        // Builds a new list and leaves the input untouched.
        ArrayList<VideoInfoData> tempVideoInfos = new ArrayList<>();
        // The outer index walks backwards, and the inner loop compares item i with every earlier
        // item. Two items match when device serial, channel number, channel name and video status
        // are all equal.
        for (int i = videoInfoList.size() - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                if (videoInfoList.get(i).getDeviceSerial().equals(videoInfoList.get(j).getDeviceSerial())
                        && videoInfoList.get(i).getChannelNo().equals(videoInfoList.get(j).getChannelNo())
                        && videoInfoList.get(i).getChannelName().equals(videoInfoList.get(j).getChannelName())
                        && videoInfoList.get(i).getVideoStatus() == videoInfoList.get(j).getVideoStatus()) {
                    // On a match, item i is dropped and i moves to i - 1. After continue
                    // decrements j, the inner loop restarts at i - 1 for the new i, so a whole run
                    // of duplicates is skipped. For example, [A, B, A'] checks A' against B and
                    // then A, drops A', then rechecks B against A.
                    j = i - 1;
                    i = j;
                    continue;
                }
            }
            // Only items with video status 1 are kept. Inserting at index 0 while walking
            // backwards keeps the original order, so [A, B, A'] becomes [A, B] when both have
            // status 1.
            if (1 == videoInfoList.get(i).getVideoStatus()) {
                tempVideoInfos.add(0, videoInfoList.get(i));
            }
        }
        return tempVideoInfos;
    }
}
