package transport.runtime;

import time.ClockProvider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class SchedulerConfigModule {

  /**
   * Default scheduling config, bound to the given clock.
   */
  static SchedulerConfig createConfig(ClockProvider clock) {
    return SchedulerConfig.getDefault(clock);
  }
}
