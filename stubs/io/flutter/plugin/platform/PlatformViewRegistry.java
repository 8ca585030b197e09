// Stand-in for Flutter's PlatformViewRegistry: view factories by view type name.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Answers false, and keeps the first factory, when the type is taken already. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
