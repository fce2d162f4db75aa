package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This evaluator class evaluates a price group field. The field contains a list
 * of prices if the CurrentArticle has more than one price for the fetched
 * prices in the context.
 */
final class PriceGroupEvaluator extends AbstractEvaluator {

    /**
     * Index into the distinct price group names after numeric sorting. A negative value fails the
     * evaluation, and a value past the last group yields an empty result.
     */
    private final int pricegroupindex;

    /**
     * Constructs a new PriceGroupEvaluator
     * 
     * @param pricegroupindex int The index of the price group this evaluator
     *            evaluates
     */
    public PriceGroupEvaluator(final int pricegroupindex) {
        this.pricegroupindex = pricegroupindex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context,
            IFormatter formatter) throws ComoException {
        String result;
        // A negative index is reported as missing data instead of being looked up.
        if (pricegroupindex < 0) {
            super.getErrorHandler().missingData("Price group index not found.", placeholder, context);
            result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, super.getReplacement());
        } else {
            ArtData art = context.getArt();
            if (art == null) {
                super.getErrorHandler().missingData("Article not found in context.", placeholder, context);
                result = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, super.getReplacement());
            } else {
                // Only the prices of the current article are fetched. Each price later becomes its
                // own scope.
                PrsData[] prices = dataprovider.getPrices(Arrays.asList(new ArtKeyObj[]{art.createKeyObj()}));
                if (prices == null || prices.length == 0) {
                    // Having no prices is not treated as an error: the plain replacement is
                    // returned and nothing is reported.
                    result = super.getReplacement();
                } else {
                    // filter out the relevant prices
                    List<Integer> indices = findPriceGroup(prices);

                    // construct an evaluator to generate the individual price strings
                    PriceEvaluator evaluator = new PriceEvaluator();
                    // The nested price evaluator takes over all settings of this evaluator, so
                    // each entry renders like a standalone price placeholder.
                    evaluator.setErrorHandler(super.getErrorHandler());
                    evaluator.setReplacement(super.getReplacement());
                    evaluator.setMayReplaceEmpty(super.isMayReplaceEmpty());
                    evaluator.setChecksumKey(super.isChecksumKey());
                    evaluator.setInterpretScripts(super.isInterpretScripts());
                    // evaluate each price
                    StringBuilder buf = new StringBuilder();
                    for (int i = 0; i < indices.size(); i++) {
                        // add separators
                        if (i > 0) {
                            // Three prices give "a, b, c". An empty index list gives an empty
                            // string, not the replacement.
                            buf.append(", ");
                        }
                        // create a price scope for the context
                        Scope scope = new Scope();
                        scope.setPrs(prices[indices.get(i).intValue()]);
                        // evaluate
                        context.enterScope(scope);
                        buf.append(evaluator.evaluate(placeholder, dataprovider, context, formatter));
                        context.leaveScope(scope);
                    }
                    result = buf.toString();
                }
            }
        }
        return result;
    }

    /**
     * An empty list of prices.
     */
    private static final List<Integer> noprices = new ArrayList<Integer>();

    /**
     * A comparator for sorting the price names numerically.
     */
    private static final Comparator<String> price_comparator = new Comparator<String>() {

        @Override
        public int compare(final String lhs, final String rhs) {
            // Names compare as integers, so "9" sorts before "10", unlike plain string order.
            Integer a = parseName(lhs);
            Integer b = parseName(rhs);
            if (a != null && b != null) {
                return a.compareTo(b);
            }
            // Integer names sort before other names. Other names count as equal to each other;
            // because Collections.sort is stable, such names keep their first-seen order.
            return (a == null ? 1 : 0) - (b == null ? 1 : 0);
        }

        private Integer parseName(final String name) {
            try {
                return Integer.valueOf(name);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    };

    /**
     * The method finds the group fo prices by checking the passed price list. It extracts all
     * prices that belong to the passed pricegroupindex.
     * An empty list is returned if no prices matches the passed index.
     * 
     * @param prices PrsData[] The prices to filter
     * @return List<Integer> The indices of all eligable prices
     */
    private List<Integer> findPriceGroup(final PrsData[] prices) {
        // extract all price group names
        List<String> groups = new ArrayList<String>();
        // Collects distinct group names, compared with equals, in the order they first appear.
        for (PrsData prs : prices) {
            if (!groups.contains(prs.getPrsprsc())) {
                groups.add(prs.getPrsprsc());
            }
        }
        // sort the names in a human-like way
        Collections.sort(groups, price_comparator);
        // check if the index is in range
        if (pricegroupindex < groups.size()) {
            // get the name of the price group that matches the index
            String groupprice = groups.get(pricegroupindex);
            // create a list with the indices
            List<Integer> indices = new ArrayList<Integer>();
            // Indices refer to positions in the passed prices array and keep array order.
            for (int i = 0; i < prices.length; i++) {
                if (prices[i].getPrsprsc().equals(groupprice)) {
                    indices.add(i);
                }
            }
            // return the list
            return indices;
        } else {
            // This list is shared by all instances and calls, so callers must not modify it.
            return noprices;
        }
    }

}
