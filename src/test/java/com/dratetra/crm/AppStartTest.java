/*
 * Robolectric test that launches MainActivity and checks what its startup leaves behind. It checks
 * that Flutter is initialized, that the iFlytek speech utility uses the app_id string, and that
 * one service is bound. It then compares the exact sets of method channels, event channels and
 * platform view types on the engine. The three sets are printed first, so a failing run shows the
 * actual values.
 */
package com.dratetra.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.iflytek.cloud.SpeechUtility;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.FlutterMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

/** The app's start: MainActivity launched, printing what the Dart side can reach (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchMainActivity() {
        // setup() drives create, start and resume, so everything registered in those steps is in
        // place before the assertions run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        System.out.println("method channels: " + engine.getDartExecutor().getMethodChannels());
        System.out.println("event channels:  " + engine.getDartExecutor().getEventChannels());
        System.out.println("view types:      " + engine.getPlatformViewsController().getViewTypes());

        assertTrue(FlutterMain.isInitialized());
        // The speech SDK's "appid" parameter must equal the app_id string resource.
        assertEquals(activity.getString(R.string.app_id), SpeechUtility.getUtility().getParameter("appid"));
        // Exactly one service connection must be bound on the application after launch.
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        // The expected sets are TreeSets. Set equality ignores registration order, but any extra
        // or missing name fails the test.
        assertEquals(new TreeSet<>(Arrays.asList("android/back/desktop", "android/native/method")),
                engine.getDartExecutor().getMethodChannels());
        assertEquals(new TreeSet<>(Arrays.asList("plugins.flutter.io/rcim/chatevents",
                        "plugins.flutter.io/rcim/events", "plugins.flutter.io/rcim/msgevents")),
                engine.getDartExecutor().getEventChannels());
        // "messageZLview" is the view type that Messageplugin registers.
        assertEquals(new TreeSet<>(Arrays.asList("chatview", "com.flutter_to_native_map", "messageZLview",
                "messagenoticeview")), engine.getPlatformViewsController().getViewTypes());
    }
}
