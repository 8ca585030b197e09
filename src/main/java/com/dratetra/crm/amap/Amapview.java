/*
 * Native map platform view for Flutter. The constructor inflates a layout holding a 2D map view
 * and starts its lifecycle with the saved bundle. It then turns on traffic, the location button,
 * scale controls and my-location display, and wraps the result in a full-size linear layout that
 * getView returns. dispose ends the map's lifecycle. Location and POI search callbacks are
 * implemented with empty bodies.
 */
package com.dratetra.crm.amap;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dratetra.crm.R;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class Amapview implements PlatformView, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    private LinearLayout mLinearLayout;  //地图容器
    private BinaryMessenger messenger;
    private MapView mapView;    //地图
    private AMap aMap;       //高德地图
    MyLocationStyle myLocationStyle;     //当前定位
    public AMapLocationClient mlocationClient;     //定位client
    public AMapLocationClientOption mLocationOption = null;          //定位设置
    private boolean isFirstLocation = true;

    /**
     * The bundle may be null when registerWith received none; it is passed straight to the map
     * view.
     */
    Amapview(Context context, BinaryMessenger messenger, int id, Map<String, Object> params, Bundle savedInstanceState) {
        this.messenger = messenger;
        mLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(layoutParams);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_map, null);
        mapView = rootView.findViewById(R.id.mapView);
        // The map view's lifecycle is started here, ahead of the getMap calls that follow.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().setTrafficEnabled(true);
        initMapView();
        mLinearLayout.addView(rootView);
    }


    @Override
    public View getView() {
        return mLinearLayout;
    }

    /**
     * 初始化地图
     */
    private void initMapView() {
        // The null check keeps the UI settings from being applied again if this method is called
        // twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void dispose() {
        // Only onDestroy is forwarded; this view calls no other map lifecycle method after
        // creation.
        mapView.onDestroy();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }
}
