// Stand-in for the app's own server, which can't be had: a small working server on 127.0.0.1 that keeps its data in memory, seeded from stubs/server/seed.json, and answers the app's /FUHM/ addresses and /Img/ files.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #main} (blocks) or {@link #start} (once per JVM). System properties: stub.port (default 8090),
 * stub.dir (default "stubs/server": seed.json and img/).
 */
public class StubServer {

    private static boolean started;
    private static HttpServer http; // null when another process already held the port

    /** One bookable course slot of a coach: a day, a time of day (0 morning, 1 noon, 2 night) and a capacity. */
    static class Slot {
        String id, coach, day;
        int cate, cap;
        final Map<String, String> items = new LinkedHashMap<String, String>(); // Students_ID -> OrderItem_ID
    }

    /** The fields of one request: form fields, plus the uploaded file of a multipart request. */
    static class Req {
        final Map<String, String> fields = new HashMap<String, String>();
        byte[] file;
        String fileName;

        String get(String k) {
            String v = fields.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private final Gson gson = new Gson();
    private final File imgDir;
    private final Random random = new Random();
    private String servicePhone;
    private final List<String> banners = new ArrayList<String>();
    private final Map<String, JsonObject> places = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> coaches = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> students = new LinkedHashMap<String, JsonObject>();
    private final List<Slot> slots = new ArrayList<Slot>();
    private final Map<String, String> codes = new HashMap<String, String>(); // phone -> last code sent
    private final Map<String, JsonArray> messages = new HashMap<String, JsonArray>(); // Students_ID -> coach messages
    private JsonArray systemMessages, questions;
    private final List<JsonObject> ratings = new ArrayList<JsonObject>();
    private final List<JsonObject> complaints = new ArrayList<JsonObject>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final List<JsonObject> recruits = new ArrayList<JsonObject>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int nextStudent = 10001, seq = 50000;

    public static void main(String[] args) throws InterruptedException {
        start(Integer.getInteger("stub.port", 8090));
        if (http != null) Thread.currentThread().join();
    }

    public static synchronized void start(int port) {
        if (started) return;
        File dir = new File(System.getProperty("stub.dir", "stubs/server"));
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final StubServer stub = new StubServer(dir);
            http.createContext("/", ex -> stub.handle(ex));
            http.start();
            System.out.println("StubServer listening on 127.0.0.1:" + port + " (data " + dir.getAbsolutePath() + ")");
        } catch (BindException e) {
            System.out.println("StubServer: port " + port + " is taken, using the server already running there");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    // ---------------------------------------------------------------- seed

    StubServer(File dir) throws IOException {
        imgDir = new File(dir, "img");
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        servicePhone = seed.get("servicePhone").getAsString();
        for (JsonElement b : seed.getAsJsonArray("banners")) banners.add(b.getAsString());
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            places.put(s(p, "Places_ID"), p);
        }
        JsonObject defaults = seed.getAsJsonObject("coachDefaults");
        for (JsonElement e : seed.getAsJsonArray("coaches")) {
            JsonObject c = e.getAsJsonObject();
            int capacity = c.remove("capacity").getAsInt();
            for (String k : defaults.keySet()) c.add(k, defaults.get(k));
            JsonObject p = places.get(s(c, "Places_ID"));
            c.addProperty("Address", s(p, "Address"));
            c.addProperty("placesname", s(p, "Name"));
            c.addProperty("placesaddress", s(p, "Address"));
            c.addProperty("placeslat", s(p, "Lat"));
            c.addProperty("placeslng", s(p, "Lng"));
            c.addProperty("CurrentStudents", "0");
            c.addProperty("TeachingStudents", "0");
            coaches.put(s(c, "Teachers_ID"), c);
            makeSlots(s(c, "Teachers_ID"), capacity);
        }
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject st = e.getAsJsonObject();
            messages.put(s(st, "Students_ID"), st.remove("messages").getAsJsonArray());
            students.put(s(st, "Students_ID"), st);
            nextStudent = Math.max(nextStudent, Integer.parseInt(s(st, "Students_ID")) + 1);
            JsonObject c = coaches.get(s(st, "Teachers_ID"));
            if (c != null) bind(st, c);
        }
        for (JsonElement e : seed.getAsJsonArray("recruits")) recruits.add(e.getAsJsonObject());
        questions = seed.getAsJsonArray("questions");
        systemMessages = seed.getAsJsonArray("systemMessages");
    }

    /** Slots for the next three days, morning/noon/night, each taking `capacity` students. */
    private void makeSlots(String coach, int capacity) {
        Calendar cal = Calendar.getInstance();
        for (int d = 1; d <= 3; d++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            for (int cate = 0; cate < 3; cate++) {
                Slot slot = new Slot();
                slot.id = String.valueOf(seq++);
                slot.coach = coach;
                slot.day = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                slot.cate = cate;
                slot.cap = capacity;
                slots.add(slot);
            }
        }
    }

    // ---------------------------------------------------------------- http

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Img/")) {
                String name = path.substring(5);
                byte[] img = uploads.get(name);
                File f = new File(imgDir, new File(name).getName());
                if (img == null && f.isFile()) img = Files.readAllBytes(f.toPath());
                if (img == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", img);
                return;
            }
            JsonObject answer = path.startsWith("/FUHM/") ? answer(path.substring(6), read(ex)) : null;
            if (answer == null) answer = fail("unknown address " + path);
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        } else {
            urlEncoded(new String(body, StandardCharsets.UTF_8), r.fields);
        }
        return r;
    }

    private static void urlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            else into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts become fields, a part with a filename is the upload. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int p = indexOf(b, delim, 0);
        while (p >= 0) {
            int start = p + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(b, delim, start);
            int h = indexOf(b, headEnd, start);
            if (next < 0 || h < 0 || h > next) break;
            String head = new String(b, start, h - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, h + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                r.file = content;
                r.fileName = fileName;
            } else if (name != null) {
                r.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            p = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- addresses

    private JsonObject answer(String address, Req r) {
        switch (address) {
            case "appstudents/registerCode":
                if (byPhone(r.get("Phone")) != null) return fail("该手机号已注册");
                return sendCode(r.get("Phone"));
            case "appstudents/register":
                return register(r);
            case "appstudents/login":
                return login(r);
            case "appstudents/reSetPWDCode":
                if (byPhone(r.get("Phone")) == null) return fail("该手机号未注册");
                return sendCode(r.get("Phone"));
            case "appstudents/reSetPWD": {
                JsonObject st = byPhone(r.get("Phone"));
                if (st == null) return fail("该手机号未注册");
                if (!codeOk(r.get("Phone"), r.get("Code"))) return fail("验证码错误");
                st.addProperty("PWD", r.get("PWD"));
                return ok("密码已重置");
            }
            case "appstudents/updatePWD": {
                JsonObject st = byPhone(r.get("Phone"));
                if (st == null) return fail("该手机号未注册");
                st.addProperty("PWD", r.get("PWD"));
                return ok("密码已修改");
            }
            case "appstudents/update": {
                JsonObject st = students.get(r.get("Students_ID"));
                if (st == null) return fail("没有该学员");
                st.addProperty("Name", r.get("Name"));
                st.addProperty("Gender", r.get("Gender"));
                return ok("修改成功");
            }
            case "appStudentsImgSave":
                return saveImage(r);
            case "appstudents/findById": {
                JsonObject st = students.get(r.get("Students_ID"));
                if (st == null) return fail("没有该学员");
                JsonObject pd = studentJson(st);
                pd.remove("PWD");
                return withPd(pd);
            }
            case "appbaselist/callcentphone.do": {
                JsonObject phone = new JsonObject();
                phone.addProperty("Phone", servicePhone);
                return list(Arrays.asList(phone));
            }
            case "appBannerListIndex.do":
                return paths(banners);
            case "appQA":
                return list(questions);
            case "appPlaceListAll":
                return placeList(r);
            case "appPlaceImg": {
                JsonObject p = places.get(r.get("Places_ID"));
                List<String> images = new ArrayList<String>();
                if (p != null) for (JsonElement e : p.getAsJsonArray("images")) images.add(e.getAsString());
                return paths(images);
            }
            case "appstudents/listByPlacesID": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject st : students.values()) {
                    JsonObject c = coaches.get(s(st, "Teachers_ID"));
                    if (c != null && s(c, "Places_ID").equals(r.get("Places_ID")))
                        out.add(pick(st, "Students_ID", "Name", "FaceImg"));
                }
                return list(out);
            }
            case "appteacherlist/limit.do": {
                int page = r.get("Start").isEmpty() ? 1 : Integer.parseInt(r.get("Start"));
                List<JsonObject> all = new ArrayList<JsonObject>(coaches.values());
                int from = Math.min(all.size(), (page - 1) * 5);
                return list(all.subList(from, Math.min(all.size(), from + 5)));
            }
            case "appteacherlist/query.do": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject c : coaches.values()) {
                    if (!r.get("Teacherstr").isEmpty() ? s(c, "Name").contains(r.get("Teacherstr"))
                            : r.get("CarType").isEmpty() || s(c, "CarType").equals(r.get("CarType"))) out.add(c);
                }
                return list(out);
            }
            case "appteacherlist/item": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject c : coaches.values()) {
                    if (!r.get("Teachers_ID").isEmpty() ? s(c, "Teachers_ID").equals(r.get("Teachers_ID"))
                            : s(c, "Places_ID").equals(r.get("Places_ID"))) out.add(c);
                }
                return list(out);
            }
            case "appstudents/myTeachers": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                JsonObject st = students.get(r.get("Students_ID"));
                JsonObject c = st == null ? null : coaches.get(s(st, "Teachers_ID"));
                if (c != null) {
                    JsonObject mine = pick(c, "Name", "CarType", "Teachers_ID", "TeachingContent", "HeadImg", "CarPai");
                    mine.addProperty("PJ", s(c, "Teachingfen"));
                    out.add(mine);
                }
                return list(out);
            }
            case "appOrderList/Students.do": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (Slot slot : sorted()) if (slot.coach.equals(r.get("Teachers_ID"))) out.add(slotJson(slot, r.get("Students_ID")));
                return list(out);
            }
            case "appAddOrderItem":
                return book(r);
            case "appDeleteOrderItem":
                return cancel(r);
            case "appOrderItemList": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (Slot slot : sorted()) if (slot.items.containsKey(r.get("Students_ID"))) out.add(slotJson(slot, r.get("Students_ID")));
                return list(out);
            }
            case "appstudents/BeforePJ": {
                JsonObject st = students.get(r.get("Students_ID"));
                if (st == null || s(st, "Teachers_ID").isEmpty() || !s(st, "Teachers_ID").equals(r.get("Teachers_ID")))
                    return fail("只能评价自己的教练");
                int num = 0;
                for (JsonObject rating : ratings)
                    if (s(rating, "Students_ID").equals(r.get("Students_ID")) && s(rating, "Teachers_ID").equals(r.get("Teachers_ID"))) num++;
                JsonObject pd = new JsonObject();
                pd.addProperty("Num", num);
                return withPd(pd);
            }
            case "appstudents/PJ":
                return rate(r);
            case "appstudents/TS": {
                if (!students.containsKey(r.get("Students_ID")) || !coaches.containsKey(r.get("Teachers_ID")))
                    return fail("投诉信息有误");
                complaints.add(record(r, "Students_ID", "Teachers_ID", "Memo1", "Memo2"));
                return ok("投诉已提交");
            }
            case "appMessagestudents": {
                JsonArray msgs = messages.get(r.get("Students_ID"));
                return list(msgs == null ? new JsonArray() : msgs);
            }
            case "appMessagesys.do":
                return list(systemMessages);
            case "appbase/addfeedback.do":
                if (r.get("Context").isEmpty()) return fail("反馈内容不能为空");
                feedback.add(record(r, "Context", "PersonInfo"));
                return ok("感谢您的反馈");
            case "appStudentPay": {
                if (!students.containsKey(r.get("Students_ID"))) return fail("没有该学员");
                JsonObject pd = new JsonObject();
                pd.addProperty("Pay_ID", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (seq++));
                return withPd(pd);
            }
            case "appFxxt/fxxt":
                return bindRecruit(r);
            case "appFxxt/fxxtCount":
            case "appFxxt/fxxtCounts": {
                JsonObject pd = new JsonObject();
                pd.addProperty("counts", String.valueOf(recruitsOf(r.get("SALE_ID"), "0", "", "").size()));
                return withPd(pd);
            }
            case "appFxxt/fxxtList":
                return list(recruitsOf(r.get("SALE_ID"), r.get("TYPE"), r.get("Current_State"), r.get("PayStatus")));
            case "appFxxt/fxxtLists":
                return list(recruitsOf(r.get("SALE_ID"), "0", "", ""));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- students

    private JsonObject byPhone(String phone) {
        for (JsonObject st : students.values()) if (s(st, "Phone").equals(phone)) return st;
        return null;
    }

    private JsonObject sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS " + phone + " code " + code);
        System.out.flush();
        return ok("验证码已发送");
    }

    /** Whether code is the last one sent to phone; a right code is used up. */
    private boolean codeOk(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private JsonObject register(Req r) {
        String phone = r.get("Phone");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        if (!codeOk(phone, r.get("Code"))) return fail("验证码错误");
        JsonObject st = new JsonObject();
        for (String k : new String[] {"Name", "Gender", "AGE", "CardID", "Teachers_ID", "Current_Teacher2", "FaceImg", "SignUpDate",
                "PhysicalPassDate", "CourseOnePassDate", "CourseTwoPassDate", "CourseThreePassDate", "CourseFourPassDate"})
            st.addProperty(k, "");
        st.addProperty("Students_ID", String.valueOf(nextStudent++));
        st.addProperty("Phone", phone);
        st.addProperty("PWD", r.get("PWD"));
        st.addProperty("Current_State", "-2");
        st.addProperty("CarType", "0");
        st.addProperty("CreateTime", now());
        students.put(s(st, "Students_ID"), st);
        return ok("注册成功");
    }

    private JsonObject login(Req r) {
        JsonObject st = byPhone(r.get("Phone"));
        if (st == null) return fail("该手机号未注册");
        if (!s(st, "PWD").equals(r.get("PWD"))) return fail("密码错误");
        JsonObject pd = studentJson(st);
        pd.addProperty("LOGIN", true);
        pd.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
        return withPd(pd);
    }

    /** Every MyUserBean key (and ProgressBean key) of a student, with the names and places worked out. */
    private JsonObject studentJson(JsonObject st) {
        JsonObject o = st.deepCopy();
        JsonObject coach = coaches.get(s(st, "Teachers_ID")), old = coaches.get(s(st, "Current_Teacher2"));
        o.addProperty("Current_Teacher3", s(st, "Teachers_ID"));
        o.addProperty("Teacher3PlaceName", coach == null ? "" : s(coach, "placesname"));
        o.addProperty("Teacher3Img", coach == null ? "" : s(coach, "HeadImg"));
        o.addProperty("Teacher2PlaceName", old == null ? "" : s(old, "placesname"));
        o.addProperty("Teacher2Img", old == null ? "" : s(old, "HeadImg"));
        o.addProperty("TeachingContent", coach == null ? "" : s(coach, "TeachingContent"));
        o.addProperty("TeachingStudy", "");
        o.addProperty("Current_StateName", stateName(s(st, "Current_State")));
        o.addProperty("CarTypeName", "1".equals(s(st, "CarType")) ? "C1手动挡" : "2".equals(s(st, "CarType")) ? "C2自动挡" : "");
        o.addProperty("GenderName", "1".equals(s(st, "Gender")) ? "男" : "2".equals(s(st, "Gender")) ? "女" : "");
        return o;
    }

    private static String stateName(String state) {
        String[] names = {"未报名", "已报名", "体检", "科目一", "科目二", "科目三", "科目四"};
        try {
            int i = Integer.parseInt(state) + 2;
            return i >= 0 && i < names.length ? names[i] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private JsonObject saveImage(Req r) {
        JsonObject st = students.get(r.get("Students_ID"));
        if (st == null) return fail("没有该学员");
        if (r.file == null || r.file.length == 0) return fail("没有图片");
        String ext = r.fileName != null && r.fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
        String name = "face_" + s(st, "Students_ID") + "_" + (seq++) + ext;
        uploads.put(name, r.file);
        st.addProperty("FaceImg", name);
        JsonObject pd = new JsonObject();
        pd.addProperty("FaceImg", name);
        return withPd(pd);
    }

    // ---------------------------------------------------------------- places

    private JsonObject placeList(Req r) {
        double lat = num(r.get("Lat")), lng = num(r.get("Lng"));
        String search = r.get("Search");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : places.values()) {
            if (search.isEmpty() || s(p, "Name").contains(search) || s(p, "Address").contains(search)) found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> km(lat, lng, num(s(p, "Lat")), num(s(p, "Lng")))));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : found) {
            JsonObject o = pick(p, "Places_ID", "Name", "Address", "Lat", "Lng", "Path");
            o.addProperty("Juli", String.format(Locale.ROOT, "%.1f", km(lat, lng, num(s(p, "Lat")), num(s(p, "Lng")))));
            out.add(o);
        }
        return list(out);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- bookings

    private List<Slot> sorted() {
        List<Slot> out = new ArrayList<Slot>(slots);
        out.sort(Comparator.comparing((Slot x) -> x.day).thenComparingInt(x -> x.cate));
        return out;
    }

    private Slot slot(String id) {
        for (Slot slot : slots) if (slot.id.equals(id)) return slot;
        return null;
    }

    /** The slot as an OrderBean, seen by one student (OrderItem_ID is that student's booking, or ""). */
    private static JsonObject slotJson(Slot slot, String student) {
        JsonObject o = new JsonObject();
        String item = slot.items.get(student);
        o.addProperty("Order_ID", slot.id);
        o.addProperty("CourseTime", slot.day);
        o.addProperty("TimeCate_ID", slot.cate);
        o.addProperty("RestStudents", String.valueOf(slot.cap - slot.items.size()));
        o.addProperty("OrderItem_ID", item == null ? "" : item);
        return o;
    }

    private JsonObject book(Req r) {
        Slot slot = slot(r.get("Order_ID"));
        JsonObject st = students.get(r.get("Students_ID"));
        if (slot == null || st == null) return fail("预约信息有误");
        String bound = s(st, "Teachers_ID");
        if (!bound.isEmpty() && !bound.equals(slot.coach)) return fail("您已绑定其他教练，只能预约绑定的教练");
        if (slot.items.containsKey(s(st, "Students_ID"))) return fail("您已预约该时段");
        if (slot.items.size() >= slot.cap) return fail("该时段已约满");
        slot.items.put(s(st, "Students_ID"), String.valueOf(seq++));
        if (bound.isEmpty()) bind(st, coaches.get(slot.coach));
        return withPd(slotJson(slot, s(st, "Students_ID")));
    }

    /** Binds the student to the coach and counts the student in the coach's numbers. */
    private static void bind(JsonObject st, JsonObject coach) {
        st.addProperty("Teachers_ID", s(coach, "Teachers_ID"));
        inc(coach, "CurrentStudents");
        inc(coach, "TeachingStudents");
        inc(coach, "TotalStudents");
    }

    private JsonObject cancel(Req r) {
        Slot slot = slot(r.get("Order_ID"));
        if (slot != null) {
            for (Map.Entry<String, String> e : slot.items.entrySet()) {
                if (e.getValue().equals(r.get("OrderItem_ID"))) {
                    slot.items.remove(e.getKey());
                    return withPd(slotJson(slot, e.getKey()));
                }
            }
        }
        return fail("没有该预约");
    }

    // ---------------------------------------------------------------- ratings

    /** Stores a rating; the coach's Teachingfen becomes the average over its ratings of each rating's mean EvaLevel. */
    private JsonObject rate(Req r) {
        JsonObject coach = coaches.get(r.get("Teachers_ID"));
        if (coach == null || !students.containsKey(r.get("Students_ID"))) return fail("评价信息有误");
        JsonObject rating = record(r, "Students_ID", "Teachers_ID", "EvaLevel1", "EvaLevel2", "EvaLevel3", "EvaLevel4", "EvaLevel5", "EvaLevel6");
        ratings.add(rating);
        double total = 0;
        int n = 0;
        for (JsonObject x : ratings) {
            if (!s(x, "Teachers_ID").equals(r.get("Teachers_ID"))) continue;
            double sum = 0;
            for (int i = 1; i <= 6; i++) sum += num(s(x, "EvaLevel" + i));
            total += sum / 6;
            n++;
        }
        coach.addProperty("Teachingfen", String.format(Locale.ROOT, "%.1f", total / n));
        return ok("评价成功");
    }

    // ---------------------------------------------------------------- recruiting

    private JsonObject bindRecruit(Req r) {
        String sale = r.get("SALE_ID"), cust = r.get("CUSTIOM_ID"), type = r.get("TYPE");
        boolean saleKnown = "2".equals(type) ? coaches.containsKey(sale) : students.containsKey(sale);
        if (!saleKnown || !students.containsKey(cust)) return fail("二维码无效");
        if ("1".equals(type) && sale.equals(cust)) return fail("不能绑定自己");
        for (JsonObject x : recruits) if (s(x, "CUSTIOM_ID").equals(cust)) return fail("您已经绑定过了");
        JsonObject binding = record(r, "SALE_ID", "CUSTIOM_ID", "TYPE");
        binding.addProperty("PayStatus", "1");
        recruits.add(binding);
        return ok("绑定成功");
    }

    /** SALE_ID's recruits; type "1" keeps this month's bindings; state "-2" keeps the unpaid, another state the paid;
     * the pay filter applies when not empty. */
    private List<JsonObject> recruitsOf(String sale, String type, String state, String payStatus) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject x : recruits) {
            JsonObject st = students.get(s(x, "CUSTIOM_ID"));
            if (st == null || !s(x, "SALE_ID").equals(sale)) continue;
            if ("1".equals(type) && !s(x, "CreateTime").startsWith(month)) continue;
            if (!state.isEmpty() && "-2".equals(state) != "-2".equals(s(st, "Current_State"))) continue;
            if (!payStatus.isEmpty() && !payStatus.equals(s(x, "PayStatus"))) continue;
            JsonObject o = pick(st, "Name", "Phone", "Current_State");
            o.addProperty("CreateTime", s(x, "CreateTime"));
            o.addProperty("PayStatus", s(x, "PayStatus"));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void inc(JsonObject o, String k) {
        o.addProperty(k, String.valueOf((int) num(s(o, k)) + 1));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    /** The named request fields plus CreateTime, as a stored record. */
    private static JsonObject record(Req r, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, r.get(k));
        o.addProperty("CreateTime", now());
        return o;
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject withPd(JsonObject pd) {
        JsonObject o = ok("");
        o.add("pd", pd);
        return o;
    }

    private static JsonObject list(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e.deepCopy());
        JsonObject o = ok("");
        o.add("varList", a);
        return o;
    }

    private static JsonObject paths(List<String> paths) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String p : paths) {
            JsonObject o = new JsonObject();
            o.addProperty("Path", p);
            out.add(o);
        }
        return list(out);
    }
}
