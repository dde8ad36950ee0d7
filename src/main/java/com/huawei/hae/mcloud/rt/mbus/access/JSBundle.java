/*
 * Bundle backed by JavaScript: connecting always reports success at once, and every invoke returns
 * the path of the bundle's mml_service.js script.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;

import java.io.File;

public class JSBundle extends BaseBundle {

	private final Context mContext;

	private final String mBundlePath;

    private static final String MML_SERVICE_FILE_NAME = "mml_service.js";

    /**
     * 构造方法，创建javascript总线方法实现类
     *
     * @param context 宿主Context
     * @param bundlePath Javascript总线方法实现类路径
     */
	public JSBundle(Context context, String alias, String bundlePath) {
    // The alias is passed up as the base path, so mPath holds the alias here.
    super(alias);
		this.mContext = context;
		this.mBundlePath = bundlePath;
	}

	@Override
	public void connect(Context context, CallbackEx<Void> callback) {
		if (callback != null) {
			// Result 0 is passed at once with no loading step, consistent with isConnected always
			// being true.
			callback.callResult(0, null);
		}
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
    public Object invoke(String method, Object... params) throws Exception {
        // Ignores method and params. Example: bundlePath "apps/demo" gives
        // "apps/demo/Js/mml_service.js" on Android, where File.separator is "/".
        return mBundlePath + File.separator + "Js/" + MML_SERVICE_FILE_NAME;
	}

}
