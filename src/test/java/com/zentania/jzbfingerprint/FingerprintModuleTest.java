/*
 * Checks the fingerprint module's answers through the test host. It covers the sensor queries
 * before and after host.finger changes the simulated sensor, data kept per key, and the prompt
 * flow for a matching and a non-matching finger. Each test starts the host afresh, and call
 * returns the host's last line, so each check reads the answer to the call just made.
 */
package com.zentania.jzbfingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.security.KeyStore;

@RunWith(RobolectricTestRunner.class)
public class FingerprintModuleTest {

    private static final String MODULE = "com.zentania.jzbfingerprint.jzbFingerprint.";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() {
        host.start();
    }

    private String call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
        return host.last();
    }

    @Test
    public void isSupportAndHasEnrolledAnswerWhatTheSensorReports() throws Exception {
        // Before any host.finger call both queries answer false, and hasEnrolled adds the message
        // 没有指纹识别模块.
        assertEquals("CALLBACK jzbFingerprint.isSupport success {\"status\":false}", call("isSupport", "{}"));
        assertEquals("CALLBACK jzbFingerprint.hasEnrolled success {\"status\":false,\"message\":\"没有指纹识别模块\"}",
                call("hasEnrolled", "{}"));
        // After host.finger("enrolled") both queries answer true, and hasEnrolled's message is
        // empty.
        host.finger("enrolled");
        assertEquals("CALLBACK jzbFingerprint.isSupport success {\"status\":true}", call("isSupport", "{}"));
        assertEquals("CALLBACK jzbFingerprint.hasEnrolled success {\"status\":true,\"message\":\"\"}",
                call("hasEnrolled", "{}"));
    }

    @Test
    public void setFingerprintDataKeepsTheLastDataOfEachKey() throws Exception {
        // A key that was never set reads back as an empty string.
        assertEquals("CALLBACK jzbFingerprint.getFingerprintData success {\"data\":\"\"}",
                call("getFingerprintData", "{key: 'user'}"));
        assertEquals("CALLBACK jzbFingerprint.setFingerprintData success {\"status\":true}",
                call("setFingerprintData", "{key: 'user', data: 'first'}"));
        // A write to another key between the two writes to 'user' shows that each key keeps its
        // own last value.
        call("setFingerprintData", "{key: 'other', data: 'x'}");
        call("setFingerprintData", "{key: 'user', data: 'second'}");
        assertEquals("CALLBACK jzbFingerprint.getFingerprintData success {\"data\":\"second\"}",
                call("getFingerprintData", "{key: 'user'}"));
        assertEquals("CALLBACK jzbFingerprint.getFingerprintData success {\"data\":\"x\"}",
                call("getFingerprintData", "{key: 'other'}"));
        // The AndroidKeyStore must hold a key under the data key's name.
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        assertNotNull("the data was encrypted with a key kept under its name", store.getKey("user", null));
        // The finger_print_url entry in the finger_viewer preferences must not contain the plain
        // text 'second'.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("finger_viewer", 0).getString("finger_print_url", "");
        assertFalse("only the encrypted data is kept: " + saved, saved.contains("second"));
    }

    @Test
    public void verifyFingerprintAnswersSuccessForAMatchAndFailureForAWrongFinger() throws Exception {
        // The content parameter becomes the prompt's description; the answer only comes when
        // host.finger presents a finger.
        call("verifyFingerprint", "{content: '登录'}");
        assertEquals("登录", ShadowBiometricPrompt.getCurrentPrompt().getDescription());
        // A wrong finger answers status false with 验证失败, and the same prompt then accepts a match,
        // which answers true with 验证成功.
        host.finger("nomatch");
        assertEquals("CALLBACK jzbFingerprint.verifyFingerprint success {\"status\":false,\"errStr\":\"验证失败\"}", host.last());
        host.finger("match");
        assertEquals("CALLBACK jzbFingerprint.verifyFingerprint success {\"status\":true,\"errStr\":\"验证成功\"}", host.last());
    }
}
