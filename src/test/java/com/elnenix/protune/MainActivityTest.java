/*
 * Robolectric tests of MainActivity. They drive the tuner with tones and check the displayed
 * frequency, the note bar, the level line and the in-tune chime, then the drawer, login, payment
 * and timed-popup flows. Every test calls open() to build and set up the activity, and tearDown
 * pauses and stops it, unregisters it from EventBus and clears the microphone source. Before each
 * test, StandInServer.shared() is called and the microphone permission is granted, so recording
 * can start during setup.
 */
package com.elnenix.protune;

import static com.elnenix.protune.Screens.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.core.Audio;
import com.elnenix.protune.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

/**
 * The older main screen, started by an explicit intent. It is never destroyed here: its onDestroy
 * ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // EventBus registration is removed here by hand, because the activity never reaches
        // onDestroy and would otherwise stay registered into later tests.
        controller.pause().stop();
        EventBus.getDefault().unregister(main);
        // Clears the source that Tone.play set, so no tone carries over into the next test.
        ShadowAudioRecord.clearSource();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Reads a private field of the activity by reflection. If the field is renamed, this fails
     * with NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(main);
    }

    private float hz() {
        // hzTxt shows the frequency followed by " Hz", so "82.4 Hz" parses to 82.4.
        return Float.parseFloat(main.hzTxt.getText().toString().replace(" Hz", ""));
    }

    /** The microphone hears another tone from now on (the tuner restarts on resume). */
    private void hear(double tone) throws Exception {
        controller.pause();
        Tone.play(tone);
        controller.resume();
        // Returns only once the display is within 0.5 Hz of the tone: for 110, any reading above
        // 109.5 and below 110.5.
        Wait.until(() -> Math.abs(hz() - tone) < 0.5);
    }

    private SoundPool loadedChime() throws Exception {
        SoundPool pool = (SoundPool) field("mSoundPool");
        // Marks tuner_bling as loaded in the shadow SoundPool, which does not report the load by
        // itself, and returns the pool so playbacks can be counted.
        shadowOf(pool).notifyResourceLoaded(R.raw.tuner_bling, true);
        return pool;
    }

    @Test
    public void aToneShowsItsFrequencyNoteAndLevelAndChimesOnceInTune() throws Exception {
        open();
        SoundPool pool = loadedChime();
        // Clearing the flag first means the later wasInvalidated check proves that this tone
        // redrew voiceLine.
        shadowOf(main.voiceLine).clearWasInvalidated();
        hear(110);
        // 110 Hz is an A, so the bar shows A with two neighbours on each side.
        assertEquals("G    G#    A    A#    B", main.displayTxt.getText().toString());
        assertTrue(shadowOf(main.voiceLine).wasInvalidated());
        // Sleeping and then running the queued main-thread work gives a chime posted for this
        // reading time to play before the playbacks are counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.tuner_bling).size());
    }

    @Test
    public void theChimeSoundsOnEnteringTuneAndOnlyWhenAllowed() throws Exception {
        open();
        SoundPool pool = loadedChime();
        hear(113.2); // half a semitone sharp: the needle at the edge
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.tuner_bling));
        // Moving from sharp to in tune is what triggers the chime, once.
        hear(110);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.tuner_bling).size());

        // With tuning_yin_xiao stored as false, the next sharp-then-in-tune move must leave the
        // count at one.
        SharedPreferencesUtils.saveBooleanData(context, "tuning_yin_xiao", false);
        hear(113.2);
        hear(110);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.tuner_bling).size());
    }

    @Test
    public void theStoredTuningAndPolyModeReachTheAudio() throws Exception {
        // Both preferences are stored before open(), so the activity reads them during setup.
        SharedPreferencesUtils.saveBooleanData(context, "poly", true);
        SharedPreferencesUtils.saveStringData(context, "tuning", "1");
        open();
        Audio audio = ((Tuner) field("tuner")).getAudio();
        // numberPolyNotes[0] goes from 38 here to 40 below when the stored tuning changes from "1"
        // to "0", which shows the audio follows the preference.
        assertEquals(38, audio.numberPolyNotes[0]);
        hear(73.42); // D2: the low string of Drop D
        assertEquals("C    C#    D    D#    E", main.displayTxt.getText().toString());

        // Changed while the activity is open. The pause and resume inside hear() come before the
        // check, and the new value is in effect by then.
        SharedPreferencesUtils.saveStringData(context, "tuning", "0");
        hear(74.5); // D2 a little sharp: in standard E the nearest string is E2
        assertEquals(40, audio.numberPolyNotes[0]);
        // The bar now centres on E, the note this tuning matches for a slightly sharp D2.
        assertEquals("D    D#    E    F    F#", main.displayTxt.getText().toString());
    }

    @Test
    public void hzTextRounding() {
        open();
        // 82.407 rounds to one decimal, giving 82.4. A pitch of zero still shows "0.0 Hz", not a
        // blank.
        main.display.setPitch(82.407f, "E", 0);
        assertEquals("82.4 Hz", main.hzTxt.getText().toString());
        main.display.setPitch(0f, "E", 0);
        assertEquals("0.0 Hz", main.hzTxt.getText().toString());
    }

    @Test
    public void drawerLoginCopyAndLogout() throws Exception {
        open();
        // Before login, exit tries to start a WeChat login. Robolectric has no WeChat installed,
        // so a toast appears instead.
        main.exit.performClick();
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());
        // A long press on menu copies the uid. With no login yet, the copy fails and a toast says
        // so.
        main.menu.performLongClick();
        assertEquals("复制失败", ShadowToast.getTextOfLatestToast());

        // After the login reply, the test waits until the state text gains the ordinary-user label
        // and a time line.
        WeChat.loginReply(0, "main-login");
        Wait.until(() -> main.state.getText().toString().contains("(普通用户)\n时间:"));
        assertTrue(main.state.getText().toString().startsWith("微信用户"));
        assertEquals("退出登录", main.exit.getText().toString());
        main.menu.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Once logged in, the copied text equals the private uid field.
        assertEquals(field("uid"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A second click on exit now logs out: the guest greeting and the login label return, and
        // the stored NETTOKEN is emptied.
        main.exit.performClick();
        assertEquals("Hi,游客", main.state.getText().toString());
        assertEquals("微信登录", main.exit.getText().toString());
        assertEquals("", SharedPreferencesUtils.getStringData(context, Constant.NETTOKEN, ""));
    }

    @Test
    public void rewardPopupAsksForLoginThenStartsAnUnpaidPayment() throws Exception {
        open();
        // The price arrives asynchronously, so the test waits for it before opening the popup that
        // shows it.
        Wait.until(() -> "10".equals(field("price")));
        main.ds.performClick();
        assertEquals("10", ((TextView) popup().getContentView().findViewById(R.id.pop_price_number)).getText().toString());
        // Confirming while logged out only asks the user to log in through WeChat.
        popup().getContentView().findViewById(R.id.pop_confirm).performClick();
        assertEquals("请先微信登录", ShadowToast.getTextOfLatestToast());

        WeChat.loginReply(0, "main-pay");
        Wait.until(() -> main.exit.getText().toString().equals("退出登录"));
        main.ds.performClick();
        popup().getContentView().findViewById(R.id.pop_confirm).performClick();
        // A non-null payData means an order was made. The pay reply sent next ends in the
        // payment-failed toast, the outcome this test expects.
        Wait.until(() -> field("payData") != null);
        WeChat.payReply(0);
        Wait.until(() -> "支付失败".equals(Screens.toast()));
    }

    private Intent clicked(View view) {
        view.performClick();
        // Returns the next intent the activity started, or null if the click started none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerRowsAndInstrumentTabs() {
        open();
        // Clears the intents started during setup, so each clicked() sees only its own click.
        shadowOf(main).clearNextStartedActivities();
        // yinsi sends type 1, jc sends type 4, and zx sends type 3 to ServiceActivity; these are
        // the types OlderPagesTest matches to their texts.
        assertEquals(1, clicked(main.yinsi).getIntExtra("type", 0));
        assertEquals(4, clicked(main.jc).getIntExtra("type", 0));
        Intent cancellation = clicked(main.zx);
        assertEquals(ServiceActivity.class.getName(), cancellation.getComponent().getClassName());
        assertEquals(3, cancellation.getIntExtra("type", 0));
        assertEquals(FeedBackActivity.class.getName(), clicked(main.feedback).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), clicked(main.setting).getComponent().getClassName());

        // Each instrument tab swaps the bottom image. The guitar tab also becomes selected.
        main.guitar.performClick();
        assertEquals(R.mipmap.guitar, shadowOf(main.bottom.getDrawable()).getCreatedFromResId());
        assertTrue(main.guitar.isSelected());
        main.ykll.performClick();
        assertEquals(R.mipmap.ykll, shadowOf(main.bottom.getDrawable()).getCreatedFromResId());
        main.qtyq.performClick();
        assertEquals(R.drawable.tyyq_bg, shadowOf(main.bottom.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTimedPopupFollowsThePricesTime() throws Exception {
        open();
        Wait.until(() -> "10".equals(field("price")));
        // After 119 seconds of main-looper time there is still no popup. One more second shows it,
        // which pins the delay at 120 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(popup() == null || !popup().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(popup().isShowing());
        assertEquals("您好，需要微信一键登录\n请前往登录",
                ((TextView) popup().getContentView().findViewById(R.id.pop_content)).getText().toString());
    }

    @Test
    public void memberLabels() {
        open();
        // The second argument to updateNetToken picks the label: 21 and 22 give the member label,
        // 15 the ordinary-user label and 9 the registered-user label.
        String[][] cases = {{"21", "会员用户"}, {"22", "会员用户"}, {"15", "普通用户"}, {"9", "注册用户"}};
        for (String[] c : cases) {
            // The state is reset every round because the label is added after the name that is
            // already shown.
            main.state.setText("小明");
            main.updateNetToken("token", c[0], "0", "0", "0", "10001");
            // The level is the assertion message, so a failure names the case that broke.
            assertTrue(c[0], main.state.getText().toString().startsWith("小明(" + c[1] + ")"));
        }
    }
}
