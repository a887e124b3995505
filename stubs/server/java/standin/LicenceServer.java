// Stand-in for the vendor's licence service (BuscarServidor, ValidarAndroiID): it refuses every
// device, as the project's licence rules require. It never names a server and never says OK.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class LicenceServer {

    private final HttpServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Soap.handler(this::answer));
    }

    private String answer(String method, Map<String, String> p) {
        calls.add(method);
        switch (method) {
            case "BuscarServidor":
                // No ServidorValido: the key MensagemDeErro contains "ERRO", so the app shows this raw reply
                // and starts no full load.
                JsonObject answer = new JsonObject();
                answer.addProperty("MensagemDeErro", "Aparelho " + p.get("AndroiID") + " (PDA " + p.get("CodPDA")
                        + ") sem licença de uso. Procure o suporte.");
                return answer.toString();
            case "ValidarAndroiID":
                // The app accepts any answer containing "OK"; this one has no such letters.
                return "NEGADO: aparelho sem licença.";
            default:
                throw new IllegalArgumentException("método desconhecido");
        }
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

    /** The URL of the app's strings app_service_endpoint and service_url. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/Service1.svc";
    }

    /** The methods called so far, in order. */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }
}
