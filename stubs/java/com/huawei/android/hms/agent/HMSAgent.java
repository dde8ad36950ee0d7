// Stand-in for Huawei's HMSAgent (not served): records requests and reports HMS as unavailable.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * No HMS core exists here: init and connect are recorded, and every request is answered at once
 * with {@link #RESULT_UNAVAILABLE}.
 */
public final class HMSAgent {
    /** Result code of every request: HMS is not available on this host. */
    public static final int RESULT_UNAVAILABLE = -1;

    public static Application sApplication;
    public static Activity sConnectActivity;
    public static int sTokenRequests;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        sApplication = application;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        sConnectActivity = activity;
        Log.i("HMSAgent", "connect: HMS not available");
        if (handler != null) {
            handler.onConnect(RESULT_UNAVAILABLE);
        }
    }

    /**
     * Push requests.
     */
    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            sTokenRequests++;
            if (handler != null) {
                handler.onResult(RESULT_UNAVAILABLE);
            }
        }
    }
}
