/*
 * Draws a dial made of an arc, coloured bands, the twelve note names and a round header at the
 * centre. The geometry and colour setters only store their values, and apart from setRadius they
 * don't redraw, so they should all be called before the first draw. setRealValue,
 * setStripeHighlightColorAndRange and setSelectValue invalidate. setSelectValue maps a note name
 * to a dial value, and onDraw places every name relative to that value.
 */
package com.elnenix.protune.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elnenix.protune.tuningmodel.Note;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dial: the twelve note names on an arc, turned so that the note heard stands at the top, and
 * that note with its octave in the header at the centre.
 */
public class DashboardView extends View {

    /** Where the highlighted bands lie: on the arc, inside it or outside it. */
    public enum StripeMode {
        NORMAL, INNER, OUTER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int startAngle;
    private int sweepAngle;
    private int textColor;
    private int measureTextSize;
    private int stripeWidth;
    private int headerRadius;
    private int headerTextSize;
    private int pointerRadius;
    private StripeMode stripeMode = StripeMode.NORMAL;
    private int arcColor;
    private int numMeaRadius;
    /**
     * The value the dial is turned to, in the same units as minValue and maxValue.
     */
    private float realValue;
    private int maxValue;
    private int minValue;
    private List<AngleBean> stripeHighlight = new ArrayList<>();
    private String header = "";

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Requests layout because onMeasure derives the view's size from radius.
        requestLayout();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setMeasureTextSize(int measureTextSize) {
        this.measureTextSize = measureTextSize;
    }

    public void setStripeWidth(int stripeWidth) {
        this.stripeWidth = stripeWidth;
    }

    public void setHeaderRadius(int headerRadius) {
        this.headerRadius = headerRadius;
    }

    public void setHeaderTextSize(int headerTextSize) {
        this.headerTextSize = headerTextSize;
    }

    public void setPointerRadius(int pointerRadius) {
        this.pointerRadius = pointerRadius;
    }

    public void setStripeMode(StripeMode stripeMode) {
        this.stripeMode = stripeMode;
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public void setNumMeaRadius(int numMeaRadius) {
        this.numMeaRadius = numMeaRadius;
    }

    public void setRealValue(float realValue) {
        this.realValue = realValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * @param stripeHighlight bands in degrees (DashBoardManager.calibration2Angle)
     */
    public void setStripeHighlightColorAndRange(List<AngleBean> stripeHighlight) {
        this.stripeHighlight = stripeHighlight;
        invalidate();
    }

    /**
     * Turns the dial to the note and shows it with its octave, e.g. "A2"; a non-member sees "?"
     * and the dial stays.
     */
    public void setSelectValue(String note, int octave, boolean isMember) {
        if (isMember) {
            header = note + octave;
            // A name missing from Note.NAMES gives index -1, which lands half a twelfth below
            // minValue.
            setRealValue(valueOf(Arrays.asList(Note.NAMES).indexOf(note)));
        } else {
            header = "?";
            invalidate();
        }
        // Also set for non-members; the description always equals the header text that is drawn.
        setContentDescription(header);
    }

    /** The twelve notes share the dial's values, each in the middle of its twelfth. */
    private float valueOf(int noteIndex) {
        // With min 0 and max 120, each note owns 10 units, so index 9 sits at 95.
        return minValue + (noteIndex + 0.5f) * (maxValue - minValue) / Note.NAMES.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is as wide as the dial and tall enough for its
        // upper half plus the header circle below the centre.
        setMeasuredDimension(2 * radius, radius + headerRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero radius leaves nothing to draw, and equal limits would divide by zero below.
        if (radius == 0 || maxValue == minValue) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stripeWidth);
        paint.setColor(arcColor);
        // Insetting by half the stroke keeps the arc's stroke inside the view's bounds.
        float inset = stripeWidth / 2f;
        canvas.drawArc(new RectF(inset, inset, 2 * radius - inset, 2 * radius - inset), startAngle, sweepAngle, false, paint);
        // INNER pulls the bands four stroke widths inward, OUTER centres them on the bounds so
        // half the stroke lies outside, and NORMAL lays them on the arc.
        float stripeInset = stripeMode == StripeMode.INNER ? 4 * stripeWidth : stripeMode == StripeMode.OUTER ? 0 : inset;
        RectF stripeRect = new RectF(stripeInset, stripeInset, 2 * radius - stripeInset, 2 * radius - stripeInset);
        for (AngleBean band : stripeHighlight) {
            paint.setColor(Color.parseColor(band.getColor()));
            // Bands hold degrees, so each band's sweep is its end minus its start.
            canvas.drawArc(stripeRect, band.getStart(), band.getEnd() - band.getStart(), false, paint);
        }
        // note names, turned so that the selected value stands in the middle of the sweep
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(measureTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // These are Android canvas degrees: 0 points right and values grow clockwise, which
        // matches cos and sin with y pointing down.
        float degreesPerValue = (float) sweepAngle / (maxValue - minValue);
        float range = maxValue - minValue;
        for (int i = 0; i < Note.NAMES.length; i++) {
            // the names go round: each is placed at its nearest distance from the selected one
            float offset = ((valueOf(i) - realValue) % range + range + range / 2) % range - range / 2;
            // The selected value sits at the middle of the sweep; with start 180, sweep 180 and
            // 1.5 degrees per value it is at 270, the top, and name 0 in the example lands at 315.
            float angle = startAngle + sweepAngle / 2f + offset * degreesPerValue;
            // Names whose angle falls outside the sweep are not drawn; in the example all twelve
            // fit, since offsets stay within 60 values, which is 90 degrees.
            if (angle < startAngle || angle > startAngle + sweepAngle) {
                continue;
            }
            double radians = Math.toRadians(angle);
            canvas.drawText(Note.NAMES[i], (float) (radius + numMeaRadius * Math.cos(radians)),
                    (float) (radius + numMeaRadius * Math.sin(radians)), paint);
        }
        if (pointerRadius > 0) {
            // Drawn in the text colour and then covered by the header circle wherever headerRadius
            // is the larger.
            canvas.drawCircle(radius, radius, pointerRadius, paint);
        }
        paint.setColor(arcColor);
        canvas.drawCircle(radius, radius, headerRadius, paint);
        paint.setColor(Color.WHITE);
        // headerTextSize is scaled by scaledDensity, so it is given in sp, while measureTextSize
        // is used as pixels.
        paint.setTextSize(headerTextSize * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawText(header, radius, radius + headerTextSize / 2f, paint);
    }
}
