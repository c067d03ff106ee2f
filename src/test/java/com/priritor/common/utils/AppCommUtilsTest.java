/*
 * Checks the values AppCommUtils derives from the Robolectric application context and from the app
 * id in CommonAppConfig, plus how its MD5 is formatted as hex. The app id is shared process-wide
 * state, so resetAppId restores the default after every test and no test depends on the order in
 * which the tests run.
 */
package com.priritor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.priritor.common.CommonAppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCommUtilsTest {

    @After
    public void resetAppId() {
        CommonAppConfig.getInstance().setAPPId("com.guimiqunti");
    }

    @Test
    public void factsComeFromTheContextAndTheAppId() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1.0", AppCommUtils.getAppVersion(context));
        assertEquals("com.guimiqunti", AppCommUtils.getPackageName(context));
        assertEquals("guimiqunti", AppCommUtils.getChannel(context));
        // Under the default app id both isRSTX and isAppCompatMain are true;
        // platTypeFollowsTheAppId shows that isAppCompatMain turns false once the id changes.
        assertTrue(AppCommUtils.isRSTX());
        assertEquals("0.0", AppCommUtils.getLat(context));
        assertEquals("null", AppCommUtils.getCity(context));
        AppCommUtils.setActivityFullScreen();
        assertTrue(AppCommUtils.isAppCompatMain());
    }

    @Test
    public void platTypeFollowsTheAppId() {
        // Each app id maps to its own plat type string: the default id gives "7", "priritor" gives
        // "11" and "com.shangmai" gives "6".
        assertEquals("7", AppCommUtils.getPlatType());
        CommonAppConfig.getInstance().setAPPId("priritor");
        assertEquals("11", AppCommUtils.getPlatType());
        CommonAppConfig.getInstance().setAPPId("com.shangmai");
        assertEquals("6", AppCommUtils.getPlatType());
        AppCommUtils.setActivityFullScreen();
        assertFalse(AppCommUtils.isAppCompatMain());
    }

    @Test
    public void md5IsLowercaseHexPaddedTo32() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppCommUtils.makeMD5("abc"));
        // this digest starts with a zero nibble, so BigInteger drops it and the loop pads it back
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppCommUtils.makeMD5("a"));
        // A null input gives null rather than an exception.
        assertEquals(null, AppCommUtils.makeMD5(null));
    }
}
