/*
 * Sends an event with an error callback, or queues it.
 */
package transport;

public interface Transport {
    void send(Event event, ErrorCallback errorCallback);

    void enqueue(Event event);
}
