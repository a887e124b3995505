package transport.runtime;

import scheduling.LegacyUploader;
import scheduling.SdkApi21Uploader;
import scheduling.Uploader;

import time.ClockProvider;

import app.events.store.EventStore;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class UploaderModule {

  static Uploader createUploader(Context context, EventStore store, SchedulerConfig config,
      ClockProvider clockProvider) {
    // API 21 and newer get SdkApi21Uploader. Older versions get LegacyUploader, the only one given
    // the clock.
    if (Build.VERSION.SDK_INT >= 21) {
      return new SdkApi21Uploader(context, store, config);
    } else {
      return new LegacyUploader(context, store, clockProvider, config);
    }
  }
}
