/*
 * Registers the ChatModuleAndroid module with the Kroll runtime so the chat view proxy can be
 * created inside it; its one app-creation hook only writes a debug log line.
 */
package com.rentarel.chatview;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name="ChatModuleAndroid", id="com.rentarel.chatview")
public class ChatModuleAndroidModule extends KrollModule {

    private static final String LCAT = "ChatModuleAndroidModule";
    private static final boolean DBG = TiConfig.LOGD;

    public ChatModuleAndroidModule() {
        super();
    }

    /**
     * The runtime calls this at app creation; it does no setup beyond logging.
     */
    @Kroll.onAppCreate
    public static void onAppCreate(TiApplication app) {
        Log.d(LCAT, "inside onAppCreate");
    }

}
