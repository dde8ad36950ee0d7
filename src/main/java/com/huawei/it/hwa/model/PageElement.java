/*
 * Mutable record of one element found on a page. toJson turns it into the form that
 * PageCacheManager.flush writes to the elements file; its fields mirror PageRule, which is
 * read-only and parsed from JSON.
 */
package com.huawei.it.hwa.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An element found on a page, with the rule version it was matched for (0 before any match).
 */
public class PageElement {
    /**
     * viewId and text start as empty strings, so toJson writes "" for them when they are unset. An
     * unset label or extra is null, and org.json's put drops a null value, so those keys are left
     * out.
     */
    private String viewId = "";
    private String text = "";
    private String label;
    private String extra;
    private int matchType;
    private int version;

    public String getViewId() { return viewId; }
    public void setViewId(String viewId) { this.viewId = viewId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public int getMatchType() { return matchType; }
    public void setMatchType(int matchType) { this.matchType = matchType; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }

    /**
     * Used by flush, which catches and logs any JSONException.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("viewId", viewId).put("text", text).put("label", label)
                .put("extra", extra).put("matchType", matchType).put("version", version);
    }
}
