package lib.visanet.com.pe.visanetlib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sits between the screen and the stand-in gateway on 127.0.0.1: forwards each request as it came
 * and keeps its path and body, so that a test can read what the screen sent.
 */
final class RecordingGateway {

    private final String target;
    private final HttpServer server;
    private final List<String[]> requests = new CopyOnWriteArrayList<>();

    RecordingGateway(String target) throws IOException {
        this.target = target;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::forward);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The parameters, with the screen sent through this recorder. */
    Map<String, Object> params(Map<String, Object> map) {
        map.put(VisaNet.VISANET_ENDPOINT_URL, url());
        return map;
    }

    void stop() {
        server.stop(0);
    }

    /** The JSON body of the last request whose path contains the text, or null when none was sent. */
    JsonObject sent(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].contains(path)) {
                return JsonParser.parseString(requests.get(i)[1]).getAsJsonObject();
            }
        }
        return null;
    }

    private void forward(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().toString().substring(1);
            requests.add(new String[]{path, new String(body, StandardCharsets.UTF_8)});
            HttpURLConnection c = (HttpURLConnection) new URL(target + path).openConnection();
            c.setRequestMethod(exchange.getRequestMethod());
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue().get(0));
            }
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            int status = c.getResponseCode();
            byte[] answer;
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                answer = in == null ? new byte[0] : in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", c.getContentType());
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
    }
}
