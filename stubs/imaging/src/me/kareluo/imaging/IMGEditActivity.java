/*
 * Stand-in for the image editor screen me.kareluo.imaging.IMGEditActivity (not served here): it shows
 * the image it was given and, on "完成", writes it unchanged to IMAGE_SAVE_PATH and returns that path.
 */
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the library's editor, which offers doodle, text, mosaic and crop tools before saving,
 * this stub has no editing tools; its only control is the finish button.
 */
public class IMGEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("IMAGE_URI");
        String savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> done(uri, savePath));
        layout.addView(done);
        ImageView image = new ImageView(this);
        if (uri != null) image.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        layout.addView(image, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
    }

    private void done(Uri uri, String savePath) {
        if (uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String path = TextUtils.isEmpty(savePath) ? uri.getPath() : savePath;
        if (!new File(path).equals(new File(String.valueOf(uri.getPath())))) {
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))).putExtra("path", path));
        finish();
    }
}
