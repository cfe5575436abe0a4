/*
 * Tab listing files whose lower-case extension appears in AUDIO.
 */
package com.zentania.jzbchattools.file.fragment;

public class AudioFragment extends BaseFragment {
    @Override
    boolean accept(String ext) {
        return AUDIO.contains(ext);
    }
}
