/*
 * Tests how DinerChannelBridge starts a channel and dispatches to it. The tests expect the bridge
 * to read happyBridge.json through the activity's application-context assets, pick the class named
 * after channel_id plus "Bridge", and forward each call with its arguments. Config errors and
 * missing classes or methods are only logged under the DinerBridge tag. Three helpers support
 * this: activityWithConfig fakes the asset chain, queueing turns callback strings into a queue of
 * JSONObjects, and logs gathers the logged text. Bridge state is static, so each test calls
 * onCreate first.
 */
package com.renvitix.dinerChannelBridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

@RunWith(RobolectricTestRunner.class)
public class DinerChannelBridgeTest {

    /** An Activity whose application's assets hold the given happyBridge.json, or none for null. */
    static Activity activityWithConfig(String config) throws IOException {
        // Only open("happyBridge.json") is stubbed; any other call on these mocks returns
        // Mockito's defaults.
        AssetManager assets = mock(AssetManager.class);
        if (config == null) {
            when(assets.open("happyBridge.json")).thenThrow(new IOException("happyBridge.json"));
        } else {
            // thenReturn hands back the same stream on every open, so it can be read only once per
            // activity.
            when(assets.open("happyBridge.json")).thenReturn(new ByteArrayInputStream(config.getBytes("UTF-8")));
        }
        Context context = mock(Context.class);
        when(context.getAssets()).thenReturn(assets);
        Activity activity = mock(Activity.class);
        when(activity.getApplicationContext()).thenReturn(context);
        return activity;
    }

    /**
     * Each callback string is parsed into a JSONObject and queued; a string that is not JSON
     * throws an AssertionError carrying the raw text.
     */
    static DinerChannelBridgeCallback queueing(final BlockingQueue<JSONObject> envelopes) {
        return new DinerChannelBridgeCallback() {
            @Override
            public void callback(String paramString) {
                try {
                    envelopes.add(new JSONObject(paramString));
                } catch (Exception e) {
                    throw new AssertionError(paramString, e);
                }
            }
        };
    }

    /**
     * Joins every DinerBridge message since the last ShadowLog.clear, one per line, so contains
     * checks cover the whole history.
     */
    private static String logs() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DinerBridge")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void shippedConfigStartsTestChannelThatReportsLoginFailedThenLoginSuccess() throws Exception {
        BlockingQueue<JSONObject> envelopes = new LinkedBlockingQueue<JSONObject>();
        // A real Robolectric activity, so the bridge reads the config packaged with the test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DinerChannelBridge.onCreate(activity, queueing(envelopes));
        assertEquals("HappyDinerTest", DinerChannelBridge.getChannelId());
        // poll waits up to two seconds because the envelope may arrive later; on timeout it
        // returns null and the next line throws.
        JSONObject failed = envelopes.poll(2, TimeUnit.SECONDS);
        assertEquals("login", failed.getString("event_id"));
        assertEquals("HappyDinerTest", failed.getString("channel_id"));
        assertEquals(DinerChannelBridge.LOGIN_FAILED, new JSONObject(failed.getString("args")).getInt("ret"));

        DinerChannelBridge.login(0);
        JSONObject success = envelopes.poll(2, TimeUnit.SECONDS);
        assertEquals("login", success.getString("event_id"));
        assertEquals(DinerChannelBridge.LOGIN_SUCCESS, new JSONObject(success.getString("args")).getInt("ret"));
    }

    @Test
    public void onCreateErrorsAreOnlyLoggedAndStartNoChannel() throws Exception {
        // Each pair holds the config text (null meaning no file) and the expected log text. The
        // cases are: no file, text that is not JSON, JSON without channel_id, and a Yyb channel
        // without offer_id.
        String[][] cases = {
                {null, "请配置happyBridge.json到assets文件夹中"},
                {"not json", "happyBridge.json文件格式有误"},
                {"{\"offer_id\":\"1\"}", "happyBridge.json文件格式有误"},
                {"{\"channel_id\":\"Yyb\"}", "happyBridge.json文件格式有误"},
        };
        for (String[] c : cases) {
            // Clearing here stops an earlier case's messages from satisfying this case's check.
            ShadowLog.clear();
            BlockingQueue<JSONObject> envelopes = new LinkedBlockingQueue<JSONObject>();
            DinerChannelBridge.onCreate(activityWithConfig(c[0]), queueing(envelopes));
            assertTrue(c[0], logs().contains(c[1]));
            // YybBridge.log writes this text from its onCreate, so its absence shows no channel
            // onCreate ran.
            assertFalse(c[0], logs().contains("-Channel=>onCreate"));
            assertTrue(c[0], envelopes.isEmpty());
        }
    }

    @Test
    public void missingChannelClassIsOnlyLogged() throws Exception {
        Activity activity = activityWithConfig("{\"channel_id\":\"Nowhere\"}");
        DinerChannelBridge.onCreate(activity, queueing(new LinkedBlockingQueue<JSONObject>()));
        DinerChannelBridge.onResume(activity);

        assertEquals("Nowhere", DinerChannelBridge.getChannelId());
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences. For example, "a N b N" splits into 3 pieces, giving 2, one failed lookup
        // each for onCreate and onResume.
        assertEquals(2, logs().split("com.renvitix.dinerChannelBridge.NowhereBridge", -1).length - 1);
    }

    @Test
    public void callsReachTheChannelWithTheirArguments() throws Exception {
        String config = "{\"channel_id\":\"Recording\"}";
        Activity activity = activityWithConfig(config);
        // calls is static and survives between tests, so it is emptied first.
        RecordingBridge.calls.clear();

        DinerChannelBridge.onCreate(activity, queueing(new LinkedBlockingQueue<JSONObject>()));
        DinerChannelBridge.login(2);
        DinerChannelBridge.doPurchase("product", "order", 6, "extra");
        DinerChannelBridge.restoreOrders("paras");
        DinerChannelBridge.confirmOrder("token");
        DinerChannelBridge.logout();
        DinerChannelBridge.onDestory(activity);
        DinerChannelBridge.onNewIntent(new Intent("new"));
        DinerChannelBridge.onActivityResult(3, 4, new Intent("result"));

        // The expected order matches the calls above. onCreate receives the raw config text,
        // "onDestory true" shows the same activity arrived, and each Intent's action passes
        // through.
        assertEquals(Arrays.asList("onCreate " + config, "login 2", "doPurchase product order 6 extra",
                "restoreOrders paras", "confirmOrder token", "logout", "onDestory true",
                "onNewIntent new", "onActivityResult 3 4 result"), RecordingBridge.calls);
        // Flipping the flag between reads shows isAdReady asks the channel on every call rather
        // than keeping an earlier answer.
        RecordingBridge.adReady = true;
        assertTrue(DinerChannelBridge.isAdReady());
        RecordingBridge.adReady = false;
        assertFalse(DinerChannelBridge.isAdReady());
    }

    @Test
    public void methodTheChannelLeavesOutIsOnlyLogged() throws Exception {
        // The HappyDinerTest channel declares neither isAdReady nor showAd, so isAdReady yields
        // false and each missing method is logged with its full name.
        DinerChannelBridge.onCreate(activityWithConfig("{\"channel_id\":\"HappyDinerTest\"}"),
                queueing(new LinkedBlockingQueue<JSONObject>()));

        assertFalse(DinerChannelBridge.isAdReady());
        DinerChannelBridge.showAd();
        assertTrue(logs().contains("com.renvitix.dinerChannelBridge.HappyDinerTestBridge.isAdReady()"));
        assertTrue(logs().contains("com.renvitix.dinerChannelBridge.HappyDinerTestBridge.showAd()"));
    }
}
