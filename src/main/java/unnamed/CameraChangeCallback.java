package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A callback interface for camera changes on the map.
 */
public interface CameraChangeCallback extends IInterface {

    /**
     * Indicates that the camera has changed.
     *
     * @param camera The new camera position.
     */
    void onCameraChange(CameraPosition camera) throws RemoteException;
}
