package contracts;

import core.Observer;

/**
 * Joins Callback2 and Observer and declares no members of its own.
 */
public interface Subscriber extends Callback2, Observer {
}
