/*
 * Stand-in for the school server (not the real one), which can't be had: a small working replacement
 * that answers every REST endpoint the app's Api interfaces call and the messaging web socket, on
 * okhttp's mockwebserver. Its data lives in memory, seeded from seed.json beside this file; all else
 * is made by the app's calls. Run it alone with
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=vidyaserver.SchoolServer -Dexec.args=9123
 * or start it in-process from a test with SchoolServer.start(0).
 */
package vidyaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class SchoolServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Held so that the quieter level set on it stays in force. */
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final List<String> POST_TYPES =
            Arrays.asList("general", "assignment", "announcement", "celebration", "praise", "suggestion");
    private static final List<String> POST_EDIT_FIELDS =
            Arrays.asList("text", "type", "specific_audience", "assignment_deadline", "assignment_subject_id", "date");
    private static final String NO_PERMISSION = "You do not have permission to perform this action.";

    private final MockWebServer server = new MockWebServer();
    private volatile School school;
    private volatile Chat chat;
    private volatile boolean logRequests;

    private SchoolServer(School school) {
        this.school = school;
        this.chat = new Chat(school);
    }

    /** Starts the server on 127.0.0.1 at the port (0 = any free port), with freshly seeded data. */
    public static SchoolServer start(int port) {
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
        final SchoolServer s = new SchoolServer(School.fromSeed());
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = s.handle(request);
                if (s.logRequests) {
                    System.out.println(request.getMethod() + " " + request.getPath() + " -> " + response.getStatus());
                }
                return response;
            }
        });
        try {
            s.server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return s;
    }

    /** The REST base, e.g. http://127.0.0.1:9123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** host:port of the web socket, without scheme, as Constants.WEBSOCKET_URL holds it. */
    public String websocketUrl() {
        return "127.0.0.1:" + server.getPort();
    }

    public void shutdown() {
        chat.closeAll();
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Forgets all that the calls made: the data is freshly seeded and the sockets are closed. */
    public void reset() {
        chat.closeAll();
        School fresh = School.fromSeed();
        chat = new Chat(fresh);
        school = fresh;
    }

    /** Makes every access token issued so far expired, as if its lifetime had passed. */
    public void expireAccessTokens() {
        synchronized (school) {
            school.expireAccessTokens();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 9123;
        final SchoolServer s = start(port);
        s.logRequests = true;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                s.shutdown();
            }
        }));
        System.out.println("Stand-in school server (vidyaserver.SchoolServer) is running. Stop it with Ctrl+C.");
        System.out.println("Base URL (vidya.base_url):           " + s.baseUrl());
        System.out.println("Web socket URL (vidya.websocket_url): " + s.websocketUrl()
                + "   (path /ws/messaging/attendance/)");
        System.out.println("Seeded users (username / password, type):");
        for (School.User u : s.school.users.values()) {
            System.out.println("  " + u.username + " / " + u.password + ", " + u.type + " (" + u.fullName() + ")");
        }
        new CountDownLatch(1).await();
    }

    // ---- plumbing ----

    /** An answer other than success: its status and {"detail": ...} body. */
    private static final class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, String detail) {
            this(code, detailBody(detail));
        }

        Fail(int code, JsonObject body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    /** One request: its path segments, query, body and the signed-in user. */
    private static final class Call {
        final RecordedRequest request;
        final String method;
        final List<String> segments;
        final HttpUrl url;
        final String base;
        Forms form;
        School.User me;

        Call(RecordedRequest request, String base) {
            this.request = request;
            this.method = request.getMethod();
            this.url = request.getRequestUrl();
            List<String> segs = new ArrayList<>(url.pathSegments());
            if (!segs.isEmpty() && segs.get(segs.size() - 1).isEmpty()) {
                segs.remove(segs.size() - 1);
            }
            this.segments = segs;
            this.base = base;
        }

        String query(String name) {
            String value = url.queryParameter(name);
            return value == null || value.isEmpty() ? null : value;
        }

        Integer intQuery(String name) {
            String value = query(name);
            if (value == null) {
                return null;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, name + ": A valid integer is required.");
            }
        }

        boolean is(String m) {
            return method.equalsIgnoreCase(m);
        }
    }

    private static JsonObject detailBody(String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", detail);
        return o;
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    private static MockResponse ok(JsonElement body) {
        return json(200, body);
    }

    private static MockResponse detail(String detail) {
        return json(200, detailBody(detail));
    }

    private static Fail notFound() {
        return new Fail(404, "Not found.");
    }

    private static Fail notAllowed(Call c) {
        return new Fail(405, "Method \"" + c.method + "\" not allowed.");
    }

    private static List<String> match(List<String> segments, String pattern) {
        String[] p = pattern.split("/");
        if (p.length != segments.size()) {
            return null;
        }
        List<String> captured = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                captured.add(segments.get(i));
            } else if (!p[i].equals(segments.get(i))) {
                return null;
            }
        }
        return captured;
    }

    private static int id(String segment) {
        try {
            return Integer.parseInt(segment);
        } catch (NumberFormatException e) {
            throw notFound();
        }
    }

    private MockResponse handle(RecordedRequest request) {
        String host = request.getHeader("Host");
        Call c = new Call(request, host != null ? "http://" + host : baseUrl());
        try {
            synchronized (school) {
                return route(c);
            }
        } catch (Fail f) {
            MockResponse response = json(f.code, f.body);
            if (f.code == 401) {
                response.setHeader("WWW-Authenticate", "Bearer realm=\"api\"");
            }
            return response;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, detailBody("Server error: " + e));
        }
    }

    private MockResponse route(Call c) {
        List<String> s = c.segments;
        if (!s.isEmpty() && s.get(0).equals("media")) {
            return media(c);
        }
        if (match(s, "ws/messaging/attendance") != null) {
            return webSocket(c);
        }
        c.form = Forms.parse(c.request);
        if (match(s, "api/v1/users/login") != null) {
            if (!c.is("POST")) throw notAllowed(c);
            return login(c);
        }
        if (match(s, "api/v1/users/token/refresh") != null) {
            if (!c.is("POST")) throw notAllowed(c);
            return refresh(c);
        }
        c.me = authenticate(c);
        List<String> m;

        // users and profiles
        if (match(s, "api/v1/school/chat-users") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return chatUsers(c);
        }
        if ((m = match(s, "api/v1/school/chat-users/*")) != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return ok(school.userJson(user(m.get(0)), c.base));
        }
        if ((m = match(s, "api/v1/school/users/*")) != null) {
            if (c.is("GET")) return ok(school.userJson(user(m.get(0)), c.base));
            if (c.is("PATCH")) return patchUser(c, user(m.get(0)));
            throw notAllowed(c);
        }
        if ((m = match(s, "api/v1/school/users-edit-profile/*")) != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return userProfile(c, user(m.get(0)));
        }
        if ((m = match(s, "api/v1/school/student-profile/*")) != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return studentProfile(c, student(m.get(0)));
        }

        // posts, likes, comments, images
        if (match(s, "api/v1/school/post/details") != null) {
            if (c.is("GET")) return listPosts(c);
            if (c.is("POST")) return createPost(c);
            throw notAllowed(c);
        }
        if ((m = match(s, "api/v1/school/post/details/*")) != null) {
            School.Post post = post(m.get(0));
            if (c.is("GET")) {
                post.views++;
                return ok(school.postJson(post, c.me.id, c.base));
            }
            if (c.is("PATCH")) return patchPost(c, post);
            if (c.is("DELETE")) return deletePost(c, post);
            throw notAllowed(c);
        }
        if (match(s, "api/v1/school/post/likes") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return likes(c);
        }
        if (match(s, "api/v1/school/post/comments") != null) {
            if (c.is("GET")) return comments(c);
            if (c.is("POST")) return addComment(c);
            throw notAllowed(c);
        }
        if ((m = match(s, "api/v1/school/post/images/*")) != null) {
            if (!c.is("DELETE")) throw notAllowed(c);
            return deleteImage(c, id(m.get(0)));
        }

        // messaging
        if (match(s, "api/v1/messaging/room") != null) {
            if (!c.is("POST")) throw notAllowed(c);
            return startRoom(c);
        }
        if ((m = match(s, "api/v1/messaging/room/*")) != null) {
            School.Room room = room(c, m.get(0));
            if (c.is("GET")) return ok(school.conversationJson(room, c.me.id, c.base));
            if (c.is("PUT")) return changeRoom(c, room);
            if (c.is("DELETE")) return leaveRoom(c, room);
            throw notAllowed(c);
        }
        if (match(s, "api/v1/messaging/upload") != null) {
            if (!c.is("POST")) throw notAllowed(c);
            return upload(c);
        }
        if (match(s, "api/v1/messaging/history") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return history(c);
        }
        if ((m = match(s, "api/v1/messaging/history/*")) != null) {
            if (!c.is("DELETE")) throw notAllowed(c);
            return deleteMessage(c, id(m.get(0)));
        }
        if (match(s, "api/v1/messaging/conversations") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return conversations(c);
        }
        if (match(s, "api/v1/messaging/seen") != null) {
            if (!c.is("POST")) throw notAllowed(c);
            return seen(c);
        }

        // subjects, students, grades, files, relations
        if (match(s, "api/v1/school/subjects") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            JsonArray list = new JsonArray();
            for (School.Subject subject : school.subjects.values()) {
                list.add(school.subjectJson(subject, c.me.teaches.contains(subject.id)));
            }
            return ok(page(c, list));
        }
        if (match(s, "api/v1/school/relations/teaching-info") != null) {
            if (!c.is("POST")) throw notAllowed(c);
            return teachingInfo(c);
        }
        if (match(s, "api/v1/school/teacher/assignment-info") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return teacherHomework(c);
        }
        if (match(s, "api/v1/school/parent/assignment-info") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return kidHomework(c);
        }
        if (match(s, "api/v1/school/student/details") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            return listStudents(c);
        }
        if ((m = match(s, "api/v1/school/student/details/*")) != null) {
            if (!c.is("PATCH")) throw notAllowed(c);
            return patchStudent(c, student(m.get(0)));
        }
        if (match(s, "api/v1/school/grades") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            JsonArray list = new JsonArray();
            for (School.Grade grade : school.grades) {
                list.add(school.gradeJson(grade));
            }
            return ok(page(c, list));
        }
        if (match(s, "api/v1/school/curriculum/view") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            Integer grade = c.intQuery("grade");
            JsonArray list = new JsonArray();
            for (School.OnlineFile f : school.curricula.values()) {
                if (grade == null || f.grade == grade) {
                    list.add(school.onlineFileJson(f, c.base));
                }
            }
            return ok(page(c, list));
        }
        if (match(s, "api/v1/school/student/reportcard") != null) {
            if (!c.is("GET")) throw notAllowed(c);
            Integer studentId = c.intQuery("student_id");
            JsonArray list = new JsonArray();
            for (School.OnlineFile f : school.reportCards.values()) {
                if (studentId != null && f.student == studentId) {
                    list.add(school.onlineFileJson(f, c.base));
                }
            }
            return ok(page(c, list));
        }
        if (match(s, "api/v1/school/relations/parent-child-relation") != null) {
            if (c.is("GET")) {
                JsonArray list = new JsonArray();
                if (school.kids.containsKey(c.me.id)) {
                    list.add(kidRelationJson(c));
                }
                return ok(page(c, list));
            }
            if (c.is("POST")) return setKids(c);
            throw notAllowed(c);
        }

        // push devices
        if (match(s, "api/v1/school/fcm/device/add") != null) {
            if (!c.is("POST")) throw notAllowed(c);
            return addDevice(c);
        }
        if ((m = match(s, "api/v1/school/fcm/device/add/*")) != null) {
            if (!c.is("DELETE")) throw notAllowed(c);
            School.Device device = school.devices.get(m.get(0));
            if (device == null || device.user != c.me.id) throw notFound();
            school.devices.remove(device.registrationId);
            return detail("Device removed.");
        }
        throw notFound();
    }

    private School.User authenticate(Call c) {
        School.User u = userFromBearer(c.request.getHeader("Authorization"));
        if (u == null) {
            JsonObject body = detailBody(c.request.getHeader("Authorization") == null
                    ? "Authentication credentials were not provided."
                    : "Given token not valid for any token type");
            if (c.request.getHeader("Authorization") != null) {
                body.addProperty("code", "token_not_valid");
            }
            throw new Fail(401, body);
        }
        return u;
    }

    private School.User userFromBearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return school.userForAccess(header.substring("Bearer ".length()).trim());
    }

    /** A DRF page of the list, honouring offset and limit; next is null on the last page. */
    private JsonObject page(Call c, JsonArray all) {
        int count = all.size();
        Integer offsetQ = c.intQuery("offset");
        Integer limitQ = c.intQuery("limit");
        int offset = offsetQ == null ? 0 : Math.max(0, offsetQ);
        int limit = limitQ == null || limitQ <= 0 ? Math.max(count, 1) : limitQ;
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(count, offset + limit); i++) {
            results.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.addProperty("next", offset + limit < count ? pageUrl(c, offset + limit, limit) : null);
        o.addProperty("previous", offset > 0 ? pageUrl(c, Math.max(0, offset - limit), limit) : null);
        o.add("results", results);
        return o;
    }

    private static String pageUrl(Call c, int offset, int limit) {
        HttpUrl base = HttpUrl.parse(c.base);
        HttpUrl.Builder b = (base != null ? base : c.url).newBuilder()
                .encodedPath(c.url.encodedPath())
                .encodedQuery(c.url.encodedQuery())
                .setQueryParameter("limit", String.valueOf(limit));
        if (offset > 0) {
            b.setQueryParameter("offset", String.valueOf(offset));
        } else {
            b.removeAllQueryParameters("offset");
        }
        return b.build().toString();
    }

    /** Values of a field holding a list: "[4, 7]", a JSON array of strings, or "a,b". */
    private static List<String> parseList(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        String v = value.trim();
        if (v.startsWith("[")) {
            try {
                JsonArray array = GSON.fromJson(v, JsonArray.class);
                for (JsonElement e : array) {
                    if (!e.isJsonNull() && !e.getAsString().trim().isEmpty()) {
                        out.add(e.getAsString().trim());
                    }
                }
                return out;
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                v = v.substring(1, v.endsWith("]") ? v.length() - 1 : v.length());
            }
        }
        for (String piece : v.split(",")) {
            String p = piece.trim();
            if (p.length() >= 2 && (p.startsWith("\"") && p.endsWith("\"") || p.startsWith("'") && p.endsWith("'"))) {
                p = p.substring(1, p.length() - 1).trim();
            }
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<Integer> parseIds(String field, List<String> values) {
        List<Integer> ids = new ArrayList<>();
        for (String value : values) {
            for (String item : parseList(value)) {
                try {
                    ids.add((int) Double.parseDouble(item));
                } catch (NumberFormatException e) {
                    throw new Fail(400, field + ": \"" + item + "\" is not a valid id.");
                }
            }
        }
        return ids;
    }

    /** A date the app sends, kept as yyyy-MM-dd'T'HH:mm:ss'Z'; a bare yyyy-MM-dd means midnight. */
    private static String parseDate(String field, String value) {
        String v = value.trim();
        String[] patterns = {School.DATE_PATTERN, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            try {
                return School.format(f.parse(v));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new Fail(400, field + ": Date has wrong format. Use yyyy-MM-ddTHH:mm:ssZ.");
    }

    private School.User user(String segment) {
        School.User u = school.users.get(id(segment));
        if (u == null) throw notFound();
        return u;
    }

    private School.Student student(String segment) {
        School.Student st = school.students.get(id(segment));
        if (st == null) throw notFound();
        return st;
    }

    private School.Post post(String segment) {
        School.Post p = school.posts.get(id(segment));
        if (p == null) throw notFound();
        return p;
    }

    private School.Room room(Call c, String hash) {
        School.Room room = school.rooms.get(hash);
        if (room == null || !room.participants.contains(c.me.id)) throw notFound();
        return room;
    }

    // ---- media and the web socket ----

    private MockResponse media(Call c) {
        if (!c.is("GET")) throw notAllowed(c);
        School.Stored stored = school.media(c.url.encodedPath());
        if (stored == null) throw notFound();
        return new MockResponse()
                .setResponseCode(200)
                .setHeader("Content-Type", stored.contentType)
                .setBody(new Buffer().write(stored.bytes));
    }

    private MockResponse webSocket(Call c) {
        if (!"websocket".equalsIgnoreCase(c.request.getHeader("Upgrade"))) {
            throw new Fail(400, "Expected a web socket upgrade.");
        }
        School.User u = userFromBearer(c.request.getHeader("Authorization"));
        if (u == null) {
            return new MockResponse().setStatus("HTTP/1.1 403 Access denied").setBody("");
        }
        return new MockResponse().withWebSocketUpgrade(chat.listenerFor(u.id, c.base));
    }

    // ---- session ----

    private MockResponse login(Call c) {
        String username = c.form.get("username");
        String password = c.form.get("password");
        School.User found = null;
        for (School.User u : school.users.values()) {
            if (username != null && u.username.equalsIgnoreCase(username.trim())) {
                found = u;
            }
        }
        if (found == null || password == null || !found.password.equals(password)) {
            String message = "Invalid username or password. Please try again.";
            JsonObject body = detailBody(message);
            body.addProperty("message", message);
            throw new Fail(400, body);
        }
        JsonObject o = new JsonObject();
        o.addProperty("assigned_relations", school.assignedRelations(found));
        o.addProperty("token", "ws-" + UUID.randomUUID());
        o.addProperty("access", school.issueAccess(found.id));
        o.addProperty("refresh", school.issueRefresh(found.id));
        o.add("user", school.userJson(found, c.base));
        o.addProperty("detail", "Login successful.");
        return ok(o);
    }

    private MockResponse refresh(Call c) {
        String token = c.form.get("refresh");
        if (token == null) {
            token = c.request.getHeader("Authorization");
        }
        School.User u = token == null ? null : school.userForRefresh(token.replaceFirst("^Bearer ", "").trim());
        if (u == null) {
            JsonObject body = detailBody("Token is invalid or expired");
            body.addProperty("code", "token_not_valid");
            throw new Fail(400, body);
        }
        JsonObject o = new JsonObject();
        o.addProperty("access", school.issueAccess(u.id));
        return ok(o);
    }

    // ---- users and profiles ----

    private MockResponse chatUsers(Call c) {
        String search = c.query("search");
        JsonArray list = new JsonArray();
        for (School.User u : school.users.values()) {
            if (u.id == c.me.id) {
                continue;
            }
            String names = (u.fullName() + " " + u.username).toLowerCase(Locale.US);
            if (search == null || names.contains(search.trim().toLowerCase(Locale.US))) {
                list.add(school.userJson(u, c.base));
            }
        }
        return ok(page(c, list));
    }

    private MockResponse userProfile(Call c, School.User u) {
        JsonObject o = new JsonObject();
        o.add("fields", school.userFields(u, c.me, c.base));
        JsonArray children = new JsonArray();
        for (int id : school.kidsOf(u.id)) {
            children.add(id);
        }
        o.add("children", children);
        JsonArray subjects = new JsonArray();
        for (int id : u.teaches) {
            subjects.add(id);
        }
        o.add("subjects", subjects);
        return ok(o);
    }

    private MockResponse studentProfile(Call c, School.Student st) {
        boolean editable = school.kidsOf(c.me.id).contains(st.id) || school.isStaff(c.me);
        JsonObject o = new JsonObject();
        o.add("fields", school.studentFields(st, editable, c.base));
        return ok(o);
    }

    private MockResponse patchUser(Call c, School.User u) {
        if (c.form.has("password") || c.form.has("old_password")) {
            if (u.id != c.me.id) throw new Fail(403, NO_PERMISSION);
            String old = c.form.get("old_password");
            String password = c.form.get("password");
            if (old == null || !old.equals(u.password)) {
                throw new Fail(400, "Your old password was entered incorrectly. Please enter it again.");
            }
            if (password == null || password.isEmpty()) {
                throw new Fail(400, "The new password may not be blank.");
            }
            u.password = password;
            return detail("Your password has been changed.");
        }
        if (u.id != c.me.id && !school.isStaff(c.me)) throw new Fail(403, NO_PERMISSION);
        Map<String, List<String>> fields = c.form.fields();
        if (fields.containsKey("first_name") && c.form.get("first_name").trim().isEmpty()) {
            throw new Fail(400, "first_name: This field may not be blank.");
        }
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            String value = e.getValue().get(0);
            switch (e.getKey()) {
                case "first_name": u.firstName = value.trim(); break;
                case "middle_name": u.middleName = value.trim(); break;
                case "last_name": u.lastName = value.trim(); break;
                case "blurb": u.blurb = value; break;
                case "gender": u.gender = value; break;
                case "phone": u.phone = value; break;
                case "email": u.email = value; break;
                case "address": u.address = value; break;
                case "date_of_birth": u.dateOfBirth = value; break;
                default: break;
            }
        }
        List<Forms.Part> images = c.form.files("avatar").isEmpty() ? c.form.files() : c.form.files("avatar");
        if (!images.isEmpty()) {
            u.avatar = school.store("avatars", images.get(0));
        }
        return ok(school.userJson(u, c.base));
    }

    private MockResponse patchStudent(Call c, School.Student st) {
        if (!school.kidsOf(c.me.id).contains(st.id) && !school.isStaff(c.me)) throw new Fail(403, NO_PERMISSION);
        for (Map.Entry<String, List<String>> e : c.form.fields().entrySet()) {
            String value = e.getValue().get(0);
            switch (e.getKey()) {
                case "first_name": st.firstName = value.trim(); break;
                case "last_name": st.lastName = value.trim(); break;
                case "gender": st.gender = value; break;
                case "date_of_birth": st.dateOfBirth = value; break;
                case "father_s_name": st.fatherName = value; break;
                default: break;
            }
        }
        List<Forms.Part> images = c.form.files("avatar").isEmpty() ? c.form.files() : c.form.files("avatar");
        if (!images.isEmpty()) {
            st.avatar = school.store("avatars", images.get(0));
        }
        return ok(school.studentJson(st, c.me.id, c.base));
    }

    // ---- posts ----

    private MockResponse listPosts(Call c) {
        String type = c.query("type");
        Integer author = c.intQuery("selected_user_id");
        Integer subject = c.intQuery("assignment_subject");
        JsonArray list = new JsonArray();
        for (School.Post p : school.posts.descendingMap().values()) {
            if ((type == null || p.type.equals(type)) && (author == null || p.user == author)
                    && (subject == null || p.subjects.contains(subject))) {
                list.add(school.postJson(p, c.me.id, c.base));
            }
        }
        return ok(page(c, list));
    }

    private MockResponse createPost(Call c) {
        School.Post p = new School.Post();
        p.user = c.me.id;
        p.type = c.form.get("type");
        p.text = c.form.get("text");
        if (p.type == null || !POST_TYPES.contains(p.type)) {
            throw new Fail(400, "type: \"" + p.type + "\" is not a valid choice.");
        }
        if (p.text == null || p.text.trim().isEmpty()) {
            throw new Fail(400, "text: This field may not be blank.");
        }
        applyPostFields(c, p);
        if (p.type.equals("assignment") && (p.subjects.isEmpty() || p.deadline == null)) {
            throw new Fail(400, "A homework needs its classes (assignment_subject_id) and a due date"
                    + " (assignment_deadline).");
        }
        p.id = school.newPostId();
        p.created = School.now();
        p.updated = p.created;
        addPostFiles(c, p);
        school.posts.put(p.id, p);
        return json(201, school.postJson(p, c.me.id, c.base));
    }

    /** The fields of a new or edited post that came in the request. */
    private void applyPostFields(Call c, School.Post p) {
        if (c.form.has("specific_audience")) {
            p.audience.clear();
            for (String value : c.form.all("specific_audience")) {
                for (String item : parseList(value)) {
                    p.audience.add(School.audienceKey(item));
                }
            }
        }
        if (c.form.has("assignment_subject_id")) {
            List<Integer> ids = parseIds("assignment_subject_id", c.form.all("assignment_subject_id"));
            for (int id : ids) {
                if (!school.subjects.containsKey(id)) {
                    throw new Fail(400, "assignment_subject_id: Invalid pk \"" + id + "\" - object does not exist.");
                }
            }
            p.subjects.clear();
            p.subjects.addAll(new LinkedHashSet<>(ids));
        }
        String deadline = c.form.get("assignment_deadline");
        if (deadline != null && !deadline.trim().isEmpty()) {
            p.deadline = parseDate("assignment_deadline", deadline);
        }
        String date = c.form.get("date");
        if (date != null && !date.trim().isEmpty()) {
            p.date = parseDate("date", date);
        }
    }

    private void addPostFiles(Call c, School.Post p) {
        for (Forms.Part part : c.form.files("images")) {
            School.Image image = new School.Image();
            image.id = school.newImageId();
            image.path = school.store("posts/" + p.id, part);
            p.images.add(image);
        }
        for (Forms.Part part : c.form.files("files")) {
            p.files.add(school.store("posts/" + p.id, part));
        }
    }

    private boolean mayChange(Call c, School.Post p) {
        return p.user == c.me.id || school.isStaff(c.me);
    }

    private MockResponse patchPost(Call c, School.Post p) {
        boolean edit = !c.form.files().isEmpty();
        for (String field : POST_EDIT_FIELDS) {
            edit |= c.form.has(field);
        }
        if (edit && !mayChange(c, p)) throw new Fail(403, NO_PERMISSION);
        String like = c.form.get("like");
        if (like != null) {
            if (Boolean.parseBoolean(like.replace("\"", "").trim())) {
                p.likes.add(c.me.id);
            } else {
                p.likes.remove(c.me.id);
            }
        }
        if (edit) {
            String text = c.form.get("text");
            if (text != null) {
                if (text.trim().isEmpty()) throw new Fail(400, "text: This field may not be blank.");
                p.text = text;
            }
            String type = c.form.get("type");
            if (type != null) {
                if (!POST_TYPES.contains(type)) throw new Fail(400, "type: \"" + type + "\" is not a valid choice.");
                p.type = type;
            }
            applyPostFields(c, p);
            addPostFiles(c, p);
            p.updated = School.now();
        }
        return ok(school.postJson(p, c.me.id, c.base));
    }

    private MockResponse deletePost(Call c, School.Post p) {
        if (!mayChange(c, p)) throw new Fail(403, NO_PERMISSION);
        school.posts.remove(p.id);
        Iterator<School.Comment> it = school.comments.values().iterator();
        while (it.hasNext()) {
            if (it.next().post == p.id) {
                it.remove();
            }
        }
        return detail("Post deleted.");
    }

    private MockResponse deleteImage(Call c, int imageId) {
        for (School.Post p : school.posts.values()) {
            for (School.Image image : p.images) {
                if (image.id == imageId) {
                    if (!mayChange(c, p)) throw new Fail(403, NO_PERMISSION);
                    p.images.remove(image);
                    school.uploads.remove(image.path);
                    p.updated = School.now();
                    return detail("Image deleted.");
                }
            }
        }
        throw notFound();
    }

    private MockResponse likes(Call c) {
        Integer postId = c.intQuery("post_id");
        School.Post p = postId == null ? null : school.posts.get(postId);
        if (p == null) throw notFound();
        JsonArray list = new JsonArray();
        for (int id : p.likes) {
            JsonObject o = new JsonObject();
            o.add("user", school.userJson(school.users.get(id), c.base));
            list.add(o);
        }
        return ok(page(c, list));
    }

    private MockResponse comments(Call c) {
        Integer postId = c.intQuery("post_id");
        if (postId == null || !school.posts.containsKey(postId)) throw notFound();
        JsonArray list = new JsonArray();
        for (School.Comment comment : school.comments.descendingMap().values()) {
            if (comment.post == postId) {
                list.add(school.commentJson(comment, c.base));
            }
        }
        return ok(page(c, list));
    }

    private MockResponse addComment(Call c) {
        String postId = c.form.get("post_id");
        School.Post p = postId == null ? null : school.posts.get(id(postId.trim()));
        if (p == null) throw new Fail(400, "post_id: Invalid pk - object does not exist.");
        String text = c.form.get("comment");
        if (text == null || text.trim().isEmpty()) throw new Fail(400, "comment: This field may not be blank.");
        School.Comment comment = new School.Comment();
        comment.id = school.newCommentId();
        comment.post = p.id;
        comment.user = c.me.id;
        comment.text = text;
        comment.created = School.now();
        comment.updated = comment.created;
        school.comments.put(comment.id, comment);
        return json(201, school.commentJson(comment, c.base));
    }

    // ---- messaging ----

    private List<Integer> participantIds(String value) {
        List<Integer> ids = parseIds("participants", Collections.singletonList(value == null ? "" : value));
        for (int id : ids) {
            if (!school.users.containsKey(id)) {
                throw new Fail(400, "participants: Invalid pk \"" + id + "\" - object does not exist.");
            }
        }
        return ids;
    }

    private MockResponse startRoom(Call c) {
        Set<Integer> wanted = new LinkedHashSet<>();
        wanted.add(c.me.id);
        wanted.addAll(participantIds(c.form.get("participants")));
        if (wanted.size() < 2) {
            throw new Fail(400, "participants: Choose at least one other person.");
        }
        if (wanted.size() == 2) {
            for (School.Room room : school.rooms.values()) {
                if (!room.group && room.participants.equals(wanted)) {
                    return ok(school.roomJson(room, c.me.id, c.base));
                }
            }
        }
        School.Room room = new School.Room();
        room.id = school.newRoomId();
        room.hash = UUID.randomUUID().toString().replace("-", "");
        room.group = wanted.size() > 2;
        room.participants.addAll(wanted);
        if (room.group) {
            room.admins.add(c.me.id);
        }
        school.rooms.put(room.hash, room);
        return json(201, school.roomJson(room, c.me.id, c.base));
    }

    private MockResponse changeRoom(Call c, School.Room room) {
        boolean admin = room.admins.contains(c.me.id);
        if (c.form.has("participants")) {
            if (!admin) throw new Fail(403, NO_PERMISSION);
            Set<Integer> wanted = new LinkedHashSet<>(participantIds(c.form.get("participants")));
            wanted.add(c.me.id);
            room.participants.retainAll(wanted);
            room.participants.addAll(wanted);
            room.admins.retainAll(room.participants);
            if (!room.group && room.participants.size() > 2) {
                room.group = true;
                room.admins.add(c.me.id);
            }
        }
        if (c.form.has("title")) {
            if (!admin) throw new Fail(403, NO_PERMISSION);
            String title = c.form.get("title").trim();
            room.title = title.isEmpty() ? null : title;
        }
        if (c.form.has("toggle_as_admin")) {
            int target = id(c.form.get("toggle_as_admin").trim());
            if (!room.participants.contains(target)) {
                throw new Fail(400, "toggle_as_admin: The user is not in this conversation.");
            }
            if (target == c.me.id && school.canBecomeAdmin(room, c.me.id)) {
                room.admins.add(target);
            } else if (!room.admins.contains(c.me.id)) {
                throw new Fail(403, NO_PERMISSION);
            } else if (room.admins.contains(target)) {
                room.admins.remove(target);
            } else {
                room.admins.add(target);
            }
        }
        return ok(school.roomJson(room, c.me.id, c.base));
    }

    private MockResponse leaveRoom(Call c, School.Room room) {
        room.participants.remove(c.me.id);
        room.admins.remove(c.me.id);
        room.seen.remove(c.me.id);
        if (room.participants.isEmpty()) {
            school.rooms.remove(room.hash);
            Iterator<School.Message> it = school.messages.values().iterator();
            while (it.hasNext()) {
                if (it.next().room.equals(room.hash)) {
                    it.remove();
                }
            }
        }
        return detail("Conversation deleted.");
    }

    private MockResponse upload(Call c) {
        String hash = c.form.get("thread");
        if (hash == null) throw new Fail(400, "thread: This field is required.");
        School.Room room = room(c, hash.trim());
        List<Forms.Part> files = c.form.files("upload").isEmpty() ? c.form.files() : c.form.files("upload");
        if (files.isEmpty()) throw new Fail(400, "upload: No file was submitted.");
        String first = null;
        for (Forms.Part part : files) {
            String path = school.store("chat/" + room.id, part);
            if (first == null) {
                first = path;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("thread", room.hash);
        o.addProperty("upload", c.base + first);
        o.addProperty("filename", files.get(0).filename);
        o.addProperty("user", c.me.id);
        return json(201, o);
    }

    private MockResponse history(Call c) {
        String hash = c.query("hash");
        if (hash == null) throw new Fail(400, "hash: This field is required.");
        School.Room room = room(c, hash);
        JsonArray list = new JsonArray();
        for (School.Message m : school.messages.descendingMap().values()) {
            if (m.room.equals(room.hash)) {
                list.add(school.messageJson(m, c.base));
            }
        }
        return ok(page(c, list));
    }

    private MockResponse deleteMessage(Call c, int messageId) {
        School.Message m = school.messages.get(messageId);
        if (m == null || !school.rooms.containsKey(m.room)
                || !school.rooms.get(m.room).participants.contains(c.me.id)) {
            throw notFound();
        }
        if (m.user != c.me.id) throw new Fail(403, NO_PERMISSION);
        m.type = "deleted";
        m.text = "This message was deleted";
        m.link = null;
        return detail("Message deleted.");
    }

    private MockResponse conversations(Call c) {
        List<School.Room> mine = new ArrayList<>();
        for (School.Room room : school.rooms.values()) {
            if (room.participants.contains(c.me.id) && school.lastMessage(room) != null) {
                mine.add(room);
            }
        }
        Collections.sort(mine, (a, b) -> school.lastMessage(b).id - school.lastMessage(a).id);
        JsonArray list = new JsonArray();
        for (School.Room room : mine) {
            list.add(school.conversationJson(room, c.me.id, c.base));
        }
        return ok(page(c, list));
    }

    private MockResponse seen(Call c) {
        String hash = c.form.get("hash");
        if (hash == null) throw new Fail(400, "hash: This field is required.");
        School.Room room = room(c, hash.trim());
        School.Message last = school.lastMessage(room);
        room.seen.put(c.me.id, last == null ? 0 : last.id);
        return detail("Marked as seen.");
    }

    // ---- subjects, students and relations ----

    private MockResponse teachingInfo(Call c) {
        List<Integer> ids = parseIds("subject_ids", c.form.all("subject_ids"));
        for (int id : ids) {
            if (!school.subjects.containsKey(id)) {
                throw new Fail(400, "subject_ids: Invalid pk \"" + id + "\" - object does not exist.");
            }
        }
        c.me.teaches.clear();
        c.me.teaches.addAll(ids);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.me.id);
        JsonArray subjects = new JsonArray();
        for (int id : c.me.teaches) {
            subjects.add(id);
        }
        o.add("subjects", subjects);
        return ok(o);
    }

    private MockResponse teacherHomework(Call c) {
        Integer subject = c.intQuery("subject");
        JsonArray list = new JsonArray();
        for (School.Post p : school.posts.descendingMap().values()) {
            if (p.type.equals("assignment")
                    && (subject != null ? p.subjects.contains(subject) : p.user == c.me.id)) {
                JsonObject o = school.postJson(p, c.me.id, c.base);
                if (subject != null) {
                    // A homework of several classes names the asked one, so each class's list holds it.
                    JsonObject a = o.getAsJsonObject("assignment");
                    a.addProperty("subject_id", subject);
                    a.add("subject", school.subjectJson(school.subjects.get(subject), c.me.teaches.contains(subject)));
                }
                list.add(o);
            }
        }
        return ok(page(c, list));
    }

    private MockResponse kidHomework(Call c) {
        Integer studentId = c.intQuery("student");
        School.Student st = studentId == null ? null : school.students.get(studentId);
        if (st == null) throw notFound();
        JsonArray list = new JsonArray();
        for (School.Post p : school.posts.descendingMap().values()) {
            if (!p.type.equals("assignment")) {
                continue;
            }
            for (int id : p.subjects) {
                School.Subject subject = school.subjects.get(id);
                if (subject.grade == st.grade && subject.section.equals(st.section)) {
                    list.add(school.postJson(p, c.me.id, c.base));
                    break;
                }
            }
        }
        return ok(page(c, list));
    }

    private MockResponse listStudents(Call c) {
        Integer grade = c.intQuery("current_class");
        String section = c.query("current_section");
        JsonArray list = new JsonArray();
        for (School.Student st : school.students.values()) {
            if ((grade == null || st.grade == grade) && (section == null || st.section.equalsIgnoreCase(section))) {
                list.add(school.studentJson(st, c.me.id, c.base));
            }
        }
        return ok(page(c, list));
    }

    private JsonObject kidRelationJson(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", school.kidRelationIds.get(c.me.id));
        JsonArray students = new JsonArray();
        JsonArray verified = new JsonArray();
        JsonArray details = new JsonArray();
        for (int id : school.kidsOf(c.me.id)) {
            School.Student st = school.students.get(id);
            students.add(id);
            if (school.verified(c.me.id, st)) {
                verified.add(id);
            }
            details.add(school.studentJson(st, c.me.id, c.base));
        }
        o.add("students", students);
        o.add("verified", verified);
        o.add("student_details", details);
        return o;
    }

    private MockResponse setKids(Call c) {
        List<Integer> ids = parseIds("student_ids", c.form.all("student_ids"));
        for (int id : ids) {
            if (!school.students.containsKey(id)) {
                throw new Fail(400, "student_ids: Invalid pk \"" + id + "\" - object does not exist.");
            }
        }
        school.kids.put(c.me.id, new ArrayList<>(new LinkedHashSet<>(ids)));
        if (!school.kidRelationIds.containsKey(c.me.id)) {
            school.kidRelationIds.put(c.me.id, school.newRelationId());
        }
        return ok(kidRelationJson(c));
    }

    private MockResponse addDevice(Call c) {
        String registrationId = c.form.get("registration_id");
        if (registrationId == null) throw new Fail(400, "registration_id: This field is required.");
        School.Device device = school.devices.get(registrationId);
        if (device == null) {
            device = new School.Device();
            device.id = school.newDeviceId();
            device.registrationId = registrationId;
            school.devices.put(registrationId, device);
        }
        device.user = c.me.id;
        device.type = c.form.get("type");
        JsonObject o = new JsonObject();
        o.addProperty("id", device.id);
        o.addProperty("registration_id", device.registrationId);
        o.addProperty("type", device.type);
        o.addProperty("active", true);
        return json(201, o);
    }
}
