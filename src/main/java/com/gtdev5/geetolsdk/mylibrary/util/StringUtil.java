/*
 * Passes isEmpty on to StringUtils, so both classes agree on what empty means.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

/** StringUtils under the name some callers use. */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }
}
