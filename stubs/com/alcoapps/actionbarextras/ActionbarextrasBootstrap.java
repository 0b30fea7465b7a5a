/*
 * Stand-in for the bootstrap of the com.alcoapps.actionbarextras Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package com.alcoapps.actionbarextras;

import org.appcelerator.kroll.KrollExternalModule;

public class ActionbarextrasBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
