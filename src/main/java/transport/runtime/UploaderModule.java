/*
 * Picks the WorkScheduler implementation that uploads stored events, based on the device's API
 * level; UploaderProvider calls createUploader.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class UploaderModule {

  /**
   * Both schedulers receive the same event store and config, so only the scheduling mechanism
   * changes with the API level.
   */
  static WorkScheduler createUploader(Context context, EventStore store, SchedulerConfig config,
      Clock clockProvider) {
    // API 21 and newer get JobInfoScheduler. Older versions get AlarmManagerScheduler, the only one given
    // the clock.
    if (Build.VERSION.SDK_INT >= 21) {
      return new JobInfoScheduler(context, store, config);
    } else {
      return new AlarmManagerScheduler(context, store, clockProvider, config);
    }
  }
}
