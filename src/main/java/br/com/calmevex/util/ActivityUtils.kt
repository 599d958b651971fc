@file:JvmName("ActivityUtils")

package br.com.calmevex.util

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast
import br.com.calmevex.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar

/** Immersive full screen: status and navigation bars hidden until swiped in. */
fun Activity.hideSystemUi() {
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_FULLSCREEN
}

/** True once a restored purchase has removed the ads (MainActivity.removeAds writes it). */
fun Activity.isPremium() =
    getSharedPreferences("PREMIUM", Context.MODE_PRIVATE).getBoolean("PREMIUM", false)

fun Activity.showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

fun Activity.showSnackbar(message: String) =
    Snackbar.make(findViewById<View>(android.R.id.content), message, Snackbar.LENGTH_LONG).show()

/** Loads an interstitial and shows it once loaded; premium users get none. */
fun Activity.showInterstitial() {
    if (isPremium()) return
    val ad = InterstitialAd(this)
    ad.setAdUnitId(getString(R.string.admob_interstitial))
    ad.setAdListener(object : AdListener() {
        override fun V() = ad.i()
    })
    ad.loadAd(AdRequest.Builder().build())
}

/** Restarts the current activity with its own intent. */
fun Activity.reloadActivity() {
    finish()
    startActivity(intent)
}

fun Context.getClipboard() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

fun EditText.getTextValue() = text.toString()

fun EditText.setTextValue(value: String) = setText(value)
