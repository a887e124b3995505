package app.maps;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzad;
import com.google.android.gms.maps.model.MarkerOptions;

import remote.RemoteObject;

/**
 * Map operations reached over binder. Every call can throw RemoteException if the remote side
 * fails.
 */
public interface GoogleMapDelegate extends IInterface {
    void animateCamera(RemoteObject cameraUpdate, int i, CancelableCallback cancelableCallback)
            throws RemoteException;

    UiSettingsDelegate getUiSettings()
            throws RemoteException;

    void clear()
            throws RemoteException;

    void setLayerEnabled(boolean enabled)
            throws RemoteException;

    zzad addMarker(MarkerOptions markerOptions)
            throws RemoteException;
}
