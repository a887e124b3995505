package app.versioning;

import buildinfo.BuildConfig;

/** Provides safe access to the descriptor. */
public abstract class SafeDescriptor {
  /**
   * Returns null instead of throwing when BuildConfig cannot be loaded.
   */
  public static String getDescriptor() {
    try {
      return BuildConfig.CURRENT.toString();
    } catch (NoClassDefFoundError error) {
      // The class may be missing at runtime.
      return null;
    }
  }
}
