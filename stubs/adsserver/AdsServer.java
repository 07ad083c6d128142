// Stand-in for the app's ads and "more apps" server (the real one is an outside service): a small
// HTTP server on the JDK's com.sun.net.httpserver that answers the two requests the app makes,
// from the data files beside it (one JSON file per app id):
//   GET ads/{appId}                  -> ads/{appId}.json   {"status":"...","data":[{"ads_link","banner","ads_name"}]}
//   GET app_link/exit1_live_ok/{appId} -> apps/{appId}.json {"data":[{"application_name","application_link","icon_link"}]}
// An unknown app id gets an empty "data" (and status "false" for ads). Data is read from
// stubs/adsserver relative to the working directory (the project root).
// Run: java stubs/adsserver/AdsServer.java PORT   (from the project root)
package adsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdsServer {

    static final File DATA = new File("stubs/adsserver");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("AdsServer listening on port " + server.getAddress().getPort());
    }

    /**
     * Starts the server on the given port (0 = a free one) and returns it; the caller reads its
     * port from getAddress() and stops it with stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The raw request target, as "//app_link/..." would otherwise parse as a host name.
                String path = exchange.getRequestURI().toString().replaceAll("^/+|\\?.*$", "");
                String[] parts = path.split("/");
                String body;
                if (parts.length == 2 && parts[0].equals("ads")) {
                    body = read("ads", parts[1], "{\"status\":\"false\",\"data\":[]}");
                } else if (parts.length == 3 && path.startsWith("app_link/exit1_live_ok/")) {
                    body = read("apps", parts[2], "{\"data\":[]}");
                } else {
                    body = null;
                }
                byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** The data file kind/appId.json, or the empty answer when there is none for that id. */
    static String read(String kind, String appId, String empty) throws IOException {
        File file = new File(new File(DATA, kind), appId + ".json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : empty;
    }
}
