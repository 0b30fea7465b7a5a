/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.titanium.util;

import org.appcelerator.titanium.TiApplication;

public class TiRHelper {
    public static class ResourceNotFoundException extends Exception {
        public ResourceNotFoundException(String resource) {
            super("Resource not found: " + resource);
        }
    }

    /** Resolves "type.name", such as "layout.view_chat", through the app's R class. */
    public static int getApplicationResource(String path) throws ResourceNotFoundException {
        int dot = path.indexOf('.');
        try {
            String packageName = TiApplication.getInstance().getPackageName();
            Class<?> type = Class.forName(packageName + ".R$" + path.substring(0, dot));
            return type.getField(path.substring(dot + 1)).getInt(null);
        } catch (ReflectiveOperationException | IndexOutOfBoundsException e) {
            throw new ResourceNotFoundException(path);
        }
    }
}
