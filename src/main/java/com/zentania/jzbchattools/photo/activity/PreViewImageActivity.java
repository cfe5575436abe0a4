/*
 * Shows a full-screen preview of a list of photo and video paths, lets the user tick items up to a
 * limit, opens the current photo in an image editor, and hands the ticked paths back to the
 * caller. The intent supplies the ticked list, the full list, a start index, the limit and several
 * flags, and the full list falls back to a string stored in shared preferences. resultAllList
 * feeds the banner's Advance items, while resultLists holds the ticked subset, and both are
 * rewritten in place when an edited image comes back. Each selection change updates the tick icon
 * and the finish button's count, and each newly ticked image also gets a cached thumbnail copy
 * saved on a background thread.
 */
package com.zentania.jzbchattools.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentania.jzbchattools.R;
import com.zentania.media.shot.utils.FileUtils;
import com.zentania.jzbchattools.file.utils.BitmapUtil;
import com.zentania.jzbchattools.photo.adapter.AdvancePagerAdapter;
import com.zentania.jzbchattools.photo.adapter.PhotoPagerAdapter;
import com.zentania.jzbchattools.photo.bean.Advance;
import com.zentania.jzbphotoviewer.listener.OnPhotoTapListener;
import com.ixnevex.ui.CustomProgress;
import com.zentania.jzbphotoviewer.util.SharedPreferencesUtil;
import com.ixnevex.ui.util.StateBarUtil;
import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.zentania.jzbchattools.photo.view.AdvanceView;
import com.zentania.jzbphotoviewer.view.MyViewPager;
import com.zentania.jzbchattools.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

/**
 * 图片预览
 */
public class PreViewImageActivity extends Activity implements OnPhotoTapListener {

  /**
   * Request code for the editor; onActivityResult acts only on this code combined with RESULT_OK
   * and non-null data.
   */
  public static final int REQ_EDIT_PHOTO = 200;

  /**
   * Ticked paths in tick order, kept at or below maxItem by setOnClick and onActivityResult, and
   * returned to the caller by onBackPressed and setPhoto.
   */
  private ArrayList<String> resultLists = new ArrayList<>();
  /**
   * Every previewed path; index i here matches mAdvance index i, which is why an edited path
   * replaces its original at the same index instead of being appended.
   */
  private ArrayList<String> resultAllList = new ArrayList<>();
  /**
   * Banner items built from resultAllList, with type "1" for paths with a video extension and "2"
   * for all others.
   */
  private List<Advance> mAdvance;

  private AdvanceView advanceView;

  private LinearLayout mLlDrawing;
  private TextView textDrawing, chooseEdit;
  private CheckBox checkDrawing;
  private ImageView ivSelect;
  private TextView topTitle;
  private TextView chooseNum;
  private TextView btnFinish;
  private MyViewPager myViewPager;
  private PhotoPagerAdapter mPageAdapter;

  /**
   * currentItem starts from the intent and is then overwritten by page callbacks; handlers turn it
   * into a list index with currentItem - 1 clamped to 0. maxItem defaults to 9.
   */
  private int currentItem, maxItem;
  private boolean isShowDeleteMenu = true;
  private String finishText;
  //void setOffscreenPageLimit (int limit) 这个方法可以设置保留的左右页数
  private int offscreenPageLimit = 5;
  CustomProgress cDialog;
  private boolean isOriginalDrawing = false;//是否原图编辑
  private boolean isShowOriginalDrawing = false;//是否显示原图编辑

  /**
   * Paths returned by the editor in the order the edits finished, sent back under
   * "pathList_edit_result" on back.
   */
  private ArrayList<String> editList = new ArrayList<>();
  /**
   * Also the exact resultAllList entry opened in the editor; onActivityResult matches entries
   * against it to find what to replace.
   */
  private String mPhotoPath;//图片路径
  /**
   * Save path handed to the editor; kept across recreation by onSaveInstanceState so refresh() can
   * scan it after the editor returns.
   */
  private String mPath;//照片路径


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_preview);
    // The activity may be recreated while the editor is in front; restoring mPath here keeps
    // refresh() from building a File on null.
    if (savedInstanceState != null) mPath = savedInstanceState.getString("mPath");

    // These locals shadow the fields and are copied into them, so the fields stay non-null lists
    // even when an extra is absent.
    ArrayList<String> resultLists = getIntent().getStringArrayListExtra("extra_photos");
    ArrayList<String> resultAllList = getIntent().getStringArrayListExtra("extra_all_photos");
    currentItem = getIntent().getIntExtra("extra_current_item", 0);
    maxItem = getIntent().getIntExtra("extra_max_photos", 9);
    finishText = getIntent().getStringExtra("extra_finish_text");
    isShowDeleteMenu = getIntent().getBooleanExtra("extra_is_show_delete", true);
    isOriginalDrawing = getIntent().getBooleanExtra("extra_is_Original_Drawing", true);
    isShowOriginalDrawing = getIntent().getBooleanExtra("extra_show_original", false);

    if (resultLists != null)
      this.resultLists.addAll(resultLists);
    advanceView = findViewById(R.id.banner);
    ivSelect = findViewById(R.id.iv_select);
    topTitle = findViewById(R.id.top_title);
    chooseNum = findViewById(R.id.choose_num);
    btnFinish = findViewById(R.id.btn_finish);

    chooseEdit = findViewById(R.id.choose_edit);
    checkDrawing = findViewById(R.id.check_drawing);
    textDrawing = findViewById(R.id.text_drawing);
    mLlDrawing = findViewById(R.id.ll_drawing);

    LinearLayout choosePhoto = findViewById(R.id.choose_photo);
    ImageView imageBack = findViewById(R.id.image_back);
    imageBack.setVisibility(View.VISIBLE);
    ivSelect.setVisibility(View.VISIBLE);
    btnFinish.setVisibility(View.VISIBLE);
    checkDrawing.setChecked(isOriginalDrawing);
    myViewPager = findViewById(R.id.vp_photos);

    // Must run after advanceView and btnFinish are looked up, because it calls setData on the
    // banner and setChooseNum sets the button text.
    getResultAllList(resultAllList);
    // INVISIBLE rather than GONE, so the row keeps its layout space.
    if (!isShowOriginalDrawing) mLlDrawing.setVisibility(View.INVISIBLE);

    myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override public void onPageScrolled(int i, float v, int i1) {
        // Title shows the 1-based page number and the total; it is reset on every scroll frame.
        topTitle.setText(
            getString(R.string.image_index, (myViewPager.getCurrentItem() + 1), (PreViewImageActivity.this.resultAllList.size())));
        setViewIsSelect(i);
      }

      @Override public void onPageSelected(int i) {
        currentItem = i;
      }

      @Override public void onPageScrollStateChanged(int i) {
      }
    });
    topTitle.setText(getString(R.string.image_index, (currentItem + 1), (this.resultAllList.size())));
    imageBack.setOnClickListener(v -> {
      onBackPressed();
    });
    ivSelect.setOnClickListener(v -> {
      setOnClick();
    });
    chooseNum.setOnClickListener(v -> {
      setOnClick();
    });
    btnFinish.setOnClickListener(v -> {
      sendPhoto();
    });

    StateBarUtil.setColor(this, getResources().getColor(R.color.bg_blue), 128);//根据activity动态设置statusbar的颜色

    // The checkbox flips its own checked state; this keeps the flag in step with it.
    checkDrawing.setOnClickListener(v -> {
      isOriginalDrawing = !isOriginalDrawing;
    });
    // Tapping the label flips both the checkbox and the flag together, so the two never diverge.
    textDrawing.setOnClickListener(v -> {
      if (checkDrawing.isChecked()) {
        checkDrawing.setChecked(false);
        isOriginalDrawing = false;
      } else {
        checkDrawing.setChecked(true);
        isOriginalDrawing = true;
      }
    });

    chooseEdit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Example: currentItem 3 gives index 2; currentItem 0 gives index 0 instead of -1.
        int position = currentItem - 1;
        if (position < 0) {
          position = 0;
        }
        mPhotoPath = PreViewImageActivity.this.resultAllList.get(position);
        String photoFilePath = mPhotoPath;
        // Any path containing "content" is treated as a content URI and resolved to a file path
        // before Glide loads it.
        if (photoFilePath.contains("content")) {
          Uri uri = Uri.parse(photoFilePath);
          photoFilePath = PathUtil.getRealPathFromUri(PreViewImageActivity.this, uri);
        }
        final String realPhotoPath = photoFilePath;
        // Glide decodes the file asynchronously; the editor is started only once the bitmap is
        // ready, so its width and height can be passed as extras.
        Glide.with(PreViewImageActivity.this).asBitmap().load(new File(realPhotoPath)).into(new SimpleTarget<Bitmap>() {
          @Override public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            int width = resource.getWidth();
            int height = resource.getHeight();
            Uri uri = Uri.fromFile(new File(realPhotoPath));
            Intent intent = new Intent(PreViewImageActivity.this, IMGEditActivity.class);
            String dir = FileUtils.getInstance(PreViewImageActivity.this).getChooseFileResultPath(uri);
            // The result path is split at the last "/" and last "."; e.g. "/a/b/pic_1700.jpg"
            // gives folder "/a/b", name "pic_1700" and suffix ".jpg".
            String imgDir = dir.substring(0, dir.lastIndexOf("/"));
            String imgName = dir.substring(dir.lastIndexOf("/") + 1, dir.lastIndexOf("."));
            String suffix = dir.substring(dir.lastIndexOf("."));
            long name = System.currentTimeMillis();

            // Strip an earlier "_<timestamp>" suffix so edits don't pile up timestamps
            if (imgName.contains("_")) {
              String back = imgName.substring(0, imgName.lastIndexOf("_"));
              String front = imgName.substring(imgName.lastIndexOf("_") + 1);
              // Example: "pic_1700" splits into "pic" and "1700", which parses as a long, so the
              // name becomes "pic"; "my_pic" is kept because "pic" does not parse.
              if (isLong(front)) {
                imgName = back;
              }
            }
            intent.putExtra("IMAGE_URI", uri);
            // refresh() later scans this file, so it must be set before the editor returns.
            mPath = imgDir + "/" + imgName + "_" + name + suffix;//照片存储路径
            intent.putExtra("IMAGE_SAVE_PATH", imgDir + "/" + imgName + "_" + name + suffix);
            intent.putExtra("IMAGE_width", width);
            intent.putExtra("IMAGE_height", height);
            // The editor writes to IMAGE_SAVE_PATH; the result comes back through onActivityResult
            // with REQ_EDIT_PHOTO.
            startActivityForResult(intent, REQ_EDIT_PHOTO);
          }
        });
      }
    });
  }

  /**
   * True when the whole string parses as a Java long, sign included; an empty, non-numeric or
   * overflowing string throws and yields false.
   */
  private boolean isLong(String str) {
    try {
      Long.parseLong(str);
      return true;
    } catch (Exception e) {
      e.getMessage();
    }
    return false;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQ_EDIT_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
      // The editor's output path; everything below swaps it in for mPhotoPath.
      String path = data.getStringExtra("path");
      Log.e("img-log", "onActivityResult====>");
      // Replaces the edited entry at its own index, so banner order and page numbers stay
      // unchanged.
      for (int i = 0; i < resultAllList.size(); i++) {
        String str = resultAllList.get(i);
        if (str.equals(mPhotoPath)) {
          resultAllList.remove(mPhotoPath);
          resultAllList.add(i, path);
        }
      }
      editList.add(path);
      for (int i = 0; i < resultLists.size(); i++) {
        String str = resultLists.get(i);
        if (str.equals(mPhotoPath)) {
          resultLists.remove(mPhotoPath);
          resultLists.add(i, path);
        }
      }
      // A content URI is resolved to a file path so the thumbnail can be read and the base name
      // and suffix split off.
      if (path.contains("content")) {
        Uri uri = Uri.parse(path);
        path = PathUtil.getRealPathFromUri(PreViewImageActivity.this, uri);
      }
      Bitmap srcBitmap = BitmapUtil.getPhotoThumb(path);
      String imgName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
      String suffix = path.substring(path.lastIndexOf("."));
      // A thumbnail copy of the edited image is saved into "/cache/drawing" under its own base
      // name and suffix.
      BitmapUtil.saveFirst(this, srcBitmap, 50, "/cache/drawing", imgName, suffix);
      int position = currentItem - 1;
      if (position < 0) {
        position = 0;
      }
      // The banner item on the current page takes the new path and the banner is redrawn at the
      // same position.
      mAdvance.get(position).path = path;
      if (advanceView != null) advanceView.setData(mAdvance, currentItem);
      // The edited image is ticked automatically if it is not already ticked and room remains; the
      // thread caches a thumbnail of the entry now at that index, as setOnClick does.
      if (!resultLists.contains(path) && resultLists.size() < maxItem) {
        resultLists.add(path);
        ivSelect.setBackgroundResource(R.drawable.green_select);
        int finalPosition = position;
        new Thread(new Runnable() {
          @Override public void run() {
            String uri2 = PreViewImageActivity.this.resultAllList.get(finalPosition);
            if (uri2.contains("content")) {
              Uri uri = Uri.parse(uri2);
              uri2 = PathUtil.getRealPathFromUri(PreViewImageActivity.this, uri);
            }
            Bitmap srcBitmap2 = BitmapUtil.getPhotoThumb(uri2);
            String imgName2 = uri2.substring(uri2.lastIndexOf("/") + 1, uri2.lastIndexOf("."));
            String suffix2 = uri2.substring(uri2.lastIndexOf("."));
            BitmapUtil.saveFirst(PreViewImageActivity.this, srcBitmap2, 50, "/cache/drawing", imgName2, suffix2);
          }
        }).start();
        setChooseNum();
      }
      //广播刷新相册
      refresh();
    }
  }

  /**
   * 广播刷新相册
   */
  private void refresh() {
    // On KitKat and later the single file is scanned through MediaScannerConnection; older
    // versions broadcast a scan intent, covering all external storage when the path is a
    // directory.
    File photoFile = new File(mPath);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      MediaScannerConnection.scanFile(this, new String[] { photoFile.getAbsolutePath() }, null, null);
    } else {
      Intent intent = null;
      if (photoFile.isDirectory()) {
        intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
        intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
      } else {
        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(photoFile));
      }
      sendBroadcast(intent);
    }
  }

  private void getResultAllList(ArrayList<String> resultAllList) {
    if (resultAllList != null && resultAllList.size() > 0) {
      this.resultAllList.addAll(resultAllList);
    } else {
      // Fallback when the intent has no full list: the stored string has its first and last
      // characters dropped and is split on ","; e.g. "[a, b]" gives "a" and "b", with one leading
      // space removed from each.
      String URL = SharedPreferencesUtil.getPhotoData(this, "photo_URL");
      if (!TextUtils.isEmpty(URL)) {
        String url = URL.substring(1, URL.length() - 1);
        ArrayList<String> strings = new ArrayList<String>(Arrays.asList(url.split(",")));
        for (String s : strings) {
          if (s.startsWith(" ")) {
            s = s.substring(1);
          }
          this.resultAllList.add(s);
        }
      }
    }

    mAdvance = new ArrayList<>();
    for (int i = 0; i < this.resultAllList.size(); i++) {
      String resPath = this.resultAllList.get(i);
      Advance advance;
      // The extension check is a case-sensitive endsWith, so "clip.MP4" gets type "2".
      if (resPath.endsWith("mp4")
          || resPath.endsWith("3gp")
          || resPath.endsWith("flv")
          || resPath.endsWith("avi")
          || resPath.endsWith("rmvb")
          || resPath.endsWith("rm")
          || resPath.endsWith("webm")
          || resPath.endsWith("wmv")
          || resPath.endsWith("mpg")
          || resPath.endsWith("mpeg")
          || resPath.endsWith("vob")
          || resPath.endsWith("mkv")
          || resPath.endsWith("mov")
          || resPath.endsWith("mts")
          || resPath.endsWith("m4v")) {
        advance = new Advance(resPath, 1 + "");
      } else {
        advance = new Advance(resPath, 2 + "");
      }
      mAdvance.add(advance);
    }
    // The start position is passed as currentItem + 1, so banner positions run one above list
    // indices.
    advanceView.setData(mAdvance, (currentItem + 1));
    advanceView.setOnPageChangeListener(new AdvancePagerAdapter.onPageScrollListener() {
      // Maps banner positions beyond the ends back into range; with 4 items, 0 becomes 4, 5
      // becomes 1, and 2 stays 2.
      @Override public void pageSelected(int i) {
        int position;
        if (i == 0) {
          position = PreViewImageActivity.this.resultAllList.size();
        } else if (i > PreViewImageActivity.this.resultAllList.size()) {
          position = 1;
        } else {
          position = i;
        }
        topTitle.setText(getString(R.string.image_index, position, (PreViewImageActivity.this.resultAllList.size())));
        setViewIsSelect(position - 1);
      }

      // Stores the banner position in currentItem, which is why other handlers subtract one to get
      // a list index.
      @Override public void pageScrolled(int i) {
        currentItem = i;
        setViewIsSelect(i - 1);
      }
    });
    setChooseNum();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("mPath", mPath);
  }

  @Override protected void onResume() {
    super.onResume();
    // Lets the banner restart whatever it pauses in onPause.
    if (advanceView != null) advanceView.setResume();
    if (mPageAdapter != null) mPageAdapter.notifyDataSetChanged();
  }

  @Override protected void onPause() {
    super.onPause();
    if (advanceView != null) advanceView.setPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mPageAdapter != null) mPageAdapter.notifyDataSetChanged();
  }

  /**
   * 发送图片
   */
  private void sendPhoto() {
    // With nothing ticked, the current page alone is sent; if that index is past the end of the
    // list, nothing is sent and the activity stays open.
    if (resultLists.size() <= 0) {
      int position = currentItem - 1;
      if (position < 0) {
        position = 0;
      }
      if (position > resultAllList.size() - 1) {
        return;
      }
      String uri = resultAllList.get(position);
      resultLists.add(uri);
      setPhoto(isOriginalDrawing);
    } else {
      setPhoto(isOriginalDrawing);
    }
  }

  /**
   * The parameter shadows the field, capturing the flag's value at the moment of the click; the
   * result carries the ticked list under "pathList_result_send".
   */
  private void setPhoto(final boolean isOriginalDrawing) {
    final ArrayList<String> selectedImaged = new ArrayList<>();
    new Thread(new Runnable() {
      @Override public void run() {
        Intent intent = new Intent();
        intent.putExtra("is_Original_Drawing", isOriginalDrawing);
        intent.putExtra("pathList_result_send", PreViewImageActivity.this.resultLists);
        PreViewImageActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
      }
    }).start();
  }

  /**
   * Any dialog still showing is dismissed first, so only one progress dialog is on screen at a
   * time.
   */
  public void showLoading(String message, boolean cancelable) {
    if (cDialog != null && cDialog.isShowing()) {
      cDialog.dismiss();
    }
    cDialog = CustomProgress.show(this, message);
    cDialog.setCancelable(cancelable);
  }

  public void dismissLoading() {
    if (cDialog != null) cDialog.dismiss();
  }

  /**
   * 设置选中
   */
  private void setOnClick() {
    // Toggles the current page in or out of resultLists; a new tick is refused with a toast once
    // maxItem is reached.
    int position = currentItem - 1;
    if (position < 0) {
      position = 0;
    }
    String uri = resultAllList.get(position);
    if (resultLists.contains(uri)) {
      resultLists.remove(uri);
      ivSelect.setBackgroundResource(R.drawable.check_style);
    } else {
      if (resultLists.size() < maxItem) {
        resultLists.add(uri);
        ivSelect.setBackgroundResource(R.drawable.green_select);
        int finalPosition = position;
        // Resolves a content URI if needed and saves a thumbnail of the newly ticked image into
        // "/cache/drawing" off the UI thread.
        new Thread(new Runnable() {
          @Override public void run() {
            String uri2 = PreViewImageActivity.this.resultAllList.get(finalPosition);
            if (uri2.contains("content")) {
              Uri uri = Uri.parse(uri2);
              uri2 = PathUtil.getRealPathFromUri(PreViewImageActivity.this, uri);
            }
            Bitmap srcBitmap = BitmapUtil.getPhotoThumb(uri2);
            String imgName = uri2.substring(uri2.lastIndexOf("/") + 1, uri2.lastIndexOf("."));
            String suffix = uri2.substring(uri2.lastIndexOf("."));
            BitmapUtil.saveFirst(PreViewImageActivity.this, srcBitmap, 50, "/cache/drawing", imgName, suffix);
          }
        }).start();
      } else {
        ToastUtil.showToast(PreViewImageActivity.this, getString(R.string.msg_amount_limit));
      }
    }
    // Runs after both removals and additions, so the button count always matches resultLists.
    setChooseNum();
  }

  /**
   * With finishText set, the label is finishText plus the count over maxItem, even at zero ticks;
   * otherwise the count is shown only when at least one item is ticked, else the plain send label.
   */
  private void setChooseNum() {
    if (resultLists != null) {
      boolean isAllSelect = resultLists.size() > 0;
      String str = "";
      if (!TextUtils.isEmpty(finishText)) {
        str = finishText + getString(R.string.done_with_count2, resultLists.size(), maxItem);
      } else {
        str = isAllSelect ? getString(R.string.done_with_count, resultLists.size(), maxItem) : "发送";
      }
      btnFinish.setText(str);
    }
  }

  /**
   * Takes a list index; negative values clamp to 0, and while nothing is ticked the icon is left
   * as it is.
   */
  private void setViewIsSelect(int position) {
    if (position < 0) {
      position = 0;
    }
    if (resultLists != null && resultLists.size() > 0) {
      if (position < resultAllList.size() && resultLists.contains(resultAllList.get(position))) {
        ivSelect.setBackgroundResource(R.drawable.green_select);
      } else {
        ivSelect.setBackgroundResource(R.drawable.check_style);
      }
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The delete menu appears only when the caller did not pass false for "extra_is_show_delete".
    if (isShowDeleteMenu) getMenuInflater().inflate(R.menu.menu_preview, menu);
    return true;
  }

  /**
   * Back returns RESULT_OK with the ticked list, the edited paths and the original-drawing flag,
   * so the caller receives the selection even when the user leaves without sending.
   */
  @Override public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra("pathList_result", resultLists);
    intent.putExtra("pathList_edit_result", editList);
    intent.putExtra("is_Original_Drawing", isOriginalDrawing);
    setResult(Activity.RESULT_OK, intent);
    finish();
    super.onBackPressed();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar home button returns the same result as back.
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPhotoTap(ImageView view, float v, float v2) {

  }
}
