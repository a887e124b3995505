/*
 * Toggles for the remote map's compass, zoom controls, rotate gestures and tilt gestures, each a
 * setter with no return value.
 */
package app.maps;

import android.os.IInterface;
import android.os.RemoteException;

public interface UiSettingsDelegate extends IInterface {
    void setCompassEnabled(boolean isCompassEnabled)
            throws RemoteException;

    void setZoomControlsEnabled(boolean isZoomControlsEnabled)
            throws RemoteException;

    void setRotateGesturesEnabled(boolean isRotateGesturesEnabled)
            throws RemoteException;

    void setTiltGesturesEnabled(boolean isTiltGesturesEnabled)
            throws RemoteException;
}
