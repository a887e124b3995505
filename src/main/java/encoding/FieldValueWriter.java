/*
 * Writes a value under a FieldDescriptor, with one method per value kind so primitives are passed
 * unboxed; each returns a writer so calls can be chained.
 */
package encoding;

import java.io.IOException;

public interface FieldValueWriter {

    FieldValueWriter writeObject(FieldDescriptor descriptor, Object value) throws IOException;

    FieldValueWriter writeBoolean(FieldDescriptor descriptor, boolean value) throws IOException;

    FieldValueWriter writeDouble(FieldDescriptor descriptor, double value) throws IOException;

    FieldValueWriter writeInt(FieldDescriptor descriptor, int value) throws IOException;

    FieldValueWriter writeLong(FieldDescriptor descriptor, long value) throws IOException;
}
