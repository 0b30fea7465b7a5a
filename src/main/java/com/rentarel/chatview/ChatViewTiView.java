/*
 * Wraps the chat layout as a Titanium view and forwards the chat view's callbacks to the proxy as
 * script events. The constructor inflates the layout, registers itself as the callback and
 * installs the inflated view as the native view. If the layout resource is missing, no native view
 * is set and chatView stays null.
 */
package com.rentarel.chatview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiRHelper;
import org.appcelerator.titanium.view.TiUIView;

public class ChatViewTiView extends TiUIView implements ChatViewCallback {

    private static final String TAG = "ChatViewTiView";
    private ChatView chatView;

    public ChatViewTiView(TiViewProxy proxy) {
        super(proxy);

        try{
            Context context = proxy.getActivity();
            int layoutId = TiRHelper.getApplicationResource("layout.view_chat");
            chatView = (ChatView)LayoutInflater.from(context).inflate(layoutId, null, true);
            chatView.setChatViewCallback(this);

            // Attach View to Container
            setNativeView(chatView);

            Log.i(TAG, "[INFO] Created native chat view with id " + layoutId);
        } catch (TiRHelper.ResourceNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void processProperties(KrollDict d) {
        super.processProperties(d);
    }

    @Override
    public void chatViewDidTapCloseButton() {
        if (chatView != null) {
            chatView.cleanup();
        }
        // The reference is dropped after cleanup, so a second tap skips cleanup but still fires
        // the event.
        chatView = null;
        if (proxy == null) {
            return;
        }

        proxy.fireEvent("didTapCloseButton", null);
    }

    @Override
    public void liveStreamDidStop() {
        if (proxy == null) {
            return;
        }

        proxy.fireEvent("streamDidStop", null);
    }
}
