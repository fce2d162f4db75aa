/*
 * Wraps another import source and expands each record whose key fields hold several values, joined
 * by the list separator, into one record per value combination. Most calls go straight to the
 * wrapped source. Only readRecord adds state: it buffers the expanded records of one source line
 * in records and steps through them with recordIndex before reading the next line. Line number and
 * last line come from the wrapped source, so they stay the same for every record expanded from one
 * line.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.AbstractImportSource;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompressedImportSource extends AbstractImportSource {

    private final AbstractImportSource source;

    private final List<TransferBaseConfig.TransferField> keyFields;

    /**
     * Holds the expanded records of the current source line; it is empty when that line needed no
     * expansion.
     */
    private List<List<String>> records = new ArrayList<>();

    /**
     * Index of the last record handed out from records; it is -1 before the first one.
     */
    private int recordIndex = -1;

    private String splitter;

    public CompressedImportSource(StdImport2Config importConfig, AbstractImportSource source) throws Exception {
        keyFields = importConfig.getKeyFields();
        try {
            // The leading backslash makes String.split take the separator char as a literal
            // instead of a regex symbol, so a | separator becomes the pattern \| .
            splitter = "\\" + importConfig.getListFieldSeparatorChar();
        } catch (Exception e) {
            throw StdImportException.toImportException(e, "CompressedImportSource");
        }
        this.source = source;
    }

    @Override
    public void startRead() throws ComoException {
        source.startRead();
    }

    @Override
    public void endRead() throws ComoException {
        source.endRead();
    }

    @Override
    public int getLineCount() {
        return source.getLineCount();
    }

    @Override
    public String getSourceName() {
        return source.getSourceName();
    }

    /**
     * Key field indexes are 1-based, and the result maps the 0-based position to the split values.
     * It holds only fields that exist in this record and split into more than one value.
     */
    private Map<Integer, String[]> getSplitFields(List<String> fields) {

        Map<Integer, String[]> result = new HashMap<>();

        keyFields.forEach(k -> {

            int fieldIndex = k.getFieldIndex();

            if (fieldIndex - 1 >= fields.size()) {
                return;
            }

            String field = fields.get(fieldIndex - 1);

            String[] values = field.split(splitter);

            if (values.length > 1) {
                result.put(fieldIndex - 1, values);
            }

        });

        return result;

    }

    /**
     * Copies each record list into a new list and appends field to every copy when field is not
     * null. With empty true, one empty record is seeded when there is nothing to copy, so the
     * first column in decompress has a record to extend.
     */
    private static List<List<String>> copy(List<List<String>> records, boolean empty, String field) {

        List<List<String>> result = new ArrayList<>();

        records.forEach(r -> {
            List<String> c = new ArrayList<>(r);
            if (field != null) {
                c.add(field);
            }
            result.add(c);
        });

        if (empty && result.isEmpty()) {
            result.add(new ArrayList<>());
        }

        return result;

    }

    // Builds one record per combination of the split field values
    public static List<List<String>> decompress(List<String> fields, Map<Integer, String[]> splitFields) {

        // Works through the columns left to right. For example, fields [A, x|y, B, 1|2] split at 1
        // and 3 give [[A]], then [[A,x],[A,y]], then B is appended to each. The last column copies
        // all records for 1, then all for 2: [A,x,B,1], [A,y,B,1], [A,x,B,2], [A,y,B,2]. The count
        // is the product of the split sizes.
        List<List<String>> result = new ArrayList<>();

        for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {

            String[] splitField = splitFields.get(fieldIndex);

            if (splitField != null) {

                List<List<String>> save = copy(result, true, null);

                result.clear();

                // Each value gets its own copy of all earlier records, so earlier split values
                // vary fastest in the output order.
                for (int spliIndex = 0; spliIndex < splitField.length; spliIndex++) {

                    String field = splitField[spliIndex];

                    List<List<String>> copy = copy(save, false, field);

                    result.addAll(copy);

                }

            } else {

                List<List<String>> save = copy(result, true, null);

                result.clear();

                String field = fields.get(fieldIndex);

                // An unsplit column is appended to every record built so far.
                save.forEach(r -> r.add(field));

                result.addAll(save);

            }

        }

        return result;

    }

    @Override
    public List<String> readRecord() throws ComoException {

        List<String> result = null;

        // When the buffer is used up or empty, the next source line is fetched. A line without
        // split fields is returned as is and leaves records empty, so the next call reads again.
        if (recordIndex + 1 >= records.size()) {

            records.clear();

            recordIndex = -1;

            List<String> fields = source.readRecord();
            // null marks the end of the wrapped source and is passed on.
            if (fields == null) {
                return fields;
            }
            Map<Integer, String[]> splitFields = getSplitFields(fields);

            if (!splitFields.isEmpty()) {
                records = decompress(fields, splitFields);
                recordIndex++;
                result = records.get(recordIndex);
            } else {
                result = fields;
            }

        } else {
            recordIndex++;
            result = records.get(recordIndex);
        }

        return result;
    }

    @Override
    public int getLineNumber() {
        return source.getLineNumber();
    }

    @Override
    public String getLastLine() {
        return source.getLastLine();
    }

    @Override
    public void setSortOrder(IntArray order) {
        source.setSortOrder(order);
    }

    @Override
    public boolean hasExtraContent() {
        return source.hasExtraContent();
    }

    public AbstractImportSource getSource() {
        return source;
    }

}
