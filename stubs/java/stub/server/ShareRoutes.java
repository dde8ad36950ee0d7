// Stand-in for the app's servers: downloads, sharing, feedback and contributions.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Endpoints for downloads, sharing, feedback and contributions. Files served for download are
 * listed in share.json ("shareFiles": id -> size); their bytes are made from the id, so every
 * request for one file gets the same content.
 */
final class ShareRoutes {
    private static final String VIDEO = "mcloud/umag/ProxyForDownLoad/hwcdownload";
    private static final String EDM = "mcloud/umag/FreeProxyForTextWithCache/huaweilink_web/ioc/commonService"
            + "/customerDownSelf/HuaweiChannel/10*10/V1";

    private ShareRoutes() {
    }

    static void register(final AppServer s) {
        final JSONObject d = s.data;
        // Video files need a signed-in session (the downloader sends the app's cookie); documents do not.
        AppServer.Handler video = r -> r.account == null ? AppServer.error("9999", "not logged in") : file(d, r, "VIDEO");
        s.route(VIDEO, video);
        // Download links of the media items end in "<id>" or in one of the file's "paths".
        for (Object f : d.getJSONObject("shareFiles").values()) {
            for (Object path : ((JSONObject) f).getJSONArray("paths") == null ? new JSONArray()
                    : ((JSONObject) f).getJSONArray("paths")) {
                s.route(VIDEO + "/" + path, video);
            }
        }
        // Document links end in "<id>.jpg": one route per listed document.
        for (String id : d.getJSONObject("shareFiles").keySet()) {
            s.route(EDM + "/" + id + ".jpg", r -> file(d, r, "DOC"));
        }
        s.route("info/countDownload", r -> {
            String key = r.param("infoId") + "/" + r.param("infoType");
            if (r.param("infoId") == null || !"VIDEO".equals(r.param("infoType")) && !"DOC".equals(r.param("infoType"))) {
                return AppServer.error("9999", "infoId and infoType VIDEO or DOC needed");
            }
            return AppServer.ok(count(d.getJSONObject("shareDownloadCounts"), key));
        });
        s.route("info/getVChannelInfo", r -> {
            String vlink = d.getJSONObject("shareVChannels").getString(String.valueOf(r.param("infoId")));
            if (vlink == null) {
                return AppServer.error("204", "no channel page for " + r.param("infoId"));
            }
            JSONObject o = new JSONObject();
            o.put("infoId", r.param("infoId"));
            o.put("infoType", r.param("infoType"));
            o.put("vlink", vlink);
            return AppServer.ok(o.toJSONString());
        });
        s.route("me/addShareCount", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            if (r.param("infoId") == null || r.param("infoId").isEmpty()) {
                return AppServer.error("9999", "infoId needed");
            }
            return AppServer.ok(count(d.getJSONObject("shareCounts"), r.param("infoId")));
        });
        s.route("me/getUserPermission", r -> {
            JSONObject a = r.account == null ? null : AccountRoutes.account(d, r.account);
            if (a == null) {
                return AppServer.error("9999", "not logged in");
            }
            JSONObject o = new JSONObject();
            o.put("role", a.getString("permission"));
            return AppServer.ok(o.toJSONString());
        });
        // Contacts are the other signed-up users.
        s.route("me/getContact", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("accounts")) {
                JSONObject a = (JSONObject) o;
                if (!a.getString("account").equals(r.account)) {
                    out.add(contact(a));
                }
            }
            return AppServer.ok(out.toJSONString());
        });
        s.route("me/shareInfo", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            String ids = r.param("contactId");
            if (ids == null || ids.isEmpty() || r.param("infoId") == null || r.param("infoId").isEmpty()) {
                return AppServer.error("9999", "contactId and infoId needed");
            }
            int sent = 0;
            for (String id : ids.split(",")) {
                if (byUid(d, id.trim()) == null) {
                    return AppServer.error("9999", "unknown contact " + id);
                }
            }
            for (String id : ids.split(",")) {
                JSONObject m = new JSONObject();
                m.put("from", r.account);
                m.put("to", id.trim());
                m.put("infoId", r.param("infoId"));
                m.put("playTime", r.param("playTime"));
                d.getJSONArray("shareMessages").add(m);
                sent++;
            }
            return AppServer.ok(String.valueOf(sent));
        });
        s.route("me/contribute", r -> keep(d, r, "shareContributions", "conIntro", "imgIds"));
        s.route("me/feedback", r -> keep(d, r, "shareFeedbacks", "content", "imgId"));
        // EDM upload: one multipart file part; the reply is EDM's (returnCode, returnValue.docId).
        s.route("mcloud/umag/ProxyForUpload/hwcservice/forward/intEdm/up/HuaweiChannel", r -> {
            JSONObject o = new JSONObject();
            int start = r.body.indexOf("filename=\"");
            int data = r.body.indexOf("\r\n\r\n", Math.max(start, 0));
            int end = r.body.lastIndexOf("\r\n--");
            if (start < 0 || data < 0 || end <= data + 4) {
                o.put("returnCode", "-1");
                o.put("returnMessage", "no file");
                return o;
            }
            JSONObject up = new JSONObject();
            up.put("docId", "doc" + (d.getJSONArray("shareUploads").size() + 1));
            up.put("name", r.body.substring(start + 10, r.body.indexOf('"', start + 10)));
            up.put("size", end - data - 4);
            up.put("account", r.account);
            d.getJSONArray("shareUploads").add(up);
            o.put("returnCode", "1");
            o.put("returnValue", up);
            return o;
        });
    }

    /** The bytes of a listed file of the given kind, by the id at the end of the path. */
    private static Object file(JSONObject d, AppServer.Request r, String kind) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".jpg", "");
        for (String key : d.getJSONObject("shareFiles").keySet()) {
            JSONArray paths = d.getJSONObject("shareFiles").getJSONObject(key).getJSONArray("paths");
            if (paths != null && paths.contains(id)) {
                id = key;
            }
        }
        JSONObject f = d.getJSONObject("shareFiles").getJSONObject(id);
        if (f == null || !kind.equals(f.getString("kind"))) {
            return null;
        }
        int size = f.getIntValue("size");
        StringBuilder b = new StringBuilder(size + 64);
        String unit = "hwc " + kind + " " + id + " ";
        while (b.length() < size) {
            b.append(unit).append(b.length()).append('\n');
        }
        b.setLength(size);
        return b.toString();
    }

    private static int count(JSONObject counts, String key) {
        int n = counts.getIntValue(key) + 1;
        counts.put(key, n);
        return n;
    }

    /** Stores a signed-in user's text (and attachment ids, which must be uploaded ones). */
    private static Object keep(JSONObject d, AppServer.Request r, String list, String textField, String idsField) {
        if (r.account == null) {
            return AppServer.error("9999", "not logged in");
        }
        String text = r.param(textField);
        if (text == null || text.trim().isEmpty()) {
            return AppServer.error("9999", textField + " is empty");
        }
        String ids = r.param(idsField);
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                boolean known = false;
                for (Object o : d.getJSONArray("shareUploads")) {
                    known |= id.equals(((JSONObject) o).getString("docId"));
                }
                if (!known) {
                    return AppServer.error("9999", "unknown attachment " + id);
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("account", r.account);
        o.put("text", text);
        o.put("ids", ids);
        d.getJSONArray(list).add(o);
        return AppServer.ok(String.valueOf(d.getJSONArray(list).size()));
    }

    private static JSONObject contact(JSONObject a) {
        JSONObject c = new JSONObject();
        c.put("userId", a.getString("uid"));
        c.put("w3account", a.getString("account"));
        c.put("username", a.getString("userNameEN"));
        c.put("roleName", a.getString("permission"));
        return c;
    }

    private static JSONObject byUid(JSONObject d, String uid) {
        for (Object o : d.getJSONArray("accounts")) {
            if (uid.equals(((JSONObject) o).getString("uid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
