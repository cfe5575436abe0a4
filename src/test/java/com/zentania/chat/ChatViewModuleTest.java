/*
 * Tests the chat list module through ApiHost on a 360 by 6000 dp screen, tall enough that rows far
 * down a page, such as child 20, are laid out and can be found. page() turns short "elemType,elem
 * and extras" strings into a JSON message list with msgIds m1, m2 and so on and timestamps one
 * second apart, and call() sends that list as conversationMessageList. Tests open a list view and
 * wait for its asynchronous binding. They then read texts by resource id, click by text or id, and
 * compare callback lines that carry an event, position and msgID. The tests cover paging and item
 * updates, multiple choice, the record and collect lists, local saving, voice playback, sync
 * helpers and read marks on mentions.
 */
package com.zentania.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uzmap.pkg.host.ApiHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.zentania.chat.utils.AudioPlayer;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class ChatViewModuleTest {
    private static final String MODULE = "com.zentania.chat.ChatViewModule.";
    /**
     * One button, shared by the kinds 9 and 117, so both carry the same click name, data and
     * colour.
     */
    private static final String BTNS = "btns:[{text:'Open',click:'openClick',clickData:'d1',color:'#2F80ED'}]";
    /** One message of every kind the handlers cover, then one of a kind none knows (999). */
    private static final String[] PAGE = {
            "1,{text:'hi [smile] there',bgColor:'#FFFFFF',urlData:{url:'https://example.com/a',title:'Example',content:'A page',text:'example.com/a'}},"
                    + "timeText:'09:00',showTime:true",
            "107,{text:'agreed',msgNickName:'Bob',msgData:'the plan'}",
            "3,{path:'/none.png',width:200,height:100}",
            "5,{path:'/none.png',videoPath:'/none.mp4',duration:65,width:200,height:100}",
            "4,{duration:7,path:'/none.amr'},isSelf:true,sender:'me',nickName:'Me'",
            "6,{name:'report.pdf',sizeTxt:'1.2MB',fileType:'pdf',downloadStatus:'0',btns:[{text:'Download',click:'download'}]}",
            "109,{topLeft:'report.pdf v2',topRight:'',bottomLeft:'by Ann',bottomRight:''}",
            "118,{folderName:'Designs',folderSize:'3 files',statusText:'shared'},fileMsgId:'f8'",
            "7,{desc:'Office|Main Street 1',path:'/none.png',width:200,height:100}",
            "10,{title:'Chat history',abstractList:['Ann: hi','Bob: yo']}",
            "115,{name:'Carl',avatar:'',clickData:'card1'}",
            "112,{title:'Join team',description:'Ann invites you'}",
            "9,{tipType:2,tipText:'Meeting at 10'," + BTNS + "}",
            "111,{title:'Ann lifted the mute'}",
            "117,{title:'All muted'}," + BTNS,
            "100,{tipText:'Ann joined',tipMsg:'welcome',bgColor:'#EEEEEE'}",
            "119,{text:'5 stars'}",
            "116,{text:'[赞]',emojiWidth:24},elemMer:{main:true,allCount:2,showAdd:true},"
                    + "elemMerObjArr:[{sender:'u1',nickName:'Ann',sameCount:1},{sender:'u2',nickName:'Bob',sameCount:1}]",
            "101,{text:'Voice call 02:10',click:'callBack',clickData:'c19'}",
            "999,{text:'unknown kind'}",
    };
    private final ApiHost host = new ApiHost();

    private static String page(String... items) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            // Splits only at the first comma: the text before it is the elemType, and the rest is
            // pasted after "elem:", so it can hold the elem object followed by extra top-level
            // keys such as isSelf or fileMsgId.
            String[] kind = items[i].split(",", 2);
            // msgIds start at m1 and timestamps at 1700000000, and both rise by one per item; the
            // positions and msgIDs in the expected callbacks depend on this numbering.
            list.put(new JSONObject("{msgId:'m" + (i + 1) + "',elemType:" + kind[0] + ",sender:'u1',nickName:'Ann',"
                    + "timestamp:" + (1700000000 + i) + ",elem:" + kind[1] + "}"));
        }
        // With no items, the result is "[]".
        return list.toString();
    }

    private Object call(String method, String params) throws Exception {
        return host.call(MODULE + method, new JSONObject(params));
    }

    private Object call(String method, String params, String list) throws Exception {
        // The list travels as a string value of conversationMessageList, not as a nested array.
        return host.call(MODULE + method, new JSONObject(params).put("conversationMessageList", list));
    }

    private List<String> texts(String... ids) {
        List<String> out = new ArrayList<>();
        // For each id, takes the 0th, 1st and later matches until find gives null, so texts come
        // grouped by id in the given order rather than in screen order.
        for (String id : ids) for (int i = 0; host.find(id, i) != null; i++) {
            View v = host.find(id, i);
            // Zero-width spaces (U+200B) are removed, so comparisons see plain text.
            String text = ((TextView) v).getText().toString().replace("\u200B", "");
            // Hidden views and empty texts are skipped, so a view present but unused in a row adds
            // nothing.
            if (v.isShown() && !text.isEmpty()) out.add(text);
        }
        return out;
    }

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    @Test
    public void openShowsEveryKindAndItsActionsAnswerTheListener() throws Exception {
        // The emotion directory holds a JSON file named after the directory, which maps [smile] to
        // the name smile, plus a 4×4 PNG called smile.png, so the first message's [smile] has an
        // image to use.
        java.io.File emotions = Files.createTempDirectory("emo").toFile();
        Files.write(new java.io.File(emotions, emotions.getName() + ".json").toPath(), "[{text:'[smile]',name:'smile'}]".getBytes());
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG,
                100, new java.io.FileOutputStream(new java.io.File(emotions, "smile.png")));
        call("openConversationMessageListView", "{emotionPath:'" + emotions + "'}", page(PAGE));
        // 1.5 s for the asynchronous binding of all twenty rows.
        host.waitFor(1500);
        TextView text = (TextView) host.find("@id/recycler_view", 0).findViewById(R.id.tv_content);
        // Exactly one ImageSpan lies over the first tv_content, although its text still reads "hi
        // [smile] there" below.
        assertEquals("the emoji is drawn as an image", 1, ((android.text.Spanned) text.getText())
                .getSpans(0, text.length(), android.text.style.ImageSpan.class).length);
        assertEquals(List.of("A page", "example.com/a"), List.of(texts("@id/tv_subtitle").get(0), texts("@id/tv_url").get(0)));
        // The last line written while opening is the scrollTop event.
        assertEquals("CALLBACK ChatViewModule.openConversationMessageListView success"
                + " {\"event\":\"onScrollListener\",\"scrollTop\":true}", host.last());
        // Only the first six tv_content texts are compared; the text of kind 119 ends with a
        // newline.
        assertEquals(List.of("hi [smile] there", "agreed", "Ann: hi", "Bob: yo", "5 stars\n", "[赞]"), texts("@id/tv_content").subList(0, 6));
        assertEquals(List.of("Example", "report.pdf", "report.pdf v2", "Chat history", "Join team", "Ann lifted the mute", "All muted"),
                texts("@id/tv_title"));
        assertEquals(List.of("Bob", "the plan", "7\"", "Designs", "Office", "Main Street 1", "Carl", "Meeting at 10 Open",
                        "Ann joined", "welcome", "Voice call 02:10"),
                List.of(texts("@id/reply_operatorName").get(0), texts("@id/reply_text").get(0), texts("@id/tv_content_start").get(0),
                        texts("@id/folder_name").get(0), texts("@id/location_name").get(0), texts("@id/location_name_detailed").get(0),
                        texts("@id/tv_card_name").get(0), texts("@id/notice_name").get(0), texts("@id/tips_name").get(0),
                        texts("@id/tips_msg").get(0), texts("@id/media_text").get(0)));
        // Child 20 is the 21st row, elemType 999, which is laid out with zero height.
        assertEquals("the kind no handler knows is an empty row", 0, ((android.view.ViewGroup) host.find("@id/recycler_view", 0))
                .getChildAt(20).getHeight());

        // Once setChatListener is called, clicks answer through its callback with the zero-based
        // position and the msgId of the row.
        call("setChatListener", "{}");
        String answer = "CALLBACK ChatViewModule.setChatListener success ";
        host.click("Example", 0);
        assertEquals(answer + "{\"event\":\"urlClick\",\"data\":\"https:\\/\\/example.com\\/a\",\"position\":0,\"msgID\":\"m1\"}", host.last());
        host.click("Designs", 0);
        // The folder row answers its fileMsgId f8 as data, at position 7, which is m8.
        assertEquals(answer + "{\"event\":\"folderClick\",\"data\":\"f8\",\"position\":7,\"msgID\":\"m8\"}", host.last());
        host.click("Download", 0);
        // The Download button answers its click name as the event and the downloadStatus 0 as
        // data, with an empty clickData.
        assertEquals(answer + "{\"event\":\"download\",\"data\":\"0\",\"clickData\":\"\",\"position\":5,\"msgID\":\"m6\"}", host.last());
        host.click("Voice call 02:10", 0);
        assertEquals(answer + "{\"event\":\"callBack\",\"data\":\"\",\"clickData\":\"c19\",\"position\":18,\"msgID\":\"m19\"}", host.last());
        host.find("@id/custom_head_left", 0).performClick();
        // The head click answers the sender as a JSON string inside data; faceUrl is absent from
        // the message and appears as the text "null".
        assertEquals(answer + "{\"event\":\"headClick\",\"data\":\"{\\\"nickName\\\":\\\"Ann\\\",\\\"sender\\\":\\\"u1\\\",\\\"faceUrl\\\":\\\"null\\\"}\"}", host.last());
        host.find("@id/linear_message", 0).performLongClick();
        JSONObject longPress = new JSONObject(host.last().substring(answer.length()));
        assertEquals("onLongClick m1", longPress.getString("event") + " " + longPress.getString("msgID"));
        // The popup height depends on layout, so it is only checked to be positive.
        assertTrue("the popup's place in dp", longPress.getJSONObject("popupLocation").getInt("height") > 0);
    }

    @Test
    public void pagingAndUpdatesChangeTheRows() throws Exception {
        String t1 = "1,{text:'one'},checkButtonStatus:'show'", t2 = "1,{text:'two'},checkButtonStatus:'show'";
        // t1 and t2 become m1 and m2, and both ask for a check box in multiple-choice mode.
        call("openConversationMessageListView", "{}", page(t1, t2));
        host.waitFor(500);
        call("setChatListener", "{}");
        // m0 carries an older timestamp and is added above the existing rows.
        call("addPagerListToTop", "{}", "[{msgId:'m0',elemType:1,elem:{text:'zero'},timestamp:1690000000}]");
        host.waitFor(300);
        assertEquals("CALLBACK ChatViewModule.addPagerListToTop success {\"event\":\"onScrollListener\",\"scrollTop\":true}",
                host.last());
        call("addPagerListToBottom", "{}", "[{msgId:'m3',elemType:1,elem:{text:'three'},timestamp:1700000100}]");
        host.waitFor(300);
        // Bottom rows are inserted before the footer, which gives zero, one, two, three.
        assertEquals("new rows go above the footer", List.of("zero", "one", "two", "three"), texts("@id/tv_content"));
        // conversationItem is itself a JSON string; row m1 is replaced in place.
        call("notifyItemChanged", "{msgId:'m1',conversationItem:\"{msgId:'m1',elemType:1,elem:{text:'ONE'}}\"}");
        host.waitFor(300);
        assertEquals(List.of("zero", "ONE", "two", "three"), texts("@id/tv_content"));

        // The whole list is replaced, and the new page numbers again from m1, so two is now m1 and
        // four is m2.
        call("notifyListChanged", "{}", page(t2, "1,{text:'four'},checkButtonStatus:'show'"));
        host.waitFor(1500);
        assertEquals(List.of("two", "four"), texts("@id/tv_content"));
        // m2 is now four, so it is four that becomes merged.
        call("mergeUpDataItemWithAnima", "{msgId:'m2',conversationItem:\"{msgId:'m2',elemType:1,elem:{text:'merged'}}\"}");
        host.waitFor(300);
        assertEquals(List.of("two", "merged"), texts("@id/tv_content"));

        call("setMultipleChoice", "{setMultipleMode:true,position:0}");
        host.waitFor(300);
        assertTrue("the row that may be chosen shows its box", host.find("@id/iv_radio_button", 0).isShown());
        host.find("@id/linear_message", 0).performClick();
        // In multiple-choice mode, clicking the first row answers eventCheckStatus with data false
        // for m1.
        assertEquals("CALLBACK ChatViewModule.setChatListener success {\"event\":\"eventCheckStatus\",\"data\":\"false\","
                + "\"position\":0,\"msgID\":\"m1\"}", host.last());
        call("upLoadAllUserHead", "{sender:'u1',nickName:'Zed',faceUrl:''}");
        host.waitFor(300);
        // Finding the text ed shows that the avatar was redrawn from the new name Zed.
        assertTrue("the avatar shows the new name", host.find("ed", 0) != null);

        call("locationToPosition", "{msgId:'m2',itemBgColor:'#FFEEAA'}");
        host.waitFor(100);
        View row = (View) host.find("@id/linear_message", 1).getParent();
        // Row m2, the second linear_message's parent, gets itemBgColor with full alpha.
        assertEquals(0xFFFFEEAA, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        host.waitFor(2500);
        // 2.5 s is past the two-second mark, after which the background is transparent.
        assertEquals("the mark goes after two seconds", 0, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());

        call("showHeadLoading", "{}");
        // The header is child 0 of the recycler view, and its first child is the view that
        // show/hideHeadLoading toggles.
        android.view.ViewGroup header = (android.view.ViewGroup) ((android.view.ViewGroup) host.find("@id/recycler_view", 0)).getChildAt(0);
        assertTrue(header.getChildAt(0).isShown());
        call("hideHeadLoading", "{}");
        assertTrue(!header.getChildAt(0).isShown());
        call("enableLoadMore", "{enableLoadMore:true}");
        call("scrollToPosition", "{position:1}");
        call("setChatListSize", "{width:300,x:10,y:20,bottom:0}");
        View list = (View) host.find("@id/swipe_refresh_view", 0).getParent();
        // The width is given in dp, so 300 is compared after dip2px.
        assertEquals(com.zentania.chat.utils.MeasureUtil.dip2px(list.getContext(), 300), list.getLayoutParams().width);
        call("finishLoadMore", "{}");
        call("close", "{}");
        assertEquals(null, host.find("@id/recycler_view", 0));
    }

    @Test
    public void aMergedEmojiAvatarAnswersItsUserAsJson() throws Exception {
        call("openConversationMessageListView", "{}", page("116,{text:'hi'},elemMer:{main:true,allCount:1},"
                + "elemMerObjArr:[{sender:'u2',nickName:'Al\"x',faceUrl:'',sameCount:1}]"));
        host.waitFor(500);
        // The nickname contains a double quote, and the data must parse back to the same name, so
        // the quote has to be escaped inside the nested JSON.
        host.click("Al\"x", 0);
        String data = new JSONObject(host.last().substring(host.last().indexOf('{'))).getString("data");
        assertEquals("Al\"x", new JSONObject(data).getString("nickName"));
    }

    @Test
    public void multipleChoiceTakesRowsWithoutACheckStatus() throws Exception {
        // Only the second row asks for a box; entering the mode must show at least one box, and
        // leaving it must remove every box.
        call("openConversationMessageListView", "{}", page("1,{text:'one'}", "1,{text:'two'},checkButtonStatus:'show'"));
        host.waitFor(500);
        call("setMultipleChoice", "{setMultipleMode:true,position:0}");
        host.waitFor(300);
        assertTrue("the row that may be chosen shows its box", host.find("@id/iv_radio_button", 0) != null);
        call("setMultipleChoice", "{setMultipleMode:false,position:0}");
        host.waitFor(300);
        assertEquals("leaving the mode hides every box", null, host.find("@id/iv_radio_button", 0));
    }

    @Test
    public void recordAndCollectListsShowAndUpdate() throws Exception {
        // Eight messages, m1 to m8, shared by the record and collect lists, including a voice row
        // and the unknown kind 999, which add no text under the ids read here.
        String[] kinds = {"1,{text:'saved note'},collectTime:'Mon',collectFrom:'From Ann',collectColor:'#666666',collectClickData:'k1'",
                "118,{folderName:'Designs',folderSize:'3 files'},fileMsgId:'f8'", "115,{name:'Carl',clickData:'card1'}",
                "7,{desc:'Office|Main Street 1',path:'/none.png'}", "10,{title:'Chat history',abstractList:['Ann: hi']}",
                "4,{duration:3,path:'/none.amr'}", "999,{text:'unknown kind'}", "1,{text:'last note'}"};
        call("openRecorderMessageListView", "{timeRange:'May 1 - May 2'}", page(kinds));
        host.waitFor(500);
        // Grouped by id: the title texts (the time range, then Chat history), then the three
        // tv_content texts, then the folder, card and location names.
        assertEquals(List.of("May 1 - May 2", "Chat history", "saved note", "Ann: hi", "last note", "Designs", "Carl", "Office"),
                texts("@id/tv_title", "@id/tv_content", "@id/folder_name", "@id/tv_card_name", "@id/location_name"));
        host.click("Designs", 0);
        // In the record list, clicks answer through openRecorderMessageListView itself; the folder
        // is m2 at position 1.
        assertEquals("CALLBACK ChatViewModule.openRecorderMessageListView success"
                + " {\"event\":\"folderClick\",\"data\":\"f8\",\"position\":1,\"msgID\":\"m2\"}", host.last());
        call("notifyRecordItemChanged", "{msgId:'m1',conversationItem:\"{msgId:'m1',elemType:1,elem:{text:'edited'}}\"}");
        host.waitFor(300);
        assertEquals(List.of("edited", "Ann: hi", "last note"), texts("@id/tv_content"));
        call("closeRecorder", "{}");
        assertEquals(null, host.find("May 1 - May 2", 0));

        call("openCollectMessageListView", "{}", page(kinds));
        host.waitFor(500);
        // Grouped by id again; the collect list also shows collectTime and collectFrom for m1.
        assertEquals(List.of("saved note", "Ann: hi", "last note", "Mon", "From Ann", "Designs", "Carl", "Office"),
                texts("@id/tv_content", "@id/tv_collect_time", "@id/tv_collect_from", "@id/folder_name", "@id/tv_card_name", "@id/location_name"));
        host.click("Carl", 0);
        assertEquals("CALLBACK ChatViewModule.openCollectMessageListView success"
                + " {\"event\":\"cardClick\",\"data\":\"\",\"clickData\":\"card1\",\"position\":2,\"msgID\":\"m3\"}", host.last());
        // m9 has no timestamp; it is added after the last row.
        call("addCollectPagerListToBottom", "{}", "[{msgId:'m9',elemType:1,elem:{text:'older note'}}]");
        host.waitFor(300);
        call("notifyCollectItemChanged", "{msgId:'m1',conversationItem:\"{msgId:'m1',elemType:1,elem:{text:'edited note'}}\"}");
        host.waitFor(300);
        assertEquals("new rows go below the last", List.of("edited note", "Ann: hi", "last note", "older note"), texts("@id/tv_content"));
        call("enableCollectLoadMore", "{enableLoadMore:true}");
        call("closeCollect", "{}");
        assertEquals(null, host.find("@id/recycler_view", 0));
    }

    @Test
    public void localDataAndHelpersReachTheirResults() throws Exception {
        // The same conversationId is used for saving and for reopening.
        String open = "{conversationId:'c1'}";
        call("openConversationMessageListView", open, page("1,{text:'one'}", "4,{duration:3,path:'/tmp/none.amr'}"));
        host.waitFor(500);
        call("saveChatDataToLocal", open);
        host.waitFor(500);
        call("close", "{}");
        // Reopening with an empty list string and isDataEmpty true fills the rows from the saved
        // copy.
        call("openConversationMessageListView", "{conversationId:'c1',isDataEmpty:true}", "");
        host.waitFor(500);
        // The voice row shows its duration of 3 as 3".
        assertEquals("the saved page comes back", List.of("one", "3\""), texts("@id/tv_content", "@id/tv_content_start", "@id/tv_content_end"));
        call("getChatDataFromLocal", "{conversationId:'c1',showLog:true}");
        assertEquals("size=3\n", ShadowLog.getLogsForTag("get-ChatData-log(js)").get(0).msg);

        // Robolectric's ShadowMediaPlayer needs media info registered for a data source before it
        // can prepare it; here it is given 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tmp/none.amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The second linear_message is the voice row, and clicking it starts playback.
        host.find("@id/linear_message", 1).performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        call("parseAudioMessage", "{}");
        assertTrue("parseAudioMessage stops the voice", !AudioPlayer.getInstance().isPlaying());

        java.io.File file = java.io.File.createTempFile("chat", ".bin");
        Files.write(file.toPath(), new byte[1234]);
        // Methods ending in _sync return their result from host.call, which is then read with
        // toString.
        assertEquals("1234", call("getFileSize_sync", "{urlPath:'" + file + "'}").toString());
        assertEquals("{\"textResult\":\"Welcome to the chats of this app\"}",
                call("readAssetsFile_sync", "{fileName:'conversation_hint.txt'}").toString());
        assertEquals("a missing asset answers an empty object", "{}", call("readAssetsFile_sync", "{fileName:'none.txt'}").toString());
        call("clearDiskCache", "{}");
        // needGifEmoji is false after clearDiskCache.
        assertTrue(!ChatViewModule.needGifEmoji);

        call("enableMyLog", "{value:true}");
        call("addPagerListToTop", "{}", page("1,{text:'zero'}"));
        call("enableMyLog", "{value:false}");
        // With enableMyLog on, the trace of addPagerListToTop is appended to GenericModule's
        // appendLogTextTemp buffer.
        assertTrue(com.zentania.generic.GenericModule.appendLogTextTemp.toString().contains("addPagerListToTop ==> end, list.size=1"));
    }

    @Test
    public void anEmptyPageShowsOnlyTheFooter() throws Exception {
        // An empty string as the list still opens the view and writes the scrollTop event.
        call("openConversationMessageListView", "{}", "");
        host.waitFor(500);
        assertEquals("CALLBACK ChatViewModule.openConversationMessageListView success"
                + " {\"event\":\"onScrollListener\",\"scrollTop\":true}", host.last());
        assertEquals(List.of(), texts("@id/tv_content", "@id/tv_title"));
        call("addPagerListToBottom", "{}", "[]");
        // With no messages and an empty bottom page, two children remain, the header and the
        // footer.
        assertEquals(2, ((android.view.ViewGroup) host.find("@id/recycler_view", 0)).getChildCount());
    }

    @Test
    public void pullingTheListUpAsksForMore() throws Exception {
        call("openConversationMessageListView", "{}", page("1,{text:'one'}"));
        host.waitFor(500);
        // Dragging the list up by 600 px triggers a loadMore callback and leaves the refresh
        // layout loading until finishLoadMore.
        host.drag("@id/recycler_view", 0, -600);
        host.waitFor(1000);
        assertEquals("CALLBACK ChatViewModule.openConversationMessageListView success {\"event\":\"loadMore\"}", host.last());
        SmartRefreshLayout refresh = (SmartRefreshLayout) host.find("@id/swipe_refresh_view", 0);
        assertTrue(refresh.isLoading());
        call("finishLoadMore", "{}");
        host.waitFor(1000);
        assertTrue("finishLoadMore ends the loading", !refresh.isLoading());
    }

    @Test
    public void aMentionShowsWhetherTheMemberHasReadIt() throws Exception {
        java.io.File db = new java.io.File(Files.createTempDirectory("db").toFile(), "im.db");
        // Opens a database through the generic module and seeds msg_member_status for m1 in g1:
        // Bob (u2) with status 1 and Cat (u3) with status 0.
        host.call("com.zentania.generic.GenericModule.openDatabaseSync_sync", new JSONObject().put("path", db.toString()));
        host.call("com.zentania.generic.GenericModule.executeSqlSync_sync", new JSONObject().put("sql",
                "INSERT INTO msg_member_status (msgId, groupId, userId, nickName, status) VALUES ('m1','g1','u2','Bob',1), ('m1','g1','u3','Cat',0)"));
        // Each AT tag is shown as its nick; with upDateMessageStatus true, every member in
        // groupAtUserList gets a mark based on that member's stored status.
        call("openConversationMessageListView", "{upDateMessageStatus:true}", page("1,{text:'hi <AT nick=\\\"@Bob \\\"/>"
                + " <AT nick=\\\"@Cat \\\"/>'},isSelf:true,groupId:'g1',groupAtUserList:['u2','u3']"));
        host.waitFor(1500);
        TextView text = (TextView) host.find("@id/recycler_view", 0).findViewById(R.id.tv_content);
        assertEquals("hi @Bob @Cat", text.getText().toString().replace("\u200B", ""));
        List<Integer> marks = new ArrayList<>();
        for (android.text.style.ImageSpan span : ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ImageSpan.class)) {
            // Pixel (1,1) of each span's bitmap tells the read mark from the unread mark.
            marks.add(((android.graphics.drawable.BitmapDrawable) span.getDrawable()).getBitmap().getPixel(1, 1));
        }
        // The marks follow the spans in the order returned, Bob's first.
        assertEquals("Bob has read it (the green mark), Cat not", List.of(0xFF27AE60, 0xFFBDBDBD), marks);
    }
}
