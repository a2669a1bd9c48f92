/*
 * onCreate registers this object as the IAP listener; from then on, purchase starts a request and
 * every answer arrives in onPurchaseResponse or onPurchaseUpdatesResponse. Each successful receipt
 * is kept by sku in m_Receipts, which acknowledge later uses to report fulfilment. Both answer
 * paths end in nativeCheckPurchase, with a response code and either a sku array or null on
 * failure.
 */
package com.quanevo.bfg.placeholder.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.quanevo.bfg.placeholder.GameActivity;

import java.util.ArrayList;
import java.util.HashMap;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.ERROR;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;

/**
 * Amazon IAP. Results reach GameActivity.nativeCheckPurchase in Google Play's response codes, so
 * the game handles both stores alike.
 */
public class BillingAmazon implements Billing, ActivityObserver, PurchasingListener {
    private static final String TAG = "BillingAmazon";

    private final GameActivity m_Activity;
    // The receipts seen, by sku, for acknowledge.
    private final HashMap<String, Receipt> m_Receipts = new HashMap<String, Receipt>();
    /**
     * The sku of the latest purchase call. An ALREADY_PURCHASED answer is reported under it rather
     * than from a receipt.
     */
    private String m_PurchasingSku;

    public BillingAmazon(GameActivity activity) {
        m_Activity = activity;
    }

    @Override
    public void onCreate() {
        // Registering first lets the answers to later purchase and getPurchaseUpdates calls reach
        // this object.
        PurchasingService.registerListener(m_Activity.getApplicationContext(), this);
    }

    /** Asks for the purchases made since the last call, which restores them on a new install. */
    @Override
    public void onResume() {
        PurchasingService.getPurchaseUpdates(false);
    }

    @Override
    public void purchase(String sku, String payload) {
        Log.d(TAG, "purchase " + sku);
        m_PurchasingSku = sku;
        // The result arrives later in onPurchaseResponse.
        PurchasingService.purchase(sku);
    }

    @Override
    public void consume(String sku) {
        // An entitlement is never consumed on Amazon: there is nothing to send.
    }

    @Override
    public void acknowledge(String sku) {
        // Only receipts seen since this object was created are known; an unknown sku is skipped
        // without a call.
        Receipt receipt = m_Receipts.get(sku);
        if (receipt != null)
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        Log.d(TAG, "purchase response: " + response.getRequestStatus());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Receipt receipt = response.getReceipt();
                // Stored before reporting so acknowledge can find it; a later receipt for the same
                // sku replaces the earlier one.
                m_Receipts.put(receipt.getSku(), receipt);
                m_Activity.nativeCheckPurchase(OK, new String[]{receipt.getSku()});
                break;
            case ALREADY_PURCHASED:
                // IAPPurchaseState maps ITEM_ALREADY_OWNED to PURCHASED, the same as OK.
                m_Activity.nativeCheckPurchase(ITEM_ALREADY_OWNED, new String[]{m_PurchasingSku});
                break;
            default:
                reportFailure(response.getRequestStatus());
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.d(TAG, "purchase updates: " + response.getRequestStatus());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                ArrayList<String> skus = new ArrayList<String>();
                for (Receipt receipt : response.getReceipts()) {
                    // Cancelled receipts are neither kept nor reported.
                    if (receipt.isCanceled())
                        continue;
                    m_Receipts.put(receipt.getSku(), receipt);
                    skus.add(receipt.getSku());
                }
                // Reported even when empty. For example, receipts for a and a cancelled b report
                // only a.
                m_Activity.nativeCheckPurchase(OK, skus.toArray(new String[0]));
                // Each page is reported on its own, and the next is requested until hasMore is
                // false.
                if (response.hasMore())
                    PurchasingService.getPurchaseUpdates(false);
                break;
            default:
                reportFailure(response.getRequestStatus());
        }
    }

    /** A failed request, in Google Play's code, with no sku. */
    private void reportFailure(Enum<?> status) {
        // Takes a plain enum because the two responses use different status types, and matching by
        // name works for both. For example, NOT_SUPPORTED gives BILLING_UNAVAILABLE, INVALID_SKU
        // gives ITEM_UNAVAILABLE, and FAILED stays ERROR.
        int code = ERROR;
        if (status.name().equals("NOT_SUPPORTED"))
            code = BILLING_UNAVAILABLE;
        else if (status.name().equals("INVALID_SKU"))
            code = ITEM_UNAVAILABLE;
        // A null sku array marks a failure with nothing purchased.
        m_Activity.nativeCheckPurchase(code, null);
    }

    /**
     * Required by the listener interface; this class requests neither user data nor product data.
     */
    @Override
    public void onUserDataResponse(UserDataResponse response) {
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
    }
}
