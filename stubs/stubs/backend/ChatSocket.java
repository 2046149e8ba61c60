// Part of the backend stand-in (see BackendServer): the community chat's live connection, a
// socket.io server (Engine.IO v4, long-polling transport) at /socket.io/. Register with
// ChatSocket.attach(server) next to the "/" context; it reuses the chat REST routes for every action.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

/**
 * Clients emit sendMessage, addReaction, removeReaction, deleteMessage and markSeen; each is run
 * through the matching REST route as the connected user, and its result goes to every connected
 * client as message, reaction, messageDeleted events (a failed one goes back to the sender as
 * "failed" with the route's error).
 */
public final class ChatSocket {
    static final long PING_INTERVAL_MS = 25000;
    static final long PING_TIMEOUT_MS = 20000;
    private static final char SEPARATOR = '\u001e';
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    private ChatSocket() {
    }

    /** One Engine.IO connection: its outgoing packets wait in queue until the client polls. */
    static final class Session {
        final String sid = UUID.randomUUID().toString();
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        volatile String token = "";
        volatile boolean connected;
        volatile long lastSeen = System.currentTimeMillis();
    }

    public static void attach(HttpsServer server) {
        server.createContext("/socket.io/", ChatSocket::handle);
    }

    /** Number of clients connected to the chat namespace (tests may read it). */
    public static int connectedClients() {
        int n = 0;
        for (Session s : SESSIONS.values()) {
            if (s.connected) {
                n++;
            }
        }
        return n;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            // Only the long-polling transport is served, and the handshake lists no upgrades. A
            // full Engine.IO v4 server also offers websocket and lets a polling session upgrade to
            // it; here a websocket request gets the "Transport unknown" 400.
            if (!"polling".equals(query.get("transport"))) {
                send(ex, 400, "{\"code\":0,\"message\":\"Transport unknown\"}", "application/json");
                return;
            }
            String sid = query.get("sid");
            if (sid == null) {
                open(ex);
                return;
            }
            Session session = SESSIONS.get(sid);
            if (session == null) {
                send(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}", "application/json");
                return;
            }
            // The time of each request is stored but nothing reads it. Engine.IO closes a session
            // whose client misses the ping timeout, whereas a session here leaves SESSIONS only
            // when the client sends a close packet.
            session.lastSeen = System.currentTimeMillis();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                for (String packet : body.split(String.valueOf(SEPARATOR))) {
                    receive(session, packet);
                }
                send(ex, 200, "ok", "text/html");
            } else {
                send(ex, 200, poll(session), "text/plain; charset=UTF-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "", "text/plain");
        }
    }

    private static void open(HttpExchange ex) throws IOException {
        Session session = new Session();
        SESSIONS.put(session.sid, session);
        JsonObject handshake = new JsonObject();
        handshake.addProperty("sid", session.sid);
        handshake.add("upgrades", new JsonArray());
        handshake.addProperty("pingInterval", PING_INTERVAL_MS);
        handshake.addProperty("pingTimeout", PING_TIMEOUT_MS);
        handshake.addProperty("maxPayload", 1000000);
        send(ex, 200, "0" + handshake, "text/plain; charset=UTF-8");
    }

    /** Waits for packets up to the ping interval; with none, the poll carries a ping. */
    private static String poll(Session session) {
        List<String> packets = new ArrayList<>();
        try {
            // Engine.IO v4 servers send a ping on a timer every pingInterval. Here a ping goes out
            // only as the reply to a poll that waited the whole interval with nothing queued, so a
            // session that keeps receiving packets is never pinged.
            String first = session.queue.poll(PING_INTERVAL_MS, TimeUnit.MILLISECONDS);
            if (first == null) {
                return "2";
            }
            packets.add(first);
            session.queue.drainTo(packets);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "2";
        }
        return String.join(String.valueOf(SEPARATOR), packets);
    }

    private static void receive(Session session, String packet) {
        if (packet.isEmpty()) {
            return;
        }
        switch (packet.charAt(0)) {
            case '1': // close
                SESSIONS.remove(session.sid);
                return;
            case '2': // ping from the client
                session.queue.add("3");
                return;
            case '3': // pong
                return;
            case '4':
                socketPacket(session, packet.substring(1));
                return;
            default:
        }
    }

    private static void socketPacket(Session session, String packet) {
        // Every CONNECT is treated as one to the main namespace. For "0/chat,{...}" the auth
        // object is not read, because the rest does not start with "{", and the reply carries no
        // namespace prefix. socket.io answers on the namespace requested and refuses one it does
        // not serve.
        if (packet.startsWith("0")) { // CONNECT, optionally with the auth object
            String auth = packet.substring(1);
            if (auth.startsWith("{")) {
                JsonObject o = JsonParser.parseString(auth).getAsJsonObject();
                session.token = o.has("token") ? o.get("token").getAsString() : "";
            }
            session.connected = true;
            session.queue.add("40{\"sid\":\"" + UUID.randomUUID() + "\"}");
        } else if (packet.startsWith("1")) { // DISCONNECT
            session.connected = false;
        } else if (packet.startsWith("2")) { // EVENT, maybe with an ack id before the array
            String data = packet.substring(1);
            int start = data.indexOf('[');
            if (start < 0) {
                return;
            }
            JsonArray event = JsonParser.parseString(data.substring(start)).getAsJsonArray();
            String name = event.get(0).getAsString();
            JsonObject payload = event.size() > 1 && event.get(1).isJsonObject() ? event.get(1).getAsJsonObject() : new JsonObject();
            event(session, name, payload);
        }
    }

    private static void event(Session session, String name, JsonObject payload) {
        String channelId = str(payload, "channelId");
        String entityId = str(payload, "entityId").isEmpty() ? entityOf(channelId) : str(payload, "entityId");
        String base = "v1/web/entities/" + entityId + "/channels/" + channelId;
        switch (name) {
            case "sendMessage": {
                JsonObject body = new JsonObject();
                body.addProperty("content", str(payload, "content"));
                if (!str(payload, "parentUuid").isEmpty()) {
                    body.addProperty("parentUuid", str(payload, "parentUuid"));
                }
                body.add("assets", payload.has("assets") ? payload.get("assets") : new JsonArray());
                body.add("mentions", payload.has("mentions") ? payload.get("mentions") : new JsonArray());
                answer(session, "message", call(session, "POST", base + "/messages", body));
                return;
            }
            case "addReaction": {
                JsonObject body = new JsonObject();
                body.addProperty("emojiName", str(payload, "emojiName"));
                body.addProperty("unicode", str(payload, "unicode"));
                answer(session, "reaction", call(session, "POST", base + "/messages/" + str(payload, "messageUuid") + "/reactions", body));
                return;
            }
            case "removeReaction": {
                String reactionId = str(payload, "reactionId");
                String messageUuid = messageOfReaction(reactionId);
                Reply reply = call(session, "DELETE", base + "/messages/" + messageUuid + "/reactions/" + reactionId, new JsonObject());
                if (reply.status == 200) {
                    JsonObject removed = new JsonObject();
                    removed.addProperty("id", reactionId);
                    removed.addProperty("messageUuid", messageUuid);
                    removed.addProperty("removed", true);
                    broadcast("reaction", removed);
                } else {
                    failed(session, name, reply);
                }
                return;
            }
            case "deleteMessage":
                answer(session, "messageDeleted", call(session, "DELETE", base + "/messages/" + str(payload, "messageUuid"), new JsonObject()));
                return;
            case "markSeen":
                call(session, "POST", base + "/seen", new JsonObject());
                return;
            default:
        }
    }

    private static void answer(Session session, String event, Reply reply) {
        if (reply.status == 200) {
            JsonElement data = JsonParser.parseString(reply.body);
            if (data.isJsonObject() && "messageDeleted".equals(event) && !data.getAsJsonObject().has("messageUuid")) {
                data.getAsJsonObject().addProperty("messageUuid", data.getAsJsonObject().get("uuid").getAsString());
            }
            broadcast(event, data);
        } else {
            failed(session, event, reply);
        }
    }

    private static void failed(Session session, String event, Reply reply) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        o.addProperty("status", reply.status);
        o.addProperty("body", reply.body);
        session.queue.add("42" + array("failed", o));
    }

    private static void broadcast(String event, JsonElement data) {
        String packet = "42" + array(event, data);
        for (Session s : SESSIONS.values()) {
            if (s.connected) {
                s.queue.add(packet);
            }
        }
    }

    private static String array(String event, JsonElement data) {
        JsonArray a = new JsonArray();
        a.add(event);
        a.add(data);
        return a.toString();
    }

    /** Runs a REST route of the stand-in as the socket's user. */
    private static Reply call(Session session, String method, String path, JsonObject body) {
        Req req = new Req();
        req.method = method;
        req.path = path;
        req.headers.put("authorization", "Bearer " + session.token);
        req.json = body;
        body.entrySet().forEach(e -> {
            if (e.getValue().isJsonPrimitive()) {
                req.params.put(e.getKey(), e.getValue().getAsString());
            }
        });
        try {
            return BackendServer.dispatch(req);
        } catch (BackendServer.Halt h) {
            return h.reply;
        }
    }

    private static JsonObject chat() {
        JsonObject root = BackendServer.data().root;
        return root.has("chat") ? root.getAsJsonObject("chat") : new JsonObject();
    }

    private static String entityOf(String channelId) {
        synchronized (BackendServer.data()) {
            for (JsonElement e : Db.arr(chat(), "entities")) {
                for (JsonElement c : Db.arr(e.getAsJsonObject(), "channels")) {
                    if (str(c.getAsJsonObject(), "id").equals(channelId)) {
                        return str(e.getAsJsonObject(), "id");
                    }
                }
            }
        }
        return "";
    }

    private static String messageOfReaction(String reactionId) {
        synchronized (BackendServer.data()) {
            for (JsonElement m : Db.arr(chat(), "messages")) {
                for (JsonElement r : Db.arr(m.getAsJsonObject(), "reactions")) {
                    if (str(r.getAsJsonObject(), "id").equals(reactionId)) {
                        return str(m.getAsJsonObject(), "uuid");
                    }
                }
            }
        }
        return "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
