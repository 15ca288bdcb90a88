/*
 * Builds toasts with a dark, rounded text view near the bottom of the screen. Every factory method
 * goes through createToast, which cancels the toast held in the static field before making a new
 * one, so only one stays visible; cancelToast dismisses it. Callers must call show() on the
 * returned toast.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static Toast getToast(Context context, String str) {
        return createToast(context, str, Toast.LENGTH_SHORT);
    }

    public static Toast getlongToast(Context context, String str) {
        return createToast(context, str, Toast.LENGTH_LONG);
    }

    private static Toast createToast(Context context, String str, int duration) {
        if (toast != null) {
            toast.cancel();
        }

        // Uses the application context so the static toast does not hold on to an Activity.
        Context appContext = context.getApplicationContext();
        TextView msgTextView = new TextView(appContext);
        msgTextView.setText(str);
        msgTextView.setTextColor(Color.WHITE);
        msgTextView.setTextSize(14f);
        msgTextView.setTypeface(Typeface.DEFAULT);
        msgTextView.setGravity(Gravity.CENTER);

        int padH = dp(appContext, 18);
        int padV = dp(appContext, 10);
        msgTextView.setPadding(padH, padV, padH, padV);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(48, 48, 48));
        bg.setCornerRadius(dp(appContext, 8));
        msgTextView.setBackground(bg);

        toast = new Toast(appContext);
        toast.setDuration(duration);
        // Centred horizontally, 80dp above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp(appContext, 80));
        toast.setView(msgTextView);
        return toast;
    }

    private static int dp(Context context, int dp) {
        // Rounds dp to pixels, e.g. 18dp at density 2.75 is 49.5, rounded to 50.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Toast getToast(Context context, int res) {
        // Resolves the string resource, then builds it the same way as the String overload.
        return getToast(context, context.getResources().getString(res));
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
