// Stand-in for the yongchun library's OnTagClickListener (not served): taps on a tag.
package com.yongchun.library.interfaces;

/**
 * Told which tag was tapped or long-pressed.
 */
public interface OnTagClickListener {
    void onTagClick(int position, String text);

    void onTagLongClick(int position, String text);
}
