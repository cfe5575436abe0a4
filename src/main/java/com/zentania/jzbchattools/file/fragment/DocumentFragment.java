package com.zentania.jzbchattools.file.fragment;

/**
 * Tab listing files whose lower-case extension appears in DOCUMENT.
 */
public class DocumentFragment extends BaseFragment {
    @Override
    boolean accept(String ext) {
        return DOCUMENT.contains(ext);
    }
}
