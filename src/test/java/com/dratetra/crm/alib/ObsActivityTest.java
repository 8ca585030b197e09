/*
 * Checks DefaultActivity's bindings from Observable values to views: a TextView shows the value as
 * text, an ImageView takes it as its drawable, updates from another thread wait for the main
 * looper, and unlink or finish stops updates.
 */
package com.dratetra.crm.alib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetra.crm.alib.base.DefaultActivity;
import com.dratetra.crm.alib.network.IObsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Observable;

/** ObsActivity keeps bound views in step with observed values until unlink or finish. */
@RunWith(RobolectricTestRunner.class)
public class ObsActivityTest {
    static class Value extends Observable implements IObsObject {
        void set(Object v) {
            // Without setChanged, Observable.notifyObservers tells no observer.
            setChanged();
            notifyObservers(v);
        }
    }

    @Test
    public void bindUnlinkFinish() throws Exception {
        DefaultActivity a = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        TextView t = new TextView(a);
        ImageView i = new ImageView(a);
        Value v = new Value(), p = new Value();
        a.bind(v, t);
        a.bind(p, i);
        v.set("one");
        ColorDrawable d = new ColorDrawable(1);
        p.set(d);
        // Updates made on the main thread show at once, without idling the looper.
        assertEquals("one", t.getText().toString());
        assertSame(d, i.getDrawable());
        Thread bg = new Thread(() -> v.set(2));
        bg.start();
        bg.join();
        // The update set on the background thread is posted to the main looper, so the text
        // changes only after idle().
        assertEquals("one", t.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", t.getText().toString());
        a.unlink(v, t);
        v.set("three");
        assertEquals("2", t.getText().toString());
        a.bind(v, t);
        a.finish();
        v.set("four");
        // After finish even null leaves the drawable in place, showing no binding is left.
        p.set(null);
        assertEquals("2", t.getText().toString());
        assertSame(d, i.getDrawable());
    }
}
