/*
 * Robolectric checks of the app's startup. They check that the application registers the sixteen
 * module bootstraps with the runtime in a fixed order and records a module info for each. They
 * also check that the manifest's launch intent starts the main activity, that the host reads the
 * app's own info object, and that the manifest both declares and requests the push permission.
 * Every check reads state set up by the application's onCreate, which Robolectric runs before each
 * test.
 */
package com.rentarel.vasco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VascoLiveApplicationTest {

    private static final List<String> MODULE_IDS = Arrays.asList("av.imageview", "facebook", "ti.goosh",
            "com.rentarel.chatview", "org.iotashan.TiTouchImageView", "ti.compression", "fh.imagefactory",
            "com.alcoapps.actionbarextras", "ti.inappbilling", "com.rentarel.segment", "bencoding.android.tools",
            "bencoding.securely", "com.fh.webview", "com.rentarel.ads", "ru.netris.mobile.exoplayer",
            "ti.playservices");

    @Test
    public void startRegistersTheModulesAndRecordsTheirInfos() {
        // Robolectric has built the application from the manifest and run its onCreate.
        assertTrue(RuntimeEnvironment.getApplication() instanceof VascoLiveApplication);
        V8Runtime runtime = (V8Runtime) KrollRuntime.getInstance();
        // Comparing as lists checks the order as well as the ids: the runtime keeps its bootstraps
        // in a LinkedHashMap, so the keys come back in the order they were registered.
        assertEquals(MODULE_IDS, new ArrayList<>(runtime.getExternalModules().keySet()));
        // Checks one id-to-class pairing by name, so a bootstrap registered under the wrong id
        // fails here even when the id list matches.
        assertEquals("com.rentarel.segment.SegmentBootstrap",
                runtime.getExternalModules().get("com.rentarel.segment").getName());

        List<KrollModuleInfo> infos = KrollModule.getCustomModuleInfoList();
        List<String> recorded = new ArrayList<>();
        // The info list is static and is only ever added to, so entries from an earlier start may
        // come first; only the last 16, one per id in MODULE_IDS, are compared. With fewer than 16
        // entries, subList throws and the test fails.
        for (KrollModuleInfo info : infos.subList(infos.size() - 16, infos.size())) {
            recorded.add(info.getId());
        }
        assertEquals(MODULE_IDS, recorded);
        // Without a write key in the app properties the Segment hook logs and returns.
        assertEquals("Please make sure tiapp.xml has the com.rentarel.segment.WRITE_KEY property set",
                ShadowLog.getLogsForTag("SegmentModule").get(0).msg);
    }

    @Test
    public void launcherActivityStarts() {
        // The launch intent is resolved from the manifest's launcher entry, so this fails if that
        // entry names another activity or is missing (launch would be null).
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rentarel.vasco");
        assertEquals(VascoLiveActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<VascoLiveActivity> controller =
                Robolectric.buildActivity(VascoLiveActivity.class, launch).setup();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void hostReadsTheAppInfo() {
        ITiAppInfo info = TiApplication.getInstance().getAppInfo();
        // Checks that the application installed its own app info object rather than leaving the
        // host without one; the three values below come from that object.
        assertTrue(info instanceof VascoLiveAppInfo);
        assertEquals("com.rentarel.vasco", info.getId());
        assertEquals("Vasco Live", info.getName());
        assertEquals("2.8.0", info.getVersion());
    }

    @Test
    public void manifestDeclaresAndUsesThePushPermission() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Throws NameNotFoundException when the manifest does not declare the permission, which is
        // why the test declares throws Exception. Manifest here is the app's generated class in
        // this package, not android.Manifest.
        PermissionInfo permission = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals("com.rentarel.vasco", permission.packageName);
        // Without the GET_PERMISSIONS flag, requestedPermissions would be null and the check below
        // would throw instead of failing cleanly.
        PackageInfo packageInfo = packageManager.getPackageInfo("com.rentarel.vasco", PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}
