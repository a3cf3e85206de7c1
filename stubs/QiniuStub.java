/*
 * Stand-in for Qiniu's storage servers, written for this project's tests and local runs; it is not Qiniu's code.
 * It serves what QiniuSDK calls through the Qiniu SDK: list (rsf host), move and delete (rs host).
 * A bucket is a sub-folder of <folder> and each file in it is a key. Requests must carry
 * "Authorization: QBox <accessKey>:<sign>" signed with the configured keys.
 *
 * Run: java stubs/QiniuStub.java <port> <folder> <accessKey> <secretKey>
 * The SDK reaches it through the JVM settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuStub {

    private static Path folder;
    private static String accessKey;
    private static String secretKey;

    public static void main(String[] args) throws IOException {
        folder = Paths.get(args[1]);
        accessKey = args[2];
        secretKey = args[3];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", QiniuStub::handle);
        server.start();
        System.out.println("QiniuStub listening on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (!signed(exchange, path, query, body)) {
                reply(exchange, 401, "{\"error\":\"bad token\"}");
            } else if (path.equals("/list")) {
                list(exchange, query);
            } else if (path.startsWith("/move/")) {
                String[] parts = path.split("/");
                boolean force = parts.length > 5 && parts[4].equals("force") && Boolean.parseBoolean(parts[5]);
                move(exchange, entry(parts[2]), entry(parts[3]), force);
            } else if (path.startsWith("/delete/")) {
                delete(exchange, entry(path.substring("/delete/".length())));
            } else {
                reply(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            reply(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /**
     * QBox: HMAC-SHA1 of path, "?query" when there is one, a newline and a form body, in URL-safe base64.
     */
    private static boolean signed(HttpExchange exchange, String path, String query, byte[] body) throws Exception {
        StringBuilder data = new StringBuilder(path);
        if (query != null) {
            data.append('?').append(query);
        }
        data.append('\n');
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            data.append(new String(body, StandardCharsets.UTF_8));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
        return ("QBox " + accessKey + ":" + sign).equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    /**
     * An entry is the URL-safe base64 of "bucket:key".
     */
    private static String[] entry(String encoded) {
        return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8).split(":", 2);
    }

    private static void list(HttpExchange exchange, String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Path bucket = folder.resolve(params.getOrDefault("bucket", ""));
        if (params.getOrDefault("bucket", "").isEmpty() || !Files.isDirectory(bucket)) {
            reply(exchange, 631, "{\"error\":\"no such bucket\"}");
            return;
        }
        String prefix = params.getOrDefault("prefix", "");
        String delimiter = params.getOrDefault("delimiter", "");
        String marker = params.getOrDefault("marker", "");
        int limit = Integer.parseInt(params.getOrDefault("limit", "1000"));
        List<String> keys;
        try (Stream<Path> files = Files.walk(bucket)) {
            keys = files.filter(Files::isRegularFile).map(f -> bucket.relativize(f).toString().replace('\\', '/'))
                    .filter(k -> k.startsWith(prefix) && k.compareTo(marker) > 0).sorted().collect(Collectors.toList());
        }
        TreeSet<String> commonPrefixes = new TreeSet<>();
        StringBuilder items = new StringBuilder();
        int count = 0;
        String next = "";
        for (int i = 0; i < keys.size(); i++) {
            if (commonPrefixes.size() + count >= limit) {
                next = keys.get(i - 1);
                break;
            }
            String key = keys.get(i);
            int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            if (cut >= 0) {
                commonPrefixes.add(json(key.substring(0, cut + delimiter.length())));
                continue;
            }
            count++;
            Path file = bucket.resolve(key);
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file));
            // The hash is always 0x16 followed by the SHA-1 of the whole file. Qiniu uses that
            // form only for files up to 4 MB. For larger files it gives 0x96 followed by the SHA-1
            // of the concatenated SHA-1s of each 4 MB block, so large files get a different hash
            // here.
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, 20);
            String mimeType = Files.probeContentType(file);
            items.append(items.length() == 0 ? "" : ",").append("{\"key\":").append(json(key))
                    .append(",\"hash\":").append(json(Base64.getUrlEncoder().encodeToString(etag)))
                    .append(",\"fsize\":").append(Files.size(file))
                    .append(",\"mimeType\":").append(json(mimeType == null ? "application/octet-stream" : mimeType))
                    .append(",\"putTime\":").append(Files.getLastModifiedTime(file).toMillis() * 10000)
                    .append(",\"type\":0}");
        }
        reply(exchange, 200, "{\"marker\":" + json(next) + ",\"commonPrefixes\":[" + String.join(",", commonPrefixes)
                + "],\"items\":[" + items + "]}");
    }

    private static void move(HttpExchange exchange, String[] from, String[] to, boolean force) throws IOException {
        Path source = file(exchange, from);
        Path target = source == null ? null : file(exchange, to);
        if (target == null) {
            return;
        }
        if (!Files.isRegularFile(source)) {
            reply(exchange, 612, "{\"error\":\"no such file or directory\"}");
        } else if (Files.exists(target) && !force) {
            reply(exchange, 614, "{\"error\":\"file exists\"}");
        } else {
            Files.createDirectories(target.getParent());
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
            reply(exchange, 200, "");
        }
    }

    private static void delete(HttpExchange exchange, String[] entry) throws IOException {
        Path file = file(exchange, entry);
        if (file == null) {
            return;
        }
        if (!Files.isRegularFile(file)) {
            reply(exchange, 612, "{\"error\":\"no such file or directory\"}");
        } else {
            Files.delete(file);
            reply(exchange, 200, "");
        }
    }

    /**
     * The file of "bucket:key", or null after answering 631 when the bucket is missing.
     */
    private static Path file(HttpExchange exchange, String[] entry) throws IOException {
        Path bucket = folder.resolve(entry[0]);
        if (entry[0].isEmpty() || entry.length < 2 || !Files.isDirectory(bucket)) {
            reply(exchange, 631, "{\"error\":\"no such bucket\"}");
            return null;
        }
        return bucket.resolve(entry[1]);
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
