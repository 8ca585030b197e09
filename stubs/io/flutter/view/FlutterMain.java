// Stand-in for Flutter's FlutterMain loader. There is no native engine library to load, so it only
// records that initialization started.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    private static boolean initialized;

    public static void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
