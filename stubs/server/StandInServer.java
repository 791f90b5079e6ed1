/*
 * Stand-in for the input method's servers (word libraries, online themes, accounts, updates),
 * which cannot be had. One small server on the JDK's HttpServer:
 *   java stubs/server/StandInServer.java [port]     (default port 8765)
 * GET /<path> answers the file stubs/server/data/<path>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StandInServer {

    /** Starts the server on the port (0: any free port) and returns it running. */
    public static HttpServer start(int port) throws IOException {
        final File data = new File("stubs/server/data").getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serveFile(exchange, data));
        server.start();
        return server;
    }

    private static void serveFile(HttpExchange exchange, File data) throws IOException {
        File file = new File(data, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(data.getPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".zip") ? "application/zip"
                : "text/plain; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Stand-in server on http://localhost:" + port + "/");
    }
}
