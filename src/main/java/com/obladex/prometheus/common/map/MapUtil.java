/*
 * Keeps a process-wide map from string keys to lists of numeric key-value maps, and builds
 * non-scrolling lite-mode terrain map views from such lists. getVaporMapView stores the list under
 * its key before creating the view, so getMap can return that list later.
 */
package com.obladex.prometheus.common.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {

    private Map<String, List<Map<String, Double>>> mMapData;

    private MapUtil() {
        mMapData = new HashMap<>();
    }

    public static MapUtil getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final MapUtil instance = new MapUtil();
    }

    public void setMap(String mapKey, List<Map<String, Double>> mapData){
        // A later call with the same key replaces the earlier list.
        mMapData.put(mapKey, mapData);
    }

    public List<Map<String, Double>> getMap(String mapKey){
        return mMapData.get(mapKey);
    }

    public VaporMapView getVaporMapView(String mapKey, Context context, List<Map<String, Double>> mapData) {
        setMap(mapKey, mapData);
        // Lite mode renders a static map image, and with scroll gestures off the view does not
        // pan.
        GoogleMapOptions options = new GoogleMapOptions().liteMode(true).
                scrollGesturesEnabled(false).mapType(GoogleMap.MAP_TYPE_TERRAIN);
        VaporMapView mapView = new VaporMapView(context, options);
        mapView.setMapData(mapData);
        mapView.createMap();
        return mapView;
    }
}
