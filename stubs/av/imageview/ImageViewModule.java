/*
 * Stand-in for the module class of the av.imageview Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package av.imageview;

import org.appcelerator.titanium.TiApplication;

public class ImageViewModule {
    public static void onAppCreate(TiApplication app) {
    }
}
