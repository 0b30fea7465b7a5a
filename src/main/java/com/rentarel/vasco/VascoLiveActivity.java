package com.rentarel.vasco;

import org.appcelerator.titanium.TiRootActivity;

/**
 * Launcher activity. TiRootActivity starts the Titanium runtime, so nothing is added here.
 */
public final class VascoLiveActivity
    extends TiRootActivity
{
  // Nothing to do here, everything is inherited.
}
