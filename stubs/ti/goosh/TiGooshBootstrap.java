/*
 * Stand-in for the bootstrap of the ti.goosh Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package ti.goosh;

import org.appcelerator.kroll.KrollExternalModule;

public class TiGooshBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
