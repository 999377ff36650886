/*
 * Shows videos in a RecyclerView with two row kinds chosen per item. A video whose getcType is 1
 * gets a banner-only live row, and any other video gets a download row. Tapping a live row opens
 * its video URL in the player, behind the network check. A download row shows title, size, date
 * and duration, then passes its download state to dispatchState. That call adds the click
 * listeners and picks one of the state methods below to set the status icon or progress ring.
 */
package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.widget.ThumbView;

import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<VideoInfo> videos;
  private LayoutInflater inflater;
  private Context context;

  public DiscoverAdapter(Context context, List<VideoInfo> videos) {
    this.context = context;
    this.videos = videos;
    // Inflation uses the application context. The stored context goes to player navigation and to
    // the download holders.
    inflater = LayoutInflater.from(VRApp.getAppContext());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    switch (viewType) {
      // View type 0 is the live row. Every other type falls to the normal download layout.
      case 0:
        View v = inflater.inflate(R.layout.discover_layout_live, parent, false);
        viewHolder = new LiveHolder(v);
        break;
      default:
        View itemView = inflater.inflate(R.layout.discover_layout_normal, parent, false);
        viewHolder = new DiscoverViewHolder(itemView);
        break;
    }
    return viewHolder;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final VideoInfo video = getVideo(position);
    // A position past the end gives a null video, and the holder is left as it was.
    if (video != null) {
      if (holder.getItemViewType() == 0) {
        LiveHolder liveHolder = (LiveHolder) holder;
        liveHolder.mThumbView.setImageUrlAndReUse(video.getCPicUrl());
        liveHolder.mThumbView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // An empty URL makes the tap do nothing. If checkNetworkAndShow returns true it takes
            // over and runs the inner listener later. Otherwise the player opens at once.
            if (!TextUtils.isEmpty(video.getCVideoUrl()) &&
                    !DialogHelper.checkNetworkAndShow(null, new View.OnClickListener() {
              @Override public void onClick(View v) {
                Navigator.openPlayHint(context, video.getCVideoUrl(),
                      video.getSName());
              }
            })) {
              Navigator.openPlayHint(context, video.getCVideoUrl(),
                      video.getSName());
            }
          }
        });
      } else if (holder.getItemViewType() == 1) {
        int state = video.getDownloadState();
        DiscoverViewHolder discoverHolder= (DiscoverViewHolder) holder;
        // The text fields are filled before dispatchState, so the state methods only touch the
        // icon and the ring.
        bindVideo(discoverHolder, video);
        discoverHolder.dispatchState(state, video);
      }
    }

  }

  private DiscoverViewHolder bindVideo(DiscoverViewHolder viewHolder, VideoInfo video) {
    viewHolder.mThumbView.setImageUrlAndReUse(video.getCPicUrl());

    viewHolder.mTitle.setText(video.getSName());
    viewHolder.mVideoSize.setText(video.getCFileSize());
    viewHolder.mUpdataTime.setText(video.getSDate());
    viewHolder.mDuration.setText(video.getSVideoLength());
    return viewHolder;
  }

  @Override
  public int getItemViewType(int position) {
    VideoInfo video = getVideo(position);
    // For example, cType 1 gives type 0, the live row. A cType of 2, or a null video past the end,
    // gives type 1.
    return video != null && video.getcType() == 1 ? 0 : 1; //live is the first video type
  }


  @Override
  public int getItemCount() {
    return videos.size();
  }

  private VideoInfo getVideo(int position) {
    // Same bounds rule as a list lookup: past the end yields null.
    return position < videos.size() ? videos.get(position) : null;
  }

  class DiscoverViewHolder extends BaseDownloadViewHolder {
    @Bind(R.id.video_title) TextView mTitle;
    @Bind(R.id.video_duration) TextView mDuration;
    @Bind(R.id.video_update_time) TextView mUpdataTime;
    @Bind(R.id.video_size) TextView mVideoSize;
    @Bind(R.id.video_banner) ThumbView mThumbView;

    View rootView;

    public DiscoverViewHolder(View itemView) {
      super(context, itemView);
      this.rootView = itemView;
      // Holders are reused across items, so the placeholder is set once here rather than on each
      // bind.
      mThumbView.setImagePlaceHolder(R.drawable.ic_discovery_img_default);
    }

    @Override void onFinished(VideoInfo video) {
      // The video's path goes to lintToMeida before the finished icon is shown.
      video.lintToMeida(context, video.getVideoPath());
      mDownloadStatus.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.GONE);
      mDownloadStatus.setImageResource(R.drawable.ic_discovery_finish);
    }

    @Override void onPaused(VideoInfo video) {
      // Paused and downloading share one look: the ring is shown with the state and percent, and
      // the icon is hidden.
      bindViews(video);
    }

    @Override void onDownloading(VideoInfo video) {
      bindViews(video);
    }

    @Override void onWaiting(VideoInfo video) {
      mDownloadStatus.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.GONE);
      // dispatchState has just added this listener. Removing it makes a tap on a waiting download
      // do nothing until the next bind.
      mDownloadStatus.setOnClickListener(null);
      mDownloadStatus.setImageResource(R.drawable.ic_discovery_waiting);
    }

    /**
     * No views change here, so the icon and ring keep what the holder last showed.
     */
    @Override void onFailed(VideoInfo video) {}

    @Override void onNotDownloaded(VideoInfo video) {
      mDownloadStatus.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.GONE);
      mDownloadStatus.setImageResource(R.drawable.ic_discovery_download);
    }

    /**
     * This method is separate from the base class's private bindViews of the same name. It sets
     * only the ring, and the ring draws the given state itself.
     */
    private void bindViews(VideoInfo video) {
      mProgressBar.setVisibility(View.VISIBLE);
      mProgressBar.setDownloadStatus(video.getDownloadState());
      mProgressBar.setProgress(video.getDownloadedPercent());

      // INVISIBLE, unlike GONE, keeps the icon's space in the row.
      mDownloadStatus.setVisibility(View.INVISIBLE);
    }

  }

  class LiveHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.live_banner) ThumbView mThumbView;
    public LiveHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Live rows get their own default image while the banner loads.
      mThumbView.setImagePlaceHolder(R.drawable.ic_discovery_live_default);
    }

  }


}
