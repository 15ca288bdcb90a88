package com.elnenix.protune.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnenix.protune.FeedBackActivity;
import com.elnenix.protune.R;
import com.elnenix.protune.Screens;
import com.elnenix.protune.SecondActivity;
import com.elnenix.protune.TextWebViewActivity;
import com.elnenix.protune.Wait;
import com.elnenix.protune.WeChat;
import com.elnenix.protune.YinSiActivity;
import com.elnenix.protune.bean.PayBean;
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

import java.lang.reflect.Field;
import java.util.TimeZone;

import standin.StandInServer;

/** The mine tab of the main screen, with WeChat's replies handed to the app as WeChat would. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SecondActivity> controller;
    private StandInServer server;
    /**
     * Static, so codes stay distinct across all the tests of this class and no login reuses one.
     */
    private static int codes;
    /**
     * Captured when the test is constructed, so tearDown can undo the UTC default that
     * memberCodesAndEndDates sets.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        // isZx is static; clearing it keeps one test's cancellation state from leaking into the
        // next.
        Constant.isZx = false;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        controller.pause().stop().destroy();
    }

    private MineFragment open() {
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        controller.get().findViewById(R.id.activity_second_mine_all).performClick();
        return Screens.fragment(controller.get(), MineFragment.class);
    }

    private static void login(MineFragment mine) throws Exception {
        WeChat.loginReply(0, "mine-code-" + (++codes));
        // The expiry line appears in the status text only once a login's user data is shown.
        Wait.until(() -> mine.state.getText().toString().contains("到期时间"));
    }

    private String stored(String key) {
        return SharedPreferencesUtils.getStringData(context, key, "");
    }

    @Test
    public void loginWithoutWeChatInstalledToasts() {
        MineFragment mine = open();
        // While logged out, the exit button starts a login, and Robolectric's environment has no
        // WeChat client installed.
        mine.exit.performClick();
        assertEquals("未安装微信客户端，请先下载", Screens.toast());
    }

    @Test
    public void weChatLoginShowsTheRegularUser() throws Exception {
        MineFragment mine = open();
        login(mine);
        // The status text holds three lines: the name with the user kind, the ID, and the expiry
        // date, which reads "-" when there is none.
        String[] lines = mine.state.getText().toString().split("\n");
        assertTrue(lines[0], lines[0].matches("微信用户\\d+\\(普通用户\\)"));
        assertTrue(lines[1], lines[1].matches("ID:\\d+"));
        assertEquals("到期时间:-", lines[2]);
        assertEquals("退出登录", mine.exit.getText().toString());
        assertEquals(View.VISIBLE, mine.ds.getVisibility());
        assertEquals("登录成功", Screens.toast());
    }

    @Test
    public void cancelledOrRefusedLoginTellsTheUserAndTheActivity() {
        MineFragment mine = open();
        // Login codes -2 and -4 and pay codes -1 and -2 each give their own toast. A cancelled
        // login also shows the activity's open bar, and none of these replies logs the user in.
        WeChat.loginReply(-2, null);
        assertEquals("登录取消", Screens.toast());
        TextView openContent = controller.get().findViewById(R.id.activity_second_open_content);
        assertEquals("您需要登录之后才能继续使用", openContent.getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.activity_second_open_all).getVisibility());
        WeChat.loginReply(-4, null);
        assertEquals("微信授权被拒绝", Screens.toast());
        WeChat.payReply(-1);
        assertEquals("支付参数有误", Screens.toast());
        WeChat.payReply(-2);
        assertEquals("支付取消", Screens.toast());
        assertEquals("微信登录", mine.exit.getText().toString());
    }

    @Test
    public void reopeningRestoresTheLoginAndLogoutClearsIt() throws Exception {
        MineFragment mine = open();
        login(mine);
        String status = mine.state.getText().toString();
        // The second open() has only the stored login to go by and must rebuild the same status
        // text from it.
        controller.pause().stop().destroy();

        mine = open();
        assertEquals(status, mine.state.getText().toString());
        assertEquals("退出登录", mine.exit.getText().toString());

        // While logged in, the same button logs out, emptying both NETTOKEN and WXUNIONID.
        mine.exit.performClick();
        assertEquals("Hi,游客", mine.state.getText().toString());
        assertEquals("微信登录", mine.exit.getText().toString());
        assertEquals("", stored(Constant.NETTOKEN));
        assertEquals("", stored(Constant.WXUNIONID));
    }

    /**
     * Reads the private payData field, which stays null until an order has been made.
     */
    private static PayBean.Data payData(MineFragment mine) throws Exception {
        Field field = MineFragment.class.getDeclaredField("payData");
        field.setAccessible(true);
        return (PayBean.Data) field.get(mine);
    }

    @Test
    public void memberButtonPaysAndOnlyAPaidOrderMakesAMember() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MineFragment mine = open();
        login(mine);
        mine.ds.performClick();
        View popup = Screens.popup().getContentView();
        assertEquals("10", ((TextView) popup.findViewById(R.id.pop_price_number)).getText().toString());
        popup.findViewById(R.id.pop_confirm).performClick();
        Wait.until(() -> payData(mine) != null);

        // A success code alone is not enough. While the server still holds the order as unpaid,
        // the app toasts a payment failure and keeps the regular user.
        WeChat.payReply(0);
        Wait.until(() -> "支付失败".equals(Screens.toast()));
        assertTrue(mine.state.getText().toString().contains("(普通用户)"));

        // Once the server marks this order as paid, the same reply makes the user a member, hides
        // ds and sets Constant.isMember.
        server.markPaid(payData(mine).getOut_trade_no());
        WeChat.payReply(0);
        Wait.until(() -> mine.state.getText().toString().contains("(会员用户)"));
        assertEquals(View.GONE, mine.ds.getVisibility());
        assertTrue(Constant.isMember);
    }

    @Test
    public void longPressOnTheAvatarCopiesTheUserIdAfterLogin() throws Exception {
        MineFragment mine = open();
        // Before login the long press only toasts. After login it puts the stored LASTLOGINUID on
        // the clipboard.
        mine.headerImg.performLongClick();
        assertEquals("请登录后复制", Screens.toast());
        login(mine);
        mine.headerImg.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(stored(Constant.LASTLOGINUID), clipboard.getText().toString());
        assertEquals("用户ID复制成功", Screens.toast());
    }

    @Test
    public void logcatRowFlipsAndVersionShows() {
        MineFragment mine = open();
        assertEquals("版本号：8.6.2", mine.version.getText().toString());
        // Each click flips the stored logcat_open between "是" and "否", and the label shows the new
        // value.
        mine.logcat.performClick();
        assertEquals("是", mine.logcatTxt.getText().toString());
        assertEquals("是", stored("logcat_open"));
        mine.logcat.performClick();
        assertEquals("否", stored("logcat_open"));
    }

    private Intent clicked(View row) {
        // Returns null when the click started no activity.
        row.performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirPages() {
        MineFragment mine = open();
        // yinsi and yhxy open TextWebViewActivity with types 0 and 1. jc and zx open YinSiActivity
        // with the TYJC and zhuXiao urls.
        Intent privacy = clicked(mine.yinsi);
        assertEquals(TextWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(0, privacy.getIntExtra("type", -1));
        assertEquals(1, clicked(mine.yhxy).getIntExtra("type", -1));
        Intent tutorial = clicked(mine.jc);
        assertEquals(YinSiActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(Constant.TYJC, tutorial.getStringExtra("url"));
        assertEquals(Constant.zhuXiao, clicked(mine.zx).getStringExtra("url"));
        assertEquals(FeedBackActivity.class.getName(), clicked(mine.feedback).getComponent().getClassName());
    }

    @Test
    public void accountCancellationClearsTheStoredLogin() throws Exception {
        MineFragment mine = open();
        login(mine);
        Intent cancellation = clicked(mine.zx);
        // The main activity is paused while the page opened with the cancellation url runs. That
        // page's visible zx button cancels the account and finishes the page.
        controller.pause();
        YinSiActivity page = Robolectric.buildActivity(YinSiActivity.class, cancellation).setup().get();
        View zx = page.findViewById(R.id.activity_yin_si_zx);
        assertEquals(View.VISIBLE, zx.getVisibility());
        zx.performClick();
        assertTrue(page.isFinishing());
        // The checks come only after resume, because the main screen was paused while the page
        // ran.
        controller.resume();
        assertEquals("Hi,游客", mine.state.getText().toString());
        assertEquals("", stored(Constant.WXUNIONID));
        assertEquals("", stored(Constant.NETTOKEN));
        assertFalse(Constant.isZx);
    }

    @Test
    public void memberCodesAndEndDates() {
        // UTC fixes which calendar day an end time falls on, so the expected dates hold in any
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        MineFragment mine = open();
        long now = System.currentTimeMillis() / 1000;
        // Each row gives the code, the end time, the expected user kind, the expected expiry text
        // (null skips that check) and the member flag. 1700000000 seconds is 2023-11-14 22:13:20
        // UTC, and the same instant in milliseconds gives the same date, so both scales are read.
        // With code 22, an end one day ahead makes a member, while 12345 shows "-". Codes 21 and
        // 15 stay regular, and code 9 is a member with no end time.
        Object[][] cases = {
                {"21", "0", "(普通用户)", "-", false},
                {"15", "0", "(普通用户)", "-", false},
                {"9", "0", "(会员用户)", "-", true},
                {"22", "1700000000", "(普通用户)", "2023/11/14", false},
                {"22", "1700000000000", "(普通用户)", "2023/11/14", false},
                {"22", String.valueOf(now + 86400), "(会员用户)", null, true},
                {"22", String.valueOf((now + 86400) * 1000), "(会员用户)", null, true},
                {"22", "12345", "(普通用户)", "-", false}};
        for (Object[] c : cases) {
            // Only the code and the end time vary; the other arguments stay fixed for every row.
            mine.updateNetToken("token", (String) c[0], "0", (String) c[1], "0", "10001");
            String[] lines = mine.state.getText().toString().split("\n");
            String label = c[0] + " " + c[1];
            assertTrue(label, lines[0].endsWith((String) c[2]));
            if (c[3] != null) {
                assertEquals(label, "到期时间:" + c[3], lines[2]);
            }
            assertEquals(label, c[4], Constant.isMember);
            // ds is hidden exactly for members.
            assertEquals(label, (boolean) c[4] ? View.GONE : View.VISIBLE, mine.ds.getVisibility());
        }
    }
}
