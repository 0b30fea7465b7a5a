/*
 * Test helper that stands in for the app's JavaScript and the stream's back end. properties builds
 * the dictionary a viewer gets, giving every channel name the test name as a suffix so tests don't
 * hear each other. open starts the local PubNub server once, attaches the proxy to a Robolectric
 * activity and drains the main looper. await polls a condition while draining the looper, and
 * Backend is a second PubNub client that records what arrives on each channel.
 */
package com.rentarel.chatview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.rentarel.vasco.VascoLiveActivity;

import java.net.BindException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.appcelerator.kroll.KrollDict;
import org.robolectric.Robolectric;

import server.PubNubServer;

/** Plays the host's part (the app's JavaScript) and the stream's back end for the chat view tests. */
public class ChatViewHost {
    /**
     * Set once startServer succeeds or finds the port already taken; being static, it holds per
     * class loader, so each Robolectric sandbox checks again.
     */
    private static boolean serverStarted;

    /** The properties the app's JavaScript gives, with channels of their own for each test. */
    static KrollDict properties(String test) {
        KrollDict properties = new KrollDict();
        properties.put("uuid", "viewer-" + test);
        properties.put("username", "Ann");
        properties.put("picture", "https://localhost/ann.png");
        properties.put("commentsEnabled", true);
        properties.put("reactionsEnabled", true);
        properties.put("title", "Harbour at dawn");
        properties.put("description", "Boats coming in");
        properties.put("authorName", "Vasco");
        properties.put("authorPicture", "https://localhost/author.png");
        properties.put("publishKey", "pub-key");
        properties.put("subscribeKey", "sub-key");
        properties.put("locale", "en");
        properties.put("commentsThrottle", 0);
        properties.put("reactionThrottle", 0);
        // For the test "send" this yields channels such as commentsPublish-send and
        // analytics-send.
        for (String channel : Arrays.asList("control", "comments", "commentsPublish", "reactions",
                "reactionsPublish", "blocked", "analytics")) {
            properties.put(channel + "Channel", channel + "-" + test);
        }
        properties.put("host", "localhost");
        properties.put("pubNubPrefix", "presence-prefix");
        return properties;
    }

    /** Creates the proxy's view for the app's activity as Titanium does, and lays it out. */
    static ChatViewProxy open(KrollDict properties) {
        ChatViewProxy proxy = new ChatViewProxy();
        proxy.setupProperties(properties);
        return open(proxy);
    }

    static ChatViewProxy open(ChatViewProxy proxy) {
        startServer();
        VascoLiveActivity activity = Robolectric.buildActivity(VascoLiveActivity.class).setup().get();
        proxy.setActivity(activity);
        // The native view is built before it is placed in the activity; idle then runs the work
        // that building and layout posted to the main looper.
        activity.setContentView(proxy.getOrCreateView().getNativeView());
        idle();
        return proxy;
    }

    static ChatView chatView(ChatViewProxy proxy) {
        return (ChatView) proxy.getOrCreateView().getNativeView();
    }

    public static void idle() {
        // Robolectric's main looper runs queued tasks only when idled, so callbacks posted to the
        // main thread wait until this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds overall, rechecking every 50 ms; the looper is drained before
        // each check so results posted to the main thread are seen.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // fail throws an AssertionError, ending the test.
        fail("Timed out waiting for " + what);
    }

    static synchronized void startServer() {
        if (!serverStarted) {
            try {
                // Serves on port 443 with the keystore named by the pubnub.keystore system
                // property.
                PubNubServer.start(System.getProperty("pubnub.keystore"), "changeit", 443);
            } catch (BindException alreadyRunning) {
                // Started by an earlier Robolectric sandbox of this run.
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Also set after a BindException, so later calls in this sandbox skip starting.
            serverStarted = true;
        }
    }

    /** A second, real PubNub client: the other viewers and the stream's back end. */
    static class Backend extends SubscribeCallback {
        final PubNub pubNub;
        /**
         * Lists are kept per channel in concurrent collections, since the client's callbacks may
         * add while the test thread reads.
         */
        final Map<String, List<JsonElement>> received = new ConcurrentHashMap<>();
        /**
         * volatile so the polling thread in await sees the flag set from status.
         */
        volatile boolean connected;

        Backend(String... channels) {
            startServer();
            PNConfiguration configuration = new PNConfiguration();
            configuration.setUuid("backend");
            configuration.setPublishKey("pub-key");
            configuration.setSubscribeKey("sub-key");
            pubNub = new PubNub(configuration);
            pubNub.addListener(this);
            // With no channels the client only publishes, so there is no connection to wait for.
            if (channels.length > 0) {
                pubNub.subscribe().channels(Arrays.asList(channels)).execute();
                await("the back end to connect", () -> connected);
            }
        }

        List<JsonElement> on(String channel) {
            // Returns the live list, created empty if absent, so a test can hold it before
            // messages arrive and watch it grow.
            return received.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>());
        }

        void publish(String channel, String json) throws Exception {
            // The text is parsed first so it goes out as a JSON object, not a quoted string; sync
            // blocks until the publish completes.
            pubNub.publish().channel(channel).message(com.google.gson.JsonParser.parseString(json)).sync();
        }

        @Override
        public void status(PubNub pubnub, PNStatus status) {
            // Latches: once any non-error status arrives, connected stays true even if later
            // statuses are errors.
            connected = connected || !status.isError();
        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            on(message.getChannel()).add(message.getMessage());
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
        }
    }
}
