/*
 * Simulates a channel with fixed login results. onCreate saves the callback and activity and
 * schedules a LOGIN_FAILED report one second later, and login schedules a LOGIN_SUCCESS report the
 * same way. Both reports go through callbackWrapper and run on each Timer's own background thread,
 * not the UI thread. Only onCreate and login are declared, so the other forwards from
 * DinerChannelBridge end in a caught NoSuchMethodException.
 */
package com.renvitix.dinerChannelBridge;

import android.app.Activity;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试类,通过此类可以查看{@link DinerChannelBridge}中是否调用了对应的接口类
 * 使用时配置文件中channel_id配置应该为HappyDinerTest.
 */
public class HappyDinerTestBridge {

    private static Activity activity;
    private static final String channel_id = "HappyDinerTest";

    /**
     * Null until onCreate runs; callbackWrapper skips delivery while it is null.
     */
    private static DinerChannelBridgeCallback callback;

    public static void onCreate(Activity paramActivity, DinerChannelBridgeCallback paramDinerChannelBridgeCallback, String happyJSONStr){
        log("onCreate");

        callback = paramDinerChannelBridgeCallback;
        activity = paramActivity;

        //模拟登录失败回调
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(DinerChannelBridge.RESULT_KEY, DinerChannelBridge.LOGIN_FAILED);
            jsonObject.put("openId","HappyDinerTestBridgeOpenId");
            jsonObject.put(DinerChannelBridge.CHANNEL_ID_KEY,channel_id);
            // Each call creates its own Timer; cancelling it inside run, after its single task,
            // ends that Timer's thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() { //一秒以后触发回调
                @Override
                public void run() {
                    callbackWrapper(DinerChannelBridge.LOGIN_EVENT,jsonObject.toString());
                    timer.cancel();
                }
            },1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    public static void login(int loginFlow) {
        //模拟登录成功回调
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(DinerChannelBridge.RESULT_KEY, DinerChannelBridge.LOGIN_SUCCESS);
            jsonObject.put("openId","HappyDinerTestBridgeOpenId");
            jsonObject.put(DinerChannelBridge.CHANNEL_ID_KEY,channel_id);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() { //一秒以后触发回调
                @Override
                public void run() {
                    callbackWrapper(DinerChannelBridge.LOGIN_EVENT,jsonObject.toString());
                    timer.cancel();
                }
            },1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: login's result becomes
     * {"event_id":"login","channel_id":"HappyDinerTest","args":"{\"ret\":1001,...}"}, with the
     * inner JSON embedded as a string.
     */
    private static void callbackWrapper(String eventId, String args) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(DinerChannelBridge.EVENT_ID_KEY, eventId);
            jsonObject.put(DinerChannelBridge.CHANNEL_ID_KEY, channel_id);
            jsonObject.put(DinerChannelBridge.ARGS_KEY, args);
            if (callback != null) callback.callback(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void log(String message){
        // Prefixes each message with the channel id, e.g. "HappyDinerTest-Channel=>onCreate".
        Log.d("DinerBridge", String.format("%s-Channel=>%s", channel_id, message));
    }
}
