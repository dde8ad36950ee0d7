// Stand-in for the app's servers: search, the me page, favourites, history, messages and customers.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints for search, the me page, favourites, history, messages, customers, tag wishes and the
 * customer service list. Seed and state in stubs/server-data/me.json: "meHeadImages" and "mePoints"
 * {account: value}, "meReportReaders" and "meArUsers" [account], "meCustomers" {manager: [customer]},
 * "meSms" (invitations sent), "meSystemMessages", "meTagWishes", "meTagWishSubs" {account: [tagId]},
 * "meTagWishNotes" {account: text}, "meCustomerService". Items are the one item store ("items");
 * favourites, comments and nicknames are the media area's ("mediaFavorites", "mediaComments",
 * "mediaNicknames").
 */
final class MeRoutes {
    private MeRoutes() {
    }

    /** A reply computed for a signed-in account. */
    private interface Secured {
        Object result(AppServer.Request r, String account) throws Exception;
    }

    static void register(final AppServer s) {
        final JSONObject d = s.data;
        secured(s, "exhibition/findInfo", (r, a) -> search(d, r, a));
        secured(s, "info/getHotTags", (r, a) -> {
            Map<String, Object[]> tags = new LinkedHashMap<>();
            for (JSONObject i : Items.all(d)) {
                for (Object t : list(i, "tagList")) {
                    JSONObject tag = (JSONObject) t;
                    Object[] e = tags.computeIfAbsent(tag.getString("tagId"), k -> new Object[] {tag, 0});
                    e[1] = (Integer) e[1] + 1;
                }
            }
            List<Object[]> sorted = new ArrayList<>(tags.values());
            sorted.sort((x, y) -> (Integer) y[1] - (Integer) x[1]);
            JSONArray out = new JSONArray();
            sorted.forEach(e -> out.add(e[0]));
            return AppServer.ok(out);
        });
        secured(s, "me/getUserDetail", (r, a) -> {
            JSONObject acc = AccountRoutes.account(d, a);
            JSONObject u = new JSONObject();
            u.put("userId", acc.getString("uid"));
            u.put("userAccount", acc.getString("account"));
            u.put("userName", acc.getString("userNameEN"));
            u.put("nickname", d.getJSONObject("mediaNicknames").getString(a));
            u.put("email", acc.getString("email"));
            u.put("mobile", acc.getString("phone"));
            u.put("roleName", acc.getString("permission"));
            u.put("headImgId", d.getJSONObject("meHeadImages").getString(a));
            u.put("point", d.getJSONObject("mePoints").getIntValue(a));
            u.put("userStatus", acc.getString("status"));
            u.put("activeStatus", acc.getString("activeStatus"));
            return AppServer.ok(u);
        });
        secured(s, "me/setHeadImage", (r, a) -> {
            if (empty(r.param("headImgId"))) {
                return AppServer.error("9999", "headImgId is empty");
            }
            d.getJSONObject("meHeadImages").put(a, r.param("headImgId"));
            return AppServer.ok("SUCCESS");
        });
        secured(s, "me/getByAccount", (r, a) -> AppServer.ok(String.valueOf(d.getJSONArray("meReportReaders").contains(a))));
        secured(s, "advisory/getUserAR", (r, a) -> {
            JSONObject o = new JSONObject();
            o.put("status", d.getJSONArray("meArUsers").contains(a) ? "Y" : "N");
            return AppServer.ok(o);
        });
        secured(s, "me/getFavorite", (r, a) -> {
            JSONArray all = new JSONArray();
            JSONObject favorites = d.getJSONObject("mediaFavorites");
            for (Object id : favorites == null || favorites.getJSONArray(a) == null ? new JSONArray() : favorites.getJSONArray(a)) {
                JSONObject item = Items.get(d, (String) id);
                if (item != null) {
                    all.add(0, Items.vo(item));
                }
            }
            JSONObject o = new JSONObject();
            o.put("favoriteList", AppServer.page(all, r));
            return AppServer.ok(o);
        });
        secured(s, "info/findHistory", (r, a) -> {
            JSONArray out = new JSONArray();
            for (String id : empty(r.param("infoId")) ? new String[0] : r.param("infoId").split(",")) {
                JSONObject item = Items.get(d, id.trim());
                if (item != null) {
                    out.add(Items.vo(item));
                }
            }
            JSONObject o = new JSONObject();
            o.put("infoList", out);
            return AppServer.ok(o);
        });
        secured(s, "me/getReceiveMessage", (r, a) -> messages(d, r, a, true));
        secured(s, "me/getSendMessage", (r, a) -> messages(d, r, a, false));
        manager(s, "me/getCustomer", (r, a) -> {
            JSONObject o = new JSONObject();
            o.put("customerList", customers(d, a));
            return AppServer.ok(o);
        });
        manager(s, "me/openAccount", (r, a) -> setStatus(d, a, r.param("userAccount"), "closed", "registered"));
        manager(s, "me/closeAccount", (r, a) -> setStatus(d, a, r.param("userAccount"), "registered", "closed"));
        manager(s, "me/sendSMS", (r, a) -> {
            if (empty(r.param("content"))) {
                return AppServer.error("9999", "content is empty");
            }
            if (customerAccount(d, a, r.param("receiver")) == null) {
                return AppServer.error("9999", "not a mobile of your customers");
            }
            JSONObject sms = new JSONObject();
            sms.put("from", a);
            sms.put("receiver", r.param("receiver"));
            sms.put("content", r.param("content"));
            d.getJSONArray("meSms").add(sms);
            return AppServer.ok("SUCCESS");
        });
        secured(s, "me/findTagWishListWithUser", (r, a) -> {
            JSONObject subs = d.getJSONObject("meTagWishSubs");
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("meTagWishes")) {
                JSONObject tag = (JSONObject) ((JSONObject) o).clone();
                int count = 0;
                for (Object mine : subs.values()) {
                    count += ((JSONArray) mine).contains(tag.getString("tagId")) ? 1 : 0;
                }
                tag.put("favoriteCount", count);
                tag.put("hasFavorite", subs.getJSONArray(a) != null && subs.getJSONArray(a).contains(tag.getString("tagId")) ? 1 : 0);
                out.add(tag);
            }
            JSONObject o = new JSONObject();
            o.put("tagWishList", out);
            return AppServer.ok(o);
        });
        secured(s, "me/subscribeTagWish", (r, a) -> {
            String ids = r.param("tagIdArray");
            JSONArray chosen = new JSONArray();
            for (String id : empty(ids) ? new String[0] : ids.split("#")) {
                boolean known = d.getJSONArray("meTagWishes").stream()
                        .anyMatch(t -> ((JSONObject) t).getString("tagId").equals(id));
                if (!known) {
                    return AppServer.error("204", "unknown tag " + id);
                }
                chosen.add(id);
            }
            d.getJSONObject("meTagWishSubs").put(a, chosen);
            d.getJSONObject("meTagWishNotes").put(a, r.param("content"));
            return AppServer.ok("SUCCESS");
        });
        s.route("info/getCustomerServiceList", r -> AppServer.ok(d.getJSONObject("meCustomerService")));
        // The overview links each city's page as host and path, the city in the path's last part
        // ("html/overview/city=Shenzhen"), as the app loads a link with its own "?webView=1" after it.
        AppServer.Handler overview = r -> {
            String base = r.header("host") + r.path.substring(0, r.path.indexOf("html/overview/") + 14);
            String last = r.path.substring(r.path.lastIndexOf('/') + 1);
            StringBuilder page = new StringBuilder("<html><head><title>overview</title></head><body>");
            for (Object city : d.getJSONArray("meReportCities")) {
                page.append("<a onclick=\"callback.toDeputy('").append(base).append("city=").append(city)
                        .append("')\">").append(city).append("</a> ");
            }
            return page.append(last.startsWith("city=") ? "<h1>" + last.substring(5) + "</h1>" : "")
                    .append("</body></html>").toString();
        };
        s.route("html/overview", overview);
        s.route("html/overview/*", overview);
    }

    private static void secured(AppServer s, String key, Secured handler) {
        s.route(key, r -> r.account == null ? AppServer.error("9999", "not logged in") : handler.result(r, r.account));
    }

    /** Only a MANAGER account may manage customers. */
    private static void manager(AppServer s, String key, Secured handler) {
        secured(s, key, (r, a) -> "MANAGER".equals(AccountRoutes.account(s.data, a).getString("permission"))
                ? handler.result(r, a) : AppServer.error("9999", "no permission"));
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static JSONArray list(JSONObject o, String key) {
        return o.getJSONArray(key) == null ? new JSONArray() : o.getJSONArray(key);
    }

    /**
     * Items and topics whose title holds the words come first; those matched only by description or
     * tag ("low" matches, counted in lowInfoCount) follow. Channels come with the first page.
     */
    private static Object search(JSONObject d, AppServer.Request r, String account) {
        String q = r.param("selectName");
        if (empty(q)) {
            return AppServer.error("9999", "selectName is empty");
        }
        q = q.trim().toLowerCase();
        JSONArray high = new JSONArray();
        JSONArray low = new JSONArray();
        for (JSONObject i : Items.all(d)) {
            JSONObject vo = new JSONObject();
            vo.put("type", "info");
            vo.put("infoId", i.getString("infoId"));
            vo.put("infoTitle", i.getString("infoTitle"));
            vo.put("infoType", "LIVE".equals(i.getString("infoType")) ? "L-VIDEO" : i.getString("infoType"));
            vo.put("livePlayStatus", i.getString("playStatus"));
            vo.put("beginTime", i.getString("beginTime"));
            vo.put("smallImgId", i.getString("smallImgId"));
            vo.put("playDuration", i.getIntValue("playDuration"));
            vo.put("tag", Items.tags(i));
            String title = (i.getString("infoTitle") + " " + i.getString("infoTitleCn")).toLowerCase();
            String other = (i.getString("infoDesc") + " " + vo.getString("tag")).toLowerCase();
            (title.contains(q) ? high : other.contains(q) ? low : new JSONArray()).add(vo);
        }
        for (Object o : d.getJSONArray("browseTopics")) {
            JSONObject t = (JSONObject) o;
            JSONObject vo = new JSONObject();
            vo.put("type", "topic");
            vo.put("infoId", t.getString("topicId"));
            vo.put("infoTitle", t.getString("topicName"));
            vo.put("smallImgId", t.getString("topicImageUrl"));
            vo.put("topicDesc", t.getString("topicDesc"));
            vo.put("topicUrl", t.getString("topicUrl"));
            (t.getString("topicName").toLowerCase().contains(q) ? high
                    : String.valueOf(t.getString("topicDesc")).toLowerCase().contains(q) ? low : new JSONArray()).add(vo);
        }
        JSONArray channels = new JSONArray();
        JSONArray mine = d.getJSONObject("browseAttention").getJSONArray(account);
        for (Object o : d.getJSONArray("browseChannels")) {
            JSONObject c = (JSONObject) o;
            if (r.intParam("curPage", 1) == 1 && (c.getString("channelName") + " " + c.getString("description")).toLowerCase().contains(q)) {
                JSONObject vo = new JSONObject();
                for (String k : Arrays.asList("channelId", "channelName", "imageFx", "description")) {
                    vo.put(k, c.getString(k));
                }
                vo.put("isattention", mine != null && mine.contains(c.getString("channelId")) ? "1" : "0");
                channels.add(vo);
            }
        }
        JSONArray all = new JSONArray(high);
        all.addAll(low);
        JSONObject o = new JSONObject();
        o.put("infoList", AppServer.page(all, r));
        o.put("channelList", channels);
        o.put("lowInfoCount", low.size());
        return AppServer.ok(o);
    }

    private static String accountOfUid(JSONObject d, String uid) {
        for (Object o : d.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("uid").equals(uid) || a.getString("account").equals(uid)) {
                return a.getString("account");
            }
        }
        return uid;
    }

    private static String name(JSONObject d, String account) {
        String nick = d.getJSONObject("mediaNicknames").getString(account);
        return nick != null ? nick : account;
    }

    /** The info a message is about, with the quoted text, its author and the reply to answer. */
    private static JSONObject ref(JSONObject d, JSONObject c, String content, String author, JSONObject reply) {
        JSONObject item = Items.get(d, c.getString("infoId"));
        JSONObject ref = item == null ? new JSONObject() : Items.vo(item);
        ref.put("commentId", c.getString("commentId"));
        ref.put("content", content);
        ref.put("nickname", name(d, author));
        if (reply != null) {
            ref.put("replyId", reply.getString("replyId"));
            ref.put("replyUserId", reply.getString("replyUserId"));
        }
        return ref;
    }

    /**
     * Received: replies of others to the account's comments or replies, and system messages. Sent:
     * the account's comments and replies. Newest first, up to searchDate ("yyyy/MM/dd HH:mm:ss").
     */
    private static Object messages(JSONObject d, AppServer.Request r, String account, boolean received) {
        String uid = AccountRoutes.account(d, account).getString("uid");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : d.getJSONArray("mediaComments")) {
            JSONObject c = (JSONObject) o;
            String commenter = c.getString("commentPersonAccount");
            if (!received && account.equals(commenter)) {
                out.add(message(d, "COMMENT", c.getString("commentId"), c.getString("commentContent"),
                        c.getString("commentTime"), account, ref(d, c, c.getString("commentContent"), account, null)));
            }
            for (Object p : list(c, "replyList")) {
                JSONObject reply = (JSONObject) p;
                String author = reply.getString("account") != null ? reply.getString("account")
                        : accountOfUid(d, reply.getString("replyUserId"));
                boolean toMe = reply.getString("repliedUserId") != null ? uid.equals(reply.getString("repliedUserId"))
                        || account.equals(reply.getString("repliedUserId")) : account.equals(commenter);
                JSONObject m = message(d, "REPLY", reply.getString("replyId"), reply.getString("replyContent"),
                        reply.getString("replyTime"), author, null);
                m.put("replyId", reply.getString("replyId"));
                m.put("replyUserId", reply.getString("replyUserId"));
                if (received && toMe && !account.equals(author)) {
                    m.put("ref", ref(d, c, c.getString("commentContent"), commenter, reply));
                    out.add(m);
                } else if (!received && account.equals(author)) {
                    m.put("ref", ref(d, c, c.getString("commentContent"), commenter, reply));
                    out.add(m);
                }
            }
        }
        if (received) {
            for (Object o : d.getJSONArray("meSystemMessages")) {
                JSONObject m = (JSONObject) ((JSONObject) o).clone();
                m.put("msgType", "SYS");
                out.add(m);
            }
        }
        String until = r.param("searchDate");
        out.removeIf(m -> until != null && m.getString("reveiveTime").compareTo(until) > 0);
        out.sort((x, y) -> y.getString("reveiveTime").compareTo(x.getString("reveiveTime")));
        JSONObject page = new JSONObject();
        page.put("curPage", String.valueOf(r.intParam("curPage", 1)));
        page.put("pageSize", String.valueOf(r.intParam("pageSize", 10)));
        page.put("totalRows", String.valueOf(out.size()));
        JSONObject o = new JSONObject();
        o.put("pageVO", page);
        o.put("infoList", AppServer.page(new JSONArray(new ArrayList<>(out)), r));
        return AppServer.ok(o);
    }

    private static JSONObject message(JSONObject d, String type, String id, String content, String time,
                                      String author, JSONObject ref) {
        JSONObject m = new JSONObject();
        m.put("msgType", type);
        m.put("msgId", id);
        m.put("content", content);
        m.put("contentEN", content);
        m.put("reveiveTime", time);
        m.put("nickname", name(d, author));
        m.put("headImgId", d.getJSONObject("meHeadImages").getString(author));
        m.put("ref", ref);
        return m;
    }

    private static JSONArray customers(JSONObject d, String manager) {
        JSONArray list = d.getJSONObject("meCustomers").getJSONArray(manager);
        return list == null ? new JSONArray() : list;
    }

    /** The MOBILE or EMAIL account entry of one of the manager's customers, or null. */
    private static JSONObject customerAccount(JSONObject d, String manager, String userAccount) {
        for (Object c : customers(d, manager)) {
            for (Object a : list((JSONObject) c, "accounts")) {
                if (((JSONObject) a).getString("userAccount").equals(userAccount)) {
                    return (JSONObject) a;
                }
            }
        }
        return null;
    }

    private static Object setStatus(JSONObject d, String manager, String userAccount, String from, String to) {
        JSONObject a = customerAccount(d, manager, userAccount);
        if (a == null) {
            return AppServer.error("204", "not an account of your customers");
        }
        if (!from.equals(a.getString("status"))) {
            return AppServer.error("9999", "the account is " + a.getString("status"));
        }
        a.put("status", to);
        return AppServer.ok("SUCCESS");
    }
}
