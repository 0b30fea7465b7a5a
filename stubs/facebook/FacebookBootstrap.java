/*
 * Stand-in for the bootstrap of the facebook Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package facebook;

import org.appcelerator.kroll.KrollExternalModule;

public class FacebookBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
