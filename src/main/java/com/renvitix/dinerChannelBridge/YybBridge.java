/*
 * Holds the Yyb channel's static state (activity, game callback and a fresh ad helper), all set by
 * onCreate, and forwards ad readiness and show requests to that helper. Because adHelper is null
 * until onCreate runs, isAdReady and showAd must come after it. callbackWrapper wraps each channel
 * event in a JSON envelope for the game's callback.
 */
package com.renvitix.dinerChannelBridge;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Yyb渠道,配置文件中channel_id配置为Yyb,并且需要配置offer_id.
 * 激励视频广告通过{@link YybAdHelper}加载和展示.
 */
public class YybBridge {

    private static Activity activity;
    private static final String channel_id = "Yyb";

    private static DinerChannelBridgeCallback callback;

    private static YybAdHelper adHelper;

    public static void onCreate(Activity paramActivity, DinerChannelBridgeCallback paramDinerChannelBridgeCallback, String happyJSONStr){
        log("onCreate");

        callback = paramDinerChannelBridgeCallback;
        activity = paramActivity;
        adHelper = new YybAdHelper();
    }

    public static boolean isAdReady() {
        return adHelper.isAdReady(activity);
    }

    public static void showAd() {
        adHelper.showAd(activity);
    }

    /**
     * args goes in as a plain string, not nested JSON, so receivers parse it a second time, as the
     * tests do with getString("args").
     */
    static void callbackWrapper(String eventId, String args) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(DinerChannelBridge.EVENT_ID_KEY, eventId);
            jsonObject.put(DinerChannelBridge.CHANNEL_ID_KEY, channel_id);
            jsonObject.put(DinerChannelBridge.ARGS_KEY, args);
            // With no callback registered the envelope is built and then dropped.
            if (callback != null) callback.callback(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void log(String message){
        Log.d("DinerBridge", String.format("%s-Channel=>%s", channel_id, message));
    }
}
