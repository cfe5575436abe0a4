package com.ixnevex.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the list players that play, one manager per key (play tag and position), so the lists can
 * tell which rows play, release those scrolled away and pause or resume them all.
 */
public class CustomManager {

    private static final Map<String, CustomManager> MANAGERS = new LinkedHashMap<>();

    private final MultiSampleVideo player;

    private CustomManager(MultiSampleVideo player) {
        this.player = player;
    }

    static void put(String key, MultiSampleVideo player) {
        MANAGERS.put(key, new CustomManager(player));
    }

    public static Map<String, CustomManager> instance() {
        return MANAGERS;
    }

    public String getPlayTag() {
        return player.getPlayTag();
    }

    public int getPlayPosition() {
        return player.getPlayPosition();
    }

    /** Stops the player of key; the caller removes the key from {@link #instance()}. */
    public static void releaseAllVideos(String key) {
        CustomManager manager = MANAGERS.get(key);
        if (manager != null) {
            manager.player.stop();
        }
    }

    public static void onPauseAll() {
        for (CustomManager m : MANAGERS.values()) {
            m.player.onVideoPause();
        }
    }

    public static void onResumeAll() {
        for (CustomManager m : MANAGERS.values()) {
            m.player.onVideoResume();
        }
    }

    /** Stops every player and forgets them all. */
    public static void clearAllVideo() {
        for (CustomManager m : new ArrayList<>(MANAGERS.values())) {
            m.player.stop();
        }
        MANAGERS.clear();
    }
}
