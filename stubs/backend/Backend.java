/*
 * Stand-in for the app's backend servers, which can't be had here (backend.example, api.example,
 * rooster.example, ojt-portal.example, notes-backend.example), for the SMS gateway (sms.example)
 * and for Firebase's push service (fcm.googleapis.com). One HTTPS server on 127.0.0.1:443 answers
 * all of them from one in-memory store, seeded from seed.json beside this file: it checks what it
 * is sent, keeps what is posted and answers from what it holds. The hosts file beside it points
 * those names at this machine.
 *
 *   java -cp json.jar Backend.java keys  <dir> <hosts file>   makes dir/backend.p12 and dir/truststore.p12
 *   java -cp json.jar Backend.java serve <dir> <seed.json>     serves; uploads go to dir/uploads
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    static final String PASSWORD = "changeit";
    /** The server key that Firebase gives the backend; it stays here, the app posts pushes to Notifications/push. */
    static final String FCM_SERVER_KEY = "stand-in-fcm-server-key";

    public static void main(String[] args) throws Exception {
        File dir = new File(args[1]);
        dir.mkdirs();
        if (args[0].equals("keys")) {
            makeKeys(dir, Files.readString(Path.of(args[2])));
        } else {
            new Backend(dir, new JSONObject(Files.readString(Path.of(args[2])))).serve();
        }
    }

    /** A key pair for every name the hosts file maps, and a trust store that holds its certificate. */
    static void makeKeys(File dir, String hosts) throws Exception {
        File keys = new File(dir, "backend.p12");
        if (keys.exists()) {
            return;
        }
        StringBuilder san = new StringBuilder();
        for (String line : hosts.split("\n")) {
            String[] words = line.trim().split("\\s+");
            for (int i = 1; i < words.length && !line.startsWith("#"); i++) {
                san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(words[i]);
            }
        }
        String cert = new File(dir, "backend.crt").getPath();
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend.example", "-ext", san.toString(), "-keystore", keys.getPath());
        keytool("-exportcert", "-rfc", "-alias", "backend", "-file", cert, "-keystore", keys.getPath());
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert,
                "-keystore", new File(dir, "truststore.p12").getPath());
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        command.addAll(List.of("-storetype", "PKCS12", "-storepass", PASSWORD));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + command);
        }
    }

    // ------------------------------------------------------------------ the store

    final File uploads;
    final JSONObject seed;
    final Map<String, JSONObject> students = new LinkedHashMap<>();
    final Map<String, JSONObject> clients = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, List<String>> sms = new HashMap<>();
    final Map<String, List<JSONObject>> pushes = new HashMap<>();
    final List<JSONObject> attendance = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> grievances = new ArrayList<>();
    final List<JSONObject> leaves = new ArrayList<>();
    final Map<String, String> notes = new HashMap<>();
    final List<JSONObject> files = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    Backend(File dir, JSONObject seed) {
        this.seed = seed;
        uploads = new File(dir, "uploads");
        uploads.mkdirs();
        for (Object o : seed.getJSONArray("students")) {
            JSONObject s = (JSONObject) o;
            students.put(s.getString("fld_student_id"), s);
        }
        for (Object o : seed.getJSONArray("clients")) {
            JSONObject c = (JSONObject) o;
            clients.put(c.getString("id"), c);
        }
    }

    void serve() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(uploads.getParentFile(), "backend.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 443)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Object answer;
        try {
            if (method.equals("GET") && path.startsWith("/rooster/uploads/")) {
                sendFile(exchange, new File(uploads, path.substring("/rooster/uploads/".length())));
                return;
            } else if (path.equals("/visitor-service/visitor/app_sms")) {
                answer = method.equals("GET") ? heldSms(query(exchange)) : sendSms(form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/fcm/send")) {
                // Unlike FCM, whose send endpoint takes only POSTs, a GET here lists the pushes
                // held for the token given as to, since pushes are kept here instead of being
                // delivered.
                answer = method.equals("GET") ? heldPushes(query(exchange))
                        : push(exchange.getRequestHeaders().getFirst("Authorization"), json(body));
            } else if (path.equals("/rooster/api/postapi/post_file_for_student")) {
                JSONObject result = upload(contentType, body);
                send(exchange, result.getBoolean("success") ? 200 : 400, "application/json", result.toString());
                return;
            } else {
                answer = route(path, method, json(body));
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "application/json", new JSONObject().put("statuscode", "400").put("msg", e.getMessage()).toString());
            return;
        }
        if (answer == null) {
            send(exchange, 404, "application/json", new JSONObject().put("status", "404").put("message", "No such URL: " + path).toString());
        } else if (answer instanceof String) {
            send(exchange, 200, "text/plain", (String) answer);
        } else {
            send(exchange, 200, "application/json", answer.toString());
        }
    }

    Object route(String path, String method, JSONObject in) {
        switch (path) {
            case "/rooster/api/login/login": return login(in);
            case "/rooster/api/login/mobile_verification": return mobileVerification(in);
            case "/rooster/api/login/register": return register(in);
            case "/rooster/api/login/change_password": return changePassword(in);
            case "/rooster/api/ForgotPass/forgot": return forgot(in);
            case "/rooster/api/ForgotPass/verify": return verifyOtp(in);
            case "/rooster/api/ForgotPass/reset": return resetPassword(in);
            case "/rooster/api/postapi/getclient": return client(in);
            case "/rooster/api/postapi/getshiftforstudent": return shiftForStudent(in);
            case "/rooster/api/postapi/getshiftfromid": return shiftFromId(in);
            case "/rooster/api/postapi/getshiftsforclient": return shiftsForClient(in);
            case "/rooster/api/postapi/setshift": return setShift(in);
            case "/rooster/api/postapi/getmonthlyattendance": return monthlyAttendance(in);
            case "/rooster/api/postapi/getattendanceforstudent": return attendanceForStudent(in);
            case "/rooster/api/postapi/attendance": return method.equals("PUT") ? punchOut(in) : punchIn(in);
            case "/rooster/api/Clientstoken/gettoken": return clientToken(in);
            case "/rooster/api/Notifications/notifications": return addNotification(in);
            case "/rooster/api/Notifications/push": return push("key=" + FCM_SERVER_KEY, in);
            case "/rooster/api/Notifications/getnotifications": return notificationsTo(in);
            case "/rooster/api/Feedback/getfeedback": return getFeedback(in);
            case "/rooster/api/Feedback/feedback": return addFeedback(in);
            case "/rooster/api/Leave/leave": return applyLeave(in);
            case "/rooster/api/Grievancecategories/gcategory": return grievanceCategories();
            case "/rooster/api/Grievancereason/greason": return grievanceReasons(in);
            case "/rooster/api/Grievances": return addGrievance(in);
            case "/api/postapi/get_topics_with_desc": return topics(in);
            case "/api/postapi/post_topics_with_desc": return saveNote(in);
            case "/rooster/api/postapi/get_file_for_student": return filesOf(in);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ sign-in

    JSONObject login(JSONObject in) {
        JSONObject student = studentByEmail(in.optString("email"));
        if (student == null) {
            return status("404", "Email is not registered");
        }
        if (!student.getString("password").equals(in.optString("password"))) {
            return status("505", "Incorrect password");
        }
        return signedIn(student, "Login successful");
    }

    JSONObject mobileVerification(JSONObject in) {
        String mobile = in.optString("mobile").trim();
        for (JSONObject student : students.values()) {
            if (!mobile.isEmpty() && student.getString("fld_mobile").equals(mobile)) {
                return signedIn(student, "Mobile number verified");
            }
        }
        return status("400", "Mobile number is not registered");
    }

    JSONObject signedIn(JSONObject student, String msg) {
        String token = UUID.randomUUID().toString();
        tokens.put(student.getString("fld_student_id"), token);
        return status("200", msg).put("token", token).put("result", new JSONArray().put(profile(student)));
    }

    JSONObject profile(JSONObject student) {
        JSONObject profile = new JSONObject(student.toMap());
        profile.remove("password");
        profile.remove("shift_id");
        JSONObject course = find(seed.getJSONArray("courses"), "id", student.getString("course_id"));
        profile.put("course_name", course == null ? "" : course.getString("name"));
        return profile;
    }

    JSONObject register(JSONObject in) {
        String email = in.optString("email").trim();
        String mobile = in.optString("mobile").trim();
        if (in.optString("name").trim().isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                || !mobile.matches("\\d{10}") || in.optString("password").isEmpty()) {
            return status("400", "name, email, a 10 digit mobile and password are required");
        }
        for (JSONObject student : students.values()) {
            if (student.getString("fld_email").equalsIgnoreCase(email) || student.getString("fld_mobile").equals(mobile)) {
                return status("409", "Email or mobile number is already registered");
            }
        }
        String id = String.valueOf(101 + students.size());
        students.put(id, new JSONObject().put("fld_student_id", id).put("fld_name", in.getString("name").trim())
                .put("fld_email", email).put("password", in.getString("password")).put("fld_mobile", mobile)
                .put("address", "").put("fld_branch_id", "").put("fld_gender", "").put("fld_image", "")
                .put("fld_dob_date", "").put("fld_ojt_date", "").put("fld_doj_date", "")
                .put("clientid", "").put("course_id", "").put("shift_id", "0"));
        return status("200", "Registered, please sign in");
    }

    JSONObject changePassword(JSONObject in) {
        String id = in.optString("studentid");
        if (!students.containsKey(id) || !in.optString("token").equals(tokens.get(id))) {
            return status("401", "Please sign in again");
        }
        if (!students.get(id).getString("password").equals(in.optString("old_password"))) {
            return status("400", "Current password is incorrect");
        }
        if (in.optString("new_password").isEmpty()) {
            return status("400", "New password is required");
        }
        students.get(id).put("password", in.getString("new_password"));
        return status("200", "Password changed");
    }

    JSONObject forgot(JSONObject in) {
        JSONObject student = studentByEmail(in.optString("email"));
        if (student == null) {
            return status("404", "Email is not registered");
        }
        String otp = otps.computeIfAbsent(student.getString("fld_student_id"),
                id -> String.valueOf(100000 + random.nextInt(900000)));
        sms.computeIfAbsent(student.getString("fld_mobile"), m -> new ArrayList<>()).add(otp + " is your OTP to reset your password");
        return status("200", "OTP sent to your registered mobile number");
    }

    /** The OTP that forgot texted for this email, checked here: the app never sees it. */
    JSONObject verifyOtp(JSONObject in) {
        JSONObject student = studentByEmail(in.optString("email"));
        if (student == null || !in.optString("otp").equals(otps.get(student.getString("fld_student_id")))) {
            return status("400", "Incorrect OTP");
        }
        return status("200", "OTP verified");
    }

    JSONObject resetPassword(JSONObject in) {
        JSONObject student = studentByEmail(in.optString("email"));
        if (in.optString("password").isEmpty()) {
            return status("400", "Password is required");
        }
        if (!verifyOtp(in).getString("statuscode").equals("200")) {
            return status("400", "Incorrect OTP");
        }
        otps.remove(student.getString("fld_student_id"));
        student.put("password", in.getString("password"));
        return status("200", "Password reset, please sign in");
    }

    String sendSms(Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "").trim();
        String message = form.getOrDefault("message", "");
        if (!mobile.matches("\\d{10}") || message.isEmpty()) {
            throw new IllegalArgumentException("mobile (10 digits) and message are required");
        }
        sms.computeIfAbsent(mobile, m -> new ArrayList<>()).add(message);
        return "Message sent to " + mobile;
    }

    JSONArray heldSms(Map<String, String> query) {
        return new JSONArray(sms.getOrDefault(query.get("mobile"), List.of()));
    }

    // ------------------------------------------------------------------ attendance

    JSONObject client(JSONObject in) {
        JSONObject client = clients.get(in.optString("clientid"));
        if (client == null) {
            return status("400", "Unknown client");
        }
        return status("200", "Client found")
                .put("fld_geolat", client.getString("geolat")).put("fld_geolong", client.getString("geolong"))
                .put("fld_alt_geolat", client.getString("alt_geolat")).put("fld_alt_geolong", client.getString("alt_geolong"));
    }

    JSONObject shiftForStudent(JSONObject in) {
        JSONObject student = students.get(in.optString("studentid"));
        if (student == null) {
            return status("400", "Unknown student");
        }
        return status("200", "Shift found").put("fld_shift_id", student.optString("shift_id", "0"));
    }

    JSONObject shiftFromId(JSONObject in) {
        JSONObject shift = find(seed.getJSONArray("shifts"), "id", in.optString("id"));
        if (shift == null) {
            return status("400", "Unknown shift");
        }
        return status("200", "Shift found").put("fld_shiftname", shift.getString("name"))
                .put("fld_fromtime", shift.getString("from")).put("fld_totime", shift.getString("to"));
    }

    JSONObject shiftsForClient(JSONObject in) {
        JSONArray result = new JSONArray();
        for (Object o : seed.getJSONArray("shifts")) {
            JSONObject shift = (JSONObject) o;
            if (shift.getString("client_id").equals(in.optString("clientid"))) {
                result.put(new JSONObject().put("fld_id", shift.getString("id")).put("fld_shiftname", shift.getString("name"))
                        .put("fld_fromtime", shift.getString("from")).put("fld_totime", shift.getString("to")));
            }
        }
        return status("200", "Shifts").put("result", result);
    }

    JSONObject setShift(JSONObject in) {
        JSONObject student = students.get(in.optString("studentid"));
        JSONObject shift = find(seed.getJSONArray("shifts"), "id", in.optString("shift_id"));
        if (student == null || shift == null || !shift.getString("client_id").equals(student.getString("clientid"))) {
            return status("400", "That shift is not one of your organisation's");
        }
        student.put("shift_id", shift.getString("id"));
        return status("200", "Shift saved");
    }

    JSONObject monthlyAttendance(JSONObject in) {
        JSONArray result = new JSONArray();
        String month = in.optString("year") + "-" + in.optString("month") + "-";
        for (JSONObject record : attendance) {
            if (record.getString("student_id").equals(in.optString("student_id")) && record.getString("fld_date").startsWith(month)) {
                result.put(record);
            }
        }
        return status("200", "Attendance").put("result", result);
    }

    JSONObject attendanceForStudent(JSONObject in) {
        JSONObject student = students.get(in.optString("student_id"));
        if (student == null) {
            return status("400", "Unknown student");
        }
        JSONArray result = new JSONArray();
        JSONObject today = today(student.getString("fld_student_id"));
        if (today != null) {
            result.put(today);
        }
        return status("200", "Attendance").put("result", result);
    }

    JSONObject punchIn(JSONObject in) {
        JSONObject student = students.get(in.optString("student_id"));
        if (student == null || !student.getString("clientid").equals(in.optString("clientid"))) {
            return status("400", "Unknown student or client");
        }
        requireLocation(in);
        if (today(student.getString("fld_student_id")) != null) {
            return status("409", "Already punched in today");
        }
        attendance.add(new JSONObject().put("fld_id", String.valueOf(attendance.size() + 1))
                .put("student_id", student.getString("fld_student_id")).put("clientid", in.getString("clientid"))
                .put("fld_date", format("yyyy-MM-dd")).put("fld_intime", format("HH:mm")).put("fld_outtime", "")
                .put("fld_appintime", "0").put("fld_appouttime", "0")
                .put("in_latitude", in.getString("latitude")).put("in_longitude", in.getString("longitude"))
                .put("in_address", in.optString("address")).put("distance", in.opt("distance")));
        return status("200", "Punch in recorded");
    }

    JSONObject punchOut(JSONObject in) {
        JSONObject record = find(new JSONArray(attendance), "fld_id", in.optString("id"));
        if (record == null || !record.getString("student_id").equals(in.optString("student_id"))) {
            return status("404", "No punch in to close");
        }
        requireLocation(in);
        if (!record.getString("fld_outtime").isEmpty()) {
            return status("409", "Already punched out");
        }
        record.put("fld_outtime", format("HH:mm")).put("out_latitude", in.getString("latitude"))
                .put("out_longitude", in.getString("longitude")).put("out_address", in.optString("address"));
        return status("200", "Punch out recorded");
    }

    void requireLocation(JSONObject in) {
        Double.parseDouble(in.getString("latitude"));
        Double.parseDouble(in.getString("longitude"));
    }

    JSONObject today(String studentId) {
        for (JSONObject record : attendance) {
            if (record.getString("student_id").equals(studentId) && record.getString("fld_date").equals(format("yyyy-MM-dd"))) {
                return record;
            }
        }
        return null;
    }

    JSONArray clientToken(JSONObject in) {
        JSONObject client = clients.get(in.optString("clientid"));
        return client == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("client_token", client.getString("token")));
    }

    JSONObject push(String authorization, JSONObject in) {
        // A missing or wrong key gets HTTP 400 with a statuscode body through the catch in handle,
        // where FCM answers such a request with HTTP 401.
        if (!("key=" + FCM_SERVER_KEY).equals(authorization)) {
            throw new IllegalArgumentException("Authorization key= with the server key is required");
        }
        String to = in.optString("to");
        // Only the token of a client from seed.json counts as registered, whereas FCM accepts any
        // token a device has registered.
        for (JSONObject client : clients.values()) {
            if (client.getString("token").equals(to)) {
                pushes.computeIfAbsent(to, t -> new ArrayList<>()).add(in);
                // The answer carries only success, failure and results, whereas FCM's legacy
                // answer also holds multicast_id and canonical_ids.
                return new JSONObject().put("success", 1).put("failure", 0)
                        .put("results", new JSONArray().put(new JSONObject().put("message_id", UUID.randomUUID().toString())));
            }
        }
        return new JSONObject().put("success", 0).put("failure", 1)
                .put("results", new JSONArray().put(new JSONObject().put("error", "NotRegistered")));
    }

    JSONArray heldPushes(Map<String, String> query) {
        return new JSONArray(pushes.getOrDefault(query.get("to"), List.of()));
    }

    // ------------------------------------------------------------------ notifications, feedback, grievances

    JSONObject addNotification(JSONObject in) {
        String from = in.optString("from_id");
        String to = in.optString("to_id");
        if (nameOf(from) == null || nameOf(to) == null || in.optString("title").isEmpty()) {
            return status("400", "from_id, to_id and title are required");
        }
        notifications.add(new JSONObject().put("id", String.valueOf(notifications.size() + 1))
                .put("identity", in.optString("identity")).put("from_id", from).put("to_id", to)
                .put("from_name", nameOf(from)).put("to_name", nameOf(to))
                .put("title", in.getString("title")).put("message", in.optString("message"))
                .put("created_on", format("yyyy-MM-dd HH:mm:ss"))
                .put("from_image", students.containsKey(from) ? students.get(from).getString("fld_image") : ""));
        return status("200", "Notification sent");
    }

    JSONArray notificationsTo(JSONObject in) {
        JSONArray result = new JSONArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).getString("to_id").equals(in.optString("id"))) {
                JSONObject n = new JSONObject(notifications.get(i).toMap());
                n.remove("to_id");
                n.remove("identity");
                result.put(n);
            }
        }
        return result;
    }

    JSONObject getFeedback(JSONObject in) {
        for (JSONObject f : feedback) {
            if (f.getString("student_id").equals(in.optString("student_id")) && f.getString("month").equals(in.optString("month"))
                    && f.getString("year").equals(in.optString("year"))) {
                return status("200", "Feedback given");
            }
        }
        return status("400", "No feedback this month");
    }

    JSONObject addFeedback(JSONObject in) {
        if (!students.containsKey(in.optString("student_id"))) {
            return status("400", "Unknown student");
        }
        for (String key : new String[]{"name", "email", "mob_number", "doj", "doojt", "refer_friend", "comments",
                "q1", "q2", "q3", "q4", "q5", "a1", "a2", "a3", "a4", "a5"}) {
            if (in.optString(key).trim().isEmpty()) {
                return status("400", key + " is required");
            }
        }
        feedback.add(new JSONObject(in.toMap()).put("month", format("MM")).put("year", format("yyyy")));
        return status("200", "Feedback submitted");
    }

    JSONObject applyLeave(JSONObject in) {
        if (!students.containsKey(in.optString("student_id")) || in.optString("reason").trim().isEmpty()) {
            return status("400", "student_id and reason are required");
        }
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        day.setLenient(false);
        try {
            if (day.parse(in.optString("from_date")).after(day.parse(in.optString("to_date")))) {
                return status("400", "From date is after to date");
            }
        } catch (java.text.ParseException e) {
            return status("400", "Dates are dd-MM-yyyy");
        }
        leaves.add(new JSONObject(in.toMap()).put("status", "pending").put("created_on", format("yyyy-MM-dd HH:mm:ss")));
        return status("200", "Leave applied");
    }

    JSONArray grievanceCategories() {
        JSONArray result = new JSONArray();
        for (Object o : seed.getJSONArray("grievance_categories")) {
            JSONObject category = (JSONObject) o;
            result.put(new JSONObject().put("fld_id", category.getString("fld_id")).put("fld_name", category.getString("fld_name")));
        }
        return result;
    }

    JSONObject grievanceReasons(JSONObject in) {
        JSONObject category = find(seed.getJSONArray("grievance_categories"), "fld_id", in.optString("id"));
        if (category == null) {
            return status("400", "Unknown category").put("result", new JSONArray());
        }
        return status("200", "Reasons").put("result", category.getJSONArray("reasons"));
    }

    JSONObject addGrievance(JSONObject in) {
        // category "0" is "Others (Please Specify)": no reason of its own, the text says it all
        boolean others = in.optString("grievancecategory_id").equals("0");
        JSONObject category = find(seed.getJSONArray("grievance_categories"), "fld_id", in.optString("grievancecategory_id"));
        if (!students.containsKey(in.optString("user_id")) || (!others && (category == null
                || find(category.getJSONArray("reasons"), "fld_id", in.optString("grievancereason_id")) == null))) {
            return status("400", "Unknown student, category or reason");
        }
        if (in.optString("specify").trim().isEmpty()) {
            return status("400", "specify is required");
        }
        grievances.add(new JSONObject(in.toMap()).put("created_on", format("yyyy-MM-dd HH:mm:ss")));
        return status("200", "Grievance raised");
    }

    // ------------------------------------------------------------------ digi notes and new learning

    JSONObject topics(JSONObject in) {
        JSONArray result = new JSONArray();
        for (Object o : seed.getJSONArray("digi_topics")) {
            JSONObject topic = (JSONObject) o;
            if (topic.getString("client_id").equals(in.optString("client_id")) && topic.getString("course_id").equals(in.optString("course_id"))) {
                String note = notes.get(in.optString("studentid") + "/" + topic.getString("digi_topic_id"));
                result.put(new JSONObject().put("digi_topic_id", topic.getString("digi_topic_id"))
                        .put("title", topic.getString("title")).put("digi_desc", note == null ? JSONObject.NULL : note));
            }
        }
        return status("200", "Topics").put("result", result);
    }

    JSONObject saveNote(JSONObject in) {
        if (!students.containsKey(in.optString("studentid"))
                || find(seed.getJSONArray("digi_topics"), "digi_topic_id", in.optString("topic_id")) == null) {
            return status("400", "Unknown student or topic");
        }
        notes.put(in.getString("studentid") + "/" + in.getString("topic_id"), in.optString("digi_desc"));
        return status("200", "Note saved");
    }

    JSONObject upload(String contentType, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> fileParts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return new JSONObject().put("success", false).put("msg", "multipart body expected");
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                fileParts.put(name, content);
                fileNames.put(name, fileName);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        JSONObject student = students.get(fields.get("student_id"));
        String type = fields.getOrDefault("type", "");
        if (student == null || !student.getString("clientid").equals(fields.get("client_id"))
                || !(type.equals("image") || type.equals("video"))
                || fields.getOrDefault("description", "").trim().isEmpty() || !fileParts.containsKey("sendimage")) {
            return new JSONObject().put("success", false).put("msg", "student_id, client_id, type, description and sendimage are required");
        }
        String stored = System.currentTimeMillis() + "_" + fileNames.get("sendimage").replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, stored).toPath(), fileParts.get("sendimage"));
        files.add(new JSONObject().put("student_id", student.getString("fld_student_id")).put("type", type)
                .put("description", fields.get("description")).put("file_name", "./uploads/" + stored)
                .put("created_on", format("yyyy-MM-dd HH:mm:ss")));
        return new JSONObject().put("success", true).put("msg", "Uploaded");
    }

    JSONObject filesOf(JSONObject in) {
        JSONArray result = new JSONArray();
        for (JSONObject f : files) {
            if (f.getString("student_id").equals(in.optString("student_id"))) {
                result.put(f);
            }
        }
        return new JSONObject().put("success", true).put("result", result);
    }

    // ------------------------------------------------------------------ helpers

    JSONObject studentByEmail(String email) {
        for (JSONObject student : students.values()) {
            if (student.getString("fld_email").equalsIgnoreCase(email.trim())) {
                return student;
            }
        }
        return null;
    }

    String nameOf(String id) {
        if (students.containsKey(id)) {
            return students.get(id).getString("fld_name");
        }
        return clients.containsKey(id) ? clients.get(id).getString("name") : null;
    }

    static JSONObject find(JSONArray array, String key, String value) {
        for (Object o : array) {
            if (((JSONObject) o).optString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject status(String code, String msg) {
        return new JSONObject().put("statuscode", code).put("msg", msg);
    }

    static String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static JSONObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return form(query == null ? "" : query);
    }

    static String attribute(String headers, String name) {
        int i = headers.indexOf(name + "=\"");
        return i < 0 ? null : headers.substring(i + name.length() + 2, headers.indexOf('"', i + name.length() + 2));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || !file.getParentFile().getName().equals("uploads")) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
