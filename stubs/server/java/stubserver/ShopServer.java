// Stand-in for the shop's HTTP server (http://203.0.113.10:744/...): serves its API, images and catalogue on this machine.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start with {@code ShopServer.start(0).useAsProxy()}: every plain-HTTP request of the app then reaches this
 * server with its full URL, and is answered by the request path's last segment under any API prefix.
 * {@code GET /stub/otp} (or {@link #lastOtp()}) gives the last OTP or reset code sent.
 */
public class ShopServer {
    private final HttpServer http;
    private final Shop shop;
    private final Map<String, String> given = new ConcurrentHashMap<>();

    private ShopServer(HttpServer http, Shop shop) {
        this.http = http;
        this.shop = shop;
    }

    public static ShopServer start(int port) {
        try (InputStream in = ShopServer.class.getResourceAsStream("/store.json")) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ShopServer s = new ShopServer(http, new Shop(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
            http.createContext("/", s::handle);
            http.start();
            System.out.println("[shop stand-in] listening on 127.0.0.1:" + s.port());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sends every plain-HTTP request of this JVM (Volley and Picasso use HttpURLConnection) to this server. */
    public ShopServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** The last OTP or password reset code sent (also printed to System.out). */
    public static String lastOtp() {
        return Shop.lastOtp;
    }

    /** From now on answers this endpoint (any case) with the given body, as a failing or faulty server would. */
    public ShopServer answer(String endpoint, String body) {
        given.put(endpoint.toLowerCase(), body);
        return this;
    }

    /** The live state (store.json plus everything written since); lock on it while reading. */
    public JsonObject data() {
        return shop.data();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath(), name = path.substring(path.lastIndexOf('/') + 1);
            String type = "application/json; charset=utf-8", body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            byte[] out;
            int status = 200;
            if (path.toLowerCase().contains("/api/") && given.containsKey(name.toLowerCase())) {
                out = given.get(name.toLowerCase()).getBytes(StandardCharsets.UTF_8);
            } else if (path.toLowerCase().contains("/api/")) {
                JsonObject res;
                synchronized (shop.data()) {
                    res = shop.answer(name, new Shop.Req(uri.getRawQuery(), body));
                }
                if (res == null) {
                    status = 404;
                    res = Shop.res(false, null, "Unknown endpoint " + name);
                }
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/stub/otp")) {
                type = "text/plain; charset=utf-8";
                out = String.valueOf(Shop.lastOtp).getBytes(StandardCharsets.UTF_8);
            } else if (path.toLowerCase().endsWith(".pdf")) {
                type = "application/pdf";
                out = file("catalogue.pdf");
            } else if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)")) {
                type = "image/png";
                out = file(name) != null ? file(name) : file("red.png");
            } else {
                type = "text/html; charset=utf-8";
                out = ("<html><body><h2>" + name + "</h2><p>Page of the stand-in for the shop's server.</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[shop stand-in] " + ex.getRequestMethod() + " " + uri + " -> " + status + " " + out.length + " bytes");
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] file(String name) throws IOException {
        InputStream in = name.matches("[\\w.-]+") ? ShopServer.class.getResourceAsStream("/" + name) : null;
        return in == null ? null : read(in);
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }
}
