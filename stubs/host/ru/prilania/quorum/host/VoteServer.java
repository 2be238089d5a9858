/*
 * Host-side stand-in for the voting server (https://vote.example/center/api/v6/), which tests and
 * manual runs can't reach. Written from the app's calls (http/VoteHttpApi, http/API) and models; it
 * does the work itself on state kept in memory: sign-in with the users of stubs/users.json, tokens,
 * meetings filtered as asked, each user's accounts and ballots per meeting, votes, instructions,
 * opinions, disputes, likes, a generated ballot-paper PDF, materials and images. The starting data
 * is the demo data in src/main/assets (meetings.json, accounts.json, questions.json, materials.json
 * and the files they name). Paths are read from the project directory: system property
 * quorum.project.dir, else the working directory.
 *
 * VoteServer.start() binds 127.0.0.1 on a free port; baseUrl() is what the app's API.VOTE_URL takes
 * (system property quorum.vote.url). main() starts one for manual runs.
 */
package ru.prilania.quorum.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class VoteServer {

    private static final String PREFIX = "/center/api/v6/";
    private static final ZoneId MOSCOW = ZoneId.of("Europe/Moscow");

    private final Gson gson = new Gson();
    private final Path assets;
    private final JsonArray users;
    private final JsonArray meetings;
    private final JsonArray baseAccounts;
    private final JsonArray baseQuestions;
    private final JsonArray materials;

    private final HttpServer http;
    private final Map<String, String> tokens = new HashMap<>();                 // token -> login
    private final Map<String, List<JsonObject>> accounts = new HashMap<>();     // login|meeting -> accounts
    private final Map<String, JsonArray> ballots = new HashMap<>();             // login|meeting|account -> questions
    private final Map<String, Boolean> likes = new HashMap<>();                 // login|meeting|account -> like
    private final Map<String, List<JsonObject>> disputes = new HashMap<>();     // login|meeting|account -> requests
    private final Map<String, Failure> failures = new HashMap<>();              // path -> forced answer (tests)
    private String esiaCookie;
    private final Set<String> stopped = new LinkedHashSet<>();                  // meetings whose voting was switched off
    private final Set<String> noDispute = new LinkedHashSet<>();                // meetings whose questions were switched off
    private long nextAccountId = 5001;

    /** An answer with an HTTP status: thrown by handlers, written as the model.vote.Error body. */
    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private VoteServer(Path projectDir) throws IOException {
        assets = projectDir.resolve("src/main/assets");
        users = read(projectDir.resolve("stubs/users.json")).getAsJsonArray();
        meetings = read(assets.resolve("meetings.json")).getAsJsonArray();
        baseAccounts = read(assets.resolve("accounts.json")).getAsJsonArray();
        baseQuestions = read(assets.resolve("questions.json")).getAsJsonObject().getAsJsonArray("array");
        materials = read(assets.resolve("materials.json")).getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PREFIX, this::handle);
    }

    public static VoteServer start() throws IOException {
        VoteServer server = new VoteServer(Paths.get(System.getProperty("quorum.project.dir",
                System.getProperty("user.dir"))));
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the starting data: every session, vote, instruction, like and question forgotten. */
    public synchronized void reset() {
        tokens.clear();
        accounts.clear();
        ballots.clear();
        likes.clear();
        disputes.clear();
        failures.clear();
        esiaCookie = null;
        stopped.clear();
        noDispute.clear();
        nextAccountId = 5001;
    }

    /** Test switch: every later call of path (e.g. "auth/login") answers code and message (null: none) until reset. */
    public synchronized void fail(String path, int code, String message) {
        failures.put(path, new Failure(code, message));
    }

    /** The Cookie header of the last ESIA session exchange (auth/esia), or null. */
    public synchronized String getEsiaCookie() {
        return esiaCookie;
    }

    /** Takes a user's accounts in a meeting away, as for a shareholder missing from its list. */
    public synchronized void removeAccounts(String login, String meetingId) {
        accounts.put(login + "|" + meetingId, new ArrayList<>());
    }

    /** Switches voting in a meeting off from now on, as its organiser may while a ballot is open. */
    public synchronized void stopVoting(String meetingId) {
        stopped.add(meetingId);
    }

    /** Switches questions to a meeting off (enable_dispute false), as for a stream-only meeting. */
    public synchronized void stopDispute(String meetingId) {
        noDispute.add(meetingId);
    }

    /** The last like/dislike a user sent for an account, or null. */
    public synchronized Boolean getLike(String login, String meetingId, long accountId) {
        return likes.get(login + "|" + meetingId + "|" + accountId);
    }

    /** The questions (QuestionRequest JSON) a user sent for an account, oldest first. */
    public synchronized List<JsonObject> getDisputes(String login, String meetingId, long accountId) {
        return new ArrayList<>(disputes.getOrDefault(login + "|" + meetingId + "|" + accountId, new ArrayList<>()));
    }

    public static void main(String[] args) throws IOException {
        VoteServer server = start();
        System.out.println(server.baseUrl());
    }

    private JsonElement read(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return gson.fromJson(r, JsonElement.class);
        }
    }

    // ---- dispatch ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            String[] p = path.split("/");
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (failures.containsKey(path)) {
                throw failures.get(path);
            }

            if (path.equals("auth/login") && method.equals("POST")) {
                login(ex, gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                return;
            }
            if (path.equals("auth/logout") && method.equals("POST")) {
                login(ex); // an unknown token is answered with 401
                tokens.remove(ex.getRequestHeaders().getFirst("Auth-Token"));
                send(ex, 200, null, null);
                return;
            }
            if (path.equals("auth/esia") && method.equals("GET")) {
                esiaCookie = ex.getRequestHeaders().getFirst("Cookie");
                String session = first(query, "esiaSession");
                if (session == null || session.isEmpty()) {
                    throw new Failure(401, "Сессия ЕСИА не найдена");
                }
                sendJson(ex, 200, token("esia"));
                return;
            }
            String login = login(ex);
            if (path.equals("auth/check") && method.equals("GET")) {
                send(ex, 200, null, null);
            } else if (path.equals("settings/info") && method.equals("GET")) {
                JsonObject u = find(users, "login", login, "Нет пользователя"), profile = new JsonObject();
                for (String f : new String[]{"last_name", "first_name", "middle_name"}) {
                    profile.add(f, u.get(f));
                }
                sendJson(ex, 200, profile);
            } else if (p[0].equals("images") && method.equals("GET")) {
                Path file = assets.resolve(path).normalize();
                if (!file.startsWith(assets.resolve("images")) || !Files.isRegularFile(file)) {
                    throw new Failure(404, "Нет изображения " + path);
                }
                send(ex, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
            } else if (path.equals("meetings") && method.equals("GET")) {
                sendJson(ex, 200, meetings(login, query));
            } else if (p[0].equals("meetings") && p.length >= 3) {
                meetingCall(ex, login, find(meetings, "id", p[1], "Собрание не найдено"), p, method, body);
            } else {
                throw new Failure(404, "Нет такого метода: " + method + " " + path);
            }
        } catch (Failure f) {
            JsonObject error = new JsonObject();
            error.addProperty("code", f.code);
            error.addProperty("message", f.getMessage());
            sendJson(ex, f.code, error);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("message", String.valueOf(e));
            sendJson(ex, 500, error);
        } finally {
            ex.close();
        }
    }

    private void meetingCall(HttpExchange ex, String login, JsonObject meeting, String[] p, String method,
                             byte[] body) throws IOException, Failure {
        String meetingId = meeting.get("id").getAsString();
        if (p.length == 3 && p[2].equals("accounts") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            accounts(login, meeting).forEach(list::add);
            sendJson(ex, 200, list);
        } else if (p.length == 3 && p[2].equals("accounts") && method.equals("PUT")) {
            sendJson(ex, 200, createInstruction(login, meeting));
        } else if (p.length == 3 && p[2].equals("materials") && method.equals("GET")) {
            sendJson(ex, 200, archived(meeting) ? new JsonArray() : materials); // an archived meeting lists none
        } else if (p.length == 4 && p[2].equals("materials") && method.equals("GET")) {
            JsonObject material = find(materials, "id", p[3], "Материал не найден");
            Path file = assets.resolve(material.get("file_name").getAsString());
            if (!Files.isRegularFile(file)) {
                throw new Failure(404, "Файл материала отсутствует");
            }
            send(ex, 200, material.get("file_type").getAsString(), Files.readAllBytes(file));
        } else if (p.length >= 5 && p[2].equals("accounts")) {
            JsonObject account = find(accounts(login, meeting), "id", p[3], "Счёт не найден");
            String key = login + "|" + meetingId + "|" + account.get("id").getAsLong();
            String call = String.join("/", Arrays.copyOfRange(p, 4, p.length));
            if (call.equals("questions") && method.equals("GET")) {
                JsonObject questions = new JsonObject();
                questions.add("status", account.get("status"));
                questions.add("array", forClient(ballot(key, account)));
                sendJson(ex, 200, questions);
            } else if (call.equals("voite") && method.equals("POST")) {
                vote(meeting, account, ballot(key, account),
                        gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                JsonObject result = new JsonObject();
                result.addProperty("status", "finished");
                sendJson(ex, 200, result);
            } else if (call.equals("bulleten") && method.equals("GET")) {
                send(ex, 200, "application/pdf", bulletin(meeting, account, ballot(key, account)));
            } else if (p.length == 7 && p[4].equals("questions") && p[6].equals("opinion") && method.equals("GET")) {
                JsonObject opinion = question(ballot(key, account), p[5]).getAsJsonObject("opinion");
                if (opinion == null || !opinion.has("fileBody") || opinion.get("fileBody").isJsonNull()) {
                    throw new Failure(404, "Файл мнения не найден");
                }
                String name = opinion.has("fileName") ? opinion.get("fileName").getAsString() : "";
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, 200, type != null ? type : "application/octet-stream",
                        Base64.getMimeDecoder().decode(opinion.get("fileBody").getAsString()));
            } else if (call.equals("disputes") && method.equals("PUT")) {
                disputes.computeIfAbsent(key, k -> new ArrayList<>())
                        .add(gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                sendJson(ex, 200, new JsonObject());
            } else if (p.length == 6 && p[4].equals("like") && method.equals("PUT")) {
                likes.put(key, Boolean.parseBoolean(p[5]));
                send(ex, 200, null, null);
            } else {
                throw new Failure(404, "Нет такого метода: " + method + " " + call);
            }
        } else {
            throw new Failure(404, "Нет такого метода: " + method + " " + String.join("/", p));
        }
    }

    // ---- sign-in ----

    private void login(HttpExchange ex, JsonObject auth) throws IOException, Failure {
        String login = auth == null || string(auth, "login") == null ? "" : string(auth, "login");
        String password = auth == null ? null : string(auth, "password");
        for (JsonElement u : users) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("login").getAsString().equalsIgnoreCase(login.trim()) && user.has("password")
                    && user.get("password").getAsString().equals(password)) {
                sendJson(ex, 200, token(user.get("login").getAsString()));
                return;
            }
        }
        throw new Failure(401, "Неверный логин или пароль");
    }

    private JsonObject token(String login) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, login);
        JsonObject answer = new JsonObject();
        answer.addProperty("auth_token", token);
        return answer;
    }

    /** The login the request's Auth-Token belongs to. */
    private String login(HttpExchange ex) throws Failure {
        String token = ex.getRequestHeaders().getFirst("Auth-Token");
        String login = token == null ? null : tokens.get(token);
        if (login == null) {
            throw new Failure(401, "Сессия истекла");
        }
        return login;
    }

    // ---- meetings ----

    private static boolean archived(JsonObject meeting) {
        String status = meeting.get("status").getAsString().toLowerCase(Locale.ROOT);
        return status.equals("archived") || status.equals("archive") || status.equals("finished");
    }

    private JsonArray meetings(String login, Map<String, List<String>> query) {
        boolean wantArchived = "archived".equals(first(query, "status"));
        String type = first(query, "vote_type");
        String month = first(query, "month"), year = first(query, "year"), context = first(query, "context");
        List<String> statuses = query.getOrDefault("vote_statuses[]", new ArrayList<>());
        JsonArray answer = new JsonArray();
        for (JsonElement e : meetings) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            ZonedDateTime vote = Instant.ofEpochMilli(m.get("dt_vote").getAsLong()).atZone(MOSCOW);
            Set<String> own = new LinkedHashSet<>();
            accounts(login, e.getAsJsonObject()).forEach(a -> own.add(a.get("status").getAsString()));
            JsonArray ownStatuses = new JsonArray();
            own.forEach(ownStatuses::add);
            m.add("vote_statuses", ownStatuses);
            if (noDispute.contains(string(m, "id"))) {
                m.addProperty("enable_dispute", "false");
            }
            if (archived(m) != wantArchived
                    || (type != null && !type.equals("all") && !type.equals(string(m, "type")))
                    || (month != null && vote.getMonthValue() != Integer.parseInt(month))
                    || (year != null && vote.getYear() != Integer.parseInt(year))
                    || (!statuses.isEmpty() && own.stream().noneMatch(statuses::contains))
                    || (context != null && !context.isEmpty()
                        && !contains(string(m, "title"), context) && !contains(string(m, "emitent_name"), context))) {
                continue;
            }
            m.addProperty("emitent_logo", imageUrl(string(m, "emitent_logo")));
            answer.add(m);
        }
        return answer;
    }

    // ---- accounts and ballots ----

    /** The user's accounts for a meeting, made from accounts.json on first use. */
    private List<JsonObject> accounts(String login, JsonObject meeting) {
        return accounts.computeIfAbsent(login + "|" + meeting.get("id").getAsString(), k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement a : baseAccounts) {
                boolean placeholder = "add_instruction".equals(a.getAsJsonObject().get("status").getAsString());
                if (!(placeholder && bool(meeting, "disable_instruction"))) {
                    list.add(a.getAsJsonObject().deepCopy());
                }
            }
            return list;
        });
    }

    /** Replaces the "add instruction" placeholder, if any, with a new instruction account. */
    private JsonObject createInstruction(String login, JsonObject meeting) throws Failure {
        if (bool(meeting, "disable_instruction")) {
            throw new Failure(500, "Поручения по этому собранию не принимаются");
        }
        List<JsonObject> list = accounts(login, meeting);
        JsonObject template = list.isEmpty() ? baseAccounts.get(0).getAsJsonObject() : list.get(0);
        for (JsonObject a : new ArrayList<>(list)) {
            if ("add_instruction".equals(a.get("status").getAsString())) {
                template = a;
                list.remove(a);
            }
        }
        JsonObject account = template.deepCopy();
        account.addProperty("id", nextAccountId++);
        account.addProperty("type", "instruction");
        account.addProperty("status", "instruction");
        account.addProperty("enable_like", false);
        list.add(account);
        JsonArray blank = baseQuestions.deepCopy();
        blank.forEach(q -> clear(q.getAsJsonObject()));
        ballots.put(login + "|" + meeting.get("id").getAsString() + "|" + account.get("id").getAsLong(), blank);
        return account;
    }

    /** The saved answers of an account; an account not voted yet starts with a blank ballot. */
    private JsonArray ballot(String key, JsonObject account) {
        return ballots.computeIfAbsent(key, k -> {
            JsonArray questions = baseQuestions.deepCopy();
            String status = account.get("status").getAsString();
            if (!status.equals("voted") && !status.equals("instruction")) {
                for (JsonElement q : questions) {
                    clear(q.getAsJsonObject());
                }
            }
            return questions;
        });
    }

    private static JsonObject question(JsonArray ballot, String id) throws Failure {
        return find(ballot, "id", id, "Вопрос " + id + " не найден");
    }

    private static void clear(JsonObject question) {
        question.remove("result");
        question.remove("opinion");
        if (question.has("list")) {
            question.getAsJsonArray("list").forEach(c -> c.getAsJsonObject().remove("result"));
        }
    }

    /** What the app gets: absolute avatar URLs, and an opinion file by name only (its body is downloaded). */
    private JsonArray forClient(JsonArray ballot) {
        JsonArray copy = ballot.deepCopy();
        for (JsonElement q : copy) {
            JsonObject question = q.getAsJsonObject();
            if (question.has("opinion")) {
                question.getAsJsonObject("opinion").remove("fileBody");
            }
            if (question.has("list")) {
                for (JsonElement c : question.getAsJsonArray("list")) {
                    c.getAsJsonObject().addProperty("avatar", imageUrl(string(c.getAsJsonObject(), "avatar")));
                }
            }
        }
        return copy;
    }

    private void vote(JsonObject meeting, JsonObject account, JsonArray ballot, JsonObject request) throws Failure {
        String status = account.get("status").getAsString();
        if (!"current".equalsIgnoreCase(string(meeting, "status"))) {
            throw new Failure(500, "Голосование завершено");
        }
        if (!bool(meeting, "enable_voite") || stopped.contains(string(meeting, "id"))) {
            throw new Failure(500, "Голосование приостановлено");
        }
        if (status.equals("voted") && !bool(meeting, "enable_change")) {
            throw new Failure(500, "Изменение голоса не допускается");
        }
        if (!status.matches("available|draft|voted|instruction|draft_instruction")) {
            throw new Failure(500, "Голосование по этому счёту недоступно");
        }
        JsonArray votes = request == null ? null : request.getAsJsonArray("array");
        if (votes == null) {
            throw new Failure(400, "Нет ответов");
        }
        for (JsonElement v : votes) { // all questions checked before anything is saved
            question(ballot, string(v.getAsJsonObject(), "questionId"));
        }
        for (JsonElement v : votes) {
            JsonObject vote = v.getAsJsonObject();
            JsonObject question = question(ballot, string(vote, "questionId"));
            JsonObject oldOpinion = question.getAsJsonObject("opinion");
            clear(question);
            if (vote.has("result") && vote.get("result").isJsonObject()) {
                question.add("result", vote.get("result").deepCopy());
            }
            if (vote.has("list") && vote.get("list").isJsonArray() && question.has("list")) {
                for (JsonElement cv : vote.getAsJsonArray("list")) {
                    for (JsonElement c : question.getAsJsonArray("list")) {
                        if (c.getAsJsonObject().get("personId").equals(cv.getAsJsonObject().get("personId"))) {
                            c.getAsJsonObject().add("result", cv.getAsJsonObject().get("result").deepCopy());
                        }
                    }
                }
            }
            if (vote.has("opinion") && vote.get("opinion").isJsonObject()) {
                JsonObject opinion = vote.getAsJsonObject("opinion").deepCopy();
                // A re-sent opinion file comes back by name only: the file sent before is kept.
                if (opinion.has("fileName") && !opinion.has("fileBody") && oldOpinion != null
                        && opinion.get("fileName").equals(oldOpinion.get("fileName"))) {
                    opinion.add("fileBody", oldOpinion.get("fileBody"));
                }
                question.add("opinion", opinion);
            }
        }
        account.addProperty("status", status.contains("instruction") ? "instruction" : "voted");
    }

    // ---- ballot paper ----

    private byte[] bulletin(JsonObject meeting, JsonObject account, JsonArray ballot) {
        List<String> lines = new ArrayList<>();
        lines.add("BALLOT PAPER");
        lines.add("Meeting " + meeting.get("id").getAsString() + ", no. " + string(meeting, "number")
                + ", vote date " + Instant.ofEpochMilli(meeting.get("dt_vote").getAsLong()).atZone(MOSCOW).toLocalDate());
        lines.add("Account " + account.get("id").getAsString() + ", number " + string(account, "number")
                + ", type " + string(account, "type") + ", status " + string(account, "status"));
        lines.add("");
        for (JsonElement q : ballot) {
            JsonObject question = q.getAsJsonObject();
            lines.add("Question " + string(question, "num") + " (id " + question.get("id").getAsString() + ", "
                    + string(question, "type") + "): " + (!question.has("result") && forCandidates(question)
                    ? "votes for candidates" : answer(question.getAsJsonObject("result"))));
            if (question.has("list")) {
                for (JsonElement c : question.getAsJsonArray("list")) {
                    JsonObject candidate = c.getAsJsonObject();
                    if (candidate.has("result")) {
                        lines.add("    candidate " + candidate.get("personId").getAsString() + ": "
                                + answer(candidate.getAsJsonObject("result")));
                    }
                }
            }
            JsonObject opinion = question.getAsJsonObject("opinion");
            if (opinion != null && opinion.has("text") && !opinion.get("text").isJsonNull()) {
                lines.add("    opinion: text, " + opinion.get("text").getAsString().length() + " characters");
            } else if (opinion != null && opinion.has("fileName")) {
                lines.add("    opinion: file " + opinion.get("fileName").getAsString());
            }
        }
        return pdf(lines);
    }

    private static boolean forCandidates(JsonObject question) {
        if (question.has("list")) {
            for (JsonElement c : question.getAsJsonArray("list")) {
                if (c.getAsJsonObject().has("result")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String answer(JsonObject result) {
        String[][] kinds = {{"proVotes", "FOR"}, {"contraVotes", "AGAINST"}, {"noneVotes", "ABSTAIN"}};
        for (String[] kind : kinds) {
            if (result != null && result.has(kind[0]) && result.get(kind[0]).isJsonObject()) {
                JsonObject f = result.getAsJsonObject(kind[0]);
                long n = f.has("n") ? f.get("n").getAsLong() : 0, d = f.has("d") ? f.get("d").getAsLong() : 1;
                return kind[1] + " " + f.get("value").getAsLong() + (n > 0 && d > 0 ? " " + n + "/" + d : "") + " votes";
            }
        }
        return "no answer";
    }

    /** A plain PDF 1.4: Helvetica text, 54 lines a page, byte offsets counted for the xref table. */
    private static byte[] pdf(List<String> lines) {
        int perPage = 54, pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 50 800 Td\n");
            for (String line : lines.subList(i * perPage, Math.min(lines.size(), (i + 1) * perPage))) {
                StringBuilder safe = new StringBuilder();
                for (char c : line.toCharArray()) {
                    safe.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? "?" : String.valueOf(c));
                }
                text.append('(').append(safe).append(") Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> "
                    + "/Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length()); // ASCII only, so chars are bytes
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- helpers ----

    /** The object of items whose field equals value (as text), else a 404 naming what is missing. */
    private static JsonObject find(Iterable<? extends JsonElement> items, String field, String value, String missing)
            throws Failure {
        for (JsonElement e : items) {
            if (value != null && value.equals(string(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(404, missing);
    }

    private String imageUrl(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl() + path;
    }

    private static String string(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static boolean bool(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
