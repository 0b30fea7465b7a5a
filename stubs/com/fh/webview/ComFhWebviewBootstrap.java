/*
 * Stand-in for the bootstrap of the com.fh.webview Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package com.fh.webview;

import org.appcelerator.kroll.KrollExternalModule;

public class ComFhWebviewBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
