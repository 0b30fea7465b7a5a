/*
 * Exposes the native chat view to scripts. setupProperties stores the module dictionary, and
 * createView later builds the Titanium view, then hands that dictionary to the chat view before
 * running its localization and service setup. setupProperties must therefore run before the view
 * is created, or the chat view is set up with null properties. The other methods reach the chat
 * view through the current view and do nothing while it is not built yet.
 */
package com.rentarel.chatview;

import android.app.Activity;
import android.util.Log;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule=ChatModuleAndroidModule.class)
public class ChatViewProxy extends TiViewProxy {
	private static final String LCAT = "ChatViewProxy";
	private static final boolean DBG = TiConfig.LOGD;
    /**
     * Held from setupProperties until createView; stays null if setupProperties never received a
     * dictionary.
     */
    private KrollDict moduleProperties;

    // Constructor
	public ChatViewProxy() {
		super();
	}

    @Override
    public TiUIView createView(Activity activity) {
        ChatViewTiView view = new ChatViewTiView(this);
        // Both flags make the view fill its parent in each direction.
        view.getLayoutParams().autoFillsHeight = true;
        view.getLayoutParams().autoFillsWidth = true;

        ChatView chatView = (ChatView) view.getNativeView();

        // Properties are set before createView is called. So the view needs
        // to be setup in here.
        chatView.setupModuleProperties(moduleProperties);
        chatView.setupLocalization();
        chatView.setupPubNub();

        return view;
    }

    @Override
    public void handleCreationDict(KrollDict dict) {
        super.handleCreationDict(dict);
    }

    /**
     * Not a Kroll method, so only Java code can call it; it returns silently before the view
     * exists.
     */
    public void setIsBuffering(boolean isBuffering) {
        if (view == null) {
            return;
        }
        ChatView chatView = (ChatView) view.getNativeView();
        if (chatView == null) {
            return;
        }

        chatView.setIsBuffering(isBuffering);
        Log.i(LCAT, "isBuffering: " + isBuffering);
    }

    /**
     * Setup Module Properties
     **/
    @Kroll.method
    public void setupProperties(KrollDict module_properties) {
        // A null argument keeps any dictionary stored by an earlier call.
        if(module_properties != null) {
            this.moduleProperties = module_properties;
        } else {
            Log.i(LCAT, "[ERROR] Module properties MUST be passed");
        }
    }

    @Kroll.method
    public void setupUI() {
        Log.i(LCAT, "[INFO] Setting up chat view UI...");
    }

    @Kroll.method
    public void cleanup() {
        Log.i(LCAT, "[INFO] Cleaning up chat view...");

        if (view == null) {
            return;
        }
        ChatView chatView = (ChatView) view.getNativeView();
        if (chatView == null) {
            return;
        }
        chatView.cleanup();
    }

    @Kroll.method
    public void dismissKeyboard() {
        if (view == null) {
            return;
        }
        ChatView chatView = (ChatView) view.getNativeView();
        if (chatView == null) {
            return;
        }

        chatView.dismissKeyboard();
    }
}
