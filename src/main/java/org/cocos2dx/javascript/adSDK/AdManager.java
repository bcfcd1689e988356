/*
 * Wraps an ad network's splash, interstitial and rewarded-video ads behind static methods that
 * game code and the Android activity can call. initAdManager must run first: it stores the
 * activity used later to reach the GL thread, then shows a splash ad and starts loading one
 * interstitial and one rewarded video. Each ad's listener forwards into a matching static handler.
 * The ready handlers set the two static flags that the query methods report, and a completed
 * rewarded video calls back into script. All state is static, so the process holds at most one
 * current ad of each kind.
 */
package org.cocos2dx.javascript.adSDK;

import android.util.Log;

import com.adnetwork.InterstitialAd;
import com.adnetwork.RewardVideoAd;
import com.adnetwork.SplashAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdManager {

    /**
     * Set true by interstitialOnAdReady and read by isInterstitialLoad; loadInterstitial clears it
     * before each new request.
     */
    private static boolean isInterstitialAdReady = false;
    /**
     * Set by rewardVideoOnAdSuccess and rewardVideoOnAdFailed, read by isRewardAdsLoad.
     */
    private static boolean isRewardVideoAdsReady = false;

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static final int FETCH_TIME_OUT = 3000;

    private static final String APP_TITLE = "OPPO广告联盟";  //App名称
    private static final String APP_DESC = "让天下没有难做的广告";	 //App描述信息


    public static void initAdManager(Cocos2dxActivity mContext ){
        // Assigned before any load starts, because rewardVideoOnVideoPlayComplete posts its script
        // call through this activity.
        activityContext = mContext ;

        loadSplashAd(mContext);
        loadInterstitial(mContext);
        loadRewardVideo(mContext);

    }

    private static Cocos2dxActivity activityContext ;
    /**
     * Replaced on every load call. showInterstitial, showRewardAds and adsDestroy dereference
     * these fields, so calling them before initAdManager throws NullPointerException.
     */
    private static InterstitialAd interstitialAd ;
    private static RewardVideoAd rewardVideoAd ;


    // ###################### 开屏   #########################

    public static void loadSplashAd(Cocos2dxActivity mContext ){
        // The splash ad is shown as soon as it is built, and no reference is kept, so adsDestroy
        // never reaches it.
        new SplashAd(FETCH_TIME_OUT, APP_TITLE, APP_DESC, new SplashAd.Listener() {
            @Override
            public void onAdShow() {
                splashOnAdShow();
            }

            @Override
            public void onAdDismissed() {
                splashOnAdDismissed();
            }
        }).show();
    }

    public static void splashOnAdClick(){

    }

    public static void splashOnAdDismissed() {

    }

    public static void splashOnAdFailed(String msg) {

    }

    public static void splashOnAdShow(){

    }



    // ###################### 插页   #########################

    public static void loadInterstitial(Cocos2dxActivity mContext ) {

        // Cleared before the new ad is created, so isInterstitialLoad returns false until this
        // ad's onAdReady fires.
        isInterstitialAdReady = false ;
        interstitialAd = new InterstitialAd(new InterstitialAd.Listener() {
            @Override
            public void onAdReady() {
                interstitialOnAdReady();
            }

            @Override
            public void onAdShow() {
                interstitialOnAdShow();
            }

            @Override
            public void onAdClose() {
                interstitialOnAdClose();
            }
        });
        interstitialAd.loadAd();

    }


    public static void showInterstitial(){
        // Shows the last loaded ad without reading isInterstitialAdReady.
        interstitialAd.showAd();
    }
    public static boolean isInterstitialLoad () {

        return isInterstitialAdReady ;
    }
    public static void interstitialOnAdShow() {

    }


    public static void interstitialOnAdFailed(String msg) {
        Log.d("AdManager", "interstitialOnAdFailed: " + msg);
    }

    public static void interstitialOnAdReady() {

        isInterstitialAdReady = true ;
    }


    public static void interstitialOnAdClose() {

    }
    public void interstitialOnAdClick() {

    }

    // ###################### 激励视频   #########################
    public static void loadRewardVideo(Cocos2dxActivity mContext ) {
        loadVideo();
    }

    public static void showRewardAds( ){
        rewardVideoAd.showAd();
    }


    private static void loadVideo(){
        // Each call swaps in a fresh RewardVideoAd and starts loading it; its onAdSuccess sets the
        // ready flag through rewardVideoOnAdSuccess.
        rewardVideoAd = new RewardVideoAd(new RewardVideoAd.Listener() {
            @Override
            public void onAdSuccess() {
                rewardVideoOnAdSuccess();
            }

            @Override
            public void onVideoPlayStart() {
                rewardVideoOnVideoPlayStart();
            }

            @Override
            public void onVideoPlayComplete() {
                rewardVideoOnVideoPlayComplete();
            }

            @Override
            public void onVideoPlayClose(long interactionTime) {
                rewardVideoOnVideoPlayClose(interactionTime);
            }
        });
        rewardVideoAd.loadAd();
    }

    /**
     * Also triggers a reload. While no video is ready, each call starts a new load and returns
     * false, so polling it builds a new RewardVideoAd on every call until one succeeds.
     */
    public static boolean isRewardAdsLoad () {

        if (isRewardVideoAdsReady){
            return true ;
        }
        else {
            loadVideo();
            return false ;
        }


    }

    public static void rewardVideoOnVideoPlayComplete() {
        // Posted to the GL thread through the stored activity before evalString runs the
        // script-side AdManager.rewardAdsComplete().
        activityContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdManager.rewardAdsComplete();");
            }
        });
    }

    public static void rewardVideoOnVideoPlayError(String msg) {

    }


    public static void rewardVideoOnVideoPlayStart() {

    }

    public static void rewardVideoOnVideoPlayClose(long interactionTime) {

    }

    public static void rewardVideoOnLandingPageOpen() {

    }

    public static void rewardVideoOnLandingPageClose() {

    }

    public static void rewardVideoOnAdClick(long interactionType) {

    }

    public static void rewardVideoOnAdFailed(String msg) {
        isRewardVideoAdsReady = false ;
    }

    public static void rewardVideoOnAdSuccess() {
        isRewardVideoAdsReady = true ;
    }


    /**
     * Needs both ads to exist, so it must follow initAdManager.
     */
    public static void adsDestroy() {
        interstitialAd.destroy();
        rewardVideoAd.destroy();
    }

}
