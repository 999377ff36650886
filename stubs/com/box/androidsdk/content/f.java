// Stand-in for the Box SDK's configuration (the SDK isn't served). Its requests work on a local folder.
package com.box.androidsdk.content;

public class f {

    public static boolean a = false;

    public static boolean c = false;

    /**
     * Start of every request URL; the local replacement reads only the path after it.
     */
    public static String BASE_URI = "local://box/2.0";

    /**
     * The local folder that stands for the Box account (folder = folder, file = file, root id "0").
     * Set from the system property "box.local.root"; when unset, the app's files dir "box" is used.
     */
    public static String LOCAL_ROOT = System.getProperty("box.local.root");
}
