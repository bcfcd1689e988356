/*
 * Cocos2dxActivity subclass that hands this activity to xiaomiSDK, TalkingDataAnalysis and
 * AdManager after the base onCreate, and releases ads before the base teardown. It runs one
 * permission request at a time: requestSomePermissions skips permissions already granted, then
 * either answers at once or stores the listener until onRequestPermissionsResult clears it and
 * calls it with the combined result.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.adSDK.AdManager;
import org.cocos2dx.javascript.talkingData.TalkingDataAnalysis;
import org.cocos2dx.javascript.xiaomiSDK.xiaomiSDK;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Listener of the pending request, or null when none is pending; a second request made before
     * the answer overwrites it, so the first listener is never called.
     */
    private RequestPermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AppActivity", "onCreate in " + getApplication().getClass().getName());
        xiaomiSDK.initWithActivity(this);
        TalkingDataAnalysis.initSDK(this);
        AdManager.initAdManager(this);
    }

    @Override
    protected void onDestroy() {
        AdManager.adsDestroy();
        super.onDestroy();
    }

    public void requestSomePermissions(String[] permissions, RequestPermissionListener listener) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // With nothing missing, including an empty array, the listener gets true synchronously and
        // nothing is stored.
        if (needed.isEmpty()) {
            listener.onComplete(true);
            return;
        }
        permissionListener = listener;
        requestPermissions(needed.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS_CODE || permissionListener == null) {
            return;
        }
        // An empty result array, as on an interrupted request, counts as denied; otherwise one
        // denial makes the answer false, e.g. {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The field is cleared before the call, so a listener that starts a new request from
        // onComplete keeps that request's listener.
        RequestPermissionListener listener = permissionListener;
        permissionListener = null;
        listener.onComplete(granted);
    }
}
