/*
 * Sample game activity, run as a Robolectric test, that forwards each lifecycle event and each
 * activity callback to DinerChannelBridge. Its onCreate registers a callback that prints every
 * envelope the channel sends. The test then makes the bridge's public calls in a fixed order and
 * prints the answers. A short wait and a main-looper idle let late results arrive before the
 * activity is torn down.
 */
package com.renvitix.dinerChannelBridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, run under Robolectric: mvn -q test -Dtest=BridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            DinerChannelBridge.onCreate(this, new DinerChannelBridgeCallback() {
                @Override
                public void callback(String paramString) {
                    System.out.println("callback: " + paramString);
                }
            });
        }

        @Override
        protected void onResume() {
            super.onResume();
            DinerChannelBridge.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            DinerChannelBridge.onPause(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            DinerChannelBridge.onStop(this);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            DinerChannelBridge.onRestart(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The bridge method is spelled onDestory, so this call must keep that spelling.
            DinerChannelBridge.onDestory(this);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            DinerChannelBridge.onNewIntent(intent);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            DinerChannelBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // setup() drives onCreate, onStart and onResume, so the bridge has read its config before
        // getChannelId is asked.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("channel: " + DinerChannelBridge.getChannelId());

        DinerChannelBridge.login(0);
        System.out.println("ad ready: " + DinerChannelBridge.isAdReady());
        // Idling between the two readings runs any work posted to the main looper, so a channel
        // that loads ads there can report ready on the second reading.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ad ready: " + DinerChannelBridge.isAdReady());
        DinerChannelBridge.showAd();

        DinerChannelBridge.doPurchase("product_1", "order_1", 6, "{}");
        DinerChannelBridge.restoreOrders("{}");
        DinerChannelBridge.confirmOrder("token_1");
        DinerChannelBridge.logout();

        // The sleep gives work on other threads time to post its results, and the idle that
        // follows runs them while the activity still exists.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // pause, stop and destroy drive onPause, onStop and onDestroy, which forward to the
        // bridge.
        controller.pause().stop().destroy();
    }
}
