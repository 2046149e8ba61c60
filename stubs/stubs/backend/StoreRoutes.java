// Part of the backend stand-in (see BackendServer): store, catalogue, live sessions, membership and blog paths.
package stubs.backend;

import static stubs.backend.BackendServer.route;
import static stubs.backend.Db.arr;
import static stubs.backend.Db.num;
import static stubs.backend.Db.res;
import static stubs.backend.Db.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

final class StoreRoutes {
    private StoreRoutes() {
    }

    static void register(Db db) {
        route("GET", "bs/organizations/{org}/subFilters/v3", r -> {
            List<JsonObject> items = storeItems(db, r);
            int total = items.size();
            int skip = Math.max(0, r.i("skip", 0));
            int limit = r.i("limit", 12);
            JsonObject sub = new JsonObject();
            sub.add("data", page(items, skip, limit, db, db.user(r)));
            sub.addProperty("total", total);
            JsonObject o = new JsonObject();
            o.add("sub-home", sub);
            o.add("subHome", sub);
            o.add("data", sub.get("data"));
            o.addProperty("total", total);
            return Reply.json(o);
        });
        route("GET", "bs/organizations/{org}/subFilters", r -> BackendServer.dispatch(withPath(r, "bs/organizations/" + r.v("org") + "/subFilters/v3")));
        route("GET", "bs/organizations/{org}/categories/level/v2", r -> Reply.json(categories(db, r, r.i("level", 0) + 1)));
        route("GET", "bs/organizations/{org}/suggest", r -> {
            // a JSON array of matches (app.search.SearchResponse is a list): name, title, id, type, url
            String q = r.p("query").toLowerCase(Locale.ROOT);
            JsonArray data = new JsonArray();
            for (JsonObject c : db.list("courses")) {
                if (!q.isEmpty() && AccountRoutes.title(c).toLowerCase(Locale.ROOT).contains(q) && visible(c)) {
                    JsonObject s = new JsonObject();
                    s.addProperty("_id", str(c, "_id"));
                    s.addProperty("id", str(c, "_id"));
                    s.addProperty("name", AccountRoutes.title(c));
                    s.addProperty("title", AccountRoutes.title(c));
                    s.addProperty("type", isPackage(c) ? "package" : "course");
                    s.addProperty("url", str(res(c), "galridex:courseUrl"));
                    data.add(s);
                }
            }
            return Reply.json(data);
        });

        // descriptions: {"data": [item]} by id or url slug
        for (String kind : new String[]{"courses", "packages", "assessments", "books", "videos"}) {
            route("GET", kind + "/description/{slug}", r -> description(db, r, kind));
        }
        route("GET", "packages/{id}/{kind}", r -> {
            JsonObject p = db.find("courses", r.v("id"));
            if (p == null || !isPackage(p)) {
                return Reply.error(404, "Package not found");
            }
            JsonArray data = new JsonArray();
            String kind = r.v("kind");
            String list = kind.equals("courses") ? "courseIds" : kind.equals("books") ? "bookIds" : "assessmentIds";
            for (JsonElement id : arr(p, list)) {
                JsonObject item = db.item(id.getAsString());
                if (item != null) {
                    data.add(withPurchase(db, item, db.user(r)));
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("total", data.size());
            return Reply.json(o);
        });
        route("GET", "courses/{id}/description/reviews/get", r -> {
            JsonArray data = new JsonArray();
            JsonObject me = db.user(r);
            JsonObject mine = null;
            for (JsonObject rv : db.list("reviews")) {
                if (str(rv, "courseId").equals(r.v("id"))) {
                    if (me != null && str(rv, "userId").equals(str(me, "_id"))) {
                        mine = reviewOut(db, rv);
                    } else {
                        data.add(reviewOut(db, rv));
                    }
                }
            }
            int skip = r.i("skip", 0);
            JsonObject o = new JsonObject();
            o.add("data", page(data, skip, r.i("limit", 12)));
            o.addProperty("total", data.size());
            if (mine != null) {
                o.add("myReview", mine);
                o.add("userReview", mine);
            }
            JsonObject c = db.find("courses", r.v("id"));
            if (c != null && c.has("rating")) {
                o.add("rating", c.get("rating"));
            }
            return Reply.json(o);
        });
        route("POST", "courses/{id}/review/{action}", r -> addReview(db, r));
        route("POST", "courses/{id}/reviews/{action}", r -> addReview(db, r));

        // server-driven home feed and membership (content service)
        route("GET", "content/public/store", r -> {
            JsonObject o = new JsonObject();
            o.add("storeFilters", arr(db.org().getAsJsonObject("androidOptions"), "storeFilters"));
            int count = 0;
            for (JsonObject c : db.list("courses")) {
                count += visible(c) ? 1 : 0;
            }
            o.addProperty("courseCount", count);
            // categories as HomeFeedCategories: {label, count, courses: [{id, coverVersion, defaultCover}]}
            JsonArray cats = new JsonArray();
            for (JsonElement e : categories(db, new Req(), 1)) {
                JsonObject g = e.getAsJsonObject();
                String name = g.getAsJsonObject("_id").get("galridex:resource.galridex:filter1").getAsString();
                JsonObject c = new JsonObject();
                c.addProperty("label", name);
                c.add("count", g.get("count"));
                JsonArray courses = new JsonArray();
                for (JsonObject course : db.list("courses")) {
                    if (visible(course) && Db.contains(arr(res(course), "galridex:filter1"), name)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", str(course, "_id"));
                        item.addProperty("coverVersion", (int) num(res(course), "galridex:coverVersion"));
                        item.addProperty("defaultCover", str(course, "coverUrl"));
                        courses.add(item);
                    }
                }
                c.add("courses", courses);
                cats.add(c);
            }
            o.add("categories", cats);
            o.addProperty("cloudFrontDomain", "https://media.example/readerapi/");
            return Reply.json(o);
        });
        route("GET", "content/public/membership/get", r -> {
            List<JsonObject> m = db.list("memberships");
            if (m.isEmpty()) {
                return Reply.error(404, "No membership");
            }
            // MembershipModel: {id, title, coverImageUrl, currency, benefits, subscriptions: [plan]}
            JsonObject m0 = m.get(0);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(m0, "_id"));
            o.addProperty("title", str(m0, "title"));
            o.addProperty("description", str(m0, "description"));
            o.addProperty("coverImageUrl", str(m0, "coverImageUrl"));
            o.addProperty("currency", str(m0, "currency"));
            o.add("benefits", arr(m0, "benefits"));
            JsonArray plans = new JsonArray();
            for (JsonElement p : arr(m0, "plans")) {
                JsonObject plan = p.getAsJsonObject().deepCopy();
                double amount = num(plan, "subscriptionAmount");
                double discount = num(plan, "subscriptionDiscount");
                // the discount is a percentage, as the membership sheet shows it ("16% off")
                plan.addProperty("subscriptionDiscountedAmount", Math.round(amount * (100 - discount)) / 100.0);
                plan.addProperty("paymentGateway", str(db.org(), "paymentGateway"));
                // the gateway's public key, which RazorPayActivity (and StripeActivity) take from the plan
                plan.addProperty("paymentGatewayKeyId", str(db.org(), str(db.org(), "paymentGateway").equals("stripe") ? "stripePubKey" : "razorpayKeyId"));
                plans.add(plan);
            }
            o.add("subscriptions", plans);
            JsonObject u = db.user(r);
            o.addProperty("hasActiveMembership", u != null && db.owns(u, str(m0, "_id")));
            o.addProperty("hasFullAccess", u != null && db.owns(u, str(m0, "_id")));
            return Reply.json(o);
        });
        route("GET", "content/membership/courses/get", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject m = db.find("memberships", r.p("membershipId"));
            if (m == null) {
                return Reply.error(404, "No membership");
            }
            JsonArray data = new JsonArray();
            for (JsonElement id : arr(m, "courseIds")) {
                JsonObject c = db.find("courses", id.getAsString());
                if (c != null) {
                    data.add(withPurchase(db, c, u));
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("total", data.size());
            return Reply.json(o);
        });
        route("GET", "content/users/courses", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonElement e : arr(u, "library")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject c = db.find("courses", str(entry, "itemId"));
                if (c != null && !isPackage(c) && entry.getAsJsonObject("courseItems").size() > 0) {
                    JsonObject w = withPurchase(db, c, u);
                    w.addProperty("progress", LibraryRoutes.progress(c, entry));
                    w.addProperty("lastAccessed", num(entry, "lastAccessed"));
                    data.add(w);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("total", data.size());
            return Reply.json(o);
        });

        // live sessions
        route("POST", "livesession/get/all", r -> liveSessions(db, r, db.requireUser(r)));
        route("POST", "public/livesession/get/all", r -> liveSessions(db, r, null));
        route("GET", "livesession/get/{id}", r -> liveSession(db, r.v("id"), db.requireUser(r)));
        route("GET", "public/livesession/get/{id}", r -> liveSession(db, r.v("id"), null));
        route("GET", "livesession/{id}/join", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject s = db.find("liveSessions", r.v("id"));
            if (s == null) {
                return Reply.error(404, "Live session not found");
            }
            if (!Db.contains(arr(s, "registrations"), str(u, "_id"))) {
                return Reply.error(403, "Register for this session first");
            }
            long now = Db.now();
            if (now < (long) num(s, "startTime") - 15 * 60000L) {
                return Reply.error(425, "The session has not started yet");
            }
            if (now > (long) num(s, "endTime")) {
                return Reply.error(410, "The session has ended");
            }
            JsonObject o = new JsonObject();
            o.addProperty("meetingId", str(s, "meetingId"));
            o.addProperty("meetingPassword", str(s, "meetingPassword"));
            o.addProperty("url", "https://stream.example/readerapi/livesession/" + str(s, "_id") + "/room");
            o.addProperty("sdkkey", "");
            o.addProperty("sdksecret", "");
            o.addProperty("name", (str(u, "fname") + " " + str(u, "lname")).trim());
            return Reply.json(o);
        });
        route("POST", "bs/users/addLiveSession", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject s = db.find("liveSessions", r.p("liveSessionId"));
            if (s == null) {
                return Reply.error(404, "Live session not found");
            }
            if (s.has("isPaid") && s.get("isPaid").getAsBoolean() && !db.owns(u, str(s, "_id"))) {
                return Reply.error(402, "This session must be bought first");
            }
            JsonArray regs = arr(s, "registrations");
            if (!Db.contains(regs, str(u, "_id"))) {
                if (num(s, "batchSize") > 0 && regs.size() >= num(s, "batchSize")) {
                    return Reply.error(409, "This session is full");
                }
                regs.add(str(u, "_id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("ORDERID", "LS-" + str(s, "_id") + "-" + str(u, "_id"));
            o.addProperty("message", "Registered");
            return Reply.json(o);
        });

        route("GET", "blogslist/get", r -> {
            // {"blogs": {"data": [post]}, "categories": [{"_id": {"filter": name}, "count"}]}
            JsonArray data = new JsonArray();
            String category = r.p("filter", r.p("category"));
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject b : db.list("blogPosts")) {
                String f = str(res(b), "galridex:filter");
                counts.merge(f, 1, Integer::sum);
                if (category.isEmpty() || category.equalsIgnoreCase(f)) {
                    data.add(b);
                }
            }
            JsonObject blogs = new JsonObject();
            blogs.add("data", page(data, r.i("skip", 0), r.i("limit", 20)));
            blogs.addProperty("total", data.size());
            JsonArray categories = new JsonArray();
            counts.forEach((name, n) -> {
                JsonObject c = new JsonObject();
                JsonObject id = new JsonObject();
                id.addProperty("filter", name);
                c.add("_id", id);
                c.addProperty("count", n);
                categories.add(c);
            });
            JsonObject o = new JsonObject();
            o.add("blogs", blogs);
            o.add("categories", categories);
            return Reply.json(o);
        });
    }

    static boolean isPackage(JsonObject c) {
        return "package".equalsIgnoreCase(str(res(c), "galridex:courseType"));
    }

    static boolean visible(JsonObject c) {
        return !res(c).has("galridex:availableForMarket") || res(c).get("galridex:availableForMarket").getAsBoolean();
    }

    private static Req withPath(Req r, String path) {
        r.path = path;
        return r;
    }

    /** Store items of the requested type matching queryData/searchQuery, sorted as asked. */
    static List<JsonObject> storeItems(Db db, Req r) {
        String type = r.p("type", "courses");
        String collection = type.startsWith("assessment") ? "assessments" : type.startsWith("book") || type.equals("eBooks") ? "books"
                : type.equals("videos") ? "videos" : "courses";
        JsonObject query = parseQuery(r.p("queryData"));
        String search = r.p("searchQuery").toLowerCase(Locale.ROOT);
        boolean onlyPackage = "onlyPackage".equals(r.p("dataType")) || type.equals("packages");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.list(collection)) {
            if (!visible(c) || (onlyPackage && !isPackage(c))) {
                continue;
            }
            if (!search.isEmpty() && !AccountRoutes.title(c).toLowerCase(Locale.ROOT).contains(search)
                    && !str(res(c), "galridex:description").toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            if (matches(c, query)) {
                out.add(c);
            }
        }
        String sortBy = r.p("sortBy", "createdDate");
        boolean descending = !"1".equals(r.p("sortDir", "-1"));
        Comparator<JsonObject> cmp = (a, b) -> {
            JsonElement x = path(a, sortBy);
            JsonElement y = path(b, sortBy);
            if (x != null && y != null && x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber()) {
                return Double.compare(x.getAsDouble(), y.getAsDouble());
            }
            return String.valueOf(x == null ? "" : x.getAsString()).compareToIgnoreCase(y == null ? "" : y.getAsString());
        };
        out.sort(descending ? cmp.reversed() : cmp);
        return out;
    }

    static JsonObject parseQuery(String raw) {
        try {
            JsonElement e = JsonParser.parseString(raw == null || raw.isEmpty() ? "{}" : raw);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Mongo-like match: every key a dotted path; a string or any of an array must equal (price: "a-b" range). */
    static boolean matches(JsonObject doc, JsonObject query) {
        for (Map.Entry<String, JsonElement> q : query.entrySet()) {
            JsonElement value = path(doc, q.getKey());
            List<String> wanted = new ArrayList<>();
            if (q.getValue().isJsonArray()) {
                q.getValue().getAsJsonArray().forEach(v -> wanted.add(v.getAsString()));
            } else if (q.getValue().isJsonPrimitive()) {
                wanted.add(q.getValue().getAsString());
            }
            if (wanted.isEmpty() || (wanted.size() == 1 && wanted.get(0).isEmpty())) {
                continue;
            }
            if (q.getKey().endsWith("galridex:price")) {
                double price = value == null ? 0 : value.getAsDouble();
                String w = wanted.get(0).toLowerCase(Locale.ROOT);
                boolean ok = w.equals("free") ? price == 0 : w.equals("paid") ? price > 0 : inRange(price, w);
                if (!ok) {
                    return false;
                }
                continue;
            }
            List<String> have = new ArrayList<>();
            if (value != null && value.isJsonArray()) {
                value.getAsJsonArray().forEach(v -> have.add(v.getAsString()));
            } else if (value != null && value.isJsonPrimitive()) {
                have.add(value.getAsString());
            }
            boolean any = false;
            for (String w : wanted) {
                for (String h : have) {
                    any |= h.equalsIgnoreCase(w);
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static boolean inRange(double price, String range) {
        String[] p = range.split("-");
        try {
            double lo = p[0].isEmpty() ? 0 : Double.parseDouble(p[0]);
            double hi = p.length < 2 || p[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(p[1]);
            return price >= lo && price <= hi;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    static JsonElement path(JsonObject doc, String dotted) {
        // keys themselves hold dots after a colon prefix ("galridex:resource.galridex:filter1")
        JsonElement cur = doc;
        for (String part : dotted.split("\\.(?=galridex:|[a-zA-Z_]+$)")) {
            if (cur == null || !cur.isJsonObject()) {
                return null;
            }
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }

    /** Category counts one level down: [{"_id": {"galridex:resource.galridex:filterN": name}, "count", "courseId", "coverUrl"}]. */
    static JsonArray categories(Db db, Req r, int level) {
        JsonObject query = parseQuery(r.params.get("queryData"));
        String key = "galridex:resource.galridex:filter" + level;
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject c : db.list("courses")) {
            if (!visible(c) || !matches(c, query)) {
                continue;
            }
            JsonElement v = path(c, key);
            List<String> names = new ArrayList<>();
            if (v != null && v.isJsonArray()) {
                v.getAsJsonArray().forEach(x -> names.add(x.getAsString()));
            } else if (v != null && v.isJsonPrimitive()) {
                names.add(v.getAsString());
            }
            for (String name : names) {
                JsonObject g = groups.get(name);
                if (g == null) {
                    g = new JsonObject();
                    JsonObject id = new JsonObject();
                    id.addProperty(key, name);
                    g.add("_id", id);
                    g.addProperty("count", 0);
                    g.addProperty("courseId", str(c, "_id"));
                    g.addProperty("coverVersion", str(res(c), "galridex:coverVersion"));
                    g.addProperty("coverUrl", str(c, "coverUrl"));
                    groups.put(name, g);
                }
                g.addProperty("count", g.get("count").getAsInt() + 1);
            }
        }
        JsonArray out = new JsonArray();
        groups.values().forEach(out::add);
        return out;
    }

    static JsonArray page(List<JsonObject> items, int skip, int limit, Db db, JsonObject user) {
        JsonArray out = new JsonArray();
        for (int i = skip; i < items.size() && i < skip + limit; i++) {
            out.add(withPurchase(db, items.get(i), user));
        }
        return out;
    }

    static JsonArray page(JsonArray items, int skip, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, skip); i < items.size() && i < skip + limit; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** The item with the caller's state: isPurchased, and a package's course documents. */
    static JsonObject withPurchase(Db db, JsonObject item, JsonObject user) {
        JsonObject o = item.deepCopy();
        boolean owned = user != null && db.owns(user, str(item, "_id"));
        o.addProperty("isPurchased", owned);
        o.addProperty("purchased", owned);
        int users = 0;
        for (JsonObject u : db.list("users")) {
            users += db.owns(u, str(item, "_id")) ? 1 : 0;
        }
        o.addProperty("usersCount", users);
        if (item.has("courseIds")) {
            JsonArray courses = new JsonArray();
            for (JsonElement id : item.getAsJsonArray("courseIds")) {
                JsonObject c = db.find("courses", id.getAsString());
                if (c != null) {
                    courses.add(c.deepCopy());
                }
            }
            o.add("courses", courses);
            o.add("galridex:courses", courses);
            o.addProperty("courses-count", courses.size());
            JsonArray assessments = new JsonArray();
            for (JsonElement id : arr(item, "assessmentIds")) {
                JsonObject a = db.find("assessments", id.getAsString());
                if (a != null) {
                    assessments.add(a.deepCopy());
                }
            }
            o.add("galridex:assessments", assessments);
            // a package as its page reads it: one list per kind, empty where it holds none
            o.add("galridex:books", new JsonArray());
            o.add("galridex:videos", new JsonArray());
        }
        return o;
    }

    private static Reply description(Db db, Req r, String kind) {
        String slug = r.v("slug");
        String collection = kind.equals("assessments") ? "assessments" : kind.equals("books") ? "books" : kind.equals("videos") ? "videos" : "courses";
        JsonObject item = db.find(collection, slug);
        if (item == null) {
            for (JsonObject c : db.list(collection)) {
                if (str(res(c), "galridex:courseUrl").equalsIgnoreCase(slug) || str(res(c), "galridex:bookUrl").equalsIgnoreCase(slug)
                        || str(res(c), "galridex:packageUrl").equalsIgnoreCase(slug) || str(res(c), "galridex:videoUrl").equalsIgnoreCase(slug)) {
                    item = c;
                }
            }
        }
        if (item == null || (kind.equals("packages") && !isPackage(item))) {
            return Reply.error(404, "Not found: " + slug);
        }
        JsonArray data = new JsonArray();
        data.add(withPurchase(db, item, db.user(r)));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.json(o);
    }

    /** A review as the reviews screen reads it: status, text, author, tags and an ISO date. */
    private static JsonObject reviewOut(Db db, JsonObject rv) {
        JsonObject o = rv.deepCopy();
        JsonObject author = db.find("users", str(rv, "userId"));
        o.addProperty("status", "approved");
        o.addProperty("reviewtext", str(rv, "review"));
        o.addProperty("userName", str(rv, "name"));
        o.addProperty("isFeatured", rv.has("isFeatured") && rv.get("isFeatured").getAsBoolean());
        o.addProperty("isVerifiedPurchase", author != null && db.owns(author, str(rv, "courseId")));
        JsonObject date = new JsonObject();
        date.addProperty("$date", java.time.Instant.ofEpochMilli((long) num(rv, "createdAt")).toString().replaceFirst("(\\d{2}:\\d{2}:\\d{2})(Z|\\.\\d+Z)$", "$1.000Z"));
        o.add("createdDate", date);
        return o;
    }

    private static Reply addReview(Db db, Req r) {
        JsonObject u = db.requireUser(r);
        JsonObject c = db.find("courses", r.v("id"));
        if (c == null) {
            return Reply.error(404, "Course not found");
        }
        if (!db.owns(u, str(c, "_id"))) {
            return Reply.error(403, "Only learners of this course can review it");
        }
        int rating = r.i("rating", 0);
        if (rating < 1 || rating > 5) {
            return Reply.error(400, "Rating must be 1 to 5");
        }
        db.all("reviews").remove(findReview(db, str(c, "_id"), str(u, "_id")));
        JsonObject rv = new JsonObject();
        rv.addProperty("_id", db.newId("rv"));
        rv.addProperty("courseId", str(c, "_id"));
        rv.addProperty("userId", str(u, "_id"));
        rv.addProperty("name", (str(u, "fname") + " " + str(u, "lname")).trim());
        rv.addProperty("rating", rating);
        rv.addProperty("review", r.p("review", r.p("text")));
        rv.addProperty("createdAt", Db.now());
        db.all("reviews").add(rv);
        double sum = 0;
        int n = 0;
        for (JsonObject x : db.list("reviews")) {
            if (str(x, "courseId").equals(str(c, "_id"))) {
                sum += num(x, "rating");
                n++;
            }
        }
        JsonObject rating0 = new JsonObject();
        rating0.addProperty("avgRating", String.valueOf(Math.round(sum / n * 10) / 10.0));
        rating0.addProperty("total", n);
        c.add("rating", rating0);
        return Reply.json(rv);
    }

    private static JsonObject findReview(Db db, String courseId, String userId) {
        for (JsonObject x : db.list("reviews")) {
            if (str(x, "courseId").equals(courseId) && str(x, "userId").equals(userId)) {
                return x;
            }
        }
        return null;
    }

    /**
     * Live sessions filtered by the request's EQUALS condition (its boolean: true = ended, false = upcoming,
     * as LiveSessionsFragment's tabs send it), by search text, paged (pageIndex or page), sorted by startTime.
     */
    private static Reply liveSessions(Db db, Req r, JsonObject user) {
        JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        Boolean past = null;
        String text = body.has("filters") ? body.get("filters").toString() : body.has("query") ? body.get("query").toString() : "";
        if (text.contains("true")) {
            past = true;
        } else if (text.contains("false")) {
            past = false;
        }
        boolean library = "library".equals(r.p("page"));
        boolean descending = body.has("sort") && body.get("sort").toString().toLowerCase(Locale.ROOT).contains("desc");
        int pageIndex = body.has("pageIndex") && !body.get("pageIndex").isJsonNull() ? body.get("pageIndex").getAsInt()
                : body.has("page") && !body.get("page").isJsonNull() ? body.get("page").getAsInt() : 0;
        int pageSize = body.has("pageSize") && !body.get("pageSize").isJsonNull() ? body.get("pageSize").getAsInt() : 20;
        String search = body.has("search") && !body.get("search").isJsonNull() ? body.get("search").getAsString().toLowerCase(Locale.ROOT) : "";
        long now = Db.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : db.list("liveSessions")) {
            boolean ended = now > (long) num(s, "endTime");
            if (past != null && past != ended) {
                continue;
            }
            if (library && (user == null || !Db.contains(arr(s, "registrations"), str(user, "_id")))) {
                continue;
            }
            if (!search.isEmpty() && !str(s, "title").toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            list.add(s);
        }
        list.sort(Comparator.comparingDouble(s -> num(s, "startTime")));
        if (descending) {
            java.util.Collections.reverse(list);
        }
        JsonArray data = new JsonArray();
        for (int i = pageIndex * pageSize; i < list.size() && i < (pageIndex + 1) * pageSize; i++) {
            data.add(sessionView(db, list.get(i), user));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("total", list.size());
        return Reply.json(o);
    }

    private static Reply liveSession(Db db, String id, JsonObject user) {
        JsonObject s = db.find("liveSessions", id);
        return s == null ? Reply.error(404, "Live session not found") : Reply.json(sessionView(db, s, user));
    }

    static JsonObject sessionView(Db db, JsonObject s, JsonObject user) {
        // LiveSessionModel: ISO times, batchLimit (bool) + batchSize, registrations count, zoomResource
        JsonObject o = s.deepCopy();
        o.remove("meetingPassword");
        o.remove("meetingId");
        boolean registered = user != null && Db.contains(arr(s, "registrations"), str(user, "_id"));
        o.addProperty("id", str(s, "_id"));
        o.addProperty("userRegistered", registered);
        o.addProperty("registrations", arr(s, "registrations").size());
        o.addProperty("batchLimit", num(s, "batchSize") > 0);
        o.addProperty("startTime", iso((long) num(s, "startTime")));
        o.addProperty("endTime", iso((long) num(s, "endTime")));
        long now = Db.now();
        o.addProperty("sessionStatus", now < (long) num(s, "startTime") ? "upcoming" : now > (long) num(s, "endTime") ? "completed" : "live");
        o.addProperty("isLocked", s.has("isPaid") && s.get("isPaid").getAsBoolean() && (user == null || !db.owns(user, str(s, "_id"))));
        o.addProperty("currency", str(db.org(), "currency"));
        JsonObject zoom = new JsonObject();
        zoom.addProperty("meetingId", registered ? str(s, "meetingId") : "");
        zoom.addProperty("recordingCompleted", s.has("recordingCompleted") && s.get("recordingCompleted").getAsBoolean());
        o.add("zoomResource", zoom);
        return o;
    }

    static String iso(long millis) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(millis));
    }
}
