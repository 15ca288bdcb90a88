/*
 * Keeps at most one coloured marker on the frame: setAvgHeight gives the marker's vertical reach,
 * and addImageView replaces the previous marker with a new one at the given place. The heights
 * must be set before the first marker, since with both at 0 the marker has no height.
 */
package com.elnenix.protune.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnenix.protune.R;

/**
 * The frame over the string area that holds the pitch marker.
 */
public class AutoFrameLayout extends FrameLayout {
    private int upHeight;
    private int downHeight;
    private ImageView marker;

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How far the marker reaches above and below its centre, in pixels (each is halved).
     */
    public void setAvgHeight(int upHeight, int downHeight) {
        this.upHeight = upHeight;
        this.downHeight = downHeight;
    }

    /**
     * Puts the marker with its left edge at x and its centre at y: green in tune (type 0), red
     * off (any other type).
     */
    public void addImageView(int x, int y, int type) {
        if (marker != null) {
            removeView(marker);
        }
        marker = new ImageView(getContext());
        marker.setImageDrawable(new ColorDrawable(getResources().getColor(type == 0 ? R.color.in_tune : R.color.out_of_tune)));
        // The width comes from a dimension resource, and the height is the two halves added after
        // integer division. For example, up 40 and down 60 give 50, spanning y - 20 to y + 30.
        LayoutParams params = new LayoutParams((int) getResources().getDimension(R.dimen.count_text_offset),
                upHeight / 2 + downHeight / 2);
        params.leftMargin = x;
        // Clamped, so a marker near the top is pushed down instead of being cut off above the
        // frame.
        params.topMargin = Math.max(0, y - upHeight / 2);
        addView(marker, params);
    }
}
