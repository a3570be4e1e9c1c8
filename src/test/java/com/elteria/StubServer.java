/*
 * A loopback HTTP server for tests. base() starts it on the first call and publishes its address.
 * page() registers in-memory pages that are served ahead of files, and serve answers each request
 * from those pages or from the stubs folder. Its state is static, so every test class in one JVM
 * shares one server and one page map. base() must run before any request, because serve reads base
 * when it rewrites stub files.
 */
package com.elteria;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the stubs/ folder, with its 127.0.0.1:18080 addresses pointed at this server, and the
 * pages a test adds, on 127.0.0.1 for the whole test suite.
 */
public final class StubServer {

    /**
     * The handler runs on the server's own thread while test threads add pages, so the map must be
     * concurrent.
     */
    private static final Map<String, String> pages = new ConcurrentHashMap<>();
    private static String base;

    /** Starts the server once, points the combo setting at it, and returns http://127.0.0.1:PORT. */
    public static synchronized String base() throws IOException {
        // Holding the lock while testing for null means only the first caller creates and starts a
        // server.
        if (base == null) {
            // Port 0 lets the system choose a free port, which is read back through getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The value ends in itemId=, ready for an item id to be appended.
            System.setProperty("comboUrl", base + "/ext-mdskip.taobao.com/extension/queryTmallCombo.do?itemId=");
        }
        return base;
    }

    public static void page(String path, String html) {
        pages.put(path, html);
    }

    public static byte[] image(String name) throws IOException {
        // This reads from the same relative folder that serve uses, so tests compare against
        // exactly the bytes that were served.
        return Files.readAllBytes(Path.of("stubs", "img", name));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        // getPath drops the query, so /detail.tmall.com/item.htm?id=42 maps to
        // stubs/detail.tmall.com/item.htm.
        String path = exchange.getRequestURI().getPath();
        Path file = Path.of("stubs", path);
        byte[] body;
        // An added page wins over a file at the same path and is sent as-is, without the host
        // rewrite.
        if (pages.containsKey(path)) {
            body = pages.get(path).getBytes(StandardCharsets.UTF_8);
        } else if (!Files.isRegularFile(file)) {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } else if (path.endsWith(".jpg")) {
            body = Files.readAllBytes(file);
        } else {
            body = Files.readString(file).replace("127.0.0.1:18080", base.substring("http://".length()))
                    .getBytes(StandardCharsets.UTF_8);
        }
        // Every response not ending in .jpg, added pages included, is labelled as UTF-8 HTML.
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
