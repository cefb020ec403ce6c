/*
 * Read-only holder filled by deserialization. It has no setters or constructor, so strings missing
 * from the answer stay null and id stays 0.
 */
package com.weldelin.dodo.entities;

import com.weldelin.template.entities.BaseEntity;

/**
 * A gem pack from GET products: the server's id, name, price and the store's product id.
 */
public class ProductsEntity extends BaseEntity {
    private int id;
    private String name;
    private String price;
    private String googleProductId;

    /**
     * BaseEntity's id is answered with the server's product id.
     */
    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }
}
