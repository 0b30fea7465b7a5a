/*
 * Stand-in for the module class of the bencoding.securely Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package bencoding.securely;

import org.appcelerator.titanium.TiApplication;

public class SecurelyModule {
    public static void onAppCreate(TiApplication app) {
    }
}
