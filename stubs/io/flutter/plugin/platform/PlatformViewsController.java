// Stand-in for Flutter's PlatformViewsController. It keeps the engine's view factories, and the
// Dart side creates a view by its type name with an id and creation params.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new TreeMap<>();

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public Set<String> getViewTypes() {
        return factories.keySet();
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }

    /** What the Dart side's platform view widget does: throws for a type nobody registered. */
    public PlatformView createView(Context context, String viewTypeId, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewTypeId);
        }
        return factory.create(context, viewId, creationParams);
    }
}
