package br.com.calmevex

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import br.com.calmevex.data.model.PendingState
import br.com.calmevex.service.BillingHelper
import br.com.calmevex.ui.MainActivity
import br.com.calmevex.ui.SplashActivity
import br.com.calmevex.viewmodel.ThoughtViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartAndPurchaseTest {
    private val premium get() = app.getSharedPreferences("PREMIUM", 0).getBoolean("PREMIUM", false)

    private fun adLogs(prefix: String) = ShadowLog.getLogsForTag("Ads").count { it.msg.startsWith(prefix) }

    private fun own(state: Int) = BillingClient.addPurchase(Purchase(arrayListOf(BillingHelper.REMOVE_ADS), state))

    private fun restore(): MainActivity {
        val main = startMain()
        main.pickMenu(R.id.menu_restore)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** The way a user becomes premium: restoring a purchase that the store owns. */
    private fun becomePremium() {
        own(Purchase.PurchaseState.PURCHASED)
        restore()
        BillingClient.clearPurchases()
        ShadowLog.clear()
    }

    @After
    fun clearStore() = BillingClient.clearPurchases()

    @Test
    fun freeStartShowsTheInterstitialThenOpensMainOnce() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, adLogs("interstitial shown"))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(View.VISIBLE, startMain().findViewById<View>(R.id.banner).visibility)
    }

    @Test
    fun premiumStartOpensMainAtOnceWithoutAds() {
        becomePremium()
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val main = startMain()
        assertEquals(View.GONE, main.findViewById<View>(R.id.banner).visibility)
        assertEquals(0, adLogs(""))
    }

    @Test
    fun restoreStoresAndTellsTheResult() {
        val free = restore()
        assertFalse(premium)
        assertTrue(free.showsText(app.getString(R.string.txt_remove_ads_fail)))

        own(Purchase.PurchaseState.PURCHASED)
        val paid = restore()
        assertTrue(premium)
        assertTrue(paid.showsText(app.getString(R.string.txt_remove_ads_restore)))
    }

    @Test
    fun pendingPurchaseReachesObserveState() {
        own(Purchase.PurchaseState.PENDING)
        val main = startMain()
        val state = ViewModelProvider(main)[ThoughtViewModel::class.java].observeState()
        main.pickMenu(R.id.menu_restore)
        assertEquals(PendingState(BillingHelper.REMOVE_ADS), state.value)
        assertFalse(premium)
    }

    @Test
    fun everyThirdUpdateShowsAnInterstitialToFreeUsersOnly() {
        fun threeUpdates() {
            val main = startMain()
            repeat(2) { main.findViewById<View>(R.id.btn_like).performClick() }
        }
        threeUpdates()
        assertEquals(1, adLogs("interstitial shown"))

        becomePremium()
        threeUpdates()
        assertEquals(0, adLogs("interstitial shown"))
    }

    @Test
    fun emailShowsTheContactToast() {
        startMain().pickMenu(R.id.menu_email)
        assertEquals(app.getString(R.string.txt_contact), ShadowToast.getTextOfLatestToast())
    }
}
