/*
 * Stand-in for the shop's HTTP server (Urls.BASE_URL) and for the Tencent COS file host the avatar upload goes
 * to: a JDK com.sun.net.httpserver server that reads the parameters of every request (query, form-urlencoded or
 * multipart body, any method), checks the request sign, answers the envelope {code, message, data} with HTTP 200,
 * and hands the work to Shop. Start: ShopServer.start(port) (0 = a free port), or main with the port as args[0].
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer {
    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;

    private ShopServer(HttpServer http, ExecutorService pool, Shop shop) {
        this.http = http;
        this.pool = pool;
        this.shop = shop;
    }

    /** Starts a server with a fresh store from stubs/server/seed.json on 127.0.0.1:port (0 = a free port). */
    public static ShopServer start(int port) throws IOException {
        final Shop shop = new Shop(Model.load(Paths.get("stubs", "server", "seed.json")));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final ShopServer server = new ShopServer(http, pool, shop);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.handle(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        shop.base = server.baseUrl();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code the server "sent" to the phone (it also prints each one), or null. */
    public static String lastCode(String phone) {
        return Shop.lastCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server listening at " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (path.startsWith("/cos/") && "POST".equals(method)) {
                upload(ex, path, type, body);
            } else if (path.startsWith("/cos-files/") && "GET".equals(method)) {
                serveFile(ex, path.substring("/cos-files/".length()));
            } else if ("/download/app.apk".equals(path) && "GET".equals(method)) {
                send(ex, 200, "application/vnd.android.package-archive", shop.apk());
            } else {
                api(ex, method, path, params(ex, type, body));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(ex, 500, "服务器内部异常", Shop.obj());
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, Map<String, String> p) throws IOException {
        Shop.Req r = new Shop.Req();
        r.method = method;
        r.path = path;
        r.p = p;
        try {
            // The seller's shipping and the payment provider's notice come from outside the app: no app sign.
            boolean outside = "/v1/ship".equals(path) || "/notify/pay".equals(path);
            if (!outside && !sign(p).equalsIgnoreCase(r.get("sign"))) throw new Shop.Fail(400, "签名错误");
            Object data = shop.handle(r);
            answer(ex, 200, r.message, data);
        } catch (Shop.Fail f) {
            answer(ex, f.code, f.getMessage(), Shop.obj());
        }
    }

    /**
     * The sign rule of the app (HttpHelper.getSign, HttpUtils.getSign): the values in key order, leaving out
     * empty ones and the keys "sign" and "key", joined with nothing between them; upper-case hex SHA-256.
     */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getValue().isEmpty() && !"sign".equals(e.getKey()) && !"key".equals(e.getKey())) {
                sb.append(e.getValue());
            }
        }
        return Shop.coded(sb.toString());
    }

    private static void answer(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = Shop.obj("code", code, "message", message, "data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ------------------------------------------------------------------ the file host

    /** POST /cos/{region}/files/v2/{appid}/{bucket}{folder}{file}: multipart "filecontent" with op=upload. */
    private void upload(HttpExchange ex, String path, String type, byte[] body) throws IOException {
        String key = path.replaceFirst("^/cos/[^/]+/files/v2/", "");
        byte[] file = null;
        String op = "";
        for (Part part : multipart(type, body)) {
            if ("filecontent".equals(part.name)) {
                file = part.data;
            } else if ("op".equals(part.name)) {
                op = new String(part.data, StandardCharsets.UTF_8);
            }
        }
        Map<String, Object> reply;
        if (file == null || !"upload".equals(op)) {
            reply = Shop.obj("code", -1, "message", "missing file content");
        } else if (!shop.upload(key, ex.getRequestHeaders().getFirst("Authorization"), file)) {
            reply = Shop.obj("code", -97, "message", "bad signature");
        } else {
            reply = Shop.obj("code", 0, "message", "SUCCESS", "data",
                    Shop.obj("access_url", baseUrl() + "/cos-files/" + key));
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /cos-files/{key}: an uploaded file, a seed page, or a plain placeholder image for a seed image. */
    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data = shop.file(key);
        if (data != null) {
            send(ex, 200, key.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg", data);
        } else if (key.startsWith("seed/")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ parameters

    /** The query parameters merged with those of a form-urlencoded or multipart (text parts) body. */
    private static Map<String, String> params(HttpExchange ex, String type, byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        if (type.toLowerCase().startsWith("multipart/")) {
            for (Part part : multipart(type, body)) {
                if (part.filename == null) p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static class Part {
        String name, filename;
        byte[] data;
    }

    /** The parts of a multipart body; the boundary comes from the content type, else from the body's first line. */
    private static List<Part> multipart(String type, byte[] body) {
        Charset latin1 = StandardCharsets.ISO_8859_1;
        String text = new String(body, latin1);
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String delimiter = b.find() ? "--" + b.group(1) : text.substring(0, Math.max(0, text.indexOf("\r\n")));
        List<Part> parts = new ArrayList<>();
        int at = delimiter.isEmpty() ? -1 : text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length() + 2, dataStart = text.indexOf("\r\n\r\n", start);
            int next = dataStart < 0 ? -1 : text.indexOf(delimiter, dataStart + 4);
            if (next < 0) break;
            byte[] head = text.substring(start, dataStart).getBytes(latin1);
            Part part = new Part();
            part.name = attribute(new String(head, StandardCharsets.UTF_8), "name");
            part.filename = attribute(new String(head, StandardCharsets.UTF_8), "filename");
            part.data = text.substring(dataStart + 4, Math.max(dataStart + 4, next - 2)).getBytes(latin1);
            if (part.name != null) parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
