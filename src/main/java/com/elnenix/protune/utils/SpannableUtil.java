/*
 * Builds text in which two six-character runs become clickable: the run at the first 《 calls
 * onServiceClick and the run at the last 《 calls onYinSiClick. Both take the btn_color colour with
 * no underline. Clicks only fire if the TextView showing the text has a link movement method set.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnenix.protune.R;
import com.elnenix.protune.interfaces.SpannerListener;

public class SpannableUtil {
    public static SpannableStringBuilder setSpannable(Context mContext, String str, SpannerListener listener) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        style.append(str);
        // With no 《 in the text this is -1, and setSpan throws IndexOutOfBoundsException.
        int index = str.indexOf("《");
        //设置部分文字字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener leaves the links styled but makes clicks do nothing.
                if (listener != null) {
                    listener.onServiceClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.btn_color));
                ds.setUnderlineText(false);
            }
        };
        // Covers 《 plus the next five characters, e.g. a title of four characters and its closing
        // 》.
        style.setSpan(clickableSpan, index, index + 6, 0);
        // With only one 《, this equals index and the second span lies over the same range as the
        // first.
        int lastIndex = str.lastIndexOf("《");
        //设置部分文字字点击事件
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onYinSiClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.btn_color));
                ds.setUnderlineText(false);
            }
        };
        style.setSpan(clickableSpan, lastIndex, lastIndex + 6, 0);
        return style;
    }
}
