package contracts;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * Joins KProperty and Function0 and adds a single untyped get method.
 */
public interface Supplier extends KProperty, Function0 {
    Object get();
}
