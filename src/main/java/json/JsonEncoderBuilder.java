package json;

import encoding.FieldValueWriter;
import encoding.ObjectEncoder;
import encoding.ObjectStringEncoder;
import encoding.PrimitiveValueWriter;
import encoding.ValueEncoder;

import transport.runtime.EncoderConfig;
import transport.runtime.EncoderConfigurator;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builder do encoder.
 */
public final class JsonEncoderBuilder implements EncoderConfig {

  /**
   * Fallback for classes with no registered encoder: encoding such an object fails with
   * EncodingException instead of writing anything.
   */
  @SuppressWarnings("unchecked")
  private static final ObjectEncoder<Object> objectEncoder = (obj, writer) -> throwNoEncoder(obj, writer);

  /**
   * The String cast throws ClassCastException if this encoder is registered for any other class.
   */
  @SuppressWarnings("unchecked")
  private static final ValueEncoder<Object> stringEncoder = (obj, writer) -> writeString((String) obj, (PrimitiveValueWriter) writer);

  @SuppressWarnings("unchecked")
  private static final ValueEncoder<Object> booleanEncoder = (obj, writer) -> writeBoolean((Boolean) obj, (PrimitiveValueWriter) writer);

  private static final DateEncoder dateEncoder = new DateEncoder();

  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();

  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

  /**
   * Used only when neither map has an entry for the value's class.
   */
  private ObjectEncoder<Object> fallbackEncoder = objectEncoder;

  private boolean ignoreNullValues = false;

  /**
   * String, Boolean and Date start as value encoders; a later registerEncoder for one of them
   * replaces it.
   */
  public JsonEncoderBuilder() {
    registerValueEncoder(String.class, stringEncoder);
    registerValueEncoder(Boolean.class, booleanEncoder);
    registerValueEncoder(Date.class, dateEncoder);
  }

  private static void throwNoEncoder(Object obj, FieldValueWriter writer) {
    throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }

  private static void writeString(String obj, PrimitiveValueWriter writer) throws IOException {
    writer.writeString(obj);
  }

  private static void writeBoolean(Boolean obj, PrimitiveValueWriter writer) throws IOException {
    writer.writeBoolean(obj);
  }

  /**
   * Constrói o encoder com as configurações aplicadas.
   */
  public ObjectStringEncoder buildEncoder() {
    // Flag and fallback are read when encode runs, so a later setIgnoreNullValues also changes
    // encoders already built.
    return new ObjectStringEncoder() {

      @Override
      public String encode(Object obj) {
        StringWriter writer = new StringWriter();
        try {
          encode(obj, writer);
        } catch (IOException e) {
          // cannot happen
        }
        return writer.toString();
      }

      @Override
      public void encode(Object obj, Writer writer) throws IOException {
        ObjectEncoderContext ctx =
            new ObjectEncoderContext(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
        ctx.doEncode(obj, false);
        ctx.flush();
      }
    };
  }

  /**
   * Configura o builder a partir de um configurador.
   */
  public JsonEncoderBuilder configure(EncoderConfigurator config) {
    config.configure(this);
    return this;
  }

  public JsonEncoderBuilder setIgnoreNullValues(boolean flag) {
    ignoreNullValues = flag;
    return this;
  }

  /**
   * A class lives in at most one map: registering here drops its value encoder, and
   * registerValueEncoder does the reverse, so the last call wins.
   */
  @Override
  public JsonEncoderBuilder registerEncoder(Class<?> clazz, ObjectEncoder<?> encoder) {
    objectEncoders.put(clazz, encoder);
    valueEncoders.remove(clazz);
    return this;
  }

  public JsonEncoderBuilder registerValueEncoder(Class<?> clazz, ValueEncoder<?> encoder) {
    valueEncoders.put(clazz, encoder);
    objectEncoders.remove(clazz);
    return this;
  }

  /**
   * Writes dates as UTC with milliseconds, e.g. epoch 0 becomes "1970-01-01T00:00:00.000Z".
   */
  private static final class DateEncoder implements ValueEncoder<Date> {

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private static final DateFormat dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      // Required because the pattern writes a literal 'Z'; without UTC, local time would be
      // labelled as UTC.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date obj, PrimitiveValueWriter writer) throws IOException {
      writeDate(obj, writer);
    }

    public void writeDate(Date obj, PrimitiveValueWriter writer) throws IOException {
      writer.writeString(dateFormat.format(obj));
    }
  }
}
