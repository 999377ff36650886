/*
 * Keeps a list of fragment pages and a parallel list of tab icon resources, both appended together
 * by addTab, so index i in one matches index i in the other. The pager reads pages through getItem
 * and getCount. createTabView inflates tabbar_view for a position, sets that position's icon, and
 * marks only tab 0 as selected.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.snail.snailvr.R;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private List<Integer> iconResIds = new ArrayList<>();

    private Context context;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Must be called once per page before the pager reads the adapter, so that createTabView finds
     * an icon for each position.
     */
    public void addTab(Fragment fragment, int iconResId) {
        fragments.add(fragment);
        iconResIds.add(iconResId);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabbar_view, null);
        ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
        if (tabIcon != null) {
            tabIcon.setImageResource(iconResIds.get(position));
        }
        // Only the first tab starts selected; the other tabs start unselected.
        if (position == 0) {
            view.setSelected(true);
        }
        return view;
    }
}
