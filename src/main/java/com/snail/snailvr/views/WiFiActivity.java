/*
 * Drives the screen for connecting to a computer over Wi-Fi. initView builds the client list,
 * shows either the connect hint or the not-on-Wi-Fi state, starts the transfer server through
 * Navigator and fetches computers that are already connected. onCreate registers the activity on
 * MainThreadBus, so new-computer and new-video events reach the two @Subscribe methods; onDestroy
 * unregisters it and cancels the pending fetch. listLoaded records whether any computer has
 * appeared. Once it is true, Wi-Fi updates show the client list instead of the connect hint. The
 * disconnect button asks for confirmation, then stops the server and closes the screen.
 */
package com.snail.snailvr.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.bus.StringEvent;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.NetworkUtils;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.model.VideoInfo;
import com.snail.snailvr.views.adapter.ClientListAdapter;
import com.snail.snailvr.widget.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 与电脑的wifi连接界面
 */
public class WiFiActivity extends BaseToolbarActivity implements View.OnClickListener{
    /**
     * 标题栏
     */
    @Bind(R.id.toolbar)
    public Toolbar mToolbar;

    /**
     * 连接IP地址
     */
    @Bind(R.id.url_to_connect)
    TextView ipAddress;

    /**
     * 用于提示对应的用户界面
     */
    @Bind(R.id.use_hint)
    TextView useHint;

    /**
     * 表示wifi路由的状态信息
     */
    @Bind(R.id.wifi_state)
    TextView wifiState;

    /**
     * 新视频提示
     */
    @Bind(R.id.new_video_hint)
    TextView new_video_hint;

    /**
     * wifi情况的图标
     */
    @Bind(R.id.wifi_hint_icon)
    ImageView hint_icon;

    /**
     * 显示已连接电脑的ip
     */
    @Bind(R.id.client_list)
    RecyclerView mRecyclerView;

    /**
     * Redrawn after every change to clientAddresses, the list it was built with.
     */
    ClientListAdapter adapter;

    /**
     * 断开连接按钮
     */
    @Bind(R.id.disconnect)
    TextView disconnect;

    /**
     * Addresses of computers in the order they arrived. The initial capacity of 4 is only a sizing
     * hint, and the list grows past it.
     */
    private ArrayList<String> clientAddresses;

    @Bind(R.id.hintPanel)
    View hintPanel;

    @Bind(R.id.contentPanel)
    View contentPanel;



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wifi_transfer;
    }



    @Override
    protected void handleIntent() {
        
    }

    @Override
    protected void initView() {
        setupToolbar(mToolbar,getString(R.string.wifi_transfer),-1);
        // The list and adapter must exist before loadClients runs, because its success callback
        // adds to both.
        clientAddresses = new ArrayList<>(4);

        adapter = new ClientListAdapter(this,clientAddresses);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        disconnect.setOnClickListener(this);
        // Sets the Wi-Fi state before any client has loaded. listLoaded is still false here, so a
        // connected device shows the IP and the usage hint.
        updateWifiState();

        Navigator.startTransferServer(this);

        loadClients();

    }

    /**
     * Kept so that onDestroy can cancel a fetch that has not finished.
     */
    private Subscription loadSubscription;

    /**
     * Once true, it is never reset in this class, so wifiConnected keeps showing the list for the
     * rest of the screen's life.
     */
    private boolean listLoaded;


    private void loadClients(){
        loadSubscription = ClientListSource.fetchClients(new SingleSubscriber<List<String>>() {
            @Override
            public void onSuccess(List<String> ips) {
                // 没有已连接的电脑时继续显示连接地址
                if (!ips.isEmpty()) {
                    listLoaded = true;
                    showContentPanel();
                }
                // An empty result adds nothing, and the redraw has no visible effect.
                clientAddresses.addAll(ips);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
               // A failed fetch is only logged. The hint panel stays up, and computers can still
               // appear later through bus events.
               Logger.logError("error="+e.toString());
            }
        });
    }

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 断开连接
            case R.id.disconnect:

                // Only the confirming button's listener does anything; the cancel button just
                // closes the dialog.
                DialogHelper.showBasicDialog(this, getString(R.string.Disconnect), getString(R.string.transmittal_disturb), getString(R.string.CANCEL), getString(R.string.dis_connect), true, disconnectListener);

                break;

            default:
                break;
        }

    }

    /**
     * 断开wifi连接
     */
    View.OnClickListener disconnectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The server is stopped before finish(), so leaving by this button also ends the
            // transfer service, while leaving by back does not.
            Navigator.stopTransferServer(WiFiActivity.this);
            finish();
        }
    };

    public static Intent createIntent(Context context){

        return new Intent(context,WiFiActivity.class);
    }

    @Subscribe
    public void showNewVideoToast(VideoInfo info){
        // Called for each VideoInfo posted on the bus while the activity is registered. The info
        // itself is not used, and every new video shows the same hint.
        ToastUtil.showHint(this, new_video_hint, getResources().getString(R.string.new_video));
    }

    /**
     * 更新WiFi连接状态
     */
    private void updateWifiState() {
        // This chooses between the two overridden state hooks, so the screen starts in the same
        // layout that a later connectivity change would produce.
        if(NetworkUtils.isWifi()){
            wifiConnected();
        }else{
            wifiDisconnected();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      // Registers with the bus so both @Subscribe methods start receiving events; it must be
      // paired with the unregister in onDestroy.
      MainThreadBus.getInstance().register(this);



    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }


    @Override
    protected void wifiDisconnected() {
        super.wifiDisconnected();

        Logger.logError("wifiDisconnected");

        // This branch hides the client list even when computers are already listed, and the green
        // list view only comes back through wifiConnected or a new connection event.
        ipAddress.setVisibility(View.GONE);
        useHint.setVisibility(View.VISIBLE);
        useHint.setText(getString(R.string.wifi_hint));
        contentPanel.setVisibility(View.GONE);
        wifiState.setVisibility(View.VISIBLE);
        wifiState.setText(getString(R.string.wifi_disable));
        hint_icon.setImageResource(R.drawable.ic_wifi_yellow);
        hintPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void wifiConnected() {
        super.wifiConnected();
        // Before any computer has connected, the device's Wi-Fi IP and network name are shown so
        // the user can type the address on the computer.
        if(!listLoaded) {
            String ip = NetworkUtils.getWifiIpAddress();

            ipAddress.setText(String.format(getString(R.string.ip), ip));
            ipAddress.setVisibility(View.VISIBLE);

            useHint.setVisibility(View.VISIBLE);
            useHint.setText(String.format(getString(R.string.use_hint), NetworkUtils.getWifiSsid(this)));

            contentPanel.setVisibility(View.GONE);

            wifiState.setVisibility(View.VISIBLE);
            wifiState.setText(String.format(getString(R.string.wifi), NetworkUtils.getWifiSsid(this)));
            hint_icon.setImageResource(R.drawable.ic_wifi_blue);
        } else {
            showContentPanel();
        }
    }

    /***
     * 显示新连接的电脑
     */
    @Subscribe
    public void onNewPcConnected(StringEvent event){
        // Sets the flag before the address is added, so a repeated event for a known computer
        // still switches the screen to the list.
        listLoaded = true;
        addClient(event);
        showContentPanel();
    }

    private void showContentPanel(){

        Logger.logError("visibility="+ contentPanel.getVisibility());

        // Runs its body only on the first switch, or after wifiDisconnected has hidden the panel,
        // so repeat calls leave the views alone.
        if(contentPanel.getVisibility() != View.VISIBLE){
            contentPanel.setVisibility(View.VISIBLE);
            wifiState.setVisibility(View.GONE);
            useHint.setVisibility(View.GONE);
            ipAddress.setVisibility(View.GONE);
            hint_icon.setImageResource(R.drawable.ic_wifi_green);
        }
    }

    /**
     * Adds an address only if it is not already listed. Observable.just with no scheduler runs the
     * filter and the add synchronously on the calling thread, so the check and the insert happen
     * together.
     */
    private void addClient(StringEvent stringEvent){

        // 只添加列表中尚未存在的地址（在主线程上检查并添加，同一台电脑的多个请求不会重复添加）
        Observable.just(stringEvent.getMessage()).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // This is a linear scan with equals. With list [A, B], an event for B is dropped,
                // and an event for C passes on.
                for(String url:clientAddresses){
                    if(url.equals(s)){
                        return false;
                    }
                }

                return true;
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                clientAddresses.add(s);
                // After C is appended to [A, B], the item count is 3, so position 2 is announced
                // as inserted.
                adapter.notifyItemInserted(adapter.getItemCount()-1);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MainThreadBus.getInstance().unregister(this);

        // Cancelling keeps the success callback from touching the adapter and views after the
        // activity is destroyed.
        if(loadSubscription != null && !loadSubscription.isUnsubscribed()){
            loadSubscription.unsubscribe();
        }
    }


}
