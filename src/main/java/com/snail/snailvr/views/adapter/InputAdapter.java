/*
 * Shows a list of InputItem entries in a RecyclerView as three kinds of row, and tells the divider
 * decoration where and how to draw lines between rows. Each item's input type becomes its view
 * type. onCreateViewHolder inflates a plain title row for 0, a divider row for 2 and an icon row
 * for any other value, and onBindViewHolder then fills the holder according to its class. The
 * divider callbacks decide hiding, indent and paint from the position and the list size alone,
 * never from the item's type.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.model.InputItem;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.widget.DecorationBase;
import com.snail.snailvr.widget.DividerDecoration;

import java.util.List;

public class InputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DecorationBase.DividerSizeProvider, DecorationBase.DividerPaintProvider,
        DividerDecoration.SizeProvider {
    /**
     * Stored as passed in; getItemCount and getItem read it directly, so a caller that changes the
     * list must notify the adapter itself.
     */
    private List<InputItem> items;
    private LayoutInflater inflater;
    /**
     * Paint for most dividers. linePaint, a default Paint, replaces it at positions 1, 2 and 4
     * (see getDividerPaint).
     */
    private Paint dividerPaint;
    private Paint linePaint;
    /**
     * Left indent in pixels for every divider except the one at position 0, read once from the
     * input_divider_margin_left dimension.
     */
    private int dividerMarginLeft;

    public InputAdapter(Context context, List<InputItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        dividerPaint = ViewUtils.createDividerPaint();
        linePaint = new Paint();
        dividerMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.input_divider_margin_left);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // viewType comes from getItemViewType. An item of type 1, any other value, or the -1
        // returned past the end all get the icon layout.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.input_item_layout, parent, false);
                viewHolder = new InputNormalViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.input_item_divider, parent, false);
                viewHolder = new InputDividerViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.input_layout_with_icon, parent, false);
                viewHolder = new InputWithIconViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, which was chosen from the view type in
        // onCreateViewHolder. A null item leaves a recycled row's views with their earlier
        // content.
        if (holder instanceof InputNormalViewHolder) {
            InputNormalViewHolder normalViewHolder = (InputNormalViewHolder) holder;
            InputItem inputItem = getItem(position);
            if (inputItem != null) {
                // The listener is replaced on every bind, so a recycled row does not keep the
                // previous item's action.
                normalViewHolder.itemView.setOnClickListener(inputItem.getOnClickListener());
                normalViewHolder.mTitle.setText(inputItem.getTitle());
                normalViewHolder.mMore.setImageResource(R.drawable.ic_more);
            }
        } else if (holder instanceof InputWithIconViewHolder) {
            InputWithIconViewHolder iconViewHolder = (InputWithIconViewHolder) holder;
            InputItem inputItem = getItem(position);
            if (inputItem != null) {
                iconViewHolder.itemView.setOnClickListener(inputItem.getOnClickListener());
                iconViewHolder.mTitle.setText(inputItem.getTitle());
                iconViewHolder.mSubTitle.setText(inputItem.getSubTitle());
                iconViewHolder.mInputIcon.setImageResource(inputItem.getIconResId());
                iconViewHolder.mMore.setImageResource(R.drawable.ic_more);
            }
        } else if (holder instanceof InputDividerViewHolder) {
            InputDividerViewHolder dividerViewHolder = (InputDividerViewHolder) holder;
            InputItem inputItem = getItem(position);
            if (inputItem != null) {
                // Divider rows use only the item's title; no click listener is set on them.
                dividerViewHolder.mDividerView.setText(inputItem.getTitle());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null instead of throwing for a position at or past the end; every caller in this
     * class checks for null.
     */
    public InputItem getItem(int position) {
        return position < getItemCount() ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        InputItem inputItem = getItem(position);
        // Example: an item with input type 2 yields view type 2 and so a divider row.
        return inputItem != null ? inputItem.getInputType() : -1;
    }

    /**
     * Dividers depend only on the list size. With 5 items they are hidden at positions 1 and 2,
     * with 6 items at positions 1 through 4, and with any other count nowhere.
     */
    @Override
    public boolean isDividerHidden(int position, RecyclerView parent) {
        int itemCount = getItemCount();
        if (itemCount == 5) {
            return position == 1 || position == 2;
        } else if (itemCount == 6) {
            return position == 1 || position == 2 || position == 3 || position == 4;
        }
        return false;
    }

    @Override
    public int getStart(int position, RecyclerView parent) {
        // The first divider spans from the left edge; every later one starts dividerMarginLeft
        // pixels in. With a 16px margin, position 0 gives 0 and position 3 gives 16.
        return position == 0 ? 0 : dividerMarginLeft;
    }

    @Override
    public int getEnd(int position, RecyclerView parent) {
        // No right inset for any divider.
        return 0;
    }

    @Override
    public Paint getDividerPaint(int position, RecyclerView parent) {
        // Picks linePaint for positions 1, 2 and 4 regardless of list size. With 5 items,
        // positions 1 and 2 are hidden, so position 4 is the only visible divider drawn with
        // linePaint. With 6 items, positions 1 to 4 are hidden, so none is.
        return (position == 1 || position == 2 || position == 4) ? linePaint : dividerPaint;
    }

    static class InputNormalViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.input_title)
        TextView mTitle;
        @Bind(R.id.input_more)
        ImageView mMore;

        public InputNormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for every view type other than 0 and 2: title, subtitle, icon and more icon.
     */
    static class InputWithIconViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.input_title)
        TextView mTitle;
        @Bind(R.id.input_subtitle)
        TextView mSubTitle;
        @Bind(R.id.input_icon)
        ImageView mInputIcon;
        @Bind(R.id.input_more)
        ImageView mMore;

        public InputWithIconViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 2. Its only view is a TextView that shows the item's title.
     */
    static class InputDividerViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.input_divider_view)
        TextView mDividerView;

        public InputDividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
