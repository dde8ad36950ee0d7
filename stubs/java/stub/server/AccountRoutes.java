// Stand-in for the app's account server: sign-in, accounts, codes, permissions.
package stub.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Account endpoints; accounts live in stubs/server-data/accounts.json.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(final AppServer s) {
        final JSONObject data = s.data;
        // Sign-in used by the LoginBundle stand-in: name and password checked against the accounts.
        s.route("stub/login", r -> {
            JSONObject account = account(data, r.param("account"));
            String password = r.param("password");
            if (account == null) {
                return result("Login-10090001", "account does not exist");
            }
            if (password == null || !password.equals(account.getString("password"))) {
                return result("Login-10090002", "wrong account or password");
            }
            s.login(account.getString("account"));
            JSONObject msg = new JSONObject();
            msg.put("uid", account.getString("uid"));
            msg.put("userNameZH", account.getString("userNameZH"));
            msg.put("userNameEN", account.getString("userNameEN"));
            return result("200", msg.toJSONString());
        });
    }

    /** The account with this name or phone number, or null. */
    static JSONObject account(JSONObject data, String name) {
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("account").equals(name) || name != null && name.equals(a.getString("phone"))) {
                return a;
            }
        }
        return null;
    }

    static JSONObject result(String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }
}
