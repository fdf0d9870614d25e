/*
 * Replacement for the game vendor's server (www.gamepad-vendor.example) that the launcher calls:
 * a small HTTP server on loopback. The app reaches it as its HTTP proxy (http.proxyHost and
 * http.proxyPort), so requests keep the vendor's absolute URLs.
 *
 *   action=sin_game_version&gamepkg=P&version=V  {"err":"0","new":..,"summary":..,"download":..}
 *                                                 when it holds a build of P newer than V, else err 1
 *   action=sin_game_count, action=sin_game_device recorded in reports()
 *   /dev/da/download/P-VERSION.apk               the build's bytes with their length
 *
 * Run alone: java vendorserver.VendorServer PORT [PACKAGE VERSION SUMMARY APK-FILE]...
 */
package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VendorServer {
    public static final String BASE_URL = "http://www.gamepad-vendor.example/dev/da/";

    private static final class Build {
        final String version;
        final String summary;
        final byte[] apk;

        Build(String version, String summary, byte[] apk) {
            this.version = version;
            this.summary = summary;
            this.apk = apk;
        }
    }

    private final HttpServer server;
    private final Map<String, Build> builds = new HashMap<String, Build>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

    public VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dev/da/api.php", this::api);
        server.createContext("/dev/da/download/", this::download);
    }

    /** Holds a build of the package, replacing any earlier one. Versions are yyyymmdd numbers. */
    public synchronized void addBuild(String gamePackage, String version, String summary, byte[] apk) {
        builds.put(gamePackage, new Build(version, summary, apk));
    }

    public static String downloadUrl(String gamePackage, String version) {
        return BASE_URL + "download/" + gamePackage + "-" + version + ".apk";
    }

    /** The count and device reports received so far, each as its query parameters. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String action = String.valueOf(query.get("action"));
        if (action.equals("sin_game_version")) {
            Build build;
            synchronized (this) {
                build = builds.get(query.get("gamepkg"));
            }
            if (build != null && isNewer(build.version, query.get("version"))) {
                send(exchange, 200, ("{\"err\":\"0\",\"new\":\"" + build.version + "\",\"summary\":\"" + build.summary
                        + "\",\"download\":\"" + downloadUrl(query.get("gamepkg"), build.version) + "\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "{\"err\":\"1\"}".getBytes(StandardCharsets.UTF_8));
            }
        } else if (action.equals("sin_game_count") || action.equals("sin_game_device")) {
            reports.add(query);
            send(exchange, 200, "{\"err\":\"0\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 400, "{\"err\":\"unknown action\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] apk = null;
        synchronized (this) {
            for (Map.Entry<String, Build> entry : builds.entrySet()) {
                if (path.endsWith("/" + entry.getKey() + "-" + entry.getValue().version + ".apk")) {
                    apk = entry.getValue().apk;
                }
            }
        }
        if (apk == null) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, apk);
        }
    }

    private static boolean isNewer(String held, String asked) {
        try {
            return Long.parseLong(held) > Long.parseLong(asked);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        VendorServer vendor = new VendorServer(Integer.parseInt(args[0]));
        for (int i = 1; i + 3 < args.length; i += 4) {
            vendor.addBuild(args[i], args[i + 1], args[i + 2], Files.readAllBytes(Paths.get(args[i + 3])));
        }
        vendor.start();
        System.out.println("vendor server on 127.0.0.1:" + args[0]);
    }
}
