/*
 * Shows text in a TextView with the first character at 18dp and the second at 12dp, leaving the
 * rest at the view's own size.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

public class TextSizeUtil {
    public static void setDiffSize(Context context,TextView view,String accent){
        SpannableString sp = new SpannableString(accent);
        //绝对大小（dip）
        sp.setSpan(new AbsoluteSizeSpan(18,true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(12,true), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(sp);
    }
    private static int sp2px(Context context , float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 to round, e.g. 12sp at scaledDensity 2.0 is 24.5, cast to 24.
        return (int) (spValue * fontScale + 0.5f);
    }
}
