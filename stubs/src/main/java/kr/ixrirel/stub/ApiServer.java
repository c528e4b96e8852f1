package kr.ixrirel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the app's API server, on this machine only (127.0.0.1). It keeps the form fields of
 * every request in order per path and answers from what it holds, in the server's JSON form
 * {"res_result":"200","res_array":[...]}. The latest app version is set when it starts.
 */
public class ApiServer {
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<String, List<Map<String, String>>>();
    private volatile String latestVersion;

    public static ApiServer start(int port, String latestVersion) throws IOException {
        return new ApiServer(port, latestVersion);
    }

    private ApiServer(int port, String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Endpoints: path under the API address -> answer built from the request's fields.
        answer("common/App_info", form -> result("{\"app_version\":\"" + this.latestVersion + "\"}"));
        answer("user/UserKey_sync", form -> result(""));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The fields of each request received on the path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : list;
    }

    private static String result(String row) {
        return "{\"res_result\":\"200\",\"res_array\":[" + row + "]}";
    }

    /** Keeps every request to the path and answers it; an answer starting with '<' is a web page. */
    private void answer(final String path, final Function<Map<String, String>, String> answer) {
        server.createContext("/" + path, (HttpExchange exchange) -> {
            Map<String, String> form = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            parseForm(read(exchange.getRequestBody()), form);
            received.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(form);
            String body = answer.apply(form);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String encoded, Map<String, String> form) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
