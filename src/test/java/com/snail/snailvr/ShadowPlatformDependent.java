/*
 * Robolectric shadow for the RxJava class named in the annotation: its static
 * resolveAndroidApiVersion is answered with the sandbox's SDK_INT, and isInAndroidSdk false marks
 * the class as lying outside the Android SDK.
 */
package com.snail.snailvr;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** RxJava 1.1.6 probes android.os.Build through the system class loader (uninstrumented android-all): answer from the sandbox. */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
