/*
 * Manages the app's dynamic launcher shortcuts through ShortcutManager from one shared instance.
 * addShortcut gathers ShortcutInfo objects in a list, and build replaces the whole dynamic set
 * with them. updateShortcut and removeShortcut act on a single id at once. The list and the
 * remembered context live in the shared instance, so clearInfos has to run before a fresh set is
 * added, or earlier entries are published again.
 */
package com.zentania.jzbchattools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's dynamic shortcuts (long press on the launcher icon), through ShortcutManager.
 */
public class ShortcutUtils {
    private static final ShortcutUtils INSTANCE = new ShortcutUtils();
    /**
     * Pending shortcuts, kept until clearInfos; build publishes a copy, so later changes to this
     * list do not reach that call.
     */
    private final List<ShortcutInfo> infos = new ArrayList<>();
    private Context context;

    public static ShortcutUtils getInstance() {
        return INSTANCE;
    }

    public void clearInfos() {
        infos.clear();
    }

    /** Adds a shortcut with this id to the set that build() publishes. */
    public void addShortcut(Context context, Intent intent, String id, String shortLabel, String longLabel, String iconPath) {
        // build uses the context from the most recent add.
        this.context = context;
        infos.add(info(context, intent, id, shortLabel, longLabel, iconPath));
    }

    /** Publishes the added shortcuts in place of the app's dynamic ones. */
    public void build() {
        // If nothing was ever added, context is null and build does nothing. An empty list after
        // clearInfos still reaches setDynamicShortcuts and removes all dynamic shortcuts.
        if (context != null) manager(context).setDynamicShortcuts(new ArrayList<>(infos));
    }

    public void updateShortcut(Context context, Intent intent, String id, String shortLabel, String longLabel, String iconPath) {
        // updateShortcuts only changes a shortcut that already exists with this id; it does not
        // add one.
        manager(context).updateShortcuts(Collections.singletonList(info(context, intent, id, shortLabel, longLabel, iconPath)));
    }

    public void removeShortcut(Context context, String id) {
        manager(context).removeDynamicShortcuts(Collections.singletonList(id));
    }

    private static ShortcutManager manager(Context context) {
        return context.getSystemService(ShortcutManager.class);
    }

    private static ShortcutInfo info(Context context, Intent intent, String id, String shortLabel, String longLabel, String iconPath) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(shortLabel)
                .setLongLabel(longLabel).setIntent(intent);
        if (!TextUtils.isEmpty(iconPath)) {
            // The icon path goes through makeRealPath first; an unreadable file decodes to null,
            // and the shortcut is then built without an icon.
            Bitmap icon = BitmapFactory.decodeFile(UZUtility.makeRealPath(context, iconPath));
            if (icon != null) builder.setIcon(Icon.createWithBitmap(icon));
        }
        return builder.build();
    }
}
