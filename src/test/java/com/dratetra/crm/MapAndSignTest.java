/*
 * Creates the native map platform view through the engine's view controller. It checks the view's
 * layout, the map settings and teardown, and it checks that registering the factory again keeps
 * the first one. A separate test checks the sign page's title. The map test drives the view as
 * Flutter would: create it, inspect it, then dispose of it.
 */
package com.dratetra.crm;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.dratetra.crm.amap.AmapFactory;
import com.dratetra.crm.flutterboost.SignActivity;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The map view and the sign page. */
@RunWith(RobolectricTestRunner.class)
public class MapAndSignTest {
    @Test
    public void mapViewCreatedWithSettingsAndRegisteredOnce() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        var engine = a.getFlutterEngine();
        // This uses view id 3 and an empty parameter map. The returned view is a LinearLayout
        // whose first child is the MapView.
        PlatformView v = new DartSide(engine).createView(a, "com.flutter_to_native_map", 3, new HashMap<>());
        LinearLayout l = (LinearLayout) v.getView();
        MapView mv = (MapView) l.getChildAt(0);
        assertEquals(R.id.mapView, mv.getId());
        AMap map = mv.getMap();
        assertTrue(map.isTrafficEnabled() && map.isMyLocationEnabled());
        assertTrue(map.getUiSettings().isMyLocationButtonEnabled() && map.getUiSettings().isScaleControlsEnabled());
        // Disposing of the view destroys the map, after which traffic reads as disabled.
        v.dispose();
        assertFalse("the map is destroyed with its view", map.isTrafficEnabled());

        // The factory registered by the activity is kept so that the repeated registerWith calls
        // below can be compared with it by identity.
        var f = engine.getPlatformViewsController().getFactory("com.flutter_to_native_map");
        ShimPluginRegistry r = new ShimPluginRegistry(engine);
        // Registering twice must leave the same factory in place: a repeat registration neither
        // replaces the first nor fails.
        AmapFactory.registerWith(r, null);
        AmapFactory.registerWith(r, null);
        assertSame(f, engine.getPlatformViewsController().getFactory("com.flutter_to_native_map"));
    }

    @Test
    public void signActivityShowsSignPage() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The title is the first child of the root layout inside the content frame.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(a.getString(R.string.sign_title), title.getText().toString());
    }
}
