/*
 * Receiving end of a cancelable callback: an incoming call with code 1 runs zzc(), code 2 runs
 * zzb(), and subclasses supply both methods.
 */
package app.maps;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzb;
import com.google.android.gms.maps.internal.zzd;

public abstract class CancelableCallbackStub extends zzb implements zzd {

    public CancelableCallbackStub() {
        super("com.google.android.gms.maps.internal.ICancelableCallback");
    }

    @Override
    protected final boolean zza(int code,
                                          Parcel data,
                                          Parcel reply,
                                          int flags) throws RemoteException {
        if (code == 1) {
            zzc();
        } else if (code != 2) {
            // Any other code returns false before anything is written to the reply.
            return false;
        } else {
            zzb();
        }
        reply.writeNoException();
        return true;
    }

}
