package contracts;

import handlers.Listener;

/**
 * Joins Source and Listener and adds a single untyped get method.
 */
public interface Supplier extends Source, Listener {
    Object get();
}
