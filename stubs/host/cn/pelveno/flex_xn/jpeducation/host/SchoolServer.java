// Stand-in for the school's server (MobileHttp.aspx?Cmd=...) and for the face-check service
// (/face/verify): a small plain-Java HTTP server on loopback. It does the real work from the seed
// data in stubs/host/seed.json (students, video chapters, question chapters) and keeps, per
// student, the login id, answers, wrong counts, favourites, finished videos, study sessions and
// exams in memory. It reads the request line itself, since the app puts values into the URL
// unencoded (spaces included). It also serves the student photos, question images and the
// theory-training page.
package cn.pelveno.flex_xn.jpeducation.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class SchoolServer {
    /** One student's record: the seed's fields and what the server keeps for them. */
    public static class Student {
        public JsonObject seed;
        public String password;
        public String loginId = "";
        public String lastTime = "";
        public final Map<String, String> answers = new LinkedHashMap<>();
        public final Map<String, Integer> answerCounts = new HashMap<>();
        public final Map<String, Integer> wrongCounts = new HashMap<>();
        public final Set<String> favourites = new LinkedHashSet<>();
        public final Set<String> finishedVideos = new LinkedHashSet<>();
        public final List<Map<String, Object>> exams = new ArrayList<>();
        public final List<Map<String, Object>> studies = new ArrayList<>();
        public Map<String, Object> study;
        public String chapterId = "";
        public String videoId = "";
        public String videoProcess = "0";
        public int reportsSinceStart;
        public int thisDayValidTime;
    }

    private final JsonObject seed;
    private final Path photoDir;
    public final Map<String, Student> students = new LinkedHashMap<>();
    private final ServerSocket socket;
    private final Gson gson = new Gson();

    public SchoolServer(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        photoDir = seedFile.resolveSibling("photos");
        reset();
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "school-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Back to the seed: every student as the seed file gives them, nothing kept. */
    public synchronized void reset() {
        students.clear();
        for (JsonElement e : seed.getAsJsonArray("students")) {
            Student s = new Student();
            s.seed = e.getAsJsonObject();
            s.password = s.seed.get("Password").getAsString();
            students.put(s.seed.get("UserName").getAsString(), s);
        }
    }

    public static SchoolServer start() throws IOException {
        return new SchoolServer(Paths.get("stubs/host/seed.json"));
    }

    /** scheme://host:port of this server, the value of the app's jpeducation.server setting. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "school-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int read = 0; read < body.length; ) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) break;
                read += n;
            }
            // "GET /path?query HTTP/1.1", where the query may hold spaces
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(" HTTP/"));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
            Object[] reply = handle(path, params, headers, body);
            byte[] bytes = reply[1] instanceof byte[] ? (byte[]) reply[1] : reply[1].toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + reply[0] + "\r\nContent-Type: " + reply[2] + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (Exception ignored) {
                // a raw value that is not percent-encoded stays as sent
            }
            params.put(pair.substring(0, eq), value);
        }
        return params;
    }

    private synchronized Object[] handle(String path, Map<String, String> p, Map<String, String> headers, byte[] body) throws IOException {
        if (path.startsWith("/photo/")) {
            Path file = photoDir.resolve(path.substring("/photo/".length())).normalize();
            if (!file.startsWith(photoDir) || !Files.isRegularFile(file)) {
                return new Object[]{"404 Not Found", "", "text/plain"};
            }
            return new Object[]{"200 OK", Files.readAllBytes(file), "image/png"};
        }
        if (path.equals("/face/verify")) {
            return new Object[]{"200 OK", verifyFace(body, headers), "application/json"};
        }
        if (path.equals("/TheoryTrain.aspx")) {
            return new Object[]{"200 OK", "<html><head><meta charset=\"utf-8\"><title>理论培训</title></head><body><h3>理论培训</h3><p>学员："
                    + p.get("Name") + "（" + p.get("IdCard") + "）</p><button onclick=\"android.androidPhoto('')\">拍照</button>"
                    + "<script>function androidIosPhoto(b){document.body.append('照片已上传 '+b.length)}</script></body></html>", "text/html; charset=utf-8"};
        }
        if (!path.equals("/MobileHttp.aspx")) {
            return new Object[]{"404 Not Found", "", "text/plain"};
        }
        return new Object[]{"200 OK", gson.toJson(command(p.getOrDefault("Cmd", ""), p, body)), "application/json; charset=utf-8"};
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Code", code);
        r.put("Message", message);
        if (data != null) r.put("Data", data);
        return r;
    }

    private static boolean empty(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).isEmpty()) return true;
        }
        return false;
    }

    private Student byUserId(String userId) {
        for (Student s : students.values()) {
            if (s.seed.get("UserId").getAsString().equals(userId)) return s;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Map<String, Object> command(String cmd, Map<String, String> p, byte[] body) {
        if (cmd.equals("StudentLogin")) return login(p);
        if (cmd.equals("StsService")) {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("AccessKeyId", "STS." + Long.toHexString(System.nanoTime()));
            token.put("AccessKeySecret", Long.toHexString(Double.doubleToLongBits(Math.random())));
            token.put("SecurityToken", Long.toHexString(System.nanoTime() * 31));
            token.put("Expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000)));
            return result(1, "成功", token);
        }
        boolean anonymous = empty(p, "UserId");
        // Chapters and questions can be read without logging in; everything else needs the login.
        boolean open = anonymous && (cmd.equals("GetJsCoChapter") || cmd.equals("GetJsQuChapter") || cmd.equals("GetJsQuByChapterId")
                || cmd.equals("GetJsQuBySubject") || cmd.equals("GetJsQuByNotDo") || cmd.equals("GetJsExamQuInfo"));
        Student s = null;
        if (!open) {
            if (empty(p, "UserId", "LoginId")) return result(-3, "输入字段不能为空", null);
            s = byUserId(p.get("UserId"));
            if (s == null || !s.loginId.equals(p.get("LoginId"))) return result(-1, "登录已过期，请重新登录", null);
        }
        switch (cmd) {
            case "StudentChangePwd":
                if (empty(p, "OldPassword", "NewPassword")) return result(-3, "输入字段不能为空", null);
                if (!s.password.equalsIgnoreCase(p.get("OldPassword"))) return result(0, "旧密码错误", null);
                s.password = p.get("NewPassword").toUpperCase();
                return result(1, "密码修改成功", null);
            case "GetJsCoChapter":
                return videoChapters(s, p.get("Subject"));
            case "BeginStudy":
                return beginStudy(s, p.get("Subject"), body);
            case "EndStudy":
                return endStudy(s, body);
            case "StartVideo":
            case "EndVideo":
            case "ProcessStudy":
                return video(s, cmd, p);
            case "GetJsQuChapter":
                return questionChapters(p.get("Subject"));
            case "GetJsQuByChapterId":
            case "GetJsQuBySubject":
            case "GetJsQuByNotDo":
            case "GetJsQuByWrong":
            case "GetJsQuByFav":
            case "GetJsExamQuInfo":
                return questions(s, cmd, p);
            case "JsExamQuUpload":
                if (empty(p, "Subject", "BeginTime", "EndTime", "Score")) return result(-3, "输入字段不能为空", null);
                Map<String, Object> exam = new LinkedHashMap<>();
                exam.put("Subject", p.get("Subject"));
                exam.put("BeginTime", p.get("BeginTime"));
                exam.put("EndTime", p.get("EndTime"));
                exam.put("Score", Integer.parseInt(p.get("Score")));
                // one entry a question, each ended by "|"
                for (String key : new String[]{"Ids", "Answers", "IsTrues"}) {
                    exam.put(key, p.getOrDefault(key, ""));
                }
                s.exams.add(exam);
                return result(1, "交卷成功，得分" + p.get("Score"), null);
            case "JsQuAnswer":
                if (empty(p, "QuId", "Answer", "IsTrue")) return result(-3, "输入字段不能为空", null);
                if (question(p.get("QuId")) == null) return result(0, "试题不存在", null);
                s.answers.put(p.get("QuId"), p.get("Answer"));
                s.answerCounts.merge(p.get("QuId"), 1, Integer::sum);
                if (!p.get("IsTrue").equals("1")) s.wrongCounts.merge(p.get("QuId"), 1, Integer::sum);
                return result(1, "提交成功", null);
            case "JsQuFavAdd":
            case "JsQuFavRemove":
                if (empty(p, "QuId")) return result(-3, "输入字段不能为空", null);
                if (question(p.get("QuId")) == null) return result(0, "试题不存在", null);
                if (cmd.equals("JsQuFavAdd")) s.favourites.add(p.get("QuId"));
                else s.favourites.remove(p.get("QuId"));
                return result(1, cmd.equals("JsQuFavAdd") ? "收藏成功" : "已取消收藏", null);
            case "JsQuFavClear":
                s.favourites.clear();
                return result(1, "已清空收藏", null);
            default:
                return result(-2, "未知命令 " + cmd, null);
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        if (empty(p, "UserName", "Password", "LoginId")) return result(-3, "输入字段不能为空", null);
        Student s = students.get(p.get("UserName"));
        if (s == null) return result(0, "账号不存在", null);
        if (!s.password.equalsIgnoreCase(p.get("Password"))) return result(0, "密码错误", null);
        s.loginId = p.get("LoginId");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String key : new String[]{"UserId", "IdCard", "Name", "Sex", "InsId", "Phone", "TrainType"}) {
            d.put(key, s.seed.get(key).getAsString());
        }
        d.put("LoginId", s.loginId);
        d.put("StuNum", p.get("UserName"));
        d.put("LastTime", s.lastTime.isEmpty() ? now() : s.lastTime);
        s.lastTime = now();
        d.put("StuImg", url() + "/photo/" + s.seed.get("Photo").getAsString());
        d.put("ThisDayValidtime", s.thisDayValidTime);
        d.put("StudyState", s.study == null ? 0 : 1);
        d.put("Subject", s.study == null ? "" : s.study.get("Subject"));
        d.put("StudyStartTime", s.study == null ? "" : s.study.get("BeginTime"));
        d.put("ChapterId", s.chapterId);
        d.put("VideoId", s.videoId);
        d.put("VideoProcess", s.videoProcess);
        return result(1, "登录成功", d);
    }

    private Map<String, Object> videoChapters(Student s, String subject) {
        List<Object> chapters = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("videoChapters")) {
            JsonObject chapter = e.getAsJsonObject().deepCopy();
            if (!chapter.get("Subject").getAsString().equals(subject)) continue;
            for (JsonElement c : chapter.getAsJsonArray("Child")) {
                JsonObject child = c.getAsJsonObject();
                child.addProperty("CourseId", subject);
                child.addProperty("SubjCode", subject);
                child.addProperty("IsFinish", s != null && s.finishedVideos.contains(child.get("VideoId").getAsString()) ? 1 : 0);
            }
            chapter.addProperty("CourseId", subject);
            chapters.add(chapter);
        }
        return chapters.isEmpty() ? result(0, "没有视频章节", null) : result(1, "成功", chapters);
    }

    private JsonObject videoChild(String chapterId, String videoId) {
        for (JsonElement e : seed.getAsJsonArray("videoChapters")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("Child")) {
                JsonObject child = c.getAsJsonObject();
                if (child.get("ChapterId").getAsString().equals(chapterId) && child.get("VideoId").getAsString().equals(videoId)) {
                    return child;
                }
            }
        }
        return null;
    }

    private Map<String, Object> video(Student s, String cmd, Map<String, String> p) {
        if (empty(p, "ChapterId", "VideoId")) return result(-3, "输入字段不能为空", null);
        if (videoChild(p.get("ChapterId"), p.get("VideoId")) == null) return result(0, "视频不存在", null);
        if (s.study == null) return result(0, "未签到，学时不计", null);
        s.chapterId = p.get("ChapterId");
        s.videoId = p.get("VideoId");
        if (cmd.equals("StartVideo")) {
            s.reportsSinceStart = 0;
            return result(1, "开始播放", null);
        }
        if (cmd.equals("ProcessStudy")) {
            if (empty(p, "VideoProcess")) return result(-3, "输入字段不能为空", null);
            s.videoProcess = p.get("VideoProcess");
            // the app reports at minute 0, 1, 2 ... of counted time: each report after the first is a minute
            if (s.reportsSinceStart++ > 0) {
                s.study.merge("ValidTime", 1, (a, b) -> (Integer) a + (Integer) b);
                s.thisDayValidTime++;
            }
            return result(1, "上传成功", null);
        }
        s.finishedVideos.add(s.videoId);
        Map<String, Object> end = new LinkedHashMap<>();
        end.put("ParentId", s.study.get("StudyId"));
        end.put("ChapterId", s.chapterId);
        end.put("VideoId", s.videoId);
        return result(1, "视频学习完成", end);
    }

    private static boolean hasUpload(byte[] body) {
        return new String(body, StandardCharsets.ISO_8859_1).contains("Content-Type: image/") && body.length > 200;
    }

    private Map<String, Object> beginStudy(Student s, String subject, byte[] body) {
        if (subject == null || subject.isEmpty()) return result(-3, "输入字段不能为空", null);
        if (!hasUpload(body)) return result(0, "未收到签到照片", null);
        if (s.study != null) return result(0, "已在学习科目" + s.study.get("Subject") + "，请先签退", null);
        s.study = new LinkedHashMap<>();
        s.study.put("StudyId", "ST" + (s.studies.size() + 1));
        s.study.put("Subject", subject);
        s.study.put("BeginTime", now());
        s.study.put("Begin", System.currentTimeMillis());
        s.study.put("ValidTime", 0);
        s.studies.add(s.study);
        Map<String, Object> begin = new LinkedHashMap<>();
        begin.put("ParentId", s.study.get("StudyId"));
        begin.put("ChapterId", s.chapterId);
        begin.put("VideoId", s.videoId);
        return result(1, "签到成功", begin);
    }

    private Map<String, Object> endStudy(Student s, byte[] body) {
        if (!hasUpload(body)) return result(0, "未收到签退照片", null);
        if (s.study == null) return result(0, "当前没有学习记录", null);
        Map<String, Object> end = new LinkedHashMap<>();
        end.put("ActualTime", (int) ((System.currentTimeMillis() - (Long) s.study.get("Begin")) / 60000));
        end.put("ValidTime", s.study.get("ValidTime"));
        end.put("ThisDayValidTime", s.thisDayValidTime);
        s.study.put("EndTime", now());
        s.study = null;
        return result(1, "签退成功", end);
    }

    private Map<String, Object> questionChapters(String subject) {
        List<Object> chapters = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("questionChapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (!chapter.get("Subject").getAsString().equals(subject)) continue;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ChapterId", chapter.get("ChapterId").getAsString());
            c.put("ChapterName", chapter.get("ChapterName").getAsString());
            c.put("QuCount", String.valueOf(chapter.getAsJsonArray("Questions").size()));
            chapters.add(c);
        }
        return chapters.isEmpty() ? result(0, "没有章节", null) : result(1, "成功", chapters);
    }

    private JsonObject question(String quId) {
        for (JsonElement e : seed.getAsJsonArray("questionChapters")) {
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("Questions")) {
                if (q.getAsJsonObject().get("QuId").getAsString().equals(quId)) return q.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> questions(Student s, String cmd, Map<String, String> p) {
        String subject = p.get("Subject");
        if (cmd.equals("GetJsQuByChapterId") ? empty(p, "ChapterId") : empty(p, "Subject")) return result(-3, "输入字段不能为空", null);
        boolean exam = cmd.equals("GetJsExamQuInfo");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("questionChapters")) {
            JsonObject chapter = e.getAsJsonObject();
            boolean inSet = cmd.equals("GetJsQuByChapterId") ? chapter.get("ChapterId").getAsString().equals(p.get("ChapterId"))
                    : chapter.get("Subject").getAsString().equals(subject);
            if (!inSet) continue;
            for (JsonElement q : chapter.getAsJsonArray("Questions")) {
                JsonObject seedQ = q.getAsJsonObject();
                String quId = seedQ.get("QuId").getAsString();
                boolean keep = cmd.equals("GetJsQuByNotDo") ? s == null || !s.answers.containsKey(quId)
                        : cmd.equals("GetJsQuByWrong") ? s.wrongCounts.containsKey(quId)
                        : !cmd.equals("GetJsQuByFav") || s.favourites.contains(quId);
                if (keep) list.add(toData(s, seedQ, list.size() + 1, exam));
            }
        }
        if (list.isEmpty()) return result(0, "没有相关试题", null);
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("PageSize", "999")));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("CurrentPage", "1")));
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("TotalPage", (list.size() + pageSize - 1) / pageSize);
        pageInfo.put("TotalRecord", list.size());
        pageInfo.put("CurrentPage", page);
        Map<String, Object> r = result(1, "成功", list.subList(Math.min(list.size(), (page - 1) * pageSize), Math.min(list.size(), page * pageSize)));
        r.put("Page", pageInfo);
        return r;
    }

    private Map<String, Object> toData(Student s, JsonObject q, int no, boolean exam) {
        String quId = q.get("QuId").getAsString();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("QuNo", no);
        d.put("ID", String.valueOf(no));
        d.put("QuId", quId);
        d.put("QuType", q.get("QuType").getAsInt());
        d.put("QuContent", q.get("QuContent").getAsString());
        d.put("SourceFile", q.has("Image") ? url() + "/photo/" + q.get("Image").getAsString() : "");
        d.put("Analyse", q.get("Analyse").getAsString());
        d.put("AnsNum", s == null ? 0 : s.answerCounts.getOrDefault(quId, 0));
        d.put("WrongNum", s == null ? 0 : s.wrongCounts.getOrDefault(quId, 0));
        d.put("IsFav", s != null && s.favourites.contains(quId) ? 1 : 0);
        JsonArray answers = q.getAsJsonArray("Answers").deepCopy();
        for (JsonElement a : answers) a.getAsJsonObject().addProperty("QuId", quId);
        d.put("Answer", answers);
        if (!exam && s != null && s.answers.containsKey(quId)) d.put("AnsQuNo", s.answers.get(quId));
        return d;
    }

    /** The face check: compares content_1 and content_2 and answers a confidence of 0 to 100. */
    private String verifyFace(byte[] body, Map<String, String> headers) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("request_id", Long.toHexString(System.nanoTime()));
        try {
            if (!headers.containsKey("authorization")) throw new IllegalArgumentException("the request is not signed");
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            double[] a = thumbnail(json.get("content_1").getAsString());
            double[] b = thumbnail(json.get("content_2").getAsString());
            r.put("confidence", Math.round(Math.max(0, correlation(a, b)) * 100));
            r.put("thresholds", new int[]{61, 69, 75});
            r.put("errno", 0);
        } catch (Exception e) {
            r.put("confidence", 0);
            r.put("errno", 1);
        }
        return gson.toJson(r);
    }

    private static double[] thumbnail(String base64) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, 16, 16, null);
        g.dispose();
        double[] values = new double[256];
        small.getRaster().getPixels(0, 0, 16, 16, values);
        return values;
    }

    private static double correlation(double[] a, double[] b) {
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] / a.length;
            mb += b[i] / b.length;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }
}
