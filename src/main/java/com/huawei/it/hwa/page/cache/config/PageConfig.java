package com.huawei.it.hwa.page.cache.config;

/**
 * Files of the page element cache in the app's private files folder.
 */
public class PageConfig {
    /** Rules: page class name to the list of elements to look for. */
    public String rulesFile = "__local_page_rules.json";
    /** Elements found on each page, written by flush. */
    public String elementsFile = "__local_page_elements.json";
}
