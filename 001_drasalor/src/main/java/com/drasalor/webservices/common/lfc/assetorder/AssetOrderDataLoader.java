/*
 * Loads image orders (IOR rows) for a structured data table in two phases. preloadRowDatas builds
 * a query of order key plus the sort column's value and streams it through
 * SqlCmdAutoCloseableIterator with this loader as the fetcher, so fetchData turns each cursor row
 * into a sparse row. loadRowDatas then reads full display rows for a requested set of keys and
 * returns them in the order those keys were given. The sortColumn field links the two, and the
 * user-field definitions in iLagoFields feed both column naming and value formatting.
 * hasOpenAssetOrder separately counts open orders for the configured asset keys.
 */
package com.drasalor.webservices.common.lfc.assetorder;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ImageOrderViewResId;
import com.drasalor.webservices.common.lfc.common.Converter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.AssetOrderTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AssetOrderDataLoader implements IDataLoader<StructuredDataTO>,
        SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {

    /**
     * %CLAUSE1% is replaced with the asset key list; IORSTAS = 0 is the same open-order condition
     * the preload query uses when only open orders are requested.
     */
    @JUnitSQL(params = { "%CLAUSE1%=16205,16204" })
    private final static String SQL_CMD_COUNT_OPEN_ASSET_ORDERS =
            "SELECT COUNT(*) FROM IOR WHERE IORSTAS = 0 AND IORBLDKEYI IN (%CLAUSE1%)";

    /**
     * Shared by all instances and filled by the first constructor whose master-data lookup
     * succeeds; it is indexed by field index, so slots 25..34 hold the user-field definitions.
     */
    static ILagoField[] iLagoFields = null;

    private CMCursorFactory cursorFactory;
    private IMasterAccessor masterAccessor;
    private Locale locale;
    private AssetOrderTableInitializationTO tableInitData;
    private StructuredDataInfo structuredDataInfo;

    // we use a field in the instance, because we don't have a way to get additional information in the
    // fetchData method
    // it is only used during load data for the sortColumn
    AssetOrderTableColumn sortColumn;

    /**
     * Replacement map for StringTools.replaceAll that turns CR and LF into spaces, so multi-line
     * address text fits on one table line.
     */
    HashMap<String, String> lineEndKiller = new HashMap<>();
    /**
     * Stays null until getInitialSorting creates a default or setInitialSorting stores one.
     */
    private SortKey sortKey;

    public AssetOrderDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Locale locale,
                                AssetOrderTableInitializationTO tableInitData) {
        super();
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.locale = locale;
        this.tableInitData = tableInitData;

        lineEndKiller.put("\n", " ");
        lineEndKiller.put("\r", " ");

        try {
            // The definitions are read only while the static cache is still empty; a ComoException
            // is logged and leaves it null.
            if (iLagoFields == null) {
                IMasterDataAccessor mda = this.masterAccessor.getMasterDataAccessor();

                iLagoFields = mda.getImageOrderDefinitions().getFields();
            }
        }
        catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
        }

        // Computed once here because the constructor has already set locale and iLagoFields, which
        // this call needs.
        structuredDataInfo = getStructuredDataInfo();
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        AssetOrderTableColumn[] columns = AssetOrderTableColumn.values();

        List<AssetOrderTableColumn> fields = new ArrayList<>();
        for (int i = 0; i < columns.length; i++) {
            fields.add(columns[i]);
        }

        // Columns are kept in enum declaration order, and loadRowDatas fills its value arrays in
        // that same order.
        StructuredDataInfo info = new StructuredDataInfo(locale, fields, false);

        ResourceMgr resMgr = ResourceMgr.getInstance(locale);

        // user field columns (field indexes 25..34) take their names from the field definitions
        for (AssetOrderTableColumn col : columns) {
            // Example: USERFIELD3 has field index 27; with no definition in that slot it is named
            // with the localized user-field text followed by "3" (1 + 27 - 25).
            if (col.getFieldIndex() >= 25 && col.getFieldIndex() <= 34) {
                if (iLagoFields[col.getFieldIndex()] != null) {
                    info.updateColumnName(col, iLagoFields[col.getFieldIndex()].getName());
                }
                else {
                    info.updateColumnName(col, resMgr.getText(CommonStringsResId.CommonStrings_userfield) + " "
                            + (1 + col.getFieldIndex() - 25));
                }
            }
        }

        return info;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // The key string is parsed back into its int parts; there is one part, the order key,
        // matching getRowKeyLength.
        return StringTools.stringToIntArray(rowData.getKey());
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // Unknown ids fall back to IMAGE through getEnum; the field stays set so fetchData can
        // place each value while the iterator runs.
        sortColumn = AssetOrderTableColumn.getEnum(sortColumnId);

        try {
            String sqlCmd = getPreloadSqlCmd();
            return new SqlCmdAutoCloseableIterator<StructuredDataTO>(this, cursorFactory, sqlCmd);
        }
        catch (ComoException e) {
            // error means empty list.
            Logger.APPLICATION.error(e);
            // A failure while building the query yields an empty row list rather than an
            // exception.
            return Collections.<StructuredDataTO> emptyList().iterator();
        }
    }

    private String getPreloadSqlCmd() throws ComoException {
        StringBuilder cmd = new StringBuilder();

        // These columns show text from a joined table instead of an IOR column, so each branch
        // selects the order key and that joined description.
        if (sortColumn == AssetOrderTableColumn.STUDIO) {
            cmd.append("SELECT iorkeyi, adrbezc FROM ior LEFT JOIN adr ON iorpadkeyi = adrkeyi");
        }
        else if (sortColumn == AssetOrderTableColumn.SUPPLIER) {
            cmd.append("SELECT iorkeyi, adrbezc FROM ior LEFT JOIN adr ON ioradrkeyi = adrkeyi");
        }
        else if (sortColumn == AssetOrderTableColumn.CATALOG) {
            cmd.append("SELECT iorkeyi, katbezc FROM ior LEFT JOIN kat ON iorkatkeyi = katkeyi");
        }
        else if (sortColumn == AssetOrderTableColumn.IMAGE) {
            cmd.append("SELECT iorkeyi, bld1.bldbezc FROM ior LEFT JOIN bld bld1 ON iorbldkeyi = bld1.bldkeyi");
        }
        else if (sortColumn == AssetOrderTableColumn.IMAGE_TYPE) {
            cmd.append("SELECT iorkeyi, btybezc FROM ior "
                    + "LEFT JOIN bld bld1 ON iorbldkeyi = bld1.bldkeyi "
                    + "LEFT JOIN bty ON bld1.bldbtykeyi = btykeyi");
        }
        else {
            // Other columns read the IOR column that IorData maps to the column's field index.
            cmd.append("SELECT iorkeyi,").append(IorData.getIorFieldName(sortColumn.getFieldIndex()))
                    .append(" FROM ior");
        }

        int[] assetKeys = tableInitData.getAssetKeys();
        // When asset keys are given, only orders whose image is in that set are selected, and the
        // user and open-only filters are not applied.
        if (assetKeys != null && assetKeys.length > 0) {
            cmd.append(", bld bld2 WHERE iorbldkeyi = bld2.bldkeyi AND ");
            InClauseCreator creator = new InClauseCreator("bld2.bldkeyi");

            for (int idx = 0; idx < assetKeys.length; idx++) {
                creator.addkey(assetKeys[idx]);
            }

            cmd.append(creator.getClause());
        }
        else {
            // The count starts at -1, so the first condition appended gets WHERE and each later
            // one gets AND. Example: with a user set and onlyOpen true this yields " WHERE
            // iorbnunamc = '...' AND iorstas = 0".
            int count = -1;

            if (!"".equals(tableInitData.getUser())) {
                cmd.append(++count == 0 ? " WHERE" : " AND");
                // quotes are doubled so the user name stays a single SQL literal
                cmd.append(" iorbnunamc = '" + String.valueOf(tableInitData.getUser()).replace("'", "''") + "'");
            }

            if (tableInitData.getOnlyOpen()) {
                cmd.append(++count == 0 ? " WHERE" : " AND");
                cmd.append(" iorstas = 0");
            }
        }

        return cmd.toString();
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        ResourceMgr resMgr = ResourceMgr.getInstance(locale);

        // The cursor is closed when the block ends, including when an exception is thrown.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            StringBuilder cmd = new StringBuilder();
            // The select list must follow AssetOrderTableColumn declaration order, because each
            // value is written to the same index as its SQL column. The order key comes last,
            // after the 23 display columns.
            cmd.append(
                    "SELECT iorstas, iorsnds, adr1.adrbezc || ', ' || adr1.adrad1c || ', ' || adr1.adrconc || ', ' || adr1.adrphoc || ', ' || adr1.adremac || ', ' || adr1.adrfaxc,")
                    .append(" adr2.adrbezc || ', ' || adr2.adrad1c || ', ' || adr2.adrconc || ', ' || adr2.adrphoc || ', ' || adr2.adremac || ', ' || adr2.adrfaxc,")
                    .append(" iordord, iordldd, iortdud, iorbnunamc, katbezc, ioretxc, ioratxc, bldbezc,")
                    .append(" iorvf1c, iorvf2c, iorvf3c, iorvf4c, iorvf5c, iorvf6c, iorvf7c, iorvf8c, iorvf9c, iorvf10c, btybezc, iorkeyi")
                    .append(" FROM ior LEFT JOIN adr adr1 ON iorpadkeyi = adr1.adrkeyi")
                    .append(" LEFT JOIN adr adr2 ON ioradrkeyi = adr2.adrkeyi").append(" LEFT JOIN kat ON iorkatkeyi = katkeyi")
                    .append(" LEFT JOIN bld ON iorbldkeyi = bldkeyi").append(" LEFT JOIN bty ON btykeyi = bldbtykeyi")
                    .append(" WHERE ");

            InClauseCreator creator = new InClauseCreator("iorkeyi");
            int idx;
            // Only the first key part, the order key, is used to build the IN clause.
            for (idx = 0; idx < entryKeys.size(); idx++) {
                creator.addkey(entryKeys.get(idx).getKeyPart(0));
            }

            cmd.append(creator.getClause());
            sqlAcc.compile(cmd.toString());

            sqlAcc.execute();

            List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
            while (sqlAcc.fetch()) {
                // The array has one slot per selected column (24), so the last slot, which matches
                // the order key, is never filled.
                String[] columnData = new String[sqlAcc.getColumnCount()];

                int colIdx = 0;
                // An order status of 0 is shown as the "yes" text for the OPEN column; any other
                // status is shown as "no".
                columnData[colIdx] = sqlAcc.getShortValue(colIdx) == 0 ? resMgr.getText(ImageOrderViewResId.ImgOrderViewYes)
                        : resMgr.getText(ImageOrderViewResId.ImgOrderViewNo);

                colIdx++;
                // Bit 0x01 drives the first half of the text and bit 0x02 the second. Example: 2
                // gives "<not sent> / <sent>".
                short iorsnds = sqlAcc.getShortValue(colIdx);
                columnData[colIdx] =
                        ((iorsnds & 0x01) != 0 ? resMgr.getText(ImageOrderViewResId.ImgOrderViewSent)
                                : resMgr.getText(ImageOrderViewResId.ImgOrderViewNotSent))
                                + " / "
                                + ((iorsnds & 0x02) != 0 ? resMgr.getText(ImageOrderViewResId.ImgOrderViewSent)
                                        : resMgr.getText(ImageOrderViewResId.ImgOrderViewNotSent));

                colIdx++;
                // Both address columns are built by concatenating the address fields, and any line
                // breaks inside them become spaces.
                columnData[colIdx] = StringTools.replaceAll(sqlAcc.getStringValue(colIdx), lineEndKiller);

                colIdx++;
                columnData[colIdx] = StringTools.replaceAll(sqlAcc.getStringValue(colIdx), lineEndKiller);

                colIdx++;
                Date date = sqlAcc.getDateValue(colIdx);
                // The default date is shown as "-"; any other date is formatted by CMDate.
                columnData[colIdx] = CMDate.isDefaultDate(date) ? "-" : CMDate.getInstance().dateToString(date);

                colIdx++;
                date = sqlAcc.getDateValue(colIdx);
                columnData[colIdx] = CMDate.isDefaultDate(date) ? "-" : CMDate.getInstance().dateToString(date);

                colIdx++;
                date = sqlAcc.getDateValue(colIdx);
                columnData[colIdx] = CMDate.isDefaultDate(date) ? "-" : CMDate.getInstance().dateToString(date);

                colIdx++;
                columnData[colIdx] = sqlAcc.getStringValue(colIdx);

                colIdx++;
                columnData[colIdx] = sqlAcc.getStringValue(colIdx);

                colIdx++;
                columnData[colIdx] = sqlAcc.getStringValue(colIdx);

                colIdx++;
                columnData[colIdx] = sqlAcc.getStringValue(colIdx);

                colIdx++;
                columnData[colIdx] = sqlAcc.getStringValue(colIdx);

                DefaultFormatter defFmt = new DefaultFormatter(locale);
                // The ten user-field columns map to definitions 25..34. A slot with no definition
                // shows an empty string, and the others are formatted by the type in their
                // definition.
                for (int ufIdx = 0; ufIdx < 10; ufIdx++) {
                    colIdx++;
                    String fieldText = sqlAcc.getStringValue(colIdx);
                    ILagoField lagoField = iLagoFields[25 + ufIdx];

                    if (lagoField != null) {
                        columnData[colIdx] = defFmt.formatString(fieldText, FieldType.valueOf(lagoField.getType()));
                    }
                    else {
                        columnData[colIdx] = "";
                    }
                }

                colIdx++;
                columnData[colIdx] = sqlAcc.getStringValue(colIdx);

                colIdx++;
                // The order key is read only to build the row key and is not written into
                // columnData.
                int iorkeyi = sqlAcc.getLongValue(colIdx);

                StructuredDataTO to = new StructuredDataTO();
                to.setKey(new DataSetEntryKey(new IorKeyObj(iorkeyi)).serialize());
                to.setColumnData(columnData);

                structuredDataTOs.add(to);
            }

            // Rows are indexed by their serialized key so they can be returned in entryKeys order,
            // not in database order.
            Hashtable<String, StructuredDataTO> ht = new Hashtable<String, StructuredDataTO>();
            for (idx = 0; idx < structuredDataTOs.size(); idx++) {
                ht.put(structuredDataTOs.get(idx).getKey(), structuredDataTOs.get(idx));
            }

            List<StructuredDataTO> sortedStructuredDataTOs = new ArrayList<>();
            for (idx = 0; idx < entryKeys.size(); idx++) {
                // A key with no matching row gives null from the table, so the list keeps one
                // entry per requested key, some of them possibly null.
                sortedStructuredDataTOs.add(ht.get(entryKeys.get(idx).serialize()));
            }

            return sortedStructuredDataTOs;
        }
        catch (ComoException e) {
            Logger.APPLICATION.error(e);
            // Database errors are logged and then rethrown unchecked, because this method declares
            // no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public SortKey getInitialSorting() {
        // The first call without a stored key creates one for the IMAGE column and keeps it, so
        // later calls return the same object.
        if (sortKey == null) {
            sortKey = new SortKey(AssetOrderTableColumn.IMAGE.getId(), true);
        }

        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // Returns null for every column and direction; no column-specific comparator is supplied
        // here.
        return null;
    }

    @Override
    public StructuredDataTO fetchData(SQLAccess sqlAccess) throws com.drasalor.common.tools.exceptions.ComoException {
        // Reads one preload row per call, with the order key in column 0 and the sort value in
        // column 1. It returns null when no further row is found.
        if (sqlAccess.fetch()) {
            int iorkeyi = sqlAccess.getLongValue(0);
            IEntryField<?> secondField = FieldTools.fetchEntryField(sqlAccess, 1);

            String strValue = Converter.asString(secondField);

            StructuredDataTO to = new StructuredDataTO();
            to.setKey(new DefaultEntryKey(new int[] { iorkeyi }).serialize());

            // Values for al columns must be given, otherwise we get wrong data if there are sorting specific columns
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(AssetOrderTableColumn.values()));
            // Only the current sortColumn gets a value; the other column slots are left as the
            // structure creates them.
            columnStructure.setColumnValue(sortColumn, strValue);

            to.setColumnData(columnStructure.getColumnValues());
            return to;
        }

        return null;
    }

    /**
     * Sums the open-order counts for the configured asset keys and reports whether the total is
     * above zero.
     */
    public boolean hasOpenAssetOrder() {
        int result = 0;

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

            // The key list may be split across several statements, each with its own IN clause in
            // place of "(%CLAUSE1%)", so the counts are added together.
            for (Object cmdObj : InClauseCreator.createStatementsForInClause(
                    tableInitData.getAssetKeys(),
                    SQL_CMD_COUNT_OPEN_ASSET_ORDERS,
                    "(%CLAUSE1%)")) {
                String cmd = (String) cmdObj;

                sqlAcc.compile(cmd);
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    result += sqlAcc.getLongValue(0);
                }
                // Each select is ended before the same cursor compiles the next statement.
                sqlAcc.endSelect();
            }
        }
        catch (ComoException e) {
            // After an error the result reflects only the counts gathered before it.
            Logger.APPLICATION.error(e);
        }

        return result > 0;
    }
}
