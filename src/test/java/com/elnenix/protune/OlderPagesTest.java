/*
 * Robolectric tests of ServiceActivity and WetChatActivity. Each ServiceActivity is built from an
 * intent carrying a type and a title. The tests check which title and asset text each type shows,
 * what back and agree do, when the cancellation row appears, and the WeChat login screen with no
 * WeChat installed.
 */
package com.elnenix.protune;

import static com.elnenix.protune.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.utils.AssetUtil;
import com.elnenix.protune.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older service texts and WeChat login screens, started by explicit intents. */
@RunWith(RobolectricTestRunner.class)
public class OlderPagesTest {

    /**
     * Builds and fully sets up a ServiceActivity with the given type and title extras.
     */
    private static ServiceActivity service(int type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class)
                .putExtra("type", type).putExtra("title", title);
        return Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
    }

    @Test
    public void eachTypeShowsItsOwnTitleAndText() {
        String[] files = {"yinsi", "service", "zhuxiao", "tyjc"};
        String[] titles = {"隐私政策", "用户协议", "账号注销", "调音教程"};
        // Types 1 to 4 index the files and titles from 0. The heading comes from the type, while
        // the title passed in shows in a separate view.
        for (int type = 1; type <= 4; type++) {
            ServiceActivity page = service(type, "标题");
            String file = files[type - 1];
            assertEquals(titles[type - 1], text(page, R.id.activity_service_txt_title));
            // The text must equal the asset read the same way and must start with the title and a
            // blank line, so a wrong file fails both checks.
            assertEquals(AssetUtil.getString(file + ".txt", page), text(page, R.id.activity_service_txt));
            assertTrue(text(page, R.id.activity_service_txt).startsWith(titles[type - 1] + "\n\n"));
            assertEquals("标题", text(page, R.id.activity_service_title));
        }
    }

    @Test
    public void backClosesAndAgreeOpensTheOlderMainScreen() {
        ServiceActivity page = service(1, "隐私政策");
        page.findViewById(R.id.activity_service_agree).performClick();
        // Agree starts MainActivity and closes the service page.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        ServiceActivity other = service(2, "用户协议");
        other.findViewById(R.id.activity_service_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void cancellationRowShowsOnlyWithAStoredLogin() {
        // With no stored NETTOKEN, the cancellation row is hidden.
        assertEquals(View.GONE, service(3, "账号注销").findViewById(R.id.activity_service_zx).getVisibility());
        SharedPreferencesUtils.saveStringData(RuntimeEnvironment.getApplication(), Constant.NETTOKEN, "token");
        ServiceActivity page = service(3, "账号注销");
        View zx = page.findViewById(R.id.activity_service_zx);
        assertEquals(View.VISIBLE, zx.getVisibility());
        // isZx is static, so it is reset before and after the click to keep other tests
        // unaffected.
        Constant.isZx = false;
        zx.performClick();
        assertTrue(Constant.isZx);
        assertTrue(page.isFinishing());
        Constant.isZx = false;
    }

    @Test
    public void weChatLoginScreenWithoutWeChat() {
        WetChatActivity login = Robolectric.buildActivity(WetChatActivity.class).setup().get();
        // With no WeChat installed, pressing login only shows a toast.
        login.findViewById(R.id.activity_wetchat_login).performClick();
        assertEquals("未安装微信客户端，请先下载", Screens.toast());
    }
}
