// Stand-in for the app's servers: main screen, its tabs, version check and about.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints for main screen, its tabs, version check and about; state lives under the "main_"
 * keys of stubs/server-data/main.json. Items, classes, topics and channels are the one store of
 * each ("items", "browseClasses", "browseTopics", "browseChannels"); the tabs name them by id.
 */
final class MainRoutes {
    private MainRoutes() {
    }

    interface Secured {
        Object result(AppServer.Request r, String account) throws Exception;
    }

    static void register(final AppServer s) {
        final JSONObject d = s.data;
        s.route("me/getVersion", r -> AppServer.ok(AppServer.page(d.getJSONArray("versions"), r)));
        // Pop-ups of pages 1..4 whose serial number the client has not shown yet ("a@b@c@d").
        secured(s, "info/getEventsPopList", (r, a) -> {
            String[] seen = String.valueOf(r.param("serialnos")).split("@", -1);
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("main_eventPops")) {
                JSONObject pop = (JSONObject) o;
                int page = Integer.parseInt(pop.getString("eventAdd"));
                if (page > seen.length || !pop.getString("serialno").equals(seen[page - 1])) {
                    out.add(pop);
                }
            }
            return AppServer.ok(out);
        });
        secured(s, "info/recordEventAction", (r, a) -> {
            String serialno = r.param("serialno");
            String type = r.param("showType");
            if (find(d.getJSONArray("main_eventPops"), "serialno", serialno) == null) {
                return AppServer.error("204", "no such event");
            }
            if (!"SHOW".equals(type) && !"CLICK".equals(type)) {
                return AppServer.error("9999", "unknown showType");
            }
            JSONObject action = new JSONObject();
            action.put("serialno", serialno);
            action.put("showType", type);
            action.put("account", a);
            d.getJSONArray("main_eventActions").add(action);
            return AppServer.ok("SUCCESS");
        });
        // Fixed tabs plus the user's chosen ones; with type 1 (the user's own interests) none
        // until the user has chosen some. The others grouped by type; saving a choice.
        secured(s, "advisory/findUserPreferenceList", (r, a) -> {
            JSONArray out = new JSONArray();
            JSONArray mine = list(d.getJSONObject("main_userPreferences"), a);
            for (Object o : "1".equals(r.param("type")) && mine.isEmpty() ? new JSONArray() : d.getJSONArray("main_preferences")) {
                JSONObject p = (JSONObject) o;
                if ("0".equals(p.getString("preferenceType")) || mine.contains(p.getString("preferenceId"))) {
                    out.add(p);
                }
            }
            JSONObject result = new JSONObject();
            result.put("preferenceList", out);
            return AppServer.ok(result);
        });
        secured(s, "advisory/notFindUserPreferenceList", (r, a) -> {
            JSONArray mine = list(d.getJSONObject("main_userPreferences"), a);
            Map<String, JSONArray> groups = new LinkedHashMap<>();
            for (Object o : d.getJSONArray("main_preferences")) {
                JSONObject p = (JSONObject) o;
                if ("1".equals(p.getString("preferenceType")) && !mine.contains(p.getString("preferenceId"))) {
                    groups.computeIfAbsent(p.getString("preferenceTypeName"), k -> new JSONArray()).add(p);
                }
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                JSONObject group = new JSONObject();
                group.put("preferenceTypeName", g.getKey());
                group.put("preferenceList", g.getValue());
                out.add(group);
            }
            return AppServer.ok(out);
        });
        secured(s, "advisory/adddPreference", (r, a) -> {
            JSONArray chosen = new JSONArray();
            for (String id : String.valueOf(r.param("preferenceIdList")).split(",")) {
                JSONObject p = find(d.getJSONArray("main_preferences"), "preferenceId", id);
                if (!id.isEmpty() && (p == null || !"1".equals(p.getString("preferenceType")))) {
                    return AppServer.error("9999", "unknown preference " + id);
                }
                if (!id.isEmpty()) {
                    chosen.add(id);
                }
            }
            d.getJSONObject("main_userPreferences").put(a, chosen);
            return AppServer.ok("SUCCESS");
        });
        // The home feed per device; "clear" Y starts again, N brings only items not yet sent.
        secured(s, "advisory/findHomeList", (r, a) -> {
            JSONObject home = d.getJSONObject("main_home");
            String device = String.valueOf(r.param("deviceName"));
            boolean fresh = "Y".equals(r.param("clear"));
            if (fresh) {
                d.getJSONObject("main_homeDelivered").put(device, new JSONArray());
            }
            JSONArray sent = list(d.getJSONObject("main_homeDelivered"), device);
            JSONArray dropped = list(d.getJSONObject("main_feedback"), a);
            JSONArray intelligent = new JSONArray();
            for (Object id : home.getJSONArray("intelligent")) {
                JSONObject item = Items.get(d, (String) id);
                if (!sent.contains(id) && !dropped.contains(id) && item != null) {
                    intelligent.add(Items.vo(item));
                    sent.add(id);
                }
            }
            JSONObject result = new JSONObject();
            result.put("intelligent", intelligent);
            if (fresh) {
                result.put("exclusive", Items.vo(Items.get(d, home.getString("exclusive"))));
                JSONObject topic = (JSONObject) home.getJSONObject("topic").clone();
                topic.put("topicVideo", Items.vos(d, topic.getJSONArray("topicVideo")));
                JSONObject feed = new JSONObject();
                feed.put("type", "topic");
                feed.put("topic", topic);
                result.put("feedVideo", feed);
            }
            return AppServer.ok(result);
        });
        secured(s, "advisory/findTopInfoList", (r, a) -> {
            JSONObject top = d.getJSONObject("main_top");
            JSONObject result = new JSONObject();
            result.put("topList", Items.vos(d, top.getJSONArray("topList")));
            result.put("liveList", Items.vos(d, top.getJSONArray("liveList")));
            return AppServer.ok(result);
        });
        // "Not interested": the item leaves this user's feed.
        secured(s, "advisory/addFeedbackVideo", (r, a) -> {
            String id = r.param("advisoryId");
            if (Items.get(d, id) == null) {
                return AppServer.error("204", "info not found");
            }
            list(d.getJSONObject("main_feedback"), a).add(id);
            return AppServer.ok("SUCCESS");
        });
        // Banners, categories (with their items), topics and channels (isattention for this user).
        secured(s, "exhibition/findInfoClass", (r, a) -> {
            JSONObject found = d.getJSONObject("main_found");
            JSONObject result = new JSONObject();
            result.put("banner", Items.vos(d, found.getJSONArray("banner")));
            result.put("topicDesc", found.getString("topicDesc"));
            JSONArray topics = new JSONArray();
            for (Object id : found.getJSONArray("topicIds")) {
                topics.add(find(d.getJSONArray("browseTopics"), "topicId", (String) id));
            }
            result.put("topicList", topics);
            JSONArray classes = new JSONArray();
            for (Object id : found.getJSONArray("classIds")) {
                JSONObject c = (JSONObject) find(d.getJSONArray("browseClasses"), "classId", (String) id).clone();
                c.put("infoList", Items.vos(Items.where(d, i -> id.equals(i.getString("classId")))));
                classes.add(c);
            }
            result.put("classList", classes);
            JSONArray channels = new JSONArray();
            for (Object id : found.getJSONArray("channelIds")) {
                channels.add(BrowseRoutes.channel(d, find(d.getJSONArray("browseChannels"), "channelId", (String) id), a));
            }
            result.put("channeList", channels);
            return AppServer.ok(result);
        });
        // Most played first.
        secured(s, "info/getHotListInfo", (r, a) -> {
            List<JSONObject> all = Items.all(d);
            all.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("playNum")).reversed());
            JSONObject result = new JSONObject();
            result.put("infoList", AppServer.page(Items.vos(all), r));
            return AppServer.ok(result);
        });
        // The current exhibition.
        secured(s, "exhibition/findexhibition", (r, a) -> {
            JSONObject expo = (JSONObject) d.getJSONObject("main_expo").clone();
            JSONArray banners = Items.vos(d, expo.getJSONArray("bannerList"));
            for (Object o : banners) {
                ((JSONObject) o).put("livePlayStatus", ((JSONObject) o).getString("playStatus"));
            }
            expo.put("bannerList", banners);
            return AppServer.ok(expo);
        });
        // Home packages newer than the client's naviVersion.
        s.route("info/getNaviPage", r -> {
            String have = r.param("naviVersion");
            int version = have == null || have.isEmpty() ? 0 : Integer.parseInt(have);
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("main_naviPages")) {
                if (((JSONObject) o).getIntValue("naviVersion") > version) {
                    out.add(o);
                }
            }
            JSONObject result = new JSONObject();
            result.put("naviPage", out);
            return AppServer.ok(result);
        });
        // The user's language, as the app's "langsys" header carries it (CN, EN).
        secured(s, "info/setUserLang", (r, a) -> {
            if (r.header("langsys") == null) {
                return AppServer.error("9999", "no language");
            }
            d.getJSONObject("main_userLang").put(a, r.header("langsys"));
            return AppServer.ok("SUCCESS");
        });
        // The union store's version check. The app's record answers in its store's type
        // (respStoreType): "3" as it is, "2" (MAM) as a list whose bundleId -1 tells the app is
        // offline; while the record's gateway session has expired the gateway says so instead.
        s.route("mcloud/mag/ProxyForText/mamservice/rest/bundleVersion/checkUpdate", r -> {
            JSONObject app = d.getJSONObject("main_appStore").getJSONObject(r.header("aliasName"));
            if (app != null && app.getBooleanValue("sessionExpired")) {
                return "cookie expired";
            }
            if (app == null) {
                app = new JSONObject();
                app.put("status", 0);
            }
            String type = app.getString("respStoreType") == null ? "3" : app.getString("respStoreType");
            r.replyHeaders.put("respStoreType", type);
            if ("2".equals(type)) {
                JSONObject mam = new JSONObject();
                mam.put("bundleId", app.getString("bundleId"));
                mam.put("status", app.getIntValue("status"));
                mam.put("downLoadUrl", app.getString("updateUrl"));
                mam.put("versionInfoEn", app.getString("tipEN"));
                mam.put("versionInfoZh", app.getString("tipZH"));
                JSONArray list = new JSONArray();
                list.add(mam);
                return list;
            }
            JSONObject reply = new JSONObject();
            reply.put("result", app);
            return reply;
        });
    }

    private static void secured(AppServer s, String key, Secured handler) {
        s.route(key, r -> r.account == null ? AppServer.error("9999", "not logged in") : handler.result(r, r.account));
    }

    static JSONObject find(JSONArray all, String key, String value) {
        for (Object o : all) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONArray list(JSONObject map, String key) {
        JSONArray l = map.getJSONArray(key);
        if (l == null) {
            l = new JSONArray();
            map.put(key, l);
        }
        return l;
    }
}
