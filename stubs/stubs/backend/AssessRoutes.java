// Part of the backend stand-in (see BackendServer): standalone assessments (start with the questions, submit,
// report) and the affiliate's sales stats. Registered by BackendServer.registerRoutes().
package stubs.backend;

import static stubs.backend.BackendServer.route;
import static stubs.backend.Db.arr;
import static stubs.backend.Db.num;
import static stubs.backend.Db.res;
import static stubs.backend.Db.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Halt;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

final class AssessRoutes {
    private static final long DAY = 24L * 3600 * 1000;

    private AssessRoutes() {
    }

    static void register(Db db) {
        // start: counts an attempt (solutionMode needs an earlier attempt and counts none); the test's questions and duration
        route("POST", "assessments/{id}/start", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject a = ownedAssessment(db, r, u);
            JsonArray attempts = attemptsOf(u, r.v("id"));
            boolean solutions = "true".equals(r.p("solutionMode"));
            if (solutions && attempts.size() == 0) {
                return Reply.error(409, "Attempt the test before viewing its solutions");
            }
            if (!solutions && res(a).has("galridex:allowedAttempts") && attempts.size() >= num(res(a), "galridex:allowedAttempts")) {
                return Reply.error(403, "No attempts left");
            }
            JsonObject last = attempts.size() == 0 ? null : attempts.get(attempts.size() - 1).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("questions", questionsOf(a, solutions, last == null ? null : last.getAsJsonObject("answers")));
            o.addProperty("duration", num(res(a), "galridex:duration"));
            o.addProperty("attempts", attempts.size());
            if (!solutions) {
                u.addProperty("startedAt:" + r.v("id"), Db.now());
            }
            return Reply.json(o);
        });
        // submit: scores the answers and keeps the attempt in the user's "attempts" (assessments/users/recent lists them)
        route("POST", "assessments/{id}/submit", r -> {
            JsonObject u = db.requireUser(r);
            JsonObject a = ownedAssessment(db, r, u);
            int correct = 0;
            int incorrect = 0;
            int skipped = 0;
            JsonArray questions = arr(res(a), "galridex:questionList");
            JsonObject given = answersOf(r);
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject();
                String answer = picked(given, str(question, "id"));
                if (answer.isEmpty()) {
                    skipped++;
                } else if (answer.equals(String.valueOf((int) num(question, "answer")))) {
                    correct++;
                } else {
                    incorrect++;
                }
            }
            JsonObject attempt = new JsonObject();
            attempt.addProperty("_id", db.newId("at"));
            attempt.addProperty("assessmentId", r.v("id"));
            attempt.addProperty("marksObtained", correct);
            attempt.addProperty("assessmentTotalMarks", questions.size());
            attempt.addProperty("totalQuestions", questions.size());
            attempt.addProperty("correctQuestions", correct);
            attempt.addProperty("incorrectQuestions", incorrect);
            attempt.addProperty("skippedQuestions", skipped);
            attempt.addProperty("totalTime", u.has("startedAt:" + r.v("id")) ? Db.now() - (long) num(u, "startedAt:" + r.v("id")) : 0);
            attempt.addProperty("attemptedAt", Db.now());
            attempt.add("answers", given);
            arr(u, "attempts").add(attempt);
            return Reply.json(attempt);
        });
        // report: the user's attempts, newest first, with the rank and percentile of the last among every user's last attempt
        // (an attempt is the user's own, so no library check)
        route("GET", "assessments/{id}/report", r -> {
            JsonObject u = db.requireUser(r);
            if (db.find("assessments", r.v("id")) == null) {
                return Reply.error(404, "Assessment not found");
            }
            JsonObject report = report(db, u, r.v("id"));
            if (report == null) {
                return Reply.error(404, "No attempt yet");
            }
            JsonObject o = new JsonObject();
            o.add("practiceReport", report);
            return Reply.json(o);
        });

        // affiliate sales stats: paid orders in the period that used one of the affiliate's promo codes
        route("GET", "users/affiliate/stats", r -> {
            JsonObject u = db.requireUser(r);
            if (!u.has("affiliate") || !u.get("affiliate").getAsBoolean()) {
                return Reply.error(403, "You are not an affiliate");
            }
            String days = r.p("days", "7days");
            long since;
            if (days.equals("all")) {
                since = 0;
            } else if (days.matches("\\d+days")) {
                since = Db.now() - Long.parseLong(days.substring(0, days.length() - 4)) * DAY;
            } else {
                return Reply.error(400, "Unknown period " + days);
            }
            JsonArray codes = new JsonArray();
            for (JsonObject p : db.list("promoCodes")) {
                if (str(p, "affiliateId").equals(str(u, "_id"))) {
                    codes.add(str(p, "_id"));
                }
            }
            int sales = 0;
            double amount = 0;
            for (JsonObject order : db.list("orders")) {
                if ("paid".equals(str(order, "status")) && Db.contains(codes, str(order, "promocodeId"))
                        && num(order, "createdAt") >= since) {
                    sales++;
                    amount += num(order, "amount");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalSales", sales);
            o.addProperty("totalAmount", amount);
            o.addProperty("currency", str(db.org(), "currency"));
            return Reply.json(o);
        });
    }

    /** The practice report above (a course test's report too); null before the first attempt. */
    static JsonObject report(Db db, JsonObject u, String assessmentId) {
        JsonArray attempts = attemptsOf(u, assessmentId);
        if (attempts.size() == 0) {
            return null;
        }
        JsonArray levels = new JsonArray();
        for (int i = attempts.size() - 1; i >= 0; i--) {
            JsonObject a = attempts.get(i).getAsJsonObject().deepCopy();
            JsonObject created = new JsonObject();
            created.addProperty("time", (long) num(a, "attemptedAt"));
            a.add("createdDate", created);
            levels.add(a);
        }
        double mine = num(levels.get(0).getAsJsonObject(), "marksObtained");
        int students = 0;
        int above = 0;
        for (JsonObject other : db.list("users")) {
            JsonArray theirs = attemptsOf(other, assessmentId);
            if (theirs.size() > 0) {
                students++;
                above += num(theirs.get(theirs.size() - 1).getAsJsonObject(), "marksObtained") > mine ? 1 : 0;
            }
        }
        JsonObject report = new JsonObject();
        report.add("userAssessmentLevelReport", levels);
        report.addProperty("rank", above + 1);
        report.addProperty("totalStudents", students);
        report.addProperty("percentile", Math.round((students - above) * 100.0 / students));
        return report;
    }

    /** The test's questions as the player reads them; the right option and the one given only in solution mode. */
    static JsonArray questionsOf(JsonObject assessment, boolean solutions, JsonObject given) {
        JsonArray out = new JsonArray();
        for (JsonElement q : arr(assessment == null ? new JsonObject() : res(assessment), "galridex:questionList")) {
            JsonObject question = q.getAsJsonObject().deepCopy();
            if (solutions) {
                question.add("given", given != null && given.has(str(question, "id")) ? given.get(str(question, "id")) : new JsonArray());
            } else {
                question.remove("answer");
            }
            out.add(question);
        }
        return out;
    }

    /** A submit's answers: question id to the options picked (JSON in "answers"). */
    static JsonObject answersOf(Req r) {
        try {
            return com.google.gson.JsonParser.parseString(r.p("answers", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Halt(Reply.error(400, "Unreadable answers"));
        }
    }

    /** The options picked for one question, joined by commas; "" when none. */
    static String picked(JsonObject answers, String questionId) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : answers.has(questionId) && answers.get(questionId).isJsonArray() ? answers.getAsJsonArray(questionId) : new JsonArray()) {
            out.append(out.length() == 0 ? "" : ",").append(e.getAsString());
        }
        return out.toString();
    }

    /** The user's attempts of one assessment, oldest first. */
    private static JsonArray attemptsOf(JsonObject user, String assessmentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(user, "attempts")) {
            if (str(e.getAsJsonObject(), "assessmentId").equals(assessmentId)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject ownedAssessment(Db db, Req r, JsonObject user) {
        JsonObject a = db.find("assessments", r.v("id"));
        if (a == null) {
            throw new Halt(Reply.error(404, "Assessment not found"));
        }
        if (!db.owns(user, r.v("id"))) {
            throw new Halt(Reply.error(403, "This assessment is not in your library"));
        }
        return a;
    }
}
