// Stand-in for the runtime's service bundle APKs (Network, Login, Config, Download, ThreadPool bundles):
// the host's meta-data names this class for each alias, and LocalStaticBundle creates it, so its
// providers are served in-process through MBusAccessProviderService.
package stub.bundles;

import android.app.Application;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;

/**
 * Registers every stand-in provider under its bus alias.
 */
public class StaticBundlesApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MBusAccessProviderService.setServiceProvider("NetworkBundle", new NetworkBundleProvider());
        MBusAccessProviderService.setServiceProvider("LoginBundle", new LoginBundleProvider());
        MBusAccessProviderService.setServiceProvider("ConfigBundle", new ConfigBundleProvider());
        MBusAccessProviderService.setServiceProvider("DownloadBundle", new DownloadBundleProvider());
        MBusAccessProviderService.setServiceProvider("ThreadPoolBundle", new ThreadPoolBundleProvider());
    }
}
