/*
 * Declares the panorama view operations, each able to throw RemoteException as a binder call.
 * getView returns the view wrapped in an IObjectWrapper, and getStreetViewPanoramaAsync hands the
 * panorama to a callback. The remaining methods carry the names of the Android lifecycle
 * callbacks, and the create and save methods take a Bundle.
 */
package app.maps;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Panorama view calls reached over binder, implemented by StreetViewPanoramaViewProxy.
 */
public interface StreetViewPanoramaViewDelegate extends IInterface {
    void getStreetViewPanoramaAsync(StreetViewPanoramaReadyCallback streetViewPanoramaReadyCallback)
            throws RemoteException;

    void onStart()
            throws RemoteException;

    void onResume()
            throws RemoteException;

    void onPause()
            throws RemoteException;

    void onStop()
            throws RemoteException;

    void onSaveInstanceState(Bundle bundle)
            throws RemoteException;

    void onDestroy()
            throws RemoteException;

    void onCreate(Bundle bundle)
            throws RemoteException;

    IObjectWrapper getView()
            throws RemoteException;

    void onLowMemory()
            throws RemoteException;
}
