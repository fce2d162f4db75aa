/*
 * Compresses export rows that differ only in one variant value into a single row, then turns each
 * row into a list of NameValue entries. A row is a string of pairs separated by EXCLAMATION_SIGN;
 * each pair is either index COLON name COLON value or a bare value. A value found in variantList
 * is swapped for a placeholder, so rows that differ only there produce the same key. The variants
 * collected for each key are sorted and joined with TEMP_SEPARATOR. createExportDataMapList then
 * splits every merged row and replaces TEMP_SEPARATOR with the column separator.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.lfc.export.standard.writer.NameValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StdExportCompressVariantsMgr {

    private List<String>              rowData;
    private List<String>              variantList;
    private String                      columnSeparator;

    /**
     * Joins the variants inside one value. It is replaced by columnSeparator when the NameValue
     * entries are built.
     */
    private static final String         TEMP_SEPARATOR = "ッ";
    public  static final String         EXCLAMATION_SIGN  = "ッあ";
    public  static final String         COLON          = "ロ";
    /**
     * VAR_KEY and VAR_VALUE form the placeholder pair that stands in for the variant pair while
     * rows are grouped.
     */
    private static final String         VAR_KEY        = "VAR_KEY";
    private static final String         VAR_VALUE      = "VAR_VALUE";

    public StdExportCompressVariantsMgr(List<String> rowData, String separator, List<String> variantList) {
        this.rowData = rowData;
        this.variantList = variantList;
        columnSeparator = separator;
    }

    /**
     * Filled by createExportDataMapList under keys counting up from 0, so a second call on the
     * same instance overwrites entries from the first.
     */
    private Map<Integer, List<NameValue>> exportDataMapList = new HashMap<Integer, List<NameValue>>();

    public Map<Integer, List<NameValue>> compressVariantExportData() {
        Map<String, String> mergedLine = mergeLines(rowData, variantList);
        return createExportDataMapList(mergedLine);
    }

    /**
     * Worked example, writing COLON as ":" and EXCLAMATION_SIGN as "|", with variants [DE, EN].
     * The rows "1:name:Shirt|2:lang:EN" and "1:name:Shirt|2:lang:DE" both map to the key
     * "1:name:Shirt|VAR_KEY:VAR_VALUE" with variants [EN, DE]. After sorting, they merge to
     * "1:name:Shirt|2:lang:DE" + TEMP_SEPARATOR + "EN".
     */
    private Map<String, String> mergeLines(List<String> exportDataList, List<String> languageList) {
        //Use a map to group lines by data (without language)
        Map<String, List<String>> mergedData = new HashMap<>();
        // Shared by all rows: it keeps the index and name of the last variant pair seen, and every
        // group's merged row uses it.
        String variantField = "";        
       
        //Sort list by string length.
        exportDataList.sort(Comparator.comparing(String::length));

        for (String line : exportDataList) {
            // A limit of -1 keeps trailing empty parts, so a row ending in an empty value keeps
            // that pair.
            String[] parts = line.split(EXCLAMATION_SIGN, -1);
            // Create a new line without language and a extractedLanguage variable.
            Map<String, String> data = new LinkedHashMap<>();
            String language = "";
                       
            for (String part : parts) {
                // A limit of 3 lets the value itself contain COLON. Exactly two pieces means an
                // index or name without a value, which throws.
                String[] keyValue = part.split(COLON,3);
                String index = "";
                String key = "";
                String value = "";
                if(keyValue.length==3) {
                    index = keyValue[0].trim();
                    key = keyValue[1].trim(); 
                    value = keyValue[2].trim();
                    
                     
                }else if(keyValue.length==1) {
                    value = keyValue[0].trim(); 
                }
                else {
                    throw new UnsupportedOperationException("Wrong number of parameters.");
                }

                // Replacing the variant with the placeholder makes rows that differ only in this
                // value produce an identical key string.
                if (languageList.contains(value)) {
                    language = value;
                    variantField = index + COLON + key;                    
                    // The LinkedHashMap keeps the placeholder at the variant pair's original
                    // position in the row.
                    data.put(VAR_KEY,VAR_VALUE);
                } else {
                    data.put(index + COLON + key, value);
                }
            }
            // Convert the map without language to a string
            String dataString = data.entrySet().stream().map(entry -> entry.getKey() + COLON + entry.getValue()).collect(Collectors.joining(EXCLAMATION_SIGN));

            // Add the extracted language to the corresponding data.
            mergedData.computeIfAbsent(dataString, k -> new ArrayList<>()).add(language);
        }

        // Combine the combined data with the languages
        Map<String, String> mergedLines = new LinkedHashMap<>();
        // mergedData is a HashMap, so the order of merged rows does not follow the input order.
        for (Map.Entry<String, List<String>> entry : mergedData.entrySet()) {
            String dataString = entry.getKey();
            List<String> languages = entry.getValue();
            String mergedLine = dataString;
            String mergeedLineResult ="";
             if(!languages.isEmpty()) {
                 // Variants are sorted alphabetically, so DE comes before EN regardless of input
                 // order.
                 Collections.sort(languages);
                 String languageString = variantField+COLON+String.join(TEMP_SEPARATOR, languages);
                 // Rows without the placeholder pass through unchanged, because replace finds
                 // nothing to substitute.
                 mergeedLineResult = mergedLine.replace(VAR_KEY+COLON+VAR_VALUE, languageString);
             }
            mergedLines.put(dataString, mergeedLineResult);
        }

        return mergedLines;
    }

    /**
     * Each merged row becomes one list, stored under the next index starting at 0. Index strings
     * are parsed as integers.
     */
    public Map<Integer, List<NameValue>> createExportDataMapList(Map<String, String> groupedLines) {
        int keyIndex = 0;
        for (Map.Entry<String, String> entry : groupedLines.entrySet()) {
            List<NameValue> listaNameValue = new ArrayList<NameValue>();
            String line = entry.getValue();
            // Split the line into pairs using EXCLAMATION_SIGN as separator
            String[] pares = line.split(EXCLAMATION_SIGN, -1);
            // Process each pair of the line
            for (String par : pares) {
                String index = "";
                String name = "";
                String value = "";
                String[] partes = par.split(COLON, 3);
                if (partes.length == 3) {
                    // index -> name -> value
                    index = partes[0].trim();
                    name = partes[1].trim();
                    value = partes[2].trim();
                } else if (partes.length == 1) {
                    // value only
                    value = partes[0].trim();
                }
                else {
                    throw new UnsupportedOperationException("Wrong number of parameters.");
                }
                // With columnSeparator ";", the joined variant value becomes "DE;EN".
                listaNameValue.add(new NameValue(Integer.valueOf(index), name, value.replace(TEMP_SEPARATOR, columnSeparator)));
            }
            exportDataMapList.put(keyIndex, listaNameValue);
            keyIndex++;
        }
        return exportDataMapList;
    }
}
