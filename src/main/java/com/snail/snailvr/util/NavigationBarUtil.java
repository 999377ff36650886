/*
 * Hides the navigation bar by reflection on View, but only on devices that hasSmartBar reports as
 * having one. hasSmartBar first tries a Build.hasSmartBar method by reflection and falls back to
 * matching Build.DEVICE names.
 */
package com.snail.snailvr.util;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 导航栏工具类
 */
public class NavigationBarUtil {

    /**
     * 隐藏手机导航栏
     */
    public static void hideNavigationBar(View decorView) {
        if (hasSmartBar()) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                // If reading the field fails, value stays null and invoke throws when it unboxes
                // null to int; the outer catch then logs that.
                Object value = null;
                try {
                    value = field.get(null);
                } catch (Exception e1) {
                }
                method.invoke(decorView, value);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception ignored) {
        }

        // 反射不到Build.hasSmartBar()，如下逐个判断
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else {
            if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                return false;
            }
        }

        return false;
    }

}
