/*
 * Checks AndroidLauncher's banner lifecycle, its rewarded and interstitial ads and its URL
 * opening. Each test starts the app with start(), calls the activity, then runs idle() so that ad
 * loads posted to the main looper arrive before the asserts. Video events are read back from the
 * launcher's log lines under the empty tag.
 */
package com.pelviza.mergecars;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AndroidLauncherTest extends OnThePhone {
    /** What AndroidLauncher has logged of the rewarded video: 2 loaded, 3 opened, 4 started. */
    private List<String> videoLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) log.add(item.msg);
        return log;
    }

    private void idle() {
        // Ad loads arrive only as tasks posted to the main looper, so a load begun by a show stays
        // pending until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBannerPausesResumesAndEndsWithTheActivity() {
        start();
        AdView banner = phone.activity.adMob;
        phone.controller.pause();
        assertTrue(banner.paused);
        phone.controller.resume();
        assertFalse(banner.paused);
        phone.quit();
        phone = null;
        assertTrue(banner.destroyed);
    }

    @Test
    public void aRewardedVideoShowsOnceLoadedAndTheNextOneLoads() {
        start();
        AndroidLauncher app = phone.activity;
        // Lines logged before this point, such as those from startup, are skipped because the
        // comparison starts at this count.
        int before = videoLog().size();
        assertFalse(app.isRewared());
        app.ShowAdsReward(); // shows the loaded video
        app.ShowAdsReward(); // finds none loaded: only loads
        idle();
        // The first show logs 3 and 4 at once; the two loads queued by then each log 2 only inside
        // idle().
        assertEquals(Arrays.asList("3", "4", "2", "2"), videoLog().subList(before, videoLog().size()));
        assertTrue(app.isRewared());
    }

    @Test
    public void anInterstitialShowsOrARewardedVideoStandsIn() {
        start();
        AndroidLauncher app = phone.activity;
        app.ShowAdsInter(); // the loaded interstitial
        idle();
        assertFalse(app.isRewared());
        app.ShowAdsInter(); // none loaded: loads one, the video stands in
        idle();
        assertTrue(app.isRewared());
        app.ShowAdsInter(); // the one just loaded
        idle();
        // Only the second call fell back to the video, so a single 3 is logged across the three
        // calls.
        assertEquals(1, Collections.frequency(videoLog(), "3"));
    }

    @Test
    public void openURLStartsAViewIntent() {
        start();
        phone.activity.openURL("https://www.studio.example");
        Intent intent = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.studio.example"), intent.getData());
    }
}
