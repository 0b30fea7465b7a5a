/*
 * Robolectric tests that run the chat view against the local PubNub server, with a Backend client
 * playing the other viewers and the stream's back end. Each test uses its own channel suffix,
 * publishes or listens through the backend, and waits with await until the view's state or the
 * backend's received lists change. tearDown cleans up the view and destroys the backend client so
 * no subscription outlives its test.
 */
package com.rentarel.chatview;

import static com.rentarel.chatview.ChatViewHost.await;
import static com.rentarel.chatview.ChatViewHost.chatView;
import static com.rentarel.chatview.ChatViewHost.open;
import static com.rentarel.chatview.ChatViewHost.properties;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rentarel.chatview.ChatViewHost.Backend;
import com.rentarel.vasco.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatViewNetworkTest {
    /**
     * Set by each test so tearDown can release it; null when a test fails before creating it.
     */
    private Backend backend;
    private ChatView view;

    @After
    public void tearDown() {
        if (view != null) {
            view.cleanup();
        }
        if (backend != null) {
            backend.pubNub.destroy();
        }
    }

    private void send(String text) {
        view.commentsEditText.setText(text);
        // Fires the send action, as the keyboard's send key would.
        view.commentsEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Opens the view and waits for its subscription: it fires a join once connected. */
    private ChatViewProxy openConnected(String test) {
        // The backend subscribes to the analytics channel before the view opens, so the join the
        // view fires on connecting can't be missed.
        backend = new Backend("analytics-" + test);
        ChatViewProxy proxy = open(properties(test));
        view = chatView(proxy);
        await("the join", () -> !backend.on("analytics-" + test).isEmpty());
        return proxy;
    }

    private static String text(JsonElement message, String key) {
        return message.getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void sentCommentIsShownAndFiredToThePublishChannel() {
        backend = new Backend("commentsPublish-send");
        view = chatView(open(properties("send")));
        // The empty send must add nothing: only one row is counted below.
        send("");
        send("Hello harbour");
        // Checked before any wait, so the row has to be added as soon as the comment is sent.
        assertEquals(1, view.messageAdapter.getCount());
        List<JsonElement> published = backend.on("commentsPublish-send");
        await("the comment", () -> !published.isEmpty());
        assertEquals("Hello harbour", text(published.get(0), "text"));
        // The uuid comes from properties, which prefixes the test name with viewer-.
        assertEquals("viewer-send", text(published.get(0), "uuid"));
        assertEquals("comment", text(published.get(0), "type"));
    }

    @Test
    public void nothingIsFiredWhileBuffering() {
        backend = new Backend("commentsPublish-buffer");
        ChatViewProxy proxy = open(properties("buffer"));
        view = chatView(proxy);
        proxy.setIsBuffering(true);
        // Sent while buffering: the row still appears (the count is 2 below), but the first
        // comment published must be the later one.
        send("held back");
        proxy.setIsBuffering(false);
        send("after buffering");
        List<JsonElement> published = backend.on("commentsPublish-buffer");
        await("the comment", () -> !published.isEmpty());
        assertEquals("after buffering", text(published.get(0), "text"));
        assertEquals(2, view.messageAdapter.getCount());
    }

    @Test
    public void filteredCommentsFromOthersAppear() throws Exception {
        openConnected("receive");
        // A comment carrying the viewer's own uuid is published first; only the other viewer's
        // comment should become a row.
        backend.publish("comments-receive",
                "{\"filtered\":true,\"type\":\"comment\",\"uuid\":\"viewer-receive\",\"username\":\"Ann\",\"text\":\"mine\"}");
        backend.publish("comments-receive",
                "{\"filtered\":true,\"type\":\"comment\",\"uuid\":\"bob\",\"username\":\"Bob\",\"text\":\"hi all\"}");
        // Waits for any row, then requires exactly one, so the own comment was dropped rather than
        // still on its way.
        await("the comment", () -> view.messageAdapter.getCount() > 0);
        assertEquals(1, view.messageAdapter.getCount());
        assertEquals("hi all", view.messageAdapter.getItem(0).get("text").getAsString());
    }

    @Test
    public void pickedReactionIsFiredOnTap() {
        backend = new Backend("reactionsPublish-react");
        view = chatView(open(properties("react")));
        // Long press opens the grid, the cell at index 5 picks mood 5, and a plain tap then sends
        // it.
        view.reactionsButton.performLongClick();
        view.reactionsGridLayout.getChildAt(5).performClick();
        view.reactionsButton.performClick();
        List<JsonElement> published = backend.on("reactionsPublish-react");
        await("the reaction", () -> !published.isEmpty());
        JsonObject reaction = published.get(0).getAsJsonObject();
        assertEquals(5, reaction.get("mood").getAsInt());
        assertEquals("viewer-react", reaction.get("uuid").getAsString());
        assertEquals("Ann", reaction.get("username").getAsString());
    }

    @Test
    public void reactionsFromOthersShowParticles() throws Exception {
        openConnected("particles");
        List<View> particles = new ArrayList<>();
        // Records every child added to the view, where particles are added as direct children.
        view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                particles.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        backend.publish("reactions-particles", "{\"filtered\":true,\"mood\":7,\"uuid\":\"bob\"}");
        await("the particle", () -> !particles.isEmpty());
        ImageView particle = (ImageView) particles.get(0);
        // Mood 7 in the message selects the drawable mood7 for the particle.
        assertEquals(R.drawable.mood7, shadowOf(particle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void controlChannelStopsTheStreamAndBlocksTheViewer() throws Exception {
        ChatViewProxy proxy = openConnected("control");
        List<Object> stopped = new ArrayList<>();
        proxy.addEventListener("streamDidStop", stopped::add);
        backend.publish("control-control", "{\"stream\":{\"status\":\"stopped\"}}");
        // The stop arrives on another thread, so the event is awaited rather than checked at once.
        await("streamDidStop", () -> !stopped.isEmpty());

        backend.publish("control-control", "{\"user\":{\"uuid\":\"viewer-control\",\"status\":\"blocked\"}}");
        // Blocking both disables the input and subscribes the view to the blocked channel; both
        // are polled because they change asynchronously.
        await("the block", () -> !view.commentsEditText.isEnabled()
                && view.pubNub.getSubscribedChannels().contains("blocked-control"));
        assertEquals("Chat is busy", view.commentsEditText.getHint().toString());

        // Unblocking must undo both: the input is enabled and the blocked channel is left.
        backend.publish("control-control", "{\"user\":{\"uuid\":\"viewer-control\",\"status\":\"unblocked\"}}");
        await("the unblock", () -> view.commentsEditText.isEnabled()
                && !view.pubNub.getSubscribedChannels().contains("blocked-control"));
        assertEquals("Say something...", view.commentsEditText.getHint().toString());
    }

    @Test
    public void connectingFiresAJoinAndShowsTheViewerCount() throws Exception {
        // The backend also joins the control channel, so together with the viewer the count
        // awaited below is 2.
        backend = new Backend("analytics-count", "control-count");
        view = chatView(open(properties("count")));
        List<JsonElement> joins = backend.on("analytics-count");
        await("the join", () -> !joins.isEmpty());
        JsonObject user = joins.get(0).getAsJsonObject().getAsJsonObject("user");
        assertEquals("viewer-count", user.get("uuid").getAsString());
        assertEquals("join", user.get("action").getAsString());
        await("the viewer count", () -> view.viewerCountTextView.getText().toString().equals("2"));
        // Reads back, through presence, the state the viewer set on the control channel.
        JsonObject state = backend.pubNub.getPresenceState().channels(Arrays.asList("control-count"))
                .uuid("viewer-count").sync().getStateByUUID().get("control-count").getAsJsonObject();
        assertEquals("Ann", state.get("username").getAsString());
        assertEquals("https://localhost/ann.png", state.get("picture").getAsString());

        // parseViewerCount is private and takes a boxed Integer, so it is fetched by reflection
        // with that exact parameter type. Values below a thousand stay as they are, 1500 becomes
        // 1.5k and 2300000 becomes 2.3M.
        Method format = ChatView.class.getDeclaredMethod("parseViewerCount", Integer.class);
        format.setAccessible(true);
        assertEquals("999", format.invoke(view, 999));
        assertEquals("1.5k", format.invoke(view, 1500));
        assertEquals("2.3M", format.invoke(view, 2300000));
    }
}
