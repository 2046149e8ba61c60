// Part of the backend stand-in (see BackendServer): organisation, sign-in, sign-up, profile and account paths.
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

import java.util.Base64;
import java.util.Map;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

final class AccountRoutes {
    /** A 1x1 grey PNG, served for covers and profile pictures. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private AccountRoutes() {
    }

    static void register(Db db) {
        // organisation by domain (Splash), by website code (SwitchOrgActivity)
        route("GET", "organizations/domainName", r -> orgByDomain(db, r.p("domainName")));
        route("GET", "public/v3/org/{domain}", r -> orgByDomain(db, r.v("domain")));
        route("GET", "ip/country/get", r -> {
            JsonObject o = new JsonObject();
            String country = str(db.org(), "country");
            o.addProperty("country", country);
            o.addProperty("countryCode", country);
            o.addProperty("ip", r.remote);
            o.addProperty("currency", str(db.org(), "currency"));
            return Reply.json(o);
        });
        route("GET", "json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("ip", r.remote);
            o.addProperty("country", str(db.org(), "country"));
            o.addProperty("city", "");
            o.addProperty("region", "");
            return Reply.json(o);
        });
        route("GET", "bs/organizations/{org}/institutes/list", r -> {
            JsonObject o = new JsonObject();
            o.add("data", db.all("institutes"));
            return Reply.json(o);
        });
        route("GET", "organizations/{org}/activeUsers/count", r -> {
            db.requireUser(r);
            JsonObject o = new JsonObject();
            o.addProperty("count", db.all("users").size());
            return Reply.json(o);
        });

        route("POST", "login", r -> login(db, r));
        route("GET", "user/getById", r -> Reply.json(profile(db, db.requireUser(r))));
        route("GET", "user/get", r -> {
            JsonObject me = db.requireUser(r);
            JsonObject u = r.p("email").isEmpty() ? me : db.userByLogin(r.p("email"));
            return u == null ? Reply.error(404, "User not found") : Reply.json(profile(db, u));
        });
        route("POST", "users", r -> signUp(db, r));

        // one-time codes: the code goes to the mailbox/phone, here to the server log and Db.otps
        route("POST", "users/sendEmailOtp", r -> {
            String email = r.p("email").trim().toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.error(400, "Please enter a valid email");
            }
            JsonObject existing = db.userByLogin(email);
            if ("signup".equalsIgnoreCase(r.p("type")) && existing != null) {
                return Reply.error(409, "An account with this email already exists");
            }
            if (existing == null) {
                // sign-up by email code: the account is made when the code is verified
                JsonObject pending = r.params.containsKey("userData") ? LibraryRoutes.json(r.p("userData")) : new JsonObject();
                if (!r.p("name").isEmpty() && !pending.has("fname")) {
                    String[] parts = r.p("name").trim().split("\\s+", 2);
                    pending.addProperty("fname", parts[0]);
                    pending.addProperty("lname", parts.length > 1 ? parts[1] : "");
                }
                db.pendingSignups.put(email, pending);
            }
            return Reply.json(sendCode(db, email, r.p("name")));
        });
        route("POST", "users/verifyEmailOtp", r -> verifyCode(db, r.p("email").trim().toLowerCase(), r.p("code"), true));
        route("POST", "signup/mobile/sendotp", r -> sendPhoneCode(db, r.p("phone")));
        route("GET", "webhook/user/validate/send/otp", r -> sendPhoneCode(db, r.p("phone")));
        route("POST", "webhook/login/otp/validate", r -> verifyCode(db, digits(r.p("phone")), r.p("otp"), true));
        route("POST", "users/emailVerify/sendEmail", r -> {
            JsonObject u = db.requireUser(r);
            return Reply.json(sendCode(db, r.p("email", str(u, "email")), str(u, "fname")));
        });
        route("POST", "users/emailVerify/verifyCode", r -> {
            JsonObject u = db.requireUser(r);
            Reply reply = verifyCode(db, str(u, "email"), r.p("code"), false);
            if (reply.status == 200) {
                u.addProperty("emailVerified", true);
            }
            return reply;
        });
        route("POST", "users/resetPassword/{version}", r -> {
            JsonObject u = db.userByLogin(r.p("email"));
            if (u == null) {
                return Reply.error(404, "No account found with this email");
            }
            String code = db.code();
            db.otps.put("reset:" + str(u, "email"), code);
            System.out.println("[backend stand-in] password reset code for " + str(u, "email") + ": " + code);
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            o.addProperty("message", "A link to reset your password has been sent to " + str(u, "email"));
            return Reply.json(o);
        });

        route("POST", "users/{id}/profile", r -> {
            JsonObject u = self(db, r);
            JsonObject data = r.params.containsKey("userData") ? JsonParser.parseString(r.p("userData", "{}")).getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (PROFILE_FIELDS.contains("," + e.getKey() + ",")) {
                    data.addProperty(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                // the login's own data comes back after each login: an empty phone there keeps the one the user signs in with
                boolean blankPhone = e.getKey().equals("phone") && e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty();
                if (!e.getKey().equals("_id") && !e.getKey().equals("password") && !e.getKey().equals("email") && !blankPhone) {
                    u.add(e.getKey(), e.getValue());
                }
            }
            return Reply.json(profile(db, u));
        });
        route("POST", "users/{id}/changePassword", r -> {
            JsonObject u = self(db, r);
            String old = r.p("oldPassword", r.p("currentPassword", r.p("old_password")));
            String neu = r.p("newPassword", r.p("password", r.p("new_password")));
            if (!str(u, "password").equals(old)) {
                return Reply.error(403, "Current password is incorrect");
            }
            if (neu.length() < 6) {
                return Reply.error(400, "Password must have at least 6 characters");
            }
            u.addProperty("password", neu);
            return Reply.ok("Password changed");
        });
        route("POST", "users/{id}/deleteOwnProfile", r -> {
            JsonObject u = self(db, r);
            if (!"true".equals(r.p("deleteProfileAgree"))) {
                return Reply.error(400, "deleteProfileAgree required");
            }
            db.all("users").remove(u);
            db.tokens.values().removeIf(str(u, "_id")::equals);
            return Reply.ok("Profile deleted");
        });
        route("POST", "users/{id}/uploadpic", r -> {
            JsonObject u = self(db, r);
            if (r.upload == null || r.upload.length == 0) {
                return Reply.error(400, "No file");
            }
            u.addProperty("profilePicVersion", (int) num(u, "profilePicVersion") + 1);
            u.addProperty("profilePicSize", r.upload.length);
            return Reply.json(profile(db, u));
        });
        route("POST", "users/{field}/uploadField", r -> {
            JsonObject u = db.requireUser(r);
            if (r.upload == null) {
                return Reply.error(400, "No file");
            }
            String name = db.newId("upload") + "_" + r.p("fileName", "file");
            arr(u, "uploads").add(name);
            JsonObject o = new JsonObject();
            o.addProperty("fileName", name);
            o.addProperty("size", r.upload.length);
            return Reply.json(o);
        });
        route("POST", "users/becomeAffiliate", r -> {
            JsonObject u = db.requireUser(r);
            u.addProperty("affiliate", true);
            if (str(u, "affiliateCode").isEmpty()) {
                u.addProperty("affiliateCode", (str(u, "fname") + str(u, "_id")).toUpperCase().replaceAll("[^A-Z0-9]", ""));
            }
            return Reply.ok("You are now an affiliate");
        });
        route("POST", "users/giveConsent", r -> {
            JsonObject u = db.requireUser(r);
            u.addProperty("touVersion", (int) num(db.org(), "touVersion"));
            u.addProperty("consentGiven", Db.now());
            return Reply.ok("Consent saved");
        });
        route("POST", "fcm/token", r -> {
            JsonObject u = db.requireUser(r);
            if (r.p("token").isEmpty()) {
                return Reply.error(400, "token required");
            }
            db.fcmTokens.put(str(u, "_id"), r.p("token"));
            return Reply.ok("Token saved");
        });

        // blocked users (BlockedUsersTask, ChannelApi)
        route("POST", "users/blocked", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray list = new JsonArray();
            JsonArray senders = new JsonArray();
            for (JsonElement id : arr(u, "blocked")) {
                JsonObject b = db.find("users", id.getAsString());
                if (b != null) {
                    senders.add(CommunityRoutes.sender(b));
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", str(b, "_id"));
                    o.addProperty("userId", str(b, "_id"));
                    o.addProperty("name", (str(b, "fname") + " " + str(b, "lname")).trim());
                    list.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", list);
            o.add("blockedUsers", list);
            o.add("users", senders);
            // the chat server (reader-servers) answers its senders; the reader API the plain list
            return Reply.json(r.host != null && r.host.startsWith("reader-servers") ? o : list);
        });
        route("POST", "users/{id}/block", r -> block(db, r, true));
        route("POST", "users/{id}/unblock", r -> block(db, r, false));
        // images: covers and profile pictures
        for (String p : new String[]{"profile/{id}/thumb", "profile/{id}/pic", "profile/images/{name}", "courses/{id}/cover", "books/{id}/cover", "packages/{id}/cover", "assessments/{id}/cover",
                "videos/{id}/cover", "activities/{id}/images/{name}", "activities/{id}/comments/{cid}/images/{name}"}) {
            route("GET", p, r -> new Reply(200, "", "image/png", PNG));
        }
    }

    /** Generic paths that would shadow others: registered after every other route. */
    static void registerLast(Db db) {
        // pictures of any path, and HLS playlists of owned videos / attended live sessions
        for (String ext : new String[]{".png", ".jpg", ".jpeg", "/cover", "/thumb"}) {
            BackendServer.suffix(ext, r -> new Reply(200, "", "image/png", PNG));
        }
        BackendServer.suffix(".m3u8", r -> {
            JsonObject u = db.requireUser(r);
            String[] p = r.path.split("/");
            if (p[0].equals("livesession") && p.length > 1) {
                JsonObject s = db.find("liveSessions", p[1]);
                if (s == null || !Db.contains(arr(s, "registrations"), str(u, "_id"))) {
                    return Reply.error(403, "Register for this session first");
                }
            } else if (p[0].equals("courses") && p.length > 1 && !db.owns(u, p[1])) {
                return Reply.error(403, "This course is not in your library");
            }
            return new Reply(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:2.0,\nsegment0.mp3\n#EXT-X-ENDLIST\n",
                    "application/vnd.apple.mpegurl");
        });
        // the playlists' one segment
        BackendServer.suffix("/segment0.mp3", r -> new Reply(200, "", "audio/mpeg", Media.silence()));
        // static pages (terms, privacy, about) that the web views open
        route("GET", "pages/{slug}/{page}", r -> page(db, r.v("page")));
        route("GET", "legal/{page}", r -> page(db, r.v("page")));
        route("GET", "s/pages/{page}", r -> page(db, r.v("page")));
        route("GET", "courses/{id}/{file}", r -> r.v("file").endsWith(".png") ? new Reply(200, "", "image/png", PNG)
                : Reply.error(404, "No route for GET " + r.path));
        route("POST", "users/{id}/{action}", r -> {
            // UserExistsTask: users/{email or phone}/exists
            JsonObject u = db.userByLogin(r.v("id"));
            return u == null ? Reply.error(404, "User not found") : Reply.ok("User exists");
        });

    }

    private static Reply page(Db db, String name) {
        String title = name.replace(".html", "");
        String text = title.equals("about") ? str(db.org(), "aboutus") : str(db.org(), "name") + " " + title + ".";
        return new Reply(200, "<html><body><h1>" + str(db.org(), "name") + "</h1><p>" + text + "</p></body></html>", "text/html; charset=utf-8");
    }

    private static final String PROFILE_FIELDS = ",fname,lname,phone,gstNumber,gstState,state,country,city,address,pincode,dob,";

    private static Reply orgByDomain(Db db, String domain) {
        JsonObject org = null;
        for (JsonObject o : db.list("organisations")) {
            for (JsonElement d : arr(o, "domainName")) {
                if (d.getAsString().equalsIgnoreCase(domain == null ? "" : domain.trim())) {
                    org = o;
                }
            }
            if (str(o, "websiteCode").equalsIgnoreCase(domain == null ? "" : domain.trim())) {
                org = o;
            }
        }
        if (org == null) {
            return Reply.error(404, "No organisation for " + domain);
        }
        JsonObject out = org.deepCopy();
        // licence question: the organisation's Android-app support feature is refused by this stand-in
        out.addProperty("galridexAndroidAppSupport", false);
        out.addProperty("domain", arr(org, "domainName").size() > 0 ? arr(org, "domainName").get(0).getAsString() : "");
        return Reply.json(out);
    }

    private static Reply login(Db db, Req r) {
        String group = r.p("group");
        JsonObject user;
        if (group.equalsIgnoreCase("otp")) {
            user = db.userByLogin(r.p("phone"));
            String phone = digits(r.p("phone"));
            String code = db.otps.get(phone);
            Long verifiedUntil = db.verifiedLogins.get(phone);
            boolean ok = user != null && ((!r.p("loginToken").isEmpty() && r.p("loginToken").equals(str(user, "loginToken")))
                    || (verifiedUntil != null && verifiedUntil > Db.now())
                    || (code != null && (code.equals(r.p("otp")) || code.equals(r.p("password")))));
            if (ok) {
                db.verifiedLogins.remove(phone);
                db.otps.remove(phone);
            }
            if (!ok) {
                return Reply.error(403, "Invalid or expired code");
            }
        } else if (group.equalsIgnoreCase("SSOTOKEN") || !r.p("id_token").isEmpty() || !r.p("accessToken").isEmpty()
                || group.equalsIgnoreCase("google") || group.equalsIgnoreCase("facebook")) {
            // sign-in providers are not reachable: nobody is signed in through them
            return Reply.error(403, "Sign-in with " + (group.isEmpty() ? "this provider" : group) + " is not available");
        } else {
            user = db.userByLogin(r.p("email"));
            if (user == null) {
                return Reply.error(403, "No account found with this email");
            }
            boolean ok = !r.p("password").isEmpty() ? str(user, "password").equals(r.p("password"))
                    : !r.p("loginToken").isEmpty() && r.p("loginToken").equals(str(user, "loginToken"));
            if (!ok) {
                JsonObject o = new JsonObject();
                o.addProperty("message", "Incorrect email or password");
                o.addProperty("errorCode", 1);
                return Reply.json(403, o);
            }
        }
        if (user.has("blockedByOrg") && user.get("blockedByOrg").getAsBoolean()) {
            return Reply.error(403, "Your account is suspended");
        }
        user.addProperty("lastDevice", r.p("deviceId"));
        return Reply.json(db.login(user));
    }

    private static Reply signUp(Db db, Req r) {
        JsonObject data;
        try {
            data = JsonParser.parseString(r.p("user", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.error(400, "user must be JSON");
        }
        String email = str(data, "email").trim().toLowerCase();
        String password = str(data, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(400, "Please enter a valid email");
        }
        if (password.length() < 6) {
            return Reply.error(400, "Password must have at least 6 characters");
        }
        if (db.userByLogin(email) != null) {
            return Reply.error(409, "An account with this email already exists");
        }
        return Reply.json(db.login(newUser(db, email, data)));
    }

    static JsonObject newUser(Db db, String email, JsonObject data) {
        JsonObject u = new JsonObject();
        u.addProperty("_id", db.newId("u-"));
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            u.add(e.getKey(), e.getValue());
        }
        u.addProperty("email", email);
        u.addProperty("role", "learner");
        u.addProperty("walletBalance", 0);
        if (!u.has("emailVerified")) {
            u.addProperty("emailVerified", false);
        }
        u.add("library", new JsonArray());
        u.addProperty("createdAt", Db.now());
        db.all("users").add(u);
        return u;
    }

    private static JsonObject sendCode(Db db, String key, String name) {
        return sendCode(db, key, name, db.code());
    }

    private static JsonObject sendCode(Db db, String key, String name, String code) {
        db.otps.put(key, code);
        System.out.println("[backend stand-in] one-time code for " + key + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("success", true);
        o.addProperty("message", "A code has been sent to " + key);
        o.addProperty("token", Integer.toHexString(key.hashCode()));
        return o;
    }

    private static Reply sendPhoneCode(Db db, String phone) {
        String p = digits(phone);
        if (p.length() < 10) {
            return Reply.error(400, "Please enter a valid phone number");
        }
        // the app's phone code field (OtpView) takes four digits
        return Reply.json(sendCode(db, p, "", db.code().substring(2)));
    }

    /** Checks a code sent earlier; with login=true and a known user the reply carries a session. */
    private static Reply verifyCode(Db db, String key, String code, boolean login) {
        String sent = db.otps.get(key);
        if (sent == null || !sent.equals(code == null ? "" : code.trim())) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "failed");
            o.addProperty("success", false);
            o.addProperty("verified", false);
            o.addProperty("message", "Invalid or expired code");
            return Reply.json(400, o);
        }
        db.otps.remove(key);
        JsonObject user = db.userByLogin(key);
        if (user == null && db.pendingSignups.containsKey(key)) {
            user = newUser(db, key, db.pendingSignups.remove(key));
        }
        // a verified phone may sign in with group=otp for the next 10 minutes
        db.verifiedLogins.put(key, Db.now() + 600000L);
        JsonObject o = login && user != null ? db.login(user) : new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("success", true);
        o.addProperty("verified", true);
        if (user != null) {
            o.addProperty("userName", (str(user, "fname") + " " + str(user, "lname")).trim());
            o.addProperty("userId", str(user, "_id"));
        }
        o.addProperty("userExists", user != null);
        o.addProperty("message", "Verified");
        if (user != null) {
            user.addProperty(key.contains("@") ? "emailVerified" : "phoneVerified", true);
        }
        return Reply.json(o);
    }

    private static Reply block(Db db, Req r, boolean block) {
        JsonObject u = db.requireUser(r);
        String other = r.v("id");
        if (db.find("users", other) == null) {
            return Reply.error(404, "User not found");
        }
        JsonArray blocked = arr(u, "blocked");
        JsonArray next = new JsonArray();
        for (JsonElement e : blocked) {
            if (!e.getAsString().equals(other)) {
                next.add(e);
            }
        }
        if (block) {
            next.add(other);
        }
        u.add("blocked", next);
        return Reply.ok(block ? "User blocked" : "User unblocked");
    }

    /** The signed-in user, who must be the one the path names. */
    static JsonObject self(Db db, Req r) {
        JsonObject u = db.requireUser(r);
        String id = r.v("id");
        if (id != null && !id.equals(str(u, "_id"))) {
            throw new BackendServer.Halt(Reply.error(403, "Not allowed"));
        }
        return u;
    }

    static String digits(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    /** The user as /user/getById shows it: no password, library as course ids. */
    static JsonObject profile(Db db, JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("library");
        o.addProperty("userId", str(u, "_id"));
        o.addProperty("name", (str(u, "fname") + " " + str(u, "lname")).trim());
        JsonArray courses = new JsonArray();
        for (JsonElement e : arr(u, "library")) {
            courses.add(str(e.getAsJsonObject(), "itemId"));
        }
        o.add("courses", courses);
        o.addProperty("orgId", str(db.org(), "_id"));
        JsonObject membership = null;
        for (JsonElement e : arr(u, "library")) {
            JsonObject entry = e.getAsJsonObject();
            if ("membership".equals(str(entry, "type"))) {
                membership = entry;
            }
        }
        o.addProperty("hasActiveMembership", membership != null);
        if (membership != null) {
            o.addProperty("membershipId", str(membership, "itemId"));
        }
        return o;
    }

    static String title(JsonObject item) {
        return item.has("galridex:resource") ? str(res(item), "galridex:title") : str(item, "title");
    }
}
