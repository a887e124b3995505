package transport;

public interface TransportFactory {
    /**
     * Builds a Transport from a name, type, serializer and decoder.
     */
    Transport create(String name, Class type, Serializer serializer, Function decoder);
}
