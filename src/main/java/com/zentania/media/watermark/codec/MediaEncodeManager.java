/*
 * Calls must come in order: initMediaCodec builds the muxer, the configured audio encoder and the
 * video format; initThread configures the video encoder; startEncode starts both encoders and the
 * video thread; then setPcmSource is fed repeatedly, and finally stopEncode is called. The video
 * thread draws the shared camera texture into the encoder's input surface about every 33 ms,
 * stamps each frame with the time since start and reports elapsed seconds. Output from both
 * encoders passes through drain to the muxer, which starts once both tracks are added and finishes
 * after both streams end, announced with listener code 2. The volatile flags in MediaCodecConstant
 * and the synchronized methods coordinate the caller threads with the video thread.
 */
package com.zentania.media.watermark.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Bundle;
import android.view.Surface;

import com.zentania.media.watermark.MediaCodecConstant;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records an MP4: the video encoder is fed by drawing the camera texture (VideoEncodeRender) into
 * its input surface on a thread sharing the camera view's EGL context, the audio encoder by the
 * PCM handed to setPcmSource; both go into one muxer, which starts once both tracks are known.
 */
public class MediaEncodeManager {
    private final VideoEncodeRender render;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private MediaMuxer muxer;
    private MediaFormat videoFormat;
    private int sampleRate;
    private int channels;
    /**
     * Bytes per PCM frame, one sample for each channel; stereo 16-bit gives 2 * 16 / 8 = 4. It
     * turns byte counts into frames for the audio timestamps.
     */
    private int bytesPerFrame;
    private int width;
    private int height;
    /**
     * Both track indexes stay -1 until their encoder reports its output format, and the muxer
     * starts only when both are 0 or more.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Counts the encoders that have reached end of stream; the muxer is finished at 2.
     */
    private int stoppedTracks;
    private boolean muxerStarted;
    /**
     * Video samples are skipped until the first key frame after the muxer starts, so the file
     * opens on a frame that can be decoded.
     */
    private boolean videoKeyWritten;
    /**
     * Total PCM frames queued so far; the audio timestamps come from this count, not from the
     * clock.
     */
    private long audioFrames;
    /**
     * The origin of the video timestamps, the second reports and the audio end-of-stream time.
     */
    private long startNanos;
    private MediaMuxerChangeListener listener;
    private EGLContext sharedContext;
    private Thread videoThread;

    public MediaEncodeManager(VideoEncodeRender render) {
        this.render = render;
    }

    public void initMediaCodec(String path, int orientationHint, String audioMime, int sampleRate, int channels,
                               int bitsPerSample, String videoMime, int width, int height) {
        try {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bytesPerFrame = channels * bitsPerSample / 8;
            this.width = width;
            this.height = height;
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(orientationHint);
            MediaFormat audioFormat = MediaFormat.createAudioFormat(audioMime, sampleRate, channels);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            audioCodec = MediaCodec.createEncoderByType(audioMime);
            audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoFormat = MediaFormat.createVideoFormat(videoMime, width, height);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Bit rate is 4 bits per pixel; for example, 1280 × 720 gives 3,686,400 bit/s.
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            videoCodec = MediaCodec.createEncoderByType(videoMime);
        } catch (IOException | RuntimeException e) {
            if (muxer != null) muxer.release();
            // Any setup failure reaches the caller as an IllegalStateException carrying the cause.
            throw new IllegalStateException("recorder cannot start", e);
        }
    }

    /** keyFrameInterval in seconds. */
    public void initThread(MediaMuxerChangeListener listener, EGLContext sharedContext, int keyFrameInterval) {
        this.listener = listener;
        this.sharedContext = sharedContext;
        // The video encoder is configured here because the interval is known only now; startEncode
        // depends on this, since createInputSurface needs a configured encoder.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
        videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public void startEncode() {
        // The flags are cleared before anything starts, so setPcmSource accepts data and the video
        // loop runs.
        MediaCodecConstant.videoStop = false;
        MediaCodecConstant.audioStop = false;
        startNanos = System.nanoTime();
        audioCodec.start();
        // MediaCodec requires the input surface to be created after configure and before start.
        Surface input = videoCodec.createInputSurface();
        videoCodec.start();
        videoThread = new Thread(() -> encodeVideo(input), "video-encode");
        videoThread.start();
    }

    public synchronized void stopEncode() {
        MediaCodecConstant.videoStop = true;
        // Once audioStop is set, a second call skips the audio part. The method is synchronized
        // with setPcmSource, so no PCM block can be queued between the flag and the end-of-stream
        // buffer.
        if (!MediaCodecConstant.audioStop) {
            MediaCodecConstant.audioStop = true;
            int index;
            // Draining output while waiting lets the encoder free an input buffer for the
            // end-of-stream marker.
            while ((index = audioCodec.dequeueInputBuffer(10000)) < 0) {
                drain(audioCodec, true);
            }
            audioCodec.queueInputBuffer(index, 0, 0, presentationUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // drain with false blocks until the encoder emits end of stream, which stops and
            // releases it through trackStopped.
            drain(audioCodec, false);
        }
    }

    /** PCM from the microphone, in the format given to initMediaCodec. */
    public synchronized void setPcmSource(byte[] pcm, int length) {
        // PCM is ignored before startEncode and after stopEncode.
        if (MediaCodecConstant.audioStop) return;
        int index = audioCodec.dequeueInputBuffer(10000);
        // If no input buffer frees within 10 ms the block is dropped, and audioFrames does not
        // advance for it.
        if (index < 0) return;
        ByteBuffer buffer = audioCodec.getInputBuffer(index);
        buffer.clear();
        // A block larger than the input buffer is cut to fit, and only the bytes written count.
        int size = Math.min(length, buffer.remaining());
        buffer.put(pcm, 0, size);
        // At 44100 Hz, after 44100 frames the next timestamp is 1,000,000 µs.
        audioCodec.queueInputBuffer(index, 0, size, audioFrames * 1000000L / sampleRate, 0);
        // For example, 4096 bytes of stereo 16-bit audio is 1024 frames, about 23.2 ms.
        audioFrames += size / bytesPerFrame;
        drain(audioCodec, true);
    }

    private long presentationUs() {
        // Nanoseconds since start converted to the microseconds MediaCodec uses.
        return (System.nanoTime() - startNanos) / 1000;
    }

    private void encodeVideo(Surface input) {
        // EGL setup for this thread: a recordable ES2 config, a context sharing sharedContext so
        // the camera texture id is valid here, and a window surface on the encoder's input.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], input, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        // Creates the render's GL objects in this thread's context.
        render.onSurfaceCreated();
        render.onSurfaceChanged(width, height);
        int lastSecond = 0;
        while (!MediaCodecConstant.videoStop) {
            render.onDrawFrame();
            // Stamped in nanoseconds since startNanos, so the video timeline starts near zero, as
            // the frame-counted audio does.
            EGLExt.eglPresentationTimeANDROID(display, surface, System.nanoTime() - startNanos);
            EGL14.eglSwapBuffers(display, surface);
            // Draining with true returns as soon as no output is ready, so the loop keeps its
            // pace.
            drain(videoCodec, true);
            int second = (int) ((System.nanoTime() - startNanos) / 1000000000L);
            // Reports each new whole second once; at 2.4 s, second is 2 and lastSecond is 1, so 2
            // is reported.
            if (second != lastSecond && listener != null) listener.onMediaInfoListener(lastSecond = second);
            try {
                // The 33 ms sleep caps the loop at about 30 frames per second, the declared frame
                // rate; drawing time lowers it further.
                Thread.sleep(33);
            } catch (InterruptedException e) {
                break;
            }
        }
        // After the loop ends, end of stream is signalled on the input surface, and drain with
        // false waits for the encoder's last buffer.
        videoCodec.signalEndOfInputStream();
        drain(videoCodec, false);
        // The EGL objects and the input surface are torn down only after the encoder has finished
        // with them.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        input.release();
    }

    /** Moves the encoder's output into the muxer; without more, it waits for the end of stream. */
    private void drain(MediaCodec codec, boolean untilEmpty) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Each poll waits up to 10 ms.
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // With untilEmpty false the loop keeps polling until the end-of-stream buffer
                // arrives.
                if (untilEmpty) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its output format before its first data, and that format
                // becomes its track.
                addTrack(codec, codec.getOutputFormat());
            } else if (index >= 0) {
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                writeSample(codec, codec.getOutputBuffer(index), info);
                // The buffer goes back to the encoder even when writeSample skipped it.
                codec.releaseOutputBuffer(index, false);
                if (end) {
                    trackStopped(codec);
                    return;
                }
            }
        }
    }

    /**
     * Runs on whichever thread drains the encoder, so it is synchronized with writeSample and
     * trackStopped over the shared track and muxer state.
     */
    private synchronized void addTrack(MediaCodec codec, MediaFormat format) {
        // the recording counts as started with the video: the sound comes from then on, and the
        // muxer itself starts once the audio track is known too
        if (codec == videoCodec) {
            videoTrack = muxer.addTrack(format);
            if (listener != null) listener.onMediaMuxerChangeListener(1);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        if (videoTrack >= 0 && audioTrack >= 0 && !muxerStarted) {
            muxer.start();
            muxerStarted = true;
            // Requests a key frame right away, because writeSample discards video until one
            // arrives after the start.
            Bundle sync = new Bundle();
            sync.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            videoCodec.setParameters(sync);
        }
    }

    private synchronized void writeSample(MediaCodec codec, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Drops samples written before the muxer starts, empty buffers, and codec-config buffers,
        // whose data already travels in the track format.
        if (!muxerStarted || info.size == 0 || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) return;
        if (codec == videoCodec && !videoKeyWritten) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0) return;
            videoKeyWritten = true;
        }
        muxer.writeSampleData(codec == videoCodec ? videoTrack : audioTrack, data, info);
    }

    /**
     * Each encoder is stopped and released on its own end of stream, and the second one to finish
     * closes the muxer.
     */
    private synchronized void trackStopped(MediaCodec codec) {
        codec.stop();
        codec.release();
        if (++stoppedTracks < 2) return;
        // If the muxer never started because a track was missing, it is released without being
        // stopped.
        if (muxerStarted) muxer.stop();
        muxer.release();
        // Code 2 means the file is finished; code 1 means the video track is known.
        if (listener != null) listener.onMediaMuxerChangeListener(2);
    }
}
