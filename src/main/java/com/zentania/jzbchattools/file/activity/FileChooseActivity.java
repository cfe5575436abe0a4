/*
 * Hosts a file pick through another app and returns the chosen file's details as JSON to the
 * caller. onCreate checks the read-storage permission. When it is held, chooseFile opens the
 * system picker at once; otherwise a permission request runs, and onRequestPermissionsResult then
 * opens the picker, leads the user to this app's settings page through a dialog, or shows a toast
 * and closes. The picked Uri is turned into a path by FileUtils, and sendFileMessage puts the
 * file's path, name, modification time and size into a JSON string under the "file_result" extra
 * with RESULT_OK.
 */
package com.zentania.jzbchattools.file.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zentania.jzbchattools.R;
import com.zentania.media.shot.utils.FileUtils;
import com.zentania.jzbchattools.photo.util.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 功能描述：跳转到第三方app选择文件
 */
public class FileChooseActivity extends Activity {
    private static final String TAG = "FileChooseActivity";

    /**
     * Request code for the picker started by chooseFile; onActivityResult does not compare against
     * it, since this screen starts nothing else for a result.
     */
    private static final int REQUEST_CHOOSEFILE = 11;
    /**
     * Passed to requestPermissions; it has the same value 1 as ACTION_REQUEST_PERMISSIONS, the
     * case onRequestPermissionsResult switches on, so the two must stay equal.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write are requested together, although only the read permission is checked before
     * asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // 行为标志：请求所需权限
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_choose_main_activity);
        checkSelfPermission();

    }

    /**
     * Only READ_EXTERNAL_STORAGE decides the branch; when it is already granted no request is made
     * and the picker opens at once.
     */
    private void checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            //申请文件读取权限
            ActivityCompat.requestPermissions(FileChooseActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            //有权限
            chooseFile();
        }
    }

    /**
     * Shown when the permission was refused and the system offers no rationale;
     * setCancelable(false) blocks back and outside taps, so one of the two buttons, both of which
     * finish, must be chosen.
     */
    private void perMissDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("访问受限提醒");
        builder.setMessage("访问相册需要使用到存储权限，需要打开该权限");
        builder.setCancelable(false);
        //点击对话框以外的区域是否让对话框消失
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //打开授权设置页
                gotoAppDetailIntent(FileChooseActivity.this);
                // Settings opens first and this screen then closes without setting a result, so
                // the caller sees a cancelled result and returning from settings does not come
                // back here.
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                finish();
            }
        });

        builder.show();
    }

    /**
     * Opens the system App info screen for this package through the APPLICATION_DETAILS_SETTINGS
     * action, where the permission can be granted by hand; being static, any Activity can use it.
     */
    public static void gotoAppDetailIntent(Activity activity) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(settingsIntent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACTION_REQUEST_PERMISSIONS:
                // Starts true and is ANDed with each entry, so one denied permission makes it
                // false.
                boolean allGranted = true;
                //如果两个权限只要有一个权限没通过都走下面的逻辑
                for (int grantResult : grantResults) {
                    allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }

                // A denial with no rationale to show usually means the user asked not to be asked
                // again, so only the settings page can help; a denial with a rationale gets a
                // toast and the screen closes.
                if (allGranted) {
                    chooseFile();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(FileChooseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //不需要展示权限说明时，弹框引导用户去设置页开启权限
                    perMissDialog();
                } else {
                    ToastUtil.showToast(this, "为确保应用正常运行，请允许文件读取权限。");
                    finish();
                }
                break;

        }
    }

    private void chooseFile() {
        //跳转文件选择页面
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //任何类型可选
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker's answer arrives in onActivityResult with the selected content Uri in the
        // returned Intent.
        startActivityForResult(intent, REQUEST_CHOOSEFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as backing out of the picker, just finishes without setting a
        // result.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                ToastUtil.showToast(this, "无效文件");
                finish();
                return;
            }

            //得到文件路径
            String path = FileUtils.getInstance(this).getChooseFileResultPath(uri);
            // FileUtils turns the content Uri into a file-system path; a null or empty path is
            // handled inside sendFileMessage.
            sendFileMessage(path);
        } else {
            finish();
        }
    }

    private void sendFileMessage(String path) {

        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(this, "无效文件");
            finish();
            return;
        }

        File file = new File(path);
        // A path that does not name an existing file is handled like an invalid pick: toast, then
        // finish.
        if (file.exists()) {
            try {
                // date holds File.lastModified in milliseconds since the epoch and size holds
                // File.length in bytes.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", path);
                jsonObject.put("name", file.getName());
                jsonObject.put("date", file.lastModified());
                jsonObject.put("size", file.length());

                Intent intent = new Intent();
                // The caller reads this JSON string from the "file_result" extra.
                intent.putExtra("file_result", jsonObject.toString());
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(this, "无效文件");
            finish();
        }
    }

	
	//文件大小单位转换
	  public String ShowLongFileSzie(Long size) {
        // Picks the largest unit the value reaches and divides with integer division, so fractions
        // are dropped: 1536000 gives 1536000 / 1048576 = 1, "1MB"; 1536 gives "1KB"; 500 gives
        // "500B".
        Long kb = 1024l;
        Long mb = kb * 1024;
        String info = "0KB";
        if (size >= mb) {
            Long f = size / mb;
            return f + "MB";
        } else if (size >= kb) {
            Long f = size / kb;
            return f + "KB";
        } else if (size < kb) {
            return size + "B";
        }
        return info;
    }
}
