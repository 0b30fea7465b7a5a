/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

public class TiRootActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiApplication.getInstance().verifyCustomModules(this);
    }
}
