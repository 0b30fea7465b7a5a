/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.titanium.view;

import android.view.View;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;

public abstract class TiUIView {
    protected TiViewProxy proxy;
    private View nativeView;
    private final LayoutParams layoutParams = new LayoutParams();

    public TiUIView(TiViewProxy proxy) {
        this.proxy = proxy;
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public View getNativeView() {
        return nativeView;
    }

    protected void setNativeView(View view) {
        nativeView = view;
    }

    public void processProperties(KrollDict d) {
    }

    public static class LayoutParams {
        public boolean autoFillsWidth;
        public boolean autoFillsHeight;
    }
}
