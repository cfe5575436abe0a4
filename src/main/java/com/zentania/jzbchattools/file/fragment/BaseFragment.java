/*
 * Each tab runs the host LocalFileActivity's found files through its accept, keyed on the
 * lower-case extension, and shows the matches in a multiple-choice list. Selection state lives in
 * the activity as a path set for lookup plus a selected list, and toggle keeps both in step. It
 * then rewrites the activity's total-size label and send button, refreshes this tab and passes the
 * item to activity.update. Subclasses supply only accept.
 */
package com.zentania.jzbchattools.file.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.file.activity.LocalFileActivity;
import com.zentania.jzbchattools.file.bean.FileItem;
import com.zentania.jzbchattools.photo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One tab of LocalFileActivity: the found files of one kind, each checked while selected. Picking a
 * file adds it to the activity's selection within its count and size limits (a size limit of 0 or
 * less: none).
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Tabs match an extension by exact equality against these lower-case lists; OtherFragment
     * takes whatever none of them holds.
     */
    static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps");
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "rmvb", "rm", "mov", "wmv", "flv", "mkv", "webm",
            "mpg", "mpeg", "vob", "mts", "m4v");
    static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "amr", "m4a", "flac", "ogg", "wma");
    static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private ListView listView;
    private ArrayAdapter<FileItem> adapter;
    private final List<FileItem> items = new ArrayList<>();

    /** Whether this tab lists a file with this lower-case extension ("" for none). */
    abstract boolean accept(String ext);

    static String ext(FileItem item) {
        String name = item.getName();
        // Text after the last dot, lower-cased with Locale.ROOT: "Report.PDF" gives "pdf",
        // "a.tar.gz" gives "gz", and a name without a dot gives "".
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
    }

    private LocalFileActivity host() {
        // The cast assumes the tab sits in a LocalFileActivity; getActivity is null while the
        // fragment is detached.
        return (LocalFileActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<FileItem>(getContext(), android.R.layout.simple_list_item_multiple_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position)));
        // Fills the list now, since updateView does nothing while listView is still null.
        updateView();
        return listView;
    }

    private void toggle(FileItem item) {
        LocalFileActivity activity = host();
        ArrayList<FileItem> selected = activity.getSelectedList();
        // remove both tests for and clears the selection. The loop then drops every entry with
        // that path, going backwards so removals do not shift indices still to be visited.
        if (activity.getPathSet().remove(item.getPath())) {
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.get(i).getPath().equals(item.getPath())) selected.remove(i);
            }
        } else if (selected.size() >= activity.getDefaultCount()) {
            ToastUtil.showToast(activity, "最多只能选择" + activity.getDefaultCount() + "个文件");
        } else if (activity.getDefaultSize() > 0 && item.getFileSize() > activity.getDefaultSize()) {
            ToastUtil.showToast(activity, "文件大小不能超过" + Formatter.formatFileSize(activity, activity.getDefaultSize()));
        } else {
            activity.getPathSet().add(item.getPath());
            selected.add(item);
        }
        // The total is summed over the whole selection each time rather than adjusted by the
        // toggled item.
        long total = 0;
        for (FileItem file : selected) total += file.getFileSize();
        activity.getTvSize().setText(Formatter.formatFileSize(activity, total));
        activity.getBtSend().setText(getString(R.string.done_with_count, selected.size(), activity.getDefaultCount()));
        activity.getBtSend().setEnabled(!selected.isEmpty());
        updateView();
        activity.update(item);
    }

    /** Lists the activity's found files of this kind again, checked as selected. */
    public void updateView() {
        // Before onCreateView has run there is no list or adapter to fill.
        if (listView == null) return;
        items.clear();
        for (FileItem item : host().getFileItemArrayList()) {
            if (accept(ext(item))) items.add(item);
        }
        adapter.notifyDataSetChanged();
        // Check marks are positional, so they are set after the items are rebuilt.
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, host().getPathSet().contains(items.get(i).getPath()));
        }
    }

    /** Another tab changed the selection of item. */
    public void updateViews(FileItem item) {
        updateView();
    }
}
