/*
 * Puts a RecordingView on the host screen with a ChatBoxEditText attached and a callback that
 * records each event as a string in call order. It then checks the back button, the status
 * sequence of a held press, the volume halo, and the send and clear buttons that appear after
 * recording.
 */
package com.mibefen.jzb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.host.ApiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingViewTest {

    private final ApiHost host = new ApiHost();

    @Test
    public void holdingTheRoundButtonRecordsThenClearSendAndBackAnswer() throws Exception {
        host.start();
        RecordingView view = (RecordingView) host.view(RecordingView.class.getName());
        ChatBoxEditText edit = new ChatBoxEditText(host.top());
        view.setEditText(edit);
        List<String> calls = new ArrayList<>();
        view.setCallBack(new RecordingView.RecordingCallBack() {
            public void recordTouchListening(int status) { calls.add("status " + status); }
            public void sendMessage() { calls.add("send"); }
            public void back() { calls.add("back"); }
        });
        // The clear button does not exist before any recording, so find returns null.
        assertNull("清空 shows only after a recording", host.find("清空", 0));
        host.click("class:ImageView", 0);
        // The first ImageView is the back control, reported as "back".
        assertEquals("back", calls.get(0));

        edit.setText("明天开会");
        // Holding the round view for 300 ms reports status 1 on press and status 2 on release.
        host.press("class:RecordingSpreadView", 0, 300);
        assertEquals("[back, status 1, status 2]", calls.toString());
        RecordingSpreadView round = (RecordingSpreadView) host.find("class:RecordingSpreadView", 0);
        view.setVolume(60);
        host.waitFor(400);
        // After setVolume(60) and a wait, the private volume field of the round view is read by
        // reflection and must be above zero.
        float halo = org.robolectric.util.ReflectionHelpers.getField(round, "volume");
        assertTrue("the halo spread to " + halo, halo > 0);
        assertNotNull(host.find("发送", 0));
        host.click("发送", 0);
        // Send is the fourth event, index 3, after back and the two statuses.
        assertEquals("send", calls.get(3));
        host.click("清空", 0);
        // Clear empties the attached edit text, which held the text set before recording.
        assertEquals("", edit.getText().toString());
    }
}
