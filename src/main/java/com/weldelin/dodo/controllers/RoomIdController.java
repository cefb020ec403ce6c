/*
 * Requests a room id for the given gender, preference and region: these go into a RoomIdLoader
 * with the ROOM_ID request code, and onStart calls load with 0.
 */
package com.weldelin.dodo.controllers;

import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.loaders.RoomIdLoader;
import com.weldelin.template.app.GITApplication;

public class RoomIdController extends Controller {

    private RoomIdLoader loader;


    public RoomIdController(GITApplication app, String gender, String prefer, String regional, String gmt, String locale, String gmtId){
        super(app);
        loader = new RoomIdLoader(app, gender, prefer, regional, gmt, locale, gmtId, RequestCode.ROOM_ID);

    }

    @Override
    public void onStart() {
        loader.load(0);
    }
}
