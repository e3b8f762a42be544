package com.td.life.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.td.datasdk.model.TabModel;
import com.td.life.fragment.HomeListFragment;

import java.util.ArrayList;

/**
 * Keeps one HomeListFragment per tab, created on first request and then cached by position.
 */
public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<TabModel> tabs;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public HomeViewPagerAdapter(FragmentManager fragmentManager, ArrayList<TabModel> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    private SparseArray<HomeListFragment> fragments = new SparseArray<>();

    public HomeListFragment getFragment(int position) {
        if (fragments.get(position) != null) {
            return fragments.get(position);
        }
        // The tab id is passed to the fragment as a string through concatenation with "".
        HomeListFragment fragment = HomeListFragment.newInstance(tabs.get(position).id + "");
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        // The tab list may have been replaced: build each page afresh for its current tab id.
        fragments.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count follows the tab list, which is held by reference, not copied.
        return tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty tab name becomes "", so the tab strip never gets a null title.
        String pageTitle = tabs.get(position).name;
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "";
        }
        return pageTitle;
    }
}
