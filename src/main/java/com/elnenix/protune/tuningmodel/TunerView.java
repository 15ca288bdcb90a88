/*
 * Works out where a detected pitch's marker belongs on the string area and draws the area itself.
 * setPitchDifference turns cents of deviation into an x position, a type and a signed label, and
 * hands them to a TunerLisenter, which places the marker. The view must be laid out first, because
 * its width is 0 until then.
 */
package com.elnenix.protune.tuningmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elnenix.protune.interfaces.TunerLisenter;

import java.util.Locale;

/**
 * The string area: a string with its in-tune mark in the middle. A pitch is placed left of the
 * mark when flat and right when sharp, 50 cents reaching the edge.
 */
public class TunerView extends View {
    /** Within this many cents a pitch counts as in tune. */
    private static final double IN_TUNE_CENTS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TunerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(3);
    }

    /**
     * Reports where the marker of this pitch goes: type 0 in tune, 1 out of tune, 2 nowhere (the
     * area has no size yet).
     */
    public void setPitchDifference(PitchDifference pitchDifference, TunerLisenter lisenter) {
        int width = getWidth();
        // Divides by 50 cents and clamps to -1..1, so anything past 50 cents stops at the edge.
        // For example, -60 gives -1.
        double share = Math.max(-1, Math.min(1, pitchDifference.deviation / 50));
        // The half width uses integer division. With a width of 400 and a deviation of +25, share
        // is 0.5 and x = 200 + 0.5 * 200 = 300.
        int x = (int) (width / 2 + share * width / 2);
        // The width check comes first, so an unlaid view reports 2 even when the pitch is in tune.
        // The 5-cent bound is inclusive.
        int type = width == 0 ? 2 : Math.abs(pitchDifference.deviation) <= IN_TUNE_CENTS ? 0 : 1;
        // The label is the whole signed cents: +25 gives "+25", -3.4 gives "-3" and 0 gives "+0".
        String mes = String.format(Locale.US, "%+.0f", pitchDifference.deviation);
        lisenter.updatePosition(x, getHeight() / 2, type, mes, pitchDifference);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The horizontal line at half height is the string, and the vertical line at half width is
        // the in-tune mark that x = width / 2 lands on.
        canvas.drawLine(0, height / 2f, width, height / 2f, paint);
        canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
    }
}
