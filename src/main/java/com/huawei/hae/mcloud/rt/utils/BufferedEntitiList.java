/*
 * Caches entities of the cursor-backed list in an array sized by size() at construction, so each
 * position is built from the cursor once unless it yields null.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.database.Cursor;

/**
 * 比CursorEntityList优化的地方在于性能方面，比较耗时的地方：
 * cursor.moveToPosition
 * cursor.getColumnIndexOrThrow
 * 这两个过程通过内存做了缓冲
 */
public class BufferedEntitiList<T> extends CursorEntityList<T> {
    private final Object[] mBuffer;

    public BufferedEntitiList(Cursor cursor) {
        super(cursor);

        mBuffer = new Object[size()];
    }

    @Override
    public T get(int location) {
        Object buf = mBuffer[location];
        if (buf == null) {
            T item = super.get(location);
            buf = mBuffer[location] = item;
        }
        return (T) buf;
    }
}
