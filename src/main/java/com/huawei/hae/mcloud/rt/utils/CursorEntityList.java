package com.huawei.hae.mcloud.rt.utils;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractList;

/**
 * Read-only list view of a cursor: item i is row i turned into an entity. The entity class is the
 * type argument of the concrete subclass; each non-static field is filled from the column of the
 * same name, when there is one.
 */
public class CursorEntityList<T> extends AbstractList<T> {

    private final Cursor mCursor;

    private final Class<T> mEntityClass;

    public CursorEntityList(Cursor cursor) {
        mCursor = cursor;
        mEntityClass = resolveEntityClass();
    }

    @SuppressWarnings("unchecked")
    private Class<T> resolveEntityClass() {
        // Walks up from the runtime class because only a subclass that fixes the type argument,
        // e.g. "new CursorEntityList<Foo>(c) {}", exposes it. A plain CursorEntityList sees only
        // type variables and ends with null.
        for (Class<?> cls = getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
            }
        }
        // With no concrete type argument, size() still works and every get() throws
        // IllegalStateException.
        return null;
    }

    @Override
    public int size() {
        // A null or closed cursor reads as an empty list.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public T get(int location) {
        // moveToPosition fails for an index outside 0..count-1, which gives the
        // IndexOutOfBoundsException that List requires. It also moves the shared cursor position.
        if (mCursor == null || !mCursor.moveToPosition(location)) {
            throw new IndexOutOfBoundsException("location=" + location + ", size=" + size());
        }
        if (mEntityClass == null) {
            throw new IllegalStateException("entity type is unknown");
        }
        try {
            // The entity class needs an accessible no-argument constructor. Otherwise the failure
            // is wrapped below.
            T entity = mEntityClass.newInstance();
            // Subclass fields are filled first, then inherited ones. A name declared at both
            // levels is set at both.
            for (Class<?> cls = mEntityClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field field : cls.getDeclaredFields()) {
                    int index = mCursor.getColumnIndex(field.getName());
                    // Static fields are never written, even when a column has their name.
                    if (index >= 0 && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        setField(entity, field, index);
                    }
                }
            }
            return entity;
        } catch (Exception e) {
            // Any reflection or cursor failure surfaces as IllegalStateException carrying the row
            // number.
            throw new IllegalStateException("failed to read row " + location, e);
        }
    }

    private void setField(Object entity, Field field, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        // SQL NULL leaves primitive fields at the value the constructor gave them.
        if (mCursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, mCursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, mCursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, mCursor.getLong(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, mCursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, mCursor.getFloat(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, mCursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            // Booleans are stored as integers: any non-zero value is true.
            field.set(entity, mCursor.getInt(index) != 0);
        } else if (type == byte[].class) {
            // Fields of other types (for example Date) are left untouched.
            field.set(entity, mCursor.getBlob(index));
        }
    }
}
