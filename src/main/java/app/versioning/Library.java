package app.versioning;

/**
 * A library's group id and artifact id, as the user agent lists them.
 */
public final class Library {
  private final String groupId;
  private final String artifactId;

  private Library(String groupId, String artifactId) {
    this.groupId = groupId;
    this.artifactId = artifactId;
  }

  static Library create(String groupId, String artifactId) {
    return new Library(groupId, artifactId);
  }

  public String getGroupId() {
    return groupId;
  }

  public String getArtifactId() {
    return artifactId;
  }
}
