package app.versioning;

import kotlin.KotlinVersion;

/** Provides safe access to the descriptor. */
public abstract class SafeDescriptor {
  /**
   * Returns null instead of throwing when KotlinVersion cannot be loaded.
   */
  public static String getDescriptor() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError error) {
      // The class may be missing at runtime.
      return null;
    }
  }
}
