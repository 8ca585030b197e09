/*
 * Checks DefaultFragment helpers inside a DefaultActivity at hdpi density: blank checks, UTC+8
 * timestamp formatting, the token check's toast, toast reuse and dp-to-pixel rounding.
 */
package com.dratetra.crm.alib;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.dratetra.crm.alib.base.DefaultActivity;
import com.dratetra.crm.alib.base.DefaultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** DefaultFragment helpers in a DefaultActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class DefaultFragmentTest {
    /**
     * The public override only forwards to DefaultFragment, so the test can call dip2px directly.
     */
    public static class Frag extends DefaultFragment {
        @Override
        public int dip2px(float dp) {
            return super.dip2px(dp);
        }
    }

    private Frag frag() {
        DefaultActivity a = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        Frag f = new Frag();
        // commitNow attaches the fragment at once, so getAct already holds the activity on the
        // next line.
        a.getFragmentManager().beginTransaction().add(f, "f").commitNow();
        assertSame(a, f.getAct());
        return f;
    }

    @Test
    public void emptyAndBeijingDates() {
        Frag f = frag();
        assertTrue(f.isEmpty(null) && f.isEmpty(" ") && f.isEmpty(new TextView(f.getAct())));
        assertFalse(f.isEmpty("a"));
        TimeZone zone = TimeZone.getDefault();
        // 1700000000 seconds is 22:13:20 UTC, which is 06:13:20 the next day in UTC+8 but 14:13:20
        // in Los Angeles, so the results show the formatters ignore the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            assertEquals("2023-11-15", f.timeStamp2Date(1700000000));
            // 1699977600 is exactly midnight in UTC+8, and there the date-time formatter gives the
            // date alone.
            assertEquals("2023-11-15", f.timeStamp2Dateymdhms(1699977600));
            assertEquals("2023-11-15 06:13:20", f.timeStamp2Dateymdhms(1700000000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tokenToastsAndDip() {
        Frag f = frag();
        assertTrue(f.isToken(true));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(f.isToken(false));
        assertEquals("账号已在其他地方登陆", ShadowToast.getTextOfLatestToast());
        f.toast(android.R.string.ok);
        android.widget.Toast first = ShadowToast.getLatestToast();
        f.toast(android.R.string.cancel);
        // A second toast reuses the first Toast object and only changes its text.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals(f.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast());
        // hdpi is 1.5 pixels per dp, rounded to nearest: 3 dp is 4.5, giving 5; 2.2 dp is 3.3,
        // giving 3.
        assertEquals(5, f.dip2px(3));
        assertEquals(3, f.dip2px(2.2f));
    }
}
