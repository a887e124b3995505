package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrevio.erp.App;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public abstract class NetworkUtils {

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens and closes a connection to the company server, so it blocks: call it off the main
     * thread. False when no server is set or it does not answer within 10 seconds.
     */
    public static boolean isInternetReachable() {
        try (Socket socket = new Socket()) {
            URL url = new URL(App.getServiceUrl());
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), 10 * 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
