/*
 * Stands in for a provider whose real implementation is attached later through
 * attachTargetProvider, and forwards each data call to that target. Until one is attached,
 * queries, type lookups and inserts give null, and deletes, updates and bulk inserts give 0. The
 * batch and file calls fall back to the ContentProvider base behaviour instead.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * ContentProvider Host<br>
 *
 */
public class PluginContainerContentProvider extends ContentProvider {
    /**
     * Set by attachTargetProvider and read on every call; it may be null, so each method checks it
     * before use.
     */
    private ContentProvider mTargetProvider;

    /**
     * 设置具体的ContentProvider
     *
     * @param targetProvider 目标的具体的ContentProvider
     */
    public void attachTargetProvider(ContentProvider targetProvider) {
        // Replaces any earlier target; passing null returns the host to its no-target defaults.
        this.mTargetProvider = targetProvider;
    }

    @Override
    public boolean onCreate() {
        // Nothing is initialised here; the work is done by the attached target, so false is
        // reported.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return mTargetProvider != null ? mTargetProvider.query(uri, projection, selection, selectionArgs, sortOrder) : null;
    }

    @Override
    public String getType(Uri uri) {
        return mTargetProvider != null ? mTargetProvider.getType(uri) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mTargetProvider != null ? mTargetProvider.insert(uri, values) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mTargetProvider != null ? mTargetProvider.delete(uri, selection, selectionArgs) : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return mTargetProvider != null ? mTargetProvider.update(uri, values, selection, selectionArgs) : 0;
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Without a target, the base applyBatch runs each operation against this provider, whose
        // insert, update and delete give null or 0 while no target is attached.
        return mTargetProvider != null ? mTargetProvider.applyBatch(operations) : super.applyBatch(operations);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return mTargetProvider != null ? mTargetProvider.bulkInsert(uri, values) : 0;
    }

    /**
     * KITKAT overload taking a CancellationSignal; the signal is passed unchanged to the target.
     */
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode,
                                         CancellationSignal signal) throws FileNotFoundException {
        return mTargetProvider != null ? mTargetProvider.openFile(uri, mode, signal) : super.openFile(uri, mode, signal);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        // The base openFile throws FileNotFoundException, so without a target the caller gets that
        // exception rather than null.
        return mTargetProvider != null ? mTargetProvider.openFile(uri, mode) : super.openFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        return mTargetProvider != null ? mTargetProvider.openAssetFile(uri, mode) : super.openAssetFile(uri, mode);
    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode,
                                             CancellationSignal signal) throws FileNotFoundException {
        return mTargetProvider != null ? mTargetProvider.openAssetFile(uri, mode, signal) : super.openAssetFile(uri, mode, signal);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        return mTargetProvider != null ? mTargetProvider.openTypedAssetFile(uri, mimeTypeFilter, opts) : super.openTypedAssetFile(
                uri, mimeTypeFilter, opts);
    }

    /**
     * 获取具体的ContentProvider
     *
     * @return 具体的ContentProvider
     */
    public ContentProvider getTargetProvider() {
        return this.mTargetProvider;
    }

}
