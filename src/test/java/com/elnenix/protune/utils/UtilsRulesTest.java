/*
 * Pins DateUtils.timeslashData, which turns a count of seconds into year/month/day in the default
 * time zone, and AssetUtil's two ways of reading an asset file.
 */
package com.elnenix.protune.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void dateIsSecondsAsYearMonthDay() {
        TimeZone timeZone = TimeZone.getDefault();
        // UTC is forced so the expected day does not move with the machine's zone, and finally
        // puts the old zone back for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023/11/14", DateUtils.timeslashData("1700000000"));
            assertEquals("1970/01/01", DateUtils.timeslashData("0"));
        } finally {
            TimeZone.setDefault(timeZone);
        }
    }

    @Test(expected = NumberFormatException.class)
    public void dateOfNoNumberThrows() {
        // Text that is no number throws NumberFormatException instead of giving a default.
        DateUtils.timeslashData("-");
    }

    @Test
    public void assetsAreReadWholeOrEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("调音教程", AssetUtil.readAssetsTxt(context, "tyjc_title.txt"));
        String tutorial = AssetUtil.getString("tyjc.txt", context);
        // The limit -1 keeps trailing empty parts, so five parts means four line breaks, a final
        // newline included; a missing file gives "" instead of throwing.
        assertEquals(5, tutorial.split("\n", -1).length);
        assertEquals("", AssetUtil.getString("missing.txt", context));
    }
}
