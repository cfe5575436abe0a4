/*
 * Stand-in for the hybrid app host engine (not served by any registry): the host's window, the Activity
 * that a UZWebView lives in. Views that modules insert go over its content; results of Activities that a
 * module starts for a result are handed back to that module.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

public class EntranceActivity extends Activity {

    private RelativeLayout mWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = new RelativeLayout(this);
        setContentView(mWindow);
    }

    /** The layer that inserted views go on. */
    public RelativeLayout getWindowLayer() {
        return mWindow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UZModule.dispatchActivityResult(requestCode, resultCode, data);
    }
}
