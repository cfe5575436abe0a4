/*
 * Plain stand-in for the image editor screen (not served by any registry): it makes no edit and
 * saves the image it was given (IMAGE_URI) to IMAGE_SAVE_PATH, answering that path as "path".
 */
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class IMGEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("IMAGE_URI");
        String savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        try {
            Files.copy(new File(uri.getPath()).toPath(), new File(savePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            setResult(RESULT_OK, new Intent().putExtra("path", savePath));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
