/*
 * Robolectric tests that run AppActivity against the stub SDKs and read the results back from
 * ShadowLog, under the tags the stubs write: AdNetwork for ads shown, TalkingDataGA for events and
 * Cocos2dxJavascriptJavaBridge for scripts sent to the game. Each test gets a fresh activity that
 * setup() has created, started and resumed, so the SDK start-up in onCreate has already run.
 * Static SDK state such as MiCommplatform.payCode is shared between tests, so a test that changes
 * it restores it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TalkingDataGA;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.adSDK.AdManager;
import org.cocos2dx.javascript.talkingData.TalkingDataAnalysis;
import org.cocos2dx.javascript.xiaomiSDK.xiaomiSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    private final AppActivity activity = controller.get();

    /**
     * Joins every message logged under the tag, one per line, so a test can check both the order
     * and the number of calls.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void startInitsEverythingAndExitDestroysAds() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        // Setup alone must already have shown the splash and loaded both kinds of ad.
        assertTrue(log("AdNetwork").contains("splash shown"));
        assertTrue(AdManager.isInterstitialLoad());
        assertTrue(AdManager.isRewardAdsLoad());
        // After destroy, a show request must no longer reach the interstitial; the stub only logs
        // while it still holds a listener.
        controller.destroy();
        AdManager.showInterstitial();
        assertFalse(log("AdNetwork").contains("interstitial shown"));
    }

    @Test
    public void permissionsAskOnlyForMissingAndReportDenial() {
        List<Boolean> results = new ArrayList<>();
        activity.requestSomePermissions(PERMISSIONS, results::add);
        // Code 100 matches AppActivity's request code; results {0, DENIED}, 0 being
        // PERMISSION_GRANTED, must give one false.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), results);
        // With the first permission granted, checkNeedPermissions must ask only for the second.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[0]);
        xiaomiSDK.checkNeedPermissions();
        assertArrayEquals(new String[]{PERMISSIONS[1]}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void purchaseAnswersScriptsWithPaymentResult() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // This first pay runs with the default unpaid payCode and must report false; the try block
        // then sets 0, under which the known product reports true and "unknown" still reports
        // false, and finally puts the default back for other tests.
        xiaomiSDK.pay(6, "pack", "desc", "pack6");
        MiCommplatform.payCode = 0;
        try {
            xiaomiSDK.pay(6, "pack", "desc", "pack6");
            xiaomiSDK.pay(6, "pack", "desc", "unknown");
        } finally {
            MiCommplatform.payCode = -18003;
        }
        assertEquals("StoreDataHandler.xiaomiPayCallBack(false,'pack6');\nStoreDataHandler.xiaomiPayCallBack(true,'pack6');\n"
                + "StoreDataHandler.xiaomiPayCallBack(false,'unknown');\n", log("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void eventRecordsJsonPairsAndSkipsMalformed() {
        TalkingDataAnalysis.onEvent("level", "{\"stage\":3,\"mode\":\"hard\"}");
        TalkingDataAnalysis.onEvent("level", "{bad");
        String[] lines = log("TalkingDataGA").split("\n"); // init, then the one event
        assertEquals(2, lines.length);
        // The event line must carry the xiaomi channel and this device's id as the account, both
        // set up during start-up.
        assertTrue(lines[1].contains("channel=xiaomi account=" + TalkingDataGA.getDeviceId(activity) + " event=level"));
        assertTrue(lines[1].contains("stage=3") && lines[1].contains("mode=hard"));
    }

    @Test
    public void rewardVideoCompletesToScriptsAndReloadsAfterFailure() {
        AdManager.showRewardAds();
        assertEquals("AdManager.rewardAdsComplete();\n", log("Cocos2dxJavascriptJavaBridge"));
        // After a failed load, the first isRewardAdsLoad call must report false and the next true,
        // so the check itself has to start a reload, which the stub finishes at once.
        AdManager.rewardVideoOnAdFailed("no fill");
        assertFalse(AdManager.isRewardAdsLoad());
        assertTrue(AdManager.isRewardAdsLoad());
    }

    @Test
    public void interstitialShows() {
        AdManager.showInterstitial();
        assertTrue(log("AdNetwork").contains("interstitial shown"));
    }
}
