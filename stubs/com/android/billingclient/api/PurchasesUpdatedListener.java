// Stand-in for Google Play Billing (com.android.billingclient:billing, a payment service):
// told of purchases made or cancelled in a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
