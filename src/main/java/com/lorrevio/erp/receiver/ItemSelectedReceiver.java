/*
 * Carries a list of confirmed items from a sender to a listener through an app broadcast.
 * broadcastSelection packs the list as a parcelable extra under a fixed action, and a receiver
 * registered with buildIntentFilter unpacks it in onReceive and passes it to the listener given at
 * construction.
 */
package com.lorrevio.erp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorrevio.erp.App;

import java.util.ArrayList;

public class ItemSelectedReceiver extends BroadcastReceiver {

    public interface ItemSelectedListener {
        void onItemSelected(ArrayList arrayItemConfirmed);
    }

    private final static String ACTION = "action_item_selected";
    private final static String KEY_ARRAY_ITEMCONFIRMED = "KEY_ARRAY_ITEMCONFIRMED";

    private final ItemSelectedListener listener;

    public static IntentFilter buildIntentFilter() {
        return new IntentFilter(ACTION);
    }

    public static void broadcastSelection(final ArrayList arrayItemConfirmed) {
        final Intent intent = new Intent(ACTION);
        intent.setPackage(App.e().getPackageName());
        // The list is written as a parcelable list extra, so its elements must be Parcelable.
        intent.putParcelableArrayListExtra(KEY_ARRAY_ITEMCONFIRMED, arrayItemConfirmed);
        App.e().sendBroadcast(intent);
    }

    public ItemSelectedReceiver(final ItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (listener == null ||
                intent == null ||
                intent.getAction() == null ||
                !intent.getAction().equals(ACTION)) return;

        // The value is null when the intent has no extra under this key, and the listener receives
        // that null unchanged.
        final ArrayList arrayItemConfirmed = intent.getParcelableArrayListExtra(KEY_ARRAY_ITEMCONFIRMED);

        listener.onItemSelected(arrayItemConfirmed);
    }
}
