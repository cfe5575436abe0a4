package com.zentania.jzbchattools.photo.config;

/** How many images the picker takes: one, returned at once, or several. */
public enum SelectMode {
    SINGLE, MULTI
}
