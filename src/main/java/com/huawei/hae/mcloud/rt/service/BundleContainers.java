/*
 * Hosts bundle activities and services inside the main process through the container classes
 * declared here. An ActivityContainer reads the bundle package and class from its start intent and
 * gets the shared BundleInfo from ApkPluginManager. It launches the bundle's Application on first
 * use, builds the bundle activity through its own Instrumentation and shows that activity's decor
 * view as its content. Each later lifecycle callback is relayed to the hosted activity: after
 * super on the way up, before super on the way down. The numbered subclasses of both containers
 * add no code, so every one behaves exactly like its base class.
 */
package com.huawei.hae.mcloud.rt.service;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

/**
 * BundleActivity 容器
 *
 */

public class BundleContainers {
    /**
     * Number of separate-process containers (Process1..N, running as process "p1".."pN"); must be
     * at least 1 because ApkPluginManager sizes a queue with it.
     */
    public static int sProcessContainerCount = 1;

    /**
     * Activity container of the main process: shows the bundle activity named by the container
     * intent's extras (extra_package, extra_class, plugin_intent), created with the bundle's class
     * loader and context, with this screen as its parent; the lifecycle is passed on to it. The manifest
     * declares ActivityContainer1..100 and, single instance, ActivityContainerSG1..10.
     */
    public static class ActivityContainer extends Activity {
        /**
         * Log tag for the failure reported when a bundle activity cannot be shown.
         */
        private static final String TAG = "ActivityContainer";

        /**
         * An Instrumentation owned by this container, used both to create the hosted activity and
         * to invoke each of its lifecycle methods in the callbacks below.
         */
        private final Instrumentation mInstrumentation = new Instrumentation();

        /** The bundle's activity; null when it could not be loaded, and the container finishes. */
        private Activity mTarget;

        /**
         * Order matters here: the bundle Application must exist before newActivity, which receives
         * it. callActivityOnCreate must run before the decor view is taken, so that whatever the
         * hosted activity built in its own onCreate is in the view adopted here.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The bundle's activity starts from this screen's theme, so it may hold framework
            // values only: the host's resource ids mean nothing in a bundle's resources.
            setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            // setTheme comes before super.onCreate so the framework theme is in force before the
            // container's window is set up.
            super.onCreate(savedInstanceState);
            String className = getIntent().getStringExtra("extra_class");
            // The bundle is looked up again on every creation; if null comes back, the first field
            // access inside the try throws and is handled by the catch like any other load
            // failure.
            ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance()
                    .getBundleFromPackageName(getIntent().getStringExtra("extra_package"));
            try {
                // The bundle Application is created once per BundleInfo: the first container to
                // show an activity of that bundle stores it in bundleInfo.app, and later
                // containers find it set and reuse it.
                if (bundleInfo.app == null) {
                    bundleInfo.app = PluginUtils.launchApplication(getApplication(), bundleInfo);
                }
                // The bundle's own intent travels as a parcelable extra; giving it the bundle
                // class loader lets extras whose classes live in the bundle be unparcelled when
                // the hosted activity reads them.
                Intent pluginIntent = getIntent().getParcelableExtra("plugin_intent");
                pluginIntent.setExtrasClassLoader(bundleInfo.dexClassLoader);
                // newActivity gets the class loaded through the bundle's dex class loader and the
                // bundle Application's base context, with no token. It also gets the ActivityInfo
                // stored for this class name, the container's title, this container as parent, the
                // class name as the embedded id, and no last non-configuration instance.
                mTarget = mInstrumentation.newActivity(bundleInfo.dexClassLoader.loadClass(className),
                        bundleInfo.app.getBaseContext(), null, bundleInfo.app, pluginIntent,
                        bundleInfo.mActivityInfo.get(className), getTitle(), this, className, null);
                // Gives the hosted activity a new Theme built from the bundle's own resources, so
                // its styles resolve against the bundle rather than the host.
                PluginUtils.initializeActivityInfo(mTarget, bundleInfo.resources.newTheme(), bundleInfo, null,
                        className);
                // The container's savedInstanceState is handed straight to the hosted activity's
                // onCreate, so on re-creation the bundle activity restores from the same Bundle
                // the container received.
                mInstrumentation.callActivityOnCreate(mTarget, savedInstanceState);
                // The hosted activity's whole decor view becomes this container's content, so what
                // the bundle activity draws appears in the container's window.
                setContentView(mTarget.getWindow().getDecorView());
            } catch (Exception e) {
                // Only Exception is caught. A missing extra, an unknown class, a missing
                // Application or an exception thrown by the bundle's own onCreate all end here,
                // but Errors such as a class that fails to link are not caught.
                LogTools.getInstance().e(TAG, "cannot show bundle activity " + className, e);
                // Resetting mTarget matters when newActivity succeeded but a later step threw:
                // otherwise the relayed lifecycle calls would reach a half-initialized activity.
                mTarget = null;
                // The framework still delivers the callbacks that follow finish(); with mTarget
                // null they only call super.
                finish();
            }
        }

        /**
         * Going up, super runs first, so the container is started or resumed before the hosted
         * activity is told to be.
         */
        @Override
        protected void onStart() {
            super.onStart();
            if (mTarget != null) {
                mInstrumentation.callActivityOnStart(mTarget);
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            if (mTarget != null) {
                mInstrumentation.callActivityOnResume(mTarget);
            }
        }

        /**
         * Going down, the hosted activity is paused, stopped or destroyed before the container
         * itself, the reverse of the order used on the way up.
         */
        @Override
        protected void onPause() {
            if (mTarget != null) {
                mInstrumentation.callActivityOnPause(mTarget);
            }
            super.onPause();
        }

        @Override
        protected void onStop() {
            if (mTarget != null) {
                mInstrumentation.callActivityOnStop(mTarget);
            }
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            // mTarget is not cleared after callActivityOnDestroy, so getTargetActivity still
            // returns the destroyed activity.
            if (mTarget != null) {
                mInstrumentation.callActivityOnDestroy(mTarget);
            }
            super.onDestroy();
        }

        /** The bundle activity shown here, or null. */
        public Activity getTargetActivity() {
            return mTarget;
        }

        /**
         * The numbered subclasses add nothing: each is a separate class whose behavior is
         * inherited unchanged from ActivityContainer.
         */
        public static class ActivityContainer1 extends ActivityContainer {}
        public static class ActivityContainer2 extends ActivityContainer {}
        public static class ActivityContainer3 extends ActivityContainer {}
        public static class ActivityContainer4 extends ActivityContainer {}
        public static class ActivityContainer5 extends ActivityContainer {}
        public static class ActivityContainer6 extends ActivityContainer {}
        public static class ActivityContainer7 extends ActivityContainer {}
        public static class ActivityContainer8 extends ActivityContainer {}
        public static class ActivityContainer9 extends ActivityContainer {}
        public static class ActivityContainer10 extends ActivityContainer {}
        public static class ActivityContainer11 extends ActivityContainer {}
        public static class ActivityContainer12 extends ActivityContainer {}
        public static class ActivityContainer13 extends ActivityContainer {}
        public static class ActivityContainer14 extends ActivityContainer {}
        public static class ActivityContainer15 extends ActivityContainer {}
        public static class ActivityContainer16 extends ActivityContainer {}
        public static class ActivityContainer17 extends ActivityContainer {}
        public static class ActivityContainer18 extends ActivityContainer {}
        public static class ActivityContainer19 extends ActivityContainer {}
        public static class ActivityContainer20 extends ActivityContainer {}
        public static class ActivityContainer21 extends ActivityContainer {}
        public static class ActivityContainer22 extends ActivityContainer {}
        public static class ActivityContainer23 extends ActivityContainer {}
        public static class ActivityContainer24 extends ActivityContainer {}
        public static class ActivityContainer25 extends ActivityContainer {}
        public static class ActivityContainer26 extends ActivityContainer {}
        public static class ActivityContainer27 extends ActivityContainer {}
        public static class ActivityContainer28 extends ActivityContainer {}
        public static class ActivityContainer29 extends ActivityContainer {}
        public static class ActivityContainer30 extends ActivityContainer {}
        public static class ActivityContainer31 extends ActivityContainer {}
        public static class ActivityContainer32 extends ActivityContainer {}
        public static class ActivityContainer33 extends ActivityContainer {}
        public static class ActivityContainer34 extends ActivityContainer {}
        public static class ActivityContainer35 extends ActivityContainer {}
        public static class ActivityContainer36 extends ActivityContainer {}
        public static class ActivityContainer37 extends ActivityContainer {}
        public static class ActivityContainer38 extends ActivityContainer {}
        public static class ActivityContainer39 extends ActivityContainer {}
        public static class ActivityContainer40 extends ActivityContainer {}
        public static class ActivityContainer41 extends ActivityContainer {}
        public static class ActivityContainer42 extends ActivityContainer {}
        public static class ActivityContainer43 extends ActivityContainer {}
        public static class ActivityContainer44 extends ActivityContainer {}
        public static class ActivityContainer45 extends ActivityContainer {}
        public static class ActivityContainer46 extends ActivityContainer {}
        public static class ActivityContainer47 extends ActivityContainer {}
        public static class ActivityContainer48 extends ActivityContainer {}
        public static class ActivityContainer49 extends ActivityContainer {}
        public static class ActivityContainer50 extends ActivityContainer {}
        public static class ActivityContainer51 extends ActivityContainer {}
        public static class ActivityContainer52 extends ActivityContainer {}
        public static class ActivityContainer53 extends ActivityContainer {}
        public static class ActivityContainer54 extends ActivityContainer {}
        public static class ActivityContainer55 extends ActivityContainer {}
        public static class ActivityContainer56 extends ActivityContainer {}
        public static class ActivityContainer57 extends ActivityContainer {}
        public static class ActivityContainer58 extends ActivityContainer {}
        public static class ActivityContainer59 extends ActivityContainer {}
        public static class ActivityContainer60 extends ActivityContainer {}
        public static class ActivityContainer61 extends ActivityContainer {}
        public static class ActivityContainer62 extends ActivityContainer {}
        public static class ActivityContainer63 extends ActivityContainer {}
        public static class ActivityContainer64 extends ActivityContainer {}
        public static class ActivityContainer65 extends ActivityContainer {}
        public static class ActivityContainer66 extends ActivityContainer {}
        public static class ActivityContainer67 extends ActivityContainer {}
        public static class ActivityContainer68 extends ActivityContainer {}
        public static class ActivityContainer69 extends ActivityContainer {}
        public static class ActivityContainer70 extends ActivityContainer {}
        public static class ActivityContainer71 extends ActivityContainer {}
        public static class ActivityContainer72 extends ActivityContainer {}
        public static class ActivityContainer73 extends ActivityContainer {}
        public static class ActivityContainer74 extends ActivityContainer {}
        public static class ActivityContainer75 extends ActivityContainer {}
        public static class ActivityContainer76 extends ActivityContainer {}
        public static class ActivityContainer77 extends ActivityContainer {}
        public static class ActivityContainer78 extends ActivityContainer {}
        public static class ActivityContainer79 extends ActivityContainer {}
        public static class ActivityContainer80 extends ActivityContainer {}
        public static class ActivityContainer81 extends ActivityContainer {}
        public static class ActivityContainer82 extends ActivityContainer {}
        public static class ActivityContainer83 extends ActivityContainer {}
        public static class ActivityContainer84 extends ActivityContainer {}
        public static class ActivityContainer85 extends ActivityContainer {}
        public static class ActivityContainer86 extends ActivityContainer {}
        public static class ActivityContainer87 extends ActivityContainer {}
        public static class ActivityContainer88 extends ActivityContainer {}
        public static class ActivityContainer89 extends ActivityContainer {}
        public static class ActivityContainer90 extends ActivityContainer {}
        public static class ActivityContainer91 extends ActivityContainer {}
        public static class ActivityContainer92 extends ActivityContainer {}
        public static class ActivityContainer93 extends ActivityContainer {}
        public static class ActivityContainer94 extends ActivityContainer {}
        public static class ActivityContainer95 extends ActivityContainer {}
        public static class ActivityContainer96 extends ActivityContainer {}
        public static class ActivityContainer97 extends ActivityContainer {}
        public static class ActivityContainer98 extends ActivityContainer {}
        public static class ActivityContainer99 extends ActivityContainer {}
        public static class ActivityContainer100 extends ActivityContainer {}

        /**
         * The SG subclasses are equally empty; in code they differ from the numbered ones only in
         * their class names.
         */
        public static class ActivityContainerSG1 extends ActivityContainer {}
        public static class ActivityContainerSG2 extends ActivityContainer {}
        public static class ActivityContainerSG3 extends ActivityContainer {}
        public static class ActivityContainerSG4 extends ActivityContainer {}
        public static class ActivityContainerSG5 extends ActivityContainer {}
        public static class ActivityContainerSG6 extends ActivityContainer {}
        public static class ActivityContainerSG7 extends ActivityContainer {}
        public static class ActivityContainerSG8 extends ActivityContainer {}
        public static class ActivityContainerSG9 extends ActivityContainer {}
        public static class ActivityContainerSG10 extends ActivityContainer {}
    }

    /**
     * Service containers of the main process: ServiceContainer1..50, each a PluginContainerService
     * that runs the bundle service named by the container intent.
     */
    public static class ServiceContainer extends PluginContainerService {
        /**
         * Empty subclasses of ServiceContainer, which itself adds nothing, so each runs exactly as
         * a PluginContainerService.
         */
        public static class ServiceContainer1 extends ServiceContainer {}
        public static class ServiceContainer2 extends ServiceContainer {}
        public static class ServiceContainer3 extends ServiceContainer {}
        public static class ServiceContainer4 extends ServiceContainer {}
        public static class ServiceContainer5 extends ServiceContainer {}
        public static class ServiceContainer6 extends ServiceContainer {}
        public static class ServiceContainer7 extends ServiceContainer {}
        public static class ServiceContainer8 extends ServiceContainer {}
        public static class ServiceContainer9 extends ServiceContainer {}
        public static class ServiceContainer10 extends ServiceContainer {}
        public static class ServiceContainer11 extends ServiceContainer {}
        public static class ServiceContainer12 extends ServiceContainer {}
        public static class ServiceContainer13 extends ServiceContainer {}
        public static class ServiceContainer14 extends ServiceContainer {}
        public static class ServiceContainer15 extends ServiceContainer {}
        public static class ServiceContainer16 extends ServiceContainer {}
        public static class ServiceContainer17 extends ServiceContainer {}
        public static class ServiceContainer18 extends ServiceContainer {}
        public static class ServiceContainer19 extends ServiceContainer {}
        public static class ServiceContainer20 extends ServiceContainer {}
        public static class ServiceContainer21 extends ServiceContainer {}
        public static class ServiceContainer22 extends ServiceContainer {}
        public static class ServiceContainer23 extends ServiceContainer {}
        public static class ServiceContainer24 extends ServiceContainer {}
        public static class ServiceContainer25 extends ServiceContainer {}
        public static class ServiceContainer26 extends ServiceContainer {}
        public static class ServiceContainer27 extends ServiceContainer {}
        public static class ServiceContainer28 extends ServiceContainer {}
        public static class ServiceContainer29 extends ServiceContainer {}
        public static class ServiceContainer30 extends ServiceContainer {}
        public static class ServiceContainer31 extends ServiceContainer {}
        public static class ServiceContainer32 extends ServiceContainer {}
        public static class ServiceContainer33 extends ServiceContainer {}
        public static class ServiceContainer34 extends ServiceContainer {}
        public static class ServiceContainer35 extends ServiceContainer {}
        public static class ServiceContainer36 extends ServiceContainer {}
        public static class ServiceContainer37 extends ServiceContainer {}
        public static class ServiceContainer38 extends ServiceContainer {}
        public static class ServiceContainer39 extends ServiceContainer {}
        public static class ServiceContainer40 extends ServiceContainer {}
        public static class ServiceContainer41 extends ServiceContainer {}
        public static class ServiceContainer42 extends ServiceContainer {}
        public static class ServiceContainer43 extends ServiceContainer {}
        public static class ServiceContainer44 extends ServiceContainer {}
        public static class ServiceContainer45 extends ServiceContainer {}
        public static class ServiceContainer46 extends ServiceContainer {}
        public static class ServiceContainer47 extends ServiceContainer {}
        public static class ServiceContainer48 extends ServiceContainer {}
        public static class ServiceContainer49 extends ServiceContainer {}
        public static class ServiceContainer50 extends ServiceContainer {}
    }
}
