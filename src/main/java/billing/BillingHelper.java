/*
 * Wraps a Play Billing client for one-time (INAPP) products. The constructor starts the
 * connection. When setup returns OK, the listener gets onBillingReady, then the owned purchases
 * from queryPurchases. New purchases come back through this class's own onPurchasesUpdated and
 * reach the same listener method. queryProductDetails and launchPurchaseFlow need a connected
 * client. destroy ends the connection.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * Connects to the billing service on creation. When it is ready, the listener hears
 * onBillingReady and then the user's in-app purchases; purchases made later arrive the same way.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface PurchaseListener {
        void onPurchasesUpdated(List<Purchase> purchases);

        void onBillingReady();
    }

    private final Activity activity;

    private final PurchaseListener listener;

    private final BillingClient billingClient;

    public BillingHelper(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Registering this object sends the results of every purchase flow to
        // onPurchasesUpdated(BillingResult, List) below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other result code leaves the listener without either call, and no second
                // attempt is made here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingReady();
                    // onBillingReady comes first, so the listener is ready before the owned
                    // purchases arrive.
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Owned purchases use the same listener method as new ones, so the listener can't
                // tell the two apart.
                listener.onPurchasesUpdated(purchases);
            }
        });
    }

    /**
     * Needs the connection that onBillingReady reports. Before that, the client answers the
     * response listener with an error result.
     */
    public void queryProductDetails(List<QueryProductDetailsParams.Product> products, ProductDetailsResponseListener responseListener) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, responseListener);
    }

    /**
     * productDetails comes from a queryProductDetails response. The flow always holds exactly one
     * product.
     */
    public void launchPurchaseFlow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .build();
        // The result of the launch call is ignored. The purchase outcome arrives only through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * A cancelled or failed purchase flow reports nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // purchases can be null even with OK, so both conditions are needed before the list is
        // passed on.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    public void destroy() {
        // Ends the connection for good; the helper should not be used afterwards.
        billingClient.endConnection();
    }
}
