/*
 * Exposes JavaScript-callable methods to a UZModule web view: a full-screen swipeable photo viewer
 * overlay, plus image editing, camera capture and gallery cropping. jsmethod_open builds a black
 * RelativeLayout in the current window below activeHeight, holding a ViewPager fed by a PhotoPath
 * list parsed from the call's parameters and a bottom button for the full-size image. Viewer
 * events (show, change, slideDirection, addList) return through the stored open context without
 * ending it. Loading a full-size image may round-trip through page scripts, which answer via
 * originalImageComplete or setOriginalPath. Picker and editor results are dispatched in
 * onActivityResult by request code.
 */
package com.zentania.jzbphotoviewer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentania.jzbphotoviewer.activity.CameraCutActivity;
import com.zentania.jzbphotoviewer.adapter.PhotoPagerAdapter;
import com.zentania.jzbphotoviewer.bean.PhotoPath;
import com.zentania.jzbphotoviewer.listener.OnPhotoTapListener;
import com.zentania.media.shot.utils.FileUtils;
import com.zentania.jzbphotoviewer.util.ListDataSave;
import com.zentania.jzbphotoviewer.util.SharedPreferencesUtil;
import com.zentania.jzbphotoviewer.view.MyViewPager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPhotoTapListener so it can pass itself to the PhotoPagerAdapter, but the tap
 * callback does nothing.
 */
public class JzbPhotoViewer extends UZModule implements OnPhotoTapListener {

    /**
     * Created once and reused by later open calls; close detaches it from mRelativeLayout so the
     * next open can add it again.
     */
    private MyViewPager myViewPager;
    private RelativeLayout mRelativeLayout;
    private TextView mTextView;
    /**
     * Pages shown by the viewer, in display order; addPhotoList grows it in place, and currentItem
     * indexes into it.
     */
    private ArrayList<PhotoPath> mList;
    private PhotoPagerAdapter mPageAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Index of the page on screen, kept in step by onPageSelected and shifted by addPhotoList when
     * items are prepended; the button click handler reads it to know which photo to load.
     */
    private int currentItem;
    /**
     * Pixel height left uncovered at the top of the window; used as the overlay's top margin.
     */
    private int activeHeight;
    /**
     * Passed to setOffscreenPageLimit on every open; the support ViewPager raises values below 1
     * to 1.
     */
    private int offscreenPageLimit = 0;

    /**
     * Request codes identify which launched activity a result belongs to in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;
    private static final int REQUEST_CODE_FROM_CAMERA = 101;
    public static final int REQ_EDIT_PHOTO = 200;
    public static final int NEW_REQ_EDIT_PHOTO = 300;
    public static final int REQ_EDIT_PHOTO_CAMERA = 201;

    /**
     * Passed to requestPermissions so a permission result can be matched to the camera or album
     * call that asked.
     */
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;

    /**
     * mModuleContext is the callback of the latest open, camera or album call, and viewer events
     * go to whichever came last; mModuleEdit belongs to editPhoto and is cleared once its single
     * result is sent.
     */
    private UZModuleContext mModuleContext, mModuleEdit;
    private String imageName;
    private ListDataSave listDataSave = null;
    /**
     * Full-size paths the user has already loaded, persisted by ListDataSave under
     * "photo_viewer_URL" so a later open marks those photos as full size at once.
     */
    private List<String> mSaveLists;

    /**
     * Restores the saved "extDirPathTime" directory into FileUtils, or asks FileUtils to create a
     * new one when nothing was saved.
     */
    public JzbPhotoViewer(UZWebView webView) {
        super(webView);
        String path = SharedPreferencesUtil.getPhotoData(getContext(), "extDirPathTime");
        if (TextUtils.isEmpty(path))
            FileUtils.createNewExtDir(getContext(), true);
        else
            FileUtils.extDirPathTime = path;
    }


    /**
     * The order matters: mSaveLists must be loaded before getImageList, which checks it, and both
     * children are added before getResultAllList attaches the adapter.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        currentItem = moduleContext.optInt("activeIndex");
        activeHeight = moduleContext.optInt("activeHeight");
        listDataSave = new ListDataSave(context(), "photo_viewer");
        mSaveLists = listDataSave.getDataList("photo_viewer_URL");
        mList = getImageList(moduleContext);
        // Views are built only on the first open; later opens reuse the same instances.
        if (myViewPager == null)
            myViewPager = new MyViewPager(context());
        if (mRelativeLayout == null)
            mRelativeLayout = new RelativeLayout(context());
        if (mTextView == null) {
            mTextView = new TextView(context());
            mTextView.setId(View.generateViewId());
            mTextView.setBackgroundResource(R.drawable.photo_viewer_bg);
            // Horizontal padding of 100 px widens the button's rounded background around its short
            // label.
            mTextView.setPadding(100, 10, 100, 10);
        }
        mRelativeLayout.setBackgroundColor(Color.BLACK);
        // Starts one full parent width to the right and ends in place, so the overlay slides in
        // from the right over 500 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(500);
        mRelativeLayout.setAnimation(animation);
        // -1 is MATCH_PARENT, so the overlay fills the window below the top margin; e.g.
        // activeHeight 88 starts it 88 px down.
        RelativeLayout.LayoutParams relP = new RelativeLayout.LayoutParams(-1, -1);
        relP.leftMargin = 0;
        relP.topMargin = activeHeight;
        insertViewToCurWindow(mRelativeLayout, relP);
        setViewPager();
        setTextView();
        getResultAllList();
    }

    /**
     * Glide decodes the file only to learn its pixel size, which the editor receives with the
     * source URI and a new save path; the result returns through NEW_REQ_EDIT_PHOTO.
     */
    public void jsmethod_editPhoto(UZModuleContext moduleEdit) {
        mModuleEdit = moduleEdit;
        final String path = moduleEdit.optString("path");
        Glide.with(activity()).asBitmap().load(new File(path)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int mWidth = bitmap.getWidth();
                int mHeight = bitmap.getHeight();
                Uri outputUri = Uri.fromFile(new File(path));
                Intent intent = new Intent(context(), IMGEditActivity.class);
                String currentPath = com.zentania.media.shot.utils.FileUtils.getFilePathByUri(context(), outputUri);
                // Saves beside the original under a timestamped name, e.g. /dir/b.jpg becomes
                // /dir/<millis>_b.jpg, so the source file is kept.
                String newStr = currentPath.substring(0, currentPath.lastIndexOf("/"));
                String name = System.currentTimeMillis() + "_" + currentPath.substring(currentPath.lastIndexOf("/") + 1);
                String savePath = newStr + "/" + name;
                intent.putExtra("IMAGE_URI", outputUri);
                intent.putExtra("IMAGE_SAVE_PATH", savePath);
                intent.putExtra("IMAGE_width", mWidth);
                intent.putExtra("IMAGE_height", mHeight);
                intent.putExtra("ONLY_EDIT", true);
                startActivityForResult(intent, NEW_REQ_EDIT_PHOTO);
            }
        });
    }

    /**
     * Adds photos to the open viewer, at the end when addEnd is true, otherwise at the front, and
     * reports addList 1 on success or 0 when nothing was given, no viewer list exists, or no
     * adapter exists yet.
     */
    public void jsmethod_addPhotoList(UZModuleContext mContext) {
        boolean addEnd = mContext.optBoolean("addEnd");
        ArrayList<PhotoPath> photoList = getImageList(mContext);
        if (photoList.isEmpty() || mList == null) {
            Log.i("JzbPhotoViewer", "list is null");
            setImageEventType("addList", 0);
        } else {
            if (addEnd) {
                mList.addAll(photoList);
            } else {
                mList.addAll(0, photoList);
            }
            if (mPageAdapter != null) {
                mPageAdapter.notifyDataSetChanged();
                // Prepending pushes the shown photo right, so the index moves by the number added
                // without animation; e.g. at index 2, adding 3 to the front selects 5.
                if (!addEnd) {
                    currentItem += photoList.size();
                    myViewPager.setCurrentItem(currentItem, false);
                }
                setImageEventType("addList", 1);
            } else {
                setImageEventType("addList", 0);
            }
        }
    }

    /**
     * Sends success with the delete flag true, so this callback receives no further events.
     */
    private void setAddResult(UZModuleContext mContext, boolean addResult) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("addResult", addResult);
            if (mContext != null)
                mContext.success(obj, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setViewPager() {
        // Fills the overlay and is vertically centred; added before the text view so the button
        // draws on top.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-1, -1);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        myViewPager.setLayoutParams(relativeParams);
        mRelativeLayout.addView(myViewPager);
    }

    private void setTextView() {
        // -2 is WRAP_CONTENT: the button is as wide as its text, 120 px tall, centred 20 px above
        // the bottom.
        RelativeLayout.LayoutParams relativeParamsTxt = new RelativeLayout.LayoutParams(-2, 120);
        relativeParamsTxt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParamsTxt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParamsTxt.bottomMargin = 20;
        mTextView.setLayoutParams(relativeParamsTxt);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("查看原图");
        mRelativeLayout.addView(mTextView);
        // The button shows only for a photo with no suffix that is not yet full size;
        // onPageScrolled applies the same test while swiping.
        if (mList != null && mList.size() > currentItem) {
            PhotoPath path = mList.get(currentItem);
            if (TextUtils.isEmpty(path.getSuffix()) && !path.isOriginalDrawing()) {
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        }

        // Loads the full-size image of the current page along one of three paths: an http URL or a
        // non-empty local file is marked full size at once and remembered; a missing local file
        // asks the page via showOriginalImageClick; no path at all asks via getOriginalPath_IOS.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList != null && mList.size() > currentItem) {
                    if (mSaveLists == null)
                        mSaveLists = new ArrayList<>();
                    PhotoPath path = mList.get(currentItem);
                    String oriPath = path.getOriginalPath();
                    String photoId = path.getPhotoId();
                    // JSONObject.quote turns the text into a quoted, escaped string literal so it
                    // can sit inside the script.
                    execScript("logData('imgObj-1==>', " + JSONObject.quote("oriPath=" + oriPath + ", photoId=" + photoId) + ")");
                    if (!TextUtils.isEmpty(oriPath)) {
                        if (oriPath.startsWith("http")) {
                            mSaveLists.add(oriPath);
                            listDataSave.setDataList("photo_viewer_URL", mSaveLists);
                            path.setOriginalDrawing(true);
                            path.setShowLoading(false);
                            mPageAdapter.notifyDataSetChanged();
                        } else {
                            long fileSize = getFileSize(oriPath);
                            if (fileSize > 0) {
                                mSaveLists.add(oriPath);
                                listDataSave.setDataList("photo_viewer_URL", mSaveLists);
                                path.setOriginalDrawing(true);
                                path.setShowLoading(false);
                                mPageAdapter.notifyDataSetChanged();
                            } else {
                                if (!TextUtils.isEmpty(photoId)) {
                                    // The loading flag and spinner stay on until a reply through
                                    // originalImageComplete or setOriginalPath updates the item.
                                    path.setShowLoading(true);
                                    showProgressBar(currentItem, true);
                                    execScript("showOriginalImageClick(" + JSONObject.quote(photoId) + ", " + currentItem + ")");
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(photoId)) {
                            path.setShowLoading(true);
                            showProgressBar(currentItem, true);
                            execScript("getOriginalPath_IOS(" + JSONObject.quote(photoId) + ")");
                        } else {
                            Log.i("JzbPhotoViewer", "OriginalPath and PhotoId is null");
                        }
                    }
                }
            }
        });

        // One-element arrays give the anonymous listener mutable state, since it can capture only
        // effectively final locals.
        boolean[] isMove = {false};
        int[] mStartX = {0};
        int[] mStartY = {0};
        int[] mStopX = {0};
        final int[] mStopY = {0};
        myViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartX[0] = (int) event.getRawX();
                        mStartY[0] = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // If ACTION_DOWN did not reach this listener, the first move event records
                        // the start point instead.
                        if (!isMove[0]) {
                            mStartX[0] = (int) event.getRawX();
                            mStartY[0] = (int) event.getRawY();
                            isMove[0] = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mStopX[0] = (int) event.getRawX();
                        mStopY[0] = (int) event.getRawY();
                        isMove[0] = false;

                        // Ignores horizontal travel under 10 px; a leftward swipe (start x greater
                        // than end x) reports 1, a rightward one 0, e.g. 500 to 300 reports 1.
                        if (Math.abs(mStartX[0] - mStopX[0]) >= 10) {
                            if (mStartX[0] > mStopX[0]) {
                                setImageEventType("slideDirection", 1);
                            } else {
                                setImageEventType("slideDirection", 0);
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so paging and zoom still
                // work.
                return false;
            }
        });
    }

    /**
     * Shadows the field: the index passed by the caller picks which page's spinner the adapter
     * changes.
     */
    private void showProgressBar(int currentItem, boolean isShow) {
        mPageAdapter.showProgressBar(currentItem, isShow);
    }

    //1-2.原图下载完成
    public void jsmethod_originalImageComplete(UZModuleContext mContext) {
        // Called by the page when the full-size file for this index has been downloaded; the index
        // must be within mList.
        int currentIndex = mContext.optInt("index");
        PhotoPath path = mList.get(currentIndex);
        String oriPath = path.getOriginalPath();
        String photoId = path.getPhotoId();
        execScript("logData('imgObj-2==>', " + JSONObject.quote("oriPath=" + oriPath + ", photoId=" + photoId) + ")");
        long fileSize = getFileSize(oriPath);
        // A non-empty local file marks the photo full size and remembers it; otherwise the page is
        // asked for a remote path via getOriginalPath_IOS.
        if (fileSize > 0) {
            execScript("logData('imageComplete==>', 'fileSize>0=true')");
            mSaveLists.add(oriPath);
            listDataSave.setDataList("photo_viewer_URL", mSaveLists);
            path.setOriginalDrawing(true);
            path.setShowLoading(false);
            mPageAdapter.notifyDataSetChanged();
        } else {
            if(!TextUtils.isEmpty(photoId)){
                execScript("getOriginalPath_IOS(" + JSONObject.quote(photoId) + ")");
            }
        }
    }

    /**
     * Returns 0 for a missing path or a directory, so an empty file counts the same as no file.
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 1-2-2原图超链地址返回
     */
    public void jsmethod_setOriginalPath(UZModuleContext mContext) {
        // Sets the remote full-size path on the first item whose photoId matches; the adapter is
        // refreshed even when no item matches.
        String originalPath = mContext.optString("originalPath");
        String id = mContext.optString("id");
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                PhotoPath item = mList.get(i);
                if (item.getPhotoId().equals(id)) {
                    mList.get(i).setOriginalPath(originalPath);
                    mList.get(i).setOriginalDrawing(true);
                    mList.get(i).setShowLoading(false);
                    break;
                }
            }
            mPageAdapter.notifyDataSetChanged();
        }
    }

    private void getResultAllList() {
        // Reports the starting index only when there is something to show.
        if (mList.size() > 0) {
            setImageEventType("show", currentItem);
        }
        // A new adapter per open binds the current list and the open call's context.
        mPageAdapter = new PhotoPagerAdapter(mList, activity(), mModuleContext, this);
        // The pager is reused across opens, so the previous listener is removed first; otherwise
        // each open would add another and events would repeat.
        if (mPageChangeListener != null)
            myViewPager.removeOnPageChangeListener(mPageChangeListener);
        myViewPager.setAdapter(mPageAdapter);
        myViewPager.setCurrentItem(currentItem);
        myViewPager.setOffscreenPageLimit(offscreenPageLimit);
        myViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the leftmost visible page during a scroll, so the button follows that page
                // as it is dragged.
                if (TextUtils.isEmpty(mList.get(i).getSuffix()) && !mList.get(i).isOriginalDrawing()) {
                    mTextView.setVisibility(View.VISIBLE);
                } else {
                    mTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int i) {
                currentItem = i;
                setImageEventType("change", currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * success with delete false keeps the open callback alive, so one open call receives a stream
     * of events.
     */
    private void setImageEventType(String eventType, int index) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("eventType", eventType);
            obj.put("index", index);
            if (mModuleContext != null)
                mModuleContext.success(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        if (mRelativeLayout != null) {
            // Detaching the children lets the next open add the reused pager and button again.
            mRelativeLayout.removeAllViews();
            removeViewFromCurWindow(mRelativeLayout);
        }
    }

    public void jsmethod_setPhotoExtDirPath(UZModuleContext moduleContext) {
        // An empty value leaves the current FileUtils.extDirPath unchanged.
        String extDirPath = moduleContext.optString("extDirPath");
        if (!TextUtils.isEmpty(extDirPath))
            FileUtils.extDirPath = extDirPath;
    }

    /**
     * Opens CameraCutActivity only when camera and storage read are both granted; otherwise it
     * requests them and returns, so the caller must call again after granting.
     */
    public void jsmethod_camera(final UZModuleContext mContext) {
        mModuleContext = mContext;
        int camera_res = ActivityCompat.checkSelfPermission(context(), Manifest.permission.CAMERA);
        int storage_res = ActivityCompat.checkSelfPermission(context(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (camera_res == PackageManager.PERMISSION_GRANTED &&
                storage_res == PackageManager.PERMISSION_GRANTED)
            initPhotoError();
        else
            ActivityCompat.requestPermissions(
                    activity(),
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    REQ_PERM_CAMERA
            );
    }

    private void initPhotoError() {
        Intent intent = new Intent(context(), CameraCutActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
    }

    public void jsmethod_album(final UZModuleContext mContext) {
        mModuleContext = mContext;
        int res = ActivityCompat.checkSelfPermission(context(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (res != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity(),
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    REQ_PERM_EXTERNAL_STORAGE
            );
            return;
        }
        // Clears earlier temporary files from the default cut folder before a new pick.
        FileUtils.deleteTempPhotos(getContext(), FileUtils.getOutputCutFilePathDef());
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
    }

    /**
     * Any existing file at imageName is deleted first so the capture result is a new file.
     */
    public void pickImageFromCamera() {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
        File tempFile = new File(imageName);
        if (tempFile.exists())
            tempFile.delete();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(cameraIntent, REQUEST_CODE_FROM_CAMERA);
    }

    /**
     * Returns the full-size path for the index, or an empty string when the list is absent or the
     * index is out of range; the local currentItem does not change the field.
     */
    public void jsmethod_getImage(UZModuleContext moduleContext) {
        int currentItem = moduleContext.optInt("index");
        String path = "";
        if (mList != null && mList.size() > currentItem)
            path = mList.get(currentItem).getOriginalPath();
        try {
            JSONObject obj = new JSONObject();
            obj.put("path", path);
            if (moduleContext != null)
                moduleContext.success(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts either "imageList", objects with abbreviationPath, originalPath, id and suffix, or
     * "images", plain thumbnail strings that are all marked full size; the local mList is a new
     * list, not the field.
     */
    public ArrayList<PhotoPath> getImageList(UZModuleContext moduleContext) {
        ArrayList<PhotoPath> mList = new ArrayList<>();
        JSONArray array = moduleContext.optJSONArray("imageList");
        if (array != null) {
            JSONArray imageArray = moduleContext.optJSONArray("imageList");
            if (imageArray != null && imageArray.length() > 0)
                for (int i = 0; i < imageArray.length(); i++) {
                    PhotoPath path = new PhotoPath();
                    String abbreviationPath = imageArray.optJSONObject(i).optString("abbreviationPath");
                    String originalPath = imageArray.optJSONObject(i).optString("originalPath");
                    String photoId = imageArray.optJSONObject(i).optString("id");
                    String suffix = imageArray.optJSONObject(i).optString("suffix");
                    path.setAbbreviationPath(abbreviationPath);
                    // With neither a full-size path nor an id, nothing more can be loaded, so the
                    // item counts as full size and the button stays hidden.
                    if (TextUtils.isEmpty(originalPath) && TextUtils.isEmpty(photoId)) {
                        path.setOriginalDrawing(true);
                    } else {
                        // A path already loaded in an earlier session is treated as full size
                        // again.
                        if (mSaveLists != null && mSaveLists.size() > 0 && mSaveLists.contains(originalPath)) {
                            path.setOriginalDrawing(true);
                            path.setShowLoading(true);
                        }
                        // Any non-empty suffix also hides the button.
                        if (!TextUtils.isEmpty(suffix)) {
                            path.setOriginalDrawing(true);
                        }
                        path.setOriginalPath(originalPath);
                    }
                    path.setPhotoId(photoId);
                    path.setSuffix(suffix);
                    mList.add(path);
                }
        } else {
            if (!TextUtils.isEmpty(moduleContext.optString("images"))) {
                List<Object> imgList = moduleContext.optArray("images");
                for (int i = 0; i < imgList.size(); i++) {
                    PhotoPath path = new PhotoPath();
                    path.setAbbreviationPath((String) imgList.get(i));
                    path.setOriginalDrawing(true);
                    mList.add(path);
                }
            }
        }
        return mList;
    }

    /**
     * Returns null when the key is absent or JSON null.
     */
    public JSONObject paramJSONObject(UZModuleContext moduleContext, String key) {
        if (!moduleContext.isNull(key))
            return moduleContext.optJSONObject(key);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results are ignored, so a callback gets no reply when the user backs
        // out.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                activity().overridePendingTransition(0, R.anim.slide_out_from_left);
                // A gallery pick is passed on to cropImage on a new thread; the crop result comes
                // back as REQ_EDIT_PHOTO.
                new Thread(() -> cropImage(data.getData())).start();
            } else if (requestCode == REQUEST_CODE_FROM_CAMERA) {
                // CameraCutActivity returns the saved file path in the "photoPath" extra.
                String url = data.getStringExtra("photoPath");
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("eventType", "success");
                    obj.put("photoPath", url);
                    if (mModuleContext != null)
                        mModuleContext.success(obj, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQ_EDIT_PHOTO) {
                // The crop output path set in cropImage is used first; the intent's data URI is a
                // fallback.
                String url = pathUri.getPath();
                if (TextUtils.isEmpty(url)) {
                    if (data != null) {
                        url = data.getData().getPath();
                    }
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("eventType", "success");
                    obj.put("photoPath", url);
                    if (mModuleContext != null)
                        mModuleContext.success(obj, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == NEW_REQ_EDIT_PHOTO) {
                int type = 0;
                String url = "";
                if (data != null) {
                    // The editor returns "path" and an int "type" (0 when absent); an empty path
                    // falls back to the data URI.
                    url = data.getStringExtra("path");
                    type = data.getIntExtra("type", 0);
                }
                if (TextUtils.isEmpty(url)) {
                    if (data != null) {
                        url = data.getData().getPath();
                    }
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("eventType", "success");
                    obj.put("type", type);
                    obj.put("photoPath", url);
                    // The edit callback is completed with delete true and cleared, so each
                    // editPhoto call gets one result.
                    if (mModuleEdit != null) {
                        mModuleEdit.success(obj, true);
                        mModuleEdit = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set by cropImage before the crop activity starts and read when REQ_EDIT_PHOTO returns.
     */
    private Uri pathUri;

    private void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 200);
        // A 200:199 ratio keeps the crop frame close to square.
        intent.putExtra("aspectY", 199);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 1000);
        intent.putExtra("outputY", 1000);
        // With return-data false the crop is written to the EXTRA_OUTPUT URI instead of being
        // returned as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);

        pathUri = FileUtils.getEditTempUri(getContext());

        intent.putExtra(MediaStore.EXTRA_OUTPUT, pathUri);
        startActivityForResult(intent, REQ_EDIT_PHOTO);
    }

    /**
     * Taps on a photo are accepted and ignored.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {

    }

}
