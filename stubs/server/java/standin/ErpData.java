// Part of the company (ERP) server stand-in: its tables (stubs/server/data/erp-data.json, in the
// app's DataSet JSON form), what it has received from devices, and the documents built from both.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

final class ErpData {

    /** Dates in the documents, as the app's Gson reads them. */
    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
    /** Date texts accepted from devices (the app pre-formats some with its own patterns). */
    private static final String[] DATE_INPUTS = {DATE, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};

    /** Tables the app replaces per parent (field) or whole ("") when an update holds them. */
    private static final Map<String, String> REPLACED = new HashMap<>();
    private static final Set<String> OCCURRENCES = new HashSet<>(Arrays.asList(
            "TBOCO", "TBOCO_ITEM", "TBOCO_INTERAC", "TBOCO_CHKIN", "TBOCO_ANEXO"));
    private static final Set<String> OCCURRENCE_LOOKUPS = new HashSet<>(Arrays.asList("TBOCO_ACAO",
            "TBOCO_PERFIL", "TBOCO_STS", "TBOCO_TIPO", "TBOCO_TIPOSUB", "TBOCO_TIPO_TIPOSUB", "TBOCO_URG", "TBUSU"));

    static {
        for (String t : new String[]{"TBFIN_REC", "TBSUC", "TBSUC_DET", "TBVENDCOMXDESC"}) {
            REPLACED.put(t, "");
        }
        REPLACED.put("TBCLIREFCOM", "CLIENTEID");
        REPLACED.put("TBCLISOC", "CLIENTEID");
        REPLACED.put("TBFMAPAGPZ", "CODTIPPAG");
        REPLACED.put("TBPDTLINFAM", "PRODUTOFAMILIAID");
        REPLACED.put("TBPDTPREUF", "CODPROD");
        REPLACED.put("TBPREMOT", "CODGERPEDIDO");
        REPLACED.put("TBVENBEM", "CODVEND");
        REPLACED.put("TBVENPCOESP", "CODVEND");
        REPLACED.put("TBCAMPFILTROS", "CAMPANHAID");
    }

    /** A row and when it last changed; vend > 0 limits it to one seller (data key "_CODVEND"). */
    static final class Row {
        final JsonObject data;
        long stamp;
        long vend;

        Row(JsonObject data, long stamp, long vend) {
            this.data = data;
            this.stamp = stamp;
            this.vend = vend;
        }
    }

    /** What one seller on one PDA may see. */
    final class Seller {
        final long pda;
        final long vend;
        final long user;
        final long unit;
        final Set<Long> clients;
        final Set<Long> occurrences;
        final Set<Long> billed;
        final Set<Long> warranties;
        final Set<Long> receivables;
        final Set<Long> scrap;

        Seller(long pda, long vend) {
            this.pda = pda;
            this.vend = vend;
            Row seller = first("TBVEN", o -> num(o, "CODVEND") == vend);
            user = seller == null ? -1 : num(seller.data, "USUARIOID");
            unit = seller == null ? 0 : num(seller.data, "UNEGID");
            clients = ids("TBCLIVEN", "CLIENTEID", o -> num(o, "CODVEND") == vend);
            occurrences = ids("TBOCO", "CODOCORRENCIA", o -> num(o, "USUARIOIDRESP") == user
                    || num(o, "USUARIOIDRESP2") == user || num(o, "USUARIOIDCAD") == user);
            billed = ids("TBPEDRET", "CODGERPEDIDO", o -> clients.contains(num(o, "CLIENTEID")));
            warranties = ids("TBGAR", "GARANTIAID", o -> clients.contains(num(o, "CLIENTEID")));
            receivables = ids("TBFIN", "FINANCEIROID", o -> num(o, "CODVEND") == vend);
            scrap = ids("TBSUC", "CODSUCATA", o -> clients.contains(num(o, "CLIENTEID")));
        }

        boolean sees(String table, Row r) {
            JsonObject o = r.data;
            if (r.vend > 0 && r.vend != vend) {
                return false;
            }
            switch (table) {
                case "TBPRM":
                    return num(o, "CODPDA") == pda;
                case "TBVEN":
                    return num(o, "CODVEND") == vend;
                case "TBAVS":
                    return num(o, "USUIDREC") == user;
                case "TBOCO":
                case "TBOCO_ITEM":
                case "TBOCO_INTERAC":
                case "TBOCO_CHKIN":
                case "TBOCO_ANEXO":
                    return occurrences.contains(num(o, "CODOCORRENCIA"));
                case "TBPEDRETDET":
                case "TBPREMOT":
                    return billed.contains(num(o, "CODGERPEDIDO"));
                case "TBGARIT":
                    return warranties.contains(num(o, "GARANTIAID"));
                case "TBFIN_REC":
                    return receivables.contains(num(o, "FINANCEIROID"));
                case "TBSUC_DET":
                    return scrap.contains(num(o, "CODSUCATA"));
                default:
                    if (o.has("CODVEND")) {
                        return num(o, "CODVEND") == vend;
                    }
                    return !o.has("CLIENTEID") || clients.contains(num(o, "CLIENTEID"));
            }
        }
    }

    final Map<String, List<Row>> tables = new LinkedHashMap<>();
    /** Orders received by EnviarDadosJSON: the ERPMTSPDAPEDIDO fields plus CodPDA and its item lists. */
    final List<JsonObject> orders = new ArrayList<>();
    /** PDA code -> when it last took a full load or an update. */
    final Map<Long, Date> lastSync = new HashMap<>();

    ErpData(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // A reply containing these letters is an error for the app.
        if (text.toUpperCase(Locale.ROOT).contains("ERRO")) {
            throw new IllegalStateException(file + " contains the letters ERRO");
        }
        // Earlier than any DATASERVIDOR this server hands out, so only later changes are updates.
        long loaded = System.currentTimeMillis() / 1000 * 1000 - 1000;
        for (Map.Entry<String, JsonElement> t : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            List<Row> rows = table(t.getKey());
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonElement owner = e.getAsJsonObject().remove("_CODVEND");
                rows.add(new Row(e.getAsJsonObject(), loaded, owner == null ? 0 : owner.getAsLong()));
            }
        }
    }

    List<Row> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Row first(String table, Predicate<JsonObject> test) {
        for (Row r : table(table)) {
            if (test.test(r.data)) {
                return r;
            }
        }
        return null;
    }

    Set<Long> ids(String table, String field, Predicate<JsonObject> test) {
        Set<Long> ids = new HashSet<>();
        for (Row r : table(table)) {
            if (test.test(r.data)) {
                ids.add(num(r.data, field));
            }
        }
        return ids;
    }

    long nextId(String table, String field, Predicate<JsonObject> within) {
        long max = 0;
        for (Row r : table(table)) {
            if (within.test(r.data)) {
                max = Math.max(max, num(r.data, field));
            }
        }
        return max + 1;
    }

    /** Null when the PDA (and the seller, when vend >= 0) is known, else the app's refusal text. */
    String refusal(long pda, long vend) {
        if (first("TBPRM", o -> num(o, "CODPDA") == pda) == null) {
            return "Código do PDA não cadastrado!";
        }
        if (vend >= 0 && first("TBVEN", o -> num(o, "CODVEND") == vend) == null) {
            return "Vendedor inválido!";
        }
        return null;
    }

    /**
     * The data document for a seller: everything it sees (full load, since == null), or what
     * changed since the given date, the inactive rows and the rows the app replaces with them
     * (update); with occurrencesOnly the occurrence tables alone (CargaOcorrencia).
     */
    JsonObject document(long pda, long vend, Date since, boolean occurrencesOnly, Date now) {
        Seller s = new Seller(pda, vend);
        long from = since == null ? Long.MIN_VALUE : since.getTime();
        Set<String> campaigns = new HashSet<>();
        for (Row r : table("TBCAMP")) {
            if ((r.stamp >= from || inactive(r.data)) && s.sees("TBCAMP", r)) {
                campaigns.add(key(r.data.get("CAMPANHAID")));
            }
        }
        JsonObject doc = new JsonObject();
        for (Map.Entry<String, List<Row>> t : tables.entrySet()) {
            String table = t.getKey();
            boolean lookup = occurrencesOnly && OCCURRENCE_LOOKUPS.contains(table);
            if (occurrencesOnly && !lookup && !OCCURRENCES.contains(table)) {
                continue;
            }
            String parent = REPLACED.get(table);
            Set<String> parents = "TBCAMPFILTROS".equals(table) ? new HashSet<>(campaigns) : new HashSet<>();
            for (Row r : t.getValue()) {
                if (parent != null && r.stamp >= from && s.sees(table, r)) {
                    parents.add(key(r.data.get(parent)));
                }
            }
            JsonArray rows = new JsonArray();
            for (Row r : t.getValue()) {
                boolean send = since == null || lookup || "TBVEN".equals(table) || "TBPRM".equals(table)
                        || r.stamp >= from || inactive(r.data) || (parent != null && parents.contains(key(r.data.get(parent))));
                if (send && s.sees(table, r)) {
                    JsonObject row = r.data.deepCopy();
                    if ("TBVEN".equals(table)) {
                        row.addProperty("DATASERVIDOR", format(now));
                    }
                    rows.add(row);
                }
            }
            if (since == null || rows.size() > 0) {
                doc.add(table, rows);
            }
        }
        return doc;
    }

    /**
     * The same document as ADO.NET's DataSet.WriteXml writes it: one element per row named after
     * its table, one child per non-null column; dates with their zone offset.
     */
    static byte[] xml(JsonObject doc) throws XMLStreamException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
        // DataSet.WriteXml begins with a standalone="yes" declaration and indents its output; here
        // the declaration names UTF-8 and nothing is indented.
        w.writeStartDocument("UTF-8", "1.0");
        w.writeStartElement("NewDataSet");
        for (Map.Entry<String, JsonElement> t : doc.entrySet()) {
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                w.writeStartElement(t.getKey());
                for (Map.Entry<String, JsonElement> c : row.getAsJsonObject().entrySet()) {
                    if (c.getValue().isJsonNull()) {
                        continue;
                    }
                    String text = c.getValue().getAsString();
                    Date date = c.getValue().getAsJsonPrimitive().isString() ? parse(text, DATE) : null;
                    if (date != null) {
                        boolean millis = "TBVEN".equals(t.getKey()) && "DATASERVIDOR".equals(c.getKey());
                        // Java's Z writes the offset as -0300, where DataSet.WriteXml writes
                        // -03:00; the date is given in the JVM's default zone.
                        text = new SimpleDateFormat(millis ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ").format(date);
                    }
                    w.writeStartElement(c.getKey());
                    w.writeCharacters(text);
                    w.writeEndElement();
                }
                w.writeEndElement();
            }
        }
        w.writeEndElement();
        w.writeEndDocument();
        w.close();
        return out.toByteArray();
    }

    // ---- what devices send ------------------------------------------------------------------

    /** Stores an EnviarDadosJSON payload (EnviarPedidosDados) of one seller. */
    void receive(long pda, long vend, JsonObject in) {
        Seller s = new Seller(pda, vend);
        Map<Long, Long> ids = new HashMap<>();
        for (JsonObject c : list(in, "ERPMTSPDACLIENTES")) {
            long id = num(c, "CLIENTEID");
            if (id <= 0) {
                // A client made on the device: the one with its CNPJ/CPF, or a new server id.
                String doc = digits(c.get("CNPJ_CPF"));
                Row same = doc.isEmpty() ? null : first("TBCLI", o -> digits(o.get("CNPJ_CPF")).equals(doc));
                ids.put(id, same != null ? num(same.data, "CLIENTEID") : nextId("TBCLI", "CLIENTEID", o -> true));
            }
            long client = ids.getOrDefault(id, id);
            store("TBCLI", c, ids, new String[]{"CLIENTEID"}, "ATIVO", true, "VAIPDA", true, "ALTERADO", false);
            if (first("TBCLIVEN", o -> num(o, "CLIENTEID") == client && num(o, "CODVEND") == vend) == null) {
                store("TBCLIVEN", c, ids, new String[]{"CLIENTEID", "CODVEND"}, "CODVEND", vend, "UNEGID", s.unit, "ATIVO", true);
            }
        }
        for (JsonObject r : list(in, "ERPMTSPDAROTAS")) {
            store("TBCLIVEN", r, ids, new String[]{"CLIENTEID", "CODVEND"}, "UNEGID", s.unit, "ATIVO", true);
        }
        for (JsonObject r : list(in, "ERPMTSPDACLIENTES_BALCONISTA")) {
            store("TBCLIBAL", r, ids, new String[]{"CLIENTEID", "NUMITEM"});
        }
        for (JsonObject r : list(in, "ERPMTSPDACLIENTESSOCIO")) {
            store("TBCLISOC", r, ids, new String[]{"CLIENTEID", "CPF"});
        }
        for (JsonObject r : list(in, "ERPMTSPDACLIENTESREFCOM")) {
            long id = num(r, "CLIENTEREFID");
            store("TBCLIREFCOM", r, ids, new String[]{"CLIENTEREFID"},
                    "CLIENTEREFID", id > 0 ? id : nextId("TBCLIREFCOM", "CLIENTEREFID", o -> true));
        }
        for (JsonObject r : list(in, "ERPMTSPDACLIENTESFMAPAG")) {
            store("TBCLIFMAPAG", r, ids, new String[]{"CLIENTEID", "CODFORMAPAG"}, "ATIVO", true);
        }
        for (JsonObject r : list(in, "ERPMTSPDACLIENTESALTCAMPOS")) {
            // A field change the company allows (TBCAMALT.PDAALT) is applied to the client.
            long client = ids.getOrDefault(num(r, "CLIENTEIDID"), num(r, "CLIENTEIDID"));
            Row field = first("TBCAMALT", o -> num(o, "CODCAMPO") == num(r, "CODCAMPO") && bool(o, "PDAALT"));
            Row row = first("TBCLI", o -> num(o, "CLIENTEID") == client);
            if (field != null && row != null) {
                String column = field.data.get("CAMPOCLI").getAsString();
                row.data.add(column, coerce("TBCLI", column, r.get("INFNOVA")));
                row.stamp = System.currentTimeMillis();
            }
        }
        for (JsonObject r : list(in, "ERPMTSPDARDV")) {
            store("TBRDV", r, ids, new String[]{"RDVID"}, "ENVIADO", true, "CONFIRMADO", true).vend = vend;
        }
        for (JsonObject r : list(in, "ERPMTSPDAAGENDAMENTO")) {
            long id = num(r, "IDAGENDAMENTO");
            store("TBAGEN", r, ids, new String[]{"IDAGENDAMENTO"}, "ENVIADO", true,
                    "IDAGENDAMENTO", id > 0 ? id : nextId("TBAGEN", "IDAGENDAMENTO", o -> true));
        }
        for (JsonObject r : list(in, "ERPMTSPDAAVISONOVO")) {
            store("TBAVS", r, ids, new String[]{"AVISOID"}, "AVISOID", nextId("TBAVS", "AVISOID", o -> true),
                    "SIT", 1, "LIDO", false, "ATIVO", true, "ENVIAR", 0);
        }
        for (JsonObject r : list(in, "ERPMTSPDAAVISOALT")) {
            if (first("TBAVS", o -> num(o, "AVISOID") == num(r, "AVISOID")) != null) {
                JsonObject flags = new JsonObject();
                flags.add("AVISOID", r.get("AVISOID"));
                flags.add("LIDO", r.get("LIDO"));
                flags.add("ATIVO", r.get("ATIVO"));
                store("TBAVS", flags, ids, new String[]{"AVISOID"});
            }
        }
        for (JsonObject r : list(in, "ERPMTSPDAGARANTIA")) {
            store("TBGAR", r, ids, new String[]{"GARANTIAID"}, "STATUS", 3);
        }
        for (JsonObject r : list(in, "ERPMTSPDAGARANTIA_ITEM")) {
            store("TBGARIT", r, ids, new String[]{"GARANTIAID", "ITEM"});
        }
        for (JsonObject r : list(in, "ERPMTSPDAFINANCEIRO")) {
            long seq = num(r, "SEQ");
            store("TBFIN_REC", r, ids, new String[]{"FINANCEIROID", "ITEM", "SEQ"}, "ENVIADO", true, "SEQ", seq > 0 ? seq
                    : nextId("TBFIN_REC", "SEQ", o -> num(o, "FINANCEIROID") == num(r, "FINANCEIROID") && num(o, "ITEM") == num(r, "ITEM")));
        }
        for (JsonObject r : list(in, "ERPMTSPDASUCATA")) {
            long seq = num(r, "SEQ");
            store("TBSUC_DET", r, ids, new String[]{"CODSUCATA", "NUMITEM_PAI", "SEQ"}, "ENVIADO", true, "SEQ", seq > 0 ? seq
                    : nextId("TBSUC_DET", "SEQ", o -> num(o, "CODSUCATA") == num(r, "CODSUCATA") && num(o, "NUMITEM_PAI") == num(r, "NUMITEM_PAI")));
        }
        for (JsonObject p : list(in, "ERPMTSPDAPEDIDO")) {
            receiveOrder(pda, vend, p, in, ids);
        }
    }

    private void receiveOrder(long pda, long vend, JsonObject p, JsonObject in, Map<Long, Long> ids) {
        long id = num(p, "PEDIDOID");
        JsonObject order = p.deepCopy();
        order.addProperty("CodPDA", pda);
        order.addProperty("CLIENTEID", ids.getOrDefault(num(p, "CLIENTEID"), num(p, "CLIENTEID")));
        for (String list : new String[]{"ERPMTSPDAPEDIDOITEM", "ERPMTSPDAPEDIDOITEMGRADE", "ERPMTSPDAPEDIDO_BALCONISTA", "ERPMTSPDAPEDIDOITEM_SUCATA"}) {
            JsonArray rows = new JsonArray();
            for (JsonObject r : list(in, list)) {
                if (num(r, "PEDIDOID") == id) {
                    rows.add(r);
                }
            }
            order.add(list, rows);
        }
        orders.removeIf(o -> num(o, "CodPDA") == pda && num(o, "CODVEND") == vend && num(o, "PEDIDOID") == id);
        orders.add(order);
    }

    boolean hasOrder(long pda, long vend, long id) {
        for (JsonObject o : orders) {
            if (num(o, "CodPDA") == pda && num(o, "CODVEND") == vend && num(o, "PEDIDOID") == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upserts a received row: its values take the types of the table's columns (the keys of the
     * data set's rows; other keys are dropped), client ids made on the device become the
     * server's, and the name/value pairs in set are applied last.
     */
    Row store(String table, JsonObject src, Map<Long, Long> clientIds, String[] keys, Object... set) {
        Set<String> columns = new LinkedHashSet<>();
        for (Row r : table(table)) {
            columns.addAll(r.data.keySet());
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (columns.isEmpty() || columns.contains(e.getKey())) {
                row.add(e.getKey(), coerce(table, e.getKey(), e.getValue()));
            }
        }
        if (clientIds != null && row.has("CLIENTEID")) {
            row.addProperty("CLIENTEID", clientIds.getOrDefault(num(row, "CLIENTEID"), num(row, "CLIENTEID")));
        }
        for (int i = 0; i < set.length; i += 2) {
            row.add((String) set[i], json(set[i + 1]));
        }
        return upsert(table, row, keys);
    }

    Row upsert(String table, JsonObject row, String... keys) {
        long now = System.currentTimeMillis();
        for (Row r : table(table)) {
            boolean same = true;
            for (String k : keys) {
                same &= key(r.data.get(k)).equals(key(row.get(k)));
            }
            if (same) {
                for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                    r.data.add(e.getKey(), e.getValue());
                }
                r.stamp = now;
                return r;
            }
        }
        Row r = new Row(row, now, 0);
        table(table).add(r);
        return r;
    }

    /** A device value in the type of the table's column, told by the first row that has it. */
    JsonElement coerce(String table, String column, JsonElement value) {
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return value == null ? JsonNull.INSTANCE : value;
        }
        String text = value.getAsString().trim();
        JsonPrimitive sample = null;
        for (Row r : table(table)) {
            JsonElement e = r.data.get(column);
            if (e != null && e.isJsonPrimitive()) {
                sample = e.getAsJsonPrimitive();
                break;
            }
        }
        if (sample != null && sample.isBoolean()) {
            return new JsonPrimitive("1".equals(text) || "true".equalsIgnoreCase(text));
        }
        if (sample != null && sample.isNumber()) {
            try {
                BigDecimal n = new BigDecimal(text.isEmpty() ? "0" : text.replace(',', '.')).stripTrailingZeros();
                return n.scale() <= 0 ? new JsonPrimitive(n.longValue()) : new JsonPrimitive(n.doubleValue());
            } catch (NumberFormatException e) {
                return new JsonPrimitive(0);
            }
        }
        if (value.getAsJsonPrimitive().isString()) {
            for (String pattern : DATE_INPUTS) {
                Date date = parse(text, pattern);
                if (date != null) {
                    return new JsonPrimitive(format(date));
                }
            }
            if (text.isEmpty() && sample == null) {
                return JsonNull.INSTANCE;
            }
        }
        return value;
    }

    // ---- small helpers ------------------------------------------------------------------------

    static List<JsonObject> list(JsonObject in, String name) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement e = in.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement r : e.getAsJsonArray()) {
                rows.add(r.getAsJsonObject());
            }
        }
        return rows;
    }

    static long num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonPrimitive() || e.getAsString().trim().isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(e.getAsString().trim()).longValue();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonPrimitive() && ("true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    static boolean inactive(JsonObject o) {
        return o.has("ATIVO") && !o.get("ATIVO").isJsonNull() && !bool(o, "ATIVO");
    }

    static String digits(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString().replaceAll("\\D", "");
    }

    /** A comparable form of a key value: 12, 12.0 and "12" are the same key. */
    static String key(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        String text = e.getAsString().trim();
        try {
            return new BigDecimal(text).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException ex) {
            return text;
        }
    }

    static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        return new JsonPrimitive(value.toString());
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE).format(date);
    }

    /** The date if the whole text matches the pattern, else null. */
    static Date parse(String text, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = f.parse(text, pos);
        return date != null && pos.getIndex() == text.length() ? date : null;
    }

    static Date parseAny(String text) {
        for (String pattern : DATE_INPUTS) {
            Date date = text == null ? null : parse(text.trim(), pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }
}
