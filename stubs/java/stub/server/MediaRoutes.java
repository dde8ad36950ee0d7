// Stand-in for the app's servers: media details, comments, likes, lives and chat.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Endpoints for media details, comments, likes, lives and chat. State kept in the server data:
 * "items" (the one item store; info/play counts in its "playNum"), "mediaLikes" {id: [account]},
 * "mediaFavorites" {account: [infoId]},
 * "mediaReminders" {account: [infoId]}, "mediaComments", "mediaNicknames" {account: nickname}, "mediaChats".
 */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(final AppServer s) {
        final JSONObject d = s.data;
        s.route("info/findInfoDetail", r -> {
            JSONObject item = Items.get(d, r.param("infoId"));
            if (item == null) {
                return AppServer.error("204", "info not found");
            }
            JSONObject o = Items.vo(item);
            o.put("likeCount", String.valueOf(set(d, "mediaLikes", o.getString("infoId")).size()));
            o.put("hasLike", set(d, "mediaLikes", o.getString("infoId")).contains(r.account));
            o.put("hasFavorite", set(d, "mediaFavorites", r.account).contains(o.getString("infoId")));
            o.put("favoriteCount", String.valueOf(count(d, "mediaFavorites", o.getString("infoId"))));
            o.put("hasSetReminder", set(d, "mediaReminders", r.account).contains(o.getString("infoId")));
            o.put("commentCount", String.valueOf(comments(d, o.getString("infoId")).size()));
            o.put("similarInfoList", Items.vos(Items.where(d, similar(item))));
            JSONObject reply = AppServer.ok(o);
            reply.put("sysTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return reply;
        });
        s.route("info/play", r -> {
            JSONObject item = Items.get(d, r.param("infoId"));
            if (item == null) {
                return AppServer.error("204", "info not found");
            }
            item.put("playNum", item.getLongValue("playNum") + 1);
            return AppServer.ok(String.valueOf(item.getLongValue("playNum")));
        });
        // The next item after one ends (of its type), and without a type all items.
        s.route("info/getGuessLikeInfo", r -> {
            String type = "L-VIDEO".equals(r.param("infoType")) ? "LIVE" : r.param("infoType");
            return AppServer.ok(infoList(d, i -> type == null || i.getString("infoType").equals(type), r));
        });
        s.route("info/findInfoWithSimilarity", r -> {
            JSONObject item = Items.get(d, r.param("infoId"));
            if (item == null) {
                return AppServer.error("204", "info not found");
            }
            return AppServer.ok(infoList(d, similar(item), r));
        });
        s.route("info/findInfoByTag", r -> {
            String tag = r.param("tagId");
            return AppServer.ok(infoList(d, i -> i.getJSONArray("tagList") != null && i.getJSONArray("tagList")
                    .stream().anyMatch(t -> ((JSONObject) t).getString("tagId").equals(tag)), r));
        });
        s.route("me/doLike", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            String id = r.param("likeId");
            if ("INFO".equals(r.param("type")) ? Items.get(d, id) == null : comment(d, id) == null) {
                return AppServer.error("204", "not found");
            }
            JSONArray likes = set(d, "mediaLikes", id);
            if (likes.contains(r.account)) {
                return AppServer.error("9999", "already liked");
            }
            likes.add(r.account);
            return AppServer.ok("SUCCESS");
        });
        s.route("me/addFavorite", r -> favorite(d, r, true));
        s.route("me/removeFavorite", r -> favorite(d, r, false));
        s.route("me/findComment", r -> {
            JSONArray all = new JSONArray();
            for (JSONObject c : comments(d, r.param("infoId"))) {
                all.add(0, commentVo(d, c, r.account));
            }
            JSONObject page = new JSONObject();
            page.put("totalRows", all.size());
            page.put("curPage", r.intParam("curPage", 1));
            page.put("pageSize", r.intParam("pageSize", 10));
            JSONObject result = new JSONObject();
            result.put("commentList", AppServer.page(all, r));
            result.put("pageVO", page);
            return AppServer.ok(result);
        });
        s.route("me/publishComment", r -> publish(d, r));
        s.route("me/removeComment", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            for (Object o : d.getJSONArray("mediaComments")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("commentId").equals(r.param("commentId"))) {
                    if (!r.account.equals(c.getString("commentPersonAccount"))) {
                        return AppServer.error("9999", "not your comment");
                    }
                    d.getJSONArray("mediaComments").remove(c);
                    return AppServer.ok("SUCCESS");
                }
                for (Object p : c.getJSONArray("replyList")) {
                    JSONObject reply = (JSONObject) p;
                    if (reply.getString("replyId").equals(r.param("commentId"))) {
                        if (!r.account.equals(reply.getString("account"))) {
                            return AppServer.error("9999", "not your reply");
                        }
                        c.getJSONArray("replyList").remove(reply);
                        return AppServer.ok("SUCCESS");
                    }
                }
            }
            return AppServer.error("204", "comment not found");
        });
        s.route("me/setNickname", r -> {
            String name = r.param("nickname");
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            if (name == null || name.trim().isEmpty()) {
                return AppServer.error("9999", "nickname is empty");
            }
            d.getJSONObject("mediaNicknames").put(r.account, name.trim());
            return AppServer.ok("SUCCESS");
        });
        s.route("info/isOrChangeLiveLine", r -> {
            JSONObject item = Items.get(d, r.param("infoId"));
            if (item == null) {
                return AppServer.error("204", "info not found");
            }
            JSONObject o = AppServer.ok(null);
            o.put("infoId", item.getString("infoId"));
            o.put("isOrNo", item.containsKey("liveLineUrl") ? "Y" : "N");
            o.put("liveUrl", item.getString("liveLineUrl"));
            o.put("nickname", r.account == null ? null : nickname(d, r.account));
            return o;
        });
        s.route("advisory/findScheduleList", r -> {
            JSONObject o = new JSONObject();
            JSONArray list = d.getJSONObject("mediaSchedules").getJSONArray(r.param("infoId"));
            o.put("scheduleList", list == null ? new JSONArray() : list);
            return AppServer.ok(o);
        });
        s.route("info/setReminder", r -> reminder(d, r, true));
        s.route("info/cancelReminder", r -> reminder(d, r, false));
        s.route("info/getInfoChatList", r -> {
            JSONArray chats = d.getJSONObject("mediaChats").getJSONArray(r.param("infoId"));
            int before = r.intParam("chatId", Integer.MAX_VALUE);
            JSONArray out = new JSONArray();
            for (int i = chats == null ? -1 : chats.size() - 1; i >= 0 && out.size() < r.intParam("pageSize", 30); i--) {
                if (chats.getJSONObject(i).getIntValue("chatId") < before) {
                    out.add(0, chats.getJSONObject(i));
                }
            }
            JSONObject o = new JSONObject();
            o.put("infoChatList", out);
            return AppServer.ok(o);
        });
        s.route("websocket/checkCookie", r -> r.account == null ? AppServer.error("9999", "not logged in")
                : AppServer.ok("SUCCESS"));
        s.route("advisory/getHisInfoLoist", r -> {
            JSONArray ids = d.getJSONObject("mediaHistoryLives").getJSONArray(r.param("infoId"));
            return AppServer.ok(infoList(d, i -> ids != null && ids.contains(i.getString("infoId")), r));
        });
        s.route("advisory/getLiveAllCount", r -> {
            if (Items.get(d, r.param("infoId")) == null) {
                return AppServer.error("204", "info not found");
            }
            JSONObject o = new JSONObject();
            o.put("liveAllCount", LiveChatServer.online(d, r.param("infoId")));
            return AppServer.ok(o);
        });
        LiveChatServer.start(s);
    }

    /** The list kept under data[key][id], created when missing. */
    private static JSONArray set(JSONObject d, String key, String id) {
        JSONObject map = d.getJSONObject(key);
        if (map == null) {
            map = new JSONObject();
            d.put(key, map);
        }
        if (id == null) {
            return new JSONArray();
        }
        JSONArray list = map.getJSONArray(id);
        if (list == null) {
            list = new JSONArray();
            map.put(id, list);
        }
        return list;
    }

    /** The items like the given one: the other items of its type. */
    private static java.util.function.Predicate<JSONObject> similar(JSONObject item) {
        return i -> !i.getString("infoId").equals(item.getString("infoId"))
                && i.getString("infoType").equals(item.getString("infoType"));
    }

    private static int count(JSONObject d, String key, String value) {
        set(d, key, null);
        int n = 0;
        for (Object list : d.getJSONObject(key).values()) {
            n += ((JSONArray) list).contains(value) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject infoList(JSONObject d, java.util.function.Predicate<JSONObject> filter,
                                       AppServer.Request r) {
        JSONArray all = Items.vos(Items.where(d, filter));
        JSONObject result = new JSONObject();
        result.put("infoList", AppServer.page(all, r));
        result.put("totalRows", all.size());
        return result;
    }

    private static Object favorite(JSONObject d, AppServer.Request r, boolean add) {
        if (r.account == null) {
            return AppServer.error("9999", "not logged in");
        }
        // Removal takes several comma-separated ids, as the favourites list sends them.
        String[] ids = r.param("infoId").split(",");
        JSONArray mine = set(d, "mediaFavorites", r.account);
        for (String id : ids) {
            if (Items.get(d, id) == null) {
                return AppServer.error("204", "info not found");
            }
            if (mine.contains(id) == add) {
                return AppServer.error("9999", add ? "already a favourite" : "not a favourite");
            }
        }
        for (String id : ids) {
            if (add) {
                mine.add(id);
            } else {
                mine.remove(id);
            }
        }
        return AppServer.ok("SUCCESS");
    }

    private static Object reminder(JSONObject d, AppServer.Request r, boolean set) {
        if (r.account == null) {
            return AppServer.error("9999", "not logged in");
        }
        JSONObject item = Items.get(d, r.param("infoId"));
        if (item == null || !"LIVE".equals(item.getString("infoType"))) {
            return AppServer.error("204", "live not found");
        }
        JSONArray mine = set(d, "mediaReminders", r.account);
        mine.remove(item.getString("infoId"));
        if (set) {
            mine.add(item.getString("infoId"));
        }
        return AppServer.ok("SUCCESS");
    }

    private static java.util.List<JSONObject> comments(JSONObject d, String infoId) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (Object o : d.getJSONArray("mediaComments")) {
            if (((JSONObject) o).getString("infoId").equals(infoId)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static JSONObject comment(JSONObject d, String commentId) {
        for (Object o : d.getJSONArray("mediaComments")) {
            if (((JSONObject) o).getString("commentId").equals(commentId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject commentVo(JSONObject d, JSONObject c, String account) {
        JSONObject vo = (JSONObject) c.clone();
        JSONArray likes = set(d, "mediaLikes", c.getString("commentId"));
        vo.put("likeCount", likes.size());
        vo.put("hasLike", likes.contains(account));
        return vo;
    }

    /** The account's comment name: its nickname, or null when none was set. */
    static String nickname(JSONObject d, String account) {
        return d.getJSONObject("mediaNicknames").getString(account);
    }

    /** Adds a comment (type INFO) or a reply (REPLY_COMMENT, REPLY_REPLY) and answers it as a CommentVo. */
    private static Object publish(JSONObject d, AppServer.Request r) {
        if (r.account == null) {
            return AppServer.error("9999", "not logged in");
        }
        String content = r.param("content");
        String type = r.param("type");
        String name = nickname(d, r.account);
        if (content == null || content.trim().isEmpty()) {
            return AppServer.error("9999", "content is empty");
        }
        if (name == null) {
            return AppServer.error("9999", "set a nickname first");
        }
        if (Items.get(d, r.param("infoId")) == null) {
            return AppServer.error("204", "info not found");
        }
        String now = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        JSONObject account = AccountRoutes.account(d, r.account);
        String userId = account == null ? r.account : account.getString("uid");
        JSONObject vo = new JSONObject();
        vo.put("type", type);
        vo.put("userId", userId);
        vo.put("commentPerson", name);
        vo.put("person", name);
        vo.put("commentPersonAccount", r.account);
        vo.put("commentContent", content);
        vo.put("commentTime", now);
        vo.put("likeCount", 0);
        if ("INFO".equals(type)) {
            vo.put("commentId", "c" + (d.getJSONArray("mediaComments").size() + 1) + "-" + System.nanoTime() % 100000);
            vo.put("infoId", r.param("infoId"));
            vo.put("replyList", new JSONArray());
            d.getJSONArray("mediaComments").add(vo.clone());
            return AppServer.ok(vo);
        }
        if (!"REPLY_COMMENT".equals(type) && !"REPLY_REPLY".equals(type)) {
            return AppServer.error("9999", "unknown comment type");
        }
        JSONObject parent = comment(d, r.param("commentId"));
        if (parent == null) {
            return AppServer.error("204", "comment not found");
        }
        JSONObject reply = new JSONObject();
        reply.put("replyId", "r" + System.nanoTime() % 1000000);
        reply.put("replyUserId", userId);
        reply.put("userId", userId);
        reply.put("account", r.account);
        reply.put("replyPerson", name);
        reply.put("replyContent", content);
        reply.put("replyTime", now);
        if ("REPLY_REPLY".equals(type)) {
            JSONObject to = null;
            for (Object o : parent.getJSONArray("replyList")) {
                if (((JSONObject) o).getString("replyId").equals(r.param("replyId"))) {
                    to = (JSONObject) o;
                }
            }
            if (to == null) {
                return AppServer.error("204", "reply not found");
            }
            reply.put("repliedPerson", to.getString("replyPerson"));
            reply.put("repliedUserId", to.getString("replyUserId"));
            vo.put("refContent", to.getString("replyContent"));
        }
        parent.getJSONArray("replyList").add(reply);
        vo.put("commentId", reply.getString("replyId"));
        return AppServer.ok(vo);
    }
}
