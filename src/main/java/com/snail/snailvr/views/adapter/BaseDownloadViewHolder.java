package com.snail.snailvr.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.widget.DonutProgress;

/**
 * Row holder for a downloadable video. Subclasses draw each download state; this class sends taps
 * to DownloadManager.
 */
public abstract class BaseDownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  @Bind(R.id.download_status_icon) ImageView mDownloadStatus;
  @Bind(R.id.play_online) ImageView mPlayOnline;
  @Bind(R.id.donut_download_progress) DonutProgress mProgressBar;

  private Context context;

  public BaseDownloadViewHolder(Context context, View itemView) {
    super(itemView);
    this.context = context;
    ButterKnife.bind(this, itemView);
  }

  /**
   * Listeners are bound before the state handler, so every state leaves the views tagged with the
   * current video. States without a case below get listeners but no handler.
   */
  protected void dispatchState(int state, VideoInfo video) {
    bindViews(video);
    switch (state) {
      case 0:
        onNotDownloaded(video);
        break;
      case DownloadController.STATUS_PENDING:
        onWaiting(video);
        break;
      case DownloadController.STATUS_RUNNING:
        onDownloading(video);
        break;
      case DownloadController.STATUS_PAUSED:
        // A pause waiting to retry shows as a failure; any other reason shows it as paused.
        if (video.getReason() == DownloadController.PAUSED_WAITING_TO_RETRY) {
          onFailed(video);
        } else {
          onPaused(video);
        }
        break;
      case DownloadController.STATUS_SUCCESSFUL:
        onFinished(video);
        break;
      case DownloadController.STATUS_FAILED:
        onFailed(video);
        break;
    }
  }

  /**
   * Only the status icon is required by the binder; the play and progress views may be absent from
   * a layout.
   */
  private void bindViews(VideoInfo video) {
    bindClickListener(mDownloadStatus, video);
    if (mProgressBar != null) {
      bindClickListener(mProgressBar, video);
    }
    if (mPlayOnline != null) {
      bindClickListener(mPlayOnline, video);
    }

  }

  private void bindClickListener(View view, VideoInfo video) {
    // The tag carries the video to onClick; rebinding a recycled holder replaces it.
    view.setTag(video);
    view.setClickable(true);
    view.setOnClickListener(this);
  }

  @Override public void onClick(final View v) {
    final VideoInfo video = (VideoInfo) v.getTag();
    if (video != null) {
      // The state is read at tap time, not taken from dispatchState, so the action follows the
      // video's current state.
      final int state = video.getDownloadState();
      // A running download skips the network check, so pausing is never held behind the
      // dialog.
      if (v.getId() == R.id.download_status_icon) {
        // unless the network check defers the action to its listener, run it right away
        if (state != DownloadController.STATUS_RUNNING &&
                DialogHelper.checkNetworkAndShow(null, new View.OnClickListener() {
          @Override public void onClick(View view) {
            handleAction(video, state);
          }
        })) {
          //noinspection UnnecessaryReturnStatement
          return;
        } else {
          handleAction(video, state);
        }
      } else if (v.getId() == R.id.donut_download_progress) {
        // The ring resumes a paused download or pauses a running one and redraws at once,
        // without waiting for a rebind. Other states do nothing.
        if (state == DownloadController.STATUS_PAUSED) {
          if (!DialogHelper.checkNetworkAndShow(null, new View.OnClickListener() {
            @Override public void onClick(View view) {
              DownloadManager.getInstance().resumeDownload(video.getVideoId());
              ((DonutProgress) v).setDownloadStatusAndRefresh(DownloadController.STATUS_RUNNING);
            }
          })) {
            DownloadManager.getInstance().resumeDownload(video.getVideoId());
            ((DonutProgress) v).setDownloadStatusAndRefresh(DownloadController.STATUS_RUNNING);
          }

        } else if (state == DownloadController.STATUS_RUNNING) {
          DownloadManager.getInstance().pauseDownload(video.getVideoId());
          ((DonutProgress) v).setDownloadStatusAndRefresh(DownloadController.STATUS_PAUSED);
        }
      } else if (v.getId() == R.id.play_online) {
        // A finished video plays its local file with no network check. If no path is found,
        // nothing opens.
        if (video.getDownloadState() == DownloadController.STATUS_SUCCESSFUL) {
          String localPath = DownloadManager.getDownloadedPath(video.getVideoId());
          if (localPath != null) {
            Navigator.openPlayHint(context, localPath,
                    video.getSName());
          }
        } else if(!DialogHelper.checkNetworkAndShow(null, new View.OnClickListener() {
          @Override public void onClick(View view) {
            Navigator.openPlayHint(context, video.getCVideoUrl(),
                    video.getSName());
          }
        })) {
          Navigator.openPlayHint(context, video.getCVideoUrl(),
                  video.getSName());
        }
      }
    }
  }

  /**
   * Pending and successful states have no action. A paused state resumes whatever the reason,
   * though dispatchState shows a pause waiting to retry as failed.
   */
  private void handleAction(VideoInfo video, int state) {
    switch (state) {
      case 0:
        // Starting needs a download URL and a positive banner id; otherwise the tap does nothing.
        if (!TextUtils.isEmpty(video.getCDownloadUrl()) && video.getIBannerId() > 0) {
          DownloadManager.startDownload(video.getCDownloadUrl(), video.getIBannerId(),
                  video.getSName());
        }
        break;
      case DownloadController.STATUS_RUNNING:
        DownloadManager.getInstance().pauseDownload(video.getVideoId());
        break;
      case DownloadController.STATUS_PAUSED:
        DownloadManager.getInstance().resumeDownload(video.getVideoId());
        break;
      case DownloadController.STATUS_FAILED:
        DownloadManager.retryDownload(context, video.getVideoId());
        break;
    }
  }

  /**
   * These are package-private, so subclasses must be in this package. Each runs after the
   * listeners are bound.
   */
  abstract void onFinished(VideoInfo video);

  abstract void onPaused(VideoInfo video);

  abstract void onDownloading(VideoInfo video);

  abstract void onWaiting(VideoInfo video);

  abstract void onFailed(VideoInfo video);

  abstract void onNotDownloaded(VideoInfo video);

}
