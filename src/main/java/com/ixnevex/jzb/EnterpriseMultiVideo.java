/*
 * Shows a department's video devices as a paged list that plays the visible rows, starting from a
 * JSON page handed in through the launching Intent. initView parses and de-duplicates that first
 * page, initialises the video SDK from the first entry, and posts GET_VIDEO_INFO. The handler then
 * builds the adapter and attaches the scroll listener 500 ms later. Scrolling to the last row
 * fetches the next page over HTTP and appends it, while scroll callbacks choose which rows play
 * and release cached players that left the screen. Buttons and back navigation run script strings
 * from the Intent and close the screen, saving the scroll position in Const so the next instance
 * can restore it.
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
import com.ixnevex.jzb.adapter.EnterpriseH265ListAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetVideoInfo;
import com.ixnevex.jzb.bean.response.EnterpriseVideoData;
import com.ixnevex.jzb.bean.response.EnterpriseVideoResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;
import com.ixnevex.ui.CustomManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 多路视频监控
 */
public class EnterpriseMultiVideo extends BaseActivity {

    /**
     * Message code that makes the handler build the adapter from videoInfoList; it is sent once
     * from initView.
     */
    public static final int GET_VIDEO_INFO = 2;

    private ListView videoList;
    private EnterpriseH265ListAdapter enterpriseH265ListAdapter;
    /**
     * First visible row and visible row count, recorded by onScroll and read by
     * onScrollStateChanged to decide which rows need playback.
     */
    private int firstVisible;
    private int visibleCount;
    /**
     * 1-based page number sent as the request page; it is raised before each next-page request and
     * lowered again if that request fails.
     */
    private int offset=1;
    /**
     * Page size, replaced by the Intent's "limits" extra (15 when absent); it is used both as the
     * request size and as the threshold for whether more pages may exist.
     */
    private int limits=15;
    /**
     * Whether reaching the bottom may request another page: true when the last page received held
     * at least limits entries, or after a failed request so the same page can be retried.
     */
    private boolean hasData=false;
    private String deptId;
    /**
     * Launching Intent, kept so the click handlers and onBackPressed can read their script extras
     * later.
     */
    Intent getIntent;

    public void initView() {
        videoList=findViewById(R.id.video_list);
        ((TextView) findViewById(R.id.title)).setText("视频监控");
        ((TextView) findViewById(R.id.select_title)).setText("选择部门:");
        findViewById(R.id.enterprise_tab).setVisibility(View.VISIBLE);
        getIntent=getIntent();
        String json=getIntent.getStringExtra("response");
        deptId=getIntent.getStringExtra("deptId");
        limits=getIntent.getIntExtra("limits",15);
        //刷新底部照和抓拍的按钮
        if(!TextUtils.isEmpty(getIntent.getStringExtra("openDevice"))){
            // The capture button appears only when an "openDevice" script is present, and its
            // label comes from the "rightBtn" extra.
            Button btn_catch=(Button) findViewById(R.id.btn_catch);
            btn_catch.setText(getIntent.getStringExtra("rightBtn"));
            btn_catch.setVisibility(View.VISIBLE);
            btn_catch.setOnClickListener(clickListener);
        }
        EnterpriseVideoResponse enterpriseVideoResponse = new Gson().fromJson(json, EnterpriseVideoResponse.class);
        //去重
        videoInfoList=uniqueSameVideo(enterpriseVideoResponse.getData());
        // The check uses the raw page size, before duplicates and offline devices are removed:
        // with limits 15, a page of 15 entries of which 3 are dropped still sets hasData.
        if(enterpriseVideoResponse.getData().size()>=limits) {
            hasData = true;
        }
        // The SDK is set up from the first entry's app key and token when at least one online,
        // non-duplicate device remains after filtering.
        if (!videoInfoList.isEmpty()) {
            initSDK(getApplication(), videoInfoList.get(0).getAppKey());
            EZOpenSDK.getInstance().setAccessToken(videoInfoList.get(0).getAccessToken());
        }
        // Cleared so that the first onScroll with visible rows marks all of them for playback.
        isFrstTime = false;
        // Posted rather than done inline, so the adapter is created on a later turn of the main
        // loop, after onCreate has returned.
        handler.sendEmptyMessage(GET_VIDEO_INFO);
        TextView selectContTv = findViewById(R.id.select_cont_tv);
        if (!TextUtils.isEmpty(getIntent.getStringExtra("deptName"))) {
            selectContTv.setText(getIntent.getStringExtra("deptName"));
        }else{
            selectContTv.setText("全部");
        }
        ((LinearLayout) findViewById(R.id.select_contract)).setOnClickListener(clickListener);
        ((LinearLayout)findViewById(R.id.tab_capture_record)).setOnClickListener(clickListener);
        ((LinearLayout)findViewById(R.id.tab_warn_log)).setOnClickListener(clickListener);
    }

    /**
     * Each listed view runs its matching script from the Intent; after that, any click (including
     * one from an unlisted view id) records the scroll position and closes the screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_contract:
                    APIJzbYs.getInstance().execScript(Const.getWinName(context), Const.getFrameName(context), getIntent.getStringExtra("script"));
                    break;
                case R.id.tab_capture_record:
                    APIJzbYs.getInstance().execScript(Const.getWinName(context), Const.getFrameName(context), getIntent.getStringExtra("tab1Script"));
                    break;
                case R.id.tab_warn_log:
                    APIJzbYs.getInstance().execScript(Const.getWinName(context), Const.getFrameName(context), getIntent.getStringExtra("tab2Script"));
                    break;
                case R.id.btn_catch:
                    APIJzbYs.getInstance().execScript(Const.getWinName(context), Const.getFrameName(context), getIntent.getStringExtra("openDevice"));
                    break;
            }
            // The first child's top offset (0 when the list is empty) and the first visible
            // position are saved in Const, where the GET_VIDEO_INFO case reads them to restore the
            // list at the same place.
            View v1 = videoList.getChildAt(0);
            int firstS = videoList.getFirstVisiblePosition();
            Const.setScrollTop(v1 == null ? 0 : v1.getTop());
            Const.setFirstVisiblePosition(firstS);
            // Closes with no transition animation.
            finish();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * Rows of the first page after de-duplication and online filtering, handed to the adapter as
     * its initial data.
     */
    ArrayList<EnterpriseVideoData> videoInfoList = new ArrayList<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_VIDEO_INFO:
                    // A new adapter is built each time this message arrives, replacing any
                    // previous one.
                    enterpriseH265ListAdapter = new EnterpriseH265ListAdapter(context, EnterpriseMultiVideo.this);
                    enterpriseH265ListAdapter.setListData(videoInfoList);
                    videoList.setAdapter(enterpriseH265ListAdapter);
                    enterpriseH265ListAdapter.notifyDataSetChanged();
                    // Restores only when a saved position exists. For example, first position 4
                    // with top -120 scrolls row 4 so that its top sits 120 px above the list's
                    // top.
                    if (Const.getFirstVisiblePosition() != 0 || Const.getScrollTop() != 0) {
                        Log.d("videoList_scrollY", "firstVisiblePosition==" + Const.getFirstVisiblePosition() + ", scrollTop==" + Const.getScrollTop());
                        videoList.setSelectionFromTop(Const.getFirstVisiblePosition(), Const.getScrollTop()); //定位
                    }
                    // The scroll listener is attached only 500 ms later, so scroll callbacks
                    // produced by the restore above reach no listener.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setListener();
                        }
                    }, 500);
                    break;
            }
        }
    };


    /**
     * Turns off SDK logging and P2P before initialising the library with the app key; initView
     * calls it only when at least one device remains.
     */
    private void initSDK(Application application, String appKey) {
        // 关闭SDK日志输出
        EZOpenSDK.showSDKLog(false);
        // 关闭P2P
        EZOpenSDK.enableP2P(false);
        // 初始化AppKey
        EZOpenSDK.initLib(application, appKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView, so the transition setup comes before
        // super.onCreate and the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video_enterprise);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }


    /**
     * Requests page offset with size limits for the stored company and the Intent's department. It
     * posts the JSON body with the stored token header and a 10-second connect timeout.
     */
    private void getEnterpriseVideo(){
        GetVideoInfo info=new GetVideoInfo();
        info.setPage(offset);
        info.setSize(limits);
        info.setComId(Const.getComId(context));
        info.setDeptId(deptId);
        Gson gson=new Gson();
        String json=gson.toJson(info);
        // Logs only the URL and the request body; the token travels in a header and is not
        // printed.
        Log.d("getEnterpriseVideo==", Const.getGetEnterpriseVideoInfoUrl(context)+"?"+json);
        OkHttpUtils.postString()
                .url(Const.getGetEnterpriseVideoInfoUrl(context))
                .addHeader("token", Const.getToekn(context))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build().connTimeOut(10000)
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
                        Log.d("getEnterpriseVideo==",e.toString());
                        // Undoes the page increment and re-enables paging, so the next idle scroll
                        // at the bottom asks for the same page again.
                        offset--;
                        hasData = true;
                    }

                    @Override
                    public void onResponse(String string, int id) {
                        // 响应中含有accessToken，不输出内容
                        Log.d("OK_getEnterpriseVideo", "response received");
                        Gson gson=new Gson();
                        EnterpriseVideoResponse enterpriseVideoResponse= gson.fromJson(string,EnterpriseVideoResponse.class);
                        //如果是最新一页数据不满最大条数则此次数据为最后一页数据
                        if(enterpriseVideoResponse.getData().size()>0) {
                            if(enterpriseVideoResponse.getData().size()>=limits) {
                                hasData = true;
                            }else{
                                hasData = false;
                            }
                            // Only rows that survive de-duplication and the online filter are
                            // appended, after which the scroll listener is re-attached 500 ms
                            // later. Duplicates are checked within this page only, not against
                            // rows already in the adapter.
                            ArrayList<EnterpriseVideoData> retArray=uniqueSameVideo(enterpriseVideoResponse.getData());
                            if(retArray.size()>0) {
                                enterpriseH265ListAdapter.addList(retArray);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setListener();
                                    }
                                }, 500);
                            }
                        }else{
                            hasData=false;
                        }
                    }
                });
    }

    //去除设备重复数据
    private ArrayList<EnterpriseVideoData> uniqueSameVideo(ArrayList<EnterpriseVideoData> array){
        ArrayList<EnterpriseVideoData> retArray=new ArrayList<>();
        // Walks from the end. When the current entry matches an earlier one on serial, channel,
        // name and status, i steps back one and the scan restarts below it, so only the first
        // entry of each duplicate group is considered. Example: [A, B, A, C], all online, gives
        // [A, B, C].
        for (int i=array.size()-1;i>=0;i--) {
            for(int j=i-1;j>=0;j--){
                if (array.get(i).getDeviceSerial().equals(array.get(j).getDeviceSerial()) &&
                        array.get(i).getChannelNo().equals(array.get(j).getChannelNo()) &&
                        array.get(i).getVideoname().equals(array.get(j).getVideoname()) &&
                        array.get(i).getVideostatus() == array.get(j).getVideostatus()) {
                    //跳过当前项，从前一项重新比较
                    j=i-1;
                    // After the for loop's j-- runs, j points at the entry just below the new i.
                    i=j;
                }
            }
            //只拿在线的设备
            if(1==array.get(i).getVideostatus()){
                // Inserting at index 0 while walking backwards keeps the input order.
                retArray.add(0,array.get(i));
            }
        }
        return retArray;
    }

    @Override
    public void onBackPressed() {
        // Runs the "close" script only when the script bridge instance exists; the screen closes
        // either way, without animation.
        if (null != APIJzbYs.getInstance()) {
            APIJzbYs.getInstance().execScript(Const.getWinName(context), Const.getFrameName(context), getIntent.getStringExtra("close"));
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the screen is hidden; the adapter stays null until GET_VIDEO_INFO
        // has been handled.
        if (null != enterpriseH265ListAdapter) {
            enterpriseH265ListAdapter.stopPlayVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, playback restarts, and the first-scroll flag is reset so the next onScroll
        // marks all visible rows again. The scroll listener is also removed and then re-attached
        // after 500 ms.
        if (null != enterpriseH265ListAdapter) {
            enterpriseH265ListAdapter.startPlayVideo();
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
        super.onDestroy();
        // Releases every player the adapter holds.
        if (null != enterpriseH265ListAdapter) {
            enterpriseH265ListAdapter.clearAllVideo();
        }
    }

    /**
     * False means the next onScroll with visible rows should mark every visible row for playback;
     * it is set to true right after doing so.
     */
    private boolean isFrstTime;

    /**
     * Replaces the list's scroll listener. Each caller (the initial load, each appended page and
     * onResume) invokes it after a 500 ms delay.
     */
    private void setListener(){
        //绑定屏幕滑动的监听
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {

            //滑动状态变化时调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Work happens only once scrolling stops, not during touch or fling states.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    try {
                        // Reaching the last row advances the page and sends a request only when
                        // hasData allows, and hasData is cleared first so repeated idle events do
                        // not send duplicate requests.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if(hasData) {
                                offset++;
                                hasData=false;
                                getEnterpriseVideo();
                            }
                        }
                        // Each visible row is marked for playback unless a cached player tagged
                        // "ListMultiNormalAdapter" already sits at that position; the resulting
                        // list replaces the adapter's play positions.
                        List<Integer> needPlay = new ArrayList<>();
                        CustomManager.instance().size();
                        Map<String, CustomManager> managerCache = CustomManager.instance(); //缓存
                        // Uses the range recorded by the last onScroll call; for example,
                        // firstVisible 3 and visibleCount 4 checks rows 3 to 6.
                        for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
                            //如果含有，那么表示滑过去没有移除缓存，恢复正常就行
                            boolean canPlay = false;
                            Set<Map.Entry<String, CustomManager>> entries = managerCache.entrySet();
                            Iterator<Map.Entry<String, CustomManager>> iterator = entries.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, CustomManager> next = iterator.next();
                                CustomManager customManager = next.getValue();
                                int position = customManager.getPlayPosition();
                                if (customManager.getPlayTag().equals("ListMultiNormalAdapter")) {
                                    if (i == position) {
                                        canPlay = true;
                                        break;
                                    }
                                }
                            }
                            if (canPlay) {
                                Log.d("视频滑动", "视频滑动---onScrollStateChanged正在播放" + i);
                            } else {
                                needPlay.add(i);
                                Log.d("视频滑动", "视频滑动---onScrollStateChanged需要播放" + i);
                            }
                        }
                        enterpriseH265ListAdapter.setPlayPosition(needPlay);
                        enterpriseH265ListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d("视频滑动出错", "视频滑动出错---onScrollStateChanged" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            //滑动过程中调用
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("-main-", "useListener = " + Const.useListener);
                // When Const.useListener is false, nothing is marked, recorded or released.
                if (!Const.useListener) return;
                // Runs once per isFrstTime reset and makes all visible rows play positions; for
                // example, first 0 and count 3 gives [0, 1, 2].
                if (visibleItemCount > 0 && !isFrstTime) {
                    List<Integer> needPlay = new ArrayList<>();
                    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                        needPlay.add(i);
                    }
                    if (needPlay.size() > 0) {
                        enterpriseH265ListAdapter.setPlayPosition(needPlay);
                        enterpriseH265ListAdapter.notifyDataSetChanged();
                        isFrstTime = true;
                    }
                }
                Log.d("视频滑动", "视频滑动---onScroll：" + firstVisibleItem + "--" +
                        visibleItemCount + "--" + totalItemCount);
                try {
                    //滑动的不是第一个可视页面，那么记录页面可视的第一个
                    firstVisible = firstVisibleItem;
                    visibleCount = visibleItemCount;
                    // Example: first 3 and count 4 gives 6, so a cached player at position 2 or 7
                    // is released.
                    int lastItemInScreen = firstVisible + visibleCount - 1; //计算最后一个可视的位置
                    CustomManager.instance().size();
                    Map<String, CustomManager> managerCache = CustomManager.instance(); //缓存
                    List<String> listTag = new ArrayList<>();
                    Set<Map.Entry<String, CustomManager>> entries = managerCache.entrySet();
                    Iterator<Map.Entry<String, CustomManager>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, CustomManager> next = iterator.next();
                        CustomManager customManager = next.getValue();
                        int position = customManager.getPlayPosition();
                        if (customManager.getPlayTag().equals("ListMultiNormalAdapter")) {
                            //如果来过的位置不在现在可视界面，那么说明之前的视频需要释放
                            if (position < firstVisibleItem || position > lastItemInScreen) {
                                String key = next.getKey();
                                //释放
                                CustomManager.releaseAllVideos(key);
                                listTag.add(key);
                            }
                        }
                    }
                    // Keys are collected during iteration and removed only afterwards, so the
                    // entry set is not changed while it is being iterated.
                    if (listTag.size() > 0) {
                        for (String s : listTag) {
                            managerCache.remove(s);
                        }
                        enterpriseH265ListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.d("视频滑动出错", "视频滑动出错---" + e.getMessage());
                    e.printStackTrace();
                }
            }

        });
    }
}
