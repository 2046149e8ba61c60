// Part of the backend stand-in (see BackendServer): its in-memory data, seeded from seed.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Halt;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

/**
 * The stand-in's data: the seed's collections (organisations, users, courses, packages, assessments,
 * books, liveSessions, blogPosts, promoCodes, memberships, posts) as mutable JSON, plus what requests
 * add: session tokens, one-time codes, orders, reports, push tokens.
 */
public final class Db {
    public final JsonObject root;
    /** session token -> user id; a login replaces the user's earlier token (single session). */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> microTokens = new HashMap<>();
    final Map<String, String> communityTokens = new HashMap<>();
    /** tokens replaced by a later login: requests with one get "Auth token do not match". */
    final Map<String, String> replacedTokens = new HashMap<>();
    /** phone or email -> one-time code sent. */
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> fcmTokens = new HashMap<>();
    /** email -> profile data of a sign-up waiting for its email code. */
    final Map<String, JsonObject> pendingSignups = new HashMap<>();
    /** phone or email -> until when a verified code lets it sign in without one. */
    final Map<String, Long> verifiedLogins = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 1000;

    Db(String file) throws IOException {
        root = resolveTimes(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))).getAsJsonObject();
        for (String name : new String[]{"organisations", "users", "courses", "assessments", "books", "videos", "liveSessions",
                "blogPosts", "promoCodes", "memberships", "posts", "orders", "reports", "reviews", "bookmarks",
                "transactions", "institutes"}) {
            if (!root.has(name)) {
                root.add(name, new JsonArray());
            }
        }
    }

    /** "now+2d", "now-1h", "now+30m" in the seed become epoch milliseconds. */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                x.setValue(resolveTimes(x.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveTimes(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("now([+-]\\d+)([dhm])").matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                return new com.google.gson.JsonPrimitive(System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit);
            }
        }
        return e;
    }

    public JsonArray all(String collection) {
        return root.getAsJsonArray(collection);
    }

    public List<JsonObject> list(String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(collection)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public JsonObject find(String collection, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : all(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("_id") && o.get("_id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    JsonObject findBy(String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : all(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equalsIgnoreCase(value.trim())) {
                return o;
            }
        }
        return null;
    }

    JsonObject org() {
        return all("organisations").get(0).getAsJsonObject();
    }

    String newId(String prefix) {
        return prefix + (++sequence);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Opens a session for the user: new tokens, the previous ones now mismatch. */
    JsonObject login(JsonObject user) {
        String id = str(user, "_id");
        tokens.entrySet().removeIf(e -> {
            if (e.getValue().equals(id)) {
                replacedTokens.put(e.getKey(), id);
                return true;
            }
            return false;
        });
        microTokens.values().removeIf(id::equals);
        communityTokens.values().removeIf(id::equals);
        String token = token();
        String micro = "mst-" + token();
        tokens.put(token, id);
        microTokens.put(micro, id);
        communityTokens.put("cmt-" + token, id);
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(org(), "_id"));
        o.addProperty("userId", id);
        o.addProperty("authToken", token);
        o.addProperty("microserviceAuthToken", micro);
        o.addProperty("communityToken", "cmt-" + token);
        o.addProperty("userEmail", str(user, "email"));
        o.addProperty("phone", str(user, "phone"));
        o.addProperty("loginToken", "lt-" + id + "-" + token.substring(0, 8));
        user.addProperty("loginToken", "lt-" + id + "-" + token.substring(0, 8));
        // the same session under the names the onboarding screens' LoginModel reads
        o.addProperty("success", true);
        o.addProperty("organisationId", str(org(), "_id"));
        o.addProperty("sessionToken", token);
        o.addProperty("microToken", micro);
        o.addProperty("email", str(user, "email"));
        o.addProperty("firstName", str(user, "fname"));
        o.addProperty("otpId", str(user, "email").isEmpty() ? str(user, "phone") : str(user, "email"));
        o.addProperty("otpToken", "lt-" + id + "-" + token.substring(0, 8));
        o.add("downloadedCourses", user.has("downloadedCourses") ? user.get("downloadedCourses") : new JsonArray());
        o.add("booksLastReadLocation", new JsonObject());
        return o;
    }

    /** The user the request's session token (query/form authToken, or the Authorization header) names, or null. */
    JsonObject user(Req r) {
        String token = r.p("authToken");
        String id = tokens.get(token);
        String header = r.headers.getOrDefault("authorization", "").replaceFirst("^(?i)bearer\\s+", "");
        if (id == null) {
            id = microTokens.get(header);
        }
        if (id == null) {
            id = communityTokens.get(header);
        }
        if (id == null) {
            id = tokens.get(header);
        }
        return id == null ? null : find("users", id);
    }

    /** The signed-in user, or a halt: "Auth token do not match" for a replaced token, else "Session time out". */
    JsonObject requireUser(Req r) {
        JsonObject u = user(r);
        if (u != null) {
            return u;
        }
        if (replacedTokens.containsKey(r.p("authToken"))) {
            throw new Halt(Reply.text(401, "Auth token do not match"));
        }
        throw new Halt(Reply.text(401, "Session time out"));
    }

    JsonObject userByLogin(String emailOrPhone) {
        if (emailOrPhone == null || emailOrPhone.isEmpty()) {
            return null;
        }
        String v = emailOrPhone.trim();
        String prefix = str(org(), "emailPrefix");
        if (!prefix.isEmpty() && v.startsWith(prefix + "-")) {
            v = v.substring(prefix.length() + 1);
        }
        JsonObject u = findBy("users", "email", v);
        int dash = v.indexOf('-');
        if (u == null && dash >= 0 && dash < v.indexOf('@')) {
            // the app sends "<country code>-<email>", with an empty code when none is stored
            u = findBy("users", "email", v.substring(dash + 1));
        }
        return u != null ? u : findBy("users", "phone", v.replaceAll("[^0-9]", "").replaceFirst("^91(?=\\d{10}$)", ""));
    }

    /** A course, package, assessment, book or video by id. */
    JsonObject item(String id) {
        JsonObject o = find("courses", id);
        if (o == null) o = find("assessments", id);
        if (o == null) o = find("books", id);
        if (o == null) o = find("videos", id);
        if (o == null) o = find("liveSessions", id);
        if (o == null) o = find("memberships", id);
        return o;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonObject res(JsonObject item) {
        return item.has("galridex:resource") ? item.getAsJsonObject("galridex:resource") : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonArray()) {
            JsonArray a = new JsonArray();
            if (o != null) {
                o.add(key, a);
            }
            return a;
        }
        return o.getAsJsonArray(key);
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Price of an item in the user's currency (country pricing not modelled). */
    static double price(JsonObject item) {
        if (item.has("galridex:resource")) {
            return num(res(item), "galridex:price");
        }
        return item.has("monthlyPrice") ? num(item, "monthlyPrice") : num(item, "price");
    }

    /** Whether the user has the item (course, package, assessment, book) in the library and it has not expired. */
    boolean owns(JsonObject user, String itemId) {
        return directEntry(user, itemId) != null;
    }

    private JsonObject directEntry(JsonObject user, String itemId) {
        for (JsonElement e : arr(user, "library")) {
            JsonObject entry = e.getAsJsonObject();
            if (str(entry, "itemId").equals(itemId)) {
                return entry;
            }
        }
        return null;
    }

    JsonObject libraryEntry(JsonObject user, String itemId) {
        JsonObject direct = directEntry(user, itemId);
        if (direct != null) {
            return direct;
        }
        // a course of an active membership the user holds counts as in the library
        for (JsonElement e : arr(user, "library")) {
            JsonObject m = find("memberships", str(e.getAsJsonObject(), "itemId"));
            JsonObject course = find("courses", itemId);
            if (m != null && course != null && contains(arr(m, "courseIds"), itemId)
                    && (!e.getAsJsonObject().has("validTill") || num(e.getAsJsonObject(), "validTill") >= now())) {
                return addToLibrary(user, course, "membership:" + str(m, "_id"));
            }
        }
        return null;
    }

    /** Adds the item (and a package's courses) to the user's library; validity from the item's days. */
    JsonObject addToLibrary(JsonObject user, JsonObject item, String via) {
        String id = str(item, "_id");
        JsonObject entry = directEntry(user, id);
        if (entry != null && entry.has("validTill") && num(entry, "validTill") < now()) {
            // an expired item taken again starts a new validity period
            arr(user, "library").remove(entry);
            entry = null;
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("itemId", id);
            entry.addProperty("type", str(item, "type"));
            long now = System.currentTimeMillis();
            entry.addProperty("startDate", now);
            String days = str(res(item), "galridex:validity");
            if (!days.isEmpty() && days.matches("\\d+")) {
                entry.addProperty("validTill", now + Long.parseLong(days) * 86400000L);
            }
            entry.addProperty("via", via);
            entry.add("courseItems", new JsonObject());
            arr(user, "library").add(entry);
            if (item.has("courseIds")) {
                for (JsonElement c : item.getAsJsonArray("courseIds")) {
                    JsonObject course = find("courses", c.getAsString());
                    if (course != null) {
                        addToLibrary(user, course, "package:" + id);
                    }
                }
            }
        }
        return entry;
    }

    static long now() {
        return System.currentTimeMillis();
    }
}
