/*
 * Reacts to the app being reinstalled over itself by wiping cached home-page state and per-account
 * stored data. onReceive checks for the package-replaced broadcast, runs clearCache to reset
 * shared-preference entries, then removes the .homepage directory under the target path through
 * delectFiles. Preference keys are built by prefixing the current user account, so only the
 * account that IPreferences returns at receive time is cleared.
 */
package com.huawei.hwc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.Commons;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;

import java.io.File;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the package-replaced action does any work; any other action leaves storage
        // untouched.
        if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            LogUtils.i("PackageReceiver", "重新安装");
            clearCache();
            String FILE_SAVENAME = ".homepage";
            String path = Commons.getTargetPath(context) + File.separator + FILE_SAVENAME;
            File file = new File(path);
            LogUtils.i("PackageReceiver", path + " exists " + file.exists());
            if (file.exists()) {
                delectFiles(file);
            }
        }
    }

    /**
     * Each list key (account+"comment_key", account+"chat") holds a JSON array of ids, and every
     * id names a companion entry such as account+"comment_"+id. The companions are removed before
     * the list key itself, because the list is the only record of which companion keys exist.
     */
    private void clearCache() {
        HCSharedPreUtil.save("homepage_version_last_time", "");
        HCSharedPreUtil.save("is_has_new_homepage", false);

        // A null parse result skips the loop, so only the list key and the fixed keys below are
        // removed.
        List<String> listString = JSON.parseArray(HCSharedPreUtil.read(IPreferences.getUserAccount() + "comment_key", ""), String.class);
        LogUtils.i("PackageReceiver", listString != null ? (listString.size() + "") : " null");
        if (listString != null) {
            for (String s : listString) {
                LogUtils.i("PackageReceiver", s);
                HCSharedPreUtil.remove(IPreferences.getUserAccount() + "comment_" + s);
            }
        }
        HCSharedPreUtil.remove(IPreferences.getUserAccount() + "comment_key");
        HCSharedPreUtil.remove(IPreferences.getUserAccount() + "contribute");
        HCSharedPreUtil.remove(IPreferences.getUserAccount() + "feedback");

        List<String> chatKeys = JSON.parseArray(HCSharedPreUtil.read(IPreferences.getUserAccount() + "chat", ""), String.class);
        LogUtils.i("PackageReceiver", "chatKeys : " + HCSharedPreUtil.read("chat", ""));
        LogUtils.i("PackageReceiver", "chatKeys : " + ((chatKeys == null) ? "null" : chatKeys.size()));
        if (chatKeys != null) {
            for (String s : chatKeys) {
                LogUtils.i("PackageReceiver", "chatKeys : " + s);
                HCSharedPreUtil.remove(IPreferences.getUserAccount() + "chat_" + s);
            }
        }
        HCSharedPreUtil.remove(IPreferences.getUserAccount() + "chat");
    }

    /**
     * Removes one level only: each direct child, then the directory. File.delete returns false
     * rather than throwing when it cannot remove an entry; each child's result is logged and the
     * final result is not checked.
     */
    private void delectFiles(File file) {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // iterated.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                boolean b = f.delete();
                LogUtils.i("PackageReceiver", "重新安装del " + f.getName() + "    " + b);
            }
        }
        file.delete();
    }
}
