package com.zentania.jzbchattools.file.fragment;

/**
 * Tab listing files whose lower-case extension appears in PICTURE.
 */
public class PictureFragment extends BaseFragment {
    @Override
    boolean accept(String ext) {
        return PICTURE.contains(ext);
    }
}
