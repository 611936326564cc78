/*
 * Serves a JSON web API on the loopback address from in-memory lists that seed fills at
 * construction, and the synchronized handle processes HTTP exchanges one at a time. handle merges
 * the query string and any POST or PUT form body into one parameter map. It sends /stub/ paths to
 * stubRoute, and sends /api/v1/ paths to apiRoute once auth_token is non-blank; apiRoute picks a
 * method by verb and path, send writes its result as JSON, and a null result becomes 404. An
 * account is registered, confirmed with an OTP and then signed in, and a request made by
 * sendRequest takes escalation while open and feedback once closeRequest has closed it. File links
 * built by fileUrl point back to /stub/files/, which generates a plain PNG or a one-page PDF for
 * any name.
 */
package com.app.olympus.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's web API, the service behind NetworkServiceCallBacker, which can't be had
 * here. JDK HTTP server and Gson only, bound to 127.0.0.1, all state in memory. Every endpoint of
 * NetworkServiceCallBacker is served under /api/v1/ with the JSON of its model class
 * (the models' @SerializedName keys), computed from what it is sent and what it holds: accounts
 * with OTP codes and hospitals, requests with numbers, history, counts, escalation and feedback.
 * Departments, mailers, videos and the service team are seeded content. App-level outcomes are
 * HTTP 200 with the model's own status field; a missing auth_token is HTTP 401.
 *
 * What the service team does, which the app never does (Java method, or the HTTP call):
 *   closeRequest(number[, remarks])  POST /stub/close?request_number=N[&closure_remarks=text]
 *                                    closes request N (assigns an engineer, adds a report); closed
 *                                    service requests then wait for feedback. Answers the request.
 *   setAppVersion(android, message)  POST /stub/app-version?android=2.0[&message=text]
 *                                    the version in app_info of the counts (the update dialog).
 *   otpFor(mobile)                   GET  /stub/otp?mobile_number=+91...
 *                                    the OTP last sent to that mobile (what the SMS would say).
 * Start by hand:  java -cp ... com.app.olympus.stub.ApiStubServer [port]   (default 8085); the
 * app's setting is then -Dolympus.api.url=http://127.0.0.1:PORT/api/v1/
 * Tests:  ApiStubServer stub = new ApiStubServer().start(0); stub.getBaseUrl(); stub.stop();
 */
public class ApiStubServer {

    public static final int DEFAULT_PORT = 8085;
    private static final String API = "/api/v1/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter READABLE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private final List<Account> accounts = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Map<String, Object>> departments = new ArrayList<>();
    private final List<Person> engineers = new ArrayList<>();
    private final List<Person> escalationManagers = new ArrayList<>();
    private final List<Mailer> mailers = new ArrayList<>();
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private int nextAccountId = 101;
    private int nextHospitalId = 201;
    private int nextRequestId = 1001;
    private int nextTimelineId = 5001;
    private int nextFeedbackId = 7001;
    private String androidVersion = "1.0";
    private String versionMessage = "A new version of the app is available. Please update to continue.";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiStubServer stub = new ApiStubServer().start(port);
        System.out.println("API stub listening; run the app with -Dolympus.api.url=" + stub.getBaseUrl());
    }

    public ApiStubServer() {
        seed();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one (see getPort). */
    public ApiStubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's olympus.api.url setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    public void stop() {
        server.stop(0);
    }

    // ------------------------------------------------------------------ the service team's hooks

    public synchronized Map<String, Object> closeRequest(int requestNumber) {
        return closeRequest(requestNumber, null);
    }

    /** Closes the request; null when there is none by that number. */
    public synchronized Map<String, Object> closeRequest(int requestNumber, String closureRemarks) {
        Request request = findRequest(String.valueOf(requestNumber));
        if (request == null) {
            return null;
        }
        if (!request.isClosed()) {
            request.closureRemarks = closureRemarks != null && !closureRemarks.isEmpty() ? closureRemarks
                    : "Attended and resolved by the service team.";
            if (request.engineer == null) {
                request.engineer = engineers.get(request.id % engineers.size());
                request.addTimeline("Assigned", nextTimelineId++);
            }
            request.status = "Closed";
            request.addTimeline("Closed", nextTimelineId++);
            request.feedbackRequested = "service".equalsIgnoreCase(request.type) ? 1 : 0;
            request.reportFile = "service-report-" + request.id + ".pdf";
        }
        return requestJson(request);
    }

    public synchronized void setAppVersion(String android, String message) {
        androidVersion = android;
        if (message != null && !message.isEmpty()) {
            versionMessage = message;
        }
    }

    /** The OTP code last sent to the account with that mobile number, or null. */
    public synchronized String otpFor(String mobile) {
        Account account = findByMobile(mobile);
        return account == null || account.otp == 0 ? null : String.valueOf(account.otp);
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(method) || "PUT".equals(method)) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/stub/")) {
                stubRoute(exchange, method, path.substring("/stub/".length()), params);
            } else if (path.startsWith(API)) {
                if (isBlank(params.get("auth_token"))) {
                    send(exchange, 401, map("message", "auth_token is missing"));
                } else {
                    Object answer = apiRoute(method, path.substring(API.length()), params);
                    if (answer == null) {
                        send(exchange, 404, map("message", "No such endpoint: " + method + " " + path));
                    } else {
                        send(exchange, 200, answer);
                    }
                }
            } else {
                send(exchange, 404, map("message", "No such endpoint: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, map("message", "Stub error: " + e));
        } finally {
            exchange.close();
        }
    }

    private Object apiRoute(String method, String path, Map<String, String> p) {
        String[] parts = path.split("/");
        boolean post = "POST".equals(method) || "PUT".equals(method);
        if (post) {
            switch (path) {
                case "register": return register(p);
                case "login": return login(p);
                case "verify-otp": return verifyOtp(p);
                case "send-otp": return sendOtp(p);
                case "password/verify-otp": return verifyPasswordOtp(p);
                case "password/update": return updatePassword(p);
                case "logout": return logout(p);
                case "requests": return sendRequest(p);
                case "requests/escalate": return escalate(p);
                case "requests/feedback": return feedback(p);
                default:
                    if (parts.length == 2 && parts[0].equals("customers")) {
                        return updateProfile(parts[1], p, method);
                    }
                    return null;
            }
        }
        switch (path) {
            case "departments": return departments;
            case "requests/history": return history(p);
            case "mailers": return mailerList();
            case "mailers/detail": return mailerDetail(p);
            case "videos": return map("status", 200, "data", videos);
            default:
                if (parts.length == 3 && parts[0].equals("requests") && parts[1].equals("count")) {
                    return counts(parts[2]);
                }
                if (parts.length == 2 && parts[0].equals("requests")) {
                    return requestDetails(parts[1]);
                }
                return null;
        }
    }

    private void stubRoute(HttpExchange exchange, String method, String path, Map<String, String> p) throws IOException {
        if (path.equals("close") && "POST".equals(method)) {
            Map<String, Object> closed = isNumber(p.get("request_number"))
                    ? closeRequest(Integer.parseInt(p.get("request_number")), p.get("closure_remarks")) : null;
            send(exchange, closed == null ? 404 : 200, closed == null ? map("message", "No such request") : closed);
        } else if (path.equals("app-version") && "POST".equals(method) && !isBlank(p.get("android"))) {
            setAppVersion(p.get("android"), p.get("message"));
            send(exchange, 200, appInfo());
        } else if (path.equals("otp")) {
            String otp = otpFor(p.get("mobile_number"));
            send(exchange, otp == null ? 404 : 200, otp == null ? map("message", "No OTP for that mobile") : map("otp_code", otp));
        } else if (path.startsWith("files/")) {
            String name = path.substring("files/".length());
            byte[] body = name.endsWith(".pdf") ? pdf(name) : png(name.hashCode());
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } else {
            send(exchange, 404, map("message", "No such stub call"));
        }
    }

    // ------------------------------------------------------------------ accounts

    private Object register(Map<String, String> p) {
        for (String field : new String[]{"first_name", "email", "password", "mobile_number"}) {
            if (isBlank(p.get(field))) {
                return map("status_code", 400, "message", "The " + field.replace('_', ' ') + " field is required.");
            }
        }
        if (findByEmail(p.get("email")) != null) {
            return map("status_code", 401, "message", "The email has already been taken.");
        }
        if (findByMobile(p.get("mobile_number")) != null) {
            return map("status_code", 401, "message", "The mobile number has already been taken.");
        }
        Account account = new Account();
        account.id = nextAccountId++;
        account.customerId = String.format(Locale.ROOT, "CUS%05d", account.id);
        account.password = p.get("password");
        account.createdAt = now();
        setProfile(account, p);
        account.otp = newOtp();
        accounts.add(account);
        return map("status_code", 200, "otp_code", account.otp, "message", "OTP sent on your entered mobile number",
                "id", account.id);
    }

    private Object login(Map<String, String> p) {
        Account account = findByEmail(p.get("email"));
        if (account == null || !account.password.equals(p.get("password"))) {
            return map("status_code", 400, "message", "Invalid email or password");
        }
        if (!account.verified) {
            account.otp = newOtp();
            return map("status_code", 401, "message", "Your mobile number is not verified. OTP sent on your registered mobile number",
                    "data", map("id", account.id, "email", account.email, "mobile_number", account.mobile, "otp_code", account.otp));
        }
        signIn(account, p);
        return map("status_code", 200, "message", "Login successfully", "data", profile(account));
    }

    private Object verifyOtp(Map<String, String> p) {
        Account account = findAccount(p.get("user_id"));
        if (account == null) {
            return map("status_code", 404, "message", "User not found");
        }
        if (account.otp == 0 || !String.valueOf(account.otp).equals(trim(p.get("otp_code")))) {
            return map("status_code", 400, "message", "Invalid OTP, please try again");
        }
        account.verified = true;
        account.otp = 0;
        signIn(account, p);
        return map("status_code", 200, "message", "OTP verified successfully", "data", profile(account));
    }

    private Object sendOtp(Map<String, String> p) {
        Account account = findByMobile(p.get("mobile_number"));
        if (account == null) {
            return map("status", 404, "message", "This mobile number is not registered with us");
        }
        account.otp = newOtp();
        account.resetVerified = false;
        return map("status", 200, "message", "OTP sent on your registered mobile number", "otp_code", account.otp);
    }

    private Object verifyPasswordOtp(Map<String, String> p) {
        Account account = findByMobile(p.get("mobile_number"));
        if (account == null) {
            return map("status_code", 404, "message", "This mobile number is not registered with us");
        }
        if (account.otp == 0 || !String.valueOf(account.otp).equals(trim(p.get("otp_code")))) {
            return map("status_code", 400, "message", "Invalid OTP, please try again");
        }
        account.otp = 0;
        account.resetVerified = true;
        return map("status_code", 200, "message", "OTP verified");
    }

    private Object updatePassword(Map<String, String> p) {
        Account account = findByMobile(p.get("mobile_number"));
        if (account == null) {
            return map("status", 404, "message", "This mobile number is not registered with us");
        }
        if (!account.resetVerified) {
            return map("status", 401, "message", "Please verify the OTP sent to your mobile number first");
        }
        if (isBlank(p.get("password"))) {
            return map("status", 400, "message", "The password field is required.");
        }
        account.password = p.get("password");
        account.resetVerified = false;
        account.updatedAt = now();
        return map("status", 200, "message", "Password Updated");
    }

    private Object updateProfile(String id, Map<String, String> p, String method) {
        if (!"PUT".equals(method) && !"PUT".equalsIgnoreCase(p.get("_method"))) {
            return map("status_code", 405, "message", "The profile is updated with _method=PUT");
        }
        Account account = findAccount(id);
        if (account == null) {
            return map("status_code", 404, "message", "User not found");
        }
        Account sameEmail = isBlank(p.get("email")) ? null : findByEmail(p.get("email"));
        Account sameMobile = isBlank(p.get("mobile_number")) ? null : findByMobile(p.get("mobile_number"));
        if (sameEmail != null && sameEmail != account) {
            return map("status_code", 401, "message", "The email has already been taken.");
        }
        if (sameMobile != null && sameMobile != account) {
            return map("status_code", 401, "message", "The mobile number has already been taken.");
        }
        setProfile(account, p);
        return map("status_code", 200, "message", "Profile updated successfully", "data", profile(account));
    }

    private Object logout(Map<String, String> p) {
        Account account = findAccount(p.get("customer_id"));
        if (account == null) {
            return map("status", 404, "message", "User not found");
        }
        account.deviceToken = null;
        return map("status", 200, "message", "Logged out successfully");
    }

    /** Name fields, contact and the hospitals, which replace the account's own. */
    private void setProfile(Account account, Map<String, String> p) {
        account.title = pick(p.get("title"), account.title);
        account.firstName = pick(p.get("first_name"), account.firstName);
        account.middleName = pick(p.get("middle_name"), account.middleName);
        account.lastName = pick(p.get("last_name"), account.lastName);
        account.email = pick(p.get("email"), account.email);
        account.mobile = pick(p.get("mobile_number"), account.mobile);
        account.updatedAt = now();
        List<Hospital> hospitals = new ArrayList<>();
        JsonElement sent = parseJson(p.get("hospitalAry"));
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement element : sent.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject o = element.getAsJsonObject();
                Hospital hospital = null;
                if (o.has("id") && isNumber(o.get("id").getAsString())) {
                    for (Hospital own : account.hospitals) {
                        if (own.id == o.get("id").getAsInt()) {
                            hospital = own;
                        }
                    }
                }
                if (hospital == null) {
                    hospital = new Hospital();
                    hospital.id = nextHospitalId++;
                    hospital.createdAt = now();
                }
                hospital.name = text(o, "hospital_name");
                hospital.address = text(o, "address");
                hospital.city = text(o, "city");
                hospital.state = text(o, "state");
                hospital.country = text(o, "country");
                hospital.zip = text(o, "zip");
                hospital.deptIds = text(o, "dept_id");
                hospital.updatedAt = now();
                hospitals.add(hospital);
            }
        }
        if (p.containsKey("hospitalAry")) {
            account.hospitals = hospitals;
        }
    }

    private void signIn(Account account, Map<String, String> p) {
        account.deviceToken = pick(p.get("device_token"), account.deviceToken);
        account.appVersion = pick(p.get("app_version"), account.appVersion);
        account.platform = pick(p.get("platform"), account.platform);
    }

    /** LoginResponseModel.Data */
    private Map<String, Object> profile(Account a) {
        List<Object> hospitals = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Hospital h : a.hospitals) {
            ids.add(String.valueOf(h.id));
            List<Object> deptAry = new ArrayList<>();
            for (Map<String, Object> department : departmentsOf(h.deptIds)) {
                deptAry.add(map("id", department.get("id"), "dept_id", department.get("dept_id"), "name", department.get("name"),
                        "short_code", department.get("short_code"), "sort_order", department.get("sort_order")));
            }
            hospitals.add(map("id", h.id, "dept_id", h.deptIds, "customer_id", String.valueOf(a.id), "hospital_name", h.name,
                    "address", h.address, "city", h.city, "state", h.state, "country", h.country, "zip", h.zip,
                    "created_at", h.createdAt, "updated_at", h.updatedAt, "deptAry", deptAry));
        }
        return map("id", a.id, "email", a.email, "mobile_number", a.mobile, "created_at", a.createdAt, "updated_at", a.updatedAt,
                "last_name", a.lastName, "first_name", a.firstName, "middle_name", a.middleName, "title", a.title,
                "customer_id", a.customerId, "hospital_id", String.join(",", ids), "app_version", a.appVersion,
                "device_token", a.deviceToken, "hospitalAry", hospitals);
    }

    // ------------------------------------------------------------------ requests

    private Object sendRequest(Map<String, String> p) {
        Account account = findAccount(p.get("customer_id"));
        if (account == null) {
            return map("status_code", 404, "message", "Customer not found");
        }
        if (isBlank(p.get("request_type"))) {
            return map("status_code", 400, "message", "The request type field is required.");
        }
        Hospital hospital = null;
        for (Hospital own : account.hospitals) {
            if (String.valueOf(own.id).equals(p.get("hospital_id"))) {
                hospital = own;
            }
        }
        if (hospital == null) {
            return map("status_code", 400, "message", "Please select one of your hospitals");
        }
        List<Map<String, Object>> department = departmentsOf(p.get("dept_id"));
        if (department.size() != 1) {
            return map("status_code", 400, "message", "Please select a department");
        }
        Request request = new Request();
        request.id = nextRequestId++;
        request.customerId = account.id;
        request.type = p.get("request_type").toLowerCase(Locale.ROOT);
        request.subType = p.get("sub_type");
        request.productCategory = p.get("product_category");
        request.remarks = p.get("remarks");
        request.hospitalId = hospital.id;
        request.hospitalName = hospital.name;
        request.deptId = String.valueOf(department.get(0).get("id"));
        request.deptName = (String) department.get(0).get("name");
        request.cvmId = "CVM/" + typeCode(request.type) + "/" + request.id;
        request.status = "received";
        request.createdAt = now();
        request.updatedAt = request.createdAt;
        request.addTimeline("received", nextTimelineId++);
        requests.add(request);
        return map("status_code", 200, "cvm_id", request.cvmId,
                "message_top", "Thank you! Your " + request.type + " request has been received.",
                "message_bottom", "Our team will contact you shortly on " + account.mobile + ".");
    }

    private Object history(Map<String, String> p) {
        Account account = findAccount(p.get("customer_id"));
        if (account == null) {
            return map("status", 404, "message", "Customer not found");
        }
        List<Object> ongoing = new ArrayList<>();
        List<Object> closed = new ArrayList<>();
        for (Request request : newestFirst()) {
            if (request.customerId == account.id) {
                (request.isClosed() ? closed : ongoing).add(requestJson(request));
            }
        }
        return map("status", 200, "history", map("ongoingAry", ongoing, "closedAry", closed));
    }

    private Object counts(String customerId) {
        Account account = findAccount(customerId);
        if (account == null) {
            return map("status", 404, "message", "Customer not found");
        }
        int service = 0, enquiry = 0, academic = 0;
        List<Object> awaitingFeedback = new ArrayList<>();
        for (Request request : requests) {
            if (request.customerId != account.id) {
                continue;
            }
            if (!request.isClosed()) {
                service += "service".equals(request.type) ? 1 : 0;
                enquiry += "enquiry".equals(request.type) ? 1 : 0;
                academic += "academic".equals(request.type) ? 1 : 0;
            } else if (request.feedbackRequested == 1 && request.feedback == null) {
                awaitingFeedback.add(map("id", request.id, "request_type", request.type, "sub_type", request.subType,
                        "cvm_id", request.cvmId, "assigned_image", fileUrl(request.engineer.image),
                        "employee_name", request.engineer.name, "remarks", request.remarks, "created_at", request.createdAt));
            }
        }
        List<Integer> inboxIds = new ArrayList<>();
        for (Mailer mailer : mailers) {
            inboxIds.add(mailer.id);
        }
        return map("status", 200, "history", map("inboxCount", inboxIds.size(), "inboxIds", inboxIds,
                "ongoingCountService", service, "ongoingCountEnquiry", enquiry, "ongoingCountAcademic", academic,
                "closedCountAry", map("count", awaitingFeedback.size(), "data", awaitingFeedback), "app_info", appInfo()));
    }

    private Object requestDetails(String number) {
        Request request = findRequest(number);
        if (request == null) {
            return map("status", 404, "message", "Request not found");
        }
        return map("status", 200, "data", requestJson(request));
    }

    private Object escalate(Map<String, String> p) {
        Request request = findRequest(p.get("request_id"));
        if (request == null) {
            return map("status_code", 404, "message", "Request not found");
        }
        if (request.isClosed() || request.escalatedAt != null) {
            return map("status_code", 400, "message", request.isClosed() ? "A closed request can't be escalated"
                    : "This request is already escalated");
        }
        List<String> reasons = new ArrayList<>();
        JsonElement sent = parseJson(p.get("reasons"));
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement reason : sent.getAsJsonArray()) {
                reasons.add(reason.getAsString());
            }
        } else if (!isBlank(p.get("reasons"))) {
            reasons.add(p.get("reasons"));
        }
        if (reasons.isEmpty()) {
            return map("status_code", 400, "message", "Please select at least one reason");
        }
        request.escalationReasons = String.join(",", reasons);
        request.escalationRemarks = p.get("remarks");
        request.escalatedAt = now();
        request.updatedAt = request.escalatedAt;
        request.addTimeline("Escalated", nextTimelineId++);
        return map("status_code", 200, "cvm_id", request.cvmId, "data", shortJson(request));
    }

    private Object feedback(Map<String, String> p) {
        Request request = findRequest(p.get("request_id"));
        if (request == null) {
            return map("status_code", 404, "message", "Request not found");
        }
        if (!request.isClosed()) {
            return map("status_code", 400, "message", "Feedback is taken on a closed request");
        }
        for (String rating : new String[]{"response_speed", "quality_of_response", "app_experience", "olympus_staff_performance"}) {
            if (!isNumber(p.get(rating)) || Integer.parseInt(p.get(rating)) < 1 || Integer.parseInt(p.get(rating)) > 5) {
                return map("status_code", 400, "message", "Please rate " + rating.replace('_', ' ') + " from 1 to 5");
            }
        }
        Map<String, Object> feedback = map("id", request.feedback == null ? nextFeedbackId++ : request.feedback.get("id"),
                "request_id", String.valueOf(request.id), "app_experience", p.get("app_experience"),
                "response_speed", p.get("response_speed"), "quality_of_response", p.get("quality_of_response"),
                "olympus_staff_performance", p.get("olympus_staff_performance"), "remarks", p.get("remarks"),
                "created_at", request.feedback == null ? now() : request.feedback.get("created_at"), "updated_at", now());
        request.feedback = feedback;
        request.updatedAt = now();
        return map("status_code", 200, "cvm_id", request.cvmId, "data", shortJson(request));
    }

    /** NewRequestResponseModel.NewClosedArry */
    private Map<String, Object> requestJson(Request r) {
        List<Object> fse = new ArrayList<>();
        if (r.engineer != null) {
            Person e = r.engineer;
            fse.add(map("id", e.id, "name", e.name, "mobile", e.mobile, "branch", e.branch, "zone", e.zone,
                    "category", typeCode(r.type), "gender", e.gender, "email", e.email, "designation", e.designation,
                    "employee_code", e.code, "employee_image", fileUrl(e.image),
                    "escalation_1", escalationManagers.get(0).code, "escalation_2", escalationManagers.get(1).code,
                    "created_at", r.createdAt, "updated_at", r.updatedAt));
        }
        List<Object> escalation = new ArrayList<>();
        if (r.escalatedAt != null) {
            Person m = escalationManagers.get(0);
            escalation.add(map("name", m.name, "escalation_level", 1, "mobile", m.mobile, "employee_image", fileUrl(m.image),
                    "email", m.email, "designation", m.designation));
        }
        List<String> steps = Arrays.asList("received", "Assigned", "Closed");
        List<Object> pending = new ArrayList<>();
        int reached = r.isClosed() ? 3 : r.engineer != null ? 2 : 1;
        for (int i = reached; i < steps.size(); i++) {
            pending.add(map("percentage", String.valueOf((i + 1) * 100 / steps.size()), "statusName", steps.get(i)));
        }
        List<Object> report = new ArrayList<>();
        if (r.reportFile != null) {
            report.add(map("id", r.id, "service_requests_id", r.id, "trep_filename", r.reportFile,
                    "trep_description", r.closureRemarks, "trep_file", fileUrl(r.reportFile),
                    "trep_filetype", "application/pdf", "created_at", r.updatedAt, "updated_at", r.updatedAt));
        }
        Map<String, Object> json = shortJson(r);
        json.remove("assigned_to");
        json.putAll(map("sap_customer_id", "SAP" + r.customerId, "product_category", r.productCategory,
                "sap_id", "SAP-SR-" + r.id, "is_practice", 0,
                "feedback_id", r.feedback == null ? null : String.valueOf(r.feedback.get("id")), "remarks", r.remarks,
                "escalation_count", r.escalatedAt == null ? "0" : "1", "escalation_reasons", r.escalationReasons,
                "escalation_remarks", r.escalationRemarks, "closure_remarks", r.closureRemarks,
                "feedback_requested", r.feedbackRequested, "is_escalated", r.escalatedAt == null ? 0 : 1,
                "escalated_at", r.escalatedAt, "escalation_assign1", r.escalatedAt == null ? null : escalationManagers.get(0).code,
                "employee_code", r.engineer == null ? null : r.engineer.code, "dept_name", r.deptName,
                "hospital_name", r.hospitalName, "fseAry", fse,
                "feedback", r.feedback == null ? Collections.emptyList() : Collections.singletonList(r.feedback),
                "escalation_detail", escalation, "timelineAry", r.timeline,
                "request_progress", map("complete_percent", String.valueOf(reached * 100 / steps.size()), "pending_statuses", pending),
                "product_info", Collections.emptyList(), "technical_report", report));
        return json;
    }

    /** FeedbackEscalationResponseModel.Data, and the start of a full request. */
    private Map<String, Object> shortJson(Request r) {
        return map("id", r.id, "request_type", r.type, "hospital_id", String.valueOf(r.hospitalId), "dept_id", r.deptId,
                "created_at", r.createdAt, "updated_at", r.updatedAt, "cvm_id", r.cvmId,
                "customer_id", String.valueOf(r.customerId), "sub_type", r.subType, "status", r.status,
                "assigned_to", r.engineer == null ? null : r.engineer.name);
    }

    private Map<String, Object> appInfo() {
        return map("message", versionMessage, "android", androidVersion, "ios", androidVersion);
    }

    // ------------------------------------------------------------------ mailers

    private Object mailerList() {
        List<Object> data = new ArrayList<>();
        for (Mailer m : mailers) {
            data.add(map("id", m.id, "title", m.title, "abbreviation", m.abbreviation, "frontimage", fileUrl(m.image),
                    "created_at", m.createdAt, "updated_at", m.createdAt));
        }
        return map("status", 200, "count", data.size(), "data", data);
    }

    private Object mailerDetail(Map<String, String> p) {
        for (Mailer m : mailers) {
            if (String.valueOf(m.id).equals(p.get("id"))) {
                JsonArray body = new JsonArray();
                List<Object> attachments = new ArrayList<>();
                for (String[] block : m.blocks) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", block[0]);
                    // A file given as a link (with a slash) is sent as it is, as an editor may type it.
                    boolean file = (block[0].equals("image") || block[0].equals("pdf")) && !block[1].contains("/");
                    o.addProperty("value", file ? fileUrl(block[1]) : block[1]);
                    if (block[0].equals("pdf")) {
                        String name = block[1].substring(block[1].lastIndexOf('/') + 1);
                        o.addProperty("file_name", name);
                        attachments.add(map("public_path", file ? fileUrl(block[1]) : block[1], "Name", name, "storage_path", "mailers/" + name));
                    }
                    body.add(o);
                }
                return map("status", 200, "data", map("id", m.id, "title", m.title, "body", body.toString(),
                        "frontimage", fileUrl(m.image), "abbreviation", m.abbreviation, "created_at", m.createdAt,
                        "updated_at", m.createdAt, "attachments", attachments));
            }
        }
        return map("status", 404, "message", "Mailer not found");
    }

    // ------------------------------------------------------------------ seeded content

    private void seed() {
        String[][] depts = {{"Gastroenterology", "GE"}, {"Pulmonology", "PU"}, {"Urology", "UR"}, {"Gynaecology", "GY"},
                {"ENT", "EN"}, {"General Surgery", "GS"}, {"Others", "OT"}};
        for (int i = 0; i < depts.length; i++) {
            departments.add(map("id", i + 1, "dept_id", String.valueOf(i + 1), "name", depts[i][0], "short_code", depts[i][1],
                    "sort_order", String.valueOf(i + 1), "created_at", "2026-01-05 10:00:00", "updated_at", "2026-01-05 10:00:00"));
        }
        engineers.add(new Person(11, "Ravi Kumar", "+919800000011", "ravi.kumar@service.example", "Field Service Engineer",
                "FSE011", "engineer-11.png", "Mumbai", "West", "Male"));
        engineers.add(new Person(12, "Anita Desai", "+919800000012", "anita.desai@service.example", "Field Service Engineer",
                "FSE012", "engineer-12.png", "Delhi", "North", "Female"));
        escalationManagers.add(new Person(21, "Suresh Iyer", "+919800000021", "suresh.iyer@service.example", "Service Manager",
                "MGR021", "manager-21.png", "Mumbai", "West", "Male"));
        escalationManagers.add(new Person(22, "Meera Nair", "+919800000022", "meera.nair@service.example", "Regional Head",
                "MGR022", "manager-22.png", "Mumbai", "West", "Female"));
        mailers.add(new Mailer(31, "How to use the mailer", "Reading mailers in the app", "mailer-31.png", "2026-02-02 09:30:00",
                new String[][]{{"title", "Welcome to the mailer"},
                        {"paragraph", "Product news and clinical updates reach you here. Tap a mailer to read it."},
                        {"image", "mailer-31-banner.png"},
                        {"email", "care@service.example"}}));
        mailers.add(new Mailer(32, "New video processor", "Sharper images for endoscopy", "mailer-32.png", "2026-03-10 11:00:00",
                new String[][]{{"title", "The new video processor"},
                        {"paragraph", "Brighter light source, sharper images and a simpler set-up."},
                        {"image", "mailer-32-product.png"},
                        {"url", "www.service.example/products/video-processor"},
                        {"pdf", "video-processor-brochure.pdf"},
                        {"phone", "+911800000000"}}));
        mailers.add(new Mailer(33, "Reprocessing workshop", "Hands-on training for nurses", "mailer-33.png", "2026-04-21 15:45:00",
                new String[][]{{"title", "Scope reprocessing workshop"},
                        {"paragraph", "A half-day session on cleaning and storing flexible endoscopes."},
                        {"pdf", "www.service.example/training/workshop-agenda.pdf"},
                        {"email", "training@service.example"}}));
        String[][] clips = {
                {"Getting started with the video processor", "Set-up and white balance in five minutes", "https://www.youtube.com/watch?v=stubVideo01", "1250", "2026-01-20 10:00:00"},
                {"Caring for flexible endoscopes", "Pre-cleaning, leak testing and storage", "https://youtu.be/stubVideo02", "870", "2026-02-14 12:30:00"},
                {"Using the ultrasound system", "Probe handling and image settings", "https://www.youtube.com/watch?v=stubVideo03", "432", "2026-03-30 09:15:00"}};
        for (int i = 0; i < clips.length; i++) {
            videos.add(map("id", 41 + i, "title", clips[i][0], "description", clips[i][1], "url", clips[i][2],
                    "customers_count", Integer.parseInt(clips[i][3]),
                    "created_at_readable", LocalDateTime.parse(clips[i][4], STAMP).format(READABLE)));
        }
    }

    // ------------------------------------------------------------------ state

    private static class Account {
        int id;
        String customerId, title, firstName, middleName, lastName, email, mobile, password;
        String deviceToken, appVersion, platform, createdAt, updatedAt;
        boolean verified, resetVerified;
        int otp;
        List<Hospital> hospitals = new ArrayList<>();
    }

    private static class Hospital {
        int id;
        String name, address, city, state, country, zip, deptIds, createdAt, updatedAt;
    }

    private static class Request {
        int id, customerId, hospitalId, feedbackRequested;
        String type, subType, productCategory, remarks, deptId, deptName, hospitalName, cvmId, status;
        String createdAt, updatedAt, escalatedAt, escalationReasons, escalationRemarks, closureRemarks, reportFile;
        Person engineer;
        Map<String, Object> feedback;
        final List<Object> timeline = new ArrayList<>();

        boolean isClosed() {
            return "Closed".equals(status);
        }

        void addTimeline(String step, int timelineId) {
            updatedAt = now();
            timeline.add(map("id", timelineId, "request_id", id, "customer_id", customerId, "status", step,
                    "created_at", updatedAt, "updated_at", updatedAt));
        }
    }

    private static class Person {
        final int id;
        final String name, mobile, email, designation, code, image, branch, zone, gender;

        Person(int id, String name, String mobile, String email, String designation, String code, String image,
               String branch, String zone, String gender) {
            this.id = id;
            this.name = name;
            this.mobile = mobile;
            this.email = email;
            this.designation = designation;
            this.code = code;
            this.image = image;
            this.branch = branch;
            this.zone = zone;
            this.gender = gender;
        }
    }

    private static class Mailer {
        final int id;
        final String title, abbreviation, image, createdAt;
        final String[][] blocks;

        Mailer(int id, String title, String abbreviation, String image, String createdAt, String[][] blocks) {
            this.id = id;
            this.title = title;
            this.abbreviation = abbreviation;
            this.image = image;
            this.createdAt = createdAt;
            this.blocks = blocks;
        }
    }

    // ------------------------------------------------------------------ helpers

    private Account findAccount(String id) {
        for (Account account : accounts) {
            if (String.valueOf(account.id).equals(trim(id))) {
                return account;
            }
        }
        return null;
    }

    private Account findByEmail(String email) {
        for (Account account : accounts) {
            if (account.email != null && account.email.equalsIgnoreCase(trim(email))) {
                return account;
            }
        }
        return null;
    }

    /** Numbers match on their digits, so "+91 98..." and "0091 98..." are the same mobile. */
    private Account findByMobile(String mobile) {
        String digits = digits(mobile);
        for (Account account : accounts) {
            if (!digits.isEmpty() && digits.equals(digits(account.mobile))) {
                return account;
            }
        }
        return null;
    }

    private Request findRequest(String number) {
        for (Request request : requests) {
            if (String.valueOf(request.id).equals(trim(number))) {
                return request;
            }
        }
        return null;
    }

    private List<Request> newestFirst() {
        List<Request> list = new ArrayList<>(requests);
        Collections.reverse(list);
        return list;
    }

    /** The departments of a comma-separated id list, in list order. */
    private List<Map<String, Object>> departmentsOf(String ids) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            for (Map<String, Object> department : departments) {
                if (String.valueOf(department.get("id")).equals(id.trim())) {
                    found.add(department);
                }
            }
        }
        return found;
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + (server == null ? DEFAULT_PORT : getPort()) + "/stub/files/" + name;
    }

    private int newOtp() {
        return 100000 + random.nextInt(900000);
    }

    private static String typeCode(String type) {
        switch (type == null ? "" : type) {
            case "service": return "SER";
            case "enquiry": return "ENQ";
            case "academic": return "ACD";
            default: return "OTH";
        }
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String digits(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        return digits.startsWith("00") ? digits.substring(2) : digits;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean isNumber(String text) {
        return text != null && text.trim().matches("[0-9]{1,9}");
    }

    private static String trim(String text) {
        return text == null ? null : text.trim();
    }

    private static String pick(String sent, String held) {
        return sent != null ? sent : held;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonElement parseJson(String text) {
        try {
            return text == null ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An insertion-ordered JSON object from key, value pairs. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain coloured picture for the seeded image addresses. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x202020 | (seed & 0x7f7f7f)));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF naming the file, for reports and attachments. */
    private static byte[] pdf(String title) {
        String text = "BT /F1 14 Tf 40 760 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
