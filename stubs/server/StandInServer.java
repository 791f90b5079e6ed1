/*
 * Stand-in for the input method's servers (word libraries, online themes, accounts, updates),
 * which cannot be had. One small server on the JDK's HttpServer:
 *   java stubs/server/StandInServer.java [port]     (default port 8765)
 * GET /<path> answers the file stubs/server/data/<path>.
 * POST (or GET with a query) /account/<call> answers the account calls from an in-memory store
 * with JSON {"result":0[,"token":...]} or {"result":1,"message":<error>}:
 *   register, login (name, password), logout (name, token), captcha (phone, type: the captcha
 *   it would text is printed), resetpwd (name, phone, captcha, password),
 *   changepwd (name, token, old, password).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** Accounts: name -> password; logged-in tokens: token -> name; captchas: phone -> code. */
    public static final Map<String, String> passwords = new ConcurrentHashMap<>();
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** Starts the server on the port (0: any free port) and returns it running. */
    public static HttpServer start(int port) throws IOException {
        final File data = new File("stubs/server/data").getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serveFile(exchange, data));
        server.createContext("/account/", StandInServer::account);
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

    private static void account(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String call = exchange.getRequestURI().getPath().substring("/account/".length());
        String answer = answer(call, params);
        System.out.println("account/" + call + " " + params.getOrDefault("name", params.get("phone")) + " -> " + answer);
        send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                (answer == null ? "{\"result\":1,\"message\":\"未知请求\"}" : answer).getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized String answer(String call, Map<String, String> params) {
        String name = params.getOrDefault("name", "");
        String password = params.getOrDefault("password", "");
        boolean pwdOk = password.length() >= 6 && password.length() <= 20;
        switch (call) {
        case "register":
            if (name.isEmpty()) return error("帐号不能为空");
            if (passwords.containsKey(name)) return error("该帐号已被注册");
            if (!pwdOk) return error("密码长度应为6至20位");
            passwords.put(name, password);
            return login(name);
        case "login":
            if (!passwords.containsKey(name)) return error("帐号不存在");
            if (!passwords.get(name).equals(password)) return error("密码错误");
            return login(name);
        case "logout":
            tokens.remove(params.getOrDefault("token", ""));
            return "{\"result\":0}";
        case "captcha": {
            String phone = params.getOrDefault("phone", "");
            if (!phone.matches("\\d{5,15}")) return error("手机号码不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            captchas.put(phone, code);
            System.out.println("captcha for " + phone + " (type " + params.get("type") + "): " + code);
            return "{\"result\":0}";
        }
        case "resetpwd": {
            String phone = params.getOrDefault("phone", "");
            if (!passwords.containsKey(name)) return error("帐号不存在");
            if (!params.getOrDefault("captcha", "").equals(captchas.get(phone))) return error("验证码错误");
            if (!pwdOk) return error("密码长度应为6至20位");
            captchas.remove(phone);
            passwords.put(name, password);
            return "{\"result\":0}";
        }
        case "changepwd":
            if (!name.equals(tokens.get(params.getOrDefault("token", "")))) return error("请先登录");
            if (!passwords.get(name).equals(params.get("old"))) return error("原密码错误");
            if (!pwdOk) return error("密码长度应为6至20位");
            passwords.put(name, password);
            return "{\"result\":0}";
        default:
            return null;
        }
    }

    private static String login(String name) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, name);
        return "{\"result\":0,\"token\":\"" + token + "\"}";
    }

    private static String error(String message) {
        return "{\"result\":1,\"message\":\"" + message + "\"}";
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
