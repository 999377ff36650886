// Stand-in for the Box SDK's session (the SDK isn't served): a signed-in local user and the local folder
// that stands for the account.
package com.box.androidsdk.content.b;

import android.content.Context;

import com.box.androidsdk.content.auth.c;
import com.box.androidsdk.content.f;

import java.io.File;

public class x {

    private final Context context;
    private final String userId;
    private ab user;

    public x(Context context, String userId) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.user = c.getUser(this.context, userId);
    }

    /**
     * The signed-in user, or null once logged out.
     */
    public ab d() {
        return user;
    }

    /**
     * Logs the user out.
     */
    public void j() {
        c.logout(context, userId);
        user = null;
    }

    public File getRootFolder() {
        return f.LOCAL_ROOT != null ? new File(f.LOCAL_ROOT) : new File(context.getFilesDir(), "box");
    }
}
