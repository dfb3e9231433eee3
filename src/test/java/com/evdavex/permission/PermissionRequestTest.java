package com.evdavex.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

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
        EasyPermission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(Boolean.TRUE, granted[0]);
    }
}
