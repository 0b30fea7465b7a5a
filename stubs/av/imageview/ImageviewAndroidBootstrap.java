/*
 * Stand-in for the bootstrap of the av.imageview Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package av.imageview;

import org.appcelerator.kroll.KrollExternalModule;

public class ImageviewAndroidBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
