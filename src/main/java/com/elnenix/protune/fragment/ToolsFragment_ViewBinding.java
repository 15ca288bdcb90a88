/*
 * Wires a ToolsFragment's view fields to the views of its inflated layout and later clears them.
 * The constructor looks up each id under the given root view and writes the cast result straight
 * into the fragment's fields, so the layout must be inflated before binding and must hold every id
 * listed. unbind drops those references once and refuses a second call.
 */
package com.elnenix.protune.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnenix.protune.R;

/**
 * Holds the bound fragment only between construction and unbind; a null target marks the binding
 * as spent.
 */
public class ToolsFragment_ViewBinding implements Unbinder {
  private ToolsFragment target;

  /**
   * Every lookup runs here, in field order; an absent id or a view of the wrong class stops
   * binding with an exception naming the field, leaving earlier fields already set.
   */
  public ToolsFragment_ViewBinding(ToolsFragment target, View source) {
    this.target = target;

    // The class argument is both the check and the cast, so ImageView accepts any ImageView
    // subclass in the layout.
    target.back = Utils.findRequiredViewAsType(source, R.id.activity_setting_back, "field 'back'", ImageView.class);
    target.display = Utils.findRequiredViewAsType(source, R.id.activity_setting_display, "field 'display'", LinearLayout.class);
    target.display_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_display_txt, "field 'display_txt'", TextView.class);
    target.mode_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_mode_txt, "field 'mode_txt'", TextView.class);
    target.mode = Utils.findRequiredViewAsType(source, R.id.activity_setting_mode, "field 'mode'", LinearLayout.class);
    target.tunning_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_tuning_txt, "field 'tunning_txt'", TextView.class);
    target.tunning = Utils.findRequiredViewAsType(source, R.id.activity_setting_tuning, "field 'tunning'", LinearLayout.class);
    target.sw_display = Utils.findRequiredViewAsType(source, R.id.activity_setting_sw_display, "field 'sw_display'", Switch.class);
    target.sw_mode = Utils.findRequiredViewAsType(source, R.id.activity_setting_sw_mode, "field 'sw_mode'", Switch.class);
    target.restart = Utils.findRequiredViewAsType(source, R.id.activity_setting_restart, "field 'restart'", TextView.class);
    target.permisson = Utils.findRequiredViewAsType(source, R.id.activity_setting_permisson, "field 'permisson'", LinearLayout.class);
    target.permisson_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_permisson_txt, "field 'permisson_txt'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.activity_setting_type, "field 'type'", LinearLayout.class);
    target.type_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_type_txt, "field 'type_txt'", TextView.class);
    target.yin = Utils.findRequiredViewAsType(source, R.id.activity_setting_yin, "field 'yin'", LinearLayout.class);
    target.yin_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_yin_txt, "field 'yin_txt'", TextView.class);
    target.yin_mode = Utils.findRequiredViewAsType(source, R.id.activity_setting_yin_mode, "field 'yin_mode'", Switch.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.activity_setting_rate, "field 'rate'", LinearLayout.class);
    target.rate_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_rate_txt, "field 'rate_txt'", TextView.class);
    target.jd = Utils.findRequiredViewAsType(source, R.id.activity_setting_jd, "field 'jd'", LinearLayout.class);
    target.jd_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_jd_txt, "field 'jd_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be nulled before the view fields are cleared.
    ToolsFragment target = this.target;
    // A second unbind finds target null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field keeps the fragment, which may outlive its view, from holding the
    // destroyed views.
    target.back = null;
    target.display = null;
    target.display_txt = null;
    target.mode_txt = null;
    target.mode = null;
    target.tunning_txt = null;
    target.tunning = null;
    target.sw_display = null;
    target.sw_mode = null;
    target.restart = null;
    target.permisson = null;
    target.permisson_txt = null;
    target.type = null;
    target.type_txt = null;
    target.yin = null;
    target.yin_txt = null;
    target.yin_mode = null;
    target.rate = null;
    target.rate_txt = null;
    target.jd = null;
    target.jd_txt = null;
  }
}
