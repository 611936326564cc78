/*
 * Supplies a three-page tutorial pager, where each page is a TutorialFragment created for its page
 * index.
 */
package com.app.olympus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.olympus.views.fragments.TutorialFragment;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return TutorialFragment.Companion.newInstance(i);
    }

    @Override
    public int getCount() {
        // The count is fixed, so getItem is only asked for indexes 0, 1 and 2.
        return 3;
    }
}
