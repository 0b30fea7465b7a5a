/*
 * Stand-in for the bootstrap of the ti.playservices Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package ti.playservices;

import org.appcelerator.kroll.KrollExternalModule;

public class PlayServicesBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
