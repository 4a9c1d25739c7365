/*
 * Stand-in for the outside servers the app talks to: the Zypr API (sign-in, user, service
 * catalogue, POI, events, map tiles and incidents, weather, news, notifications, media), the login
 * web pages, Google directions and the image, asset and media hosts. One JDK HTTP server on
 * 127.0.0.1 answers every request from the data set in data.json beside this file and keeps the
 * state the app changes (sign-ins, passwords, settings, linked services, event RSVPs and
 * favourites, read flags, news subscriptions). startAndRoute() starts it once per JVM and routes
 * http/https URLs of every host to it; hosts are told apart by path.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.arnx.jsonic.JSON;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * The server stand-in. Call {@link #startAndRoute()} before the app makes its first request.
 */
public final class StandInServer implements HttpHandler {

    /** The API root the app builds its URLs on; every URL handed back is on it. */
    static final String ROOT = "https://api-bb.zypr.net/";
    /** Holds the port once started, so every Robolectric sandbox of the JVM shares one server. */
    private static final String PORT_PROPERTY = "standin.server.port";
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final KeyPair mKeys;
    /** token -> user name. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private Map<String, Object> mData;

    private StandInServer() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        mKeys = generator.generateKeyPair();
        mData = load();
    }

    /**
     * Starts the server on a free loopback port and routes http/https URLs of every host to it
     * (same path and query). Does nothing more once done in this JVM.
     *
     * @return the port
     */
    public static synchronized int startAndRoute() {
        String started = System.getProperty(PORT_PROPERTY);
        if (started != null) {
            return Integer.parseInt(started);
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", new StandInServer());
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so its dispatcher is a daemon too and never holds
            // the JVM (exec:java waits for every other thread).
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            int port = http.getAddress().getPort();
            // Made before the factory is installed, so it keeps the JDK's own http handler.
            final URL base = new URL("http", "127.0.0.1", port, "/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) && !"https".equals(protocol) ? null
                    : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new Connection(u, (HttpURLConnection) new URL(base, escape(u.getFile()))
                            .openConnection(Proxy.NO_PROXY));
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    return openConnection(u);
                }

                // No name lookups of the app's hosts.
                @Override
                protected synchronized InetAddress getHostAddress(URL u) {
                    return null;
                }
            });
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
            return port;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The loopback connection under the app's own URL. Like Android's, its header map ignores
     * case (the JDK server writes "Content-type"; the app looks up "Content-Type").
     */
    private static final class Connection extends HttpURLConnection {
        private final HttpURLConnection mTo;

        Connection(URL url, HttpURLConnection to) {
            super(url);
            mTo = to;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            mTo.getHeaderFields().forEach((k, v) -> {
                if (k != null) {
                    headers.put(k, v);
                }
            });
            return headers;
        }

        // Everything else is the loopback connection's.
        @Override public void connect() throws IOException { mTo.connect(); }
        @Override public void disconnect() { mTo.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public void setRequestMethod(String m) throws java.net.ProtocolException { mTo.setRequestMethod(m); }
        @Override public String getRequestMethod() { return mTo.getRequestMethod(); }
        @Override public void setInstanceFollowRedirects(boolean f) { mTo.setInstanceFollowRedirects(f); }
        @Override public boolean getInstanceFollowRedirects() { return mTo.getInstanceFollowRedirects(); }
        @Override public void setDoInput(boolean d) { mTo.setDoInput(d); }
        @Override public void setDoOutput(boolean d) { mTo.setDoOutput(d); }
        @Override public boolean getDoOutput() { return mTo.getDoOutput(); }
        @Override public void setUseCaches(boolean u) { mTo.setUseCaches(u); }
        @Override public void setConnectTimeout(int t) { mTo.setConnectTimeout(t); }
        @Override public int getConnectTimeout() { return mTo.getConnectTimeout(); }
        @Override public void setReadTimeout(int t) { mTo.setReadTimeout(t); }
        @Override public int getReadTimeout() { return mTo.getReadTimeout(); }
        @Override public void setRequestProperty(String k, String v) { mTo.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { mTo.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return mTo.getRequestProperty(k); }
        @Override public Map<String, List<String>> getRequestProperties() { return mTo.getRequestProperties(); }
        @Override public int getResponseCode() throws IOException { return mTo.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return mTo.getResponseMessage(); }
        @Override public String getHeaderField(String k) { return mTo.getHeaderField(k); }
        @Override public String getHeaderField(int n) { return mTo.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return mTo.getHeaderFieldKey(n); }
        @Override public String getContentType() { return mTo.getContentType(); }
        @Override public int getContentLength() { return mTo.getContentLength(); }
        @Override public long getContentLengthLong() { return mTo.getContentLengthLong(); }
        @Override public InputStream getInputStream() throws IOException { return mTo.getInputStream(); }
        @Override public InputStream getErrorStream() { return mTo.getErrorStream(); }
        @Override public java.io.OutputStream getOutputStream() throws IOException { return mTo.getOutputStream(); }
    }

    /**
     * Escapes what the app leaves raw in its URLs (JSON bounds, spaces, non-ASCII), which real
     * servers take but the JDK server refuses.
     */
    private static String escape(String file) {
        StringBuilder sb = new StringBuilder();
        for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            if (c <= 0x20 || c >= 0x7F || "\"{}|\\^`<>".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** Puts the data set and sign-ins back as loaded, for a test that needs a fresh server. */
    public static void reset() {
        try {
            new URL("http", "127.0.0.1", startAndRoute(), "/_standin/reset").openConnection().getInputStream().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data set as data.json holds it (the device's geocoder in src/test reads its places too). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> load() {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json") != null
                ? StandInServer.class.getResourceAsStream("data.json")
                : new FileInputStream(new File("stubs/standin/server/data.json"))) {
            return (Map<String, Object>) JSON.decode(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- transport

    /** One answer: status, content type, body and an optional Location. */
    private static final class Reply {
        int mStatus = 200;
        String mType;
        byte[] mBody;
        String mLocation;

        Reply(String type, byte[] body) {
            mType = type;
            mBody = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            synchronized (this) {
                reply = route(path, q);
            }
        } catch (RuntimeException e) {
            reply = new Reply("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            reply.mStatus = 500;
        }
        if (reply.mType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.mType);
        }
        if (reply.mLocation != null) {
            ex.getResponseHeaders().set("Location", reply.mLocation);
        }
        byte[] body = reply.mBody == null ? new byte[0] : reply.mBody;
        ex.sendResponseHeaders(reply.mStatus, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Splits a query or form body; values are decoded, a bad escape is kept as it came. */
    private static Map<String, String> parse(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // kept raw
            }
            q.putIfAbsent(key, value);
        }
        return q;
    }

    private Reply route(String path, Map<String, String> q) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (path.equals("_standin/reset")) {
            mData = load();
            mTokens.clear();
            return text("text/plain", "reset");
        }
        if (lower.startsWith("bentobox/")) {
            return loginPage(path.substring("bentobox/".length()), q);
        }
        if (lower.equals("maps/api/directions/json")) {
            return directions(q);
        }
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".gif")) {
            return png(path, intOf(q.get("w"), 64), intOf(q.get("h"), 64));
        }
        if (lower.startsWith("_media/")) {
            return audio();
        }
        if (lower.endsWith(".html")) {
            return text("text/html; charset=UTF-8", html(path, "<p>" + path + "</p>"));
        }
        String[] parts = path.split("/");
        String entity = parts[0];
        String verb = parts.length > 1 ? parts[1] : "";
        if (verb.equals("describe")) {
            return describe(entity);
        }
        switch (entity) {
            case "auth":
                return auth(verb, q);
            case "pcsauth":
                return pcsauth(verb, q);
            case "user":
                return user(verb, q);
            case "notification":
                return notification(verb, q);
            default:
                return api(entity, verb, q);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Reply text(String type, String body) {
        return new Reply(type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The Zypr envelope: information with code/status, and the list under key. */
    private static Reply envelope(String entity, String verb, int code, String key, Object list) {
        Map<String, Object> information = new LinkedHashMap<>();
        information.put("entity", entity);
        information.put("verb", verb);
        information.put("status", code == 200 ? "OK" : "ERROR");
        information.put("code", code);
        information.put("host", "127.0.0.1");
        information.put("hostname", "standin");
        information.put("serverclock", java.time.Instant.now().toEpochMilli() / 1000.0);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("information", information);
        if (key != null) {
            response.put(key, list);
        }
        if (entity.equals("media_library") && code == 200) {
            // the media lists' parser reads both, even where one is empty
            response.putIfAbsent("data", new ArrayList<>());
            response.putIfAbsent("action", new ArrayList<>());
        }
        return text("application/json; charset=UTF-8", JSON.encode(Collections.singletonMap("response", response)));
    }

    private static Reply ok(String entity, String verb, String key, Object list) {
        return envelope(entity, verb, 200, key, list);
    }

    private static Reply error(String entity, String verb, int code) {
        return envelope(entity, verb, code, null, null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o));
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String now(long plusHours) {
        return LocalDateTime.now(ZoneOffset.UTC).plusHours(plusHours).format(TS);
    }

    /** The user record of a name, or null. */
    private Map<String, Object> account(String name) {
        for (Object u : list(mData.get("users"))) {
            if (str(map(u).get("username")).equalsIgnoreCase(str(name))) {
                return map(u);
            }
        }
        return null;
    }

    /** The user record the request's token signed in, or null for an unknown token. */
    private Map<String, Object> session(Map<String, String> q) {
        String name = mTokens.get(str(q.get("token")));
        return name == null ? null : account(name);
    }

    /** Per-user state bag (settings, RSVPs, read flags, ...), made on first use. */
    private static Map<String, Object> bag(Map<String, Object> user, String name) {
        Object o = user.get(name);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            user.put(name, o);
        }
        return map(o);
    }

    private String signIn(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, str(user.get("username")));
        return token;
    }

    // ---------------------------------------------------------------- login pages

    private Reply loginPage(String page, Map<String, String> q) {
        if (page.equals("versions.json")) {
            return text("application/json; charset=UTF-8",
                    JSON.encode(Collections.singletonMap("versions", mData.get("versions"))));
        }
        Map<String, Object> pages = map(mData.get("pages"));
        String body = pages.containsKey(page) ? str(pages.get(page)) : "<p>Page " + page + "</p>";
        if (page.startsWith("services.html")) {
            Map<String, Object> user = session(q);
            StringBuilder sb = new StringBuilder(body).append("<ul>");
            for (String service : (List<String>) (List<?>) list(mData.get("linkableServices"))) {
                boolean linked = user != null && list(user.get("services")).contains(service);
                sb.append("<li>").append(service).append(linked ? " (linked)" : " (not linked)").append("</li>");
            }
            body = sb.append("</ul>").toString();
        }
        return text("text/html; charset=UTF-8", html(page, body));
    }

    // ---------------------------------------------------------------- auth, pcsauth, user

    private Reply auth(String verb, Map<String, String> q) {
        Map<String, Object> user = session(q);
        switch (verb) {
            case "login": {
                Map<String, Object> account = account(q.get("username"));
                if (account == null || !str(account.get("password")).equals(str(q.get("password")))) {
                    return error("auth", verb, 401);
                }
                String deviceId = q.getOrDefault("deviceid", "");
                if (deviceId.isEmpty()) {
                    deviceId = "device-" + UUID.randomUUID().toString().substring(0, 8);
                }
                return ok("auth", verb, "data", List.of(obj("token", signIn(account), "deviceid", deviceId,
                        "endpoint", ROOT, "config", "")));
            }
            case "logout":
                mTokens.remove(str(q.get("token")));
                return ok("auth", verb, null, null);
            case "reset_password":
                return account(q.get("username")) == null ? error("auth", verb, 401) : ok("auth", verb, null, null);
            case "check_user": {
                if (user == null) {
                    return error("auth", verb, 503);
                }
                Map<String, Object> named = q.containsKey("username") ? account(q.get("username")) : user;
                return ok("auth", verb, "data", obj("exists", named == null || Boolean.FALSE.equals(named.get("exists")) ? 0 : 1,
                        "validated", named == null ? 0 : (int) num(named.getOrDefault("validated", 0))));
            }
            case "service_auth_status": {
                if (user == null) {
                    return error("auth", verb, 503);
                }
                List<Object> linked = list(user.get("services"));
                List<Object> auth = new ArrayList<>();
                List<Object> status = new ArrayList<>();
                for (Object service : list(mData.get("linkableServices"))) {
                    String icon = ROOT + "_assets/service_adapter/" + service + "/icon.png";
                    String link = ROOT + "auth/service_" + (linked.contains(service) ? "unlink" : "link")
                            + "/?service=" + service + "&token=";
                    if (linked.contains(service)) {
                        status.add(obj("servicename", service, "currently_authenticated", true,
                                "username", user.get("username"), "service_icon_uri", icon,
                                "logout_link_for_existing_connection", link));
                    } else {
                        auth.add(obj("servicename", service, "service_icon_uri", icon, "auth_link_generic", link));
                    }
                }
                return ok("auth", verb, "data", List.of(obj("service_auth", auth, "service_status", status)));
            }
            case "service_link":
            case "service_unlink": {
                if (user == null || "anonymous".equals(user.get("username"))) {
                    return error("auth", verb, 401);
                }
                List<Object> linked = list(user.get("services"));
                user.put("services", linked);
                linked.remove(q.get("service"));
                if (verb.equals("service_link") && list(mData.get("linkableServices")).contains(q.get("service"))) {
                    linked.add(q.get("service"));
                }
                return ok("auth", verb, null, null);
            }
            default:
                return error("auth", verb, 404);
        }
    }

    /** Decrypts an RSA password made with the key of get_pubkey; null when it isn't one. */
    private String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Reply pcsauth(String verb, Map<String, String> q) {
        switch (verb) {
            case "get_pubkey": {
                String pem = "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(mKeys.getPublic().getEncoded())
                        + "\n-----END PUBLIC KEY-----\n";
                return ok("pcsauth", verb, "data", List.of(obj("pubkey", pem)));
            }
            case "login": {
                Map<String, Object> account = account(q.get("username"));
                String password = str(q.get("password")).isEmpty() ? "" : decrypt(q.get("password"));
                if (account == null || !str(account.get("password")).equals(password)) {
                    if (account != null) {
                        account.put("failedLogins", (int) num(account.getOrDefault("failedLogins", 0)) + 1);
                    }
                    return error("pcsauth", verb, 401);
                }
                if (Boolean.TRUE.equals(account.get("passwordExpired"))) {
                    return error("pcsauth", verb, 5401);
                }
                String failed = str(account.getOrDefault("failedLogins", 0));
                account.put("failedLogins", 0);
                return ok("pcsauth", verb, "data", List.of(obj("token", signIn(account), "failed_logins", failed,
                        "use_limit", "", "password_needs_updated", false, "endpoint", ROOT)));
            }
            case "logout":
                mTokens.remove(str(q.get("token")));
                return ok("pcsauth", verb, null, null);
            case "password_reset":
                return account(q.get("username")) == null ? error("pcsauth", verb, 401) : ok("pcsauth", verb, null, null);
            case "password_set": {
                Map<String, Object> account = account(q.get("username"));
                if (account == null || "anonymous".equals(account.get("username"))) {
                    return error("pcsauth", verb, 401);
                }
                String otcode = decrypt(str(q.get("otcode")));
                if (otcode == null || !otcode.equals(str(account.get("otcode")))) {
                    return error("pcsauth", verb, 5400);
                }
                String password = decrypt(str(q.get("password")));
                if (password == null || password.isEmpty() || !password.equals(decrypt(str(q.get("confirm-password"))))) {
                    return error("pcsauth", verb, 2401);
                }
                account.put("password", password);
                account.put("passwordExpired", false);
                return ok("pcsauth", verb, "data", List.of(obj("token", signIn(account), "failed_logins", "0",
                        "use_limit", "", "password_needs_updated", false, "endpoint", ROOT)));
            }
            default:
                return error("pcsauth", verb, 404);
        }
    }

    private Reply user(String verb, Map<String, String> q) {
        Map<String, Object> user = session(q);
        if (user == null) {
            return error("user", verb, 503);
        }
        switch (verb) {
            case "info_set": {
                // JSON parameters merge into the info; other text is kept as it came.
                try {
                    bag(user, "info").putAll(map(JSON.decode(str(q.get("parameters")))));
                } catch (RuntimeException e) {
                    bag(user, "info").put("parameters", q.get("parameters"));
                }
                return ok("user", verb, null, null);
            }
            case "info_get":
                return ok("user", verb, "data", List.of(obj("info", user.get("info"))));
            case "setting_set":
                if (str(q.get("name")).isEmpty()) {
                    return error("user", verb, 401);
                }
                bag(user, "settings").put(q.get("name"), q.get("value"));
                return ok("user", verb, null, null);
            default:
                return error("user", verb, 404);
        }
    }

    // ---------------------------------------------------------------- service catalogue

    /** The describe answer of an entity, built from the catalogue: each action a URL on the root. */
    private Reply describe(String entity) {
        List<Object> verbs = new ArrayList<>();
        for (Object o : list(map(mData.get("catalogue")).get(entity))) {
            Map<String, Object> service = map(o);
            String name = str(service.get("service"));
            List<Object> actions = new ArrayList<>();
            for (Map.Entry<String, Object> action : map(service.get("actions")).entrySet()) {
                List<Object> arguments = new ArrayList<>();
                for (Object arg : list(action.getValue())) {
                    arguments.add(obj("argName", arg, "argCmd", "&" + arg + "=", "argType", "string"));
                }
                actions.add(obj("name", action.getKey(), "url", ROOT + entity + "/" + action.getKey()
                        + "/?service=" + name + "&token=", "arguments", arguments));
            }
            verbs.add(obj("default", verbs.isEmpty(), "verbs", String.join(",", map(service.get("actions")).keySet()),
                    "service_name", name, "name", service.get("name"), "description", service.get("description"),
                    "attribution", str(service.get("name")), "unauthorized", false,
                    "service_icon_uri", ROOT + "_assets/service_adapter/" + name + "/icon.png",
                    "service_banner_uri", ROOT + "_assets/service_adapter/" + name + "/banner.png",
                    "actions", actions));
        }
        return ok(entity, "describe", "data", List.of(obj("entity", entity, "service_verbs", verbs)));
    }

    // ---------------------------------------------------------------- notifications

    private Reply notification(String verb, Map<String, String> q) {
        Map<String, Object> user = session(q);
        if (user == null) {
            return error("notification", verb, 503);
        }
        Map<String, Object> read = bag(user, "read");
        if (verb.equals("view")) {
            read.put(str(q.get("id")), true);
            for (Object o : list(mData.get("notifications"))) {
                if (str(map(o).get("id")).equals(q.get("id"))) {
                    return text("text/html; charset=UTF-8", html(str(map(o).get("title")), str(map(o).get("body"))));
                }
            }
            return text("text/html; charset=UTF-8", html("Notification", ""));
        }
        List<Object> action = new ArrayList<>();
        for (Object o : list(mData.get("notifications"))) {
            Map<String, Object> n = map(o);
            long released = (long) num(n.get("releasedHoursAgo"));
            long expires = (long) num(n.get("expiresInHours"));
            if (expires <= 0) {
                continue;
            }
            String id = str(n.get("id"));
            action.add(obj("type", n.get("type"), "id", id, "title", n.get("title"),
                    "icon", n.containsKey("icon") ? ROOT + "_assets/notification/" + n.get("icon") + ".png" : "",
                    "url", ROOT + "notification/view/?id=" + id + "&token=" + q.get("token"),
                    "ts_release", now(-released), "ts_expire", now(expires), "read", read.containsKey(id)));
        }
        return ok("notification", verb, "action", action);
    }

    // ---------------------------------------------------------------- the content APIs

    private Reply api(String entity, String verb, Map<String, String> q) {
        Map<String, Object> user = session(q);
        if (user == null) {
            return error(entity, verb, 503);
        }
        switch (entity + "/" + verb) {
            case "poi_flow/search_categories":
                return ok(entity, verb, "action", poiCategories(q.get("category")));
            case "poi_flow/search_bbox":
            case "poi_flow/search_geo":
            case "poi_flow/search_dialog_bbox":
            case "poi/search":
            case "poi/list":
                return ok(entity, verb, "action", page(pois(q), q));
            case "poi/details":
                return ok(entity, verb, "action", poiDetails(q));
            case "eventflow/search_categories":
                return ok(entity, verb, "action", eventCategories());
            case "eventflow/search_bbox":
            case "eventflow/search_personal_bbox":
            case "eventflow/search":
                return ok(entity, verb, "action", page(events(user, q, verb.contains("personal")), q));
            case "event/list":
            case "event/search":
            case "event/recc":
                return ok(entity, verb, "action", page(events(user, q, false), q));
            case "event/details":
            case "eventflow/details": {
                Map<String, String> all = new LinkedHashMap<>(Map.of("startdate", "2000-01-01", "enddate", "2999-12-31"));
                List<Object> found = new ArrayList<>();
                for (Object e : events(user, all, false)) {
                    if (str(map(e).get("serviceItemId")).equals(q.get("id"))) {
                        found.add(e);
                    }
                }
                return ok(entity, verb, "action", found);
            }
            case "eventflow/rsvp_attending":
            case "eventflow/rsvp_declined":
            case "eventflow/rsvp_unsure":
            case "eventflow/favorite":
                bag(user, "rsvp").put(str(q.get("id")), verb.substring(verb.indexOf('_') + 1));
                return ok(entity, verb, "action", new ArrayList<>());
            case "map/get":
                return tile(q);
            case "nav/incident_search":
                return ok(entity, verb, "action", incidents(q));
            case "weather_flow/location":
            case "weather_flow/location_by_geo":
            case "weather_flow/location_by_placename":
                return weatherLocation(entity, verb, q);
            case "weather_flow/get_current":
                return ok(entity, verb, "action", List.of(weather(q.get("id"), 0, true)));
            case "weather_flow/get_daily_forecast":
            case "weather_flow/get_hourly_forecast":
                return ok(entity, verb, "action", forecast(q.get("id"), verb.contains("hourly")));
            case "weather/current":
                return ok(entity, verb, "data", List.of(obj("weather_current",
                        weather(str(map(nearest(list(mData.get("weather")), q)).get("id")), 0, true))));
            case "weather/forecast":
                return ok(entity, verb, "data", List.of(obj("weather_forecast",
                        forecast(str(map(nearest(list(mData.get("weather")), q)).get("id")), false))));
            default:
                return entity.equals("news") ? news(user, verb, q) : entity.equals("media_library")
                        ? media(user, verb, q) : error(entity, verb, 404);
        }
    }

    /** A 1-based "index" (or 0-based "offset") and "limit" page of a list. */
    private static List<Object> page(List<Object> all, Map<String, String> q) {
        int from = q.containsKey("index") ? intOf(q.get("index"), 1) - 1 : intOf(q.get("offset"), 0);
        from = Math.max(0, Math.min(from, all.size()));
        int limit = intOf(q.get("limit"), 10);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
    }

    /** The box of a "bounds" value, any shape holding two corners: {minLat, minLng, maxLat, maxLng}. */
    private static double[] box(String bounds) {
        List<Double> n = new ArrayList<>();
        Matcher m = NUMBER.matcher(str(bounds));
        while (m.find()) {
            n.add(Double.parseDouble(m.group()));
        }
        if (n.size() < 4) {
            return null;
        }
        return new double[] {Math.min(n.get(0), n.get(2)), Math.min(n.get(1), n.get(3)),
                Math.max(n.get(0), n.get(2)), Math.max(n.get(1), n.get(3))};
    }

    /** The first two numbers of a "lat,lng" text, or null. */
    private static double[] point(String text) {
        Matcher m = NUMBER.matcher(str(text));
        if (m.find()) {
            double lat = Double.parseDouble(m.group());
            if (m.find()) {
                return new double[] {lat, Double.parseDouble(m.group())};
            }
        }
        return null;
    }

    /** Where the request stands: its lat/lng or point, else the centre of its bounds, else null. */
    private static double[] origin(Map<String, String> q) {
        double[] p = point(str(q.get("lat")) + "," + str(q.get("lng")));
        if (p == null) {
            p = point(q.get("point"));
        }
        double[] b = box(q.get("bounds"));
        return p != null ? p : b == null ? null : new double[] {(b[0] + b[2]) / 2, (b[1] + b[3]) / 2};
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean inside(double[] box, Map<String, Object> place) {
        double lat = num(place.get("lat"));
        double lng = num(place.get("lng"));
        return box == null || lat >= box[0] && lat <= box[2] && lng >= box[1] && lng <= box[3];
    }

    /** Miles from the request's origin, 0 without one. */
    private static double miles(double[] origin, Map<String, Object> place) {
        return origin == null ? 0 : Math.round(metres(origin[0], origin[1], num(place.get("lat")),
                num(place.get("lng"))) / 16.09344) / 100.0;
    }

    /** The entry of a list nearest to the request's origin (the first without one). */
    private static Object nearest(List<Object> places, Map<String, String> q) {
        double[] origin = origin(q);
        Object best = places.isEmpty() ? null : places.get(0);
        for (Object place : places) {
            if (origin != null && miles(origin, map(place)) < miles(origin, map(best))) {
                best = place;
            }
        }
        return best;
    }

    private static boolean matches(String keyword, Object... texts) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (Object text : texts) {
            if (str(text).toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static String icon(String kind, String name) {
        return ROOT + "_assets/" + kind + "/" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_") + ".png";
    }

    /** An action entry: name, URL (with a token placeholder) and the arguments appended to it. */
    private static Map<String, Object> action(String name, String url, String... arguments) {
        List<Object> args = new ArrayList<>();
        for (String arg : arguments) {
            args.add(obj("argName", arg, "argCmd", "&" + arg + "=", "argType", "string"));
        }
        return obj("name", name, "url", url, "arguments", args);
    }

    // ---------------------------------------------------------------- POI

    /** The categories under a parent (the top level without one): sub-lists or searchable leaves. */
    private List<Object> poiCategories(String parent) {
        List<Object> level = list(mData.get("poiCategories"));
        if (parent != null && !parent.isEmpty()) {
            level = new ArrayList<>();
            for (Object c : list(mData.get("poiCategories"))) {
                if (str(map(c).get("name")).equals(parent)) {
                    level = list(map(c).get("children"));
                }
            }
        }
        List<Object> result = new ArrayList<>();
        for (Object o : level) {
            String name = str(map(o).get("name"));
            String base = ROOT + "poi_flow/{v}/?service=yelp&category=" + enc(name) + "&token=TOKEN";
            List<Object> actions = map(o).containsKey("children")
                    ? List.of(action("search_categories", base.replace("{v}", "search_categories")))
                    : List.of(action("search_bbox", base.replace("{v}", "search_bbox"), "bounds", "sortby", "limit", "index"),
                            action("search_geo", base.replace("{v}", "search_geo"), "lat", "lng", "sortby", "limit", "index"));
            result.add(obj("type", "category", "name", name, "display", name, "icon", icon("poi", name),
                    "icon_uri", icon("poi", name), "category_icon_uri", icon("poi", name),
                    "service", obj("service", "yelp", "service_icon_uri", ROOT + "_assets/service_adapter/yelp/icon.png"),
                    "actions", actions));
        }
        return result;
    }

    /** The POIs of the request's category or keyword inside its bounds, sorted as it asks. */
    private List<Object> pois(Map<String, String> q) {
        double[] box = box(q.get("bounds"));
        double[] origin = origin(q);
        String category = q.get("category");
        String keyword = q.containsKey("search") ? q.get("search") : q.get("searchTerm");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : list(mData.get("pois"))) {
            Map<String, Object> p = map(o);
            boolean ofCategory = category == null || category.equals(p.get("category")) || category.equals(p.get("parent"));
            if (inside(box, p) && ofCategory
                    && (category != null || matches(keyword, p.get("name"), p.get("category"), p.get("parent")))) {
                found.add(p);
            }
        }
        String sort = str(q.get("sortby"));
        found.sort((a, b) -> sort.equals("rating") ? Double.compare(num(b.get("rating")), num(a.get("rating")))
                : sort.equals("hot spot") ? Double.compare(num(b.get("ratingCount")), num(a.get("ratingCount")))
                : Double.compare(miles(origin, a), miles(origin, b)));
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> p : found) {
            result.add(poi(p, origin));
        }
        return result;
    }

    private static Map<String, Object> poi(Map<String, Object> p, double[] origin) {
        Map<String, Object> point = obj("lat", p.get("lat"), "lng", p.get("lng"));
        Map<String, Object> phone = obj("type", "main", "title", "Phone", "value", p.get("phone"));
        String category = str(p.get("category"));
        return obj("type", "poi", "tag", "poi", "display", p.get("name"), "name", p.get("name"),
                "description", p.get("description"), "service_item_id", p.get("id"), "global_item_id", "yelp:" + p.get("id"),
                "service_action_uri", ROOT + "poi/details/?service=yelp&id=" + p.get("id") + "&token=TOKEN",
                "point", point, "icon", icon("poi", category), "icon_uri", icon("poi", category),
                "category_icon_uri", icon("pin", category), "category", category, "is_ad", false,
                "rating", obj("rating", p.get("rating"), "rating_icon_uri", ROOT + "_assets/rating/" + p.get("rating") + ".png",
                        "rating_count", p.get("ratingCount")),
                "location", obj("address", p.get("address"), "point", point, "distance", miles(origin, p), "phones", phone),
                "service", obj("service", "yelp", "service_icon_uri", ROOT + "_assets/service_adapter/yelp/icon.png"),
                "info", obj("type", "poi", "address", p.get("address"), "phones", List.of(phone),
                        "categories", List.of(obj("type", "category", "name", category, "search", category)),
                        "reviews", list(p.get("reviews"))),
                "actions", new ArrayList<>());
    }

    /** poi/details: the one POI of the id, in the flat details form. */
    private List<Object> poiDetails(Map<String, String> q) {
        for (Object o : list(mData.get("pois"))) {
            Map<String, Object> p = map(o);
            if (str(p.get("id")).equals(q.get("id"))) {
                Map<String, Object> d = poi(p, origin(q));
                d.put("service", "yelp");
                d.put("service_icon_uri", ROOT + "_assets/service_adapter/yelp/icon.png");
                d.put("rating", p.get("rating"));
                d.put("rating_count", p.get("ratingCount"));
                d.put("rating_icon_uri", ROOT + "_assets/rating/" + p.get("rating") + ".png");
                d.put("distance", map(d.get("location")).get("distance"));
                d.remove("location");
                return List.of(d);
            }
        }
        return new ArrayList<>();
    }

    // ---------------------------------------------------------------- events

    private List<Object> eventCategories() {
        List<Object> result = new ArrayList<>();
        for (Object c : list(mData.get("eventCategories"))) {
            String name = str(c);
            String base = ROOT + "eventflow/{v}/?service=wcities&category=" + enc(name) + "&token=TOKEN";
            result.add(obj("type", "category", "searchable", true, "name", name, "icon", icon("event", name),
                    "sub_menu", false, "alphabetize_nav", false,
                    "actions", List.of(action("search_bbox", base.replace("{v}", "search_bbox"),
                                    "bounds", "index", "startdate", "enddate", "sortby"),
                            action("search_personal_bbox", base.replace("{v}", "search_personal_bbox"),
                                    "bounds", "index", "startdate", "enddate", "sortby"))));
        }
        return result;
    }

    /** Events in the bounds, category and date range (friends' events only when personal). */
    private List<Object> events(Map<String, Object> user, Map<String, String> q, boolean personal) {
        double[] box = box(q.get("bounds"));
        double[] origin = origin(q);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate from = str(q.get("startdate")).isEmpty() ? today : LocalDate.parse(q.get("startdate"));
        LocalDate to = str(q.get("enddate")).isEmpty() ? today.plusDays(30) : LocalDate.parse(q.get("enddate"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : list(mData.get("events"))) {
            Map<String, Object> e = map(o);
            LocalDate day = today.plusDays((long) num(e.get("inDays")));
            boolean chosen = personal ? "facebook".equals(e.get("service"))
                    : q.get("category") == null || str(e.get("category")).equals(q.get("category"));
            if (inside(box, e) && !day.isBefore(from) && !day.isAfter(to) && chosen
                    && matches(q.get("search"), e.get("name"), e.get("venue"), e.get("category"))) {
                found.add(e);
            }
        }
        found.sort((a, b) -> str(q.get("sortby")).equals("distance") ? Double.compare(miles(origin, a), miles(origin, b))
                : Double.compare(num(a.get("inDays")) * 24 + num(a.get("hour")), num(b.get("inDays")) * 24 + num(b.get("hour"))));
        Map<String, Object> rsvp = bag(user, "rsvp");
        DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> e : found) {
            String id = str(e.get("id"));
            String service = str(e.get("service"));
            int hour = (int) num(e.get("hour"));
            LocalDateTime start = today.plusDays((long) num(e.get("inDays"))).atTime(hour, 0);
            List<Object> dates = List.of(obj("start", start.atOffset(ZoneOffset.UTC).format(stamp),
                    "end", start.plusHours((long) num(e.get("hours"))).atOffset(ZoneOffset.UTC).format(stamp)));
            String time = String.format(Locale.US, "%d:00 %s", (hour + 11) % 12 + 1, hour < 12 ? "AM" : "PM");
            List<Object> actions = new ArrayList<>();
            for (String answer : new String[] {"rsvp_attending", "rsvp_declined", "rsvp_unsure", "favorite"}) {
                actions.add(obj("name", answer, "url", ROOT + "eventflow/" + answer + "/?service=" + service + "&id=" + id
                        + "&token=TOKEN"));
            }
            Map<String, Object> info = obj("type", "venue", "name", e.get("venue"), "address", e.get("address"),
                    "phones", obj("type", "main", "title", "Phone", "value", e.get("phone")));
            result.add(obj("type", "event", "display", e.get("name"), "service", service, "rating", "",
                    "globalItemId", service + ":" + id, "serviceItemId", id, "listPriority", result.size() + 1,
                    "name", e.get("name"), "description", e.get("description"), "info", info,
                    "serviceIconUri", ROOT + "_assets/service_adapter/" + service + "/icon.png",
                    "iconUri", icon("event", str(e.get("category"))), "point", obj("lat", e.get("lat"), "lng", e.get("lng")),
                    "serviceActionUri", ROOT + "eventflow/details/?service=" + service + "&id=" + id + "&token=TOKEN",
                    "isAd", false, "venueName", e.get("venue"), "category", e.get("category"),
                    "categoryIconUri", icon("pin", str(e.get("category"))), "distance", miles(origin, e),
                    "schedule", obj("event_time", time, "eventTime", time, "dates", dates),
                    "can_add_to_schedule", true, "actions", actions,
                    "attendanceStatus", rsvp.containsKey(id) ? rsvp.get(id) : service.equals("facebook") ? "not_replied" : null));
        }
        return result;
    }

    // ---------------------------------------------------------------- map

    /**
     * map/get: a permanent redirect to the tile picture of x, y, z; the app takes a 301 only and
     * reads its Location itself (the loopback connection does not follow it to https).
     */
    private static Reply tile(Map<String, String> q) {
        Reply reply = new Reply("text/plain", new byte[0]);
        reply.mStatus = 301;
        reply.mLocation = ROOT + "_tiles/" + intOf(q.get("z"), 0) + "_" + intOf(q.get("x"), 0) + "_"
                + intOf(q.get("y"), 0) + ".png?w=256&h=256";
        return reply;
    }

    /** Incidents whose spot lies inside the bounds box and that are still going on. */
    private List<Object> incidents(Map<String, String> q) {
        double[] box = box(q.get("bounds"));
        List<Object> result = new ArrayList<>();
        for (Object o : list(mData.get("incidents"))) {
            Map<String, Object> i = map(o);
            long started = (long) num(i.get("startedHoursAgo"));
            if (inside(box, i) && num(i.get("hours")) > started) {
                result.add(obj("service_item_id", i.get("id"), "point", obj("lat", i.get("lat"), "lng", i.get("lng")),
                        "info", obj("severity", i.get("severity"), "starttime", now(-started) + "Z",
                                "stoptime", now((long) num(i.get("hours")) - started) + "Z",
                                "fulldescription", i.get("description"), "affectstraffic", true,
                                "incidenttype", i.get("type"), "roadName", i.get("road"))));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- weather

    /** The weather location nearest to lat/lng, or the one named like placename. */
    private Reply weatherLocation(String entity, String verb, Map<String, String> q) {
        Object place = null;
        if (origin(q) == null) {
            for (Object o : list(mData.get("weather"))) {
                if (place == null && matches(q.get("placename"), map(o).get("name"))) {
                    place = o;
                }
            }
            if (place == null) {
                return ok(entity, verb, "action", new ArrayList<>());
            }
        } else {
            place = nearest(list(mData.get("weather")), q);
        }
        Map<String, Object> w = map(place);
        String base = ROOT + "weather_flow/{v}/?service=openweathermap&id=" + w.get("id") + "&token=TOKEN";
        List<Object> actions = List.of(action("get_current", base.replace("{v}", "get_current")),
                action("get_daily_forecast", base.replace("{v}", "get_daily_forecast")),
                action("get_hourly_forecast", base.replace("{v}", "get_hourly_forecast")));
        Map<String, Object> location = obj("point", obj("lat", w.get("lat"), "lng", w.get("lng")),
                "address", obj("city", w.get("name"), "country", "US"));
        return ok(entity, verb, "action", List.of(obj("type", "weather_location", "name", w.get("name"),
                "icon", icon("weather", "location"), "actions", actions, "location", location)));
    }

    /** The weather of a location, hours or days ahead: the data set's values, varied by the date. */
    private Map<String, Object> weather(String id, int ahead, boolean hourly) {
        Map<String, Object> w = map(list(mData.get("weather")).get(0));
        for (Object o : list(mData.get("weather"))) {
            if (str(map(o).get("id")).equals(id)) {
                w = map(o);
            }
        }
        List<Object> skies = list(w.get("skies"));
        LocalDateTime when = hourly ? LocalDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0).plusHours(ahead)
                : LocalDate.now(ZoneOffset.UTC).plusDays(ahead).atTime(12, 0);
        int hour = when.getHour();
        String sky = str(skies.get((hourly ? ahead / 6 : ahead) % skies.size()));
        int high = (int) num(w.get("highF")) + (int) Math.round(3 * Math.sin(when.getDayOfYear()));
        int low = (int) num(w.get("lowF")) + (int) Math.round(2 * Math.cos(when.getDayOfYear()));
        int current = (int) Math.round(low + (high - low) * (1 - Math.cos(Math.PI * Math.max(0, hour - 5) / 12.0)) / 2);
        String stamp = when.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
        return obj("date", stamp, "current_temp", current, "current_effective_temp", current, "high_temp", high,
                "low_temp", low, "effective_high_temp", high, "effective_low_temp", low, "units", "F",
                "description", sky, "description_long", sky + " in " + w.get("name"), "icon_uri", icon("weather", sky),
                "iconUri", icon("weather", sky), "icon_code", sky, "night_or_day", hour >= 6 && hour < 19 ? "day" : "night",
                "wind_speed", 4 + ahead % 7, "wind_direction", "NW", "current_humidity", str(55 + ahead % 20),
                "thunderstorm_probability", sky.contains("storm") ? 60 : 0, "total_precipitation", sky.contains("rain") ? 0.2 : 0,
                "timezone_offset", 0);
    }

    private List<Object> forecast(String id, boolean hourly) {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < (hourly ? 24 : 5); i++) {
            result.add(weather(id, i, hourly));
        }
        return result;
    }

    // ---------------------------------------------------------------- news

    private Map<String, Object> feed(String id) {
        for (Object o : list(map(mData.get("news")).get("feeds"))) {
            if (str(map(o).get("id")).equals(id)) {
                return map(o);
            }
        }
        return null;
    }

    /** The feed ids a user follows, first the data set's defaults. */
    private List<Object> subscriptions(Map<String, Object> user) {
        if (!(user.get("feeds") instanceof List)) {
            user.put("feeds", new ArrayList<>(list(map(mData.get("news")).get("subscribed"))));
        }
        return list(user.get("feeds"));
    }

    /** A feed as a list entry: its page URL under actions. */
    private static Map<String, Object> feedEntry(Map<String, Object> f, List<Object> items) {
        return obj("type", "feed", "id", f.get("id"), "name", f.get("name"), "icon", icon("feed", str(f.get("name"))),
                "summary", f.get("topic"), "actions", List.of(obj("name", "feed", "url",
                        ROOT + "news/feed/?service=feedly&id=" + enc(str(f.get("id"))) + "&token=TOKEN")), "items", items);
    }

    private static String topicUrl(Object topic) {
        return ROOT + "news/topic/?service=feedly&name=" + enc(str(topic)) + "&token=TOKEN";
    }

    /** A news item; with its text when full, else what a list needs. */
    private Map<String, Object> newsItem(Map<String, Object> user, Map<String, Object> n, boolean full) {
        long published = System.currentTimeMillis() - (long) (num(n.get("hoursAgo")) * 3600000); // the app reads ms
        Map<String, Object> f = feed(str(n.get("feed")));
        Map<String, Object> item = obj("type", "news", "id", n.get("id"), "name", n.get("title"),
                "source", f == null ? "" : f.get("name"), "unixPublished", published,
                "read", bag(user, "newsRead").containsKey(str(n.get("id"))),
                "actions", List.of(obj("name", "item_get", "url", ROOT + "news/item_get/?service=feedly&id="
                        + enc(str(n.get("id"))) + "&token=TOKEN")));
        if (full) {
            item.put("summary", n.get("summary"));
            item.put("content", n.get("content"));
            item.put("url", ROOT + "_news/" + n.get("id") + ".html");
            item.put("icon", icon("news", str(n.get("id"))));
        }
        return item;
    }

    /** The news of some feeds (or the featured ones), newest first. */
    private List<Object> newsOf(Map<String, Object> user, List<Object> feeds, boolean featured) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : list(map(mData.get("news")).get("items"))) {
            Map<String, Object> n = map(o);
            if (featured ? Boolean.TRUE.equals(n.get("featured")) : feeds.contains(n.get("feed"))) {
                found.add(n);
            }
        }
        found.sort((a, b) -> Double.compare(num(a.get("hoursAgo")), num(b.get("hoursAgo"))));
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> n : found) {
            result.add(newsItem(user, n, false));
        }
        return result;
    }

    private Reply news(Map<String, Object> user, String verb, Map<String, String> q) {
        Map<String, Object> news = map(mData.get("news"));
        List<Object> result = new ArrayList<>();
        switch (verb) {
            case "search_categories": {
                // The menu drops the head entry (the search title) and keeps a "Search" entry fourth.
                String[][] fixed = {{"Feeds", "search"}, {" Home", "home"}, {" My  Subscriptions", "subscriptions"},
                        {" Explore", "explore"}, {"Search", "search"}, {"Feature", "feature"}};
                for (String[] c : fixed) {
                    String url = ROOT + "news/" + c[1] + "/?service=feedly&token=TOKEN" + (c[1].equals("search") ? "&search=" : "");
                    result.add(obj("type", "category", "name", c[0], "icon", icon("news", c[1]),
                            "searchable", c[1].equals("search"), "subMenu", c[1].equals("explore"), "alphabetizeNav", false,
                            "actions", List.of(obj("name", c[1], "url", url))));
                }
                for (Object topic : list(news.get("topics"))) {
                    result.add(obj("type", "category", "name", topic, "icon", icon("news", str(topic)), "searchable", false,
                            "subMenu", false, "alphabetizeNav", false, "actions", List.of(obj("name", "topic", "url", topicUrl(topic)))));
                }
                return ok("news", verb, "action", result);
            }
            case "home":
                return ok("news", verb, "action", newsOf(user, subscriptions(user), false));
            case "feature":
                return ok("news", verb, "action", List.of(obj("name", "Feature", "items", newsOf(user, null, true))));
            case "explore":
                for (Object topic : list(news.get("topics"))) {
                    List<Object> inTopic = new ArrayList<>();
                    for (Object f : list(news.get("feeds"))) {
                        if (topic.equals(map(f).get("topic"))) {
                            inTopic.add(feedEntry(map(f), null));
                        }
                    }
                    result.add(obj("type", "topic", "name", topic, "icon", icon("news", str(topic)), "items", inTopic,
                            "actions", List.of(obj("name", "topic", "url", topicUrl(topic)))));
                }
                return ok("news", verb, "action", result);
            case "subscriptions":
            case "search":
            case "topic":
                for (Object f : list(news.get("feeds"))) {
                    Map<String, Object> feed = map(f);
                    if (verb.equals("subscriptions") ? subscriptions(user).contains(feed.get("id"))
                            : verb.equals("topic") ? str(feed.get("topic")).equals(q.get("name"))
                            : !str(q.get("search")).trim().isEmpty() && matches(q.get("search"), feed.get("name"), feed.get("topic"))) {
                        result.add(feedEntry(feed, null));
                    }
                }
                return ok("news", verb, "action", result); // explore's second level lists a topic's feeds as they come
            case "feed":
            case "feed_get":
            case "list": {
                Map<String, Object> f = feed(q.get("id"));
                return ok("news", verb, "action", f != null ? List.of(feedEntry(f, newsOf(user, List.of(f.get("id")), false)))
                        : verb.equals("list") ? newsOf(user, subscriptions(user), false) : result);
            }
            case "item_get":
                for (Object o : list(news.get("items"))) {
                    if (str(map(o).get("id")).equals(q.get("id"))) {
                        result.add(newsItem(user, map(o), true));
                    }
                }
                return ok("news", verb, "action", result);
            case "mark_read":
                bag(user, "newsRead").put(str(q.get("id")), true);
                return ok("news", verb, null, null);
            case "subscribe":
            case "unsubscribe":
                if (feed(q.get("id")) == null) {
                    return error("news", verb, 404);
                }
                subscriptions(user).remove(q.get("id"));
                if (verb.equals("subscribe")) {
                    subscriptions(user).add(q.get("id"));
                }
                return ok("news", verb, null, null);
            default:
                return error("news", verb, 404);
        }
    }

    // ---------------------------------------------------------------- media

    /** One station or show as a list entry, with the URLs of its item. */
    private static Map<String, Object> mediaEntry(Map<String, Object> m, boolean favorite) {
        String base = ROOT + "media_library/{v}/?service=" + m.get("service") + "&id=" + m.get("id") + "&token=TOKEN";
        return obj("type", m.get("type"), "name", m.get("name"), "description", m.get("description"), "key", m.get("id"),
                "artist", m.get("artist"), "icon", icon("media", str(m.get("name"))), "category_icon", icon("media", str(m.get("genre"))),
                "favorited", favorite, "liked", favorite, "coverArt", true,
                "actions", List.of(obj("name", "item_get", "url", base.replace("{v}", "item_get"))));
    }

    private Reply media(Map<String, Object> user, String verb, Map<String, String> q) {
        Map<String, Object> media = map(mData.get("media"));
        String service = str(q.get("service"));
        Map<String, Object> favorites = bag(user, "favorites");
        List<Object> result = new ArrayList<>();
        Map<String, Object> item = null;
        for (Object o : list(media.get("items"))) {
            if (str(map(o).get("id")).equals(q.get("id"))) {
                item = map(o);
            }
        }
        String base = ROOT + "media_library/{v}/?service=" + service + "&id=" + str(q.get("id")) + "&token=TOKEN";
        switch (verb) {
            case "search_categories":
                for (Object o : list(media.get("services"))) {
                    if (!str(map(o).get("service")).equals(service)) {
                        continue;
                    }
                    for (Object tab : list(map(o).get("tabs"))) {
                        boolean search = "Search".equals(tab);
                        String url = ROOT + "media_library/" + (search ? "search" : "list") + "/?service=" + service
                                + "&tab=" + enc(str(tab)) + "&token=TOKEN" + (search ? "&search=" : "");
                        Map<String, Object> act = action(search ? "search" : "list", url, "index", "country");
                        // a service's own arguments, name -> command (YouTube's language and search term)
                        if (map(o).containsKey("arguments")) {
                            List<Object> args = new ArrayList<>();
                            map(map(o).get("arguments")).forEach((name, cmd) -> args.add(obj("argName", name, "argCmd", cmd, "argType", "string")));
                            act.put("arguments", args);
                        }
                        result.add(obj("type", "category", "name", tab, "searchable", search, "icon", icon("media", str(tab)),
                                "sub_menu", "Genres".equals(tab), "alphabetize_nav", false, "require_connect", false,
                                "actions", List.of(act)));
                    }
                }
                return ok("media_library", verb, "action", result);
            case "list":
            case "search":
            case "favorite":
            case "undo_favorite": {
                if (verb.endsWith("favorite") && item != null) {
                    if (favorites.remove(item.get("id")) == null && verb.equals("favorite")) {
                        favorites.put(str(item.get("id")), true);
                    }
                }
                if ("Genres".equals(q.get("tab")) && !q.containsKey("genre")) {
                    for (Object genre : list(media.get("genres"))) {
                        result.add(obj("type", "genre", "name", genre, "icon", icon("media", str(genre)),
                                "actions", List.of(obj("name", "list", "url", ROOT + "media_library/list/?service=" + service
                                        + "&genre=" + enc(str(genre)) + "&token=TOKEN"))));
                    }
                } else {
                    // the search term comes as "search", or under the command a service's argument gives it ("string")
                    q.put("search", q.containsKey("string") ? q.get("string") : str(q.get("search")));
                    List<Object> found = new ArrayList<>();
                    for (Object o : list(media.get("items"))) {
                        Map<String, Object> m = map(o);
                        boolean chosen = verb.endsWith("favorite") ? favorites.containsKey(str(m.get("id")))
                                : m.get("service").equals(service) && (!q.containsKey("genre") || m.get("genre").equals(q.get("genre")))
                                && (!"Favorites".equals(q.get("tab")) || favorites.containsKey(str(m.get("id"))))
                                && (verb.equals("list") || !str(q.get("search")).isEmpty()
                                && matches(q.get("search"), m.get("name"), m.get("genre"), m.get("artist")));
                        if (chosen) {
                            found.add(mediaEntry(m, favorites.containsKey(str(m.get("id")))));
                        }
                    }
                    if (q.containsKey("start")) {
                        q.put("index", q.get("start"));
                    }
                    q.putIfAbsent("limit", "50");
                    result = page(found, q);
                }
                return ok("media_library", verb, "action", List.of(obj("type", "list", "name", q.containsKey("genre")
                        ? q.get("genre") : str(q.get("tab")), "items", result)));
            }
            case "item_get":
                if (item == null) {
                    return error("media_library", verb, 404);
                }
                Map<String, Object> entry = mediaEntry(item, favorites.containsKey(str(item.get("id"))));
                entry.put("actions", List.of(obj("name", "stream_get", "url", base.replace("{v}", "stream_get")),
                        obj("name", "item_details", "url", base.replace("{v}", "item_details")),
                        obj("name", "favorite", "url", base.replace("{v}", "favorite")),
                        obj("name", "report_play", "url", base.replace("{v}", "report_play"))));
                return ok("media_library", verb, "action", List.of(entry));
            case "stream_get":
                return item == null ? error("media_library", verb, 404) : ok("media_library", verb, "action",
                        List.of(obj("type", "stream", "url", ROOT + "_media/" + item.get("id") + ".wav", "codec", "wav",
                                "bitrate", "128", "channels", "1", "transport", "http")));
            case "item_details": {
                if (item == null) {
                    return error("media_library", verb, 404);
                }
                List<Object> songs = list(item.get("songs"));
                int now = LocalDateTime.now(ZoneOffset.UTC).getMinute() / 4;
                return ok("media_library", verb, "data", List.of(obj("artist", item.get("artist"),
                        "song", songs.isEmpty() ? item.get("name") : songs.get(now % songs.size()))));
            }
            case "report_play": {
                int plays = (int) num(user.getOrDefault("plays", 0)) + 1;
                user.put("plays", plays);
                return ok("media_library", verb, "data", List.of(obj("playid", plays)));
            }
            default:
                return error("media_library", verb, 404);
        }
    }

    // ---------------------------------------------------------------- directions

    /**
     * A driving route between origin and destination: north-south first, then east-west, each
     * step an encoded polyline, with its length and a duration at 30 mph.
     */
    private static Reply directions(Map<String, String> q) {
        // Unlike Google's Directions API, which also geocodes addresses and place names, this
        // takes origin and destination only as text holding two numbers, read as latitude then
        // longitude (for example "40.7,-74.0" gives 40.7 and -74.0). Text without two numbers gets
        // INVALID_REQUEST. Every other parameter, such as key, mode or waypoints, is ignored here,
        // though Google's API acts on them.
        double[] from = point(q.get("origin"));
        double[] to = point(q.get("destination"));
        if (from == null || to == null) {
            return text("application/json", "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}");
        }
        // Google's routes follow the road network. This one always has exactly two straight steps
        // that meet at a corner with the destination's latitude and the origin's longitude. For
        // example, from (40.0, -74.0) to (41.0, -73.0) the route goes north to (41.0, -74.0), then
        // east.
        double[] corner = {to[0], from[1]};
        List<Object> steps = new ArrayList<>();
        double total = 0;
        for (double[][] leg : new double[][][] {{from, corner}, {corner, to}}) {
            double length = metres(leg[0][0], leg[0][1], leg[1][0], leg[1][1]);
            total += length;
            StringBuilder points = new StringBuilder();
            long lastLat = 0;
            long lastLng = 0;
            for (int i = 0; i <= 10; i++) {
                long lat = Math.round((leg[0][0] + (leg[1][0] - leg[0][0]) * i / 10) * 1e5);
                long lng = Math.round((leg[0][1] + (leg[1][1] - leg[0][1]) * i / 10) * 1e5);
                encode(points, lat - lastLat);
                encode(points, lng - lastLng);
                lastLat = lat;
                lastLng = lng;
            }
            // Google's html_instructions name roads and turns along the way. Here the first step
            // only says "Head north" or "Head south", and the second only "Turn east" or "Turn
            // west".
            steps.add(obj("distance", distance(length), "duration", duration(length),
                    "start_location", obj("lat", leg[0][0], "lng", leg[0][1]), "end_location", obj("lat", leg[1][0], "lng", leg[1][1]),
                    "html_instructions", steps.isEmpty() ? "Head " + (to[0] >= from[0] ? "north" : "south")
                            : "Turn " + (to[1] >= from[1] ? "east" : "west"),
                    "travel_mode", "DRIVING", "polyline", obj("points", points.toString())));
        }
        Map<String, Object> leg = obj("distance", distance(total), "duration", duration(total),
                "start_location", obj("lat", from[0], "lng", from[1]), "end_location", obj("lat", to[0], "lng", to[1]),
                "steps", steps);
        return text("application/json; charset=UTF-8", JSON.encode(obj("status", "OK",
                "routes", List.of(obj("summary", "Stand-in route", "legs", List.of(leg))))));
    }

    private static Map<String, Object> distance(double metres) {
        return obj("value", Math.round(metres), "text", String.format(Locale.US, "%.1f mi", metres / 1609.344));
    }

    private static Map<String, Object> duration(double metres) {
        // Google's durations come from road speeds and, when asked, traffic. Here every metre is
        // timed at 13.4112 m/s (30 mph) and the text rounds up to whole minutes. For example,
        // 1609.344 m gives 120 seconds and "2 mins", while 100 m gives 7 seconds and "1 mins".
        long seconds = Math.round(metres / 13.4112);
        return obj("value", seconds, "text", (seconds + 59) / 60 + " mins");
    }

    /** One value of Google's encoded polyline format. */
    private static void encode(StringBuilder out, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** A one-second 440 Hz tone, 8 kHz mono 16-bit WAV. */
    private static Reply audio() {
        int samples = 8000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return new Reply("audio/wav", wav.array());
    }

    // ---------------------------------------------------------------- images

    /** A placeholder PNG: one solid shape on a light ground, its colour taken from the path. */
    private static Reply png(String path, int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(1, Math.min(width, 512)), Math.max(1, Math.min(height, 512)),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFF) / 255f, 0.6f, 0.8f));
        g.fillOval(image.getWidth() / 8, image.getHeight() / 8, image.getWidth() * 3 / 4, image.getHeight() * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply("image/png", out.toByteArray());
    }
}
