/*
 * Builds a fresh SplashActivity for each check and reads its package-visible views all, content,
 * noAgree, agree and xy. The consent panel shows only while no agreement is stored. Agreeing
 * stores splash_agree as true and Constant.FIRSTENTER as false, then forwards to SecondActivity;
 * later starts forward at once.
 */
package com.elnenix.protune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.utils.AssetUtil;
import com.elnenix.protune.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: consent on the first start, straight to the main screen after. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity start() {
        // setup() carries the activity through create, start and resume, so its start-up decisions
        // have already run.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void refusingTwiceCloses() {
        SplashActivity splash = start();
        assertEquals(View.VISIBLE, splash.all.getVisibility());
        // The policy text is the asset ysxy.txt, unchanged.
        assertEquals(AssetUtil.getString("ysxy.txt", splash), splash.content.getText().toString());
        assertTrue(splash.content.getText().toString().startsWith("隐私政策\n\n本应用"));
        // The first refusal only relabels the button. The second finishes the activity without
        // storing agreement.
        splash.noAgree.performClick();
        assertEquals("不同意并退出", splash.noAgree.getText().toString());
        assertFalse(splash.isFinishing());
        splash.noAgree.performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreferencesUtils.getBooleanData(splash, "splash_agree", false));
    }

    @Test
    public void theTwoLinksOpenPrivacyPolicyAndAgreement() {
        SplashActivity splash = start();
        // The xy text holds exactly two ClickableSpans. The first opens TextWebViewActivity with
        // type 0 and the privacy title; the second starts a page with type 1.
        ClickableSpan[] links = ((Spanned) splash.xy.getText()).getSpans(0, splash.xy.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(splash.xy);
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(TextWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(0, privacy.getIntExtra("type", -1));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        links[1].onClick(splash.xy);
        assertEquals(1, shadowOf(splash).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void agreeingOpensTheMainScreenNowAndOnEveryLaterStart() {
        SplashActivity splash = start();
        splash.agree.performClick();
        assertEquals(SecondActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreferencesUtils.getBooleanData(splash, Constant.FIRSTENTER, true));
        assertTrue(SharedPreferencesUtils.getBooleanData(splash, "splash_agree", false));

        // A second activity in the same test reads the stored flags, hides the panel and forwards
        // without a click.
        SplashActivity later = start();
        assertEquals(View.GONE, later.all.getVisibility());
        assertEquals(SecondActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
