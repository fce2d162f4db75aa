/*
 * Serves a fixed in-memory list of structured rows as a tree-shaped table source. preloadRowDatas
 * can re-sort the list in place and returns the keys of top-level rows. preloadChildren returns
 * the keys of rows whose parent key equals a given key, and loadCompleteRowDatas returns clones of
 * the rows asked for. The row accessor maps a column's field id to its OrderTableColumn position,
 * the same position the comparator uses to index column data. The constructor stores the caller's
 * list itself, so sorting also reorders that list.
 */
package com.drasalor.lago.views.mam.downloadorders;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GenericStructuredDataLoader extends BasicDataLoader<StructuredDataTO> {

    /**
     * Keeps the order of the last sort; all key lookups scan this list from the start.
     */
    private List<StructuredDataTO> datas;
    private StructuredDataInfo dataInfo;
    private Locale locale;
    /**
     * Only reported through getInitialSorting; preloadRowDatas sorts by its argument alone.
     */
    private IDataLoader.SortKey initialSortKey;

    public GenericStructuredDataLoader(List<StructuredDataTO> datas, StructuredDataInfo dataInfo, IDataLoader.SortKey initialSortKey, Locale locale) {
        this.datas = datas;
        this.dataInfo = dataInfo;
        this.initialSortKey = initialSortKey;
        this.locale = locale;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return this.dataInfo;
    }

    @Override
    public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor() {
        return new IBasicDataLoader.IRowAccessor<StructuredDataTO>() {
            @Override
            public String getValue(String columnId, StructuredDataTO rowObject) {
                // Guards the row and its column array before indexing.
                SafeGuard.notNull(columnId);
                SafeGuard.notNull(rowObject);
                SafeGuard.notEmptyArray(rowObject.getColumnData());
                // The column id is a decimal field id. For example, "6" maps to CREATED at
                // position 3, so the value is getColumnData()[3].
                int columFieldId = Integer.parseInt(columnId);
                int columIndex = OrderTableColumn.getIndexByFieldId(columFieldId);
                SafeGuard.greaterOrEqual(rowObject.getColumnData().length, columIndex);
                return rowObject.getColumnData()[columIndex];
            }

            @Override
            public DateFormat getDateFormat() {
                // A new format object is built on every call.
                return new SimpleDateFormat("yyyy-MM-dd", locale);
            }

            @Override
            public boolean mayHaveChildren(StructuredDataTO rowObject) {
                return rowObject.mayHaveChildren();
            }

            @Override
            public String getRowKey(StructuredDataTO rowObject) {
                return rowObject.getKey();
            }

            @Override
            public String getParentRowKey(StructuredDataTO rowObject) {
                return rowObject.getParentKey();
            }
        };
    }

    @Override
    public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
        // A null sort key keeps the current order of the list.
        if (sortKey != null) {
            this.sort(sortKey);
        }
        // Compute the list of keys
        List<String> keys = new ArrayList<String>();
        for (StructuredDataTO data : this.datas) {
            // Include only top-level rows (parent key 0)
            if (Integer.parseInt(data.getParentKey()) == 0) {
                keys.add(data.getKey());
            }
        }

        return keys;
    }


    private void sort(final IDataLoader.SortKey sortKey) {
        // Collections.sort is stable, so rows that compare equal, or any rows under an unmatched
        // column id, keep their relative order.
        Collections.sort(this.datas, new Comparator<StructuredDataTO>() {

            @Override
            public int compare(StructuredDataTO o1, StructuredDataTO o2) {
                // The column is resolved on every comparison. An id matching no constant gives
                // null, and the comparator then falls through to 0.
                int id = Integer.parseInt(sortKey.columnId);
                OrderTableColumn col = OrderTableColumn.getEnumBySortField(id);
                boolean descending = sortKey.descending;
                String[] o1Datas = o1.getColumnData();
                String[] o2Datas = o2.getColumnData();
                CMDate cmDate = CMDate.getInstance(locale);
                CMComparator comparator = new CMComparator(locale);
                if (col == OrderTableColumn.CREATED) {
                    // Date columns are indexed by ordinal, parsed through CMDate for the locale,
                    // and negated when descending.
                    String o1Data = o1Datas[OrderTableColumn.CREATED.ordinal()];
                    String o2Data = o2Datas[OrderTableColumn.CREATED.ordinal()];
                    int value = cmDate.stringToDatetime(o1Data).compareTo(cmDate.stringToDatetime(o2Data));
                    if (descending && value != 0) {
                        return -value;
                    }
                    return value;
                } else if (col == OrderTableColumn.VALID) {
                    String o1Data = o1Datas[OrderTableColumn.VALID.ordinal()];
                    String o2Data = o2Datas[OrderTableColumn.VALID.ordinal()];
                    int value = cmDate.stringToDatetime(o1Data).compareTo(cmDate.stringToDatetime(o2Data));
                    if (descending && value != 0) {
                        return -value;
                    }
                    return value;
                } else if (col == OrderTableColumn.SIZE) {
                    String o1Data = o1Datas[OrderTableColumn.SIZE.ordinal()];
                    String o2Data = o2Datas[OrderTableColumn.SIZE.ordinal()];

                    // For sizes "300" and "100" the difference is 200, or -200 when descending.
                    return (int) ((Long.parseLong(o1Data) - Long.parseLong(o2Data)) * (descending ? -1 : 1));
                } else if (col == OrderTableColumn.ORDER) {
                    String o1Data = o1Datas[OrderTableColumn.ORDER.ordinal()];
                    String o2Data = o2Datas[OrderTableColumn.ORDER.ordinal()];

                    // Text columns use the locale-aware CMComparator, and the result is negated
                    // when descending.
                    return comparator.compare(o1Data, o2Data) * (descending ? -1 : 1);
                } else if (col == OrderTableColumn.STATE) {
                    String o1Data = o1Datas[OrderTableColumn.STATE.ordinal()];
                    String o2Data = o2Datas[OrderTableColumn.STATE.ordinal()];

                    return comparator.compare(o1Data, o2Data) * (descending ? -1 : 1);
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public List<String> preloadChildren(String rowKey) {
        List<String> keys = new ArrayList<String>();
        for (StructuredDataTO data : this.datas) {
            if (data.getParentKey() != null && data.getParentKey().equals(rowKey)) {
                keys.add(data.getKey());
            }
        }
        return keys;
    }

    @Override
    public final List<StructuredDataTO> loadCompleteRowDatas(List<String> rowKeys) {
        List<StructuredDataTO> loaded = new ArrayList<StructuredDataTO>();
        for (String key : rowKeys) {
            for (StructuredDataTO row : this.datas) {
                if (this.matchesKey(row, key)) {
                    try {
                        loaded.add(row.clone());
                    } catch (CloneNotSupportedException e) {
                    	Logger.APPLICATION.error(e.getMessage());
                    }
                    // Only the first row with a given key is returned.
                    break;
                }
            }
        }
        return loaded;
    }

    /**
     * Tests, whether the given row datas match the specified key.
     *
     * @param row
     *            DataRow to test.
     * @param key
     *            Key of the row.
     * @return <code>true</code>, if the given key indicates the given data, <code>false</code> otherwise.
     */
    protected boolean matchesKey(StructuredDataTO row, String key) {
        return row.getKey().equals(key);
    }

    @Override
    public void setInvalidRowDatas(List<String> invalidRows) {
        // The rows are fixed, so invalidation has nothing to reload.
        return;
    }

    @Override
    public IDataLoader.SortKey getInitialSorting() {
        return this.initialSortKey;
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        // Stores the key only; the list is not re-sorted here.
        this.initialSortKey = sortKey;
    }
}
