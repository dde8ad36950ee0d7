// Stand-in for the app's servers: the one store of items (videos, audios, lives) that every area reads and writes.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * The items live under "items" (stubs/server-data/items.json); each carries what the app reads of
 * it in lists and details, and the relations the routes select by (classId, preferenceIds,
 * tagList). An item marked "deleted" is no longer shown.
 */
final class Items {
    private Items() {
    }

    /** The stored records of the shown items, in store order. */
    static List<JSONObject> all(JSONObject d) {
        return where(d, i -> true);
    }

    static List<JSONObject> where(JSONObject d, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : d.getJSONArray("items")) {
            JSONObject i = (JSONObject) o;
            if (!i.getBooleanValue("deleted") && filter.test(i)) {
                out.add(i);
            }
        }
        return out;
    }

    /** The stored record of a shown item, or null. */
    static JSONObject get(JSONObject d, String infoId) {
        List<JSONObject> found = where(d, i -> i.getString("infoId").equals(infoId));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * An item as the server sends it: without the private web-live line (info/isOrChangeLiveLine
     * answers that), with its tag names joined ("tag", "tagEN") and its play number as the
     * detail's "playCount".
     */
    static JSONObject vo(JSONObject item) {
        JSONObject vo = (JSONObject) item.clone();
        vo.remove("liveLineUrl");
        String tags = tags(item);
        vo.put("tag", tags);
        vo.put("tagEN", tags);
        vo.put("playCount", String.valueOf(item.getLongValue("playNum")));
        return vo;
    }

    /** The item's tag names, joined by commas. */
    static String tags(JSONObject item) {
        StringBuilder tags = new StringBuilder();
        for (Object t : item.getJSONArray("tagList") == null ? new JSONArray() : item.getJSONArray("tagList")) {
            tags.append(tags.length() == 0 ? "" : ",").append(((JSONObject) t).getString("tagName"));
        }
        return tags.toString();
    }

    static JSONArray vos(Collection<JSONObject> items) {
        JSONArray out = new JSONArray();
        for (JSONObject i : items) {
            out.add(vo(i));
        }
        return out;
    }

    /** The shown items of the listed ids, in list order. */
    static JSONArray vos(JSONObject d, JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            JSONObject i = get(d, String.valueOf(id));
            if (i != null) {
                out.add(i);
            }
        }
        return vos(out);
    }
}
