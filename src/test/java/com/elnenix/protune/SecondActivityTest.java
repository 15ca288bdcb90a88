/*
 * Drives SecondActivity under Robolectric through its tabs, back handling, audio permission, timed
 * login and membership popups, and log collection. Every test must call open(), because tearDown
 * destroys that controller. open() builds the activity and waits for its private isShowPopTime
 * flag. Network state and stored logins are prepared before open(). After that, waitSeconds moves
 * the main looper's virtual clock to fire timers, while Wait.until polls in real time for server
 * replies that arrive on the main looper.
 */
package com.elnenix.protune;

import static com.elnenix.protune.Screens.popup;
import static com.elnenix.protune.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.fragment.MineFragment;
import com.elnenix.protune.fragment.TunerFragment;
import com.elnenix.protune.service.LogcatService;
import com.elnenix.protune.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

/** The main screen: its tabs, back, permission, and the grace period with its popups. */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SecondActivity> controller;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
    }

    @After
    public void tearDown() {
        // Assumes open() ran. A test that never opened an activity would fail here on a null
        // controller.
        controller.pause().stop().destroy();
    }

    private SecondActivity open() throws Exception {
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        // The flag is private, so it is read through reflection on every poll until the activity
        // sets it to true.
        Field priceLoaded = SecondActivity.class.getDeclaredField("isShowPopTime");
        priceLoaded.setAccessible(true);
        Wait.until(() -> priceLoaded.getBoolean(controller.get()));
        return controller.get();
    }

    /**
     * Gives the active network the INTERNET capability and, when asked, VALIDATED as well. Tests
     * call this before open(), so the activity starts with that state already in place.
     */
    private void network(boolean validated) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    private static void waitSeconds(long seconds) {
        // Runs only the main-looper tasks that fall due within the span on Robolectric's virtual
        // clock. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String popupText(int id) {
        // Reads a TextView from the latest popup's content view, so a popup must already have been
        // shown.
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    /** Logs in through WeChat on a first start, so that later starts have a stored union id. */
    private void loginOnce() throws Exception {
        open();
        // A code that is unique per call keeps every login distinct for the server.
        WeChat.loginReply(0, "second-" + System.nanoTime());
        // The exit button shows this label only once the login reply has been handled.
        Wait.until(() -> text(controller.get(), R.id.activity_main_exit).equals("退出登录"));
        // Destroying this first activity leaves only the login stored in shared preferences for
        // the next open().
        controller.pause().stop().destroy();
    }

    /**
     * The screen starts on the tuner page (item 1). Item 0 is the tool page, whose status bar
     * takes mainColor instead of #ededed.
     */
    @Test
    public void tabsAndSwipesSwitchPagesAndBackTwiceExits() throws Exception {
        SecondActivity second = open();
        ViewPager pager = second.findViewById(R.id.activity_second_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(second.findViewById(R.id.activity_second_tuner_txt).isSelected());
        assertEquals(Color.parseColor("#ededed"), second.getWindow().getStatusBarColor());

        second.findViewById(R.id.activity_second_tool_all).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(second.findViewById(R.id.activity_second_tool_txt).isSelected());
        assertEquals(second.getResources().getColor(R.color.mainColor), second.getWindow().getStatusBarColor());

        // Setting the page stands in for a swipe. The tab selection follows the page from tool to
        // mine.
        pager.setCurrentItem(2);
        assertTrue(second.findViewById(R.id.activity_second_mine_txt).isSelected());
        assertFalse(second.findViewById(R.id.activity_second_tool_txt).isSelected());

        second.onBackPressed();
        assertEquals("再次点击返回键退出", Screens.toast());
        Thread.sleep(2100); // back compares System.currentTimeMillis(), the real clock
        // More than two seconds have passed since the first press, so this press only re-arms the
        // window. The activity keeps running until the press that follows at once.
        second.onBackPressed();
        assertFalse(second.isFinishing());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    /**
     * After one denial, the button no longer asks for the permission again. It shows a dialog
     * instead, and the dialog's positive button opens this app's details in Settings.
     */
    @Test
    public void afterOneRefusalThePermissionButtonLeadsToSettings() throws Exception {
        SecondActivity second = open();
        View ask = second.findViewById(R.id.fragment_tuner_permission_start);
        ask.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // request code 200.
        second.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Drops activities started earlier, so the next one read comes from the dialog.
        shadowOf(second).clearNextStartedActivities();
        ask.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(second).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void withoutLoginTheGracePeriodEndsInTheLoginPopup() throws Exception {
        network(true);
        SecondActivity second = open();
        TunerFragment tuner = Screens.fragment(second, TunerFragment.class);
        // At 64 seconds of virtual time no popup shows, and one second more brings it up. This
        // pins down when the timer fires.
        waitSeconds(64);
        assertTrue(popup() == null || !popup().isShowing());
        waitSeconds(1);
        assertTrue(popup().isShowing());
        assertEquals("您好，需要微信一键登录\n请前往登录", popupText(R.id.pop_content));
        // Once the popup shows, isShowQq is false and the tuner hides its zz_up view.
        assertFalse(Constant.isShowQq);
        assertEquals(View.INVISIBLE, tuner.getView().findViewById(R.id.activity_main_zz_up).getVisibility());

        // Cancelling closes the popup and shows the open bar asking the user to log in.
        popup().getContentView().findViewById(R.id.pop_cancle).performClick();
        assertFalse(popup().isShowing());
        assertEquals(View.VISIBLE, second.findViewById(R.id.activity_second_open_all).getVisibility());
        assertEquals("您需要登录之后才能继续使用", text(second, R.id.activity_second_open_content));
        assertEquals("点击登录", text(second, R.id.activity_second_open));
    }

    /**
     * Without the VALIDATED capability, no popup appears even after 66 seconds, and isShowQq stays
     * true.
     */
    @Test
    public void withoutAValidatedNetworkNothingIsAsked() throws Exception {
        network(false);
        open();
        waitSeconds(66);
        assertTrue(popup() == null || !popup().isShowing());
        assertTrue(Constant.isShowQq);
    }

    /**
     * A stored login is logged in again with no user action. A non-member then gets the price
     * popup once, and cancelling it turns the open bar into the membership offer.
     */
    @Test
    public void aStoredLoginLogsInSilentlyAndANonMemberIsOfferedMembershipOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        network(true);
        loginOnce();
        SecondActivity second = open();
        waitSeconds(65);
        // After the timer fires, the popup still waits on the server's reply, so it is polled for.
        Wait.until(() -> popup() != null && popup().isShowing());
        assertEquals("10", popupText(R.id.pop_price_number));
        assertFalse(Constant.isShowQq);

        popup().getContentView().findViewById(R.id.pop_cancle).performClick();
        assertEquals("您需要开通会员后继续使用", text(second, R.id.activity_second_open_content));
        assertEquals("开通会员", text(second, R.id.activity_second_open));

        // the open bar starts the payment
        MineFragment mine = Screens.fragment(second, MineFragment.class);
        Field payData = MineFragment.class.getDeclaredField("payData");
        payData.setAccessible(true);
        // Clicking the open bar makes MineFragment request an order, which shows up as its private
        // payData turning non-null.
        second.findViewById(R.id.activity_second_open).performClick();
        Wait.until(() -> payData.get(mine) != null);

        // a later login result does not offer it again
        mine.autoLoginFromTimer();
        // Half a second of real time lets the reply arrive before idling runs its callback.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup().isShowing());
    }

    @Test
    public void aMemberKeepsTheTunerOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        network(true);
        loginOnce();
        // The member record is made under the union id that loginOnce stored, before the next
        // open() logs in with it.
        server.makeMember(SharedPreferencesUtils.getStringData(context, Constant.WXUNIONID, ""));
        SecondActivity second = open();
        waitSeconds(65);
        // The name label gains the member suffix only after the silent login's reply has been
        // handled.
        Wait.until(() -> text(second, R.id.activity_main_name).contains("(会员用户)"));
        assertTrue(Constant.isShowQq);
        assertTrue(popup() == null || !popup().isShowing());
        TunerFragment tuner = Screens.fragment(second, TunerFragment.class);
        assertEquals(View.VISIBLE, tuner.getView().findViewById(R.id.activity_main_zz_up).getVisibility());
    }

    /**
     * Saving logcat_open as "是" before open() makes the activity start LogcatService. Robolectric
     * only records that start, so the test builds the service from the recorded intent.
     */
    @Test
    public void theLogcatSwitchStartsLogCollection() throws Exception {
        SharedPreferencesUtils.saveStringData(context, "logcat_open", "是");
        SecondActivity second = open();
        Intent start = shadowOf(second).getNextStartedService();
        assertEquals(LogcatService.class.getName(), start.getComponent().getClassName());
        ServiceController<LogcatService> service = Robolectric.buildService(LogcatService.class, start).create().startCommand(0, 1);
        String path = SharedPreferencesUtils.getStringData(context, "logcat_path", "");
        assertTrue(path, path.contains("/logcat/protune_"));
        File log = new File(path);
        Log.i("LogcatTest", "collected line");
        // The file is polled until the service has copied the log line into it in logcat's format.
        Wait.until(() -> read(log).contains("I/LogcatTest: collected line"));
        service.destroy();
        Log.i("LogcatTest", "line after stop");
        // Two real seconds give a still-running collector time to write, yet the line must be
        // missing after destroy.
        Thread.sleep(2000);
        assertFalse(read(log).contains("line after stop"));
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8 on every call, so each poll sees the file's current
        // content.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
