package contracts;

import kotlin.reflect.KFunction;
import kotlin.reflect.KProperty;

/**
 * Joins KProperty.Accessor and KFunction and declares no members of its own.
 */
public interface Subscriber extends KProperty.Accessor, KFunction {
}
