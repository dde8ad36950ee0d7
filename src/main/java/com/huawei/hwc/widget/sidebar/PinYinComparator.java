/*
 * Orders contacts by lower-cased userWord. Words that do not start with a letter come before words
 * that do. Within the same group, a whole word of "@" goes first, "#" goes last, and anything else
 * uses plain string order.
 */
package com.huawei.hwc.widget.sidebar;

import com.huawei.hwc.entity.Contact;

import java.util.Comparator;

public class PinYinComparator implements Comparator<Contact>
{
    
    @Override
    public int compare(Contact lhs, Contact rhs)
    {
        int result;
        // A null contact or null userWord sorts first, so a null is never
        // dereferenced. An empty userWord counts as not starting with a letter.
        String w1 = (lhs == null) ? null : lhs.getUserWord();
        String w2 = (rhs == null) ? null : rhs.getUserWord();
        if ((w1 == null) || (w2 == null))
        {
            return (w1 == null) ? ((w2 == null) ? 0 : -1) : 1;
        }
        String o1 = lhs.getUserWord().toLowerCase();
        String o2 = rhs.getUserWord().toLowerCase();
        boolean l1 = !o1.isEmpty() && Character.isLetter(o1.charAt(0));
        boolean l2 = !o2.isEmpty() && Character.isLetter(o2.charAt(0));
        if (l1 && !l2)
        {
            result = 1;
        }
        else if (!l1 && l2)
        {
            result = -1;
        }
        else if ((o1.equals("@")) || (o2.equals("#")))
        {
            result = -1;
        }
        else if ((o1.equals("#")) || (o2.equals("@")))
        {
            result = 1;
        }
        else
        {
            result = o1.compareTo(o2);
        }
        return result;
    }
}
