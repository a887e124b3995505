/*
 * Remote interface for a map view that lives across a binder, covering the host's view lifecycle,
 * view creation and map retrieval.
 */
package app.maps;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Lifecycle callbacks are forwarded across binder one by one, so the host must call each of them
 * itself. The inflater and parent view travel wrapped as IObjectWrapper.
 */
public interface MapViewDelegate extends IInterface {
    void onStart()
            throws RemoteException;

    void onResume()
            throws RemoteException;

    void onPause()
            throws RemoteException;

    void onStop()
            throws RemoteException;

    /**
     * Compare StreetViewPanoramaViewProxy, which reads saved state back into the caller's own
     * bundle.
     */
    void onSaveInstanceState(Bundle bundle)
            throws RemoteException;

    void onDestroy()
            throws RemoteException;

    void onCreate(Bundle bundle)
            throws RemoteException;

    /**
     * A subclass of OnMapReadyCallbackStub fits this parameter, and its onMapReady is where a
     * GoogleMapDelegate is handed over.
     */
    void getMapAsync(OnMapReadyCallback onMapReadyCallback)
            throws RemoteException;

    /**
     * The created view comes back wrapped as an IObjectWrapper rather than as a View.
     */
    IObjectWrapper createView(IObjectWrapper layoutInflaterObjectWrapper,
                                IObjectWrapper viewGroupObjectWrapper,
                                Bundle bundle)
            throws RemoteException;

    void onDestroyView()
            throws RemoteException;

    void onLowMemory()
            throws RemoteException;

    void initialize(IObjectWrapper iObjectWrapper,
                              GoogleMapOptions googleMapOptions,
                              Bundle bundle)
            throws RemoteException;
}
