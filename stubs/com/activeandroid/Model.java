// Stand-in for ActiveAndroid (com.activeandroid, not served): base class of the persisted models.
// save() inserts the row (or updates it once it has an Id); the table's UNIQUE ON CONFLICT clauses apply.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        String table = ActiveAndroid.tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columnsOf(getClass())) {
                put(values, ActiveAndroid.columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // If the update changes no row, this stub inserts the row and keeps its Id.
        // ActiveAndroid's save inserts only while the Id is null, and otherwise it only updates.
        if (mId == null || ActiveAndroid.getDatabase().update(table, values, "Id=?",
                new String[]{String.valueOf(mId)}) == 0) {
            if (mId != null) {
                values.put("Id", mId);
            }
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
        }
        return mId;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Model) {
            values.put(key, ((Model) value).getId());
        } else if (value instanceof Enum) {
            values.put(key, ((Enum<?>) value).name());
        } else {
            values.put(key, value.toString());
        }
    }

    /** Builds a model from the current row of a cursor (columns missing from it keep their defaults). */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex("Id");
            if (idIndex >= 0) {
                ((Model) model).mId = cursor.getLong(idIndex);
            }
            for (Field field : ActiveAndroid.columnsOf(type)) {
                int index = cursor.getColumnIndex(ActiveAndroid.columnName(field));
                if (index < 0 || (cursor.isNull(index) && !field.getType().isPrimitive())) {
                    continue;
                }
                field.set(model, read(field.getType(), cursor, index));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Class<?> type, Cursor cursor, int index) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return mId != null && obj instanceof Model && obj.getClass() == getClass()
                && mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : getClass().hashCode() * 31 + mId.hashCode();
    }
}
