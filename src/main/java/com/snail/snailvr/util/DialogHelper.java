/*
 * Builds the app's alert dialogs and hands each result to a View.OnClickListener. Every dialog is
 * created with null button listeners and shown first, because getButton returns a button only
 * after show(). The button's listener is then replaced, which stops the dialog from closing by
 * itself, so each replacement dismisses the dialog before calling back. The FOV dialog also writes
 * the chosen value to the preferences file, where the player reads it back through uiutils.
 */
package com.snail.snailvr.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.snail.snailvr.R;
import com.snail.snailvr.player.PlayActivity;
import com.snail.snailvr.player.uiutils;
import com.snail.snailvr.views.BaseActivity;
import com.snail.snailvr.views.adapter.SingleChoiceAdapter;
import com.snail.snailvr.widget.seekbar.DiscreteSeekBar;

/**
 * 通用对话框。按钮的结果通过被点击按钮的tag交给调用方的View.OnClickListener
 */
public class DialogHelper {

    /**
     * Bounds given to the FOV seek bar; a saved value is passed to setProgress as stored.
     */
    private static final int FOV_MIN = 60;
    private static final int FOV_MAX = 120;
    // read by PlayActivity through uiutils
    private static final String KEY_FOV = "Fov";

    /**
     * 检查网络后再执行操作
     *
     * @return false：WiFi，调用方立即执行；true：移动网络时先弹框询问，确认后执行onProceed；
     * 无网络时只提示，不执行
     */
    public static boolean checkNetworkAndShow(Activity activity, View.OnClickListener onProceed) {
        if (NetworkUtils.isWifi()) {
            return false;
        }
        // The activity is only needed for the dialog and its strings, and the Wi-Fi case returns
        // before this point.
        if (activity == null) {
            activity = BaseActivity.getCurrentActivity();
        }
        if (NetworkUtils.isMobile()) {
            showBasicDialog(activity, activity.getString(R.string.mobile_network_title),
                    activity.getString(R.string.mobile_network_message),
                    activity.getString(R.string.CANCEL), activity.getString(R.string.go_on),
                    false, onProceed);
        } else {
            // No dialog and no callback here; the true return still tells the caller not to act.
            ToastUtil.showToastRes(R.string.network_unavailable);
        }
        return true;
    }

    /**
     * 标题、内容和两个按钮的对话框
     *
     * @param warning 确认按钮是否为删除等需警示的操作（警示颜色）
     */
    public static AlertDialog showBasicDialog(Context context, String title, String message, String negative,
                                              String positive, boolean warning, final View.OnClickListener onPositive) {
        // The negative button keeps the default behaviour and just closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, null)
                .create();
        dialog.show();
        // getButton returns the button only after show(), so the listener is replaced after it.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        setWarning(context, button, warning);
        // onPositive must be non-null; it is called unconditionally after the dismiss.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onPositive.onClick(v);
            }
        });
        return dialog;
    }

    /**
     * 输入地址的对话框。确认时输入内容是合法地址（liveUrl为true时按直播地址判断）则作为tag交给onPositive，
     * 否则tag为null
     */
    public static AlertDialog showInputDialog(Activity activity, final boolean liveUrl, String title, String message,
                                              String hint, String negative, String positive, boolean warning,
                                              final View.OnClickListener onPositive) {
        final EditText input = new EditText(activity);
        input.setId(R.id.dialog_input);
        input.setHint(hint);
        input.setSingleLine(true);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, null)
                .create();
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        setWarning(activity, button, warning);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so surrounding spaces do not make an address invalid.
                String text = input.getText().toString().trim();
                boolean valid = liveUrl ? ViewUtils.isLiveUrl(text) : ViewUtils.isUrl(text);
                // The callback runs even for invalid input, so it must handle a null tag.
                v.setTag(valid ? text : null);
                dialog.dismiss();
                onPositive.onClick(v);
            }
        });
        return dialog;
    }

    /**
     * 单选列表对话框，选中的位置作为tag（Integer）交给onPick
     */
    public static AlertDialog showSingleChoiceDialog(Activity activity, String title, String[] items,
                                                     final View.OnClickListener onPick, int checkedIndex) {
        ListView listView = new ListView(activity);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(listView)
                .create();
        // The adapter's listener closes the dialog first, which is why the dialog is built before
        // the adapter.
        listView.setAdapter(new SingleChoiceAdapter(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onPick.onClick(v);
            }
        }, items, checkedIndex));
        dialog.show();
        return dialog;
    }

    /**
     * 视角（FOV）对话框：初始值为保存的"Fov"，确认时保存所选值并作为tag（Integer）交给onOk
     */
    public static AlertDialog showFovDialog(final Activity activity, DiscreteSeekBar.OnProgressChangeListener listener,
                                            final View.OnClickListener onOk, final View.OnClickListener onCancel) {
        final DiscreteSeekBar seekBar = new DiscreteSeekBar(activity);
        seekBar.setMax(FOV_MAX);
        seekBar.setMin(FOV_MIN);
        // Starts from the saved value, or from PlayActivity.FOV_DEFAULT when none has been saved.
        seekBar.setProgress(uiutils.getPreferenceKeyIntValue(activity, KEY_FOV, PlayActivity.FOV_DEFAULT));
        seekBar.setOnProgressChangeListener(listener);
        // setCancelable(false) keeps back presses and outside taps from closing it, so closing
        // always goes through one of the two callbacks.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.fov_title)
                .setView(seekBar)
                .setNegativeButton(R.string.CANCEL, null)
                .setPositiveButton(R.string.OK, null)
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fov = seekBar.getValue();
                // apply() writes in the background but updates the in-memory preferences at once,
                // so a uiutils read right afterwards sees the new value.
                activity.getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_FOV, fov).apply();
                v.setTag(fov);
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
        // The negative button is replaced too, so onCancel runs and must be non-null.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onCancel.onClick(v);
            }
        });
        return dialog;
    }

    private static void setWarning(Context context, Button button, boolean warning) {
        // With warning false the button keeps its theme colour.
        if (warning) {
            button.setTextColor(ContextCompat.getColor(context, R.color.dialog_warning_color));
        }
    }
}
