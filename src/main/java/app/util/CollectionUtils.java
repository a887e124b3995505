/*
 * Null-safe emptiness check for lists, where null counts as empty.
 */
package app.util;

import java.util.List;

public abstract class CollectionUtils {

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
