/*
 * onCreate builds the BillingClient with this object as purchase listener and connects. A
 * successful setup queries the owned one-time products, which arrive through onPurchasesUpdated
 * just like new purchases. purchase first looks up the product's details, then launches the
 * purchase screen, whose answer also comes back through onPurchasesUpdated; failures go through
 * reportFailure. Paid purchases are kept by product in m_Purchases, so acknowledge and consume can
 * find their tokens. onDestroy closes the connection that onCreate opened.
 */
package com.quanevo.bfg.placeholder.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quanevo.bfg.placeholder.GameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play Billing. Every result reaches GameActivity.nativeCheckPurchase: the purchased
 * products with the response code, or a failure's code with no sku.
 */
public class BillingGoogleNew implements Billing, ActivityObserver, PurchasesUpdatedListener {
    private static final String TAG = "BillingGoogleNew";

    private final GameActivity m_Activity;
    private BillingClient m_BillingClient;
    // The purchases seen, by product, for acknowledge and consume.
    private final HashMap<String, Purchase> m_Purchases = new HashMap<String, Purchase>();
    /**
     * The product of the latest purchase call, which reportFailure names when Play says the item
     * is already owned.
     */
    private String m_PurchasingSku;

    public BillingGoogleNew(GameActivity activity) {
        m_Activity = activity;
    }

    @Override
    public void onCreate() {
        // The builder requires pending purchases to be enabled; onPurchasesUpdated then skips such
        // purchases until they are paid.
        m_BillingClient = BillingClient.newBuilder(m_Activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        m_BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d(TAG, "setup: " + result.getResponseCode());
                // Only a connected client can query, so purchases are restored only after an OK
                // setup; other setup codes are only logged.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    restorePurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "disconnected");
            }
        });
    }

    @Override
    public void onDestroy() {
        m_BillingClient.endConnection();
    }

    private void restorePurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        // Owned purchases go down the same path as new ones, so the game hears of them with code
        // OK, and a failed query is reported as a failure.
        m_BillingClient.queryPurchasesAsync(params, this::onPurchasesUpdated);
    }

    @Override
    public void purchase(String sku, String payload) {
        Log.d(TAG, "purchase " + sku);
        m_PurchasingSku = sku;
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build();
        m_BillingClient.queryProductDetailsAsync(params, (result, details) -> {
            int code = result.getResponseCode();
            // An OK answer with an empty list becomes ITEM_UNAVAILABLE, so details.get(0) below is
            // never reached on an empty list.
            if (code == BillingClient.BillingResponseCode.OK && details.isEmpty())
                code = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
            if (code == BillingClient.BillingResponseCode.OK) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build()))
                        .build();
                // Each flow offers one product. The launch result is only a code;
                // ITEM_ALREADY_OWNED, for example, is reported by reportFailure with this sku.
                code = m_BillingClient.launchBillingFlow(m_Activity, flowParams).getResponseCode();
            }
            // A launched flow answers through onPurchasesUpdated.
            if (code != BillingClient.BillingResponseCode.OK)
                reportFailure(code);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // A cancelled flow, with USER_CANCELED, ends here and is reported with no sku.
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            reportFailure(code);
            return;
        }
        ArrayList<String> skus = new ArrayList<String>();
        // A purchase can hold several products, and each is kept under its own sku with the same
        // purchase: products a and b give skus [a, b].
        for (Purchase purchase : purchases) {
            // A pending purchase is not paid yet.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            for (String sku : purchase.getProducts()) {
                m_Purchases.put(sku, purchase);
                skus.add(sku);
            }
        }
        // code is always OK here; an empty array means no paid purchase, as when every purchase is
        // still pending.
        m_Activity.nativeCheckPurchase(code, skus.toArray(new String[0]));
    }

    /** An item already owned is reported as its sku, any other failure with no sku. */
    private void reportFailure(int code) {
        Log.d(TAG, "failure: " + code);
        // For example, ITEM_ALREADY_OWNED after purchase("gems") reports ["gems"]; before any
        // purchase call the sku is null and nothing is named.
        boolean owned = code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && m_PurchasingSku != null;
        m_Activity.nativeCheckPurchase(code, owned ? new String[]{m_PurchasingSku} : null);
    }

    @Override
    public void acknowledge(final String sku) {
        Purchase purchase = m_Purchases.get(sku);
        // An unknown product, or a purchase already acknowledged, needs no call.
        if (purchase == null || purchase.isAcknowledged())
            return;
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // The result arrives asynchronously and is only logged.
        m_BillingClient.acknowledgePurchase(params,
                result -> Log.d(TAG, "acknowledge " + sku + ": " + result.getResponseCode()));
    }

    @Override
    public void consume(final String sku) {
        // Removed before consuming, so a second consume of the same sku does nothing; the
        // asynchronous result is only logged.
        Purchase purchase = m_Purchases.remove(sku);
        if (purchase == null)
            return;
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        m_BillingClient.consumeAsync(params,
                (result, purchaseToken) -> Log.d(TAG, "consume " + sku + ": " + result.getResponseCode()));
    }
}
