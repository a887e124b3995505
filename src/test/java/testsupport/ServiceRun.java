package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.Robolectric;

/**
 * Runs one of the app's IntentServices as the system does (onCreate, then onStartCommand with a
 * ResultReceiver under KEY_RECEIVER, the work on the service's own thread) and waits until the
 * service stops itself. code and data are its last result other than the 8000 progress messages.
 */
public final class ServiceRun {

    public volatile int code;
    public volatile Bundle data;

    public static ServiceRun start(Class<? extends IntentService> service, Intent intent) throws InterruptedException {
        final ServiceRun run = new ServiceRun();
        intent.putExtra("KEY_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 8000) {
                    run.code = resultCode;
                    run.data = resultData;
                }
            }
        });
        IntentService started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 120000;
        while (!shadowOf(started).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return run;
    }
}
