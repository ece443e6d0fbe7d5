/*
 * Serves the app's HTTP calls from a local socket. An accept loop on one daemon pool thread hands
 * each connection to another thread, where serve reads the request line, lower-cased headers and a
 * Content-Length body. handle then routes by path to a picture, a page, the map page or
 * Store.call. Work on the Store runs under its monitor, so calls see it one at a time, and each
 * reply closes the connection; main adds console commands that act on orders and tickets as the
 * restaurant would.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API and picture hosts, on 127.0.0.1 (the app reaches it through the system
 * property api.host, read by UrlInterfaceHelper). It serves the paths the app calls, with the work done
 * on the in-memory Store, plus the pictures under /uploads/, HTML pages under /page/ for the portal,
 * share and detail links it hands out, and the nearby map page /restaurant/map (WebMapActivity).
 * Requests carry SESSIONID, _i18n_, sign and s (the parameters as JSON text) in the query, a form body
 * or a multipart body; replies are {"SESSIONID","code","message","data"}.
 * It reads HTTP itself from a socket: the app's Volley GETs put raw JSON (with { and ") into the query
 * string, which com.sun.net.httpserver refuses with 400.
 */
public class ApiServer {

    /** The last SMS code "sent" to each mobile number, as typed in the app (without the country code). */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PICTURE = Pattern.compile("/uploads/(image|image_ugc|avator)/+\\d+/(\\d+)(?:_(\\d+))?\\.jpg");

    public final Store store;
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }
    });

    public static String lastCode(String mobile) {
        return CODES.get(mobile);
    }

    /** Starts a server with fresh state; port 0 picks a free port (see port()). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        store = new Store();
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        pool.execute(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket c = socket.accept();
                        pool.execute(new Runnable() {
                            public void run() {
                                serve(c);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("API stand-in on http://127.0.0.1:" + server.port() + " (app setting: -Dapi.host=http://127.0.0.1:" + server.port()
                + "); SMS codes are printed below.\nRestaurant side: take <rorder id> | close <rorder id> | consume <ticket> | refund <morder id>");
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w.length != 2) continue;
                if (w[0].equals("take")) server.store.takeRorder(w[1]);
                else if (w[0].equals("close")) server.store.closeRorder(w[1]);
                else if (w[0].equals("consume")) server.store.consumeTicket(w[1]);
                else if (w[0].equals("refund")) server.store.acceptRefund(w[1]);
                else continue;
                System.out.println("ok");
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
        // Server threads are daemons, so once console input ends the main thread waits here
        // forever to keep the process alive.
        new CountDownLatch(1).await();
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line = readLine(in);
            if (line == null || line.indexOf(' ') < 0) return;
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            String method = line.substring(0, a), target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            Map<String, String> headers = new HashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            // Only Content-Length sizes the body, so a chunked body is read as empty.
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; ) n += r;
            handle(method, target, headers, body, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private void handle(String method, String target, Map<String, String> headers, byte[] body, OutputStream out) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.startsWith("/uploads/")) {
            byte[] img = picture(path);
            respond(out, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
            return;
        }
        if (path.startsWith("/page/")) {
            String[] part = path.split("/");
            // A page address needs exactly four segments: /page/share/7 splits to "", page, share
            // and 7, and anything else is a 404.
            String html = part.length == 4 ? store.page(part[2], decode(part[3])) : null;
            respond(out, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> fields = new HashMap<>();
        Store.Req r = new Store.Req();
        if (q >= 0) form(target.substring(q + 1), fields);
        if (path.equals("/restaurant/map")) {
            for (Map.Entry<String, String> f : fields.entrySet()) r.s.addProperty(f.getKey(), f.getValue());
            String html = store.map(r);
            respond(out, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
        if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, r.files);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), fields);
        r.method = method;
        r.path = path;
        r.host = headers.get("host");
        r.sid = fields.containsKey("SESSIONID") ? fields.get("SESSIONID") : "";
        String code = "0", message = "Success.", json;
        JsonElement data = null;
        synchronized (store) {
            try {
                String s = fields.containsKey("s") ? fields.get("s").trim() : "";
                if (!s.isEmpty()) r.s = JsonParser.parseString(s).getAsJsonObject();
                data = store.call(r);
                if (data == Store.NOT_FOUND) {
                    respond(out, 404, "text/plain", ("no such path: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } catch (Store.ApiError e) {
                code = e.code;
                message = e.getMessage();
            } catch (JsonParseException | IllegalStateException e) {
                code = "-3";
                message = "参数错误";
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = "-4";
                message = "系统异常";
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("SESSIONID", r.sid);
            reply.addProperty("code", code);
            reply.addProperty("message", message);
            // An error reply carries null data even if the call returned some. A malformed or
            // non-object s, or an IllegalStateException from the call, became -3 above, and any
            // other runtime failure -4.
            reply.add("data", code.equals("0") && data != null ? data : JsonNull.INSTANCE);
            json = GSON.toJson(reply);
        }
        respond(out, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    /** Query strings and form bodies; values the app did not encode (Volley GETs) pass through as they are. */
    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String v) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '+') b.write(' ');
            else if (c == '%' && i + 2 < v.length() && Character.digit(v.charAt(i + 1), 16) >= 0 && Character.digit(v.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] x = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(x, 0, x.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> fields, List<byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        Pattern name = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");
        for (int pos = text.indexOf(delim); pos >= 0 && !text.startsWith("--", pos + delim.length()); ) {
            int start = pos + delim.length(), headEnd = text.indexOf("\r\n\r\n", start), next = headEnd < 0 ? -1 : text.indexOf("\r\n" + delim, headEnd);
            if (next < 0) break;
            String head = text.substring(start, headEnd);
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = name.matcher(head);
            if (head.contains("filename=")) files.add(content);
            else if (m.find()) fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            pos = next + 2;
        }
    }

    /** Uploaded pictures as stored; seed pictures drawn as a plain tile of the requested size. */
    private byte[] picture(String path) throws IOException {
        Matcher m = PICTURE.matcher(path);
        if (!m.matches()) return null;
        synchronized (store) {
            byte[] stored = store.pictures.get(m.group(1) + "/" + m.group(2));
            if (stored != null || !m.group(1).equals("image") || !store.seedPictures.contains(m.group(2))) return stored;
        }
        // Seed tiles keep an 8:5 shape: a _320 suffix gives 320 by 200 and no suffix gives 640 by
        // 400, while the picture number fixes the hue.
        int size = m.group(3) == null ? 640 : Integer.parseInt(m.group(3));
        BufferedImage img = new BufferedImage(size, size * 5 / 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(Integer.parseInt(m.group(2)) * 0.137f % 1, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", b);
        return b.toByteArray();
    }
}
