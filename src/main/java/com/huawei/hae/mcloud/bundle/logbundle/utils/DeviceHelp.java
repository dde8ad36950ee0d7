/*
 * Collects device facts once, from Build constants and the telephony service, and serves them
 * through a process-wide singleton. The constructor fills the public fields through
 * setDeviceAttributes. That method also picks mDeviceId by passing the telephony ID, the Android
 * ID placeholder and the build serial to getDeviceId, which tries them in turn. getAttribute maps
 * an attribute name onto the cached fields. resetInstance drops the cached object, so the next
 * getInstance call reads the device again.
 */
package com.huawei.hae.mcloud.bundle.logbundle.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

final class DeviceHelp {

	private static final String TAG = "ADevice";
	private static final String EMULATOR_DEVICE_ID_15 = "000000000000000";
	private static final String EMULATOR_DEVICE_ID_14 = "00000000000000";
	private static final String INVALID_ANDROID_ID = "android_id";
	private static final String NO_SERIAL_NUMBER = "noSerialNumber";
	@SuppressWarnings("unused")
	private static final String KEY_DEVICE_ID = "com.huawei.hae.mcloud.bundle_config_device_id";
	private static final String NOT_SUPPORTED = "NotSupported";
	public String deviceOsType = "Android";
	/**
	 * Holds Build.PRODUCT, while deviceModelName holds Build.MODEL; getAttribute returns them for
	 * Model and ModelName respectively.
	 */
	public String deviceModel;
	public String deviceModelName;
	public String deviceVersion;
	public String deviceProduct;
	public String deviceIMEI;
	public String devicePhoneNumber;
	public String deviceCarrier;
	public String deviceSerial;
	public String deviceManufacturer;
	public String deviceDeviceName;
	public String mDeviceId;
	public String secureAndroidId;

	private Context context;

	private static DeviceHelp mInstance;

	private DeviceHelp(Context ctx) {
		context = ctx;
		try {
			// A failure is only logged, so fields not yet reached stay null and the instance is
			// still returned.
			setDeviceAttributes();
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, e.getMessage(), e);
		}
	}

	public static synchronized DeviceHelp getInstance(Context applicationContext) {

		// Only the first caller's context is kept; later contexts are ignored until resetInstance
		// clears the instance.
		if (mInstance == null) {
			mInstance = new DeviceHelp(applicationContext);
		}
		return mInstance;
	}

	public static synchronized void resetInstance() {
		mInstance = null;
	}

	/**
	 * @param attribute
	 *            the name of the device attribute, e.g. ICCID, DeviceName,
	 *            Version, Model, ModelName, SerialNumber, IMEI ...
	 * @return the value of the given attribute
	 */
	public String getAttribute(String attribute) {

		try {
			// A name not in DeviceAttribute makes valueOf throw IllegalArgumentException, which
			// the catch turns into NOT_SUPPORTED; matching is case-sensitive, so "model" is
			// unsupported while "Model" returns deviceModel.
			DeviceAttribute thisAttribute = DeviceAttribute.valueOf(attribute);
			String output = "";
			switch (thisAttribute) {
			case ICCID:
				output = "ICCID";
				break;
			case DeviceName:
				output = deviceDeviceName;
				break;
			// All three version names return the same Build.VERSION.RELEASE value.
			case Version:
			case OSVersion:
			case BuildVersion:
				output = deviceVersion;
				break;
			case Model:
				output = deviceModel;
				break;
			case ModelName:
				output = deviceModelName;
				break;
			case SerialNumber:
				output = deviceSerial;
				break;
			case IMEI:
				output = deviceIMEI;
				break;
			case PhoneNumber:
				output = devicePhoneNumber;
				break;
			case SIMCarrierNetwork:
				output = deviceCarrier;
				break;
			case DataRoamingEnabled:
				output = "";
				break;
			default:
				output = "";
				break;
			}
			return output;
		} catch (IllegalArgumentException e) {
			LogTools.getInstance().e(TAG, e.getMessage(), e);
			return NOT_SUPPORTED;
		}
	}

	private static enum DeviceAttribute {
		ICCID, DeviceName, Version, OSVersion, BuildVersion, Model, ModelName, SerialNumber, IMEI, PhoneNumber, SIMCarrierNetwork, DataRoamingEnabled
	}

	private void setDeviceAttributes() {
		String tmSerial = Build.SERIAL;
		LogTools.getInstance().i(TAG, "Serial: " + tmSerial);
		// Set to the placeholder that getDeviceId's second check rejects, so the Android ID step
		// never supplies mDeviceId from this caller.
		secureAndroidId = INVALID_ANDROID_ID;
		deviceVersion = android.os.Build.VERSION.RELEASE;
		deviceModel = Build.PRODUCT + "";
		LogTools.getInstance().i(TAG, " Build.PRODUCT : " + deviceModel);
		deviceModelName = android.os.Build.MODEL + "";
		LogTools.getInstance()
				.i(TAG, " Build.MODEL : " + deviceModelName);
		// Model name comes first, then product: MODEL X1 and PRODUCT p1 give X1/p1.
		deviceProduct = deviceModelName + "/" + deviceModel;
		deviceManufacturer = Build.MANUFACTURER;
		LogTools.getInstance().i(TAG,
				" Build.MANUFACTURER: " + deviceManufacturer);

		String deviceId = null;
		try {
			// A null manager or a refused call throws inside this try; the catch below still
			// computes mDeviceId from whatever deviceId holds by then.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			LogTools.getInstance().i(TAG, "DeviceId: " + deviceId);
			deviceIMEI = deviceId;
			devicePhoneNumber = tm.getLine1Number() == null ? ""
					: tm.getLine1Number();
			deviceCarrier = tm.getNetworkOperatorName() + "";

			String simSerialNumber = tm.getSimSerialNumber();
			if (tmSerial.equals(NO_SERIAL_NUMBER) && simSerialNumber != null) {
				deviceSerial = simSerialNumber;
			} else {
				deviceSerial = tmSerial;
			}
			deviceSerial = tmSerial;
			// Appends the first non-empty identifier in the order phone number, serial, IMEI; for
			// example, manufacturer Mfr, model X1, no number and serial abc give Mfr X1 (SN: abc).
			String dname = (Build.MANUFACTURER + " " + deviceModelName);
			if (!TextUtils.isEmpty(devicePhoneNumber)) {
				dname = dname + " (PN: " + devicePhoneNumber + ")";
			} else if (!TextUtils.isEmpty(deviceSerial)) {
				dname = dname + " (SN: " + deviceSerial + ")";
			} else if (!TextUtils.isEmpty(deviceIMEI)) {
				dname = dname + " (IMEI: " + deviceIMEI + ")";
			}
			deviceDeviceName = dname;

			// These fixed IDs are replaced by the value from UuidUtil before the fallback chain
			// runs.
			if (EMULATOR_DEVICE_ID_15.equals(deviceId)
					|| "0".equals(deviceId)
					|| EMULATOR_DEVICE_ID_14.equals(deviceId)) {// 说明程序运行在模拟器上
                deviceId = UuidUtil.getId(context);
				LogTools.getInstance().i(
                        TAG,
                        "It is a emulator, set the DeviceId to : " + deviceId);
			}
			mDeviceId = getDeviceId(deviceId, secureAndroidId, tmSerial);

		} catch (Exception e) {
			LogTools.getInstance().e(TAG,
					"TelephonyManager get deviceId error.", e);
			mDeviceId = getDeviceId(deviceId, secureAndroidId, tmSerial);
		}

	}

	

	private String getWifiMac() {
		// Stays empty when the Wi-Fi service or the connection info is missing, or when the lookup
		// throws.
		String wifiMac = "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo info = wifiManager.getConnectionInfo();
				if (info != null) {
					wifiMac = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getWifiMac:" + e.getMessage(), e);
		}
		return wifiMac;
	}

	private String getDeviceId(String deviceId, String secureAndroidId,
                               String uuid) {
		// A non-empty ID is used only if it contains a non-digit; an all-digit value such as
		// 123456 falls through to the next checks.
		if (!TextUtils.isEmpty(deviceId) && !deviceId.matches("^[0-9]+$")) {
			LogTools.getInstance().i(TAG,
					"DeviceId is not empty, set the DeviceId to: " + deviceId);
			return deviceId;
		}
		// Accepts only letters and digits, and rejects the placeholder.
		if (!TextUtils.isEmpty(secureAndroidId)
				&& secureAndroidId.matches("^[A-Za-z0-9]+$")
				&& !INVALID_ANDROID_ID.equals(secureAndroidId)) {
			LogTools.getInstance().i(TAG,
					"secureAndroidId is not empty, set the DeviceId to: "
							+ secureAndroidId);
			return secureAndroidId;
		}
		String returnMac = null;
		// On API level 9 or above the third argument is returned, which setDeviceAttributes passes
		// as Build.SERIAL; older levels fall back to the Wi-Fi MAC.
		if (Build.VERSION.SDK_INT >= 9) {
			LogTools.getInstance().i(TAG,
					"Android version >= 9, set the DeviceId to: " + uuid);
			returnMac = uuid;
		} else {
			returnMac = getWifiMac();
			LogTools.getInstance().i(TAG,
					"Android version < 9, set the DeviceId to: " + returnMac);
		}
		return returnMac;
	}

}
