/*
 * Stand-in for the hybrid app host engine (not served by any registry): the page a module belongs to.
 * It holds the host's window (an EntranceActivity) and hands every answer and script of its modules to
 * the listener that the host sets.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;

public class UZWebView {

    /** What the host does with a module's answers and scripts. */
    public interface Listener {
        void onAnswer(UZModuleContext context, boolean success, Object json);

        void onScript(String script);
    }

    private final EntranceActivity mActivity;
    private final List<UZModule> mModules = new ArrayList<>();
    private Listener mListener;

    public UZWebView(EntranceActivity activity) {
        mActivity = activity;
        UZResourcesIDFinder.init(activity);
        UZUtility.init(activity);
    }

    public EntranceActivity getActivity() {
        return mActivity;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void answer(UZModuleContext context, boolean success, Object json) {
        if (mListener != null) mListener.onAnswer(context, success, json);
    }

    public void execScript(String script) {
        if (mListener != null) mListener.onScript(script);
    }

    public void attach(UZModule module) {
        mModules.add(module);
    }

    /** The host closes the page: every module cleans up. */
    public void close() {
        for (UZModule module : mModules) module.clean();
        mModules.clear();
    }
}
