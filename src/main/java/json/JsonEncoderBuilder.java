/*
 * Collects per-class encoders in two maps, object encoders and value encoders, and builds a
 * DataEncoder that writes JSON. Each encode call creates an ObjectEncoderContext from those maps,
 * the fallback encoder and the null-value flag. The constructor registers value encoders for
 * String, Boolean and Date. A class with no registered encoder goes to the fallback, which throws
 * EncodingException naming that type.
 */
package json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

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
public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {

  /**
   * Default fallback; it never writes anything and always throws for the object it receives.
   */
  @SuppressWarnings("unchecked")
  private static final ObjectEncoder<Object> objectEncoder = (obj, writer) -> throwNoEncoder(obj, writer);

  @SuppressWarnings("unchecked")
  private static final ValueEncoder<Object> stringEncoder = (obj, writer) -> writeString((String) obj, writer);

  @SuppressWarnings("unchecked")
  private static final ValueEncoder<Object> booleanEncoder = (obj, writer) -> writeBoolean((Boolean) obj, writer);

  /**
   * A single stateless instance is shared by every builder.
   */
  private static final DateEncoder dateEncoder = new DateEncoder();

  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();

  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

  private ObjectEncoder<Object> fallbackEncoder = objectEncoder;

  /**
   * Defaults to false and is handed to each new context when encoding.
   */
  private boolean ignoreNullValues = false;

  public JsonEncoderBuilder() {
    // These calls resolve to the ValueEncoder overload, so all three types start out in
    // valueEncoders.
    registerEncoder(String.class, stringEncoder);
    registerEncoder(Boolean.class, booleanEncoder);
    registerEncoder(Date.class, dateEncoder);
  }

  private static void throwNoEncoder(Object obj, com.google.firebase.encoders.ObjectEncoderContext writer) {
    // The message names the canonical class name of the object that had no encoder.
    throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }

  private static void writeString(String obj, ValueEncoderContext writer) throws IOException {
    writer.add(obj);
  }

  private static void writeBoolean(Boolean obj, ValueEncoderContext writer) throws IOException {
    writer.add(obj);
  }

  /**
   * Constrói o encoder com as configurações aplicadas.
   */
  public DataEncoder buildEncoder() {
    return new DataEncoder() {

      @Override
      public String encode(Object obj) {
        StringWriter writer = new StringWriter();
        try {
          // Writing to a StringWriter does not fail with I/O errors, which is why the catch block
          // is empty and the collected text is returned.
          encode(obj, writer);
        } catch (IOException e) {
          // cannot happen
        }
        return writer.toString();
      }

      @Override
      public void encode(Object obj, Writer writer) throws IOException {
        // A new context is built for every call, so no encoding state is kept between calls.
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
  public JsonEncoderBuilder configure(Configurator config) {
    // The configurator registers its encoders on this same builder; returning this allows calls to
    // be chained.
    config.configure(this);
    return this;
  }

  public JsonEncoderBuilder setIgnoreNullValues(boolean flag) {
    ignoreNullValues = flag;
    return this;
  }

  /**
   * A class lives in at most one map: registering here drops its value encoder, and
   * registering a ValueEncoder does the reverse, so the last call wins.
   */
  @Override
  public <U> JsonEncoderBuilder registerEncoder(Class<U> clazz, ObjectEncoder<? super U> encoder) {
    objectEncoders.put(clazz, encoder);
    valueEncoders.remove(clazz);
    return this;
  }

  /**
   * The counterpart of the object overload: the class moves into valueEncoders and leaves
   * objectEncoders.
   */
  public <U> JsonEncoderBuilder registerEncoder(Class<U> clazz, ValueEncoder<? super U> encoder) {
    valueEncoders.put(clazz, encoder);
    objectEncoders.remove(clazz);
    return this;
  }

  private static final class DateEncoder implements ValueEncoder<Date> {

    /**
     * The 'Z' is literal text, so the pattern only makes sense with the UTC zone set below; for
     * example, epoch 0 is written as 1970-01-01T00:00:00.000Z.
     */
    private static final DateFormat dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      // Without this line the formatter would use the device's default zone and label local time
      // with a UTC 'Z'.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date obj, ValueEncoderContext writer) throws IOException {
      writeDate(obj, writer);
    }

    public void writeDate(Date obj, ValueEncoderContext writer) throws IOException {
      writer.add(dateFormat.format(obj));
    }
  }
}
