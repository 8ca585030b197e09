/*
 * Saves an object and an integer through CacheUtil, clears the platform's in-memory
 * SharedPreferences cache, and reads both back, so the values must come from the stored file. A
 * key that was never saved reads as 0.
 */
package com.dratetra.crm.alib;

import static org.junit.Assert.*;

import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.mode.MessageAlertSetting;
import com.dratetra.crm.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** CacheUtil: values persist in the app's SharedPreferences file. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
    @Test
    public void savedValuesSurviveFreshPrefs() throws Exception {
        MessageAlertSetting s = new MessageAlertSetting();
        s.startHour = 21;
        CacheUtil.saveObject(Config.messageAlertSetting, s);
        CacheUtil.saveObject(Config.IS_CALLPHONE, 7);
        // Nulling ContextImpl's static sSharedPrefsCache forces the next read to load from the
        // file instead of reusing the in-memory copy.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        assertEquals(21, ((MessageAlertSetting) CacheUtil.getObject(Config.messageAlertSetting)).startHour);
        assertEquals(7, CacheUtil.getInteger(Config.IS_CALLPHONE));
        assertEquals(0, CacheUtil.getInteger(Config.DEALER_ID));
    }
}
