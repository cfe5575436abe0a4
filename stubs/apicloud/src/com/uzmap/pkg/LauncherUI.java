/*
 * Stand-in for the hybrid app host engine (not served by any registry): the host's launcher screen,
 * which brings the app back to the front.
 */
package com.uzmap.pkg;

public class LauncherUI extends EntranceActivity {
}
