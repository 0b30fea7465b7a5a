/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.titanium;

import android.app.Application;

import org.appcelerator.kroll.common.Log;

public class TiApplication extends Application {
    private static final String TAG = "TiApplication";
    private static TiApplication instance;

    protected ITiAppInfo appInfo;
    private TiProperties appProperties;

    public static TiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appProperties = new TiProperties(this, "titanium");
    }

    /** Called once appInfo is set. */
    public void postAppInfo() {
        Log.i(TAG, "Titanium application " + appInfo.getId() + " " + appInfo.getVersion());
    }

    /** Called once the runtime is initialized. */
    public void postOnCreate() {
        Log.i(TAG, "Runtime initialized");
    }

    public ITiAppInfo getAppInfo() {
        return appInfo;
    }

    public TiProperties getAppProperties() {
        return appProperties;
    }

    /** Called by the root activity at its start. */
    public void verifyCustomModules(TiRootActivity rootActivity) {
        Log.i(TAG, "Verifying custom modules");
    }
}
