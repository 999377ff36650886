// Stand-in for the Box SDK's user model (the SDK isn't served).
package com.box.androidsdk.content.b;


public class ab extends v {

    public ab(String id, String name) {
        properties.put("type", "user");
        properties.put("id", id);
        properties.put("name", name);
    }

    /**
     * The user's name, shown as the account name.
     */
    public String a() {
        return getString("name");
    }

    public String b() {
        return getString("id");
    }
}
