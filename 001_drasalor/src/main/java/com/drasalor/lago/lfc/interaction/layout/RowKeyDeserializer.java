/*
 * Turns a row key string into an insertion-ordered map from a name to a key object. The string is
 * split by the caller's separator. In planning-data mode each part is expected as table name,
 * colon, numeric id, and known tables map to their key objects. In other modes the key must have
 * one or two parts, else an empty map is returned.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RowKeyDeserializer {

    /**
     * Separates table name from id inside a part; the caller's separator must differ from it.
     */
    protected static final String KEY_VALUE_SEPARATOR_CHAR = ":";

    private RowKeyDeserializer() {
    }

    public static Map<String, AbstractDataSet> deserialize(LayoutInteractionPropertyId layoutTreeModePropertyId, String rowKey, String separatorCharSequence)
            throws IllegalArgumentException, NullPointerException {

        SafeGuard.notNull(layoutTreeModePropertyId);
        SafeGuard.notNull(rowKey);
        SafeGuard.notNull(separatorCharSequence);
        // The separator is a regular expression for String.split, so metacharacters such as "|"
        // must be escaped by the caller; empty or ":" is rejected because it would clash with the
        // inner split.
        SafeGuard.isTrue(!separatorCharSequence.isEmpty() && !separatorCharSequence.equals(KEY_VALUE_SEPARATOR_CHAR),
                "Invalid argument for parameter [" + separatorCharSequence + "]");

        // Keeps part order; a later part for the same table overwrites the earlier value but keeps
        // its position.
        Map<String, AbstractDataSet> result = new LinkedHashMap<>();

        // String.split drops trailing empty strings, so "a;" with ";" yields one part.
        String[] rowKeys = rowKey.split(separatorCharSequence);

        if (layoutTreeModePropertyId.equals(LayoutInteractionPropertyId.ID_PLANNING_DATA)) {

            for (int idx = 0; idx < rowKeys.length; idx++) {

                // For a part "<table>:12" this gives ["<table>", "12"]; Integer.valueOf then
                // throws NumberFormatException if the id is not numeric.
                String[] keyValuePair = rowKeys[idx].split(KEY_VALUE_SEPARATOR_CHAR);

                // Two-piece parts naming a table not listed below are dropped silently.
                if (keyValuePair.length == 2) {

                    if (keyValuePair[keyValuePair.length - 2].equals(DokData.TABLEINFO.getTable())) {
                        // Index length-2 is 0 and length-1 is 1 here; document and hierarchy keys
                        // are built with 0 as their second argument.
                        result.put(DokData.TABLEINFO.getTable(), new DokKeyObj(Integer.valueOf(keyValuePair[keyValuePair.length - 1]), 0));
                    } else if (keyValuePair[keyValuePair.length - 2].equals(KavData.TABLEINFO.getTable())) {
                        result.put(KavData.TABLEINFO.getTable(), new KavKeyObj(Integer.valueOf(keyValuePair[keyValuePair.length - 1])));
                    } else if (keyValuePair[keyValuePair.length - 2].equals(AdcData.TABLEINFO.getTable())) {
                        result.put(AdcData.TABLEINFO.getTable(), new AdcKeyObj(Integer.valueOf(keyValuePair[keyValuePair.length - 1])));
                    } else if (keyValuePair[keyValuePair.length - 2].equals(KvtData.TABLEINFO.getTable())) {
                        result.put(KvtData.TABLEINFO.getTable(), new KvtKeyObj(Integer.valueOf(keyValuePair[keyValuePair.length - 1])));
                    } else if (keyValuePair[keyValuePair.length - 2].equals(HirData.TABLEINFO.getTable())) {
                        result.put(HirData.TABLEINFO.getTable(), new HirKeyObj(Integer.valueOf(keyValuePair[keyValuePair.length - 1]), 0));
                    }
                } else {
                    // Any part not of the form name:id maps the whole row key, not the part, to
                    // null, so several such parts collapse into one entry.
                    result.put(rowKey, null);
                }
            }
        } else {
            // With ";" as separator, "name" gives name→null and "name;7" gives name→KavKeyObj(7);
            // three or more parts give an immutable empty map.
            switch (rowKeys.length) {
            case 1:
                result.put(rowKeys[rowKeys.length - 1], null);
                break;
            case 2:
                result.put(rowKeys[rowKeys.length - 2], new KavKeyObj(Integer.valueOf(rowKeys[rowKeys.length - 1])));
                break;
            default:
                return Collections.emptyMap();
            }
        }
        return result;
    }
}
