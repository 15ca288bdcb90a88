/*
 * Runs the tuner tab of SecondActivity against a fed microphone: Tone.play queues what
 * ShadowAudioRecord will hand out, open() builds the activity, and Wait.until polls until the
 * pitch results reach the views. Every tone is queued before open or resume, and a test that
 * changes the tone pauses first, plays, then resumes, since the
 * pauseStopsTheMicrophoneAndResumeStartsIt test shows a new recorder opening on each resume.
 * tearDown destroys the activity and clears the source, so no samples carry over into the next
 * test.
 */
package com.elnenix.protune.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elnenix.protune.R;
import com.elnenix.protune.Screens;
import com.elnenix.protune.SecondActivity;
import com.elnenix.protune.Tone;
import com.elnenix.protune.Wait;
import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The tuner tab in the main screen, as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class TunerFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SecondActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Starts the JVM's one StandInServer at most once, before the activity opens.
        StandInServer.shared();
    }

    @After
    public void tearDown() {
        // Every test calls open(), so controller is set here; the full pause, stop, destroy ends
        // recording before the source is cleared.
        controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
    }

    /**
     * The permission has to be granted before setup, as the fragment decides at start whether to
     * show its permission panel; open(false) leaves it denied.
     */
    private TunerFragment open(boolean permission) {
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        return Screens.fragment(controller.get(), TunerFragment.class);
    }

    /**
     * The marker is autoFrame's first child, and its left margin is where it sits, which moves
     * with the pitch offset.
     */
    private static int markerLeft(TunerFragment tuner) {
        View marker = tuner.autoFrame.getChildAt(0);
        return ((FrameLayout.LayoutParams) marker.getLayoutParams()).leftMargin;
    }

    @Test
    public void toneShowsItsNoteOnBarAndDialAndMovesTheMarker() throws Exception {
        // 110 Hz is exactly A2 at the 440 reference, so the dial reads A2 and the bar shows the
        // two semitones on each side of A.
        Tone.play(110);
        TunerFragment tuner = open(true);
        Wait.until(() -> "A2".contentEquals(String.valueOf(tuner.dashboardView.getContentDescription())));
        assertEquals("G    G#    A    A#    B", tuner.displayTxt.getText().toString());
        // The margin at zero deviation, the baseline for the sharp tone below.
        int inTune = markerLeft(tuner);

        controller.pause();
        // 113.2 Hz is still nearest A2 but 1200·log2(113.2/110) ≈ 49.6 cents sharp, so there must
        // still be one marker and it must sit right of inTune.
        Tone.play(113.2);
        controller.resume();
        Wait.until(() -> tuner.autoFrame.getChildCount() == 1 && markerLeft(tuner) > inTune);
        assertEquals("A2", tuner.dashboardView.getContentDescription());
    }

    @Test
    public void autoModeHighlightsTheGuitarStringHeard() throws Exception {
        // 吉他 selects the guitar; 82.4 Hz is the low E string, so in automatic mode (自动) lefte
        // lights up.
        SharedPreferencesUtils.saveStringData(context, Constant.yq_type, "吉他");
        Tone.play(82.4);
        TunerFragment tuner = open(true);
        assertEquals("自动", tuner.autoTxt.getText().toString());
        Wait.until(() -> tuner.lefte.isSelected());
        assertFalse(tuner.leftd.isSelected());

        controller.pause();
        // 146.8 Hz is the D string, so the highlight moves to leftd and lefte loses it.
        Tone.play(146.8);
        controller.resume();
        Wait.until(() -> tuner.leftd.isSelected());
        assertFalse(tuner.lefte.isSelected());
    }

    @Test
    public void silenceAndTooFewFramesPublishNothing() throws Exception {
        // two frames of tone in every five are too few; three are enough
        Tone.play(110, true, true, false, false, false);
        TunerFragment tuner = open(true);
        // The sleep and idle give the pitch thread time to post and the main looper time to run
        // what it posted; Tone.opened > 0 proves the microphone was read, so the nulls below mean
        // too few tone frames rather than a slow start.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Tone.opened > 0);
        assertNull(tuner.dashboardView.getContentDescription());
        assertEquals(0, tuner.autoFrame.getChildCount());

        controller.pause();
        Tone.play(110, true, true, true, false, false);
        controller.resume();
        Wait.until(() -> "A2".contentEquals(String.valueOf(tuner.dashboardView.getContentDescription())));
    }

    @Test
    public void pauseStopsTheMicrophoneAndResumeStartsIt() throws Exception {
        Tone.play(110);
        TunerFragment tuner = open(true);
        // Tone.opened counts recorder openings: one after open, still one 300 ms into the pause,
        // two after resume, so pause opens none and resume opens a fresh one.
        Wait.until(() -> Tone.opened == 1);
        controller.pause();
        Thread.sleep(300);
        assertEquals(1, Tone.opened);
        controller.resume();
        Wait.until(() -> Tone.opened == 2);
    }

    @Test
    public void withoutPermissionThePanelAsksForIt() {
        TunerFragment tuner = open(false);
        // Without RECORD_AUDIO the permission panel is shown, and its start button asks for that
        // permission, which Robolectric records as the last request.
        assertEquals(View.VISIBLE, tuner.permission_all.getVisibility());
        tuner.start.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * mSoundPool is private, so reflection reads it to let the SoundPool shadow report which raw
     * resources were played.
     */
    private static SoundPool soundPool(TunerFragment tuner) throws Exception {
        Field field = TunerFragment.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(tuner);
    }

    @Test
    public void tappingAStringPlaysItsToneAndLeavesAutoMode() throws Exception {
        SharedPreferencesUtils.saveStringData(context, Constant.yq_type, "吉他");
        TunerFragment tuner = open(true);
        // Tapping a string plays its sample, selects it and switches the mode label to manual
        // (手动); righte then plays e4.
        tuner.lefta.performClick();
        assertTrue(shadowOf(soundPool(tuner)).wasResourcePlayed(R.raw.a2));
        assertTrue(tuner.lefta.isSelected());
        assertEquals("手动", tuner.autoTxt.getText().toString());
        tuner.righte.performClick();
        assertTrue(shadowOf(soundPool(tuner)).wasResourcePlayed(R.raw.e4));
    }

    @Test
    public void theInstrumentChosenInSettingsShowsItsStringsAndPicture() throws Exception {
        // typeBean order of the settings list, with the picture, string group and a string's tone
        Object[][] cases = {
                {"通用乐器", R.mipmap.qtyq, 0, 0},
                {"特殊调弦", R.mipmap.tstx, 0, 0},
                {"吉他", R.mipmap.liuxuan2, R.id.activity_main_left_all, R.raw.d3},
                {"尤克里里", R.mipmap.ykll, R.id.activity_main_ykll_left_all, R.raw.uc5},
                {"贝斯", R.mipmap.bs, R.id.activity_main_bass_left_all, R.raw.bass_g},
                {"二胡", R.mipmap.main_erhu, R.id.activity_main_right_erhu_all, R.raw.erhu_c4},
                {"其他乐器", R.mipmap.qtyq, 0, 0}};
        // A 0 in the group column means all four groups are expected gone and no string is tapped;
        // a row's index is also the list position clicked.
        int[] groups = {R.id.activity_main_left_all, R.id.activity_main_ykll_left_all,
                R.id.activity_main_bass_left_all, R.id.activity_main_right_erhu_all};
        TunerFragment tuner = open(true);
        ToolsFragment tools = Screens.fragment(controller.get(), ToolsFragment.class);
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            // Each round goes to the tools tab, picks the instrument, then returns to the tuner
            // tab, so the tuner has to take up the change on coming back.
            controller.get().findViewById(R.id.activity_second_tool_all).performClick();
            tools.type.performClick();
            ListView list = Screens.popup()
                    .getContentView().findViewById(R.id.pop_window_list);
            shadowOf(list).performItemClick(i);
            controller.get().findViewById(R.id.activity_second_tuner_all).performClick();

            // getCreatedFromResId gives the resource the bottom image was loaded from, and the
            // instrument name is the failure message.
            assertEquals((String) c[0], (int) c[1], shadowOf(tuner.bottom.getDrawable()).getCreatedFromResId());
            for (int group : groups) {
                int visibility = tuner.getView().findViewById(group).getVisibility();
                assertEquals((String) c[0], group == (int) c[2] ? View.VISIBLE : View.GONE, visibility);
            }
            if ((int) c[2] != 0) {
                // The first child of the one visible group is tapped, and it must play the sound
                // in the table's last column, such as d3 for 吉他.
                View firstString = ((android.view.ViewGroup) tuner.getView().findViewById((int) c[2])).getChildAt(0);
                firstString.performClick();
                assertTrue((String) c[0], shadowOf(soundPool(tuner)).wasResourcePlayed((int) c[3]));
            }
        }
    }

    @Test
    public void defaultInstrumentShowsNoPicture() {
        // 默认 is no listed instrument; the picture is hidden, as INVISIBLE rather than GONE.
        SharedPreferencesUtils.saveStringData(context, Constant.yq_type, "默认");
        TunerFragment tuner = open(true);
        assertEquals(View.INVISIBLE, tuner.bottom.getVisibility());
    }

    @Test
    public void erhuKeyRelabelsTheStringsAndIsSaved() throws Exception {
        SharedPreferencesUtils.saveStringData(context, Constant.yq_type, "二胡");
        TunerFragment tuner = open(true);
        // C is the starting erhu key, with strings C4 and G4; item 1 of the key list is D, which
        // moves both strings up a whole tone to D4 and A4 and stores "D" under "ds" at once.
        assertEquals("当前调式:C", tuner.dsTxt.getText().toString());
        assertEquals("C4", tuner.erhu_d.getText().toString());
        assertEquals("G4", tuner.erhu_a.getText().toString());
        tuner.exchanged.performClick();
        ListView keys = Screens.popup()
                .getContentView().findViewById(R.id.pop_window_list);
        shadowOf(keys).performItemClick(1);
        assertEquals("当前调式:D", tuner.dsTxt.getText().toString());
        assertEquals("D4", tuner.erhu_d.getText().toString());
        assertEquals("A4", tuner.erhu_a.getText().toString());
        assertEquals("D", SharedPreferencesUtils.getStringData(context, "ds", null));
        tuner.erhu_a.performClick();
        // The relabelled string plays the sample of its new note, erhu_a4.
        assertTrue(shadowOf(soundPool(tuner)).wasResourcePlayed(R.raw.erhu_a4));
        assertNotEquals(0, tuner.erhu_d.getText().length());
    }
}
