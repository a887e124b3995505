/*
 * Supplies the encoded heartbeat header asynchronously as a Task.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartbeatInfoProvider {
    Task getHeartbeatHeader();
}
