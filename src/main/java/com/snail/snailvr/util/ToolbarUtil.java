package com.snail.snailvr.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.snail.snailvr.R;

public class ToolbarUtil {

    /**
     * set title color, background color, left icon and menu
     *
     * @param activity
     * @param bkColor      background color
     * @param titleColor   title color
     * @param navigationIcon navigation icon drawable
     * @param title        title
     * @param menu         menu res, -1 is no menu
     */
    public static void setupToolbar(
            final Activity activity,
            Toolbar toolbar,
            int bkColor,
            int titleColor,
            int navigationIcon,
            String title,
            int menu) {
        // bkColor, titleColor and navigationIcon are resource ids, not color values. The toolbar
        // must contain a TextView with id toolbar_title.
        toolbar.setNavigationIcon(navigationIcon);
        TextView textView = ((TextView) toolbar.findViewById(R.id.toolbar_title));
        textView.setText(title);
        textView.setTextColor(ContextCompat.getColor(activity, titleColor));
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, bkColor));
        // Both the navigation icon and the title finish the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Only -1 means no menu; any other value is inflated, so 0 is not treated as absent.
        if (menu != -1) {
            toolbar.inflateMenu(menu);
        }
    }
}
