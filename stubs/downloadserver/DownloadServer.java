package downloadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's download server, which can't be had here: serves the files of a folder
 * (stubs/db) by their path under /biblecloze/db/, with Content-Length, and 404 for a missing file.
 * The app reaches it through the JVM's proxy setting (http.proxyHost 127.0.0.1, http.proxyPort).
 * Run alone: java stubs/downloadserver/DownloadServer.java [port] [folder]
 */
public class DownloadServer {

    public static final String PATH = "/biblecloze/db/";

    private final HttpServer server;

    public DownloadServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath().substring(PATH.length()));
                if (file.isFile()) {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
    }

    /**
     * @return the port it listens on
     */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/db");
        System.out.println("Serving " + folder + " at http://127.0.0.1:" + new DownloadServer(folder, port).start() + PATH);
    }
}
