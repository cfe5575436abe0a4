package com.zentania.jzbchattools.file.fragment;

/**
 * Tab listing files whose lower-case extension appears in VIDEO.
 */
public class VideoFragment extends BaseFragment {
    @Override
    boolean accept(String ext) {
        return VIDEO.contains(ext);
    }
}
