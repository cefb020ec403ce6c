/*
 * Sends a social login token to the server. The constructor keeps gmt, locale and gmtId so that
 * authSocial can build a fresh AuthSocialSender if onDestroy has already dropped the first one.
 * Each call fills an AuthSocialEntity with the given id and token and one fixed social type, then
 * sends it under LOGIN_AUTH_SOCIAL_CODE.
 */
package com.weldelin.dodo.controllers;

import android.util.Log;

import com.weldelin.dodo.entities.AuthSocialEntity;
import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.senders.AuthSocialSender;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.senders.VolleyDataSender;

public class LoginController extends Controller {
    private static final String TAG = LoginController.class.getSimpleName();

    private String gmt;
    private String locale;
    private String gmtId;
    private VolleyDataSender authSocialSender;

    public LoginController(GITApplication app, String gmt, String locale, String gmtId) {
        super(app);
        this.gmt = gmt;
        this.locale = locale;
        this.gmtId = gmtId;
        authSocialSender = new AuthSocialSender(app, gmt, locale, gmtId, RequestCode.LOGIN_AUTH_SOCIAL_CODE);

    }

    @Override
    public void onStart() {

    }

    public void authSocial(GITApplication app, String socialId, String socialToken){
        AuthSocialEntity entity = new AuthSocialEntity();
        entity.setSocialId(socialId);
        entity.setSocialToken(socialToken);
        entity.setSocialType("facebook");
        Log.i(TAG, "authSocial: " + entity + " " + authSocialSender);
        if (entity != null && authSocialSender != null){
            Log.i(TAG, "authSocial: ");
            authSocialSender.send(entity);
        }else{
            Log.i(TAG, "authSocial: null new object");
            // Reached once onDestroy has nulled the sender; the new sender uses the app passed to
            // this call, because the base class field is null by then.
            authSocialSender = new AuthSocialSender(app, this.gmt, this.locale, this.gmtId, RequestCode.LOGIN_AUTH_SOCIAL_CODE);
            authSocialSender.send(entity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(authSocialSender != null){
            authSocialSender.releaseResources();
        }
        authSocialSender = null;
    }
}
