// Backend replacement server (stand-in for the app's remote service and its sign-in server).
// JDK HTTP server on loopback, port taken from the system property epof.service.url (default
// http://localhost:8180). State lives in memory (see State); the routes are in Routes*.java.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Starting scenarios, passed to start(...) / reset(...). */
    public static final String UPDATE_AVAILABLE = "updateAvailable";
    public static final String MAINTENANCE = "maintenance";
    public static final String SYSTEM_MESSAGE = "systemMessage";
    public static final String UNKNOWN_USER = "unknownUser";
    public static final String LOCKED_USER = "lockedUser";
    public static final String SENDER_MIGRATION = "senderMigration";
    public static final String ADDRESS_NOT_VERIFIED = "addressNotVerified";
    /** the payment terms (type 2) are to accept: payment calls but the accounts list answer 451 until they are */
    public static final String PAYMENT_TERMS_TO_ACCEPT = "paymentTermsToAccept";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static BackendServer instance;

    private final HttpServer http;
    private final String base;
    private final List<Route> routes = new ArrayList<>();
    private volatile State state;

    private BackendServer(String... flags) throws IOException {
        base = baseUrl();
        URI uri = URI.create(base);
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        state = new State(base, flags);
        RoutesContent.register(this);
        RoutesPayment.register(this);
        RoutesService.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per JVM; later calls return the running one unchanged. */
    public static synchronized BackendServer start(String... flags) {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                instance = new BackendServer(flags);
            } catch (IOException e) {
                throw new IllegalStateException("backend stub cannot listen on " + baseUrl(), e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    /** Throws the whole state away and seeds it again for the given scenario flags. */
    public synchronized void reset(String... flags) {
        state = new State(base, flags);
    }

    /** The live in-memory state of the running server (for tests). */
    public static State state() {
        return instance == null ? null : instance.state;
    }

    public static BackendServer get() {
        return instance;
    }

    public static String baseUrl() {
        String url = System.getProperty("epof.service.url", "http://localhost:8180");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static void main(String[] args) {
        start(args);
        System.out.println("backend stub listening on " + baseUrl() + " flags=" + Arrays.toString(args));
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final boolean open;
        final Handler h;

        Route(String method, String path, boolean open, Handler h) {
            this.method = method;
            this.segs = path.split("/");
            this.open = open;
            this.h = h;
        }

        Map<String, String> match(String m, String[] parts) {
            return method.equals(m) ? matchPath(parts) : null;
        }

        Map<String, String> matchPath(String[] parts) {
            if (parts.length != segs.length) {
                return null;
            }
            Map<String, String> p = new LinkedHashMap<>();
            for (int i = 0; i < segs.length; i++) {
                if (segs[i].startsWith("{")) {
                    p.put(segs[i].substring(1, segs[i].length() - 1).toLowerCase(Locale.ROOT), parts[i]);
                } else if (!segs[i].equalsIgnoreCase(parts[i])) {
                    return null;
                }
            }
            return p;
        }
    }

    /** A route that needs a valid bearer token. Literal routes must be added before parameter routes. */
    void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, false, h));
    }

    /** A route without authentication (sign-in pages, update check, public files). */
    void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, true, h));
    }

    /** Request as the handlers see it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> p;
        final Map<String, String> q;
        final Headers headers;
        final byte[] body;
        final State s;
        String token;

        Req(String method, String path, Map<String, String> p, Map<String, String> q, Headers headers, byte[] body, State s) {
            this.method = method;
            this.path = path;
            this.p = p;
            this.q = q;
            this.headers = headers;
            this.body = body;
            this.s = s;
        }

        String p(String name) {
            return p.get(name.toLowerCase(Locale.ROOT));
        }

        String q(String name) {
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            String t = text().trim();
            if (t.isEmpty()) {
                return JsonNull.INSTANCE;
            }
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException e) {
                throw new HttpError(400, "Malformed JSON body");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** Multipart part by name, or null. */
        Part part(String name) {
            String ct = header("Content-Type");
            if (ct == null || !ct.contains("boundary=")) {
                return null;
            }
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            for (Part part : Part.parse(body, boundary)) {
                if (name.equals(part.name)) {
                    return part;
                }
            }
            return null;
        }
    }

    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        static List<Part> parse(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String delim = "--" + boundary;
            int pos = all.indexOf(delim);
            while (pos >= 0) {
                int start = pos + delim.length();
                if (all.startsWith("--", start)) {
                    break;
                }
                int headEnd = all.indexOf("\r\n\r\n", start);
                int next = all.indexOf("\r\n" + delim, headEnd);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                Part part = new Part();
                for (String line : all.substring(start, headEnd).split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition")) {
                        part.name = attr(line, "name");
                        part.fileName = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                part.data = Arrays.copyOfRange(body, headEnd + 4, next);
                parts.add(part);
                pos = next + 2;
            }
            return parts;
        }

        private static String attr(String line, String key) {
            int i = line.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = line.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int s = i + key.length() + 3;
            return line.substring(s, line.indexOf('"', s));
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Non-JSON or non-200 answer. */
    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Resp notModified() {
            return new Resp(304, null, null);
        }

        static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Resp redirect(String location) {
            Resp r = new Resp(302, null, null);
            r.headers.put("Location", location);
            return r;
        }
    }

    /** Error answered in the errors[]/userMessage shape the app reads. */
    static final class HttpError extends RuntimeException {
        final int status;
        final Integer errorCode;

        HttpError(int status, String message) {
            this(status, null, message);
        }

        HttpError(int status, Integer errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }

        JsonObject body() {
            JsonObject o = new JsonObject();
            o.addProperty("httpStatusCode", status);
            if (errorCode != null) {
                // Top-level form, so the app sees the error code.
                o.addProperty("errorCode", errorCode);
                o.addProperty("systemMessage", getMessage());
                o.addProperty("userMessage", getMessage());
                return o;
            }
            JsonObject e = new JsonObject();
            e.add("parameterName", JsonNull.INSTANCE);
            e.addProperty("systemMessage", getMessage());
            e.addProperty("userMessage", getMessage());
            e.add("userMessageDetails", JsonNull.INSTANCE);
            JsonArray errors = new JsonArray();
            errors.add(e);
            o.add("errors", errors);
            return o;
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final java.util.regex.Pattern PAYMENT_PATH = java.util.regex.Pattern.compile(
            "master/api/(UserPayments|UserBankAccounts|ClxContracts|ClxPayments|MdpRegistrations|MdpPayments)",
            java.util.regex.Pattern.CASE_INSENSITIVE);

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        State s = state;
        Map<String, String> extra = new LinkedHashMap<>();
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String basePath = URI.create(base).getRawPath();
            if (basePath != null && !basePath.isEmpty() && rawPath.startsWith(basePath)) {
                rawPath = rawPath.substring(basePath.length());
            }
            List<String> parts = new ArrayList<>();
            for (String seg : rawPath.split("/")) {
                String decoded = URLDecoder.decode(seg.replace("+", "%2B"), StandardCharsets.UTF_8);
                if (!decoded.trim().isEmpty()) {
                    parts.add(decoded);
                }
            }
            String[] segs = parts.toArray(new String[0]);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            resp = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Map<String, String> p = route.match(ex.getRequestMethod(), segs);
                if (p == null) {
                    pathKnown |= route.matchPath(segs) != null;
                    continue;
                }
                Req r = new Req(ex.getRequestMethod(), String.join("/", segs), p, query, ex.getRequestHeaders(), body, s);
                synchronized (s) {
                    if (!route.open) {
                        r.token = bearer(ex.getRequestHeaders());
                        if (r.token == null || !s.tokenValid(r.token)) {
                            throw new HttpError(401, "Invalid or expired access token");
                        }
                        extra.put("ewalletamount", String.format(Locale.ROOT, "%.2f", s.walletAmount()));
                        extra.put("useraccountstatus", s.locked ? "LOCKED" : "OPEN");
                        extra.put("paymentenabled", "true");
                        if (PAYMENT_PATH.matcher(r.path).lookingAt() && !Boolean.TRUE.equals(s.termsAccepted.get(2))) {
                            throw new HttpError(451, "The payment terms are not accepted");
                        }
                    }
                    resp = toResp(route.h.handle(r));
                }
                break;
            }
            if (resp == null) {
                throw new HttpError(pathKnown ? 405 : 404, "No route for " + ex.getRequestMethod() + " " + rawPath);
            }
        } catch (HttpError e) {
            resp = json(e.status, e.body());
        } catch (Exception e) {
            resp = json(500, new HttpError(500, "Server error: " + e).body());
        }
        for (Map.Entry<String, String> h : extra.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (resp.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
        }
        if (resp.body == null || resp.status == 304 || resp.status == 204) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    private static Resp toResp(Object result) {
        if (result instanceof Resp) {
            return (Resp) result;
        }
        if (result == null) {
            return json(200, new JsonObject());
        }
        JsonElement e = result instanceof JsonElement ? (JsonElement) result
                : result instanceof String ? new JsonPrimitive((String) result) : GSON.toJsonTree(result);
        return json(200, e);
    }

    static Resp json(int status, JsonElement e) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(State.publicCopy(e)).getBytes(StandardCharsets.UTF_8));
    }

    private static String bearer(Headers h) {
        String a = h.getFirst("Authorization");
        if (a == null || !a.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        return a.substring(7).trim();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }
}
