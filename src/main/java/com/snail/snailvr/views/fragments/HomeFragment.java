/*
 * Shows downloaded and downloading videos and reacts to download events. setupViews builds the
 * list with a header-aware adapter, queries stored videos, activates the download controller and
 * may queue a demo download once. From onCreate to onDestroy the fragment is registered on the
 * main-thread bus. Posted VideoInfo objects are inserted at the top and saved, and download
 * changes are passed to handleDownloadInfoChange. Clicking a finished video opens the play hint
 * and clears its new flag. A long press asks to delete the video, which removes the download, the
 * row and the stored record, then posts a LongEvent with its id.
 */
package com.snail.snailvr.views.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.bus.LongEvent;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.NetworkUtils;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.model.DownloadInfoChangeEvent;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.views.adapter.DownloadListAdapter;
import com.snail.snailvr.widget.WrapContentLinearLayoutManager;
import com.snail.snailvr.widget.DividerDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class HomeFragment extends BaseDownloadFragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.empty_view)
    View mEmptyView;
    /**
     * Adapter positions are offset from this list by downloadAdapter.getHeaderCount(): list index
     * i sits at adapter position headerCount + i.
     */
    private List<VideoInfo> videoList;
    private Subscription videoSubscription;
    private Activity activity;
    private DownloadListAdapter downloadAdapter;
    private DownloadController downloadController;

    @Subscribe
    public void onDownloadInfoChange(DownloadInfoChangeEvent event) {
        handleDownloadInfoChange(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister(this) in onDestroy().
        MainThreadBus.getInstance().register(this);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void setupViews() {
        // Kept for the snackbar shown when no player activity is found.
        activity = getActivity();

        initRecyclerView();
        // The empty view has its own button, which opens the local video browser through onClick.
        mEmptyView.findViewById(R.id.find_local_videos).setOnClickListener(this);

        initListData();

    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        videoList = new ArrayList<VideoInfo>();
        downloadAdapter = new DownloadListAdapter(getActivity(), videoList, this, this);
        mRecyclerView.setAdapter(downloadAdapter);
        initItemDecoration();
    }

    protected void initItemDecoration() {
        final DividerDecoration itemDecoration = new DividerDecoration.Builder(getActivity())
                .setDividerSizeProvider(downloadAdapter)
                .setDividerPaintProvider(downloadAdapter)
                .setSizeProvider(downloadAdapter)
                .build();
        itemDecoration.setColor(getResources().getColor(R.color.list_item_color_normal));
        mRecyclerView.addItemDecoration(itemDecoration);
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private void initListData() {
        // Order: the query is started, then the controller is activated, then the demo download is
        // considered.
        loadVideos();
        initDownloader();
        addDemoVideo();
    }

    private void initDownloader() {
        downloadController = DownloadManager.getController();
        downloadController.setActive(true);
    }

    private void addDemoVideo() {
        // The pending flag is cleared only after a download is queued. When offline it stays set,
        // so the check repeats the next time the views are set up.
        if (AppSettings.getInstance(getActivity()).isDemoPending() && NetworkUtils.isConnected()) {
            DownloadManager.download("http://static.example/appSpace/vr/Demo-Song%20of%20China.mp4", true, "Demo");
            AppSettings.getInstance(getActivity()).setDemoPending(false);
        }
    }

    @Subscribe
    public void addNewVideoTask(VideoInfo video) {
        // Arrives from the bus. New tasks go to index 0, so the adapter insertion is at the first
        // position after the headers; with one header that is position 1.
        if (video != null) {
            assignVideoId(video);
            video.setDownloadBeginTime(System.currentTimeMillis());
            videoList.add(0, video);
            downloadAdapter.notifyItemInserted(downloadAdapter.getHeaderCount());
            // A row now exists, so the empty view is removed before the record is saved.
            hideEmptyState();
            video.save();
        }
    }

    private void showEmptyState() {
        // Acts only when the list is empty. It shows the empty view and hides the header's
        // videos_below view.
        if (videoList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            View view = downloadAdapter.getHeaderView();
            if (view != null) {
                view.findViewById(R.id.videos_below).setVisibility(View.GONE);
            }
        }
    }

    private void hideEmptyState() {
        // Acts only while the empty view is showing, and reverses showEmptyState.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
            View view = downloadAdapter.getHeaderView();
            if (view != null) {
                view.findViewById(R.id.videos_below).setVisibility(View.VISIBLE);
            }
        }
    }

    private void assignVideoId(VideoInfo video) {
        // Only videos not tracked by the download manager get an id here, taken from
        // nextNegDownloadId.
        if (!video.isDownloadByDownloadManager()) {
            video.setVideoId(AppSettings.getDefault().nextNegDownloadId());
        }
    }

    private void loadVideos() {
        videoSubscription = ClientListSource.queryVideos(new Observer() {
            @Override
            public void onCompleted() {
                // onNext added items without notifying the adapter, so they are announced here as
                // one range after the headers. For example, 4 videos with one header become
                // positions 1 to 4.
                if (videoList.isEmpty()) {
                    showEmptyState();
                } else {
                    downloadAdapter.notifyItemRangeInserted(downloadAdapter.getHeaderCount(), videoList.size());
                }
                // refreshVideoList runs after the adapter has been told about the loaded rows.
                refreshVideoList();
            }

            @Override
            public void onError(Throwable error) {
                // On error only a log line is written; neither the empty view nor the adapter is
                // updated.
                Logger.logError("error=" + error.getMessage());
            }

            @Override
            public void onNext(Object item) {
                addVideo((VideoInfo) item);
            }

            public void addVideo(VideoInfo video) {
                videoList.add(video);
            }
        });

    }

    private void playVideo(VideoInfo video) {
        try {
            Navigator.openPlayHint(getActivity(), video.getVideoPath(), video.getVideoName());
            // Reached only if opening the player did not throw, so a video is marked viewed only
            // when an activity was found.
            markVideoViewed(video);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showSnackbar(activity, mRecyclerView, getResources().getString(R.string.download_no_application_title));
        }
    }

    private void markVideoViewed(VideoInfo video) {
        video.setNewVideo(false);
        video.save();
        // The adapter position is the header count plus the list index. That row is redrawn
        // without its new marker.
        downloadAdapter.notifyItemChanged(downloadAdapter.getHeaderCount() + videoList.indexOf(video));
    }

    private void handleVideoClick(VideoInfo video) {
        // Only completed downloads respond to a click; every other state is ignored.
        switch (video.getDownloadState()) {
            case DownloadController.STATUS_SUCCESSFUL:
                playVideo(video);
                break;
            default:
                break;
        }
    }

    private void confirmDeleteVideo(final VideoInfo video) {
        DialogHelper.showBasicDialog(getActivity(),
                getString(R.string.delete),
                getString(R.string.dialog_delete_body),
                getString(R.string.cancel),
                getString(R.string.string_delete),
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteVideo(video);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter maps the position to a VideoInfo and may return null, in which case the
        // click is ignored.
        VideoInfo videoInfo = downloadAdapter.getVideoInfo(position);
        if (videoInfo != null) {
            handleVideoClick(videoInfo);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean resolved = false;
        // Returns true, consuming the long press, only for views tagged with a VideoInfo.
        VideoInfo videoInfo = (VideoInfo) v.getTag();
        if (videoInfo != null) {
            confirmDeleteVideo(videoInfo);
            resolved = true;
        }
        return resolved;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_list_item:
                VideoInfo videoInfo = (VideoInfo) v.getTag();
                handleVideoClick(videoInfo);
                break;
            case R.id.find_local_videos:
                Navigator.openLocalVideos(getActivity());
                break;
            default:
                break;
        }
    }

    private void deleteVideo(VideoInfo video) {
        // An id of -1 has no download-controller entry to remove.
        if (video.getVideoId() != -1) {
            downloadController.remove(new long[]{video.getVideoId()});
        }
        // The position is read before removal, because afterwards indexOf would return -1. With
        // index 2 and one header, adapter position 3 is removed.
        int position = videoList.indexOf(video);
        Logger.logError("delete videoid=" + video.getVideoId());
        videoList.remove(video);
        ClientListSource.deleteVideo(getActivity(), video);
        downloadAdapter.notifyItemRemoved(position + downloadAdapter.getHeaderCount());
        showEmptyState();
        ClientListSource.deleteVideo(getActivity(), video);
        // Other bus subscribers learn the deleted video's id through a LongEvent.
        MainThreadBus.getInstance().post(new LongEvent(video.getVideoId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The subscription is cancelled and the bus registration undone before super.onDestroy().
        if (videoSubscription != null && !videoSubscription.isUnsubscribed()) {
            videoSubscription.unsubscribe();
        }
        MainThreadBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * These three overrides give the base class this fragment's list view, adapter and video list.
     */
    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return downloadAdapter;
    }

    @Override
    protected List<VideoInfo> getVideoList() {
        return videoList;
    }
}
