/*
 * Lists local Video entries in a RecyclerView with a single row layout showing a thumbnail, title
 * and duration, and opens playback through Navigator when a row is tapped. onCreateViewHolder and
 * onBindViewHolder only delegate to the public newViewHolder and bindVideo. The divider callbacks
 * give every row the same paint and left indent and never hide a divider.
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
import com.snail.snailvr.model.Video;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.widget.DecorationBase;
import com.snail.snailvr.widget.DividerDecoration;
import com.snail.snailvr.widget.ThumbView;

import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter implements DecorationBase.DividerSizeProvider, DecorationBase.DividerPaintProvider, DividerDecoration.SizeProvider {
    /**
     * Stored as passed in and never modified here, so the owner must notify the adapter after
     * changing it.
     */
    private final List<Video> videos;
    private Paint paint;
    /**
     * Kept for the click handler, which passes it to Navigator.openPlayHint.
     */
    private Context context;
    private int dividerMarginLeft;


    public LocalVideoAdapter(Context context, List<Video> videos) {
        this.videos = videos;
        this.context = context;
        paint = ViewUtils.createDividerPaint();
        dividerMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.input_divider_margin_left);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The single row layout means viewType is not used by newViewHolder.
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from newViewHolder.
        bindVideo((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getStart(int position, RecyclerView parent) {
        return dividerMarginLeft;
    }

    @Override
    public int getEnd(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public Paint getDividerPaint(int position, RecyclerView parent) {
        return paint;
    }

    @Override
    public boolean isDividerHidden(int position, RecyclerView parent) {
        return false;
    }


    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_video_item_layout, parent, false);
        return new ViewHolder(view);
    }

    private Video getVideo(int position) {
        // Returns null when the list is null or the position is at or past the end, and bindVideo
        // then leaves the row untouched.
        return (videos != null && position < videos.size()) ? videos.get(position) : null;
    }

    public void bindVideo(ViewHolder holder, int position) {
        final Video video = getVideo(position);
        if (video != null) {
            holder.mVideoThum.setImageUrlAndReUse(video.getThum());
            holder.mVideoTitle.setText(video.getTitle());
            // Shows the raw number from getDuration as text, with no time formatting.
            holder.mVideoDuration.setText(String.valueOf(video.getDuration()));
            // A new listener is attached on each bind. Because video is final, the listener
            // captures the item bound at that moment.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openPlayHint(context, video.getPath(),video.getDisplayName());
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.video_thumb)
        ThumbView mVideoThum;
        @Bind(R.id.video_title)
        TextView mVideoTitle;
        @Bind(R.id.video_duration)
        TextView mVideoDuration;
        /**
         * The inflated row itself; bindVideo attaches the click listener here so the whole row
         * responds to taps.
         */
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            ButterKnife.bind(this, itemView);
            // Runs after ButterKnife.bind so mVideoThum is already set. The placeholder is set
            // once per holder, not on each bind.
            mVideoThum.setImagePlaceHolder(R.drawable.ic_video_thumbnail_place_holder);
        }
    }
}
