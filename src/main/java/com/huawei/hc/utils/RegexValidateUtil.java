package com.huawei.hc.utils;

import java.util.regex.Pattern;

/**
 * Format checks for the account fields of the login, register and password screens.
 */
public final class RegexValidateUtil {
    /** Phone number: digits with an optional leading "+", 6 to 15 digits (mainland: 1 + 10 digits). */
    private static final Pattern CELLPHONE = Pattern.compile("^\\+?\\d{6,15}$");
    /** W3 account id: starts with a letter, then letters, digits, '_', '.' or '-'. */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z][A-Za-z0-9_.\\-]{1,63}$");
    /** W3 id or W3 mail address (id@huawei.com). */
    private static final Pattern W3 = Pattern.compile("^[A-Za-z][A-Za-z0-9_.\\-]{1,63}(@huawei\\.com)?$",
            Pattern.CASE_INSENSITIVE);

    private RegexValidateUtil() {
    }

    public static boolean checkCellphone(String phone) {
        // Only phone numbers are trimmed; the account checks take the text as given.
        return phone != null && CELLPHONE.matcher(phone.trim()).matches();
    }

    public static boolean checkAccount(String account) {
        // The total length is 2 to 64: one letter plus 1 to 63 more characters.
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean checkW3(String account) {
        // Case is ignored, so the mail suffix matches in any letter case. The id part keeps the
        // 2-to-64 rule.
        return account != null && W3.matcher(account).matches();
    }
}
