// Stand-in for the runtime's LoginBundle (a sign-in service that can't be had): it checks the account
// against the server stand-in and answers the {code, msg} map the screens read.
package stub.bundles;

import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hae.mcloud.rt.mbus.access.IServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hc.utils.AppConfiguration;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Each result goes to the caller's IMBusAccessCallback binder as a map with "code" ("200" when
 * done, "MLN08" when the server can't be reached) and "msg".
 */
public class LoginBundleProvider implements IServiceProvider {
    /** What initEx was given: app name, version, build code and account system. */
    public static Map<String, Object> sAppInfo;

    @Override
    public void onAttached(MBusAccess busAccess) {
    }

    public void initEx(Map<String, Object> map, IBinder iBinder) {
        sAppInfo = map;
    }

    public void loginWithNamePwd(String userName, String password, IBinder iBinder) {
        JSONObject body = new JSONObject();
        body.put("account", userName);
        body.put("password", password);
        DownloadBundleProvider.send(iBinder, call("stub/login", body));
    }

    public void loginWithSMSCode(Map<String, Object> phoneAndCode, IBinder iBinder) {
        DownloadBundleProvider.send(iBinder, call("stub/loginWithSMSCode", new JSONObject(phoneAndCode)));
    }

    public void getSMSCode(Map<String, Object> phoneAndTime, IBinder iBinder) {
        DownloadBundleProvider.send(iBinder, call("stub/getSMSCode", new JSONObject(phoneAndTime)));
    }

    private static Map<String, String> call(String path, JSONObject body) {
        Map<String, String> result = new HashMap<>();
        try {
            HashMap<String, Object> reply = NetworkBundleProvider.request("POST",
                    AppConfiguration.getInstance().getProxyUrl() + "/" + path, null,
                    body.toJSONString().getBytes("UTF-8"), "application/json");
            Scanner scanner = new Scanner((InputStream) reply.get("result"), "UTF-8").useDelimiter("\\A");
            JSONObject o = JSON.parseObject(scanner.hasNext() ? scanner.next() : "{}");
            result.put("code", o.getString("code"));
            result.put("msg", o.getString("msg"));
        } catch (Exception e) {
            result.put("code", "MLN08");
            result.put("msg", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
