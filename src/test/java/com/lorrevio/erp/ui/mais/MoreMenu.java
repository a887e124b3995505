package com.lorrevio.erp.ui.mais;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the "Mais" tab the way the user reaches it, and what its rows start.
 */
public final class MoreMenu {

    /** MainActivity started for the logged-in seller (media permission granted), on its Mais tab. */
    public static MoreFragment open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mais).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MoreFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Taps a row of the menu and sets up the screen it starts, which must be screen. */
    public static <T extends Activity> T tap(MoreFragment more, int rowId, Class<T> screen) {
        more.requireView().findViewById(rowId).performClick();
        return started(more.requireActivity(), screen);
    }

    /** Sets up the last screen that from started, which must be screen. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits (running the main looper) until from has started service, and returns its intent;
     * services of other classes started meanwhile are skipped.
     */
    public static Intent startedService(Activity from, Class<?> service) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(from).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(service.getName())) {
                    return i;
                }
            }
        }
        throw new AssertionError(service.getName() + " was not started");
    }

    /**
     * Runs a started IntentService as the system does (onStartCommand, the work on its own thread)
     * to its end; its results reach the receiver the intent holds.
     */
    public static void run(Class<? extends IntentService> service, Intent intent) throws InterruptedException {
        IntentService run = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
        for (long end = System.currentTimeMillis() + 120000; !shadowOf(run).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
