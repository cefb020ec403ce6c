/*
 * Carries the record of one in-app purchase: the product, order, purchase token and purchase time
 * as text, plus a numeric product_id. Each value has a plain getter and setter, with no checks or
 * conversion.
 */
package com.weldelin.dodo.entities;

public class ConfirmGemEntity {
    private String google_product_id;
    private String google_order_id;
    private String google_purchase_token;
    /**
     * Stored as text and never parsed, so whatever format the caller sets is returned unchanged.
     */
    private String google_purchase_time;
    /**
     * A primitive int, so an entity whose setter is never called reports 0 rather than null.
     */
    private int product_id;

    public String getGoogle_product_id() {
        return google_product_id;
    }

    public void setGoogle_product_id(String google_product_id) {
        this.google_product_id = google_product_id;
    }

    public String getGoogle_order_id() {
        return google_order_id;
    }

    public void setGoogle_order_id(String google_order_id) {
        this.google_order_id = google_order_id;
    }

    public String getGoogle_purchase_token() {
        return google_purchase_token;
    }

    public void setGoogle_purchase_token(String google_purchase_token) {
        this.google_purchase_token = google_purchase_token;
    }

    public String getGoogle_purchase_time() {
        return google_purchase_time;
    }

    public void setGoogle_purchase_time(String google_purchase_time) {
        this.google_purchase_time = google_purchase_time;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
}
