/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class KrollProxy {
    private final Map<String, List<Consumer<Object>>> listeners = new HashMap<>();
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void handleCreationDict(KrollDict dict) {
    }

    /** The host's (JavaScript's) listener for an event of this proxy. */
    public void addEventListener(String event, Consumer<Object> listener) {
        listeners.computeIfAbsent(event, e -> new ArrayList<>()).add(listener);
    }

    /** Returns whether a listener received the event. */
    public boolean fireEvent(String event, Object data) {
        List<Consumer<Object>> eventListeners = listeners.getOrDefault(event, new ArrayList<>());
        for (Consumer<Object> listener : eventListeners) {
            listener.accept(data);
        }
        return !eventListeners.isEmpty();
    }
}
