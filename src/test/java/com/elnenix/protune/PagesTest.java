/*
 * Robolectric tests of TextWebViewActivity, YinSiActivity and FeedBackActivity. They cover the
 * policy pages' asset texts, their back and cancellation buttons, the web page's WebView set-up
 * and agree button, and the share chooser that the feedback screen starts.
 */
package com.elnenix.protune;

import static com.elnenix.protune.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.utils.AssetUtil;
import com.elnenix.protune.web.GuitarClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The policy texts, the web pages and the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Types here start at 0: type 0 shows ysxy.txt and type 1 shows yhxy.txt.
     */
    private static TextWebViewActivity policy(int type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextWebViewActivity.class)
                .putExtra("type", type).putExtra("title", title);
        return Robolectric.buildActivity(TextWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void policyTextsComeFromTheirAssets() {
        TextWebViewActivity privacy = policy(0, "隐私政策");
        assertEquals("隐私政策", text(privacy, R.id.activity_text_title));
        assertEquals(AssetUtil.getString("ysxy.txt", privacy), text(privacy, R.id.activity_text_web));
        // Both texts open with their title and a blank line, which shows the right asset was
        // chosen for each type.
        assertTrue(text(privacy, R.id.activity_text_web).startsWith("隐私政策\n\n本应用"));
        privacy.findViewById(R.id.activity_text_back).performClick();
        assertTrue(privacy.isFinishing());

        TextWebViewActivity agreement = policy(1, "用户协议");
        assertEquals(AssetUtil.getString("yhxy.txt", agreement), text(agreement, R.id.activity_text_web));
        assertTrue(text(agreement, R.id.activity_text_web).startsWith("用户协议\n\n本应用"));
        // isZx is static, so it is reset around the click to keep other tests from seeing it set.
        Constant.isZx = false;
        // The cancellation button on the agreement page sets isZx and closes the page.
        agreement.findViewById(R.id.activity_yin_si_zx).performClick();
        assertTrue(Constant.isZx);
        assertTrue(agreement.isFinishing());
        Constant.isZx = false;
    }

    @Test
    public void webPageLoadsItsAddressAndAgreeOpensTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YinSiActivity.class)
                .putExtra("url", Constant.TYJC).putExtra("title", "调音教程");
        YinSiActivity page = Robolectric.buildActivity(YinSiActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.activity_yin_si_webview);
        // The WebView loads the url extra through a GuitarClient and never allows mixed content.
        // The cancellation button stays hidden on this page.
        assertEquals(Constant.TYJC, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof GuitarClient);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals(View.GONE, page.findViewById(R.id.activity_yin_si_zx).getVisibility());
        page.findViewById(R.id.activity_yin_si_agree).performClick();
        // Agree opens SecondActivity here, whereas ServiceActivity's agree opens MainActivity.
        assertEquals(SecondActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackIsHandedToAnAppToSend() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.activity_feed_back_content)).setText("音准很好");
        feedback.findViewById(R.id.activity_feed_back_send).performClick();
        // The feedback goes out through a chooser whose EXTRA_INTENT is an ACTION_SEND carrying
        // the typed text. The screen then closes.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("音准很好", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
