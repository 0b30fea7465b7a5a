/*
 * Boots the Titanium application. After the base setup it installs app info and an asset
 * decryptor, binds sixteen module ids to bootstrap classes on a new V8 runtime, and only then
 * starts the Kroll runtime with that runtime. After postOnCreate it calls the static onAppCreate
 * hook of eleven module classes through reflection. It also records descriptive metadata for all
 * sixteen modules through KrollModule.addCustomModuleInfo, and each hook call comes right before
 * the metadata entry of the same module. Any failure while loading a class or running a hook is
 * logged under TAG and rethrown unchecked, so startup stops at the first broken module.
 */
package com.rentarel.vasco;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

/**
 * Extends TiApplication so that the process-level onCreate drives all the module wiring below. The
 * class is final, so no subclass can override onCreate and reorder these steps.
 */
public final class VascoLiveApplication extends TiApplication {

  /**
   * Log tag for every failure message below. Each message names the class or method that failed,
   * so the log shows which module broke startup.
   */
  private static final String TAG = "VascoLiveApplication";

  /**
   * Runs once when the process creates the application object, before any activity is created.
   * Everything here must complete without an exception, or the process fails to start.
   */
  @Override
  public void onCreate() {
    // TiApplication finishes its own setup before this class assigns appInfo or touches the
    // runtime.
    super.onCreate();

    // appInfo is an inherited field. postAppInfo is called right after, so the assignment has to
    // come first.
    appInfo = new VascoLiveAppInfo(this);
    postAppInfo();

    // The decryptor is installed on the static KrollAssetHelper before KrollRuntime.init further
    // down, so asset reads made once the runtime starts can already use it.
    KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
    // This fresh runtime only collects module bindings at first. It reaches KrollRuntime.init only
    // after all sixteen addExternalModule calls have succeeded.
    V8Runtime krollRuntime = new V8Runtime();
    try {
      // Binds the id string to its bootstrap class. Class.forName loads and initialises the class,
      // so a missing class gives ClassNotFoundException and a failing static initialiser gives
      // ExceptionInInitializerError, and both are caught as Throwable. The raw (Class) cast drops
      // the Class<?> wildcard that forName returns, so the compiler accepts the argument.
      krollRuntime.addExternalModule(
          "av.imageview",
          (Class)
              Class.forName("av.imageview.ImageviewAndroidBootstrap"));
    } catch (Throwable ex) {
      // The message is logged before rethrowing, so the failing bootstrap class name appears in
      // the log even if a crash report only shows the wrapper.
      Log.e(TAG, "Failed to add external module: " + "av.imageview.ImageviewAndroidBootstrap");
      // onCreate cannot throw checked exceptions, so only a RuntimeException passes through
      // unchanged and anything else, including Errors, is wrapped. Example: a missing class ends
      // as a RuntimeException whose cause is the ClassNotFoundException.
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      // Each id bound in these blocks reappears as the second argument of a KrollModuleInfo
      // further down. Keep the two strings in step when renaming a module.
      krollRuntime.addExternalModule(
          "facebook", (Class) Class.forName("facebook.FacebookBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "facebook.FacebookBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      // This id is bound and later gets a metadata entry, but no onAppCreate hook is called for
      // it. ti.compression, ti.inappbilling, ru.netris.mobile.exoplayer and ti.playservices are
      // handled the same way.
      krollRuntime.addExternalModule(
          "ti.goosh", (Class) Class.forName("ti.goosh.TiGooshBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "ti.goosh.TiGooshBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      // The blocks run in sequence, so the first failure ends onCreate. Modules listed after a
      // broken one are never bound.
      krollRuntime.addExternalModule(
          "com.rentarel.chatview",
          (Class)
              Class.forName("com.rentarel.chatview.ChatModuleAndroidBootstrap"));
    } catch (Throwable ex) {
      Log.e(
          TAG, "Failed to add external module: " + "com.rentarel.chatview.ChatModuleAndroidBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "org.iotashan.TiTouchImageView",
          (Class)
              Class.forName("org.iotashan.TiTouchImageView.TiTouchImageViewBootstrap"));
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Failed to add external module: "
              + "org.iotashan.TiTouchImageView.TiTouchImageViewBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "ti.compression",
          (Class) Class.forName("ti.compression.CompressionBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "ti.compression.CompressionBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "fh.imagefactory",
          (Class) Class.forName("fh.imagefactory.ImagefactoryBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "fh.imagefactory.ImagefactoryBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      // The binding order here matches the order of the metadata entries later in the method,
      // which keeps the two lists easy to compare.
      krollRuntime.addExternalModule(
          "com.alcoapps.actionbarextras",
          (Class)
              Class.forName("com.alcoapps.actionbarextras.ActionbarextrasBootstrap"));
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Failed to add external module: "
              + "com.alcoapps.actionbarextras.ActionbarextrasBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "ti.inappbilling",
          (Class) Class.forName("ti.inappbilling.InappbillingBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "ti.inappbilling.InappbillingBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "com.rentarel.segment",
          (Class) Class.forName("com.rentarel.segment.SegmentBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "com.rentarel.segment.SegmentBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "bencoding.android.tools",
          (Class)
              Class.forName("bencoding.android.tools.AndroidtoolsBootstrap"));
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Failed to add external module: " + "bencoding.android.tools.AndroidtoolsBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "bencoding.securely",
          (Class)
              Class.forName("bencoding.securely.SecurelyBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "bencoding.securely.SecurelyBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "com.fh.webview",
          (Class)
              Class.forName("com.fh.webview.ComFhWebviewBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "com.fh.webview.ComFhWebviewBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      // Same pattern: the id string, the class looked up by name, and a logged, rethrown failure.
      krollRuntime.addExternalModule(
          "com.rentarel.ads",
          (Class)
              Class.forName("com.rentarel.ads.MobileAdsAndroidBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "com.rentarel.ads.MobileAdsAndroidBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      krollRuntime.addExternalModule(
          "ru.netris.mobile.exoplayer",
          (Class)
              Class.forName("ru.netris.mobile.exoplayer.TiExoplayerBootstrap"));
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Failed to add external module: " + "ru.netris.mobile.exoplayer.TiExoplayerBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    try {
      // This is the last binding. Any new module must be added before the init call that follows.
      krollRuntime.addExternalModule(
          "ti.playservices",
          (Class)
              Class.forName("ti.playservices.PlayServicesBootstrap"));
    } catch (Throwable ex) {
      Log.e(TAG, "Failed to add external module: " + "ti.playservices.PlayServicesBootstrap");
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    // Starts the Kroll runtime with the V8 instance and every binding added above. This is why all
    // addExternalModule calls come first, and why a failed binding stops startup before the
    // runtime exists.
    KrollRuntime.init(this, krollRuntime);
    // postOnCreate follows init, and the onAppCreate hooks below run only after both, so every
    // hook is called on a started runtime.
    postOnCreate();

    try {
      // Looks the module class up by name, so this class has no compile-time dependency on it.
      // forName also initialises the class if that has not happened yet.
      Class c = Class.forName("av.imageview.ImageViewModule");
      // getMethod finds only public methods, inherited ones included, whose single parameter type
      // is exactly TiApplication. If there is no match it throws NoSuchMethodException, which
      // stops startup.
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      // The null receiver means onAppCreate has to be static, because an instance method would
      // make invoke throw NullPointerException. Passing this gives the hook the application
      // object.
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(TAG, "Error invoking: " + "av.imageview.ImageViewModule" + "." + "onAppCreate" + "()");
      // invoke wraps whatever the hook throws in InvocationTargetException, and unwrapping it
      // rethrows the hook's own exception. Example: a hook throwing IllegalStateException surfaces
      // as that same exception, while a hook throwing IOException becomes a RuntimeException with
      // the IOException as its cause. The null check keeps the wrapper when no cause is set.
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "av.imageview",
            "av.imageview",
            "ec658f35-69c8-45fa-8f7c-6354b4f761b4",
            "3.2.1",
            "av.imageview",
            "Lena Marsh",
            "MIT",
            "Copyright (c) 2016-present by Lena Marsh"));
    // The hook must return before the metadata call after it runs, so a failing hook leaves no
    // metadata entry for its module or for any later one.
    try {
      Class c = Class.forName("facebook.TiFacebookModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(TAG, "Error invoking: " + "facebook.TiFacebookModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "Facebook",
            "facebook",
            "e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9",
            "7.0.0",
            "facebook",
            "Paul Dorsey and Omar K. T. (Appcelerator)",
            "Apache License Version 2.0",
            "Copyright (c) 2014 by Paul Dorsey, Copyright (c) 2009-present by Appcelerator"));

    // Metadata only, with no hook. This module's bootstrap class is bound above, but nothing in
    // this method calls into it.
    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "ti.goosh",
            "ti.goosh",
            "5ad17cbc-1fed-4f20-8f27-6d1baa49ea9f",
            "4.2.1",
            "ti.goosh",
            "Nico Ferri",
            "MIT",
            "Copyright (c) 2016 by Brightcup"));
    try {
      Class c = Class.forName("com.rentarel.chatview.ChatModuleAndroidModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Error invoking: " + "com.rentarel.chatview.ChatModuleAndroidModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    // Here the name differs from the id, as in several later entries. The id is the value that
    // matches the runtime binding.
    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "chat-module-android",
            "com.rentarel.chatview",
            "4cdde01d-019f-45c2-b897-71bf8b7766c6",
            "3.3.3",
            "chat-module-android",
            "Northwind Media, LLC",
            "Specify your license",
            "© 2017 Northwind Media, LLC"));
    try {
      // Same reflective hook sequence: look up the class, find the public
      // onAppCreate(TiApplication), and call it statically with this application.
      Class c = Class.forName("org.iotashan.TiTouchImageView.TiTouchImageViewModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Error invoking: "
              + "org.iotashan.TiTouchImageView.TiTouchImageViewModule"
              + "."
              + "onAppCreate"
              + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "titouchimageview",
            "org.iotashan.TiTouchImageView",
            "773f5121-35cb-47cc-9081-6d0f84bf1606",
            "1.1.2",
            "titouchimageview",
            "Dana Price",
            "MIT",
            "Copyright (c) 2014 by Dana Price"));

    // Metadata only. The name leaves out the "ti." prefix that the id carries.
    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "compression",
            "ti.compression",
            "c129f5f7-ace8-4cca-be47-b226f8b29f78",
            "3.0.0",
            "Lets you zip and unzip files.",
            "Glen Ward",
            "Apache License, Version 2.0",
            "Copyright (c) 2010-2016 by Appcelerator, Inc."));
    try {
      // Any exception from this hook goes through the same unwrap-and-rethrow logic, so the
      // module's own exception type survives when it is unchecked.
      Class c = Class.forName("fh.imagefactory.ImagefactoryModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG, "Error invoking: " + "fh.imagefactory.ImagefactoryModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "fhimagefactory",
            "fh.imagefactory",
            "eea6f1c5-368d-4684-978a-22209612e983",
            "2.0",
            "fhimagefactory",
            "Tom Vries",
            "Specify your license",
            "Greenleaf"));
    try {
      // Hook for the module bound in the same position of the binding list above. Its metadata
      // follows once the call returns.
      Class c = Class.forName("com.alcoapps.actionbarextras.ActionbarextrasModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Error invoking: "
              + "com.alcoapps.actionbarextras.ActionbarextrasModule"
              + "."
              + "onAppCreate"
              + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "actionbarextras",
            "com.alcoapps.actionbarextras",
            "84008311-4ed7-45ba-b2ea-a4cb5b5bb692",
            "2.0.0",
            "Allows to set extra properties on the ActionBar",
            "Luis Moreno",
            "MIT License - http://license.example",
            "2013"));

    // Metadata only: no onAppCreate is looked up for this module.
    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "inappbilling",
            "ti.inappbilling",
            "3bdb4cb3-765b-41cc-8268-d8deb35ece07",
            "4.1.0",
            "In-App Billing Module",
            "Victor Hale (Rational Works) and Sam Pike",
            "Apache License, Version 2.0",
            "Copyright (c) 2010-2016 by Appcelerator,  Inc."));
    try {
      Class c = Class.forName("com.rentarel.segment.SegmentModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG, "Error invoking: " + "com.rentarel.segment.SegmentModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    // Versions and other fields are plain strings, passed on as written and never parsed or
    // compared in this class.
    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "segment",
            "com.rentarel.segment",
            "71088d92-fa6e-44dd-acf9-702237164326",
            "2.0.1",
            "segment",
            "Carl Mendez for Northwind Media, LLC",
            "Specify your license",
            "© 2017 Northwind Media, LLC"));
    try {
      // The class lookup and the method lookup both happen inside the try, so a missing class and
      // a missing hook are reported by the same log line and rethrow.
      Class c = Class.forName("bencoding.android.tools.AndroidtoolsModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Error invoking: " + "bencoding.android.tools.AndroidtoolsModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "androidtools",
            "bencoding.android.tools",
            "c8a9f567-5923-4534-a567-cefcc17a0a7d",
            "0.50",
            "A collection of utilities designed to make working with Titanium on Android alittle easier.",
            "Owen Fischer",
            "Apache 2 see attached licensing file",
            "Copyright (c) 2013 by Owen Fischer"));
    try {
      // Same hook pattern. A hook that is present but not public would not be found by getMethod,
      // and startup would stop here.
      Class c = Class.forName("bencoding.securely.SecurelyModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG, "Error invoking: " + "bencoding.securely.SecurelyModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "Securely",
            "bencoding.securely",
            "e351d9c1-4169-49e3-bf51-0fb0daa9e77e",
            "3.1.0",
            "Security Plugin for Titanium Development",
            "Owen Fischer (sampleCode)",
            "See included license agreement",
            "Copyright (c) 2014 by Owen Fischer"));
    try {
      // Hook for the id bound as com.fh.webview above. Its class name here differs from the
      // bootstrap class bound earlier for that id.
      Class c = Class.forName("com.fh.webview.ComFhWebviewModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG, "Error invoking: " + "com.fh.webview.ComFhWebviewModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "com.fh.webview",
            "com.fh.webview",
            "577b80f5-f818-48ec-885e-44181a0a362f",
            "1.0.1",
            "com.fh.webview",
            "Your Name",
            "Specify your license",
            "Copyright (c) 2018 by Your Company"));
    try {
      // This is the last hook in the method. The remaining modules get metadata entries only.
      Class c = Class.forName("com.rentarel.ads.MobileAdsAndroidModule");
      Method m = c.getMethod("onAppCreate", TiApplication.class);
      m.invoke(null, this);
    } catch (Throwable ex) {
      Log.e(
          TAG,
          "Error invoking: " + "com.rentarel.ads.MobileAdsAndroidModule" + "." + "onAppCreate" + "()");
      if (ex instanceof InvocationTargetException && ex.getCause() != null) {
        ex = ex.getCause();
      }
      throw ((ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex));
    }

    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "mobile-ads-android",
            "com.rentarel.ads",
            "5a432274-2467-46e1-a5c3-37fea7e5a153",
            "1.0.4",
            "Google Mobile Ads SDK module for Android with AdMob and DFP support.",
            "Carl Mendez",
            "Specify your license",
            "© 2018 Northwind Media, LLC"));

    // Metadata only. The name here differs from the id, which is the value that matches the
    // ru.netris.mobile.exoplayer binding.
    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "ti.exoplayer",
            "ru.netris.mobile.exoplayer",
            "44228dfe-0521-4c68-b0fd-543b13f8c865",
            "2.0.2",
            "A native control for playing videos for Titanium. Based on Google ExoPlayer, using Titanium.Media.VideoPlayer API.",
            "Ivan Orlov <i.orlov@mail.example>",
            "Apache 2.0",
            "Copyright (c) 2017 by Polar Systems, CJSC"));

    // Last entry. After it onCreate returns, with all sixteen modules bound and described.
    KrollModule.addCustomModuleInfo(
        new KrollModuleInfo(
            "playservices",
            "ti.playservices",
            "32184149-411f-436b-92a8-c6ddb98a5fb6",
            "11.0.40",
            "Titanium Google Play Services module.",
            "",
            "Apache Public License v2",
            "Copyright (c) 2017 by Axway Appcelerator"));
  }

  /**
   * Empty override: whatever check TiApplication runs here against the root activity becomes a
   * no-op, so this method verifies no modules.
   */
  @Override
  public void verifyCustomModules(TiRootActivity rootActivity) {}
}
