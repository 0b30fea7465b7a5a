/*
 * Stand-in for the bootstrap of the com.rentarel.ads Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package com.rentarel.ads;

import org.appcelerator.kroll.KrollExternalModule;

public class MobileAdsAndroidBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
