/*
 * Provides the rows of a one-column channel list for one catalog key held in ktyKey.
 * preloadRowDatas streams key and sort value pairs from a SQL query over the cha table through
 * FlatChannelFetcher, and loadRowDatas later fetches full ChaData records for chosen entry keys
 * via ChannelLoader and converts them to StructuredDataTO rows. The column layout comes from
 * ChannelListIds, whose only constant NAME maps to the channel description. The initial sorting is
 * created lazily and can be replaced through setInitialSorting.
 */
package com.drasalor.webservices.common.lfc.channel;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enum2resource.CatalogTargetMedia2Resource;
import com.drasalor.webservices.common.lfc.common.Converter;
import com.drasalor.webservices.common.lfc.document.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChannelDataLoader implements IDataLoader<StructuredDataTO> {
    private final CMCursorFactory        cursorFactory;
    private Locale                       locale;
    private final KtyKeyObj              ktyKey;
    private final StructuredDataInfo     structuredDataInfo;
    /**
     * Null until getInitialSorting builds the default or setInitialSorting assigns one.
     */
    private IDataLoader.SortKey          sortKey;

    public ChannelDataLoader(CMCursorFactory cursorFactory, Locale locale2, int catKey) {
        this.cursorFactory = cursorFactory;
        this.ktyKey = new KtyKeyObj(catKey);
        this.locale = locale2;
        // Runs while the final field is still null, so the getter takes its null branch and builds
        // the info with the NAME column; afterwards the getter just returns this instance.
        this.structuredDataInfo = getStructuredDataInfo();
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        if (structuredDataInfo == null)
            return new StructuredDataInfo(locale, Arrays.asList(ChannelListIds.NAME), true);
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structuredDataInfo, locale);
    }

    @Override
    public int getRowKeyLength() {
        // One key part, the channel key chakeyi, matching the single-int keys built by the
        // fetcher.
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        return StringTools.stringToIntArray(rowData.getKey());
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // The id must be an exact ChannelListIds name such as "NAME"; Enum.valueOf throws
        // IllegalArgumentException for any other text and NullPointerException for null.
        ChannelListIds sortColumn = ChannelListIds.valueOf(sortColumnId);
        String sqlCmd = getSqlCmd(sortColumn);
        // The iterator runs sqlCmd on a cursor from cursorFactory and asks the fetcher for one row
        // at a time.
        return new SqlCmdAutoCloseableIterator<StructuredDataTO>(new FlatChannelFetcher(sortColumn), cursorFactory, sqlCmd);
    }

    private String getSqlCmd(ChannelListIds sortColumn) {
        StringBuilder cmd = new StringBuilder();
        // Selects the key first and the sort field second, matching result positions 0 and 1 that
        // FlatChannelFetcher reads; for NAME, field index 2 is resolved to a column name by
        // ChaData.getChaFieldName, and a catalog key of 5 gives WHERE chaktykeyi=5.
        cmd.append("SELECT chakeyi,").append(ChaData.getChaFieldName(sortColumn.getFieldIndex())).append(" FROM cha").append(" WHERE chaktykeyi=").append(ktyKey.getKtykeyi());
        return cmd.toString();
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        List<ChaKeyObj> keys = new ArrayList<>();
        for (IEntryKey entryKey : entryKeys) {
            // Only the first key part is used, since channel keys have length one.
            keys.add(new ChaKeyObj(entryKey.getKeyPart(0)));
        }
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            ChannelLoader loader = new ChannelLoader(sqlAcc);
            List<ChaData> datas = loader.getChannels(keys);
            List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
            for (ChaData data : datas) {
                structuredDataTOs.add(convert2TO(data, ChannelListIds.values()));
            }
            return structuredDataTOs;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    private StructuredDataTO convert2TO(ChaData data, ChannelListIds[] columns) {
        StructuredDataTO to = new StructuredDataTO();
        to.setKey(String.valueOf(data.getChakeyi()));
        new CatalogTargetMedia2Resource(locale);
        // Positions follow the given columns array, here all ChannelListIds in declaration order;
        // only NAME has a case, so any other column would stay null.
        String[] columnData = new String[columns.length];
        for (int i = 0; i < columnData.length; i++) {
            switch (columns[i]) {
            case NAME:
                columnData[i] = data.getChabezc();
                break;
            default:
                break;

            }
        }
        to.setColumnData(columnData);
        return to;
    }

    @Override
    public IDataLoader.SortKey getInitialSorting() {
        if (sortKey == null) {
            // Defaults to the NAME column with the flag set to true; the value is created once and
            // then reused.
            sortKey = new IDataLoader.SortKey(ChannelListIds.NAME.getId(), true);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        return null;
    }

    /**
     * Turns one result row of the preload query into a row object carrying only the key and the
     * sort column value.
     */
    private static class FlatChannelFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
        private final IColumn sortColumn;

        public FlatChannelFetcher(IColumn sortColumn) {
            this.sortColumn = sortColumn;
        }

        @Override
        public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
            // Returning null once no further row can be fetched tells the iterator the result set
            // is exhausted.
            if (sqlAccess.fetch()) {
                int chakeyi = sqlAccess.getLongValue(0);
                // Column 1 holds the sort field chosen in getSqlCmd; it is read as a typed entry
                // field and then converted to text.
                IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 1);
                String sortValue = Converter.asString(firstColumnValue);
                return createRowObject(chakeyi, sortValue);
            } else {
                return null;
            }
        }

        private StructuredDataTO createRowObject(int chakeyi, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            // Wraps chakeyi in a single-part entry key and stores its serialized text as the row
            // key.
            retval.setKey(new DefaultEntryKey(new int[] { chakeyi }).serialize());
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(ChannelListIds.values()));
                // Only the sort column is filled; full column data comes from loadRowDatas.
                columnStructure.setColumnValue(sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }
    }
}
