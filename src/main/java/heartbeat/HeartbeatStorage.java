/*
 * Stores a set of yyyy-MM-dd UTC day strings per user agent in a private SharedPreferences file
 * named from the key. getHeartbeats turns each stored entry into a HeartBeatResult,
 * clearHeartbeats wipes the file, and storeHeartbeat scans every stored set before adding the day.
 * Writes use commit, so they are done before the call returns.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.heartbeatinfo.HeartBeatResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Heartbeat days (UTC) per user agent, kept in SharedPreferences under the given key.
 */
class HeartbeatStorage {
    private final SharedPreferences preferences;

    HeartbeatStorage(Context context, String key) {
        this.preferences = context.getSharedPreferences("HeartbeatStorage" + key, Context.MODE_PRIVATE);
    }

    List getHeartbeats() {
        List list = new ArrayList();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Each value is cast to a string set, the only type storeHeartbeat writes.
            list.add(HeartBeatResult.create(entry.getKey(), new ArrayList<String>((Set<String>) entry.getValue())));
        }
        return list;
    }

    void clearHeartbeats() {
        preferences.edit().clear().commit();
    }

    /**
     * One heartbeat a day: a day already stored for any user agent is not stored again.
     */
    void storeHeartbeat(long timeMillis, String userAgent) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String day = format.format(new Date(timeMillis));
        for (Object days : preferences.getAll().values()) {
            if (((Set) days).contains(day)) {
                return;
            }
        }
        // Copied into a new set because the set returned by getStringSet must not be changed in
        // place.
        Set<String> days = new HashSet<String>(preferences.getStringSet(userAgent, new HashSet<String>()));
        days.add(day);
        preferences.edit().putStringSet(userAgent, days).commit();
    }
}
