/*
 * Client side of a binder interface that asks another process for a zoomed camera update.
 * newLatLngZoom writes a position and a zoom into a parcel, sends them with the fixed number 9,
 * and turns the binder in the reply into an IObjectWrapper.
 */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Proxy client to AIDL connection with Google services
 *
 */
public final class CameraUpdateFactoryProxy extends zza implements CameraUpdateFactoryDelegate {

    /**
     * Package-private, so only code in app.maps can build it from a binder.
     */
    CameraUpdateFactoryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IObjectWrapper newLatLngZoom(LatLng latLng, float f) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, latLng);
        data.writeFloat(f);
        Parcel reply = zzJ(9, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

}
