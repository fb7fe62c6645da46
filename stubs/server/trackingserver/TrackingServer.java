/*
 * Stand-in for the tracking server, which can't be had here: its REST API at
 * https://maps.api-host.example (HTTPS on 127.0.0.1:443, with its own self-signed certificate in
 * server.p12) and its TCP gateway at gateway.example:50000 (127.0.0.1:50000). Runs and tests point
 * the app here by settings, not code: -Djdk.net.hosts.file=stubs/server/hosts and
 * javax.net.ssl.trustStore=stubs/server/truststore.p12. It answers every call the app's service
 * interfaces declare from its own small data (one company, one user with a password, the user's
 * staff, company and user settings, items), computes each answer from the request, checks the
 * OAuth 1.0a signature of the /api calls, and records the tracker messages and gateway lines.
 */
package trackingserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TrackingServer {
    public static final String LOGIN = "jane.doe@company.example";
    public static final String PASSWORD = "clock-in-42";
    public static final String USER_ID = "u-1";
    public static final String COMPANY_ID = "c-1";
    public static final String STAFF_ID = "s-1";

    private static TrackingServer running;

    private final ObjectMapper json = new ObjectMapper();
    private final String consumerSecret = UUID.nameUUIDFromBytes(("consumer secret of " + USER_ID).getBytes(StandardCharsets.UTF_8)).toString();
    private final Map<String, Object> user = new LinkedHashMap<>();
    private final Map<String, Object> company = new LinkedHashMap<>();
    private final List<Map<String, Object>> companySettings = new ArrayList<>();
    private final List<Map<String, Object>> userSettings = new ArrayList<>();
    private final Map<String, Map<String, Object>> items = new LinkedHashMap<>();
    private final List<String> trackerMessages = Collections.synchronizedList(new ArrayList<>());
    private final List<String> gatewayLines = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer https;
    private ServerSocket gateway;

    private TrackingServer() {
        Map<String, Object> staff = map("id", STAFF_ID, "firstName", "Jane", "lastName", "Doe");
        user.putAll(map("id", USER_ID, "firstName", "Jane", "lastName", "Doe", "mail", LOGIN,
                "defaultCompanyId", COMPANY_ID, "status", 1, "consumerKey", "key-" + USER_ID, "locale", "en"));
        company.putAll(map("id", COMPANY_ID, "name", "Acme Logistics", "companyNo", "A-100",
                "staffId", STAFF_ID, "staff", staff, "active", true));
        companySettings.add(map("name", "clock.positionRequired", "type", "boolean", "value", true));
        companySettings.add(map("name", "clock.commentEnabled", "type", "boolean", "value", true));
        companySettings.add(map("name", "clock.cleanupDays", "type", "integer", "value", 60));
        companySettings.add(map("name", "clock.site", "type", "string", "value", "Main depot"));
        companySettings.add(map("name", "clock.openedOn", "type", "datetime", "value", "2020-01-05T14:03:09Z"));
        companySettings.add(map("name", "billing.rate", "type", "double", "value", 12.5));
        userSettings.add(map("name", "user.locale", "type", "string", "value", "en"));
        userSettings.add(map("name", "user.alertIfError", "type", "boolean", "value", true));
        Map<String, Object> item = map("id", "i-1", "name", "Van 12", "staff", staff, "active", true,
                "tracker", map("trackerNo", "T-12"));
        items.put("i-1", item);
    }

    /**
     * Starts the server once for this JVM (again after stop) and installs the default hostname
     * verifier Android has, as the platform would: the JVM's own default refuses every host.
     */
    public static synchronized TrackingServer start() throws Exception {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        if (running == null) {
            TrackingServer server = new TrackingServer();
            server.listen();
            running = server;
        }
        return running;
    }

    public static synchronized void stop() throws IOException {
        if (running != null) {
            running.https.stop(0);
            running.gateway.close();
            running = null;
        }
    }

    /** Tracker messages received, as "trackerNo message". */
    public List<String> trackerMessages() {
        return trackerMessages;
    }

    /** Lines received on the TCP gateway, with their CRLF. */
    public List<String> gatewayLines() {
        return gatewayLines;
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            keyStore.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, "stand-in".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, new SecureRandom());

        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, error("SERVER", e.toString(), 500));
            }
        });
        https.start();

        gateway = new ServerSocket(50000, 50, loopback);
        Thread acceptor = new Thread(this::acceptGatewayClients, "gateway");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptGatewayClients() {
        while (!gateway.isClosed()) {
            try (Socket client = gateway.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    gatewayLines.add(line + "\r\n");
                }
            } catch (IOException e) {
                // closed by stop(), or the client went away
            }
        }
    }

    private void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
        Map<String, String> formFields = form ? parseForm(new String(body, StandardCharsets.UTF_8)) : Collections.emptyMap();

        if (method.equals("POST") && path.equals("/login")) {
            if (LOGIN.equals(formFields.get("login")) && PASSWORD.equals(formFields.get("password"))) {
                Map<String, Object> logged = new LinkedHashMap<>(user);
                logged.put("consumerSecret", consumerSecret);
                Map<String, Object> staffMember = map("user", user, "staff", company.get("staff"), "company", company, "active", true);
                reply(exchange, 200, map("user", logged, "companies", List.of(company), "staffMembers", List.of(staffMember)));
            } else {
                reply(exchange, 400, error("WARNING", "Wrong login or password for " + formFields.get("login"), 1001));
            }
            return;
        }
        if (method.equals("POST") && path.equals("/forgot_password")) {
            if (LOGIN.equals(formFields.get("login"))) reply(exchange, 200, map("sent", true));
            else reply(exchange, 404, error("WARNING", "Unknown login " + formFields.get("login"), 1002));
            return;
        }
        if (!path.startsWith("/api/")) {
            reply(exchange, 404, error("ERROR", "No such service " + path, 404));
            return;
        }
        if (!signatureIsValid(exchange, method, query, formFields)) {
            reply(exchange, 401, error("ERROR", "Bad OAuth signature", 401));
            return;
        }

        Matcher m;
        if (method.equals("GET") && (m = match("/api/accounts/([^/]+)", path)) != null) {
            if (USER_ID.equals(m.group(1))) reply(exchange, 200, only(user, query.get("fields")));
            else reply(exchange, 403, error("ERROR", "Not your account", 403));
        } else if (method.equals("GET") && (m = match("/api/companies/([^/]+)/settings", path)) != null) {
            if (!COMPANY_ID.equals(m.group(1))) reply(exchange, 404, error("ERROR", "Unknown company", 404));
            else reply(exchange, 200, withPrefix(companySettings, query.get("prefix")));
        } else if (method.equals("GET") && (m = match("/api/users/([^/]+)/settings", path)) != null) {
            if (!USER_ID.equals(m.group(1))) reply(exchange, 403, error("ERROR", "Not your settings", 403));
            else reply(exchange, 200, userSettings);
        } else if ((m = match("/api/([^/]+)/(items|trackers)(/.*)?", path)) != null) {
            if (!COMPANY_ID.equals(m.group(1))) {
                reply(exchange, 403, error("ERROR", "Not a company of the user", 403));
            } else if (m.group(2).equals("trackers")) {
                trackerMessage(exchange, method, m.group(3), body);
            } else {
                item(exchange, method, m.group(3), query, body);
            }
        } else {
            reply(exchange, 404, error("ERROR", "No such service " + method + " " + path, 404));
        }
    }

    private void trackerMessage(HttpExchange exchange, String method, String rest, byte[] body) throws IOException {
        Matcher m = match("/([^/]+)/messages", rest == null ? "" : rest);
        if (!method.equals("POST") || m == null) {
            reply(exchange, 404, error("ERROR", "No such service", 404));
            return;
        }
        String message = (String) json.readValue(body, Map.class).get("message");
        if (message == null) {
            reply(exchange, 400, error("ERROR", "No message", 400));
            return;
        }
        trackerMessages.add(URLDecoder.decode(m.group(1), "UTF-8") + " " + message);
        reply(exchange, 200, map("sent", true));
    }

    @SuppressWarnings("unchecked")
    private void item(HttpExchange exchange, String method, String rest, Map<String, String> query, byte[] body) throws IOException {
        synchronized (items) {
            if (method.equals("GET") && rest == null) {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> item : items.values()) {
                    String trackerNo = (String) ((Map<String, Object>) item.get("tracker")).get("trackerNo");
                    Map<String, Object> staff = (Map<String, Object>) item.get("staff");
                    String staffId = staff == null ? null : (String) staff.get("id");
                    if (query.containsKey("trackerno") && !query.get("trackerno").equals(trackerNo)) continue;
                    if (query.containsKey("staffId") && !query.get("staffId").equals(staffId)) continue;
                    if (query.containsKey("active") && !query.get("active").equals(String.valueOf(item.get("active")))) continue;
                    found.add(only(item, query.get("fields")));
                }
                reply(exchange, 200, found);
            } else if (method.equals("POST") && rest == null) {
                Map<String, Object> item = json.readValue(body, Map.class);
                if (item.get("name") == null) {
                    reply(exchange, 400, error("ERROR", "An item needs a name", 400));
                    return;
                }
                item.put("id", "i-" + (items.size() + 1));
                item.put("active", true);
                items.put((String) item.get("id"), item);
                reply(exchange, 200, item);
            } else if (method.equals("PATCH") && rest != null && items.containsKey(rest.substring(1))) {
                Map<String, Object> item = items.get(rest.substring(1));
                Map<String, Object> changes = json.readValue(body, Map.class);
                changes.remove("id");
                changes.values().removeIf(v -> v == null);
                item.putAll(changes);
                reply(exchange, 200, item);
            } else {
                reply(exchange, 404, error("ERROR", "No such item", 404));
            }
        }
    }

    /**
     * OAuth 1.0a, HMAC-SHA1: the consumer key and the token are the user id, the consumer secret
     * and the token secret the user's consumer secret.
     */
    private boolean signatureIsValid(HttpExchange exchange, String method, Map<String, String> query,
                                     Map<String, String> formFields) throws Exception {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) return false;
        Map<String, String> oauth = new TreeMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        String signature = oauth.remove("oauth_signature");
        oauth.remove("realm");
        if (signature == null || !USER_ID.equals(oauth.get("oauth_consumer_key"))
                || !USER_ID.equals(oauth.get("oauth_token"))
                || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
            return false;
        }

        List<String> pairs = new ArrayList<>();
        for (Map<String, String> params : List.of(oauth, query, formFields)) {
            for (Map.Entry<String, String> p : params.entrySet()) pairs.add(encode(p.getKey()) + "=" + encode(p.getValue()));
        }
        Collections.sort(pairs);
        String url = "https://maps.api-host.example" + exchange.getRequestURI().getRawPath();
        String base = method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(consumerSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(signature);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** The fields named in a comma list (all when none is named). */
    private static Map<String, Object> only(Map<String, Object> record, String fields) {
        if (fields == null || fields.isEmpty()) return record;
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String field : fields.split(",")) {
            if (record.containsKey(field.trim())) picked.put(field.trim(), record.get(field.trim()));
        }
        return picked;
    }

    private static List<Map<String, Object>> withPrefix(List<Map<String, Object>> settings, String prefix) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> setting : settings) {
            if (prefix == null || ((String) setting.get("name")).startsWith(prefix)) found.add(setting);
        }
        return found;
    }

    private static Map<String, Object> error(String severity, String message, int code) {
        return map("severityLevel", severity, "userMessage", message, "errorCode", code);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = json.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
