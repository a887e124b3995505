/*
 * Receiving end of the map-ready callback: an incoming call with code 1 reads a binder, turns it
 * into a GoogleMapDelegate and passes it to the subclass's onMapReady, while any other code
 * returns false.
 */
package app.maps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.maps.zzb;
import com.google.android.gms.internal.maps.zzc;

public abstract class OnMapReadyCallbackStub extends zzb implements OnMapReadyCallback {

    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    protected final boolean zza(int code,
                                           Parcel data,
                                           Parcel reply,
                                           int flags) {
        if (code == 1) {
            GoogleMapDelegate iGoogleMapDelegate;
            IBinder readStrongBinder = data.readStrongBinder();
            // A null binder yields a null delegate, so onMapReady implementations must accept
            // null.
            if (readStrongBinder == null) {
                iGoogleMapDelegate = null;
            } else {
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                // A binder from this process returns its own object from queryLocalInterface,
                // which is used directly; otherwise a GoogleMapDelegateProxy forwards calls across
                // the binder.
                if (queryLocalInterface instanceof GoogleMapDelegate) {
                    iGoogleMapDelegate = (GoogleMapDelegate) queryLocalInterface;
                } else {
                    iGoogleMapDelegate = new GoogleMapDelegateProxy(readStrongBinder);
                }
            }
            zzc.zzd(data);
            onMapReady(iGoogleMapDelegate);
            reply.writeNoException();
            return true;
        }
        return false;
    }

}
