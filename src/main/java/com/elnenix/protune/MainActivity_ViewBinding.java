/*
 * Attaches MainActivity's view fields to the views in its layout and detaches them again. Each
 * field is found by resource ID under one root view and checked against its declared type.
 * Construction therefore needs the layout to be already inflated. Unbinding sets every bound field
 * back to null. It may run only once per binding.
 */
package com.elnenix.protune;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnenix.protune.customview.RangeSeekBar;
import com.elnenix.protune.customview.VoiceLineView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity being bound until unbind() clears it; a null value marks the binding as
   * released.
   */
  private MainActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below is required: ButterKnife's findRequiredViewAsType throws if an ID is absent
   * or the view has a different type. The quoted string names the field in that error message.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.display = Utils.findRequiredViewAsType(source, R.id.activity_main_display, "field 'display'", Display.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.activity_main_setting, "field 'setting'", ImageView.class);
    target.voiceLine = Utils.findRequiredViewAsType(source, R.id.activity_main_voicLine, "field 'voiceLine'", VoiceLineView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.activity_main_bottom, "field 'bottom'", ImageView.class);
    target.displayTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_display_txt, "field 'displayTxt'", RangeSeekBar.class);
    target.hzTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_display_hz, "field 'hzTxt'", TextView.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.activity_main_feedback, "field 'feedback'", LinearLayout.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.activity_main_menu, "field 'menu'", ImageView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.activity_main_drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.headerImg = Utils.findRequiredViewAsType(source, R.id.activity_main_header, "field 'headerImg'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.activity_main_name, "field 'state'", TextView.class);
    target.exit = Utils.findRequiredViewAsType(source, R.id.activity_main_exit, "field 'exit'", TextView.class);
    target.ds = Utils.findRequiredViewAsType(source, R.id.activity_main_ds, "field 'ds'", TextView.class);
    target.yinsi = Utils.findRequiredViewAsType(source, R.id.activity_main_yinsi, "field 'yinsi'", LinearLayout.class);
    target.jc = Utils.findRequiredViewAsType(source, R.id.activity_main_jc, "field 'jc'", LinearLayout.class);
    target.guitar = Utils.findRequiredViewAsType(source, R.id.activity_main_guitar, "field 'guitar'", TextView.class);
    target.ykll = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll, "field 'ykll'", TextView.class);
    target.qtyq = Utils.findRequiredViewAsType(source, R.id.activity_main_qtyq, "field 'qtyq'", TextView.class);
    target.zx = Utils.findRequiredViewAsType(source, R.id.activity_main_zx, "field 'zx'", LinearLayout.class);
  }

  /**
   * Releases the activity's view references by nulling each field assigned in the constructor.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity after this point.
    this.target = null;

    target.display = null;
    target.setting = null;
    target.voiceLine = null;
    target.bottom = null;
    target.displayTxt = null;
    target.hzTxt = null;
    target.feedback = null;
    target.menu = null;
    target.drawer = null;
    target.headerImg = null;
    target.state = null;
    target.exit = null;
    target.ds = null;
    target.yinsi = null;
    target.jc = null;
    target.guitar = null;
    target.ykll = null;
    target.qtyq = null;
    target.zx = null;
  }
}
