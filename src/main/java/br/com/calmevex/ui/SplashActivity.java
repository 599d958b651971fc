/*
 * Shows a splash screen, initializes the ads SDK and AppInitializer, and sets up the notification
 * channel. Premium users go straight to MainActivity; the others get an interstitial load. Timers
 * posted in onStart and the ad listener callbacks all lead to showAdIfReady or launchMain. The
 * flags canLaunch, delayPassed and adShowing coordinate these calls so MainActivity starts only
 * once and never while the ad is up.
 */
package br.com.calmevex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import br.com.calmevex.service.AppInitializer;
import br.com.calmevex.util.ActivityUtils;

import br.com.calmevex.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashActivity extends AppCompatActivity {

    private final Lazy interstitialAd =
            LazyKt.lazy(new InterstitialAdFactory());

    /**
     * Cleared by the first successful launchMain, so later timers or ad callbacks cannot start
     * MainActivity a second time.
     */
    private boolean canLaunch = true;

    /**
     * Set by the 1.5 s timer. An ad that loads at 1 s is held until the 2 s retry, while one that
     * loads at 3 s shows from its V callback.
     */
    private boolean delayPassed;

    /**
     * Set by the listener's W callback and cleared by C; while it is true, launchMain does
     * nothing.
     */
    private boolean adShowing;

    /**
     * Bound to the main looper, so the timers run on the same thread as the listener callbacks.
     */
    private Handler handler;

    private InterstitialAd getInterstitialAd() {
        return (InterstitialAd)interstitialAd.getValue();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler(Looper.getMainLooper());
        MobileAds.initialize(this);
        AppInitializer initializer = AppInitializer.INSTANCE;
        initializer.initialize((Context)this);
        initializer.setupChannel(this);
        // Premium users skip the ad entirely, though the 10 s timer from onStart is still posted.
        if (ActivityUtils.isPremium((Activity)this)) {
            this.launchMain();
        } else {
            this.loadInterstitial();
        }
    }

    protected void onStart() {
        super.onStart();
        ActivityUtils.hideSystemUi((Activity)this);

        // Allow the ad after 1.5 s, try to show it at 2 s, open the main screen after 10 s at the latest.
        handler.postDelayed(
                new Runnable() {
                    public final void run() {
                        delayPassed = true;
                    }
                }, 1500L);
        handler.postDelayed(
                new Runnable() {
                    public final void run() {
                        showAdIfReady();
                    }
                }, 2000L);
        handler.postDelayed(
                new Runnable() {
                    public final void run() {
                        launchMain();
                    }
                }, 10000L);
    }

    protected void onStop() {
        super.onStop();
        // Removes every pending timer; onStart posts them again, so the delays restart from zero
        // after the screen returns.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The ad unit id and listener are set before loading. A failed load launches MainActivity
     * immediately, and C clears adShowing before launching so the guard lets it through.
     */
    private final void loadInterstitial() {
        getInterstitialAd().setAdUnitId(
            this.getString(R.string.admob_interstitial)
        );
        getInterstitialAd().setAdListener(
                new AdListener() {
                    @Override
                    public void V() {
                        showAdIfReady();
                    }

                    @Override
                    public void W() {
                        adShowing = true;
                    }

                    @Override
                    public void C() {
                        adShowing = false;
                        launchMain();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        launchMain();
                    }
                }
        );
        // Loading is skipped when b() already reports true.
        if (!getInterstitialAd().b()) {
            getInterstitialAd().loadAd((new AdRequest.Builder()).build());
        }

    }

    /**
     * For example, if the 10 s timer fires while the ad is up, nothing happens, and the launch
     * comes from C once the ad closes. Otherwise the first caller wins.
     */
    private final void launchMain() {
        if (!adShowing && canLaunch) {
            canLaunch = false;
            // Clearing delayPassed stops showAdIfReady from showing an ad after the launch.
            delayPassed = false;
            Intent intent = new Intent((Context) this, MainActivity.class);
            this.startActivity(intent);
            this.finish();
        }

    }

    private final void showAdIfReady() {
        // delayPassed is reset before i() is called, so a second trigger cannot show the ad twice.
        if (delayPassed && getInterstitialAd().b()) {
            delayPassed = false;
            getInterstitialAd().i();
        }

    }

    private final class InterstitialAdFactory
            extends Lambda<InterstitialAd>
            implements Function0<InterstitialAd> {

        InterstitialAdFactory() {
            super(0);
        }

        @Override
        public final InterstitialAd invoke() {
            // The ad is created on first use with this activity as its context.
            return new InterstitialAd((Context)SplashActivity.this);
        }
    }
}
