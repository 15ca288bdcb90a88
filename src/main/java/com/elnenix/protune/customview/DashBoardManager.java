/*
 * Maps dial bands from value units to degrees, scaling by the sweep per value range and offsetting
 * from the dial's start angle. Example: start 180, sweep 180 and values 0 to 120 give 1.5 degrees
 * per value, so a band from 40 to 80 becomes 240 to 300. Results are truncated to whole degrees.
 */
package com.elnenix.protune.customview;

import java.util.ArrayList;
import java.util.List;

public class DashBoardManager {

    /**
     * Turns bands given in dial values into bands in degrees on that dial.
     */
    public static List<AngleBean> calibration2Angle(List<AngleBean> values, DashboardView view) {
        // The view's range and angles must already be set; equal min and max values would divide
        // by zero.
        float degreesPerValue = (float) view.getSweepAngle() / (view.getMaxValue() - view.getMinValue());
        List<AngleBean> angles = new ArrayList<>();
        for (AngleBean value : values) {
            angles.add(new AngleBean(
                    (int) (view.getStartAngle() + (value.getStart() - view.getMinValue()) * degreesPerValue),
                    (int) (view.getStartAngle() + (value.getEnd() - view.getMinValue()) * degreesPerValue),
                    value.getColor()));
        }
        return angles;
    }
}
