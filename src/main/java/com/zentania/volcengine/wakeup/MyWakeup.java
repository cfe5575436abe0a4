/*
 * Detects wake words over streaming speech recognition. start loads the keyword list, builds the
 * engine once, applies options, initialises it and sends its start directives, reporting any
 * failure to the listener. Engine messages reach onSpeechMessage, which searches recognised text
 * for wake words and forwards stop and error messages. The searched offset is shared between
 * start, which resets it, and search, which advances it; release drops the engine so the next
 * start makes a new one.
 */
package com.zentania.volcengine.wakeup;

import android.content.Context;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.zentania.volcengine.wakeup.listener.IWakeupListener;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wake-up: listens through a speech engine's streaming recognition until stopped, and tells the
 * listener each time one of the wake words of the keyword file (params "kws-file", one word a line)
 * is said.
 */
public class MyWakeup {

    /** The keyword file could not be read. */
    public static final int ERROR_KWS_FILE = -10;

    private final Context context;
    private final IWakeupListener listener;
    private SpeechEngine engine;
    private List<String> words;
    /** How much of the heard text has been searched for wake words. */
    private int searched;

    public MyWakeup(Context context, IWakeupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        try {
            // Unreadable files and a non-string "kws-file" value both end here as ERROR_KWS_FILE,
            // before the engine is touched.
            words = readWords((String) params.get("kws-file"));
        } catch (IOException | RuntimeException e) {
            listener.onError(ERROR_KWS_FILE, "wake word file unreadable: " + params.get("kws-file"), null);
            return;
        }
        if (engine == null) {
            engine = SpeechEngineGenerator.getInstance();
            engine.createEngine();
            engine.setContext(context);
        }
        engine.setOptionString("engine_name", "asr");
        engine.setOptionString("appid", String.valueOf(params.get("appid")));
        engine.setOptionString("recorder_data_source_type", "Recorder");
        engine.setOptionBoolean("asr_auto_stop", false);
        int ret = engine.initEngine();
        // A nonzero initEngine result skips the directives and is itself reported below; otherwise
        // the result of directive 1000 decides.
        if (ret == 0) {
            engine.setListener(this::onSpeechMessage);
            engine.sendDirective(2001, "");
            searched = 0;
            ret = engine.sendDirective(1000, "");
        }
        if (ret != 0) {
            // -700 gets its own message; every other nonzero code is reported as a generic start
            // failure.
            listener.onError(ret, ret == -700 ? "no recording permission" : "wakeup start failed", null);
        }
    }

    public void stop() {
        if (engine != null) {
            engine.sendDirective(1001, "");
        }
    }

    public void release() {
        if (engine != null) {
            engine.destroyEngine();
            engine = null;
        }
    }

    private static List<String> readWords(String path) throws IOException {
        List<String> words = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) words.add(line.trim());
        }
        return words;
    }

    private void onSpeechMessage(int type, byte[] data, int len) {
        String buf = new String(data, StandardCharsets.UTF_8);
        try {
            if (type == 1201 || type == 1204) {
                // Types 1201 and 1204 carry the text of the first result; malformed JSON lands in
                // the catch below and the message is dropped.
                search(new JSONObject(buf).getJSONArray("result").getJSONObject(0).getString("text"));
            } else if (type == 1002) {
                listener.onStop();
            } else if (type == 1003) {
                JSONObject error = new JSONObject(buf);
                int code = error.optInt("err_code");
                String message = error.optString("err_msg");
                listener.onError(code, message, new WakeUpResult(null, code, message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reports the wake words said in the part of heard not searched yet, in the order said. */
    private void search(String heard) {
        // Each round reports the earliest wake word at or after searched; on a tie the word listed
        // first wins, as only a smaller index replaces it. With words [hi, hey], heard "hey hi"
        // and searched 0: "hey" at 0 is reported and searched becomes 3; "hi" at 4 follows and
        // searched becomes 6; then none is found.
        while (true) {
            String found = null;
            int at = heard.length();
            for (String word : words) {
                int index = heard.indexOf(word, searched);
                if (index >= 0 && index < at) {
                    at = index;
                    found = word;
                }
            }
            if (found == null) return;
            // Moving past the whole word keeps the loop finite, since readWords never keeps an
            // empty word.
            searched = at + found.length();
            listener.onSuccess(found, new WakeUpResult(found, 0, null));
        }
    }
}
