/*
 * Takes data from an incoming Intent and either runs a script callback with it or starts the host
 * app. It always finishes at once, so it shows no UI of its own.
 */
package com.zentania.jzbchattools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * description：接收外部数据并回调脚本的 Activity
 */
public class ThirdApiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String intentData = intent.getStringExtra("intentData");
        String winName = intent.getStringExtra("winName");
        String frameName = intent.getStringExtra("frameName");
        String function = intent.getStringExtra("script");
        // escape the data so it stays inside the single-quoted script argument
        String safeData = intentData == null ? null : intentData.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        String script = function + "('" + safeData + "')";
        // When no JzbChatTools instance exists, the raw, unescaped data goes to the host package's
        // launch Intent instead. Nothing happens if that package is not installed.
        if (JzbChatTools.getInstance() == null) {
            Intent orgIntent = getPackageManager().getLaunchIntentForPackage("com.rennetec.jzb");
            if (orgIntent != null) {
                orgIntent.putExtra("intentData", intentData);
                startActivity(orgIntent);
            }
        } else {
            JzbChatTools.getInstance().execScript(winName, frameName, script);
        }

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }
}
