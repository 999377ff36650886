// Stand-in for ActiveAndroid (com.activeandroid, not served): new Select().from(Model.class)...execute().
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

public final class Select {

    private final String mColumns;

    public Select() {
        mColumns = "*";
    }

    public Select(String... columns) {
        mColumns = columns.length == 0 ? "*" : TextUtils.join(", ", columns);
    }

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, mColumns);
    }
}
