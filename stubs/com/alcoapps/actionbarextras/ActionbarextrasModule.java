/*
 * Stand-in for the module class of the com.alcoapps.actionbarextras Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package com.alcoapps.actionbarextras;

import org.appcelerator.titanium.TiApplication;

public class ActionbarextrasModule {
    public static void onAppCreate(TiApplication app) {
    }
}
