/*
 * Feeds a ViewPager with two fixed pages and builds each fragment the first time the pager asks
 * for it.
 */
package com.weldelin.dodo.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldelin.dodo.fragments.ChatFragment;

/**
 * The chat's two pages: the chat itself, and a plain page the user swipes to in order to leave.
 */
public class ChatAdapter extends FragmentPagerAdapter {

    public ChatAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the leave page; getCount limits positions to 0 and 1.
        return position == 0 ? new ChatFragment() : new LeavePage();
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Public and static with the default constructor, because the fragment manager must be able to
     * recreate it after a restore; it shows only an empty View.
     */
    public static class LeavePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }
    }
}
