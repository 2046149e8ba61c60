// Part of the backend stand-in (see BackendServer): community chat paths (app.network.ChannelApi at
// https://reader-servers.example/readerapi/), shapes as the community part asked in /work/requests/backend.md.
package stubs.backend;

import static stubs.backend.BackendServer.route;
import static stubs.backend.Db.arr;
import static stubs.backend.Db.num;
import static stubs.backend.Db.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.backend.BackendServer.Halt;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

/**
 * Registers HTTP routes for community chat on BackendServer, reading and changing the JSON under
 * the "chat" key of Db's root; chat() creates that key when it is missing. Most handlers first
 * resolve the caller through Db.requireUser, then look up the entity, channel or message by id,
 * and a miss throws Halt carrying a 404 reply. Stored objects are turned into response shapes by
 * channelView, messageView, reactionView and sender. messages() sorts a copy of the stored
 * messages newest first on each call, so a page cut at a limit holds the most recent ones older
 * than offsetDate.
 */
final class CommunityRoutes {
    private static final String[] COLOURS = {"#6A82E3", "#E3826A", "#5BAE7A", "#B07CD8"};

    private CommunityRoutes() {
    }

    static void register(Db db) {
        route("GET", "v1/web/entities", r -> {
            chatUser(db, r);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(chat(db), "entities")) {
                list.add(entity(db, e.getAsJsonObject(), r));
            }
            JsonObject o = new JsonObject();
            o.add("entities", list);
            return Reply.json(o);
        });
        route("GET", "v1/web/entities/{e}", r -> Reply.json(entity(db, findEntity(db, r.v("e")), r)));
        route("GET", "v1/web/entities/{e}/channels", r -> {
            JsonObject o = new JsonObject();
            o.add("channels", entity(db, findEntity(db, r.v("e")), r).get("channels"));
            return Reply.json(o);
        });
        route("GET", "v1/web/entities/{e}/channels/{c}", r -> Reply.json(channelView(db, findChannel(db, r), chatUser(db, r))));
        route("GET", "v1/web/entities/{e}/channels/{c}/messages", r -> {
            JsonObject me = chatUser(db, r);
            JsonObject ch = findChannel(db, r);
            long before = parseIso(r.p("offsetDate"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : messages(db)) {
                if (str(m, "channelId").equals(str(ch, "id")) && str(m, "parentUuid").isEmpty()
                        && (before == 0 || num(m, "createdAt") < before) && !blocked(me, m)) {
                    list.add(m);
                }
            }
            return Reply.json(page(db, list, r.i("limit", 40), null));
        });
        route("GET", "v1/web/entities/{e}/channels/{c}/messages/{m}/replies", r -> {
            JsonObject me = chatUser(db, r);
            findChannel(db, r);
            JsonObject parent = findMessage(db, r.v("m"));
            long before = parseIso(r.p("offsetDate"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : messages(db)) {
                if (str(m, "parentUuid").equals(r.v("m")) && (before == 0 || num(m, "createdAt") < before) && !blocked(me, m)) {
                    list.add(m);
                }
            }
            return Reply.json(page(db, list, r.i("limit", 40), "false".equals(r.p("includeMessage")) ? null : parent));
        });
        route("POST", "v1/web/entities/{e}/channels/{c}/messages", r -> {
            JsonObject me = chatUser(db, r);
            JsonObject ch = findChannel(db, r);
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            String content = str(body, "content").trim();
            JsonArray assets = body.has("assets") && body.get("assets").isJsonArray() ? body.getAsJsonArray("assets") : new JsonArray();
            if (content.isEmpty() && assets.size() == 0) {
                return Reply.error(400, "Empty message");
            }
            if (ch.has("messagingAllowed") && !ch.get("messagingAllowed").getAsBoolean() && "learner".equals(str(me, "role"))) {
                return Reply.error(403, "Only admins can post in this channel");
            }
            String parent = str(body, "parentUuid");
            if (!parent.isEmpty()) {
                findMessage(db, parent);
            }
            JsonObject m = new JsonObject();
            m.addProperty("uuid", "m-" + db.newId(""));
            m.addProperty("channelId", str(ch, "id"));
            m.addProperty("senderId", str(me, "_id"));
            m.addProperty("content", content);
            m.addProperty("createdAt", Db.now());
            if (!parent.isEmpty()) {
                m.addProperty("parentUuid", parent);
            }
            m.add("assets", assets);
            if (body.has("mentions")) {
                m.add("mentions", body.get("mentions"));
            }
            arr(chat(db), "messages").add(m);
            return Reply.json(messageView(db, m));
        });
        route("DELETE", "v1/web/entities/{e}/channels/{c}/messages/{m}", r -> {
            JsonObject me = chatUser(db, r);
            JsonObject m = findMessage(db, r.v("m"));
            if (!str(m, "senderId").equals(str(me, "_id")) && "learner".equals(str(me, "role"))) {
                return Reply.error(403, "Only the sender can delete this message");
            }
            m.addProperty("isDeleted", true);
            JsonObject o = new JsonObject();
            o.addProperty("uuid", r.v("m"));
            o.addProperty("permanentlyDeleted", false);
            return Reply.json(o);
        });
        route("POST", "v1/web/entities/{e}/channels/{c}/messages/{m}/reactions", r -> {
            JsonObject me = chatUser(db, r);
            JsonObject m = findMessage(db, r.v("m"));
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            if (str(body, "emojiName").isEmpty()) {
                return Reply.error(400, "emojiName required");
            }
            JsonObject reaction = new JsonObject();
            reaction.addProperty("id", "r-" + db.newId(""));
            reaction.addProperty("emojiName", str(body, "emojiName"));
            reaction.addProperty("unicode", str(body, "unicode"));
            reaction.addProperty("userId", str(me, "_id"));
            arr(m, "reactions").add(reaction);
            return Reply.json(reactionView(reaction, str(m, "uuid")));
        });
        route("DELETE", "v1/web/entities/{e}/channels/{c}/messages/{m}/reactions/{r}", r -> {
            JsonObject me = chatUser(db, r);
            JsonObject m = findMessage(db, r.v("m"));
            JsonArray reactions = arr(m, "reactions");
            for (JsonElement e : reactions) {
                JsonObject x = e.getAsJsonObject();
                if (str(x, "id").equals(r.v("r")) && str(x, "userId").equals(str(me, "_id"))) {
                    reactions.remove(e);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", r.v("r"));
                    return Reply.json(o);
                }
            }
            return Reply.error(404, "Reaction not found");
        });
        route("GET", "v1/web/entities/{e}/channels/{c}/members", r -> {
            chatUser(db, r);
            findChannel(db, r);
            JsonArray all = new JsonArray();
            for (JsonObject u : db.list("users")) {
                all.add(sender(u));
            }
            JsonObject o = new JsonObject();
            o.add("members", StoreRoutes.page(all, r.i("offset", 0), r.i("limit", 50)));
            o.addProperty("total", all.size());
            return Reply.json(o);
        });
        route("GET", "v1/web/entities/{e}/channels/{c}/members/search", r -> {
            chatUser(db, r);
            findChannel(db, r);
            String q = r.p("q", r.p("query")).toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonObject u : db.list("users")) {
                if (str(u, "fname").toLowerCase(Locale.ROOT).startsWith(q) || str(u, "lname").toLowerCase(Locale.ROOT).startsWith(q)) {
                    out.add(sender(u));
                }
            }
            return Reply.json(out);
        });
        route("POST", "v1/web/entities/{e}/channels/{c}/members/report", r -> report(db, r, "member"));
        route("POST", "v1/web/entities/{e}/channels/{c}/messages/{m}/report", r -> report(db, r, "message"));
        route("GET", "v1/web/ugcreport/{type}/reasons", r -> {
            JsonObject o = new JsonObject();
            o.add("reasons", arr(chat(db), "reportReasons"));
            o.addProperty("type", r.v("type"));
            return Reply.json(o);
        });
        route("GET", "v1/web/entities/{w}/entities/{e}/channels/{c}/message-suggestions", r -> {
            JsonObject o = new JsonObject();
            o.add("suggestions", arr(chat(db), "suggestions"));
            return Reply.json(o);
        });
        route("GET", "v1/web/channel/{c}/files", r -> {
            chatUser(db, r);
            JsonArray files = new JsonArray();
            for (JsonObject m : messages(db)) {
                if (str(m, "channelId").equals(r.v("c"))) {
                    arr(m, "assets").forEach(files::add);
                }
            }
            JsonObject o = new JsonObject();
            o.add("files", files);
            o.addProperty("total", files.size());
            return Reply.json(o);
        });
        for (String action : new String[]{"ars", "ars/join", "ars/end", "seen"}) {
            route("POST", "v1/web/entities/{e}/channels/{c}/" + action, r -> {
                JsonObject me = chatUser(db, r);
                JsonObject ch = findChannel(db, r);
                JsonObject o = new JsonObject();
                if (action.equals("seen")) {
                    arr(ch, "seenBy").add(str(me, "_id"));
                    o.addProperty("seen", true);
                } else {
                    boolean on = !action.equals("ars/end");
                    ch.addProperty("audioRoomActive", on);
                    o.addProperty("status", action.equals("ars/join") ? "joined" : on ? "started" : "ended");
                }
                return Reply.json(o);
            });
        }
        route("GET", "v1/auth/info", r -> Reply.json(sender(chatUser(db, r))));
        route("*", "v1/auth/fcm-tokens", r -> {
            JsonObject me = chatUser(db, r);
            if (r.method.equals("DELETE")) {
                db.fcmTokens.remove(str(me, "_id"));
            } else {
                db.fcmTokens.put(str(me, "_id"), r.p("token"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("ok", true);
            return Reply.json(o);
        });
        route("PUT", "v1/auth/info", r -> {
            JsonObject me = chatUser(db, r);
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            if (body.has("firstName")) {
                me.addProperty("fname", str(body, "firstName"));
            }
            if (body.has("lastName")) {
                me.addProperty("lname", str(body, "lastName"));
            }
            return Reply.json(sender(me));
        });
        route("POST", "v1/misc/upload-file", r -> {
            chatUser(db, r);
            if (r.upload == null) {
                return Reply.error(400, "No file");
            }
            String name = r.p("files.filename", "upload.bin");
            String type = r.p("files.type", "application/octet-stream");
            JsonObject asset = new JsonObject();
            asset.addProperty("url", "https://reader-servers.example/files/" + db.newId("f") + "-" + name);
            asset.addProperty("type", type.startsWith("image") ? "image" : type.startsWith("video") ? "video" : type.startsWith("audio") ? "audio" : "document");
            asset.addProperty("name", name);
            asset.addProperty("size", String.valueOf(r.upload.length));
            JsonArray assets = new JsonArray();
            assets.add(asset);
            JsonObject o = new JsonObject();
            o.add("assets", assets);
            return Reply.json(o);
        });
        route("POST", "v1/misc/links-preview", r -> {
            JsonArray out = new JsonArray();
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            for (JsonElement u : arr(body, "urls")) {
                String url = u.getAsString();
                String host;
                try {
                    host = java.net.URI.create(url).getHost();
                } catch (IllegalArgumentException e) {
                    host = null;
                }
                JsonObject p = new JsonObject();
                p.addProperty("url", url);
                p.addProperty("success", host != null);
                p.addProperty("title", host == null ? "" : host);
                p.addProperty("description", "");
                p.addProperty("siteName", host == null ? "" : host);
                p.add("images", new JsonArray());
                p.add("favicons", new JsonArray());
                out.add(p);
            }
            return Reply.json(out);
        });
        route("GET", "files/{name}", r -> new Reply(200, "", "image/png", AccountRoutes.PNG));
    }

    private static JsonObject chat(Db db) {
        if (!db.root.has("chat")) {
            db.root.add("chat", new JsonObject());
        }
        return db.root.getAsJsonObject("chat");
    }

    private static List<JsonObject> messages(Db db) {
        List<JsonObject> out = new ArrayList<>();
        arr(chat(db), "messages").forEach(e -> out.add(e.getAsJsonObject()));
        out.sort((a, b) -> Double.compare(num(b, "createdAt"), num(a, "createdAt")));
        return out;
    }

    /** The caller: a session/community token (query or Bearer header). */
    private static JsonObject chatUser(Db db, Req r) {
        return db.requireUser(r);
    }

    private static boolean blocked(JsonObject me, JsonObject m) {
        return Db.contains(arr(me, "blocked"), str(m, "senderId"));
    }

    private static JsonObject findEntity(Db db, String id) {
        for (JsonElement e : arr(chat(db), "entities")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Halt(Reply.error(404, "Entity not found"));
    }

    private static JsonObject findChannel(Db db, Req r) {
        JsonObject entity = findEntity(db, r.v("e"));
        for (JsonElement c : arr(entity, "channels")) {
            if (str(c.getAsJsonObject(), "id").equals(r.v("c"))) {
                return c.getAsJsonObject();
            }
        }
        throw new Halt(Reply.error(404, "Channel not found"));
    }

    private static JsonObject findMessage(Db db, String uuid) {
        for (JsonObject m : messages(db)) {
            if (str(m, "uuid").equals(uuid)) {
                return m;
            }
        }
        throw new Halt(Reply.error(404, "Message not found"));
    }

    private static JsonObject entity(Db db, JsonObject e, Req r) {
        JsonObject me = chatUser(db, r);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(e, "id"));
        o.addProperty("name", str(e, "name"));
        JsonArray channels = new JsonArray();
        for (JsonElement c : arr(e, "channels")) {
            channels.add(channelView(db, c.getAsJsonObject(), me));
        }
        o.add("channels", channels);
        return o;
    }

    private static JsonObject channelView(Db db, JsonObject ch, JsonObject me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(ch, "id"));
        o.addProperty("entityId", str(ch, "entityId"));
        o.addProperty("name", str(ch, "name"));
        o.addProperty("messagingAllowed", !ch.has("messagingAllowed") || ch.get("messagingAllowed").getAsBoolean());
        boolean seen = Db.contains(arr(ch, "seenBy"), str(me, "_id"));
        int unread = 0;
        int mentions = 0;
        if (!seen) {
            for (JsonObject m : messages(db)) {
                if (str(m, "channelId").equals(str(ch, "id")) && !str(m, "senderId").equals(str(me, "_id"))) {
                    unread++;
                    mentions += Db.contains(arr(m, "mentions"), str(me, "_id")) ? 1 : 0;
                }
            }
        }
        o.addProperty("seen", seen || unread == 0);
        o.addProperty("unreadCount", unread);
        o.addProperty("mentionCount", mentions);
        return o;
    }

    private static JsonObject page(Db db, List<JsonObject> list, int limit, JsonObject parent) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < limit; i++) {
            out.add(messageView(db, list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("messages", out);
        o.addProperty("total", list.size());
        if (parent != null) {
            o.add("parentMessage", messageView(db, parent));
        }
        return o;
    }

    static JsonObject messageView(Db db, JsonObject m) {
        JsonObject o = new JsonObject();
        boolean deleted = m.has("isDeleted") && m.get("isDeleted").getAsBoolean();
        o.addProperty("uuid", str(m, "uuid"));
        o.addProperty("content", deleted ? "" : str(m, "content"));
        o.addProperty("createdAt", iso((long) num(m, "createdAt")));
        if (str(m, "parentUuid").isEmpty()) {
            o.add("parentUuid", JsonNull.INSTANCE);
        } else {
            o.addProperty("parentUuid", str(m, "parentUuid"));
        }
        JsonObject u = db.find("users", str(m, "senderId"));
        o.add("sender", u == null ? JsonNull.INSTANCE : sender(u));
        JsonObject channel = new JsonObject();
        channel.addProperty("id", str(m, "channelId"));
        o.add("channel", channel);
        JsonArray reactions = new JsonArray();
        for (JsonElement e : arr(m, "reactions")) {
            reactions.add(reactionView(e.getAsJsonObject(), str(m, "uuid")));
        }
        o.add("reactions", reactions);
        o.add("assets", deleted ? new JsonArray() : arr(m, "assets"));
        int replies = 0;
        for (JsonElement e : arr(db.root.getAsJsonObject("chat"), "messages")) {
            replies += str(e.getAsJsonObject(), "parentUuid").equals(str(m, "uuid")) ? 1 : 0;
        }
        o.addProperty("replyCount", replies);
        o.addProperty("repliesEnabled", true);
        o.addProperty("isDeleted", deleted);
        return o;
    }

    private static JsonObject reactionView(JsonObject x, String messageUuid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(x, "id"));
        o.addProperty("emojiName", str(x, "emojiName"));
        o.addProperty("unicode", str(x, "unicode"));
        o.addProperty("messageUuid", messageUuid);
        JsonObject user = new JsonObject();
        user.addProperty("id", str(x, "userId"));
        o.add("user", user);
        return o;
    }

    static JsonObject sender(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "_id"));
        o.addProperty("firstName", str(u, "fname"));
        o.addProperty("lastName", str(u, "lname"));
        o.add("profileImage", JsonNull.INSTANCE);
        o.addProperty("avatarColor", COLOURS[Math.abs(str(u, "_id").hashCode()) % COLOURS.length]);
        o.addProperty("role", "learner".equals(str(u, "role")) ? 0 : 1);
        return o;
    }

    private static Reply report(Db db, Req r, String kind) {
        JsonObject me = chatUser(db, r);
        findChannel(db, r);
        JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        String reason = str(body, "reason").isEmpty() ? r.p("reason") : str(body, "reason");
        if (reason.trim().isEmpty()) {
            return Reply.error(400, "Please give a reason");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("_id", db.newId("rep"));
        rep.addProperty("kind", kind);
        rep.addProperty("targetId", kind.equals("message") ? r.v("m") : str(body, "userId"));
        rep.addProperty("reason", reason);
        rep.addProperty("by", str(me, "_id"));
        db.all("reports").add(rep);
        JsonObject o = new JsonObject();
        o.addProperty("reported", true);
        o.addProperty("id", str(rep, "_id"));
        return Reply.json(o);
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static long parseIso(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return java.time.Instant.parse(s).toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
