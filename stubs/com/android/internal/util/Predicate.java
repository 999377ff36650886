// Stand-in for the platform's hidden interface com.android.internal.util.Predicate: older Android versions
// have it and Fresco 0.12's image pipeline uses it, but the android-all jar that the build runs on (SDK 35) no
// longer holds it. On a device the platform's own class is used.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
