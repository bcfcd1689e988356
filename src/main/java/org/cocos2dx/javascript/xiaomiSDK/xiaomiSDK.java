/*
 * Connects game-script purchases to the game-center SDK reached through MiCommplatform.
 * initWithApplication must run at app start to initialise the platform with the app id and key.
 * initWithActivity must supply the activity before any permission, login or pay call. A purchase
 * enters through pay on the UI thread: it requests two permissions, makes sure an account is
 * logged in (cached statically), maps the item id to a product code and starts a one-unit payment.
 * Every outcome ends in payResult, which reports back to script on the GL thread.
 */
package org.cocos2dx.javascript.xiaomiSDK;

import android.Manifest;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.RequestPermissionListener;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class xiaomiSDK  {

    private static String TAG = "XM";
    /**
     * Set by the init methods. checkNeedPermissions, checkLogin, xiaomiPay, pay and payResult all
     * dereference mActivity, so initWithActivity must come first.
     */
    private static AppActivity mActivity;
    private static MyApplication mApplication;

    // Mi 信息
    private static String APP_ID = "YOUR_MI_APP_ID";
    private static String APP_KEY = "YOUR_MI_APP_KEY";
    /**
     * Cached after the first successful login and never cleared here, so later checkLogin calls
     * skip the SDK login entirely.
     */
    private static MiAccountInfo mAccountInfo;

    public static void initWithApplication(MyApplication mApplication){
        xiaomiSDK.mApplication = mApplication;


        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(APP_ID);
        appInfo.setAppKey(APP_KEY);
        MiCommplatform.Init(xiaomiSDK.mApplication, appInfo);

    }

    public static void initWithActivity(AppActivity mActivity){
        xiaomiSDK.mActivity = mActivity;
    }
    

    public static void checkNeedPermissions(){
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        mActivity.requestSomePermissions(permissions, new RequestPermissionListener() {
            @Override
            public void onComplete(boolean success) {

            }
        });
    }

    interface CheckLoginCallback {
        void loginSuccess(MiAccountInfo mAccountInfo);
        void loginFailed(String msg);
    }

    /**
     * Calls back at once with the cached account if there is one. Otherwise it starts an SDK login
     * and calls back later from that login's listener.
     */
    public static void checkLogin(CheckLoginCallback callback) {

        if (xiaomiSDK.mAccountInfo != null) {
            callback.loginSuccess(xiaomiSDK.mAccountInfo);
        } else {
            MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                    // Only code 0 counts as success and caches the account. Each listed failure
                    // code passes its own message, and any unlisted code gets the same generic
                    // message that -102 uses.
                    switch (code){
                        case 0:
                            xiaomiSDK.mAccountInfo = accountInfo;
                            callback.loginSuccess(xiaomiSDK.mAccountInfo);
                            break;
                        case -18006:
                            callback.loginFailed("登录操作正在进行中");
                            break;
                        case -102:
                            callback.loginFailed("登陆失败");
                            break;
                        case -12:
                            callback.loginFailed("取消登录");
                            break;
                            default:
                                callback.loginFailed("登陆失败");
                                break;
                    }
                }
            });
        }

    }


    /**
     * Maps a game item id to a store product code by exact, case-sensitive match, so "pack12"
     * gives "ppl5". Any other id, including "Pack12", gives the empty string, which xiaomiPay
     * treats as unknown. A null itemID throws NullPointerException.
     */
    public static String getProductCode(String itemID){
        if (itemID.equals("1")){
            return "ppl1";
        }else if (itemID.equals("2")){
            return "ppl2";
        }else if (itemID.equals("3")){
            return "ppl3";
        }else if (itemID.equals("4")){
            return "ppl4";
        }else if (itemID.equals("pack12")){
            return "ppl5";
        }else if (itemID.equals("pack45")){
            return "ppl6";
        }else if (itemID.equals("pack108")){
            return "ppl7";
        }else if (itemID.equals("pack2")){
            return "ppl8";
        }else if (itemID.equals("pack6")){
            return "ppl9";
        }
        return "";
    }

    public static void xiaomiPay(int productPrice, String productName, String productDesc,final String itemID){
        MiBuyInfo miBuyInfo  = new MiBuyInfo();
        // A new random UUID is made for each call, so retrying the same item creates a separate
        // order.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        String productCode = getProductCode(itemID);
        // An unknown item fails at once without contacting the SDK, but it still reports through
        // payResult, so script always gets a callback.
        if (productCode.equals("")){
            payResult(false, itemID);
            return;
        }
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(1);

        MiCommplatform.getInstance().miUniPay( mActivity, miBuyInfo, new OnPayProcessListener(){

            @Override
            public void finishPayProcess(int code) {
                // Only 0 reports success. The -18006 case has no body and falls through to the
                // -18004 branch, and every other code also reports failure, so script sees only
                // true or false.
                switch (code) {
                    case 0:
                        payResult(true, itemID);
                        break;
                    case -18006:

                    case -18004:
                        payResult(false, itemID);
                        break;
                    case -18003:
                        payResult(false, itemID);
                        break;
                    default:
                        payResult(false, itemID);
                        break;
                }
            }
        });
    }

    public static void pay(final int productPrice, final String productName, final String productDesc, final String itemID){
        // The whole flow runs on the UI thread in order: permissions, then login, then payment. A
        // login failure reports failure without starting payment.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
                mActivity.requestSomePermissions(permissions, new RequestPermissionListener() {
                    @Override
                    public void onComplete(boolean success) {

                        // 判断是否登录
                        checkLogin(new CheckLoginCallback() {
                            @Override
                            public void loginSuccess(MiAccountInfo mAccountInfo) {
                                Log.d(TAG,"已登陆");
                                xiaomiSDK.xiaomiPay(productPrice, productName, productDesc, itemID);
                            }

                            @Override
                            public void loginFailed(String msg) {
                                Log.d(TAG,msg);
                                xiaomiSDK.payResult(false,itemID);
                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * Both branches post to the GL thread and pass the flag and item id to
     * StoreDataHandler.xiaomiPayCallBack. itemID is placed between single quotes, so "pack2" on
     * failure produces xiaomiPayCallBack(false,'pack2').
     */
    public static void payResult(boolean success, final String itemID){
        if (success){
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.xiaomiPayCallBack(true,'"+itemID+"');");
                }
            });
        }else{
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.xiaomiPayCallBack(false,'"+itemID+"');");
                }
            });
        }
    }
}
