/*
 * Stores the tile overlay options passed in and, on construction, hands them to
 * TileOverlayOptions.a.
 */
package unnamed;

import com.google.android.gms.maps.model.TileOverlayOptions;

public final class TileOverlayDelegate implements OverlayDelegate {
    public final TileOverlayOptions options;

    public TileOverlayDelegate(TileOverlayOptions tileOverlayOptions) {
        this.options = tileOverlayOptions;
        TileOverlayOptions.a(this.options);
    }
}
