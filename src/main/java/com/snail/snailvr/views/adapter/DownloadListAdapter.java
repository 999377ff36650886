/*
 * Feeds a RecyclerView of downloads that has one header row at position 0 and then one row per
 * video, so every item position is one more than its list index. onBindViewHolder fills a row's
 * title, size, progress, thumbnail and tag, then passes the download state to the base holder's
 * dispatchState. The holder's state hooks switch which of size, progress, speed, duration and
 * status icon are visible. Clicks on a status icon are turned, through view tags, into pause,
 * resume or retry calls on the DownloadManager singleton, and the adapter also supplies divider
 * inset, paint and visibility.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.widget.DecorationBase;
import com.snail.snailvr.widget.DividerDecoration;
import com.snail.snailvr.widget.ThumbView;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, DecorationBase.DividerSizeProvider, DecorationBase.DividerPaintProvider, DividerDecoration.SizeProvider {
    private List<VideoInfo> videoList;
    private LayoutInflater inflater;
    private int dividerMarginLeft;
    private String unknownSourcesText;
    private int titleColor;
    private int invalidUrlColor;
    private Context context;
    private Paint dividerPaint;
    /**
     * Holds the most recently inflated header. It stays null until onCreateViewHolder has been
     * asked for view type 0.
     */
    private View headerView;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public DownloadListAdapter(Context context, List<VideoInfo> videoList,
                               View.OnClickListener onClickListener,
                               View.OnLongClickListener onLongClickListener) {
        this.context = context;
        this.videoList = videoList;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = onClickListener;
        this.longClickListener = onLongClickListener;
        // Resources are read once here, so binding a row does no lookups. The values stay fixed
        // for the adapter's lifetime.
        dividerMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.download_list_item_divider_margin_left);
        unknownSourcesText = context.getString(R.string.unknown_sources);
        titleColor = context.getResources().getColor(R.color.download_title_color);
        invalidUrlColor = context.getResources().getColor(R.color.invalid_live_url_color);
        dividerPaint = ViewUtils.createDividerPaint();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header: a list of 3 videos gives 4 rows, and a null list still
        // yields the header alone.
        return videoList != null ? videoList.size() + 1: 1;
    }

    public VideoInfo getVideoInfo(int position) {
        // Undoes the header offset, so position 2 maps to index 1, and positions past the end give
        // null. onBindViewHolder never passes position 0 here, because that position gets the
        // header holder.
        final int realPostion = position - 1;
        VideoInfo videoInfo = null;
        if (videoList != null && realPostion < videoList.size()) {
            videoInfo =  videoList.get(realPostion);
        }
        return videoInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                headerView = inflater.inflate(R.layout.home_layout_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            default:
                // Every type other than 0 gets a download row, and getItemViewType only ever
                // returns 0 or 1.
                viewHolder = new DownloadViewHolder(inflater.inflate(R.layout.download_list_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DownloadViewHolder) {
            DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
            VideoInfo videoInfo = getVideoInfo(position);
            // A null item leaves the recycled row showing whatever it held before.
            if (videoInfo == null) return;

            // The row carries its VideoInfo as its tag, so the click listeners set on it can read
            // the item back from the view.
            downloadViewHolder.rootView.setTag(videoInfo);

            bindVideoInfo(downloadViewHolder, videoInfo);
            bindVideoTag(downloadViewHolder, videoInfo);

            // This runs last because a failed state may overwrite the title that bindVideoInfo
            // just set.
            downloadViewHolder.dispatchState(videoInfo.getDownloadState(), videoInfo);
        }
    }

    private void bindVideoInfo(DownloadViewHolder downloadViewHolder, VideoInfo videoInfo) {
        downloadViewHolder.mTitle.setText(videoInfo.getVideoName());

        // Color and text are reset on every bind, which undoes the invalid-source title that
        // onFailed may have left on a recycled row.
        downloadViewHolder.mTitle.setTextColor(titleColor);
        downloadViewHolder.mTotalSize.setText(videoInfo.getStringVideoSize());
        downloadViewHolder.mProgressBar.setProgress(videoInfo.getDownloadedPercent());
        String url = videoInfo.getVideoPath();
        downloadViewHolder.mThumbView.setImageUrlAndReUse(url);
    }

    /**
     * 绑定视频标签， 比如是否为新手视频
     */
    private void bindVideoTag(DownloadViewHolder downloadViewHolder, VideoInfo videoInfo) {
        // The demo tag takes precedence, so a video that is both demo and new shows only the demo
        // tag. With neither, the tag is GONE so a recycled row does not keep an old tag.
        if (videoInfo.isDemoVideo()) {
            downloadViewHolder.mVideoTag.setVisibility(View.VISIBLE);
            downloadViewHolder.mVideoTag.setImageResource(R.drawable.ic_tag_demo);
        } else if (videoInfo.isNewVideo()) {
            downloadViewHolder.mVideoTag.setVisibility(View.VISIBLE);
            downloadViewHolder.mVideoTag.setImageResource(R.drawable.ic_tag_new);
        } else {
            downloadViewHolder.mVideoTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position has the header type, which matches the one-slot offset in
        // getItemCount and getVideoInfo.
        return position == 0 ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Maps a download status to a string resource. Pending and running share one text,
     * STATUS_FAILED gives download_error whatever the reason, and any other value is logged and
     * gets a fallback text.
     */
    private int getStatusResId(int status, int reason) {
        int statusResId;

        switch (status) {
            case DownloadController.STATUS_FAILED:
                statusResId = R.string.download_error;
                break;

            case DownloadController.STATUS_PAUSED:
                // Only a pause queued for Wi-Fi turns a paused status into the queued text. Any
                // other reason shows as paused.
                statusResId = reason == DownloadController.PAUSED_QUEUED_FOR_WIFI ?
                        R.string.download_queued : R.string.download_paused;
                break;

            case DownloadController.STATUS_PENDING:
                statusResId = R.string.download_running;
                break;

            case DownloadController.STATUS_RUNNING:
                statusResId = R.string.download_running;
                break;

            case DownloadController.STATUS_SUCCESSFUL:
                statusResId = R.string.download_success;
                break;

            default:
                Logger.logDebug("Unknown status: " + status);
                statusResId = R.string.unknow_status;
                break;
        }
        return statusResId;
    }

    class DownloadViewHolder extends BaseDownloadViewHolder {

        @Bind(R.id.video_thumb)
        ThumbView mThumbView;

        @Bind(R.id.download_title)
        TextView mTitle;

        @Bind(R.id.total_size)
        TextView mTotalSize;

        @Bind(R.id.download_speed)
        TextView mDownloadSpeed;

        @Bind(R.id.download_progress)
        ProgressBar mProgressBar;

        @Bind(R.id.video_duration)
        TextView mDuration;

        @Bind(R.id.video_tag)
        ImageView mVideoTag;

        View rootView;

        public DownloadViewHolder(View itemView) {
            // mThumbView is used a few lines below, so it must already be bound when the super
            // constructor returns. The row's click and long-click go to the listeners given to the
            // adapter.
            super(context, itemView);
            rootView = itemView;
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(longClickListener);
            mThumbView.setImagePlaceHolder(R.drawable.ic_downloading_holder);
        }

        @Override
        void onNotDownloaded(VideoInfo videoInfo) {

        }

        @Override
        void onWaiting(VideoInfo videoInfo) {
            showProgressLayout();
            mDownloadSpeed.setVisibility(View.VISIBLE);
            // Passes the pending status, so a waiting item shows the same text as a pending one.
            mDownloadSpeed.setText(getStatusResId(DownloadController.STATUS_PENDING, videoInfo.getReason()));
            mDownloadStatus.setImageResource(R.drawable.ic_download_wait);
        }

        @Override
        void onDownloading(VideoInfo videoInfo) {
            showProgressLayout();
            mDownloadSpeed.setVisibility(View.VISIBLE);
            // While running, the live speed and percent take the place of a status text.
            mDownloadSpeed.setText(videoInfo.getDownloadSpeedAndPercent());
            mDownloadStatus.setImageResource(R.drawable.ic_resume);
        }

        @Override
        void onPaused(VideoInfo videoInfo) {
            showProgressLayout();
            mDownloadSpeed.setVisibility(View.VISIBLE);
            // The pause reason decides between the queued and paused texts inside getStatusResId.
            mDownloadSpeed.setText(getStatusResId(DownloadController.STATUS_PAUSED, videoInfo.getReason()));
            mDownloadStatus.setImageResource(R.drawable.ic_pause);
        }

        @Override
        void onFinished(VideoInfo videoInfo) {
            // A finished row swaps the progress bar and speed for the duration and hides the
            // status icon.
            mTotalSize.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mDuration.setVisibility(View.VISIBLE);
            mDownloadStatus.setVisibility(View.GONE);
            mDuration.setText(videoInfo.getFormatDuration());
            mDownloadSpeed.setVisibility(View.GONE);
        }

        @Override
        void onFailed(VideoInfo videoInfo) {
            // When nothing was downloaded, the title becomes the unknown-sources text in the
            // invalid color, and size, speed and icon are hidden. With partial data the progress
            // layout stays and the icon becomes retry.
            if (videoInfo.getDownloadedSize() <= 0) {
                mTitle.setTextColor(invalidUrlColor);
                mTitle.setText(unknownSourcesText);
                mTotalSize.setVisibility(View.GONE);
                mDownloadSpeed.setVisibility(View.GONE);
                mDownloadStatus.setVisibility(View.GONE);
            } else {
                showProgressLayout();
                mDownloadStatus.setImageResource(R.drawable.ic_retry_download);
            }
        }

        /**
         * Shared by the waiting, downloading, paused and partial-failure cases. The callers set
         * the speed text and icon themselves.
         */
        private void showProgressLayout() {
            mTotalSize.setVisibility(View.VISIBLE);
            mDownloadStatus.setVisibility(View.VISIBLE);
            mDuration.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Tapping anywhere on the header opens the local videos screen through Navigator,
            // using the adapter's context.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Navigator.openLocalVideos(context);
                }
            });
        }
    }


    @Override
    public void onClick(final View v) {
        // The clicked view must carry an Integer tag under download_status_icon and a Long tag
        // under download_id. A missing tag throws on unboxing.
        switch (v.getId()) {
            // 代理进行处理点击事件
            case R.id.download_status_icon:
                // pause task
                if ((Integer) (v.getTag(R.id.download_status_icon)) == DownloadController.STATUS_RUNNING) {
                    DownloadManager.getInstance().pauseDownload((Long) v.getTag(R.id.download_id));
                }

                // resume task
                else if ((Integer) (v.getTag(R.id.download_status_icon)) == DownloadController.STATUS_PAUSED) {
                    // When checkNetworkAndShow returns false the resume runs at once; otherwise
                    // the resume is left to the listener handed to it. That listener reads the id
                    // tag at the moment it fires.
                    boolean canRetry = DialogHelper.checkNetworkAndShow(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadManager.getInstance().resumeDownload((Long) v.getTag(R.id.download_id));
                        }
                    });
                    if (!canRetry) DownloadManager.getInstance().resumeDownload((Long) v.getTag(R.id.download_id));
                }

                // retry download
                else if ((Integer) (v.getTag(R.id.download_status_icon)) == DownloadController.STATUS_FAILED) {
                    // Same pattern as resume, but it retries the failed download.
                    boolean canRetry = DialogHelper.checkNetworkAndShow(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadManager.getInstance().retryDownload((Long)v.getTag(R.id.download_id));
                        }
                    });
                    if (!canRetry) DownloadManager.getInstance().retryDownload((Long) v.getTag(R.id.download_id));
                }

                break;
            // Views with any other id are ignored.
            default:
                break;
        }
    }

    @Override
    public int getStart(int position, RecyclerView rv) {
        // Dividers start indented by the configured margin and end flush. All of them share one
        // paint and none is hidden.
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

    public int getHeaderCount() {
        // Fixed at one, which matches the single slot added in getItemCount.
        return 1;
    }

    public View getHeaderView() {
        return headerView;
    }
}
