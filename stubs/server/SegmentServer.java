/*
 * Stand-in for Segment's servers, which cannot be reached here. It answers the project settings
 * (/v1/projects/<key>/settings) with the Segment destination enabled, and takes the event batches
 * posted to /v1/import, keeping each event with the write key it came with. The Segment module
 * reaches it through its PROXY app property (http://127.0.0.1:<port>). Run by itself:
 *   java -cp target/classes:<gson jar> server.SegmentServer [port]
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class SegmentServer {
    private final HttpServer httpServer;
    /** Each request as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each event received, with a "writeKey" member added. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        SegmentServer server = new SegmentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Segment stand-in listening on http://127.0.0.1:" + server.getPort());
    }

    public SegmentServer(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        if (path.matches("/v1/projects/[^/]+/settings")) {
            String writeKey = path.split("/")[3];
            PubNubServer.send(exchange, 200, "{\"integrations\":{\"Segment.io\":{\"apiKey\":\"" + writeKey
                    + "\",\"apiHost\":\"api.segment.io/v1\"}},\"plan\":{\"track\":{}},\"edgeFunction\":{}}");
        } else if (path.equals("/v1/import") && query != null && query.startsWith("writeKey=")) {
            InputStream body = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            JsonObject payload = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement event : payload.getAsJsonArray("batch")) {
                event.getAsJsonObject().addProperty("writeKey", query.substring("writeKey=".length()));
                events.add(event.getAsJsonObject());
            }
            PubNubServer.send(exchange, 200, "{\"success\":true}");
        } else {
            PubNubServer.send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }
}
