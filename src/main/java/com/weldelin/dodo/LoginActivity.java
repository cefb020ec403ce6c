/*
 * Signs the user in through Facebook, then the server, then Firebase, and each step starts from
 * the previous step's callback. A tap asks Facebook for the public_profile permission. On success
 * the user id and token go to LoginController, and its answer comes back as an event filtered by
 * request code. Only an accepted answer stores the social type and Facebook id in the session and
 * starts an anonymous Firebase sign-in; that sign-in's success opens MainActivity. Every failure
 * shows the same one-button dialog, while a cancelled Facebook login shows nothing.
 */
package com.weldelin.dodo;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weldelin.dodo.controllers.LoginController;
import com.weldelin.dodo.helpers.HelperClass;
import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.responses.AuthSocialDetailResponse;
import com.weldelin.template.activities.GITActivity;
import com.weldelin.template.network.responses.ErrorResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;

/**
 * Sign-in: Facebook, then auth/social (code 9), then Firebase; on success the main screen.
 */
public class LoginActivity extends GITActivity implements View.OnClickListener {

    private LoginController controller;
    /**
     * Set in the Facebook success callback before authSocial is sent, so onEvent has it when the
     * server answers.
     */
    private String facebookUserId;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        controller = new LoginController(app, gmt(), locale(), gmtId());
        query.id(R.id.btn_facebook).clicked(this);
    }

    @Override
    public void onClick(View v) {
        // The callback is registered on the shared LoginManager just before the login starts, so
        // it is in place when Facebook reports back.
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                facebookUserId = result.getAccessToken().getUserId();
                controller.authSocial(app, facebookUserId, result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showFailed();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    public void onEvent(AuthSocialDetailResponse response) {
        // Answers of this type to other requests may arrive on the same bus; only the answer to
        // the social-auth request is handled here.
        if (response.getRequestCode() != RequestCode.LOGIN_AUTH_SOCIAL_CODE) {
            return;
        }
        if (!response.isStatus()) {
            showFailed();
            return;
        }
        // The session records the Facebook sign-in only after the server has accepted it.
        app.getSessionManager().setSocialType("facebook");
        app.getSessionManager().saveFBUserId(facebookUserId);
        // The listener is tied to this activity, so Firebase drops it once the activity stops.
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish removes the login screen, so Back from the main screen does not
                    // return here.
                    finish();
                } else {
                    showFailed();
                }
            }
        });
    }

    public void onEvent(ErrorResponse response) {
        // Errors of other requests are ignored here.
        if (response.getRequestCode() == RequestCode.LOGIN_AUTH_SOCIAL_CODE) {
            showFailed();
        }
    }

    private void showFailed() {
        // The dialog is cancelable and has a null action, so its button only closes it.
        HelperClass.showDialogOneButton(this, getString(R.string.login_failed), getString(R.string.ok), true, null);
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the base class's teardown.
        controller.onDestroy();
        super.onDestroy();
    }
}
