package com.weldelin.dodo.util;

/**
 * Part of the billing stand-in (see IabHelper): a purchase as the store reports it.
 */
public class Purchase {
    /**
     * Has no signature or original JSON, which a Play purchase carries.
     */
    private final String sku;
    private final String orderId;
    private final String token;
    private final long purchaseTime;

    Purchase(String sku, String orderId, String token, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
