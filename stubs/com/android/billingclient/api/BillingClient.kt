/*
 * Stand-in for the Play Billing client, which is not served here: no store is reached, and it
 * holds only the members that BillingHelper calls. It owns no purchases, so it never reports a
 * paid user by itself: only a test's own call to addPurchase gives it one.
 */
package com.android.billingclient.api

import android.content.Context

class BillingResult(val responseCode: Int)

class Purchase(val skus: ArrayList<String>, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

class BillingClient private constructor() {
    fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), owned.toList())

    fun endConnection() {}

    class Builder internal constructor() {
        fun setListener(listener: PurchasesUpdatedListener) = this
        fun enablePendingPurchases() = this
        fun build() = BillingClient()
    }

    object BillingResponseCode {
        const val OK = 0
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    companion object {
        private val owned = mutableListOf<Purchase>()

        @JvmStatic fun newBuilder(context: Context) = Builder()

        /** For tests only: the store then owns this purchase, until clearPurchases. */
        @JvmStatic fun addPurchase(purchase: Purchase) {
            owned += purchase
        }

        @JvmStatic fun clearPurchases() = owned.clear()
    }
}
