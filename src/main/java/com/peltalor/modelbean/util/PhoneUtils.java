package com.peltalor.modelbean.util;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * "1" plus exactly ten digits, the same pattern as RegisterActivity.isMobileNumber.
     */
    public static boolean isMobileNumber(String number) {
        return number != null && Pattern.matches("1[0-9]{10}", number);
    }
}
