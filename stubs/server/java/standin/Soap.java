// Part of the stand-in servers (tests and README's start command): the SOAP 1.1 side they share,
// reading a request's method and parameters and writing an answer or a Fault, plus HTTP replies.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns each HTTP request into one Service call: the handler parses the body as namespace-aware
 * XML, takes the first element in the SOAP Body as the method and its child elements as parameters
 * (xsi:nil="true" gives null), and then wraps the returned text in a MethodResponse/MethodResult
 * envelope with status 200, or any exception's message in a Fault with status 500.
 */
final class Soap {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String NS = "http://tempuri.org/";

    /** Answers one SOAP method: its text result, or throws to answer with a Fault. */
    interface Service {
        String answer(String method, Map<String, String> params) throws Exception;
    }

    private Soap() {
    }

    /** POST on any path is a SOAP call; the method is the body element's local name. */
    static HttpHandler handler(Service service) {
        return exchange -> {
            String method = "?";
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Element body = (Element) f.newDocumentBuilder().parse(exchange.getRequestBody())
                        .getElementsByTagNameNS(ENV, "Body").item(0);
                Element call = firstElement(body);
                method = call.getLocalName();
                Map<String, String> params = new LinkedHashMap<>();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element e = (Element) n;
                        params.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
                    }
                }
                String result = service.answer(method, params);
                send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NS + "\"><"
                        + method + "Result>" + escape(result) + "</" + method + "Result></" + method + "Response>"));
            } catch (Exception e) {
                send(exchange, 500, "text/xml; charset=utf-8", envelope("<s:Fault><faultcode>s:Server</faultcode><faultstring>"
                        + escape(method + ": " + e.getMessage()) + "</faultstring></s:Fault>"));
            }
        };
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] envelope(String content) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>" + content
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP Body");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
    }
}
