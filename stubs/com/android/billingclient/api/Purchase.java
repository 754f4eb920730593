// Stand-in for Google Play Billing (com.android.billingclient:billing, a payment service):
// a purchase of one product. The stand-in answers unpaid, so it makes none.
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private int purchaseState;

    private Purchase() {
    }

    /**
     * Always 0 here, since nothing sets the field; Play Billing reads the state from the purchase
     * data.
     */
    public int getPurchaseState() {
        return purchaseState;
    }
}
