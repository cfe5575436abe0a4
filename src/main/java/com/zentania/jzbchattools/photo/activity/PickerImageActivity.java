/*
 * Lets the user pick images, and videos when allowed, from the device media store, and returns the
 * choice as JSON in the result intent. onCreate builds and styles the views from a JSON "styles"
 * extra. initData then reads the intent options, starts a CursorLoader for images, and wires the
 * grid, the folder popup, preview and finish. A background thread runs an RxJava query for videos
 * and puts an all-videos folder at the front of the folder list. Selected paths collect in
 * resultList, and resultAllList holds the paths the preview pages through. The preview activity
 * (request 99) can change the selection or send it, and setPhotoJsonStr turns the final selection
 * into PhotoCallbackData JSON.
 */
package com.zentania.jzbchattools.photo.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.file.utils.BitmapUtil;
import com.zentania.jzbchattools.photo.adapter.MyFileListAdapter;
import com.zentania.jzbchattools.photo.adapter.MyGridViewAdapter;
import com.zentania.jzbchattools.photo.adapter.PhotoVideoAdapter;
import com.zentania.jzbchattools.photo.bean.ImageData;
import com.zentania.jzbchattools.photo.bean.PhotoCallbackData;
import com.zentania.jzbchattools.photo.bean.PhotoPath;
import com.zentania.jzbchattools.photo.config.ImageConfig;
import com.zentania.jzbchattools.photo.intent.PreViewImageIntent;
import com.zentania.jzbchattools.photo.model.ImageFileModel;
import com.zentania.jzbchattools.photo.model.ImageModel;
import com.ixnevex.ui.CustomProgress;
import com.zentania.jzbchattools.photo.util.ImageCaptureManager;
import com.zentania.jzbphotoviewer.util.SharedPreferencesUtil;
import com.ixnevex.ui.util.StateBarUtil;
import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.zentania.jzbchattools.photo.util.UsageUtil;
import com.zentania.jzbchattools.utils.PathUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @desc 选图页面代码
 */
public class PickerImageActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Matched in onRequestPermissionsResult and in the cancelled branch of onActivityResult, where
	 * storage access is checked again before loading.
	 */
	private static final int REQUEST_CODE = 1024;
	/**
	 * Loader ids: LOADER_ALL queries every image, and LOADER_CATEGORY limits the query to a folder
	 * path passed in the loader args under "path".
	 */
	private static final int LOADER_ALL = 0;
	private static final int LOADER_CATEGORY = 1;
	private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Column order matters: index 0 (DATA) is the folder filter column for LOADER_CATEGORY, and
	 * index 2 (DATE_ADDED) is both the sort key and the time read in onLoadFinished.
	 */
	private final String[] IMAGE_PROJECTION = {
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media._ID };

	private Context mContext;

	MyGridViewAdapter myGridViewAdapter;
	/**
	 * Image grid, fed by the loader cursor or by a folder chosen in the popup.
	 */
	GridView mGridView;
	/**
	 * Separate grid for videos; it is made visible only when the all-videos folder is picked from
	 * the popup.
	 */
	GridView mVideoPlay;
	private LinearLayout mLlDrawing;
	private CheckBox mCheckDrawing;
	private TextView mTextDrawing;
	LinearLayout mTvEmpty;
	/**
	 * Created lazily on the first tap of mSelectPhoto, so myFileListAdapter already exists when it
	 * is built.
	 */
	ListPopupWindow mFolderPopupWindow;
	TextView btnAlbum;
	private Button btnPreview;
	private TextView btnFinish;
	private TextView leftTitle;
	private RelativeLayout BaseTitle;
	private MyFileListAdapter myFileListAdapter;
	/**
	 * Set after the first non-empty cursor has been grouped into folders, so later loads do not
	 * add duplicate folder entries.
	 */
	private boolean isMyFileListGenerate = false;
	private View mPopupAnchorView;
	private ImageCaptureManager imageCaptureManager;
	boolean isShowCamera = false;
	boolean allowVideo = false;

	/**
	 * Toggled by the checkbox or its label; passed to the preview and written into the result JSON
	 * and the "send_is_Original_Drawing" extra.
	 */
	private boolean isOriginalDrawing = false;

	/**
	 * From "extra_show_original"; when false the original-drawing row is hidden, but it still
	 * takes up its layout space.
	 */
	private boolean isShowOriginalDrawing = false;

	/**
	 * Upper bound on resultList size in multi-select mode; defaults to 9.
	 */
	private int maxImageSize;

	/**
	 * Selected paths in the order they were picked; entries may be file paths or content URIs,
	 * which setPhotoJsonStr resolves.
	 */
	ArrayList<String> resultList = new ArrayList<>();
	/**
	 * Paths the preview pages through; it is refilled by getAllListPath whenever the shown folder
	 * changes.
	 */
	private ArrayList<String> resultAllList = new ArrayList<>();
	/**
	 * Folders grouped by parent directory from the first image cursor; once videos load, an
	 * all-videos folder is inserted at index 0.
	 */
	private ArrayList<ImageFileModel> resultFolderList = new ArrayList<>();

	private ImageConfig imageConfig;

	/**
	 * Parsed from the "styles" extra; it stays null when the extra is absent, and setJsData then
	 * keeps the default styling.
	 */
	private ImageData mImageData;

	private TextView editDisplay;
	private View bg_gray;
	/**
	 * Set when the preview returns edited images; together with a stored preference it gates the
	 * one-time edit hint.
	 */
	private boolean isEdit;
	/**
	 * Every image from the accepted cursor; edited images returned by the preview are inserted at
	 * its front.
	 */
	private List<ImageModel> mImageModelList;

	private String mFinishColor;
	private String mFinishItem;
	private int mFinishSize;
	private ImageView mSelectImg;
	private LinearLayout mSelectPhoto;

	private static String  TAG = "PickerImageActivity";
	/**
	 * While true, onLoadFinished ignores new cursors; choosing the all-images folder resets it so
	 * the next load rebuilds the grid.
	 */
	boolean isFist;
	/**
	 * Working list reused by the video map step; it is cleared at the start of each mapping.
	 */
	public List<ImageModel> lists = new ArrayList<>();
	public ArrayList<ImageModel> selectedList = new ArrayList<>();

	/**
	 * From "send_is_video_size"; the default is 20 * 1000 * 1000 * 1000 = 20,000,000,000, computed
	 * as a long because of the L suffix.
	 */
	public long mDefaultSize;
	public static  final int Q =  31;
	/**
	 * Video models set by setVideoAdapter; setPhotoJsonStr reads them to fill video details, and
	 * getAllListPath reads them for the video folder.
	 */
	private List<ImageModel> videoList  = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picker_image);
		this.mContext = this;
		// The video column names must be set here, before requestPermission starts
		// loadingVideoData, because querySearchData and the map step read them.
		first = MediaStore.Files.FileColumns.DISPLAY_NAME;
		second = MediaStore.Files.FileColumns.DATA;
		third = MediaStore.Files.FileColumns.SIZE;
		forth = MediaStore.Files.FileColumns.DATE_MODIFIED;
		initView();
		requestPermission();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home clears the selection so setPhotoJsonStr builds the "cancel" JSON; the activity
		// still finishes with RESULT_OK.
		if (item.getItemId() == android.R.id.home) {
			//用户未选择，直接跳过
			resultList.clear();
			Intent backIntent = new Intent();
			backIntent.putExtra("pathList_result", setPhotoJsonStr(resultList, resultList,isOriginalDrawing));
			setResult(RESULT_OK, backIntent);
			finish();
			return true;
		}

		// Returns the current selection as "nextStep" JSON, or "cancel" if nothing is selected.
		if (item.getItemId() == R.id.action_picker_done) {
			//返回已选择图片
			Intent picker = new Intent();
			picker.putExtra("pathList_result", setPhotoJsonStr(resultList, resultList,isOriginalDrawing));
			setResult(RESULT_OK, picker);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initData() {
		imageCaptureManager = new ImageCaptureManager(mContext);
		// imageConfig must be read before initLoader, because onCreateLoader uses it to build the
		// size and MIME filter.
		imageConfig = getIntent().getParcelableExtra("image_filter_configuration");
		getLoaderManager().initLoader(LOADER_ALL, null, this);

		maxImageSize = getIntent().getIntExtra("max_select_count", 9);
		mDefaultSize = getIntent().getLongExtra("send_is_video_size", 20 * 1000 * 1000 * 1000L);
		// Mode 1 is multi-select and mode 0 finishes on the first pick (see selectImageFromGrid).
		int selectedMode = getIntent().getExtras().getInt("select_count_mode", 0);
		isShowCamera = getIntent().getBooleanExtra("show_camera", false);
		allowVideo = getIntent().getBooleanExtra("allow_video", false);
		isShowOriginalDrawing = getIntent().getBooleanExtra("extra_show_original", false);
		if (!isShowOriginalDrawing) {
			mLlDrawing.setVisibility(View.INVISIBLE);
		}

		myGridViewAdapter = new MyGridViewAdapter(this, UsageUtil.getItemImageWidth(mContext), isShowCamera, selectedMode == 1,mImageData);
		mGridView.setAdapter(myGridViewAdapter);
		myGridViewAdapter.setonItemClickListener(new MyGridViewAdapter.onItemClickListener() {
			@Override
			public void itemImage(ImageModel imageModel) {
				PreViewImageIntent intent = new PreViewImageIntent(mContext);

				// Opens the preview at the tapped image's index in resultAllList, or 0 if it is
				// not there; with [a, b, c] a tap on c gives 2.
				int pointerPosition = 0;
				for (int i = 0; i < resultAllList.size(); i++) {
					String path = resultAllList.get(i);
					if (path.equals(imageModel.getPath())) {
						pointerPosition = i;
						break;
					}
				}
				intent.setCurrentItem(pointerPosition);
				intent.setPhotoPaths(resultList);
				intent.setAllPhotoPaths(resultAllList);
				intent.setMaxItem(maxImageSize);
				intent.setFinishText(mFinishItem);
				intent.setIsOriginalDrawing(isOriginalDrawing);
				intent.setIsShowOriginalDrawing(isShowOriginalDrawing);
				startActivityForResult(intent, 99);

			}

			@Override
			public void itemCheck(ImageModel imageModel) {
				selectImageFromGrid(imageModel, selectedMode, 0);
			}
		});

		myFileListAdapter = new MyFileListAdapter(this);

		// The popup is built on first use, then each tap toggles it; opening rotates the arrow 0
		// to 180 degrees and onDismiss rotates it back.
		mSelectPhoto.setOnClickListener(view -> {
			if (mFolderPopupWindow == null) {
				createPopupFolderList();
			}

			if (mFolderPopupWindow.isShowing()) {
				mFolderPopupWindow.dismiss();
			} else {
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(ObjectAnimator.ofFloat(mSelectImg, "rotation", 0F, 180F));
				animatorSet.setDuration(300).start();

				mFolderPopupWindow.show();
				int index = myFileListAdapter.getSelectIndex();
				// Scrolls so the row above the selected folder is at the top, for example
				// selection 3 shows from 2; selection 0 stays 0.
				index = index == 0 ? index : index - 1;
				mFolderPopupWindow.getListView().setSelection(index);
				bg_gray.setVisibility(View.VISIBLE);
			}
		});

		//打开页面进行预览
		btnPreview.setOnClickListener(view -> {
			// This preview pages only through the selected paths, starting with the first one.
			PreViewImageIntent intent = new PreViewImageIntent(mContext);
			intent.setCurrentItem(0);
			intent.setPhotoPaths(resultList);
			intent.setAllPhotoPaths(resultList);
			intent.setMaxItem(maxImageSize);
			intent.setFinishText(mFinishItem);
			intent.setIsOriginalDrawing(isOriginalDrawing);
			intent.setIsShowOriginalDrawing(isShowOriginalDrawing);
			startActivityForResult(intent, 99);

		});


		//完成按钮
		btnFinish.setOnClickListener(view -> setPhoto(isOriginalDrawing) );

		// 退出按钮
		leftTitle.setOnClickListener(view -> onBackPressed());

		//原图勾选
		mCheckDrawing.setOnClickListener(view -> isOriginalDrawing = !isOriginalDrawing);
		// The label sets both the checkbox and the flag explicitly, so clicking the text acts like
		// clicking the box.
		mTextDrawing.setOnClickListener(view -> {
			if (mCheckDrawing.isChecked()){
				mCheckDrawing.setChecked(false);
				isOriginalDrawing = false;
			}else {
				mCheckDrawing.setChecked(true);
				isOriginalDrawing = true;
			}
				   }
				);
	}

	/**
	 * The JSON is built on a new thread because setPhotoJsonStr may read video frames and write
	 * snapshot files; setResult and finish are called from that thread.
	 */
	private void setPhoto(final boolean isOriginalDrawing) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent picker = new Intent();
				picker.putExtra("pathList_result", setPhotoJsonStr(resultList, resultList,isOriginalDrawing));
				picker.putExtra("send_is_Original_Drawing", isOriginalDrawing);
				setResult(RESULT_OK, picker);
				finish();
			}
		}).start();

	}

	/**
	 * For each selected path, builds a PhotoPath. A match in videoList adds the name, date, size,
	 * duration and a frame snapshot saved under /cache/video-cache, named by the current time. The
	 * thumbnail path is looked up among those selectImageFromGrid saved under /cache/drawing. A
	 * null or empty list yields only the "cancel" event type.
	 */
	private String setPhotoJsonStr(ArrayList<String> path, ArrayList<String> originalPath, boolean isOriginalDrawing) {
		PhotoCallbackData photoCallbackData = new PhotoCallbackData();
		String pathJson;
		if (path != null && path.size() > 0) {
			List<PhotoPath> pathList = new ArrayList<>();
			for (String pathStr : path) {
				PhotoPath photoPath = new PhotoPath();
				// Only paths that appear in videoList get video details; image entries keep just
				// the path and thumbnail.
				for (ImageModel imageModel : videoList){
					if (imageModel.getPath().equals(pathStr)){
						photoPath.setUrl(imageModel.getPath());
						photoPath.setName(imageModel.getName());
						photoPath.setDate(imageModel.getLastModifyTime());
						photoPath.setSize(imageModel.getFileSize());
						photoPath.setSnapshotPath(BitmapUtil.saveFirst(PickerImageActivity.this
								, BitmapUtil.getVideoThumb(imageModel.getPath()), 100, "/cache/video-cache"
										, System.currentTimeMillis() + "", ""));
						photoPath.setDuration(imageModel.getDuration());
						break;
					}
				}

				// Any path containing "content" is parsed as a URI and resolved to a file path
				// before the thumbnail lookup.
				if (pathStr.contains("content")){
					Uri uri = Uri.parse(pathStr);
					pathStr =  PathUtil.getRealPathFromUri(PickerImageActivity.this, uri);
				}

				photoPath.setPath(pathStr);
				// GIFs use their own path as the thumbnail instead of a cached copy.
				if (pathStr.endsWith("gif")) {
					photoPath.setAbbreviationPath(pathStr);
				} else {
					// Paths with no dot in the file name get no abbreviation path.
					if (pathStr.lastIndexOf(".") > pathStr.lastIndexOf("/")) {
						// For "/sdcard/DCIM/a.jpg", first is 12 and last is 14, giving the name
						// "a" and the type ".jpg", the same naming selectImageFromGrid uses when
						// it saves.
						int first = pathStr.lastIndexOf("/");
						int last = pathStr.lastIndexOf(".");
						String thumbPath = pathStr.substring(first + 1, last);
						String imgType = pathStr.substring(last);
						String hasImage = BitmapUtil.isFileExists(PickerImageActivity.this, "/cache/drawing",
								thumbPath, imgType);
						photoPath.setAbbreviationPath(hasImage);
					}
				}

				pathList.add(photoPath);
			}

			// "nextStep" marks a real selection, as opposed to "cancel" in the empty branch.
			photoCallbackData.setOriginalDrawing(isOriginalDrawing);
			photoCallbackData.setEventType("nextStep");
			photoCallbackData.setList(pathList);
			Gson gson = new Gson();
			pathJson = gson.toJson(photoCallbackData);
		} else {
			photoCallbackData.setEventType("cancel");
			Gson gson = new Gson();
			pathJson = gson.toJson(photoCallbackData);
		}

		return pathJson;
	}


	CustomProgress cDialog;
	/**
	 * Any dialog still showing is dismissed first, so cDialog refers to only one progress dialog
	 * at a time.
	 */
	public void showLoading(String msg, boolean cancel) {
		if (cDialog != null && cDialog.isShowing()){
			cDialog.dismiss();
		}
		cDialog = CustomProgress.show(this, msg);
		cDialog.setCancelable(cancel);
	}
	public void dismissLoading() {
		if (cDialog != null) {
			cDialog.dismiss();
		}
	}

	private void initView() {
		String styles = getIntent().getStringExtra("styles");
		Gson gson = new Gson();
		// Gson returns null for a null string, so a missing "styles" extra leaves mImageData null.
		mImageData = gson.fromJson(styles, ImageData.class);
		mGridView = (GridView) findViewById(R.id.grid);
		mVideoPlay = (GridView) findViewById(R.id.video_play);
		// The column count comes from UsageUtil and is recomputed for the image grid in
		// onConfigurationChanged.
		mGridView.setNumColumns(UsageUtil.getNumColumn(mContext));
		mVideoPlay.setNumColumns(UsageUtil.getNumColumn(mContext));

		mPopupAnchorView = findViewById(R.id.photo_picker_footer);
		btnAlbum = (TextView) findViewById(R.id.btnAlbum);
		btnPreview = (Button) findViewById(R.id.btnPreview);
		// Preview starts dimmed; refreshActionStatus switches it between 0.5 and 1.0 alpha as the
		// selection empties or fills.
		btnPreview.setAlpha(0.5f);
		btnFinish = (TextView) findViewById(R.id.btn_finish);
		leftTitle = (TextView) findViewById(R.id.btn_back);
		editDisplay = (TextView) findViewById(R.id.edit_display);
		bg_gray = findViewById(R.id.bg_gray);
		BaseTitle = (RelativeLayout) findViewById(R.id.base_title);
		mLlDrawing = (LinearLayout) findViewById(R.id.ll_drawing);
		mSelectPhoto = (LinearLayout) findViewById(R.id.select_photo);
		mTvEmpty = (LinearLayout) findViewById(R.id.tv_empty);
		mSelectImg = (ImageView) findViewById(R.id.select_img);
		mCheckDrawing = (CheckBox) findViewById(R.id.check_drawing);
		mTextDrawing = (TextView) findViewById(R.id.text_drawing);
		leftTitle.setVisibility(View.VISIBLE);
		// Styling runs before initData, so mFinishItem and mFinishColor are ready when the preview
		// and finish button use them.
		setJsData();
	}

	private void setJsData() {
		// The default blue status bar is set first; a nav background in mImageData overrides it
		// through setActionBarColor.
		StateBarUtil.setColor(this, getResources().getColor(R.color.bg_blue), 128);
		if (mImageData != null) {
			if (mImageData.getNav() != null) {
				String cancelText = mImageData.getNav().getCancelText();
				if (!TextUtils.isEmpty(cancelText)) {
					leftTitle.setText(cancelText);
				}

				String cancelColor = mImageData.getNav().getCancelColor();
				if (!TextUtils.isEmpty(cancelColor)) {
					setTextBg(leftTitle, cancelColor);
				}

				int cancelSize = mImageData.getNav().getCancelSize();
				if (cancelSize > 0) {
					leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelSize);
				}

				// Finish text and color are only stored here; refreshActionStatus applies them
				// when the selection changes, while the finish size is applied at once.
				String finishText = mImageData.getNav().getFinishText();
				if (!TextUtils.isEmpty(finishText)) {
					mFinishItem = mImageData.getNav().getFinishText();
				}

				String finishColor = mImageData.getNav().getFinishColor();
				if (!TextUtils.isEmpty(finishColor)) {
					mFinishColor = mImageData.getNav().getFinishColor();
				}

				int finishSize = mImageData.getNav().getFinishSize();
				if (finishSize > 0) {
					btnFinish.setTextSize(TypedValue.COMPLEX_UNIT_SP, finishSize);
				}

				String navColor = mImageData.getNav().getBg();
				if (!TextUtils.isEmpty(navColor)) {
					setActionBarColor(navColor);
				}

			}

			if (mImageData != null && mImageData.getBg() != null) {
				setGridViewRgbBg(mImageData.getBg());
			}
		}
	}

	/**
	 * Accepts "#..." strings parsed by Color.parseColor (a parse failure is logged) or strings
	 * containing "rgb", parsed by StateBarUtil.getRgb; any other format is ignored.
	 */
	private void setActionBarColor(String color) {
		if (color.contains("#")) {
			try {
				int colorRgb = Color.parseColor(color);
				ColorDrawable colorDrawable = new ColorDrawable(colorRgb);
				BaseTitle.setBackgroundDrawable(colorDrawable);
				StateBarUtil.setColor(this, colorRgb, 128);
				mPopupAnchorView.setBackgroundColor(colorRgb);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException mImageData.getBg():" + mImageData.getBg());
			}
		} else if (color.contains("rgb")) {
			int colorRgb = StateBarUtil.getRgb(color);
			ColorDrawable colorDrawable = new ColorDrawable(colorRgb);
			BaseTitle.setBackgroundDrawable(colorDrawable);
			StateBarUtil.setColor(this, colorRgb, 128);
			mPopupAnchorView.setBackgroundColor(colorRgb);
		}
	}

	/**
	 * Same two color formats as setActionBarColor, applied to the image grid background.
	 */
	private void setGridViewRgbBg(String rgbBg) {
		if (rgbBg.contains("#")) {
			try {
				mGridView.setBackgroundColor(Color.parseColor(rgbBg));
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException mImageData.setGridViewRgbBg():" + mImageData.getBg());
			}
		} else if (rgbBg.contains("rgb")) {
			Log.e(TAG, "setGridViewRgbBg():" + rgbBg);
			int colorRgb = StateBarUtil.getRgb(rgbBg);
			mGridView.setBackgroundColor(colorRgb);
		}
	}

	private void createPopupFolderList() {
		mFolderPopupWindow = new ListPopupWindow(mContext);
		mFolderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFolderPopupWindow.setAdapter(myFileListAdapter);
		mFolderPopupWindow.setContentWidth(ListPopupWindow.MATCH_PARENT);
		mFolderPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
		// Estimated height is (cover + 2 × padding) × folder count; with an 80 px cover, 10 px
		// padding and 30 folders that is 3000 px, which on a 1920 px screen is capped at 1152 px
		// (60%).
		int popupMaxHeight = (getResources().getDimensionPixelOffset(R.dimen.folder_cover_size) +
				getResources().getDimensionPixelOffset(R.dimen.folder_padding) + getResources().getDimensionPixelOffset(R.dimen.folder_padding)) * myFileListAdapter.getCount();
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		if (popupMaxHeight >= screenHeight) {
			mFolderPopupWindow.setHeight(Math.round(screenHeight * 0.6f));
		} else {
			mFolderPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		}
		// Anchored to the title bar, so the list drops down below it.
		mFolderPopupWindow.setAnchorView(BaseTitle);

		mFolderPopupWindow.setModal(true);
		mFolderPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// getAllListPath reads resultFolderList[i - 1]; position 0 gives -1 with a null list,
		// which leaves resultAllList empty until onLoadFinished fills it again.
		mFolderPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
			myFileListAdapter.setSelectIndex(i);
			getAllListPath(i - 1, null);

			// The grid switch runs 100 ms later through a Handler on the main thread;
			// resultAllList has already been updated by then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mFolderPopupWindow.dismiss();

					// All images: isFist is reset before initLoader, so the cursor delivered next
					// is processed again and the camera cell comes back.
					if (i == 0) {

						mGridView.setVisibility(View.VISIBLE);
						mVideoPlay.setVisibility(View.GONE);
						mTvEmpty.setVisibility(View.GONE);
						isFist = false;
						getLoaderManager().initLoader(LOADER_ALL, null, PickerImageActivity.this);
						btnAlbum.setText(R.string.all_image);
						myGridViewAdapter.setShowCamera(isShowCamera);
					} else if (i == 1){
						if (allowVideo){
							mGridView.setVisibility(View.GONE);
							mVideoPlay.setVisibility(View.VISIBLE);
							mTvEmpty.setVisibility(View.GONE);
							btnAlbum.setText("全部视频");
						}else {
							mGridView.setVisibility(View.VISIBLE);
							mVideoPlay.setVisibility(View.GONE);
							mTvEmpty.setVisibility(View.GONE);
							ImageFileModel folder = (ImageFileModel) adapterView.getAdapter().getItem(i);
							if (null != folder) {
								myGridViewAdapter.setData(folder.getList());
								btnAlbum.setText(folder.getName());
								if (resultList != null && resultList.size() > 0) {
									// Selections are applied again so cells in the newly shown
									// folder keep their checks.
									myGridViewAdapter.setDefaultSelected(resultList);
									if (videoAdapter != null) {
										videoAdapter.setDefaultSelected(resultList);
									}
								}
							}
							// The camera cell is shown only in the all-images view.
							myGridViewAdapter.setShowCamera(false);
						}
					} else {
						mGridView.setVisibility(View.VISIBLE);
						mVideoPlay.setVisibility(View.GONE);
						mTvEmpty.setVisibility(View.GONE);
						ImageFileModel folder = (ImageFileModel) adapterView.getAdapter().getItem(i);
						if (null != folder) {
							myGridViewAdapter.setData(folder.getList());
							btnAlbum.setText(folder.getName());
							if (resultList != null && resultList.size() > 0) {
								myGridViewAdapter.setDefaultSelected(resultList);
								if (videoAdapter != null) {
									videoAdapter.setDefaultSelected(resultList);
								}
							}
						}
						myGridViewAdapter.setShowCamera(false);
					}
					// 滑动到最初始位置
					mGridView.smoothScrollToPosition(0);
				}
			}, 100);
		});


		// Hides the gray overlay shown on open and rotates the arrow from 180 back to 360 degrees.
		mFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bg_gray.setVisibility(View.GONE);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(ObjectAnimator.ofFloat(mSelectImg, "rotation", 180F, 360F));
				animatorSet.setDuration(300).start();
			}
		});
	}

	/**
	 * Fills resultAllList, the list the preview pages through. i == 0 takes videoList when video is
	 * allowed, i < 0 takes
	 * the given list, and any other value takes resultFolderList at index i. A null given list
	 * leaves resultAllList empty.
	 */
	private void getAllListPath(int i, List<ImageModel> mImageModelList) {
		resultAllList.clear();
		if (i == 0 && allowVideo) {
			if (videoList != null && videoList.size() > 0) {
				for (int num = 0; num < videoList.size(); num++) {
					String source_path = videoList.get(num).getPath();
					resultAllList.add(source_path);
				}
			}

		} else if (i < 0) {
			if (mImageModelList != null && mImageModelList.size() > 0) {
				for (int num = 0; num < mImageModelList.size(); num++) {
					String source_path = mImageModelList.get(num).getPath();
					resultAllList.add(source_path);
				}
			}

		} else {
			// i must be a valid index here; callers pass the popup position minus one.
			ImageFileModel resultMap = resultFolderList.get(i);
			if (resultMap.getList() != null && resultMap.getList().size() > 0) {
				for (int num = 0; num < resultMap.getList().size(); num++) {
					String source_path = resultMap.getList().get(num).getPath();
					resultAllList.add(source_path);
				}
			}
		}
	}

	/**
	 * In mode 1, toggles the image in resultList; when maxImageSize paths are already selected
	 * (for example 9 of 9), a new pick only shows a toast. Mode 0 returns the single path at once.
	 */
	private void selectImageFromGrid(final ImageModel image, int mode, final int type) {
		if (image != null) {
			// 多选模式
			if (mode == 1) {
				// The path is removed here first, so onImageUnselected finds nothing left to
				// remove but still refreshes the buttons.
				if (resultList.contains(image.getPath())) {
					resultList.remove(image.getPath());
					onImageUnselected(image.getPath());
				} else {
					// 判断当前最大选择数是否已经超出限制
					if (maxImageSize == resultList.size()) {
						ToastUtil.showToast(this, "图片数量超过选择限制");
						return;
					}
					resultList.add(image.getPath());

					// Writes a thumbnail to /cache/drawing on a separate thread, so the tap does
					// not wait for bitmap work; setPhotoJsonStr later finds it by the same name
					// and extension.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String source_path = image.getPath();
							if (source_path.contains("content")){
								Uri uri = Uri.parse(source_path);
								source_path = PathUtil.getRealPathFromUri(PickerImageActivity.this, uri);
							}

							// "/x/y/IMG.jpg" is saved as name "IMG" with ".jpg"; a path with no
							// dot uses the full file name with ".png".
							if (source_path.contains(".")) {
								BitmapUtil.saveFirst(PickerImageActivity.this, BitmapUtil.getPhotoThumb(source_path), 50
										, "/cache/drawing", source_path.substring(source_path.lastIndexOf("/") + 1, source_path.lastIndexOf(".")),
										source_path.substring(source_path.lastIndexOf(".")));
							} else {
								BitmapUtil.saveFirst(PickerImageActivity.this, BitmapUtil.getPhotoThumb(source_path), 50
										, "/cache/drawing", source_path.substring(source_path.lastIndexOf("/") + 1, source_path.length()), ".png");
							}

						}
					}).start();

					// resultList already holds the path, so the contains check in onImageSelected
					// stops it from being added twice.
					onImageSelected(image.getPath());
				}
				// Both adapters are told, so a pick from either grid shows in the other.
				myGridViewAdapter.select(image);
				if (videoAdapter != null) {
					videoAdapter.select(image);
				}
			} else if (mode == 0) {
				onSingleImageSelected(image.getPath());
			}
		}
	}

	/**
	 * Unlike the other exits, this returns a plain string list under "pathList_result", not JSON.
	 */
	public void onSingleImageSelected(String path) {
		Intent data = new Intent();
		resultList.add(path);
		data.putStringArrayListExtra("pathList_result", resultList);
		setResult(RESULT_OK, data);
		finish();
	}

	public void onImageSelected(String path) {
		if (!resultList.contains(path)) {
			resultList.add(path);
		}
		// 有图片之后，改变按钮状态
		refreshActionStatus();
	}

	public void onImageUnselected(String path) {
		if (resultList.contains(path)) {
			resultList.remove(path);
		}
		refreshActionStatus();
	}

	private void refreshActionStatus() {
		String buttonText = "";
		if (TextUtils.isEmpty(mFinishItem)) {
			// With no custom text the label comes from done_with_count with (selected, max), for
			// example 2 and 9; a custom text is put in front of done_with_count2 with the same
			// numbers.
			buttonText = getString(R.string.done_with_count, resultList.size(), maxImageSize);
		} else {
			buttonText = mFinishItem + getString(R.string.done_with_count2, resultList.size(), maxImageSize);
		}

		if (!TextUtils.isEmpty(mFinishColor)) {
			setTextBg(btnFinish, mFinishColor);
		}

		btnFinish.setText(buttonText);

		// With nothing selected, finish is hidden and preview is disabled and dimmed; otherwise
		// preview shows the count, as in "(3)".
		boolean hasChecked = resultList.size() > 0;
		btnFinish.setVisibility(hasChecked ? View.VISIBLE : View.GONE);
		btnPreview.setEnabled(hasChecked);
		if (hasChecked) {
			btnPreview.setText(getResources().getString(R.string.preview) + "(" + resultList.size() + ")");
			btnPreview.setAlpha(1.0f);
		} else {
			btnPreview.setText(getResources().getString(R.string.preview));
			btnPreview.setAlpha(0.5f);
		}

	}

	/**
	 * Sets the text color from a "#..." or "rgb" string; a "#" value that fails to parse is only
	 * logged.
	 */
	private void setTextBg(TextView textView, String color) {
		if (color.contains("#")) {
			try {
				textView.setTextColor(Color.parseColor(color));
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException mImageData.setGridViewRgbBg():" + mImageData.getBg());
			}
		} else if (color.contains("rgb")) {
			Log.e(TAG, "setGridViewRgbBg():" + color);
			int colorRgb = StateBarUtil.getRgb(color);
			textView.setTextColor(colorRgb);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("PickerImage", "onConfigurationChanged");
		// Column count and cell width are recomputed for the new screen size.
		mGridView.setNumColumns(UsageUtil.getNumColumn(mContext));
		myGridViewAdapter.setItemSize(UsageUtil.getItemImageWidth(mContext));
		// resize弹出菜单的portraint和landscape的高度
		if (mFolderPopupWindow != null) {
			// An open popup is dismissed and its height reset to 60% of the new screen height,
			// whatever the folder count.
			if (mFolderPopupWindow.isShowing()) {
				mFolderPopupWindow.dismiss();
			}
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			mFolderPopupWindow.setHeight(Math.round(screenHeight * 0.6f));
		}

		super.onConfigurationChanged(newConfig);
	}


	private void refreshGallery() {
		File file = new File(imageCaptureManager.getCurrentPhotoPath());
		// Has the media scanner index the captured file, so it shows up in later MediaStore
		// queries.
		MediaScannerConnection.scanFile(mContext, new String[] { file.toString() }, null, null);
	}


	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private void requestPermission() {

		// initData runs right away; video loading starts only when allowVideo is set.
		initData();
		if (allowVideo){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The loading thread gets its own Looper before the Rx chain is set up.
					// The Looper is asked to quit first, so Looper.loop returns and the thread ends.
					Looper.prepare();
					loadingVideoData();
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}).start();
		}

	}

	/**
	 * 权限请求结果
	 *
	 * @param requestCode  请求码
	 * @param permissions  请求的权限
	 * @param grantResults 结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both read and write access must be granted; if either is missing, the dialog offers
		// settings or closes the activity.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CODE:
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						||
						ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					perMissDialog();

				} else {
					initData();
					// Video loading runs on a new thread that prepares its own Looper before
					// building the Rx chain.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();
							loadingVideoData();
							Looper.loop();
						}
					}).start();
				}
				break;

			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 1 is a camera capture: the new photo is indexed and added, then the list is
			// returned as plain strings.
			if (requestCode == 1) {
				if (imageCaptureManager.getCurrentPhotoPath() != null) {
					refreshGallery();
					resultList.add(imageCaptureManager.getCurrentPhotoPath());
				}
				Intent picker = new Intent();
				picker.putStringArrayListExtra("pathList_result", resultList);
				setResult(RESULT_OK, picker);
				finish();

			} else if (requestCode == 99) {

				ArrayList<String> pathList_send = data.getStringArrayListExtra("pathList_result_send");
				ArrayList<String> abbreviationPathList_send = data.getStringArrayListExtra("abbreviation_pathList_result_send");
				ArrayList<String> pathList_result = data.getStringArrayListExtra("pathList_result");
				ArrayList<String> pathList_edit = data.getStringArrayListExtra("pathList_edit_result");
				isOriginalDrawing = data.getBooleanExtra("is_Original_Drawing", false);
				mCheckDrawing.setChecked(isOriginalDrawing);
				// Each edited path goes to index 0, so [e1, e2] ends up as e2, e1 ahead of the
				// existing images in both lists.
				if (pathList_edit != null && pathList_edit.size() > 0) {
					isEdit = true;
					for (int i = 0; i < pathList_edit.size(); i++) {
						File file = new File(pathList_edit.get(i));
						File pFile = file.getParentFile();
						String fileName = pFile.getName();
						ImageModel imageModel = new ImageModel(pathList_edit.get(i), fileName, System.currentTimeMillis());
						mImageModelList.add(0, imageModel);
						resultAllList.add(0, pathList_edit.get(i));
					}

					myGridViewAdapter.setData(mImageModelList);
				}

				// The hint is shown once: the preference is saved the first time, and the hint
				// hides itself after 4 seconds.
				if (!SharedPreferencesUtil.getPhotoEdit(this, "photo_edit") && isEdit) {
					SharedPreferencesUtil.savePhotoEdit(mContext, "photo_edit", true);
					editDisplay.setVisibility(View.VISIBLE);
					editDisplay.postDelayed(new Runnable() {
						@Override
						public void run() {
							editDisplay.setVisibility(View.GONE);
						}
					}, 4000);
				}

				// The preview sent its selection, so it becomes resultList and the activity
				// finishes with the JSON result.
				if ((pathList_send != null && pathList_send.size() > 0) || (abbreviationPathList_send != null && abbreviationPathList_send.size() > 0)) {

					resultList = pathList_send;
					Intent picker = new Intent();
					picker.putExtra("pathList_result", setPhotoJsonStr(resultList, resultList,isOriginalDrawing));
					picker.putExtra("send_is_Original_Drawing", isOriginalDrawing);
					setResult(RESULT_OK, picker);
					finish();

				} else {
					// The preview's selection is adopted only when it differs from the
					// current resultList.
					if (pathList_result != null && !pathList_result.equals(resultList)) {
						resultList = pathList_result;
						refreshActionStatus();
						myGridViewAdapter.setDefaultSelected(resultList);
						if (videoAdapter != null) {
							videoAdapter.setDefaultSelected(resultList);
						}
					}
				}

			}
		} else {
			if (resultCode == RESULT_CANCELED) {
				if (requestCode == REQUEST_CODE) {
					// Coming back cancelled from settings, all-files access is checked with
					// Environment.isExternalStorageManager before loading.
					if (!Environment.isExternalStorageManager()) {
						perMissDialog();

					} else {
						initData();
						new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								loadingVideoData();
								Looper.loop();
							}
						}).start();
					}
				}
			}
		}

	}

	/**
	 * The dialog cannot be dismissed; both buttons finish the activity, and the positive one first
	 * opens the app's settings page.
	 */
	private void perMissDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.access_restricted_reminder);
		alertDialog.setMessage(R.string.requires_storage_permission);

		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.sure_open_permission,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoAppDetailIntent(PickerImageActivity.this);
						finish();
					}
				});
		alertDialog.setNegativeButton(R.string.cancel_open_permission,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialog.show();
	}

	public static void gotoAppDetailIntent(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI sends the settings screen to this app's own detail page.
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Both lists are cleared so the result JSON carries the "cancel" event type.
		resultList.clear();
		resultAllList.clear();
		//用户未选择，直接跳过
		Intent backIntent = new Intent();
		backIntent.putExtra("pathList_result", setPhotoJsonStr(resultList, resultList,isOriginalDrawing));
		setResult(RESULT_OK, backIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// With minWidth 100, minHeight 200 and mimeType {"image/jpeg"}, the selection is "width >=
		// 100 and height >= 200 and (mime_type = 'image/jpeg')".
		StringBuilder selection = new StringBuilder();
		if (imageConfig != null) {
			if (imageConfig.minWidth != 0) {
				selection.append(MediaStore.Images.Media.WIDTH + " >= " + imageConfig.minWidth);
			}
			// The joiner is chosen once, after the width check; later clauses check the builder
			// length themselves.
			String and = "".equals(selection.toString()) ? "" : " and ";
			if (imageConfig.minHeight != 0) {
				selection.append(and).append(MediaStore.Images.Media.HEIGHT + " >= " + imageConfig.minHeight);
			}
			if (imageConfig.minSize != 0) {
				selection.append(selection.length() == 0 ? "" : " and ").append(MediaStore.Images.Media.SIZE + " >= " + imageConfig.minSize);
			}

			if (imageConfig.mimeType != null) {
				// The MIME values are OR-ed inside parentheses so they combine with the size
				// clauses as one group.
				selection.append(selection.length() == 0 ? "(" : " and (");
				for (int i = 0; i < imageConfig.mimeType.length; i++) {
					if (i != 0) {
						selection.append(" or ");
					}
					selection.append(MediaStore.Images.Media.MIME_TYPE + " = '" + imageConfig.mimeType[i] + "'");
				}
				selection.append(")");
			}
		}


		// All images matching the filter, newest first by date added.
		if (id == LOADER_ALL) {
			return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection.toString(), null,
					IMAGE_PROJECTION[2] + " DESC");
		} else if (id == LOADER_CATEGORY) {
			String selectionNow = selection.toString();
			selection = !"".equals(selectionNow) ? selection.append(" and" + selectionNow) : selection;
			// 目录路径作为参数传入，避免拼接进查询语句
			return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, IMAGE_PROJECTION[0] + " like ?"
					+ selection, new String[]{"%" + args.getString("path") + "%"}, IMAGE_PROJECTION[2] + " DESC");
		}

		// Unknown loader ids get no loader.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data == null) {
			return;
		}

		// Only the first cursor after a reset is used; changes the loader reports later are
		// ignored until isFist is cleared.
		if (isFist) {
			return;
		}

		isFist = true;
		mImageModelList = new ArrayList<ImageModel>();
		if (data.getCount() > 0) {
			data.moveToFirst();

			do {
				String name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				long lastModifyTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
				ImageModel imageModel = new ImageModel(path, name, lastModifyTime);
				mImageModelList.add(imageModel);
				// Grouping relies on ImageFileModel.equals: contains and indexOf match an existing
				// folder only if equals treats the new model as the same folder.
				if (!isMyFileListGenerate) {
					File parentFile = new File(path).getParentFile();
					ImageFileModel resultFolderModel = new ImageFileModel();
					resultFolderModel.setName(parentFile.getName());
					resultFolderModel.setPath(parentFile.getAbsolutePath());
					resultFolderModel.setImageModel(imageModel);
					if (!resultFolderList.contains(resultFolderModel)) {
						List<ImageModel> imageModels = new ArrayList<>();
						imageModels.add(imageModel);
						resultFolderModel.setList(imageModels);
						resultFolderList.add(resultFolderModel);
					} else {
								    // 更新
						ImageFileModel mFileModel = resultFolderList.get(resultFolderList.indexOf(resultFolderModel));
						mFileModel.getList().add(imageModel);
					}
				}
			} while (data.moveToNext());

			myGridViewAdapter.setData(mImageModelList);
			//设置默认选择
			if (resultList != null && resultList.size() > 0) {
				myGridViewAdapter.setDefaultSelected(resultList);
				if (videoAdapter != null) {
					videoAdapter.setDefaultSelected(resultList);
				}
			}
			myFileListAdapter.setData(resultFolderList);
			// Fills resultAllList with every loaded image, so a tap in the all-images grid opens
			// the preview at the right index.
			getAllListPath(-1, mImageModelList);
			isMyFileListGenerate = true;
		}

	}

	PhotoVideoAdapter videoAdapter;
	/**
	 * Queries videos, filters and maps them on the io scheduler, then posts the new folder and
	 * video adapter to the UI thread. The emitter sends one cursor and no completion, so the
	 * observer gets a single onNext.
	 */
	public void loadingVideoData(){
		Observable<Cursor> videoList = Observable.create(new ObservableOnSubscribe<Cursor>() {
			@Override
			public void subscribe(ObservableEmitter<Cursor> subscriber) throws Exception {
				Cursor cursor = querySearchData();
				subscriber.onNext(cursor);
			}
		});

		videoList.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new io.reactivex.functions.Function<Cursor, List<ImageModel>>() {
					@Override
					public List<ImageModel> apply(Cursor cursor) throws Exception {
						if (cursor!=null){
							lists.clear();
							while (cursor.moveToNext()) {
								String title = cursor.getString(cursor.getColumnIndex(first));
								String path = cursor.getString(cursor.getColumnIndex(second));
								long fileSize = cursor.getLong(cursor.getColumnIndex(third));
								// DATE_MODIFIED is in seconds and is multiplied to milliseconds;
								// 1,000 s becomes 1,000,000 ms.
								long lastModifyTime = cursor.getLong(cursor.getColumnIndex(forth)) * 1000;
								// A missing display name falls back to the text after the last '/'
								// in the path.
								if (title == null) {
									int pos = path.lastIndexOf("/");
									title = path.substring(pos + 1, path.length());
								}
								// Kept only if the file exists, is non-empty, has a listed video
								// extension, is not hidden (name starting with '.'), has a dot in
								// its name and a non-zero size in the store.
								if (scannerFile(path)) {
									if (!title.startsWith(".")) {
										if (title.contains(".")) {
											ImageModel item = new ImageModel(path, title, lastModifyTime, fileSize, lastModifyTime,
													BitmapUtil.getLocalVideoDuration(path), true);
											if (fileSize != 0) {
												lists.add(item);
											}
										}
									}
								}
							}

							cursor.close();

						}
						return lists;
					}
				}).subscribe(new Observer< List<ImageModel>>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(List<ImageModel> imageModels) {

				// Builds the all-videos folder with its count and a cover snapshot from the first
				// video, which is the newest by modified date; its own list stays empty.
				ImageFileModel folder = new ImageFileModel();
				folder.setName("全部视频");
				folder.setVideoSize(imageModels.size());
				if (imageModels.size() > 0){
					folder.setVideoPath(BitmapUtil.saveFirst(PickerImageActivity.this
							, BitmapUtil.getVideoThumb(imageModels.get(0).getPath()), 100, "/cache/video-cache"
									, System.currentTimeMillis() + "", ""));
				}

				folder.setList(new ArrayList<>());
				// onNext runs on an io thread, so the folder list, adapter and grid are changed
				// only from the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resultFolderList.add(0,folder);
						myFileListAdapter.setData(resultFolderList);
						setVideoAdapter(imageModels);
					}
				});

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		});


	}

	private void setVideoAdapter(List<ImageModel> tempLists) {
		// videoList is replaced on every call, but the adapter is created only once, with the list
		// from the first call.
		videoList = tempLists ;
		if (videoAdapter==null){
			videoAdapter = new PhotoVideoAdapter(PickerImageActivity.this, tempLists, mImageData);
			mVideoPlay.setAdapter(videoAdapter);
			videoAdapter.setonItemClickListener(new PhotoVideoAdapter.onItemClickListener() {
				@Override
				public void itemImage(ImageModel imageModel) {
					PreViewImageIntent intent = new PreViewImageIntent(mContext);
					int pointerPosition = 0;
					for (int i = 0; i < resultAllList.size(); i++) {
						String path = resultAllList.get(i);
						if (path.equals(imageModel.getPath())) {
							pointerPosition = i;
							break;
						}
					}
					intent.setCurrentItem(pointerPosition);
					intent.setPhotoPaths(resultList);
					intent.setAllPhotoPaths(resultAllList);
					intent.setMaxItem(maxImageSize);
					intent.setFinishText(mFinishItem);
					intent.setIsOriginalDrawing(isOriginalDrawing);
					intent.setIsShowOriginalDrawing(isShowOriginalDrawing);
					startActivityForResult(intent, 99);
				}

				@Override
				public void itemCheck(ImageModel imageModel) {
					// Video cells always use multi-select mode, whatever select_count_mode says.
					selectImageFromGrid(imageModel, 1, 0);
				}
			});
			mVideoPlay.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {

				}

				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {

				}
			});
		}
	}

	/**
	 * Removes every entry of selectedList with a matching path; the iterator allows removal while
	 * looping.
	 */
	protected void removeImageModel(String path) {
		Iterator<ImageModel> iterator = selectedList.iterator();
		while(iterator.hasNext()) {
			ImageModel imageModel = iterator.next();
			if(imageModel.getPath().equals(path)) {
				iterator.remove();
			}
		}

	}
	/**
	 * Refreshes the video grid when lists has entries; otherwise shows the empty view in its
	 * place.
	 */
	public void setFileData(List<ImageModel> tempList) {
		List<ImageModel> result = new ArrayList<>();

		if (lists!=null && lists.size()>0){
			videoAdapter.notifyDataSetChanged();
		}else {
			mVideoPlay.setVisibility(View.GONE);
			mTvEmpty.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns true only for an existing, non-empty file whose name ends in one of the listed
	 * extensions; the match is case-sensitive, so "a.MP4" returns false.
	 */
	public boolean scannerFile(String path){

		File file = new File(path);

		boolean result = false;

		if (file.exists() && file.length() > 0) {

			String name = file.getName();

			if (name.endsWith(".mp4") || name.endsWith(".3gp")|| name.endsWith(".avi")|| name.endsWith(".rmvb")|| name.endsWith(".mov")
					|| name.endsWith(".wmv") || name.endsWith(".flv")|| name.endsWith(".mkv")|| name.endsWith(".webm") || name.endsWith(".mpg")
					|| name.endsWith(".mpeg")|| name.endsWith(".vob")|| name.endsWith(".mts")|| name.endsWith(".m4v")|| name.endsWith(".rm")) {

				result = true;

			}
		}

		return result;
	}

	private Cursor querySearchData(){

		ContentResolver contentResolver = getContentResolver();

		String[] projection = new String[]{first, second, third, forth};


		// Ten MIME placeholders, bound in order to the ten values in selection2; the two arrays
		// must keep the same length.
		String selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
				+ " or "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";

		String[] selection2 = new String[]{
				"video/quicktime",
				"video/mp4",
				"application/vnd.rn-realmedia",
				"aapplication/vnd.rn-realmedia",
				"video/x-ms-wmv",
				"video/x-msvideo",
				"video/3gpp",
				"video/x-matroska",
				"audio/x-pn-realaudio",
				"video/rmvb"
		};


		// Newest modified first, so index 0 of the mapped list supplies the folder cover.
		Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selection2, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc ");
		return cursor;

	}
	/**
	 * The video query's column names; they stay empty until onCreate assigns them.
	 */
	public String first = "";
	public String second = "";
	public String third = "";
	public String forth = "";

	/**
	 * Nothing to release; the adapters keep their own lists.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
