// Stand-in for the app's account server: sign-in, accounts, codes, permissions.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Account endpoints; accounts live in stubs/server-data/accounts.json. The account server
 * (".../hwc_account/rest/public/account/...", ".../hwc_pwd/...") answers {ackCode "1"|"0",
 * message}; the REST API answers the app's envelope. Codes "sent" by SMS or e-mail go to
 * {@link AppServer#sentCodes}, keyed by the number or address as the app sent it ("_" removed).
 */
final class AccountRoutes {
    private static final String ACCOUNT = "mcloud/umag/FreeProxyForText/hwc_account/rest/public/account/";
    private static final Random RANDOM = new Random();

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
            return signIn(s, account);
        });
        s.route("stub/getSMSCode", r -> {
            JSONObject account = account(data, r.param("mobile"));
            if (account == null) {
                return result("Login-10090001", "account does not exist");
            }
            send(s, r.param("mobile"), 6);
            return result("200", "sent");
        });
        s.route("stub/loginWithSMSCode", r -> {
            JSONObject account = account(data, r.param("mobile"));
            String code = s.sentCodes.get(key(r.param("mobile")));
            if (account == null) {
                return result("Login-10090001", "account does not exist");
            }
            if (code == null || !code.equals(r.param("smsCode"))) {
                return result("Login-10090003", "wrong verification code");
            }
            s.sentCodes.remove(key(r.param("mobile")));
            return signIn(s, account);
        });

        // Account server: does an account with this phone number, e-mail or uid exist?
        s.route(ACCOUNT + "fetch", r -> {
            JSONArray out = new JSONArray();
            out.add(ack(account(data, r.param(r.param("key"))) != null, "account"));
            return out;
        });
        s.route(ACCOUNT + "create", r -> {
            boolean phone = "1".equals(r.param("accountType"));
            String name = phone ? r.param("phoneNumber") : r.param("uid");
            String codeKey = phone ? key(r.param("countryCode") + r.param("phoneNumber")) : r.param("email");
            String code = s.sentCodes.get(codeKey);
            String password = r.param("password");
            if (account(data, name) != null || !phone && account(data, r.param("email")) != null) {
                return ack(false, "account already exists");
            }
            if (code == null || !code.equals(phone ? r.param("smsCode") : r.param("emailCode"))) {
                return ack(false, "wrong verification code");
            }
            if (password == null || password.length() < 8) {
                return ack(false, "password needs at least 8 characters");
            }
            s.sentCodes.remove(codeKey);
            JSONObject a = new JSONObject();
            a.put("account", name);
            a.put("uid", name);
            a.put("password", password);
            a.put("phone", phone ? digits(r.param("countryCode")) + "_" + name : null);
            a.put("email", phone ? null : r.param("email"));
            a.put("userNameZH", name);
            a.put("userNameEN", name);
            a.put("permission", "GUEST");
            a.put("status", "VALID");
            a.put("activeStatus", "INACTIVE");
            a.put("points", 0);
            data.getJSONArray("accounts").add(a);
            return ack(true, "created");
        });
        s.route("mcloud/umag/ProxyForText/hwc_pwd/modify", r -> {
            JSONObject a = account(data, r.param("uid"));
            String password = r.param("password");
            if (a == null) {
                return ack(false, "account does not exist");
            }
            if (!a.getString("password").equals(r.param("oldPassword"))) {
                return ack(false, "the old password is wrong");
            }
            if (password == null || password.length() < 8) {
                return ack(false, "password needs at least 8 characters");
            }
            a.put("password", password);
            return ack(true, "changed");
        });

        // Registration codes and password reset (anonymous).
        s.route("register/sendsms", r -> {
            if (r.param("mobile") == null || digits(r.param("mobile")).length() < 6) {
                return sms(false, "wrong phone number");
            }
            send(s, r.param("mobile"), 6);
            return sms(true, "sent");
        });
        s.route("register/verifysms", r -> {
            String code = s.sentCodes.get(key(r.param("mobile")));
            return code != null && code.equals(r.param("code")) ? sms(true, "ok") : sms(false, "wrong verification code");
        });
        s.route("register/sendUniportalEmailVerifyCode", r -> {
            boolean exists = account(data, r.param("identity")) != null;
            if ("0".equals(r.param("codeType")) && exists) {
                return ack(false, "this e-mail address is already registered");
            }
            if ("1".equals(r.param("codeType")) && !exists) {
                return ack(false, "account does not exist");
            }
            send(s, r.param("identity"), 5);
            return ack(true, "sent");
        });
        s.route("register/UniportalEmailVerifyCode", r -> {
            String code = s.sentCodes.get(r.param("identity"));
            if (code == null || !code.equals(r.param("verifyCode"))) {
                return ack(false, "wrong verification code");
            }
            JSONObject a = account(data, r.param("identity"));
            if (a != null) {
                a.put("resetAllowed", true);
            }
            return ack(true, "ok");
        });
        s.route("register/findPwd", r -> {
            JSONObject a = account(data, r.param("uid"));
            String password = r.param("password");
            if (a == null) {
                return ack(false, "account does not exist");
            }
            // A reset is allowed with the SMS code sent to the uid, or after the e-mail code was checked.
            String code = s.sentCodes.get(key(r.param("uid")));
            boolean smsOk = code != null && code.equals(r.param("code"));
            if (!smsOk && !a.getBooleanValue("resetAllowed")) {
                return ack(false, "wrong verification code");
            }
            if (password == null || password.length() < 8) {
                return ack(false, "password needs at least 8 characters");
            }
            a.put("password", password);
            a.remove("resetAllowed");
            s.sentCodes.remove(key(r.param("uid")));
            return ack(true, "changed");
        });
        // An account's status; a number a manager opened for a customer (the me area's "meCustomers")
        // counts as VALID until it is registered, a closed one as INVALID.
        s.route("me/findAccountStatus", r -> {
            JSONObject a = account(data, r.param("userAccount"));
            String opened = customerStatus(data, r.param("userAccount"));
            JSONObject o = new JSONObject();
            o.put("userAccount", r.param("userAccount"));
            o.put("status", a != null ? a.getString("status") : opened == null ? "NOEXIST"
                    : "closed".equals(opened) ? "INVALID" : "VALID");
            return AppServer.ok(o);
        });
        s.route("me/findEmail", r -> {
            JSONArray out = new JSONArray();
            String q = r.param("userAccount") == null ? "" : r.param("userAccount").toLowerCase();
            for (Object o : data.getJSONArray("accountEmailSuffixes")) {
                if (((JSONObject) o).getString("emailName").contains(q)) {
                    out.add(o);
                }
            }
            return AppServer.ok(out);
        });
        s.route("me/loginFeedback", r -> {
            if (r.param("content") == null || r.param("content").trim().isEmpty()) {
                return AppServer.error("9999", "content is empty");
            }
            JSONObject o = new JSONObject();
            o.put("content", r.param("content"));
            o.put("userId", r.param("userId"));
            data.getJSONArray("accountLoginFeedback").add(o);
            return AppServer.ok("true");
        });

        // Signed-in user (secured).
        s.route("me/findUserInfoPhone", r -> permissions(data, r));
        // An e-mail user's: signed in with an e-mail of the company named (emailCompanyName, as the
        // e-mail search lists it), the user is that company's member, as member authentication makes one.
        s.route("me/findUserInfoEmail", r -> {
            JSONObject a = r.account == null ? null : account(data, r.account);
            JSONObject company = a == null ? null : suffixOf(data, a.getString("email"));
            String named = r.param("emailCompanyName");
            if (company != null && named != null && (named.equals(company.getString("emailCompnay_en"))
                    || named.equals(company.getString("emailCompnay_zh")))) {
                joinCompany(a, company);
            }
            return permissions(data, r);
        });
        s.route("get/getcreate", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            String to = r.param("sentTo");
            if (to == null || ("email".equals(r.param("type")) ? !to.contains("@") : digits(to).length() < 6)) {
                return AppServer.error("9999", "wrong address");
            }
            send(s, to, 4);
            return AppServer.ok("true");
        });
        s.route("me/MCRemail", r -> authenticate(s, r, suffixOf(data, r.param("userAccount"))));
        // A phone is a VIP customer's when a manager holds it among his customers' open accounts.
        s.route("me/MCRmobileTel", r -> {
            String status = customerStatus(data, r.param("userAccount"));
            JSONObject company = new JSONObject();
            company.put("vip", status != null && !"closed".equals(status));
            return authenticate(s, r, status == null ? null : company);
        });
        s.route("me/activateAccount", r -> {
            JSONObject a = r.account == null ? null : account(data, r.account);
            if (a == null) {
                return AppServer.error("9999", "not logged in");
            }
            a.put("activeStatus", "ACTIVE");
            return AppServer.ok("true");
        });
        s.route("me/updateUserInfo", r -> {
            JSONObject a = r.account == null ? null : account(data, r.account);
            if (a == null) {
                return AppServer.error("9999", "not logged in");
            }
            a.put("lastLogin", System.currentTimeMillis());
            return AppServer.ok("true");
        });
        s.route("point/addPoints", r -> {
            JSONObject a = r.account == null ? null : account(data, r.account);
            if (a == null) {
                return AppServer.error("9999", "not logged in");
            }
            // optType 1: the first profile set-up earns 10 points, once (points are the me area's "mePoints").
            JSONObject points = data.getJSONObject("mePoints");
            if ("1".equals(r.param("optType")) && !a.getBooleanValue("setupPointsGiven")) {
                points.put(r.account, points.getIntValue(r.account) + 10);
                a.put("setupPointsGiven", true);
            }
            return AppServer.ok(points.getIntValue(r.account));
        });
        // Interests to choose from on the first sign-in: the home area's "main_preferences" of type 1
        // by type name (the choice is saved by its advisory/adddPreference).
        s.route("advisory/findPreferenceList", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            JSONArray groups = new JSONArray();
            for (Object o : data.getJSONArray("main_preferences")) {
                JSONObject p = (JSONObject) o;
                if ("1".equals(p.getString("preferenceType"))) {
                    JSONObject group = null;
                    for (Object g : groups) {
                        if (p.getString("preferenceTypeName").equals(((JSONObject) g).getString("preferenceTypeName"))) {
                            group = (JSONObject) g;
                        }
                    }
                    if (group == null) {
                        group = new JSONObject();
                        group.put("preferenceTypeName", p.getString("preferenceTypeName"));
                        group.put("preferenceList", new JSONArray());
                        groups.add(group);
                    }
                    group.getJSONArray("preferenceList").add(p);
                }
            }
            return AppServer.ok(groups);
        });
    }

    /** The account with this name, uid, phone number (any "+", "_" form, or without country code), e-mail or e-mail without "@", or null. */
    static JSONObject account(JSONObject data, String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        name = name.trim();
        String digits = name.matches("[+\\d_ ]+") ? digits(name) : null;
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            String email = a.getString("email");
            if (name.equals(a.getString("account")) || name.equals(a.getString("uid"))
                    || digits != null && a.getString("phone") != null && (digits.equals(digits(a.getString("phone")))
                    || a.getString("phone").endsWith("_" + name))
                    || email != null && (name.equalsIgnoreCase(email) || name.equalsIgnoreCase(email.replace("@", "")))) {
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

    private static JSONObject signIn(AppServer s, JSONObject account) {
        s.login(account.getString("account"));
        JSONObject msg = new JSONObject();
        msg.put("uid", account.getString("uid"));
        msg.put("userNameZH", account.getString("userNameZH"));
        msg.put("userNameEN", account.getString("userNameEN"));
        return result("200", msg.toJSONString());
    }

    private static JSONObject ack(boolean ok, String message) {
        JSONObject o = new JSONObject();
        o.put("ackCode", ok ? "1" : "0");
        o.put("message", ok ? null : message);
        return o;
    }

    private static JSONObject sms(boolean ok, String message) {
        JSONObject o = new JSONObject();
        o.put("result", ok ? "true" : "false");
        o.put("message", ok ? null : message);
        return o;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** A phone number as the SMS screens send it, without "_" (a "+" read back from a query is a space); other addresses as they are. */
    private static String key(String to) {
        return to == null || !to.matches("[+\\d_ ]+") ? to : to.replace("_", "").replace(" ", "+");
    }

    private static void send(AppServer s, String to, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(RANDOM.nextInt(10));
        }
        s.sentCodes.put(key(to), code.toString());
    }

    /** The permissions of the signed-in user. */
    private static JSONObject permissions(JSONObject data, AppServer.Request r) {
        JSONObject a = r.account == null ? null : account(data, r.account);
        if (a == null) {
            return AppServer.error("9999", "not logged in");
        }
        JSONObject o = new JSONObject();
        o.put("userAccount", a.getString("account"));
        o.put("permissions", a.getString("permission"));
        return AppServer.ok(o);
    }

    /** The status of this account among the managers' customers ("meCustomers"), or null. */
    private static String customerStatus(JSONObject data, String userAccount) {
        JSONObject managers = data.getJSONObject("meCustomers");
        for (Object customers : managers == null ? new JSONArray() : managers.values()) {
            for (Object c : (JSONArray) customers) {
                for (Object a : ((JSONObject) c).getJSONArray("accounts")) {
                    if (((JSONObject) a).getString("userAccount").equals(userAccount)) {
                        return ((JSONObject) a).getString("status");
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject suffixOf(JSONObject data, String email) {
        String suffix = email == null ? "" : email.substring(email.indexOf('@') + 1).toLowerCase();
        for (Object o : data.getJSONArray("accountEmailSuffixes")) {
            if (suffix.equals(((JSONObject) o).getString("emailName"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A known VIP company makes the user a CUSTOMER, another a NOT_VIP_CUSTOMER; W3 and MANAGER stay. */
    private static void joinCompany(JSONObject a, JSONObject company) {
        if (!"W3".equals(a.getString("permission")) && !"MANAGER".equals(a.getString("permission"))) {
            a.put("permission", company.getBooleanValue("vip") ? "CUSTOMER" : "NOT_VIP_CUSTOMER");
        }
    }

    /**
     * Member authentication: the code sent to the address must match; a known VIP company makes the
     * user a CUSTOMER ("0000"), another known company a NOT_VIP_CUSTOMER ("1111"); an unknown one
     * leaves the permission as it is ("1111").
     */
    private static JSONObject authenticate(AppServer s, AppServer.Request r, JSONObject company) {
        JSONObject a = r.account == null ? null : account(s.data, r.account);
        String code = s.sentCodes.get(key(r.param("userAccount")));
        if (a == null || code == null || !code.equals(r.param("codeValue"))) {
            JSONObject o = AppServer.error("9999", a == null ? "not logged in" : "wrong verification code");
            o.put("result", "{}");
            return o;
        }
        s.sentCodes.remove(key(r.param("userAccount")));
        boolean vip = company != null && company.getBooleanValue("vip");
        if (company != null) {
            joinCompany(a, company);
        }
        JSONObject o = new JSONObject();
        o.put("permissions", a.getString("permission"));
        JSONObject reply = AppServer.ok(o);
        reply.put("errCode", vip ? "0000" : "1111");
        return reply;
    }
}
