// Stand-in for the app's servers: push binding and messages, analytics and crash-log uploads.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints for push binding and messages, analytics and crash-log uploads. State (seeded from
 * push.json): push_receivable (account -> "1"/"0", default "1"), push_bindings (account -> the
 * device's Baidu ids), push_tokens (account -> HMS token), push_logs (saved logs) and push_stats
 * (analytics uploads: type and records).
 */
final class PushRoutes {
    private PushRoutes() {
    }

    static void register(final AppServer s) {
        final JSONObject data = s.data;
        // Whether the signed-in user takes push notifications.
        s.route("push/getReceivable", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            JSONObject result = new JSONObject();
            result.put("receivable", data.getJSONObject("push_receivable").getOrDefault(r.account, "1"));
            return AppServer.ok(result);
        });
        // Binds the device's Baidu push ids to the signed-in user.
        s.route("push/bundleAccountMobile", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            String userId = r.param("userId");
            if (userId == null || !userId.equalsIgnoreCase(r.account)) {
                return AppServer.error("9999", "userId does not match the session");
            }
            if (isEmpty(r.param("mobileUserId")) || isEmpty(r.param("mobileChannel"))) {
                return AppServer.error("9999", "mobileUserId and mobileChannel are required");
            }
            JSONObject binding = new JSONObject();
            for (String k : new String[] {"userId", "mobileUserId", "mobileChannel", "appId", "appNameEn"}) {
                binding.put(k, r.param(k));
            }
            data.getJSONObject("push_bindings").put(r.account, binding);
            return AppServer.ok(binding);
        });
        // Stores the signed-in user's HMS push token.
        s.route("info/updateUserToken", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            if (isEmpty(r.param("userToken"))) {
                return AppServer.error("9999", "userToken is required");
            }
            JSONObject token = new JSONObject();
            token.put("userToken", r.param("userToken"));
            token.put("PhoneId", r.param("PhoneId"));
            data.getJSONObject("push_tokens").put(r.account, token);
            return AppServer.ok(token.toJSONString());
        });
        // Crash logs (logType CRASH, logContent) and uploaded log archives (logType EDM, docId).
        s.route("log/saveLog", r -> {
            String type = r.param("logType");
            if ("CRASH".equals(type) ? isEmpty(r.param("logContent")) : !"EDM".equals(type) || isEmpty(r.param("docId"))) {
                return AppServer.error("9999", "bad log");
            }
            JSONObject log = JSON.parseObject(r.body);
            JSONArray logs = data.getJSONArray("push_logs");
            log.put("logId", logs.size() + 1);
            logs.add(log);
            JSONObject result = new JSONObject();
            result.put("logId", log.get("logId"));
            return AppServer.ok(result);
        });
        // Analytics uploads (stats and app hosts): a JSON object or array of records of one type.
        s.route("hwa-c/open/dc/data_from_sdk", r -> {
            String type = r.query.get("type");
            Object records = JSON.parse(r.body);
            if (isEmpty(type) || !(records instanceof JSONObject || records instanceof JSONArray)) {
                throw new IllegalArgumentException("type and a JSON body are required");
            }
            JSONObject upload = new JSONObject();
            upload.put("type", type);
            upload.put("records", records);
            data.getJSONArray("push_stats").add(upload);
            JSONObject result = new JSONObject();
            result.put("received", records instanceof JSONArray ? ((JSONArray) records).size() : 1);
            return AppServer.ok(result);
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
