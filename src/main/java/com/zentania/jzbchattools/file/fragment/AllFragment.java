/*
 * Tab listing every found file, whatever its extension.
 */
package com.zentania.jzbchattools.file.fragment;

public class AllFragment extends BaseFragment {
    @Override
    boolean accept(String ext) {
        return true;
    }
}
