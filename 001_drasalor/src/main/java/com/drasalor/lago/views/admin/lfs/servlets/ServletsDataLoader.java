/*
 * Feeds the servlet admin table by turning each LfsData into a StructuredDataTO. Each row's key is
 * the servlet's integer key as text, and its column data covers the ServletsColumnEnum columns.
 * preloadRowDatas reads every servlet in one pass but fills only the sort column, while
 * loadRowDatas fetches chosen rows by key and fills every column. getRowKey turns the text key
 * back into a one-element int key, and the initial sorting defaults to the name column.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ServletsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

    private final StructuredDataInfo structuredDataInfo;
    private IDataLoader.SortKey sortKey;

    public ServletsDataLoader(CMCursorFactory cursorFactory, Locale locale) {
        super(cursorFactory, locale);
        // The column list is every ServletsColumnEnum constant, the same set convert builds its
        // ColumnStructure from.
        structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(ServletsColumnEnum.values()), false);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Builds a new provider on each call, over the same column ids as structuredDataInfo.
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    /**
     * Reverses the key written in convert, e.g. servlet key 17 is stored as "17" and returned as
     * {17}, matching getRowKeyLength of 1.
     */
    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        return new int[] { Integer.parseInt(rowData.getKey())};
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(final String sortColumnId) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSTools lfsTools = new LFSTools(sqlAccess);
            LfsData[] servlets = lfsTools.getServlets();
            ServletsColumnEnum sortColumn = ServletsColumnEnum.getEnum(sortColumnId);
            return Stream.of(servlets).map(lfsData -> convert(lfsData, sortColumn)).iterator();
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    private StructuredDataTO convertComplete(final LfsData lfsData) {
        return convert(lfsData, ServletsColumnEnum.values());
    }

    /**
     * The structure always holds all enum columns, but only those passed in columns receive a
     * value, so preloaded rows carry just the sort column.
     */
    private StructuredDataTO convert(final LfsData lfsData, final ServletsColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(String.valueOf(lfsData.getLfskeyi()));

        ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(ServletsColumnEnum.values()));
        for (ServletsColumnEnum column : columns) {
            String columnValue = getColumnValue(lfsData, column);
            columnStructure.setColumnValue(column, columnValue);
        }

        retval.setColumnData(columnStructure.getColumnValues());
        return retval;
    }

    /**
     * Every enum constant needs its own case; a constant without one makes convert throw
     * ServletEditorException.
     */
    private String getColumnValue(final LfsData lfsData, final ServletsColumnEnum column) {
        switch (column) {
            case NAME:
                return lfsData.getLfsnamc();
            default:
                throw new ServletEditorException("The column is not supported");

        }
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Uses only the first key part, in line with the single-part row key.
        List<LfsKeyObj> keyList = entryKeys.stream().map(s -> new LfsKeyObj(s.getKeyPart(0))).toList();
        LFCUncheckedDataSetLoader dataSetLoader = new LFCUncheckedDataSetLoader(cursorFactory);
        List<LfsData> lfsDatas = dataSetLoader.load(keyList);
        // Collected into an ArrayList so the caller receives a mutable list.
        return lfsDatas.stream()
                .map(this::convertComplete)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public IDataLoader.SortKey getInitialSorting() {
        // Defaults lazily to the NAME column; a sort key given through setInitialSorting is
        // returned instead, and setting null brings back the default on the next call.
        if (sortKey == null) {
            sortKey = new IDataLoader.SortKey(ServletsColumnEnum.NAME.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        this.sortKey = sortKey;
    }

}
