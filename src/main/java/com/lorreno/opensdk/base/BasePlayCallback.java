/*
 * Declares the callbacks a player reports to: playback start and failure, received data, raw
 * stream bytes, log and progress text, resolution changes, loading, recording stop and connection
 * settings. An implementer must supply every method, since none has a default body.
 */
package com.lorreno.opensdk.base;

public interface BasePlayCallback {
    public void onPlayBegin(int paramInt, String paramString);

    public void onPlayFail(int paramInt1, String paramString, int paramInt2);

    public void onReceiveData(int paramInt1, String paramString, int paramInt2);

    public void onStreamCallback(int paramInt1, String paramString, byte[] paramArrayOfByte, int paramInt2);

    public void onStreamLogInfo(int paramInt, String paramString1, String paramString2);

    public void onProgressStatus(int paramInt, String paramString1, String paramString2);

    public void onResolutionChanged(int paramInt1, int paramInt2, int paramInt3);

    public void onPlayLoading(int paramInt);

    public void onRecordStop(int paramInt1, String paramString, int paramInt2);

    public void onConnectInfoConfig(int paramInt1, String paramString1, String paramString2, String paramString3, int paramInt2, int paramInt3);
}
