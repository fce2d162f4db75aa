/*
 * Expands the first %LIST_1 placeholder in an SQL text into parenthesized value lists, producing
 * one batch command per chunk of at most 250 values, so long IN lists are split across several
 * statements. Integers are written as decimals, strings wrapped in single quotes.
 */
package com.drasalor.lago.lfc.workgroup;

import com.drasalor.common.tools.sql.SqlBatch;

import java.util.ArrayList;
import java.util.List;

@Deprecated
class SqlListHelper {
    /**
     * Joined with the digit 1 in goIntern, so the placeholder actually matched is %LIST_1.
     */
    public static final String LISTS_PLACEHOLDER = "%LIST_";
    final static int SQL_MAX_LIST_LENGTH = 250;
    final static String DESCRIPTION = "query created by listcreator with listamount=";
    private static String[] intArrayToStringArray(int[] in) {
        String[] valList = new String[in.length];
        for (int i = 0; i < in.length; i++) {
            valList[i] = "" + in[i];
        }
        return valList;
    }
    private static String[] addQuotesToStringArray(String[] in) {
        String[] valList = new String[in.length];
        for (int i = 0; i < in.length; i++) {
            valList[i] = "'" + in[i] + "'";
        }
        return valList;
    }
    @Deprecated
    public static SqlBatch go(String sqlRaw, String[] valuesA) {
        return goIntern(sqlRaw, addQuotesToStringArray(valuesA));
    }
    @Deprecated
    public static SqlBatch go(String sqlRaw, int[] valuesA) {
        return goIntern(sqlRaw, intArrayToStringArray(valuesA));
    }
    private static SqlBatch goIntern(String sqlRaw, String[] valuesA) {
        SqlBatch batch = new SqlBatch();
        String[] lists = createListrepresentation(valuesA);
        // Each chunk gets its own command built from the untouched sqlRaw, so every command has
        // the same SQL apart from its list.
        for (int i = 0; i < lists.length; i++) {
            String sqlString = sqlRaw.replaceFirst(LISTS_PLACEHOLDER + 1,
                                                   lists[i]);
            batch.add(new SqlBatch.Cmd(sqlString, DESCRIPTION + 1));
        }
        return batch;
    }
    private static String[] createListrepresentation(String[] valuesA) {
        StringBuilder actualListStr = new StringBuilder(32);
        actualListStr.append('(');
        List<String> allListStr = new ArrayList<String>();
        for (int i = 0; i < valuesA.length; i++) {
            // Every 250th value closes the current list and starts a new one; example: 600 values
            // give lists of 250, 250 and 100.
            if (0 != i && 0 == (i % SQL_MAX_LIST_LENGTH)) {
                //list is full
                actualListStr.append(')');
                allListStr.add(actualListStr.toString());
                actualListStr.delete(0, Integer.MAX_VALUE);
                actualListStr.append('(');
            }
            // No comma before the first value of each list.
            if (0 != i && 0 != (i % SQL_MAX_LIST_LENGTH)) {
                actualListStr.append(',');
            }
            actualListStr.append(valuesA[i]);
        }
        //close last list
        actualListStr.append(')');
        // A final list is always added, so an empty input yields the single list "()".
        allListStr.add(actualListStr.toString());
        return allListStr.toArray(new String[allListStr.size()]);
    }
}
