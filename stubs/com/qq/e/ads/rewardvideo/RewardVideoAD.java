// Stand-in for the GDT reward-video ad SDK, which no registry serves: only what YybAdHelper uses.
// No ad is fetched or shown; the listener's callbacks are posted to the main looper in the order
// a loaded and then watched reward video gives them.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
