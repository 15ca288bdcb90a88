/*
 * Binds the view fields of a MineFragment to views found by id under a given root view, and later
 * clears them. The constructor fills twelve fields. Each lookup fails if the view is missing or is
 * not of the requested type. unbind sets the same twelve fields to null and drops its own
 * reference to the fragment, so each binding can be cleared only once.
 */
package com.elnenix.protune.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnenix.protune.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, which marks the binding as already cleared.
   */
  private MineFragment target;

  /**
   * Runs once the fragment's view exists. source must be the root that contains every id looked up
   * below.
   */
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.headerImg = Utils.findRequiredViewAsType(source, R.id.activity_main_header, "field 'headerImg'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.activity_main_name, "field 'state'", TextView.class);
    target.exit = Utils.findRequiredViewAsType(source, R.id.activity_main_exit, "field 'exit'", TextView.class);
    target.ds = Utils.findRequiredViewAsType(source, R.id.activity_main_ds, "field 'ds'", TextView.class);
    target.yinsi = Utils.findRequiredViewAsType(source, R.id.activity_main_yinsi, "field 'yinsi'", LinearLayout.class);
    target.yhxy = Utils.findRequiredViewAsType(source, R.id.activity_main_yhxy, "field 'yhxy'", LinearLayout.class);
    target.jc = Utils.findRequiredViewAsType(source, R.id.activity_main_jc, "field 'jc'", LinearLayout.class);
    target.zx = Utils.findRequiredViewAsType(source, R.id.activity_main_zx, "field 'zx'", LinearLayout.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.activity_main_feedback, "field 'feedback'", LinearLayout.class);
    target.logcat = Utils.findRequiredViewAsType(source, R.id.activity_main_logcat, "field 'logcat'", LinearLayout.class);
    target.logcatTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_logcat_txt, "field 'logcatTxt'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.activity_main_version, "field 'version'", TextView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind call fails here rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.headerImg = null;
    target.state = null;
    target.exit = null;
    target.ds = null;
    target.yinsi = null;
    target.yhxy = null;
    target.jc = null;
    target.zx = null;
    target.feedback = null;
    target.logcat = null;
    target.logcatTxt = null;
    target.version = null;
  }
}
