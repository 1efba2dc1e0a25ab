// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
