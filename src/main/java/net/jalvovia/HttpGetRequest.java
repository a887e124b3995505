/*
 * Sends one HTTPS GET request and returns its status code and body as a Crashlytics HttpResponse.
 * The constructor fixes the base URL and query parameters, and addHeader collects headers before
 * the call. execute merges the parameters into the URL and connects with 10-second timeouts. It
 * reads the body as UTF-8 and closes the stream and connection in a finally block. Keys and values
 * in both maps are cast to String.
 */
package net.jalvovia;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.network.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

    private final String url;
    private final Map params;
    private final Map headers;

    public HttpGetRequest(String url, Map params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Keys are appended as given, and only values are URL-encoded in UTF-8; a null value gives
     * "key=". For example, an entry page -> "a b" gives "page=a+b". Further entries are joined
     * with "&" in the map's iteration order, and an empty map gives "".
     */
    private String buildQuery(Map params) throws UnsupportedEncodingException {
        StringBuilder first = new StringBuilder();
        Set entrySet = params.entrySet();
        Iterator it = entrySet.iterator();
        if(!it.hasNext()) {
            return "";
        }
        Map.Entry entry = (Map.Entry)it.next();
        first.append((String)entry.getKey());
        first.append("=");
        first.append(entry.getValue() != null ? URLEncoder.encode((String)entry.getValue(),
                "UTF-8") : "");
        Map.Entry p;
        while(it.hasNext()) {
            p = (Map.Entry)it.next();
            first.append("&");
            first.append((String)p.getKey());
            first.append("=");
            first.append(p.getValue() != null ? URLEncoder.encode((String)p.getValue(),
                    "UTF-8") : "");
        }
        return first.toString();
    }

    private String appendQuery(String url, Map params) throws UnsupportedEncodingException {
        String aux = buildQuery(params);
        if(aux.isEmpty()) {
            return url;
        } else if(url.contains("?")) {
            if(!url.endsWith("&")) {
                aux = "&" + aux;
            }
            return url + aux;
        } else {
            return url + "?" + aux;
        }
    }

    private String readBody(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] buf = new char[8192];
        StringBuilder builder = new StringBuilder();
        int len;
        while((len = reader.read(buf)) != -1) {
            builder.append(buf, 0, len);
        }
        return builder.toString();
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection con = null;
        String bodyRsp = null;
        InputStream inputStream = null;

        int ex;
        try {
            String e1 = appendQuery(this.url, this.params);
            Logger.getLogger().i("GET Request URL: " + e1);
            URL url = new URL(e1);
            // The cast requires an https URL; an http URL opens a connection of another type, and
            // the cast throws ClassCastException.
            con = (HttpsURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("GET");
            Iterator httpCode = this.headers.entrySet().iterator();

            while(httpCode.hasNext()) {
                Map.Entry entry = (Map.Entry)httpCode.next();
                con.addRequestProperty((String)entry.getKey(), (String)entry.getValue());
            }

            con.connect();
            ex = con.getResponseCode();
            // For status codes of 400 and above, getInputStream throws IOException, so execute
            // throws instead of returning a response with that code.
            inputStream = con.getInputStream();
            if(inputStream != null) {
                bodyRsp = this.readBody(inputStream);
            }
        } finally {
            if(inputStream != null) {
                inputStream.close();
            }

            if(con != null) {
                con.disconnect();
            }
        }

        return new HttpResponse(ex, bodyRsp);
    }

    /**
     * Returns this so that calls can be chained before execute; a repeated key replaces the
     * earlier value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }
}
