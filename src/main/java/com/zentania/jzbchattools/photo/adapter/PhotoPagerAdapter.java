package com.zentania.jzbchattools.photo.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * The preview's pager of photos; the preview keeps one only to refresh it.
 */
public abstract class PhotoPagerAdapter extends PagerAdapter {
}
