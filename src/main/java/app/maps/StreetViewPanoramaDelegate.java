package app.maps;

import android.os.IInterface;

/**
 * The panorama handed to StreetViewPanoramaReadyCallback. No calls are declared on it.
 */
public interface StreetViewPanoramaDelegate extends IInterface {
}
