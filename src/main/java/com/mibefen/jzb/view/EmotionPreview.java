/*
 * Shows an enlarged preview of a grid item while it is held down. The long-click listener opens a
 * popup with the item's picture, and the touch listener closes it when the finger lifts or the
 * gesture is cancelled. Both listeners must be set on the same grid, and opening a new popup first
 * closes the old one.
 */
package com.mibefen.jzb.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.mibefen.jzb.bean.UserMultiResponse;

import java.io.File;
import java.util.ArrayList;

/**
 * Long-pressing an expression of the grid shows it enlarged above the cell until the finger is
 * lifted.
 */
public class EmotionPreview implements AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private final Context context;
    private final ArrayList<UserMultiResponse.EmojisDTO> emotions;
    private PopupWindow popup;

    public EmotionPreview(Context context, ArrayList<UserMultiResponse.EmojisDTO> emotions) {
        this.context = context;
        this.emotions = emotions;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the list are left unhandled, and the long press is not consumed.
        if (position >= emotions.size()) {
            return false;
        }
        UserMultiResponse.EmojisDTO item = emotions.get(position);
        ImageView image = new ImageView(context);
        if (!TextUtils.isEmpty(item.localUrl)) {
            Glide.with(context).load(new File(item.localUrl)).into(image);
        } else {
            Glide.with(context).load(item.fileUrl).into(image);
        }
        // The popup is a square twice the cell's width. Since showAsDropDown starts below the
        // anchor, an x offset of -w/2 centres the popup over the cell and a y offset of -h-size
        // puts its bottom at the cell's top edge.
        int size = view.getWidth() * 2;
        dismiss();
        popup = new PopupWindow(image, size, size);
        popup.showAsDropDown(view, -view.getWidth() / 2, -view.getHeight() - size);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dismiss();
        }
        // Returning false lets the grid keep handling the touch, so long presses are still
        // detected.
        return false;
    }

    private void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
