/*
 * Receiving end of the panorama-ready callback, built like OnMapReadyCallbackStub. Code 1 reads a
 * binder, resolves it to a StreetViewPanoramaDelegate and hands it to onStreetViewPanoramaReady.
 * Any other code returns false without touching the reply.
 */
package app.maps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.maps.zzb;
import com.google.android.gms.internal.maps.zzc;

public abstract class StreetViewPanoramaReadyCallbackStub extends zzb implements StreetViewPanoramaReadyCallback {

    public StreetViewPanoramaReadyCallbackStub() {
        // The descriptor names IOnStreetViewPanoramaReadyCallback, with an On that the Java
        // interface name lacks.
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IBinder readStrongBinder = data.readStrongBinder();
            StreetViewPanoramaDelegate iStreetViewPanoramaDelegate;
            if (readStrongBinder == null) {
                iStreetViewPanoramaDelegate = null;
            } else {
                // A binder from this process is used as it is; a remote one is wrapped in
                // StreetViewPanoramaProxy, whose body holds only a constructor.
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
                if (queryLocalInterface instanceof StreetViewPanoramaDelegate) {
                    iStreetViewPanoramaDelegate = (StreetViewPanoramaDelegate) queryLocalInterface;
                } else {
                    iStreetViewPanoramaDelegate = new StreetViewPanoramaProxy(readStrongBinder);
                }
            }
            zzc.zzd(data);
            onStreetViewPanoramaReady(iStreetViewPanoramaDelegate);
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
