/*
 * Client side of the UI settings interface. Each setter writes its boolean as an int, 1 for true
 * and 0 for false, and sends it with its own fixed number: compass 3, zoom 2, rotate 18, tilt 7.
 * No reply is read.
 */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zza;

public final class UiSettingsProxy extends zza implements UiSettingsDelegate {

    /**
     * Package-private, built from a binder by code in app.maps.
     */
    UiSettingsProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    public final void setCompassEnabled(boolean z) throws RemoteException {
        Parcel data = zza();
        data.writeInt(z ? 1 : 0);
        zzc(3, data);
    }

    @Override
    public final void setZoomControlsEnabled(boolean z) throws RemoteException {
        Parcel data = zza();
        data.writeInt(z ? 1 : 0);
        zzc(2, data);
    }

    @Override
    public final void setRotateGesturesEnabled(boolean z) throws RemoteException {
        Parcel data = zza();
        data.writeInt(z ? 1 : 0);
        zzc(18, data);
    }

    @Override
    public final void setTiltGesturesEnabled(boolean z) throws RemoteException {
        Parcel data = zza();
        data.writeInt(z ? 1 : 0);
        zzc(7, data);
    }
}
