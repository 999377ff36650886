/*
 * Runs the app's home screen: three tabs in a ViewPager under a toolbar, a side drawer of settings
 * entries and a popup action menu. onCreate reports device info to PushManager, registers on the
 * Otto bus, creates the UpdatePresenter and opens the unlock screen when a gesture of at least
 * four points is saved. initView builds the views, and onDestroy releases the bus registration,
 * the subscription, the presenter and the pending update request. Update results come back through
 * the FlaggedView callbacks and rewrite the drawer's first entry. New downloads arrive as bus
 * events and raise a badge on the first tab.
 */
package com.snail.snailvr.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.model.ActionItem;
import com.snail.snailvr.model.BaseData;
import com.snail.snailvr.model.NavDrawerItem;
import com.snail.snailvr.model.UpdateModel;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.presenter.UpdatePresenter;
import com.snail.snailvr.view.FlaggedView;
import com.snail.snailvr.network.providers.downloads.DownloadService;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DeviceInfo;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.GestureUtils;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.NetworkUtils;
import com.snail.snailvr.util.PushManager;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.views.adapter.NavigationAdapter;
import com.snail.snailvr.views.adapter.TabPagerAdapter;
import com.snail.snailvr.views.fragments.DiscoverFragment;
import com.snail.snailvr.views.fragments.HomeFragment;
import com.snail.snailvr.views.fragments.InputFragment;
import com.snail.snailvr.widget.ActionPopupWindow;
import com.squareup.otto.Subscribe;
import com.google.zxing.integration.android.IntentIntegrator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, FlaggedView {

    private TabPagerAdapter pagerAdapter;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tabs)
    TabLayout tabLayout;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.nav_view)
    ListView mNavgationView;
    private NavigationAdapter navigationAdapter;
    private String[] tabTitles;
    private View firstTabView;
    /**
     * Counts download tasks added while another tab is showing; it is reset when the first tab is
     * selected.
     */
    private int unreadCount;
    /**
     * Holds the first-run save of the default input item so onDestroy can unsubscribe it.
     */
    private Subscription subscription;
    private UpdatePresenter updatePresenter;
    private ActionPopupWindow actionMenu;


    /**
     * Positions follow the order of addAction in setupActionMenu: 0 is scan, 1 is live link and 2
     * is history.
     */
    private ActionPopupWindow.ActionItemListener actionMenuListener = new ActionPopupWindow.ActionItemListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:
                    // Starts a ZXing barcode scan with ScannerActivity as the capture screen and
                    // rotation allowed.
                    new IntentIntegrator(MainActivity.this).setOrientationLocked(false).setCaptureActivity(ScannerActivity.class).initiateScan();
                    break;
                case 1:
                    showLiveUrlInput();
                    break;
                case 2:
                    Navigator.openHistory(MainActivity.this);
                    break;
            }
        }
    };

    public static Intent createIntent(Context context, int jumpMode) {
        Intent intent = new Intent(context, MainActivity.class);
        // setFlags replaces every intent flag with jumpMode, so callers must pass the complete
        // flag set.
        intent.setFlags(jumpMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reportDeviceInfo();

        // This registration pairs with the unregister in onDestroy; addNewTask receives events
        // only in between.
        MainThreadBus.getInstance().register(this);

        startUpdateCheck();

        checkGestureLock();
    }

    private void startUpdateCheck() {
        // The presenter is given the drawer layout for its messages and starts in automatic mode;
        // the drawer's upgrade entry later switches it to manual.
        updatePresenter = new UpdatePresenter(MainActivity.this,mDrawerLayout);
        updatePresenter.setManual(false);
    }

    private void checkGestureLock() {
        // A saved gesture counts as a lock only from four points up, so shorter or empty arrays
        // skip the unlock screen. removeMode is false, so the unlock screen cannot be left with
        // back.
        boolean locked = GestureUtils.getGesturePassword(this).length >= 4;
        if(locked) {
            startActivity(GestureUnlockActivity.createIntent(this,false));
        }
    }

    @Override
    protected void handleIntent() {

    }

    @Override
    protected void onNewIntent(Intent intent) {


    }

    @Override
    protected void initView() {

        subscribeUpdates();
        setupViewPager(viewPager);
        setupTabLayout(tabLayout);
        setupToolbar();
        setupDrawerToggle();
        setupNavigation();
        startDownloadServiceIfNeeded();
        setupActionMenu();
    }


    private void setupActionMenu() {
        actionMenu = new ActionPopupWindow(this);
        actionMenu.setItemListener(actionMenuListener);
        //添加扫一扫
        actionMenu.addAction(new ActionItem(this, getString(R.string.menu_scan), R.drawable.ic_menu_scan));
        //添加粘贴
        actionMenu.addAction(new ActionItem(this, getString(R.string.menu_link), R.drawable.ic_menu_link));
        //添加历史
        actionMenu.addAction(new ActionItem(this, getString(R.string.menu_history), R.drawable.ic_menu_history));
    }

    private void setupNavigation() {
        // The drawer is as wide as the screen minus one toolbar height, e.g. 1080 px minus 168 px
        // gives 912 px.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mNavgationView.getLayoutParams();
        if (params != null) {
            params.width = getResources().getDisplayMetrics().widthPixels -
                           getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        }
        View headerView = LayoutInflater.from(this).inflate(R.layout.nav_header, mNavgationView, false);
        // The header belongs to the ListView, not the adapter, so the adapter's item 0 is still
        // the upgrade entry.
        mNavgationView.addHeaderView(headerView);
        navigationAdapter = new NavigationAdapter(this, createNavDrawerItems());
        mNavgationView.setAdapter(navigationAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1000 redraws the drawer entries from their current state.
        if(requestCode == 1000) {
            navigationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    private void setupDrawerToggle() {
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        // Replaces the toggle's own click handling so the toolbar icon opens or closes the start
        // drawer.
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });

        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);

        actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_setting);
        // With the drawer indicator off, the toolbar shows the ic_setting icon set just above
        // instead of the drawer indicator.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.syncState();
    }

    private void setupToolbar() {
        // onPageSelected also reads tabTitles, so the array needs a title for each of the three
        // tabs.
        tabTitles = getResources().getStringArray(R.array.tab_titles);
        mToolbar.inflateMenu(R.menu.menu_main);
        mToolbar.setTitle(tabTitles[0]);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        mToolbar.setOnMenuItemClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.addTab(new HomeFragment(), R.drawable.drawable_tab_local);
        pagerAdapter.addTab(new DiscoverFragment(),R.drawable.drawable_tab_web);
        pagerAdapter.addTab(new InputFragment(), R.drawable.drawable_tab_input);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three tabs keeps every tab fragment alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }

    public void setupTabLayout(TabLayout tabLayout) {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.tab_indicator_color));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager creates the tabs from the adapter; the loop below then swaps in
        // custom tab views.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
                if (i == 0) {
                    // The first tab's view is kept because it contains the unread badge.
                    firstTabView = tab.getCustomView();
                }
            }
        }

        tabLayout.requestFocus();
    }

    @Subscribe
    public void addNewTask(VideoInfo addedTask) {

        // Null tasks and demo videos are ignored, and the count only grows while the first tab is
        // not showing, since viewing that tab clears the badge.
        if (addedTask != null && !addedTask.isDemoVideo()) {
            if (viewPager.getCurrentItem() != 0) {
                unreadCount++;
                updateUnreadBadge();
            }
        }
    }

    private void updateUnreadBadge() {
        if (firstTabView != null) {
            TextView badge = (TextView) firstTabView.findViewById(R.id.dot);
            // The badge hides at zero. Its text only changes for counts 1 to 9, so from 10 on it
            // keeps the last value set, e.g. 9.
            badge.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
            if (unreadCount > 0 && unreadCount < 10) {
                badge.setText(String.valueOf(unreadCount));
            }
        }
    }

    private void clearUnreadBadge() {
        unreadCount = 0;
        updateUnreadBadge();
    }

    private void startDownloadServiceIfNeeded() {
        boolean isWifi = NetworkUtils.isWifi();
        // The download service is started only when the device is on Wi-Fi.
        if (isWifi) {
            DownloadService.start(MainActivity.this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_option:
                actionMenu.showAt(mToolbar);
                break;
            default:
                result = false;
        }
        return result;
    }


    private void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to the first tab, and only then leaves
        // the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);//close drawer
            return;
        }

        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes tabTitles directly; selecting the first tab also clears the unread
        // badge.
        mToolbar.setTitle(tabTitles[position]);

        if (position == 0) {
            clearUnreadBadge();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private List<NavDrawerItem> createNavDrawerItems() {
        // The upgrade entry must stay first, because setVersionSubtitle and showNoUpdate both
        // rewrite item 0.
        List<NavDrawerItem> data = new ArrayList<>(4);

        data.add(new NavDrawerItem(getString(R.string.upgrade), null, R.drawable.ic_upgrade,
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the presenter to manual mode; showDataWithFlag shows the no-update
                // snackbar only for results flagged as manual.
                updatePresenter.setManual(true);
            }
        }));

        data.add(new NavDrawerItem(getString(R.string.pattern), null, R.drawable.ic_setting_gesture,false,true,null));

        data.add(new NavDrawerItem(getString(R.string.feedback), null, R.drawable.ic_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openFeedback(MainActivity.this);
            }
        }));

        data.add(new NavDrawerItem(getString(R.string.about), null, R.drawable.ic_setting_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AboutActivity.createIntent(MainActivity.this);
                startActivity(intent);
            }
        }));

        return data;
    }

    private void subscribeUpdates() {
        // Only the first run saves the default input item; the subscription is kept so onDestroy
        // can cancel it.
        if (AppSettings.getInstance(this).isFirstRun()) {
            subscription = ClientListSource.saveDefaultInputItem(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the screen started: the push manager, any live first-run subscription, the
        // client list source, the bus registration, the transfer server, the presenter's view and
        // the pending "tag_version_update" request.
        PushManager.getInstance().release();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        ClientListSource.release();

        MainThreadBus.getInstance().unregister(this);

        Navigator.stopTransferServer(MainActivity.this);

        updatePresenter.detachView();

        VRApp.getInstance().cancelPendingRequests("tag_version_update");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {
        /* no op */
    }

    @Override
    public void showData(BaseData data) {
        /* no op */
    }

    @Override
    public void showDataWithFlag(BaseData data, boolean isManual) {
        // Results other than UpdateModel are ignored. An update is offered only when itemModel
        // exists and reports one; otherwise the drawer entry is set to no update.
        if (data instanceof UpdateModel) {
            UpdateModel updateModel = (UpdateModel) data;

            if (updateModel.itemModel != null && updateModel.itemModel.getbUpdate()) {
                showUpdateDialog(updateModel);
            } else {
                if(isManual)
                    ToastUtil.showSnackbar(MainActivity.this,mDrawerLayout,getResources().getString(R.string.no_update));
                showNoUpdate();
            }
        }
    }

    private void showUpdateDialog(UpdateModel updateModel) {
        // The dialog is forced only when getcForceUpdate is exactly "1"; FLAG_ACTIVITY_NEW_TASK is
        // passed as its launch flag.
        startActivity(
        UpdateDialogActivity.createIntent(
        this,
        true,
        updateModel.itemModel.getcApkUrl(),
        updateModel.itemModel.getsDesc(),
        Intent.FLAG_ACTIVITY_NEW_TASK,
        updateModel.itemModel.getcForceUpdate().equals("1"))
        );

        setVersionSubtitle(updateModel.itemModel.getcVersion());
    }

    private void setVersionSubtitle(String version) {
        // Item 0 is the upgrade entry; its subtitle shows the new version and its drawable is
        // switched on.
        NavDrawerItem navDrawerItem = navigationAdapter.getNavItem(0);
        if (navDrawerItem != null) {
            navDrawerItem.setSub_title(getString(R.string.version, version));
            navDrawerItem.setIsShowDrawable(true);
            navigationAdapter.notifyDataSetChanged();
        }
    }

    private void showNoUpdate() {
        // The same entry is reset to the no-update text with its drawable hidden.
        NavDrawerItem navDrawerItem = navigationAdapter.getNavItem(0);
        if (navDrawerItem != null) {
            navDrawerItem.setSub_title(getResources().getString(R.string.no_update));
            navDrawerItem.setIsShowDrawable(false);
            navigationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void showLiveUrlInput() {
        DialogHelper.showInputDialog(this,
                                     true,
                                     getString(R.string.input_via_link),
                                     getString(R.string.enter_live_url),
                                     getString(R.string.hint_live_url),
                                     getString(R.string.CANCEL),
                                     getString(R.string.join),
                                     false,
                                     new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             Object tag = view.getTag();
                                             if(tag != null) {
                                                 // The dialog hands over the entered URL as the
                                                 // clicked view's tag; a null tag opens nothing.
                                                 final String url = (String)tag;

                                                 // When checkNetworkAndShow returns false the link
                                                 // opens at once; when it returns true, opening is
                                                 // left to the listener passed to it.
                                                 if(!DialogHelper.checkNetworkAndShow(MainActivity.this,new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         Navigator.openPlayHint(MainActivity.this, url, "");
                                                     }
                                                 })) {
                                                     Navigator.openPlayHint(MainActivity.this, url, "");
                                                 }

                                             }
                                         }
                                     });
    }

    private void reportDeviceInfo() {
        // Device fields are gathered under fixed keys and handed to PushManager in a single call.
        Map<String, String> map = new HashMap<>();

        //UUID
        map.put("UUID", DeviceInfo.getUuid(this));

        //phone
        map.put("phone", DeviceInfo.getPhoneModel());

        //sys_version
        map.put("sys_version", DeviceInfo.getSystemVersion());

        map.put("APP_ID", "YOUR_APP_ID");
        map.put("APP_version", DeviceInfo.getAppVersion(this));

        PushManager.getInstance().pushInfo(map);
    }
}
