/*
 * Checks one PageElement against a view tree, using the app context to turn id names into resource
 * ids. Type 1 looks the id up in the tree, type 2 walks the tree for a TextView with the same
 * text, and any other type or a null argument is no match.
 */
package com.huawei.it.hwa.view.check;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.hwa.model.PageElement;

/**
 * Tells whether a page element is present in a view tree.
 */
public class ViewChecker {
    private final Context context;

    public ViewChecker(Context context) {
        // Keeps the application context, so a long-lived checker does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /** Match type 1: a view with the element's id name; 2: a TextView showing its text. */
    public boolean matches(View root, PageElement element) {
        if (root == null || element == null) {
            return false;
        }
        if (element.getMatchType() == 1) {
            // getIdentifier returns 0 for an unknown name, which is treated as no match. Only ids
            // of the app's own package are searched.
            int id = context.getResources().getIdentifier(element.getViewId(), "id", context.getPackageName());
            return id != 0 && root.findViewById(id) != null;
        }
        return element.getMatchType() == 2 && hasText(root, element.getText());
    }

    private boolean hasText(View view, String text) {
        // The text must be exactly equal, case and spaces included; getText is turned into a
        // String first, since it may be styled.
        if (view instanceof TextView && text != null && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first search that stops at the first match.
            for (int n = 0; n < group.getChildCount(); n++) {
                if (hasText(group.getChildAt(n), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
