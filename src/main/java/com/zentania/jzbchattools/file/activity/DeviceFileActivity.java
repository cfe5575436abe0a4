/*
 * Starting at the folder from the "path" extra, lists each folder's children (folders first, then
 * by name) in a multiple-choice list. Tapping a folder descends through show, and tapping a file
 * toggles it in selected through open. The selection is a list of FileItem matched by path, seeded
 * from the "file" extra, so it survives moving between folders. refresh re-derives the check marks
 * and the send button's count and enabled state after every change, and back climbs through show
 * until current equals root.
 */
package com.zentania.jzbchattools.file.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.file.bean.FileItem;
import com.zentania.jzbchattools.photo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the folders from the "path" extra down: a folder opens, a file is selected or dropped
 * within "max" and "maxSize" (0 or less: no size limit). Send answers 200 with the list under
 * "file" and the limit under "max"; back goes up a folder, and from the first one closes without
 * an answer.
 */
public class DeviceFileActivity extends Activity {
    /**
     * Passed to setResult on send, so the caller must test for 200 rather than RESULT_OK.
     */
    private static final int RESULT_CODE = 200;

    private File root;
    /**
     * Follows show, and is what onBackPressed climbs from; root never changes after onCreate.
     */
    private File current;
    private int max;
    private long maxSize;
    private ArrayList<FileItem> selected;
    private final List<File> files = new ArrayList<>();
    private TextView pathView;
    private Button send;
    private ListView listView;
    private ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        root = new File(intent.getStringExtra("path"));
        max = intent.getIntExtra("max", 9);
        // A missing extra means no limit; open also treats 0 or less as no limit.
        maxSize = intent.getLongExtra("maxSize", Long.MAX_VALUE);
        // Files passed in already count toward max, and get checked whenever their path is listed.
        selected = intent.getParcelableArrayListExtra("file");
        if (selected == null) selected = new ArrayList<>();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        send = new Button(this);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        layout.addView(pathView);
        layout.addView(send);
        // Height 0 with weight 1 makes the list fill the space left under the path and the button.
        layout.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);

        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_multiple_choice, files) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                // A trailing slash marks folders in the list.
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        // The adapter is backed by files, so the clicked position indexes it directly.
        listView.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));
        send.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("file", selected);
            data.putExtra("max", max);
            setResult(RESULT_CODE, data);
            finish();
        });
        show(root);
    }

    private void show(File folder) {
        current = folder;
        pathView.setText(folder.getPath());
        files.clear();
        File[] children = folder.listFiles();
        // listFiles gives null for a folder that cannot be read, and the list is then left empty.
        if (children != null) {
            // Folders sort before files; within one kind, String.compareTo orders names
            // case-sensitively, so "B" comes before "a".
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
            files.addAll(Arrays.asList(children));
        }
        adapter.notifyDataSetChanged();
        // Check marks are positional, so they must be applied again once the listed files change.
        refresh();
    }

    private int indexOf(File file) {
        for (int i = 0; i < selected.size(); i++) {
            // Matched by path string, because the stored entries are FileItem objects and the
            // listed ones are File.
            if (selected.get(i).getPath().equals(file.getPath())) return i;
        }
        return -1;
    }

    private void open(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        int index = indexOf(file);
        // An already selected file is always deselected, even if the limits would now reject it.
        // Otherwise the count limit is checked before the size limit. With max 9 and 9 selected, a
        // new file only shows a toast.
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= max) {
            ToastUtil.showToast(this, "最多只能选择" + max + "个文件");
        } else if (maxSize > 0 && file.length() > maxSize) {
            ToastUtil.showToast(this, "文件过大");
        } else {
            FileItem item = new FileItem();
            item.setName(file.getName());
            item.setPath(file.getPath());
            item.setFile(true);
            item.setFileSize(file.length());
            item.setLastModifyTime(file.lastModified());
            selected.add(item);
        }
        refresh();
    }

    private void refresh() {
        // Each listed row is checked by whether its path is in the selection, wherever that
        // selection came from.
        for (int i = 0; i < files.size(); i++) listView.setItemChecked(i, indexOf(files.get(i)) >= 0);
        send.setText(getString(R.string.done_with_count, selected.size(), max));
        // Send stays disabled until at least one file is selected.
        send.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onBackPressed() {
        // getParentFile is null at the top of the file system, so back then closes the screen.
        if (!current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
