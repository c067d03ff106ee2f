/*
 * Feeds a ViewPager with one page per NewDougouInfo in the list given to setBeans. The count and
 * titles are read straight from that list, so replacing the list and calling notifyDataSetChanged
 * redraws the tabs. Only the current page is resumed.
 */
package com.priritor.special.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priritor.special.models.NewDougouInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video page's tabs: one page per NewDougouInfo, titled with its name.
 */
public class NewDougouMainAdapter extends FragmentPagerAdapter {
    private List<NewDougouInfo> beans = new ArrayList<>();

    public NewDougouMainAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setBeans(List<NewDougouInfo> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is a bare Fragment that carries only the tab's name, under the argument key
        // "name".
        Fragment page = new Fragment();
        Bundle args = new Bundle();
        args.putString("name", beans.get(position).getName());
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return beans.get(position).getName();
    }
}
