/*
 * Stand-in for the PubNub service, which cannot be reached here. It answers the calls that the
 * real PubNub client and ChatView make: subscribe (a timetoken first, then a long poll that returns
 * what was published since on the subscribed channels), publish and fire (kept for every subscriber
 * of the channel), heartbeat, leave, and the occupancy of a channel, also under a prefix
 * (/<prefix>/v2/presence/...), counted from the uuids subscribed to it, and the presence state that
 * a uuid sets on a channel, answered back when it is asked for. It serves HTTPS with a key
 * store made by keytool. Run by itself:
 *   java -cp target/classes:<gson jar> server.PubNubServer <keystore.p12> [port]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PubNubServer {
    /**
     * A subscribe is held open for at most 10 seconds before answering empty; PubNub's own long
     * poll stays open for minutes.
     */
    private static final long LONG_POLL_MILLIS = 10000;

    private final Object lock = new Object();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Set<String>> channelsByUuid = new HashMap<>();
    private final Map<String, JsonElement> stateByChannelAndUuid = new HashMap<>();
    private long lastTimetoken = System.currentTimeMillis() * 10000;

    private static class Message {
        final long timetoken;
        final String channel;
        final String publisher;
        final JsonElement payload;

        Message(long timetoken, String channel, String publisher, JsonElement payload) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.publisher = publisher;
            this.payload = payload;
        }
    }

    public static void main(String[] args) throws Exception {
        start(args[0], "changeit", args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("PubNub stand-in listening on 127.0.0.1");
    }

    public static HttpsServer start(String keyStorePath, String password, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        PubNubServer server = new PubNubServer();
        httpsServer.createContext("/", server::handle);
        httpsServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "pubnub-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        httpsServer.start();
        return httpsServer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String uuid = query.get("uuid");
        String[] parts = path.split("/");
        String response;
        int presence = path.indexOf("/v2/presence/");
        try {
            if (path.startsWith("/v2/subscribe/")) {
                // /v2/subscribe/<sub-key>/<channels>/0
                response = subscribe(uuid, channels(parts[4]), Long.parseLong(query.getOrDefault("tt", "0")));
            } else if (path.startsWith("/publish/")) {
                // /publish/<pub-key>/<sub-key>/0/<channel>/0/<message>
                response = publish(decode(parts[5]), uuid, JsonParser.parseString(decode(parts[7])));
            } else if (presence >= 0) {
                // [/<prefix>]/v2/presence/sub-key/<sub-key>/channel/<channels>[/heartbeat|/leave]
                // or .../channel/<channel>/uuid/<uuid>[/data?state=<json>]
                String[] presenceParts = path.substring(presence).split("/");
                String action = presenceParts.length > 7 ? presenceParts[7] : "";
                response = action.equals("uuid")
                        ? state(decode(presenceParts[6]) + "/" + decode(presenceParts[8]), query.get("state"))
                        : presence(action, uuid, channels(presenceParts[6]));
            } else {
                send(exchange, 404, "{\"status\":404,\"message\":\"Not Found\"}");
                return;
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"status\":400,\"message\":\"Invalid request\",\"error\":true}");
            return;
        }
        send(exchange, 200, response);
    }

    private String subscribe(String uuid, List<String> channels, long since) {
        JsonArray found = new JsonArray();
        long timetoken;
        synchronized (lock) {
            channelsByUuid.put(uuid, new HashSet<>(channels));
            long deadline = System.currentTimeMillis() + LONG_POLL_MILLIS;
            while (since != 0) {
                for (Message message : messages) {
                    if (message.timetoken > since && channels.contains(message.channel)) {
                        found.add(envelope(message));
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (found.size() > 0 || left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            timetoken = lastTimetoken;
        }
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(timetoken));
        t.addProperty("r", 1);
        JsonObject body = new JsonObject();
        body.add("t", t);
        body.add("m", found);
        return body.toString();
    }

    private static JsonObject envelope(Message message) {
        JsonObject p = new JsonObject();
        p.addProperty("t", String.valueOf(message.timetoken));
        p.addProperty("r", 1);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("a", "1");
        envelope.addProperty("f", 0);
        envelope.addProperty("i", message.publisher);
        envelope.add("p", p);
        envelope.addProperty("c", message.channel);
        envelope.addProperty("b", message.channel);
        envelope.add("d", message.payload);
        return envelope;
    }

    private String publish(String channel, String publisher, JsonElement payload) {
        long timetoken;
        synchronized (lock) {
            timetoken = ++lastTimetoken;
            // Published messages are kept for the life of the process and never trimmed, so a
            // subscriber with an old timetoken gets all of them. PubNub keeps only a short backlog
            // for catching up.
            messages.add(new Message(timetoken, channel, publisher, payload));
            lock.notifyAll();
        }
        return "[1,\"Sent\",\"" + timetoken + "\"]";
    }

    private String presence(String action, String uuid, List<String> channels) {
        synchronized (lock) {
            if (action.equals("leave") && channelsByUuid.containsKey(uuid)) {
                channelsByUuid.get(uuid).removeAll(channels);
            }
            if (!action.isEmpty()) {
                // Heartbeat is answered but changes nothing, so a uuid stays counted as present
                // until it leaves or subscribes to other channels. PubNub instead drops a uuid
                // whose heartbeats stop for longer than its presence timeout.
                return "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}";
            }
            // Only the first channel listed is counted, whereas PubNub's occupancy query for
            // several channels answers with a count for each channel.
            int occupancy = 0;
            for (Set<String> subscribed : channelsByUuid.values()) {
                occupancy += subscribed.contains(channels.get(0)) ? 1 : 0;
            }
            return "{\"status\":200,\"message\":\"OK\",\"occupancy\":" + occupancy + ",\"service\":\"Presence\"}";
        }
    }

    /** Keeps the state when one is given, and answers the state kept for that channel and uuid. */
    private String state(String channelAndUuid, String state) {
        synchronized (lock) {
            if (state != null) {
                stateByChannelAndUuid.put(channelAndUuid, JsonParser.parseString(state));
            }
            JsonElement payload = stateByChannelAndUuid.getOrDefault(channelAndUuid, new JsonObject());
            return "{\"status\":200,\"message\":\"OK\",\"payload\":" + payload + ",\"service\":\"Presence\"}";
        }
    }

    private static List<String> channels(String segment) {
        return Arrays.asList(decode(segment).split(","));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
