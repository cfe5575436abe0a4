/*
 * Wires a conversation list's click, long-click, refresh, load-more and scroll callbacks to the
 * module's callback context, and reads list data, layout parameters and emotion mappings from
 * module arguments. Every listener sends a JSON object with an "event" key through
 * moduleContext.success with false as its second argument, so one context receives a stream of
 * events. The adapter, refresh layout and recycler view are read from GenericModule fields, which
 * must already be set before setConversationListListener is called.
 */
package com.zentania.generic.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.generic.GenericModule;
import com.zentania.generic.bean.ContactsBean;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerUtil {

    public static void setConversationListListener(GenericModule that, UZModuleContext moduleContext, boolean isLoadMore)
    {
        // Only the item position is reported; the data argument is dropped.
        that.adapter.setOnItemClickListener((position, data) -> {
            JSONObject ret = new JSONObject();
            ret.put("event","onClick");
            ret.put("position",position);
            moduleContext.success(ret,false);
        });
        that.adapter.setOnItemLongClickListener((position, data) -> {
            JSONObject ret = new JSONObject();
            ret.put("event","onLongClick");
            ret.put("position",position);
            moduleContext.success(ret,false);
        });
        // Skipped when no refresh layout exists, so refresh and load-more events then never fire.
        if (that.swipeRefreshLayout != null) {
            that.swipeRefreshLayout.setOnRefreshListener((mRefreshLayout) -> {
                that.mRefreshLayout = mRefreshLayout;
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("event", "refresh");
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
        if (that.swipeRefreshLayout != null) {
            that.swipeRefreshLayout.setOnLoadMoreListener(mRefreshLayout -> {
                that.mRefreshLayout = mRefreshLayout;
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("event", "loadMore");
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
        // Scroll events are sent only when isLoadMore is set; each call adds another listener, so
        // calling this twice doubles the events.
        if(isLoadMore){
            that.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try{
                        JSONObject ret = new JSONObject();
                        ret.put("event","onScrollListener");
                        ret.put("state",newState);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Near-end test: with 50 items, positions 42 and up count, since 42 >= 50
                        // - 8. The cast assumes a LinearLayoutManager.
                        if (lastVisibleItem >= layoutManager.getItemCount() - 8) {
                            long now = System.currentTimeMillis();
                            // Allows at most one load-more signal per second, tracked in the
                            // module's shared lastLoadMoreTime; a change 400 ms later keeps its
                            // raw state.
                            if (now - that.lastLoadMoreTime >= 1000) {
                                that.lastLoadMoreTime = now;
                                // Replaces the raw scroll state with 3, outside RecyclerView's 0
                                // to 2 scroll states, so the receiver can tell a load-more request
                                // apart.
                                ret.put("state",3);// 上拉加载更多
                            }
                        }
                        moduleContext.success(ret,false);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Parses the "list" argument as a JSON array of ContactsBean with fastjson; a missing or empty
     * string gives an empty list instead.
     */
    public static List<ContactsBean> getConversationList(UZModuleContext moduleContext){
        String list_content = moduleContext.optString("list");
        if(TextUtils.isEmpty(list_content)){
            return new ArrayList<>();
        }
        return JSONArray.parseArray(list_content, ContactsBean.class);
    }

    public static RelativeLayout.LayoutParams getConversationListPosition(UZModuleContext moduleContext)
    {
        // A width of 0 falls back to MATCH_PARENT, and height is always MATCH_PARENT. For example,
        // x 20 and y 100 offset the list 20 right and 100 down.
        int w = moduleContext.optInt("width") != 0 ? moduleContext.optInt("width") : RelativeLayout.LayoutParams.MATCH_PARENT;
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }

    public static Map<String,String> getEmotionData(GenericModule that)
    {
        Map<String,String> map = new HashMap<>();
        if (!TextUtils.isEmpty(that.mEmotionsPath)) {
            // The last path segment names the JSON file inside the folder: "res/emoji" reads
            // "res/emoji/emoji.json" after makeRealPath resolves it. With no path, the map stays
            // empty.
            String mPath = that.mEmotionsPath.substring(that.mEmotionsPath.lastIndexOf('/') + 1);
            String sEmotionsJson = that.makeRealPath(that.mEmotionsPath + "/" + mPath + ".json");
            sEmotionsJson = EmojiUtil.getInstance().parseJsonFile(sEmotionsJson);
            map = EmojiUtil.getInstance().parseEmotionJson(sEmotionsJson, that.mEmotionsPath);
        }
        return map;
    }
}
