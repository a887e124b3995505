package scoping;

import providers.Provider;

/**
 * Marker interface that adds no members to Provider.
 */
public interface ScopedProviderType extends Provider {
}
