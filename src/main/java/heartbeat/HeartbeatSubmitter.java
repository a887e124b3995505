/*
 * Single-method contract for sending heartbeats, returning a Task for the outcome.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartbeatSubmitter {
    Task submitHeartbeat();
}
