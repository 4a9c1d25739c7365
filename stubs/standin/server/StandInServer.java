/*
 * Stand-in for the outside servers the app talks to: the Zypr API (sign-in, user, service
 * catalogue, POI, events, map tiles and incidents, weather, news, notifications, media), the login
 * web pages, Google directions and the image, asset and media hosts. One JDK HTTP server on
 * 127.0.0.1 answers every request from the data set in data.json beside this file and keeps the
 * state the app changes (sign-ins, passwords, settings, linked services, RSVPs, read flags, news
 * subscriptions). startAndRoute() starts it once per JVM and routes http/https URLs of every host
 * to it; hosts are told apart by path.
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
                    return new URL(base, u.getFile()).openConnection(Proxy.NO_PROXY);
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

    /** Puts the data set and sign-ins back as loaded, for a test that needs a fresh server. */
    public static void reset() {
        try {
            new URL("http", "127.0.0.1", startAndRoute(), "/_standin/reset").openConnection(Proxy.NO_PROXY)
                    .getInputStream().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load() {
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
        if (lower.endsWith(".mp3") || lower.startsWith("_media/")) {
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
                return ok("auth", verb, "data", obj("exists", named == null ? 0 : 1,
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
                Object parameters;
                try {
                    parameters = JSON.decode(str(q.get("parameters")));
                } catch (RuntimeException e) {
                    return error("user", verb, 401);
                }
                bag(user, "info").putAll(map(parameters));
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
        return error(entity, verb, 404);
    }

    private Reply directions(Map<String, String> q) {
        return text("application/json", "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}");
    }

    private static Reply audio() {
        return new Reply("audio/mpeg", new byte[0]);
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
