package com.huawei.hwc.widget.sidebar;

import com.huawei.hwc.entity.Contact;

import java.util.Comparator;

/**
 * Orders contacts by userWord: entries starting with a letter sort after those that do not, "@"
 * entries go first, "#" entries go last, and everything else compares case-insensitively.
 */
public class PinYinComparator implements Comparator<Contact>
{
    
    @Override
    public int compare(Contact lhs, Contact rhs)
    {
        int result;
        // Any null contact or null userWord returns -1 right away, so a null is never
        // dereferenced. An empty userWord is not checked here and would throw at charAt(0).
        if ((lhs == null) || (rhs == null) || (lhs.getUserWord() == null) || (rhs.getUserWord() == null))
        {
            return -1;
        }
        String o1 = lhs.getUserWord().toLowerCase();
        String o2 = rhs.getUserWord().toLowerCase();
        if (Character.isLetter(o1.charAt(0)) && !Character.isLetter(o2.charAt(0)))
        {
            result = 1;
        }
        else if (!Character.isLetter(o1.charAt(0)) && Character.isLetter(o2.charAt(0)))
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
