/*
 * Takes the remote panorama delegate when it is ready, wraps it in a PanoramaWrapper and passes it
 * to the stored listener.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.StreetViewPanoramaView;

/**
 * Wraps the remote panorama delegate and hands it to the listener.
 */
public final class StreetViewCallbackAdapter extends PanoramaReadyCallbackBase {

    public final PanoramaReadyListener delegate;

    public StreetViewCallbackAdapter(StreetViewPanoramaView.a callback, PanoramaReadyListener streetViewPanorama) {
        delegate = streetViewPanorama;
    }

    @Override
    public final void onPanoramaReady(PanoramaDelegate streetViewPanoramaLocation) throws RemoteException {
        // A new wrapper is created on each call; RemoteException is passed on to the caller.
        delegate.onPanoramaReady(new PanoramaWrapper(streetViewPanoramaLocation));
    }
}
