/*
 * Part of the stand-in for the school server (stubs/server, not the real server): its in-memory
 * data, seeded from seed.json at start and then changed only by the app's calls, and the JSON the
 * app reads for each record (keys as the app's models read them).
 */
package vidyaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

final class School {

    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    static final long ACCESS_LIFETIME_MS = TimeUnit.HOURS.toMillis(1);

    /** Audience keys the app sends, and the labels it shows and sends back when a post is edited. */
    private static final Map<String, String> AUDIENCE_LABELS = new LinkedHashMap<>();

    static {
        AUDIENCE_LABELS.put("admin", "Admin");
        AUDIENCE_LABELS.put("parents", "All parents");
        AUDIENCE_LABELS.put("junior_teachers", "All junior teachers");
        AUDIENCE_LABELS.put("senior_teachers", "All senior teachers");
    }

    static final class User {
        int id;
        String username, password, type;
        String firstName, middleName, lastName, blurb, avatar;
        String gender, phone, email, address, dateOfBirth;
        final Set<Integer> teaches = new LinkedHashSet<>();

        String fullName() {
            if (middleName == null || middleName.isEmpty()) {
                return firstName + " " + lastName;
            }
            return firstName + " " + middleName + " " + lastName;
        }
    }

    static final class Student {
        int id, grade, parent;
        String section, firstName, lastName, gender, fatherName, dateOfBirth, avatar;

        String fullName() {
            return firstName + " " + lastName;
        }
    }

    static final class Subject {
        int id, grade, fullMark, passMark;
        String section, name;
    }

    static final class Section {
        String section;
        int classTeacher;
    }

    static final class Grade {
        int id, grade;
        final List<Section> sections = new ArrayList<>();
    }

    static final class Image {
        int id;
        String path;
    }

    static final class Post {
        int id, user, views;
        String text, type, created, updated, date, deadline;
        final List<String> audience = new ArrayList<>();
        final List<Integer> subjects = new ArrayList<>();
        final List<Image> images = new ArrayList<>();
        final List<String> files = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, post, user;
        String text, created, updated;
    }

    static final class Room {
        int id;
        String hash, title;
        boolean group;
        final Set<Integer> participants = new LinkedHashSet<>();
        final Set<Integer> admins = new LinkedHashSet<>();
        /** Per participant, the id of the last message seen. */
        final Map<Integer, Integer> seen = new HashMap<>();
    }

    static final class Message {
        int id, user;
        String room, text, link, type, created;
    }

    static final class OnlineFile {
        int id, grade, student, year;
        String kind, title, description;
        final List<String> lines = new ArrayList<>();
        final Map<String, Integer> marks = new LinkedHashMap<>();
    }

    static final class Device {
        int id, user;
        String registrationId, type;
    }

    static final class Stored {
        final String contentType;
        final byte[] bytes;

        Stored(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Student> students = new LinkedHashMap<>();
    final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    final List<Grade> grades = new ArrayList<>();
    final TreeMap<Integer, Post> posts = new TreeMap<>();
    final TreeMap<Integer, Comment> comments = new TreeMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final TreeMap<Integer, Message> messages = new TreeMap<>();
    final Map<Integer, OnlineFile> curricula = new LinkedHashMap<>();
    final Map<Integer, OnlineFile> reportCards = new LinkedHashMap<>();
    /** Parent user id to the ids of the students the parent has named as children. */
    final Map<Integer, List<Integer>> kids = new HashMap<>();
    final Map<Integer, Integer> kidRelationIds = new HashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Stored> uploads = new HashMap<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();

    private int nextPostId = 1, nextImageId = 1, nextCommentId = 1, nextRoomId = 1, nextMessageId = 1,
            nextDeviceId = 1, nextUploadId = 1, nextRelationId = 1;

    static School fromSeed() {
        InputStream in = School.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path beside vidyaserver.School");
        }
        JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        School school = new School();
        school.load(seed);
        return school;
    }

    private void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.username = str(o, "username");
            u.password = str(o, "password");
            u.type = str(o, "type");
            u.firstName = str(o, "first_name");
            u.middleName = str(o, "middle_name");
            u.lastName = str(o, "last_name");
            u.blurb = str(o, "blurb");
            u.gender = str(o, "gender");
            u.phone = str(o, "phone");
            u.email = str(o, "email");
            u.address = str(o, "address");
            u.dateOfBirth = str(o, "date_of_birth");
            u.avatar = "/media/avatars/user-" + u.id + ".png";
            if (o.has("teaches")) {
                for (JsonElement s : o.getAsJsonArray("teaches")) {
                    u.teaches.add(s.getAsInt());
                }
            }
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("grades")) {
            JsonObject o = e.getAsJsonObject();
            Grade g = new Grade();
            g.id = o.get("id").getAsInt();
            g.grade = o.get("grade").getAsInt();
            for (JsonElement s : o.getAsJsonArray("sections")) {
                Section section = new Section();
                section.section = str(s.getAsJsonObject(), "section");
                section.classTeacher = integer(s.getAsJsonObject(), "class_teacher", 0);
                g.sections.add(section);
            }
            grades.add(g);
        }
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject o = e.getAsJsonObject();
            Subject s = new Subject();
            s.id = o.get("id").getAsInt();
            s.grade = o.get("grade").getAsInt();
            s.section = str(o, "section");
            s.name = str(o, "subject");
            s.fullMark = integer(o, "full_mark", 100);
            s.passMark = integer(o, "pass_mark", 40);
            subjects.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject o = e.getAsJsonObject();
            Student s = new Student();
            s.id = o.get("id").getAsInt();
            s.grade = o.get("grade").getAsInt();
            s.section = str(o, "section");
            s.firstName = str(o, "first_name");
            s.lastName = str(o, "last_name");
            s.gender = str(o, "gender");
            s.fatherName = str(o, "father_s_name");
            s.dateOfBirth = str(o, "date_of_birth");
            s.parent = integer(o, "parent", 0);
            s.avatar = "/media/avatars/student-" + s.id + ".png";
            students.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("curricula")) {
            JsonObject o = e.getAsJsonObject();
            OnlineFile f = new OnlineFile();
            f.id = o.get("id").getAsInt();
            f.kind = "CURRICULUM";
            f.grade = o.get("grade").getAsInt();
            f.year = integer(o, "academic_year", 0);
            f.title = str(o, "title");
            f.description = str(o, "description");
            for (JsonElement line : o.getAsJsonArray("content")) {
                f.lines.add(line.getAsString());
            }
            curricula.put(f.id, f);
        }
        for (JsonElement e : seed.getAsJsonArray("report_cards")) {
            JsonObject o = e.getAsJsonObject();
            OnlineFile f = new OnlineFile();
            f.id = o.get("id").getAsInt();
            f.kind = "REPORT_CARD";
            f.student = o.get("student").getAsInt();
            f.grade = students.get(f.student).grade;
            f.year = integer(o, "academic_year", 0);
            f.title = "Report Card";
            f.description = "Year : " + f.year;
            for (Map.Entry<String, JsonElement> mark : o.getAsJsonObject("marks").entrySet()) {
                f.marks.put(mark.getKey(), mark.getValue().getAsInt());
            }
            reportCards.put(f.id, f);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = nextPostId++;
            p.user = o.get("user").getAsInt();
            p.type = str(o, "type");
            p.text = str(o, "text");
            p.created = format(new Date(now - TimeUnit.DAYS.toMillis(integer(o, "days_ago", 0))
                    - TimeUnit.MINUTES.toMillis(p.id)));
            p.updated = p.created;
            if (o.has("date_in_days")) {
                p.date = format(midnight(now + TimeUnit.DAYS.toMillis(o.get("date_in_days").getAsInt())));
            }
            if (o.has("due_in_days")) {
                p.deadline = format(midnight(now + TimeUnit.DAYS.toMillis(o.get("due_in_days").getAsInt())));
            }
            if (o.has("specific_audience")) {
                for (JsonElement a : o.getAsJsonArray("specific_audience")) {
                    p.audience.add(a.getAsString());
                }
            }
            if (o.has("subjects")) {
                for (JsonElement s : o.getAsJsonArray("subjects")) {
                    p.subjects.add(s.getAsInt());
                }
            }
            posts.put(p.id, p);
        }
    }

    private static Date midnight(long millis) {
        return new Date(millis - millis % TimeUnit.DAYS.toMillis(1));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    static String now() {
        return format(new Date());
    }

    // ---- tokens ----

    String issueAccess(int userId) {
        String token = "access-" + UUID.randomUUID();
        accessTokens.put(token, userId);
        accessExpiry.put(token, System.currentTimeMillis() + ACCESS_LIFETIME_MS);
        return token;
    }

    String issueRefresh(int userId) {
        String token = "refresh-" + UUID.randomUUID();
        refreshTokens.put(token, userId);
        return token;
    }

    /** The user of a live access token, or null for an unknown or expired one. */
    User userForAccess(String token) {
        Integer id = accessTokens.get(token);
        if (id == null || accessExpiry.get(token) < System.currentTimeMillis()) {
            return null;
        }
        return users.get(id);
    }

    User userForRefresh(String token) {
        Integer id = refreshTokens.get(token);
        return id == null ? null : users.get(id);
    }

    void expireAccessTokens() {
        for (String token : accessExpiry.keySet()) {
            accessExpiry.put(token, 0L);
        }
    }

    // ---- ids and stored files ----

    int newPostId() {
        return nextPostId++;
    }

    int newImageId() {
        return nextImageId++;
    }

    int newCommentId() {
        return nextCommentId++;
    }

    int newRoomId() {
        return nextRoomId++;
    }

    int newMessageId() {
        return nextMessageId++;
    }

    int newDeviceId() {
        return nextDeviceId++;
    }

    int newRelationId() {
        return nextRelationId++;
    }

    /** Keeps an uploaded file and returns its path under /media. */
    String store(String folder, Forms.Part part) {
        String name = part.filename == null || part.filename.isEmpty() ? "file" : part.filename;
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/media/" + folder + "/" + (nextUploadId++) + "-" + name;
        String type = part.contentType;
        if (type == null || type.isEmpty() || type.startsWith("application/octet-stream")) {
            type = guessType(name);
        }
        uploads.put(path, new Stored(type, part.body));
        return path;
    }

    private static String guessType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".txt")) return "text/plain";
        if (lower.endsWith(".doc")) return "application/msword";
        if (lower.endsWith(".docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        return "application/octet-stream";
    }

    /** A file under /media: an upload, or an avatar or PDF made from its record. Null if none. */
    Stored media(String path) {
        Stored stored = uploads.get(path);
        if (stored != null) {
            return stored;
        }
        String[] parts = path.split("/");
        if (parts.length != 4) {
            return null;
        }
        String folder = parts[2];
        String file = parts[3];
        try {
            if (folder.equals("avatars") && file.startsWith("user-") && file.endsWith(".png")) {
                int id = Integer.parseInt(file.substring(5, file.length() - 4));
                return users.containsKey(id) ? new Stored("image/png", Media.avatar(id)) : null;
            }
            if (folder.equals("avatars") && file.startsWith("student-") && file.endsWith(".png")) {
                int id = Integer.parseInt(file.substring(8, file.length() - 4));
                return students.containsKey(id) ? new Stored("image/png", Media.avatar(1000 + id)) : null;
            }
            if (folder.equals("curriculum") && file.endsWith(".pdf")) {
                OnlineFile f = curricula.get(Integer.parseInt(file.substring(0, file.length() - 4)));
                return f == null ? null : new Stored("application/pdf", Media.pdf(f.title, curriculumLines(f)));
            }
            if (folder.equals("reportcards") && file.endsWith(".pdf")) {
                OnlineFile f = reportCards.get(Integer.parseInt(file.substring(0, file.length() - 4)));
                return f == null ? null : new Stored("application/pdf", Media.pdf("Report card", reportCardLines(f)));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private List<String> curriculumLines(OnlineFile f) {
        List<String> lines = new ArrayList<>();
        lines.add("Grade " + f.grade + ", academic year " + f.year);
        lines.add(f.description == null ? "" : f.description);
        lines.add("");
        lines.addAll(f.lines);
        return lines;
    }

    private List<String> reportCardLines(OnlineFile f) {
        Student s = students.get(f.student);
        List<String> lines = new ArrayList<>();
        lines.add("Student: " + s.fullName());
        lines.add("Class: " + s.grade + s.section);
        lines.add("Academic year: " + f.year);
        lines.add("");
        int total = 0;
        boolean passed = true;
        for (Map.Entry<String, Integer> mark : f.marks.entrySet()) {
            lines.add(mark.getKey() + ": " + mark.getValue() + " / 100");
            total += mark.getValue();
            passed &= mark.getValue() >= 40;
        }
        lines.add("");
        lines.add("Total: " + total + " / " + (100 * f.marks.size()));
        lines.add("Result: " + (passed ? "Passed" : "Not passed"));
        return lines;
    }

    // ---- relations ----

    List<Integer> kidsOf(int parent) {
        List<Integer> list = kids.get(parent);
        return list == null ? new ArrayList<Integer>() : list;
    }

    /** A child named by a parent counts as verified when the school's record names that parent. */
    boolean verified(int parent, Student s) {
        return kidsOf(parent).contains(s.id) && s.parent == parent;
    }

    boolean assignedRelations(User u) {
        if (u.type.equals("teacher")) {
            return !u.teaches.isEmpty();
        }
        if (u.type.equals("parent")) {
            return !kidsOf(u.id).isEmpty();
        }
        return true;
    }

    boolean isStaff(User u) {
        return u.type.equals("admin") || u.type.equals("staff") || u.type.equals("superadmin");
    }

    static String audienceKey(String value) {
        for (Map.Entry<String, String> e : AUDIENCE_LABELS.entrySet()) {
            if (e.getValue().equalsIgnoreCase(value)) {
                return e.getKey();
            }
        }
        return value;
    }

    // ---- JSON as the app reads it ----

    JsonObject userJson(User u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("first_name", u.firstName);
        o.addProperty("middle_name", u.middleName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("username", u.username);
        o.addProperty("blurb", u.blurb);
        o.addProperty("avatar", base + u.avatar);
        o.addProperty("type", u.type);
        JsonArray classTeacherOf = new JsonArray();
        for (Grade g : grades) {
            for (Section section : g.sections) {
                if (section.classTeacher == u.id) {
                    Subject first = firstSubjectOf(g.grade, section.section);
                    if (first != null) {
                        classTeacherOf.add(subjectJson(first, u.teaches.contains(first.id)));
                    }
                }
            }
        }
        o.add("class_teacher_of", classTeacherOf);
        JsonArray teacherOf = new JsonArray();
        for (int id : u.teaches) {
            teacherOf.add(subjectJson(subjects.get(id), true));
        }
        o.add("teacher_of", teacherOf);
        JsonArray parentOf = new JsonArray();
        for (int id : kidsOf(u.id)) {
            parentOf.add(studentJson(students.get(id), u.id, base));
        }
        o.add("parent_of", parentOf);
        o.addProperty("is_group_admin", false);
        return o;
    }

    private Subject firstSubjectOf(int grade, String section) {
        for (Subject s : subjects.values()) {
            if (s.grade == grade && s.section.equals(section)) {
                return s;
            }
        }
        return null;
    }

    JsonObject subjectJson(Subject s, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("grade", s.grade);
        o.addProperty("subject", s.name);
        o.addProperty("section", s.section);
        o.addProperty("full_mark", s.fullMark);
        o.addProperty("pass_mark", s.passMark);
        o.addProperty("is_selected", selected);
        return o;
    }

    /** A student as the viewer sees it: is_selected and is_verified speak of the viewer's children. */
    JsonObject studentJson(Student s, int viewer, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("current_class", String.valueOf(s.grade));
        o.addProperty("current_section", s.section);
        o.addProperty("first_name", s.firstName);
        o.addProperty("last_name", s.lastName);
        o.addProperty("gender", s.gender);
        o.addProperty("father_s_name", s.fatherName);
        o.addProperty("is_selected", kidsOf(viewer).contains(s.id));
        o.addProperty("is_verified", verified(viewer, s));
        o.addProperty("avatar", base + s.avatar);
        return o;
    }

    JsonObject gradeJson(Grade g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("grade", g.grade);
        JsonArray sections = new JsonArray();
        int total = 0;
        for (Section section : g.sections) {
            int count = 0;
            for (Student s : students.values()) {
                if (s.grade == g.grade && s.section.equals(section.section)) {
                    count++;
                }
            }
            total += count;
            JsonObject so = new JsonObject();
            so.addProperty("section", section.section);
            so.addProperty("class_teacher_id", section.classTeacher);
            so.addProperty("student_count", count);
            sections.add(so);
        }
        o.add("sections", sections);
        o.addProperty("student_count", total);
        return o;
    }

    int commentCount(int postId) {
        int count = 0;
        for (Comment c : comments.values()) {
            if (c.post == postId) {
                count++;
            }
        }
        return count;
    }

    JsonObject postJson(Post p, int viewer, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("user", p.user);
        o.add("user_detail", userJson(users.get(p.user), base));
        o.addProperty("text", p.text);
        o.addProperty("type", p.type);
        o.addProperty("updated", p.updated);
        o.addProperty("created", p.created);
        o.addProperty("audience", p.audience.isEmpty() ? "public" : "specific");
        o.add("tagged_users", new JsonArray());
        o.addProperty("liked", p.likes.contains(viewer));
        JsonArray likes = new JsonArray();
        for (int id : p.likes) {
            likes.add(id);
        }
        o.add("likes", likes);
        JsonArray images = new JsonArray();
        for (Image image : p.images) {
            JsonObject io = new JsonObject();
            io.addProperty("id", image.id);
            io.addProperty("image", base + image.path);
            images.add(io);
        }
        o.add("images", images);
        JsonArray files = new JsonArray();
        for (String path : p.files) {
            JsonObject fo = new JsonObject();
            fo.addProperty("file", base + path);
            files.add(fo);
        }
        o.add("files", files);
        int commentCount = commentCount(p.id);
        o.addProperty("view_count", p.views);
        o.addProperty("interaction_count", p.likes.size() + commentCount);
        o.addProperty("total_comments", commentCount);
        JsonArray postSubjects = new JsonArray();
        for (int id : p.subjects) {
            postSubjects.add(subjectJson(subjects.get(id), users.get(viewer).teaches.contains(id)));
        }
        if (p.type.equals("assignment") && !p.subjects.isEmpty()) {
            JsonObject a = new JsonObject();
            int first = p.subjects.get(0);
            a.addProperty("post_id", p.id);
            a.addProperty("subject_id", first);
            a.add("subject", subjectJson(subjects.get(first), users.get(viewer).teaches.contains(first)));
            a.addProperty("deadline", p.deadline);
            a.add("assignment_subject", postSubjects);
            o.add("assignment", a);
        } else {
            o.add("assignment", JsonNull.INSTANCE);
        }
        o.addProperty("date", p.date);
        o.add("assignment_subject", postSubjects);
        JsonArray audience = new JsonArray();
        for (String key : p.audience) {
            audience.add(AUDIENCE_LABELS.containsKey(key) ? AUDIENCE_LABELS.get(key) : key);
        }
        o.add("specific_audience", audience);
        return o;
    }

    JsonObject commentJson(Comment c, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("user", c.user);
        o.addProperty("post", c.post);
        o.addProperty("post_user", posts.containsKey(c.post) ? posts.get(c.post).user : 0);
        o.add("user_detail", userJson(users.get(c.user), base));
        o.addProperty("comment", c.text);
        o.addProperty("created", c.created);
        o.addProperty("updated", c.updated);
        return o;
    }

    JsonObject messageJson(Message m, String base) {
        User u = users.get(m.user);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("text", m.text);
        o.addProperty("created", m.created);
        o.addProperty("thread", m.room);
        o.addProperty("user", m.user);
        o.addProperty("link", m.link);
        o.addProperty("message_type", m.type);
        o.addProperty("user_name", u.fullName());
        o.addProperty("user_firstname", u.firstName);
        o.addProperty("user_middle_name", u.middleName);
        o.addProperty("user_lastname", u.lastName);
        o.addProperty("user_avatar", base + u.avatar);
        o.addProperty("user_blurb", u.blurb);
        return o;
    }

    Message lastMessage(Room room) {
        Message last = null;
        for (Message m : messages.values()) {
            if (m.room.equals(room.hash)) {
                last = m;
            }
        }
        return last;
    }

    int unseen(Room room, int viewer) {
        Integer seen = room.seen.get(viewer);
        int count = 0;
        for (Message m : messages.values()) {
            if (m.room.equals(room.hash) && m.user != viewer && !"deleted".equals(m.type)
                    && (seen == null || m.id > seen)) {
                count++;
            }
        }
        return count;
    }

    String generatedTitle(Room room, int viewer) {
        if (room.title != null) {
            return room.title;
        }
        List<String> names = new ArrayList<>();
        for (int id : room.participants) {
            if (id != viewer) {
                names.add(room.group ? users.get(id).firstName : users.get(id).fullName());
            }
        }
        return names.isEmpty() ? users.get(viewer).fullName() : String.join(", ", names);
    }

    boolean canBecomeAdmin(Room room, int viewer) {
        return room.group && room.admins.isEmpty() && room.participants.contains(viewer);
    }

    private JsonArray participantsJson(Room room, String base) {
        JsonArray list = new JsonArray();
        for (int id : room.participants) {
            JsonObject u = userJson(users.get(id), base);
            u.addProperty("is_group_admin", room.admins.contains(id));
            list.add(u);
        }
        return list;
    }

    /** The reply to starting or changing a room. */
    JsonObject roomJson(Room room, int viewer, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", room.id);
        o.addProperty("hash", room.hash);
        o.addProperty("title", room.title);
        o.addProperty("generated_title", generatedTitle(room, viewer));
        JsonArray ids = new JsonArray();
        for (int id : room.participants) {
            ids.add(id);
        }
        o.add("participants", ids);
        o.add("participants_detail", participantsJson(room, base));
        JsonArray admins = new JsonArray();
        for (int id : room.admins) {
            JsonObject u = userJson(users.get(id), base);
            u.addProperty("is_group_admin", true);
            admins.add(u);
        }
        o.add("admins_detail", admins);
        o.addProperty("is_group_admin", room.admins.contains(viewer));
        o.addProperty("can_become_admin", canBecomeAdmin(room, viewer));
        return o;
    }

    /** A room in the conversation list or its detail, with its last message. */
    JsonObject conversationJson(Room room, int viewer, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", room.id);
        o.addProperty("hash", room.hash);
        o.addProperty("title", room.title);
        o.addProperty("generated_title", generatedTitle(room, viewer));
        o.addProperty("is_group_admin", room.admins.contains(viewer));
        o.addProperty("can_become_admin", canBecomeAdmin(room, viewer));
        o.add("participants_detail", participantsJson(room, base));
        Message last = lastMessage(room);
        o.add("message", last == null ? JsonNull.INSTANCE : messageJson(last, base));
        o.addProperty("unseen_messages", unseen(room, viewer));
        return o;
    }

    JsonObject onlineFileJson(OnlineFile f, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("title", f.title);
        o.addProperty("description", f.description);
        String folder = f.kind.equals("CURRICULUM") ? "curriculum" : "reportcards";
        o.addProperty("file", base + "/media/" + folder + "/" + f.id + ".pdf");
        o.addProperty("type", f.kind);
        o.addProperty("academic_year", f.year);
        // A report card names its student, not a grade: the app picks curricula by grade alone.
        if (f.kind.equals("REPORT_CARD")) {
            o.addProperty("student", f.student);
        } else {
            o.addProperty("grade", f.grade);
        }
        return o;
    }

    private static JsonObject field(String name, String parameter, String group, String type, String value,
                                    boolean editable) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("parameter", parameter);
        o.addProperty("group", group);
        o.addProperty("type", type);
        o.addProperty("value", value);
        o.addProperty("editable", editable);
        return o;
    }

    /** A user's profile fields; private ones only for the user and the school's staff. */
    JsonArray userFields(User u, User viewer, String base) {
        boolean own = viewer.id == u.id || isStaff(viewer);
        JsonArray fields = new JsonArray();
        String basic = "Basic Information";
        String privateInfo = "Private Information";
        fields.add(field("Profile picture", "avatar", basic, "image", base + u.avatar, own));
        fields.add(field("First name", "first_name", basic, "text", u.firstName, own));
        fields.add(field("Middle name", "middle_name", basic, "text", u.middleName, own));
        fields.add(field("Last name", "last_name", basic, "text", u.lastName, own));
        fields.add(field("About", "blurb", basic, "blurb", u.blurb, own));
        fields.add(field("Gender", "gender", basic, "text", u.gender, own));
        if (own) {
            fields.add(field("Phone", "phone", privateInfo, "phone", u.phone, true));
            fields.add(field("Email", "email", privateInfo, "emailAddress", u.email, true));
            fields.add(field("Address", "address", privateInfo, "streetAddress", u.address, true));
            fields.add(field("Date of birth", "date_of_birth", privateInfo, "date", u.dateOfBirth, true));
        }
        return fields;
    }

    JsonArray studentFields(Student s, boolean editable, String base) {
        JsonArray fields = new JsonArray();
        String basic = "Basic Information";
        fields.add(field("Profile picture", "avatar", basic, "image", base + s.avatar, editable));
        fields.add(field("First name", "first_name", basic, "text", s.firstName, editable));
        fields.add(field("Last name", "last_name", basic, "text", s.lastName, editable));
        fields.add(field("Gender", "gender", basic, "text", s.gender, editable));
        fields.add(field("Date of birth", "date_of_birth", basic, "date", s.dateOfBirth, editable));
        fields.add(field("Class", "current_class", basic, "text", String.valueOf(s.grade), false));
        fields.add(field("Section", "current_section", basic, "text", s.section, false));
        fields.add(field("Father's name", "father_s_name", basic, "text", s.fatherName, editable));
        return fields;
    }
}
