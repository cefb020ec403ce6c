/*
 * Starts one room-information request: the loader is built with the CHECK_INFO_ROOM request code,
 * and onStart calls load with 0.
 */
package com.weldelin.dodo.controllers;

import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.loaders.CheckInfoRoomLoader;
import com.weldelin.template.app.GITApplication;

public class CheckInfoRoomController extends Controller{
    private CheckInfoRoomLoader loader;

    public CheckInfoRoomController(GITApplication app, String gmt, String locale, String gmtId){
        super(app);
        loader = new CheckInfoRoomLoader(app, gmt, locale, gmtId, RequestCode.CHECK_INFO_ROOM);
    }

    @Override
    public void onStart() {
        loader.load(0);

    }
}
