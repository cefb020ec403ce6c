/*
 * Fetches the product list with a loader using request code 11, the code ProductsAdapter filters
 * on; onStart calls load with 0.
 */
package com.weldelin.dodo.controllers;

import com.weldelin.dodo.networks.loaders.ProductsLoader;
import com.weldelin.template.app.GITApplication;

public class ProductsController extends Controller {
    private ProductsLoader loader;

    protected ProductsController(GITApplication app, String gmt, String locale, String gmtId) {
        super(app);
        loader = new ProductsLoader(app, gmt, locale, gmtId, 11);
    }

    @Override
    public void onStart() {
        loader.load(0);

    }
}
