/*
 * Supplies fixed app metadata to the Titanium runtime through the ITiAppInfo interface. Every
 * getter returns a constant, and the constructor ignores the application it is given.
 */
package com.rentarel.vasco;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class VascoLiveAppInfo
    implements ITiAppInfo
{
  private static final String LCAT = "AppInfo";

  public VascoLiveAppInfo(TiApplication app)
  {
  }

  @Override
  public String getDeployType()
  {
    // The deploy type is fixed to production, whatever build produced the app.
    return "production";
  }

  @Override
  public String getId()
  {
    return "com.rentarel.vasco";
  }

  @Override
  public String getName()
  {
    return "Vasco Live";
  }

  @Override
  public String getVersion()
  {
    return "2.8.0";
  }

  @Override
  public String getPublisher()
  {
    return "not specified";
  }

  @Override
  public String getUrl()
  {
    return "unspecified";
  }

  @Override
  public String getCopyright()
  {
    return "not specified";
  }

  @Override
  public String getDescription()
  {
    return "not specified";
  }

  @Override
  public String getIcon()
  {
    return "appicon.png";
  }

  @Override
  public boolean isAnalyticsEnabled()
  {
    // Reports analytics as off to the runtime, with no setting consulted.
    return false;
  }

  @Override
  public String getGUID()
  {
    return "00000000-0000-0000-0000-000000000000";
  }

  @Override
  public boolean isFullscreen()
  {
    return false;
  }

  @Override
  public String getBuildType()
  {
    return "";
  }
}
