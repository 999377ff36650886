// Stand-in for ActiveAndroid (com.activeandroid, not served): new Select().from(Model.class)...execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, "*");
    }
}
