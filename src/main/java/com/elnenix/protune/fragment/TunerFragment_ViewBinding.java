/*
 * Wires a TunerFragment's view fields, 38 of them, to the views of its inflated layout and clears
 * them again on unbind. Each lookup searches the given root by id and casts to the stated class,
 * so the layout passed in must contain every id, including the app's own view classes TunerView,
 * RangeSeekBar, DashboardView and AutoFrameLayout. Binding must happen after inflation and before
 * the fragment touches any of these fields.
 */
package com.elnenix.protune.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnenix.protune.R;
import com.elnenix.protune.customview.AutoFrameLayout;
import com.elnenix.protune.customview.DashboardView;
import com.elnenix.protune.customview.RangeSeekBar;
import com.elnenix.protune.tuningmodel.TunerView;

/**
 * target is non-null from construction until the first unbind, and null afterwards.
 */
public class TunerFragment_ViewBinding implements Unbinder {
  private TunerFragment target;

  /**
   * Assignments run in order; the first missing id or wrong view class throws an exception naming
   * that field, and fields already assigned stay set.
   */
  public TunerFragment_ViewBinding(TunerFragment target, View source) {
    this.target = target;

    // display must be a TunerView or a subclass at activity_main_display; a plain View with that
    // id fails the type check.
    target.display = Utils.findRequiredViewAsType(source, R.id.activity_main_display, "field 'display'", TunerView.class);
    target.leftd = Utils.findRequiredViewAsType(source, R.id.activity_main_left_d, "field 'leftd'", TextView.class);
    target.lefta = Utils.findRequiredViewAsType(source, R.id.activity_main_left_a, "field 'lefta'", TextView.class);
    target.lefte = Utils.findRequiredViewAsType(source, R.id.activity_main_left_e, "field 'lefte'", TextView.class);
    target.rightg = Utils.findRequiredViewAsType(source, R.id.activity_main_right_g, "field 'rightg'", TextView.class);
    target.rightb = Utils.findRequiredViewAsType(source, R.id.activity_main_right_b, "field 'rightb'", TextView.class);
    target.righte = Utils.findRequiredViewAsType(source, R.id.activity_main_right_e, "field 'righte'", TextView.class);
    // displayTxt is typed as RangeSeekBar, so code using it can call setNotes to show a row of
    // names with the middle one marked.
    target.displayTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_display_txt, "field 'displayTxt'", RangeSeekBar.class);
    target.zzUp = Utils.findRequiredViewAsType(source, R.id.activity_main_zz_up, "field 'zzUp'", ImageView.class);
    target.zzDown = Utils.findRequiredViewAsType(source, R.id.activity_main_zz_down, "field 'zzDown'", ImageView.class);
    // Custom view classes are matched like platform ones: the inflated view must be a
    // DashboardView or a subclass.
    target.dashboardView = Utils.findRequiredViewAsType(source, R.id.activity_main_dashboard, "field 'dashboardView'", DashboardView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.activity_main_bottom, "field 'bottom'", ImageView.class);
    target.auto = Utils.findRequiredViewAsType(source, R.id.activity_main_auto, "field 'auto'", Switch.class);
    target.autoTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_auto_txt, "field 'autoTxt'", TextView.class);
    target.left_all = Utils.findRequiredViewAsType(source, R.id.activity_main_left_all, "field 'left_all'", LinearLayout.class);
    target.right_all = Utils.findRequiredViewAsType(source, R.id.activity_main_right_all, "field 'right_all'", LinearLayout.class);
    // exchanged is a LinearLayout at an id containing erhu; the fields from here to right_erhu_all
    // share that erhu id group.
    target.exchanged = Utils.findRequiredViewAsType(source, R.id.activity_main_erhu_exchanged, "field 'exchanged'", LinearLayout.class);
    target.autoFrame = Utils.findRequiredViewAsType(source, R.id.activity_main_auto_frame, "field 'autoFrame'", AutoFrameLayout.class);
    target.erhu_a = Utils.findRequiredViewAsType(source, R.id.activity_main_right_erhu_a, "field 'erhu_a'", TextView.class);
    target.erhu_d = Utils.findRequiredViewAsType(source, R.id.activity_main_right_erhu_d, "field 'erhu_d'", TextView.class);
    target.right_erhu_all = Utils.findRequiredViewAsType(source, R.id.activity_main_right_erhu_all, "field 'right_erhu_all'", LinearLayout.class);
    // The ykll fields bind two LinearLayout containers and four TextViews at ids named with ykll.
    target.ykll_left_all = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_left_all, "field 'ykll_left_all'", LinearLayout.class);
    target.ykll_right_all = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_right_all, "field 'ykll_right_all'", LinearLayout.class);
    target.ykll_leftc = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_left_c, "field 'ykll_leftc'", TextView.class);
    target.ykll_leftg = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_left_g, "field 'ykll_leftg'", TextView.class);
    target.ykll_righte = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_right_e, "field 'ykll_righte'", TextView.class);
    target.ykll_righta = Utils.findRequiredViewAsType(source, R.id.activity_main_ykll_right_a, "field 'ykll_righta'", TextView.class);
    // The bass group is one LinearLayout container followed by four TextViews.
    target.bass_left_all = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_all, "field 'bass_left_all'", LinearLayout.class);
    target.bass_leftg = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_g, "field 'bass_leftg'", TextView.class);
    target.bass_leftd = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_d, "field 'bass_leftd'", TextView.class);
    target.bass_lefta = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_a, "field 'bass_lefta'", TextView.class);
    target.bass_lefte = Utils.findRequiredViewAsType(source, R.id.activity_main_bass_left_e, "field 'bass_lefte'", TextView.class);
    // zheZhao asks only for View, so any view type at activity_main_zhe passes the check.
    target.zheZhao = Utils.findRequiredViewAsType(source, R.id.activity_main_zhe, "field 'zheZhao'", View.class);
    target.dsTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_erhu_ds, "field 'dsTxt'", TextView.class);
    // The id name fragment_truner_setting must match the layout exactly as spelled here, or
    // binding fails at this field.
    target.setting = Utils.findRequiredViewAsType(source, R.id.fragment_truner_setting, "field 'setting'", ImageView.class);
    // From here the ids carry the fragment_tuner_ prefix instead of activity_main_; both sets must
    // sit under the same source root.
    target.bottom_all = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_bottom_all, "field 'bottom_all'", FrameLayout.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_permission_start, "field 'start'", TextView.class);
    target.permission_all = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_permission_all, "field 'permission_all'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Taken into a local so this.target can be cleared first, marking the binding spent before any
    // field is touched.
    TunerFragment target = this.target;
    // A repeated unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment keeps no reference to views of
    // a destroyed layout; code reading these fields after unbind sees null.
    target.display = null;
    target.leftd = null;
    target.lefta = null;
    target.lefte = null;
    target.rightg = null;
    target.rightb = null;
    target.righte = null;
    target.displayTxt = null;
    target.zzUp = null;
    target.zzDown = null;
    target.dashboardView = null;
    target.bottom = null;
    target.auto = null;
    target.autoTxt = null;
    target.left_all = null;
    target.right_all = null;
    target.exchanged = null;
    target.autoFrame = null;
    target.erhu_a = null;
    target.erhu_d = null;
    target.right_erhu_all = null;
    target.ykll_left_all = null;
    target.ykll_right_all = null;
    target.ykll_leftc = null;
    target.ykll_leftg = null;
    target.ykll_righte = null;
    target.ykll_righta = null;
    target.bass_left_all = null;
    target.bass_leftg = null;
    target.bass_leftd = null;
    target.bass_lefta = null;
    target.bass_lefte = null;
    target.zheZhao = null;
    target.dsTxt = null;
    target.setting = null;
    target.bottom_all = null;
    target.start = null;
    target.permission_all = null;
  }
}
