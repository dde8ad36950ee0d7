/*
 * Rebuilds a plugin's per-component intent filters in one pass of a pull parser over its manifest
 * XML text. setAttrs keeps the current component, its filter list and the filter being built as
 * local state. A component start tag opens a list in the bundle's map, and an intent-filter start
 * tag opens a filter that addToFilter fills from its child tags. The intent-filter end tag then
 * turns that filter into a ResolveInfo. attr matches attributes by local name, so prefixed names
 * are found.
 */
package com.huawei.hae.mcloud.rt.pluginloader.utils;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.PatternMatcher;
import android.util.Xml;

import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the intent filters of a plugin's activities, services and receivers from its manifest XML
 * (see XmlManifestReader), for the case where the platform package parser cannot be used.
 */
public class PluginManifestUtil {

    /**
     * Fills bundleInfo.mActivity, mService and mReceiver: one entry per component, holding a
     * ResolveInfo per intent filter. Component infos come from bundleInfo.mActivityInfo,
     * mServiceInfo and mReceiverInfo when known.
     */
    public static void setAttrs(ApkPluginManager.BundleInfo bundleInfo, String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String packageName = null;
        String tag = null;
        ComponentInfo component = null;
        List<ResolveInfo> filters = null;
        IntentFilter filter = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("manifest".equals(name)) {
                    // The manifest element must come before any component, because packageName is
                    // needed to complete relative class names.
                    packageName = attr(parser, "package");
                } else if ("activity".equals(name) || "activity-alias".equals(name) || "service".equals(name)
                        || "receiver".equals(name)) {
                    tag = "activity-alias".equals(name) ? "activity" : name;
                    String className = attr(parser, "name");
                    // In package com.a, ".ui.Main" becomes com.a.ui.Main, a bare "Main" becomes
                    // com.a.Main, and a name that already holds a dot is kept as is.
                    if (className != null && className.startsWith(".")) {
                        className = packageName + className;
                    } else if (className != null && className.indexOf('.') < 0) {
                        className = packageName + "." + className;
                    }
                    Map<String, List<ResolveInfo>> target = "service".equals(tag) ? bundleInfo.mService
                            : "receiver".equals(tag) ? bundleInfo.mReceiver : bundleInfo.mActivity;
                    // A component info already known to the bundle is reused. Otherwise a fresh
                    // one is made, a ServiceInfo for services and an ActivityInfo for activities,
                    // aliases and receivers, which decides whether the later ResolveInfo fills
                    // serviceInfo or activityInfo.
                    component = "service".equals(tag) ? bundleInfo.mServiceInfo.get(className)
                            : "receiver".equals(tag) ? bundleInfo.mReceiverInfo.get(className)
                            : bundleInfo.mActivityInfo.get(className);
                    if (component == null) {
                        component = "service".equals(tag) ? new ServiceInfo() : new ActivityInfo();
                        component.name = className;
                        component.packageName = packageName;
                    }
                    // put replaces the list of any earlier component with the same class name, so
                    // a duplicate keeps only the last component's filters.
                    filters = new ArrayList<ResolveInfo>();
                    target.put(className, filters);
                } else if ("intent-filter".equals(name) && filters != null) {
                    filter = new IntentFilter();
                    String priority = attr(parser, "priority");
                    if (priority != null) {
                        // A non-numeric priority throws NumberFormatException out of setAttrs.
                        filter.setPriority(Integer.parseInt(priority));
                    }
                } else if (filter != null) {
                    addToFilter(filter, name, parser);
                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("intent-filter".equals(name) && filter != null) {
                    ResolveInfo info = new ResolveInfo();
                    if (component instanceof ServiceInfo) {
                        info.serviceInfo = (ServiceInfo) component;
                    } else {
                        info.activityInfo = (ActivityInfo) component;
                    }
                    info.filter = filter;
                    filters.add(info);
                    filter = null;
                } else if (tag != null && name.equals(tag) || "activity-alias".equals(name)) {
                    tag = null;
                    component = null;
                    filters = null;
                }
            }
        }
    }

    private static void addToFilter(IntentFilter filter, String name, XmlPullParser parser) throws Exception {
        if ("action".equals(name)) {
            filter.addAction(attr(parser, "name"));
        } else if ("category".equals(name)) {
            filter.addCategory(attr(parser, "name"));
        } else if ("data".equals(name)) {
            // Each data attribute is added on its own, so one tag can add a type, scheme,
            // authority and path together; a missing port is passed as null.
            String value;
            // addDataType throws MalformedMimeTypeException for a badly formed type, and that
            // exception leaves setAttrs.
            if ((value = attr(parser, "mimeType")) != null) {
                filter.addDataType(value);
            }
            if ((value = attr(parser, "scheme")) != null) {
                filter.addDataScheme(value);
            }
            if ((value = attr(parser, "host")) != null) {
                filter.addDataAuthority(value, attr(parser, "port"));
            }
            if ((value = attr(parser, "path")) != null) {
                filter.addDataPath(value, PatternMatcher.PATTERN_LITERAL);
            }
            if ((value = attr(parser, "pathPrefix")) != null) {
                filter.addDataPath(value, PatternMatcher.PATTERN_PREFIX);
            }
            if ((value = attr(parser, "pathPattern")) != null) {
                filter.addDataPath(value, PatternMatcher.PATTERN_SIMPLE_GLOB);
            }
        }
    }

    /**
     * Value of an attribute by its local name, whatever its namespace prefix.
     */
    private static String attr(XmlPullParser parser, String localName) {
        // With namespace processing off, which is the pull parser default, names keep their
        // prefix. The text after the first colon is compared, so "android:name" matches "name",
        // and an unprefixed "name" matches too because indexOf returns -1. The first match wins.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            if (localName.equals(name.substring(name.indexOf(':') + 1))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }
}
