/*
 * Orders article types by ascending position number, and only when two numbers are equal, by name,
 * using the string comparison inherited from the base comparator built with the given locale.
 */
package com.drasalor.lago.lfc.articletype;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;

import java.util.Locale;

public class ArticleTypesComparator extends BaseComparator<ArticleType> {

    public ArticleTypesComparator(final Locale locale) {
        super(locale);
    }

    @Override
    public int compare(final ArticleType o1, final ArticleType o2) {
        int result = 0;
        // Example: position numbers 2 and 5 give a negative result, so 2 sorts first; only equal
        // numbers reach the name comparison.
        result = Integer.valueOf(o1.getArticleTypeData().getAtynums()).compareTo(Integer.valueOf(o2.getArticleTypeData().getAtynums()));
        if (result == 0) {
            result = super.compare(o1.getArticleTypeData().getAtybezc(), o2.getArticleTypeData().getAtybezc());
        }
        return result;
    }
}
