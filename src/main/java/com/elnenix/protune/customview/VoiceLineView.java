/*
 * Draws a horizontal sine wave across the view whose height scales with the last volume passed to
 * setVolume; each setVolume clamps the value and requests a redraw.
 */
package com.elnenix.protune.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elnenix.protune.R;

/**
 * A level line: a wave whose height follows the input volume (0 to 100).
 */
public class VoiceLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.in_tune));
        paint.setStrokeWidth(3);
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // Amplitude is half the height times volume/100: a 200 px view at volume 50 swings 50 px
        // either side of the middle.
        float amplitude = middle * volume / 100f;
        float lastY = middle;
        for (int x = 1; x < getWidth(); x++) {
            // sin(x / 12) repeats about every 75 px.
            float y = middle + amplitude * (float) Math.sin(x / 12.0);
            canvas.drawLine(x - 1, lastY, x, y, paint);
            lastY = y;
        }
    }
}
