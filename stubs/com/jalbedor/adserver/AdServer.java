// Stand-in for the in-tree ad SDK's servers (outside servers: the config server that hands out the URL list, and
// the ad, log and tracking servers it names). A loopback HTTP server that answers each path with the data handed to
// it for that path (204, no content, when it has none) and records every request it gets.
package com.jalbedor.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer implements AutoCloseable {
    private static class Answer {
        final String contentType;
        final byte[] body;

        Answer(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
    private final List<String> requests = new ArrayList<String>();

    /** Listens on 127.0.0.1 at the given port (0: any free port). */
    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The server answers GETs and POSTs of the path with this body from now on. */
    public void put(String path, String contentType, byte[] body) {
        answers.put(path, new Answer(contentType, body));
    }

    public void put(String path, String json) {
        put(path, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests so far, each as "METHOD /path?query body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** Waits up to about timeoutMs for a request whose line holds the text; the request or null. */
    public String await(String text, long timeoutMs) throws InterruptedException {
        synchronized (requests) {
            for (long waited = 0; ; waited += 50) {
                for (String request : requests) {
                    if (request.contains(text)) {
                        return request;
                    }
                }
                if (waited >= timeoutMs) {
                    return null;
                }
                requests.wait(50);
            }
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] received = exchange.getRequestBody().readAllBytes();
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(received, StandardCharsets.UTF_8));
            requests.notifyAll();
        }
        Answer answer = answers.get(exchange.getRequestURI().getPath());
        if (answer == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(200, answer.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer.body);
            out.close();
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
