/*
 * Stand-in for the bootstrap of the ru.netris.mobile.exoplayer Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package ru.netris.mobile.exoplayer;

import org.appcelerator.kroll.KrollExternalModule;

public class TiExoplayerBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
