// Stand-in for the two servers the app calls and that are not here: the cross-promotion ad server
// (AdsApi: the ads list, the click counter, the ad icons) and the install counter
// (http://counter.example/saveappcount.php). One HTTP server on 127.0.0.1; start() points the
// JVM's http.proxyHost/http.proxyPort at it, so the URLs in the code stay as they are.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubServer {
    public static final Path DATA = Paths.get("stubs", "data");

    private final Path adsJson;
    private final Path iconDir;
    private final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> counts = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Serves the ads in adsJson (read anew on every request) and the icons in iconDir. */
    public StubServer(Path adsJson, Path iconDir) {
        this.adsJson = adsJson;
        this.iconDir = iconDir;
    }

    public StubServer() {
        this(DATA.resolve("ads.json"), DATA.resolve("icons"));
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The slno of every ad click, in order. */
    public List<String> clicks() {
        return new ArrayList<>(clicks);
    }

    /** The device id of every install count, in order. */
    public List<String> counts() {
        return new ArrayList<>(counts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Path icon = path.startsWith("/icons/") ? iconDir.resolve(path.substring("/icons/".length())) : null;
        if (path.equals("/api/getads.php")) {
            reply(exchange, 200, "application/json", Files.readAllBytes(adsJson));
        } else if (path.equals("/api/saveclicks.php")) {
            clicks.add(param(body, "slno"));
            reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/saveappcount.php")) {
            counts.add(param(exchange.getRequestURI().getRawQuery(), "imei"));
            reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (icon != null && Files.isRegularFile(icon)) {
            reply(exchange, 200, "image/png", Files.readAllBytes(icon));
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String param(String form, String name) throws IOException {
        if (form == null) return null;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
