/*
 * Stand-in for the speech engine SDK (recognition, synthesis, wake-up; not served by any registry, and
 * its cloud service is not reached from here): makes engines.
 */
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public class SpeechEngineGenerator {

    /** The stand-in needs no native libraries or resources: always ready. */
    public static boolean PrepareEnvironment(Context context, Application application) {
        return context != null && application != null;
    }

    public static SpeechEngine getInstance() {
        return new SpeechEngine();
    }
}
