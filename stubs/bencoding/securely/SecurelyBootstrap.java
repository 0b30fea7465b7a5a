/*
 * Stand-in for the bootstrap of the bencoding.securely Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package bencoding.securely;

import org.appcelerator.kroll.KrollExternalModule;

public class SecurelyBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
