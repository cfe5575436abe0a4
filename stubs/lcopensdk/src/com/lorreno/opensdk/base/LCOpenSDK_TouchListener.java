// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): the play window's
// touch gestures, each doing nothing until overridden.
package com.lorreno.opensdk.base;

public class LCOpenSDK_TouchListener {
    public void onControlClick(int winId, float x, float y) {
    }

    public void onWindowDBClick(int winId, float x, float y) {
    }

    public void onWindowLongPressBegin(int winId, int pointCount, float x, float y) {
    }

    public void onWindowLongPressEnd(int winId) {
    }

    public void onWindowMove(int winId, float x, float y) {
    }

    public void onWindowActionUp(int winId) {
    }
}
