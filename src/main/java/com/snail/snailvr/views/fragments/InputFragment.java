/*
 * Lists the ways to add videos: a Wi-Fi entry that opens the Wi-Fi settings, and a URL entry that
 * opens an input dialog and starts a download. The items are built the first time the page becomes
 * visible. They are rebuilt whenever an EmptyEvent arrives on the main-thread bus, which the
 * fragment listens to from onCreate to onDestroy. One of the implemented callbacks saves an input
 * item and opens the Box browser. The row click handlers hold the activity or fragment only
 * weakly.
 */
package com.snail.snailvr.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.box.androidsdk.content.auth.c;
import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.x;
import com.snail.snailvr.R;
import com.snail.snailvr.bus.EmptyEvent;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.disk.box.activities.BoxBrowseFileActivity;
import com.snail.snailvr.model.InputItem;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.views.adapter.InputAdapter;
import com.snail.snailvr.widget.WrapContentLinearLayoutManager;
import com.snail.snailvr.widget.DividerDecoration;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class InputFragment extends BaseFragment implements c.a_2 {
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private InputAdapter inputAdapter;
    /**
     * Rebuilt in place by populateItems; this same list is handed to the adapter in
     * initRecyclerView.
     */
    private List<InputItem> inputItems;
    private Subscription fileSubscription;
    private Subscription authSubscription;
    private x boxFileApi;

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
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Capacity 5, while populateItems adds two items.
        inputItems = new ArrayList<>(5);
        inputAdapter = new InputAdapter(getActivity(), inputItems);
        mRecyclerView.setAdapter(inputAdapter);
        initItemDecoration();
    }

    protected void initItemDecoration() {
        final DividerDecoration itemDecoration = new DividerDecoration.Builder(getActivity())
                .setDividerSizeProvider(inputAdapter)
                .setDividerPaintProvider(inputAdapter)
                .setSizeProvider(inputAdapter)
                .build();
        itemDecoration.setColor(getResources().getColor(R.color.list_item_color_normal));
        mRecyclerView.addItemDecoration(itemDecoration);
    }


    @Override
    protected void loadData() {
        // Reached from onVisibilityChanged, which guards it with loaded.
        populateItems();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }

    /**
     * Loads the items the first time the page becomes visible.
     */
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            // loaded is set after the first load, so later visibility hints, even after a hide and
            // show, do not rebuild the list. After that, only onOauthSuccess rebuilds it.
            if (!loaded) {
                loadData();
                loaded = true;
            }
        }
    }

    private void openBoxBrowser() {
        startActivity(BoxBrowseFileActivity.newIntent(getActivity(), o.a("0"), boxFileApi));

    }

    @Override
    public void a(c.d boxAuthenticationInfo) {

    }

    /**
     * Stores the account as an input item and opens the Box browser.
     */
    @Override
    public void b(c.d boxAuthenticationInfo) {
        ClientListSource.saveInputItem(new InputItem(boxAuthenticationInfo.f().a(), getString(R.string.box)));
        openBoxBrowser();

    }

    @Override
    public void a(c.d boxAuthenticationInfo, Exception ex) {

    }

    @Override
    public void b(c.d boxAuthenticationInfo, Exception ex) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe
    public void onOauthSuccess(EmptyEvent event) {
        populateItems();
    }

    /**
     * 更新inputItems里的数据源
     */
    private void populateItems() {
        // Clearing first stops repeated calls from adding duplicates. The list always ends with
        // exactly the Wi-Fi and URL items.
        inputItems.clear();

        // The Wi-Fi listener keeps only the activity, and the URL listener only this fragment,
        // both through weak references.
        InputItem wifiItem = new InputItem(getString(R.string.input_via_wifi), 0, new WifiSettingsClickListener(getActivity()));
        inputItems.add(wifiItem);

        InputItem urlItem = new InputItem(getString(R.string.input_via_url), 0, new UrlInputClickListener(this));
        inputItems.add(urlItem);

        inputAdapter.notifyDataSetChanged();
    }


    private void showUrlInputDialog(final Activity activity) {
        DialogHelper.showInputDialog(activity,
                false,
                getString(R.string.input_via_url),
                getString(R.string.enter_direct_url),
                getString(R.string.hint_direct_url),
                getString(R.string.CANCEL),
                getString(R.string.DOWNLOAD),
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's confirm view carries the entered URL as its tag; without
                        // one, nothing happens.
                        Object tag = v.getTag();
                        if (tag == null) {
                            return;
                        }
                        final String url = (String) tag;
                        // A URL not yet added is downloaded at once when checkNetworkAndShow
                        // returns false. When it returns true, the download waits for the listener
                        // passed to it.
                        if (!DownloadManager.isVideoAdded(url)) {
                            if (!DialogHelper.checkNetworkAndShow(activity, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DownloadManager.download(url);
                                }
                            })) {
                                DownloadManager.download(url);
                            }
                        } else {
                            // An already added URL is downloaded again only if the user picks yes.
                            DialogHelper.showBasicDialog(activity,
                                    activity.getResources().getString(R.string.video_added),
                                    activity.getResources().getString(R.string.download_again),
                                    activity.getResources().getString(R.string.string_no),
                                    activity.getResources().getString(R.string.string_yes),
                                    false,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DownloadManager.download(url);
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Each subscription is cancelled only when it is set and still active. Then the bus
        // registration from onCreate is undone before super.onDestroy().
        if (fileSubscription != null && !fileSubscription.isUnsubscribed()) {
            fileSubscription.unsubscribe();
        }
        if (authSubscription != null && !authSubscription.isUnsubscribed()) {
            authSubscription.unsubscribe();
        }
        MainThreadBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the system Wi-Fi settings for the Wi-Fi row. The activity is held through a
     * WeakReference so the item does not keep it alive; once the reference is cleared, clicks do
     * nothing.
     */
    static class WifiSettingsClickListener implements View.OnClickListener {
        WeakReference<Activity> activityRef;

        public WifiSettingsClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void onClick(View v) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Navigator.openWifiSettings(activityRef.get());

        }
    }

    /**
     * Follows the same pattern for the URL row: the fragment is held weakly and, while it is still
     * reachable, shows its URL dialog.
     */
    static class UrlInputClickListener implements View.OnClickListener {
        WeakReference<InputFragment> fragmentRef;

        public UrlInputClickListener(InputFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);

        }

        @Override
        public void onClick(View v) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            InputFragment fragment = fragmentRef.get();
            // The activity is read from the fragment at click time rather than stored.
            fragment.showUrlInputDialog(fragment.getActivity());

        }
    }

}
