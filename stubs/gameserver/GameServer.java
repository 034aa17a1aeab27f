// Stand-in for the game's own server (update files and crash reports), which can't be had here.
// GET serves the folder's files (404 when missing); POST stores the body as a new file under the
// folder and answers 200. Run: java stubs/gameserver/GameServer.java PORT FOLDER
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GameServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("GameServer on port " + server.getAddress().getPort() + " serving " + args[1]);
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    File saved = File.createTempFile("post-", ".txt", folder);
                    Files.write(saved.toPath(), exchange.getRequestBody().readAllBytes());
                    answer(exchange, 200, new byte[0]);
                } else {
                    File file = new File(folder, exchange.getRequestURI().getPath());
                    if (file.isFile())
                        answer(exchange, 200, Files.readAllBytes(file.toPath()));
                    else
                        answer(exchange, 404, new byte[0]);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
