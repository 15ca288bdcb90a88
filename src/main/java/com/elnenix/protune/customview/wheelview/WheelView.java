/*
 * A NumberPicker that shows strings by index without wrap-around and maps the picked index back to
 * its string.
 */
package com.elnenix.protune.customview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings; the user scrolls or flings it to a row.
 */
public class WheelView extends NumberPicker {
    private List<String> items = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(List<String> items, int selected) {
        this.items = new ArrayList<>(items);
        // Cleared first so that while min and max change, the picker never indexes the previous,
        // possibly shorter, array.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list gives -1 here, which NumberPicker rejects.
        setMaxValue(items.size() - 1);
        setDisplayedValues(this.items.toArray(new String[0]));
        setWrapSelectorWheel(false);
        setValue(selected);
    }

    public String getSelectedItem() {
        return items.get(getValue());
    }
}
