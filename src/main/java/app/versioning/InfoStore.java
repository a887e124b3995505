package app.versioning;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of libraries registered at run time, added to the user agent. Nothing here
 * registers one.
 */
public class InfoStore {
  private static final InfoStore INSTANCE = new InfoStore();
  private final Set<Library> libraries = new HashSet<>();

  public static InfoStore getInstance() {
    return INSTANCE;
  }

  Set<Library> getLibraries() {
    return libraries;
  }
}
