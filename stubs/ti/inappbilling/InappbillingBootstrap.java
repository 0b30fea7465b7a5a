/*
 * Stand-in for the bootstrap of the ti.inappbilling Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package ti.inappbilling;

import org.appcelerator.kroll.KrollExternalModule;

public class InappbillingBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
