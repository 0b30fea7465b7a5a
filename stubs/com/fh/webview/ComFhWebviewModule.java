/*
 * Stand-in for the module class of the com.fh.webview Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package com.fh.webview;

import org.appcelerator.titanium.TiApplication;

public class ComFhWebviewModule {
    public static void onAppCreate(TiApplication app) {
    }
}
