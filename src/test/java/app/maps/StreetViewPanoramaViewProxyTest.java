/*
 * Checks that the panorama proxy sends each lifecycle call as one transaction on the binder it
 * wraps, in the order of the calls.
 */
package app.maps;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreetViewPanoramaViewProxyTest {

    @Test
    public void lifecycleCallsReachThePanoramaUnderTheirOwnCodes() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // A local Binder's transact calls onTransact on the same thread, so each code is recorded
        // while its proxy call runs; returning true reports the code as handled.
        Binder panorama = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                return true;
            }
        };
        StreetViewPanoramaViewProxy proxy = new StreetViewPanoramaViewProxy(panorama);

        proxy.onStart();
        proxy.onResume();
        proxy.onPause();
        proxy.onStop();

        // The remote interface's numbers: onResume 3, onPause 4, onStart 10, onStop 11.
        assertEquals(Arrays.asList(10, 3, 4, 11), codes);
    }
}
