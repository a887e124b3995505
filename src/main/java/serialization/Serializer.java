/*
 * Turns a Config and the messages nested in it into protobuf bytes through one shared encoder
 * built once when the class loads. Each registered ObjectEncoder writes its type's getters as
 * fields, and the encoder uses these registrations when it reaches a nested Window2, Filters,
 * Policy or Span.
 */
package serialization;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtobufEncoder;

import config.Config;
import config.Filters;
import config.Policy;
import config.Span;
import config.Window2;

/**
 * Encodes a Config as protobuf. Each message numbers its fields in the order its constructor
 * takes them.
 */
public final class Serializer {

    /**
     * The tag numbers are the wire format: changing or reusing one makes bytes written earlier
     * read differently. Tags need only be unique within one message, so Window2 and Span both
     * start at 1.
     */
    private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder()
            .registerEncoder(Config.class, (ObjectEncoder<Config>) (config, ctx) -> ctx
                    .add(field("scheduler", 1), config.getScheduler())
                    .add(field("interceptors", 2), config.getInterceptors())
                    .add(field("policy", 3), config.getPolicy())
                    .add(field("label", 4), config.getLabel()))
            .registerEncoder(Window2.class, (ObjectEncoder<Window2>) (window, ctx) -> ctx
                    .add(field("upper", 1), window.getUpper())
                    .add(field("lower", 2), window.getLower()))
            .registerEncoder(Filters.class, (ObjectEncoder<Filters>) (filters, ctx) -> ctx
                    .add(field("name", 1), filters.getName())
                    .add(field("items", 2), filters.getItems()))
            .registerEncoder(Policy.class, (ObjectEncoder<Policy>) (policy, ctx) -> ctx
                    .add(field("limits", 1), policy.getLimits()))
            .registerEncoder(Span.class, (ObjectEncoder<Span>) (span, ctx) -> ctx
                    .add(field("start", 1), span.getStart())
                    .add(field("end", 2), span.getEnd()))
            .build();

    /**
     * Attaches an AtProtobuf tag to the named field; the tag, not the name, is what identifies the
     * field in the encoded bytes.
     */
    private static FieldDescriptor field(String name, int tag) {
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    public static byte[] serialize(Config config) {
        return ENCODER.encode(config);
    }
}
