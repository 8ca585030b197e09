/*
 * Exercises the message alert settings view created as the messagenoticeview platform view. It
 * checks that the voice, shake and do-not-disturb switches and the quiet-hours range are saved to
 * the cache and restored in a new view. It also checks the static quiet-hours rule against set
 * clock times. view rebuilds the activity and the view from scratch each time, so restored state
 * can come only from the cache. The time dialog is opened by clicking the time row and is read
 * back through ShadowAlertDialog.
 */
package com.dratetra.crm;

import static android.view.View.*;
import static com.dratetra.crm.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.message.MessageNoticeView;
import com.dratetra.crm.mode.MessageAlertSetting;
import com.dratetra.crm.util.Config;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The message alert settings view and the quiet-hours rule. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeViewTest {
    /**
     * Short aliases for the resource ids that the settings view uses.
     */
    private static final int VOICE = activity_messagesetting_voice, SHAKE = activity_messagesetting_shake,
            NODISTURB = activity_messagesetting_nodisturb, SECTION = activity_messagesetting_nodisturb_layout,
            ROW = activity_messagesetting_time_rl;
    private View v;
    /**
     * The day offset that at() bumps on each call, so each clock it sets lies later than the last
     * one, as SystemClock requires.
     */
    private int day;

    private void view() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This uses view id 1 and null params. A new activity each time means nothing carries over
        // but the cache.
        v = new DartSide(a.getFlutterEngine()).createView(a, "messagenoticeview", 1, null).getView();
    }

    private SwitchButton sw(int id) { return v.findViewById(id); }

    private int vis(int id) { return v.findViewById(id).getVisibility(); }

    private String label() { return ((TextView) v.findViewById(activity_messagesetting_time_tv)).getText().toString(); }

    private MessageAlertSetting cached() { return (MessageAlertSetting) CacheUtil.getObject(Config.messageAlertSetting); }

    private AlertDialog dialog() {
        v.findViewById(ROW).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling the main looper runs work posted by the click, so the label and the cache are
        // updated before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSavedShownAndReloaded() {
        view();
        // The defaults are voice and shake on and quiet hours off, with the time row hidden but
        // already labelled 22:00 ~ 07:00.
        assertTrue(sw(VOICE).isChecked() && sw(SHAKE).isChecked() && !sw(NODISTURB).isChecked());
        assertEquals(GONE, vis(ROW));
        assertEquals("22:00 ~ 07:00", label());
        assertTrue(cached().voice && !cached().noDistrub);

        // Turning quiet hours on shows the time row and saves the setting at once.
        sw(NODISTURB).toggle();
        assertEquals(VISIBLE, vis(ROW));
        assertTrue(cached().noDistrub);
        // The quiet-hours section stays visible while voice or shake is on and hides when both are
        // off. The new view shows that the hidden state is restored.
        sw(VOICE).toggle();
        assertEquals(VISIBLE, vis(SECTION));
        sw(SHAKE).toggle();
        assertEquals(GONE, vis(SECTION));
        view();
        assertEquals(GONE, vis(SECTION));
        sw(SHAKE).toggle();
        assertEquals(VISIBLE, vis(SECTION));

        AlertDialog d = dialog();
        TimePicker s = d.findViewById(dialog_double_time_picker_start), e = d.findViewById(dialog_double_time_picker_end);
        // The pickers open on the saved range.
        assertEquals(22, s.getHour());
        assertEquals(7, e.getHour());
        s.setHour(23); s.setMinute(5); e.setHour(6); e.setMinute(30);
        // Confirming saves the picked range, and the label shows it with two-digit fields as 23:05
        // ~ 06:30.
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("23:05 ~ 06:30", label());
        MessageAlertSetting c = cached();
        assertArrayEquals(new int[]{23, 5, 6, 30}, new int[]{c.startHour, c.startMinute, c.endHour, c.endMinute});
        d = dialog();
        ((TimePicker) d.findViewById(dialog_double_time_picker_start)).setHour(1);
        // Cancelling after a change to the start hour leaves the saved range as it was, as the new
        // view below shows.
        press(d, AlertDialog.BUTTON_NEGATIVE);

        view();
        // The new view keeps voice off, shake on and quiet hours on, with the 23:05 ~ 06:30 label.
        assertTrue(!sw(VOICE).isChecked() && sw(SHAKE).isChecked() && sw(NODISTURB).isChecked());
        assertEquals(VISIBLE, vis(ROW));
        assertEquals("23:05 ~ 06:30", label());
    }

    private boolean at(int h, int m, int sh, int sm, int eh, int em) {
        Calendar c = Calendar.getInstance();
        // Month 0 is January. Seconds are fixed at 30, so a time of 18:00 means 18:00:30.
        c.set(2024, 0, ++day, h, m, 30);
        // setCurrentTimeMillis returns false for a time earlier than the current one, and the
        // assert catches that.
        assertTrue(SystemClock.setCurrentTimeMillis(c.getTimeInMillis()));
        return MessageNoticeView.isCurrentInTimeScope(sh, sm, eh, em);
    }

    /** Robolectric points System.currentTimeMillis at SystemClock (forward only) in instrumented classes. */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.dratetra.crm.message")
    public void quietHours() {
        // A same-day range of 9:00–18:00 includes 12:00 and its end minute 18:00, and it excludes
        // 8:59 and 18:01.
        assertTrue(at(12, 0, 9, 0, 18, 0) && at(18, 0, 9, 0, 18, 0));
        assertFalse(at(8, 59, 9, 0, 18, 0) || at(18, 1, 9, 0, 18, 0));
        // A range whose end comes before its start wraps past midnight, so 22:00–07:00 covers 3:00
        // and 23:30 but not 12:00 or 7:01.
        assertTrue(at(3, 0, 22, 0, 7, 0) && at(23, 30, 22, 0, 7, 0));
        assertFalse(at(12, 0, 22, 0, 7, 0) || at(7, 1, 22, 0, 7, 0));
    }
}
