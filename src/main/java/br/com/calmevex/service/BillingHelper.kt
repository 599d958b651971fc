package br.com.calmevex.service

import android.app.Activity
import br.com.calmevex.data.model.PendingState
import br.com.calmevex.data.source.state.PendingStateSource
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** Restores the remove-ads purchase. The constructor only keeps its arguments. */
class BillingHelper(private val activity: Activity, private val onResult: (Boolean) -> Unit) {

    fun restorePurchases() {
        val client = BillingClient.newBuilder(activity).setListener { _, _ -> }.enablePendingPurchases().build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    onResult(false)
                    return
                }
                client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { queried, purchases ->
                    val purchase = purchases.firstOrNull { REMOVE_ADS in it.skus }
                    if (purchase?.purchaseState == Purchase.PurchaseState.PENDING) {
                        PendingStateSource.post(PendingState(REMOVE_ADS))
                    }
                    onResult(
                        queried.responseCode == BillingClient.BillingResponseCode.OK &&
                            purchase?.purchaseState == Purchase.PurchaseState.PURCHASED
                    )
                    client.endConnection()
                }
            }

            override fun onBillingServiceDisconnected() = onResult(false)
        })
    }

    companion object {
        const val REMOVE_ADS = "remove_ads"
    }
}
