// Stand-in for the main server's study routes: targets and charts (categories, courses, sections,
// consultations, quiz results, other students' averages) and the question bank (tree, questions,
// exam results, favourites).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import parseh.com.conference.model.BankTestFavoriteQuestion;
import parseh.com.conference.model.BankTestPackages;
import parseh.com.conference.model.Category;
import parseh.com.conference.model.ConsultationOthers;
import parseh.com.conference.model.Courses;
import parseh.com.conference.model.Questions;
import parseh.com.conference.model.ResultExam;
import parseh.com.conference.model.Sections;
import parseh.com.conference.model.Status;

/**
 * State lives in the data file's "categories" (categories, each with its courses and their sections),
 * "consultations" (one per student and section), "others" (other students' averages per field), "bank"
 * (packages, lessons, chapters, parts), "questions" (by part_id), "exam_results" and "favorites".
 * Per-student values (consultations, sums, favourite flags, results) are worked out on each reply,
 * so what a call posts is what the next call reads. Each reply passes through its model class.
 */
class StudyRoutes {

    final StubServer s;
    final Random random = new Random();

    StudyRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        StudyRoutes t = new StudyRoutes(s);
        s.routes.put("GET api/student/field", t::field);
        s.routes.put("POST api/student/course/section", t::courses);
        s.routes.put("POST api/student/section", t::sections);
        s.routes.put("POST api/student/consultation", t::consultation);
        s.routes.put("POST api/student/field/consultation/others", t::others);
        s.routes.put("GET api/student/status", t::status);
        s.routes.put("POST api/student/question/bank/part", t::bank);
        s.routes.put("POST api/student/question", t::questions);
        s.routes.put("POST api/student/exam/result", t::examResult);
        s.routes.put("POST api/student/question/favorite", t::favorite);
        s.routes.put("GET api/student/question/favorite/get", t::favorites);
    }

    // ---- targets (Category > Courses > Sections > Consultations) ----

    /** Categories without courses: the app loads those on demand (courses null = not loaded yet). */
    Object field(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        JsonArray reply = new JsonArray();
        for (JsonElement e : array("categories"))
            reply.add(category(e.getAsJsonObject(), student, false));
        return s.gson.fromJson(reply, Category[].class);
    }

    /** The courses of a category (form "field"), each with its sections and the caller's consultation. */
    Object courses(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        JsonObject category = path(array("categories"), num(r, "field"), "رشته").get(0);
        return s.gson.fromJson(category(category, student, true).get("courses"), Courses[].class);
    }

    /** The sections of a course (form "course"). */
    Object sections(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        List<JsonObject> p = path(array("categories"), num(r, "course"), "درس", "courses");
        return s.gson.fromJson(course(p.get(1), p.get(0), student).get("sections"), Sections[].class);
    }

    /** Stores the caller's count, number (target) and time (seconds) for a section; answers the section. */
    Object consultation(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        List<JsonObject> p = path(array("categories"), num(r, "section"), "فصل", "courses", "sections");
        int section = p.get(2).get("id").getAsInt();
        JsonObject c = consultationOf(student, section);
        String now = s.now().format(StubServer.DATE_TIME);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", nextId(array("consultations")));
            c.addProperty("student_id", student);
            c.addProperty("section_id", section);
            c.addProperty("created_at", now);
            array("consultations").add(c);
        }
        for (String name : new String[]{"count", "number", "time"})
            c.addProperty(name, num(r, name));
        c.addProperty("updated_at", now);
        return s.gson.fromJson(section(p.get(2), p.get(1), student), Sections.class);
    }

    /** Each other student's competitive average in a field (form "field": Σ factor × course sum / Σ factor, from their consultations), then the seeded others. */
    Object others(StubServer.Request r) throws StubServer.Fail {
        int caller = student(r);
        int field = num(r, "field");
        JsonObject category = path(array("categories"), field, "رشته").get(0);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", field);
        reply.add("title", category.get("title"));
        JsonArray list = new JsonArray();
        for (JsonElement e : array("accounts")) {
            JsonObject account = e.getAsJsonObject();
            int id = account.get("id").getAsInt();
            if (!"student".equals(account.get("kind").getAsString()) || id == caller)
                continue;
            JsonObject mine = category(category, id, true);
            double weighted = 0, factors = 0;
            for (JsonElement course : mine.getAsJsonArray("courses")) {
                weighted += course.getAsJsonObject().get("factor").getAsDouble() * course.getAsJsonObject().get("sum").getAsInt();
                factors += course.getAsJsonObject().get("factor").getAsDouble();
            }
            if (weighted <= 0) // no number set yet: no average, as the app keeps only those above 0
                continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("field_id", field);
            row.addProperty("student_id", id);
            row.add("number", mine.get("sum"));
            row.addProperty("average", weighted / factors);
            list.add(row);
        }
        for (JsonObject e : where("others", "field_id", field))
            list.add(e);
        reply.add("field_consultations", list);
        return s.gson.fromJson(reply, ConsultationOthers.class);
    }

    /** A category with the caller's sum; with its courses when asked. */
    JsonObject category(JsonObject seed, int student, boolean withCourses) {
        JsonObject category = copy(seed, "courses");
        JsonArray courses = new JsonArray();
        int sum = 0;
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject course = course(e.getAsJsonObject(), seed, student);
            sum += course.get("sum").getAsInt();
            courses.add(course);
        }
        category.addProperty("sum", sum);
        if (withCourses)
            category.add("courses", courses);
        return category;
    }

    /** A course: sum and time are the totals of its sections' consultations by the caller. */
    JsonObject course(JsonObject seed, JsonObject category, int student) {
        JsonObject course = copy(seed, "sections");
        course.add("field_id", category.get("id"));
        course.addProperty("sort", 1 + indexOf(category.getAsJsonArray("courses"), seed));
        JsonArray sections = new JsonArray();
        int sum = 0, time = 0;
        for (JsonElement e : seed.getAsJsonArray("sections")) {
            JsonObject section = section(e.getAsJsonObject(), seed, student);
            for (JsonElement c : section.getAsJsonArray("consultations")) {
                sum += c.getAsJsonObject().get("number").getAsInt();
                time += c.getAsJsonObject().get("time").getAsInt();
            }
            sections.add(section);
        }
        course.addProperty("sum", sum);
        course.addProperty("time", time);
        course.add("sections", sections);
        return course;
    }

    /** A section with the caller's consultation as its only one (an empty list when none); its custom is the course's and its place. */
    JsonObject section(JsonObject seed, JsonObject course, int student) {
        JsonObject section = copy(seed);
        int sort = 1 + indexOf(course.getAsJsonArray("sections"), seed);
        section.add("course_id", course.get("id"));
        section.addProperty("sort", sort);
        section.addProperty("custom", course.get("custom").getAsString() + "-" + sort);
        JsonArray consultations = new JsonArray();
        JsonObject c = consultationOf(student, seed.get("id").getAsInt());
        if (c != null)
            consultations.add(c.deepCopy());
        section.add("consultations", consultations);
        return section;
    }

    JsonObject consultationOf(int student, int section) {
        return first(where("consultations", "student_id", student, "section_id", section));
    }

    // ---- quiz results and the question bank (package > lessons > chapters > parts > questions) ----

    /** The caller's exam results, each with its part and the chain above it. */
    Object status(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        JsonArray results = new JsonArray();
        for (JsonObject e : where("exam_results", "student_id", student)) {
            JsonObject result = e.deepCopy();
            result.add("part", chain(result.get("part_id").getAsInt()));
            results.add(result);
        }
        JsonObject data = new JsonObject();
        data.add("packages", new JsonArray());
        data.add("exam_results", results);
        JsonObject reply = new JsonObject();
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return s.gson.fromJson(reply, Status.class);
    }

    /** The whole tree; each part counts its questions. */
    Object bank(StubServer.Request r) throws StubServer.Fail {
        student(r);
        JsonArray tree = array("bank").deepCopy();
        for (JsonElement p : tree)
            for (JsonElement l : p.getAsJsonObject().getAsJsonArray("lessons"))
                for (JsonElement c : l.getAsJsonObject().getAsJsonArray("chapters"))
                    for (JsonElement part : c.getAsJsonObject().getAsJsonArray("parts"))
                        part.getAsJsonObject().addProperty("questions_bank_count", where("questions", "part_id", part.getAsJsonObject().get("id").getAsInt()).size());
        return s.gson.fromJson(tree, BankTestPackages[].class);
    }

    /** count questions of a part in their order, or count drawn at random and shuffled when random is 1. */
    Object questions(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        int part = num(r, "part"), count = num(r, "count");
        chain(part);
        List<JsonObject> questions = where("questions", "part_id", part);
        if (num(r, "random") == 1)
            Collections.shuffle(questions, random);
        JsonArray reply = new JsonArray();
        for (JsonObject q : questions.subList(0, Math.max(0, Math.min(count, questions.size())))) {
            JsonObject question = q.deepCopy();
            question.addProperty("favorite", favoriteOf(student, q.get("id").getAsInt()) != null);
            reply.add(question);
        }
        return s.gson.fromJson(reply, Questions[].class);
    }

    /** Stores a result (true/false answers of count, time in seconds, type 1 quiz or 2 chapter test). */
    Object examResult(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        JsonObject result = new JsonObject();
        result.addProperty("id", nextId(array("exam_results")));
        result.addProperty("student_id", student);
        result.addProperty("part_id", num(r, "part"));
        chain(result.get("part_id").getAsInt());
        for (String name : new String[]{"count", "true", "false", "time", "type"})
            result.addProperty(name, num(r, name));
        String now = s.now().format(StubServer.DATE_TIME);
        result.addProperty("created_at", now);
        result.addProperty("updated_at", now);
        array("exam_results").add(result);
        ResultExam reply = new ResultExam();
        reply.msg = "success";
        reply.data = Collections.singletonList(result.deepCopy()); // raw list: Gson writes the stored result as it is
        return reply;
    }

    /** Toggles the caller's favourite mark on a question (form "question"); answers the question with its new state. */
    Object favorite(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        int id = num(r, "question");
        JsonObject question = path(array("questions"), id, "سؤال").get(0);
        JsonObject mark = favoriteOf(student, id);
        if (mark != null)
            array("favorites").remove(mark);
        else {
            mark = new JsonObject();
            mark.addProperty("student_id", student);
            mark.addProperty("question_id", id);
            array("favorites").add(mark);
        }
        return s.gson.fromJson(favoriteQuestion(question, favoriteOf(student, id) != null), BankTestFavoriteQuestion.class);
    }

    /** The caller's favourite questions, each with its part and the chain above it. */
    Object favorites(StubServer.Request r) throws StubServer.Fail {
        int student = student(r);
        JsonArray reply = new JsonArray();
        for (JsonElement e : array("questions"))
            if (favoriteOf(student, e.getAsJsonObject().get("id").getAsInt()) != null)
                reply.add(favoriteQuestion(e.getAsJsonObject(), true));
        return s.gson.fromJson(reply, BankTestFavoriteQuestion[].class);
    }

    JsonObject favoriteQuestion(JsonObject seed, boolean favorite) throws StubServer.Fail {
        JsonObject question = seed.deepCopy();
        question.addProperty("favorite", favorite);
        question.add("part", chain(seed.get("part_id").getAsInt()));
        return question;
    }

    JsonObject favoriteOf(int student, int question) {
        return first(where("favorites", "student_id", student, "question_id", question));
    }

    /** A part without children, holding its chapter, which holds its lesson, which holds its "package". */
    JsonObject chain(int part) throws StubServer.Fail {
        List<JsonObject> p = path(array("bank"), part, "بخش", "lessons", "chapters", "parts");
        String[] children = {"lessons", "chapters", "parts", ""}, parent = {"", "package", "lesson", "chapter"};
        JsonObject link = null;
        for (int i = 0; i < 4; i++) {
            JsonObject o = copy(p.get(i), children[i]);
            if (link != null)
                o.add(parent[i], link);
            link = o;
        }
        link.addProperty("questions_bank_count", where("questions", "part_id", part).size());
        return link;
    }

    // ---- helpers ----

    int student(StubServer.Request r) throws StubServer.Fail {
        return r.as("student").get("id").getAsInt();
    }

    static int num(StubServer.Request r, String name) throws StubServer.Fail {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(422, "فیلد " + name + " باید عدد باشد.");
        }
    }

    /** The objects of the data's array under key whose fields hold these ints (name, value, name, value...). */
    List<JsonObject> where(String key, Object... pairs) {
        List<JsonObject> list = new ArrayList<>();
        next:
        for (JsonElement e : array(key)) {
            for (int i = 0; i < pairs.length; i += 2)
                if (e.getAsJsonObject().get((String) pairs[i]).getAsInt() != (Integer) pairs[i + 1])
                    continue next;
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The data's array under key, made empty when missing. */
    JsonArray array(String key) {
        if (!s.data.has(key))
            s.data.add(key, new JsonArray());
        return s.data.getAsJsonArray(key);
    }

    /** The chain from the top array down to the object with this id, one level per key (e.g. category, course, section); 404 naming what. */
    List<JsonObject> path(JsonArray top, int id, String what, String... keys) throws StubServer.Fail {
        List<JsonObject> found = find(top, id, keys);
        if (found == null)
            throw new StubServer.Fail(404, what + " " + id + " یافت نشد.");
        return found;
    }

    static List<JsonObject> find(JsonArray level, int id, String[] keys) {
        for (JsonElement e : level) {
            JsonObject o = e.getAsJsonObject();
            List<JsonObject> below = keys.length == 0 ? (o.get("id").getAsInt() == id ? new ArrayList<>() : null)
                    : find(o.getAsJsonArray(keys[0]), id, Arrays.copyOfRange(keys, 1, keys.length));
            if (below != null) {
                below.add(0, o);
                return below;
            }
        }
        return null;
    }

    static JsonObject copy(JsonObject o, String... without) {
        JsonObject copy = o.deepCopy();
        for (String key : without)
            copy.remove(key);
        return copy;
    }

    static int indexOf(JsonArray array, JsonObject o) {
        for (int i = 0; i < array.size(); i++)
            if (array.get(i) == o)
                return i;
        return -1;
    }

    static int nextId(JsonArray array) {
        int max = 0;
        for (JsonElement e : array)
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }
}
