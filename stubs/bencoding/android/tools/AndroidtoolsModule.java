/*
 * Stand-in for the module class of the bencoding.android.tools Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package bencoding.android.tools;

import org.appcelerator.titanium.TiApplication;

public class AndroidtoolsModule {
    public static void onAppCreate(TiApplication app) {
    }
}
