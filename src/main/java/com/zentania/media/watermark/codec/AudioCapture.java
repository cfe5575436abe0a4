package com.zentania.media.watermark.codec;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;

/**
 * Reads the microphone (44.1 kHz, stereo, 16 bit PCM) on its own thread and hands each block to the
 * listener; silence when the microphone cannot be read.
 */
public class AudioCapture {
    private static final int SAMPLE_RATE = 44100;
    private AudioCaptureListener captureListener;
    private volatile boolean capturing;

    public interface AudioCaptureListener {
        void onCaptureListener(byte[] audioSource, int audioReadSize);
    }

    public AudioCaptureListener getCaptureListener() {
        return captureListener;
    }

    public void setCaptureListener(AudioCaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (capturing) return;
        capturing = true;
        new Thread(() -> {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
            byte[] buffer = new byte[Math.max(size, 4096)];
            try {
                record.startRecording();
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    throw new IllegalStateException("the microphone did not start");
                }
                while (capturing) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0 && captureListener != null) captureListener.onCaptureListener(buffer, read);
                }
                record.stop();
            } catch (RuntimeException e) {
                // The microphone is busy or not permitted: silent blocks at the microphone's pace
                // keep the audio track going, so the muxer still starts and the picture is kept.
                Log.w("AudioCapture", "recording without sound", e);
                Arrays.fill(buffer, (byte) 0);
                while (capturing) {
                    if (captureListener != null) captureListener.onCaptureListener(buffer, buffer.length);
                    SystemClock.sleep(buffer.length * 1000L / (SAMPLE_RATE * 4));
                }
            } finally {
                record.release();
            }
        }, "audio-capture").start();
    }

    public void stop() {
        capturing = false;
    }
}
