/*
 * Fills SecondActivity's view fields from a view tree, and clears them again on unbind, through
 * ButterKnife's Unbinder. The one-argument constructor reads the window's decor view, so it only
 * finds views after the activity's content has been set. The target reference is the binding's
 * only state: unbind uses it once and then drops it.
 */
package com.elnenix.protune;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecondActivity_ViewBinding implements Unbinder {
    private SecondActivity target;

    public SecondActivity_ViewBinding(SecondActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SecondActivity_ViewBinding(SecondActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the view is missing or of another
        // type, so a layout change that drops one of these ids breaks the screen at binding time.
        target.pager = Utils.findRequiredViewAsType(source, R.id.activity_second_pager, "field 'pager'", ViewPager.class);
        target.toolsAll = Utils.findRequiredViewAsType(source, R.id.activity_second_tool_all, "field 'toolsAll'", LinearLayout.class);
        target.toolsImg = Utils.findRequiredViewAsType(source, R.id.activity_second_tool_img, "field 'toolsImg'", ImageView.class);
        target.toolsTxt = Utils.findRequiredViewAsType(source, R.id.activity_second_tool_txt, "field 'toolsTxt'", TextView.class);
        target.mineAll = Utils.findRequiredViewAsType(source, R.id.activity_second_mine_all, "field 'mineAll'", LinearLayout.class);
        target.mineImg = Utils.findRequiredViewAsType(source, R.id.activity_second_mine_img, "field 'mineImg'", ImageView.class);
        target.mineTxt = Utils.findRequiredViewAsType(source, R.id.activity_second_mine_txt, "field 'mineTxt'", TextView.class);
        target.tunerAll = Utils.findRequiredViewAsType(source, R.id.activity_second_tuner_all, "field 'tunerAll'", LinearLayout.class);
        target.tunerImg = Utils.findRequiredViewAsType(source, R.id.activity_second_tuner_img, "field 'tunerImg'", ImageView.class);
        target.tunerTxt = Utils.findRequiredViewAsType(source, R.id.activity_second_tuner_txt, "field 'tunerTxt'", TextView.class);
        target.open = Utils.findRequiredViewAsType(source, R.id.activity_second_open, "field 'open'", TextView.class);
        target.openContent = Utils.findRequiredViewAsType(source, R.id.activity_second_open_content, "field 'openContent'", TextView.class);
        target.openAll = Utils.findRequiredViewAsType(source, R.id.activity_second_open_all, "field 'openAll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SecondActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding no longer refers to the activity.
        this.target = null;

        // Nulling every bound field stops the activity holding its views after unbinding; code
        // that reads these fields afterwards gets null.
        target.pager = null;
        target.toolsAll = null;
        target.toolsImg = null;
        target.toolsTxt = null;
        target.mineAll = null;
        target.mineImg = null;
        target.mineTxt = null;
        target.tunerAll = null;
        target.tunerImg = null;
        target.tunerTxt = null;
        target.open = null;
        target.openContent = null;
        target.openAll = null;
    }
}
