/*
 * Keeps the runtime's shared bundle bookkeeping: several sets of bundle aliases (find-service,
 * synchronized, installing, exiting, upgraded, internal), a map from alias to raw bundle Uri, and
 * plain flags for startup stages and download settings. Each set and the map is wrapped by
 * Collections.synchronizedSet or synchronizedMap, so a single add, remove, contains, get or put
 * locks that collection. The boolean, int and String fields are ordinary non-volatile fields with
 * no locking, so a value written on one thread has no visibility guarantee for another. Callers
 * decide when to add and remove aliases; nothing here orders those calls.
 */
package com.huawei.hae.mcloud.rt.manager;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GlobalDataManager {
  private Set<String> mFindServiceBundleSet = Collections.synchronizedSet(new HashSet<String>());
  private Set<String> mSynchronizedBundleSet = Collections.synchronizedSet(new HashSet<String>());
  private Set<String> mInstallingBundleSet = Collections.synchronizedSet(new HashSet<String>());
  private Set<String> mExitingBundleSet = Collections.synchronizedSet(new HashSet<String>());
  private Set<String> mUpgradedBundleSet = Collections.synchronizedSet(new HashSet<String>());
  /**
   * Maps a bundle alias to its raw Uri; getRawBundleUri returns null for an alias that was never
   * put.
   */
  private Map<String, Uri> mUriMap = Collections.synchronizedMap(new HashMap<String, Uri>());
  private Set<String> mInternalBundleAliasSet = Collections.synchronizedSet(new HashSet<String>());

  private boolean mSynchronizedBundleCompleted = false;
  private boolean mRuntimeInitFinished = false;
  private boolean mReplaceExternalBundleCompleted = false;
  private boolean mCacheFolderReady = false;
  /**
   * Starts true, so automatic download and version check are on until
   * setAutoDownloadAndCheckVersion(false) is called.
   */
  private boolean mAutoDownloadAndCheckVersion = true;
  private int mPrevious = 0;
  /**
   * Format template for the download notification; only a template containing "%s" yields text in
   * getDownloadNotificationText.
   */
  private String notificationText;

  public void setPrevious(int previous) {
    mPrevious = previous;
  }

  public int getPrevious() {
    return mPrevious;
  }

  public void addSynchronizedBundleSet(String bundleAlias) {
    mSynchronizedBundleSet.add(bundleAlias);
  }

  public void removeSynchronizedBundleSet(String bundleAlias) {
    mSynchronizedBundleSet.remove(bundleAlias);
  }

  public boolean containsSynchronizedBundleSet(String bundleAlias) {
    return mSynchronizedBundleSet.contains(bundleAlias);
  }

  public void addFindServiceBundleSet(String bundleAlias) {
    mFindServiceBundleSet.add(bundleAlias);
  }

  public void removeFindServiceBundleSet(String bundleAlias) {
    mFindServiceBundleSet.remove(bundleAlias);
  }

  public boolean containsFindServiceBundleSet(String bundleAlias) {
    return mFindServiceBundleSet.contains(bundleAlias);
  }

  public void addInstallingBundleSet(String bundleAlias) {
    mInstallingBundleSet.add(bundleAlias);
  }

  public void removeInstallingBundleSet(String bundleAlias) {
    mInstallingBundleSet.remove(bundleAlias);
  }

  public boolean containsInstallingBundleSet(String bundleAlias) {
    return mInstallingBundleSet.contains(bundleAlias);
  }

  public void addExitingBundleSet(String bundleAlias) {
    mExitingBundleSet.add(bundleAlias);
  }

  public void removeExitingBundleSet(String bundleAlias) {
    mExitingBundleSet.remove(bundleAlias);
  }

  public void clearExitingBundleSet() {
    mExitingBundleSet.clear();
  }

  /**
   * Returns true as soon as one of the given aliases is in the exiting set; an empty array returns
   * false, and a null array throws NullPointerException at the length read.
   */
  public boolean containsExitingBundles(String[] bundleAlias) {
    for (int i = 0; i < bundleAlias.length; i++) {
      // Each contains call locks the set on its own, so the set can change between two iterations
      // of this loop.
      if (mExitingBundleSet.contains(bundleAlias[i])) {
        return true;
      }
    }
    return false;
  }

  public void addUpgradedBundleSet(String bundleAlias) {
    mUpgradedBundleSet.add(bundleAlias);
  }

  public void removeUpgradedBundleSet(String bundleAlias) {
    mUpgradedBundleSet.remove(bundleAlias);
  }

  public boolean containsUpgradedBundleSet(String bundleAlias) {
    return mUpgradedBundleSet.contains(bundleAlias);
  }

  public void clearUpgradedBundleSet() {
    mUpgradedBundleSet.clear();
  }

  public void setReplaceExternalBundleCompleted(boolean completed) {
    mReplaceExternalBundleCompleted = completed;
  }

  public boolean isReplaceExternalBundleCompleted() {
    return mReplaceExternalBundleCompleted;
  }

  public void setSynchronizedBundleCompleted(boolean completed) {
    mSynchronizedBundleCompleted = completed;
  }

  public void setRuntimeInitFinished(boolean initRuntimeFinished) {
    mRuntimeInitFinished = initRuntimeFinished;
  }

  public boolean isRuntimeInitFinished() {
    return mRuntimeInitFinished;
  }

  public void addInternalBundleAlias(String bundleAlias) {
    mInternalBundleAliasSet.add(bundleAlias);
  }

  public boolean containsInternalBundleAlias(String bundleAlias) {
    return mInternalBundleAliasSet.contains(bundleAlias);
  }

  public Uri getRawBundleUri(String bundleAlias) {
    return mUriMap.get(bundleAlias);
  }

  public void putRawBundleUri(String bundleAlias, Uri uri) {
    mUriMap.put(bundleAlias, uri);
  }

  public boolean isSynchronizedBundleCompleted() {
    return mSynchronizedBundleCompleted;
  }

  public void setCacheFolderReady(boolean ready) {
    mCacheFolderReady = ready;
  }

  public boolean isCacheFolderReady() {
    return mCacheFolderReady;
  }

  public void setAutoDownloadAndCheckVersion(boolean autoChecked) {
    this.mAutoDownloadAndCheckVersion = autoChecked;
  }

  public boolean isAutoDownloadAndCheckVersion() {
    return this.mAutoDownloadAndCheckVersion;
  }

  public void setDownloadNotificationText(String text) {
    notificationText = text;
  }

  /**
   * Example: with the template "Downloading %s" and serviceAlias "mail", the result is
   * "Downloading mail"; a null or empty template, or one without "%s", gives null.
   */
  public String getDownloadNotificationText(String serviceAlias) {
    String text = null;
      if (!TextUtils.isEmpty(notificationText) && notificationText.contains("%s"))
          text = String.format(notificationText, serviceAlias);
    return text;
  }
}
