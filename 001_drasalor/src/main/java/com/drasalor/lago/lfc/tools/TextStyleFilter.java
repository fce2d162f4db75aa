/*
 * Splits an array of text style records by kind. Each method keeps, in input order, the entries
 * whose style code maps to a single TextStyleEnum value, character or paragraph style, and copies
 * them into a new array of exactly that size. An empty input, or one with no match, yields an
 * empty array.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.enums.TextStyleEnum;

import java.util.ArrayList;

public class TextStyleFilter {


    public static StlData[] filterCharStyles(StlData[] textStyles) {
        ArrayList<StlData> result = new ArrayList<StlData>();
        for (int i = 0; i < textStyles.length; i++) {
            // Entries whose code maps to any other value appear in neither result.
            if (TextStyleEnum.valueOf(textStyles[i].getStlcsts()) == TextStyleEnum.VALUE_CHAR_STYLE)
                result.add(textStyles[i]);
        }
        StlData[] ret = new StlData[result.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = result.get(i);
        return ret;
    }


    public static StlData[] filterParagrapghStyles(StlData[] textStyles) {
        ArrayList<StlData> result = new ArrayList<StlData>();
        for (int i = 0; i < textStyles.length; i++) {
            if (TextStyleEnum.valueOf(textStyles[i].getStlcsts()) == TextStyleEnum.VALUE_PARAGRAPGH_STYLE)
                result.add(textStyles[i]);
        }
        StlData[] ret = new StlData[result.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = result.get(i);
        return ret;
    }
}
