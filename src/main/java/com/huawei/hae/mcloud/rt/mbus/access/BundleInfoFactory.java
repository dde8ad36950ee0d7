package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.net.Uri;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.utils.IOUtils;

public class BundleInfoFactory {
  protected static final String TAG = "BundleInfoFactory";
  protected final Context mContext;
  /**
   * Passed as-is to IOUtils for the locallib and localapp cases; it stays null until
   * setRuntimePackageName runs.
   */
  protected String mRuntimePackageName;

  public BundleInfoFactory(Context context) {
    this.mContext = context.getApplicationContext();
  }

  void setRuntimePackageName(String runtimePackageName) {
    this.mRuntimePackageName = runtimePackageName;
  }

  public BaseBundle createBundleInfo(String alias, String path) {
    BaseBundle bundleInfo = null;
    try {
      Uri uri = Uri.parse(path);
      String bundlePath = uri.getPath();
      String serviceFullName = uri.getFragment();
      String nativeLibFolder = uri.getQueryParameter("nativelib");

      String authority = uri.getAuthority();
      if (authority != null) {
        authority = authority.toLowerCase();
      } else {
        // A missing authority becomes "" so the equals checks below fall through to WebBundle
        // instead of failing.
        authority = "";
      }
      if ("locallib".equals(authority)) {
        // Unlike the other branches, locallib keeps the path's leading slash.
        bundlePath = IOUtils.getFilePathFromRuntime(this.mContext, this.mRuntimePackageName,
            bundlePath, "bundles", false);
        bundleInfo = new LocalLibBundle(bundlePath, serviceFullName, nativeLibFolder);
      } else if ("localapp".equals(authority)) {
        bundlePath = IOUtils.getFilePathFromRuntime(this.mContext, this.mRuntimePackageName,
            bundlePath.substring(1), "bundles", false);
        bundleInfo = new LocalAppBundle(alias, bundlePath, nativeLibFolder);
      } else if ("remoteapp".equals(authority)) {
        bundleInfo = new RemoteAppBundle(alias, bundlePath.substring(1));
      } else if ("proxyapp".equals(authority)) {
          bundleInfo = new ProxyBundle(mContext,alias);
      } else if ("jsapp".equals(authority)) {
          bundleInfo = new JSBundle(mContext, alias, bundlePath.substring(1));
      } else if ("staticapp".equals(authority)) {
          bundleInfo = new LocalStaticBundle(bundlePath.substring(1));
      } else {
        bundleInfo = new WebBundle(path);
      }
    } catch (Exception e) {
		LogTools.getInstance().e(TAG, "failed to create bundle info from " + path + " for bundle: " + alias, e);
    }
    return bundleInfo;
  }

}
