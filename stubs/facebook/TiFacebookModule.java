/*
 * Stand-in for the module class of the facebook Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package facebook;

import org.appcelerator.titanium.TiApplication;

public class TiFacebookModule {
    public static void onAppCreate(TiApplication app) {
    }
}
