/*
 * Untyped single-method mapping from one object to another, the type of TransportFactory's decoder
 * argument.
 */
package transport;

public interface Function {

    Object apply(Object node);
}
