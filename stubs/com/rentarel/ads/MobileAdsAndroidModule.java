/*
 * Stand-in for the module class of the com.rentarel.ads Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package com.rentarel.ads;

import org.appcelerator.titanium.TiApplication;

public class MobileAdsAndroidModule {
    public static void onAppCreate(TiApplication app) {
    }
}
