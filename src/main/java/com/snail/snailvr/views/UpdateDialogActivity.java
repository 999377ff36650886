/*
 * Shows a transparent, title-less dialog describing an app update and lets the user start its
 * download. The intent supplies the download URL, the description and a force flag. Touches
 * outside never dismiss the dialog, and when the update is forced, the close button is hidden and
 * back is ignored. The OK button either hands off to a channel-specific update, or queries
 * DownloadManager for the stored update download id and starts a new download unless that one is
 * already running. Every click ends with finish().
 */
package com.snail.snailvr.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.ChannelUtil;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.util.ViewUtils;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {

    public static final String TAG = UpdateDialogActivity.class.getSimpleName();

    @Bind(R.id.btn_ok)
    TextView btnOK;
    @Bind(R.id.btn_close)
    TextView closeBtn;
    @Bind(R.id.update_content)
    TextView update_content;

    private String downloadUrl;
    /**
     * Opened by isDownloadActive and left on the matching row for onClick to read; closed in
     * onDestroy.
     */
    private Cursor cursor;
    private int idColumnIndex;
    private boolean isForced = false;

    /**
     * 更新推荐 isNotification 是否来自于通知栏 key_download_url 下载地址 updateDes 更新描述 flags 标记
     */
    public static Intent createIntent(Context context, boolean isNotification, String url, String updateDes,
                                      int flags, boolean force) {
        // is_notification_tag is written but not read in this class; the flags are added to the
        // launch flags as given.
        final Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra("is_notification_tag", isNotification);
        intent.putExtra("key_download_url", url);
        intent.putExtra("key_update_self_des", updateDes);
        intent.putExtra("key_update_self_force", force);
        intent.addFlags(flags);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The extras are read before super.onCreate, after the window background has been made
        // transparent.
        downloadUrl = getIntent().getStringExtra("key_download_url");
        String updateDes = getIntent().getStringExtra("key_update_self_des");
        isForced = getIntent().getBooleanExtra("key_update_self_force", false);

        super.onCreate(savedInstanceState);
        /** 去除Dialog的Title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_version_control);
        // Binding has to follow setContentView so the ids can be found.
        ButterKnife.bind(this);
        update_content.setText(updateDes);
        btnOK.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        if (isForced) {
            closeBtn.setVisibility(View.INVISIBLE);
        }
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // On this channel the channel updater is used and the download path is skipped;
                // the break still reaches finish().
                if (ChannelUtil.getChannel().equals("1001")) {
                    ViewUtils.updateViaChannel(UpdateDialogActivity.this);
                    break;
                }

                // isDownloadActive leaves cursor on the row whose id matches, so the status read
                // next belongs to the stored update download.
                if (isDownloadActive(AppSettings.getInstance(VRApp.getAppContext()).getVersionUpdateDownloadId())) {
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    Logger.logError("status===" + (status == DownloadController.STATUS_RUNNING));
                    if (status == DownloadController.STATUS_RUNNING) {
                        ToastUtil.showToastRes(R.string.download_running);
                    } else {
                        startDownload();
                    }
                } else {
                    Logger.logError("status=");
                    startDownload();
                }
                break;
        }
        // Both buttons reach this line. The close button has no case of its own, so a click on it
        // only dismisses the dialog.
        finish();
    }


    private void startDownload() {
        DownloadManager.download(downloadUrl, false, false, 0, getString(R.string.app_name));
        Navigator.startDownloadCompletionHandler(this);
    }

    private boolean isDownloadActive(long activeDownloadId) {
        // Status-filtered query whose cursor is kept in the field instead of being closed here.
        final DownloadController.DownloadQuery query = new DownloadController.DownloadQuery().setFilterByStatus(23);
        cursor = DownloadManager.getInstance().query(query);

        cursor.getCount();
        /* pull out column indices that get frequent use */
        idColumnIndex = cursor.getColumnIndexOrThrow("_id");
        // On an empty result, moveToFirst fails and isAfterLast is true, so the loop is skipped
        // and false is returned. With ids 7 and 12 and activeDownloadId 12, the loop stops on the
        // second row, returns true and leaves the cursor there.
        cursor.moveToFirst();
        boolean hasActive = false;
        while (!cursor.isAfterLast()) {
            if (cursor.getLong(idColumnIndex) == activeDownloadId) {
                hasActive = true;
                break;
            }
            cursor.moveToNext();
        }
        return hasActive;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update cannot be dismissed with back; otherwise back just finishes the dialog.
        if (!isForced) {
            finish();
        }
    }
}
