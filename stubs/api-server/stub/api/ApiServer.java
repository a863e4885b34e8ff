/*
 * Stand-in for the app's API server and web hosts (not the real service). A small server on the
 * JDK's com.sun.net.httpserver, HTTP and HTTPS (key made by keytool at build time, see pom.xml).
 * The app's host names reach it through the JVM's hosts file (-Djdk.net.hosts.file), never an IP.
 *
 * API requests are what BaseApi sends: POST to /?s=module/action with the form fields "data" (JSON
 * of the call's parameters) and "verify" (JSON: time, sessionId, registrationId, token, version).
 * The token is checked the way BaseApi.buildVerifyToken builds it, and the user is found from the
 * sessionId. A module's routes are the public static methods of stub.api.routes.<Module>Routes,
 * one per action, taking a Call and returning the reply's fields (merged into the envelope that
 * BaseResult reads: error, msg, time). State lives in memory (State), seeded from data.json.
 * Other hosts (the mobile web site, statics, tracking) get a file of web/ beside this class, a small
 * page, a solid image or "{}".
 *
 * Run alone: java -cp <test class path> stub.api.ApiServer [httpPort httpsPort]
 */
package stub.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    /** The constant that BaseApi.buildVerifyToken puts first in the signed string. */
    public static final String SECRET = "<APP_SECRET>";
    public static final String API_HOST = "app-interface.shop.example";

    private static ApiServer running;

    /**
     * All data lives in memory and goes back to the seed on reset, so nothing persists between
     * runs or tests as it would on a real server.
     */
    public State state;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer http;
    private HttpsServer https;

    public ApiServer(State state) {
        this.state = state;
    }

    /** The server of this JVM, started on ports 80 and 443 at the first call. */
    public static synchronized ApiServer get() {
        if (running == null) {
            ApiServer server = new ApiServer(State.seeded());
            try {
                server.start(80, 443);
            } catch (Exception e) {
                throw new IllegalStateException("API stand-in could not start", e);
            }
            running = server;
        }
        return running;
    }

    /** Back to the seeded state (each test starts from it). */
    public synchronized void reset() {
        state = State.seeded();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        new ApiServer(State.seeded()).start(httpPort, httpsPort);
        System.out.println("API stand-in on http :" + httpPort + " and https :" + httpsPort);
    }

    public void start(int httpPort, int httpsPort) throws Exception {
        // Listens where the hosts file sends the app's API host, so each run can have its own
        // loopback address. One thread: routes change the state without locks.
        InetAddress address = InetAddress.getByName(API_HOST);
        http = HttpServer.create(new InetSocketAddress(address, httpPort), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> daemon(r, "api-http")));
        http.start();
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store != null && httpsPort >= 0) {
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::serve);
            https.setExecutor(http.getExecutor());
            https.start();
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (API_HOST.equals(host) && query.containsKey("s")) {
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> form = type.startsWith("multipart/")
                        ? parseMultipart(body, type) : parseForm(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json;charset=utf-8",
                        gson.toJson(api(query.get("s"), form)).getBytes(StandardCharsets.UTF_8));
            } else {
                web(ex, host);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Handles one API call: checks the signature, finds the route, wraps its reply. */
    public JsonObject api(String route, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        int error = 0;
        String msg = "";
        try {
            JsonObject data = parseObject(form.get("data"));
            JsonObject verify = parseObject(form.get("verify"));
            checkToken(data == null ? "{}" : form.get("data"), verify);
            Call call = new Call(state, route, data == null ? new JsonObject() : data, verify, form);
            Object result = route(route).invoke(null, call);
            if (result instanceof JsonObject) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) result).entrySet()) {
                    reply.add(e.getKey(), e.getValue());
                }
            } else if (result != null) {
                reply.add("data", gson.toJsonTree(result));
            }
            if (reply.has("msg")) {
                msg = reply.get("msg").getAsString();
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ApiError) {
                error = ((ApiError) cause).code;
                msg = cause.getMessage();
            } else {
                cause.printStackTrace();
                error = 500;
                msg = String.valueOf(cause);
            }
        } catch (ApiError e) {
            error = e.code;
            msg = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            error = 500;
            msg = String.valueOf(e);
        }
        reply.addProperty("error", error);
        reply.addProperty("msg", msg);
        reply.addProperty("time", System.currentTimeMillis());
        return reply;
    }

    /** "cart/add_list" is CartRoutes.add_list(Call); "brandMuseum/x" is BrandMuseumRoutes.x. */
    static Method route(String route) throws ApiError {
        String[] parts = route.split("/", 2);
        if (parts.length < 2 || parts[0].isEmpty()) {
            throw new ApiError(404, "unknown api: " + route);
        }
        String module = Character.toUpperCase(parts[0].charAt(0)) + parts[0].substring(1);
        try {
            Class<?> cls = Class.forName("stub.api.routes." + module + "Routes");
            Method m = cls.getMethod(parts[1].replace('/', '_'), Call.class);
            if (Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // falls through to the error below
        }
        throw new ApiError(404, "unknown api: " + route);
    }

    /** token = front4 + md5(SECRET + version + data + time + sessionId + front4 + end4) + end4. */
    void checkToken(String data, JsonObject verify) throws ApiError {
        if (verify == null || !verify.has("token") || !verify.has("time")) {
            throw ApiError.of("verify missing");
        }
        String token = verify.get("token").getAsString();
        if (token.length() != 40) {
            throw ApiError.of("verify token malformed");
        }
        String front = token.substring(0, 4);
        String end = token.substring(36);
        String version = str(verify, "version");
        String session = verify.has("sessionId") && !verify.get("sessionId").isJsonNull()
                ? verify.get("sessionId").getAsString() : null;
        String signed = SECRET + version + data + str(verify, "time") + session + front + end;
        if (!(front + md5(signed) + end).equals(token)) {
            throw ApiError.of("verify token mismatch");
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "null";
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseObject(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Web hosts: a JSON file of web/, an image for image paths, "{}" for tracking, else a page naming its path. */
    private void web(HttpExchange ex, String host) throws IOException {
        String path = ex.getRequestURI().getPath();
        String lower = path.toLowerCase();
        // Files the app downloads by address (the region table...) lie under web/ beside this class.
        InputStream file = path.contains("..") || !lower.matches(".*/[^/]+\\.json$") ? null
                : ApiServer.class.getResourceAsStream("/stub/api/web" + path);
        if (file != null) {
            try (InputStream in = file) {
                send(ex, 200, "application/json;charset=utf-8", readAll(in));
            }
        } else if (lower.matches(".*\\.(png|jpe?g|gif|webp)$")) {
            // Any image path gets a generated 16×16 solid PNG, not a real picture; the colour
            // comes from the path's hash, kept opaque and with each channel at most 0x7f, so one
            // path always gets the same colour.
            send(ex, 200, "image/png", png(16, 16, 0xff000000 | (path.hashCode() & 0x7f7f7f)));
        } else if (host.startsWith("track.")) {
            // Tracking hosts answer "{}" to every request and record nothing.
            send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            // Other paths get a page whose title and heading are only the path without its leading
            // slash (the host for "/"), not a site's content.
            String title = path.length() > 1 ? path.substring(1) : host;
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Text parts by name; a file part is kept as its file name and size ("name:size"). */
    static Map<String, String> parseMultipart(byte[] body, String type) {
        Map<String, String> map = new HashMap<>();
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4).replaceFirst("\r\n$", "");
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String file = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                // Uploaded bytes are dropped: the form keeps only "name:size", e.g. "a.jpg:2048",
                // so no route ever sees or stores the file.
                map.put(name, file + ":" + content.length());
            } else {
                map.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A solid ARGB image as PNG. */
    static byte[] png(int w, int h, int argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(argb >> 16 & 0xff);
                raw.write(argb >> 8 & 0xff);
                raw.write(argb & 0xff);
                raw.write(argb >>> 24);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
