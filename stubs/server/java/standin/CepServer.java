// Stand-in for the ViaCEP postcode web service: GET /ws/{cep}/json/ answers from its own table
// (stubs/server/data/ceps.json) in ViaCEP's JSON shape, {"erro": true} for an unknown postcode.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CepServer {

    private static final Pattern PATH = Pattern.compile("/ws/([^/]*)/json/?");

    private final HttpServer server;
    private final Map<String, JsonObject> ceps = new HashMap<>();

    public CepServer(int port, File dataDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "ceps.json").toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonArray()) {
                ceps.put(e.getAsJsonObject().get("cep").getAsString().replaceAll("\\D", ""), e.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            // Only the postcode lookup in JSON is served; ViaCEP's address search
            // (/ws/UF/city/street/json/) and its other formats such as xml get 400 here.
            if (!"GET".equals(exchange.getRequestMethod()) || !m.matches() || !m.group(1).matches("\\d{8}")) {
                // ViaCEP answers a malformed postcode with 400.
                Soap.send(exchange, 400, "text/plain", "Bad Request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject found = ceps.get(m.group(1));
            String body = found != null ? found.toString() : "{\"erro\": true}";
            Soap.send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL of the app's ViaCEP client (ends with "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }
}
