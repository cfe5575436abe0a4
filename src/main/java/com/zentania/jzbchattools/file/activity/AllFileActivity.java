/*
 * First screen of a file picker that offers three sources: local files, the device root and
 * external storage. Each source opens a child activity for a result, passing the count and size
 * limits and the current selection. When a child returns RESULT_CODE, this screen copies the
 * chosen FileItems into "file_result", finishes with RESULT_OK and so hands the list to its own
 * caller. Going back also finishes with RESULT_OK, but with an empty list.
 */
package com.zentania.jzbchattools.file.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.file.bean.FileItem;
import com.zentania.jzbchattools.photo.config.Constant;
import com.ixnevex.ui.util.StateBarUtil;

import java.util.ArrayList;

/**
 * description：文件选择主页
 */
public class AllFileActivity extends Activity {
    RelativeLayout rlMine;
    RelativeLayout rlDevice;
    RelativeLayout rlSd;
    ImageView ivCancel;
    TextView tvTitle;
    LinearLayout ll_back;

    /**
     * Request code for every child launch. Results with any other request code are ignored.
     */
    private static final int FILE_CODE = 100;
    /**
     * Custom result code that a child must return for its selection to be accepted. Any other
     * code, such as a cancel, leaves this screen open.
     */
    private static final int RESULT_CODE = 200;
    /**
     * Maximum number of files. The default of 9 is replaced by the "maxNum" extra, and later by
     * the child's "max".
     */
    private int defaultCount = 9;
    private long defaultSize;
    private ArrayList<FileItem> allFileItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file);
        tvTitle = findViewById(R.id.tv_title);
        ivCancel = findViewById(R.id.tv_cancel);
        rlMine = findViewById(R.id.rl_mine);
        rlDevice = findViewById(R.id.rl_device);
        rlSd = findViewById(R.id.rl_sd);
        ll_back = findViewById(R.id.ll_back);

        Intent intent = getIntent();
        defaultCount = intent.getIntExtra("maxNum", defaultCount);
        // The default 100*1000*1000 is 100,000,000. That fits in an int before it is widened to
        // long.
        defaultSize = intent.getLongExtra("maxSize", 100*1000*1000);
        StateBarUtil.setColor(this, this.getResources().getColor(R.color.bg_blue), 128);
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rlMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(null, LocalFileActivity.class);
            }
        });
        rlDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity("/", DeviceFileActivity.class);
            }
        });
        rlSd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(Environment.getExternalStorageDirectory().getPath(), DeviceFileActivity.class);
            }
        });
    }

    /**
     * Passes s as "path" only when it is non-null, so LocalFileActivity gets no path. The child
     * starts only when Constant.isFastClick() returns true.
     */
    private void jumpActivity(String s, Class activity) {
        if (Constant.isFastClick()) {
            Intent intent = new Intent(AllFileActivity.this, activity);
            if (s != null) intent.putExtra("path", s);
            intent.putExtra("max", defaultCount);
            intent.putExtra("maxSize", defaultSize);
            // This list is empty until a result arrives, and this activity finishes right after
            // that. So children launched from here always receive an empty selection.
            intent.putParcelableArrayListExtra("file", allFileItemList);
            startActivityForResult(intent, FILE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is dropped early, even when the result code matches.
        if (null == data) return;
        if (requestCode == FILE_CODE && resultCode == RESULT_CODE) {
            ArrayList<FileItem> parcelableArrayListExtra = data.getParcelableArrayListExtra("file");
            defaultCount = data.getIntExtra("max", defaultCount);
            // Clearing before addAll replaces the old selection instead of adding to it. An empty
            // or missing list from the child is therefore returned as an empty result.
            allFileItemList.clear();
            if (null != parcelableArrayListExtra && parcelableArrayListExtra.size() > 0) {
                // The title changes only for a non-empty selection, and the activity finishes
                // straight after.
                tvTitle.setText("已选：" + parcelableArrayListExtra.size() + "个");
                allFileItemList.addAll(parcelableArrayListExtra);
            }

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("file_result", allFileItemList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing here means going back always reports an empty "file_result" with RESULT_OK, not
        // a cancel. Callers must treat an empty list as "nothing chosen".
        allFileItemList.clear();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("file_result", allFileItemList);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }
}
