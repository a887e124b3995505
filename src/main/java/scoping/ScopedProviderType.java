/*
 * Adds nothing to Provider<T>; it serves only as a named subtype.
 */
package scoping;

import javax.inject.Provider;

public interface ScopedProviderType<T> extends Provider<T> {
}
