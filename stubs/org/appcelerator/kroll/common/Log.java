/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.kroll.common;

public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
