/*
 * Fetches the gem pack list: the loader is built with request code 10, and onStart calls load with
 * 0.
 */
package com.weldelin.dodo.controllers;

import com.weldelin.dodo.networks.loaders.GemsLoader;
import com.weldelin.template.app.GITApplication;

public class GemsController extends  Controller{
    private GemsLoader loader;

    public GemsController(GITApplication app, String gmt, String locale, String gmtId) {
        super(app);
        loader = new GemsLoader(app, gmt, locale, gmtId,10);
    }

    @Override
    public void onStart() {
        loader.load(0);

    }
}
