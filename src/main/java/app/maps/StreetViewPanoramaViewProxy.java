/*
 * Client side of a remote panorama view. Most lifecycle methods send a parcel from zza() with a
 * fixed number and read nothing back, while onSaveInstanceState and getView read a reply. The
 * numbers do not follow lifecycle order: onCreate uses 2, onResume 3 and onStart 10.
 * getStreetViewPanoramaAsync passes a callback object across, and a
 * StreetViewPanoramaReadyCallbackStub subclass can serve as that object.
 */
package app.maps;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzc;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class StreetViewPanoramaViewProxy extends zza implements StreetViewPanoramaViewDelegate {

    /**
     * Package-private, so instances come only from code inside app.maps.
     */
    StreetViewPanoramaViewProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
    }

    @Override
    public final void getStreetViewPanoramaAsync(StreetViewPanoramaReadyCallback iStreetViewPanoramaReadyCallback) throws RemoteException {
        Parcel data = zza();
        zzc.zzg(data, iStreetViewPanoramaReadyCallback);
        zzc(9, data);
    }

    @Override
    public final void onStart() throws RemoteException {
        zzc(10, zza());
    }

    @Override
    public final void onResume() throws RemoteException {
        zzc(3, zza());
    }

    @Override
    public final void onPause() throws RemoteException {
        zzc(4, zza());
    }

    @Override
    public final void onStop() throws RemoteException {
        zzc(11, zza());
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, bundle);
        Parcel reply = zzJ(7, data);
        // A nonzero flag means state follows, and it is read into the caller's bundle in place, so
        // that bundle must not be null in that case; a zero flag leaves the bundle untouched.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onDestroy() throws RemoteException {
        zzc(5, zza());
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = zza();
        zzc.zze(data, bundle);
        zzc(2, data);
    }

    @Override
    public final IObjectWrapper getView() throws RemoteException {
        // The view comes back wrapped as an IObjectWrapper, and the reply is recycled after the
        // binder is read.
        Parcel reply = zzJ(8, zza());
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        zzc(6, zza());
    }
}
