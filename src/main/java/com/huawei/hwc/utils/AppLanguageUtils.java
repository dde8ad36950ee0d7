/*
 * Chooses between Simplified Chinese and US English for the app's resources. getLocaleByLanguage
 * reads the stored language type, falls back to the system language through getAppLan, and maps
 * "zh" to Simplified Chinese and anything else to US. changeAppLanguage writes that locale into
 * the existing Resources. On API 24 and above, attachBaseContext instead returns a new context
 * built from a configuration with that locale.
 */
package com.huawei.hwc.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;

import java.util.Locale;

/**
 * 多语言工具类
 *
 */

public class AppLanguageUtils {
    /**
     * 切换应用语言  中英文
     */
    public static void changeAppLanguage(Context context) {
        // 本地语言设置
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocaleByLanguage();
        // Below API 17 the public locale field is set directly, because setLocale is not available
        // there.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, dm);
    }

    public static Locale getLocaleByLanguage() {
        String languageType = IPreferences.getLanguageType();
        // A null or empty stored value means no choice was saved; only then is the system language
        // used.
        if (TextUtils.isEmpty(languageType)) {
            // 默认为系统语言
            languageType = getAppLan();
        }
        Locale locale;
        if (languageType.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.US;
        }
        return locale;
    }

    /**
     * 根据系统语言返回
     */
    public static String getAppLan() {
        String currentLang = Locale.getDefault().getLanguage();
        // Besides returning the code, this saves it under "lan", so reading the system language
        // also writes a preference. Any system language other than "zh" counts as "en".
        if (!"zh".equals(currentLang)) {
            HCSharedPreUtil.save("lan", "en");
            return "en";
        } else {
            HCSharedPreUtil.save("lan", "zh");
            return "zh";
        }
    }

    public static Context attachBaseContext(Context context) {
        // Below API 24 the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= 24) {
            return updateResources(context);
        }
        return context;
    }

    @TargetApi(24)
    private static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Sets the locale list as well, since from API 24 resources are resolved against the list
        // rather than the single locale.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
