/*
 * Hosts a native conversation list inside the web page. jsmethod_openConversationListView inflates
 * a RecyclerView with pull-to-refresh and a search header, places it in the current window and
 * fills the adapter from a JSON array. Later JS calls patch, insert, delete or replace rows in the
 * adapter's own list. User actions come back as JSON events on the callback of the open call. When
 * tags need refreshing, a script fetches group info and feeds it back into
 * jsmethod_handlerGroupInfo, which updates row tags and notice state and tells the page what
 * changed. Most other calls rely on the views and adapter that the open call creates.
 */
package com.zentania.conversation;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zentania.conversation.adapter.ConversationAdapter;
import com.zentania.conversation.bean.ConversationBean;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.calendar.util.L;
import com.zentania.conversation.widget.CustomSearchView;
import com.zentania.conversation.widget.refresh.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationListModule extends UZModule {
    /**
     * Static flag raised by jsmethod_notifyListChanged. Nothing in this class sets it back to
     * false, so it stays true once any full list update has happened.
     */
    public static boolean isListUpDate = false;

    /**
     * Maps a group's appType code to the label written into a row's tag. initTypeDataMap builds it
     * lazily, so it is null until the first group info result arrives.
     */
    private HashMap<String ,String > typeDataMap;

    private View conversationListView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private ClassicsHeader classicsHeader;
    private CustomSearchView viewHead;
    /**
     * Kept in step with the latest open or switchSimpleMode call, so the adapter and header agree
     * on the mode.
     */
    private boolean isSimpleMode;
    private boolean enableRefresh;
    private String mEmotionsPath;
    private RefreshLayout mRefreshLayout;
    private ConversationAdapter normalAdapter;
    /**
     * Time in milliseconds of the last "load more" report. The scroll listener compares the
     * current time against it.
     */
    private long lastLoadMoreTime = 0;
    /**
     * Module name passed to api.require in the group info script.
     * jsmethod_openConversationListView replaces it with the caller's moduleName, or with the
     * fallback there when that value is empty.
     */
    private String mModuleName = "jzbTencentIm";
    /**
     * Gates only the myTag logging. It is reset from the showLog option on each open call.
     */
    private boolean showLog=false;
    public ConversationListModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Builds the whole view tree, so it must run before the other list calls. It inflates the view
     * hidden, reads the options, builds the adapter and header, wires the listeners, attaches the
     * view to the window, then loads the initial rows. The view stays GONE until
     * jsmethod_showConversationListView is called.
     */
    public void jsmethod_openConversationListView(final UZModuleContext uzModuleContext) {
        showLog=uzModuleContext.optBoolean("showLog",false);
        Context context = uzModuleContext.getContext();
        EmojiUtil.getInstance().setWidgetInfo(getWidgetInfo());
        conversationListView = LayoutInflater.from(context).inflate(R.layout.normal_conversation_list, null, false);
        conversationListView.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) conversationListView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, row changes redraw in place without the default change animation.
        mRecyclerView.setItemAnimator(null);
        swipeRefreshLayout = (SmartRefreshLayout) conversationListView.findViewById(R.id.swipe_refresh_view);
        classicsHeader = (ClassicsHeader) conversationListView.findViewById(R.id.classics_header);

        // The raw showTopItems array is handed to the search header as is.
        List showTopItems = uzModuleContext.optArray("showTopItems");
        isSimpleMode = uzModuleContext.optBoolean("enableSimpleMode");
        enableRefresh = uzModuleContext.optBoolean("enableRefresh");
        boolean enableSearchView = uzModuleContext.optBoolean("enableSearchView");
        swipeRefreshLayout.setEnableRefresh(enableRefresh);
        String refreshHint = uzModuleContext.optString("refreshHint");
        classicsHeader.setTextPulling(refreshHint);
        // Must be read before the adapter is built, because getEmotionData reads mEmotionsPath.
        mEmotionsPath = uzModuleContext.optString("emotionPath");

        mModuleName =uzModuleContext.optString("moduleName");
        if(TextUtils.isEmpty(mModuleName)){
            mModuleName = "tencentIMSmart";
        }
        normalAdapter = new ConversationAdapter(context, getEmotionData(), isSimpleMode);
        mRecyclerView.setAdapter(normalAdapter);

        viewHead = new CustomSearchView(context);

        viewHead.setShowTopItems(showTopItems);
        viewHead.switchSimpleMode(isSimpleMode);
        viewHead.switchSearchView(enableSearchView);
        // The row helpers below notify adapter position index + 1 for a list index, which leaves
        // the slot before the rows for this header.
        normalAdapter.setHeaderView(viewHead);

        // The listeners use normalAdapter, viewHead and swipeRefreshLayout, so this call must come
        // after all three are set.
        setConversationListListener(uzModuleContext);

        insertViewToCurWindow(conversationListView, getConversationListPosition(uzModuleContext), uzModuleContext.optString("frameName"));
        // An empty or missing saveConversationList gives an empty list, so the view then opens
        // with only the header.
        List<ConversationBean> conversationList = getConversationList(uzModuleContext);
        normalAdapter.setData(conversationList);
    }


    /**
     * Collects the non-empty group ids from the given rows and asks the module named by
     * mModuleName for their group info. The script passes ret.groupResultList to
     * jzbConversationList.handlerGroupInfo, whose name matches jsmethod_handlerGroupInfo. Rows
     * without a group id are skipped, and no script runs when no id remains.
     */
    private void toSetGroupCvstExtraProps(final List<ConversationBean> addGroupList){
        if(showLog){
            Log.i("myTag","toSetGroupCvstExtraProps");
        }
        List<String> list=new ArrayList<String>();
        for(int i=0;i<addGroupList.size();i++){
            ConversationBean item = addGroupList.get(i);
            String groupId=item.getGroupId();
            if(!TextUtils.isEmpty(groupId)){
                list.add(groupId);
            }
        }
        if(list.size()==0){
            return;
        }
        // Each id is JSON-quoted and followed by a comma, then the trailing comma is swapped for
        // the closing bracket. For example, ids a and b give ["a","b"]. The list is known to be
        // non-empty here, so the replace always hits a comma.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for(int k=0;k<list.size();k++){
            stringBuilder.append(JSONObject.quote(list.get(k)));
            stringBuilder.append(",");
        }
        stringBuilder.replace(stringBuilder.length()-1,stringBuilder.length(),"]");
        if(showLog){
            Log.i("myTag","execScript-getGroupsInfo");
        }
        execScript(
                "var tencentIm = api.require("+JSONObject.quote(mModuleName)+");"+
                        "tencentIm.getGroupsInfo({" +
                        "    groupIdList: "+stringBuilder+" }," +
                        " function (ret, err) {" +
                        "jzbConversationList.handlerGroupInfo({" +
                        "groupResultList:ret.groupResultList});" +
                        "});"
        );
    }

    /**
     * Runs only once, because later calls return at the null check. The caller turns an appType
     * missing from the map into an empty label.
     */
    private void initTypeDataMap(){
        if (typeDataMap!=null){
            return;
        }
        typeDataMap = new HashMap<>();
        typeDataMap.put("GNA","");
        typeDataMap.put("GIA","内部");
        typeDataMap.put("GIB","部门");
        typeDataMap.put("GPA","项目");
        typeDataMap.put("GIC","全员");
    }



    /**
     * Runs on the UI thread. Every result is matched to the first conversation with the same
     * groupId. Only changed values are written back and pushed to the page. Any exception ends the
     * whole loop, so later results in the same call are skipped.
     */
    public void jsmethod_handlerGroupInfo(final UZModuleContext module) {
        if(showLog){
            Log.i("myTag","jsmethod-handlerGroupInfo");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Current local time in seconds since midnight. It is taken once per call and
                    // used for every group's notice window. For example, 14:05:30 gives 50730.
                    final String timeString = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                    int currentTimeInt = timeStringToInt(timeString);
                    initTypeDataMap();
                    JSONArray groupResultList = module.optJSONArray("groupResultList");
                    // Rows are edited in place in the adapter's own list, not in a copy.
                    List<ConversationBean> conversationBeenList = normalAdapter.getListData();
                    int  groupResultListSize = groupResultList.length();
                    for (int j=0;j<groupResultListSize;j++) {
                        L.e(groupResultList.get(j).toString());
                        // Each result must carry groupInfo with a customInfo object holding tag
                        // and appType. groupInfo must also hold groupId.
                        JSONObject groupInfo = groupResultList.getJSONObject(j).getJSONObject("groupInfo");
                        JSONObject customInfo = groupInfo.getJSONObject("customInfo");
                        String tag = customInfo.getString("tag");
                        String appType = customInfo.getString("appType");
                        String string = typeDataMap.get(appType);
                        if (string==null){
                            string="";
                        }
                        String groupId = groupInfo.getString("groupId");

                        final int conversationBeenListSize = conversationBeenList.size();
                        for (int k=0;k<conversationBeenListSize;k++) {
                            ConversationBean conversationBean = conversationBeenList.get(k);
                            // Rows without a groupId can never match, so they are skipped before
                            // the comparison.
                            if (TextUtils.isEmpty(conversationBean.getGroupId())) {
                                continue;
                            }
                            if (conversationBean.getGroupId().equals(groupId)){
                                // The row's tag text is compared with the mapped appType label,
                                // and its aiTag text with customInfo's tag. Each side is flagged
                                // separately, so one can change without the other.
                                String text = conversationBean.getTag().getText();
                                String aiText = conversationBean.getAiTag().getText();
                                boolean EnableUpData=false;
                                boolean typeDataGood=false;
                                boolean aiDataGood=false;
                                if(!text.equals(string)){
                                    typeDataGood=true;
                                }
                                if(!aiText.equals(tag)){
                                    aiDataGood=true;
                                }
                                if(typeDataGood){
                                    conversationBean.getTag().setText(string);
                                }
                                if(aiDataGood){
                                    conversationBean.getAiTag().setText(tag);
                                }

                                if(showLog){
                                    Log.i("myTag","jsmethod-handlerGroupInfo-run:"+conversationBean.getShowName()+";"+string+";"+tag+";"+typeDataGood+";"+aiDataGood);
                                }
                                // When recvOpt equals 2 and extraProps is non-empty, showNumber is
                                // recomputed. It is true only if forceNoticeMember is the string
                                // "true" and the current time falls in the half-open window from
                                // noticeStartTime to noticeEndTime. For example, 09:00:00 (32400)
                                // to 18:00:00 (64800) with now at 50730 gives true.
                                if (2==groupInfo.getInt("recvOpt")){
                                    String extraProps = customInfo.getString("extraProps");
                                    if (!TextUtils.isEmpty(extraProps)) {
                                        JSONObject jsonObject = new JSONObject(extraProps);
                                        String forceNoticeMember = jsonObject.getString("forceNoticeMember");
                                        String noticeStartTime = jsonObject.getString("noticeStartTime");
                                        String noticeEndTime = jsonObject.getString("noticeEndTime");
                                        boolean showNumber = false;
                                        if ("true".equals(forceNoticeMember)) {
                                            int startTimeInt = timeStringToInt(noticeStartTime);
                                            int endTimeInt = timeStringToInt(noticeEndTime);
                                            if (currentTimeInt >= startTimeInt && currentTimeInt < endTimeInt) {
                                                showNumber = true;
                                            }
                                        }
                                        // EnableUpData is set only when showNumber flips. That
                                        // later makes updateListDataById ask the page to correct
                                        // the total unread count.
                                        if (showNumber != conversationBean.isShowNumber()) {
                                            conversationBean.setShowNumber(showNumber);
                                            EnableUpData = true;
                                        }
                                        L.e("upDateCvstExtraProps('" + extraProps + "' , 'group_" + groupId + "');");
                                        // The raw extraProps string is sent to the page whenever
                                        // it is non-empty, whether or not showNumber changed.
                                        execScript("upDateCvstExtraProps(" + JSONObject.quote(extraProps) + " , " + JSONObject.quote("group_" + groupId) + ");");

                                    }
                                }

                                // A row is redrawn only when at least one of the three flags is
                                // set. EnableUpData is passed on so the unread total is corrected
                                // only after a showNumber change.
                                if (typeDataGood || aiDataGood|| EnableUpData) {
                                    updateListDataById(conversationBean,EnableUpData);
                                }

                                L.e("updateGroupTypeById('" + appType + "' , '" + groupId + "');");
                                if(typeDataGood){
                                    // The page receives the appType code here, not the mapped
                                    // label written into the row.
                                    execScript("updateGroupTypeById("+JSONObject.quote(appType)+" , "+JSONObject.quote(groupId)+");");
                                }
                                if(aiDataGood){
                                    execScript("updateGroupTagById("+JSONObject.quote(tag)+" , "+JSONObject.quote(groupId)+");");
                                }
                                // Stops at the first matching row, so a later row with the same
                                // groupId keeps its old values.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    L.e("异常 = "+e.getMessage());
                }
            }
        });

    }

    /**
     * Called from jsmethod_handlerGroupInfo. The adapter notification is posted to the UI
     * thread. The position is looked up again by groupId in the current list
     * data.
     */
    private void updateListDataById(ConversationBean conversationBean,boolean EnableUpData) {
        List<ConversationBean> listData = normalAdapter.getListData();
        int k=0;
        int size = listData.size();
        String groupId = conversationBean.getGroupId();
        for(;k<size;k++){
            if (groupId.equals(listData.get(k).getGroupId())){
                int finalK = k;
                // finalK copies the loop index for the Runnable. notifyItemChanged writes the bean
                // back into that slot and applies the header offset.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(finalK, conversationBean);
                    }
                });
                // This script runs right away rather than inside the posted Runnable, so it can
                // run before the row is redrawn.
                if (EnableUpData){
                    execScript("correctTotalUnReadCount();");
                }
                break;
            }

        }
    }


    /**
     * animaStyle picks a slide-in animation, and any other value, including empty, just makes the
     * view visible. animaDuration is in milliseconds. Calls made before the open call do nothing.
     */
    public void jsmethod_showConversationListView(final UZModuleContext uzModuleContext) {
        String animaStyle = uzModuleContext.optString("animaStyle");
        long animaDuration = uzModuleContext.optLong("animaDuration");
        if (conversationListView != null) {
            if (animaStyle.equals("leftToRight")) {
                int flag = Animation.RELATIVE_TO_PARENT;
                // Starts shifted right by 80 percent of the parent's width and slides to its
                // laid-out x. The y position is unchanged.
                Animation animation = new TranslateAnimation(flag, 0.8f, flag, 0.0f, flag, 0.0f, flag, 0.0f);
                animation.setDuration(animaDuration);
                conversationListView.setVisibility(View.VISIBLE);
                conversationListView.startAnimation(animation);
            } else if (animaStyle.equals("rightToLeft")) {
                int flag = Animation.RELATIVE_TO_PARENT;
                // Starts shifted left by 20 percent of the parent's width and slides to its
                // laid-out x.
                Animation animation = new TranslateAnimation(flag, -0.2f, flag, 0.0f, flag, 0.0f, flag, 0.0f);
                animation.setDuration(animaDuration);
                conversationListView.setVisibility(View.VISIBLE);
                conversationListView.startAnimation(animation);
            } else {
                conversationListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the view without detaching it, so the list and adapter keep their data for the next
     * show call.
     */
    public void jsmethod_hideConversationListView(UZModuleContext uzModuleContext) {
        if (conversationListView != null) {
            conversationListView.setVisibility(View.GONE);
        }
    }

    /**
     * mRefreshLayout is set only when the user first pulls to refresh, so this and
     * jsmethod_finishLoadMore do nothing before then.
     */
    public void jsmethod_finishRefresh(UZModuleContext uzModuleContext) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    public void jsmethod_finishLoadMore(UZModuleContext uzModuleContext) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }


    /**
     * Re-reads saveConversationList from this call, so a caller that omits it passes an empty list
     * to the adapter along with the new mode.
     */
    public void jsmethod_switchSimpleMode(UZModuleContext uzModuleContext) {
        boolean enableSimpleMode = uzModuleContext.optBoolean("enableSimpleMode");
        isSimpleMode = enableSimpleMode;
        if (viewHead != null) {
            viewHead.switchSimpleMode(enableSimpleMode);
        }
        List<ConversationBean> conversationList = getConversationList(uzModuleContext);
        if (normalAdapter != null) {
            normalAdapter.setSimpleMode(isSimpleMode, conversationList);
        }
    }

    /**
     * Uses swipeRefreshLayout directly, so jsmethod_openConversationListView must have run first.
     */
    public void jsmethod_setEnableRefresh(UZModuleContext uzModuleContext) {
        boolean enableRefresh = uzModuleContext.optBoolean("enableRefresh");
        this.enableRefresh = enableRefresh;
        swipeRefreshLayout.setEnableRefresh(enableRefresh);
    }

    public void jsmethod_loadInitHint(UZModuleContext uzModuleContext) {
        boolean isShowInitHint = uzModuleContext.optBoolean("isShowInitHint");
        String text = uzModuleContext.optString("text");
        String bgColor = uzModuleContext.optString("bgColor");
        String textColor = uzModuleContext.optString("textColor");

        // The hint options go straight to the search header, and nothing happens before the open
        // call.
        if (viewHead != null) {
            viewHead.showInitView(uzModuleContext.getContext(), isShowInitHint, text, bgColor, textColor);
        }
    }


    /**
     * conversationItem is a JSON object string parsed with fastjson, and position is the list
     * index without the header. When needUpdateTags is true, that item's group info is fetched and
     * applied later through jsmethod_handlerGroupInfo.
     */
    public void jsmethod_notifyItemChanged(UZModuleContext uzModuleContext) {
        String conversationItem = uzModuleContext.optString("conversationItem");
        int position = uzModuleContext.optInt("position");
        ConversationBean o = com.alibaba.fastjson.JSONObject.parseObject(conversationItem, ConversationBean.class);
        notifyItemChanged(position, o);
        if (uzModuleContext.optBoolean("needUpdateTags", false)) {
            List<ConversationBean> listData = new ArrayList<>();
            listData.add(o);
            toSetGroupCvstExtraProps(listData);
        }
    }

    /**
     * Replaces consecutive rows starting at position with the parsed array. notifyItemsChanged
     * holds the bounds rule.
     */
    public void jsmethod_notifyItemsChanged(UZModuleContext uzModuleContext) {
        String conversationItems = uzModuleContext.optString("conversationItems");
        int position = uzModuleContext.optInt("position");
        List<ConversationBean> conversationBeen = com.alibaba.fastjson.JSONObject.parseArray(conversationItems, ConversationBean.class);
        notifyItemsChanged(position, conversationBeen);
        if (uzModuleContext.optBoolean("needUpdateTags", false)) {
            toSetGroupCvstExtraProps(conversationBeen);
        }
    }

    /**
     * deleteConversationItem ignores negative or out-of-range positions.
     */
    public void jsmethod_deleteConversationItem(UZModuleContext uzModuleContext) {
        int position = uzModuleContext.optInt("position");
        deleteConversationItem(position);
    }


    /**
     * Inserts one parsed row at list index position. With needUpdateTags, the group info for that
     * row is requested afterwards.
     */
    public void jsmethod_addConversationItem(UZModuleContext uzModuleContext) {
        int position = uzModuleContext.optInt("position");
        String conversationItem = uzModuleContext.optString("conversationItem");
        ConversationBean conversationBean = com.alibaba.fastjson.JSONObject.parseObject(conversationItem, ConversationBean.class);
        addConversationItem(conversationBean, position);
        if (uzModuleContext.optBoolean("needUpdateTags", false)) {
            List<ConversationBean> listData = new ArrayList<>();
            listData.add(conversationBean);
            toSetGroupCvstExtraProps(listData);
        }
    }


    /**
     * Inserts the parsed rows as a block at position, then optionally requests their group info.
     */
    public void jsmethod_addConversationItems(UZModuleContext uzModuleContext) {
        int position = uzModuleContext.optInt("position");
        String conversationItems = uzModuleContext.optString("conversationItems");
        List<ConversationBean> conversationBeen = com.alibaba.fastjson.JSONArray.parseArray(conversationItems, ConversationBean.class);
        addConversationItems(conversationBeen, position);
        if (uzModuleContext.optBoolean("needUpdateTags", false)) {
            toSetGroupCvstExtraProps(conversationBeen);
        }

    }


    /**
     * Replaces all rows at once. As in the open call, a missing saveConversationList clears the
     * list.
     */
    public void jsmethod_notifyListChanged(UZModuleContext uzModuleContext) {
        List<ConversationBean> conversationList = getConversationList(uzModuleContext);
        isListUpDate = true;
        normalAdapter.setData(conversationList);
        if (uzModuleContext.optBoolean("needUpdateTags", false)) {
            toSetGroupCvstExtraProps(conversationList);
        }
    }

    /**
     * Unlike the row helpers, this passes position to the scroller unchanged, so it is an adapter
     * position that counts the header.
     */
    public void jsmethod_scrollToPosition(UZModuleContext uzModuleContext) {
        int position = uzModuleContext.optInt("position");
        LinearSmoothScroller scroller = new LinearSmoothScroller(uzModuleContext.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // -1 is LinearSmoothScroller.SNAP_TO_START, so the target row ends aligned to the
                // top of the list.
                return -1;
            }
        };
        scroller.setTargetPosition(position);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        linearLayoutManager.startSmoothScroll(scroller);
    }

    public void jsmethod_editPullText(UZModuleContext uzModuleContext) {
        String refreshHint = uzModuleContext.optString("refreshHint");
        classicsHeader.setTextPulling(refreshHint);
    }

    /**
     * Shared by the open, switchSimpleMode and notifyListChanged calls. It returns a new empty
     * list for a missing or empty saveConversationList, and otherwise whatever fastjson parses
     * from it.
     */
    public List<ConversationBean> getConversationList(UZModuleContext uzModuleContext) {
        String saveConversationList = uzModuleContext.optString("saveConversationList");
        if (TextUtils.isEmpty(saveConversationList)) {
            return new ArrayList<>();
        }
        return com.alibaba.fastjson.JSONArray.parseArray(saveConversationList, ConversationBean.class);
    }

    /**
     * Replaces list index position with newData and redraws adapter position position + 1. Null
     * input and negative or too-large positions are ignored. For example, with 5 rows, position 5
     * is rejected.
     */
    private void notifyItemChanged(int position, ConversationBean newData) {
        if (position < 0) {
            return;
        }
        if (normalAdapter == null || newData == null) {
            return;
        }
        if (normalAdapter.getListData() == null || normalAdapter.getListData().size() <= position) {
            return;
        }
        normalAdapter.getListData().set(position, newData);
        try {
            // Payload 0 asks for a partial rebind of that one row. If notifying throws, the whole
            // list is redrawn instead.
            normalAdapter.notifyItemChanged(position + 1, 0);
        } catch (Exception e) {
            Log.e("-main-", e.getMessage());
            normalAdapter.notifyDataSetChanged();
        }
    }

    private void notifyItemsChanged(int position, List<ConversationBean> dataList) {
        if (normalAdapter == null || dataList == null) {
            return;
        }
        // The whole block must fit in the list. For example, with 10 rows, position 8 and 3 items
        // would need index 10, so 8 + 3 > 10 rejects it and nothing changes.
        if (normalAdapter.getListData() == null || normalAdapter.getListData().size() <= position
                || normalAdapter.getListData().size() < position + dataList.size()) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            normalAdapter.getListData().set(position + i, dataList.get(i));
        }
        try {
            normalAdapter.notifyItemRangeChanged(position + 1, dataList.size());
        } catch (Exception e) {
            Log.e("-main-", e.getMessage());
        }
    }

    /**
     * Removes list index position. Negative or too-large positions are ignored.
     */
    private void deleteConversationItem(int position) {
        if (position < 0) {
            return;
        }
        if (normalAdapter == null) {
            return;
        }
        if (normalAdapter.getListData() == null || normalAdapter.getListData().size() <= position) {
            return;
        }
        normalAdapter.getListData().remove(position);
        try {
            normalAdapter.notifyItemRemoved(position + 1);
            // Rebinds every adapter position after the removed row, a count of getItemCount() -
            // position - 1, so the rows that shifted up show their new content.
            normalAdapter.notifyItemRangeChanged(position + 1, normalAdapter.getItemCount() - position - 1);
        } catch (Exception e) {
            Log.e("-main-", e.getMessage());
        }
    }

    /**
     * position may range from 0 to the list size, and a value equal to the size appends the row.
     */
    private void addConversationItem(ConversationBean conversationItem, int position) {
        if (position < 0) {
            return;
        }
        if (normalAdapter == null) {
            return;
        }
        if (normalAdapter.getListData() == null) {
            return;
        }
        normalAdapter.getListData().add(position, conversationItem);
        try {
            normalAdapter.notifyItemInserted(position + 1);
            // As in delete, every row after the insert point is rebound because its position has
            // moved.
            normalAdapter.notifyItemRangeChanged(position + 1, normalAdapter.getItemCount() - position - 1);
        } catch (Exception e) {
            Log.e("-main-", e.getMessage());
        }
    }

    /**
     * The items go in as one block at position, which must lie between 0 and the list size.
     */
    private void addConversationItems(List<ConversationBean> conversationItems, int position) {
        if (normalAdapter == null) {
            return;
        }
        if (normalAdapter.getListData() == null) {
            return;
        }
        normalAdapter.getListData().addAll(position, conversationItems);
        try {
            normalAdapter.notifyItemRangeInserted(position + 1, conversationItems.size());
            normalAdapter.notifyItemRangeChanged(position + 1, normalAdapter.getItemCount() - position - 1);
        } catch (Exception e) {
            Log.e("-main-", e.getMessage());
        }
    }

    /**
     * A width of 0 or none at all means MATCH_PARENT, and the height always fills the parent. x
     * and y become the left and top margins.
     */
    private RelativeLayout.LayoutParams getConversationListPosition(UZModuleContext uzModuleContext) {
        int width = uzModuleContext.optInt("width") != 0 ? uzModuleContext.optInt("width") : ViewGroup.LayoutParams.MATCH_PARENT;
        int leftMargin = uzModuleContext.optInt("x");
        int topMargin = uzModuleContext.optInt("y");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        return params;
    }

    /**
     * An empty emotionPath gives an empty map. Otherwise the JSON file is named after the last
     * path segment, inside that same folder. For example, res/emotion reads
     * res/emotion/emotion.json once makeRealPath resolves it.
     */
    private Map<String, String> getEmotionData() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(mEmotionsPath)) {
            return hashMap;
        }
        int index = mEmotionsPath.lastIndexOf('/') + 1;
        String folderName = mEmotionsPath.substring(index);
        String fullPath = mEmotionsPath + "/" + folderName + ".json";
        String path = makeRealPath(fullPath);
        String jsonContent = EmojiUtil.getInstance().parseJsonFile(path);
        return EmojiUtil.getInstance().parseEmotionJson(jsonContent, mEmotionsPath);
    }


    /**
     * Every event is reported through module.success on the open call's context, as a JSON object
     * with an event field, so the page gets them all on that single callback.
     */
    private void setConversationListListener(final UZModuleContext module) {
        normalAdapter.setOnItemClickListener((position, coversationData) -> {
            JSONObject object = new JSONObject();
            object.put("event", "onClick");
            object.put("position", position);
            object.put("conversationId", coversationData.getConversationId());
            module.success(object, false);
        });
        normalAdapter.setOnItemLongClickListener((position, coversationData) -> {
            JSONObject o = new JSONObject();
            o.put("event", "onLongClick");
            o.put("position", position);
            o.put("conversationId", coversationData.getConversationId());
            module.success(o, false);
        });

        // Keeps the refresh layout so jsmethod_finishRefresh and jsmethod_finishLoadMore can end
        // the spinner later.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mRefreshLayout = refreshLayout;
            try {
                JSONObject o = new JSONObject();
                o.put("event", "refresh");
                module.success(o, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        viewHead.setCallback(new CustomSearchView.DataCallback() {
            @Override
            public void search(String keyword) {
                // Searches and header item clicks are dropped while the list is empty.
                if (normalAdapter == null || normalAdapter.getListData() == null || normalAdapter.getListData().size() == 0) {
                    return;
                }
                try {
                    JSONObject o = new JSONObject();
                    o.put("event", "search");
                    o.put("data", keyword);
                    module.success(o, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickItem(int position) {
                if (normalAdapter == null || normalAdapter.getListData() == null || normalAdapter.getListData().size() == 0) {
                    return;
                }
                try {
                    JSONObject o = new JSONObject();
                    o.put("event", "onClick");
                    ConversationBean conversationBean = normalAdapter.getListData().get(0);
                    // When the first row's layoutType is groupTag, the reported position is one
                    // higher, so the index skips that row.
                    o.put("position", conversationBean.getLayoutType().equals("groupTag") ? position + 1 : position);
                    module.success(o, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickHintView() {
                try {
                    JSONObject o = new JSONObject();
                    o.put("event", "onClickHintView");
                    module.success(o, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    JSONObject o = new JSONObject();
                    o.put("event", "onScrollListener");
                    // state starts as the RecyclerView scroll state, and the value 3 overwrites it
                    // only for a load-more report.
                    o.put("state", newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Near the end means eight rows from it. For example, with 30 items, a last
                    // visible position of 22 or more qualifies.
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // near the end of the list: report state 3 (load more), at most once per second
                    if (lastVisibleItemPosition >= layoutManager.getItemCount() - 8) {
                        long nowTime = System.currentTimeMillis();
                        if ((nowTime - lastLoadMoreTime) >= 1000) {
                            lastLoadMoreTime = nowTime;
                            o.put("state", 3);
                        }
                    }
                    module.success(o, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Rounds dp to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5,
     * truncated to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts HH:mm:ss to seconds since midnight, so 09:00:00 gives 32400. A string without
     * exactly three colon-separated parts gives 0, and non-numeric parts throw
     * NumberFormatException.
     */
    public int timeStringToInt(String timeString){
        String[] parts = timeString.split(":");

        if(parts.length==3){
            return Integer.parseInt(parts[0])*60*60 + Integer.parseInt(parts[1])*60 + Integer.parseInt(parts[2]);
        }
        return 0;
    }

    /**
     * Synchronous JS call that reads the asset named by fileName as text. readLine drops line
     * endings, so lines are joined with no separator. On any failure the returned object has no
     * textResult.
     */
    public ModuleResult jsmethod_readAssetsFile_sync(UZModuleContext moduleContext) {
        JSONObject retObj = new JSONObject();
        try {
            String filename = moduleContext.optString("fileName");
            AssetManager assets = moduleContext.getContext().getAssets();
            String data;
            InputStream inputStream = assets.open(filename);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while ((data = bf.readLine()) != null) {
                stringBuilder.append(data);
            }
            inputStream.close();

            String text_res = stringBuilder.toString();

            retObj.put("textResult",text_res);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return new ModuleResult(retObj);
    }
}
