// Stand-in for the app's REST backend (reader.example, backend.example and the other *.example hosts):
// the real one can't be had; a small HTTPS server on this machine that answers from in-memory data
// seeded from stubs/stubs/backend/seed.json. Start: scripts/backend.sh, or BackendServer.start() in a test.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The HTTPS server: binds port 443 (property backend.port) on the loopback address, decodes each request
 * (query, form, multipart text fields, JSON body) and hands it to the first route whose pattern matches
 * the path. The path is read without its host and without the /readerapi/, /t/api/ and /t/api/content/
 * base prefixes, so each route serves every host and base the app names.
 */
public final class BackendServer {
    private static final String PORT_PROPERTY = "stubs.backend.port";
    private static final List<Route> ROUTES = new ArrayList<>();
    /** GET paths of any depth by their ending (".png", ".m3u8"), tried when no route matches. */
    private static final Map<String, Handler> SUFFIXES = new LinkedHashMap<>();
    /** The raw query string of the last request to each path, as the server saw it in the URL. */
    private static final Map<String, String> LAST_QUERIES = new java.util.concurrent.ConcurrentHashMap<>();
    private static HttpsServer server;
    private static Db db;

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        int port = start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:" + port + "/ (data " + dataFile() + ")");
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM (later calls, from any class loader, return the same port) and
     * returns its port. When the port is held by another process it retries for backend.bindWaitSeconds.
     */
    public static synchronized int start() throws IOException {
        String running = System.getProperty(PORT_PROPERTY);
        if (running != null) {
            return Integer.parseInt(running);
        }
        Class<?> outside = systemCopy();
        if (outside != null) {
            // under Robolectric this class is an instrumented copy: run the server from the plain one
            try {
                return (Integer) outside.getMethod("start").invoke(null);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        int port = Integer.getInteger("backend.port", 443);
        db = new Db(dataFile());
        registerRoutes();
        SSLContext ssl = sslContext();
        long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("backend.bindWaitSeconds", 120);
        while (true) {
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
                break;
            } catch (BindException e) {
                if (runningStandIn(port)) {
                    // a stand-in with this build's certificate already listens (scripts/backend.sh): use it
                    System.setProperty(PORT_PROPERTY, String.valueOf(port));
                    db = null;
                    return port;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new IOException("port " + port + " is busy (another backend stand-in running?)", e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IOException(ie);
                }
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", BackendServer::handle);
        attachChatSocket(server);
        server.start();
        int bound = server.getAddress().getPort();
        System.setProperty(PORT_PROPERTY, String.valueOf(bound));
        return bound;
    }

    /** Whether the port answers as a stand-in whose certificate this JVM trusts. */
    private static boolean runningStandIn(int port) {
        try {
            javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection)
                    new java.net.URL("https://localhost:" + port + "/__backend/ping").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() == 200 && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("stand-in");
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The data of the server running in this class loader (null when it runs in another). */
    static synchronized Db data() {
        return db;
    }

    /** The community part's socket.io endpoint (ChatSocket.attach(server)), when that class is in the build. */
    private static void attachChatSocket(HttpsServer server) {
        try {
            Class.forName("stubs.backend.ChatSocket").getMethod("attach", HttpsServer.class).invoke(null, server);
        } catch (ClassNotFoundException e) {
            // not in the build: no socket endpoint
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ChatSocket.attach failed", e);
        }
    }

    /**
     * The last one-time code the server "sent" to an email address or phone number (what the user
     * would read in the mail or SMS), or null.
     */
    public static String sentCode(String emailOrPhone) {
        Class<?> outside = systemCopy();
        if (outside != null) {
            return onSystemCopy(outside, "sentCode", emailOrPhone);
        }
        synchronized (BackendServer.class) {
            if (db == null) {
                return null;
            }
            synchronized (db) {
                String key = emailOrPhone.contains("@") ? emailOrPhone.trim().toLowerCase(Locale.ROOT) : AccountRoutes.digits(emailOrPhone);
                return db.otps.get(key);
            }
        }
    }

    /** The query string in the URL of the last request to a path (such as "login"), or null. */
    public static String lastQuery(String path) {
        Class<?> outside = systemCopy();
        if (outside != null) {
            return onSystemCopy(outside, "lastQuery", path);
        }
        return LAST_QUERIES.get(path);
    }

    /** The answer of the system class loader's copy of this class to one of its String(String) methods. */
    private static String onSystemCopy(Class<?> outside, String method, String argument) {
        try {
            return (String) outside.getMethod(method, String.class).invoke(null, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This class as the system class loader has it, when this copy came from another loader; else null. */
    private static Class<?> systemCopy() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (BackendServer.class.getClassLoader() == system) {
            return null;
        }
        try {
            Class<?> c = Class.forName(BackendServer.class.getName(), true, system);
            return c == BackendServer.class ? null : c;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    static String dataFile() {
        return System.getProperty("backend.data", "stubs/stubs/backend/seed.json");
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("backend.keystore", "target/backend/server.p12");
        File keystore = new File(path);
        if (!keystore.isFile()) {
            // made by the build (scripts/backend-certs.sh); make it here when the server runs first
            try {
                Process p = new ProcessBuilder("bash", "scripts/backend-certs.sh", keystore.getAbsoluteFile().getParentFile().getParent())
                        .inheritIO().start();
                p.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try (InputStream in = new FileInputStream(keystore)) {
            char[] password = System.getProperty("backend.keystorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("cannot load the server key store " + keystore, e);
        }
    }

    private static void registerRoutes() {
        ROUTES.clear();
        SUFFIXES.clear();
        route("GET", "__backend/ping", r -> Reply.text(200, "backend stand-in"));
        AccountRoutes.register(db);
        StoreRoutes.register(db);
        LibraryRoutes.register(db);
        CheckoutRoutes.register(db);
        CommunityRoutes.register(db);
        AssessRoutes.register(db);
        AccountRoutes.registerLast(db);
    }

    static void route(String method, String pattern, Handler handler) {
        ROUTES.add(new Route(method, pattern, handler));
    }

    static void suffix(String ending, Handler handler) {
        SUFFIXES.put(ending, handler);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(exchange);
            LAST_QUERIES.put(req.path, String.valueOf(exchange.getRequestURI().getRawQuery()));
            reply = dispatch(req);
        } catch (Halt h) {
            reply = h.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Internal error: " + e);
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static Reply dispatch(Req req) {
        Reply reply = dispatchPath(req);
        // the content base (/t/api/content/) prefixes paths that already start with content/
        while (reply == null && req.path.startsWith("content/")) {
            req.path = req.path.substring("content/".length());
            reply = dispatchPath(req);
        }
        if (reply == null && req.method.equals("GET")) {
            for (Map.Entry<String, Handler> e : SUFFIXES.entrySet()) {
                if (req.path.toLowerCase(Locale.ROOT).endsWith(e.getKey())) {
                    synchronized (db) {
                        return e.getValue().handle(req);
                    }
                }
            }
        }
        return reply != null ? reply : Reply.error(404, "No route for " + req.method + " " + req.path);
    }

    private static Reply dispatchPath(Req req) {
        for (Route route : ROUTES) {
            if (!route.method.equals("*") && !route.method.equals(req.method)) {
                continue;
            }
            Map<String, String> vars = route.match(req.path);
            if (vars != null) {
                req.vars = vars;
                synchronized (db) {
                    return route.handler.handle(req);
                }
            }
        }
        return null;
    }

    /** Path without host, base prefixes and doubled slashes: "courses/c1/get". */
    static String normalise(String rawPath) {
        String p = rawPath.replaceAll("/+", "/");
        p = p.startsWith("/") ? p.substring(1) : p;
        boolean stripped = true;
        while (stripped) {
            stripped = false;
            for (String prefix : new String[]{"readerapi/", "t/api/"}) {
                if (p.startsWith(prefix)) {
                    p = p.substring(prefix.length());
                    stripped = true;
                }
            }
        }
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    interface Handler {
        Reply handle(Req req);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String path) {
            String[] segs = path.split("/");
            if (segs.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                } else if (!parts[i].equalsIgnoreCase(segs[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** One decoded request. */
    static final class Req {
        String method;
        String path;
        String host;
        String remote = "";
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        Map<String, String> vars = new HashMap<>();
        JsonElement json;
        byte[] upload;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = normalise(ex.getRequestURI().getRawPath() == null ? "" : URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8"));
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.remote = ex.getRemoteAddress() == null ? "" : ex.getRemoteAddress().getAddress().getHostAddress();
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = r.headers.getOrDefault("content-type", "");
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type, r);
                } else if (type.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
                    try {
                        r.json = JsonParser.parseString(text);
                        if (r.json.isJsonObject()) {
                            r.json.getAsJsonObject().entrySet().forEach(e -> {
                                if (e.getValue().isJsonPrimitive() && !r.params.containsKey(e.getKey())) {
                                    r.params.put(e.getKey(), e.getValue().getAsString());
                                }
                            });
                        }
                    } catch (RuntimeException e) {
                        parseForm(text, r.params);
                    }
                } else {
                    parseForm(text, r.params);
                }
            }
            return r;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String p(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int i(String name, int fallback) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String v(String name) {
            return vars.get(name);
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    into.put(k, v);
                }
            }
        }

        private static void parseMultipart(byte[] body, String type, Req r) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) {
                    continue;
                }
                if (head.contains("filename=")) {
                    r.upload = content.getBytes(StandardCharsets.ISO_8859_1);
                    r.params.put(m.group(1) + ".size", String.valueOf(r.upload.length));
                    java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    r.params.put(m.group(1) + ".filename", fn.find() ? fn.group(1) : "");
                    java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                    r.params.put(m.group(1) + ".type", ct.find() ? ct.group(1).trim() : "application/octet-stream");
                } else {
                    r.params.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** One answer. */
    static final class Reply {
        final int status;
        final String body;
        final String contentType;
        final byte[] bytes;

        Reply(int status, String body, String contentType) {
            this(status, body, contentType, null);
        }

        Reply(int status, String body, String contentType, byte[] bytes) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, e.toString(), "application/json; charset=utf-8");
        }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, e.toString(), "application/json; charset=utf-8");
        }

        static Reply text(int status, String text) {
            return new Reply(status, text, "text/plain; charset=utf-8");
        }

        /** {"message": ..., "errorCode": status} with the given status. */
        static Reply error(int status, String message) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("message", message);
            o.addProperty("errorCode", status);
            o.addProperty("status", "failed");
            return json(status, o);
        }

        static Reply ok(String message) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("status", "success");
            o.addProperty("message", message);
            return json(o);
        }
    }

    /** Thrown by a handler to answer at once (unauthorised, not found). */
    static final class Halt extends RuntimeException {
        final Reply reply;

        Halt(Reply reply) {
            super(reply.body, null, false, false);
            this.reply = reply;
        }
    }
}
