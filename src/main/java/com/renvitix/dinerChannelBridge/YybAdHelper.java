/*
 * Keeps one rewarded video ad from the com.qq.e SDK loaded and reports its playback to the caller.
 * Two flags drive it: loadAd starts a load only when none is running and no ad is ready, onADLoad
 * marks the ad ready, and showAd plays it, clears the ready flag and starts the next load. SDK
 * events for show, reward, video completion and close become ret codes that are sent as AD_EVENT
 * through YybBridge.callbackWrapper.
 */
package com.renvitix.dinerChannelBridge;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class YybAdHelper implements RewardVideoADListener {


    private final String APP_ID = "YOUR_APP_ID";
    private final String POS_ID = "YOUR_POS_ID";

    private RewardVideoAD rewardedVideoAd;

    private boolean isLoadingAd;
    private boolean isAdReady;


    public YybAdHelper() {
        isLoadingAd = false;
        isAdReady = false;
        rewardedVideoAd = null;
    }


    /**
     * Does not wait for the load: a first call returns false and starts loading, and it returns
     * true only after onADLoad has fired.
     */
    boolean isAdReady(Context context) {
        if(!isAdReady) {
            loadAd(context);
        }
        return isAdReady;
    }

    void loadAd(Context context) {
        if(isLoadingAd) {
            return;
        }

        if(isAdReady) {
            return;
        }

        // Cleared by onADLoad or by onError, so a failed load lets the next call load again.
        isLoadingAd = true;
        rewardedVideoAd = new RewardVideoAD(context, APP_ID, POS_ID, this, true);
        rewardedVideoAd.loadAD();
    }


    void showAd(Context context) {
        if(!isAdReady(context)) {
            return;
        }

        rewardedVideoAd.showAD();

        // The ready flag must be cleared before loadAd, whose isAdReady check would otherwise skip
        // the reload.
        isAdReady = false;
        loadAd(context);
    }


    @Override
    public void onADLoad() {
        isLoadingAd = false;
        isAdReady = true;
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
        onCallback(DinerChannelBridge.AD_SHOWED);
    }

    @Override
    public void onADExpose() {
    }


    @Override
    public void onReward() {
        onCallback(DinerChannelBridge.AD_REWARD);
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onVideoComplete() {
        onCallback(DinerChannelBridge.AD_FINISHED);
    }

    @Override
    public void onADClose() {
        onCallback(DinerChannelBridge.AD_CLOSED);
    }


    @Override
    public void onError(AdError adError) {
        // Only the loading flag is cleared below; isAdReady is left unchanged.
        YybBridge.log(String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));

        isLoadingAd = false;
    }


    /**
     * Example: onReward sends args {"ret":1012} under the event ad_event.
     */
    private void onCallback(int ret) {
        JSONObject callbackDict = new JSONObject();
        try {
            callbackDict.put(DinerChannelBridge.RESULT_KEY, ret);
            YybBridge.callbackWrapper(DinerChannelBridge.AD_EVENT, callbackDict.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
