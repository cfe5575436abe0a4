/*
 * Drives the conversation list module through an ApiHost by method name with JSON parameters, then
 * checks the rows it draws and the answer lines the host records. setUp opens the list with three
 * conversations and shows it, so every test starts from the rows Team, Bob and Quiet. The tests
 * then edit, refresh, hide or switch the list, and check that the visible rows, the tap answers
 * and the page scripts agree.
 */
package com.zentania.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen qualifier fixes the size that every test lays the list out at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ConversationListModuleTest {

    /**
     * call() appends the method name to this prefix to form the name the host dispatches.
     */
    private static final String MODULE = "com.zentania.conversation.ConversationListModule.";
    /**
     * Lenient JSON that org.json accepts, with single quotes and bare keys: c1 is pinned with 5
     * unread, c2 has no group or count, and c3 is muted with 3 unread.
     */
    private static final String LIST = "[{conversationId:'c1',groupId:'g1',showName:'Team',lastMessage:'hi all',"
            + "time:'09:00',unreadCount:5,pinned:true},"
            + "{conversationId:'c2',showName:'Bob',lastMessage:'see you',time:'08:00'},"
            + "{conversationId:'c3',groupId:'g2',showName:'Quiet',unreadCount:3,muted:true}]";
    /**
     * JUnit builds a new test instance for each test, so each test gets its own host.
     */
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() throws Exception {
        host.start();
        // The list goes in as a quoted JSON string, not as a nested array.
        call("openConversationListView", "{enableRefresh: true, refreshHint: 'pull me', enableSearchView: true,"
                + " saveConversationList: " + JSONObject.quote(LIST) + "}");
        // Opening alone draws no row until showConversationListView runs.
        assertNull("the list starts hidden", host.find("@id/tv_name", 0));
        call("showConversationListView", "{}");
    }

    /**
     * JSONObject parses the lenient parameter text; the returned value is what the sync methods
     * answer with.
     */
    private Object call(String method, String params) throws Exception {
        return host.call(MODULE + method, new JSONObject(params));
    }

    /**
     * Reads index 0, 1, 2 and so on until find gives null, so the result holds the text of each
     * view with that id, in order.
     */
    private List<String> texts(String id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; host.find(id, i) != null; i++) out.add(((TextView) host.find(id, i)).getText().toString());
        return out;
    }

    /**
     * Wraps one conversation as a quoted JSON string, the form the item parameters take.
     */
    private static String item(String id, String name) {
        return JSONObject.quote("{conversationId:'" + id + "',showName:'" + name + "'}");
    }

    @Test
    public void openShowsTheRowsInOrderAndATapAnswersWithTheItem() throws Exception {
        assertEquals(List.of("Team", "Bob", "Quiet"), texts("@id/tv_name"));
        // Bob has no unreadCount and yields no unread view, so only two texts come back: 5 for
        // Team and empty for muted Quiet.
        assertEquals("a muted row shows a dot", List.of("5", ""), texts("@id/tv_unread"));
        // Only c1 is pinned, so exactly one pinned label is found.
        assertEquals(List.of("置顶"), texts("@id/tv_pinned"));
        // Bob is row 1, and the tap answers through the callback of openConversationListView.
        host.click("Bob", 0);
        assertEquals("CALLBACK ConversationListModule.openConversationListView success"
                + " {\"event\":\"onClick\",\"position\":1,\"conversationId\":\"c2\"}", host.last());

        Object text = call("readAssetsFile_sync", "{fileName: 'conversation_hint.txt'}");
        assertEquals("{\"textResult\":\"Welcome to the chats of this app\"}", text.toString());

        call("loadInitHint", "{isShowInitHint: true, text: 'Loading…', bgColor: '#FFEEAA', textColor: '#333333'}");
        host.click("Loading…", 0);
        assertTrue(host.last().endsWith("{\"event\":\"onClickHintView\"}"));
    }

    @Test
    public void editingTheListKeepsRowsAndDataInStep() throws Exception {
        // Position 3 equals the list size, so Dan is appended; the batch at 0 then pushes every
        // row down by two.
        call("addConversationItem", "{position: 3, conversationItem: " + item("c4", "Dan") + "}");
        call("addConversationItems", "{position: 0, conversationItems: "
                + JSONObject.quote("[{conversationId:'c5',showName:'Eve'},{conversationId:'c6',showName:'Fay'}]") + "}");
        assertEquals(List.of("Eve", "Fay", "Team", "Bob", "Quiet", "Dan"), texts("@id/tv_name"));
        // Removes Fay, leaving five rows; position 9 lies past the end, so the second delete does
        // nothing.
        call("deleteConversationItem", "{position: 1}");
        call("deleteConversationItem", "{position: 9}");
        call("notifyItemChanged", "{position: 0, conversationItem: " + item("c5", "Eva") + "}");
        // Positions 3 and 4 hold Quiet and Dan, which become Calm and Don.
        call("notifyItemsChanged", "{position: 3, conversationItems: "
                + JSONObject.quote("[{conversationId:'c3',showName:'Calm'},{conversationId:'c4',showName:'Don'}]") + "}");
        assertEquals(List.of("Eva", "Team", "Bob", "Calm", "Don"), texts("@id/tv_name"));
        assertFalse("a position past the end changes nothing", String.join("\n", host.lines).contains("CRASH"));
        host.click("Don", 0);
        assertTrue(host.last().endsWith("{\"event\":\"onClick\",\"position\":4,\"conversationId\":\"c4\"}"));

        // Replaces the whole list; a row with no conversationId still shows its name.
        call("notifyListChanged", "{saveConversationList: " + JSONObject.quote("[{showName:'Only'}]") + "}");
        assertEquals(List.of("Only"), texts("@id/tv_name"));
        call("scrollToPosition", "{position: 0}");
        assertNotNull(host.find("Only", 0));
    }

    @Test
    public void aBatchRunningPastTheEndOfTheListChangesNothing() throws Exception {
        // Two items from position 2 would need rows 2 and 3, but only 0 to 2 exist, so the whole
        // batch is dropped and Quiet keeps its name.
        call("notifyItemsChanged", "{position: 2, conversationItems: "
                + JSONObject.quote("[{conversationId:'c3',showName:'Calm'},{conversationId:'c4',showName:'Don'}]") + "}");
        assertFalse(String.join("\n", host.lines).contains("CRASH"));
        assertEquals(List.of("Team", "Bob", "Quiet"), texts("@id/tv_name"));
    }

    @Test
    public void groupInfoSetsTheTagsOfItsRowAndTellsThePage() throws Exception {
        call("handlerGroupInfo", "{groupResultList: [{groupInfo: {groupId: 'g1', recvOpt: 0,"
                + " customInfo: {tag: 'AI', appType: 'GIA'}}}]}");
        // The script lines arrive only after the looper has run.
        host.waitFor(300);
        assertTrue(host.lines.contains("SCRIPT updateGroupTypeById(\"GIA\" , \"g1\");"));
        assertTrue(host.lines.contains("SCRIPT updateGroupTagById(\"AI\" , \"g1\");"));
        // Only the g1 row gets the type tag and the AI tag; g2 has no group info here.
        assertEquals(List.of("内部"), texts("@id/tv_tag"));
        assertEquals(List.of("AI"), texts("@id/tv_ai_tag"));
    }

    @Test
    public void pullingDownAnswersAndTheHeaderFollowsThePage() throws Exception {
        SmartRefreshLayout refresh = (SmartRefreshLayout) host.find("@id/swipe_refresh_view", 0);
        // The header text changes while the list is open.
        call("editPullText", "{refreshHint: 'pull harder'}");
        assertNotNull(host.find("pull harder", 0));
        // Starts a refresh as a pull would; the answer comes after the header animation, hence the
        // wait.
        refresh.autoRefresh();
        host.waitFor(1500);
        assertTrue(host.last().endsWith("{\"event\":\"refresh\"}"));
        assertTrue(refresh.isRefreshing());
        call("finishRefresh", "{}");
        call("finishLoadMore", "{}");
        host.waitFor(1500);
        assertFalse(refresh.isRefreshing());

        // The line count before the pull shows that no answer is added while refresh is off.
        call("setEnableRefresh", "{enableRefresh: false}");
        int answers = host.lines.size();
        refresh.autoRefresh();
        host.waitFor(1500);
        assertEquals("no refresh while it is off", answers, host.lines.size());
    }

    @Test
    public void simpleModeDropsTheMessageLineAndTheViewHidesAndShows() throws Exception {
        // Only the first two rows are compared, because Quiet has no lastMessage.
        assertEquals(List.of("hi all", "see you"), texts("@id/tv_message").subList(0, 2));
        // Simple mode draws the rows again from the list given here, with no message line.
        call("switchSimpleMode", "{enableSimpleMode: true, saveConversationList: " + JSONObject.quote(LIST) + "}");
        assertEquals(List.of(), texts("@id/tv_message"));
        assertEquals(3, texts("@id/tv_name").size());
        call("hideConversationListView", "{}");
        assertNull(host.find("Team", 0));
        call("showConversationListView", "{animaStyle: 'leftToRight', animaDuration: 200}");
        assertNotNull(host.find("Team", 0));
    }
}
