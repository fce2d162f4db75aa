package com.drasalor.webservices.common.lfc.store;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns store records into table rows whose value order matches StoreId.
 */
public class StoreUtils {

    private StoreUtils() {
        // should not be instantiated
    }

    /**
     * Converts from StoData to StructuredDataTO
     * @param locale Used locale
     * @param storeData List of store datas
     * @param clusterNames Cluster names by cluster key
     * @return Converted list
     */
    public static List<StructuredDataTO> convert(Locale locale, List<StoData> storeData, Map<Integer, String> clusterNames)
    {

        final CMDate localeDate = CMDate.getInstance(locale);
        return Lists.transform(storeData, storeDatum -> {
            StructuredDataTO ret = new StructuredDataTO();
            // The value order must match NAME, VALID_FROM, VALID_TO, CLUSTER. A default date is
            // shown as an empty cell.
            ret.setColumnData(new String[]
            {
                storeDatum.getStobezc(),
                CMDate.isDefaultDate(storeDatum.getStovfrd()) ? "" : localeDate.dateToString(storeDatum.getStovfrd()),
                CMDate.isDefaultDate(storeDatum.getStovtod()) ? "" : localeDate.dateToString(storeDatum.getStovtod()),
                clusterNames.computeIfAbsent(storeDatum.getStocltkeyi(), (Function<Integer, String>) key -> "")
            });
            // The row key is the numeric store key, for example 42 becomes "42".
            ret.setKey(String.valueOf(storeDatum.getStokeyi()));
            return ret;
        });
    }
}
