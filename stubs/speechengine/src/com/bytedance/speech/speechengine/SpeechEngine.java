/*
 * Stand-in for the speech engine SDK (recognition, synthesis, wake-up; not served by any registry, and
 * its cloud service is not reached from here): one engine, "asr" or "tts" by its engine_name option.
 * It takes the options and directives and answers through the listener on the main thread, with the
 * SDK's message types: 1001 started, 1002 stopped, 1003 error ({"err_code", "err_msg"}), 2301
 * connected; recognition: 1201 partial and 1204 final result ({"result": [{"text": ...}]});
 * synthesis: 1403/1404 synthesis begins/ends, 1401/1402 a text begins/ends playing (its text).
 * The microphone is a stand-in too: what it hears, as the text the cloud would recognise, is the
 * system property speechengine.heard (-Dspeechengine.heard=... on a run); it needs the RECORD_AUDIO
 * permission. The player plays no sound: a text takes PLAY_MILLIS_PER_CHAR a character at speed 10.
 */
package com.bytedance.speech.speechengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class SpeechEngine {

    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    static final long PLAY_MILLIS_PER_CHAR = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private final Deque<String> synthesized = new ArrayDeque<>();
    private Context context;
    private SpeechListener listener;
    private boolean created;
    private boolean inited;
    private boolean started;
    /** Bumped on each stop: messages posted before it are dropped. */
    private int run;
    private String heard;
    private String playing;
    private Runnable playEnd;
    private long playEndsAt;
    private long pausedLeft = -1;

    public long createEngine() {
        created = true;
        return hashCode();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getVersion() {
        return "stand-in 1.0";
    }

    public void setOptionString(String key, String value) {
        options.put(key, value);
    }

    public void setOptionInt(String key, int value) {
        options.put(key, value);
    }

    public void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    public int initEngine() {
        if (!created || context == null) return -1;
        if (!isAsr() && !"tts".equals(options.get("engine_name"))) return -1;
        inited = true;
        return 0;
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public void destroyEngine() {
        run++;
        started = false;
        inited = false;
        created = false;
        listener = null;
        clearPlayer();
    }

    public int sendDirective(int directive, String data) {
        if (!inited) return -1;
        switch (directive) {
            case 1000: return start();
            case 1001:
                if (!started) return -1;
                stop();
                return 0;
            case 2001:
                if (started) stop();
                return 0;
            case 1100:
                if (!started || !isAsr()) return -1;
                post(1204, result(heard));
                postStop();
                return 0;
            case 1400: return synthesis();
            case 1500: return pause();
            case 1501: return resume();
            case 1700:
                post(2301, "");
                return 0;
            default:
                return -1;
        }
    }

    private boolean isAsr() {
        return "asr".equals(options.get("engine_name"));
    }

    private int start() {
        if (started) return -1;
        if (isAsr() && "Recorder".equals(options.get("recorder_data_source_type"))
                && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return -700;
        }
        started = true;
        post(1001, "{}");
        if (!isAsr()) return 0;
        heard = System.getProperty("speechengine.heard", "");
        post(2301, "");
        for (int i = 1; i <= heard.length(); i++) post(1201, result(heard.substring(0, i)));
        if (Boolean.FALSE.equals(options.get("asr_auto_stop"))) return 0;
        // the speaker stopped talking: the engine ends by itself
        if (heard.isEmpty()) post(1003, "{\"err_code\":1013,\"err_msg\":\"no speech heard\"}");
        else post(1204, result(heard));
        postStop();
        return 0;
    }

    /** Posts 1002; messages still waiting from before are dropped. */
    private void stop() {
        started = false;
        clearPlayer();
        final int current = ++run;
        handler.post(() -> {
            if (current == run) message(1002, "{}");
        });
    }

    /** Stops once the messages posted so far are handed on. */
    private void postStop() {
        final int current = run;
        handler.post(() -> {
            if (current == run) stop();
        });
    }

    private static String result(String text) {
        try {
            return new JSONObject().put("result", new JSONArray().put(new JSONObject().put("text", text))).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int synthesis() {
        Object text = options.get("tts_text");
        if (!started || isAsr() || text == null || text.toString().isEmpty()) return -1;
        post(1403, "{}");
        post(1404, "{}");
        final int current = run;
        handler.post(() -> {
            if (current != run) return;
            synthesized.add(text.toString());
            if (playing == null) playNext();
        });
        return 0;
    }

    private void playNext() {
        playing = synthesized.poll();
        if (playing == null) return;
        message(1401, playing);
        Object speed = options.get("tts_speed");
        long millis = Math.max(1, playing.length()) * PLAY_MILLIS_PER_CHAR * 10 / (speed instanceof Integer && (Integer) speed > 0 ? (Integer) speed : 10);
        schedulePlayEnd(millis);
    }

    private void schedulePlayEnd(long millis) {
        playEnd = () -> {
            String done = playing;
            playing = null;
            message(1402, done);
            playNext();
        };
        playEndsAt = SystemClock.uptimeMillis() + millis;
        handler.postDelayed(playEnd, millis);
    }

    private int pause() {
        if (playing == null || pausedLeft >= 0) return -1;
        handler.removeCallbacks(playEnd);
        pausedLeft = Math.max(0, playEndsAt - SystemClock.uptimeMillis());
        return 0;
    }

    private int resume() {
        if (playing == null || pausedLeft < 0) return -1;
        schedulePlayEnd(pausedLeft);
        pausedLeft = -1;
        return 0;
    }

    private void clearPlayer() {
        if (playEnd != null) handler.removeCallbacks(playEnd);
        synthesized.clear();
        playing = null;
        pausedLeft = -1;
    }

    private void post(final int type, final String data) {
        final int current = run;
        handler.post(() -> {
            if (current == run) message(type, data);
        });
    }

    private void message(int type, String data) {
        byte[] bytes = data.getBytes();
        if (listener != null) listener.onSpeechMessage(type, bytes, bytes.length);
    }
}
