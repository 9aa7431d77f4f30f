package ads;

import android.content.Context;

/**
 * Stand-in for the CSJ rewarded-video ad SDK (Constants.CSJ_APPID, CSJ_REWARD_ADID; not served
 * here): a load is ready at once, and a loaded ad, once shown, plays to its end and grants the
 * reward.
 */
public class RewardVideoAd {
    private final String adId;
    private boolean loaded;

    public RewardVideoAd(Context context, String appId, String adId) {
        this.adId = adId;
    }

    /** Returns whether an ad is ready. */
    public boolean load() {
        loaded = true;
        System.out.println("[ad] " + adId + " loaded");
        return true;
    }

    /** Returns whether the ad was watched to its end (the reward is due). */
    public boolean show() {
        boolean rewarded = loaded;
        loaded = false;
        System.out.println("[ad] " + adId + " shown, rewarded: " + rewarded);
        return rewarded;
    }
}
