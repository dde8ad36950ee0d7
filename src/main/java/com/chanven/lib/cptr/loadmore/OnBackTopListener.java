/*
 * Single-method callback for returning a list to its top position.
 */
package com.chanven.lib.cptr.loadmore;

/**
 * 回到顶部监听
 */
public interface OnBackTopListener {
    void backTop();
}
