/*
 * Map operations on a remote map: moving the camera with a wrapped update such as the one
 * newLatLngZoom returns, reading UI settings, clearing, toggling a layer and adding markers, each
 * able to throw RemoteException.
 */
package app.maps;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface GoogleMapDelegate extends IInterface {
    void animateCamera(IObjectWrapper cameraUpdate, int i, zzd cancelableCallback)
            throws RemoteException;

    UiSettingsDelegate getUiSettings()
            throws RemoteException;

    void clear()
            throws RemoteException;

    void setLayerEnabled(boolean enabled)
            throws RemoteException;

    zzaj addMarker(MarkerOptions markerOptions)
            throws RemoteException;
}
