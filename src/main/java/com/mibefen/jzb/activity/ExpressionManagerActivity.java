/*
 * Shows the user's custom emoticons in a grid, lets them add one from the gallery, and lets them
 * delete a checked set in a manage mode. Adding goes from the picker result to a file path, then a
 * confirmation dialog, then a multipart upload on a worker thread, then a JSON register call whose
 * success inserts the new entry at index 1. Deleting gathers checked items from adapter callbacks
 * into mDeleteEmotions, confirms, posts their ids and removes them locally. mEmotions holds a
 * leading entry for the add tile. mIsAddAndDelete records any change so that leaving the screen
 * sends a broadcast.
 */
package com.mibefen.jzb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mibefen.jzb.Constans;
import com.mibefen.jzb.R;
import com.mibefen.jzb.adapter.GridExpressionManagerAdapter;
import com.mibefen.jzb.bean.GetAddMultiList;
import com.mibefen.jzb.bean.GetDeleteMultiList;
import com.mibefen.jzb.bean.UserAddMultiResponse;
import com.mibefen.jzb.bean.UserMultiResponse;
import com.mibefen.jzb.bean.UserUploadPubResponse;
import com.mibefen.jzb.util.BitmapUtils;
import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.google.gson.Gson;
import com.uzmap.pkg.uzkit.UZUtility;
import com.ixnevex.jzb.bean.response.UserInfoResponse;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;
import com.ixnevex.ui.CustomProgress;
import com.ixnevex.ui.util.StateBarUtil;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/****
 * 表情管理
 */
public class ExpressionManagerActivity extends Activity implements GridExpressionManagerAdapter.KeyClickListener {
    /**
     * Emoticon list received through the intent. Index 0 is the add tile: tapping position 0 opens
     * the picker, counts subtract one, and new items go in at index 1. It stays null if the extra
     * is missing.
     */
    private ArrayList<UserMultiResponse.EmojisDTO> mEmotions;
    /**
     * Items checked in manage mode. onItemManagerClick fills it. Leaving manage mode or a
     * successful delete clears it. Its size decides whether the delete button is enabled and sets
     * the chosen count.
     */
    private ArrayList<UserMultiResponse.EmojisDTO> mDeleteEmotions;
    private GridExpressionManagerAdapter mAdapter;
    private LinearLayout mLlBack;
    private LinearLayout mllEmoticonsManager;
    private TextView mEmoticonsChoose;
    private TextView mEmoticonsDelete;
    private TextView mTvRightTitle;
    private TextView mTvTitle;
    /**
     * True while manage mode is on. The right title button toggles it, and tapping the add tile
     * turns it off.
     */
    private boolean mIsClickManager;
    private GridViewWithHeaderAndFooter mGridViewWithHeaderAndFooter;
    private static final int FAKE_STATUS_BAR_VIEW_ID = 100;
    /**
     * Set after a successful add or delete. onBackPressed reads it to decide whether to broadcast.
     */
    private boolean mIsAddAndDelete;
    /**
     * The one loading dialog. showLoading replaces it and dismissLoading closes it.
     */
    CustomProgress cDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_manager);
        StateBarUtil.setColor(ExpressionManagerActivity.this, getResources().getColor(R.color.bg_blue), 0);
        // The unchecked cast yields null when no list was passed, and initView handles that case.
        mEmotions = (ArrayList<UserMultiResponse.EmojisDTO>) getIntent().getSerializableExtra("expressionList");
        mDeleteEmotions = new ArrayList<>();
        // mDeleteEmotions is created before initView because the listeners set up there read and
        // clear it.
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvRightTitle = findViewById(R.id.tv_right_title);
        mllEmoticonsManager = findViewById(R.id.emoticons_manager);
        mLlBack = findViewById(R.id.ll_back);
        mEmoticonsChoose = findViewById(R.id.emoticons_choose);
        mEmoticonsDelete = findViewById(R.id.emoticons_delete);
        String title;
        // The count leaves out the add tile. With five entries the title shows 4, and an empty or
        // null list shows 0.
        if (mEmotions != null && mEmotions.size() > 0) {
            title = getString(R.string.single_emoticon_added, mEmotions.size() - 1);
        } else {
            title = getString(R.string.single_emoticon_added, 0);
        }
        mTvTitle.setText(title);
        mGridViewWithHeaderAndFooter = findViewById(R.id.emoticons_grid);
        mAdapter = new GridExpressionManagerAdapter(this, mEmotions, 0, this);
        mGridViewWithHeaderAndFooter.setBackgroundColor(UZUtility.parseCssColor("#DDDDDD"));
        mGridViewWithHeaderAndFooter.setAdapter(mAdapter);
        mGridViewWithHeaderAndFooter.setPadding(UZUtility.dipToPix(12), 0, UZUtility.dipToPix(12), 0);
        mTvRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving manage mode throws away the selection, greys the delete button to 0.2
                // alpha, makes it unclickable and resets the count to 0. Re-entering therefore
                // starts with nothing checked.
                if (mIsClickManager) {
                    Constans.setGone(mllEmoticonsManager, 0, 0, 1);
                    mIsClickManager = false;
                    mDeleteEmotions.clear();
                    mEmoticonsDelete.setClickable(false);
                    mEmoticonsDelete.setAlpha(0.2f);
                    mEmoticonsChoose.setText(getString(R.string.choose_emoticon, 0));
                } else {
                    Constans.setVisible(mllEmoticonsManager, 0, 0, 0);
                    mIsClickManager = true;
                }
                // The label reads finish while managing and arrange otherwise. setManager passes
                // the new mode to the adapter.
                mTvRightTitle.setText(getString(mIsClickManager ? R.string.finish_emoticon : R.string.arrange_emoticon));
                mAdapter.setManager(mIsClickManager);
            }
        });
        mEmoticonsDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteMessage();
            }
        });
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The broadcast goes out only when this visit added or deleted something. The action is a
        // custom string, not a system one.
        if (mIsAddAndDelete) {
            sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_SS"));
        }
    }

    @Override
    public void onItemClick(int position, String name, String mResultUrl) {
        // Only position 0, the add tile, reacts here. The picker result comes back to
        // onActivityResult with request code 1.
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
            // Manage mode is left the same way the right title button leaves it, so no selection
            // carries over while an image is added.
            if (mIsClickManager) {
                Constans.setGone(mllEmoticonsManager, 0, 0, 1);
                mIsClickManager = false;
                mDeleteEmotions.clear();
                mEmoticonsDelete.setClickable(false);
                mEmoticonsDelete.setAlpha(0.2f);
                mEmoticonsChoose.setText(getString(R.string.choose_emoticon, 0));
                mTvRightTitle.setText(getString(mIsClickManager ? R.string.finish_emoticon : R.string.arrange_emoticon));
                mAdapter.setManager(mIsClickManager);
            }
        }
    }

    @Override
    public void onItemManagerClick(boolean isChecked, UserMultiResponse.EmojisDTO item) {
        // List.remove(Object) matches by equals, so unchecking removes the equal entry. Example:
        // check two, uncheck one, and size is 1, so the button is enabled and the count reads 1.
        if (isChecked) {
            mDeleteEmotions.add(item);
        } else {
            mDeleteEmotions.remove(item);
        }
        int size = mDeleteEmotions.size();
        if (size == 0) {
            mEmoticonsDelete.setClickable(false);
            mEmoticonsDelete.setAlpha(0.2f);
        } else {
            mEmoticonsDelete.setClickable(true);
            mEmoticonsDelete.setAlpha(1);
        }
        mEmoticonsChoose.setText(getString(R.string.choose_emoticon, size));
    }

    private void showDeleteMessage() {
        // The dialog cannot be cancelled, so only its two buttons close it. Submit passes the live
        // mDeleteEmotions list to multiDelete.
        final Dialog dialog = new Dialog(ExpressionManagerActivity.this, R.style.logoutDialogStyle);
        dialog.setContentView(R.layout.show_delete_dialog);
        TextView message = dialog.findViewById(R.id.tv_message);
        TextView delete_submit = dialog.findViewById(R.id.delete_submit);
        TextView delete_cancel = dialog.findViewById(R.id.delete_cancel);
        message.setText(getString(R.string.expression_is_delete));
        delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                multiDelete(mDeleteEmotions);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the gallery pick and code 2 is the crop from resizeImage. A null intent means
        // the user backed out, and nothing happens.
        if (requestCode == 1) {
            if (data != null) {
                // The upload reads a java.io.File, so the content URI must be turned into a file
                // path first.
                String path = getRealPathFromUriAboveApi19(this, data.getData());
                // A picked image whose file path cannot be found cannot be uploaded.
                if (path == null) {
                    ToastUtil.showToast(this, getString(R.string.failed_to_add_emoticon));
                } else {
                    addExpression(null, path);
                }
            }
        } else if (requestCode == 2) {
            if (data != null) {
                showResizeImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Document URIs are resolved by provider, content URIs through their _data column, and file
     * URIs by their path. Any other scheme or provider returns null.
     */
    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的uri，通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // A media document id has the form type:id. For example, image:42 gives 42, which
                // is then looked up by _id in the external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // A "raw:" id carries the file path itself. A plain number is appended to the public
                // downloads URI. Any other id leaves the path null.
                if (docId.startsWith("raw:")) {
                    filePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = getDataColumn(context, contentUri, null, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            //如果是file类型的Uri,直接获取图片路径即可
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Returns the _data value of the first row. It returns null when the cursor is null, has no
     * rows or the query throws, and the finally block always closes the cursor.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String path = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(index);
            }
        } catch (Exception e) {
            // a failed query leaves the path null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private static boolean isMediaDocument(Uri uri) {
        // Matches the authority of the system media documents provider.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        // Matches the authority of the system downloads documents provider.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is emptied after super fills it, so a recreated activity restores nothing
        // from it.
        outState.clear();
    }

    /**
     * Asks for a square crop of 1:1 at 200x200 with return-data on. The bitmap therefore comes
     * back in the data extra that showResizeImage reads.
     */
    public void resizeImage(Uri uri, String mResultUrl) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // If no app handles the crop action, cropping is skipped and the confirmation dialog opens
        // at once with mResultUrl as the file path.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 2);
        }else {
            addExpression(null, mResultUrl);
        }
    }

    private void showResizeImage(Intent data) {
        // With no extras, nothing is shown or uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The cropped bitmap is compressed by BitmapUtils and saved under the app's external
            // files directory.
            String path = getExternalFilesDir("") + File.separator;
            Bitmap newBitmap = BitmapUtils.compressImage(photo);
            saveImage(newBitmap, path);
        }
    }

    public void saveImage(Bitmap bmp, String path) {
        // mkdir creates only the chatbox folder, so the parent directory must already exist.
        File appDir = new File(path, "chatbox");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds plus .jpg, which keeps separate saves
        // from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        final File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 writes the compressed bitmap at full JPEG quality.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is passed along so the dialog can preview it directly, and the path is what
        // gets uploaded.
        addExpression(bmp, file.getPath());
    }

    /**
     * Confirmation before uploading. The preview uses the bitmap when one is given and otherwise
     * loads the file with Glide. Both buttons recycle the bitmap, so nothing may use it once the
     * dialog closes.
     */
    private void addExpression(final Bitmap photo, final String path) {
        final Dialog dialog = new Dialog(this, R.style.logoutDialogStyle);
        dialog.setContentView(R.layout.show_add_dialog);
        TextView message = dialog.findViewById(R.id.tv_message);
        TextView delete_submit = dialog.findViewById(R.id.delete_submit);
        TextView delete_cancel = dialog.findViewById(R.id.delete_cancel);
        ImageView add_img = dialog.findViewById(R.id.add_img);
        if (photo != null) {
            add_img.setImageBitmap(photo);
        } else {
            // Paths ending in gif load as animated GIFs with data disk caching. Other files load
            // as plain images, and both show default_error if loading fails.
            if (path.endsWith("gif")) {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.default_error)
                        .diskCacheStrategy(DiskCacheStrategy.DATA);
                Glide.with(ExpressionManagerActivity.this)
                        .asGif()
                        .load(new File(path))
                        .apply(options)
                        .into(add_img);
            } else {
                RequestOptions options = new RequestOptions().error(R.drawable.default_error);
                Glide.with(ExpressionManagerActivity.this)
                        .load(new File(path))
                        .apply(options)
                        .into(add_img);
            }
        }

        message.setText(getString(R.string.is_add_emoticon));
        delete_submit.setText(getString(R.string.add_emoticon));
        delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo != null) {
                    photo.recycle();
                }
                dialog.dismiss();
            }
        });
        delete_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uploadMulti only starts the worker thread and returns. The dialog therefore
                // closes while the upload is still running.
                try {
                    uploadMulti(ExpressionManagerActivity.this, path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photo != null) {
                    photo.recycle();
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void uploadMulti(final Context mContext, final String path) throws IOException {
        // The loading dialog stays open across both requests. A failed or refused upload dismisses
        // it, and the multiAdd callbacks dismiss it on completion.
        showLoading(getString(R.string.add_emoticoning), true);
        // OkHttp's synchronous execute in upload would throw NetworkOnMainThreadException on the
        // UI thread, so the work runs here.
        new Thread(
                () -> {
                    // Looper.prepare gives this worker thread a message loop. It is quit once the
                    // request is done, so Looper.loop only runs what is pending and the thread ends.
                    Looper.prepare();
                    try {
                        // Const.getUploadMulti supplies the upload endpoint, and the same path is
                        // passed on so the new entry can keep its local file.
                        upload(Const.getUploadMulti(mContext), new File(path), path);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, getString(R.string.failed_to_add_emoticon));
                        dismissLoading();
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
        ).start();
    }

    /**
     * Sends one multipart form part named file with the file's own name, plus the token header.
     * execute blocks, so the caller must already be off the main thread.
     */
    public void upload(String url, File file, final String path) throws IOException {
        OkHttpClient client = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("token", Const.getToekn(this))
                .build();
        Response response = client.newCall(request).execute();
        // On an unsuccessful HTTP status, the loading dialog is closed here because multiAdd will
        // not run.
        if (!response.isSuccessful()) {
            ToastUtil.showToast(this, getString(R.string.failed_to_add_emoticon));
            dismissLoading();
        } else {
            String result = response.body().string();
            Log.i("upload:", result);
            UserUploadPubResponse mUserUploadPubResponse = new Gson().fromJson(result, UserUploadPubResponse.class);
            // Code 30000 counts as success. The returned media record is then registered by
            // multiAdd, whose callbacks close the loading dialog.
            if ("30000".equals(mUserUploadPubResponse.code)) {
                multiAdd(mUserUploadPubResponse.media, path);
            } else {
                ToastUtil.showToast(this, getString(R.string.failed_to_add_emoticon));
                dismissLoading();
            }
        }
    }

    /**
     * Registers uploaded media under the current account as a single emoji entry, copying name,
     * mediaId, len and type.
     */
    private void multiAdd(final UserUploadPubResponse.MediaDTO comInfoData, final String path) {
        GetAddMultiList mGetAddMultiList = new GetAddMultiList();
        mGetAddMultiList.account = Const.getUserName(ExpressionManagerActivity.this);
        GetAddMultiList.EmojisDTO emoject = new GetAddMultiList.EmojisDTO();
        emoject.name = comInfoData.name;
        emoject.fileId = comInfoData.mediaId;
        emoject.fileContentLength = comInfoData.len;
        emoject.fileType = comInfoData.type;
        // The registered URL gets an image-processing suffix. A URL containing gif asks for
        // 100x100, anything else 200x200. Example: .../a.png becomes
        // .../a.png?imageView2/2/w/200/h/200. The local entry keeps the plain URL.
        if (comInfoData.url.contains("gif")) {
            emoject.fileUrl = comInfoData.url + "?imageView2/2/w/100/h/100";
        } else {
            emoject.fileUrl = comInfoData.url + "?imageView2/2/w/200/h/200";
        }
        mGetAddMultiList.emojis = new ArrayList<>();
        mGetAddMultiList.emojis.add(emoject);
        String json = new Gson().toJson(mGetAddMultiList);
        Log.i("getMultiAdd==1", Const.getMultiAdd(this) + "?" + json);
        OkHttpUtils.
                postString()
                .url(Const.getMultiAdd(this))
                .addHeader("token", Const.getToekn(this))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .connTimeOut(15000L)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void onAfter(int id) {
                        // onAfter closes the loading dialog whatever the outcome. Repeated
                        // dismissLoading calls are harmless because dismissing an already closed
                        // dialog does nothing.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Passing an empty mode makes showError show only the message through
                        // ToastUtil.
                        showError(e, "");
                        dismissLoading();
                        Log.i("getMultiAdd==", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("getMultiAdd:", response);
                        UserAddMultiResponse mInfo = new Gson().fromJson(response, UserAddMultiResponse.class);
                        // On success, the entry goes in at index 1, right after the add tile. It
                        // holds the local path, the plain URL and the first id from emojiIds. The
                        // title is then recomputed without the add tile.
                        if ("30000".equals(mInfo.code)) {
                            UserMultiResponse.EmojisDTO emojisDTO = new UserMultiResponse.EmojisDTO();
                            emojisDTO.localUrl = path;
                            emojisDTO.fileUrl = comInfoData.url;
                            emojisDTO.id = mInfo.emojiIds.get(0);
                            mEmotions.add(1, emojisDTO);
                            mTvTitle.setText(getString(R.string.single_emoticon_added, mEmotions.size() - 1));
                            mAdapter.notifyDataSetChanged();
                            mIsAddAndDelete = true;
                            ToastUtil.showToast(ExpressionManagerActivity.this, ExpressionManagerActivity.this.getString(R.string.adding_emoticon_succeeded));
                        } else {
                            ToastUtil.showToast(ExpressionManagerActivity.this, ExpressionManagerActivity.this.getString(R.string.failed_to_add_emoticon));
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * Any dialog still showing is closed first, so cDialog always refers to the newest one.
     * isCancel controls whether back can cancel it.
     */
    public void showLoading(String msg, boolean isCancel) {
        if (cDialog != null && cDialog.isShowing()) {
            cDialog.dismiss();
        }
        cDialog = CustomProgress.show(this, msg);
        cDialog.setCancelable(isCancel);
    }

    public void dismissLoading() {
        if (cDialog != null) {
            cDialog.dismiss();
        }
    }

    protected void showError(Exception e, String mode) {
        String title = "";
        String message;
        // With a network up: an unknown host gives the resolve message, a socket or connect
        // timeout gives a timeout title and message, and anything else gives the generic failure.
        // With no network: a failure title and a connect prompt.
        if (isNetworkAvailable()) {
            if (e instanceof UnknownHostException) {
                message = getString(R.string.unable_resolve_server);
            } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                title = getString(R.string.network_connection_timeout);
                message = getString(R.string.check_the_network);
            } else {
                message = getString(R.string.server_connection_failed);
            }
        } else {
            title = getString(R.string.network_connection_failed);
            message = getString(R.string.connect_the_network);
        }
        // Mode cur joins the title and message with a full-width comma in a long Toast. Any other
        // mode shows only the message, so the title is dropped.
        if ("cur".equals(mode)) {
            String tell = "";
            if (!TextUtils.isEmpty(title)) {
                tell = title + "，" + message;
            } else {
                tell = message;
            }
            Toast.makeText(this, tell, Toast.LENGTH_LONG).show();
        } else {
            ToastUtil.showToast(this, message);
        }
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. A null manager or an empty list
     * returns false.
     */
    protected boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect == null) {
            return false;
        } else {
            NetworkInfo[] networkInfos = connect.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (int i = 0; i < networkInfos.length; i++) {
                    // Each network's state and type name go to standard output before the check.
                    System.out.println(i + "===状态===" + networkInfos[i].getState());
                    System.out.println(i + "===类型===" + networkInfos[i].getTypeName());
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * One builder is reused, and each showAlert call overwrites its title, message and button.
     */
    protected AlertDialog.Builder mAlert;

    protected void showAlert(String title, String msg, final String type) {
        if (mAlert == null) {
            mAlert = new AlertDialog.Builder(this);
        }
        mAlert.setTitle(title);
        mAlert.setMessage(msg);
        // The alert cannot be cancelled, so the positive button is the only way to close it.
        mAlert.setCancelable(false);
        mAlert.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(type)) {
                            if ("finish".equals(type)) {
                            }
                        }
                    }
                });
        mAlert.show();
    }

    private void multiDelete(final ArrayList<UserMultiResponse.EmojisDTO> mDeleteEmotions) {
        // Ids are copied in selection order. For example, three checked items give a three-element
        // emojiIds array, sent with the account as JSON.
        String[] emoticonIds = new String[mDeleteEmotions.size()];
        for (int i = 0; i < mDeleteEmotions.size(); i++) {
            emoticonIds[i] = mDeleteEmotions.get(i).id;
        }
        GetDeleteMultiList getDeleteMultiList = new GetDeleteMultiList();
        getDeleteMultiList.account = Const.getUserName(ExpressionManagerActivity.this);
        getDeleteMultiList.emojiIds = emoticonIds;
        String json = new Gson().toJson(getDeleteMultiList);
        Log.i("multiDelete==1", Const.getMultiDelete(this) + "?" + json);
        OkHttpUtils.
                postString()
                .url(Const.getMultiDelete(this))
                .addHeader("token", Const.getToekn(this))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .connTimeOut(15000L)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // Unlike multiAdd, this request opens its loading dialog in onBefore and
                        // closes it in onAfter.
                        showLoading(getString(R.string.delete_emoticoning), true);
                    }

                    @Override
                    public void onAfter(int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // On failure the selection is kept, so the user can retry without checking
                        // items again.
                        ToastUtil.showToast(ExpressionManagerActivity.this, getString(R.string.delete_fail));
                        Log.i("multiDelete==", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("multiDelete:", response);
                        UserInfoResponse mInfo = new Gson().fromJson(response, UserInfoResponse.class);
                        // Code 30000 means success. Each selected item is removed from mEmotions
                        // by equals, then the selection, count and delete button are reset and the
                        // title is recomputed without the add tile.
                        if ("30000".equals(mInfo.getCode())) {
                            for (int i = 0; i < mDeleteEmotions.size(); i++) {
                                mEmotions.remove(mDeleteEmotions.get(i));
                            }
                            mAdapter.notifyDataSetChanged();
                            mDeleteEmotions.clear();
                            mEmoticonsChoose.setText(getString(R.string.choose_emoticon, 0));
                            mEmoticonsDelete.setClickable(false);
                            mEmoticonsDelete.setAlpha(0.2f);
                            mTvTitle.setText(getString(R.string.single_emoticon_added, mEmotions.size() - 1));
                            mIsAddAndDelete = true;
                            ToastUtil.showToast(ExpressionManagerActivity.this, getString(R.string.delete_success));
                        } else {
                            ToastUtil.showToast(ExpressionManagerActivity.this, getString(R.string.delete_fail));
                        }
                    }
                });
    }
}
