/*
 * Feeds a RecyclerView with one row per history entry, each showing the entry's thumbnail and
 * name. Each row view is tagged with its History so the shared click listener can identify it. All
 * rows are of one type. getHistory returns null past the end of the list, and bindHistory then
 * leaves the row untouched. The adapter also supplies divider inset, paint and visibility for the
 * list's item decorations.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.model.History;
import com.snail.snailvr.widget.DecorationBase;
import com.snail.snailvr.widget.DividerDecoration;
import com.snail.snailvr.widget.ThumbView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter implements DecorationBase.DividerSizeProvider, DecorationBase.DividerPaintProvider, DividerDecoration.SizeProvider {
    private LayoutInflater inflater;
    private List<History> historyList;
    private Paint dividerPaint;
    private int dividerMarginLeft;
    private Context context;
    private boolean useTransparentItem;

    private View.OnClickListener clickListener;

    public HistoryAdapter(Context context, List<History> historyList,
                          View.OnClickListener onClickListener, boolean useTransparentItem) {
        this.context = context;
        this.historyList = historyList;
        inflater = LayoutInflater.from(context);
        this.clickListener = onClickListener;
        this.useTransparentItem = useTransparentItem;
        dividerPaint = ViewUtils.createDividerPaint();
        dividerMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.input_divider_margin_left);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored, and every row inflates the same history layout.
     */
    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.history_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistory((HistoryViewHolder) holder, position);
    }

    public void bindHistory(HistoryViewHolder viewHolder, int position) {
        History history = getHistory(position);
        if (history != null) {
            // Setting the History as the tag lets a listener on the row read it back from the
            // view.
            viewHolder.itemView.setTag(history);
            viewHolder.mVideoThum.setImageUrlAndReUse(history.getPath());
            viewHolder.mVideoTitle.setText(history.getName());
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public History getHistory(int position) {
        // Any position at or beyond the list size returns null instead of throwing.
        return position < getItemCount() ? historyList.get(position) : null;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.video_thumb)
        ThumbView mVideoThum;

        @Bind(R.id.video_title)
        TextView mVideoTitle;

        @Bind(R.id.history_item_layout)
        View itemLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
            // The background is chosen once when the holder is made, so every row of this adapter
            // has the same one.
            if (useTransparentItem)
                itemLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        }
    }

    @Override
    public int getStart(int position, RecyclerView parent) {
        // Dividers are inset on the left only, share one paint and are never hidden.
        return dividerMarginLeft;
    }

    @Override
    public int getEnd(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public Paint getDividerPaint(int position, RecyclerView parent) {
        return dividerPaint;
    }

    @Override
    public boolean isDividerHidden(int position, RecyclerView parent) {
        return false;
    }
}
