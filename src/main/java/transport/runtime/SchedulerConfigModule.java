/*
 * Builds the library's default SchedulerConfig from a clock; SchedulerConfigProvider calls
 * createConfig.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class SchedulerConfigModule {

  static SchedulerConfig createConfig(Clock clock) {
    return SchedulerConfig.getDefault(clock);
  }
}
