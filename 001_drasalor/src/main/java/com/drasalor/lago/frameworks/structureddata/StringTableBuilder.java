/*
 * Turns datasets into table transfer objects. The constructor fixes the column ids and header
 * names from a reference dataset, and buildRowsForDataSets turns each dataset into a row of string
 * cells keyed by its numeric key fields. Rows are sorted by key, optionally compressed, then
 * sorted again by the first column. When the table is a tree they are flagged as possibly having
 * children.
 */
package com.drasalor.lago.frameworks.structureddata;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StringTableBuilder {

    public static final String HEADER_ROW_KEY = "-1";

    private final List<String> fieldNames;
    private final StructuredDataInfoTO dataInfo;
    private final List<String> columnNames;
    /**
     * Used for both header names and cell text.
     */
    private final StructuredDataDataSetColumnValueProvider valueProvider;

    public StringTableBuilder(DataSet refDataSet, List<String> fieldNames, StructuredDataDataSetColumnValueProvider valueProvider) {
        this(refDataSet, fieldNames, valueProvider, false);
    }

    public StringTableBuilder(DataSet refDataSet, List<String> fieldNames, StructuredDataDataSetColumnValueProvider valueProvider, boolean treeStructure) {
        this.fieldNames = fieldNames;
        this.valueProvider = valueProvider;
        columnNames = new ArrayList<>();
        for (String fieldName : fieldNames) {
            // Header names come from the reference dataset only; each field is looked up by name
            // with findField.
            columnNames.add(this.valueProvider.getFieldName(refDataSet, refDataSet.findField(fieldName)));
        }
        this.dataInfo = new StructuredDataInfoTO();
        String[] columnIds = fieldNames.toArray(new String[fieldNames.size()]);
        // Column ids are the raw field names, while the default column names are the provider's
        // header texts, in the same order.
        this.dataInfo.setColumnIds(columnIds);
        this.dataInfo.setShowHeaders(true);
        this.dataInfo.setDefaultColumnNames(columnNames.toArray(new String[columnNames.size()]));
        this.dataInfo.setTreeStructure(treeStructure);        
    }

    public StructuredDataInfoTO buildTableInfo() {
        return dataInfo;
    }

    public List<StructuredDataTO> buildRowsForDataSets(List<? extends DataSet> dataObjects, StructuredDataTOCompressor compressor) {
        // An empty input returns an immutable empty list before the comparator needs a first
        // element.
        if (dataObjects.isEmpty()) {
            return Collections.emptyList();
        }

        List<StructuredDataTO> rowDatas = new ArrayList<>();
        // Sorting a copy leaves the caller's list unchanged.
        List<DataSet> sortedDataObjects = new ArrayList<>();
        sortedDataObjects.addAll(dataObjects);
        Collections.sort(sortedDataObjects, new Comparator<DataSet>() {
            Comparator<DataSet> comparator = DataSetComparator.createComparator(dataObjects.get(0), 0);
            @Override
            public int compare(DataSet o1, DataSet o2) {
                return comparator.compare(o1, o2);
            }
        });
        for (DataSet dataSet : sortedDataObjects) {
            rowDatas.add(toRowObject(dataSet));
        }
        if (compressor != null) {
            // The compressor receives true for flat tables and false for tree tables.
            rowDatas = compressor.compress(rowDatas, !dataInfo.isTreeStructure());
        }
        // Collections.sort is stable, so rows with equal first cells keep the key order from the
        // first sort; this step needs at least one field name.
        Collections.sort(rowDatas, new Comparator<StructuredDataTO>() {
            CMComparator comparator = new CMComparator();
            @Override
            public int compare(StructuredDataTO o1, StructuredDataTO o2) {
                return comparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]);
            }
        });
        for (StructuredDataTO rowData : rowDatas) {
            rowData.setMayHaveChildren(dataInfo.isTreeStructure());
        }
        return rowDatas;
    }

    private StructuredDataTO toRowObject(DataSet dataSet) {
        StructuredDataTO retval = new StructuredDataTO();
        DataSetKey dataSetKey = dataSet.createKeyObj();
        // Each key field's numeric value goes into the array in key-list order: key values 12 and
        // 5 yield {12, 5}, encoded with the same StringTools format that
        // DefaultComposedRowKeyAccessor.fromString decodes.
        int[] keyList = dataSetKey.getKeyList();
        int[] keys = new int[keyList.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = dataSet.getNumericField(keyList[i]);
        }
        retval.setKey(StringTools.intArrayToString(keys));
        String[] columnData = new String[this.fieldNames.size()];
        for (int i = 0; i < columnData.length; i++) {
            // Cells follow fieldNames order, matching the column ids set in the constructor.
            columnData[i] = valueProvider.getValue(dataSet, dataSet.findField(fieldNames.get(i)));
        }
        retval.setColumnData(columnData);
        return retval;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }
}
