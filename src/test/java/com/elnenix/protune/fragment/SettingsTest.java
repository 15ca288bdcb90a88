/*
 * Drives the settings screen through Robolectric: each test builds SettingActivity, takes the
 * ToolsFragment from its content frame, clicks a row, then works the popup that Screens.popup()
 * returns. Choices show in the row texts at once, but most reach shared preferences only when the
 * activity pauses, so tests call controller.pause() before reading what was stored. Robolectric
 * gives every test a fresh application, so preferences start empty and RECORD_AUDIO starts denied,
 * and the first assertions can check the defaults.
 */
package com.elnenix.protune.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.protune.R;
import com.elnenix.protune.Screens;
import com.elnenix.protune.SettingActivity;
import com.elnenix.protune.SplashActivity;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.customview.wheelview.WheelView;
import com.elnenix.protune.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application; stored() reads preferences through it and expects to see what
     * the fragment wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause or resume the activity after open() and read the intents it
     * started.
     */
    private ActivityController<SettingActivity> controller;

    private ToolsFragment open() {
        // setup() runs create, start, resume and makes the activity visible, so the fragment's
        // views can be clicked as soon as this returns.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return (ToolsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.activity_setting_content);
    }

    /**
     * Works only while the popup Screens.popup() returns holds this id, so each call must follow
     * the click that opens that popup.
     */
    private static View popup(int id) {
        return Screens.popup().getContentView().findViewById(id);
    }

    /**
     * A null default tells a key that was never written apart from one written empty;
     * highPrecisionIsSavedOnlyOnConfirm relies on this with assertNull.
     */
    private String stored(String key) {
        return SharedPreferencesUtils.getStringData(context, key, null);
    }

    @Test
    public void rowsShowDefaultsAndPickedTuningAndInstrumentAreSaved() {
        ToolsFragment tools = open();
        // These are the texts shown when nothing is stored yet.
        assertEquals("Classic", tools.display_txt.getText().toString());
        assertEquals("Off", tools.mode_txt.getText().toString());
        assertEquals("E", tools.tunning_txt.getText().toString());
        assertEquals("通用乐器", tools.type_txt.getText().toString());
        assertEquals("允许", tools.yin_txt.getText().toString());
        assertEquals("440", tools.rate_txt.getText().toString());
        assertEquals("正常", tools.jd_txt.getText().toString());
        assertEquals("未开启", tools.permisson_txt.getText().toString());

        tools.tunning.performClick();
        ListView list = (ListView) popup(R.id.pop_window_list);
        assertEquals(8, list.getAdapter().getCount());
        // The list has eight tunings and item 7 is the last one, shown as B; its position, not its
        // text, is what pause later stores under "tuning".
        shadowOf(list).performItemClick(7);
        assertEquals("B", tools.tunning_txt.getText().toString());

        tools.type.performClick();
        list = (ListView) popup(R.id.pop_window_list);
        assertEquals(7, list.getAdapter().getCount());
        // Item 2 of the seven instruments is 吉他; picking it keeps the tuning chosen before, as the
        // checks after pause show.
        shadowOf(list).performItemClick(2);
        assertEquals("吉他", tools.type_txt.getText().toString());
        // the tuning row still opens the tunings, and the saved index is the shown tuning's
        tools.tunning.performClick();
        assertEquals(8, ((ListView) popup(R.id.pop_window_list)).getAdapter().getCount());
        // Nothing is written before this pause, which stores the tuning text, its list index as a
        // string and the instrument.
        controller.pause();
        assertEquals("B", stored("tuning_content"));
        assertEquals("7", stored("tuning"));
        assertEquals("吉他", stored(Constant.yq_type));
    }

    @Test
    public void switchesFlipTheirTexts() {
        ToolsFragment tools = open();
        // Each switch is clicked once from its default, so each text flips once; after pause the
        // "poly" flag reads true.
        tools.display.performClick();
        tools.mode.performClick();
        tools.yin.performClick();
        assertEquals("Strobe", tools.display_txt.getText().toString());
        assertEquals("On", tools.mode_txt.getText().toString());
        assertEquals("禁止", tools.yin_txt.getText().toString());
        controller.pause();
        assertTrue(SharedPreferencesUtils.getBooleanData(context, "poly", false));
    }

    @Test
    public void referencePitchWheel() {
        // 520 is above 500: the row shows it as stored, but the wheel cannot start there and opens
        // at 440.
        SharedPreferencesUtils.saveStringData(context, Constant.rate_type, "520");
        ToolsFragment tools = open();
        // a value outside 400-500 opens the wheel at 440
        tools.rate.performClick();
        WheelView wheel = (WheelView) popup(R.id.pop_window_wheel);
        assertEquals("440", wheel.getSelectedItem());
        // cancel changes nothing; default saves 440 at once
        popup(R.id.pop_window_cancle).performClick();
        // Cancel leaves both the row text and the stored 520 as they were.
        assertEquals("520", tools.rate_txt.getText().toString());
        tools.rate.performClick();
        popup(R.id.pop_window_default).performClick();
        assertEquals("440", stored(Constant.rate_type));
        // confirm shows the wheel's value, saved on pause
        tools.rate.performClick();
        ((WheelView) popup(R.id.pop_window_wheel)).setValue(42);
        // setValue(42) chose index 42; the wheel shows 440 at index 40, so index 42 is 442, which
        // confirm puts in the row without storing it.
        popup(R.id.pop_window_confirm).performClick();
        assertEquals("442", tools.rate_txt.getText().toString());
        // Still 440 from the default button; confirm alone writes nothing until the pause below.
        assertEquals("440", stored(Constant.rate_type));
        controller.pause();
        assertEquals("442", stored(Constant.rate_type));
    }

    @Test
    public void highPrecisionIsSavedOnlyOnConfirm() {
        ToolsFragment tools = open();
        tools.jd.performClick();
        // Choosing high precision shows a tip and hides the choice group instead of saving.
        popup(R.id.pop_jd_gjd).performClick();
        assertEquals(View.VISIBLE, popup(R.id.pop_jd_tip).getVisibility());
        assertEquals(View.GONE, popup(R.id.pop_jd_all).getVisibility());
        assertNull(stored("jd_mode"));
        // Cancel brings the choices back and still writes nothing.
        popup(R.id.pop_jd_cancle).performClick();
        assertEquals(View.VISIBLE, popup(R.id.pop_jd_all).getVisibility());
        popup(R.id.pop_jd_gjd).performClick();
        popup(R.id.pop_jd_confirm).performClick();
        assertEquals("高精度", stored("jd_mode"));
        assertEquals("高精度", tools.jd_txt.getText().toString());
        tools.jd.performClick();
        // Normal mode is stored at once, with no tip in between.
        popup(R.id.pop_jd_zc).performClick();
        assertEquals("正常", stored("jd_mode"));
    }

    @Test
    public void permissionRowLeadsToSystemSettingsOnlyWithoutPermission() {
        ToolsFragment tools = open();
        tools.permisson.performClick();
        // With the permission denied, confirm offers to open the system settings.
        assertEquals("前往设置", ((TextView) popup(R.id.pop_permission_confirm)).getText().toString());
        popup(R.id.pop_permission_confirm).performClick();
        // getNextStartedActivity takes the intent the confirm button started, here the app details
        // screen.
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Pause then resume makes the fragment read the permission again, so the row changes to
        // 已开启.
        controller.pause().resume();
        assertEquals("已开启", tools.permisson_txt.getText().toString());
        tools.permisson.performClick();
        PopupWindow info = Screens.popup();
        // Once granted, the popup has no cancel button and confirm only closes it, so no intent is
        // started and the queue below is empty.
        assertEquals(View.GONE, info.getContentView().findViewById(R.id.pop_permission_cancle).getVisibility());
        popup(R.id.pop_permission_confirm).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void restartStartsTheLauncherAndClosesTheScreen() {
        ToolsFragment tools = open();
        // Restart starts SplashActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the settings
        // activity.
        tools.restart.performClick();
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(controller.get().isFinishing());
    }
}
