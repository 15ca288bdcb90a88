/*
 * Shows note names as one line of text, four spaces apart, with the middle name larger and in the
 * in_tune colour; each setNotes call rebuilds the whole text.
 */
package com.elnenix.protune.customview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnenix.protune.R;

/**
 * The note bar: a row of note names with the middle one, the note heard, marked.
 */
public class RangeSeekBar extends TextView {

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotes(String[] notes) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < notes.length; i++) {
            if (i > 0) {
                text.append("    ");
            }
            // start is taken before appending so both spans cover exactly this note and not the
            // separator.
            int start = text.length();
            text.append(notes[i]);
            // Integer division picks the middle: index 2 for five notes, and also 2 for four.
            if (i == notes.length / 2) {
                text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.in_tune)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new RelativeSizeSpan(1.6f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
