/*
 * Shows the "appParam" text it was started with and offers two buttons: one opens the image picker
 * in multi-select mode, the other opens FileChooseActivity. Both are started with the same request
 * code, so onActivityResult tells their answers apart by the extras they carry. It then passes one
 * string back to its own caller under "result" and closes.
 */
package com.zentania.jzbchattools.file.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.photo.config.SelectMode;
import com.zentania.jzbchattools.photo.intent.PickImageIntent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：附件选择sdk html跳转界面，调用 对应模块sdk api
 */
public class ImFileChooseActivity extends Activity {
    /**
     * Shared by both launches below, so results cannot be told apart by request code.
     */
    private static final int REQUEST_CAMERA_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_choose_main_activity);
        Intent intent = getIntent();

        String params = intent.getStringExtra("appParam");
        if (params != null) {
            TextView textView = (TextView) findViewById(R.id.text);
            textView.setText("JS传入的参数为：" + params);
        }

        boolean needResult = intent.getBooleanExtra("needResult", false);

        Button callbackImage = (Button) findViewById(R.id.btn);
        Button callbackFile = (Button) findViewById(R.id.file);
        // Multiple images, no camera entry, and 9 passed to setSelectedCount.
        callbackImage.setOnClickListener(v ->{
                PickImageIntent picIntent = new PickImageIntent(ImFileChooseActivity.this);
                picIntent.setSelectModel(SelectMode.MULTI);
                picIntent.setIsShowCamera(false);
                picIntent.setSelectedCount(9);
                ImFileChooseActivity.this.startActivityForResult(picIntent, REQUEST_CAMERA_CODE);
        });

        callbackFile.setOnClickListener(v -> {
                Intent fileIntent = new Intent(ImFileChooseActivity.this, FileChooseActivity.class);
                startActivityForResult(fileIntent, REQUEST_CAMERA_CODE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves this screen open and sets no result.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            JSONObject json = new JSONObject();
            // Read as a string list; each path becomes a numbered key, e.g. two paths give
            // {"key0":"/a.jpg","key1":"/b.jpg"}.
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("pathList_result");
            // 文件选择页返回的结果中没有路径列表
            if (mSelectPath != null) {
                for (int i=0; i<mSelectPath.size(); i++) {
                    try {
                        json.put("key" + i, mSelectPath.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The file chooser answers with its file's JSON under "file_result", and the image
            // picker's multi-select with JSON under "pathList_result"; either is passed on as it is.
            String picked = data.hasExtra("file_result") ? data.getStringExtra("file_result") : data.getStringExtra("pathList_result");
            // getStringExtra gives null when the extra is missing or holds a non-string value such
            // as a path list, and then the keyed JSON built above is sent instead; with neither
            // source it is "{}".
            intent.putExtra("result", picked != null ? picked : json.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
