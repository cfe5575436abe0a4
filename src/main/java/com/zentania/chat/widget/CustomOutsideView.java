package com.zentania.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A round avatar. An address (http, file or a path) is loaded as the picture; anything else (the
 * callers pass the nick name when a user has no face url), or showName, shows the name's last two
 * characters on a coloured disc instead.
 */
public class CustomOutsideView extends FrameLayout {
    private final ImageView imageView;
    private final TextView textView;

    public CustomOutsideView(Context context) {
        this(context, null);
    }

    public CustomOutsideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.parseColor("#3C8CF0"));
        textView.setBackground(disc);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUrl(String url, String name, boolean showName) {
        setImageUrl(url, name, 14, showName);
    }

    /** textSize in sp, for the name. */
    public void setImageUrl(String url, String name, int textSize, boolean showName) {
        boolean address = url != null && (url.startsWith("http") || url.startsWith("file") || url.startsWith("/"));
        if (address && !showName) {
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            String text = name == null || name.isEmpty() ? (url == null ? "" : url) : name;
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setText(text.length() > 2 ? text.substring(text.length() - 2) : text);
        }
    }
}
