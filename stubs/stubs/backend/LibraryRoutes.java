// Part of the backend stand-in (see BackendServer): my library, course contents and progress, assessments,
// discussions, reports, affiliate, wallet and access-code paths.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.StreamSupport;

import stubs.backend.BackendServer.Halt;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

final class LibraryRoutes {
    private LibraryRoutes() {
    }

    static void register(Db db) {
        // add to library: free items only; a paid item needs a confirmed order, which never comes here
        for (String action : new String[]{"addCourse", "addBook", "addVideo", "addPackage", "addAssessment"}) {
            route("POST", "bs/users/" + action, r -> {
                JsonObject u = db.requireUser(r);
                String id = r.p("courseId", r.p("packageId", r.p("bookId", r.p("assessmentId", r.p("videoId")))));
                JsonObject item = db.item(id);
                if (item == null) {
                    return Reply.error(404, "Item not found");
                }
                if (Db.price(item) > 0 && !db.owns(u, id)) {
                    return Reply.error(402, "This item is not free: buy it first");
                }
                db.addToLibrary(u, item, "free");
                JsonObject order = order(db, u, item, 0, "free", "success");
                JsonObject o = new JsonObject();
                o.addProperty("response", "true");
                o.addProperty("ORDERID", str(order, "_id"));
                return Reply.json(o);
            });
        }

        route("GET", "v1/users/circleData/get", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject query = StoreRoutes.parseQuery(r.p("queryData"));
            // the package's courses (MyPackageCoursesActivity) name it in queryData
            String packageId = query.has("packageId") ? query.remove("packageId").getAsString() : r.p("packageId");
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(u, "library")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject c = db.find(r.p("type").equals("books") ? "books" : "courses", str(entry, "itemId"));
                if (c == null || !StoreRoutes.matches(c, query)) {
                    continue;
                }
                if (r.p("type").equals("books")) {
                    list.add(c);
                    continue;
                }
                if (!packageId.isEmpty() && !str(entry, "via").equals("package:" + packageId)) {
                    continue;
                }
                list.add(libraryItem(db, c, entry));
            }
            JsonObject inner = new JsonObject();
            inner.add("data", StoreRoutes.page(list, r.i("skip", 0), r.i("limit", 500)));
            inner.addProperty("total", list.size());
            JsonObject o = new JsonObject();
            o.add("data", inner);
            return Reply.json(o);
        });
        route("GET", "v1/users/books/circles", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray subjects = new JsonArray();
            for (JsonElement e : arr(u, "library")) {
                JsonObject b = db.find("books", str(e.getAsJsonObject(), "itemId"));
                if (b != null) {
                    JsonElement s = res(b).get("galridex:subject");
                    if (s != null && !subjects.contains(s)) {
                        subjects.add(s);
                    }
                }
            }
            JsonArray groups = new JsonArray();
            for (JsonElement s : subjects) {
                JsonObject id = new JsonObject();
                id.add("subject", s);
                JsonObject g = new JsonObject();
                g.add("_id", id);
                groups.add(g);
            }
            return Reply.json(groups);
        });
        route("GET", "books/subjects/{subject}", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonElement e : arr(u, "library")) {
                JsonObject b = db.find("books", str(e.getAsJsonObject(), "itemId"));
                if (b != null && str(res(b), "galridex:subject").equalsIgnoreCase(r.v("subject"))) {
                    data.add(b);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(o);
        });
        route("GET", "books/{id}/toc", r -> {
            JsonObject b = db.find("books", r.v("id"));
            if (b == null) {
                return Reply.error(404, "Book not found");
            }
            JsonObject o = new JsonObject();
            o.add("toc", arr(res(b), "galridex:toc"));
            // the sections a sample may open (the fixed-format reader's free chapters)
            o.add("chapterIds", arr(b, "sampleSectionIds"));
            return Reply.json(o);
        });

        // course contents (CourseTocActivity2): 424 once the validity has passed
        route("GET", "courses/{id}/get", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject c = db.find("courses", r.v("id"));
            if (c == null) {
                return Reply.error(404, "Course not found");
            }
            JsonObject entry = db.libraryEntry(u, str(c, "_id"));
            if (entry == null) {
                return Reply.error(403, "This course is not in your library");
            }
            if (expired(c, entry)) {
                return Reply.error(424, "Your access to this course has expired");
            }
            entry.addProperty("lastAccessed", Db.now());
            JsonObject o = c.deepCopy();
            JsonObject reports = new JsonObject();
            reports.add("courseItems", courseItems(entry));
            reports.addProperty("startDate", (long) num(entry, "startDate"));
            reports.addProperty("progress", progress(c, entry));
            o.add("reports", reports);
            o.addProperty("nowDate", Db.now());
            JsonArray circles = new JsonArray();
            circles.add("circle-" + str(c, "_id"));
            o.add("discussionCircles", circles);
            o.add("livetests", new JsonObject());
            JsonObject liveClasses = new JsonObject();
            for (JsonObject item : items(c)) {
                if (str(item, "type").equals("liveclass")) {
                    JsonObject st = new JsonObject();
                    long start = (long) num(item, "startTime");
                    st.addProperty("status", Db.now() < start ? "upcoming" : Db.now() > start + 3600000L ? "completed" : "live");
                    liveClasses.add(str(item, "id"), st);
                }
            }
            o.add("liveclasses", liveClasses);
            return Reply.json(o);
        });
        // sample contents: only the sections named by sampleSectionIds
        route("GET", "courses/{id}/toc", r -> {
            JsonObject c = db.find("courses", r.v("id"));
            if (c == null) {
                return Reply.error(404, "Course not found");
            }
            JsonArray toc = new JsonArray();
            for (JsonElement s : arr(res(c), "galridex:items")) {
                if (Db.contains(arr(c, "sampleSectionIds"), str(s.getAsJsonObject(), "id"))) {
                    toc.add(s);
                }
            }
            JsonObject o = new JsonObject();
            o.add("toc", toc);
            return Reply.json(o);
        });
        // one item's content (video, pdf, article, file, liveclass, assessment meta); preview/ needs a sample section
        for (String prefix : new String[]{"", "v1/", "preview/", "v1/preview/"}) {
            route("GET", prefix + "courses/{id}/{kind}/{item}/get", r -> itemContent(db, r, prefix.contains("preview")));
            route("GET", prefix + "courses/mobile/{id}/activities/{item}/get", r -> itemContent(db, r, prefix.contains("preview")));
        }
        route("GET", "courses/{id}/files/{item}/download", r -> {
            JsonObject item = ownedItem(db, r, false);
            // Each request builds the body here as one line of text with the item's title, not the
            // bytes of a stored file.
            return new Reply(200, "", "application/octet-stream", ("File " + str(item, "title") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        route("GET", "assessments/{id}/meta", r -> {
            JsonObject a = db.find("assessments", r.v("id"));
            // a course's test item (the contents ask by the item's id): its test, under the item's title and attempts
            for (JsonObject c : a == null ? db.list("courses") : new ArrayList<JsonObject>()) {
                for (JsonObject i : items(c)) {
                    if (str(i, "id").equals(r.v("id")) && db.find("assessments", str(i, "assessmentId")) != null) {
                        a = db.find("assessments", str(i, "assessmentId")).deepCopy();
                        res(a).addProperty("galridex:title", str(i, "title"));
                        res(a).addProperty("galridex:allowedAttempts", i.has("maxAttempts") ? str(i, "maxAttempts") : "");
                    }
                }
            }
            if (a == null) {
                return Reply.error(404, "Assessment not found");
            }
            JsonArray data = new JsonArray();
            data.add(a);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(o);
        });
        route("GET", "courses/{id}/assessments/{item}/isAttempted", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            JsonObject p = entry == null ? null : entry.getAsJsonObject("courseItems").getAsJsonObject(r.v("item"));
            JsonObject o = new JsonObject();
            o.addProperty("isAttempted", p != null && p.has("completed") && p.get("completed").getAsBoolean());
            o.addProperty("attempts", (int) num(p, "attempts"));
            o.addProperty("response", "true");
            return Reply.json(o);
        });

        // progress
        route("POST", "courses/{id}/items/{item}/completed", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject o = new JsonObject();
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            JsonObject c = db.find("courses", r.v("id"));
            if (entry == null || c == null || findItem(c, r.v("item")) == null) {
                o.addProperty("response", false);
                o.addProperty("message", "This item is not in your library");
                return Reply.json(o);
            }
            JsonObject p = itemProgress(entry, r.v("item"));
            p.addProperty("completed", true);
            p.addProperty("totalTime", (long) num(p, "totalTime") + r.i("time", 0));
            o.addProperty("response", true);
            o.addProperty("progress", progress(c, entry));
            return Reply.json(o);
        });
        route("POST", "courses/{id}/time/update", r -> {
            // watch/read time; for viewing-hours validity the answer carries timeRemaining (seconds)
            JsonObject u = db.requireUser(r);
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            JsonObject c = db.find("courses", r.v("id"));
            if (entry == null || c == null) {
                return Reply.error(403, "This course is not in your library");
            }
            String itemId = r.p("itemId", r.p("courseItemId", r.p("videoId")));
            long seconds = Math.max(0, r.i("time", r.i("timeSpent", 0)));
            entry.addProperty("totalTime", (long) num(entry, "totalTime") + seconds);
            if (!itemId.isEmpty()) {
                JsonObject p = itemProgress(entry, itemId);
                p.addProperty("totalTime", (long) num(p, "totalTime") + seconds);
                if (r.params.containsKey("videoSeekTime")) {
                    p.addProperty("seekTime", r.i("videoSeekTime", 0));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            if (str(res(c), "galridex:validityType").contains("viewingHours")) {
                long allowed = (long) (num(res(c), "galridex:validityHours") * 3600);
                long watched = (long) num(entry, "watchSeconds") + seconds;
                entry.addProperty("watchSeconds", watched);
                o.addProperty("timeRemaining", Math.max(0, allowed - watched));
            }
            return Reply.json(o);
        });
        route("POST", "courses/{id}/review/{review}/delete", r -> {
            JsonObject u = db.requireUser(r);
            for (JsonObject rv : db.list("reviews")) {
                if (str(rv, "_id").equals(r.v("review")) && str(rv, "courseId").equals(r.v("id"))) {
                    if (!str(rv, "userId").equals(str(u, "_id")) && "learner".equals(str(u, "role"))) {
                        return Reply.error(403, "Only the author can delete this review");
                    }
                    db.all("reviews").remove(rv);
                    return Reply.ok("Review deleted");
                }
            }
            return Reply.error(404, "Review not found");
        });
        // downloads of owned items (videos, pdfs, files): the bytes of a small stand-in file
        for (String p : new String[]{"courses/{id}/{kind}/{item}/download/v1", "courses/{id}/{kind}/{item}/download/zip"}) {
            // The zip is rebuilt from the seed data on every request, and an audio or video entry
            // holds Media.silence() rather than the item's recording.
            route("GET", p, r -> new Reply(200, "", "application/zip", offlineZip(db, r)));
        }
        route("GET", "courses/{id}/{kind}/{item}/file", r -> {
            JsonObject item = ownedItem(db, r, false);
            return "pdf".equals(str(item, "type")) ? new Reply(200, "", "application/pdf", Media.pdf(item.has("pages") ? item.get("pages").getAsInt() : 1, str(item, "title")))
                    : new Reply(200, "", "application/octet-stream", (str(item, "type") + " " + str(item, "id")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        route("GET", "preview/courses/{id}/files/{item}/download", r -> {
            JsonObject item = ownedItem(db, r, true);
            return new Reply(200, "", "application/octet-stream", ("file " + str(item, "id") + ": " + str(item, "title") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        // assessments inside a course: start (counts an attempt; the questions), submit (scores it), report
        route("POST", "courses/{id}/assessments/{item}/start", r -> {
            boolean sample = "true".equals(r.p("isSample"));
            JsonObject item = ownedItem(db, r, sample);
            JsonObject u = db.requireUser(r);
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            JsonObject p = entry == null ? new JsonObject() : itemProgress(entry, r.v("item"));
            int attempts = (int) num(p, "attempts");
            boolean solutions = "true".equals(r.p("solutionMode"));
            if (solutions) {
                if (!p.has("lastResult")) {
                    return Reply.error(409, "Attempt the test before viewing its solutions");
                }
            } else {
                if (item.has("maxAttempts") && attempts >= num(item, "maxAttempts")) {
                    return Reply.error(403, "No attempts left");
                }
                p.addProperty("attempts", ++attempts);
                u.addProperty("startedAt:" + str(item, "assessmentId"), Db.now());
            }
            JsonObject a = db.find("assessments", str(item, "assessmentId"));
            JsonObject o = new JsonObject();
            o.add("questions", AssessRoutes.questionsOf(a, solutions, solutions ? p.getAsJsonObject("lastResult").getAsJsonObject("answers") : null));
            o.addProperty("duration", a == null ? 0 : num(res(a), "galridex:duration"));
            o.addProperty("type", str(item, "type"));
            o.addProperty("attempts", attempts);
            return Reply.json(o);
        });
        route("POST", "courses/{id}/assessments/{item}/submit", r -> {
            JsonObject item = ownedItem(db, r, false);
            JsonObject u = db.requireUser(r);
            JsonObject a = db.find("assessments", str(item, "assessmentId"));
            int correct = 0;
            int incorrect = 0;
            int skipped = 0;
            JsonArray questions = arr(a == null ? new JsonObject() : res(a), "galridex:questionList");
            JsonObject given = AssessRoutes.answersOf(r);
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject();
                String answer = AssessRoutes.picked(given, str(question, "id"));
                if (answer.isEmpty()) {
                    skipped++;
                } else if (answer.equals(String.valueOf((int) num(question, "answer")))) {
                    correct++;
                } else {
                    incorrect++;
                }
            }
            JsonObject p = itemProgress(db.libraryEntry(u, r.v("id")), r.v("item"));
            JsonObject result = new JsonObject();
            result.addProperty("score", correct);
            result.addProperty("maxScore", questions.size());
            result.addProperty("correct", correct);
            result.addProperty("incorrect", incorrect);
            result.addProperty("skipped", skipped);
            result.add("answers", given);
            p.add("lastResult", result);
            p.addProperty("completed", true);
            JsonObject attempt = new JsonObject();
            attempt.addProperty("_id", db.newId("at"));
            attempt.addProperty("assessmentId", str(item, "assessmentId"));
            attempt.addProperty("marksObtained", correct);
            attempt.addProperty("assessmentTotalMarks", questions.size());
            attempt.addProperty("totalQuestions", questions.size());
            attempt.addProperty("correctQuestions", correct);
            attempt.addProperty("incorrectQuestions", incorrect);
            attempt.addProperty("skippedQuestions", skipped);
            String started = "startedAt:" + str(item, "assessmentId");
            attempt.addProperty("totalTime", u.has(started) ? Db.now() - (long) num(u, started) : 0);
            attempt.addProperty("attemptedAt", Db.now());
            arr(u, "attempts").add(attempt);
            return Reply.json(result);
        });
        // report: the practice report (a live test's under "liveReport") of the item's assessment, once the item is taken
        route("GET", "courses/{id}/assessments/{item}/report", r -> {
            JsonObject item = ownedItem(db, r, false);
            JsonObject u = db.requireUser(r);
            JsonObject p = itemProgress(db.libraryEntry(u, r.v("id")), r.v("item"));
            JsonObject report = AssessRoutes.report(db, u, str(item, "assessmentId"));
            if (!p.has("lastResult") || report == null) {
                return Reply.error(404, "No attempt yet");
            }
            JsonObject o = new JsonObject();
            o.add("livetest".equals(str(item, "type")) ? "liveReport" : "practiceReport", report);
            return Reply.json(o);
        });
        route("POST", "courses/{id}/assignments/{item}/submit", r -> {
            ownedItem(db, r, false);
            JsonObject u = db.requireUser(r);
            String answer = r.p("answer").trim();
            // An uploaded file only lets an empty text answer through; its bytes are never read or
            // stored, and only the text answer is saved in the progress.
            if (answer.isEmpty() && r.upload == null) {
                return Reply.error(400, "The answer is empty");
            }
            JsonObject p = itemProgress(db.libraryEntry(u, r.v("id")), r.v("item"));
            p.addProperty("answer", answer);
            p.addProperty("submittedAt", Db.now());
            p.addProperty("completed", true);
            JsonObject o = new JsonObject();
            o.addProperty("submitted", true);
            return Reply.json(o);
        });
        // book sections (HTML) and PDFs
        route("GET", "books/{id}/sections/{section}", r -> {
            JsonObject s = bookSection(db, r);
            return new Reply(200, "<html><body><h1>" + str(s, s.has("label") ? "label" : "title") + "</h1>" + str(s, "html") + "</body></html>", "text/html; charset=utf-8");
        });
        route("GET", "books/{id}/sections/{section}/pdf", r -> {
            JsonObject s = bookSection(db, r);
            return new Reply(200, "", "application/pdf", Media.pdf(str(s, "title"), str(s, "html").replaceAll("<[^>]*>", "")));
        });
        // a book for reading offline, as the system's download manager fetches it (a PDF book is its PDF; another
        // a zip the library unpacks: toc.json, the contents as the readers read them, and ID.html for each section)
        route("GET", "v3/offline/book/{id}/download", r -> {
            JsonObject b = ownedBook(db, r);
            if ("pdf".equals(str(res(b), "galridex:format"))) {
                return new Reply(200, "", "application/octet-stream", Media.pdf(AccountRoutes.title(b)));
            }
            Map<String, byte[]> entries = Media.entries();
            JsonArray toc = new JsonArray();
            for (JsonElement e : arr(res(b), "galridex:toc")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject entry = new JsonObject();
                entry.addProperty("id", str(s, "id"));
                entry.addProperty("label", str(s, "label"));
                toc.add(entry);
                entries.put(str(s, "id") + ".html", ("<html><body><h1>" + str(s, "label") + "</h1>" + str(s, "html")
                        + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            entries.put("toc.json", toc.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new Reply(200, "", "application/octet-stream", Media.zip(entries));
        });
        route("GET", "books/{id}/pdf", r -> {
            JsonObject b = ownedBook(db, r);
            return new Reply(200, "", "application/pdf", Media.pdf(AccountRoutes.title(b)));
        });
        route("GET", "courses/{id}/pdfs/{item}/download", r -> {
            JsonObject item = ownedItem(db, r, false);
            JsonObject o = new JsonObject();
            o.addProperty("url", "https://media.example/readerapi/courses/" + r.v("id") + "/pdfs/" + str(item, "id") + "/file?authToken=" + r.p("authToken"));
            return Reply.json(o);
        });
        for (String p : new String[]{"courses/{id}/scorms/{item}/render/index.html", "preview/courses/{id}/scorms/{item}/render/index.html",
                "courses/{id}/liveclasses/{item}/recordings/{rec}/index.html"}) {
            route("GET", p, r -> {
                JsonObject item = ownedItem(db, r, p.startsWith("preview"));
                return new Reply(200, "<html><body><h1>" + str(item, "title") + "</h1><p>" + str(item, "type")
                        + " content</p></body></html>", "text/html; charset=utf-8");
            });
        }
        route("GET", "preview/courses/{id}/assessmentspreview/{item}", r -> {
            JsonObject item = ownedItem(db, r, true);
            JsonObject a = db.find("assessments", str(item, "assessmentId"));
            JsonArray data = new JsonArray();
            data.add(a != null ? a : item);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(o);
        });
        for (String p : new String[]{"activities/users/suggestions", "activities/users/suggestions/v1"}) {
            route("GET", p, r -> {
                JsonObject me = db.requireUser(r);
                String name = r.p("name").toLowerCase(Locale.ROOT);
                JsonArray data = new JsonArray();
                for (JsonObject u : db.list("users")) {
                    if (!str(u, "_id").equals(str(me, "_id")) && str(u, "fname").toLowerCase(Locale.ROOT).startsWith(name)) {
                        JsonObject x = new JsonObject();
                        x.addProperty("_id", str(u, "_id"));
                        x.addProperty("fname", str(u, "fname"));
                        x.addProperty("lname", str(u, "lname"));
                        data.add(x);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("data", data);
                return Reply.json(o);
            });
        }
        route("POST", "courses/{id}/report/update/v1", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            if (entry == null) {
                return Reply.error(403, "This course is not in your library");
            }
            JsonObject data = StoreRoutes.parseQuery(r.p("data"));
            JsonElement items = data.has("courseItems") ? data.get("courseItems") : data.has("report") && data.get("report").isJsonObject() ? data.getAsJsonObject("report").get("courseItems") : null;
            if (items != null && items.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : items.getAsJsonObject().entrySet()) {
                    merge(itemProgress(entry, e.getKey()), e.getValue());
                }
            } else if (items != null && items.isJsonArray()) {
                for (JsonElement e : items.getAsJsonArray()) {
                    merge(itemProgress(entry, str(e.getAsJsonObject(), "id")), e);
                }
            }
            return Reply.ok("Report updated");
        });
        route("GET", "courses/{id}/report/get", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            JsonObject c = db.find("courses", r.v("id"));
            if (entry == null || c == null) {
                return Reply.error(404, "No report");
            }
            JsonObject o = new JsonObject();
            o.add("courseItems", courseItems(entry));
            o.addProperty("progress", progress(c, entry));
            o.addProperty("startDate", (long) num(entry, "startDate"));
            return Reply.json(o);
        });
        route("GET", "v1/courses/{id}/certificate/details", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            JsonObject c = db.find("courses", r.v("id"));
            JsonObject o = new JsonObject();
            boolean done = entry != null && c != null && progress(c, entry) >= 100;
            o.addProperty("response", "true");
            o.addProperty("certificateDetails", done && res(c).has("galridex:certificate") && res(c).get("galridex:certificate").getAsBoolean());
            o.addProperty("message", done ? "" : "Complete the course to get its certificate");
            return Reply.json(o);
        });
        route("GET", "courses/{id}/certificate", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject c = db.find("courses", r.v("id"));
            JsonObject entry = db.libraryEntry(u, r.v("id"));
            if (c == null || entry == null || progress(c, entry) < 100) {
                return Reply.error(403, "Complete the course to get its certificate");
            }
            String html = "<html><body><h1>Certificate</h1><p>" + str(u, "fname") + " " + str(u, "lname")
                    + " completed " + AccountRoutes.title(c) + ".</p></body></html>";
            return new Reply(200, html, "text/html; charset=utf-8");
        });
        for (String session : new String[]{"users/videoSession/{action}", "users/videoSession/{action}/{step}"}) route("POST", session, r -> {
            JsonObject u = db.requireUser(r);
            String courseId = r.p("courseId");
            String itemId = r.p("itemId", r.p("videoId"));
            JsonObject entry = db.libraryEntry(u, courseId);
            JsonObject o = new JsonObject();
            if (entry == null) {
                return Reply.error(403, "This course is not in your library");
            }
            if (!itemId.isEmpty()) {
                JsonObject p = itemProgress(entry, itemId);
                long seek = (long) num(p, "seekTime");
                p.addProperty("seekTime", r.params.containsKey("seekTime") ? r.i("seekTime", 0) : seek);
                p.addProperty("totalTime", (long) num(p, "totalTime") + r.i("time", r.i("duration", 0)));
            }
            JsonObject c = db.find("courses", courseId);
            String type = c == null ? "" : str(res(c), "galridex:validityType");
            if (type.contains("viewingHours")) {
                double hours = num(res(c), "galridex:validityHours");
                long watched = (long) num(entry, "watchSeconds") + r.i("time", r.i("duration", 60));
                entry.addProperty("watchSeconds", watched);
                o.addProperty("timeRemaining", Math.max(0, (long) (hours * 3600) - watched));
            }
            o.addProperty("sessionId", r.p("sessionId", db.newId("vs")));
            o.addProperty("status", "success");
            return Reply.json(o);
        });
        for (String p : new String[]{"offline/courses/{id}/{action}", "offline/bookId/{id}/{action}"}) {
            route("POST", p, r -> {
                JsonObject u = db.requireUser(r);
                JsonArray list = arr(u, "downloadedCourses");
                JsonArray next = new JsonArray();
                for (JsonElement e : list) {
                    if (!e.getAsString().equals(r.v("id"))) {
                        next.add(e);
                    }
                }
                if (r.v("action").equals("downloaded")) {
                    if (db.item(r.v("id")) == null || !db.owns(u, r.v("id"))) {
                        return Reply.error(403, "Not in your library");
                    }
                    next.add(r.v("id"));
                }
                u.add("downloadedCourses", next);
                // the app keeps the list it is sent back: downloadedBooks for a book, downloadedCourses for a course
                JsonObject o = new JsonObject();
                o.addProperty("status", "success");
                o.add(p.startsWith("offline/bookId") ? "downloadedBooks" : "downloadedCourses", next);
                return Reply.json(o);
            });
        }
        route("POST", "users/readSession/offline/sync", r -> {
            JsonObject u = db.requireUser(r);
            arr(u, "readSessions").add(r.p("data", r.p("readSessions", "[]")));
            return Reply.ok("Synced");
        });

        // pdf bookmarks and notes: [{"_id","courseId","pdfId","pdfTitle","pdfPage","notes","createdDate":{"$date"}}]
        for (String p : new String[]{"bookmark/pdf/page/getAll", "bookmark/pdf/page/getAllByPdfId"}) {
            route("GET", p, r -> {
                JsonObject u = db.requireUser(r);
                JsonArray data = new JsonArray();
                for (JsonObject b : db.list("bookmarks")) {
                    if (str(b, "userId").equals(str(u, "_id")) && b.has("pdfId")
                            && (r.p("pdfId").isEmpty() || str(b, "pdfId").equals(r.p("pdfId")))
                            && (r.p("courseId").isEmpty() || str(b, "courseId").equals(r.p("courseId")))) {
                        JsonObject x = b.deepCopy();
                        x.add("createdDate", date((long) num(b, "createdAt")));
                        data.add(x);
                    }
                }
                return Reply.json(data);
            });
        }
        // the PDF player's add: {"response": true, "id"}
        route("POST", "bookmark/pdf/page/add", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject c = db.find("courses", r.p("courseId"));
            JsonObject item = c == null ? null : findItem(c, r.p("pdfId"));
            if (item == null || db.libraryEntry(u, r.p("courseId")) == null) {
                return Reply.error(404, "No such PDF in your library");
            }
            int page = r.i("pdfPage", -1);
            if (page < 0) {
                return Reply.error(400, "pdfPage required");
            }
            JsonObject b = null;
            for (JsonObject x : db.list("bookmarks")) {
                if (str(x, "userId").equals(str(u, "_id")) && str(x, "pdfId").equals(r.p("pdfId")) && (int) num(x, "pdfPage") == page) {
                    b = x;
                }
            }
            if (b == null) {
                b = new JsonObject();
                b.addProperty("_id", db.newId("bm"));
                b.addProperty("userId", str(u, "_id"));
                b.addProperty("courseId", r.p("courseId"));
                b.addProperty("pdfId", r.p("pdfId"));
                b.addProperty("pdfTitle", str(item, "title"));
                b.addProperty("pdfPage", page);
                b.addProperty("createdAt", Db.now());
                db.all("bookmarks").add(b);
            }
            b.addProperty("notes", r.p("notes"));
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("id", str(b, "_id"));
            return Reply.json(out);
        });
        // question bookmarks (the assessment player's): the question's text, options and right answer copied from its test
        route("POST", "bookmark/question/add", r -> {
            JsonObject u = db.requireUser(r);
            String assessmentId = r.p("assessmentId");
            if (!r.p("courseId").isEmpty()) {
                JsonObject c = db.find("courses", r.p("courseId"));
                JsonObject item = null;
                for (JsonObject i : c == null ? new ArrayList<JsonObject>() : items(c)) {
                    if (str(i, "id").equals(assessmentId) || str(i, "assessmentId").equals(assessmentId)) {
                        item = i;
                    }
                }
                if (item == null || !item.has("assessmentId") || db.libraryEntry(u, r.p("courseId")) == null) {
                    return Reply.error(404, "No such test in your library");
                }
                assessmentId = str(item, "assessmentId");
            } else if (!db.owns(u, assessmentId)) {
                return Reply.error(403, "This assessment is not in your library");
            }
            JsonObject a = db.find("assessments", assessmentId);
            JsonObject question = null;
            for (JsonElement q : arr(a == null ? new JsonObject() : res(a), "galridex:questionList")) {
                if (str(q.getAsJsonObject(), "id").equals(r.p("questionId"))) {
                    question = q.getAsJsonObject();
                }
            }
            if (question == null) {
                return Reply.error(404, "No such question in this test");
            }
            JsonObject b = null;
            for (JsonObject x : db.list("bookmarks")) {
                if (str(x, "userId").equals(str(u, "_id")) && "question".equals(str(x, "type"))
                        && str(x, "assessmentId").equals(assessmentId) && str(x, "questionId").equals(r.p("questionId"))) {
                    b = x;
                }
            }
            if (b == null) {
                b = new JsonObject();
                b.addProperty("_id", db.newId("bq"));
                b.addProperty("userId", str(u, "_id"));
                b.addProperty("type", "question");
                b.addProperty("assessmentId", assessmentId);
                b.addProperty("courseId", r.p("courseId"));
                b.addProperty("questionId", r.p("questionId"));
                b.addProperty("text", str(question, "text"));
                b.add("options", arr(question, "options").deepCopy());
                b.addProperty("answer", (int) num(question, "answer"));
                b.addProperty("createdAt", Db.now());
                db.all("bookmarks").add(b);
            }
            JsonObject out = new JsonObject();
            out.addProperty("_id", str(b, "_id"));
            return Reply.json(out);
        });
        route("GET", "bookmark/question/getAll", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonObject b : db.list("bookmarks")) {
                if (str(b, "userId").equals(str(u, "_id")) && "question".equals(str(b, "type"))
                        && (r.p("assessmentId").isEmpty() || str(b, "assessmentId").equals(r.p("assessmentId")))) {
                    JsonObject x = b.deepCopy();
                    x.add("createdDate", date((long) num(b, "createdAt")));
                    data.add(x);
                }
            }
            return Reply.json(data);
        });
        for (String p : new String[]{"bookmark/delete", "bookmark/delNote"}) {
            route("POST", p, r -> {
                JsonObject u = db.requireUser(r);
                String id = r.p("id", r.p("bookmarkId", r.p("_id")));
                for (JsonObject b : db.list("bookmarks")) {
                    if (str(b, "_id").equals(id) && str(b, "userId").equals(str(u, "_id"))) {
                        if (p.endsWith("delNote")) {
                            b.addProperty("notes", "");
                        } else {
                            db.all("bookmarks").remove(b);
                        }
                        return Reply.ok("Deleted");
                    }
                }
                return Reply.error(404, "Bookmark not found");
            });
        }
        route("GET", "activities/bookmarks/{book}", r -> annotations(db, r, "bookmark"));
        route("GET", "activities/books/{book}", r -> annotations(db, r, null));

        // assessments lists
        route("GET", "v1/users/assessments/subjects", r -> {
            // [{"_id": {"subject"}, "assessment-count", "total-goals", "chapter-names": [[...]]}] of owned assessments
            JsonObject u = db.requireUser(r);
            Map<String, JsonObject> subjects = new java.util.LinkedHashMap<>();
            for (JsonObject a : db.list("assessments")) {
                if (!db.owns(u, str(a, "_id"))) {
                    continue;
                }
                String subject = str(res(a), "galridex:subject-category");
                JsonObject g = subjects.computeIfAbsent(subject, k -> {
                    JsonObject x = new JsonObject();
                    JsonObject id = new JsonObject();
                    id.addProperty("subject", k);
                    x.add("_id", id);
                    x.addProperty("assessment-count", "0");
                    x.addProperty("total-goals", "0");
                    x.addProperty("goals-completed", 0);
                    x.add("chapter-names", new JsonArray());
                    return x;
                });
                g.addProperty("assessment-count", String.valueOf(Integer.parseInt(str(g, "assessment-count")) + 1));
                g.getAsJsonArray("chapter-names").add(arr(res(a), "galridex:chapters"));
                // an assessment's chapters are its goals, met once the learner has attempted it
                int goals = arr(res(a), "galridex:chapters").size();
                g.addProperty("total-goals", String.valueOf(Integer.parseInt(str(g, "total-goals")) + goals));
                boolean attempted = StreamSupport.stream(arr(u, "attempts").spliterator(), false)
                        .anyMatch(t -> str(t.getAsJsonObject(), "assessmentId").equals(str(a, "_id")));
                g.addProperty("goals-completed", (int) num(g, "goals-completed") + (attempted ? goals : 0));
            }
            JsonArray out = new JsonArray();
            subjects.values().forEach(out::add);
            return Reply.json(out);
        });
        route("GET", "users/assessments/upcoming", r -> {
            db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonObject a : db.list("assessments")) {
                if (num(res(a), "galridex:startTime") > Db.now()) {
                    data.add(a);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(o);
        });
        route("GET", "assessments/users/recent", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonElement e : arr(u, "attempts")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                JsonObject a = db.find("assessments", str(x, "assessmentId"));
                x.addProperty("assessmentTitle", a == null ? "" : AccountRoutes.title(a));
                x.addProperty("assessmentType", "practice");
                data.add(x);
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(o);
        });
        route("GET", "assessments/{id}/org/reports", r -> {
            // leaderboard: best first, {userId, fname, marksObtained, rank}; a course test's (courseId) is its assessment's
            db.requireUser(r);
            JsonObject course = db.find("courses", r.p("courseId"));
            JsonObject item = course == null ? null : findItem(course, r.v("id"));
            String id = item == null ? r.v("id") : str(item, "assessmentId");
            List<JsonObject> attempts = new ArrayList<>();
            for (JsonObject u : db.list("users")) {
                for (JsonElement a : arr(u, "attempts")) {
                    if (str(a.getAsJsonObject(), "assessmentId").equals(id)) {
                        JsonObject x = a.getAsJsonObject().deepCopy();
                        x.addProperty("userId", str(u, "_id"));
                        x.addProperty("fname", str(u, "fname"));
                        attempts.add(x);
                    }
                }
            }
            attempts.sort((a, b) -> Double.compare(num(b, "marksObtained"), num(a, "marksObtained")));
            JsonArray ranks = new JsonArray();
            int rank = 1;
            for (JsonObject a : attempts) {
                a.addProperty("rank", rank++);
                ranks.add(a);
            }
            JsonObject o = new JsonObject();
            o.add("data", ranks);
            return Reply.json(o);
        });
        // This route always answers with an empty array and never looks up the package id.
        route("GET", "packages/{id}/assessments/list", r -> Reply.json(new JsonArray()));

        // discussions
        route("GET", "activities/organization/{org}", r -> feed(db, r, null));
        route("GET", "organization/feeds/all", r -> feed(db, r, null));
        route("GET", "userfeed/get", r -> feed(db, r, str(db.requireUser(r), "_id")));
        route("GET", "commentedUserfeed/get", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonObject p : db.list("posts")) {
                for (JsonElement c : arr(p, "comments")) {
                    if (str(c.getAsJsonObject(), "userId").equals(str(u, "_id"))) {
                        data.add(postView(db, p));
                        break;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(o);
        });
        route("GET", "taggedUserfeed/get", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonObject p : db.list("posts")) {
                if (str(p, "post-html-text").contains("@" + str(u, "fname"))) {
                    data.add(postView(db, p));
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(o);
        });
        route("GET", "userfeed/{id}/get", r -> {
            db.requireUser(r);
            JsonObject p = db.find("posts", r.v("id"));
            return p == null ? Reply.error(404, "Post not found") : Reply.json(postView(db, p));
        });
        route("POST", "v1/activities", r -> {
            JsonObject u = db.requireUser(r);
            String html = r.p("postHtml").trim();
            if (html.isEmpty()) {
                return Reply.error(400, "The post is empty");
            }
            JsonObject p = new JsonObject();
            p.addProperty("_id", db.newId("post"));
            p.addProperty("ownerId", str(u, "_id"));
            p.addProperty("post-html-text", html);
            if (!r.p("courseId").isEmpty()) {
                p.addProperty("courseId", r.p("courseId"));
                p.addProperty("courseItemId", r.p("courseItemId"));
            }
            p.addProperty("createdAt", Db.now());
            // The route only checks whether an upload is present: the image is not kept, and the
            // post gets one fixed 1×1 "image.png" record whatever was sent.
            if (r.upload != null) {
                JsonArray images = new JsonArray();
                JsonObject img = new JsonObject();
                img.addProperty("name", "image.png");
                img.addProperty("width", 1);
                img.addProperty("height", 1);
                images.add(img);
                p.add("images", images);
            }
            p.add("comments", new JsonArray());
            db.all("posts").add(p);
            JsonObject o = postView(db, p);
            o.addProperty("response", "true");
            return Reply.json(o);
        });
        for (String p : new String[]{"activities/{id}/comments", "activities/{id}/comments/add", "v1/activities/{id}/comments"}) {
            route("POST", p, r -> {
                JsonObject u = db.requireUser(r);
                JsonObject post = db.find("posts", r.v("id"));
                if (post == null) {
                    return Reply.error(404, "Post not found");
                }
                String html = r.p("commentHtml", r.p("comment", r.p("postHtml"))).trim();
                if (html.isEmpty()) {
                    return Reply.error(400, "The comment is empty");
                }
                JsonObject c = new JsonObject();
                c.addProperty("_id", db.newId("cm"));
                c.addProperty("userId", str(u, "_id"));
                c.addProperty("comment-html-text", html);
                c.addProperty("createdAt", Db.now());
                arr(post, "comments").add(c);
                return Reply.json(postView(db, post));
            });
        }
        route("POST", "comments/add", r -> {
            // {"_id","comment","userId","name","profileUrl","createdAt":ISO,"isAdmin"}
            JsonObject u = db.requireUser(r);
            JsonObject post = db.find("posts", r.p("feedId"));
            if (post == null) {
                return Reply.error(404, "Post not found");
            }
            String text = r.p("comment").trim();
            if (text.isEmpty()) {
                return Reply.error(400, "The comment is empty");
            }
            JsonObject c = new JsonObject();
            c.addProperty("_id", db.newId("cm"));
            c.addProperty("userId", str(u, "_id"));
            c.addProperty("comment-html-text", text);
            c.addProperty("createdAt", Db.now());
            if (!r.p("courseId").isEmpty()) {
                c.addProperty("courseId", r.p("courseId"));
                c.addProperty("itemId", r.p("itemId"));
            }
            arr(post, "comments").add(c);
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(c, "_id"));
            o.addProperty("comment", text);
            o.addProperty("userId", str(u, "_id"));
            o.addProperty("name", (str(u, "fname") + " " + str(u, "lname")).trim());
            o.addProperty("profileUrl", "https://media.example/readerapi/profile/" + str(u, "_id") + "/thumb");
            o.addProperty("createdAt", StoreRoutes.iso(Db.now()));
            o.addProperty("isAdmin", !"learner".equals(str(u, "role")));
            return Reply.json(o);
        });
        route("GET", "activities/hashtags", r -> {
            // the hashtags used in posts and comments, most used first
            Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            java.util.regex.Pattern tag = java.util.regex.Pattern.compile("#(\\w+)");
            for (JsonObject p : db.list("posts")) {
                StringBuilder text = new StringBuilder(str(p, "post-html-text"));
                arr(p, "comments").forEach(c -> text.append(' ').append(str(c.getAsJsonObject(), "comment-html-text")));
                java.util.regex.Matcher m = tag.matcher(text);
                while (m.find()) {
                    counts.merge(m.group(1).toLowerCase(Locale.ROOT), 1, Integer::sum);
                }
            }
            JsonArray out = new JsonArray();
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> out.add(e.getKey()));
            return Reply.json(out);
        });
        route("POST", "activities/{id}/delete", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject p = db.find("posts", r.v("id"));
            if (p == null) {
                for (JsonObject b : db.list("bookmarks")) {
                    if (str(b, "_id").equals(r.v("id")) && str(b, "userId").equals(str(u, "_id"))) {
                        db.all("bookmarks").remove(b);
                        return Reply.ok("Deleted");
                    }
                }
                return Reply.error(404, "Post not found");
            }
            if (!str(p, "ownerId").equals(str(u, "_id")) && "learner".equals(str(u, "role"))) {
                return Reply.error(403, "Only the author can delete this post");
            }
            db.all("posts").remove(p);
            return Reply.ok("Deleted");
        });
        route("POST", "comments/{id}/delete", r -> {
            JsonObject u = db.requireUser(r);
            for (JsonObject p : db.list("posts")) {
                JsonArray comments = arr(p, "comments");
                for (JsonElement c : comments) {
                    if (str(c.getAsJsonObject(), "_id").equals(r.v("id"))) {
                        if (!str(c.getAsJsonObject(), "userId").equals(str(u, "_id")) && "learner".equals(str(u, "role"))) {
                            return Reply.error(403, "Only the author can delete this comment");
                        }
                        comments.remove(c);
                        return Reply.ok("Deleted");
                    }
                }
            }
            return Reply.error(404, "Comment not found");
        });
        route("POST", "feeds/{id}/reportabuse", r -> report(db, r, "post", db.find("posts", r.v("id")) != null));
        route("POST", "comments/{id}/reportabuse", r -> report(db, r, "comment", true));
        route("POST", "users/{id}/reportuser", r -> report(db, r, "user", db.find("users", r.v("id")) != null));

        // affiliate, wallet, subscriptions
        route("GET", "users/affiliatelinks/get", r -> {
            JsonObject u = db.requireUser(r);
            if (!u.has("affiliate") || !u.get("affiliate").getAsBoolean()) {
                return Reply.error(403, "You are not an affiliate");
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : db.list("courses")) {
                if (Db.price(c) > 0 && StoreRoutes.visible(c)) {
                    data.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", StoreRoutes.page(data, r.i("skip", 0), r.i("limit", 12)));
            o.addProperty("total", data.size());
            return Reply.json(o);
        });
        route("GET", "users/affiliatecodes/get", r -> {
            JsonObject u = db.requireUser(r);
            if (!u.has("affiliate") || !u.get("affiliate").getAsBoolean()) {
                return Reply.error(403, "You are not an affiliate");
            }
            JsonArray data = new JsonArray();
            for (JsonObject p : db.list("promoCodes")) {
                if (str(p, "affiliateId").equals(str(u, "_id"))) {
                    JsonObject x = p.deepCopy();
                    JsonArray courses = new JsonArray();
                    for (JsonElement id : arr(p, "courseIds")) {
                        JsonObject c = db.find("courses", id.getAsString());
                        if (c != null) {
                            courses.add(c);
                        }
                    }
                    x.add("course", courses);
                    // the app reads the covered courses as contentId, comma-separated; empty covers every course
                    x.addProperty("contentId", String.join(",", StreamSupport.stream(arr(p, "courseIds").spliterator(), false)
                            .map(JsonElement::getAsString).toArray(String[]::new)));
                    data.add(x);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", StoreRoutes.page(data, r.i("skip", 0), r.i("limit", 12)));
            o.addProperty("total", data.size());
            return Reply.json(o);
        });
        route("GET", "users/wallet/transactions/get", r -> {
            JsonObject u = db.requireUser(r);
            JsonArray data = new JsonArray();
            for (JsonObject t : db.list("transactions")) {
                if (str(t, "userId").equals(str(u, "_id"))) {
                    // {amount, balance, message, createdDate: {$date}, validTill?: {$date}}
                    JsonObject x = t.deepCopy();
                    x.addProperty("message", str(t, "note"));
                    x.add("createdDate", date((long) num(t, "createdAt")));
                    if (t.has("validTill")) {
                        x.add("validTill", date((long) num(t, "validTill")));
                    }
                    data.add(x);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", StoreRoutes.page(data, r.i("skip", 0), r.i("limit", 12)));
            o.addProperty("total", data.size());
            o.addProperty("walletBalance", num(u, "walletBalance"));
            return Reply.json(o);
        });
        route("GET", "user/courses/subscriptions/get", r -> {
            JsonObject u = db.requireUser(r);
            // the app asks queries={"status":"Running"|"Stopped"} ({} for all)
            String query = r.p("queries", "{}").contains("Running") ? "active" : r.p("queries", "{}").contains("Stopped") ? "inactive" : "all";
            String status = r.p("status", query);
            JsonArray data = new JsonArray();
            for (JsonObject order : db.list("orders")) {
                if (str(order, "userId").equals(str(u, "_id")) && order.has("recurring") && order.get("recurring").getAsBoolean()) {
                    boolean active = "success".equals(str(order, "status"));
                    if (status.equals("all") || status.equals(active ? "active" : "inactive")) {
                        // {cname, paid (charges made), planName, status (Running | Stopped), startDate {time}, nextBillingDate,
                        //  razorpaySubscriptionId | stripeSubscriptionId}
                        JsonObject x = order.deepCopy();
                        JsonObject item = db.item(str(order, "itemId").isEmpty() && arr(order, "items").size() > 0
                                ? arr(order, "items").get(0).getAsString() : str(order, "itemId"));
                        x.addProperty("cname", item == null ? "" : AccountRoutes.title(item));
                        x.addProperty("paid", active ? 1 : 0);
                        x.addProperty("planName", str(order, "plan").isEmpty() ? "monthly" : str(order, "plan"));
                        x.addProperty("status", active ? "Running" : "Stopped");
                        JsonObject start = new JsonObject();
                        start.addProperty("time", (long) num(order, "createdAt"));
                        x.add("startDate", start);
                        long period = ("annual".equals(str(order, "plan")) ? 365L : 30L) * 86400000L;
                        long next = (long) num(order, "createdAt");
                        while (next <= Db.now()) {
                            next += period;
                        }
                        x.addProperty("nextBillingDate", active ? java.time.Instant.ofEpochMilli(next).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString() : "-");
                        x.addProperty(str(order, "gateway").startsWith("stripe") ? "stripeSubscriptionId" : "razorpaySubscriptionId",
                                str(order, "gatewayRef"));
                        data.add(x);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("total", data.size());
            return Reply.json(o);
        });
        // access codes (v1/v2 coupans) and wallet credit codes
        for (String p : new String[]{"v1/coupans/code", "v2/coupans/code", "creditcodes/redeem"}) {
            route("POST", p, r -> {
                JsonObject u = db.requireUser(r);
                JsonObject code = db.findBy("promoCodes", "code", r.p("code"));
                JsonObject o = new JsonObject();
                String kind = p.startsWith("creditcodes") ? "credit" : "access";
                if (code == null || !kind.equals(str(code, "type")) || !CheckoutRoutes.usable(code)) {
                    o.addProperty("response", "false");
                    o.addProperty("error", "This code is not valid");
                    o.addProperty("message", "This code is not valid");
                    return Reply.json(o);
                }
                if (Db.contains(arr(code, "usedBy"), str(u, "_id"))) {
                    o.addProperty("response", "false");
                    o.addProperty("error", "You have already used this code");
                    return Reply.json(o);
                }
                arr(code, "usedBy").add(str(u, "_id"));
                if (kind.equals("credit")) {
                    CheckoutRoutes.credit(db, u, num(code, "value"), "Code " + str(code, "code"));
                } else {
                    for (JsonElement id : arr(code, "courseIds")) {
                        JsonObject item = db.item(id.getAsString());
                        if (item != null) {
                            db.addToLibrary(u, item, "code:" + str(code, "code"));
                        }
                    }
                }
                o.addProperty("response", "true");
                o.addProperty("message", "Code redeemed");
                return Reply.json(o);
            });
        }
    }

    /** Past its validTill date, or (viewing-hours validity) its watch hours used up. */
    static boolean expired(JsonObject course, JsonObject entry) {
        if (entry.has("validTill") && num(entry, "validTill") < Db.now()) {
            return true;
        }
        return str(res(course), "galridex:validityType").contains("viewingHours")
                && num(entry, "watchSeconds") >= num(res(course), "galridex:validityHours") * 3600;
    }

    static List<JsonObject> items(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : arr(res(course), "galridex:items")) {
            JsonObject section = s.getAsJsonObject();
            if (!"label".equals(str(section, "type"))) {
                out.add(section);
            }
            for (JsonElement i : arr(section, "items")) {
                if (!"label".equals(str(i.getAsJsonObject(), "type"))) {
                    out.add(i.getAsJsonObject());
                }
            }
        }
        return out;
    }

    static JsonObject findItem(JsonObject course, String id) {
        for (JsonObject i : items(course)) {
            if (str(i, "id").equals(id)) {
                return i;
            }
        }
        return null;
    }

    static int progress(JsonObject course, JsonObject entry) {
        List<JsonObject> all = items(course);
        if (all.isEmpty()) {
            return 0;
        }
        int done = 0;
        JsonObject progress = entry.getAsJsonObject("courseItems");
        for (JsonObject i : all) {
            JsonObject p = progress.getAsJsonObject(str(i, "id"));
            done += p != null && p.has("completed") && p.get("completed").getAsBoolean() ? 1 : 0;
        }
        return done * 100 / all.size();
    }

    private static JsonArray courseItems(JsonObject entry) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject("courseItems").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject().deepCopy();
            p.addProperty("id", e.getKey());
            out.add(p);
        }
        return out;
    }

    private static JsonObject itemProgress(JsonObject entry, String itemId) {
        JsonObject all = entry.getAsJsonObject("courseItems");
        if (!all.has(itemId)) {
            all.add(itemId, new JsonObject());
        }
        return all.getAsJsonObject(itemId);
    }

    private static void merge(JsonObject into, JsonElement from) {
        if (from != null && from.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : from.getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("id")) {
                    into.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    private static JsonObject libraryItem(Db db, JsonObject c, JsonObject entry) {
        JsonObject o = StoreRoutes.withPurchase(db, c, null);
        o.addProperty("progress", progress(c, entry));
        // a course without a limit (no end date, no viewing hours) carries no validity at all
        if (entry.has("validTill") || str(res(c), "galridex:validityType").contains("viewingHours")) {
            o.addProperty("isValid", !expired(c, entry));
        }
        if (entry.has("validTill")) {
            o.addProperty("validTill", (long) num(entry, "validTill"));
            o.addProperty("timeRemaining", Math.max(0, ((long) num(entry, "validTill") - Db.now()) / 1000));
        } else if (str(res(c), "galridex:validityType").contains("viewingHours")) {
            o.addProperty("timeRemaining", Math.max(0, (long) (num(res(c), "galridex:validityHours") * 3600 - num(entry, "watchSeconds"))));
        }
        return o;
    }

    /** The item the path names, in a course the user owns (or, for a preview, in a sample section). */
    private static JsonObject ownedItem(Db db, Req r, boolean preview) {
        JsonObject c = db.find("courses", r.v("id"));
        if (c == null) {
            throw new Halt(Reply.error(404, "Course not found"));
        }
        JsonObject item = findItem(c, r.v("item"));
        if (item == null) {
            throw new Halt(Reply.error(404, "Item not found"));
        }
        if (preview) {
            for (JsonElement s : arr(res(c), "galridex:items")) {
                JsonObject section = s.getAsJsonObject();
                if (Db.contains(arr(c, "sampleSectionIds"), str(section, "id"))) {
                    for (JsonElement i : arr(section, "items")) {
                        if (str(i.getAsJsonObject(), "id").equals(r.v("item"))) {
                            return item;
                        }
                    }
                }
            }
            throw new Halt(Reply.error(403, "This item is not part of the free preview"));
        }
        JsonObject u = db.requireUser(r);
        JsonObject entry = db.libraryEntry(u, str(c, "_id"));
        if (entry == null) {
            throw new Halt(Reply.error(403, "This course is not in your library"));
        }
        if (expired(c, entry)) {
            throw new Halt(Reply.error(424, "Your access to this course has expired"));
        }
        return item;
    }

    private static JsonObject ownedBook(Db db, Req r) {
        JsonObject u = db.requireUser(r);
        JsonObject b = db.find("books", r.v("id"));
        if (b == null) {
            throw new Halt(Reply.error(404, "Book not found"));
        }
        if (!db.owns(u, str(b, "_id"))) {
            throw new Halt(Reply.error(403, "This book is not in your library"));
        }
        return b;
    }

    private static JsonObject bookSection(Db db, Req r) {
        JsonObject b = ownedBook(db, r);
        for (JsonElement s : arr(res(b), "galridex:toc")) {
            if (str(s.getAsJsonObject(), "id").equals(r.v("section"))) {
                return s.getAsJsonObject();
            }
        }
        throw new Halt(Reply.error(404, "Section not found"));
    }

    private static Reply itemContent(Db db, Req r, boolean preview) {
        if (r.path.contains("/activities/")) {
            // article contents (WebviewActivity loads it as a page)
            JsonObject item = ownedItem(db, r, preview);
            return new Reply(200, "<html><body><h1>" + str(item, "title") + "</h1>" + str(item, "html") + "</body></html>", "text/html; charset=utf-8");
        }
        return Reply.json(itemJson(db, r, preview));
    }

    /** One item's content as the players read it; secrets ("p", "galridex:hlsUrl", "galridex:videoFiles") encrypted for the course. */
    private static JsonObject itemJson(Db db, Req r, boolean preview) {
        JsonObject item = ownedItem(db, r, preview);
        JsonObject o = item.deepCopy();
        o.remove("items");
        if ("video".equals(str(item, "type"))) {
            // the player reads a video's kind (upload, youtube, vimeo, link...) as its type
            o.addProperty("type", item.has("videoType") ? str(item, "videoType") : "upload");
        }
        String base = "https://media.example/readerapi/courses/" + r.v("id") + "/" + str(item, "type") + "s/" + str(item, "id");
        if (!o.has("url")) {
            // a PDF's address is signed with the learner's token, as the system's download manager fetches it without the app's session
            o.addProperty("url", base + (str(item, "type").equals("video") ? "/index.m3u8" : "/file")
                    + ("pdf".equals(str(item, "type")) ? "?authToken=" + r.p("authToken") : ""));
        }
        if (!o.has("availability")) {
            o.addProperty("availability", "always");
        }
        if ("video".equals(str(item, "type"))) {
            // the sizes a download takes in each quality: its length at 40, 80 and 160 kB/s
            JsonObject variants = new JsonObject();
            String[] qualities = {"low", "medium", "high"};
            for (int q = 0; q < 3; q++) {
                JsonObject v = new JsonObject();
                v.addProperty("size", (long) num(item, "duration") * (40000L << q));
                variants.add(qualities[q], v);
            }
            o.add("downloadVariants", variants);
        }
        // time-based items open only between their startTime and endTime
        boolean open = !"timebased".equals(str(o, "availability"))
                || (num(o, "startTime") <= Db.now() && (num(o, "endTime") == 0 || Db.now() <= num(o, "endTime")));
        o.addProperty("isAvailable", open);
        if (!o.has("allowDownload")) {
            o.addProperty("allowDownload", false);
        }
        if (!o.has("allowWatermark")) {
            o.addProperty("allowWatermark", true);
        }
        if (item.has("assessmentId")) {
            // a test's questions (without their answers), as the player takes them from a downloaded course
            JsonObject a = db.find("assessments", str(item, "assessmentId"));
            o.add("questions", AssessRoutes.questionsOf(a, false, null));
            o.addProperty("duration", a == null ? 0 : num(res(a), "galridex:duration"));
        }
        if (item.has("html")) {
            o.addProperty("content", str(item, "html"));
        }
        // the players read these both plain, "galridex:"-prefixed and under "galridex:resource"
        JsonObject resource = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            resource.add("galridex:" + e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : resource.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.add("galridex:resource", resource);
        String courseId = r.v("id");
        if ("liveclass".equals(str(item, "type"))) {
            // a live class: the contents page reads its kind (youtubelive, zoom, else a stream) as its type
            long start = (long) num(item, "startTime");
            resource.addProperty("galridex:type", str(item, "liveType"));
            resource.addProperty("galridex:isLive", start <= Db.now() && Db.now() < start + 3600000L);
            o.addProperty("secondsTillLive", Math.max(0, (start - Db.now()) / 1000));
            o.addProperty("url", "https://stream.example/readerapi/courses/" + courseId + "/liveclasses/" + str(item, "id") + "/index.m3u8?authToken=" + r.p("authToken"));
        }
        if ("pdf".equals(str(item, "type"))) {
            o.addProperty("p", Media.encryptValue(courseId, ""));
        }
        if ("video".equals(str(item, "type")) || "audio".equals(str(item, "type"))) {
            String hls = "https://media.example/readerapi/courses/" + courseId + "/videos/" + str(item, "id") + "/index.m3u8";
            JsonArray files = new JsonArray();
            JsonObject file = new JsonObject();
            file.addProperty("quality", "360p");
            file.addProperty("url", "https://media.example/readerapi/courses/" + courseId + "/videos/" + str(item, "id") + "/download/v1?quality=360p");
            files.add(file);
            o.addProperty("galridex:hlsUrl", Media.encryptValue(courseId, hls));
            o.addProperty("galridex:videoFiles", Media.encryptValue(courseId, files.toString()));
            resource.add("galridex:hlsUrl", o.get("galridex:hlsUrl"));
            resource.add("galridex:videoFiles", o.get("galridex:videoFiles"));
        }
        return o;
    }

    /** The offline zip of one item: course_toc.enc, <id>/<id>.enc and <id>/<id>.<ext> (encrypted for the course). */
    private static byte[] offlineZip(Db db, Req r) {
        JsonObject item = ownedItem(db, r, false);
        String courseId = r.v("id");
        JsonObject course = db.find("courses", courseId);
        JsonObject toc = new JsonObject();
        toc.add("galridex:resource", res(course));
        Map<String, byte[]> entries = Media.entries();
        entries.put("course_toc.enc", Media.encrypt(courseId, toc.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        entries.put(str(item, "id") + "/" + str(item, "id") + ".enc", Media.encrypt(courseId, itemJson(db, r, false).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        String type = str(item, "type");
        byte[] media = type.equals("pdf") ? Media.pdf(item.has("pages") ? item.get("pages").getAsInt() : 1, str(item, "title")) : Media.silence();
        entries.put(str(item, "id") + "/" + str(item, "id") + (type.equals("pdf") ? ".pdf" : type.equals("audio") ? ".mp3" : ".mp4"), media);
        return Media.zip(entries);
    }

    private static Reply annotations(Db db, Req r, String type) {
        JsonObject u = db.requireUser(r);
        JsonArray data = new JsonArray();
        for (JsonObject b : db.list("bookmarks")) {
            if (str(b, "userId").equals(str(u, "_id")) && str(b, "bookId").equals(r.v("book"))
                    && (type == null ? !"bookmark".equals(str(b, "type")) : type.equals(str(b, "type")))) {
                data.add(b);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.json(o);
    }

    private static Reply feed(Db db, Req r, String ownerId) {
        JsonObject me = db.requireUser(r);
        String courseId = r.p("courseId");
        String itemId = r.p("courseItemId");
        JsonArray data = new JsonArray();
        List<JsonObject> posts = db.list("posts");
        posts.sort((a, b) -> Double.compare(num(b, "createdAt"), num(a, "createdAt")));
        for (JsonObject p : posts) {
            if (ownerId != null && !str(p, "ownerId").equals(ownerId)) {
                continue;
            }
            if (!courseId.isEmpty() && !str(p, "courseId").equals(courseId)) {
                continue;
            }
            if (!itemId.isEmpty() && !str(p, "courseItemId").equals(itemId)) {
                continue;
            }
            if (Db.contains(arr(me, "blocked"), str(p, "ownerId"))) {
                continue;
            }
            data.add(postView(db, p));
        }
        JsonObject o = new JsonObject();
        o.add("data", StoreRoutes.page(data, r.i("skip", 0), r.i("limit", 10)));
        o.addProperty("total", data.size());
        return Reply.json(o);
    }

    static JsonObject postView(Db db, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.add("owner-info", ownerInfo(db, str(p, "ownerId")));
        o.add("createdDate", date((long) num(p, "createdAt")));
        JsonArray comments = new JsonArray();
        for (JsonElement e : arr(p, "comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.add("comment-owner-info", ownerInfo(db, str(c, "userId")));
            c.add("createdDate", date((long) num(c, "createdAt")));
            comments.add(c);
        }
        o.add("comments", comments);
        o.addProperty("commentsCount", comments.size());
        return o;
    }

    private static JsonObject ownerInfo(Db db, String userId) {
        JsonObject u = db.find("users", userId);
        JsonObject o = new JsonObject();
        o.addProperty("fname", u == null ? "User" : str(u, "fname"));
        o.addProperty("role", u == null || "learner".equals(str(u, "role")) ? "student" : str(u, "role"));
        return o;
    }

    private static JsonObject date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("$date", f.format(new Date(millis)));
        return o;
    }

    private static Reply report(Db db, Req r, String kind, boolean exists) {
        JsonObject u = db.requireUser(r);
        if (!exists) {
            return Reply.error(404, "Nothing to report");
        }
        if (r.p("reason").trim().isEmpty()) {
            return Reply.error(400, "Please give a reason");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("_id", db.newId("rep"));
        rep.addProperty("kind", kind);
        rep.addProperty("targetId", r.v("id"));
        rep.addProperty("reason", r.p("reason"));
        rep.addProperty("by", str(u, "_id"));
        rep.addProperty("createdAt", Db.now());
        db.all("reports").add(rep);
        JsonObject o = new JsonObject();
        o.addProperty("response", "true");
        o.addProperty("message", "Thanks, we will look into it");
        return Reply.json(o);
    }

    static JsonObject order(Db db, JsonObject user, JsonObject item, double amount, String gateway, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", db.newId("ORD"));
        o.addProperty("userId", str(user, "_id"));
        o.addProperty("itemId", str(item, "_id"));
        o.addProperty("title", AccountRoutes.title(item));
        o.addProperty("amount", amount);
        o.addProperty("gateway", gateway);
        o.addProperty("status", status);
        o.addProperty("createdAt", Db.now());
        db.all("orders").add(o);
        return o;
    }

    static JsonObject json(String raw) {
        try {
            return JsonParser.parseString(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
