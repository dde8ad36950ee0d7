/*
 * Holds three byte counts for one bundle: cache, data and code. Each starts at zero and is set on
 * its own, and the total is computed on every read.
 */
package com.huawei.hae.mcloud.rt.data;

public class BundleSizeInfo {

    /**
     * long: 缓存的字节数
     */
    private long mCacheSize = 0;
    /**
     * long: bundle的数据空间的字节数
     */
    private long mDataSize = 0;

    /**
     * long: bundle的代码大小字节数
     */
    private long mCodeSize = 0;

    public void setCacheSize(long cacheSize) {
        this.mCacheSize = cacheSize;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public void setDataSize(long dataSize) {
        this.mDataSize = dataSize;
    }

    public long getDataSize() {
        return mDataSize;
    }

    public void setCodeSize(long codeSize) {
        this.mCodeSize = codeSize;
    }

    public long getCodeSize() {
        return mCodeSize;
    }

    /**
     * Sums at read time; example: cache 100, data 200 and code 700 give 1000.
     */
    public long getTotalSize() {
        return mCacheSize + mDataSize + mCodeSize;
    }

}
