/*
 * Reads a BidKeyObj number from a layout asset file name and returns null when no number can be
 * found.
 */
package com.drasalor.lago.link.v3.service.asset;

import com.drasalor.lago.model.datasets.BidKeyObj;

import java.util.regex.Pattern;

public class LayoutAssetFileNameUtils {
    /**
     * Letters, then digits as group 1, then letters or digits, a dot and an extension; "img42.png"
     * yields 42, "42.png" does not match.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[A-Za-z]++(\\d++)[A-Za-z0-9]*+\\.[A-Za-z0-9]++$");

    private LayoutAssetFileNameUtils() {
    }

    public static BidKeyObj extractAssetKey(String layoutAssetFileName) {
        if (layoutAssetFileName == null) {
            return null;
        }
        var matcher = NUMBER_PATTERN.matcher(layoutAssetFileName);
        if (matcher.matches()) {
            return new BidKeyObj(Integer.parseInt(matcher.group(1)));
        }
        return null;
    }
}
