/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * Files:
 *   POST /api/uploadFileV2  multipart "file" + "dir" -> {"code":1,"msg":"ok","path":"<dir>/<name>"}
 *   GET  /files/<path>      the uploaded file
 * Files are kept under <java.io.tmpdir>/ailove-server-files.
 */

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Uploads {

    private static final Path DIR = Path.of(System.getProperty("java.io.tmpdir"), "ailove-server-files");

    static void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            HttpApi.reply(exchange, 405, "text/plain; charset=utf-8", "POST only");
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        HttpApi.Multipart.Part file = HttpApi.Multipart.find(type, body, "file");
        HttpApi.Multipart.Part dirPart = HttpApi.Multipart.find(type, body, "dir");
        Map<String, Object> r = new LinkedHashMap<>();
        if (file == null) {
            r.put("code", 0L);
            r.put("msg", "没有文件");
            r.put("path", "");
        } else {
            String dir = dirPart == null ? "m" : new String(dirPart.data(), StandardCharsets.UTF_8).trim().replaceAll("[^A-Za-z0-9]", "");
            String name = file.filename() == null ? "" : file.filename();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            String path = (dir.isEmpty() ? "m" : dir) + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
            Path target = DIR.resolve(path);
            Files.createDirectories(target.getParent());
            Files.write(target, file.data());
            r.put("code", 1L);
            r.put("msg", "ok");
            r.put("path", path);
        }
        HttpApi.reply(exchange, 200, "application/json; charset=utf-8", Json.write(r));
    }

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        Path file = DIR.resolve(path).normalize();
        if (!file.startsWith(DIR) || !Files.isRegularFile(file)) {
            HttpApi.reply(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        byte[] data = Files.readAllBytes(file);
        String mime = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        exchange.getResponseHeaders().set("Content-Type", mime == null ? "application/octet-stream" : mime);
        exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
