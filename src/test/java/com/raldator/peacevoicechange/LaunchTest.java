/*
 * Drives the splash screen through its launch paths and checks where each one leads. The first
 * test runs a first launch in full: agree to the notice, dismiss the permission explanation, grant
 * the request. It then launches again to show that the notice is skipped. The other two tests
 * cover declining the notice and refusing the permission explanation. Agreement is read back from
 * the "version" preference, and the permission choice from "PhoneState".
 */
package com.raldator.peacevoicechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.raldator.peacevoicechange.activity.MainActivity;
import com.raldator.peacevoicechange.activity.SplashActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first-run notice, the permission explanation and request, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    @Test
    public void firstRunAgreesThenOpensMainAndSecondRunSkipsTheNotice() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(300);
        // The notice appears only after the 300 ms of fake time that has just run.
        assertNotNull("notice shown", latestDialog().findViewById(R.id.btn_agree));
        click(R.id.btn_agree);
        // Agreeing writes 8 under "version"; on the second launch further down, that stored value
        // is what skips the notice.
        assertEquals(8, PreferenceUtil.getInt("version", 0));
        idle(600);
        // The permission explanation follows the notice, so the 600 ms idle before this tap is
        // needed for btn_know to exist.
        click(R.id.btn_know);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1315, request.requestCode);
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not deliver the permission result, so the test grants both permissions
        // and then calls the callback with the same request code and permission list.
        splash.onRequestPermissionsResult(1315, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(PreferenceUtil.getBoolean("PhoneState", false));

        // Clears the first run's dialogs so latestDialog() can only see what the second launch
        // shows.
        ShadowDialog.reset();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(300);
        assertNull("no notice on the second launch", latestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningTheNoticeFinishesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(300);
        click(R.id.btn_disagree);
        assertTrue(splash.isFinishing());
        // The default of 0 passes only if declining never wrote a version, so agreeing is the only
        // thing that records it.
        assertEquals(0, PreferenceUtil.getInt("version", 0));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusingThePermissionExplanationStillOpensMainWithoutAnalytics() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(300);
        click(R.id.btn_agree);
        idle(600);
        click(R.id.btn_not_now);
        // Declining the explanation must skip the system request entirely, not ask and fail.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // The default here is true, so the assertion passes only if false was actually written.
        assertFalse(PreferenceUtil.getBoolean("PhoneState", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
