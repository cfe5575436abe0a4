/*
 * Drives VolcengineModule through ApiHost and checks the JSON answers it prints for speech
 * recognition, synthesis, wake-up and a path check. setUp starts a host, grants audio recording
 * and sets the phrase that recognition is expected to return. Each test calls module methods by
 * name and then reads the success callbacks back from host.lines. ApiHost creates the module on
 * its first call and reuses it, so later calls in a test act on the same state.
 */
package com.zentania.volcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VolcengineModuleTest {

    /**
     * host.call splits the target at its last dot, so this prefix plus a method name gives the
     * class and the method to invoke.
     */
    private static final String MODULE = "com.zentania.volcengine.VolcengineModule.";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() throws Exception {
        host.start();
        host.device(new JSONObject("{grant: 'android.permission.RECORD_AUDIO'}"));
        System.setProperty("speechengine.heard", "小度小度打开客厅的灯");
    }

    /**
     * Returns whatever the invoked jsmethod_ method returns; the existSync test reads this value.
     */
    private Object call(String method, String params) throws Exception {
        return host.call(MODULE + method, new JSONObject(params));
    }

    /** The answers of a method since the line at from, as their JSON text. */
    private List<String> answers(String method, int from) {
        // Matches ApiHost's "CALLBACK <name> success <json>" lines, where the name is the simple
        // class name plus the method. Error callbacks are left out.
        String head = "CALLBACK VolcengineModule." + method + " success ";
        return host.lines.subList(from, host.lines.size()).stream().filter(l -> l.startsWith(head))
                .map(l -> l.substring(head.length())).collect(Collectors.toList());
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, without the real sleep that
     * waitFor adds.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recognitionAnswersTheStartAndTheFinalResultByItselfOrOnFinish() throws Exception {
        call("initPre", "{}");
        call("initAsrEngine", "{}");
        // Without longPressModeFlag, one call gives both the start answer and the final result.
        call("startListening", "{}");
        assertEquals(List.of("{\"type\":\"asr\",\"status\":false,\"code\":0,\"descMessage\":\"asr start success.\"}",
                "{\"type\":\"asr\",\"status\":true,\"result\":\"小度小度打开客厅的灯\"}"), answers("startListening", 0));

        // Counting only the lines printed after this point keeps the first run's answers out.
        int from = host.lines.size();
        call("startListening", "{longPressModeFlag: true}");
        assertEquals(1, answers("startListening", from).size());
        // In long-press mode the result comes only with finishListening, which brings the count
        // from 1 to 2.
        call("finishListening", "{}");
        assertEquals(2, answers("startListening", from).size());

        from = host.lines.size();
        call("startListening", "{longPressModeFlag: true}");
        call("stopListening", "{}");
        call("finishListening", "{}");
        call("startListening", "{longPressModeFlag: true}");
        // One start answer from the stopped run plus one from the next start makes 2.
        assertEquals("the stopped run gives no result, the next one starts", 2, answers("startListening", from).size());
        call("destroyAsrEngine", "{}");
    }

    @Test
    public void recognitionWithoutTheRecordingPermissionOrWithoutSpeechAnswersAnError() throws Exception {
        call("initAsrEngine", "{}");
        System.setProperty("speechengine.heard", "");
        call("startListening", "{}");
        // The start answer comes first, so index 1 holds the code 7 error for empty speech.
        assertEquals("{\"type\":\"asr\",\"status\":false,\"code\":7,\"descMessage\":\"no speech heard\"}", answers("startListening", 0).get(1));

        host.device(new JSONObject("{deny: 'android.permission.RECORD_AUDIO'}"));
        call("startListening", "{}");
        // last() reads the newest line of any kind, so the check holds whether the code 9 answer
        // is a success or an error callback.
        assertTrue(host.last(), host.last().contains("\"code\":9"));
    }

    @Test
    public void synthesisPlaysEachTextPausesResumesAndEnds() throws Exception {
        call("initTtsEngine", "{}");
        // The shadow application's queue of started services shows that initTtsEngine started
        // ForegroundService.
        assertEquals(ForegroundService.class.getName(), shadowOf(host.top().getApplication()).getNextStartedService().getComponent().getClassName());
        call("startSpeaking", "{textList: [{text: '你好'}, {text: ''}, {text: '世界'}]}");
        // A second list sent while the first is still playing is answered with code -5.
        call("startSpeaking", "{textList: [{text: '再来'}]}");
        // Per the answers expected below, the first controlPlayingStatus pauses and the second
        // resumes.
        call("controlPlayingStatus", "{}");
        idle(2000);
        call("controlPlayingStatus", "{}");
        idle(2000);
        assertEquals(List.of("{\"type\":\"tts\",\"status\":false,\"code\":0,\"descMessage\":\"tts start success.\"}",
                "{\"type\":\"tts_play\",\"playStatus\":\"resume\"}",
                "{\"type\":\"tts\",\"status\":false,\"code\":-5,\"descMessage\":\"tts last play not end!\"}",
                "{\"type\":\"tts_play\",\"playStatus\":\"pause\"}",
                "{\"type\":\"tts_play\",\"playStatus\":\"resume\"}",
                "{\"type\":\"tts_play\",\"playStatus\":\"resume\"}",
                "{\"type\":\"tts_play\",\"playStatus\":\"end\"}"), answers("startSpeaking", 0));

        call("stopSpeaking", "{}");
        call("destroyTtsEngine", "{}");
        // destroyTtsEngine stops the same service.
        assertEquals(ForegroundService.class.getName(), shadowOf(host.top().getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void wakeupAnswersEachWakeWordHeardThenStops() throws Exception {
        File words = new File(host.top().getCacheDir(), "words.txt");
        Files.write(words.toPath(), "打开\n小度小度\n".getBytes("UTF-8"));
        call("startWakeup", "{wakeupFilePath: 'file://" + words + "'}");
        call("stopWakeup", "{}");
        List<String> got = answers("startWakeup", 0);
        // The second word of the file is expected first, then the first word, then stopWakeup's
        // stop answer: three answers in all.
        assertEquals(3, got.size());
        assertEquals("小度小度", new JSONObject(got.get(0)).getString("msg"));
        assertEquals("打开", new JSONObject(got.get(1)).getString("msg"));
        assertEquals("stop", new JSONObject(got.get(2)).getString("status"));
        call("releaseWakeup", "{}");
    }

    @Test
    public void existSyncTellsWhetherThePathCanBeRead() throws Exception {
        File file = new File(host.top().getCacheDir(), "here.txt");
        Files.write(file.toPath(), new byte[1]);
        // host.call tries jsmethod_existSync_sync first; String.valueOf compares the result as
        // text whatever its boxed type.
        assertEquals("true", String.valueOf(call("existSync_sync", "{path: '" + file + "'}")));
        assertEquals("false", String.valueOf(call("existSync_sync", "{path: 'cache://gone.txt'}")));
    }

    @Test
    public void aNewListWaitsUntilASingleTextHasPlayed() throws Exception {
        call("initTtsEngine", "{}");
        call("startSpeaking", "{textList: [{text: '你好'}]}");
        call("startSpeaking", "{textList: [{text: '再来'}]}");
        // There is no idle between the calls, so even a one-text list is still playing when the
        // next arrives.
        assertTrue(host.last(), host.last().contains("\"code\":-5"));
    }
}
