package com.rentarel.vasco;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The asset decryptor that the application sets before the runtime starts. The app ships no
 * encrypted assets, so there is nothing to decode.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {
}
