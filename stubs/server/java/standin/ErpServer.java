// Stand-in for the company (ERP) server: answers the app's SOAP methods at
// base + "Service1.svc" (any POST path) from its data set and what it has received, and serves
// the files it names at base + "arquivos/<name>" and the product photos at base + "imagens/fotos.zip".
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ErpServer {

    private static final String SYNC_DATE = "dd/MM/yyyy HH:mm:ss";

    private final HttpServer server;
    private final ErpData data;
    private final File work;
    private final File files;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean xml;
    private int sequence;

    /**
     * @param dataDir holds erp-data.json
     * @param workDir where the served files, the received files and the outbox are written
     */
    public ErpServer(int port, File dataDir, File workDir) throws IOException {
        data = new ErpData(new File(dataDir, "erp-data.json"));
        work = workDir;
        files = new File(workDir, "arquivos");
        files.mkdirs();
        new File(workDir, "outbox").mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                get(exchange);
            } else {
                Soap.handler(this::answer).handle(exchange);
            }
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

    /** The server URL BuscarServidor would give (ends with "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** ServicoOK answers OK instead of OK_JSON, so the app takes the XML documents. */
    public void setXml(boolean xml) {
        this.xml = xml;
    }

    /** The SOAP methods called so far, in order. */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Copies of the orders received, each with CodPDA and its item, grade, clerk and scrap lists. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : data.orders) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    /** Copies of a table's rows as they stand. */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> copy = new ArrayList<>();
        for (ErpData.Row r : data.table(table)) {
            copy.add(r.data.deepCopy());
        }
        return copy;
    }

    /** Adds or changes a row (matched on the key columns); it goes out with the next update. */
    public synchronized void put(String table, JsonObject row, String... keys) {
        data.upsert(table, row.deepCopy(), keys);
    }

    /** The folder of the files served at base + "arquivos/". */
    public File files() {
        return files;
    }

    /** One file per mail EnviarMailServer would have sent. */
    public File outbox() {
        return new File(work, "outbox");
    }

    /** The files received by EnviarArquivo, in one folder per client code. */
    public File clientFiles() {
        return new File(work, "clientes");
    }

    private synchronized String answer(String method, Map<String, String> p) throws Exception {
        calls.add(method);
        JsonObject q = new Gson().toJsonTree(p).getAsJsonObject();
        long pda = ErpData.num(q, "CodPDA");
        long vend = p.containsKey("CodVend") ? ErpData.num(q, "CodVend") : -1;
        String refusal = p.containsKey("CodPDA") ? data.refusal(pda, vend) : null;
        if ("ServicoOK".equals(method)) {
            return refusal != null ? refusal : xml ? "OK" : "OK_JSON";
        }
        if (refusal != null) {
            return "ERRO: " + refusal;
        }
        Date now = new Date();
        switch (method) {
            case "CargaTotalJSON":
            case "CargaTotal":
                data.lastSync.put(pda, now);
                return publish("CargaTotal", pda, vend, data.document(pda, vend, null, false, now), method.endsWith("JSON"), true);
            case "AtualizacaoJSON":
            case "Atualizacao":
                data.lastSync.put(pda, now);
                return publish("Atualizacao", pda, vend, data.document(pda, vend, since(p.get("DataServidor")), false, now),
                        method.endsWith("JSON"), false);
            case "CargaOcorrencia":
                return publish("Ocorrencias", pda, vend, data.document(pda, vend, since(p.get("DataServidor")), true, now), true, true);
            case "EnviarDadosJSON":
                data.receive(pda, vend, JsonParser.parseString(p.get("sEnv")).getAsJsonObject());
                return "OK";
            case "VerificaExistePedido_PDA":
                return String.valueOf(data.hasOrder(ErpData.num(q, "sCodPda"), ErpData.num(q, "sCodVend"), ErpData.num(q, "sPedidoID")));
            case "PegaDataUltimaSincronizacao": {
                SimpleDateFormat f = new SimpleDateFormat(SYNC_DATE);
                Date last = data.lastSync.get(pda);
                JsonObject answer = new JsonObject();
                answer.addProperty("ULTIMASINCRONIZACAO", last != null ? f.format(last) : "01/01/1999 00:00:00");
                answer.addProperty("DATATUAL", f.format(now));
                return answer.toString();
            }
            case "EncaminhaPDF":
                return pdf(p.get("_html"), ErpData.num(q, "numPedido"));
            case "EnviarMailServer":
                return mail(p);
            case "EnviarArquivo":
                return clientFile(JsonParser.parseString(p.get("sJson")).getAsJsonObject());
            case "ConsultaClienteOnline":
                return clients("TBCLI_ON", p.get("ConteudoCNPJ_CPF"), null, null, null, null);
            case "ConsultaClienteServer":
                return clients("TBCLI_SIMPLES", p.get("ConteudoCNPJ_CPF"), p.get("ConteudoRAZAOSOCIAL_NOME"),
                        p.get("ConteudoNOMEFANTASIA_APELIDO"), p.get("ConteudoCLIENTEID"), p.get("ConteudoENDCIDADE1"));
            case "EnviarOcorrencia":
                return occurrences(vend, JsonParser.parseString(p.get("sEnv")).getAsJsonObject());
            case "ValidaOcorrencia":
                return validate(JsonParser.parseString(p.get("sEnv")).getAsJsonArray());
            case "EnviarOcorrencia_Interagir":
                return interactions(JsonParser.parseString(p.get("sEnv")).getAsJsonObject());
            case "EnviarOcorrencia_CheckIN":
                return checkins(JsonParser.parseString(p.get("sEnv")).getAsJsonObject());
            case "Ocorrencia_Anexar":
                return attach(JsonParser.parseString(p.get("sJson")).getAsJsonObject());
            case "Ocorrencia_BaixarAnexo":
                return attachment(ErpData.num(q, "Codigo"));
            default:
                throw new IllegalArgumentException("método não suportado");
        }
    }

    private static Date since(String dataServidor) {
        Date since = ErpData.parseAny(dataServidor);
        return since != null ? since : new Date(0);
    }

    /** Writes a data document under files/ and returns its name; ".zip" names hold it gzipped. */
    private String publish(String kind, long pda, long vend, JsonObject doc, boolean json, boolean gzip) throws Exception {
        String name = kind + "_" + pda + "_" + vend + "_" + (++sequence) + (json ? ".json" : ".xml") + (gzip ? ".zip" : "");
        byte[] bytes = json ? doc.toString().getBytes(StandardCharsets.UTF_8) : ErpData.xml(doc);
        try (OutputStream os = gzip ? new GZIPOutputStream(new FileOutputStream(new File(files, name)))
                : new FileOutputStream(new File(files, name))) {
            os.write(bytes);
        }
        return name;
    }

    private String pdf(String html, long order) {
        if (html == null || html.trim().isEmpty()) {
            return "ERRO: pedido sem conteúdo";
        }
        String name = "Pedido_" + order + "_" + (++sequence) + ".pdf";
        try (FileOutputStream out = new FileOutputStream(new File(files, name))) {
            Document document = new Document(PageSize.A4);
            PdfWriter.getInstance(document, out);
            document.open();
            // The page holds the order's text, line by line.
            for (String line : html.replaceAll("(?i)<br\\s*/?>|</(p|tr|div|h\\d)>", "\n").replaceAll("<[^>]+>", " ")
                    .replace("&nbsp;", " ").split("\n")) {
                if (!line.trim().isEmpty()) {
                    document.add(new Paragraph(line.trim().replaceAll("\\s+", " ")));
                }
            }
            document.close();
            return name;
        } catch (Exception e) {
            return "ERRO: PDF não gerado: " + e.getMessage();
        }
    }

    /** Keeps the mail it would send through the given SMTP server as a file in the outbox. */
    private String mail(Map<String, String> p) throws IOException {
        String to = p.get("PARA");
        if (p.get("SMTP") == null || p.get("SMTP").trim().isEmpty()) {
            return "ERRO: servidor SMTP não configurado";
        }
        if (to == null || to.trim().isEmpty()) {
            return "ERRO: destinatário não informado";
        }
        for (String address : to.split(",")) {
            if (!address.trim().matches("[^@\\s]+@[^@\\s]+")) {
                return "ERRO: destinatário inválido: " + address.trim();
            }
        }
        String subject = p.get("ASSUNTO") == null ? "" : p.get("ASSUNTO");
        String text = "To: " + to + "\r\nSubject: " + subject + "\r\n\r\n" + p.get("MENSAGEM");
        Files.write(new File(outbox(), "mail_" + (++sequence) + ".eml").toPath(), text.getBytes(StandardCharsets.UTF_8));
        return "Mensagem enviada para " + to;
    }

    /** EnviarArquivo: a client's attachment (JsonAnexo), kept under clientes/<codCli>/. */
    private String clientFile(JsonObject anexo) throws IOException {
        String refusal = data.refusal(ErpData.num(anexo, "codPda"), ErpData.num(anexo, "codVend"));
        if (refusal != null) {
            return "ERRO: " + refusal;
        }
        byte[] bytes = decode(anexo.get("fileCoded"));
        if (bytes.length == 0) {
            return "ERRO: arquivo vazio";
        }
        File dir = new File(clientFiles(), String.valueOf(ErpData.num(anexo, "codCli")));
        dir.mkdirs();
        Files.write(new File(dir, safeName(anexo.get("fileName"))).toPath(), bytes);
        return "true";
    }

    /** ConsultaClienteOnline (exact CNPJ/CPF) and ConsultaClienteServer (every filter given matches). */
    private String clients(String key, String cnpj, String name, String fantasy, String id, String city) {
        boolean online = "TBCLI_ON".equals(key);
        String digits = cnpj == null ? "" : cnpj.replaceAll("\\D", "");
        JsonArray found = new JsonArray();
        for (ErpData.Row r : data.table("TBCLI")) {
            JsonObject c = r.data;
            String doc = ErpData.digits(c.get("CNPJ_CPF"));
            boolean match = online ? !digits.isEmpty() && doc.equals(digits)
                    : doc.contains(digits) && contains(c, "RAZAOSOCIAL_NOME", name) && contains(c, "NOMEFANTASIA_APELIDO", fantasy)
                    && contains(c, "ENDCIDADE1", city) && (id == null || id.trim().isEmpty() || ErpData.key(c.get("CLIENTEID")).equals(id.trim()));
            if (match && ErpData.bool(c, "ATIVO")) {
                found.add(c.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(key, found);
        return answer.toString();
    }

    private static boolean contains(JsonObject o, String column, String text) {
        return text == null || text.trim().isEmpty() || (o.has(column) && !o.get(column).isJsonNull()
                && o.get(column).getAsString().toUpperCase(Locale.ROOT).contains(text.trim().toUpperCase(Locale.ROOT)));
    }

    // ---- occurrences ----------------------------------------------------------------------------

    /**
     * EnviarOcorrencia: stores the occurrences and their items. One with no server code yet
     * (code <= 0) gets one, and the answer also carries its old code as inactive, so the app's
     * DataSet deletes the local copy. The answer is a DataSet document.
     */
    private String occurrences(long vend, JsonObject in) {
        long user = ErpData.num(data.first("TBVEN", o -> ErpData.num(o, "CODVEND") == vend).data, "USUARIOID");
        JsonArray saved = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonObject o : ErpData.list(in, "TBOCO_LISTA")) {
            long id = ErpData.num(o, "CODOCORRENCIA");
            long serverId = id > 0 ? id : data.nextId("TBOCO", "CODOCORRENCIA", r -> true);
            ErpData.Row row = data.store("TBOCO", o, null, new String[]{"CODOCORRENCIA"}, "CODOCORRENCIA", serverId,
                    "USUARIOIDCAD", ErpData.num(o, "USUARIOIDCAD") > 0 ? ErpData.num(o, "USUARIOIDCAD") : user,
                    "ATIVO", !ErpData.inactive(o));
            saved.add(row.data.deepCopy());
            if (id != serverId) {
                JsonObject old = o.deepCopy();
                old.addProperty("ATIVO", false);
                saved.add(old);
            }
            for (JsonObject item : ErpData.list(in, "TBOCO_ITEM")) {
                if (ErpData.num(item, "CODOCORRENCIA") == id) {
                    if (id != serverId) {
                        JsonObject old = item.deepCopy();
                        old.addProperty("ATIVO", false);
                        items.add(old);
                    }
                    items.add(data.store("TBOCO_ITEM", item, null, new String[]{"CODOCORRENCIA", "ITEM"},
                            "CODOCORRENCIA", serverId, "ATIVO", !ErpData.inactive(item)).data.deepCopy());
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("TBOCO", saved);
        answer.add("TBOCO_ITEM", items);
        return answer.toString();
    }

    /** ValidaOcorrencia: valid while the server holds the occurrence active, with its responsibles. */
    private String validate(JsonArray in) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : in) {
            long id = ErpData.num(e.getAsJsonObject(), "CODOCORRENCIA");
            ErpData.Row row = data.first("TBOCO", o -> ErpData.num(o, "CODOCORRENCIA") == id);
            JsonObject v = new JsonObject();
            v.addProperty("CODOCORRENCIA", id);
            v.addProperty("USUARIOIDRESP", row == null ? 0 : ErpData.num(row.data, "USUARIOIDRESP"));
            v.addProperty("USUARIOIDRESP2", row == null ? 0 : ErpData.num(row.data, "USUARIOIDRESP2"));
            v.addProperty("ATIVO", row != null && !ErpData.inactive(row.data));
            answer.add(v);
        }
        JsonObject doc = new JsonObject();
        doc.add("TBOCO", answer);
        return doc.toString();
    }

    /** EnviarOcorrencia_Interagir: a text needs approval when its user's TBUSU row says so. */
    private String interactions(JsonObject in) {
        JsonArray saved = new JsonArray();
        for (JsonObject i : ErpData.list(in, "TBOCO_INTERAC")) {
            long occurrence = ErpData.num(i, "CODOCORRENCIA");
            long item = ErpData.num(i, "ITEM");
            ErpData.Row user = data.first("TBUSU", u -> ErpData.num(u, "USUARIOID") == ErpData.num(i, "USUARIOIDACAO"));
            saved.add(data.store("TBOCO_INTERAC", i, null, new String[]{"CODOCORRENCIA", "ITEM"}, "ATIVO", true,
                    "ITEM", item > 0 ? item : data.nextId("TBOCO_INTERAC", "ITEM", o -> ErpData.num(o, "CODOCORRENCIA") == occurrence),
                    "TEXTO_APROVADO", user == null || !ErpData.bool(user.data, "PRECISA_APROVACAO_TEXTO")).data.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("TBOCO_INTERAC", saved);
        return answer.toString();
    }

    private String checkins(JsonObject in) {
        JsonArray saved = new JsonArray();
        for (JsonObject c : ErpData.list(in, "TBOCO_CHKIN")) {
            long id = ErpData.num(c, "CHECKID");
            saved.add(data.store("TBOCO_CHKIN", c, null, new String[]{"CODOCORRENCIA", "CHECKID"},
                    "CHECKID", id > 0 ? id : data.nextId("TBOCO_CHKIN", "CHECKID", o -> true)).data.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("TBOCO_CHKIN", saved);
        return answer.toString();
    }

    /** Ocorrencia_Anexar: stores each file under files/anexos/<code>/ and answers its TBOCO_ANEXO rows. */
    private String attach(JsonObject in) throws IOException {
        JsonArray saved = new JsonArray();
        for (JsonObject f : ErpData.list(in, "TBOCO_ARQUIVOS")) {
            byte[] bytes = decode(f.get("fileCoded"));
            if (bytes.length == 0) {
                return "ERRO: arquivo vazio";
            }
            long id = data.nextId("TBOCO_ANEXO", "CODGERCLISERASA", o -> true);
            String name = safeName(f.get("fileName"));
            File dir = new File(files, "anexos/" + id);
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), bytes);
            JsonObject row = new JsonObject();
            row.addProperty("CODGERCLISERASA", id);
            row.addProperty("ARQUIVODSC", name);
            row.addProperty("CODOCORRENCIA", ErpData.num(f, "codOcorrencia"));
            saved.add(data.upsert("TBOCO_ANEXO", row, "CODGERCLISERASA").data.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("TBOCO_ANEXO", saved);
        return answer.toString();
    }

    /**
     * Ocorrencia_BaixarAnexo: the attachment's path under files/. An attachment of the data set
     * that no device sent gets a text file with its occurrence's subject and notes.
     */
    private String attachment(long id) throws IOException {
        ErpData.Row row = data.first("TBOCO_ANEXO", o -> ErpData.num(o, "CODGERCLISERASA") == id);
        if (row == null) {
            return "ERRO: anexo " + id + " não encontrado";
        }
        String path = "anexos/" + id + "/" + safeName(row.data.get("ARQUIVODSC"));
        File file = new File(files, path);
        if (!file.exists()) {
            ErpData.Row occurrence = data.first("TBOCO", o -> ErpData.num(o, "CODOCORRENCIA") == ErpData.num(row.data, "CODOCORRENCIA"));
            String text = occurrence == null ? "" : "Ocorrência " + ErpData.num(occurrence.data, "CODOCORRENCIA") + ": "
                    + occurrence.data.get("ASSUNTO").getAsString() + "\n" + occurrence.data.get("OBSERVACAO").getAsString() + "\n";
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        return path;
    }

    // ---- HTTP GET ---------------------------------------------------------------------------------

    private void get(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/imagens/fotos.zip".equals(path)) {
            Soap.send(exchange, 200, "application/zip", photos());
            return;
        }
        File file = path.startsWith("/arquivos/") ? new File(files, path.substring("/arquivos/".length())) : null;
        if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) {
            Soap.send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Soap.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /** A ZIP with a picture <CODPROD>.jpg for every active product, in a colour of its own. */
    private synchronized byte[] photos() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ErpData.Row r : data.table("TBPDT")) {
                if (ErpData.inactive(r.data)) {
                    continue;
                }
                String code = r.data.get("CODPROD").getAsString();
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 96, 96);
                g.setColor(new Color(code.hashCode() & 0xFFFFFF));
                g.fillRect(8, 8, 80, 80);
                g.dispose();
                zip.putNextEntry(new ZipEntry(code + ".jpg"));
                ImageIO.write(image, "jpg", zip);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static byte[] decode(JsonElement coded) {
        return coded == null || coded.isJsonNull() ? new byte[0] : Base64.getMimeDecoder().decode(coded.getAsString());
    }

    /** A received file name without any folder part. */
    private static String safeName(JsonElement name) {
        String s = name == null || name.isJsonNull() ? "" : name.getAsString();
        s = s.substring(Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\')) + 1);
        return s.isEmpty() || s.startsWith(".") ? "arquivo" + s : s;
    }
}
