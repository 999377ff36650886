/*
 * A PagerAdapter that recycles page views. Pages the pager destroys are kept in a scrap list and
 * handed back to getView as convertView for the next page created, as list adapters do. Subclasses
 * only implement getView.
 */
package com.snail.snailvr.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面View的PagerAdapter：移除的页面留作下一页的convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> scrapViews = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently scrapped view, or null when there is none, in which case getView
        // must create a fresh one.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Any scrapped view may come back for any position, so a subclass with several page
        // layouts must check what convertView holds.
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, since instantiateItem returns the view.
        return view == object;
    }
}
