/*
 * Only the two-argument constructor used by layout inflation exists, unlike the support ViewPager,
 * which also takes a Context alone.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in: androidx is not served here, so this hands on to the Support Library 28 class of the
 * same API under its old name (OnPageChangeListener is inherited from it).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
