package app.maps;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The camera update comes back from the binder as an IObjectWrapper, not a local object.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {
    IObjectWrapper newLatLngZoom(LatLng latLng, float zoom)
            throws RemoteException;
}
