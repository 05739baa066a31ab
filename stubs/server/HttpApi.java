/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * The HTTP side, over TLS (HTTPS). Port http.port serves both api.server.example and app.example:
 *   POST /api/register, /api/checkOpenid  - "Command" endpoints: form field req = hex of the UTF-8
 *        JSON {"action":..,"params":{..}}; the answer is the hex of such a JSON, with "result"
 *        and, on failure, "msg"
 *   GET  /api/getMainPage                 - plain-text URL of the home tab (setting home.url)
 *   GET  /api/getJnPageV2                 - {"name":..,"list":[{"title":..,"url":..}]}
 *                                            (settings jn.name, jn.tab.N.title / jn.tab.N.url)
 * Port logs.port takes log uploads: POST /jenkinsLogAction/uploadJenkinsLog, multipart part
 * "logFile", saved under logs.dir; answers "success".
 *
 * Routes live in one map, path -> handler.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class HttpApi {

    /** One Command endpoint: the params of the request in, the params of the reply out. */
    interface CommandAction {
        Map<String, Object> handle(Map<String, Object> params) throws Store.Refused;
    }

    private final Store store;
    private final Properties settings;
    private final Map<String, HttpHandler> routes = new HashMap<>();

    HttpApi(Store store, Properties settings) {
        this.store = store;
        this.settings = settings;
        routes.put("/api/register", command(this::register));
        routes.put("/api/checkOpenid", command(this::checkOpenid));
        routes.put("/api/getMainPage", this::getMainPage);
        routes.put("/api/getJnPageV2", this::getJnPage);
        routes.put("/api/uploadFileV2", Uploads::upload);
        routes.put("/files/", Uploads::serve);
    }

    void start(int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                HttpHandler h = routes.getOrDefault(path, routes.get(path.replaceFirst("^(/files/).*", "$1")));
                if (h == null) {
                    reply(exchange, 404, "text/plain; charset=utf-8", "not found");
                } else {
                    h.handle(exchange);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain; charset=utf-8", "server error");
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The log-upload server on its own port; files go to dir.
     */
    void startLogs(int port, Path dir) throws IOException {
        Files.createDirectories(dir);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/jenkinsLogAction/uploadJenkinsLog", exchange -> {
            try (exchange) {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "text/plain; charset=utf-8", "POST only");
                    return;
                }
                byte[] body = exchange.getRequestBody().readAllBytes();
                Multipart.Part part = Multipart.find(exchange.getRequestHeaders().getFirst("Content-Type"), body, "logFile");
                if (part == null) {
                    reply(exchange, 400, "text/plain; charset=utf-8", "no logFile part");
                    return;
                }
                String name = part.filename() == null || part.filename().isBlank()
                        ? "log-" + System.currentTimeMillis() + ".txt"
                        : part.filename().replaceAll("[/\\\\]", "_").replace("..", "_");
                Files.write(dir.resolve(name), part.data());
                reply(exchange, 200, "text/plain; charset=utf-8", "success");
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** TLS with the key in the PKCS12 file named by the system property stub.keystore (see run.sh). */
    private static SSLContext tls() throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore")))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * Registration. {nickname, password} makes an account whose login name is the nickname;
     * {nickname, openid, headimg, sex} a QQ/WeChat account. Reply {result, id}.
     */
    private Map<String, Object> register(Map<String, Object> p) throws Store.Refused {
        String nickname = Store.str(p.get("nickname"));
        nickname = nickname == null ? "" : nickname.trim();
        if (nickname.isEmpty()) {
            throw new Store.Refused("请填写昵称");
        }
        String openid = Store.str(p.get("openid"));
        Store.User u;
        if (openid != null && !openid.isEmpty()) {
            int sex = p.get("sex") instanceof Number n ? n.intValue() : 0;
            u = store.registerOpenid(openid, nickname, Store.str(p.get("headimg")), sex);
        } else {
            String password = Store.str(p.get("password"));
            if (password == null || password.isEmpty()) {
                throw new Store.Refused("请填写密码");
            }
            u = store.registerAccount(nickname, password);
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("id", u.id);
        return r;
    }

    /** Whether a QQ/WeChat openid is registered: {result:true, exist}. */
    private Map<String, Object> checkOpenid(Map<String, Object> p) throws Store.Refused {
        String openid = Store.str(p.get("openid"));
        if (openid == null || openid.isEmpty()) {
            throw new Store.Refused("openid 不能为空");
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("exist", store.findByOpenid(openid) != null);
        return r;
    }

    private void getMainPage(HttpExchange exchange) throws IOException {
        String url = settings.getProperty("home.url", "").trim();
        if (url.isEmpty()) {
            reply(exchange, 404, "text/plain; charset=utf-8", "home.url not set");
            return;
        }
        reply(exchange, 200, "text/plain; charset=utf-8", url);
    }

    private void getJnPage(HttpExchange exchange) throws IOException {
        List<Object> list = new ArrayList<>();
        for (int n = 1; settings.getProperty("jn.tab." + n + ".url") != null; n++) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("title", settings.getProperty("jn.tab." + n + ".title", "").trim());
            tab.put("url", settings.getProperty("jn.tab." + n + ".url").trim());
            list.add(tab);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("name", settings.getProperty("jn.name", "").trim());
        page.put("list", list);
        reply(exchange, 200, "application/json; charset=utf-8", Json.write(page));
    }

    // ---------------------------------------------------------------- plumbing

    /**
     * Wraps a CommandAction in the hex form convention; refusals answer {result:false, msg}.
     */
    @SuppressWarnings("unchecked")
    private static HttpHandler command(CommandAction action) {
        return exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "text/plain; charset=utf-8", "POST only");
                return;
            }
            Map<String, Object> request;
            try {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String req = formField(form, "req");
                if (req == null) {
                    reply(exchange, 400, "text/plain; charset=utf-8", "form field req missing");
                    return;
                }
                request = Json.parseObject(new String(HexFormat.of().parseHex(req.trim()), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                reply(exchange, 400, "text/plain; charset=utf-8", "bad req: " + e.getMessage());
                return;
            }
            Map<String, Object> params = request.get("params") instanceof Map<?, ?> m
                    ? (Map<String, Object>) m : new LinkedHashMap<>();
            Map<String, Object> result;
            try {
                result = action.handle(params);
            } catch (Store.Refused e) {
                result = TcpServer.refused(e.getMessage());
            }
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("action", request.get("action"));
            frame.put("params", result);
            String hex = HexFormat.of().formatHex(Json.write(frame).getBytes(StandardCharsets.UTF_8));
            reply(exchange, 200, "text/plain; charset=utf-8", hex);
        };
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Just enough multipart/form-data parsing to pull one part out of a request body. */
    static final class Multipart {

        record Part(String filename, byte[] data) {
        }

        static Part find(String contentType, byte[] body, String name) {
            if (contentType == null) {
                return null;
            }
            String boundary = null;
            for (String piece : contentType.split(";")) {
                piece = piece.trim();
                if (piece.startsWith("boundary=")) {
                    boundary = piece.substring("boundary=".length()).replace("\"", "");
                }
            }
            if (boundary == null) {
                return null;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    return null;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) {
                    return null;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
                if (next < 0) {
                    return null;
                }
                if (name.equals(attribute(headers, "name"))) {
                    byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
                    return new Part(attribute(headers, "filename"), data);
                }
                pos = next + 2;
            }
            return null;
        }

        private static String attribute(String headers, String attr) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) {
                    continue;
                }
                for (String piece : line.split(";")) {
                    piece = piece.trim();
                    if (piece.startsWith(attr + "=")) {
                        return piece.substring(attr.length() + 1).replace("\"", "");
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] haystack, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (haystack[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
