/*
 * Feeds NavDrawerItem entries to a list view, one nav_item_layout row per item, reusing rows
 * through a ViewHolder kept in the view's tag. For each row it sets the click listener, icon and
 * title, then shows or hides the subtitle, the cache size and a toggle according to the item's
 * flags. The toggle at position 1 reflects whether a gesture password is stored. When it is
 * flipped, it starts either the gesture setup or the gesture unlock screen for a result.
 */
package com.snail.snailvr.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.model.NavDrawerItem;
import com.snail.snailvr.util.GestureUtils;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.views.GestureSetActivity;
import com.snail.snailvr.views.GestureUnlockActivity;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {
    private List<NavDrawerItem> items;
    private LayoutInflater inflater;
    /**
     * Used to read the stored gesture password and, cast to Activity, to start the gesture
     * screens. That cast fails unless the adapter was created with an Activity.
     */
    private Context context;

    public NavigationAdapter(Context context, List<NavDrawerItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NavDrawerItem getNavItem(int position) {
        // Returns null instead of throwing for positions at or beyond the end.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getNavItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same ID, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use inflates the row and stores its holder as the tag. Recycled rows fetch that
        // holder back, so the view lookups happen once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nav_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NavDrawerItem item = getNavItem(position);
        if (item != null) {
            holder.rootView.setOnClickListener(item.getOnClickListener());
            holder.mNavIcon.setImageResource(item.getIconResId());
            holder.mNavTitle.setText(item.getTitle());

            if (item.isShowToggle()) {
                if (position == 1) {
                    holder.mToggleButton.setVisibility(View.VISIBLE);
                    // A stored password of four or more elements counts as enabled. The value is
                    // captured at bind time, so the listener compares each change against this
                    // snapshot rather than against the button's later state.
                    final boolean wasChecked = GestureUtils.getGesturePassword(context).length >= 4;
                    // On a freshly inflated row no listener is attached yet, so showing the stored
                    // state does not by itself start a gesture screen.
                    holder.mToggleButton.setChecked(wasChecked);
                    holder.mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Off to on starts gesture setup; on to off starts the unlock screen
                            // with its flag true. Both requests use code 1000.
                            if(!wasChecked&&isChecked){
                                Intent intent=GestureSetActivity.createIntent((Activity) context);
                                ((Activity) context).startActivityForResult(intent,1000);
                            }else if(wasChecked&&!isChecked){
                                Intent intent=GestureUnlockActivity.createIntent((Activity) context,true);
                                ((Activity) context).startActivityForResult(intent,1000);
                            }
                        }
                    });
                }
            } else {

                holder.mToggleButton.setVisibility(View.GONE);
            }
            // A null subtitle hides the view; any non-null text, even an empty one, shows it.
            if (item.getSub_title() != null) {
                holder.mNavSubTitle.setVisibility(View.VISIBLE);
                // The update drawable is added only when the item's flag asks for it.
                if (item.isShowDrawable()) {
                    ViewUtils.setTextDrawable(holder.mNavSubTitle, R.drawable.tag_update_new);
                }
                holder.mNavSubTitle.setText(item.getSub_title());
            } else {
                holder.mNavSubTitle.setVisibility(View.GONE);
            }
            if (item.isShowCacheSize()) {
                holder.mCacheSize.setVisibility(View.VISIBLE);
                holder.mCacheSize.setText(item.getCacheSize());
            } else {
                holder.mCacheSize.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.nav_icon) ImageView mNavIcon;
        @Bind(R.id.nav_title) TextView mNavTitle;
        @Bind(R.id.nav_sub_title) TextView mNavSubTitle;
        @Bind(R.id.cache_size) TextView mCacheSize;
        @Bind(R.id.toggle) ToggleButton mToggleButton;
        View rootView;
        public ViewHolder(View view) {
            this.rootView=view;
            ButterKnife.bind(this, view);

        }
    }
}
