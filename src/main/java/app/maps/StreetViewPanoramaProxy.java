package app.maps;

import android.os.IBinder;

import com.google.android.gms.internal.maps.zza;

/**
 * Proxy client to AIDL connection with Google services
 *
 */
public final class StreetViewPanoramaProxy extends zza implements StreetViewPanoramaDelegate {

    /**
     * Binds only the descriptor; no calls are declared here.
     */
    StreetViewPanoramaProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
    }
}
