/*
 * Builds Firebase components that each add one Library entry to the Library set. libraryComponent
 * uses two fixed strings, while libraryComponentWith declares a required Context and, when the
 * container builds the set, passes that Context to a VersionExtractor to get the second value.
 */
package app.versioning;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import android.content.Context;

public abstract class LibraryComponents {

  public static Component libraryComponent(String groupId, String artifactId) {
    return Component.intoSet(Library.create(groupId, artifactId), Library.class);
  }

  public static Component libraryComponentWith(
      String groupId, VersionExtractor<Context> versionExtractor) {
    // The required Context dependency is what lets createLibrary call
    // container.get(Context.class).
    return Component.intoSetBuilder(Library.class)
        .add(Dependency.required(Context.class))
        .factory(container -> createLibrary(groupId, versionExtractor, container))
        .build();
  }

  private static Library createLibrary(
      String groupId,
      VersionExtractor<Context> versionExtractor,
      ComponentContainer container) {
    Context context = container.get(Context.class);
    String version = versionExtractor.extract(context);
    return Library.create(groupId, version);
  }

  public interface VersionExtractor<T> {
    String extract(T context);
  }
}
