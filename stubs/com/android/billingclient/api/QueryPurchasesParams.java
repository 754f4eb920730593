// Stand-in for Google Play Billing (com.android.billingclient:billing, a payment service):
// the product type a purchases query asks for (the stand-in has no purchases of any type).
package com.android.billingclient.api;

public class QueryPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setProductType(String productType) {
            return this;
        }

        /**
         * Unlike Play Billing, no product type is required here.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
