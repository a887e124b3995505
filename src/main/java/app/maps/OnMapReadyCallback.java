/*
 * Callback whose single method receives a GoogleMapDelegate, possibly null.
 */
package app.maps;

import android.os.IInterface;

public interface OnMapReadyCallback extends IInterface {
    void onMapReady(GoogleMapDelegate googleMapDelegate);
}
