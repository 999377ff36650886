// Stand-in for the Box SDK's sign-in (the SDK isn't served; sign-in is not rebuilt): signs in a local user,
// kept in the app's preferences "box_auth", with no OAuth and no server.
package com.box.androidsdk.content.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.box.androidsdk.content.b.ab;
import com.box.androidsdk.content.b.v;

public class c {

    private static final String PREFS = "box_auth";

    public interface a_2 {
        void a(d info);

        void b(d info);

        void a(d info, Exception ex);

        void b(d info, Exception ex);
    }

    public static class d extends v {

        public d(ab user) {
            properties.put("user", user);
        }

        public ab f() {
            return (ab) get("user");
        }
    }

    /**
     * Signs in the local user userName, whose id is its name.
     */
    public static d signIn(Context context, String userName) {
        prefs(context).edit().putString(userName, userName).commit();
        return new d(new ab(userName, userName));
    }

    /**
     * The signed-in user of that id, or null.
     */
    public static ab getUser(Context context, String userId) {
        String name = userId == null ? null : prefs(context).getString(userId, null);
        return name == null ? null : new ab(userId, name);
    }

    public static void logout(Context context, String userId) {
        prefs(context).edit().remove(userId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
