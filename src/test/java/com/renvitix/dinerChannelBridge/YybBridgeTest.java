/*
 * Tests the Yyb channel's reward-video flow through DinerChannelBridge. The ad's loadAD and showAD
 * post their listener callbacks to the main looper, so each test idles the looper to deliver them.
 * The tests expect isAdReady to start a load when no ad is ready, each show to report its events
 * as envelopes, and a closed or failed ad to allow a new load.
 */
package com.renvitix.dinerChannelBridge;

import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mockConstruction;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YybBridgeTest {

    private final BlockingQueue<JSONObject> envelopes = new LinkedBlockingQueue<JSONObject>();

    /**
     * Runs before every test, so each starts a Yyb channel with an offer_id and an empty envelope
     * queue.
     */
    @Before
    public void startYybChannel() throws Exception {
        DinerChannelBridge.onCreate(DinerChannelBridgeTest.activityWithConfig(
                "{\"channel_id\":\"Yyb\",\"offer_id\":\"1450000001\"}"), DinerChannelBridgeTest.queueing(envelopes));
    }

    private static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardVideoLoadsShowsReportsAndLoadsAgain() throws Exception {
        // The first check only posts the load, so it reads false; after the idle the load
        // callbacks have run and it reads true.
        assertFalse(DinerChannelBridge.isAdReady());
        runMainLooper();
        assertTrue(DinerChannelBridge.isAdReady());

        DinerChannelBridge.showAd();
        runMainLooper();
        // The envelopes come from the posted show callbacks: show, reward, finish and close,
        // reported as AD_SHOWED, AD_REWARD, AD_FINISHED and AD_CLOSED in that order.
        List<Integer> rets = new ArrayList<Integer>();
        for (JSONObject envelope : envelopes) {
            assertEquals("ad_event", envelope.getString("event_id"));
            assertEquals("Yyb", envelope.getString("channel_id"));
            rets.add(new JSONObject(envelope.getString("args")).getInt("ret"));
        }
        assertEquals(Arrays.asList(DinerChannelBridge.AD_SHOWED, DinerChannelBridge.AD_REWARD,
                DinerChannelBridge.AD_FINISHED, DinerChannelBridge.AD_CLOSED), rets);
        // Idling also runs tasks posted while it runs, so the load begun after the close has
        // already finished by this check.
        assertTrue(DinerChannelBridge.isAdReady());
    }

    @Test
    public void showBeforeReadyShowsNothingAndLoads() {
        DinerChannelBridge.showAd();
        runMainLooper();
        assertTrue(envelopes.isEmpty());
        assertTrue(DinerChannelBridge.isAdReady());
    }

    @Test
    public void failedLoadLetsTheNextCallLoadAgain() {
        // Every RewardVideoAD built inside the try calls onError from loadAD right away.
        // Constructor argument 3 is the listener.
        try (MockedConstruction<RewardVideoAD> noFill = mockConstruction(RewardVideoAD.class, (ad, context) ->
                doAnswer(load -> {
                    ((RewardVideoADListener) context.arguments().get(3)).onError(new AdError(5004, "no fill"));
                    return null;
                }).when(ad).loadAD())) {
            assertFalse(DinerChannelBridge.isAdReady());
        }
        // Outside the try, construction is real again, so this call starts a fresh load, which the
        // idle completes.
        assertFalse(DinerChannelBridge.isAdReady());
        runMainLooper();
        assertTrue(DinerChannelBridge.isAdReady());
    }
}
