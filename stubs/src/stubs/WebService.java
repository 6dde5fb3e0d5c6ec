/*
 * Stand-in for the app's JSON web service (.../WS/Android/JSONService.svc/<Call>), for running and
 * testing the app here. It binds 127.0.0.1 and answers every call the app makes from the data in
 * stubs/webservice-data.json (or the file named by the system property checkout.ws.data). Each
 * start loads a fresh copy of that data; what the app saves is kept in memory and shows in later
 * answers. Start: java -cp <classes>:<org.json jar> stubs.WebService [port]   (default 8080)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebService implements HttpHandler {
    private static final String PATH = "/WS/Android/JSONService.svc/";
    // The app's date pickers write 5/3/2026 as well as 05/03/2026.
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/uuuu");

    private final HttpServer server;
    private final JSONObject data;
    private final JSONArray paniers = new JSONArray();
    private final JSONArray inventaires = new JSONArray();

    private WebService(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    public static WebService start(int port) throws IOException {
        String file = System.getProperty("checkout.ws.data", "stubs/webservice-data.json");
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("Cannot read " + file, e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WebService ws = new WebService(server, data);
        server.createContext(PATH, ws);
        server.start();
        return ws;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WebService ws = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(ws.baseUrl());
        Thread.currentThread().join();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String call = exchange.getRequestURI().getPath().substring(PATH.length());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject out = answer(call, query(exchange.getRequestURI().getRawQuery()), body);
            if (out == null) {
                status = 404;
                out = new JSONObject();
            }
            answer = out.toString();
        } catch (Exception e) {
            status = 400;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JSONObject answer(String call, Map<String, String> q, JSONObject in) throws Exception {
        switch (call) {
            case "ValidateUserLogin": return login(q.get("Login"), q.get("Password"));
            case "GetCatalogue": return catalogue(q.get("Idmagasin"));
            case "GetProductDetail": return productDetail(q.get("Reference"), toInt(q.get("IdProduct")));
            case "SavePanier": return savePanier(in);
            case "SaveInventaireTemp": return saveInventaire(in);
            case "SaveAlimentationCAB": return saveAlimentation(in);
            case "GetMagasins": return obj("ListMagasins", list("Magasins"));
            case "GetDepots": return obj("ListDepots", list("Depots"));
            case "GetZones": return zones(q.get("IdMagasin"));
            case "GetBLForLivraison": return bl(q.get("CodeBL"));
            case "LivrerBL": return livrerBL(in);
            case "LivrerBLArticle": return livrerArticle(in);
            case "GetCA": return chiffreAffaires(q.get("DateDebut"), q.get("DateFin"));
            case "GetAutorisations": return autorisations(q.get("IdMagasin"));
            case "Autoriser": return autoriser(q);
            case "VerifyNotificationAutorisations": return notification(q.get("IdPersonnel"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private JSONObject login(String login, String password) throws JSONException {
        JSONObject u = find(list("Users"), "Login", login);
        if (u == null || !u.optString("Password").equals(password)) {
            return result(0);
        }
        return copy(u, "Login", "Nom", "Prenom", "IdMagasin", "UseAndroidId", "ListAutorisation")
                .put("result", 1)
                .put("ID", String.valueOf(u.getInt("ID")))
                .put("Magasin", magasin(u.getInt("IdMagasin")));
    }

    private JSONObject user(Object id) throws JSONException {
        return find(list("Users"), "ID", id);
    }

    private boolean hasPrivilege(JSONObject user, String privilege) throws JSONException {
        JSONArray privileges = user.getJSONArray("ListAutorisation");
        for (int i = 0; i < privileges.length(); i++) {
            JSONObject p = privileges.getJSONObject(i);
            if (p.getString("Privilege").equals(privilege) && p.getBoolean("Authorised")) {
                return true;
            }
        }
        return false;
    }

    private String magasin(int id) throws JSONException {
        JSONObject m = find(list("Magasins"), "ID", id);
        return m == null ? "" : m.getString("Libelle");
    }

    // ---------------------------------------------------------------- products

    private JSONObject catalogue(String idMagasin) throws JSONException {
        JSONArray products = list("Products");
        JSONArray out = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            out.put(copy(p, "ID", "Reference", "Designation", "Info", "PrixMax", "CodeABarre", "Symbology")
                    .put("Stock", p.getJSONObject("Stock").optInt(String.valueOf(toInt(idMagasin)))));
        }
        return obj("ListProduct", out);
    }

    private JSONObject productDetail(String reference, int idProduct) throws JSONException {
        JSONObject p = idProduct != 0 ? find(list("Products"), "ID", idProduct) : productByReference(reference);
        if (p == null) {
            return new JSONObject(); // the app's parser rejects it: "ID" is missing
        }
        JSONArray magasins = list("Magasins");
        JSONArray stock = new JSONArray();
        for (int i = 0; i < magasins.length(); i++) {
            JSONObject m = magasins.getJSONObject(i);
            stock.put(obj("Magasin", m.getString("Libelle"),
                    "Valeur", String.valueOf(p.getJSONObject("Stock").optInt(String.valueOf(m.getInt("ID"))))));
        }
        return copy(p, "ID", "Reference", "Designation", "Marque", "Famille", "PrixMax", "PrixMin",
                "PrixRevient", "ListCaracteristique").put("ListStock", stock);
    }

    private JSONObject productByReference(String reference) throws JSONException {
        if (reference == null) {
            return null;
        }
        String wanted = reference.replace(" ", "");
        JSONArray products = list("Products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getString("Reference").replace(" ", "").equalsIgnoreCase(wanted) || p.getString("CodeABarre").equals(wanted)) {
                return p;
            }
        }
        return null;
    }

    /** True when the list has lines and each names a known product. */
    private boolean knownProducts(JSONArray items) throws JSONException {
        if (items == null || items.length() == 0) {
            return false;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null || find(list("Products"), "ID", item.opt("IdProduct")) == null) {
                return false;
            }
        }
        return true;
    }

    private JSONObject savePanier(JSONObject in) throws JSONException {
        if (user(in.opt("IdUser")) == null || !knownProducts(in.optJSONArray("ListItem"))) {
            return result(0);
        }
        paniers.put(in);
        return result(paniers.length());
    }

    private JSONObject saveInventaire(JSONObject in) throws JSONException {
        if (user(in.opt("IdUser")) == null || find(list("Depots"), "ID", in.opt("IdDepot")) == null
                || find(list("Zones"), "ID", in.opt("IdZone")) == null
                || !knownProducts(in.optJSONArray("ListItem"))) {
            return result(0);
        }
        inventaires.put(in);
        return result(inventaires.length());
    }

    private JSONObject saveAlimentation(JSONObject in) throws JSONException {
        JSONObject p = find(list("Products"), "ID", in.opt("IdProduct"));
        String code = in.optString("CodeABarre").trim();
        if (p == null || code.isEmpty()) {
            return result(0);
        }
        p.put("CodeABarre", code);
        return result(1);
    }

    private JSONObject zones(String idMagasin) throws JSONException {
        JSONArray zones = list("Zones");
        JSONArray out = new JSONArray();
        for (int i = 0; i < zones.length(); i++) {
            JSONObject z = zones.getJSONObject(i);
            if (z.getInt("IdMagasin") == toInt(idMagasin)) {
                out.put(copy(z, "ID", "Nom"));
            }
        }
        return obj("ListZones", out);
    }

    // ---------------------------------------------------------------- deliveries

    /** Etat 0: to deliver, its lines with what remains; else the note's info. */
    private JSONObject bl(String code) throws JSONException {
        JSONObject bl = find(list("BLs"), "CodeBL", code);
        JSONArray out = new JSONArray();
        if (bl == null) {
            return obj("IDBL", 0, "Etat", 0, "info", "", "ListItem", out);
        }
        if (bl.getInt("Etat") == 0) {
            JSONArray lines = bl.getJSONArray("ListItem");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                if (line.getInt("Qte") > 0) {
                    JSONObject p = find(list("Products"), "ID", line.get("IdProduct"));
                    out.put(copy(line, "ID", "IdProduct", "Qte").put("IdBL", bl.getInt("IDBL"))
                            .put("Reference", p.getString("Reference"))
                            .put("Designation", p.getString("Designation")));
                }
            }
        }
        return copy(bl, "IDBL", "Etat", "info").put("ListItem", out);
    }

    /** Delivers what remains of the whole note; it is then no longer to deliver. */
    private JSONObject livrerBL(JSONObject in) throws JSONException {
        JSONObject u = user(in.opt("IdUser"));
        JSONObject bl = find(list("BLs"), "CodeBL", in.optString("CodeBL").trim());
        if (u == null || bl == null || bl.getInt("Etat") != 0) {
            return result(0);
        }
        JSONArray lines = bl.getJSONArray("ListItem");
        for (int i = 0; i < lines.length(); i++) {
            lines.getJSONObject(i).put("Qte", 0);
        }
        bl.put("Etat", 1).put("Localisation", in.optString("Localisation"))
                .put("info", "BL livré le " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                        + " par " + u.getString("Prenom") + " " + u.getString("Nom"));
        return result(bl.getInt("IDBL"));
    }

    /** Lowers what remains of one line of a note still to deliver. */
    private JSONObject livrerArticle(JSONObject in) throws JSONException {
        int qte = in.optInt("Qte");
        if (user(in.opt("IdUser")) == null) {
            return result(0);
        }
        JSONArray bls = list("BLs");
        for (int i = 0; i < bls.length(); i++) {
            JSONObject bl = bls.getJSONObject(i);
            JSONObject line = find(bl.getJSONArray("ListItem"), "ID", in.opt("ID"));
            if (line != null) {
                if (bl.getInt("Etat") != 0 || qte <= 0 || qte > line.getInt("Qte")) {
                    return result(0);
                }
                line.put("Qte", line.getInt("Qte") - qte).put("Localisation", in.optString("Localisation"));
                return result(1);
            }
        }
        return result(0);
    }

    // ---------------------------------------------------------------- turnover

    /** Net sales and margin per store over [debut, fin] and the same period a year before. */
    private JSONObject chiffreAffaires(String debut, String fin) throws JSONException {
        LocalDate from = LocalDate.parse(debut, DATE);
        LocalDate to = LocalDate.parse(fin, DATE);
        JSONArray magasins = list("Magasins");
        JSONArray ventes = list("Ventes");
        JSONArray out = new JSONArray();
        double[] total = new double[4]; // net, cost, net a year before, cost a year before
        for (int i = 0; i < magasins.length(); i++) {
            JSONObject m = magasins.getJSONObject(i);
            double[] sums = new double[4];
            for (int j = 0; j < ventes.length(); j++) {
                JSONObject v = ventes.getJSONObject(j);
                if (v.getInt("IdMagasin") != m.getInt("ID")) {
                    continue;
                }
                LocalDate date = LocalDate.parse(v.getString("Date"), DATE);
                int k = within(date, from, to) ? 0 : within(date, from.minusYears(1), to.minusYears(1)) ? 2 : -1;
                if (k >= 0) {
                    sums[k] += v.getDouble("Net");
                    sums[k + 1] += v.getDouble("Cout");
                }
            }
            for (int k = 0; k < 4; k++) {
                total[k] += sums[k];
            }
            out.put(figures(sums).put("Magasin", m.getString("Libelle")));
        }
        return figures(total).put("ListItem", out);
    }

    private static boolean within(LocalDate date, LocalDate from, LocalDate to) {
        return !date.isBefore(from) && !date.isAfter(to);
    }

    /** The app parses these figures from strings. */
    private static JSONObject figures(double[] s) throws JSONException {
        return obj("TotalCANet", format(s[0]), "TotalCANet_1", format(s[2]),
                "VariationCA", format(s[2] == 0 ? 0 : (s[0] - s[2]) / s[2] * 100),
                "MargeMoyenne", format(margin(s[0], s[1])), "MargeMoyenne_1", format(margin(s[2], s[3])));
    }

    private static double margin(double net, double cost) {
        return net == 0 ? 0 : (net - cost) / net * 100;
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // ---------------------------------------------------------------- authorisations

    /** Etat of a request: 0 waiting, 1 authorised, 2 refused. */
    private JSONObject autorisations(String idMagasin) throws JSONException {
        JSONArray requests = list("Autorisations");
        JSONArray out = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i);
            if (r.getInt("Etat") == 0 && r.getInt("IdMagasin") == toInt(idMagasin)) {
                out.put(copy(r, "IdAnomalie", "TypeAutorisation", "NomClient", "MontantBL",
                        "MotifAutorisation", "Observation", "ObjetAttache"));
            }
        }
        return obj("ListItem", out);
    }

    /** Action is "true" to authorise, "false" to refuse (with MotifRefus). */
    private JSONObject autoriser(Map<String, String> q) throws JSONException {
        JSONObject u = find(list("Users"), "Login", q.get("Login"));
        if (u == null || !u.optString("Password").equals(q.get("Password"))) {
            return result(-1);
        }
        if (!hasPrivilege(u, "AndroidAutorisations")) {
            return result(-2);
        }
        JSONObject r = find(list("Autorisations"), "IdAnomalie", q.get("IdAnomalie"));
        String action = q.get("Action");
        if (r == null || r.getInt("Etat") != 0 || !r.getString("TypeAutorisation").equals(q.get("TypeAutorisation"))
                || !("true".equals(action) || "false".equals(action))) {
            return result(0);
        }
        r.put("Etat", "true".equals(action) ? 1 : 2).put("IdUser", u.getInt("ID"))
                .put("MotifRefus", q.containsKey("MotifRefus") ? q.get("MotifRefus") : "");
        return result(r.getInt("IdAnomalie"));
    }

    private JSONObject notification(String idPersonnel) throws JSONException {
        JSONObject u = user(idPersonnel);
        return result(u == null ? 0 : autorisations(String.valueOf(u.getInt("IdMagasin"))).getJSONArray("ListItem").length());
    }

    // ---------------------------------------------------------------- helpers

    private JSONArray list(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    /** The first object whose key has the given value, compared as text; null when none. */
    private static JSONObject find(JSONArray array, String key, Object value) throws JSONException {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (o.has(key) && String.valueOf(o.get(key)).equals(String.valueOf(value).trim())) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject result(int value) throws JSONException {
        return obj("result", value);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
