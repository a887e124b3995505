/*
 * Writes bare string and boolean values without a field descriptor; each call returns a writer for
 * chaining.
 */
package encoding;

import java.io.IOException;

public interface PrimitiveValueWriter {

    @SuppressWarnings("UnusedReturnValue")
    PrimitiveValueWriter writeString(String value) throws IOException;

    @SuppressWarnings("unused")
    PrimitiveValueWriter writeBoolean(boolean value) throws IOException;
}
