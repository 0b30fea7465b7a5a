/*
 * Stand-in for the module class of the fh.imagefactory Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package fh.imagefactory;

import org.appcelerator.titanium.TiApplication;

public class ImagefactoryModule {
    public static void onAppCreate(TiApplication app) {
    }
}
