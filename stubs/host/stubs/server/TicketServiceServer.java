/*
 * Stand-in for the app's ticket service (https://api.ticketservice.example/1/ in
 * com.cz.meetprint.api.APIService), which can't be reached here. A small local replacement: an HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) that serves every call of RetrofitRequest under
 * url() as form posts and answers JSON worked out by TicketService from the data file
 * stubs/host-data/ticket-service.json. It also serves the update APK it announces, and records every
 * request so tests can see what the app sent.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 票务服务替身（本机 HTTP 服务）
 */
public class TicketServiceServer {

    /** The data file, relative to the working directory. */
    public static final String DEFAULT_DATA_FILE = "stubs/host-data/ticket-service.json";
    /** Path prefix of the API, as in the app's base URL ".../1/". */
    public static final String API_PREFIX = "/1/";

    private final Path dataFile;
    private volatile TicketService service;
    private volatile byte[] apk;
    private final List<RecordedRequest> requests = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public TicketServiceServer() {
        this.dataFile = Paths.get(DEFAULT_DATA_FILE);
        reset();
    }

    /**
     * Loads the data file again and forgets sessions, stored entrances and recorded requests, so the
     * server is as freshly started (it keeps running).
     */
    public final void reset() {
        TicketServiceData data;
        try {
            data = TicketServiceData.load(dataFile.toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read ticket-service data " + dataFile.toAbsolutePath(), e);
        }
        service = new TicketService(data);
        apk = data.app == null ? new byte[0] : buildApk(data.app);
        service.setApkSize(apk.length);
        synchronized (requests) {
            requests.clear();
        }
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, or 0 for any free port
     */
    public synchronized TicketServiceServer start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started at " + url());
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", new Handler());
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ticket-service-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        return this;
    }

    /** Stops listening; calls after this fail to connect. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Base URL of the API, e.g. "http://127.0.0.1:8089/1/" (RetrofitRequest's paths resolve under it). */
    public synchronized String url() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PREFIX;
    }

    /** The APK bytes served at apkUrl(). */
    public byte[] apkBytes() {
        return apk.clone();
    }

    /** The loaded data set (live: print_ticket changes its tickets). */
    public TicketServiceData data() {
        return service.data();
    }

    /** Rows stored by save_entrances, oldest first. */
    public List<TicketService.Entrance> savedEntrances() {
        return service.savedEntrances();
    }

    /** Ends every session. */
    public void expireAllSessions() {
        service.expireAllSessions();
    }

    public boolean isSessionActive(String sessionId) {
        return service.isSessionActive(sessionId);
    }

    // ------------------------------------------------------------------ 请求记录

    /**
     * The requests to one endpoint, e.g. "act/activity/refresh_session" (RetrofitRequest's path) or,
     * for other paths, the full path; oldest first.
     */
    public List<RecordedRequest> requestsTo(String endpoint) {
        List<RecordedRequest> result = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest r : requests) {
                if (r.endpoint().equals(endpoint)) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    /** The latest request to the endpoint, or null. */
    public RecordedRequest lastRequestTo(String endpoint) {
        List<RecordedRequest> list = requestsTo(endpoint);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Waits until at least `count` requests to the endpoint have arrived (counting from the start or
     * the last reset()), up to timeoutMillis. Returns whether they did.
     */
    public boolean awaitRequests(String endpoint, int count, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                int n = 0;
                for (RecordedRequest r : requests) {
                    if (r.endpoint().equals(endpoint)) {
                        n++;
                    }
                }
                if (n >= count) {
                    return true;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                requests.wait(left);
            }
        }
    }

    private void record(RecordedRequest r) {
        synchronized (requests) {
            requests.add(r);
            requests.notifyAll();
        }
    }

    // ------------------------------------------------------------------ HTTP

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "application/json; charset=utf-8",
                        TicketService.error(500, "服务器内部错误：" + e).toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        // The app's calls are form posts.
        Map<String, String> fields = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String session = exchange.getRequestHeaders().getFirst("x-act-sess");
        boolean api = path.startsWith(API_PREFIX);
        String endpoint = api ? path.substring(API_PREFIX.length()) : path;
        record(new RecordedRequest(endpoint, fields, session));

        String root = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/";
        if (api) {
            JsonObject reply;
            int status = 200;
            if (!"POST".equalsIgnoreCase(method)) {
                status = 405;
                reply = TicketService.error(405, "请使用 POST 请求");
            } else {
                reply = service.handle(endpoint, fields, session, root);
                if (reply == null) {
                    status = 404;
                    reply = TicketService.error(404, "接口不存在：" + endpoint);
                }
            }
            send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        TicketServiceData.AppRelease app = service.data().app;
        if ("GET".equalsIgnoreCase(method) && app != null && path.equals("/" + app.apkPath)) {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.flush();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ 生成的文件

    /** The announced APK: apkSize pseudo-random bytes seeded by the version, the same each run. */
    static byte[] buildApk(TicketServiceData.AppRelease app) {
        byte[] payload = new byte[Math.max(0, app.apkSize)];
        new Random(app.version.hashCode()).nextBytes(payload);
        return payload;
    }

    /** Starts the stand-in alone, on args[0] or port 8089, until the process is stopped. */
    public static void main(String[] args) throws IOException {
        TicketServiceServer server = new TicketServiceServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Ticket service stand-in listening at " + server.url());
    }
}
