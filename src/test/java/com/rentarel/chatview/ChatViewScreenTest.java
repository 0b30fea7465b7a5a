/*
 * Robolectric tests of the chat view's screens and taps that need no live back end. Each test
 * points presence at a dead port through offlinePresence, opens the view in an activity through
 * ChatViewHost, drives clicks, long clicks and touch events, then checks visibility, texts,
 * drawables and state flags. Every test except the close-button one calls cleanup at its end; that
 * test triggers cleanup through the button.
 */
package com.rentarel.chatview;

import static com.rentarel.chatview.ChatViewHost.chatView;
import static com.rentarel.chatview.ChatViewHost.idle;
import static com.rentarel.chatview.ChatViewHost.open;
import static com.rentarel.chatview.ChatViewHost.properties;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentarel.vasco.R;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatViewScreenTest {

    /** Presence is asked of a port where nothing listens, so the count keeps its first value. */
    private static KrollDict offlinePresence(String test) {
        KrollDict properties = properties(test);
        // A host with a port replaces the default one; with nothing answering on port 9 the viewer
        // count stays at 0.
        properties.put("host", "localhost:9");
        return properties;
    }

    @Test
    public void createShowsTheStreamAndIgnoresANullDict() {
        ChatViewProxy proxy = new ChatViewProxy();
        proxy.setupProperties(offlinePresence("create"));
        // A null dictionary must leave the properties set just before in place.
        proxy.setupProperties(null);
        // Called before open, while the proxy has no native view yet.
        proxy.setupUI();
        ChatView view = chatView(open(proxy));

        assertTrue(view.isUISetup);
        assertEquals("Harbour at dawn", view.detailTitleTextView.getText().toString());
        assertEquals("Vasco", view.detailAuthorTextView.getText().toString());
        assertEquals("Boats coming in", view.detailDescriptionTextView.getText().toString());
        assertEquals(R.drawable.photo, shadowOf(view.detailImageView.getDrawable()).getCreatedFromResId());
        assertEquals("LIVE", view.liveTextView.getText().toString());
        // Stays 0 because presence can't be reached.
        assertEquals("0", view.viewerCountTextView.getText().toString());
        assertEquals("Say something...", view.commentsEditText.getHint().toString());
        assertEquals(View.VISIBLE, view.reactionsButton.getVisibility());
        // The grid holds twelve reaction cells.
        assertEquals(12, view.reactionsGridLayout.getChildCount());
        view.cleanup();
    }

    @Test
    public void localizationComesFromTheLocaleAsset() {
        KrollDict properties = offlinePresence("locale");
        // The pt locale selects the Portuguese locale asset for the labels checked below.
        properties.put("locale", "pt");
        ChatView view = chatView(open(properties));
        assertEquals("AO VIVO", view.liveTextView.getText().toString());
        assertEquals("Diga algo...", view.commentsEditText.getHint().toString());
        view.cleanup();
    }

    @Test
    public void addCommentAndAddJoinShowRows() {
        ChatView view = chatView(open(offlinePresence("rows")));
        JsonObject comment = new JsonObject();
        comment.addProperty("text", "Lovely light");
        comment.addProperty("username", "Bob");
        comment.addProperty("type", "comment");
        comment.addProperty("uuid", "bob");
        view.addComment(comment);
        JsonObject join = new JsonObject();
        join.addProperty("username", "Cy");
        join.addProperty("type", "join");
        join.addProperty("uuid", "cy");
        view.addJoin(join);
        // Runs anything addComment or addJoin queued on the main looper before the rows are
        // counted.
        idle();

        assertEquals(2, view.messageAdapter.getCount());
        // A null convertView makes getView inflate a fresh row on each call.
        View commentRow = view.messageAdapter.getView(0, null, view.listView);
        assertEquals("Bob", ((TextView) commentRow.findViewById(R.id.messageUsername)).getText().toString());
        assertEquals("Lovely light", ((TextView) commentRow.findViewById(R.id.messageText)).getText().toString());
        View joinRow = view.messageAdapter.getView(1, null, view.listView);
        // A join row is the name followed by the English localized joined text.
        assertEquals("Cy has joined", ((TextView) joinRow.findViewById(R.id.messageText)).getText().toString());
        view.cleanup();
    }

    @Test
    public void reactionsArePickedFromTheGridAndShownAsParticles() {
        ChatView view = chatView(open(offlinePresence("picker")));
        // A plain tap before any reaction is picked only shows a hint toast.
        view.reactionsButton.performClick();
        assertEquals("Tap and hold to select a reaction", ShadowToast.getTextOfLatestToast());

        view.reactionsButton.performLongClick();
        assertTrue(view.isSelectReactionsOpen);
        // The open grid takes the message list's place, so the list is hidden.
        assertEquals(View.INVISIBLE, view.listView.getVisibility());
        view.reactionsGridLayout.getChildAt(3).performClick();
        assertFalse(view.isSelectReactionsOpen);
        assertEquals(R.drawable.mood3, shadowOf(view.reactionImageView.getDrawable()).getCreatedFromResId());

        // Counting first means the particle added by the tap is the child at the old count.
        int children = view.getChildCount();
        view.reactionsButton.performClick();
        assertEquals(children + 1, view.getChildCount());
        ImageView particle = (ImageView) view.getChildAt(children);
        assertEquals(R.drawable.mood3, shadowOf(particle.getDrawable()).getCreatedFromResId());
        view.cleanup();
    }

    @Test
    public void closeButtonCleansUpAndTellsTheHost() {
        ChatViewProxy proxy = new ChatViewProxy();
        // cleanup and dismissKeyboard on a proxy with no view must not throw.
        proxy.cleanup();
        proxy.dismissKeyboard();
        proxy.setupProperties(offlinePresence("close"));
        List<Object> events = new ArrayList<>();
        proxy.addEventListener("didTapCloseButton", events::add);
        ChatView view = chatView(open(proxy));

        view.findViewById(R.id.closeButton).performClick();
        assertEquals(1, events.size());
        // After the button's cleanup, the PubNub client and presence timer are released.
        assertNull(view.pubNub);
        assertNull(view.presenceTimer);
    }

    @Test
    public void tapsCloseTheTopLayerOrToggleTheUI() {
        ChatView view = chatView(open(offlinePresence("taps")));
        // Takes the touch listener from the shadow so raw down events can be fed to it directly.
        View.OnTouchListener tap = shadowOf(view).getOnTouchListener();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        // With nothing open, a tap hides the UI and the next one shows it again.
        tap.onTouch(view, down);
        assertTrue(view.isUIHidden);
        assertEquals(View.INVISIBLE, view.bottomView.getVisibility());
        tap.onTouch(view, down);
        assertFalse(view.isUIHidden);
        assertEquals(View.VISIBLE, view.bottomView.getVisibility());

        // Tapping the top layout opens the detail view, which hides the bottom bar; the next tap
        // closes that layer first.
        view.findViewById(R.id.topLayout).performClick();
        assertTrue(view.isDetailViewOpen);
        assertEquals(View.INVISIBLE, view.bottomView.getVisibility());
        tap.onTouch(view, down);
        assertFalse(view.isDetailViewOpen);
        assertEquals(View.VISIBLE, view.bottomView.getVisibility());

        view.reactionsButton.performLongClick();
        // With the picker open, a tap only closes it and leaves the UI shown.
        tap.onTouch(view, down);
        assertFalse(view.isSelectReactionsOpen);
        assertFalse(view.isUIHidden);
        view.cleanup();
    }

    @Test
    public void disabledCommentsAndReactionsAreHidden() {
        KrollDict properties = offlinePresence("disabled");
        properties.put("commentsEnabled", false);
        properties.put("reactionsEnabled", false);
        ChatView view = chatView(open(properties));
        // Disabled comments hide the input, disable it and hide the message list too.
        assertEquals(View.INVISIBLE, view.commentsEditText.getVisibility());
        assertFalse(view.commentsEditText.isEnabled());
        assertEquals(View.INVISIBLE, view.listView.getVisibility());
        assertEquals(View.INVISIBLE, view.reactionsButton.getVisibility());
        assertEquals(View.INVISIBLE, view.reactionImageView.getVisibility());
        view.cleanup();
    }
}
