package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.logging.Logger;

import java.util.Comparator;

/**
 * Comparator for article types
 */
public class ArticleTypeComparator implements Comparator<ArticleType> {

    /**
     * Compare the two objects for order.
     *
     * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or
     * greater than the second.
     */
    @Override
    public int compare(ArticleType o1, ArticleType o2) {
        int result = 0;
        if (o1 != null && o2 != null) {
            int o1Index = 0;
            int o2Index = 0;
            try {
                o1Index = o1.getArticleTypeData().getAtynums();
                o2Index = o2.getArticleTypeData().getAtynums();
            } catch (Exception e) {
                Logger.APPLICATION.error("Error by comparing of article types", e);
                e.printStackTrace();
            }
            // Orders by getAtynums in ascending order. A null on either side compares as equal. If
            // reading fails, any index not yet read stays 0.
            if (o1Index > o2Index) {
                result = 1;
            } else if (o1Index < o2Index) {
                result = -1;
            }
        }
        return result;
    }

}
