// Part of the backend stand-in (see BackendServer): promo codes, wallet credits, pre-checkout and the payment
// gateways' init/verify paths. No payment is ever confirmed: orders stay pending and verify answers unpaid.
package stubs.backend;

import static stubs.backend.BackendServer.route;
import static stubs.backend.Db.arr;
import static stubs.backend.Db.num;
import static stubs.backend.Db.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

final class CheckoutRoutes {
    private CheckoutRoutes() {
    }

    static void register(Db db) {
        route("GET", "users/{id}/courses/{course}/validity", r -> {
            JsonObject u = AccountRoutes.self(db, r);
            JsonObject entry = db.libraryEntry(u, r.v("course"));
            boolean enrolled = entry != null && (!entry.has("validTill") || num(entry, "validTill") >= Db.now());
            JsonObject o = new JsonObject();
            o.addProperty("enrolled", enrolled);
            o.addProperty("isEnrolled", enrolled);
            o.addProperty("isValid", enrolled);
            if (entry != null && entry.has("validTill")) {
                o.addProperty("validTill", (long) num(entry, "validTill"));
                o.addProperty("timeRemaining", Math.max(0, ((long) num(entry, "validTill") - Db.now()) / 1000));
            }
            return Reply.json(o);
        });

        // promo codes: v1 (BillingDetailsActivity) and v2 (OrderDetailsActivity)
        route("GET", "promocodes/applicable/get", r -> {
            db.requireUser(r);
            return Reply.json(applicable(db, itemIds(r)));
        });
        route("GET", "new/checkout/promocodes", r -> {
            JsonObject o = new JsonObject();
            o.add("data", applicable(db, itemIds(r)));
            return Reply.json(o);
        });
        route("GET", "new/checkout/coupon/best/get", r -> {
            // {productId: {minOnePromoPresent, bestPromoCode, applicablePromoCodes}} for the course
            String courseId = r.p("courseId");
            JsonObject item = db.item(courseId);
            if (item == null) {
                return Reply.error(404, "Item not found");
            }
            JsonArray list = applicable(db, new String[]{courseId});
            double price = Db.price(item);
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty("discount", discount(e.getAsJsonObject(), price));
            }
            String best = null;
            double bestDiscount = 0;
            for (JsonElement e : list) {
                double d = discount(e.getAsJsonObject(), price);
                if (d > bestDiscount) {
                    bestDiscount = d;
                    best = str(e.getAsJsonObject(), "code");
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("minOnePromoPresent", list.size() > 0);
            model.addProperty("bestPromoCode", best);
            model.addProperty("bestDiscount", bestDiscount);
            model.add("applicablePromoCodes", list);
            JsonObject o = new JsonObject();
            o.add(courseId, model);
            return Reply.json(o);
        });
        for (String p : new String[]{"promocodes/{code}/redeem", "new/checkout/promocodes/{code}/redeem"}) {
            route("POST", p, r -> {
                db.requireUser(r);
                JsonObject code = db.findBy("promoCodes", "code", r.v("code"));
                double amount = parseDouble(r.p("amount"), 0);
                String[] ids = itemIds(r);
                JsonObject o = new JsonObject();
                o.addProperty("code", r.v("code"));
                if (code == null || !isPromo(code) || !usable(code) || !appliesTo(code, ids)) {
                    o.addProperty("valid", false);
                    o.addProperty("message", "This promo code is not valid for this purchase");
                    o.addProperty("error", "This promo code is not valid for this purchase");
                    return Reply.json(o);
                }
                if (amount < num(code, "minAmount")) {
                    o.addProperty("valid", false);
                    o.addProperty("message", "The order must be at least " + num(code, "minAmount"));
                    o.addProperty("error", "The order must be at least " + num(code, "minAmount"));
                    return Reply.json(o);
                }
                double d = discount(code, amount);
                o.addProperty("valid", true);
                o.addProperty("_id", str(code, "_id"));
                o.addProperty("id", str(code, "_id"));
                o.addProperty("discount", d);
                o.addProperty("total", amount - d);
                o.addProperty("finalAmount", amount - d);
                o.addProperty("description", str(code, "description"));
                o.addProperty("message", "Promo code applied");
                return Reply.json(o);
            });
        }
        route("GET", "transactions/credits/applicable/get", r -> {
            JsonObject u = db.requireUser(r);
            double amount = parseDouble(r.p("amount"), 0);
            double monetary = Math.max(0.01, num(db.org(), "creditMonetaryValue") == 0 ? 1 : num(db.org(), "creditMonetaryValue"));
            double maxPercent = num(db.org(), "creditMaxPercent") == 0 ? 100 : num(db.org(), "creditMaxPercent");
            long balance = (long) num(u, "walletBalance");
            long applicable = Math.min(balance, (long) Math.floor(amount * maxPercent / 100 / monetary));
            JsonObject o = new JsonObject();
            o.addProperty("walletBalance", balance);
            o.addProperty("creditsApplicable", applicable);
            o.addProperty("creditsValue", applicable * monetary);
            o.addProperty("monetaryValue", String.valueOf(monetary));
            return Reply.json(o);
        });

        // pre-checkout: records a pending order with the client's order id and the server's price
        route("POST", "pretransactions", r -> precheckout(db, r, false));
        route("POST", "new/checkout/precheckout/init", r -> precheckout(db, r, true));

        // gateway init: a gateway-side order/session for a pending order; nothing is charged here
        for (String p : new String[]{"rzp/{order}/checkout/init", "subscription/{order}/checkout/init", "paytm/{order}/checkout/init",
                "stripe/{order}/session/create/v1", "cashfree/{order}/checkout/init", "paystack/{order}/request/get",
                "fedapay/{order}/request/get"}) {
            route("*", p, r -> {
                JsonObject order = pendingOrder(db, r, r.v("order"));
                String gateway = p.substring(0, p.indexOf('/'));
                String ref = gateway + "_" + db.token().substring(0, 14);
                order.addProperty("gateway", gateway);
                order.addProperty("gatewayRef", ref);
                JsonObject o = new JsonObject();
                o.addProperty("id", ref);
                o.addProperty("orderId", str(order, "_id"));
                o.addProperty("amount", Math.round(num(order, "amount") * 100));
                o.addProperty("currency", str(db.org(), "currency"));
                o.addProperty("status", "created");
                o.addProperty("txnToken", ref);
                o.addProperty("sessionId", ref);
                String page = "https://server.example/readerapi/mobile/" + gateway + "/" + str(order, "_id") + "/pay";
                o.addProperty("url", page);
                o.addProperty("payment_link", page);
                o.addProperty("paymentLink", page);
                o.addProperty("authorization_url", page);
                o.addProperty("reference", ref);
                o.addProperty("token", ref);
                o.addProperty("response", true);
                JsonObject body = new JsonObject();
                body.addProperty("txnToken", ref);
                o.add("body", body);
                JsonObject data = new JsonObject();
                data.addProperty("authorization_url", page);
                data.addProperty("sessionId", ref);
                data.addProperty("subscription_id", ref);
                data.addProperty("stripe_user_id", "");
                data.addProperty("reference", ref);
                o.add("data", data);
                return Reply.json(o);
            });
        }
        route("POST", "traknpay/hash", r -> {
            pendingOrder(db, r, r.p("order_id", r.p("orderId")));
            // the form's hash as plain text (SHA-512 of the posted fields, as the gateway would expect)
            try {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-512");
                StringBuilder hex = new StringBuilder();
                for (byte b : md.digest(new java.util.TreeMap<>(r.params).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02X", b));
                }
                return Reply.text(200, hex.toString());
            } catch (java.security.NoSuchAlgorithmException e) {
                return Reply.error(500, e.toString());
            }
        });
        // gateway pages and verification: the gateways are not reachable, so no payment is ever confirmed
        route("GET", "mobile/{gateway}/{order}/pay", r -> new Reply(200,
                "<html><body><h1>Payment unavailable</h1><p>The payment gateway stand-in takes no payments: order "
                        + r.v("order") + " stays unpaid.</p></body></html>", "text/html; charset=utf-8"));
        for (String p : new String[]{"rzp/checkout/final", "paystack/checkout/final", "mobile/traknpay/checkout/final",
                "esewa/mobile/checkout/final", "paytm/checkout/final", "stripe/checkout/final", "cashfree/checkout/final",
                "subscription/checkout/final"}) {
            route("*", p, r -> unpaid(db, r));
        }
        route("*", "{gateway}/{order}/checkout/final", r -> unpaid(db, r));
        route("*", "webhook/paytm/transaction/{order}/status/get", r -> unpaid(db, r));
        route("*", "{gateway}/{order}/checkout/cancel", r -> {
            JsonObject order = pendingOrder(db, r, r.v("order"));
            order.addProperty("status", "cancelled");
            return Reply.ok("Order cancelled");
        });
        route("*", "{gateway}/{order}/status", r -> unpaid(db, r));
    }

    static boolean isPromo(JsonObject code) {
        String t = str(code, "type");
        return t.isEmpty() || t.equals("promo");
    }

    static boolean usable(JsonObject code) {
        if (code.has("validTill") && num(code, "validTill") > 0 && num(code, "validTill") < Db.now()) {
            return false;
        }
        return !(code.has("maxUses") && arr(code, "usedBy").size() >= num(code, "maxUses"));
    }

    private static boolean appliesTo(JsonObject code, String[] ids) {
        JsonArray only = arr(code, "courseIds");
        if (only.size() == 0) {
            return true;
        }
        for (String id : ids) {
            if (Db.contains(only, id)) {
                return true;
            }
        }
        return false;
    }

    static double discount(JsonObject code, double amount) {
        double v = num(code, "value");
        double d = "percent".equals(str(code, "discountType")) ? amount * v / 100 : Math.min(v, amount);
        if (code.has("maxDiscount") && num(code, "maxDiscount") > 0) {
            d = Math.min(d, num(code, "maxDiscount"));
        }
        return Math.round(d * 100) / 100.0;
    }

    private static JsonArray applicable(Db db, String[] ids) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.list("promoCodes")) {
            if (isPromo(c) && usable(c) && !(c.has("hidden") && c.get("hidden").getAsBoolean()) && appliesTo(c, ids)) {
                JsonObject x = c.deepCopy();
                x.remove("usedBy");
                x.addProperty("id", str(c, "_id"));
                out.add(x);
            }
        }
        return out;
    }

    /** Item ids named by the request: courseId/itemId, or items/itemsData/transaction JSON. */
    private static String[] itemIds(Req r) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String k : new String[]{"courseId", "itemId", "packageId"}) {
            if (!r.p(k).isEmpty()) {
                ids.add(r.p(k));
            }
        }
        for (String k : new String[]{"items", "itemsData", "cartItems"}) {
            collectIds(r.p(k), ids);
        }
        return ids.toArray(new String[0]);
    }

    private static void collectIds(String raw, java.util.List<String> ids) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        try {
            JsonElement e = JsonParser.parseString(raw);
            JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : e.isJsonObject() && e.getAsJsonObject().has("items") ? e.getAsJsonObject().getAsJsonArray("items") : new JsonArray();
            if (e.isJsonObject() && !e.getAsJsonObject().has("items")) {
                a.add(e);
            }
            for (JsonElement x : a) {
                if (x.isJsonObject()) {
                    for (String k : new String[]{"itemId", "courseId", "id", "_id", "packageId"}) {
                        if (x.getAsJsonObject().has(k)) {
                            ids.add(x.getAsJsonObject().get(k).getAsString());
                        }
                    }
                } else if (x.isJsonPrimitive()) {
                    ids.add(x.getAsString());
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: no ids
        }
    }

    private static Reply precheckout(Db db, Req r, boolean v2) {
        JsonObject u = db.requireUser(r);
        JsonObject tx = LibraryRoutes.json(r.p("transaction", "{}"));
        java.util.List<String> ids = new java.util.ArrayList<>();
        collectIds(tx.toString(), ids);
        for (String id : itemIds(r)) {
            ids.add(id);
        }
        String orderId = r.p("orderId", str(tx, "ORDERID"));
        if (orderId.isEmpty() || orderId.equals("null")) {
            orderId = db.newId("ORD");
        }
        double amount = 0;
        JsonArray items = new JsonArray();
        for (String id : new java.util.LinkedHashSet<>(ids)) {
            JsonObject item = db.item(id);
            if (item == null) {
                continue;
            }
            if (db.owns(u, id)) {
                return Reply.text(409, "You already have " + AccountRoutes.title(item));
            }
            amount += Db.price(item);
            items.add(id);
        }
        if (items.size() == 0 && !"membership".equals(r.p("type"))) {
            return Reply.text(406, "Nothing to buy");
        }
        if ("membership".equals(r.p("type"))) {
            for (JsonObject m : db.list("memberships")) {
                items.add(str(m, "_id"));
                amount += num(m, r.p("plan").matches("(?i)annual|yearly") ? "annualPrice" : "monthlyPrice");
            }
        }
        JsonObject promo = db.find("promoCodes", str(tx, "promocodeId"));
        if (promo != null && usable(promo)) {
            amount -= discount(promo, amount);
        }
        double credits = num(tx, "creditsValue");
        if (credits > 0) {
            amount -= Math.min(credits, num(u, "walletBalance"));
        }
        JsonObject order = new JsonObject();
        order.addProperty("_id", orderId);
        order.addProperty("userId", str(u, "_id"));
        order.add("items", items);
        order.addProperty("amount", Math.max(0, Math.round(amount * 100) / 100.0));
        order.addProperty("currency", str(db.org(), "currency"));
        order.addProperty("gateway", r.p("pg"));
        order.addProperty("recurring", "true".equals(r.p("allowSub")));
        order.addProperty("plan", r.p("plan"));
        order.addProperty("status", "pending");
        order.addProperty("createdAt", Db.now());
        db.all("orders").add(order);
        JsonObject o = new JsonObject();
        o.addProperty("response", true);
        o.addProperty("orderId", orderId);
        o.addProperty("amount", num(order, "amount"));
        o.addProperty("status", "pending");
        if (v2 && "cashfree".equals(r.p("pg"))) {
            o.addProperty("paymentLink", "https://server.example/readerapi/mobile/cashfree/" + orderId + "/pay");
        }
        return Reply.json(o);
    }

    private static JsonObject pendingOrder(Db db, Req r, String orderId) {
        JsonObject u = db.requireUser(r);
        JsonObject order = db.find("orders", orderId);
        if (order == null || !str(order, "userId").equals(str(u, "_id"))) {
            throw new BackendServer.Halt(Reply.error(404, "No pending order " + orderId));
        }
        return order;
    }

    /** Verification: the gateway cannot be asked, so the payment is not confirmed and the order stays unpaid. */
    private static Reply unpaid(Db db, Req r) {
        JsonObject u = db.requireUser(r);
        String orderId = r.p("orderId", r.p("order_id", r.p("oid", r.v("order") == null ? "" : r.v("order"))));
        JsonObject order = db.find("orders", orderId);
        if (order != null && str(order, "userId").equals(str(u, "_id"))) {
            order.addProperty("status", "unpaid");
        }
        JsonObject o = new JsonObject();
        o.addProperty("response", false);
        o.addProperty("status", "failed");
        o.addProperty("paid", false);
        o.addProperty("orderId", orderId);
        o.addProperty("message", "Payment not confirmed: the order is unpaid");
        return Reply.json(402, o);
    }

    static void credit(Db db, JsonObject user, double amount, String note) {
        user.addProperty("walletBalance", num(user, "walletBalance") + amount);
        JsonObject t = new JsonObject();
        t.addProperty("_id", db.newId("wt"));
        t.addProperty("userId", str(user, "_id"));
        t.addProperty("amount", amount);
        t.addProperty("balance", num(user, "walletBalance"));
        t.addProperty("type", amount >= 0 ? "credit" : "debit");
        t.addProperty("note", note);
        t.addProperty("createdAt", Db.now());
        db.all("transactions").add(t);
    }

    static double parseDouble(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
