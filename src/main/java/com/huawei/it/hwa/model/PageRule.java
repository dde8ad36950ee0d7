/*
 * Read-only page rule parsed from one JSON object of the rules file. PageRuleIndex builds these,
 * and only fromJson sets the fields.
 */
package com.huawei.it.hwa.model;

import org.json.JSONObject;

/**
 * One element to look for on a page: by view id name (match type 1) or by text (2).
 */
public class PageRule {
    private String viewId;
    private String text;
    private String label;
    private String extra;
    private int matchType;
    private int version;

    /**
     * Missing keys become empty strings, and matchType and version default to 1. For example,
     * {"viewId":"title"} gives a rule that matches by the id name title at version 1.
     */
    public static PageRule fromJson(JSONObject json) {
        PageRule rule = new PageRule();
        rule.viewId = json.optString("viewId", "");
        rule.text = json.optString("text", "");
        rule.label = json.optString("label", "");
        rule.extra = json.optString("extra", "");
        rule.matchType = json.optInt("matchType", 1);
        rule.version = json.optInt("version", 1);
        return rule;
    }

    public String getViewId() { return viewId; }
    public String getText() { return text; }
    public String getLabel() { return label; }
    public String getExtra() { return extra; }
    public int getMatchType() { return matchType; }
    public int getVersion() { return version; }
}
