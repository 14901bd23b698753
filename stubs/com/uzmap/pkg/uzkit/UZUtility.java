// Stand-in for the APICloud engine's UZUtility: the engine is the host program and no registry
// serves it. Only the member that SuperFile calls.
package com.uzmap.pkg.uzkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UZUtility {
    /** "320" or "320px" gives 320; a value with no number gives 0. */
    public static int parseCssPixel(String value) {
        Matcher number = Pattern.compile("-?\\d+").matcher(value);
        return number.find() ? Integer.parseInt(number.group()) : 0;
    }
}
