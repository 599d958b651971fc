/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is fetched or shown.
 * A load reports loaded at once; showing an interstitial reports opened, then closed. Loads and
 * shows are logged under the tag "Ads". The listener members keep the names the app calls.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

private const val TAG = "Ads"

object MobileAds {
    @JvmStatic fun initialize(context: Context) {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

/** V: loaded, W: opened, C: closed. */
open class AdListener {
    open fun V() {}
    open fun W() {}
    open fun C() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener = AdListener()

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        Log.i(TAG, "banner loaded")
        listener.V()
    }
}

class InterstitialAd(private val context: Context) {
    private var adUnitId = ""
    private var listener = AdListener()
    private var loaded = false

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        loaded = true
        Log.i(TAG, "interstitial loaded: $adUnitId")
        listener.V()
    }

    /** Whether an ad is loaded and not yet shown. */
    fun b() = loaded

    /** Shows the loaded ad. */
    fun i() {
        loaded = false
        Log.i(TAG, "interstitial shown: $adUnitId")
        listener.W()
        listener.C()
    }
}
