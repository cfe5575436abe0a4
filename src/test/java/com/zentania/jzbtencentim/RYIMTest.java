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
        File f = File.createTempFile("im", name);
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
}
