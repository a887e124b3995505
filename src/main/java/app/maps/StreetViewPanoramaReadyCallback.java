/*
 * Callback whose single method receives a StreetViewPanoramaDelegate, which may arrive null.
 */
package app.maps;

import android.os.IInterface;

/**
 * StreetViewPanoramaReadyCallback AIDL interface
 *
 */
public interface StreetViewPanoramaReadyCallback extends IInterface {
    void onStreetViewPanoramaReady(StreetViewPanoramaDelegate streetViewPanoramaDelegate);
}
