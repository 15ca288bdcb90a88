/*
 * Draws the tuner's pitch indicator from the readings passed to setPitch, which also forwards the
 * note, the frequency and the position to an optional listener. setStrobe and setTuneMode only
 * switch what onDraw paints. Every setter invalidates, so the view redraws on the next frame;
 * Tuner calls setPitch on the main thread.
 */
package com.elnenix.protune;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elnenix.protune.interfaces.DisplayLisenter;

/**
 * The classic tuner's indicator: a needle over 17 positions (8 in the middle, 7 to 9 in tune,
 * each step 50/8 cents), or in strobe mode bands that drift as far as the pitch is off.
 */
public class Display extends View {
    private static final int POSITIONS = 17;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayLisenter lisenter;
    private boolean strobe;
    private String tuneMode = "E";
    private String note = "";
    /**
     * Starts centred, at 8.
     */
    private int position = POSITIONS / 2;
    /**
     * Kept in [0, 1); one full cycle shifts the bands by two steps, which is one light-dark
     * period.
     */
    private float strobePhase;

    public Display(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayLisenter(DisplayLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void setStrobe(boolean strobe) {
        this.strobe = strobe;
        invalidate();
    }

    public void setTuneMode(String tuneMode) {
        this.tuneMode = tuneMode;
        invalidate();
    }

    public void setPitch(float hz, String note, double cents) {
        this.note = note;
        // Each step is 50/8 = 6.25 cents, rounded and offset from the centre, then clamped to
        // 0..16. For example, +10 cents gives round(1.6) = 2, position 10, out of tune; +5 cents
        // gives 1, position 9, in tune; +100 cents gives 24, clamped to 16.
        position = (int) Math.max(0, Math.min(POSITIONS - 1, Math.round(cents * 8 / 50) + POSITIONS / 2));
        // Advances by a tenth of a cycle per cent on each reading, so an in-tune note leaves the
        // bands still. The "+ 1) % 1" undoes Java's negative remainder: a phase of 0.2 plus -5
        // cents gives -0.3, which becomes 0.7.
        strobePhase = (float) ((strobePhase + cents / 10) % 1 + 1) % 1;
        if (lisenter != null) {
            lisenter.updateNote(note);
            lisenter.updateHz(hz);
            lisenter.updateMiddlePosition(position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float step = width / POSITIONS;
        if (strobe) {
            paint.setColor(Color.DKGRAY);
            // Dark bands start one step left of the view (i = -1), so that when shifted right by
            // up to two steps the left edge stays covered; there are 9 bands, one at every other
            // step.
            for (int i = -1; i < POSITIONS; i += 2) {
                float left = (i + strobePhase * 2) * step;
                canvas.drawRect(left, 0, left + step, height / 2, paint);
            }
        } else {
            for (int i = 0; i < POSITIONS; i++) {
                boolean inTune = i >= 7 && i <= 9;
                paint.setColor(i == position ? getResources().getColor(inTune ? R.color.in_tune : R.color.out_of_tune) : Color.LTGRAY);
                // The 2 px insets separate the segments; only the current segment reaches the top,
                // while the others start a quarter of the way down.
                canvas.drawRect(i * step + 2, i == position ? 0 : height / 4, (i + 1) * step - 2, height / 2, paint);
            }
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 4);
        canvas.drawText(note + "  (" + tuneMode + ")", width / 2, height * 0.85f, paint);
    }
}
