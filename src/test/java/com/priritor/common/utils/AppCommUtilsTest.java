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
        assertTrue(AppCommUtils.isRSTX());
        assertEquals("0.0", AppCommUtils.getLat(context));
        assertEquals("null", AppCommUtils.getCity(context));
        SpUtil.init(context);
        AppCommUtils.setActivityFullScreen();
        assertTrue(AppCommUtils.isAppCompatMain());
    }
}
