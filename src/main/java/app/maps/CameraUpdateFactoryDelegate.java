package app.maps;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import remote.RemoteObject;

/**
 * The camera update comes back from the binder as a RemoteObject, not a local object.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {
    RemoteObject newLatLngZoom(LatLng latLng, float zoom)
            throws RemoteException;
}
