/*
 * A MapView that draws a recorded route from a list of "lat"/"lng" maps as a polyline, frames the
 * camera on it and marks its start and finish. Every constructor reads styling from XML attributes
 * and requests the GoogleMap asynchronously; onMapReady stores the map, applies the gesture
 * setting and calls drawRoute. For the route to appear, setMapData has to be called before the map
 * becomes ready. The host must forward its lifecycle through createMap, resumeMap, pauseMap and
 * destroyMap. Touch handling stops the parent from intercepting between a press and its release,
 * and reports both to a MapTouchListener.
 */
package com.obladex.prometheus.common.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obladex.prometheus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.RemoteLogger;
import unnamed.StyleableAttrs;

public class VaporMapView extends MapView implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener {
    public final String tag = VaporMapView.class.getSimpleName();
    /**
     * Each entry must hold both "lat" and "lng"; a missing key unboxes null and throws in
     * drawRoute.
     */
    public List<Map<String, Double>> mapData;
    public float polyWidth = 13f;
    public Bundle savedState;
    public GoogleMap map;
    public LatLngBounds bounds;
    /**
     * Created once per view and never cleared, so a second drawRoute call also includes the points
     * from the earlier route.
     */
    public LatLngBounds.Builder boundsBuilder;
    public MapTouchListener listener;
    /**
     * When set, receives the intercept requests in place of getParent().
     */
    public ViewParent parent;
    /**
     * Read only in onMapReady, so setEnableGesture has no effect once the map is ready.
     */
    public boolean gestureEnabled = true;

    //Map attributes
    public int zoomLevel = 16;
    /**
     * Marker anchors are fractions of the icon size; 0.5, 0.5 centres the icon on the point.
     */
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public int polyColour = 0xFFFF5722;


    public void setId(String id) {
    }

    public interface MapTouchListener {
        void onMapTouched();
    }


    public VaporMapView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public VaporMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VaporMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public VaporMapView(Context context, GoogleMapOptions options) {
        super(context, options);
        initAttributes(context, null);
    }

    /**
     * Attributes are read right after getMapAsync; onMapReady is delivered later, so it already
     * sees them.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {

        boundsBuilder = new LatLngBounds.Builder();
        getMapAsync(this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EvlariaVaporMap);
            // The indices are positions in StyleableAttrs.EvlariaVaporMap and must follow that
            // array's order.
            polyColour = a.getColor(3, polyColour);
            gestureEnabled = a.getBoolean(2, gestureEnabled);
            anchorX = a.getFloat(0, anchorX);
            anchorY = a.getFloat(1, anchorY);
            // fitCamera replaces this with computeZoom's result when a route is drawn.
            zoomLevel = a.getInt(5, zoomLevel);
            a.recycle();
        }
    }

    /**
     * Treats the bounds corners as the span to fit into a 256 by 256 pixel box, and needs
     * drawRoute to have built bounds first.
     */
    public final int computeZoom() {
        return calculateZoom(bounds.northeast, bounds.southwest, 256, 256);
    }

    /**
     * Runs the MapView create and resume steps with a new empty Bundle, kept in savedState.
     */
    public void saveMapState() {
        savedState = new Bundle();
        onCreate(savedState);
        onResume();

    }

    /**
     * Needs map from onMapReady; a null or empty list draws nothing, which also keeps build() from
     * being called with no points.
     */
    public void drawRoute() {

        if (mapData != null && mapData.size() > 0) {
            List<LatLng> polylineList = new ArrayList<LatLng>();
            PolylineOptions polyOptions = new PolylineOptions();

            Map<String, Double> startPoint = mapData.get(0);
            Map<String, Double> endPoint = mapData.get(mapData.size() - 1);

            for (Map<String, Double> dataPointMap : mapData) {
                double dataPointLat = dataPointMap.get("lat");
                double dataPointLng = dataPointMap.get("lng");
                LatLng dataPoint = new LatLng(dataPointLat, dataPointLng);
                boundsBuilder.include(dataPoint);
                polylineList.add(dataPoint);
            }

            // Bounds must be built before fitCamera, because fitCamera and computeZoom read them.
            bounds = boundsBuilder.build();
            fitCamera(startPoint, endPoint);
            polyOptions.addAll(polylineList);
            polyOptions.width(polyWidth);
            polyOptions.color(polyColour);
            map.addPolyline(polyOptions);
        }
    }

    public final void fitCamera(Map<String, Double> startPoint, Map<String, Double> endPoint) {
        double startLat = startPoint.get("lat");
        double endLat = endPoint.get("lat");
        double startLng = startPoint.get("lng");
        double endLng = endPoint.get("lng");
        // The camera centres on the midpoint of the bounds, not on the start or end point.
        LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);

        // camera stuff
        zoomLevel = computeZoom();
        RemoteLogger.logInfo(tag, "zoomRatio : " + zoomLevel);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, this.zoomLevel));
        addStartEndMarkers(new LatLng(startLat, startLng), new LatLng(endLat, endLng));
    }

    public final void addStartEndMarkers(LatLng startLatLng, LatLng endLatLng) {
        MarkerOptions startMarker = new MarkerOptions();
        MarkerOptions endMarker = new MarkerOptions();

        startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start));
        startMarker.position(startLatLng);
        startMarker.anchor(anchorX, anchorY);
        map.addMarker(startMarker);

        endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_finish));
        endMarker.position(endLatLng);
        endMarker.anchor(anchorX, anchorY);
        map.addMarker(endMarker);
    }

    // View interception handling
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the parent from intercepting while the map is touched
                if (parent == null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Let the parent intercept again
                if (parent == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
                // Every action ends in the superclass handling; the cases only change the parent's
                // intercept state.
                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);


    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // listener must be set before any touch reaches the view.
                listener.onMapTouched();
                break;

            case MotionEvent.ACTION_UP:
                listener.onMapTouched();
                break;
        }

        return super.onTouchEvent(ev);
    }

    // The map's lifecycle, for the screen that holds it (createMap comes first).
    public void createMap() {
        createMap(null);
    }

    public void createMap(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void resumeMap() {
        onResume();
    }

    public void pauseMap() {
        onPause();
    }

    public void destroyMap() {
        onDestroy();
    }

    public void setEnableGesture(boolean wantGesture) {
        this.gestureEnabled = wantGesture;
    }

    public void setListener(MapTouchListener listener) {
        this.listener = listener;
    }

    public void setMapData(List<Map<String, Double>> mapData) {
        this.mapData = mapData;
    }

    public void setPolyColour(int colour) {
        this.polyColour = colour;
    }

    public void setPolyWidth(int width) {
        this.polyWidth = width;
    }

    public void setViewParent(ViewParent parent) {
        this.parent = parent;
    }

    ////======= GoogleMap interface =======////

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        this.map.setOnCameraChangeListener(this);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setAllGesturesEnabled(gestureEnabled);
        drawRoute();
    }

    // Largest zoom level (at most 21) at which the span between the two corners fits a map of the given pixel size
    @SuppressWarnings("ConstantConditions")
    public int calculateZoom(LatLng mapCenter, LatLng mapEdge, int mapWidth, int mapHeight) {
        // width of the whole world in pixels at zoom level 0
        final int GLOBE_WIDTH = 256;
        double maxZoom = 21.0;
        // toMercatorY gives values in [-π/2, π/2], so dividing the difference by π gives the share
        // of world height, e.g. a 0.01° span at the equator gives about 2.78e-5.
        double latFraction = (toMercatorY(mapCenter.latitude) - toMercatorY(mapEdge.latitude)) / Math.PI;
        double lngDiff = mapCenter.longitude - mapEdge.longitude;
        // A negative difference means the span crosses the ±180° meridian, e.g. -350 becomes 10,
        // giving 10/360.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
        double latZoom = zoomLevelFor(mapHeight, GLOBE_WIDTH, latFraction);
        double lngZoom = zoomLevelFor(mapWidth, GLOBE_WIDTH, lngFraction);

        // Both axes must fit, so the smaller zoom wins; the cast truncates, e.g. 0.01° spans give
        // log2(36000) ≈ 15.14 and so zoom 15. A route of a single point has zero fractions,
        // infinite zooms and thus 21.
        return (int) (Math.min(Math.min(latZoom, lngZoom), maxZoom));
    }

    public final double toMercatorY(double lat) {
        double java;
        java = Math.sin(lat * Math.PI / 180.0);
        // The clamp to [-π, π] keeps poles finite, since at 90° the sine is 1 and the log would be
        // infinite; halving then gives [-π/2, π/2].
        final double mathMax = Math.max(Math.min(Math.log((1.0 + java) / (1.0 - java)) / 2.0,
                                                 Math.PI), -Math.PI) / 2.0;

        return mathMax;
    }

    /**
     * Returns log2(length / zoomed / fraction), the zoom at which the fraction of a zoomed-pixel
     * world spans length pixels; a zero fraction gives positive infinity.
     */
    public final double zoomLevelFor(double length, double zoomed, double fraction) {
        double mathLog2 = Math.log(2); //0.6931471805599453
        final double mathLog = Math.log(length / zoomed / fraction);

        return mathLog / mathLog2;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }
}
