package com.huawei.hae.mcloud.bundle.midl;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

/**
 * Config service interface: key/value settings kept per scope (usually the caller's package name).
 */
public interface ConfigBundle {

	//Service name
	String SERVICES_ALISA = "ConfigBundle";

	/**
	 * Saves a config item.
	 *
	 * @param scope scope the item belongs to, usually the caller's package name
	 * @param key name of the config item
	 * @param value value of the config item
	 */
	void setValue(String scope, String key, String value);

	/**
	 * Calls the same remote method, "setValue", without waiting; the outcome goes to callback.
	 */
	void setValueAsync(Callback<Void> callback, String scope, String key, String value);

	public static class Proxy implements ConfigBundle {

	    private static final Proxy sProxy = new Proxy();

	    private final String mServicesAlias = ConfigBundle.SERVICES_ALISA;

	    private Proxy() {}

	    public static Proxy asInterface() {
	        return sProxy;
	    }

		@Override
		public void setValue(String scope, String key, String value) {
			try{
				// Failures are only logged, so the caller cannot tell that a value was not saved.
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "setValue", scope, key, value);
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);
			}
		}

		@Override
		public void setValueAsync(Callback<Void> callback, String scope, String key, String value) {
	    	// There is no try here, so anything callService throws reaches the caller.
	    	MBusAccess.getInstance().callService(mServicesAlias, "setValue", callback, scope, key, value);
		}
	}
}
