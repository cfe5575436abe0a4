/*
 * Builds and shows a modal loading dialog in code: a centred vertical box holding a spinner and,
 * only when the message is non-empty, a text line below it. Both show methods return the dialog
 * already shown, so the caller keeps it in order to dismiss it later.
 */
package com.ixnevex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The loading dialog: a spinner with an optional message. */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public static CustomProgress show(Context context, CharSequence message) {
        // The short form is not cancelable and has no cancel listener, so only the caller's
        // dismiss closes it.
        return show(context, message, false, null);
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            box.addView(text);
        }
        dialog.setContentView(box);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
