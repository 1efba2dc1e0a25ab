/*
 * Ad hooks the game calls: banner visibility, rewarded video, reward status.
 */
package com.pelviza.mergecars;

public interface Functions {
	public void ShowAds(boolean show);
	public void ShowAdsReward();
	public boolean isRewared();
}
