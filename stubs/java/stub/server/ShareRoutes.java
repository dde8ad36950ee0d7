// Stand-in for the app's servers: downloads, sharing, feedback and contributions.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Endpoints for files, downloads, sharing, feedback and contributions. The file store (EDM) serves
 * by id: an uploaded file ("shareUploads") as it came; a file listed in share.json ("shareFiles":
 * id -> kind, size), with bytes made from the id, so every request for one file gets the same
 * content (a ZIP holds its "entries" as pictures, a PICTURE - the share pictures the app's code
 * names - is one); and a picture for each id the data names in a picture field (a key with img,
 * image, edm or doc in its path).
 */
final class ShareRoutes {
    private static final String VIDEO = "mcloud/umag/ProxyForDownLoad/hwcdownload";
    private static final String EDM = "mcloud/umag/FreeProxyForTextWithCache/huaweilink_web/ioc/commonService"
            + "/customerDownSelf/HuaweiChannel/10*10/V1";
    private static final String DOWN = "mcloud/umag/%s/hwcservice/forward/intEdm/down/HuaweiChannel/10*10/V1";
    /** The picture served for a named picture id: a plain grey 200x300 PNG, as big as a card. */
    private static final byte[] PICTURE = picture();

    private ShareRoutes() {
    }

    static void register(final AppServer s) {
        final JSONObject d = s.data;
        // Video files need a signed-in session (the downloader sends the app's cookie); documents,
        // pictures and packages do not. Download links end in "<id>" or one of the file's "paths",
        // the others in "<id>.jpg" (a numeric id without ".jpg" is cut off the route key).
        AppServer.Handler video = r -> r.account == null ? AppServer.error("9999", "not logged in") : file(d, r, "VIDEO");
        AppServer.Handler picture = r -> file(d, r, null);
        s.route(VIDEO, video);
        s.route(VIDEO + "/*", video);
        s.route(EDM + "/*", r -> file(d, r, "DOC"));
        for (String proxy : new String[] {"ProxyForText", "FreeProxyForText"}) {
            s.route(String.format(DOWN, proxy), picture);
            s.route(String.format(DOWN, proxy) + "/*", picture);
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
        // Contacts are the other signed-up staff (W3), managers and customers (a member of a
        // company that is not a VIP one is a customer too); guests are no one's contacts.
        s.route("me/getContact", r -> {
            if (r.account == null) {
                return AppServer.error("9999", "not logged in");
            }
            JSONArray out = new JSONArray();
            for (Object o : d.getJSONArray("accounts")) {
                JSONObject a = (JSONObject) o;
                if (!a.getString("account").equals(r.account) && !"GUEST".equals(a.getString("permission"))) {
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
        // EDM upload: one multipart file part, kept as it came and served back under the docId the
        // reply names (EdmVo: success, returnCode "1", returnValue).
        s.route("mcloud/umag/ProxyForUpload/hwcservice/forward/intEdm/up/HuaweiChannel", r -> {
            JSONObject o = new JSONObject();
            String body = new String(r.bytes, StandardCharsets.ISO_8859_1);
            int start = body.indexOf("filename=\"");
            int data = body.indexOf("\r\n\r\n", Math.max(start, 0));
            int end = body.lastIndexOf("\r\n--");
            if (start < 0 || data < 0 || end < data + 4) {
                o.put("success", false);
                o.put("returnCode", "-1");
                o.put("returnMessage", "no file");
                return o;
            }
            JSONObject up = new JSONObject();
            up.put("docId", "doc" + (d.getJSONArray("shareUploads").size() + 1));
            up.put("docName", new String(r.bytes, start + 10, body.indexOf('"', start + 10) - start - 10, StandardCharsets.UTF_8));
            up.put("docSize", String.valueOf(end - data - 4));
            up.put("account", r.account);
            up.put("bytes", Arrays.copyOfRange(r.bytes, data + 4, end));
            d.getJSONArray("shareUploads").add(up);
            JSONObject value = (JSONObject) up.clone();
            value.remove("bytes");
            value.remove("account");
            o.put("success", true);
            o.put("returnCode", "1");
            o.put("returnValue", value);
            return o;
        });
    }

    /**
     * The bytes of the file the path ends in, by its id: of the given kind (VIDEO, DOC) only, or
     * (kind null) an uploaded file, a listed one of another kind, or a named picture; else null.
     */
    private static Object file(JSONObject d, AppServer.Request r, String kind) throws Exception {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".jpg", "");
        if (kind == null) {
            for (Object o : d.getJSONArray("shareUploads")) {
                if (id.equals(((JSONObject) o).getString("docId"))) {
                    return ((JSONObject) o).get("bytes");
                }
            }
        }
        for (Map.Entry<String, Object> e : d.getJSONObject("shareFiles").entrySet()) {
            JSONArray paths = ((JSONObject) e.getValue()).getJSONArray("paths");
            if (paths != null && paths.contains(id)) {
                id = e.getKey();
            }
        }
        JSONObject f = d.getJSONObject("shareFiles").getJSONObject(id);
        if (f == null) {
            return kind == null && named(d, id, false) ? PICTURE : null;
        }
        String fileKind = f.getString("kind");
        if (kind == null ? "VIDEO".equals(fileKind) || "DOC".equals(fileKind) : !kind.equals(fileKind)) {
            return null;
        }
        if ("PICTURE".equals(fileKind)) {
            return PICTURE;
        }
        if ("ZIP".equals(fileKind)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Object entry : f.getJSONArray("entries")) {
                    zip.putNextEntry(new ZipEntry((String) entry));
                    zip.write(PICTURE);
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        }
        int size = f.getIntValue("size");
        StringBuilder b = new StringBuilder(size + 64);
        String unit = "hwc " + fileKind + " " + id + " ";
        while (b.length() < size) {
            b.append(unit).append(b.length()).append('\n');
        }
        b.setLength(size);
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] picture() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 300,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, 0x808080);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", bytes);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Whether the id is the value of a picture field somewhere below the node. */
    private static boolean named(Object node, String id, boolean picture) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if (named(e.getValue(), id, picture || e.getKey().matches("(?i).*(img|image|edm|doc).*"))) {
                    return true;
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) {
                if (named(o, id, picture)) {
                    return true;
                }
            }
        }
        return picture && id.equals(node);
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
        c.put("roleName", "NOT_VIP_CUSTOMER".equals(a.getString("permission")) ? "CUSTOMER" : a.getString("permission"));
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
