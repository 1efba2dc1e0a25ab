/*
 * Hosts the libGDX game in an Android activity and overlays AdMob ads on it: a banner at the
 * bottom center, an interstitial and a rewarded video. onCreate builds a RelativeLayout holding
 * the game view, initializes the Mobile Ads SDK and loads every ad before setting the layout as
 * content. The game's calls such as ShowAds and ShowAdsReward only post message codes to a
 * Handler, which does the ad work on the main thread. Rewarded-video callbacks set isRewarded,
 * which isRewared reports back to the game.
 */
package com.pelviza.mergecars;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AndroidLauncher extends AndroidApplication implements View.OnClickListener, Functions, RewardedVideoAdListener {

    AdRequest request;
    AdView adMob;
    RelativeLayout layout;
    RelativeLayout.LayoutParams adParams;
    private InterstitialAd	inter;															//InterstitialAd | Реклама отдельной страницей
    protected View gameView;
    int W,H;

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    public void openURL(String url) {


        Uri marketUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        startActivity(intent);
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new RelativeLayout(this);			//переменная, хранящая наш слой, на котором рисуем

        // Window features must be requested before setContentView, which runs at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);



        // Creates the libGDX surface that runs MergeCars and hands this activity to the game.
        View gameView = initializeForView(new MergeCars(this));							//задаем канвас, который рисует libGDX
        layout.addView(gameView);

        // The SDK is initialized before AddAdMob and InitAdReward start any ad loads.
        MobileAds.initialize(this, "ADMOB_APP_ID");

        AddAdMob();
        InitAdReward();

        setContentView(layout);				//устанавливаем слой со всеми включёнными View-шниками

    }

    /**
     * Message codes read from msg.what in the handler's switch, so each value must stay distinct.
     */
    final private int
        HIDE_ADS    = 0,
        SHOW_ADS    = 1,
        SHOW_INTER  = 2,
        SHOW_ADS_REWARD = 3,
        IS_REWARDED = 4;

    public void AddAdMob() {

        // When the banner is added, these params place it at the bottom center over the game view.
        adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


            // This one request is reused for the banner, the interstitial and later interstitial
            // reloads in the handler.
            request = new AdRequest.
                    Builder().
                    build();
            adMob = new AdView(this);
            adMob.setAdUnitId("ADMOB_BANNER_UNIT_ID");
            adMob.setAdSize(AdSize.BANNER);
            adMob.loadAd(request);
            inter = new InterstitialAd(this);
            inter.setAdUnitId("ADMOB_INTER_UNIT_ID");
            inter.loadAd(request);

            // The banner joins the layout only after a successful load. Removing it first matters
            // because a refresh fires onAdLoaded again, and addView throws if the view already has
            // a parent.
            adMob.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    layout.removeView(adMob);
                    layout.addView(adMob, adParams);

                }

                public void onAdFailedToLoad(int errorCode) {
                }

            });

    }



    /**
     * Gets the shared rewarded-video instance, routes its callbacks to this activity and starts a
     * load.
     */
    public void InitAdReward(){

        adMobRew = MobileAds.getRewardedVideoAdInstance(this);
        adMobRew.setRewardedVideoAdListener(this);
        LoadRewardedVideoAd();


        if(adMobRew.isLoaded()){
            adMobRew.show();
        }

    }


    /**
     * Log helpers with an empty tag, sent through libGDX's logger.
     */
    public void log(String input){
        Gdx.app.log("",input);
    }

    public void log(int input){
        Gdx.app.log("", Integer.toString(input));
    }

    public void log(float input){
        Gdx.app.log("",Float.toString(input));
    }




    /**
     * The banner's lifecycle follows the activity. adMob is created in onCreate, so it exists by
     * these callbacks.
     */
    @Override
    public void onPause() {
        adMob.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adMob.resume();
    }

    @Override
    public void onDestroy() {
        adMob.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only posts a message because the game calls this from its render thread, and views must
     * change on the main thread.
     */
    @Override
    public void ShowAds(boolean flag) {
        handler.sendEmptyMessage(flag? SHOW_ADS: HIDE_ADS);
    }

    public void ShowAdsInter() {
        handler.sendEmptyMessage(SHOW_INTER);
    }


    private RewardedVideoAd adMobRew;

    @Override
    public void ShowAdsReward() {
        handler.sendEmptyMessage(SHOW_ADS_REWARD);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Built during construction on the main thread, so this Handler processes messages on the main
     * looper.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HIDE_ADS: {
                        adMob.setVisibility(View.GONE);
                    break;
                }
            case SHOW_ADS: {
                adMob.setVisibility(View.VISIBLE);
                break;
            }

            // If the interstitial isn't ready, this requests another load and shows the rewarded
            // video instead when that is loaded.
            case SHOW_INTER: {
                if(inter.isLoaded()) {
                    inter.show();
                }
                else {
                    inter.loadAd(request);
                    if(adMobRew.isLoaded()) {
                        adMobRew.show();
                    }
                }

                break;
            }

            // If the video isn't loaded yet, this starts a load, and the game must call
            // ShowAdsReward again to show it.
            case SHOW_ADS_REWARD: {
                if(adMobRew.isLoaded()) {
                    adMobRew.show();
                }
                else { LoadRewardedVideoAd(); }

                break;
            }

            case IS_REWARDED: {
                if(isRewarded){ ReturnTrue(); }
                break;
            }
            }
        }
    };
    @Override
    public void onClick(View v) {

    }
    /**
     * The SDK calls this when the viewer earns the reward, and isRewared then returns true.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        isRewarded = true;
    }
    boolean isRewarded = false;
    /**
     * Reloads after each close so the next ShowAdsReward finds a video ready.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        LoadRewardedVideoAd();
    }
    /**
     * Codes 1 to 4 mark the failed-load, loaded, opened and started callbacks.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        log(1);
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        log(2);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        log(3);
    }

    @Override
    public void onRewardedVideoStarted() {
        log(4);
    }
    public boolean ReturnTrue(){
        return true;
    }

    @Override
    public boolean isRewared(){
        return isRewarded;
    }

    private void LoadRewardedVideoAd(){
        adMobRew.loadAd("ADMOB_REWARDED_UNIT_ID", new AdRequest.Builder().build());
    }
}
