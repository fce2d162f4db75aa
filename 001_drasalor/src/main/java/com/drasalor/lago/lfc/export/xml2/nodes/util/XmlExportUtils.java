package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XmlExportUtils {

    private XmlExportUtils() {
        // Utility Class
    }

    /**
     * Keeps one data set per key. If any exception occurs, it is logged and the input list is
     * returned unchanged. A key whose duplicates all lack a change date contributes null.
     */
    public static <T extends DataSet> List<T> filterDuplicates(List<T> dataSets, IXmlExportLogger logger) {
        try {
            ListMap<DataSetKey,T> keys = new ListMap<>();
            for (T d : dataSets) {
                keys.add(d.createKeyObj(), d);
            }
            List<T> result = new ArrayList<>();
            for (DataSetKey key : keys.keySet()) {
                result.add(findNewest(keys.get(key), key));
            }
            return result;
        } catch (Exception e) {
            logger.error("Exception on filtering duplicate data sets.", e);
            return dataSets; // return unfiltered values
        }
    }

    /**
     * Find newest duplicate instance of a list of instances with the same key
     * @param list The list of instances with the same key.
     * @param key The key of all instances in the list.
     * @return The only instance of a single-element list, otherwise the instance with the newest change date or null if none has a change date.
     */
    public static <T extends DataSet> T findNewest(List<T> list, DataSetKey key) {
        T newest = null;
        // A single entry is returned even when it has no change date.
        if (list.size() != 1) {
            for (T p : list) {
                Date pChangeDate = getChangeDate(p);
                Date newestChangeDate = newest != null ? getChangeDate(newest) : null;
                // A later entry replaces the current one only if its date is strictly after it, so
                // ties keep the first. For the dates 10:00, 12:00 and 12:00, the first 12:00 entry
                // wins.
                if (pChangeDate != null && (newest == null || newestChangeDate == null || pChangeDate.after(newestChangeDate))) {
                    newest = p;
                }
            }
        } else {
            newest = list.get(0);
        }
        return newest;
    }

    private static <T extends DataSet> Date getChangeDate(T p) {
        int[] fieldList = p.getFieldList();
        for (final int i : fieldList) {
            Integer fieldIdx = Integer.valueOf(i);
            // the change date field is the one whose name ends with "dlad"
            if (p.getFieldName(fieldIdx).endsWith("dlad")) {
                return p.getDateTimeField(fieldIdx);
            }
        }
        return null;
    }
}
