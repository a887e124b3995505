/*
 * Publishes a user-agent string made of space-separated "groupId/artifactId" tokens. The Library
 * set injected by the component container is formatted once at construction. On each call, any
 * libraries held by InfoStore are formatted again and appended after a single space, so the
 * InfoStore part reflects what it holds at call time.
 */
package app.versioning;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionInfoProvider implements UserAgentPublisher {

  private final String versionList;
  private final InfoStore infoStore;

  LibraryVersionInfoProvider(Set<Library> versions, InfoStore infoStore) {
    this.versionList = formatLibraries(versions);
    this.infoStore = infoStore;
  }

  public static Component component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(Library.class))
        .factory(LibraryVersionInfoProvider::create)
        .build();
  }

  private static UserAgentPublisher create(ComponentContainer container) {
    return new LibraryVersionInfoProvider(container.setOf(Library.class), InfoStore.getInstance());
  }

  /**
   * Formats each library as "groupId/artifactId" and puts a space only between entries. For
   * example, a/x and b/y give "a/x b/y", and an empty set gives an empty string.
   */
  private static String formatLibraries(Set<Library> libraries) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<Library> iterator = libraries.iterator(); iterator.hasNext(); ) {
      Library library = iterator.next();
      builder.append(library.getGroupId()).append('/').append(library.getArtifactId());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // With no InfoStore libraries, only the string prepared at construction is returned, so no
    // trailing space is added.
    if (infoStore.getLibraries().isEmpty()) {
      return versionList;
    } else {
      return versionList + " " + formatLibraries(infoStore.getLibraries());
    }
  }
}
