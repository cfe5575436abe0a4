/*
 * Exposes wake-word detection, streaming speech recognition (ASR) and text-to-speech (TTS) to
 * script callers, using one SpeechEngine instance per feature. Each engine is driven by numeric
 * directives and answers through asynchronous message callbacks. Start calls store their module
 * context, and later engine messages report back through that stored context, so the latest caller
 * of startListening or startSpeaking receives every later ASR or TTS event. An engine must be
 * initialized before it starts and stopped before it is destroyed. TTS holds audio focus and a
 * foreground service, and it synthesizes and plays a text list one item at a time, with indexes
 * advanced by engine callbacks.
 */
package com.zentania.volcengine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.zentania.volcengine.wakeup.MyWakeup;
import com.zentania.volcengine.wakeup.listener.SimpleWakeupListener;
import com.zentania.volcengine.wakeup.util.WakeupUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolcengineModule extends UZModule {

    private static final String TAG = VolcengineModule.class.getSimpleName();
    private static final boolean enableLog = false;

    // 引擎资源
    private SpeechEngine.SpeechListener mSpeechListenerAsr = null;
    private SpeechEngine.SpeechListener mSpeechListenerTts = null;
    /**
     * Set true only by each engine's start message and false by its stop message or by the destroy
     * methods, so it lags behind the start and stop directives. While it is true, initEngine,
     * startEngine and destroyEngine all return without acting on that engine.
     */
    private boolean mEngineStartedAsr = false;
    private boolean mEngineStartedTts = false;
    // 语音识别功能相关
    private boolean mLongPressModeFlag = false;
    private boolean mVolumeCallbackEnable = false;
    /**
     * Passed to the engine as vad_max_speech_duration; 60000 is also the fallback startEngine uses
     * when the caller omits maxSpeechDuration.
     */
    private int mMaxSpeechDuration = 60000;
    /**
     * Low-volume auto-finish works only when both the level and the duration are positive. The
     * timestamp marks the start of the current quiet stretch. mLowVolumeFlag becomes true once a
     * partial result arrives, so silence before the first recognized speech never ends the
     * session.
     */
    private double mLowVolumeLevelSet = 0d;
    private long mLowVolumeDurationSet = 0L;
    private long mLowVolumeTimestamp = 0L;
    private boolean mLowVolumeEnable = false;
    private boolean mLowVolumeFlag = false;
    // 语音合成功能相关

    private final int mCurTtsWorkMode = 1024;
    private boolean mTtsDataCallbackEnable = false;
    private String mOnlineVoiceType = "";
    private String mVoiceEmotion = "";
    /**
     * Default matches the speakSpeed fallback read in startEngine and is sent as tts_speed with
     * every synthesized text.
     */
    private int mTtsSpeakSpeed = 10;
    private boolean mTtsConnectionCreated = false;
    private boolean mTtsPlayerStarted = false;
    private boolean mTtsPlayerPaused = false;
    // 控制合成节奏
    private boolean mTtsSynthesisFromPlayer = false;
    /**
     * Count of non-empty texts in the current list. mTtsSynthesisIndex is the text being
     * synthesized, and mTtsPlayedIndex counts finished playbacks, so a list is still in progress
     * while mTtsPlayedIndex < mTtsSynthesisTextsSize.
     */
    private int mTtsSynthesisTextsSize = 0;
    private int mTtsSynthesisIndex = 0;
    private int mTtsPlayedIndex = 0;

    private SpeechEngine mSpeechEngineAsr = null;
    private SpeechEngine mSpeechEngineTts = null;

    /**
     * Stored by startListening and startSpeaking; every later callback for that engine goes to
     * these, and callbacks are silently dropped while they are null.
     */
    private UZModuleContext mModuleContextAsr = null;
    private UZModuleContext mModuleContextTts = null;

    /**
     * Created only in initTtsEngine. resetTtsSynthesis dereferences it, so startSpeaking and
     * stopSpeaking need TTS to be initialized first.
     */
    private java.util.List<String> mTtsSynthesisTextList;

    /**
     * Filled on the first startWakeup call and kept afterwards, so wake-up parameters passed to
     * later calls are ignored.
     */
    private Map<String, Object> mWakeupParams;
    private SimpleWakeupListener mWakeupListener;
    protected MyWakeup myWakeup;

    private String mExtraStr;

    private AudioManager.OnAudioFocusChangeListener mAFChangeListener = null;
    private AudioManager mAudioManager = null;
    /**
     * Decides whether a regained audio focus resumes playback; set by a transient focus loss only
     * while TTS is running.
     */
    private boolean mResumeOnFocusGain = true;
    /**
     * True only while a focus request has been granted and not lost or abandoned; the TTS start
     * path refuses to play without it.
     */
    private boolean mPlaybackNowAuthorized = false;

    private long mFinishTalkingTimestamp = -1L;

    public VolcengineModule(UZWebView uzWebView) {
        super(uzWebView);
    }

    /**
     * Reports whether a stream can be opened for the given path, closing it at once. A missing
     * stream or an IOException both yield false.
     */
    public ModuleResult jsmethod_existSync_sync(UZModuleContext moduleContext) {
        final String path = moduleContext.optString("path");
        try {
            InputStream ret = UZUtility.guessInputStream(path);
            boolean sync = ret != null;
            if (ret != null) {
                ret.close();
            }
            return new ModuleResult(sync);
        } catch (IOException e) {
            e.printStackTrace();
            return new ModuleResult(false);
        }
    }

    /**
     * Each call installs a new inner listener, so wake-up status messages go to the latest caller.
     * Each message carries the extraStr value cached with the parameters.
     */
    public void jsmethod_startWakeup(final UZModuleContext moduleContext) {
        final Context context = moduleContext.getContext();
        if (mWakeupListener == null) {
            mWakeupListener = new SimpleWakeupListener();
        }
        mWakeupListener.setInnerWakeupListener(new SimpleWakeupListener.InnerWakeupListener() {
            @Override
            public void callback(String status, String msg) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("status", status);
                    json.put("msg", msg);
                    json.put("extra", mExtraStr);
                    moduleContext.success(json, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The wake-up object is built once with the first caller's context and listener and then
        // reused; only start parameters reach it on later calls.
        if (myWakeup == null) {
            myWakeup = new MyWakeup(context, mWakeupListener);
        }
        myWakeup.start(getWakeupParams(moduleContext));
    }

    public void jsmethod_stopWakeup(UZModuleContext moduleContext) {
        if (myWakeup != null) {
            myWakeup.stop();
        }
    }

    public void jsmethod_releaseWakeup(UZModuleContext moduleContext) {
        if (myWakeup != null) {
            myWakeup.release();
        }
    }
    /**
     * Prepares the SDK environment with the application context and the Application found through
     * reflection; getApplicationByReflect throws if no Application is available.
     */
    public void jsmethod_initPre(UZModuleContext moduleContext) {
        Context context = getMyContext(moduleContext, true);
        prepareEnvironment(context);
    }

    public void jsmethod_initAsrEngine(UZModuleContext moduleContext) {
        Context context = getMyContext(moduleContext, true);
        initAsrEngine(context);
    }

    /**
     * The order matters. The focus listener and AudioManager set here are used later by
     * AcquireAudioFocus and speechTtsStop, and createTtsConnection needs the engine object that
     * initTtsEngine creates.
     */
    public void jsmethod_initTtsEngine(UZModuleContext moduleContext) {
        initAFChangeListener();
        Context context = getMyContext(moduleContext, true);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initTtsEngine(context);
        startForegroundService(context);
        createTtsConnection();
    }

    /**
     * Sends the synchronous stop and clears the started flag first, because destroyEngine refuses
     * to destroy an engine whose flag is still set.
     */
    public void jsmethod_destroyAsrEngine(UZModuleContext moduleContext) {
        if (mEngineStartedAsr) {
            mSpeechEngineAsr.sendDirective(2001, ""); // 非异步，等待引擎关闭完成返回
            mEngineStartedAsr = false;
        }
        destroyEngine("asr");
    }

    /**
     * Besides the synchronous stop, releases audio focus through speechTtsStop before destroying,
     * then stops the foreground service started during TTS init.
     */
    public void jsmethod_destroyTtsEngine(UZModuleContext moduleContext) {
        Context context = getMyContext(moduleContext, true);
        if (mEngineStartedTts) {
            mSpeechEngineTts.sendDirective(2001, ""); // 非异步，等待引擎关闭完成返回
            speechTtsStop();
            mEngineStartedTts = false;
        }
        destroyEngine("tts");
        stopForegroundService(context);
    }

    /**
     * Clears the quiet-stretch timestamp and the partial-result flag so low-volume state from a
     * previous session cannot end this one early.
     */
    public void jsmethod_startListening(UZModuleContext moduleContext) {
        this.mModuleContextAsr = moduleContext;
        resetLowVolumeStatus();
        startEngine("asr");
    }

    public void jsmethod_stopListening(UZModuleContext moduleContext) {
        stopEngine("asr");
    }

    public void jsmethod_finishListening(UZModuleContext moduleContext) {
        onAsrFinishTalking();
    }

    public void jsmethod_cancel(UZModuleContext moduleContext) {

    }

    /**
     * Rejects a new list with code -5 while the last one is unfinished. Example: after a 3-text
     * list fully plays, mTtsPlayedIndex reaches 3, which is not below 3, so a new request is
     * accepted.
     */
    public void jsmethod_startSpeaking(UZModuleContext moduleContext) {
        this.mModuleContextTts = moduleContext;
        if (mEngineStartedTts && mTtsPlayedIndex < mTtsSynthesisTextsSize) {
            commCallback("tts", -5, "tts last play not end!");
            return;
        }

        // A missing or empty textList returns without any callback.
        JSONArray textList = moduleContext.optJSONArray("textList");
        if (textList == null) {
            return;
        }
        int size = textList.length();
        if (size == 0) {
            return;
        }
        // Clears the old texts and indexes. The size set here is replaced below by the count of
        // texts actually kept.
        resetTtsSynthesis(size);
        for (int i = 0; i < size; i++) {
            String text = null;
            // An entry with no text field, or that is not an object, aborts the whole call with
            // code -5. Empty strings are skipped without error.
            try {
                text = textList.getJSONObject(i).getString("text");
                if (!TextUtils.isEmpty(text)) {
                    mTtsSynthesisTextList.add(text);
                    continue;
                }
            } catch (Exception e) {
                commCallback("tts", -5, "tts textList is invalid!");
                return;
            }
        }
        // Example: texts "a", "", "b" give a size of 2. If every text is empty, nothing is
        // started.
        mTtsSynthesisTextsSize = mTtsSynthesisTextList.size(); // 空文本不计入
        if (mTtsSynthesisTextsSize == 0) {
            return;
        }

        // When the engine is already running, synthesis starts directly. Otherwise the engine's
        // start message triggers the first synthesis once the engine is up.
        if (mEngineStartedTts) {
            triggerSynthesis();
        } else {
            startEngine("tts");
        }
    }

    /**
     * Clears the list first so no further synthesis is queued, then asks for an asynchronous stop;
     * the started flag only drops on the stop message.
     */
    public void jsmethod_stopSpeaking(UZModuleContext moduleContext) {
        resetTtsSynthesis(0);
        stopEngine("tts");
    }

    public void jsmethod_controlPlayingStatus(UZModuleContext moduleContext) {
        controlPlayingStatus();
    }

    /**
     * Resets both indexes to zero. The list must already exist, which initTtsEngine ensures.
     */
    private void resetTtsSynthesis(int size) {
        if (mTtsSynthesisTextList.size() > 0) {
            mTtsSynthesisTextList.clear();
        }
        mTtsSynthesisFromPlayer = false;
        mTtsSynthesisTextsSize = size;
        mTtsSynthesisIndex = 0;
        mTtsPlayedIndex = 0;
    }

    /**
     * Reads and caches the parameters only once, taking extraStr from them for the wake-up status
     * callbacks.
     */
    private Map<String, Object> getWakeupParams(UZModuleContext moduleContext) {
        if (null == this.mWakeupParams) {
            mWakeupParams = WakeupUtil.getWakeupParams(moduleContext);
            mExtraStr = (String)mWakeupParams.get("extraStr");
        }

        return this.mWakeupParams;
    }

    private void prepareEnvironment(Context context) {
        logI(TAG, "prepareEnvironment ret: "
                + SpeechEngineGenerator.PrepareEnvironment(context, getApplicationByReflect()));
    }

    private void initAsrEngine(Context context) {
        initEngine(context, "asr");
    }

    private void initTtsEngine(Context context) {
        initEngine(context, "tts");
        if (mTtsSynthesisTextList == null) {
            mTtsSynthesisTextList = new ArrayList<>();
        }
    }

    /**
     * Reuses an existing engine object and only re-applies options and initEngine on repeated
     * calls. A non-zero init result returns before a listener is attached, leaving the engine
     * object created but without message handling.
     */
    private void initEngine(Context context,String engineName) {
        boolean being_used = engineName.equals("asr") ? mEngineStartedAsr : mEngineStartedTts;
        if (being_used) {
            logE(TAG, engineName + " Engine is busy, stop it first!");
            return;
        }

        SpeechEngine engine = engineName.equals("asr") ? mSpeechEngineAsr : mSpeechEngineTts;
        if (engine == null) {
            logI(TAG, engineName + " 创建引擎.");
            if (engineName.equals("asr")) {
                mSpeechEngineAsr = SpeechEngineGenerator.getInstance();
            } else {
                mSpeechEngineTts = SpeechEngineGenerator.getInstance();
            }

            engine = engineName.equals("asr") ? mSpeechEngineAsr : mSpeechEngineTts;
            engine.createEngine();
            engine.setContext(context);
        }


        logD(TAG, engineName + " SDK 版本号: " + engine.getVersion());
        logI(TAG, engineName + " 配置初始化参数.");
        configInitCommParams(engine);
        if (engineName.equals("asr")) {
            configInitAsrParams(engine);
        } else {
            configInitTtsParams(engine);
        }

        logI(TAG, engineName + " 引擎初始化.");
        int ret = engine.initEngine();
        if (ret != 0) {
            logE(TAG, engineName + " 初始化失败，返回值: " + ret);
            return;
        }

        logI(TAG, engineName + " 设置消息监听.");
        logI(TAG, engineName + " initEngine success. --------");
        // Each listener is created once and then reused; it forwards raw engine messages to the
        // ASR or TTS handler.
        SpeechEngine.SpeechListener speechListener = engineName.equals("asr") ? mSpeechListenerAsr : mSpeechListenerTts;
        if (speechListener == null) {
            if (engineName.equals("asr")) {
                mSpeechListenerAsr = new SpeechEngine.SpeechListener() {
                    @Override
                    public void onSpeechMessage(int type, byte[] data, int len) {
                        onSpeechMessageAsr(type, data, len);
                    }
                };
            } else {
                mSpeechListenerTts = new SpeechEngine.SpeechListener() {
                    @Override
                    public void onSpeechMessage(int type, byte[] data, int len) {
                        onSpeechMessageTts(type, data, len);
                    }
                };
            }
        }

        if (engineName.equals("asr")) {
            engine.setListener(mSpeechListenerAsr);
        } else {
            engine.setListener(mSpeechListenerTts);
        }


    }

    /**
     * Does nothing while the engine is flagged as started or was never created. For TTS it also
     * clears the connection and player flags, because a new engine needs a fresh connection.
     */
    private void destroyEngine(String engineName) {
        boolean being_used = engineName.equals("asr") ? mEngineStartedAsr : mEngineStartedTts;
        if (being_used) {
            logI(TAG, engineName + " Engine is busy, stop it first!");
            return;
        }

        SpeechEngine engine = engineName.equals("asr") ? mSpeechEngineAsr : mSpeechEngineTts;
        if (engine == null) {
            return;
        }
        logI(TAG, engineName + " 引擎析构.");
        engine.destroyEngine();
        if (engineName.equals("asr")) {
            mSpeechEngineAsr = null;
        } else {
            mSpeechEngineTts = null;
            mTtsConnectionCreated = false;
            mTtsPlayerStarted = false;
        }
        logI(TAG, engineName + " 引擎析构完成!");
    }

    /**
     * For TTS, playback needs audio focus; when focus is refused, the method returns without
     * sending any callback. Start results are reported through commCallback: 0 on success, -2 if
     * the reset stop fails, -3 (sent as 9) when the comment's recording check fails, and -1 for
     * other start errors.
     */
    private void startEngine(String engineName) {
        boolean being_used = engineName.equals("asr") ? mEngineStartedAsr : mEngineStartedTts;
        if (being_used) {
            return;
        }

        if (!engineName.equals("asr")) {
            AcquireAudioFocus();
            if (!mPlaybackNowAuthorized) {
                logE(TAG, "tts Acquire audio focus failed, can't play audio!");
                return;
            }
        }

        logI(TAG, engineName + " 关闭引擎（同步）");
        logI(TAG, engineName + " Directive: " + "DIRECTIVE_SYNC_STOP_ENGINE");

        String message = engineName + " start success.";
        SpeechEngine engine = engineName.equals("asr") ? mSpeechEngineAsr : mSpeechEngineTts;
        UZModuleContext moduleContext = engineName.equals("asr") ? mModuleContextAsr : mModuleContextTts;
        // The synchronous stop resets the engine before new start options are applied. If it
        // fails, the start directive is never sent.
        int ret = engine.sendDirective(2001, "");// 非异步，等待引擎关闭完成返回
        int code;
        if (ret != 0) {
            code = -2;
            message = engineName + " send directive sync_stop failed, ret=" + ret;
            logE(TAG, message);
        } else {
            logI(TAG, engineName + " 配置启动参数.");
            // Start options come from the stored caller context, not from a parameter, so the
            // caller must have set mModuleContextAsr or mModuleContextTts first.
            if (!engineName.equals("asr")) {
                mTtsDataCallbackEnable = moduleContext.optBoolean("ttsDataCallbackEnable", false);
                mOnlineVoiceType = moduleContext.optString("onlineVoiceType");
                mVoiceEmotion = moduleContext.optString("voiceEmotion");
                mTtsSpeakSpeed = moduleContext.optInt("speakSpeed", 10);
                configStartTtsParams(engine);
            } else {
                mLongPressModeFlag = moduleContext.optBoolean("longPressModeFlag", false);
                mVolumeCallbackEnable = moduleContext.optBoolean("volumeCallbackEnable", false);
                mMaxSpeechDuration = moduleContext.optInt("maxSpeechDuration", 60000);
                mLowVolumeLevelSet =  moduleContext.optDouble("lowVolumeLevel", 0d);
                // Read as an int and widened. Example: lowVolumeLevel 0.3 with lowVolumeDuration
                // 1500 enables auto-finish, but a duration of 0 disables it whatever the level.
                long lowVolumeDuration = moduleContext.optInt("lowVolumeDuration", 0);
                mLowVolumeDurationSet =  lowVolumeDuration;
                mLowVolumeEnable = mLowVolumeLevelSet > 0d && lowVolumeDuration > 0L;
                configStartAsrParams(engine);
            }

            logI(TAG, engineName + " 启动引擎");
            logI(TAG, engineName + " Directive: " + "DIRECTIVE_START_ENGINE");
            // A result of 0 only means the directive was accepted. The started flag is set later
            // by the engine's start message.
            ret = engine.sendDirective(1000, "");

            // -700: no recording permission
            if (ret == -700) {
                code = -3;
                message = engineName + " start failed, Please check recorder environment!";
                logE(TAG, message);
            } else if (ret != 0) {
                code = -1;
                message = engineName + " send directive start failed, ret=" + ret;
                logE(TAG, message);
            } else {
                code = 0;
            }
        }

        commCallback(engineName, code, message);
    }

    /**
     * Only sends the asynchronous stop when the engine is flagged as started. Completion is
     * signalled by the stop message, which clears the flag.
     */
    private void stopEngine(String engineName) {
        logI(TAG, engineName + " 关闭引擎（异步）");
        logI(TAG, engineName + " Directive: " + "DIRECTIVE_STOP_ENGINE");
        boolean being_used = engineName.equals("asr") ? mEngineStartedAsr : mEngineStartedTts;
        if (being_used) {
            SpeechEngine engine = engineName.equals("asr") ? mSpeechEngineAsr : mSpeechEngineTts;
            engine.sendDirective(1001, ""); // 异步接口，引擎关闭成功后会有消息回调
        }
    }

    /**
     * Records when finishing was requested and sends the finish-talking directive. It requires the
     * ASR engine to exist, whether called by the script or by low-volume detection.
     */
    private void onAsrFinishTalking() {
        logI(TAG, "Directive: " + "DIRECTIVE_FINISH_TALKING");
        mFinishTalkingTimestamp = System.currentTimeMillis();
        mSpeechEngineAsr.sendDirective(1100, "");
    }

    /**
     * Identity, app and token options shared by both engines, applied before every initEngine
     * call.
     */
    private void configInitCommParams(SpeechEngine engine) {
        engine.setOptionString("log_level", "DEBUG");

        String uid = "YOUR_UID";
        String dev_id = "YOUR_DEVICE_ID";
        String app_id = "YOUR_APP_ID";
        String tk = "Bearer;YOUR_TOKEN";
        engine.setOptionString("uid", uid);
        engine.setOptionString("device_id", dev_id);
        engine.setOptionString("appid", app_id);
        engine.setOptionString("token", tk);
    }

    /**
     * Fixes the ASR engine's name, microphone data source, server address, URI and cluster before
     * initEngine runs.
     */
    private void configInitAsrParams(SpeechEngine engine) {
        engine.setOptionString("engine_name", "asr");
        engine.setOptionString("recorder_data_source_type", "Recorder");

        String address = "wss://openspeech.bytedance.com";
        logI(TAG, "asr Current address: " + address);
        engine.setOptionString("asr_address", address);
        String uri = "/api/v2/asr";
        logI(TAG, "asr Current uri: " + uri);
        engine.setOptionString("asr_uri", uri);
        String cluster = "volcengine_streaming_common";
        logI(TAG, "asr Current cluster: " + cluster);
        engine.setOptionString("asr_cluster", cluster);

    }

    /**
     * Fixes the TTS engine's name, work mode, server address, URI and cluster before initEngine
     * runs.
     */
    private void configInitTtsParams(SpeechEngine engine) {
        engine.setOptionString("engine_name", "tts");
        engine.setOptionInt("tts_work_mode", mCurTtsWorkMode);
        String address = "wss://openspeech.bytedance.com";
        logI(TAG, "tts Current address: " + address);
        engine.setOptionString("tts_address", address);
        String uri = "/api/v1/tts/ws_binary";
        logI(TAG, "tts Current uri: " + uri);
        engine.setOptionString("tts_uri", uri);
        String cluster = "volcano_tts";
        logI(TAG, "tts Current cluster: " + cluster);
        engine.setOptionString("tts_cluster", cluster);
    }

    /**
     * Long-press mode turns automatic stopping off, so the caller must end speech itself. Volume
     * messages are turned on when either volume callbacks or low-volume detection need them.
     */
    private void configStartAsrParams(SpeechEngine engine) {
        engine.setOptionString("asr_result_type", "full");
        engine.setOptionBoolean("asr_auto_stop", !mLongPressModeFlag);
        engine.setOptionBoolean("enable_get_volume", mVolumeCallbackEnable || mLowVolumeEnable);
        engine.setOptionInt("vad_max_speech_duration", mMaxSpeechDuration);
    }

    private void configStartTtsParams(SpeechEngine engine) {
        engine.setOptionString("tts_scenario", "novel");
        // Mode 2 when the caller asked for TTS data callbacks, otherwise 0.
        engine.setOptionInt("tts_data_callback_mode", mTtsDataCallbackEnable ? 2 : 0);
    }

    /**
     * Reads the text at mTtsSynthesisIndex, so the index must be in range. An empty voice type
     * falls back to BV001_streaming, and emotion is only set when given.
     */
    private void configSynthesisParams(SpeechEngine engine) {
        engine.setOptionString("tts_text", mTtsSynthesisTextList.get(mTtsSynthesisIndex));
        engine.setOptionInt("tts_speed", mTtsSpeakSpeed);
        engine.setOptionString("tts_voice_online",
                "通用女声");

        engine.setOptionString("tts_voice_type_online",
                TextUtils.isEmpty(mOnlineVoiceType) ? "BV001_streaming" : mOnlineVoiceType);

        if (!TextUtils.isEmpty(mVoiceEmotion)) {
            engine.setOptionString("tts_emotion", mVoiceEmotion);
        }
    }

    /**
     * Advances only while a later text exists. Example: with 3 texts, indexes 0 and 1 advance to 1
     * and 2, and index 2 stops.
     */
    private void synthesisNext() {
        if (mEngineStartedTts && mTtsSynthesisIndex < mTtsSynthesisTextsSize - 1) {
            mTtsSynthesisIndex++;
            triggerSynthesis();
        }
    }

    /**
     * Synthesizes the text at the current index. A -902 result is not reported; it defers the
     * retry to the next playback-end message. Any other failure sends code -4.
     */
    private void triggerSynthesis() {
        configSynthesisParams(mSpeechEngineTts);
        logI(TAG, "tts 触发合成");
        logI(TAG, "tts Directive: " + "DIRECTIVE_SYNTHESIS");
        int ret = mSpeechEngineTts.sendDirective(1400, "");
        if (ret != 0) {
            logE(TAG, "tts synthesis failed, ret=" + ret);
            if (ret == -902) {
                mTtsSynthesisFromPlayer = true;
            } else {
                commCallback("tts", -4, "tts synthesis failed!");
            }
        }
    }

    /**
     * Handles engine messages for ASR, updating the started flag on start and stop, reporting
     * errors, and turning volume and result messages into low-volume checks and caller callbacks.
     */
    private void onSpeechMessageAsr(int type, byte[] data, int len) {
        String buf = new String(data);
        switch (type) {
            case 1001:
                logI(TAG, "asr Callback: 引擎启动成功: data: " + buf);
                mEngineStartedAsr = true;
                break;
            case 1002:
                logI(TAG, "asr Callback: 引擎关闭: data: " + buf);
                mEngineStartedAsr = false;
                break;
            case 1003:
                logE(TAG, "asr Callback: 错误信息: " + buf);
                this.speechError("asr", buf);
                break;
            case 1600:
                logD(TAG, "asr Callback: 录音音量: data: " + buf);
                double volume = Double.parseDouble(buf);
                // Example with level 0.3 and duration 1500: after the first partial result, each
                // sample below 0.3 keeps the stretch open, and once more than 1500 ms pass, speech
                // is finished and the timestamp is cleared. Any louder sample, or any sample
                // before a partial result, restarts the stretch at the current time.
                if (mLowVolumeEnable) {
                    if (mLowVolumeFlag && mLowVolumeTimestamp > 0L && volume < mLowVolumeLevelSet) {
                        if (System.currentTimeMillis() - mLowVolumeTimestamp > mLowVolumeDurationSet) {
                            mLowVolumeTimestamp = 0L;
                            onAsrFinishTalking();
                        }
                    } else {
                        mLowVolumeTimestamp = System.currentTimeMillis();
                    }
                }
                if (mVolumeCallbackEnable && mModuleContextAsr != null) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", "volume");
                        json.put("volume", volume);
                        mModuleContextAsr.success(json, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1201: {
                logD(TAG, "asr Callback: 当前请求的部分结果");
                // The first partial result arms low-volume detection; partial text itself is
                // dropped by speechAsrResult.
                if (!mLowVolumeFlag) {
                    mLowVolumeFlag = true;
                }
                this.speechAsrResult(buf, false);
                break;
            }
            case 1204: {
                logI(TAG, "asr Callback: 当前请求的最终结果");
                this.speechAsrResult(buf, true);
                break;
            }
            case 2301:
                logI(TAG, "asr Callback: 建连成功: data: " + buf);
                break;
        }
    }

    private void resetLowVolumeStatus() {
        mLowVolumeTimestamp = 0L;
        mLowVolumeFlag = false;
    }

    /**
     * Handles engine messages for TTS, driving the text list forward. The start message begins
     * synthesis, synthesis end moves to the next text, playback end counts a finished item, and
     * playback start reports resume.
     */
    private void onSpeechMessageTts(int type, byte[] data, int len) {
        String buf = new String(data);
        switch (type) {
            case 1001:
                logI(TAG, "tts Callback: 引擎启动成功: data: " + buf);
                mEngineStartedTts = true;
                triggerSynthesis();
                break;
            case 1002:
                logI(TAG, "tts Callback: 引擎关闭: data: " + buf);
                // Releases audio focus and clears the connection and pause state, so a later start
                // must acquire focus again.
                speechTtsStop();
                mTtsPlayerStarted = false;
                mEngineStartedTts = false;
                break;
            case 1003:
                logE(TAG, "tts Callback: 错误信息: " + buf);
                speechError("tts", buf);
                break;
            case 1407:
                logD(TAG, "tts Callback: 播放进度: " + buf);
                // falls through; JSON progress data is skipped below
            case 1402:
                logI(TAG, "tts Callback: 播放结束: " + buf);
                if (buf.startsWith("{")) {
                    break;
                }
                logI(TAG, "tts Callback: 当前结束: " + mTtsPlayedIndex + ", " + this.mTtsSynthesisTextsSize);
                // Example with 3 texts: played indexes 0 and 1 are not the end, but index 2
                // reports end. The index then becomes 3, which frees startSpeaking for a new list.
                if (isThisTextListPlayEnd()) {
                    mTtsPlayerStarted = false;
                    ttsPlayCallback("end");
                } else if (mTtsSynthesisFromPlayer) {
                    triggerSynthesis();
                }
                mTtsPlayedIndex++;
                mTtsSynthesisFromPlayer = false;
                break;
            case 1403:
                logI(TAG, "tts Callback: 合成开始: " + buf);
                break;
            case 1400:
                logD(TAG, "tts Callback: 音频数据，长度 " + buf.length() + " 字节");
                break;
            case 1404:
                logI(TAG, "tts Callback: 合成结束: " + buf);
                // While a deferred retry is pending, the next text is not synthesized, so the
                // retry stays on the current index.
                if (!mTtsSynthesisFromPlayer) {
                    synthesisNext();
                }
                break;
            case 1401:
                logI(TAG, "tts Callback: 播放开始: " + buf);
                mTtsPlayerStarted = true;
                mTtsPlayerPaused = false;
                ttsPlayCallback("resume");
                break;
            default:
                break;
        }
    }

    /**
     * True once the played index reaches the last position, size − 1; a size of 0 gives −1, so any
     * index counts as ended.
     */
    private boolean isThisTextListPlayEnd() {
        return mTtsPlayedIndex >= mTtsSynthesisTextsSize - 1;
    }

    /**
     * Sends a status-false message even for code 0 start success; recognized text goes out through
     * speechAsrResult with status true instead. Code -3 is sent as 9 and engine error 1013 as 7,
     * and other codes pass through unchanged.
     */
    private void commCallback(String type, int code, String descMessage) {
        UZModuleContext moduleContext;
        if (type.equals("asr")) {
            moduleContext = mModuleContextAsr;
        } else {
            moduleContext = mModuleContextTts;
        }

        if (moduleContext == null) {
            return;
        }

        if (code == -3) {
            code = 9;
        } else if (code == 1013) {
            code = 7;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("status", false);
            json.put("code", code);
            json.put("descMessage", descMessage);
            moduleContext.success(json, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only final results reach the caller. The first entry's text is sent, and a missing result
     * field or empty text only logs.
     */
    private void speechAsrResult(String jsonStr, boolean last_package) {
        if (!last_package) {
            return;
        }

        long delay = 0L;
        logD(TAG, "speechAsrResult delay: " + delay);

        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!json.has("result")) {
                logE(TAG, "speechAsrResult empty!");
                return;
            }
            JSONArray jsonArray = json.getJSONArray("result");
            // An empty result array throws JSONException here; it is caught below, so nothing is
            // sent.
            JSONObject json0 = jsonArray.getJSONObject(0);
            String text = json0.getString("text");
            if (text.isEmpty()) {
                logE(TAG, "speechAsrResult empty!");
                return;
            }
            logI(TAG, (last_package ? "[final] " : "") + "speechAsrResult result: " + text);

            if (!last_package) {
                return;
            }
            if (mModuleContextAsr == null) {
                return;
            }
            json = new JSONObject();
            json.put("type", "asr");
            json.put("status", true);
            json.put("result", text);
            mModuleContextAsr.success(json, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards engine errors through commCallback only when both err_code and err_msg are present;
     * other payloads are dropped.
     */
    private void speechError(String engine, String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!json.has("err_code") || !json.has("err_msg")) {
                logE(TAG, engine + " speechError empty!");
                return;
            }
            int code = json.getInt("err_code");
            String message = json.getString("err_msg");
            commCallback(engine, code, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Abandons focus only if it is currently held, so calling this twice is harmless.
     */
    private void speechTtsStop() {
        mTtsConnectionCreated = false;
        mTtsPlayerPaused = false;
        if (mPlaybackNowAuthorized) {
            mAudioManager.abandonAudioFocus(mAFChangeListener);
            mPlaybackNowAuthorized = false;
        }
    }

    private void speechPlayingProgress(String buf) {

    }

    /**
     * Sends the connection directive once per engine lifetime. A failure leaves the flag false, so
     * a later init call tries again.
     */
    private void createTtsConnection() {
        if (mTtsConnectionCreated) {
            logI(TAG, "Connection is created.");
            return;
        }

        logI(TAG, "触发提前建连");
        logI(TAG, "Directive: " + "DIRECTIVE_CREATE_CONNECTION");
        int ret = mSpeechEngineTts.sendDirective(1700, "");
        if (ret != 0) {
            logE(TAG, "在线合成提前建连失败: ret=" + ret);
            mTtsConnectionCreated = false;
        } else {
            logI(TAG, "在线合成提前建连成功: ret=" + ret);
            mTtsConnectionCreated = true;
        }
    }

    /**
     * A permanent loss pauses playback and clears authorization, so playback resumes only through
     * controlPlayingStatus, which asks for focus again. A transient loss pauses and arms
     * resumption only if TTS is running, and regaining focus resumes once, then disarms.
     */
    private void initAFChangeListener() {
        mAFChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        logD(TAG, "onAudioFocusChange: AUDIO_FOCUS_GAIN, " + mResumeOnFocusGain);
                        if (mResumeOnFocusGain) {
                            mResumeOnFocusGain = false;
                            resumePlayback();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        logD(TAG, "onAudioFocusChange: AUDIO_FOCUS_LOSS");
                        mPlaybackNowAuthorized = false;
                        mResumeOnFocusGain = false;
                        pausePlayback();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        logD(TAG, "onAudioFocusChange: AUDIO_FOCUS_LOSS_TRANSIENT");
                        mResumeOnFocusGain = mEngineStartedTts;
                        pausePlayback();
                        break;
                }
            }
        };
    }

    /**
     * Toggles pause and resume only while the player has started. Resuming asks for focus again if
     * it was lost, but resumes even if that request is refused.
     */
    private void controlPlayingStatus() {
        if (!mTtsPlayerStarted) {
            logI(TAG, "player is stopped!");
            return;
        }
        logI(TAG, "Current player status: Paused=" + mTtsPlayerPaused);
        if (mTtsPlayerPaused) {
            if (!mPlaybackNowAuthorized) {
                AcquireAudioFocus();
            }
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * The paused flag and the pause callback change only when the directive returns 0.
     */
    private void pausePlayback() {
        logI(TAG, "操作: 暂停播放");
        logI(TAG, "Directive: " + "DIRECTIVE_PAUSE_PLAYER");
        int ret = mSpeechEngineTts.sendDirective(1500, "");
        logD(TAG, "Pause playback status: " + ret);
        if (ret == 0) {
            mTtsPlayerPaused = true;
            ttsPlayCallback("pause");
        }
    }

    /**
     * The paused flag clears and resume is reported only when the directive returns 0.
     */
    private void resumePlayback() {
        logI(TAG, "操作: 继续播放");
        logI(TAG, "Directive: " + "DIRECTIVE_RESUME_PLAYER");
        int ret = mSpeechEngineTts.sendDirective(1501, "");
        logD(TAG, "Resume playback status: " + ret);
        if (ret == 0) {
            mTtsPlayerPaused = false;
            ttsPlayCallback("resume");
        }
    }

    /**
     * Sends playback status (resume, pause or end) to the stored TTS caller, or nothing if none is
     * stored.
     */
    private void ttsPlayCallback(String status) {
        if (mModuleContextTts == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "tts_play");
            json.put("playStatus", status);
            mModuleContextTts.success(json, false);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logD(String tag, String msg) {
    }

    private void logI(String tag, String msg) {
    }

    private void logE(String tag, String msg) {
    }

    /**
     * Requests full music-stream focus. Results other than failed or granted leave the previous
     * authorization unchanged, and it needs the AudioManager set by jsmethod_initTtsEngine.
     */
    private void AcquireAudioFocus() {
        int ret = mAudioManager.requestAudioFocus(
                mAFChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mPlaybackNowAuthorized = false;
        } else if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mPlaybackNowAuthorized = true;
        }
    }

    /**
     * Started during TTS init and stopped in jsmethod_destroyTtsEngine; uses the compatibility
     * helper so newer Android versions start it as a foreground service.
     */
    private void startForegroundService(Context context) {
        Intent serviceIntent = new Intent(context, ForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Foreground Service Example in Android");
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    private void stopForegroundService(Context context) {
        Intent serviceIntent = new Intent(context, ForegroundService.class);
        context.stopService(serviceIntent);
    }

    /**
     * The TTS, ASR and setup paths all pass true, so engines, services and the AudioManager are
     * bound to the application context rather than the caller's.
     */
    private Context getMyContext(UZModuleContext moduleContext, boolean getAppContext) {
        Context context = moduleContext.getContext();
        if (getAppContext) {
            context = context.getApplicationContext();
        }
        return context;
    }

    /**
     * Gets the current Application through ActivityThread by reflection; any reflection failure or
     * null result becomes a NullPointerException.
     */
    private static Application getApplicationByReflect() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke((Object)null, new Object[0]);
            Object app = activityThreadClass.getMethod("getApplication", new Class[0]).invoke(activityThread, new Object[0]);
            if (app == null) {
                throw new NullPointerException("You should init first.");
            } else {
                return (Application)app;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
            throw new NullPointerException("You should init first.");
        }
    }
}
