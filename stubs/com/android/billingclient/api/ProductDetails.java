// Stand-in for Google Play Billing (com.android.billingclient:billing, a payment service):
// the details of one product.
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
