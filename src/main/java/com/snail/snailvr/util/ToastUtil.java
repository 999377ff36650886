/*
 * Shows short messages in several ways. showToast uses a snackbar on the current activity's
 * content view, or a plain toast when no activity is current. showSnackbar tints its background
 * and skips a null target. showHint uses a TextView on screen, and showTopToast and
 * showDefaultToast inflate a custom layout into a Toast.
 */
package com.snail.snailvr.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.views.BaseActivity;

public class ToastUtil {
    public static void showToastRes(int resId){
        showToast(VRApp.getAppContext().getString(resId));
    }

    public static void showToast(String message){
        Activity activity = BaseActivity.getCurrentActivity();
        if(activity != null){
            // android.R.id.content is the activity's root content view, so the snackbar attaches
            // to the whole screen.
            showSnackbar(activity, activity.findViewById(android.R.id.content),message);
        }else {
            Toast.makeText(VRApp.getAppContext(),message,Toast.LENGTH_SHORT).show();
        }
    }


    public static void showSnackbar(Context context,View targetView ,String message ) {
        if (targetView != null) {
            Snackbar snackbar = Snackbar.make(targetView, message, Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.toast_background_color));
            snackbar.show();

        }
    }

    /**
     * Shows the text in the screen's own hint view, which hides again after 2 seconds.
     */
    public static void showHint(Activity activity, final TextView hintView, String text) {
        hintView.setText(text);
        hintView.setVisibility(View.VISIBLE);
        // Each call schedules its own hide: with calls at 0 s and 1.5 s, the first timer hides the
        // second text at 2 s, only 0.5 s after it appeared.
        hintView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hintView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    public static void showTopToast(String message) {
        Context context = VRApp.getAppContext();
        // A Toast made with new needs a view before show is called; buildToast sets one.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                context.getResources().getDimensionPixelSize(R.dimen.toast_margin_top));
        buildToast(context, message, toast);
    }

    public static void showDefaultToast(String message) {
        Context context = VRApp.getAppContext();
        buildToast(context, message, new Toast(context));
    }

    private static void buildToast(Context context, String message, Toast toast) {
        // Inflated with a null parent, so the layout params on the root of the layout file are not
        // applied.
        View toastDialog = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        TextView textView = (TextView) toastDialog.findViewById(R.id.text_content);
        textView.setText(message);
        toast.setView(toastDialog);
        toast.setDuration(2000);
        toast.show();
    }
}
