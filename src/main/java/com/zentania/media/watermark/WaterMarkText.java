/*
 * A process-wide holder of watermark lines. init replaces the lines with every string value of the
 * JSON object except minRecordTime, skipping non-string values and keeping the object's key order.
 * draw paints the lines as white, shadowed text stacked upward from the bottom left, sized by the
 * width. release drops the instance, so the next getInstance starts empty.
 */
package com.zentania.media.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The watermark of the recording screen: the text values of the page's waterMark object (all but
 * minRecordTime), one line each, drawn at the bottom left of a photo.
 */
public class WaterMarkText {
    private static WaterMarkText instance;
    private final List<String> lines = new ArrayList<>();

    public static synchronized WaterMarkText getInstance() {
        if (instance == null) instance = new WaterMarkText();
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void init(Context context, JSONObject waterMark) {
        lines.clear();
        for (Iterator<String> keys = waterMark.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = waterMark.opt(key);
            if (!"minRecordTime".equals(key) && value instanceof String) lines.add((String) value);
        }
    }

    public List<String> getLines() {
        return lines;
    }

    public void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Text size is width / 24 and the line step is 1.2 times that. For a width of 1080 this
        // gives 45 px text and 54 px steps; three lines start at height − 162 and end at height −
        // 54, with a left margin of 45 px.
        paint.setTextSize(width / 24f);
        float y = height - paint.getTextSize() * 1.2f * lines.size();
        for (String line : lines) {
            canvas.drawText(line, paint.getTextSize(), y, paint);
            y += paint.getTextSize() * 1.2f;
        }
    }
}
