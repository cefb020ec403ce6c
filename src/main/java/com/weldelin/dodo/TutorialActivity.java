/*
 * Shows one tutorial fragment and a next button. The fragment is added only when its container is
 * empty, and a tap stores the seen flag before leaving for MainActivity.
 */
package com.weldelin.dodo;

import android.content.Intent;
import android.view.View;

import com.weldelin.dodo.fragments.Tutorial4Fragment;
import com.weldelin.template.activities.GITActivity;

/**
 * The first-run tutorial; going on marks it seen and opens the main screen.
 */
public class TutorialActivity extends GITActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        // After a configuration change the fragment manager restores the fragment itself, so
        // adding it again would put a second copy in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.tutorial_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tutorial_container, new Tutorial4Fragment())
                    .commit();
        }
        query.id(R.id.btn_next).clicked(this);
    }

    @Override
    public void onClick(View v) {
        app.getSessionManager().setSeenTutorial("true");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
