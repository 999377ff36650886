/*
 * Shared helpers for screens: duration text, URL checks, divider paint, compound drawables, store
 * updates, version and locale lookups, and choosing player menu icons. Most are stateless. The
 * paint and version-code helpers use the application context from VRApp, so they work without an
 * activity.
 */
package com.snail.snailvr.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.player.PlayActivity;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 界面相关的通用方法
 */
public class ViewUtils {

    // http(s) address with a host, as typed or scanned; no spaces
    private static final Pattern URL = Pattern.compile("^https?://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * 毫秒转为 mm:ss，满一小时为 h:mm:ss
     */
    public static String formatDuration(long ms) {
        // Integer division drops sub-second remainders. For example, 3,725,000 ms is 3725 s, which
        // gives h=1, m=2, s=5 and "1:02:05"; 65,000 ms gives "01:05".
        long seconds = ms / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * 是否为http/https地址
     */
    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }

    /**
     * 直播地址：http/https，与播放器接受的地址一致
     */
    public static boolean isLiveUrl(String url) {
        // Applies exactly the isUrl rule; any http or https address counts.
        return isUrl(url);
    }

    /**
     * 列表分割线画笔
     */
    public static Paint createDividerPaint() {
        Context context = VRApp.getAppContext();
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.divider_color));
        // The stroke width is the divider_height dimension in pixels, so a line drawn with this
        // paint is as thick as that dimension.
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.divider_height));
        return paint;
    }

    /**
     * 文字右侧显示图标（如NEW标签）
     */
    public static void setTextDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    /**
     * 文字上方显示图标
     */
    public static void setTopDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    /**
     * 渠道包通过应用市场更新
     */
    public static void updateViaChannel(Activity activity) {
        // Opens the store page for this app's own package through the market: scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles market: URIs, the failure is only logged and the user sees
            // nothing.
            Logger.logError("no market app: " + e.getMessage());
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = FileUtils.getPackageInfo(context, context.getPackageName());
        // Returns an empty string when package info can't be read, so callers never get null from
        // this branch.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = FileUtils.getPackageInfo(VRApp.getAppContext(), VRApp.getAppContext().getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前语言，形如 zh_CN、zh_TW、en_US
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // A locale without a country yields a trailing underscore, such as "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 投影类型（PlayActivity的TYPE_*：0-2为360度，3-5为180度，6为2D）对应的菜单图标
     */
    public static int getProjectionIconRes(int playMode) {
        if (playMode >= 0 && playMode <= 2) {
            return R.drawable.ic_player_sphere;
        } else if (playMode >= 3 && playMode <= 5) {
            return R.drawable.ic_player_dome;
        }
        // Any value outside 0–5, including negatives, falls through to the plane icon.
        return R.drawable.ic_player_plane;
    }

    /**
     * 导航模式对应的菜单图标：触摸为ic_player_move，其余为ic_player_normal
     */
    public static int getNavigationIconRes(int navMode) {
        return navMode == PlayActivity.SNVR_NAVIGATION_TOUCH ? R.drawable.ic_player_move : R.drawable.ic_player_normal;
    }
}
