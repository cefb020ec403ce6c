/*
 * Holder filled by deserialization. product is null, not empty, when the answer has no list, so
 * callers must check before iterating.
 */
package com.weldelin.dodo.networks.responses;

import com.weldelin.dodo.entities.ProductsEntity;
import com.weldelin.template.network.responses.StatusResponse;

import java.util.List;

/**
 * Answer to GET products: the gem packs on sale.
 */
public class ProductsDetailResponse extends StatusResponse {
    private List<ProductsEntity> product;

    public List<ProductsEntity> getProduct() {
        return product;
    }
}
