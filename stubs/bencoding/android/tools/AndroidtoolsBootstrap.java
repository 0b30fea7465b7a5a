/*
 * Stand-in for the bootstrap of the bencoding.android.tools Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package bencoding.android.tools;

import org.appcelerator.kroll.KrollExternalModule;

public class AndroidtoolsBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
