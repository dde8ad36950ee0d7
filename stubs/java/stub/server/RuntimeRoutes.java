// Stand-in for the app's servers: the runtime's bundle store and version checks.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints for the runtime's bundle store and version checks.
 */
final class RuntimeRoutes {
    private static final String CHECK_UPDATE = "mcloud/mag/ProxyForText/mamservice/rest/bundleVersion/checkUpdate";

    private RuntimeRoutes() {
    }

    static void register(final AppServer s) {
        // The app-update check (MainRoutes) shares this URL; bundle checks carry the installParas header.
        final AppServer.Handler app = s.handler(CHECK_UPDATE);
        s.route(CHECK_UPDATE, r -> r.header("installParas") == null ? app.handle(r) : bundleVersions(s.data, r));
    }

    /**
     * Type "3" store reply: per asked bundle (installParas {"paras":[{aliasName, ver}]}) status 2 (or 4 when the
     * published version is forced) if the published version is newer, 1 if not, -1 if the store does not know it.
     */
    private static Object bundleVersions(JSONObject d, AppServer.Request r) {
        JSONObject published = d.getJSONObject("runtime_bundleVersions");
        JSONArray result = new JSONArray();
        for (Object o : JSON.parseObject(r.header("installParas")).getJSONArray("paras")) {
            JSONObject asked = (JSONObject) o;
            String alias = asked.getString("aliasName");
            JSONObject pub = published.getJSONObject(alias);
            JSONObject item = new JSONObject();
            item.put("aliasName", alias);
            if (pub == null) {
                item.put("status", -1);
            } else if (Long.parseLong(pub.getString("ver")) > Long.parseLong(asked.getString("ver"))) {
                item.put("status", pub.getBooleanValue("force") ? 4 : 2);
                item.put("newVer", pub.getString("ver"));
                item.put("newVerName", pub.getString("verName"));
                item.put("updateUrl", pub.getString("updateUrl"));
                item.put("pkgName", pub.getString("pkgName"));
            } else {
                item.put("status", 1);
            }
            result.add(item);
        }
        r.replyHeaders.put("respStoreType", "3");
        JSONObject reply = new JSONObject();
        reply.put("status", result.size());
        reply.put("result", result);
        return reply;
    }
}
