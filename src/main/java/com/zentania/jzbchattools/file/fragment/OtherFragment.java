package com.zentania.jzbchattools.file.fragment;

/**
 * Tab listing files in none of the four lists, including files without an extension.
 */
public class OtherFragment extends BaseFragment {
    @Override
    boolean accept(String ext) {
        return !DOCUMENT.contains(ext) && !VIDEO.contains(ext) && !AUDIO.contains(ext) && !PICTURE.contains(ext);
    }
}
