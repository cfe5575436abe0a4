/*
 * Runs the instant messaging module through the test host, with the tests' users and group named
 * with a random six-character suffix. setUp starts the host and calls init, and tearDown calls
 * destroy. In between, a test logs in as one user after another, and what one user sends shows up
 * in the history, conversations and listener events the next user reads. call parses the method's
 * newest answer out of all recorded lines. ok also requires that answer to be a success without
 * status false. events collects what a listener set through a given method received for one
 * eventType.
 */
package com.zentania.jzbtencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.host.ApiHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RYIMTest {

    /**
     * Prefix joined with a method name for host.call, while the callback lines carry RYIM plus the
     * method name.
     */
    private static final String MODULE = "com.zentania.jzbtencentim.RYIM.";
    private final ApiHost host = new ApiHost();
    /** The service outlives a test, so each test uses its own users and groups. */
    private final String id = UUID.randomUUID().toString().substring(0, 6);
    private final String alice = "alice" + id, bob = "bob" + id, group = "g" + id;

    @Before
    public void setUp() throws Exception {
        host.start();
        // Every test starts with this init; a test may call init again with its own config.
        ok("init", "{sdkAppId: 1400000001}");
    }

    @After
    public void tearDown() throws Exception {
        // destroy must succeed after every test, passing or not, since ok asserts on it.
        ok("destroy", "{}");
    }

    /** Calls the method and gives its last answer's JSON. */
    private JSONObject call(String method, Object params) throws Exception {
        // Parameters may be a JSONObject or anything whose toString is JSON text.
        host.call(MODULE + method, params instanceof JSONObject ? (JSONObject) params : new JSONObject(params.toString()));
        // Scans every recorded line and keeps the last one that starts with this method's callback
        // prefix, success or error, then returns its JSON from the first brace. If no line
        // matches, answer stays null.
        answer = null;
        for (String line : host.lines) {
            if (line.startsWith("CALLBACK RYIM." + method + " ")) {
                answer = line;
            }
        }
        return new JSONObject(answer.substring(answer.indexOf('{')));
    }

    /**
     * The line call matched last; ok reads it for its check and its failure message.
     */
    private String answer;

    /** The method's last answer, which must be a success. */
    private JSONObject ok(String method, Object params) throws Exception {
        JSONObject json = call(method, params);
        // A missing status counts as true, so an answer without that field passes on its success
        // prefix alone.
        assertTrue(answer, answer.startsWith("CALLBACK RYIM." + method + " success") && json.optBoolean("status", true));
        return json;
    }

    private void login(String user) throws Exception {
        // Every user logs in with the same userSig, and the tests switch user by logging in again
        // without logging out first.
        ok("login", "{userId: '" + user + "', userSig: 'sig'}");
    }

    /** The events a listener set through the method received, in order. */
    private List<JSONObject> events(String method, String eventType) throws Exception {
        // Lines are kept in the order recorded, so index 0 is the earliest event; a line matches
        // when it contains the eventType as JSON text.
        List<JSONObject> list = new ArrayList<>();
        for (String line : host.lines) {
            if (line.startsWith("CALLBACK RYIM." + method + " success") && line.contains("\"eventType\":\"" + eventType + "\"")) {
                list.add(new JSONObject(line.substring(line.indexOf('{'))));
            }
        }
        return list;
    }

    private String messageKey(String method, String params) throws Exception {
        // Creates a message through the given method and returns the messageKey that later calls
        // refer to it by.
        return ok(method, params).getString("messageKey");
    }

    private JSONObject send(String key, String to) throws Exception {
        // to is a ready-made fragment, either a receiver or a groupId, placed after the
        // messageKey.
        return ok("sendMessage", "{messageKey: '" + key + "', " + to + "}");
    }

    private static String file(String name, int size) throws Exception {
        // Writes size zero bytes to a temp file with the given suffix, deleted when the JVM exits;
        // the download test compares these sizes.
        File f = File.createTempFile("im_", name);
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void sdkLogsInTwoUsersInTurnAndTellsItsListeners() throws Exception {
        // init again, now with a logLevel config, before the log and SDK listeners are set.
        ok("init", "{sdkAppId: 1400000001, config: {logLevel: 2}}");
        ok("setLogListener", "{}");
        ok("setSDKListener", "{}");
        login(alice);
        assertEquals(alice, ok("getLoginUser", "{}").getString("userId"));
        assertEquals(1, ok("getLoginStatus", "{}").getInt("loginStatus"));
        // Logging in as bob while alice is logged in makes bob the current user.
        login(bob);
        assertEquals(bob, ok("getLoginUser", "{}").getString("userId"));
        assertFalse(ok("getVersion", "{}").getString("version").isEmpty());
        // Server time is compared in seconds with a five-second tolerance.
        assertTrue(Math.abs(ok("getServerTime", "{}").getLong("serverTime") - System.currentTimeMillis() / 1000) < 5);
        ok("logout", "{}");
        // loginStatus is expected as 1 while logged in and 3 after logout.
        assertEquals(3, ok("getLoginStatus", "{}").getInt("loginStatus"));
        // Two logins give two onConnectSuccess events, and the second onLog line reads 'login '
        // plus bob's id.
        assertEquals(2, events("setSDKListener", "onConnectSuccess").size());
        assertEquals("login " + bob, events("setLogListener", "onLog").get(1).getString("logContent"));
        ok("removeSDKListener", "{}");
        // After removeSDKListener, a third login adds no connect event, so the count stays at two.
        login(alice);
        assertEquals(2, events("setSDKListener", "onConnectSuccess").size());
    }

    @Test
    public void harmlessMistakesAnswerErrors() throws Exception {
        call("logout", "{}");
        call("sendC2CTextMessage", "{text: 'hi', userId: '" + bob + "'}");
        // The error line is looked up among all lines: logged out, a text send answers code 6014
        // with 'not logged in'.
        assertTrue(host.lines.contains("CALLBACK RYIM.sendC2CTextMessage error {\"code\":6014,\"msg\":\"not logged in\"}"));
        // invite without an invitee, sendMessage with an unknown key and login without userSig
        // answer 110; an empty userSig answers 70001.
        assertEquals(110, call("invite", "{data: 'call'}").getInt("code"));
        assertEquals(110, call("sendMessage", "{messageKey: 'none', receiver: '" + bob + "'}").getInt("code"));
        assertEquals(110, call("login", "{userId: '" + alice + "'}").getInt("code"));
        assertEquals(70001, call("login", "{userId: '" + alice + "', userSig: ''}").getInt("code"));
    }

    @Test
    public void simpleMessagesStandInTheReceiversHistoryAndReachGroupListeners() throws Exception {
        login(alice);
        // Alice's simple-message listener is expected to get her group text and custom messages
        // but no C2C text event.
        ok("setSimpleMsgListener", "{}");
        ok("sendC2CTextMessage", "{text: 'hi', userId: '" + bob + "'}");
        ok("sendC2CCustomMessage", "{customMsg: '{\"k\":1}', userId: '" + bob + "'}");
        ok("createGroup", "{groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}");
        ok("sendGroupTextMessage", "{text: 'all', groupId: '" + group + "'}");
        ok("sendGroupCustomMessage", "{customMsg: 'c', groupId: '" + group + "'}");
        assertEquals("all", events("setSimpleMsgListener", "onRecvGroupTextMessage").get(0).getString("text"));
        assertEquals("c", events("setSimpleMsgListener", "onRecvGroupCustomMessage").get(0).getString("customData"));
        assertTrue(events("setSimpleMsgListener", "onRecvC2CTextMessage").isEmpty());
        login(bob);
        // Bob's history with alice is newest first: the custom message, then the text, which is
        // still unread.
        JSONArray history = ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 10}").getJSONArray("messageList");
        assertEquals("{\"k\":1}", history.getJSONObject(0).getJSONObject("customElem").getString("data"));
        assertEquals("hi", history.getJSONObject(1).getJSONObject("textElem").getString("text"));
        assertFalse(history.getJSONObject(1).getBoolean("isRead"));
        // Bob was never added to the group, so his send fails with 10007; that error is expected
        // on the second-to-last recorded line.
        call("sendGroupTextMessage", "{text: 'x', groupId: '" + group + "'}");
        assertTrue(host.lines.get(host.lines.size() - 2).contains("error {\"code\":10007"));
    }

    @Test
    public void messagesOfEveryKindAreCreatedAndSentWithProgress() throws Exception {
        login(alice);
        ok("createGroup", "{groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}");
        ok("setSendMessageListener", "{}");
        // A receiver fragment sends to bob as C2C; the group sends pass a groupId fragment
        // instead.
        String to = "receiver: '" + bob + "'";
        String text = messageKey("createTextMessage", "{text: 'plain'}");
        // The text message gathers a text, a custom, a location and a face element plus
        // cloudCustomData before it is sent.
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createTextElem", "{text: 'more'}").getString("elemKey") + "'}");
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createCustomElem", "{customMsg: 'c'}").getString("elemKey") + "'}");
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createLocationElem", "{desc: 'd', longitude: 1, latitude: 2}").getString("elemKey") + "'}");
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createFaceElem", "{index: 1, dataMsg: 'f'}").getString("elemKey") + "'}");
        ok("setMessage", "{messageKey: '" + text + "', cloudCustomData: 'cloud'}");
        // Its msgId is kept for the merger and forward messages below.
        String first = send(text, to).getString("msgId");
        // A text-at message is sent to the group, so it stays out of bob's C2C history.
        send(messageKey("createTextAtMessage", "{text: '@bob', userIdList: ['" + bob + "']}"), "groupId: '" + group + "'");
        send(messageKey("createCustomMessage", "{customMsg: 'c', description: 'desc'}"), to);
        send(messageKey("createImageMessage", "{img: '" + file(".png", 10) + "'}"), to);
        send(messageKey("createSoundMessage", "{path: '" + file(".m4a", 10) + "', duration: 3}"), to);
        send(messageKey("createVideoMessage", "{videoFilePath: '" + file(".mp4", 10) + "', type: 'mp4', duration: 4, snapshotPath: '"
                + file(".jpg", 10) + "'}"), to);
        send(messageKey("createFileMessage", "{filePath: '" + file(".txt", 10) + "', fileName: 'a.txt'}"), to);
        send(messageKey("createLocationMessage", "{desc: 'here', longitude: 1.5, latitude: 2.5}"), to);
        send(messageKey("createFaceMessage", "{index: 2, dataMsg: 'smile'}"), to);
        send(messageKey("createMergerMessage", "{msgIdList: ['" + first + "'], title: 't', abstractList: ['a'], compatibleText: 'c'}"), to);
        send(messageKey("createForwardMessage", "{msgId: '" + first + "'}"), to);
        // Wraps a new text message as a targeted group message with bob as its only receiver and
        // sends it to the group.
        send(ok("createTargetedGroupMessage", "{messageKey: '" + messageKey("createTextMessage", "{text: 'only bob'}")
                + "', receiverList: ['" + bob + "']}").getString("messageKey"), "groupId: '" + group + "'");
        // Twelve sends in all, each expected to give one onProgress and one onSuccess; the first
        // success is the multi-element message carrying cloudCustomData.
        assertEquals(12, events("setSendMessageListener", "onProgress").size());
        List<JSONObject> sent = events("setSendMessageListener", "onSuccess");
        assertEquals(12, sent.size());
        assertEquals("cloud", sent.get(0).getJSONObject("message").getString("cloudCustomData"));
        login(bob);
        // Bob's C2C history holds the ten C2C sends, newest first, from the forward back to the
        // first text; types lists the elemType expected for each, and index 4 is the file message.
        JSONArray history = ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 20}").getJSONArray("messageList");
        int[] types = {1, 10, 8, 7, 6, 5, 4, 3, 2, 1};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], history.getJSONObject(i).getInt("elemType"));
        }
        assertEquals("a.txt", history.getJSONObject(4).getJSONObject("fileElem").getString("fileName"));
    }

    private String[] sendTexts(String to, String... texts) throws Exception {
        // Sends each text from the logged-in user in order and returns the msgIds in the same
        // order.
        String[] ids = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            ids[i] = ok("sendC2CTextMessage", "{text: '" + texts[i] + "', userId: '" + to + "'}").getString("msgId");
        }
        return ids;
    }

    private static String text(JSONArray messages, int i) throws Exception {
        // Reads the text of the i-th message's textElem.
        return messages.getJSONObject(i).getJSONObject("textElem").getString("text");
    }

    @Test
    public void historyIsPagedNewestFirstAndFoundBySearch() throws Exception {
        login(alice);
        String[] ids = sendTexts(bob, "one", "two", "three");
        // count 2 gives the two newest texts, three and then two.
        JSONArray page = ok("getC2CHistoryMessageList", "{userId: '" + bob + "', count: 2}").getJSONArray("messageList");
        assertEquals("three", text(page, 0));
        assertEquals("two", text(page, 1));
        // With two as the anchor, getType 1 gives only one, and getType 2 gives a list that starts
        // with three.
        JSONArray older = ok("getHistoryMessageList", "{getType: 1, count: 5, userId: '" + bob + "', msgId: '" + ids[1] + "'}")
                .getJSONArray("messageList");
        assertEquals(1, older.length());
        assertEquals("one", text(older, 0));
        JSONArray newer = ok("getHistoryMessageList", "{getType: 2, count: 5, userId: '" + bob + "', msgId: '" + ids[1] + "'}")
                .getJSONArray("messageList");
        assertEquals("three", text(newer, 0));
        assertEquals("two", text(ok("findMessages", "{msgIdList: ['" + ids[1] + "']}").getJSONArray("messageList"), 0));
        // Keywords t and o with match type 1 match only 'two', which has both; with no match type
        // all three texts count, since each has one of them.
        JSONObject found = ok("searchLocalMessages", "{keywordList: ['t', 'o'], keywordListMatchType: 1, pageSize: 10, pageIndex: 0}")
                .getJSONObject("result");
        assertEquals(1, found.getInt("totalCount"));
        assertEquals("two", text(found.getJSONArray("messageSearchResultItems").getJSONObject(0).getJSONArray("messageList"), 0));
        assertEquals(3, ok("searchLocalMessages", "{keywordList: ['t', 'o'], pageSize: 10, pageIndex: 0}")
                .getJSONObject("result").getInt("totalCount"));
        ok("createGroup", "{groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}");
        ok("sendGroupTextMessage", "{text: 'g', groupId: '" + group + "'}");
        // The group's history shows the text just sent to it.
        assertEquals("g", text(ok("getGroupHistoryMessageList", "{groupId: '" + group + "', count: 5}").getJSONArray("messageList"), 0));
        // opt 2 for bob reads back as 2; a group option can be set on the existing group, while an
        // unknown group id answers 10010.
        ok("setC2CReceiveMessageOpt", "{userIdList: ['" + bob + "'], opt: 2}");
        assertEquals(2, ok("getC2CReceiveMessageOpt", "{userIdList: ['" + bob + "']}").getJSONArray("infoList")
                .getJSONObject(0).getInt("c2CReceiveMessageOpt"));
        ok("setGroupReceiveMessageOpt", "{groupId: '" + group + "', opt: 1}");
        assertEquals(10010, call("setGroupReceiveMessageOpt", "{groupId: 'none" + id + "', opt: 1}").getInt("code"));
    }

    @Test
    public void revokeModifyAndReadStateReachTheListenersAndBothSides() throws Exception {
        login(alice);
        ok("addAdvancedMsgListener", "{}");
        String[] ids = sendTexts(bob, "keep", "take back");
        // Alice revokes her second message, and her advanced listener gets its msgId.
        ok("revokeMessage", "{msgId: '" + ids[1] + "'}");
        assertEquals(ids[1], events("addAdvancedMsgListener", "onRecvMessageRevoked").get(0).getString("msgId"));
        // Modifying the first message answers code 0, and the listener's onRecvMessageModified
        // carries the new cloudCustomData.
        JSONObject modified = ok("modifyMessage", "{msgId: '" + ids[0] + "', cloudCustomData: 'edited'}");
        assertEquals(0, modified.getInt("code"));
        assertEquals("edited", events("addAdvancedMsgListener", "onRecvMessageModified").get(0).getJSONObject("msg").getString("cloudCustomData"));
        login(bob);
        // Bob cannot revoke alice's message and gets 20016; the newest item in his history, the
        // revoked one, has status 6.
        assertEquals(20016, call("revokeMessage", "{msgId: '" + ids[0] + "'}").getInt("code"));
        JSONArray history = ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 5}").getJSONArray("messageList");
        assertEquals(6, history.getJSONObject(0).getInt("status"));
        // Bob marks the conversation read, so the first message shows isRead, and then he sends a
        // receipt; back as alice, the receipt shows isPeerRead.
        ok("markC2CMessageAsRead", "{userId: '" + alice + "'}");
        assertTrue(ok("findMessages", "{msgIdList: ['" + ids[0] + "']}").getJSONArray("messageList").getJSONObject(0).getBoolean("isRead"));
        ok("sendMessageReadReceipts", "{msgIdList: ['" + ids[0] + "']}");
        login(alice);
        assertTrue(ok("getMessageReadReceipts", "{msgIdList: ['" + ids[0] + "']}").getJSONArray("receiptList").getJSONObject(0).getBoolean("isPeerRead"));

        // Bob joins at creation, so once he marks the group read, the read member list for alice's
        // message holds him and is finished.
        ok("createGroupWithMemberList", "{groupInfo: {groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}, memberList: [{userId: '" + bob + "'}]}");
        String groupMsg = ok("sendGroupTextMessage", "{text: 'g', groupId: '" + group + "'}").getString("msgId");
        login(bob);
        ok("markGroupMessageAsRead", "{groupId: '" + group + "'}");
        // markAllMessageAsRead is only required to succeed.
        ok("markAllMessageAsRead", "{}");
        login(alice);
        JSONObject readers = ok("getGroupMessageReadMemberList", "{msgId: '" + groupMsg + "', filter: 0, count: 10}");
        assertEquals(bob, readers.getJSONArray("members").getJSONObject(0).getString("userId"));
        assertTrue(readers.getBoolean("isFinished"));
    }

    @Test
    public void deleteClearAndInsertChangeOnlyTheLoggedInUsersHistory() throws Exception {
        login(alice);
        String[] ids = sendTexts(bob, "a", "b", "c");
        // Of three texts, one is deleted and one removed from local storage, which leaves one in
        // alice's history.
        ok("deleteMessages", "{msgIdList: ['" + ids[0] + "']}");
        ok("deleteMessageFromLocalStorage", "{msgId: '" + ids[1] + "'}");
        assertEquals(1, ok("getC2CHistoryMessageList", "{userId: '" + bob + "', count: 5}").getJSONArray("messageList").length());
        // A message inserted locally with bob as sender becomes the newest; clearing the C2C
        // history then leaves none.
        ok("insertC2CMessageToLocalStorage", "{messageKey: '" + messageKey("createTextMessage", "{text: 'note'}") + "', userId: '"
                + bob + "', sender: '" + bob + "'}");
        assertEquals("note", text(ok("getC2CHistoryMessageList", "{userId: '" + bob + "', count: 5}").getJSONArray("messageList"), 0));
        ok("clearC2CHistoryMessage", "{userId: '" + bob + "'}");
        assertEquals(0, ok("getC2CHistoryMessageList", "{userId: '" + bob + "', count: 5}").getJSONArray("messageList").length());
        ok("createGroup", "{groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}");
        // The same insert and clear for a group history, one message and then none.
        ok("insertGroupMessageToLocalStorage", "{messageKey: '" + messageKey("createTextMessage", "{text: 'tip'}") + "', groupId: '"
                + group + "', sender: '" + alice + "'}");
        assertEquals(1, ok("getGroupHistoryMessageList", "{groupId: '" + group + "', count: 5}").getJSONArray("messageList").length());
        ok("clearGroupHistoryMessage", "{groupId: '" + group + "'}");
        assertEquals(0, ok("getGroupHistoryMessageList", "{groupId: '" + group + "', count: 5}").getJSONArray("messageList").length());
        login(bob);
        // Bob still sees all three of alice's texts, so the deletes and clears changed only
        // alice's side.
        assertEquals(3, ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 5}").getJSONArray("messageList").length());
    }

    @Test
    public void invitationsAreAnsweredAndTheListenersHearEachStep() throws Exception {
        login(alice);
        ok("setSignalingListener", "{}");
        // The listener set by alice must report her own invitation to bob with her as the inviter.
        String call1 = ok("invite", "{invitee: '" + bob + "', data: 'video'}").getString("inviteId");
        assertEquals(alice, events("setSignalingListener", "onReceiveNewInvitation").get(0).getString("inviter"));
        login(bob);
        // The invitation is bob's newest message from alice, and getSignalingInfo on it gives the
        // same inviteId.
        String msgId = ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 1}").getJSONArray("messageList").getJSONObject(0).getString("msgId");
        assertEquals(call1, ok("getSignalingInfo", "{msgId: '" + msgId + "'}").getJSONObject("signalingInfo").getString("inviteId"));
        // Bob's accept reaches the listener with him as the invitee.
        ok("accept", "{inviteId: '" + call1 + "', data: 'ok'}");
        assertEquals(bob, events("setSignalingListener", "onInviteeAccepted").get(0).getString("invitee"));

        // Bob creates a meeting group with alice as a member, so that alice can invite him inside
        // it.
        ok("createGroupWithMemberList", "{groupInfo: {groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}, memberList: [{userId: '" + alice + "'}]}");
        login(alice);
        String call2 = ok("inviteInGroup", "{groupId: '" + group + "', inviteeList: ['" + bob + "'], data: 'meet'}").getString("inviteId");
        String call3 = ok("invite", "{invitee: '" + bob + "', data: 'again'}").getString("inviteId");
        // Alice cancels call3, and the cancel event carries its inviteId.
        ok("cancel", "{inviteId: '" + call3 + "', data: ''}");
        assertEquals(call3, events("setSignalingListener", "onInvitationCancelled").get(0).getString("inviteId"));
        login(bob);
        // Bob rejects the group invitation and the listener reports it.
        ok("reject", "{inviteId: '" + call2 + "', data: 'busy'}");
        assertEquals(call2, events("setSignalingListener", "onInviteeRejected").get(0).getString("inviteId"));
        // Accepting the cancelled call3 answers 8010; after addInvitedSignaling with call3's
        // details, accept succeeds.
        assertEquals(8010, call("accept", "{inviteId: '" + call3 + "', data: 'late'}").getInt("code"));
        ok("addInvitedSignaling", "{inviteId: '" + call3 + "', inviter: '" + alice + "', inviteeList: ['" + bob + "'], actionType: 1}");
        ok("accept", "{inviteId: '" + call3 + "', data: 'now'}");
    }

    @Test
    public void downloadsCopyEachElementAndReportToTheirListeners() throws Exception {
        login(alice);
        String to = "receiver: '" + bob + "'";
        // Files of 100, 200, 300, 50 and 400 bytes let each kind's last progress totalSize be
        // matched to its own element.
        String image = send(messageKey("createImageMessage", "{img: '" + file(".png", 100) + "'}"), to).getString("msgId");
        String sound = send(messageKey("createSoundMessage", "{path: '" + file(".m4a", 200) + "', duration: 3}"), to).getString("msgId");
        String video = send(messageKey("createVideoMessage", "{videoFilePath: '" + file(".mp4", 300) + "', type: 'mp4', duration: 4, snapshotPath: '"
                + file(".jpg", 50) + "'}"), to).getString("msgId");
        String doc = send(messageKey("createFileMessage", "{filePath: '" + file(".txt", 400) + "', fileName: 'a.txt'}"), to).getString("msgId");
        String merged = send(messageKey("createMergerMessage", "{msgIdList: ['" + image + "'], title: 't', abstractList: ['a'], compatibleText: 'c'}"), to)
                .getString("msgId");
        login(bob);
        // Bob sets one listener per element kind before any download.
        for (String kind : new String[]{"Image", "Sound", "Video", "Snapshot", "File"}) {
            ok("setDownload" + kind + "Listener", "{}");
        }
        // With isDownload true, the last entry of bob's newest-first history is the image, and
        // only its type 2 entry must exist at its localPath.
        ok("downloadImage", "{msgId: '" + image + "', type: 2}");
        JSONArray history = ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 10, isDownload: true}").getJSONArray("messageList");
        JSONArray images = history.getJSONObject(history.length() - 1).getJSONObject("imageElem").getJSONArray("imageList");
        for (int i = 0; i < images.length(); i++) {
            JSONObject one = images.getJSONObject(i);
            assertEquals("the original is where its localPath says", one.getInt("type") == 2, new File(one.getString("localPath")).exists());
        }
        ok("downloadSound", "{msgId: '" + sound + "'}");
        ok("downloadVideo", "{msgId: '" + video + "'}");
        ok("downloadSnapshot", "{msgId: '" + video + "'}");
        ok("downloadFile", "{msgId: '" + doc + "'}");
        String[] kinds = {"Image", "Sound", "Video", "Snapshot", "File"};
        long[] sizes = {100, 200, 300, 50, 400};
        for (int i = 0; i < kinds.length; i++) {
            // Each listener's last onProgress must carry its source size, and each must have
            // exactly one onSuccess.
            List<JSONObject> progress = events("setDownload" + kinds[i] + "Listener", "onProgress");
            assertEquals(kinds[i], sizes[i], progress.get(progress.size() - 1).getLong("totalSize"));
            assertEquals(kinds[i], 1, events("setDownload" + kinds[i] + "Listener", "onSuccess").size());
        }
        // Downloading the merged message gives back the image message it wraps.
        assertEquals(image, ok("downloadMergeMessage", "{msgId: '" + merged + "'}").getJSONArray("messageList").getJSONObject(0).getString("msgId"));
        // After removeDownloadFileListener, a second file download adds no onSuccess to that
        // listener's count.
        ok("removeDownloadFileListener", "{}");
        ok("downloadFile", "{msgId: '" + doc + "'}");
        assertEquals(1, events("setDownloadFileListener", "onSuccess").size());
    }

    @Test
    public void offlinePushKeepsTheTokenAndTheForegroundState() throws Exception {
        login(alice);
        ok("setOfflinePushConfig", "{businessId: 1, deviceToken: 'token'}");
        // A deviceToken of '' answers 6017 after a valid one succeeded.
        assertEquals(6017, call("setOfflinePushConfig", "{businessId: 1, deviceToken: ''}").getInt("code"));
        // doBackground with an unread count and then doForeground must both succeed.
        ok("doBackground", "{unreadCount: 3}");
        ok("doForeground", "{}");
    }

    /**
     * Two more per-test users for the group, conversation and friend tests.
     */
    private final String carol = "carol" + id, dave = "dave" + id;

    private String g(String params) {
        // Builds parameters with this test's groupId first and adds params after a comma only when
        // it is not empty, so g("") gives just the groupId.
        return "{groupId: '" + group + "'" + (params.isEmpty() ? "" : ", " + params) + "}";
    }

    @Test
    public void groupsAreRunByTheirOwnerAndAdminsAndTellTheListener() throws Exception {
        login(alice);
        ok("setGroupListener", "{}");
        // A Public group created with bob has two members; getGroupsInfo answers per id, with
        // 10010 for the unknown one.
        assertEquals(group, ok("createGroupWithMemberList", "{groupInfo: {groupType: 'Public', groupId: '" + group + "', groupName: 'Team'},"
                + " memberList: [{userId: '" + bob + "'}]}").getString("groupId"));
        assertEquals("Team", ok("getJoinedGroupList", "{}").getJSONArray("groupList").getJSONObject(0).getString("groupName"));
        JSONArray infos = ok("getGroupsInfo", "{groupIdList: ['" + group + "', 'none" + id + "']}").getJSONArray("groupResultList");
        assertEquals(2, infos.getJSONObject(0).getJSONObject("groupInfo").getInt("memberCount"));
        assertEquals(10010, infos.getJSONObject(1).getInt("resultCode"));
        // The new name carries the suffix, so the name search finds exactly one group;
        // onGroupInfoChanged carries that name as its value.
        ok("setGroupInfo", g("groupName: 'Crew" + id + "'"));
        assertEquals("Crew" + id, events("setGroupListener", "onGroupInfoChanged").get(0).getJSONArray("infoList").getJSONObject(0).getString("value"));
        assertEquals(1, ok("searchGroups", "{keywordList: ['Crew" + id + "'], isSearchGroupName: true}").getJSONArray("groupInfoList").length());
        // a=1 and b=2, then b set to 3 and a deleted, leave only b with 3.
        ok("initGroupAttributes", g("attributeList: {a: '1', b: '2'}"));
        ok("setGroupAttributes", g("attributeList: {b: '3'}"));
        ok("deleteGroupAttributes", g("keyList: ['a']"));
        assertEquals("[{\"key\":\"b\",\"value\":\"3\"}]", ok("getGroupAttributes", g("")).getJSONArray("attributeList").toString());

        for (String joiner : new String[]{carol, dave}) {
            // carol and dave each ask to join; alice then sees two unread applications.
            login(joiner);
            ok("joinGroup", g("msg: 'let me in'"));
        }
        login(alice);
        JSONObject applications = ok("getGroupApplicationList", "{}");
        assertEquals(2, applications.getInt("unreadCount"));
        ok("setGroupApplicationRead", "{}");
        // Index 0 is accepted and index 1 refused, which leaves no applications and three members,
        // one of them counted as online.
        ok("acceptGroupApplication", "{index: 0, reason: 'welcome'}");
        ok("refuseGroupApplication", "{index: 1, reason: 'full'}");
        assertEquals(0, ok("getGroupApplicationList", "{}").getJSONArray("applicationList").length());
        assertEquals(3, ok("getGroupMemberList", g("filter: 0, nextSeq: 0")).getJSONArray("memberList").length());
        assertEquals(1, ok("getGroupOnlineMemberCount", g("")).getInt("count"));

        ok("setGroupMemberInfo", g("info: {userId: '" + bob + "', nameCard: 'Bobby'}"));
        // Bob's name card reads back, and the name-card search returns him under a key equal to
        // the group id.
        assertEquals("Bobby", ok("getGroupMembersInfo", g("memberList: ['" + bob + "']")).getJSONArray("memberList").getJSONObject(0).getString("nameCard"));
        assertEquals(bob, ok("searchGroupMembers", "{keywordList: ['Bobby'], isSearchMemberNameCard: true}").getJSONObject("result")
                .getJSONArray(group).getJSONObject(0).getString("userId"));
        // Bob is muted for 60 seconds; dave is invited and then kicked, each answering result 1.
        ok("muteGroupMember", g("userId: '" + bob + "', seconds: 60"));
        assertEquals(1, ok("inviteUserToGroup", g("userIdList: ['" + dave + "']")).getJSONArray("resultList").getJSONObject(0).getInt("result"));
        assertEquals(1, ok("kickGroupMember", g("memberList: ['" + dave + "'], reason: 'bye'")).getJSONArray("resultList").getJSONObject(0).getInt("result"));
        // Role 300 for bob gives one onGrantAdministrator event; marking him with markType 1000
        // makes him the first entry of the filter 2 member list.
        ok("setGroupMemberRole", g("userId: '" + bob + "', role: 300"));
        assertEquals(1, events("setGroupListener", "onGrantAdministrator").size());
        ok("markGroupMemberList", g("memberList: ['" + bob + "'], markType: 1000, enableMark: true"));
        assertEquals(bob, ok("getGroupMemberList", g("filter: 2, nextSeq: 0")).getJSONArray("memberList").getJSONObject(0).getString("userId"));
        // Ownership passes to bob before alice quits, which lets bob dismiss the group.
        ok("transferGroupOwner", g("userId: '" + bob + "'"));
        ok("quitGroup", g(""));
        login(bob);
        ok("dismissGroup", g(""));
        // After dismissal, joining answers 10010, and quitGroup without a groupId answers 110.
        assertEquals(10010, call("joinGroup", g("msg: 'late'")).getInt("code"));
        assertEquals(110, call("quitGroup", "{}").getInt("code"));
    }

    @Test
    public void communitiesHoldTopics() throws Exception {
        login(alice);
        // A Community with isSupportTopic shows in alice's joined community list.
        ok("createGroupWithMemberList", "{groupInfo: {groupType: 'Community', groupId: '" + group + "', groupName: 'C', isSupportTopic: true}}");
        assertEquals(group, ok("getJoinedCommunityList", "{}").getJSONArray("groupInfoList").getJSONObject(0).getString("groupId"));
        // The topic is created and renamed, and reading it back gives the new name.
        String topic = ok("createTopicInCommunity", g("topicInfo: {topicName: 'news'}")).getString("topicId");
        ok("setTopicInfo", "{topicId: '" + topic + "', topicName: 'sports'}");
        assertEquals("sports", ok("getTopicInfoList", g("topicIdList: ['" + topic + "']")).getJSONArray("resultList")
                .getJSONObject(0).getJSONObject("topicInfo").getString("topicName"));
        // After deletion with errorCode 0, reading the topic still succeeds overall but its entry
        // carries 10010.
        assertEquals(0, ok("deleteTopicFromCommunity", g("topicIdList: ['" + topic + "']")).getJSONArray("resultList").getJSONObject(0).getInt("errorCode"));
        assertEquals(10010, ok("getTopicInfoList", g("topicIdList: ['" + topic + "']")).getJSONArray("resultList").getJSONObject(0).getInt("errorCode"));
    }

    @Test
    public void conversationsFollowTheMessagesAndKeepEachUsersSettings() throws Exception {
        login(alice);
        // Alice writes to carol before bob sets his listener, so only the conversation with
        // alice's next two texts counts as new for him, with two unread.
        ok("sendC2CTextMessage", "{text: 'first', userId: '" + carol + "'}");
        login(bob);
        ok("setConversationListener", "{}");
        login(alice);
        sendTexts(bob, "hello", "again");
        login(bob);
        assertEquals(1, events("setConversationListener", "onNewConversation").size());
        assertEquals(2, ok("getTotalUnreadMessageCount", "{}").getLong("total"));
        // C2C conversation ids are c2c_ plus the peer's id, and group ones group_ plus the group
        // id.
        String c2c = "c2c_" + alice;
        JSONObject conversation = ok("getConversation", "{conversationId: '" + c2c + "'}").getJSONObject("conversation");
        assertEquals("again", conversation.getJSONObject("lastMessage").getJSONObject("textElem").getString("text"));
        ok("createGroup", "{groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}");
        ok("sendGroupTextMessage", "{text: 'g', groupId: '" + group + "'}");
        // count 1 returns only the newest, the group just messaged, with isFinished false.
        JSONObject list = ok("getConversationList", "{nextSeq: 0, count: 1}");
        assertEquals("group_" + group, list.getJSONArray("conversationList").getJSONObject(0).getString("conversationId"));
        assertFalse(list.getBoolean("isFinished"));
        ok("pinConversation", "{conversationId: '" + c2c + "', isPinned: true}");
        // Once pinned, the c2c conversation comes first.
        assertEquals(c2c, ok("getConversationList", "{nextSeq: 0, count: 5}").getJSONArray("conversationList").getJSONObject(0).getString("conversationId"));
        // Draft, custom data and mark 1 read back through getConversationListWithId; filtering by
        // markType 1 gives one conversation, and conversationType 2 gives one.
        ok("setConversationDraft", "{conversationId: '" + c2c + "', draftText: 'typing'}");
        ok("setConversationCustomData", "{conversationIdList: ['" + c2c + "'], customData: 'x'}");
        ok("markConversation", "{conversationIdList: ['" + c2c + "'], markType: 1, enableMark: true}");
        conversation = ok("getConversationListWithId", "{conversationIdList: ['" + c2c + "']}").getJSONArray("conversationList").getJSONObject(0);
        assertEquals("typing", conversation.getString("draftText"));
        assertEquals("x", conversation.getString("customData"));
        assertEquals("[1]", conversation.getJSONArray("markList").toString());
        JSONObject marked = ok("getConversationListByFilter", "{count: 5, markType: 1}");
        assertEquals(1, marked.getJSONArray("conversationList").length());
        assertEquals(1, ok("getConversationListByFilter", "{count: 5, conversationType: 2}").getJSONArray("conversationList").length());
        // The conversation group is created, renamed to job, given the group conversation and
        // loses the c2c one; it stays listed as job, and the rename event carries the new name.
        ok("createConversationGroup", "{groupName: 'work', conversationIdList: ['" + c2c + "']}");
        ok("renameConversationGroup", "{oldName: 'work', newName: 'job'}");
        ok("addConversationsToGroup", "{groupName: 'job', conversationIdList: ['group_" + group + "']}");
        ok("deleteConversationsFromGroup", "{groupName: 'job', conversationIdList: ['" + c2c + "']}");
        assertEquals("[\"job\"]", ok("getConversationGroupList", "{}").getJSONArray("groupList").toString());
        assertEquals("job", events("setConversationListener", "onConversationGroupNameChanged").get(0).getString("newName"));
        ok("deleteConversationGroup", "{groupName: 'job'}");
        assertEquals(0, ok("getConversationGroupList", "{}").getJSONArray("groupList").length());
        // Deleting the c2c conversation brings the total unread count to zero.
        ok("deleteConversation", "{conversationId: '" + c2c + "'}");
        assertEquals(0, ok("getTotalUnreadMessageCount", "{}").getLong("total"));
        ok("removeConversationListener", "{}");
    }

    @Test
    public void friendsAreAddedAtOnceOrByApplicationAndGrouped() throws Exception {
        login(carol);
        // Carol sets allowType 1 before alice adds her.
        ok("setSelfInfo", "{nickName: 'Carol', allowType: 1}");
        login(alice);
        ok("setFriendListener", "{}");
        // Bob is added at once with resultCode 0, while adding carol answers 30539 and leaves an
        // application in her list; the listener hears one list addition.
        assertEquals(0, ok("addFriend", "{userId: '" + bob + "', addType: 2, friendRemark: 'B'}").getJSONObject("result").getInt("resultCode"));
        assertEquals(30539, ok("addFriend", "{userId: '" + carol + "', addType: 2}").getJSONObject("result").getInt("resultCode"));
        assertEquals(1, events("setFriendListener", "onFriendListAdded").size());
        // checkType 2 on bob gives resultType 3, and the 'Bobby' remark search finds him.
        assertEquals(3, ok("checkFriend", "{userIdList: ['" + bob + "'], checkType: 2}").getJSONArray("resultList").getJSONObject(0).getInt("resultType"));
        ok("setFriendInfo", "{userId: '" + bob + "', friendRemark: 'Bobby'}");
        assertEquals(bob, ok("searchFriends", "{keywordList: ['Bobby'], isSearchRemark: true}").getJSONArray("resultList")
                .getJSONObject(0).getJSONObject("friendInfo").getString("userId"));
        assertEquals("Bobby", ok("getFriendsInfo", "{userIdList: ['" + bob + "']}").getJSONArray("resultList")
                .getJSONObject(0).getJSONObject("friendInfo").getString("friendRemark"));
        login(carol);
        JSONObject applications = ok("getFriendApplicationList", "{}");
        assertEquals(1, applications.getInt("unreadCount"));
        ok("setFriendApplicationRead", "{}");
        // Carol accepts alice's application with type 1, so alice then has two friends.
        ok("acceptFriendApplication", "{index: 0, type: 1}");
        login(alice);
        assertEquals(2, ok("getFriendList", "{}").getJSONArray("infoList").length());
        // The friend group is made with bob, renamed, given carol and loses bob, so it holds only
        // carol.
        ok("createFriendGroup", "{groupName: 'close', userIdList: ['" + bob + "']}");
        ok("renameFriendGroup", "{oldName: 'close', newName: 'near'}");
        ok("addFriendsToFriendGroup", "{groupName: 'near', userIdList: ['" + carol + "']}");
        ok("deleteFriendsFromFriendGroup", "{groupName: 'near', userIdList: ['" + bob + "']}");
        assertEquals("[\"" + carol + "\"]", ok("getFriendGroupList", "{}").getJSONArray("groupList").getJSONObject(0).getJSONArray("friendIdList").toString());
        ok("deleteFriendGroup", "{groupNameList: ['near']}");
        // Dave is blacklisted, read back and removed; deleting bob with deleteType 2 makes
        // checkFriend answer 0.
        ok("addToBlackList", "{userIdList: ['" + dave + "']}");
        assertEquals(dave, ok("getBlackList", "{}").getJSONArray("infoList").getJSONObject(0).getString("userId"));
        ok("deleteFromBlackList", "{userIdList: ['" + dave + "']}");
        ok("deleteFromFriendList", "{userIdList: ['" + bob + "'], deleteType: 2}");
        assertEquals(0, ok("checkFriend", "{userIdList: ['" + bob + "'], checkType: 2}").getJSONArray("resultList").getJSONObject(0).getInt("resultType"));
        // Dave blacklists alice and asks carol; alice adding dave then answers 30525.
        login(dave);
        ok("addToBlackList", "{userIdList: ['" + alice + "']}");
        ok("addFriend", "{userId: '" + carol + "', addType: 1}");
        login(alice);
        assertEquals(30525, ok("addFriend", "{userId: '" + dave + "', addType: 1}").getJSONObject("result").getInt("resultCode"));
        login(bob);
        ok("addFriend", "{userId: '" + carol + "', addType: 1}");
        login(carol);
        // Carol sees two applications, from dave and bob, refuses index 0 and, after fetching the
        // list again, deletes index 0, after which none remain.
        assertEquals(2, ok("getFriendApplicationList", "{}").getJSONArray("applicationList").length());
        ok("refuseFriendApplication", "{index: 0}");
        ok("getFriendApplicationList", "{}");
        ok("deleteFriendApplication", "{index: 0}");
        assertEquals(0, ok("getFriendApplicationList", "{}").getJSONArray("applicationList").length());
    }

    @Test
    public void usersKeepTheirProfileAndStatus() throws Exception {
        login(alice);
        ok("setSDKListener", "{}");
        // setSelfInfo triggers onSelfInfoUpdated with the new nickname, and customInfo reads back
        // through getUsersInfo.
        ok("setSelfInfo", "{nickName: 'Alice', gender: 2, customInfo: {tag: 'x'}}");
        assertEquals("Alice", events("setSDKListener", "onSelfInfoUpdated").get(0).getJSONObject("info").getString("nickName"));
        JSONObject info = ok("getUsersInfo", "{userIdList: ['" + alice + "']}").getJSONArray("infoList").getJSONObject(0);
        assertEquals("x", info.getJSONObject("customInfo").getString("tag"));
        ok("setSelfStatus", "{customStatus: 'busy'}");
        ok("subscribeUserStatus", "{userIdList: ['" + bob + "']}");
        // Statuses come back in the order asked: alice's with busy and statusType 1, then
        // subscribed bob's with statusType 2.
        JSONArray statuses = ok("getUserStatus", "{userIdList: ['" + alice + "', '" + bob + "']}").getJSONArray("userStatusList");
        assertEquals("busy", statuses.getJSONObject(0).getString("customStatus"));
        assertEquals(1, statuses.getJSONObject(0).getInt("statusType"));
        assertEquals(2, statuses.getJSONObject(1).getInt("statusType"));
        ok("unsubscribeUserStatus", "{userIdList: ['" + bob + "']}");
    }
}
