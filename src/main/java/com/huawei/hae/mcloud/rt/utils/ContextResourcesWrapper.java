/*
 * Context wrapper that serves resources and assets from a supplied Resources object, falling back
 * to the base context when that is null, and always answers getClassLoader with the given loader.
 * Its application context is wrapped the same way and cached, so code reaching it still sees the
 * supplied resources.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class ContextResourcesWrapper extends ContextWrapper {
    private final ClassLoader mClassLoader;
    private final Resources mResources;
    /**
     * Volatile so the double-checked creation below publishes a fully built wrapper to other
     * threads.
     */
    private volatile Context mApplicationContext = null;

    public ContextResourcesWrapper(Context base, Resources resources) {
        this(base, base.getClassLoader(), resources);
    }

    public ContextResourcesWrapper(Context base, ClassLoader cl, Resources resources) {
        super(base);
        mClassLoader = cl;
        mResources = resources;
    }

    @Override
    public AssetManager getAssets() {
        return mResources != null ? mResources.getAssets() : super.getAssets();
    }

    @Override
    public Resources getResources() {
        return mResources != null ? mResources : super.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public Context getApplicationContext() {
        // The wrapper is cached per instance, so each instance's application context keeps
        // its own base and Resources.
        if (mApplicationContext == null) {
            synchronized (this) {
                if (mApplicationContext == null) {
                    // The two-argument constructor takes the class loader from the real
                    // application context, not mClassLoader.
                    mApplicationContext = new ContextResourcesWrapper(super.getApplicationContext(), mResources);
                }
            }
        }
        return mApplicationContext;
    }

}
