/*
 * A horizontal menu of five image buttons that inflates its own layout and reports which button
 * was tapped. Each tap on one of the five buttons is passed to a single listener as the clicked
 * view's id. Taps made before a listener is set are dropped.
 */
package com.zentania.jzbchattools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MenuView extends LinearLayout implements View.OnClickListener {

    private ImageView mMenuPhoto;
    private ImageView mMenuPhotograph;
    private ImageView mMenuNotice;
    private ImageView mMenuPosition;
    private ImageView mMenuFile;
    private onItemClickListener onItemClickListener;

    /**
     * Inflating with attachToRoot true puts the layout's views inside this view, so the
     * findViewById calls below can find them on this instance.
     */
    public MenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_tools_view_menu, this, true);
        mMenuPhoto=findViewById(R.id.iv_menu_photo);
        mMenuPhotograph=findViewById(R.id.iv_menu_photograph);
        mMenuNotice=findViewById(R.id.iv_menu_notice);
        mMenuPosition=findViewById(R.id.iv_menu_position);
        mMenuFile=findViewById(R.id.iv_menu_file);
        mMenuPhoto.setOnClickListener(this);
        mMenuPhotograph.setOnClickListener(this);
        mMenuNotice.setOnClickListener(this);
        mMenuPosition.setOnClickListener(this);
        mMenuFile.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_menu_photo) {
            if (null != onItemClickListener)
                onItemClickListener.item(id);
        } else if (id == R.id.iv_menu_photograph) {
            if (null != onItemClickListener)
                onItemClickListener.item(id);
        } else if (id == R.id.iv_menu_notice) {
            if (null != onItemClickListener)
                onItemClickListener.item(id);
        } else if (id == R.id.iv_menu_position) {
            if (null != onItemClickListener)
                onItemClickListener.item(id);
        } else if (id == R.id.iv_menu_file) {
            if (null != onItemClickListener)
                onItemClickListener.item(id);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks.
     */
    public void setonItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback that receives the id of the tapped menu image.
     */
    public interface onItemClickListener {
        void item(int id);
    }
}
