/*
 * Lists the device's videos from the media store in a RecyclerView with an empty view, sorted by
 * date added or by size. initView builds the list, loads it, then adds the sort popup and a
 * spinning refresh button. Loading queries the content resolver on an I/O thread and swaps the
 * results into the shared videoList on the main thread. A refresh runs a media scan, and a bus
 * event received through the registration in onCreate reloads the list and stops the spinner.
 */
package com.snail.snailvr.views.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.bus.BusEvent;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.MediaScanner;
import com.snail.snailvr.model.ActionItem;
import com.snail.snailvr.model.Video;
import com.snail.snailvr.views.adapter.LocalVideoAdapter;
import com.snail.snailvr.widget.ActionPopupWindow;
import com.snail.snailvr.widget.DividerDecoration;
import com.snail.snailvr.widget.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalVideosFragment extends BaseToolbarFragment {

   @Bind(R.id.toolbar) Toolbar mToolbar;
   @Bind(R.id.list) RecyclerView mRecyclerView;
   @Bind(R.id.empty_view) View mEmptyView;
   private LocalVideoAdapter videoAdapter;
   private List<Video> videoList;
   private ActionPopupWindow sortPopup;
   private ImageView refreshView;

   private boolean refreshing = false;
   private Subscription loadSubscription;
   private Subscription refreshSubscription;

   /**
    * Positions follow the order of the addAction calls in initSortPopup: 0 stores the date_added
    * column as the sort order and 1 stores _size. Any other position still checks that item and
    * reloads with the setting unchanged.
    */
   private ActionPopupWindow.ActionItemListener sortItemListener =
         new ActionPopupWindow.ActionItemListener() {

      @Override public void onItemClick(ActionItem item, int position) {
         switch (position) {
            case 0: {
               AppSettings.getInstance(getActivity()).setSortOrder("date_added");
               break;
            }
            case 1: {
               AppSettings.getInstance(getActivity()).setSortOrder("_size");
               break;
            }

         }

         sortPopup.setCheckedItem(position);
         loadVideos();
      }
   };

   // Creation callback: subscribes this fragment to bus events.
   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      MainThreadBus.getInstance().register(this);
   }

   @Override protected void initData() {

   }

   @Override protected void initView() {
      // Must run before initRefreshMenu, which looks up action_refresh in the toolbar menu that
      // setupBackToolbar is given. initRecyclerView must run before loadVideos so that videoList
      // and videoAdapter exist when results arrive.
      setupBackToolbar(mToolbar, getString(R.string.local_file), R.menu.menu_local_video);
      initRecyclerView();
      loadVideos();
      initSortPopup();
      initRefreshMenu();
   }

   private void initRefreshMenu() {
      MenuItem refreshItem = mToolbar.getMenu().findItem(R.id.action_refresh);
      // The inflated image replaces the menu item's own view, so taps reach this click listener
      // and not handleMenuItemClick.
      refreshView = (ImageView) LayoutInflater.from(getActivity())
            .inflate(R.layout.refresh_view, mToolbar, false);
      refreshView.setImageResource(R.drawable.ic_localfile_reload);
      refreshItem.setActionView(refreshView);

      refreshView.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            startRefreshAnimation();
            startRefresh();
         }
      });
   }

   private void initRecyclerView() {
      mRecyclerView.setHasFixedSize(true);
      mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
      videoList = new ArrayList<>();
      videoAdapter = new LocalVideoAdapter(getActivity(), videoList);
      mRecyclerView.setAdapter(videoAdapter);
      setupItemDivider();
   }

   /**
    * The adapter acts as all three providers of the divider decoration, so each item's divider is
    * decided by LocalVideoAdapter; only the color is set here.
    */
   protected void setupItemDivider() {
      DividerDecoration itemDecoration = new DividerDecoration.Builder(getActivity())
            .setDividerSizeProvider(videoAdapter)
            .setDividerPaintProvider(videoAdapter)
            .setSizeProvider(videoAdapter)
            .build();
      itemDecoration.setColor(getResources().getColor(R.color.list_item_color_normal));
      mRecyclerView.addItemDecoration(itemDecoration);
   }

   private void initSortPopup() {
      sortPopup = new ActionPopupWindow(getActivity());
      sortPopup.setListWidth(getResources().getDimensionPixelSize(R.dimen.order_popup_width));
      sortPopup.setItemListener(sortItemListener);
      // Each item starts checked when the stored sort order equals its column, so the popup shows
      // the setting saved by sortItemListener.
      sortPopup.addAction(
            new ActionItem(getString(R.string.menu_order_data), AppSettings.getInstance(getActivity()).getSortOrder()
                  .equals("date_added")));
      sortPopup.addAction(
            new ActionItem(getString(R.string.menu_order_size), AppSettings.getInstance(getActivity()).getSortOrder()
                  .equals("_size")));
   }

   @Override protected void loadData() {

   }

   @Override protected int getLayoutId() {
      return R.layout.fragment_local_videos;
   }

   private void loadVideos() {
      // loadSubscription is reassigned on every call, so onDestroy cancels only the most recent
      // load.
      loadSubscription = Observable.create(new Observable.OnSubscribe<List<Video>>() {
         @Override public void call(Subscriber<? super List<Video>> subscriber) {
            String order = AppSettings.getInstance(getActivity()).getSortOrder();
            // Dates sort descending so the newest come first, while size stays ascending. For
            // example, a stored date_added becomes the sort clause date_added desc.
            String sortOrder = order.equals("date_added") ? order + " desc" : order;

            subscriber.onNext(queryVideos(sortOrder));
         }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Video>>() {
         @Override public void onCompleted() {

         }

         @Override public void onError(Throwable e) {
         }

         @Override public void onNext(List<Video> videos) {
            Logger.logError("videoList size=" + videos.size());
            // Results can arrive after the fragment has left its activity, and in that case the
            // views are left alone.
            if (LocalVideosFragment.this.getActivity() == null) {
               return;
            }
            // Both branches clear and refill the same videoList instance the adapter was built
            // with, then notify it, instead of replacing the list.
            if (videos.isEmpty()) {
               showEmptyView();
               videoList.clear();
               videoAdapter.notifyDataSetChanged();
            } else {
               hideEmptyView();
               videoList.clear();
               videoList.addAll(videos);
               videoAdapter.notifyDataSetChanged();
            }
         }
      });
   }

   private void hideEmptyView() {
      mEmptyView.setVisibility(View.GONE);
   }

   private void showEmptyView() {
      mEmptyView.setVisibility(View.VISIBLE);
   }

   /**
    * Queries every column of external-storage videos with orderBy as the sort clause. A null
    * cursor yields an empty list, and rows whose duration is not positive are dropped, so the
    * empty view can show even when the store has entries.
    */
   public List<Video> queryVideos(String orderBy) {
      Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
            null, null, orderBy);
      List<Video> videos = new ArrayList<>();
      if (cursor != null) {
         while (cursor.moveToNext()) {
            Video video = new Video(cursor);
            if (video.getLong_duration() > 0) {
               videos.add(video);
            }
         }

         cursor.close();
      }

      return videos;
   }

   // Teardown callback: leaves the bus and cancels pending work.
   @Override public void onDestroy() {
      super.onDestroy();

      MainThreadBus.getInstance().unregister(this);

      // Cancelling stops pending results from reaching onNext after teardown.
      if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
         loadSubscription.unsubscribe();
      }

      if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
         refreshSubscription.unsubscribe();
      }
   }

   @Override protected boolean handleMenuItemClick(MenuItem item) {
      boolean retValue = true;

      switch (item.getItemId()) {
         case R.id.action_sort: {
            sortPopup.showAt(mToolbar);
            break;
         }

         // Consumed with no work here; the refresh is started by the action view's click listener.
         case R.id.action_refresh: {

            break;
         }

         default:
            retValue = false;
            break;
      }

      return retValue;
   }

   private void startRefresh() {
      // Stops a second scan from starting while one is pending. The flag is cleared only in
      // finishRefresh, when the bus event arrives.
      if (refreshing) {
         return;
      }
      refreshing = true;
      // Subscribed with no callbacks, so this fragment learns that the scan is done only through
      // onRefreshComplete.
      refreshSubscription = MediaScanner.scanVideos().subscribe();
   }

   /**
    * Any BusEvent posted while the fragment is registered reloads the list and resets the refresh
    * state, even if this fragment started no scan.
    */
   @Subscribe public void onRefreshComplete(BusEvent event) {
      loadVideos();

      finishRefresh();
   }

   private void finishRefresh() {
      refreshing = false;
      stopRefreshAnimation();
   }

   private void startRefreshAnimation() {
      // Cancels a running spin first, so repeated taps restart a single animation. The tap
      // restarts it even when startRefresh then returns early.
      stopRefreshAnimation();

      Animation refreshAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
      refreshAnim.setRepeatMode(Animation.RESTART);
      refreshAnim.setRepeatCount(Animation.INFINITE);
      refreshView.startAnimation(refreshAnim);
   }

   private void stopRefreshAnimation() {
      if (refreshView != null && refreshView.getAnimation() != null) {
         refreshView.getAnimation().cancel();
      }
   }

}
