/*
 * Robolectric tests of the Segment module against a local SegmentServer that records request lines
 * and the events it receives. The first setup starts the server, writes the write key and a proxy
 * URL pointing at it to the app properties, then runs the module's app-create hook. Each test runs
 * its calls, forces a flush and waits until that many new events arrive. The server is static and
 * set up once, so events are counted from the index reached before the calls rather than from
 * zero.
 */
package com.rentarel.segment;

import static com.rentarel.chatview.ChatViewHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SegmentServer;

@RunWith(RobolectricTestRunner.class)
public class SegmentModuleTest {
    /**
     * Static so the server and the app-create hook are set up only once across tests.
     */
    private static SegmentServer server;
    private final SegmentModule module = new SegmentModule();

    /** The app properties are set, then the module's start hook runs as the host runs it. */
    @Before
    public void startOnce() throws Exception {
        // Android grants the manifest's INTERNET permission at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        if (server == null) {
            // The port actually used is read back with getPort to build the proxy URL.
            server = new SegmentServer(0);
            TiApplication app = TiApplication.getInstance();
            TiProperties properties = app.getAppProperties();
            properties.setString(Contract.WRITE_KEY, "write-key");
            properties.setString(Contract.PROXY, "http://127.0.0.1:" + server.getPort());
            // The properties are written first, so they are in place when the hook runs.
            SegmentModule.onAppCreate(app);
        }
    }

    private static KrollDict dict(String key, Object value) {
        KrollDict dict = new KrollDict();
        dict.put(key, value);
        return dict;
    }

    /** Flushes what the calls queued and returns the events that arrive, in order. */
    private List<JsonObject> flushed(Runnable calls, int count) {
        // Events before this index came from earlier tests and are skipped.
        int before = server.events.size();
        calls.run();
        // Forces the queued events out now rather than waiting for a batch.
        module.flush();
        await(count + " events", () -> server.events.size() >= before + count);
        // Copies the sublist so events arriving later don't change what the test checks.
        return new ArrayList<>(server.events.subList(before, server.events.size()));
    }

    private static String get(JsonObject event, String path) {
        JsonObject object = event;
        // Walks a dotted path: traits.age reads age inside traits, and numbers come back as
        // strings, so 42 reads as "42".
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            object = object.getAsJsonObject(keys[i]);
        }
        return object.get(keys[keys.length - 1]).getAsString();
    }

    @Test
    public void settingsAndFlushedUploadsGoThroughTheProxy() {
        List<JsonObject> events = flushed(() -> module.track("Opened"), 1);
        assertEquals("Opened", get(events.get(0), "event"));
        assertEquals("write-key", get(events.get(0), "writeKey"));
        // Settings are fetched and the batch is posted through the proxy, both carrying the write
        // key.
        assertTrue(server.requests.contains("GET /v1/projects/write-key/settings"));
        assertTrue(server.requests.contains("POST /v1/import?writeKey=write-key"));
    }

    @Test
    public void identifyCallsSendUserIdsAndTraits() {
        List<JsonObject> events = flushed(() -> {
            module.identify("user-1");
            // Adds a single trait without a user id, and still yields its own identify event.
            module.identifyKeyVal("age", 42);
            module.identifyTraits("user-2", dict("email", "ann@example.com"));
        }, 3);
        assertEquals("identify", get(events.get(0), "type"));
        assertEquals("user-1", get(events.get(0), "userId"));
        assertEquals("42", get(events.get(1), "traits.age"));
        assertEquals("user-2", get(events.get(2), "userId"));
        assertEquals("ann@example.com", get(events.get(2), "traits.email"));
    }

    @Test
    public void trackScreenAndGroupCallsSendTheirEvents() {
        List<JsonObject> events = flushed(() -> {
            module.track("Played");
            module.trackProperties("Paused", dict("position", 12));
            module.screen("Home");
            module.screenProperties("Stream", dict("streamId", "s1"));
            module.group("crew");
            module.groupTraits("band", dict("size", 4));
        }, 6);
        assertEquals("Played", get(events.get(0), "event"));
        assertEquals("12", get(events.get(1), "properties.position"));
        assertEquals("screen", get(events.get(2), "type"));
        assertEquals("Home", get(events.get(2), "name"));
        assertEquals("s1", get(events.get(3), "properties.streamId"));
        assertEquals("crew", get(events.get(4), "groupId"));
        assertEquals("4", get(events.get(5), "traits.size"));
    }

    @Test
    public void aliasThenIdentifiesWithTheNewId() {
        // One alias call yields two events: the alias, then an identify with the new id.
        List<JsonObject> events = flushed(() -> module.alias("new-id"), 2);
        assertEquals("alias", get(events.get(0), "type"));
        assertEquals("new-id", get(events.get(0), "userId"));
        assertEquals("identify", get(events.get(1), "type"));
        assertEquals("new-id", get(events.get(1), "userId"));
    }

    @Test
    public void deviceTokenAndContextTraitsGoIntoLaterEvents() {
        List<JsonObject> events = flushed(() -> {
            module.push("device-token");
            module.addTraitsToContext(dict("plan", "gold"));
            // The token and context traits go into the later track event rather than into events
            // of their own.
            module.track("Later");
        }, 1);
        assertEquals("device-token", get(events.get(0), "context.device.token"));
        assertEquals("gold", get(events.get(0), "context.plan"));
    }

    @Test
    public void nullArgumentsSendNothing() {
        List<JsonObject> events = flushed(() -> {
            module.identify(null);
            module.identifyKeyVal("key", null);
            module.identifyTraits("user", null);
            module.track(null);
            module.trackProperties("event", null);
            module.screen(null);
            module.screenProperties(null, new KrollDict());
            module.group(null);
            module.groupTraits("group", null);
            module.alias(null);
            module.push(null);
            module.addTraitsToContext(null);
            module.track("Marker");
        }, 1);
        // Only the final track yields an event; asking for one and finding exactly one shows every
        // null call was dropped.
        assertEquals(1, events.size());
        assertEquals("Marker", get(events.get(0), "event"));
    }
}
