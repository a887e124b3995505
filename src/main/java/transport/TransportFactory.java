/*
 * Creates a named Transport from a type, an Encoding and a decoder Function.
 */
package transport;

import com.google.android.datatransport.Encoding;

public interface TransportFactory {
    Transport create(String name, Class type, Encoding serializer, Function decoder);
}
