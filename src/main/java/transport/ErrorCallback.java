/*
 * Callback that receives the exception from a failed send.
 */
package transport;

public interface ErrorCallback {
    void onError(Exception ex);
}
