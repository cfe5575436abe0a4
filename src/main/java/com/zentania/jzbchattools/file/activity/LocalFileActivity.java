/*
 * Hosts a local-file picker over a few app download folders, shown as six category pages in a
 * ViewPager, and returns the selection to the caller as a Parcelable FileItem list under
 * "file_result". onCreate reads the count limit, size limit, extra folders and preselected files
 * from the starting Intent. It scans the folders once into fileItemArrayList, builds the pages and
 * wires the tab row and buttons. The shared selection state (selectedList, pathSet, the limits and
 * the scanned list) lives here behind public getters, while updateViews and update push changes to
 * every page except the visible one. A separate device browser can be opened for the whole
 * external storage, and its selection then becomes this screen's result.
 */
package com.zentania.jzbchattools.file.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.file.adapter.VpAdapter;
import com.zentania.jzbchattools.file.bean.FileItem;
import com.zentania.jzbchattools.file.fragment.AllFragment;
import com.zentania.jzbchattools.file.fragment.AudioFragment;
import com.zentania.jzbchattools.file.fragment.BaseFragment;
import com.zentania.jzbchattools.file.fragment.DocumentFragment;
import com.zentania.jzbchattools.file.fragment.OtherFragment;
import com.zentania.jzbchattools.file.fragment.PictureFragment;
import com.zentania.jzbchattools.file.fragment.VideoFragment;
import com.ixnevex.ui.util.StateBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 功能描述：选择本地文件界面
 */
public class LocalFileActivity extends FragmentActivity implements View.OnClickListener {

    LinearLayout llBack;
    LinearLayout mAllFile;
    LinearLayout mLocalVideo;
    LinearLayout mLocalAudio;
    LinearLayout mLocalPicture;
    LinearLayout mLocalDocument;
    LinearLayout mLocalOther;
    private static final String WEIXIN_PATH = "/android/data/com.tencent.mm/micromsg/download/";
    private static final String QQ_PATH = "/android/data/com.tencent.mobileqq/tencent/qqfile_recv/";
    TextView tvBack;
    TextView tvTitle;
    TextView tvCancel;
    LinearLayout tvEmpty;
    FrameLayout flContainer;
    TextView tvSize;
    Button btSend;
    ViewPager viewPager;
    View mLineAllFile;
    View mLineLocalVideo;
    View mLineLocalAudio;
    View mLineLocalPicture;
    View mLineLocalDocument;
    View mLineLocalOther;

    /**
     * Count limit used when the Intent carries no "max" extra.
     */
    private static final int FILE_SELECT_MAX_COUNT = 5;
    /**
     * Replaced in onCreate by the "sdCardDataPath" extra, which may be null.
     */
    private ArrayList<String> sdCardDataPathList = new ArrayList<>();
    private ArrayList<FileItem> selectedList; //已经选择的文件
    /**
     * Every scan appends here, so scanning the same folder twice would list its files twice.
     */
    private ArrayList<FileItem> fileItemArrayList = new ArrayList<>(); //所有文件集合
    private VpAdapter vpAdapter;   //VP适配器
    private long defaultSize;
    private int defaultCount = FILE_SELECT_MAX_COUNT;
    private static final int FILE_CODE = 100;
    private static final int RESULT_CODE = 200;
    /**
     * Index of the visible page; starts at 0 and is kept current by onPageSelected so updateViews
     * and update can skip it.
     */
    private int position;
    List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * One title per page, in the same order as fragmentList.
     */
    String[] titles = new String[6];    //t标题
    /**
     * Seeded from the preselected files, so the chosen files can be looked up by path.
     */
    private HashSet<String> pathSet = new HashSet<>();    //已选择文件 path 集合
    private String titleName = "";
    private long totalSize = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file);
        tvBack = (TextView) findViewById(R.id.tv_back);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        mAllFile = (LinearLayout) findViewById(R.id.all_file);
        mLocalVideo = (LinearLayout) findViewById(R.id.local_video);
        mLocalAudio = (LinearLayout) findViewById(R.id.local_audio);
        mLocalPicture = (LinearLayout) findViewById(R.id.local_picture);
        mLocalDocument = (LinearLayout) findViewById(R.id.local_document);
        mLocalOther = (LinearLayout) findViewById(R.id.local_other);
        mLineAllFile = findViewById(R.id.line_all_file);
        mLineLocalVideo = findViewById(R.id.line_local_video);
        mLineLocalAudio = findViewById(R.id.line_local_audio);
        mLineLocalPicture = findViewById(R.id.line_local_picture);
        mLineLocalDocument = findViewById(R.id.line_local_document);
        mLineLocalOther = findViewById(R.id.line_local_other);
        titleName = getString(R.string.my_files);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvEmpty = (LinearLayout) findViewById(R.id.tv_empty);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        tvSize = (TextView) findViewById(R.id.tv_size);
        btSend = (Button) findViewById(R.id.bt_send);
        viewPager = (ViewPager) findViewById(R.id.vp);

        mAllFile.setOnClickListener(this);
        mLocalVideo.setOnClickListener(this);
        mLocalAudio.setOnClickListener(this);
        mLocalPicture.setOnClickListener(this);
        mLocalDocument.setOnClickListener(this);
        mLocalOther.setOnClickListener(this);

        titles[0] = getString(R.string.all_files);
        titles[1] = getString(R.string.document_files);
        titles[2] = getString(R.string.video_files);
        titles[3] = getString(R.string.audio_files);
        titles[4] = getString(R.string.picture_files);
        titles[5] = getString(R.string.other_files);


        //获取选择的最大个数
        Intent data = getIntent();

        // Falls back to FILE_SELECT_MAX_COUNT (5) without "max"; the size limit falls back to 100
        // * 1000 = 100000.
        defaultCount = data.getIntExtra("max", defaultCount);
        defaultSize = data.getLongExtra("maxSize", 100 * 1000);
        sdCardDataPathList = data.getStringArrayListExtra("sdCardDataPath");

        // A missing "file" extra becomes an empty list, so selectedList is never null after this
        // line.
        selectedList = data.getParcelableArrayListExtra("file") == null ? new ArrayList<FileItem>() : data.getParcelableArrayListExtra("file");

        // Preselected files go into pathSet and enable the send button; with none, sending starts
        // disabled.
        if (selectedList != null && selectedList.size() > 0) {
            for (FileItem fileItem : selectedList) {
                pathSet.add(fileItem.getPath());
            }
            btSend.setEnabled(true);
        } else {

            btSend.setEnabled(false);
        }


        // The folder scan runs synchronously here, before any page is created.
        setAllDataFileName();


        // Shows the selected count against the limit through the done_with_count string, e.g. 2
        // and 5.
        setSendNum();

        StateBarUtil.setColor(this, getResources().getColor(R.color.bg_blue), 128);

        // This order fixes page indexes 0 to 5, which onClick and refreshView rely on and which
        // titles must follow.
        fragmentList.add(new AllFragment());
        fragmentList.add(new DocumentFragment());
        fragmentList.add(new VideoFragment());
        fragmentList.add(new AudioFragment());
        fragmentList.add(new PictureFragment());
        fragmentList.add(new OtherFragment());


        vpAdapter = new VpAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(vpAdapter);
        // ViewPager raises any limit below 1 to 1, so the pages next to the visible one are still
        // kept.
        viewPager.setOffscreenPageLimit(0);


        // The first page fires no onPageSelected, so its underline is set here by hand.
        refreshView(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LocalFileActivity.this.position = position;
                refreshView(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initListener();

    }

    /**
     * 获取sdcard的appData/中的所有文件名称集合
     */
    private void setAllDataFileName() {


        // With extra folders, the two fixed folders and the extras are merged and deduplicated
        // before scanning, so an extra equal to a fixed folder is scanned once; without extras
        // only the two fixed folders are scanned.
        if (sdCardDataPathList != null) {


            List<String> list = new ArrayList<>();
            String weixinpath = "/android/data/com.tencent.mobileqq/tencent/qqfile_recv/";
            String wepath = "/android/data/com.tencent.mm/micromsg/download/";
            list.add(weixinpath);
            list.add(wepath);
            list.addAll(sdCardDataPathList);
            removeDuplicate(list);
        } else {
            String path = "/android/data/com.tencent.mm/micromsg/download/";
            getAllDataFileName(path);

            path = "/android/data/com.tencent.mobileqq/tencent/qqfile_recv/";
            getAllDataFileName(path);
        }


    }

    /**
     * Deduplicates in place through a HashSet, which loses the input order, then scans each
     * remaining folder, so fileItemArrayList follows the set's iteration order.
     */
    public void removeDuplicate(List<String> list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        for (int i = 0; i < list.size(); i++) {
            getAllDataFileName(list.get(i));
        }
    }


    /**
     * 判断文件路径是否存在
     *
     * @param path 文件路径
     * @return 文件路径是否存在
     */
    public static boolean isPathExist(String path) {
        //如果传入的是文件全路径 并且文件存在 直接放回True
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取指定路径下的所有文件
     *
     * @param filePath 文件路径
     */
    public void getAllDataFileName(String filePath) {

        // Items are gathered locally and appended to fileItemArrayList only when the folder could
        // be listed.
        List<FileItem> fileItemList = new ArrayList<>();
        File sdDataPath = null;
        // A path containing "storage/emulated/0" is used as given; any other is appended to the
        // external storage root, e.g. "/android/data/com.tencent.mm/micromsg/download/" becomes
        // the root path followed by that text.
        if (filePath.contains("storage/emulated/0")) {
            sdDataPath = new File(filePath);
        } else {
            sdDataPath = new File(Environment
                    .getExternalStorageDirectory().getPath()
                    + filePath);
        }


        // listFiles returns null when the folder is missing, not a folder or unreadable, and then
        // nothing is added.
        File[] files = sdDataPath.listFiles();
        if (files != null) {
            for (File f0 : files) {
                if (f0.isFile()) {
                    String path = f0.getPath();
                    String name = f0.getName();
                    FileItem fileItem = new FileItem();
                    // Fallback name is the text after the last "/" of the path.
                    if (TextUtils.isEmpty(name)) {
                        name = path.substring(path.lastIndexOf("/") + 1);
                    }
                    fileItem.setName(name);
                    fileItem.setFile(true);
                    fileItem.setPath(path);
                    fileItem.setFileSize(f0.length());
                    fileItem.setLastModifyTime(f0.lastModified());
                    fileItem.setData(true);
                    fileItemList.add(fileItem);
                } else {
                    // Non-file entries are listed one level down; files found there get the same
                    // fields, and folders at that level are skipped, so deeper files are never
                    // reached.
                    File[] files0 = f0.listFiles();
                    if (files0 != null) {
                        for (File f1 : files0) {
                            if (f1.isFile()) {
                                String path = f1.getPath();
                                String name = f1.getName();
                                FileItem fileItem = new FileItem();
                                if (TextUtils.isEmpty(name)) {
                                    name = path.substring(path.lastIndexOf("/") + 1);
                                }
                                fileItem.setName(name);
                                fileItem.setFile(true);
                                fileItem.setPath(path);
                                fileItem.setFileSize(f1.length());
                                fileItem.setLastModifyTime(f1.lastModified());
                                fileItem.setData(true);
                                fileItemList.add(fileItem);

                            }

                        }
                    }

                }
            }

            fileItemArrayList.addAll(fileItemList);
        }

    }

    public void updateViews() {
        // Skips index position, the visible page, and asks each other page to redraw.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (position != i) {
                (fragmentList.get(i)).updateView();
            }

        }
    }

    public void update(FileItem item) {
        // Same skipping rule as updateViews, but hands the changed item to each other page.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (position != i) {
                fragmentList.get(i).updateViews(item);
            }

        }
    }


    private void setSendNum() {

        String sendNum = getString(R.string.done_with_count, selectedList.size(), defaultCount);

        btSend.setText(sendNum);


    }


    private void initListener() {

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLastLevel();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the whole-device browser at the external storage root with the same
                // limits; its answer returns under FILE_CODE.
                Intent intent = new Intent(LocalFileActivity.this, DeviceFileActivity.class);
                intent.putExtra("path", Environment.getExternalStorageDirectory().getPath());
                intent.putExtra("max", defaultCount);
                intent.putExtra("maxSize", defaultSize);
                startActivityForResult(intent, FILE_CODE);
            }
        });


    }

    @Override
    public void onBackPressed() {


        // Back clears the selection and still reports RESULT_OK, so the caller gets an empty
        // "file_result" list rather than a cancelled result.
        selectedList.clear();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("file_result", selectedList);
        setResult(Activity.RESULT_OK, intent);
        finish();

        super.onBackPressed();
    }


    private void backLastLevel() {

        // Returns the current selection unchanged; this is the send button's action.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("file_result", selectedList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled device browser, leaves this screen open.
        if (data == null) {
            return;
        }
        // The device browser signals a pick with the custom code 200, not RESULT_OK; other codes
        // are ignored.
        if (requestCode == FILE_CODE && resultCode == RESULT_CODE) {

            ArrayList<FileItem> returnList = data.getParcelableArrayListExtra("file");
            // The browser may hand back a changed count limit.
            defaultCount = data.getIntExtra("max", defaultCount);
            // The browser's list replaces the selection entirely, and this screen then finishes
            // with it as its own result.
            selectedList.clear();
            if (returnList != null && returnList.size() > 0) {

                setSendNum();
                selectedList.addAll(returnList);


            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("file_result", selectedList);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }


    }

    public ArrayList<FileItem> getSelectedList() {
        return selectedList;
    }

    public HashSet<String> getPathSet() {
        return pathSet;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public String getTitleName() {
        return titleName;
    }

    public TextView getTvSize() {
        return tvSize;
    }

    public Button getBtSend() {
        return btSend;
    }


    public long getDefaultSize() {
        return defaultSize;
    }

    public int getDefaultCount() {
        return defaultCount;
    }

    public ArrayList<FileItem> getFileItemArrayList() {
        return fileItemArrayList;
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to the page order built in fragmentList; the switch is not animated.
        if (v.getId() == R.id.all_file) {
            viewPager.setCurrentItem(0, false);
        } else if (v.getId() == R.id.local_document) {
            viewPager.setCurrentItem(1, false);
        } else if (v.getId() == R.id.local_video) {
            viewPager.setCurrentItem(2, false);
        } else if (v.getId() == R.id.local_audio) {
            viewPager.setCurrentItem(3, false);
        } else if (v.getId() == R.id.local_picture) {
            viewPager.setCurrentItem(4, false);
        } else if (v.getId() == R.id.local_other) {
            viewPager.setCurrentItem(5, false);
        }
    }

    private void refreshView(int position) {
        // Exactly one underline shows for indexes 0 to 5; INVISIBLE keeps the hidden ones' space
        // so the tab row does not shift.
        if (position == 0) {
            mLineAllFile.setVisibility(View.VISIBLE);
        } else {
            mLineAllFile.setVisibility(View.INVISIBLE);
        }

        if (position == 1) {
            mLineLocalDocument.setVisibility(View.VISIBLE);
        } else {
            mLineLocalDocument.setVisibility(View.INVISIBLE);
        }

        if (position == 2) {
            mLineLocalVideo.setVisibility(View.VISIBLE);
        } else {
            mLineLocalVideo.setVisibility(View.INVISIBLE);
        }

        if (position == 3) {
            mLineLocalAudio.setVisibility(View.VISIBLE);
        } else {
            mLineLocalAudio.setVisibility(View.INVISIBLE);
        }

        if (position == 4) {
            mLineLocalPicture.setVisibility(View.VISIBLE);
        } else {
            mLineLocalPicture.setVisibility(View.INVISIBLE);
        }

        if (position == 5) {
            mLineLocalOther.setVisibility(View.VISIBLE);
        } else {
            mLineLocalOther.setVisibility(View.INVISIBLE);
        }
    }


}
