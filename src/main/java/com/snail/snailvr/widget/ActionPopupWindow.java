/*
 * Drop-down list of actions shown under a title-bar anchor. Items are appended with addAction and
 * rendered by an inner adapter that reads the same list. A tap closes the popup and then reports
 * the item with its list index. setCheckedItem keeps at most one item highlighted, and showAt
 * lines the popup's right edge up with the anchor's.
 */
package com.snail.snailvr.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.snail.snailvr.R;
import com.snail.snailvr.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏弹出的操作列表，点击某项后关闭并回调其位置（即addAction的顺序）
 */
public class ActionPopupWindow extends PopupWindow {

    public interface ActionItemListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context context;
    private final List<ActionItem> actions = new ArrayList<>();
    private final ActionAdapter adapter = new ActionAdapter();
    /**
     * This field is read at click time, so it may be set before or after the popup is shown.
     */
    private ActionItemListener itemListener;

    public ActionPopupWindow(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated with no parent because the PopupWindow becomes its container
        // through setContentView.
        View content = LayoutInflater.from(context).inflate(R.layout.action_popup_layout, null);
        ListView listView = (ListView) content.findViewById(R.id.action_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before the callback lets the listener open another window or screen
                // without this popup still showing.
                dismiss();
                if (itemListener != null) {
                    // The position is the index in actions, which is the order of addAction calls.
                    itemListener.onItemClick(actions.get(position), position);
                }
            }
        });
        setContentView(content);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.action_popup_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back while it is open.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItemListener(ActionItemListener listener) {
        this.itemListener = listener;
    }

    public void addAction(ActionItem action) {
        actions.add(action);
        // The notify call refreshes a list that is already showing; items added before showing
        // need nothing more.
        adapter.notifyDataSetChanged();
    }

    public void setListWidth(int width) {
        // Like any PopupWindow width change, this affects the next show or update, not a popup
        // already on screen.
        setWidth(width);
    }

    /**
     * 只有该位置的项为选中状态
     */
    public void setCheckedItem(int position) {
        for (int i = 0; i < actions.size(); i++) {
            // A position outside the list, such as -1, leaves every item unchecked.
            actions.get(i).setChecked(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示在anchor下方，右对齐
     */
    public void showAt(View anchor) {
        // The x offset moves the popup left by the width difference so the right edges meet. For
        // example, a 100 px anchor and a 300 px popup give an offset of -200.
        showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
    }

    private class ActionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are inflated only when the list has none to recycle; every field is then
                // reset below, so recycled rows show no stale state.
                convertView = LayoutInflater.from(context).inflate(R.layout.action_item_layout, parent, false);
            }
            ActionItem item = actions.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.action_icon);
            TextView title = (TextView) convertView.findViewById(R.id.action_title);
            // 可选中的项没有图标，选中项以高亮颜色显示
            icon.setImageDrawable(item.mDrawable);
            // Items without a drawable hide the icon entirely instead of leaving an empty gap.
            icon.setVisibility(item.mDrawable == null ? View.GONE : View.VISIBLE);
            title.setText(item.mTitle);
            title.setTextColor(ContextCompat.getColor(context,
                    item.isChecked ? R.color.action_checked_color : R.color.action_text_color));
            return convertView;
        }
    }
}
