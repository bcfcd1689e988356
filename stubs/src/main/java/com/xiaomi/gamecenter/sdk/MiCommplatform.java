// Plain stand-in for Xiaomi's game-center SDK (sign-in and billing): it signs in any app given app info,
// and no payment goes through unless a test sets payCode.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {

    public static int payCode = -18003; // unpaid
    private static final MiCommplatform instance = new MiCommplatform();
    private MiAppInfo appInfo;

    public static void Init(Context context, MiAppInfo appInfo) {
        instance.appInfo = appInfo;
        Log.i("MiCommplatform", "Init");
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null) {
            listener.finishLoginProcess(-102, null);
        } else {
            listener.finishLoginProcess(0, new MiAccountInfo());
        }
    }

    /**
     * Reports payCode at once and ignores buyInfo, unlike Xiaomi's SDK, which opens its payment
     * screen and reports the result later.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payCode);
    }
}
