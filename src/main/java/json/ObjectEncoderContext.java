/*
 * Streams values through one shared JsonWriter: doEncode picks a branch by the value's type, the
 * add overloads write either a named field or a bare value, and nested opens a child object that
 * stays open until this context writes again or is flushed. Each writing method calls closeChild
 * first; a new one must too, or its output would land inside the child object. Null fields are
 * dropped when ignoreNullValues is set, and other nulls become JSON null.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one value as JSON for JsonEncoderBuilder: objects through their ObjectEncoder as JSON
 * objects, values through their ValueEncoder, numbers, arrays, collections and maps directly.
 */
final class ObjectEncoderContext implements com.google.firebase.encoders.ObjectEncoderContext, ValueEncoderContext {

  private final JsonWriter jsonWriter;
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  /**
   * Used for any object whose class has no registered object or value encoder and is not a number,
   * array, collection, map or enum.
   */
  private final ObjectEncoder<Object> fallbackEncoder;
  /**
   * Applies only to add with a name and an Object; primitive adds and bare values always write.
   */
  private final boolean ignoreNullValues;

  /**
   * The object opened by nested(); the next write on this context closes it.
   */
  private ObjectEncoderContext child;

  ObjectEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
      boolean ignoreNullValues) {
    // The private constructor lets nested contexts share this same JsonWriter.
    this(new JsonWriter(writer), objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
  }

  private ObjectEncoderContext(JsonWriter jsonWriter, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
      boolean ignoreNullValues) {
    this.jsonWriter = jsonWriter;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  /**
   * With inline set, an object's fields go into the JSON object already open.
   */
  @SuppressWarnings("unchecked")
  ObjectEncoderContext doEncode(Object o, boolean inline) throws IOException {
    // An object still open from nested() is closed before this value, so the value follows it as a
    // sibling rather than inside it.
    closeChild();
    if (o == null) {
      jsonWriter.nullValue();
    } else if (o instanceof Number) {
      jsonWriter.value((Number) o);
    } else if (o instanceof byte[]) {
      // Byte arrays are caught before other arrays so they become one Base64 string rather than a
      // JSON array of numbers.
      add((byte[]) o);
    } else if (o.getClass().isArray()) {
      jsonWriter.beginArray();
      // Array.get boxes primitive elements, so an int array holding 1 and 2 writes [1,2] through
      // the Number branch.
      for (int i = 0; i < Array.getLength(o); i++) {
        doEncode(Array.get(o, i), false);
      }
      jsonWriter.endArray();
    } else if (o instanceof Collection) {
      jsonWriter.beginArray();
      for (Object element : (Collection<?>) o) {
        doEncode(element, false);
      }
      jsonWriter.endArray();
    } else if (o instanceof Map) {
      jsonWriter.beginObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
        // Keys become names through String.valueOf, so a key of 7 is written as the name "7".
        add(String.valueOf(entry.getKey()), entry.getValue());
      }
      jsonWriter.endObject();
    } else if (objectEncoders.containsKey(o.getClass())) {
      // Lookup is by exact class, so a subclass of a registered type misses here and falls through
      // to the later branches.
      encodeObject((ObjectEncoder<Object>) objectEncoders.get(o.getClass()), o, inline);
    } else if (valueEncoders.containsKey(o.getClass())) {
      ((ValueEncoder<Object>) valueEncoders.get(o.getClass())).encode(o, this);
    } else if (o instanceof Enum) {
      // Checked after both registries, so an encoder registered for an enum class takes precedence
      // over the constant name.
      add(((Enum<?>) o).name());
    } else {
      encodeObject(fallbackEncoder, o, inline);
    }
    return this;
  }

  private void encodeObject(ObjectEncoder<Object> encoder, Object o, boolean inline) throws IOException {
    if (!inline) {
      jsonWriter.beginObject();
    }
    encoder.encode(o, this);
    // A nested object left open by the encoder's last field is closed before this object's own
    // closing brace.
    closeChild();
    if (!inline) {
      jsonWriter.endObject();
    }
  }

  private void closeChild() throws IOException {
    if (child != null) {
      // Grandchildren close first, so a chain of nested calls ends with one endObject per level,
      // innermost first.
      child.closeChild();
      child = null;
      jsonWriter.endObject();
    }
  }

  void flush() throws IOException {
    // Closing open children before flushing keeps the written JSON balanced.
    closeChild();
    jsonWriter.flush();
  }

  @Override
  public ObjectEncoderContext add(String name, Object o) throws IOException {
    // Both the name and the value are skipped, so the field does not appear at all.
    if (o == null && ignoreNullValues) {
      return this;
    }
    closeChild();
    jsonWriter.name(name);
    return doEncode(o, false);
  }

  @Override
  public ObjectEncoderContext add(String name, double value) throws IOException {
    closeChild();
    jsonWriter.name(name).value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext add(String name, int value) throws IOException {
    closeChild();
    jsonWriter.name(name).value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext add(String name, long value) throws IOException {
    closeChild();
    jsonWriter.name(name).value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext add(String name, boolean value) throws IOException {
    closeChild();
    jsonWriter.name(name).value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, Object o) throws IOException {
    return add(field.getName(), o);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, float value) throws IOException {
    return add(field.getName(), (double) value);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public ObjectEncoderContext inline(Object o) throws IOException {
    return doEncode(o, true);
  }

  @Override
  public ObjectEncoderContext nested(String name) throws IOException {
    closeChild();
    jsonWriter.name(name).beginObject();
    // Fields meant for the child must be written before the next write on this context, which ends
    // the child object.
    child = new ObjectEncoderContext(jsonWriter, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
    return child;
  }

  @Override
  public ObjectEncoderContext nested(FieldDescriptor field) throws IOException {
    return nested(field.getName());
  }

  @Override
  public ObjectEncoderContext add(String value) throws IOException {
    closeChild();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext add(float value) throws IOException {
    return add((double) value);
  }

  @Override
  public ObjectEncoderContext add(double value) throws IOException {
    closeChild();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext add(int value) throws IOException {
    return add((long) value);
  }

  @Override
  public ObjectEncoderContext add(long value) throws IOException {
    closeChild();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext add(boolean value) throws IOException {
    closeChild();
    jsonWriter.value(value);
    return this;
  }

  /**
   * Bytes are written as a Base64 string.
   */
  @Override
  public ObjectEncoderContext add(byte[] bytes) throws IOException {
    closeChild();
    // NO_WRAP keeps the Base64 on one line without the line breaks the default flags insert; a
    // null array is written as JSON null.
    jsonWriter.value(bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP));
    return this;
  }
}
