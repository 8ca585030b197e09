/*
 * Drives MainActivity's Flutter engine from the Dart side through DartSide and checks how native
 * code answers on three kinds of channel. A method call sends the task to the back. Three event
 * channels deliver events only while a listener is attached. The native method channel stores a
 * cache value and reports unknown methods as not implemented. Each test gets a freshly set-up
 * activity from start, so the channel handlers exist before any call is made.
 */
package com.dratetra.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The back-to-desktop channel, the three event channels and NativeMethodPlugin's cache hand-over, as the Dart side reaches them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        // setup() takes the activity through its creation lifecycle before the engine is read from
        // it; each test works on its own activity and engine.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine());
    }

    @Test
    public void backDesktopAnswersTrueAndMovesTaskBack() {
        // The reply value must be Boolean true, and the shadow must record that the task was moved
        // to the back.
        DartSide.Reply reply = dart.call("android/back/desktop", "backDesktop", null);
        assertEquals(true, reply.value);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void eventsReachAListenerAndAreDroppedWithoutOne() {
        // These are sent before any listener is attached. The single-element lists asserted below
        // prove they were dropped rather than buffered for a later listener.
        MainActivity.flutterEventChannel.sendEvent("dropped");
        MainActivity.msgEventChannel.sendEvent("dropped");
        MainActivity.chatEventChannel.sendEvent("dropped");
        // Each listen call returns a list that collects this channel's successes, and its errors
        // as error:code strings.
        List<Object> events = dart.listen("plugins.flutter.io/rcim/events");
        List<Object> msgEvents = dart.listen("plugins.flutter.io/rcim/msgevents");
        List<Object> chatEvents = dart.listen("plugins.flutter.io/rcim/chatevents");
        MainActivity.flutterEventChannel.sendEvent("a");
        MainActivity.msgEventChannel.sendEvent("b");
        MainActivity.chatEventChannel.sendEvent("c");
        assertEquals(List.of("a"), events);
        assertEquals(List.of("b"), msgEvents);
        assertEquals(List.of("c"), chatEvents);

        // Once the listener on the first channel is cancelled, later sends must not reach it, so
        // the list still holds only a.
        activity.getFlutterEngine().getDartExecutor().cancel("plugins.flutter.io/rcim/events", null);
        MainActivity.flutterEventChannel.sendEvent("after cancel");
        assertEquals(List.of("a"), events);
    }

    @Test
    public void saveCacheHandsValuesToTheCacheAndUnknownMethodsAreNotImplemented() {
        // saveCache takes a map with key and value entries; Config.TOKEN is used as the key.
        Map<String, Object> args = Map.of("key", Config.TOKEN, "value", "T1");
        assertEquals(true, dart.call("android/native/method", "saveCache", args).value);
        // Reading straight from CacheUtil checks that the value reached the cache, not only that
        // the call replied true.
        assertEquals("T1", CacheUtil.getObject(Config.TOKEN));
        // An unknown method name yields notImplemented rather than an error or a value.
        assertEquals(true, dart.call("android/native/method", "noSuchMethod", Collections.emptyMap()).notImplemented);
    }
}
