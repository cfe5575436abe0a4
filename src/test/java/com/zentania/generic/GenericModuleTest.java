/*
 * Exercises the general module: an SQLite database at one path, key and value storage, sorting and
 * finding contacts by pinyin, a contacts list view, group syncing against a stub backend, dialogs,
 * toasts and logs. Async methods answer as CALLBACK lines, _sync methods return their answer, and
 * page work shows up as SCRIPT lines in host.lines. A test notes the line count as a mark before a
 * call and reads only the newer lines with since, polling with waitForLine when background work
 * answers late. tearDown closes the database after every test.
 */
package com.zentania.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.uzmap.pkg.host.ApiHost;
import com.zentania.generic.widget.LetterBar;

import backend.AppBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GenericModuleTest {

    private static final String MODULE = "com.zentania.generic.GenericModule.";
    /**
     * Every open and close uses this path, so reopening finds the rows written before the close.
     */
    private static final String DB = "{path: 'fs://db/app.db'}";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() {
        host.start();
    }

    @After
    public void tearDown() throws Exception {
        // This runs even when a test never opened the database; a close on a closed database
        // answers status false instead of throwing.
        call("closeDatabaseSync_sync", DB);
    }

    private Object call(String method, String params) throws Exception {
        return host.call(MODULE + method, new JSONObject(params));
    }

    /**
     * The sync methods return JSON text, so comparing strings checks the exact key order and
     * escaping.
     */
    private String sync(String method, String params) throws Exception {
        return call(method, params).toString();
    }

    /** The answer lines since mark, without the "CALLBACK GenericModule." prefix. */
    private List<String> since(int mark) {
        // Copies under the host's monitor into a new list, so later appends to host.lines do not
        // change the result.
        synchronized (host) {
            return host.lines.subList(mark, host.lines.size()).stream()
                    .map(l -> l.replace("CALLBACK GenericModule.", "")).collect(Collectors.toList());
        }
    }

    /** Lets the looper and the background work run until a line since mark starts with prefix (5 s at most). */
    private void waitForLine(int mark, String prefix) throws InterruptedException {
        // Polls at most 50 times at 100 ms, then waits 100 ms more so lines that follow the
        // matched one also arrive; it never fails by itself, and the asserts that follow do.
        for (int i = 0; i < 50 && since(mark).stream().noneMatch(l -> l.startsWith(prefix)); i++) host.waitFor(100);
        host.waitFor(100);
    }

    @Test
    public void databaseJobsCreateFillAndReadATableAndAnswerErrors() throws Exception {
        call("openDatabase", DB);
        assertEquals("CALLBACK GenericModule.openDatabase success {\"status\":true,\"open\":1}", host.last());
        // A second open while open still answers status true with open 1.
        assertEquals("{\"status\":true,\"open\":1}", sync("openDatabaseSync_sync", DB));
        assertEquals("{\"isOpen\":true}", sync("isDatabaseOpen_sync", "{}"));
        // The answer writes the slashes of the path as \/.
        assertTrue(sync("getDbFilePath_sync", "{}").endsWith("fs\\/db\\/app.db\"}"));
        assertTrue(sync("getSqliteVersionSync_sync", "{}").matches("\\{\"sqliteVersion\":\"3\\.[0-9.]+\"\\}"));

        int mark = host.lines.size();
        call("executeSql", "{sql: 'CREATE TABLE note (id INTEGER, text TEXT)', key: {step: 1}}");
        host.waitFor(300);
        call("executeSqlList", "{sqlList: [\"INSERT INTO note VALUES (1, 'one')\", \"INSERT INTO note VALUES (2, 'two')\"]}");
        host.waitFor(300);
        assertEquals("{\"status\":true}", sync("executeSqlSync_sync", "{sql: \"INSERT INTO note VALUES (3, 'three')\"}"));
        // Rows with id above 1 are 2 and 3; row 3 came from the sync insert.
        call("selectSql", "{sql: 'SELECT * FROM note WHERE id > 1 ORDER BY id', key: {q: 2}}");
        host.waitFor(300);
        // A failing statement still answers success, with status false and SQLite's own message.
        call("executeSql", "{sql: 'INSERT INTO nowhere VALUES (1)'}");
        host.waitFor(300);
        // The answers are read by index: 0 and 1 are the first two calls, index 2 is not checked,
        // and selectSql's answer is index 3.
        List<String> answers = since(mark);
        assertEquals("executeSql success {\"status\":true,\"key\":{\"step\":1}}", answers.get(0));
        assertEquals("executeSqlList success {\"status\":true}", answers.get(1));
        assertEquals("selectSql success {\"status\":true,\"data\":[{\"id\":2,\"text\":\"two\"},{\"id\":3,\"text\":\"three\"}],"
                + "\"key\":{\"q\":2}}", answers.get(3));
        assertTrue(answers.get(4), answers.get(4).startsWith("executeSql success {\"status\":false,\"msg\":\"no such table: nowhere"));
        String bad = sync("executeSqlSync_sync", "{sql: 'DROP TABLE nowhere'}");
        assertTrue(bad, bad.startsWith("{\"status\":false,\"msg\":\"no such table: nowhere"));
        assertEquals("{\"status\":true,\"data\":[{\"n\":3}]}", sync("selectSqlSync_sync", "{sql: 'SELECT count(*) AS n FROM note'}"));

        call("closeDatabase", DB);
        assertEquals("CALLBACK GenericModule.closeDatabase success {\"status\":true,\"close\":1}", host.last());
        // The database is already closed, so this answers status false with close 0.
        assertEquals("{\"status\":false,\"close\":0}", sync("closeDatabaseSync_sync", DB));
        // A query on a closed database answers an empty object, not an error.
        assertEquals("a query on a closed database answers nothing", "{}", sync("selectSqlSync_sync", "{sql: 'SELECT * FROM note'}"));
        assertEquals("{\"isOpen\":false}", sync("isDatabaseOpen_sync", "{}"));
        assertEquals("{\"status\":true,\"open\":1}", sync("openDatabaseSync_sync", DB));
        assertEquals("the rows stay in the file", "{\"status\":true,\"data\":[{\"n\":3}]}",
                sync("selectSqlSync_sync", "{sql: 'SELECT count(*) AS n FROM note'}"));
    }

    @Test
    public void localStorageKeepsAValueUntilItIsDeleted() throws Exception {
        call("setLocalStorage", "{storageKey: 'theme', value: 'dark'}");
        assertEquals("{\"value\":\"dark\"}", sync("getLocalStorageSync_sync", "{storageKey: 'theme'}"));
        call("getLocalStorageAsync", "{storageKey: 'theme', extraKey: {from: 'page'}}");
        host.waitFor(200);
        assertEquals("CALLBACK GenericModule.getLocalStorageAsync success"
                + " {\"storageKey\":\"theme\",\"extraKey\":{\"from\":\"page\"},\"value\":\"dark\"}", host.last());
        call("delLocalStorage", "{storageKey: 'theme'}");
        // A deleted key reads as an empty string, not as a missing value.
        assertEquals("{\"value\":\"\"}", sync("getLocalStorageSync_sync", "{storageKey: 'theme'}"));
    }

    @Test
    public void contactsAreSortedAndFoundByPinYin() throws Exception {
        // Four people: two Chinese names, one of them given only as nickName, one Latin name, and
        // one name led by a digit.
        String people = "[{staffName: '张三', staffId: 's1'}, {staffName: 'alice', staffId: 's2'}, {nickName: '单田', staffId: 's3'},"
                + " {staffName: '9lives', staffId: 's4'}]";
        call("pySegSort", "{sliderPersonList: " + people + "}");
        call("initContactsByPinYin", "{personList: " + people + "}");
        host.waitFor(500);
        // The last line is the sorted answer; its JSON starts at the first brace.
        JSONObject sorted = new JSONObject(host.last().substring(host.last().indexOf('{')));
        // The regex reduces each group to its letter, so this checks the group order: # for the
        // name led by a digit first, then one letter group for each other person.
        assertEquals("[\"#\",\"A\",\"S\",\"Z\"]", sorted.getJSONArray("data").toString().replaceAll("\\{\"letter\":(\"[^\"]+\"),\"data\":\\[[^\\]]*\\]\\}", "$1"));
        // The record fills phone, unionid and avatarUrl with empty strings because the input had
        // none.
        call("findPersonByPinYin", "{pinYinStr: 'zhangsan'}");
        host.waitFor(300);
        assertEquals("CALLBACK GenericModule.findPersonByPinYin success {\"status\":true,\"data\":[{\"name\":\"张三\","
                + "\"phone\":\"\",\"staffId\":\"s1\",\"unionid\":\"\",\"avatarUrl\":\"\"}]}", host.last());
        // s3 has only a nickName, so this finds it by the reading the test gives in capitals.
        call("findPersonByPinYin", "{pinYinStr: 'SHANTIAN'}");
        host.waitFor(300);
        assertTrue("a name with a second reading is found by it", host.last().contains("\"staffId\":\"s3\""));
        call("findPersonByPinYin", "{pinYinStr: 'Alice'}");
        host.waitFor(300);
        assertTrue("a Latin name is found whatever its case", host.last().contains("\"staffId\":\"s2\""));
    }

    @Test
    public void aContactWithoutAnyNameLeavesTheOthersFindable() throws Exception {
        // s0 has no name at all; the search for s1 must still succeed after it.
        call("initContactsByPinYin", "{personList: [{staffId: 's0'}, {staffName: '张三', staffId: 's1'}]}");
        host.waitFor(300);
        call("findPersonByPinYin", "{pinYinStr: 'zhangsan'}");
        host.waitFor(300);
        assertEquals("CALLBACK GenericModule.findPersonByPinYin success {\"status\":true,\"data\":[{\"name\":\"张三\","
                + "\"phone\":\"\",\"staffId\":\"s1\",\"unionid\":\"\",\"avatarUrl\":\"\"}]}", host.last());
    }

    @Test
    public void contactsListShowsDepartmentsAndLetterGroupsAndAnswersTaps() throws Exception {
        // Both lists go in as quoted JSON strings; the department row shows its member count in
        // full-width brackets.
        call("openContactsListView", "{deptList: " + JSONObject.quote("[{name:'Sales',memberCount:'12',click:'dept',clickData:'d1'}]")
                + ", userList: " + JSONObject.quote("[{letter:'A',data:[{userName:'Alice',duties:'Boss',click:'user',clickData:'u1',"
                + "tags:[{text:'VIP',textColor:'#FF0000',borderColor:'#FF0000'}]}]},{letter:'Z',data:[{userName:'张三丰',click:'user',clickData:'u2'}]}]") + "}");
        assertNotNull(host.find("（12）", 0));
        // Index 1 is the second avatar, and the three-character name shows its last two
        // characters.
        assertEquals("三丰", ((TextView) host.find("@id/tv_head_name", 1)).getText().toString());
        assertNotNull(host.find("VIP", 0));
        host.click("Alice", 0);
        assertEquals("CALLBACK GenericModule.openContactsListView success {\"click\":\"user\",\"clickData\":\"u1\"}", host.last());
        host.click("Sales", 0);
        assertEquals("CALLBACK GenericModule.openContactsListView success {\"click\":\"dept\",\"clickData\":\"d1\"}", host.last());

        LetterBar bar = (LetterBar) host.find("@id/letter_bar", 0);
        long now = SystemClock.uptimeMillis();
        // A touch one pixel above the bottom of the bar lands on its last letter, Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        // The parent's child at index 2 is the view that shows the touched letter.
        TextView shown = (TextView) ((android.view.ViewGroup) bar.getParent()).getChildAt(2);
        assertEquals("the letter under the finger shows over the list", "Z", shown.getText().toString());

        // The new userList replaces the view's rows, so the Sales department row is gone.
        call("notifyContactsListView", "{userList: " + JSONObject.quote("[{letter:'B',data:[{userName:'Bea'}]}]") + "}");
        assertNull(host.find("Sales", 0));
        assertNotNull(host.find("Bea", 0));
        // The same replacement takes its data under the key list.
        call("notifyListChanged", "{list: " + JSONObject.quote("[{letter:'C',data:[{userName:'Cid'}]}]") + "}");
        assertNotNull(host.find("Cid", 0));
        call("finishRefresh", "{}");
        call("finishLoadMore", "{}");
        call("hideContactsListView", "{}");
        assertNull(host.find("Cid", 0));
        call("showContactsListView", "{}");
        assertNotNull(host.find("Cid", 0));
    }

    @Test
    public void groupJobsSyncThroughTheBackendAndTheLocalDatabase() throws Exception {
        // Port 0 lets the stub backend take any free port, and url() returns its base address for
        // the endpoints below.
        AppBackend backend = new AppBackend(Paths.get("stubs/app-backend/example-data.json"), 0);
        backend.start();
        try {
            call("openDatabase", DB);
            // Token, account ids and the three backend endpoints that the group jobs call.
            String urls = "token: 't', unionId: 'u1', account: 'u1', IM_GROUP_LISTPAGED: '" + backend.url() + "im2c/group/listPaged"
                    + "', IM_GROUP_MEMBERPAGED: '" + backend.url() + "im2c/group/memberPaged"
                    + "', IM_SYNCHRONIZED_EVENTS_MSG: '" + backend.url() + "imCallback/synchronized/eventsMsg" + "'";
            int mark = host.lines.size();
            // Even with size 1, both g1 and g2 are reported, and g3 never appears because u1 is
            // not a member of it.
            call("initMineGroupList", "{" + urls + ", page: 1, size: 1}");
            waitForLine(mark, "initMineGroupList success");
            waitForLine(mark, "SCRIPT getGroupMembersInfo(\"g2\"");
            String all = String.join("\n", since(mark));
            assertTrue(all, all.contains("SCRIPT deleteAllGroup();"));
            assertTrue(all.contains("SCRIPT insertOrUpdateGroup( {\"groupId\":\"g2\",\"name\":\"Project\",\"appType\":\"GPA\"});"));
            assertTrue(all.contains("SCRIPT getGroupMembersInfo(\"g1\",[\"u1\",\"u2\",\"u3\"],"));
            assertFalse("u1 is not in g3", all.contains("\"g3\""));
            // The first line starting with init is the job's own answer.
            assertEquals("initMineGroupList success {\"status\":true}", since(mark).stream().filter(l -> l.startsWith("init")).findFirst().get());

            mark = host.lines.size();
            // Size 2 gives u1 and u2 on page 1, and the job then asks for page 2, which holds u3.
            call("listMemberPaged", "{" + urls + ", getMemberListParam: {groupId: 'g1', page: 1, size: 2}}");
            waitForLine(mark, "SCRIPT getGroupMembersInfo(\"g1\",[\"u3\"]");
            assertTrue(since(mark).get(0).startsWith("SCRIPT getGroupMembersInfo(\"g1\",[\"u1\",\"u2\"],"));
            assertTrue("the next page follows", since(mark).get(1).startsWith("SCRIPT getGroupMembersInfo(\"g1\",[\"u3\"],"));

            // initAllGroupInfoOrEvents answers with the version stored for the keyId, here 1000.
            sync("executeSqlSync_sync", "{sql: \"INSERT INTO version_info VALUES ('group_0', '1000')\"}");
            call("initAllGroupInfoOrEvents", "{keyId: 'group_0'}");
            host.waitFor(300);
            assertEquals("CALLBACK GenericModule.initAllGroupInfoOrEvents success {\"status\":true,\"version\":\"1000\"}", host.last());

            mark = host.lines.size();
            // Events after version 1000 turn into these page scripts in backend order, and the
            // stored version becomes 1003 before the success answer.
            call("getGroupEventsMsg", "{" + urls + ", version: '1000'}");
            waitForLine(mark, "getGroupEventsMsg success");
            assertEquals(List.of("SCRIPT updateGroupNameById(\"Team A\",\"g1\");", "SCRIPT updateGroupNotificationById(\"\",\"g1\");",
                    "SCRIPT insertOrDeletGroupMember('onMemberKicked',\"g2\",\"\\\"u4\\\"\");",
                    "SCRIPT getUpdateGroup(\"g2\", 'onlyMember');", "SCRIPT deleteGroupById(\"g9\");",
                    "SCRIPT insertOrUpdateVersionData({ key_id: 'group_0', version: \"1003\" });",
                    "getGroupEventsMsg success {\"status\":true}"), since(mark));
            mark = host.lines.size();
            // Version 999 is older than the backend keeps, so the job drops every group and
            // reloads them.
            call("getGroupEventsMsg", "{" + urls + ", version: '999', page: 1, size: 10}");
            waitForLine(mark, "SCRIPT deleteAllGroup();");
            assertTrue("events older than the backend keeps reload every group", since(mark).contains("SCRIPT deleteAllGroup();"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void readSeqsOfGroupMembersUpdateTheLocalDatabaseAndThePage() throws Exception {
        call("openDatabase", DB);
        call("executeSqlSync_sync", "{sql: \"INSERT INTO group_member_info (groupId, userId) VALUES ('g1','u1'), ('g1','u2'), ('g1','u3')\"}");
        call("executeSqlSync_sync", "{sql: \"INSERT INTO msg_member_status (msgId, groupId, userId, msgSeq, status) VALUES ('m1','g1','u2',5,0), ('m2','g1','u2',9,0)\"}");
        int mark = host.lines.size();
        // Page 1 of size 2 pushes u1 and u2, but asks the IM script for info on u2 alone, since u1
        // is the caller's own unionid.
        call("getGroupMembersSeqAndUpdateMsgMemberStatus", "{groupId: 'g1', page: 1, size: 2, myUserInfo: {unionid: 'u1'}}");
        host.waitFor(300);
        assertEquals(List.of("SCRIPT groupMemberList.push({\"userId\":\"u1\"})", "SCRIPT groupMemberList.push({\"userId\":\"u2\"})",
                "SCRIPT tencentIm.getGroupMembersInfo({ groupId:\"g1\", memberList: [\"u2\"] }, function (ret, err) {"
                        + "jzbGeneric.getGroupMembersInfo({memberList:ret.memberList,groupId:\"g1\",page:1,size:2,_mLen:2});});"),
                since(mark));

        mark = host.lines.size();
        // Plays the IM answer back as the script would: u2 has read up to seq 7.
        call("getGroupMembersInfo", "{groupId: 'g1', page: 1, size: 2, _mLen: 2, myUserInfo: {unionid: 'u1'},"
                + " memberList: [{userId: 'u2', customInfo: {msgSeq: '7'}}]}");
        waitForLine(mark, "SCRIPT setMsgStatusTxt();");
        List<String> answers = since(mark);
        assertEquals("SCRIPT changeAtTxtYidu(\"u2\",'7');", answers.get(0));
        assertTrue("the next page is read", answers.get(1).startsWith("SCRIPT groupMemberList.push({\"userId\":\"u3\"})"));
        assertEquals("SCRIPT setMsgStatusTxt();", answers.get(answers.size() - 1));
        // The seq from customInfo is stored as the number 7.
        assertEquals("{\"status\":true,\"data\":[{\"msgSeq\":7}]}",
                sync("selectSqlSync_sync", "{sql: \"SELECT msgSeq FROM group_member_info WHERE userId = 'u2'\"}"));
        // m1 has seq 5, at most 7, so it becomes read (status 1); m2 has seq 9, above 7, so it
        // stays 0.
        assertEquals("{\"status\":true,\"data\":[{\"msgId\":\"m1\",\"status\":1},{\"msgId\":\"m2\",\"status\":0}]}",
                sync("selectSqlSync_sync", "{sql: 'SELECT msgId, status FROM msg_member_status ORDER BY msgId'}"));
    }

    @Test
    public void dialogAnswersItsButtonsAndToastShowsTheMessage() throws Exception {
        // The limit is 5, and the second faceUrls entry is a JSON string holding the address list.
        call("showDialog", "{title: 'Rename', subtitle: 'the group', editText: '', editText_maxWordCount: 5,"
                + " cancelText: 'No', sureText: 'Yes', faceUrls: ['Alice', '[\"http://127.0.0.1:1/a.png\"]']}");
        assertNotNull(host.find("Rename", 0));
        // The avatar text is the last two characters of Alice.
        assertEquals("ce", ((TextView) host.find("@id/tv_head", 0)).getText().toString());
        // Eight characters are typed, but only five are kept, which gives the counter 5/5 and the
        // answer abcde.
        host.type("@id/editText", "abcdefgh");
        assertEquals("5/5", ((TextView) host.find("@id/tv_edit_number", 0)).getText().toString());
        host.click("Yes", 0);
        assertEquals("CALLBACK GenericModule.showDialog success {\"onClick\":\"sureText\",\"editText\":\"abcde\",\"editText2\":\"\"}", host.last());
        assertNull(host.find("Rename", 0));

        call("showDialog", "{title: 'Leave?', cancelText: 'No'}");
        host.click("No", 0);
        assertEquals("CALLBACK GenericModule.showDialog success {\"onClick\":\"cancel\"}", host.last());
        // hideDialog closes a dialog without a tap, and none of its buttons answers.
        call("showDialog", "{title: 'Again'}");
        call("hideDialog", "{}");
        assertNull(host.find("Again", 0));

        call("showToast", "{message: 'Saved'}");
        // The toast uses its own layout, so the text is read from its textView.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals("Saved", text.getText().toString());
    }

    @Test
    public void aDialogAfterOneWithTheSecondFieldClosesOnSure() throws Exception {
        // With editText2 set, the sure tap leaves the dialog open.
        call("showDialog", "{title: 'Name', editText2: 'x', sureText: 'Yes'}");
        host.click("Yes", 0);
        assertNotNull("the second field keeps its dialog open", host.find("Name", 0));
        call("hideDialog", "{}");
        // The next dialog has no second field, so its sure tap closes it.
        call("showDialog", "{title: 'Sure?', sureText: 'Ok'}");
        host.click("Ok", 0);
        assertNull(host.find("Sure?", 0));
    }

    @Test
    public void logsGoToAFileAndTasksRunOnTheQueue() throws Exception {
        call("openDatabase", DB);
        // While db logging is on, each sync SQL call writes a start line and an end line with
        // durTime into the log buffer.
        call("enableDbLog", "{value: true}");
        call("executeSqlSync_sync", "{sql: 'CREATE TABLE t (a)'}");
        call("enableDbLog", "{value: false}");
        call("appendLogText", "{text: 'hello'}");
        // end: true writes the buffer to one file under Downloads/jzbTemp/log and resets the
        // buffer to its start marker.
        call("appendLogText", "{end: true}");
        assertEquals("a saved log starts the next one afresh", "---start---", GenericModule.appendLogTextTemp.toString());
        java.io.File[] files = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "jzbTemp/log").listFiles();
        assertEquals(1, files.length);
        String saved = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(saved, saved.startsWith("---start---") && saved.endsWith("\nhello\n---end---"));
        assertTrue(saved, saved.contains("db==> --start-- executeSqlSync--> CREATE TABLE t (a)\n"
                + "db==> --end-- executeSqlSync--> CREATE TABLE t (a) , durTime="));

        // Turning debug logging off does not stop the task and error lines that ShadowLog catches
        // below.
        call("enableDebugLog", "{value: false}");
        call("addTaskForTest", "{}");
        call("testTxBugly", "{type: 3}");
        host.waitFor(300);
        List<String> logs = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
        // The test task queues five tasks that log their indexes, 0 to 4.
        for (int i = 0; i < 5; i++) assertTrue(logs.contains("ThreadTaskQueue-task=" + i));
        assertTrue("type 3 catches its own fault", logs.stream().anyMatch(m -> m.startsWith("e=") && m.contains("charAt")));
    }
}
