package com.evdavex.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evdavex.sdk.EasyPermission;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void aRequestFinishesWithTheUsersAnswer() {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        final Boolean[] granted = {null};
        EasyPermission.requestPermissions(activity, new String[] {Manifest.permission.CAMERA},
                new EasyPermission.PermissionCallback() {
                    @Override
                    public void onReault(boolean allGranted) {
                        granted[0] = allGranted;
                    }
                });
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(30103, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(Boolean.TRUE, granted[0]);
    }

    @Test
    public void aSecondDenialSendsTheUserToSettingsAndTheirReturnFinishesTheRequest() {
        final EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        final List<PermissionResult> results = new ArrayList<>();
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        for (int round = 0; round < 2; round++) {
            PermissionRequest2 request = new PermissionRequest2(30101);
            request.addPermission(Manifest.permission.RECORD_AUDIO);
            PermissionManager.requestPermissionsFor(request, new PermissionRequester(request.getPermissionList()) {
                @Override
                public void onPermission(int requestCode, PermissionResult result) {
                    results.add(result);
                }

                @Override
                public Activity getActivity() {
                    return activity;
                }

                @Override
                public boolean needPermissionSetting() {
                    return true;
                }
            });
            activity.onRequestPermissionsResult(30101, audio, denied);
        }
        assertEquals(1, results.size());
        assertFalse(results.get(0).isAllGranted());
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertEquals(2, results.size());
        assertTrue(results.get(1).isAllGranted());
        assertFalse(results.get(1).isNeverAskAgain());
    }
}
