package com.zentania.media.play;

import com.google.android.exoplayer2.Player;

/**
 * The player's event listener with every callback empty, so a screen overrides only the ones it
 * uses.
 */
public class MyPlayerEventListener implements Player.EventListener {
}
