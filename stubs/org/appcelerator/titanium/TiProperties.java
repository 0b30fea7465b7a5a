/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

/** The app properties (tiapp.xml's), kept in shared preferences. */
public class TiProperties {
    private final SharedPreferences preferences;

    public TiProperties(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
