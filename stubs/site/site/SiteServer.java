// Stand-in for the site's server, for the tests and the start: it takes picture uploads (POST, form
// field "img", a Base64 JPEG) at /upload and serves the files it holds at /files/<n>, named by
// Content-Disposition.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class SiteServer {
    private final HttpServer server;
    private final List<String> names = new ArrayList<>();
    private final List<byte[]> contents = new ArrayList<>();

    public SiteServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/files/", this::serve);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Stores a file under its name and gives its address. */
    public synchronized String put(String name, byte[] content) {
        names.add(name);
        contents.add(content);
        return url("/files/" + names.size());
    }

    public synchronized byte[] content(int number) {
        return contents.get(number - 1);
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String img = null;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals("img"))
                img = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
        }
        byte[] picture = img == null ? new byte[0] : Base64.getMimeDecoder().decode(img);
        String answer;
        if (picture.length > 2 && (picture[0] & 0xff) == 0xFF && (picture[1] & 0xff) == 0xD8)
            answer = "{\"success\":true,\"data\":\"" + put("picture.jpg", picture) + "\"}";
        else
            answer = "{\"success\":false,\"msg\":\"No picture was sent\"}";
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int number;
        try {
            number = Integer.parseInt(exchange.getRequestURI().getPath().substring("/files/".length()));
        } catch (NumberFormatException e) {
            number = 0;
        }
        byte[] content;
        synchronized (this) {
            if (number < 1 || number > names.size()) {
                send(exchange, 404, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + names.get(number - 1) + "\"");
            content = contents.get(number - 1);
        }
        send(exchange, 200, content);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head)
                out.write(body);
        }
    }
}
