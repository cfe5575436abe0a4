/*
 * Serves a fixed list of fragments and their tab titles by position. getCount follows fragments,
 * so titles needs at least as many entries or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package com.zentania.jzbchattools.file.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentania.jzbchattools.file.fragment.BaseFragment;

import java.util.List;

/**
 * The tabs of LocalFileActivity, one fragment and title each.
 */
public class VpAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private final String[] titles;

    public VpAdapter(FragmentManager manager, List<BaseFragment> fragments, String[] titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; the pager asks for it only when no fragment for that
        // position is attached yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
