/*
 * Inflates one static tutorial page layout and holds no state or listeners.
 */
package com.weldelin.dodo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldelin.dodo.R;

public class Tutorial4Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment host attaches the returned view itself; container only
        // supplies the layout params.
        return inflater.inflate(R.layout.fragment_tutorial4, container, false);
    }

}
