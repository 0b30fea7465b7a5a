/*
 * Stand-in for the module class of the org.iotashan.TiTouchImageView Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package org.iotashan.TiTouchImageView;

import org.appcelerator.titanium.TiApplication;

public class TiTouchImageViewModule {
    public static void onAppCreate(TiApplication app) {
    }
}
