// Stand-in for ActiveAndroid (com.activeandroid, not served): the FROM part of a Select or a Delete,
// with its WHERE (values as SQL parameters), ORDER BY and LIMIT.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> mType;
    /** The selected columns, or null for a Delete. */
    private final String mColumns;
    private final List<String> mArgs = new ArrayList<>();
    private String mWhere;
    private String mOrderBy;
    private String mLimit;

    From(Class<T> type, String columns) {
        mType = type;
        mColumns = columns;
    }

    public From<T> where(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    private From<T> append(String op, String clause, Object... args) {
        mWhere = mWhere == null ? "(" + clause + ")" : mWhere + op + "(" + clause + ")";
        for (Object arg : args) {
            mArgs.add(ActiveAndroid.toSqlArg(arg));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    private String whereSql() {
        return mWhere == null ? "" : " WHERE " + mWhere;
    }

    private String selectSql(String columns) {
        return "SELECT " + columns + " FROM " + ActiveAndroid.tableOf(mType) + whereSql()
                + (mOrderBy == null ? "" : " ORDER BY " + mOrderBy)
                + (mLimit == null ? "" : " LIMIT " + mLimit);
    }

    private String[] args() {
        return mArgs.toArray(new String[0]);
    }

    /** Runs a Select and returns its rows; runs a Delete and returns an empty list. */
    public List<T> execute() {
        List<T> rows = new ArrayList<>();
        // For a Delete, this stub returns the empty list, unlike ActiveAndroid's execute, which
        // returns null.
        if (mColumns == null) {
            ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(mType), mWhere, args());
            return rows;
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(selectSql(mColumns), args());
        try {
            while (cursor.moveToNext()) {
                rows.add(Model.fromCursor(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first row of a Select, or null. */
    public T executeSingle() {
        mLimit = "1";
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
                "SELECT EXISTS(" + selectSql("1") + ")", args()) != 0;
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
                "SELECT COUNT(*) FROM (" + selectSql("1") + ")", args());
    }
}
