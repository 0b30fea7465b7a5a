/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy {
    protected TiUIView view;

    public abstract TiUIView createView(Activity activity);

    /** Creates the view for this proxy's activity on first use, then keeps it. */
    public TiUIView getOrCreateView() {
        if (view == null) {
            view = createView(getActivity());
        }
        return view;
    }
}
