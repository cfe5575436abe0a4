/*
 * Plays audio files through one shared MediaPlayer held by a lazily created singleton, and tracks
 * a numeric playback status with at most one listener per status code. play() stops and resets the
 * player, sets the path and starts asynchronous preparation. The prepared callback then applies
 * the stored volume, starts playback and performs any pending seek that the play overloads stored.
 * finalizeData releases the player, and the next play() rebuilds it through initSet.
 */
package com.melvirex.jzb.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaPlayUtils {
    /**
     * 播放器
     */
    private MediaPlayer mPlayer;

    /**
     * 实例对象
     */
    private static MediaPlayUtils instance;
    private int currentStatus = Status.STATUS_NULL;
    /**
     * Applied only in the prepared callback, so setVolume takes effect from the next play().
     */
    private float volume = (float) 0.5;
    /**
     * Keyed by status code, so registering again for the same code replaces the earlier listener.
     */
    private Map<Integer, OnStatusChangedListener> listenerMap = new HashMap<>();

    /**
     * Pending seek state, written by the play overloads and consumed once in the prepared
     * callback.
     */
    private boolean needSeekTo = false;
    private float seekToTime;
    private int seekToPosition = 0;

    /**
     * Stays true from play() until preparation completes, so completion events raised before then
     * are ignored.
     */
    private boolean unReady = true;

    public static MediaPlayUtils getInstance() {
        if (instance == null) {
            synchronized (MediaPlayUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayUtils();
                }
            }
        }
        return instance;
    }

    public void initSet() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //播放抛出错误监听事件
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            return true;
        });
        //设置准备事件
        mPlayer.setOnPreparedListener(mp -> {
            unReady = false;
            setCurrentStatus(Status.STATUS_READY, mp.getDuration());
            mp.setVolume(volume, volume);
            mp.start();
            setCurrentStatus(Status.STATUS_PLAYING, null);
            if (seekToPosition > 0) {
                // The duration is divided before multiplying, for example 12345 ms at position 50
                // gives 123 × 50 = 6150 ms. When the duration is an exact multiple of 100,
                // position 100 equals the duration and no seek is made.
                int seekTime = mPlayer.getDuration() / 100 * seekToPosition;
                if (seekTime < mPlayer.getDuration()) {
                    needSeekTo = true;
                    seekToTime = seekTime;
                }
                seekToPosition = 0;
            }
            if (needSeekTo) {
                mPlayer.seekTo((int) seekToTime);
                needSeekTo = false;
            }
        });
        //播放抛出错误监听事件
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                setCurrentStatus(Status.STATUS_STOP, null);
            }
            setCurrentStatus(Status.STATUS_ERROR, null);
            // Returning false makes MediaPlayer also call the completion listener. That listener
            // leaves the ERROR status alone while unReady is still true, and otherwise overwrites
            // it with COMPLETE.
            return false;
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (unReady) {
                //まだ準備ができていない時AUTO CompletionをJUMPする。
            } else {
                setCurrentStatus(Status.STATUS_COMPLETE, null);
            }
        });
    }

    /**
     * 播放音频
     */
    public void play(String path) {
        unReady = true;
        // Clears any seek request left over from an earlier call, so that only the overloads below
        // can set a new one.
        needSeekTo = false;
        seekToPosition = 0;
        if (mPlayer == null) {
            initSet();
        }
        try {
            //如果已经在播放了就重新设置资源
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                setCurrentStatus(Status.STATUS_STOP, null);
            }
            // reset returns the player to the idle state, which setDataSource requires before the
            // same player can take a new path.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            //开始异步准备
            mPlayer.prepareAsync();

        } catch (IOException e) {
            setCurrentStatus(Status.STATUS_ERROR, null);
        }
    }

    /**
     * 播放音频
     */
    public void play(String path, float seekToTime) {
        play(path);
        // This is set after play(path) has started preparation, so it takes effect only if the
        // prepared callback has not run yet.
        needSeekTo = true;
        this.seekToTime = seekToTime;
    }

    /**
     * ファイル再生(再生位置を 1 〜 100の数値指定する)
     *
     * @param path           再生対象ファイル
     * @param seekToPosition 再生する位置(1 〜 100)
     */
    public void play(String path, int seekToPosition) {
        unReady = true;
        play(path);
        // The seek time is computed in onPrepared, once the duration is known.
        this.seekToPosition = seekToPosition;
    }

    /**
     * 「音量の設定」メソッド
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * 「再生状況の設定」メソッド
     *
     * @param currentStatus 再生状況
     */
    public void setCurrentStatus(int currentStatus) {
        // Unlike the private overload, this setter does not notify any listener.
        this.currentStatus = currentStatus;
    }


    /**
     * 音頻暫停
     */
    public void pause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            setCurrentStatus(Status.STATUS_PAUSE, null);
            mPlayer.pause();
        }
    }

    /**
     * 音頻重新播放
     */
    public void resume() {
        if (mPlayer == null) return;
        // Only resumes after pause() has set STATUS_PAUSE; after stop, completion or error the
        // status differs, so the call does nothing.
        if (currentStatus == Status.STATUS_PAUSE) {
            setCurrentStatus(Status.STATUS_PLAYING, null);
            mPlayer.start();
        }
    }

    private void setCurrentStatus(int status, Object extra) {
        currentStatus = status;
        if (listenerMap.containsKey(status)) {
            OnStatusChangedListener listener = listenerMap.get(status);
            // A status code with no registered listener still updates currentStatus.
            if (listener != null) listener.onStatusChanged(instance, status, extra);
        }
    }

    public void setStatusChangedListener(int statusCode, OnStatusChangedListener listener) {
        listenerMap.put(statusCode, listener);
    }

    /**
     * 释放所有数据
     */
    public void finalizeData() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            // Setting the field to null makes pause, resume and the progress getters return early,
            // and makes the next play() create a fresh player.
            mPlayer = null;
        }

    }

    /**
     * 再生位置の変更
     */
    public void seekToTime(float time) {

        if (mPlayer != null) {
            // The cast truncates any fraction of a millisecond.
            mPlayer.seekTo((int) time);
        }
    }

    /**
     * 「再生状況の確認」メソッド
     *
     * @return 再生状況(0:未実行 1:準備完了 2:再生中 3:一時停止中 4:再生終了 5:停止 9:エラー
     */
    public int getCurrentStatus() {
        return currentStatus;
    }


    /**
     * 总进度
     */
    public int getMaxProgress() {
        if (mPlayer == null) return 0;
        return mPlayer.getDuration();
    }

    /**
     * 实时进度
     */
    public int getCurrentProgress() {
        if (mPlayer == null) return 0;
        return mPlayer.getCurrentPosition();
    }


    /**
     * 将秒数转为 10:10 类型的时间
     *
     * @param progress 进度条进度(秒)
     * @return 分:秒 格式的字符串
     */
    public String progressToTime(int progress) {
        // For example, 125 becomes "02:05", while minutes are not wrapped into hours, so 6000
        // becomes "100:00".
        int minute = progress / 60;      // s
        int seconds = progress % 60;     // s
        String fMinute = String.format(Locale.CHINA, "%02d", minute);   // 对齐
        String fSeconds = String.format(Locale.CHINA, "%02d", seconds); // 对齐
        return fMinute + ":" + fSeconds;
    }

    /**
     * 设置进度
     */
    public void setCurrentProgress(int currentProgress) {
        if (mPlayer != null) {
            mPlayer.seekTo(currentProgress);
        }
    }


    /**
     * 文件再生中かを判定する
     *
     * @return 再生中はtrue/停止中はfalse
     */
    public boolean getIsPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }



    /**
     * 状態変更メソッド用のインターフェース
     */
    public interface OnStatusChangedListener {
        void onStatusChanged(MediaPlayUtils player, int status, Object extra);
    }

    /**
     * 再生状況の定数
     */
    public interface Status {
        int STATUS_NULL = 0;
        int STATUS_READY = 1;
        int STATUS_PLAYING = 2;
        int STATUS_PAUSE = 3;
        int STATUS_COMPLETE = 4;
        int STATUS_STOP = 5;
        /**
         * These match the codes listed on getCurrentStatus, where 9 is used for errors.
         */
        int STATUS_ERROR = 9;
    }

}
