/*
 * Exposes ICookieService through binding: every call on the returned stub passes straight to the
 * matching static CookieUtils method with the application context, so all cookie storage is
 * handled in CookieUtils.
 */
package com.huawei.hae.mcloud.rt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hae.mcloud.rt.utils.CookieUtils;
import com.huawei.hae.mcloud.runtime.cookie.ICookieService;

public class CookieService extends Service {
	private static final String TAG = "CookieService";
    
    private final ICookieService.Stub mBinder = new ICookieService.Stub() {

        @Override
        public void saveSSOCookie(String serviceAliaes, String[] values) {
            CookieUtils.saveSSOCookie(getApplicationContext(), serviceAliaes, values);
        }

        @Override
        public String getSSOCookie(String servicesAlias) {
        	
            return CookieUtils.getSSOCookie(getApplicationContext(), servicesAlias);
        }

		@Override
		public String getSSOCookies(String servicesAlias) {
			return CookieUtils.getStringSSOCookies(getApplicationContext(), servicesAlias);
		}

        @Override
        public void removeAllSSOCookie() {
            CookieUtils.removeAllSSOCookie(getApplicationContext());
        }

    };


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind, whatever its intent, gets the same stub instance created with this service.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Start requests get no handling of their own; only the default onStartCommand result is
        // returned.
        return super.onStartCommand(intent, flags, startId);
    }
}
