package com.huawei.it.hwa.model;

import java.util.List;

/**
 * The elements found on one page.
 */
public class PageEntry {
    /**
     * A raw list. flush casts each item to PageElement, so any other item ends that flush in its
     * catch.
     */
    private List elements;

    public List getElements() {
        return elements;
    }

    public void setElements(List elements) {
        this.elements = elements;
    }
}
