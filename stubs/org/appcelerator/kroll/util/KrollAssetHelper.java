/*
 * Stand-in for the Titanium SDK (the host program), which comes only through its own installer.
 * It holds just the members this project calls and the least a host does to run it.
 */
package org.appcelerator.kroll.util;

public class KrollAssetHelper {
    /** Reads encrypted script assets; nothing here reads scripts, so it has no members. */
    public interface AssetCrypt {
    }

    private static AssetCrypt assetCrypt;

    public static void setAssetCrypt(AssetCrypt crypt) {
        assetCrypt = crypt;
    }
}
