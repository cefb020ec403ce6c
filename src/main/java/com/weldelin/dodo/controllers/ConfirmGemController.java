/*
 * Sends the details of a completed in-app purchase to the server. sendData copies the product id
 * and the store's product id, order id, purchase token and purchase time into a ConfirmGemEntity
 * and hands it to a sender built with request code 12; onStart does nothing.
 */
package com.weldelin.dodo.controllers;

import com.weldelin.dodo.entities.ConfirmGemEntity;
import com.weldelin.dodo.networks.senders.ConfirmGemSender;
import com.weldelin.template.app.GITApplication;

public class ConfirmGemController extends  Controller{
    private ConfirmGemSender sender;

    public ConfirmGemController(GITApplication app, String gmt, String locale, String gmtId) {
        super(app);
        sender = new ConfirmGemSender(app, gmt, locale, gmtId,12);


    }

    @Override
    public void onStart() {

    }

    public void sendData(
                         int product_id,
                         String google_product_id,
                         String google_order_id,
                         String google_purchase_token,
                         String google_purchase_time
                         ){
        ConfirmGemEntity entity = new ConfirmGemEntity();
        entity.setProduct_id(product_id);
        entity.setGoogle_product_id(google_product_id);
        entity.setGoogle_order_id(google_order_id);
        entity.setGoogle_purchase_token(google_purchase_token);
        entity.setGoogle_purchase_time(google_purchase_time);
        sender.send(entity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sender.releaseResources();
        // After onDestroy the sender is null, so sendData must not be called again on this
        // controller.
        sender = null;
    }
}
