// Stand-in for the app's servers: columns, lives, topics, categories, channels and expo pages.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * Endpoints for columns, lives, topics, categories, channels and expo pages; seed data in
 * stubs/server-data/browse.json (keys "browse..."), items in the one item store ("items"), the
 * preference tabs in the home area's "main_preferences". Subscriptions are kept per account
 * ("browseAttention").
 */
final class BrowseRoutes {
    private BrowseRoutes() {
    }

    /** A secured reply: the computed result, or "not logged in" without a session. */
    private interface Secured {
        Object result(AppServer.Request r, String account);
    }

    static void register(final AppServer s) {
        final JSONObject d = s.data;
        // Without topicId: all topics, paged; with it (a topic opened by id): that topic.
        route(s, "info/getHotTopicListInfo", (r, a) -> ok("infoList", AppServer.page(r.param("topicId") == null
                ? d.getJSONArray("browseTopics") : items(d.getJSONArray("browseTopics"), "topicId", r.param("topicId")), r)));
        route(s, "advisory/getLiveInfo", (r, a) -> {
            JSONObject o = new JSONObject();
            o.put("beingLiveList", lives(d, "1-PLAYING"));
            o.put("noticeLiveList", lives(d, "2-READY"));
            o.put("hisLiveList", AppServer.page(lives(d, "3-END", "4-HIS"), r));
            return AppServer.ok(o);
        });
        route(s, "advisory/getHisLiveInfo", (r, a) -> ok("hisLiveList", AppServer.page(lives(d, "3-END", "4-HIS"), r)));
        // A preference tab's feed: the items of a TAG tab, or a page (cloud) for a URL tab.
        route(s, "advisory/findAdvisoryList", (r, a) -> {
            JSONObject pref = find(d.getJSONArray("main_preferences"), "preferenceId", r.param("preferenceId"));
            if (pref == null || pref.getString("type") == null) {
                return AppServer.error("204", "no such preference");
            }
            JSONObject o = new JSONObject();
            o.put("type", pref.getString("type"));
            o.put("cloud", pref.getString("cloud"));
            o.put("infoList", AppServer.page(Items.vos(Items.where(d, i -> i.getJSONArray("preferenceIds") != null
                    && i.getJSONArray("preferenceIds").contains(r.param("preferenceId")))), r));
            return AppServer.ok(o);
        });
        route(s, "info/InfoAllClass", (r, a) -> {
            JSONObject o = (JSONObject) d.getJSONObject("browseAllClass").clone();
            o.put("classList", d.getJSONArray("browseClasses"));
            return AppServer.ok(o);
        });
        route(s, "info/findInfoByClass", (r, a) -> {
            List<JSONObject> list = Items.where(d, i -> String.valueOf(r.param("classId")).equals(i.getString("classId")));
            list.sort(Comparator.comparing((JSONObject o) -> "hot".equals(r.param("orderBy"))
                    ? String.format("%012d", o.getLongValue("playNum")) : o.getString("publishTime")).reversed());
            return ok("infoList", AppServer.page(Items.vos(list), r));
        });
        route(s, "exhibition/findChannelList", (r, a) -> ok("channeList", AppServer.page(channels(d, a, false), r)));
        route(s, "exhibition/findAttentionList", (r, a) -> ok("channeList", AppServer.page(channels(d, a, true), r)));
        route(s, "exhibition/isattention", (r, a) -> {
            String state = r.param("isattention");
            if (find(d.getJSONArray("browseChannels"), "channelId", r.param("channelId")) == null
                    || !"1".equals(state) && !"0".equals(state)) {
                return AppServer.error("9999", "wrong channel or state");
            }
            JSONArray mine = attention(d, a);
            mine.remove(r.param("channelId"));
            if ("1".equals(state)) {
                mine.add(r.param("channelId"));
            }
            return AppServer.ok(state);
        });
        route(s, "exhibition/findChannelInfo", (r, a) -> {
            JSONObject c = find(d.getJSONArray("browseChannels"), "channelId", r.param("channelId"));
            if (c == null) {
                return AppServer.error("204", "no such channel");
            }
            JSONObject o = channel(d, c, a);
            JSONArray list = new JSONArray();
            for (Object i : c.getJSONArray("infoList")) {
                list.add(userTest(d, (JSONObject) i, a));
            }
            o.put("channelInfoList", AppServer.page(list, r));
            return ok("channel", o);
        });
        route(s, "exhibition/findUserTest", (r, a) -> {
            for (Object c : d.getJSONArray("browseChannels")) {
                JSONObject i = find(((JSONObject) c).getJSONArray("infoList"), "channelInfoId", r.param("channelInfoId"));
                if (i != null) {
                    return ok("channelInfo", userTest(d, i, a));
                }
            }
            return AppServer.error("204", "no such channel item");
        });
        route(s, "exhibition/findExhibitionNewsList", (r, a) -> expoPage(items(d.getJSONArray("browseExpoNews"),
                "exhibitionId", r.param("exhibitionId")), r));
        route(s, "exhibition/findImageList", (r, a) -> expoPage(items(d.getJSONArray("browseExpoNews"),
                "menuId", r.param("lmageId")), r));
        route(s, "exhibition/getAgenda", (r, a) -> {
            JSONArray days = new JSONArray();
            for (Object o : d.getJSONArray("browseAgenda")) {
                JSONObject day = (JSONObject) ((JSONObject) o).clone();
                JSONArray topics = new JSONArray();
                for (Object t : day.getJSONArray("sessions")) {
                    JSONObject topic = (JSONObject) ((JSONObject) t).clone();
                    JSONArray speakers = new JSONArray();
                    for (Object id : topic.getJSONArray("guestIds")) {
                        JSONObject g = find(d.getJSONArray("browseGuests"), "guestId", String.valueOf(id));
                        JSONObject p = new JSONObject();
                        p.put("guestId", String.valueOf(id));
                        p.put("speaker", g.getString("guestName"));
                        p.put("company", g.getString("guestCompany"));
                        p.put("position", g.getString("guestPosition"));
                        speakers.add(p);
                    }
                    topic.put("guestSpeakers", speakers);
                    topics.add(topic);
                }
                day.put("exhibitionTopics", topics);
                days.add(day);
            }
            return ok("dataList", days);
        });
        route(s, "exhibition/findGuestsList", (r, a) -> ok("dataList", AppServer.page(d.getJSONArray("browseGuests"), r)));
        route(s, "exhibition/findGuestsById", (r, a) -> {
            JSONObject g = find(d.getJSONArray("browseGuests"), "guestId", r.param("guestId"));
            if (g == null) {
                return AppServer.error("204", "no such guest");
            }
            JSONArray agenda = new JSONArray();
            for (Object o : d.getJSONArray("browseAgenda")) {
                for (Object t : ((JSONObject) o).getJSONArray("sessions")) {
                    JSONObject topic = (JSONObject) t;
                    if (topic.getJSONArray("guestIds").contains(g.getInteger("guestId"))) {
                        JSONObject e = new JSONObject();
                        e.put("agendaDate", topic.getString("agendaDate"));
                        e.put("conferenceName", topic.getString("title"));
                        e.put("description", topic.getString("description"));
                        agenda.add(e);
                    }
                }
            }
            JSONObject o = new JSONObject();
            o.put("guestInfo", g);
            o.put("agendaList", agenda);
            return AppServer.ok(o);
        });
        route(s, "info/getIndexInfo", (r, a) -> {
            JSONObject o = new JSONObject();
            List<JSONObject> all = Items.all(d);
            o.put("topicCover", cover("Topics", "img2001"));
            o.put("topicList", Items.vos(all.subList(0, 2)));
            List<JSONObject> hot = Items.all(d);
            hot.sort(Comparator.comparing((JSONObject i) -> i.getLongValue("playNum")).reversed());
            o.put("hotRankCover", cover("Most watched", "img1003"));
            o.put("hotRankList", Items.vos(hot));
            o.put("todayCover", cover("Today", "img1001"));
            o.put("todayList", ofType(d, "VIDEO"));
            o.put("liveList", lives(d, "1-PLAYING"));
            return AppServer.ok(o);
        });
        route(s, "info/getHomeClassInfo", (r, a) -> ok("homeClassInfo", d.getJSONArray("browseClasses")));
        route(s, "info/getHomeVideo", (r, a) -> ok("infoList", ofType(d, "VIDEO")));
        route(s, "info/getAudioMusicList", (r, a) -> ok("audioList", ofType(d, "AUDIO")));
        for (String page : new String[] {"channel", "channelTest", "questionnaire", "achievement"}) {
            s.route("html/" + page, r -> "<html><head><title>" + page + "</title></head><body>" + page + " "
                    + r.param("infoId") + " (" + r.param("webType") + ")</body></html>");
        }
    }

    private static void route(AppServer s, String key, Secured handler) {
        s.route(key, r -> r.account == null && !r.path.contains("/anonymous/")
                ? AppServer.error("9999", "not logged in") : handler.result(r, r.account));
    }

    private static JSONObject ok(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return AppServer.ok(o);
    }

    /** Expo lists: the first page is read as "dataList", later pages as "infoList". */
    private static JSONObject expoPage(JSONArray all, AppServer.Request r) {
        JSONArray page = AppServer.page(all, r);
        JSONObject o = new JSONObject();
        o.put("dataList", page);
        o.put("infoList", page);
        return AppServer.ok(o);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Items whose field equals the value, or (for an array field) contains it. */
    private static JSONArray items(JSONArray list, String key, String value) {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            Object v = ((JSONObject) o).get(key);
            if (v instanceof JSONArray ? ((JSONArray) v).contains(value) : String.valueOf(v).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray ofType(JSONObject d, String type) {
        return Items.vos(Items.where(d, i -> type.equals(i.getString("infoType"))));
    }

    /** The lives in one of the play states (1-PLAYING, 2-READY, 3-END, 4-HIS). */
    private static JSONArray lives(JSONObject d, String... states) {
        return Items.vos(Items.where(d, i -> "LIVE".equals(i.getString("infoType"))
                && java.util.Arrays.asList(states).contains(i.getString("playStatus"))));
    }

    private static JSONObject cover(String title, String img) {
        JSONObject o = new JSONObject();
        o.put("coverTitle", title);
        o.put("coverImgUrl", img);
        return o;
    }

    private static JSONArray attention(JSONObject d, String account) {
        JSONObject all = d.getJSONObject("browseAttention");
        if (!all.containsKey(account)) {
            all.put(account, new JSONArray());
        }
        return all.getJSONArray(account);
    }

    /** A channel summary for this user: "isattention" 1/0 and the count of subscribers. */
    static JSONObject channel(JSONObject d, JSONObject c, String account) {
        JSONObject o = (JSONObject) c.clone();
        o.remove("infoList");
        o.put("isattention", attention(d, account).contains(c.getString("channelId")) ? "1" : "0");
        int count = 0;
        for (Object list : d.getJSONObject("browseAttention").values()) {
            count += ((JSONArray) list).contains(c.getString("channelId")) ? 1 : 0;
        }
        o.put("attentionCount", String.valueOf(count));
        return o;
    }

    private static JSONArray channels(JSONObject d, String account, boolean mineOnly) {
        JSONArray out = new JSONArray();
        for (Object c : d.getJSONArray("browseChannels")) {
            JSONObject o = channel(d, (JSONObject) c, account);
            if (!mineOnly || "1".equals(o.getString("isattention"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** A channel item with "isComplete" for this user (tests completed are kept by account). */
    private static JSONObject userTest(JSONObject d, JSONObject item, String account) {
        JSONObject o = (JSONObject) item.clone();
        JSONArray done = d.getJSONObject("browseUserTests").getJSONArray(account);
        o.put("isComplete", done != null && done.contains(item.getString("channelInfoId")) ? "1" : "0");
        return o;
    }
}
