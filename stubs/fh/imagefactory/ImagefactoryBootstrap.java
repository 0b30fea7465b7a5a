/*
 * Stand-in for the bootstrap of the fh.imagefactory Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package fh.imagefactory;

import org.appcelerator.kroll.KrollExternalModule;

public class ImagefactoryBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
