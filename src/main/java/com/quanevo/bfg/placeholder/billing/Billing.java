/*
 * BillingAmazon and BillingGoogleNew implement these three calls, each keyed by product sku.
 */
package com.quanevo.bfg.placeholder.billing;

/** The store's billing, as GameActivity uses it. */
public interface Billing {
    void purchase(String sku, String payload);

    void consume(String sku);

    void acknowledge(String sku);
}
