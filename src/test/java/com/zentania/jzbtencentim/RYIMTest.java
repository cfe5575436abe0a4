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

    private static final String MODULE = "com.zentania.jzbtencentim.RYIM.";
    private final ApiHost host = new ApiHost();
    /** The service outlives a test, so each test uses its own users and groups. */
    private final String id = UUID.randomUUID().toString().substring(0, 6);
    private final String alice = "alice" + id, bob = "bob" + id, group = "g" + id;

    @Before
    public void setUp() throws Exception {
        host.start();
        ok("init", "{sdkAppId: 1400000001}");
    }

    @After
    public void tearDown() throws Exception {
        ok("destroy", "{}");
    }

    /** Calls the method and gives its last answer's JSON. */
    private JSONObject call(String method, Object params) throws Exception {
        host.call(MODULE + method, params instanceof JSONObject ? (JSONObject) params : new JSONObject(params.toString()));
        String last = host.last();
        return new JSONObject(last.substring(last.indexOf('{')));
    }

    private JSONObject ok(String method, Object params) throws Exception {
        JSONObject answer = call(method, params);
        assertTrue(host.last(), host.last().startsWith("CALLBACK RYIM." + method + " success") && answer.optBoolean("status", true));
        return answer;
    }

    private void login(String user) throws Exception {
        ok("login", "{userId: '" + user + "', userSig: 'sig'}");
    }

    /** The events a listener set through the method received, in order. */
    private List<JSONObject> events(String method, String eventType) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String line : host.lines) {
            if (line.startsWith("CALLBACK RYIM." + method + " success") && line.contains("\"eventType\":\"" + eventType + "\"")) {
                list.add(new JSONObject(line.substring(line.indexOf('{'))));
            }
        }
        return list;
    }

    private String messageKey(String method, String params) throws Exception {
        return ok(method, params).getString("messageKey");
    }

    private JSONObject send(String key, String to) throws Exception {
        return ok("sendMessage", "{messageKey: '" + key + "', " + to + "}");
    }

    private static String file(String name, int size) throws Exception {
        File f = File.createTempFile("im_", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void sdkLogsInTwoUsersInTurnAndTellsItsListeners() throws Exception {
        ok("init", "{sdkAppId: 1400000001, config: {logLevel: 2}}");
        ok("setLogListener", "{}");
        ok("setSDKListener", "{}");
        login(alice);
        assertEquals(alice, ok("getLoginUser", "{}").getString("userId"));
        assertEquals(1, ok("getLoginStatus", "{}").getInt("loginStatus"));
        login(bob);
        assertEquals(bob, ok("getLoginUser", "{}").getString("userId"));
        assertFalse(ok("getVersion", "{}").getString("version").isEmpty());
        assertTrue(Math.abs(ok("getServerTime", "{}").getLong("serverTime") - System.currentTimeMillis() / 1000) < 5);
        ok("logout", "{}");
        assertEquals(3, ok("getLoginStatus", "{}").getInt("loginStatus"));
        assertEquals(2, events("setSDKListener", "onConnectSuccess").size());
        assertEquals("login " + bob, events("setLogListener", "onLog").get(1).getString("logContent"));
        ok("removeSDKListener", "{}");
        login(alice);
        assertEquals(2, events("setSDKListener", "onConnectSuccess").size());
    }

    @Test
    public void harmlessMistakesAnswerErrors() throws Exception {
        call("logout", "{}");
        call("sendC2CTextMessage", "{text: 'hi', userId: '" + bob + "'}");
        assertTrue(host.lines.contains("CALLBACK RYIM.sendC2CTextMessage error {\"code\":6014,\"msg\":\"not logged in\"}"));
        assertEquals(110, call("invite", "{data: 'call'}").getInt("code"));
        assertEquals(110, call("login", "{userId: '" + alice + "'}").getInt("code"));
        assertEquals(70001, call("login", "{userId: '" + alice + "', userSig: ''}").getInt("code"));
    }

    @Test
    public void simpleMessagesStandInTheReceiversHistoryAndReachGroupListeners() throws Exception {
        login(alice);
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
        JSONArray history = ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 10}").getJSONArray("messageList");
        assertEquals("{\"k\":1}", history.getJSONObject(0).getJSONObject("customElem").getString("data"));
        assertEquals("hi", history.getJSONObject(1).getJSONObject("textElem").getString("text"));
        assertFalse(history.getJSONObject(1).getBoolean("isRead"));
        call("sendGroupTextMessage", "{text: 'x', groupId: '" + group + "'}");
        assertTrue(host.lines.get(host.lines.size() - 2).contains("error {\"code\":10007"));
    }

    @Test
    public void messagesOfEveryKindAreCreatedAndSentWithProgress() throws Exception {
        login(alice);
        ok("createGroup", "{groupType: 'Meeting', groupId: '" + group + "', groupName: 'G'}");
        ok("setSendMessageListener", "{}");
        String to = "receiver: '" + bob + "'";
        String text = messageKey("createTextMessage", "{text: 'plain'}");
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createTextElem", "{text: 'more'}").getString("elemKey") + "'}");
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createCustomElem", "{customMsg: 'c'}").getString("elemKey") + "'}");
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createLocationElem", "{desc: 'd', longitude: 1, latitude: 2}").getString("elemKey") + "'}");
        ok("appendElem", "{messageKey: '" + text + "', elemKey: '" + ok("createFaceElem", "{index: 1, dataMsg: 'f'}").getString("elemKey") + "'}");
        ok("setMessage", "{messageKey: '" + text + "', cloudCustomData: 'cloud'}");
        String first = send(text, to).getString("msgId");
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
        send(ok("createTargetedGroupMessage", "{messageKey: '" + messageKey("createTextMessage", "{text: 'only bob'}")
                + "', receiverList: ['" + bob + "']}").getString("messageKey"), "groupId: '" + group + "'");
        assertEquals(12, events("setSendMessageListener", "onProgress").size());
        List<JSONObject> sent = events("setSendMessageListener", "onSuccess");
        assertEquals(12, sent.size());
        assertEquals("cloud", sent.get(0).getJSONObject("message").getString("cloudCustomData"));
        login(bob);
        JSONArray history = ok("getC2CHistoryMessageList", "{userId: '" + alice + "', count: 20}").getJSONArray("messageList");
        int[] types = {1, 10, 8, 7, 6, 5, 4, 3, 2, 1};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], history.getJSONObject(i).getInt("elemType"));
        }
        assertEquals("a.txt", history.getJSONObject(4).getJSONObject("fileElem").getString("fileName"));
    }
}
