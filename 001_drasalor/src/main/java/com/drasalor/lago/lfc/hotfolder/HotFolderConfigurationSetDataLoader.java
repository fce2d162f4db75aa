/*
 * Loads every hot folder record from the database and serves them as rows of a one-column table.
 * The constructor builds the table metadata from all HotFolderColumnEnum constants.
 * preloadRowDatas queries the records and stores them as configuration sets. loadRowDatas then
 * hands back that stored list, so preloading must come first. Cell text comes from an anonymous
 * value provider that maps column ids to row getters.
 */
package com.drasalor.lago.lfc.hotfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.HfsData;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HotFolderConfigurationSetDataLoader implements IHotFolderConfigurationSetDataLoader {

    protected final Locale locale;
    protected final CMCursorFactory cursorFactory;

    protected final StructuredDataInfo tableMetaInfo;

    /**
     * Null until preloadRowDatas runs; afterwards it holds the unmodifiable result of the last
     * preload.
     */
    protected List<HotFolderConfigurationSet> hotFolderConfigurationSetList;

    public HotFolderConfigurationSetDataLoader(Locale locale, CMCursorFactory cursorFactory) {
        SafeGuard.notNull(locale);
        this.locale = locale;
        SafeGuard.notNull(cursorFactory);
        this.cursorFactory = cursorFactory;
        // The metadata is built once per loader, from the full enum value list, using this
        // loader's locale.
        this.tableMetaInfo = new StructuredDataInfo(this.locale, List.of(HotFolderColumnEnum.values()), false, true);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return tableMetaInfo;
    }

    @Override
    public IColumnValueProvider<HotFolderConfigurationSet> getColumnValueProvider() {
        return new IColumnValueProvider<>() {

            @Override
            public String getValue(String columnId, HotFolderConfigurationSet rowObject) {
                // Unknown column ids fall through to an empty string instead of failing.
                final HotFolderColumnEnum column = HotFolderColumnEnum.getEnum(columnId);
                if (column != null) {
                    return switch (column) {

                        case HOTFOLDER_NAME -> rowObject.getName();
                    };
                } else {
                    return "";
                }
            }

            @Override
            public DateFormat getDateFormat() {
                // Creates a new format on each call, with full date and time styles in the JVM's
                // default format locale rather than the loader's locale.
                return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
            }
        };
    }

    @Override
    public int getRowKeyLength() {
        return 0;
    }

    @Override
    public int[] getRowKey(HotFolderConfigurationSet rowData) {
        // Parses the decimal key back to an int, so a key of "17" gives the one-element array
        // [17].
        return new int[]{Integer.valueOf(rowData.getKey())};
    }

    @Override
    public Iterator<HotFolderConfigurationSet> preloadRowDatas(String sortColumnId) {
        List<HfsData> hfsDataList = new ArrayList<>();

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Reads all HfsData rows through a cursor that is closed when the try block exits.
            hfsDataList = DataSetTools.getRows(sqlAccess, HfsData.class);
        }
        catch (ComoException ce) {
            // On a query error, the list stays empty, so the returned iterator has no rows.
            Logger.APPLICATION.error(ce);
        }

        // Replaces the previous list on each call with one set per record, in query order.
        hotFolderConfigurationSetList = hfsDataList.stream().map(HotFolderConfigurationSet::new).toList();
        return hotFolderConfigurationSetList.iterator();
    }

    @Override
    public List<HotFolderConfigurationSet> loadRowDatas(List<IEntryKey> entryKeys) {
        // Returns the whole preloaded list no matter which keys are requested.
        return hotFolderConfigurationSetList;
    }

    @Override
    public SortKey getInitialSorting() {
        return SortKey.UNDEFINED;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        // Do nothing
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // Compares by natural String order in every case, so "B" sorts before "a" because
        // uppercase letters come first.
        return (o1, o2) -> o1.compareTo(o2);
    }
}
