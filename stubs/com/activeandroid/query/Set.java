// Stand-in for ActiveAndroid (com.activeandroid, not served): the SET and WHERE parts of an Update.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {

    private final Class<? extends Model> mType;
    private final String mSet;
    private final List<Object> mArgs = new ArrayList<>();
    private String mWhere;

    Set(Class<? extends Model> type, String set, Object... args) {
        mType = type;
        mSet = set;
        mArgs.addAll(Arrays.asList(args));
    }

    public Set where(String where, Object... args) {
        mWhere = mWhere == null ? "(" + where + ")" : mWhere + " AND (" + where + ")";
        mArgs.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + ActiveAndroid.tableOf(mType) + " SET " + mSet
                + (mWhere == null ? "" : " WHERE " + mWhere);
        Object[] args = new Object[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = ActiveAndroid.toSqlArg(mArgs.get(i));
        }
        ActiveAndroid.getDatabase().execSQL(sql, args);
    }
}
