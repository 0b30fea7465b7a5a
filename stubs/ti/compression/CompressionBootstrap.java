/*
 * Stand-in for the bootstrap of the ti.compression Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package ti.compression;

import org.appcelerator.kroll.KrollExternalModule;

public class CompressionBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
