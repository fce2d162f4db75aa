/*
 * Turns price validity records into table rows with one string per configured column, and
 * remembers each record under its row key so a row can later be mapped back to its record.
 * createRowDatas sorts the records by their key's prvkeyi and converts each one with asTO, which
 * also fills the cache that getPriceValidity reads. The cache is never cleared, and a repeated key
 * replaces the earlier record.
 */
package com.drasalor.lago.views.pim.pricevalidity.compression;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.pim.pricevalidity.enums.PrvTableColumnEnum;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceValidityStructuredDataCreator {

    private final List<PrvTableColumnEnum> prvTableColumns;

    private final Map<String, PriceValidity> cache;

    public PriceValidityStructuredDataCreator(List<PrvTableColumnEnum> prvTableColumns) {
        SafeGuard.notNull(prvTableColumns);
        this.prvTableColumns = prvTableColumns;
        this.cache = new HashMap<>();
    }

    public List<StructuredDataTO> createRowDatas(List<PriceValidity> priceValidities) {
        if (priceValidities != null) {
            // A null list yields an empty list; the sort fixes row order to ascending prvkeyi,
            // whatever order the input had.
            return priceValidities.stream().sorted(Comparator.comparing(prv -> prv.getKey().getPrvkeyi()))
                    .map(this::asTO).toList();
        }
        return Collections.emptyList();
    }

    private StructuredDataTO asTO(PriceValidity priceValidity) {
        StructuredDataTO to = new StructuredDataTO();
        String key = createTOKey(priceValidity);
        to.setKey(key);
        cache.put(key, priceValidity);
        // Values are taken in the order of prvTableColumns, so position i of columnData belongs to
        // column i of that list.
        String[] columnData = prvTableColumns.stream().map(priceValidity::getValue).toArray(String[]::new);
        to.setColumnData(columnData);
        return to;
    }

    private String createTOKey(PriceValidity priceValidity) {
        // The row key is the string form of prvkeyi, so getPriceValidity must be called with
        // exactly that string.
        return "" + priceValidity.getKey().getPrvkeyi();
    }

    public PriceValidity getPriceValidity(String rowKey) {
        return cache.get(rowKey);
    }

}
