/*
 * Exposes calls to the hybrid web page that store user and endpoint settings, open native video
 * screens, and lay a scrolling multi-camera list over the current window. A list load works in a
 * fixed order. It parses the caller's JSON with Gson and can drop duplicate channels and offline
 * items. It filters by type and sets up EZOpenSDK or LCOpenSDK as the item types require. For type
 * 3 items it posts a signed request whose reply fills play tokens before an adapter is attached.
 * The list view, its frame, geometry, adapters, visible range and option flags are shared instance
 * fields, so later calls such as the add, change, pause, resume and remove calls rely on an
 * earlier open call. A scroll listener is attached 500 ms after an adapter is set; it tells the
 * adapters which rows to play, releases enterprise players that scroll out of view and reports
 * reaching the bottom.
 */
package com.ixnevex.jzb;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lorreno.opensdk.api.InitParams;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.utils.LCOpenSDK_Utils;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.videogo.openapi.EZOpenSDK;
import com.ixnevex.jzb.adapter.EnterpriseMultiAdapter;
import com.ixnevex.jzb.adapter2.CommVideoMultiAdapter;
import com.ixnevex.jzb.bean.request.ControlPTZ;
import com.ixnevex.jzb.bean.request.LCSystem;
import com.ixnevex.jzb.bean.request.PTZParams;
import com.ixnevex.jzb.bean.response.EnterpriseVideoData;
import com.ixnevex.jzb.bean.response.EnterpriseVideoResponse;
import com.ixnevex.jzb.bean.response.PlayTokenInfoResponse;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.jzb.bean.response.VideoInfoResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;
import com.ixnevex.ui.CustomManager;
import com.ixnevex.ui.realplay.EZRealPlayActivity;
import com.ixnevex.ui.util.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UZModule subclass whose jsmethod_ methods each take a UZModuleContext carrying the caller's
 * parameters. All list state lives in instance fields, so successive calls on one module share one
 * list view, one set of adapters and one set of flags.
 */
public class APIJzbYs extends UZModule {

    /**
     * Most recently constructed module, assigned in the constructor; null until the first one is
     * built and replaced by each newer instance.
     */
    private static APIJzbYs apiJzbYs;
    private static final boolean removeFlag = false;

    public APIJzbYs(UZWebView webView) {
        super(webView);
        apiJzbYs = this;
    }

    /**
     * Returns whatever the constructor last stored, which is null if no module has been created
     * yet.
     */
    public static APIJzbYs getInstance() {
        return apiJzbYs;
    }

    /**
     * user_id, user_name and com_id are written every time, exactly as read, even when empty.
     * token and com_name are written only when non-empty, so an omitted value keeps the one stored
     * earlier. proj_id and need_person are reset to "" when absent, so a stale project or person
     * setting never survives a call that leaves them out.
     */
    public void jsmethod_setUserIdProjIdComId(UZModuleContext moduleContext){
        Const.setUserId(moduleContext.optString("user_id"), context());
        Const.setUserName(moduleContext.optString("user_name"), context());
        Const.setComId(moduleContext.optString("com_id"), context());
        if (!TextUtils.isEmpty(moduleContext.optString("token"))) {
            Const.setToken(moduleContext.optString("token"), context());
        }

        if (!TextUtils.isEmpty(moduleContext.optString("com_name"))) {
            Const.setComName(moduleContext.optString("com_name"), context());
        }

        if (!TextUtils.isEmpty(moduleContext.optString("proj_id"))) {
            Const.setProjId(moduleContext.optString("proj_id"), context());
        } else {
            Const.setProjId("", context());
        }

        if (!TextUtils.isEmpty(moduleContext.optString("need_person"))) {
            Const.setSendNeedPerson(moduleContext.optString("need_person"), context());
        } else {
            Const.setSendNeedPerson("", context());
        }

    }

    /**
     * Each endpoint URL is saved only when its key is present and non-empty, so a call that omits
     * a key keeps the URL stored by an earlier call. Keys map one to one onto Const setters, e.g.
     * VIDEO_DEPT_LIST_APP feeds setGetEnterpriseVideoInfoUrl.
     */
    public void jsmethod_setUrlInfo(UZModuleContext moduleContext){

        if(!TextUtils.isEmpty(moduleContext.optString("GET_VIDEO_MONITOR_DATE"))){
            Const.setGetVideoInfoUrl(moduleContext.optString("GET_VIDEO_MONITOR_DATE"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("GET_VIDEO_TAKEPHOTO_URL"))){
            Const.setVideoCaptureUrl(moduleContext.optString("GET_VIDEO_TAKEPHOTO_URL"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("GET_VIDEO_SAVEPHOTO_URL"))){
            Const.setVideoSaveUrl(moduleContext.optString("GET_VIDEO_SAVEPHOTO_URL"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("GET_ATTEND_PERSON_LIST_URL"))){
            Const.setGetPersonListUrl(moduleContext.optString("GET_ATTEND_PERSON_LIST_URL"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("VIDEO_DEPT_LIST_APP"))){
            Const.setGetEnterpriseVideoInfoUrl(moduleContext.optString("VIDEO_DEPT_LIST_APP"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("GET_DEPART_LIST_API"))){
            Const.setGetDepartListUrl(moduleContext.optString("GET_DEPART_LIST_API"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("GET_USER_LIST_BY_DEPTID"))){
            Const.setGetUerListUrl(moduleContext.optString("GET_USER_LIST_BY_DEPTID"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("PROJECT_CONTRACT_LIST_BRIEF"))){
            Const.setGetContComListUrl(moduleContext.optString("PROJECT_CONTRACT_LIST_BRIEF"), context());
        }
        if(!TextUtils.isEmpty(moduleContext.optString("SEARCH_USER_LIST"))){
            Const.setSearchUserListUrl(moduleContext.optString("SEARCH_USER_LIST"), context());
        }
    }

    /**
     * The options go into fields because later calls (addVideoInfoList, changeVideoData) reuse
     * them. needUniqueSameModel defaults to false here, unlike its field initialiser.
     * needFilterExtra defaults to true, so only types in videoTypes survive unless the caller
     * turns filtering off.
     */
    public void jsmethod_openVideoList(UZModuleContext moduleContext) {
        isEnterprise=moduleContext.optBoolean("isEnterprise",false);
        needUniqueSameModel = moduleContext.optBoolean("needUniqueSameModel",false);
        needFilterExtra = moduleContext.optBoolean("needFilterExtra",true);
        needShowLog = moduleContext.optBoolean("needShowLog",false);
        extraValue1 = moduleContext.optInt("extraValue1",0);
        // false makes insertVideoListView read x, y, w and h from this call and save them for
        // later refreshes.
        loadVideoData(moduleContext,false);
    }

    /**
     * Replaces the data of an open list while keeping its place on screen. The old view, adapter,
     * players and found items are torn down first, then loadVideoData rebuilds using the geometry
     * saved by the last openVideoList. jsmethod_removeListView never reads its argument, so null
     * is passed.
     */
    public void jsmethod_changeVideoData(UZModuleContext moduleContext) {
        jsmethod_removeListView(null);
        loadVideoData(moduleContext,true);
    }

    /**
     * The order matters: videoInfoList is set before insertVideoListView creates and places
     * myListView, and only then does initCommVideoList filter the list and attach adapters to that
     * view.
     */
    private void loadVideoData(UZModuleContext moduleContext,boolean isRefresh) {
        String responseStr = moduleContext.optString("response");
        VideoInfoResponse response = new Gson().fromJson(responseStr, VideoInfoResponse.class);
        ArrayList<VideoInfoData> list = response.getData();
        // An empty page leaves the window as it is; after changeVideoData has already removed the
        // old list, this means no list is shown at all.
        if (list == null || list.size() == 0) {
            return;
        }
        if (needShowLog) {
            Log.i("showLog-loadData", "size=" + list.size());
        }
        // commUniqueSameModel also marks every item with isEnterprise, even when deduplication is
        // off.
        videoInfoList = commUniqueSameModel(list);
        insertVideoListView(moduleContext,isRefresh);
        initCommVideoList(moduleContext);
    }

    //---------------------------------以下为视频平台切换--------------------------------
    //===============同设备去重、过滤不需要的视频类型====================
    public final static String videoTypes = "2,3,7";//2=英视眼,3=乐橙,7=监控通
    /**
     * Adapter for the common and legacy inline lists. It is null until setMultiListData or the
     * type 0 token reply builds it, and removeListView and onClean clear it. Several methods use
     * its null state to tell whether a common list is showing.
     */
    private CommVideoMultiAdapter listMultiNormalAdapter;
    /**
     * Items of the current common list after dedupe and type filtering; each load replaces it and
     * removal sets it to null.
     */
    private ArrayList<VideoInfoData> videoInfoList = new ArrayList<>();
    /**
     * When true, item counts are logged at each stage and the flag is handed to the adapter.
     */
    private boolean needShowLog;
    /**
     * Copied from the caller onto each CommVideoMultiAdapter built by setMultiListData.
     */
    private int extraValue1;
    /**
     * When false, initCommVideoList keeps items of every type rather than only those in
     * videoTypes.
     */
    private boolean needFilterExtra;

    /**
     * Puts the ListView inside a new RelativeLayout frame carrying the size and margins. An
     * existing list view must first leave its current parent, since a view can have only one
     * parent.
     */
    private void insertVideoListView(UZModuleContext moduleContext,boolean isRefresh){
        if (myListView == null) {
            myListView = new ListView(context());
            myListView.setVerticalScrollBarEnabled(false); //隐藏滚动过程中的滚轴
        } else {
            // A first call has no list view yet and creates one above; later calls reuse the same
            // ListView object.
            ViewParent parent = myListView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                if(needShowLog){
                    Log.i("showLog-insertVLV", "=>removeListView");
                }
                viewGroup.removeView(myListView);
                // Only the frame this module inserted is also taken out of the window; any other
                // parent merely loses the list view.
                if (viewGroup == mListFrame) {
                    removeViewFromCurWindow(viewGroup);
                }
            }
        }

        int x, y, w, h;
        // A refresh reuses the geometry saved by the last non-refresh call, so changeVideoData
        // keeps the list where openVideoList put it; before any open call the saved values are all
        // 0.
        x = isRefresh ? mX : moduleContext.optInt("x", 0);
        y = isRefresh ? mY : moduleContext.optInt("y", 0);
        w = isRefresh ? mW : moduleContext.optInt("w", 0);
        h = isRefresh ? mH : moduleContext.optInt("h", 0);
        if(!isRefresh){
            mX = x;
            mY = y;
            mW = w;
            mH = h;
        }

        // A width or height of 0 means fill the parent; w=0, h=400 gives MATCH_PARENT by 400.
        int width = w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w;
        int height = h == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h;

        // The list view always fills its frame; position and size are set on the frame alone.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        myListView.setLayoutParams(params);

        //---外层再套一个RelativeLayout，用于设置位置和长宽
        int frameW = width;
        int frameH = height;

        RelativeLayout frameLayout = new RelativeLayout(context());
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(frameW, frameH);
        frameParams.leftMargin = x;
        frameParams.topMargin = y;

        //添加
        frameLayout.addView(myListView);
        insertViewToCurWindow(frameLayout, frameParams);
        // Remembered so detachListView and the next insert can recognise this frame and remove it.
        mListFrame = frameLayout;
    }

    /**
     * Sends the current type as videoType. When a list is given it also sends videoList, one
     * object per item with its type, id, channel name and channel number; passing null sends the
     * type alone. A JSONException is only printed, and then no callback is made.
     */
    private void moduleContextCallback(UZModuleContext moduleContext, ArrayList<VideoInfoData> newList) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("videoType", currVideoType);
            if(newList != null){
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for (VideoInfoData data : newList) {
                    jsonObject = new JSONObject();
                    jsonObject.put("videoType", data.getVideoType());
                    jsonObject.put("videoId", data.getVideoId());
                    jsonObject.put("ChannelName", data.getChannelName());
                    jsonObject.put("ChannelNo", data.getChannelNo());
                    jsonArray.put(jsonObject);
                }
                ret.put("videoList", jsonArray);
            }
            // The callback is made here, after all items have been written, so the caller sees
            // either the complete result or nothing.
            moduleContext.success(ret, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks each item's enterprise flag. When needUniqueSameModel is set, it walks from the end
     * and drops any item whose serial, channel number, channel name and status equal those of an
     * earlier item, keeping the earliest copy. Only status 1 items remain, in their input order.
     * Example: [A, B, A2], with A2 a copy of A and all status 1, gives [A, B]. With the flag off
     * the list comes back unchanged, offline items included.
     */
    private ArrayList<VideoInfoData> commUniqueSameModel(ArrayList<VideoInfoData> videoInfoList) {
        for (VideoInfoData data : videoInfoList) {
            data.setEnterpriseFlag(isEnterprise);
        }
        //取消只留一个设备
        if(!needUniqueSameModel){
            return videoInfoList;
        }
        ArrayList<VideoInfoData> newList = new ArrayList<>();

        int size = videoInfoList.size();
        if(needShowLog){
            Log.i("showLog-uniqueSame-11", "size=" + size);
        }
        // i walks from the last index down, and j scans every earlier index for a copy of item i.
        for (int i = size - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                if (videoInfoList.get(i).getDeviceSerial().equals(videoInfoList.get(j).getDeviceSerial())
                        && videoInfoList.get(i).getChannelNo().equals(videoInfoList.get(j).getChannelNo())
                        && videoInfoList.get(i).getChannelName().equals(videoInfoList.get(j).getChannelName())
                        && videoInfoList.get(i).getVideoStatus() == videoInfoList.get(j).getVideoStatus()) {
                    //相同则抛弃当前项，从前一项重新比较
                    j = i - 1;
                    // After a match, i steps to the previous item and the loop's j-- puts j just
                    // below it, so the matched item i is never added. Example: i=2 matching j=0
                    // continues with i=1, j=0.
                    i = j;
                }
            }
            // Status 1 is the only value kept; an item with any other status is dropped even when
            // it has no copy.
            if (1 == videoInfoList.get(i).getVideoStatus()) {
                // Inserting at index 0 while walking backwards restores the original order.
                newList.add(0, videoInfoList.get(i));//添加到前面，新添加的放后面
            }
        }
        if(needShowLog){
            Log.i("showLog-uniqueSame-12", "size=" + newList.size());
        }

        return newList;
    }


    /**
     * Appends another page to the common list. It returns at once when no adapter exists, e.g.
     * while a type 3 token request is still pending, and that page is not shown. New items are
     * deduped only against each other, and they get neither the videoTypes filter nor play tokens.
     */
    public void jsmethod_addVideoInfoList(UZModuleContext moduleContext) {
        if(listMultiNormalAdapter == null){
            return;
        }

        String defPlayToken = listMultiNormalAdapter.getDefPlayToken();
        if (TextUtils.isEmpty(defPlayToken)) {
        }
        String responseStr = moduleContext.optString("response");
        VideoInfoResponse response = new Gson().fromJson(responseStr, VideoInfoResponse.class);
        ArrayList<VideoInfoData> list = response.getData();
        if (list == null || list.size() == 0) {
            return;
        }
        // commUniqueSameModel sets the enterprise flag from isEnterprise as stored by the last
        // openVideoList.
        ArrayList<VideoInfoData> newList = commUniqueSameModel(list);
        listMultiNormalAdapter.addList(newList);
        // The listener is attached again 500 ms later so it works with the adapter after the
        // append.
        setListenerDelay();
    }

    //==============================旧版视频列表======================
    private boolean showAllData = false;

    /**
     * Type chosen by openVideoListOld, either the caller's videoType or one picked by
     * findEnableVideoType. Callbacks report it as videoType, and jsmethod_addVideoInfoListOld
     * filters later pages by it.
     */
    private String currVideoType = null;

    //是否对相同设备去重
    private boolean needUniqueSameModel = true;
    //控制是否过滤视频设备
    private boolean needFilterVideo = false;

    /**
     * The chosen type decides the route. "all" and "3" show the inline list and fetch play tokens
     * through ptzOption; "2" opens ListMultiVideoActivity. Any other value gets only the type
     * callback, and only when showAllData is false. The three flags are stored for the add call
     * and for the activity extras.
     */
    public void jsmethod_openVideoListOld(UZModuleContext moduleContext) {
        showAllData = moduleContext.optBoolean("showAllData", false);
        needUniqueSameModel = moduleContext.optBoolean("needUniqueSameModel", true);
        needFilterVideo = moduleContext.optBoolean("needFilterVideo", false);

        String videoType = moduleContext.optString("videoType");
        String responseStr = moduleContext.optString("response");
        VideoInfoResponse response = new Gson().fromJson(responseStr, VideoInfoResponse.class);
        ArrayList<VideoInfoData> list = response.getData();
        // An empty videoType lets the parsed response pick a type from its own list.
        currVideoType = TextUtils.isEmpty(videoType) ? response.findEnableVideoType(list) : videoType;
        // Without showAllData the caller learns the type before any list work. With it, the
        // callbacks below carry the filtered list as well.
        if(!showAllData){
            //默认类型回调
            moduleContextCallback(moduleContext, null);
        }
        //处理指定类型视频的列表
        ArrayList<VideoInfoData> newList;
        response.isFilter = needFilterVideo;
        String filteredResponseStr = null;
        switch (currVideoType) {
            case "all":
            case "3":
                // Both "all" and "3" are passed as is to filterVideosByType.
                newList = response.filterVideosByType(list, currVideoType);
                if(showAllData){
                    moduleContextCallback(moduleContext, newList);
                }
                // The legacy dedupe is used here, so these items do not get the enterprise flag.
                videoInfoList = uniqueSameModel(newList);
                insertVideoListView(moduleContext,false);
                // ptzOption reads the videoInfoList field, so it must run after the assignment
                // above.
                setDataVideoList();
                break;
            case "2":
                // With filtering on, the filtered list is written back into the response and
                // serialised, so the activity receives only those items.
                if(needFilterVideo){
                    response.setData(response.filterVideosByType(list, currVideoType));
                    filteredResponseStr = new Gson().toJson(response);
                }
                if(showAllData){
                    moduleContextCallback(moduleContext, response.getData());
                }
                // When filteredResponseStr is null, openH265VideoListThis falls back to the
                // caller's raw response.
                openH265VideoListThis(moduleContext,filteredResponseStr);
                break;
        }

    }

    /**
     * Appends a page to the legacy inline list, using the type and filter setting from the last
     * openVideoListOld. listMultiNormalAdapter must already exist; on this path the token reply
     * builds it. New items get no play token.
     */
    public void jsmethod_addVideoInfoListOld(UZModuleContext moduleContext) {

        String responseStr = moduleContext.optString("response");
        VideoInfoResponse response = new Gson().fromJson(responseStr, VideoInfoResponse.class);
        ArrayList<VideoInfoData> list = response.getData();
        response.isFilter = needFilterVideo;
        ArrayList<VideoInfoData> newList = response.filterVideosByType(list, currVideoType);
        // This local list shadows the field; the field is not updated, and the items go only to
        // the adapter.
        ArrayList<VideoInfoData> videoInfoList = uniqueSameModel(newList);

        // Dedupe ran only within this page, so an item already shown can appear again.
        listMultiNormalAdapter.addList(videoInfoList);
        setListenerDelay();
    }

    /**
     * Opens the H.265 list screen with the caller's own response string.
     */
    public void jsmethod_openH265VideoList(UZModuleContext moduleContext) {
        openH265VideoListThis(moduleContext,null);
    }

    /**
     * Copies the caller's ids, scripts and callbacks onto the intent for ListMultiVideoActivity. A
     * non-empty responseStr replaces the caller's response.
     */
    private void openH265VideoListThis(UZModuleContext moduleContext,String responseStr) {

        if (TextUtils.isEmpty(responseStr)) {
            responseStr = moduleContext.optString("response");
        }

        Intent intent = new Intent(context(), ListMultiVideoActivity.class);

        intent.putExtra("cont_id", moduleContext.optString("cont_id"));
        intent.putExtra("cont_name", moduleContext.optString("cont_name"));
        intent.putExtra("reqparam", moduleContext.optString("reqparam"));
        intent.putExtra("limits", moduleContext.optInt("limits"));
        intent.putExtra("response", responseStr);

        intent.putExtra("winName", moduleContext.optString("winName"));//窗口名称
        intent.putExtra("frameName", moduleContext.optString("frameName"));//窗口frame名称
        intent.putExtra("script", moduleContext.optString("script"));
        intent.putExtra("openDevice", moduleContext.optString("openDevice"));//openDevice js代码
        intent.putExtra("tab1Script", moduleContext.optString("tab1Script"));
        intent.putExtra("tab2Script", moduleContext.optString("tab2Script"));
        intent.putExtra("tab3Script", moduleContext.optString("tab3Script"));
        intent.putExtra("rightBtn", moduleContext.optString("rightBtn"));//右边按钮回调方法
        intent.putExtra("close", moduleContext.optString("close"));//closeScript

        // These flags come from fields; through jsmethod_openH265VideoList they carry whatever an
        // earlier openVideoListOld left, or their initial values.
        intent.putExtra("showAllData", showAllData);
        intent.putExtra("needUniqueSameModel", needUniqueSameModel);

        // getData resets the stored scroll position to the top before the screen opens.
        if (moduleContext.optBoolean("getData")) {
            Const.setFirstVisiblePosition(0);
            Const.setScrollTop(0);
        }

        startActivity(intent);
        // Zero resource ids turn off the transition animation.
        activity().overridePendingTransition(0, 0);
    }

    /**
     * Type 0 uses the videoInfoList field; ptzOption does not read its first argument.
     */
    private void setDataVideoList() {
        ptzOption(videoInfoList, null, 0);
    }

    /**
     * Legacy dedupe: the same backward walk as commUniqueSameModel, keeping the earliest copy and
     * only status 1 items. It does not set the enterprise flag, and it logs only when showAllData
     * is set.
     */
    private ArrayList<VideoInfoData> uniqueSameModel(ArrayList<VideoInfoData> videoInfoList) {
        //取消只留一个设备
        if(!needUniqueSameModel){
            return videoInfoList;
        }
        if (showAllData) {
            Log.i("multiPlayLog", "uniqueSameModel==>" + getClass().getSimpleName());
        }
        ArrayList<VideoInfoData> newList = new ArrayList<>();

        int size = videoInfoList.size();
        for (int i = size - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                if (videoInfoList.get(i).getDeviceSerial().equals(videoInfoList.get(j).getDeviceSerial())
                        && videoInfoList.get(i).getChannelNo().equals(videoInfoList.get(j).getChannelNo())
                        && videoInfoList.get(i).getChannelName().equals(videoInfoList.get(j).getChannelName())
                        && videoInfoList.get(i).getVideoStatus() == videoInfoList.get(j).getVideoStatus()) {
                    //相同则抛弃当前项，从前一项重新比较
                    j = i - 1;
                    i = j;
                }
            }
            if (1 == videoInfoList.get(i).getVideoStatus()) {
                newList.add(0, videoInfoList.get(i));//添加到前面，新添加的放后面
            }
        }

        return newList;
    }


    //==============================企业版 同名、同设备去重======================
    private ArrayList<EnterpriseVideoData> enterpriseVideoDataList = new ArrayList<>();
    private EnterpriseMultiAdapter enterpriseMultiAdapter;
    private boolean isEnterprise;

    /**
     * Enterprise counterpart that compares serial, channel number, video name and status. It keeps
     * the earliest copy and only status 1 items, in input order; with dedupe off the list is
     * returned unchanged.
     */
    private ArrayList<EnterpriseVideoData> uniqueSameVideo(ArrayList<EnterpriseVideoData> videoInfoList) {

        if(!needUniqueSameModel){
            return videoInfoList;
        }

        ArrayList<EnterpriseVideoData> newList = new ArrayList<>();
        for (int i = videoInfoList.size() - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                if (videoInfoList.get(i).getDeviceSerial().equals(videoInfoList.get(j).getDeviceSerial())
                        && videoInfoList.get(i).getChannelNo().equals(videoInfoList.get(j).getChannelNo())
                        && videoInfoList.get(i).getVideoname().equals(videoInfoList.get(j).getVideoname())
                        && videoInfoList.get(i).getVideostatus() == videoInfoList.get(j).getVideostatus()) {
                    j = i - 1;
                    i = j;
                }
            }
            // As in the other walks, a unique item is still dropped unless its status is 1.
            if (1 == videoInfoList.get(i).getVideostatus()) {
                newList.add(0, videoInfoList.get(i));
            }
        }
        return newList;
    }

    /**
     * Registers the callback that receives isToBottom when scrolling stops on the last row;
     * onClean clears it.
     */
    public void jsmethod_setOnScrollEndListener(UZModuleContext moduleContext) {
        this.mJsCallback = moduleContext;
    }

    /**
     * Opens EnterpriseMultiVideo with the department and response on the intent.
     */
    public void jsmethod_openEnterpriseH265VideoList(UZModuleContext moduleContext) {
        String responseStr = moduleContext.optString("response");
        Intent intent = new Intent(context(), EnterpriseMultiVideo.class);
        intent.putExtra("deptId", moduleContext.optString("deptId"));
        intent.putExtra("deptName", moduleContext.optString("deptName"));
        intent.putExtra("limits", moduleContext.optInt("limits"));
        intent.putExtra("response", responseStr);

        // Window name, frame name and event function are stored through Const instead of being put
        // on the intent.
        Const.setWinName(moduleContext.optString("winName"), context());//窗口名称
        Const.setFrameName(moduleContext.optString("frameName"), context());
        Const.setEventFunction(moduleContext.optString("eventFunction"), context());

        intent.putExtra("script", moduleContext.optString("script"));
        intent.putExtra("openDevice", moduleContext.optString("openDevice"));//openDevice js代码
        intent.putExtra("rightBtn", moduleContext.optString("rightBtn"));//右边按钮回调方法
        intent.putExtra("tab1Script", moduleContext.optString("tab1Script"));
        intent.putExtra("tab2Script", moduleContext.optString("tab2Script"));
        intent.putExtra("close", moduleContext.optString("close"));//closeScript

        // getData resets the stored scroll position to the top, as on the common path.
        if (moduleContext.optBoolean("getData")) {
            Const.setFirstVisiblePosition(0);
            Const.setScrollTop(0);
        }

        startActivity(intent);
        activity().overridePendingTransition(0, 0);//不要动画

    }

    /**
     * Shows the enterprise list directly in the window, with no frame, at x, y and of size w by h,
     * where 0 means fill the parent. Unlike openVideoList, this geometry is not saved.
     */
    public void jsmethod_openEnterpriseVideoList(UZModuleContext moduleContext) {
        int x, y, w, h;
        x = moduleContext.optInt("x");
        y = moduleContext.optInt("y");
        w = moduleContext.optInt("w");
        h = moduleContext.optInt("h");

        w = w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w;
        h = h == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h;
        //默认需要去重
        needUniqueSameModel = moduleContext.optBoolean("needUniqueSameModel", true);
        // Dedupe defaults to on here and the stored flag changes for later calls too.
        String responseStr = moduleContext.optString("response");
        EnterpriseVideoResponse response = new Gson().fromJson(responseStr, EnterpriseVideoResponse.class);
        ArrayList<EnterpriseVideoData> list = response.getData();
        // A null list becomes empty so dedupe and the size check below can run.
        if (list == null) {
            list = new ArrayList<>();
        }
        enterpriseVideoDataList = uniqueSameVideo(list);

        // An existing list view is detached first so it can be inserted again with the new
        // parameters.
        if (myListView == null) {
            myListView = new ListView(context());
            myListView.setVerticalScrollBarEnabled(false); //隐藏滚动过程中的滚轴
        } else if (myListView.getParent() != null) {
            detachListView();
        }
        //创建布局
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        ((RelativeLayout.LayoutParams) params).leftMargin = x;
        ((RelativeLayout.LayoutParams) params).topMargin = y;
        // The view is inserted even when the list is empty, but then no adapter is set.
        insertViewToCurWindow(myListView, (RelativeLayout.LayoutParams) params);
        if (enterpriseVideoDataList.size() == 0) {
            return;
        }
        setEnterpriseDataVideoList();

    }

    /**
     * Chooses the play path from the first item's url only, so the list must be non-empty;
     * openEnterpriseVideoList checks this first.
     */
    private void setEnterpriseDataVideoList() {
        // A url containing "lorreno" fetches play tokens through ptzOption type 1, and the adapter
        // is built in the reply. Any other url builds the adapter now with an empty default token.
        if(enterpriseVideoDataList.get(0).getUrl().contains("lorreno")){    //乐橙云
            ptzOption(null,enterpriseVideoDataList,1);
        }else {     //英视
            // Cleared so the first onScroll after attaching sends the visible rows to the new
            // adapter.
            isFrstTime = false;
            enterpriseMultiAdapter = new EnterpriseMultiAdapter(context(), activity(), "");
            enterpriseMultiAdapter.setListData(enterpriseVideoDataList);
            myListView.setAdapter(enterpriseMultiAdapter);
            enterpriseMultiAdapter.notifyDataSetChanged();
            setListenerDelay();
        }
    }

    /**
     * Appends an enterprise page. enterpriseMultiAdapter must already exist, so this must follow a
     * list whose adapter has been built. Dedupe compares only within the page, and the new items
     * get no play token.
     */
    public void jsmethod_addEnterpriseVideoList(UZModuleContext moduleContext) {
        String responseStr = moduleContext.optString("response");
        EnterpriseVideoResponse response = new Gson().fromJson(responseStr, EnterpriseVideoResponse.class);
        ArrayList<EnterpriseVideoData> list = response.getData();
        if (list == null) {
            return;
        }
        list = uniqueSameVideo(list);

        enterpriseMultiAdapter.addList(list);
        setListenerDelay();
    }


    /**
     * Replaces any earlier scroll listener on the list view; it returns without doing anything
     * when no list view exists.
     */
    private void setListener() {
        // Captured when the listener is set, so it is true only if the common adapter existed at
        // that moment. When false, playing enterprise players are skipped on idle and out-of-view
        // ones are released while scrolling.
        final boolean myFlag = listMultiNormalAdapter != null;
        if (myListView == null) {
            return;
        }
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Runs only on scrollState 0, which is SCROLL_STATE_IDLE, so playback changes wait
            // until scrolling stops.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == 0) {
                    try {
                        if(mJsCallback != null){
                            // Example: with 20 rows and row 19 the last visible, the registered
                            // callback receives isToBottom true.
                            if(absListView.getLastVisiblePosition() == absListView.getCount() - 1){
                                JSONObject ret = new JSONObject();
                                ret.put("isToBottom", true);
                                mJsCallback.success(ret, true);
                            }
                        }

                        // A fresh list of positions to play is built on each idle state.
                        List<Integer> playPositionList = new ArrayList<>();
                        if (CustomManager.instance().size() >= 0) {
                            Map<String, CustomManager> customVideoList = CustomManager.instance();
                            // Uses the range saved by the last onScroll. Example: first 4 and
                            // count 3, with an enterprise player already playing at 5, gives [4,
                            // 6], so only rows not yet playing are asked to start.
                            for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
                                boolean playTag = false;
                                // With myFlag true no player is checked and every visible row is
                                // added.
                                if (!myFlag) {
                                    Iterator iter = customVideoList.entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iter.next();
                                        CustomManager customManager = (CustomManager) entry.getValue();
                                        int position = customManager.getPlayPosition();
                                        if (customManager.getPlayTag().equals("EnterpriseMultiAdapter") && i == position) {
                                            playTag = true;
                                            break;
                                        }
                                    }
                                }
                                if (playTag) {
                                    Log.d("视频滑动", "视频滑动---onScrollStateChanged_正在播放" + i);
                                } else {
                                    playPositionList.add(i);
                                    Log.d("视频滑动", "视频滑动---onScrollStateChanged_需要播放" + i);
                                }
                            }
                            // Whichever adapters exist get the same positions and redraw.
                            if (listMultiNormalAdapter != null) {
                                listMultiNormalAdapter.setPlayPosition(playPositionList);
                                listMultiNormalAdapter.notifyDataSetChanged();
                            }
                            if (enterpriseMultiAdapter != null) {
                                enterpriseMultiAdapter.setPlayPosition(playPositionList);
                                enterpriseMultiAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d("视频滑动", "视频滑动---onScrollStateChanged_" + scrollState);
                        }
                    } catch (Exception error) {
                        Log.d("视频滑动出错", "视频滑动出错---onScrollStateChanged_" + error.getMessage());
                        error.printStackTrace();
                    }
                }
            }

            // i is the first visible row, i1 the visible count and i2 the total. Until isFrstTime
            // is set, the first call with visible rows pushes all of them, so playback starts
            // without a scroll; after that, calls only update the saved range and release players.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (i1 > 0 && !isFrstTime) {
                    List<Integer> playPositionList = new ArrayList<>();
                    // Example: i=2, i1=3 gives [2, 3, 4].
                    for (int i3 = i; i3 < i + i1; i3++) {
                        playPositionList.add(i3);
                    }

                    if (playPositionList.size() > 0) {
                        if (listMultiNormalAdapter != null) {
                            listMultiNormalAdapter.setPlayPosition(playPositionList);
                            listMultiNormalAdapter.notifyDataSetChanged();
                        }
                        if (enterpriseMultiAdapter != null) {
                            enterpriseMultiAdapter.setPlayPosition(playPositionList);
                            enterpriseMultiAdapter.notifyDataSetChanged();
                        }
                        // Set only after a push, so a call with no visible rows leaves it false
                        // and the next call tries again.
                        isFrstTime = true;
                    }
                }
                // Saved for onScrollStateChanged, which gets no range of its own.
                firstVisible = i;
                visibleCount = i1;
                if (!myFlag) {
                    // lastVisible is the last visible row. Example: first 3 and count 4 show rows
                    // 3 to 6, and entries at positions below 3 or above 6 are released.
                    int lastVisible = i + i1 - 1;
                    //释放滑出可见区域的视频
                    try {
                        if (CustomManager.instance().size() >= 0) {
                            Map<String, CustomManager> customVideoList = CustomManager.instance();
                            // Keys are collected and removed after the loop, so the map is not
                            // changed while its entries are being iterated.
                            List<String> cache = new ArrayList<>();
                            for (Map.Entry<String, CustomManager> entry : customVideoList.entrySet()) {
                                CustomManager customManager = entry.getValue();
                                int position = customManager.getPlayPosition();
                                if (customManager.getPlayTag().equals("EnterpriseMultiAdapter")) {
                                    if (position < i || position > lastVisible) {
                                        // Each out-of-range player is released before its entry
                                        // leaves the map.
                                        CustomManager.releaseAllVideos(entry.getKey());
                                        cache.add(entry.getKey());
                                    }
                                }
                            }
                            // Adapters redraw only when at least one player was released.
                            if (cache.size() > 0) {
                                for (String item : cache) {
                                    customVideoList.remove(item);
                                }
                                if (listMultiNormalAdapter != null) {
                                    listMultiNormalAdapter.notifyDataSetChanged();
                                }
                                if (enterpriseMultiAdapter != null) {
                                    enterpriseMultiAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception error) {
                        Log.d("视频滑动出错", "视频滑动出错---" + error.getMessage());
                        error.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * First visible row and visible count from the last onScroll; read on the next idle state.
     */
    private int firstVisible;
    private int visibleCount;
    /**
     * The one list view shared by the common, legacy and enterprise lists; null when no list is
     * shown.
     */
    private ListView myListView;
    /**
     * Frame set only by insertVideoListView; detachListView clears it when it removes the frame.
     */
    private RelativeLayout mListFrame;

    /**
     * Removes the list view from the window and, when it sits in this module's frame, the frame as
     * well. The parent is read first so the check still sees the frame after the view has been
     * removed.
     */
    private void detachListView() {
        ViewParent parent = myListView.getParent();
        removeViewFromCurWindow(myListView);
        if (parent != null && parent == mListFrame) {
            removeViewFromCurWindow(mListFrame);
            mListFrame = null;
        }
    }

    /**
     * Callback from setOnScrollEndListener; null when none is registered.
     */
    private UZModuleContext mJsCallback;
    /**
     * Tears down a shown list: releases all players, drops the list data and adapter, removes the
     * listener and the view, and forgets the items found per type. It does nothing when no list
     * view exists.
     */
    public void jsmethod_removeListView(UZModuleContext moduleContext) {
        if (myListView != null) {
            // Players are released before the view goes, so none keeps playing off screen.
            CustomManager.clearAllVideo(); // 清空视频列表
            videoInfoList = null;
            listMultiNormalAdapter = null;
            myListView.setOnScrollListener(null);

            detachListView();
            myListView = null;
            mFindInfoDataLC = null;
            mFindInfoDataYSY = null;
            mFindInfoDataStream = null;
        }
    }

    /**
     * First item of type 2, 3 and 7 found by the last initCommVideoList. They decide which SDKs
     * are set up and when the adapter is built.
     */
    private VideoInfoData mFindInfoDataYSY;
    private VideoInfoData mFindInfoDataLC;
    private VideoInfoData mFindInfoDataStream;

    /**
     * Module cleanup: drops the scroll-end callback and, when a list exists, releases its players,
     * clears the common list and adapter, and removes the list view from the window.
     */
    @Override
    protected void onClean() {
        if (mJsCallback != null) {
            mJsCallback = null;
        }
        if (myListView != null) {
            CustomManager.clearAllVideo(); // 清空视频列表
            videoInfoList = null;
            listMultiNormalAdapter = null;
            removeViewFromCurWindow(myListView);
            myListView = null;
        }
    }

    /**
     * When url is empty, the third comma field of Id is used. Id "a,b,c" gives "c", and fewer than
     * three fields leave url empty. Only a URL starting with "http" and containing "lorreno"
     * opens VideoPlayActivity; everything else opens EZRealPlayActivity.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        String id = moduleContext.optString("Id");
        String url = moduleContext.optString("url");

        if (TextUtils.isEmpty(url)&&!TextUtils.isEmpty(id)&&id.contains(",")) {
            if (id.split(",").length > 2) {
                url = id.split(",")[2];
            }
        }

        Intent intent;
        // Only this case adds the url extra; the device extras below go to either screen.
        if(!TextUtils.isEmpty(url)&&url.startsWith("http")&&url.contains("lorreno")){//乐橙云
            intent = new Intent(context(), VideoPlayActivity.class);
            intent.putExtra("url",url);
        }else {
            intent = new Intent(context(), EZRealPlayActivity.class);
        }

        intent.putExtra("DeviceSerial", moduleContext.optString("DeviceSerial"));
        intent.putExtra("ChannelNo", moduleContext.optString("ChannelNo"));
        intent.putExtra("ChannelName", moduleContext.optString("ChannelName"));
        intent.putExtra("AccessToken", moduleContext.optString("AccessToken"));
        intent.putExtra("appKey", moduleContext.optString("appKey"));
        intent.putExtra("appSecret", moduleContext.optString("appSecret"));
        intent.putExtra("video_id", moduleContext.optString("video_id"));

        startActivity(intent);
        // Unlike the list screens, which open with no animation, this one slides in from the
        // right.
        activity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Pauses every player CustomManager tracks and asks the common adapter to stop its videos.
     */
    public void jsmethod_onPause(UZModuleContext moduleContext) {
        CustomManager.onPauseAll();
        if (listMultiNormalAdapter != null) {
            listMultiNormalAdapter.stopPlayVideo();
        }
    }

    /**
     * Resumes players. When the common adapter exists, it also restarts playback on that adapter
     * and rearms the first-push logic.
     */
    public void jsmethod_onResume(UZModuleContext moduleContext) {
        CustomManager.onResumeAll();
        if (listMultiNormalAdapter != null) {
            listMultiNormalAdapter.startPlayVideo();
            // The listener is removed and isFrstTime cleared so that, 500 ms later, the new
            // listener's first onScroll pushes the visible rows again.
            myListView.setOnScrollListener(null);
            isFrstTime = false;
            setListenerDelay();
        }
    }

    /**
     * False until the listener has pushed its first set of visible rows; each new adapter and each
     * resume clears it.
     */
    private boolean isFrstTime;

    /**
     * Posts setListener 500 ms later on a Handler tied to the calling thread's Looper, so callers
     * must be on a thread that has one, such as the main thread. Each call posts its own run, and
     * each run replaces the listener.
     */
    private void setListenerDelay() {
        Handler handler;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setListener();
            }
        }, 500);//延迟设置滚动监听
    }

    /**
     * Geometry saved by the last openVideoList, reused by changeVideoData.
     */
    private int mX;
    private int mY;
    private int mW;
    private int mH;

    /**
     * Filters videoInfoList, records the first item of each type, then sets up the SDKs those
     * types need and decides when the adapter is built. With only type 7 it is built at once. With
     * type 2 and no type 3 it is built after EZOpenSDK init. Any type 3 item defers it to the
     * play-token reply. If no item passes the filter, no adapter is built.
     */
    private void initCommVideoList(UZModuleContext moduleContext){

        // Cleared first so values from an earlier load cannot pick an SDK path for this one.
        mFindInfoDataLC = null;
        mFindInfoDataYSY = null;
        mFindInfoDataStream = null;
        int listSize = videoInfoList.size();
        if(needShowLog){
            Log.i("showLog-initComm-11", "size=" + listSize);
        }
        final ArrayList<VideoInfoData> newList = new ArrayList<>();
        //过滤视频类型
        for (int i = 0; i < listSize; i++) {
            VideoInfoData videoInfoData = videoInfoList.get(i);
            String videoTypeStr = videoInfoData.getVideoTypeStr();
            // With needFilterExtra true, an item stays only when its type string occurs in
            // videoTypes.
            if (!needFilterExtra || videoTypes.contains(videoTypeStr)) {
                newList.add(videoInfoData);
                // The first item of each type in this load is kept in these fields, which are
                // cleared at the start of every load.
                if(mFindInfoDataLC == null && "3".equals(videoTypeStr)) {
                    mFindInfoDataLC = videoInfoData;
                }
                if(mFindInfoDataYSY == null && "2".equals(videoTypeStr)) {
                    mFindInfoDataYSY = videoInfoData;
                }
                if(mFindInfoDataStream == null && "7".equals(videoTypeStr)) {
                    mFindInfoDataStream = videoInfoData;
                }
            }
        }
        // The filtered list replaces the field; the reply handler compares against this exact
        // object.
        videoInfoList = newList;
        // size is captured for the reply handler, which runs later on the same filtered list.
        final int size = newList.size();
        if(needShowLog){
            Log.i("showLog-initComm-12", "size=" + size);
        }

        //===========监控通Sdk初始化==流==========
        if(mFindInfoDataStream != null){
            // Setup for type 7 items.
            IjkPlayerManager.setLogLevel(6); // 仅输出错误日志
            // Type 2 or type 3 items leave adapter creation to their own branch below, so it
            // happens only once.
            if(mFindInfoDataYSY == null && mFindInfoDataLC == null){
                setMultiListData(null); //只有流媒体类型，直接初始化适配器
            }
        }

        //===========英视眼init============
        VideoInfoData infoData = mFindInfoDataYSY;
        // Setup for type 2 items, using the first one found.
        if(infoData != null) {
            String appKey;
            // Enterprise items carry their own app key; others take the sixth comma field of their
            // Id, trimmed, or "" when there are fewer than six fields.
            if(infoData.isEnterprise()){
                appKey = infoData.getAppKey();
            }else {
                String[] idStrArr = getIdStrArr(mFindInfoDataYSY);
                appKey = getValueInIdStrArr(idStrArr, 5);
            }
            // The access token of the first type 2 item serves the whole SDK.
            String accessToken = infoData.getAccessToken();
            if(needShowLog){
                Log.i("showLog-initComm-ysy", "appKey=" + appKey + ", accessToken empty=" + TextUtils.isEmpty(accessToken));
            }
            EZOpenSDK.showSDKLog(false);
            // 是否启用P2P模式
            EZOpenSDK.enableP2P(false);
            // 设置应用的ID
            EZOpenSDK.initLib((Application) moduleContext.getContext().getApplicationContext(), appKey);
            // getInstance is used only after initLib has run above.
            EZOpenSDK.getInstance().setAccessToken(accessToken);
            Log.i("EZOpenSDK-init==", "ok");

            // When Lorreno items exist, the adapter is created only after the token reply
            // arrives. On an error or an empty reply, no adapter is attached.
            if(mFindInfoDataLC == null){
                // Without type 3 items there is nothing to wait for, so the adapter is built right
                // after SDK setup.
                setMultiListData(null); //无乐橙类型，直接初始化适配器
            }
        }

        //===========乐橙init============
        infoData = mFindInfoDataLC;
        // Setup for type 3 items. An init failure is only printed, and the token request is sent
        // anyway.
        if(infoData != null) {
            String lcAccessToken = infoData.getAccessToken();
            // InitParams takes the activity and the first type 3 item's access token.
            InitParams initParams = new InitParams(activity(), "openapi.lorreno.cn:443", lcAccessToken);
            // 关闭Sdk日志打印
            LCOpenSDK_Utils.enableLogPrint(false);
            // 初始化配置
            try {
                // The return value is only logged.
                int ret = LCOpenSDK_Api.initOpenApi(initParams);
                Log.i("LCOpenSDK-init==", "ret=" + ret);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // The request body lists every type 3 item of the filtered list by serial and a single
            // channel, together with the first type 3 item's access token.
            ControlPTZ controlPTZBack = new ControlPTZ();
            PTZParams params = new PTZParams();
            List<PTZParams.DeviceList> deviceParams = new ArrayList<>();
            // Loops over the filtered list only, so items dropped by the type filter never reach
            // the request.
            for (int i = 0; i < size; i++) {
                VideoInfoData lcInfoData = videoInfoList.get(i);
                if(lcInfoData.getVideoTypeStr().equals("3")){
                    PTZParams.DeviceList device = new PTZParams.DeviceList();
                    device.setDeviceId(lcInfoData.getDeviceSerial());
                    device.setChannelId(new String[]{lcInfoData.getChannelNo()});
                    deviceParams.add(device);
                }
            }
            params.setToken(lcAccessToken);
            params.setDeviceList(deviceParams);
            // The system block holds the app id, version "2.0", a random UUID nonce and the time.
            LCSystem system = new LCSystem();
            system.setAppId(Const.LC_APPID);
            system.setVer("2.0");
            String nonce = UUID.randomUUID().toString();
            system.setNonce(nonce);
            // Time in whole seconds; the same value goes into the signature.
            long time = System.currentTimeMillis() / 1000;
            system.setTime(String.valueOf(time));
            /** 签名 */
            String sign = Md5Util.md5(new HashMap<String, String>(), time, nonce, Const.LC_SECRET);
            // The signature comes from Md5Util over an empty parameter map, the time, the nonce
            // and the secret.
            system.setSign(sign);
            //设置透传参数
            controlPTZBack.setParams(params);//params
            controlPTZBack.setSystem(system);//system
            String data = new Gson().toJson(controlPTZBack);
            // The endpoint path is appended to Const.LC_HOST.
            String url = Const.LC_HOST + "listDeviceDetailsByIds";
            // JSON POST with the stored user token as header. When type 3 items exist, onResponse
            // is the only place that builds the adapter.
            OkHttpUtils.postString()
                    .url(url)
                    .addHeader("token", Const.getToekn(context()))
                    .mediaType(MediaType.parse("application/json; charset=utf-8")) //设置传输数据类型
                    .content(data) // json传递
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {

                        }

                        @Override
                        public void onAfter(int id) {

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            Log.d("controlPTZ==", e.toString());
                        }

                        @Override
                        public void onResponse(final String response, int id) {
                            Log.d("controlPTZ", response);
                            // Each check below returns without building an adapter, so a malformed
                            // or empty reply leaves the list without one.
                            PlayTokenInfoResponse userInfoResponse = new Gson().fromJson(response, PlayTokenInfoResponse.class);
                            if (userInfoResponse == null) {
                                Log.i("controlPTZ", "userInfoResponse is null");
                                return;
                            }
                            if (userInfoResponse.result == null) {
                                Log.i("controlPTZ", "userInfoResponse result is null");
                                return;
                            }
                            if (userInfoResponse.result.data == null) {
                                Log.i("controlPTZ", "userInfoResponse result data is null");
                                return;
                            }
                            // Reply devices carry the device id and play token used for matching
                            // below.
                            List<VideoInfoData.DeviceList> deviceList = userInfoResponse.result.data.getDeviceList();
                            if (deviceList == null) {
                                Log.i("controlPTZ", "userInfoResponse getDeviceList is null");
                                return;
                            }
                            int deviceListCount = deviceList.size();
                            if (deviceListCount == 0) {
                                Log.i("controlPTZ", "userInfoResponse getDeviceList is 0");
                                return;
                            }

                            // size was taken from the filtered list before the request. A reply
                            // for a list that has since been removed or replaced is ignored.
                            if (videoInfoList != newList) {
                                return;
                            }
                            // Each type 3 item takes the play token of the first reply device with
                            // the same serial; items with no match keep what they had.
                            for (int i = 0; i < size ; i++) {
                                VideoInfoData data = videoInfoList.get(i);
                                if(data.getVideoTypeStr().equals("3")){
                                    for (int j = 0; j < deviceListCount; j++) {
                                        if(data.getDeviceSerial().equals(deviceList.get(j).getDeviceId())){
                                            data.setPlayToken(deviceList.get(j).getPlayToken());
                                            break;
                                        }
                                    }
                                }
                            }
                            // The first reply device's token becomes the adapter's default, e.g.
                            // for items that found no match.
                            String playToken = deviceList.get(0).getPlayToken();
                            setMultiListData(playToken);
                        }
                    });
        }
    }

    /**
     * isFrstTime is cleared so the new adapter receives initial play positions. playToken is null
     * when no Lorreno items exist.
     */
    private void setMultiListData(String playToken){
        isFrstTime = false;
        // A new adapter replaces any earlier one and shows the current videoInfoList.
        listMultiNormalAdapter = new CommVideoMultiAdapter(context(), activity());
        // Null when no type 3 items exist.
        listMultiNormalAdapter.setDefPlayToken(playToken);
        listMultiNormalAdapter.setNeedShowLog(needShowLog);
        // Set directly on the adapter field, before the list data.
        listMultiNormalAdapter.extraValue1 = extraValue1;
        listMultiNormalAdapter.setListData(videoInfoList);
        myListView.setAdapter(listMultiNormalAdapter);
        listMultiNormalAdapter.notifyDataSetChanged();

        // The listener is attached again so it works with the new adapter.
        setListenerDelay();

    }

    /**
     * Splits the Id on commas, or returns null for an empty Id.
     */
    private String[] getIdStrArr(VideoInfoData infoData) {
        String idStr = infoData.getId();
        if (TextUtils.isEmpty(idStr)) {
            return null;
        }
        // split drops trailing empty fields, so "a,b,," gives ["a", "b"].
        return idStr.split(",");
    }

    /**
     * Returns the trimmed field at index, or "" when the array is null or too short; index 5 needs
     * at least six fields, e.g. "a,b,c,d,e, k " gives "k".
     */
    private String getValueInIdStrArr(String[] idStrArr,int index) {
        String result = "";
        // The length check keeps a short Id from indexing past the end.
        if(idStrArr != null && idStrArr.length >= index + 1){
            result = idStrArr[index].trim();
        }
        return result;
    }

    //==================通过乐橙Sdk获取playToken==type: 0=社区,1=企业====================
    private void ptzOption(final ArrayList<VideoInfoData> videoInfoData, final ArrayList<EnterpriseVideoData> enterpriseVideoDataList, final int type){
        //==初始化sdk
        if (type == 0 && videoInfoList != null && videoInfoList.size() > 0) {
            // The Lorreno SDK is initialised with the first item's access token. A failure is
            // only printed, and the token request still goes out.
            VideoInfoData result = videoInfoList.get(0);
            InitParams initParams = new InitParams(activity(), "openapi.lorreno.cn:443", result.getAccessToken());
            try {
                LCOpenSDK_Api.initOpenApi(initParams);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }else if (enterpriseVideoDataList != null && enterpriseVideoDataList.size() > 0) {
            // The enterprise path initialises the SDK with its first item's access token in the
            // same way.
            EnterpriseVideoData result = enterpriseVideoDataList.get(0);
            InitParams initParams = new InitParams(activity(),  "openapi.lorreno.cn:443", result.getAccessToken());
            // 初始化配置
            try {
                LCOpenSDK_Api.initOpenApi(initParams);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        //根据设备序列号和通道号查询设备详情，并对实例属性赋值
        ControlPTZ controlPTZBack = new ControlPTZ();
        // The request body has the same shape as in initCommVideoList, but lists every item rather
        // than only type 3 ones.
        PTZParams params = new PTZParams();
        List<PTZParams.DeviceList> deviceParams = new ArrayList<>();
        // Type 0 uses the videoInfoList field; type 1 uses the enterpriseVideoDataList parameter,
        // which shadows the field. The videoInfoData parameter is not read.
        if (type == 0 && videoInfoList != null && videoInfoList.size() > 0) {
            // The first item's access token goes with the whole device list.
            params.setToken(videoInfoList.get(0).getAccessToken());
            for (int i = 0; i < videoInfoList.size(); i++) {
                PTZParams.DeviceList device = new PTZParams.DeviceList();
                device.setDeviceId(videoInfoList.get(i).getDeviceSerial());
                device.setChannelId(new String[]{videoInfoList.get(i).getChannelNo()});
                deviceParams.add(device);
            }
        }else if (enterpriseVideoDataList != null && enterpriseVideoDataList.size() > 0) {
            // Type 1 reads the parameter list, whose items receive the tokens below.
            params.setToken(enterpriseVideoDataList.get(0).getAccessToken());
            for (int i = 0; i < enterpriseVideoDataList.size(); i++) {
                PTZParams.DeviceList device = new PTZParams.DeviceList();
                device.setDeviceId(enterpriseVideoDataList.get(i).getDeviceSerial());
                device.setChannelId(new String[]{enterpriseVideoDataList.get(i).getChannelNo()});
                deviceParams.add(device);
            }
        }
        // An empty device list is still sent when neither branch matched.
        params.setDeviceList(deviceParams);
        // The system block and signature are built as in initCommVideoList: app id, version, UUID
        // nonce, time in seconds, then the Md5Util signature.
        LCSystem system = new LCSystem();
        system.setAppId(Const.LC_APPID);
        system.setVer("2.0");
        String nonce = UUID.randomUUID().toString();
        system.setNonce(nonce);
        long time = System.currentTimeMillis() / 1000;
        system.setTime(String.valueOf(time));
        /** 签名 */
        String sign = Md5Util.md5(new HashMap<String, String>(), time, nonce, Const.LC_SECRET);
        system.setSign(sign);
        //设置透传参数
        controlPTZBack.setParams(params);//params
        controlPTZBack.setSystem(system);//system
        // Serialised once and sent as the JSON body.
        String data = new Gson().toJson(controlPTZBack);
        Log.i("controlPTZ==", data);
        // Same endpoint and header as initCommVideoList's request.
        String url = Const.LC_HOST + "listDeviceDetailsByIds";
        // Each early return in onResponse leaves no adapter attached.
        OkHttpUtils.postString()
                .url(url)
                .addHeader("token", Const.getToekn(context()))
                .mediaType(MediaType.parse("application/json; charset=utf-8")) //设置传输数据类型
                .content(data) // json传递
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {

                    }
                    @Override
                    public void onAfter(int id) {

                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Log.d("controlPTZ==", e.toString());
                    }
                    @Override
                    public void onResponse(final String response, int id) {
                        Log.d("controlPTZ", response);
                        // A reply that does not parse into the expected nesting stops at the first
                        // null level.
                        PlayTokenInfoResponse userInfoResponse = new Gson().fromJson(response, PlayTokenInfoResponse.class);
                        if (userInfoResponse == null) {
                            Log.i("controlPTZ", "userInfoResponse is null");
                            return;
                        }
                        if (userInfoResponse.result == null) {
                            Log.i("controlPTZ", "userInfoResponse result is null");
                            return;
                        }
                        if (userInfoResponse.result.data == null) {
                            Log.i("controlPTZ", "userInfoResponse result data is null");
                            return;
                        }
                        List<VideoInfoData.DeviceList> deviceList = userInfoResponse.result.data.getDeviceList();
                        if (deviceList == null) {
                            Log.i("controlPTZ", "userInfoResponse getDeviceList is null");
                            return;
                        }
                        int deviceListCount = deviceList.size();
                        if (deviceListCount == 0) {
                            Log.i("controlPTZ", "userInfoResponse getDeviceList is 0");
                            return;
                        }
                        // Type 0 reads the videoInfoList field again when the reply arrives. Each
                        // item takes the play token of the first reply device with a matching
                        // serial.
                        if (type == 0 && videoInfoList != null && videoInfoList.size() > 0) {
                            for (int i = 0; i < videoInfoList.size(); i++) {
                                for (int j = 0; j < deviceListCount; j++) {
                                    if(videoInfoList.get(i).getDeviceSerial().equals(deviceList.get(j).getDeviceId())){
                                        videoInfoList.get(i).setPlayToken(deviceList.get(j).getPlayToken());
                                        break;
                                    }
                                }
                            }
                        }else if (enterpriseVideoDataList != null && enterpriseVideoDataList.size() > 0) {
                            // Type 1 fills tokens into the list captured in the parameter.
                            for (int i = 0; i < enterpriseVideoDataList.size(); i++) {
                                for (int j = 0; j < deviceListCount; j++) {
                                    if(enterpriseVideoDataList.get(i).getDeviceSerial().equals(deviceList.get(j).getDeviceId())){
                                        enterpriseVideoDataList.get(i).setPlayToken(deviceList.get(j).getPlayToken());
                                        break;
                                    }
                                }
                            }
                        }

                        // A list removed while the request was pending gets no adapter.
                        if (myListView == null) {
                            return;
                        }
                        //社区
                        if(type == 0){
                            // Type 0 builds the common adapter with the first device's token as
                            // default, then attaches the scroll listener after the delay.
                            isFrstTime = false;
                            listMultiNormalAdapter = new CommVideoMultiAdapter(context(), activity());
                            listMultiNormalAdapter.setDefPlayToken(deviceList.get(0).getPlayToken());
                            listMultiNormalAdapter.setListData(videoInfoList);
                            myListView.setAdapter(listMultiNormalAdapter);
                            listMultiNormalAdapter.notifyDataSetChanged();

                            setListenerDelay();
                        }else{
                            // Type 1 builds the enterprise adapter with the first device's token
                            // as default and shows the captured list.
                            isFrstTime = false;
                            enterpriseMultiAdapter = new EnterpriseMultiAdapter(context(), activity(), deviceList.get(0).getPlayToken());
                            enterpriseMultiAdapter.setListData(enterpriseVideoDataList);
                            myListView.setAdapter(enterpriseMultiAdapter);
                            enterpriseMultiAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
