package com.mibefen.jzb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The chat box's input field that speech fills and RecordingView clears. */
public class ChatBoxEditText extends EditText {

    public ChatBoxEditText(Context context) {
        super(context);
    }

    public ChatBoxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
