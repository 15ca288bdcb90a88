/*
 * Builds, fills and shows the waiting dialog in one static call and returns it, so the caller
 * holds the reference needed to dismiss it when the request ends.
 */
package com.elnenix.protune.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elnenix.protune.R;

/**
 * The waiting dialog shown while a request runs.
 */
public class CustomProgress extends Dialog {

    private CustomProgress(Context context) {
        super(context);
    }

    public static CustomProgress show(Context context, String message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        dialog.setContentView(R.layout.dialog_progress);
        ((TextView) dialog.findViewById(R.id.dialog_progress_message)).setText(message);
        dialog.setCancelable(cancelable);
        // The listener runs only when the dialog is cancelled, by back or an outside touch while
        // cancelable; dismissing the dialog from code doesn't call it.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
