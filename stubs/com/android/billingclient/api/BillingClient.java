// Stand-in for Google Play Billing (com.android.billingclient:billing, a payment service):
// answers unpaid. The user's purchases are only those a test recorded with recordPurchaseForTest
// (kept in the SharedPreferences file "billing_stand_in"); a launched purchase flow ends
// cancelled. Every answer comes on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final String PREFS = "billing_stand_in";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;

    private final PurchasesUpdatedListener listener;

    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** For tests only: makes the in-app product count as bought by the user. */
    public static void recordPurchaseForTest(Context context, String productId) {
        Set<String> products = new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet("purchased", new HashSet<>()));
        products.add(productId);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("purchased", products).commit();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ProductType.INAPP.equals(params.productType)) {
            for (String productId : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getStringSet("purchased", new HashSet<>())) {
                purchases.add(new Purchase(productId, Purchase.PurchaseState.PURCHASED));
            }
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(result(), purchases));
    }

    /** Answers with a ProductDetails for each product asked. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(result(), details));
    }

    /** The flow starts, and the user cancels it: the listener gets USER_CANCELED and no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result();
        }
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return result();
    }

    private BillingResult result() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public static class Builder {

        private final Context context;

        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
