/*
 * A channel class the bridge dispatches to for channel_id "Recording". Each forwarded method
 * appends one line naming the call and its arguments to the static calls list, in arrival order,
 * for a test to compare. isAdReady answers from the static adReady flag, which a test sets
 * directly.
 */
package com.renvitix.dinerChannelBridge;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's own channel, config {"channel_id":"Recording"}: records each call it gets. It declares
 * no showAd.
 */
public class RecordingBridge {

    static final List<String> calls = new ArrayList<String>();
    static boolean adReady;
    /**
     * The activity kept by onCreate lets onDestory record whether the same instance came back.
     */
    static Activity activity;

    public static void onCreate(Activity paramActivity, DinerChannelBridgeCallback paramDinerChannelBridgeCallback, String happyJSONStr) {
        activity = paramActivity;
        calls.add("onCreate " + happyJSONStr);
    }

    public static void login(int loginFlow) {
        calls.add("login " + loginFlow);
    }

    public static void logout() {
        calls.add("logout");
    }

    public static void doPurchase(String paramString1, String paramString2, int paramInt3, String extraParameters) {
        calls.add("doPurchase " + paramString1 + " " + paramString2 + " " + paramInt3 + " " + extraParameters);
    }

    public static void restoreOrders(String paras) {
        calls.add("restoreOrders " + paras);
    }

    public static void confirmOrder(String token) {
        calls.add("confirmOrder " + token);
    }

    public static boolean isAdReady() {
        return adReady;
    }

    public static void onDestory(Activity paramActivity) {
        // Records true only when onDestory gets the very activity onCreate stored.
        calls.add("onDestory " + (paramActivity == activity));
    }

    public static void onNewIntent(Intent intent) {
        // getAction is read without a null check, so a null Intent here throws.
        calls.add("onNewIntent " + intent.getAction());
    }

    public static void onActivityResult(int resultCode, int responseCode, Intent data) {
        calls.add("onActivityResult " + resultCode + " " + responseCode + " " + data.getAction());
    }
}
