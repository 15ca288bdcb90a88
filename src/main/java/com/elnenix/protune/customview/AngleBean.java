/*
 * An immutable band of the dial; its color string is later passed to Color.parseColor, so it must
 * be a form that method accepts, such as "#RRGGBB".
 */
package com.elnenix.protune.customview;

/**
 * A coloured band of the dial, from start to end (values, or angles once converted).
 */
public class AngleBean {
    private final int start;
    private final int end;
    private final String color;

    public AngleBean(int start, int end, String color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getColor() {
        return color;
    }
}
