// Stand-in for the runtime's ConfigBundle: keeps configuration values per scope and key.
package stub.bundles;

import com.huawei.hae.mcloud.rt.mbus.access.IServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Values live as long as the process.
 */
public class ConfigBundleProvider implements IServiceProvider {
    public static final Map<String, String> VALUES = new HashMap<>();

    @Override
    public void onAttached(MBusAccess busAccess) {
    }

    public void setValue(String scope, String key, String value) {
        VALUES.put(scope + "/" + key, value);
    }

    public String getValue(String scope, String key) {
        return VALUES.get(scope + "/" + key);
    }
}
