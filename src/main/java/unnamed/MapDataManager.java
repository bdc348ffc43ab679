/*
 * Process-wide store of map point lists keyed by id, plus a factory that records a list and builds
 * a lite-mode terrain map view with scrolling off that shows it. The single instance is created
 * when SingletonHolder is first loaded.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.obladex.prometheus.common.map.VaporMapView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapDataManager {
    /**
     * Plain HashMap with no synchronization; putting the same id twice replaces the earlier list,
     * and an unknown id reads back as null.
     */
    public Map<String, List<Map<String, Double>> > mapData = new HashMap<String, List<Map<String, Double>> >();

    public MapDataManager() {
    }

    public static final class SingletonHolder {
        public static final MapDataManager instance = new MapDataManager();

        public static MapDataManager get() {
            return instance;
        }
    }

    public static MapDataManager getInstance() {
        return MapDataManager.SingletonHolder.get();
    }

    public void putMapData(String id, List<Map<String, Double>> data) {
        mapData.put(id, data);
    }

    public List<Map<String, Double>> getMapData(String id) {
        return mapData.get(id);
    }

    public VaporMapView createMapView(String id, Context context, List<Map<String, Double>> data) {
        // The data is stored under the id before the view is built, so getMapData(id) returns it
        // afterwards.
        putMapData(id, data);
        GoogleMapOptions googleMapOptions = new GoogleMapOptions().liteMode(true).scrollGesturesEnabled(false).mapType(GoogleMap.MAP_TYPE_TERRAIN);
        VaporMapView vaporMapView = new VaporMapView(context, googleMapOptions);
        vaporMapView.setMapData(data);
        vaporMapView.saveMapState();
        return vaporMapView;
    }
}
