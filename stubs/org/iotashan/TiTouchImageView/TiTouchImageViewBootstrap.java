/*
 * Stand-in for the bootstrap of the org.iotashan.TiTouchImageView Titanium module, which is not to be had here.
 * It only lets the app start run.
 */
package org.iotashan.TiTouchImageView;

import org.appcelerator.kroll.KrollExternalModule;

public class TiTouchImageViewBootstrap implements KrollExternalModule {
    @Override
    public void bootstrap() {
    }
}
