package com.huawei.hwc.widget.sidebar;

import com.huawei.hwc.entity.Contact;

import java.util.Comparator;

/**
 * Orders contacts by lower-cased w3account. A whole account of "@" sorts first, a whole account of
 * "#" sorts last, a null account sorts before every other account, and a null contact gives -1.
 */
public class W3Comparator implements Comparator<Contact> {

	@Override
	public int compare(Contact lhs, Contact rhs) {
		if (null == lhs || null == rhs) {
			return -1;
		}
		if (null == lhs.getW3account() || null == rhs.getW3account()) {
			if (null == lhs.getW3account() && null == rhs.getW3account()) {
				return 0;
			}
			return null == lhs.getW3account() ? -1 : 1;
		}
		String o1 = lhs.getW3account().toLowerCase();
		String o2 = rhs.getW3account().toLowerCase();
		int result = 0;
		// The "@" and "#" checks run before the plain string comparison, so these two markers keep
		// their places wherever they would fall alphabetically.
		if (o1.equals("@") || o2.equals("#")) {
			result = -1;
		} else if (o1.equals("#") || o2.equals("@")) {
			result = 1;
		} else {
			result = o1.compareTo(o2);
		}
		return result;
	}
}
