/*
 * Serves shop rows for a paged table. writePreloadData builds one sort entry per shop from the
 * text of the chosen column and hands the entries to StartSort, which sorts them under
 * preloadDirectory. getDataPaged later reads one page of entries back, rebuilds a shop key from
 * each entry's two key parts and passes the keys to loadShopRows. loadShopRows reloads those shops
 * from the database and fills every column through a column value provider supplied by the
 * subclass. The column set is fixed at construction: eight standard columns plus each user field
 * that is defined for shops.
 */
package com.drasalor.webservices.common.lfc.shop;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.fields.ShopFieldTranslator;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.model.enums.ShopGroupFlagsEnum;
import com.drasalor.lago.resources.enum2resource.MaintenanceStatusEnumText;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.StructuredDataEntry;
import com.drasalor.webservices.common.lfc.filtersort.entry.StructuredDataEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataEntryComparator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base IDataLoader for shops. The shop rows are loaded page by page from preloaded, sorted files.
 */
public abstract class AbstractShopsDataLoader
        implements IFileWritingDataLoader<StructuredDataTO>, IStructuredDataLoader.IPreloadingDataLoader, IDataLoader<StructuredDataTO>
{
    /**
     * Marker stored as additional information on rows whose shop belongs to a shop group;
     * isLinkedShop tests for it.
     */
    public static final String LINKED_SHOP = "LINKED_SHOP";

    /**
     * Initial sorting, created lazily by getInitialSorting unless setInitialSorting was called
     * first.
     */
    private SortKey sortKey;
    protected final CatalogType catalogType;
    protected final IMasterAccessor masterAccessor;
    protected final String preloadDirectory;
    /**
     * Page size, used both to find the sorted file for a page and to read that page's entries.
     */
    protected final int itemsProPage;
    protected final int requestUID;
    protected final StructuredDataInfo structuredDataInfo;
    protected final ShopFieldTranslator shopFieldTranslator;
    protected final CMCursorFactory cursorFactory;
    protected final Locale locale;

    /**
     * Global central configuration, read by getSortColumn for the alphabetical sort setting.
     */
    private IAccessor configAccessor;
    
    /**
     * Maps a shop to its shop group data.
     */
    protected Map<ShoData, SgrData> mapShoToGroups = new HashMap<ShoData, SgrData>();

    //liefert die Anzeigenamen und Werte der Userfelder.
    private final StructuredDataDataSetColumnValueProvider userfieldColumnValueProvider;

    /**
     * Throws IllegalArgumentException for a null accessor, catalog type or cursor factory;
     * preloadDirectory is stored without a check. A ComoException while resolving the catalog type
     * or the config accessor is logged and rethrown as a RuntimeException.
     */
    public AbstractShopsDataLoader(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, int requestUID,
            String preloadDirectory, int itemsProPage, KtyKeyObj catalogType)
    {
        if (masterAccessor == null)
        {
            throw new IllegalArgumentException("The parameter masterAccessor may not be NULL");
        }
        if (catalogType == null)
        {
            throw new IllegalArgumentException("The parameter catalogType may not be NULL");
        }
        if( cursorFactory == null )
        {
            throw new IllegalArgumentException("The parameter cursorFactory may not be NULL");
        }
        // The locale is set first because ShopFieldTranslator and the user field provider below
        // are built with it.
        this.locale = masterAccessor.getLocale();
        this.cursorFactory = cursorFactory;
        this.requestUID = requestUID;
        this.preloadDirectory = preloadDirectory;
        this.itemsProPage = itemsProPage;
        this.masterAccessor = masterAccessor;

        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            this.catalogType = masterAccessor.getMasterDataAccessor().getCatalogType(catalogType);
            shopFieldTranslator = new ShopFieldTranslator(this.catalogType, locale);
            this.configAccessor = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        // This provider must exist before createTableColumns runs, because that method asks it
        // which user fields exist and what they are called.
        userfieldColumnValueProvider  = new StructuredDataDataSetColumnValueProvider(masterAccessor.getMasterDataAccessor(), new PlaceholderDataProviderCursorFactory(this.cursorFactory), locale);
        userfieldColumnValueProvider.setProjectType(catalogType);
        structuredDataInfo = createTableColumns();
    }

    /**
     * With an explicit column id, the requested direction is kept. Otherwise the
     * SortShopsAlphabetically setting, looked up with true as default, picks Name or Number. Name
     * is then always ascending, and only Number honours descending. Example: an empty id, the
     * setting false and descending true give Number descending.
     */
    protected SortSettings getSortColumn(String sortColumnId, boolean descending)
    {
        if (sortColumnId != null && sortColumnId.length() > 0)
        {
            //an explicit sort column was requested
            return SortSettings.craete(ShopTableColumns.getEnum(sortColumnId), descending);
        }
        else
        {
            try
            {
                boolean sortAlpha = configAccessor.getBooleanValue("LAGO", "Admin", "SortShopsAlphabetically", true);
                ShopTableColumns column = sortAlpha ? ShopTableColumns.Name : ShopTableColumns.Number;
                if (column == ShopTableColumns.Name)
                {
                    return SortSettings.craete(column, false);
                }
                else
                {
                    return SortSettings.craete(column, descending);
                }

            }
            catch (ComoException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo()
    {
        StructuredDataInfoTO retval = new StructuredDataInfoTO();
        retval.setColumnIds(structuredDataInfo.getColumnIds());
        retval.setDefaultColumnNames(structuredDataInfo.getColumnNames());
        retval.setTreeStructure(false);
        retval.setRequestUID(this.requestUID);
        return structuredDataInfo;
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo()
    {
        return getStructuredDataInfo().asTO();
    }

    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumberFinalSorted, String parentKey, int requestUID,
            String sortColumnId, boolean descending) throws ComoException
    {

        // LoaderTools turns the overall page number into a page position inside the sorted file
        // named for that page; both results depend on itemsProPage.
        int pageNumberRelative = LoaderTools.getRelativePageNumber(pageNumberFinalSorted, itemsProPage);

        String fileName = preloadDirectory + File.separator
                + LoaderTools.getSortedFileName(itemsProPage, pageNumberFinalSorted);

        Entry[] entries = LoaderTools.loadEntries(fileName, pageNumberRelative, getEntryCreator(), itemsProPage, true);

        // Key part 0 is the shop key and part 1 the variant key, in the order writePreloadData
        // stores them.
        ShoKeyObj[] shopKeys = new ShoKeyObj[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            IEntryKey entryKey = entries[i].getKey();
            shopKeys[i] = new ShoKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1));
        }

        return loadShopRows(shopKeys);
    }

    /**
     * Rows come back in the order of shopKeys through loadSorted. Each cell comes from the
     * provider created for this call. Each row key is the DataSetEntryKey string of the shop key,
     * which loadRows can parse back.
     */
    protected List<StructuredDataTO> loadShopRows(ShoKeyObj[] shopKeys) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            DataSetLoader loader = new DataSetLoader(sqlAccess);

            ShoData[] shopDatas = loader.loadSorted(shopKeys, ShoData.class);

            // Created anew for each call; the subclass decides how it is built.
            IColumnValueProvider<ShoData> columnValueProvider = createColumnValueProvider();

            List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();

            String[] columnIds = structuredDataInfo.getColumnIds();

            for (ShoData shoData : shopDatas)
            {
                ColumnStructure columnStructure = structuredDataInfo.createEmptyColumnStructure();
                for (String columnId : columnIds)
                {
                    columnStructure.setColumnValue(columnId, columnValueProvider.getValue(columnId, shoData));
                }

                StructuredDataTO dataTO = new StructuredDataTO();
                dataTO.setKey(createShopRowKey(shoData.createKeyObj()));
                dataTO.setColumnData(columnStructure.getColumnValues());
                dataTO.setMayHaveChildren(false);
                // The parent key is the shoshokeyi value as text, and rows never report children.
                dataTO.setParentKey(String.valueOf(shoData.getShoshokeyi()));
                // A positive group key marks the shop as linked. For example, shosgrkeyi 7 gives
                // LINKED_SHOP and 0 gives an empty string.
                dataTO.setAdditionalInformation(shoData.getShosgrkeyi() > 0 ? LINKED_SHOP : "");

                retval.add(dataTO);
            }

            return retval;
        }
    }

    /**
     * Without a column id, the preload is sorted by Name. Each entry carries the key {shokeyi,
     * shovarkeyi} and the rendered text of the sort column. The comparator is given that column's
     * field type and the locale's medium date format.
     */
    protected void writePreloadData(String sortColumnId, boolean descending, ShoData[] shoDatas) throws ComoException
    {

        ShopTableColumns sortColumn = (sortColumnId != null && !sortColumnId.isEmpty()) ? ShopTableColumns
                .getEnum(sortColumnId) : ShopTableColumns.Name;

        IColumnValueProvider<ShoData> columnValueProvider = createColumnValueProvider();

        // so we get the type of the column the user is sorting by
        FieldTypeEnum columnType = structuredDataInfo.getColumnType(sortColumn);

        // new comparator created and set with correct column type
        Comparator<StructuredDataEntry> comparator = new StructuredDataEntryComparator(masterAccessor.getLocale(),
                descending, DateFormat.getDateInstance(DateFormat.MEDIUM, masterAccessor.getLocale()), columnType);

        // The entry creator passed here must match the one getDataPaged uses to read the files
        // back: a ShoKeyObj-sized key and one column.
        StartSort startSort = new StartSort(preloadDirectory, true, getEntryCreator(), comparator);

        List<StructuredDataEntry> entries = new ArrayList<StructuredDataEntry>();
        for (int i = 0; i < shoDatas.length; i++)
        {
            ShoData shop = shoDatas[i];
            int[] key = new int[] { shop.getShokeyi(), shop.getShovarkeyi() };
            String columnValue = columnValueProvider.getValue(sortColumn.id, shop);

            entries.add(new StructuredDataEntryCreator(key, new String[] { columnValue }).createInstance());
        }

        try
        {
            startSort.addEntries(entries.toArray(new StructuredDataEntry[entries.size()]));
            startSort.sort();
        }
        catch (Exception e)
        {
            // Any failure while adding or sorting entries is wrapped as an UNDEFINED
            // ComoException.
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }

    protected abstract IColumnValueProvider<ShoData> createColumnValueProvider() throws ComoException;

    @Override
    public IEntryCreator getEntryCreator()
    {
        // The key width is the number of ShoKeyObj fields, plus one value column matching the
        // single sort value written per entry.
        return new StructuredDataEntryCreator(new ShoKeyObj().numFields(), 1); // only one column
    }

    /**
     * Eight fixed columns come first in display order. They are followed by the user field columns
     * that the user field provider reports as defined for shops, and the default names of those
     * columns are replaced by the configured field names. Example: if only UserField2 and
     * UserField5 are defined, there are ten columns.
     */
    private StructuredDataInfo createTableColumns()
    {
        List<ShopTableColumns> columns = new ArrayList<ShopTableColumns>();
        columns.add(ShopTableColumns.Name);
        columns.add(ShopTableColumns.CatalogVariant);
        columns.add(ShopTableColumns.ValidFrom);
        columns.add(ShopTableColumns.ValidTo);        
        columns.add(ShopTableColumns.State);
        columns.add(ShopTableColumns.Number);
        columns.add(ShopTableColumns.GroupKey);
        columns.add(ShopTableColumns.SyncAssignmentsNoConfirm);
        
        List<ShopTableColumns> shownUserfieldColumns = new ArrayList<ShopTableColumns>();
        for (ShopTableColumns columnId : ShopTableColumns.USERFIELDS)
        {
            if (userfieldColumnValueProvider.isFieldDefined(new ShoData(), columnId.fieldIndex))
            {
                shownUserfieldColumns.add(columnId);
            }
        }
        columns.addAll(shownUserfieldColumns);
        
        StructuredDataInfo retval = new StructuredDataInfo(locale, columns, false);
        for (ShopTableColumns column : shownUserfieldColumns)
        {
            retval.updateColumnName(column, getUserfieldColumnName(column));
        }
        return retval;
    }



    /**
     * Only the ten user field columns have a configured name; any other column yields an empty
     * string.
     */
    private String getUserfieldColumnName(ShopTableColumns column)
    {
        switch (column)
        {
        case UserField1:
        case UserField2:
        case UserField3:
        case UserField4:
        case UserField5:
        case UserField6:
        case UserField7:
        case UserField8:
        case UserField9:
        case UserField10:
            return userfieldColumnValueProvider.getFieldName(new ShoData(), column.fieldIndex);
            default:
                return "";
        }
    }


    @Override
    public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException
    {
        // Row keys are parsed back from the DataSetEntryKey strings produced by createShopRowKey.
        return loadShopRows(rowKeys.stream().map(rowKey -> DataSetEntryKey.fromString(rowKey, ShoKeyObj.class)).toArray(ShoKeyObj[]::new));
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys)
    {
        // The interface method declares no checked exception, so a ComoException is logged and
        // rethrown unchecked.
        try
        {
            return loadShopRows(entryKeys.stream().map(entryKey -> new ShoKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1))).toArray(ShoKeyObj[]::new));
        }
        catch(ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending)
    {
        return null;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData)
    {
        return StringTools.stringToIntArray(rowData.getKey());
    }

    @Override
    public int getRowKeyLength()
    {
        // Number of key fields in a shop key, matching the two parts used throughout this loader.
        return ShoKeyObj.FIELDINFO.length;
    }

    @Override
    public SortKey getInitialSorting()
    {
        // Defaults to Number ascending when nothing was set.
        if (sortKey == null)
        {
            sortKey = new SortKey(ShopTableColumns.Number.id, false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey)
    {
        this.sortKey = sortKey;
    }

    /**
     * Base class for {@link IColumnValueProvider}s that provide the value of columns
     */
    protected abstract class BaseColumnValueProvider
            implements IColumnValueProvider<ShoData>
    {
        private MaintenanceStatusEnumText statusEnumText;
        private ShopLoader shoLoader;
        private DataSetLoader dataSetLoader;
        /**
         * Stays null when there are no shop groups; getValue then reports 1 for the sync flag.
         */
        private SgrData[] allShoGroups = null;
        private final Locale locale;
        private final CMDate formatter;

        /**
         * Loads every shop group once, so getValue can look up a shop's group flags without
         * further queries. Any failure becomes a RuntimeException.
         */
        BaseColumnValueProvider(Locale locale, SQLAccess sqlAccess)
        {
            this.locale = locale;
            this.statusEnumText = new MaintenanceStatusEnumText(locale);
            this.shoLoader = new ShopLoader(sqlAccess);
            this.dataSetLoader = new DataSetLoader(sqlAccess);
            this.formatter = CMDate.getInstance(locale);
            
            //load all sgr to identify the syncAssignmentsNoConfirm state, because we later need this information
            try
            {
                SgrKeyObj[] groupKeys = shoLoader.getShopGroups();
                if (groupKeys != null && groupKeys.length > 0)
                {
                    this.allShoGroups = dataSetLoader.loadAll(groupKeys, SgrData.class);
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getValue(String columnId, ShoData data)
        {
            // Stays 1 for a shop without a group, when no groups were loaded, or when the group
            // key matches none of them. A matching group gives 1 when its flags allow sync without
            // confirmation, and 0 otherwise. Example: shosgrkeyi 4 whose group lacks the flag
            // gives 0.
            int syncAssignmentsNoConfirm = 1;
            if (data.getShosgrkeyi() > 0 && allShoGroups != null)
            {
                for (SgrData sgr : allShoGroups)
                {
                    if (data.getShosgrkeyi() == sgr.getSgrkeyi())
                    {
                        syncAssignmentsNoConfirm = ShopGroupFlagsEnum.isSyncAssignmentsWithoutConfirmation(sgr.getSgrflgi()) ? 1 : 0;
                    }
                }
            }
            ShopTableColumns column = ShopTableColumns.getEnum(columnId);
            // An id that maps to no column is rejected instead of rendering as an empty cell.
            if( column == null )
            {
                throw new IllegalArgumentException("Unknown column "+columnId);
            }
            switch (column)
            {
            /*
             * UserField?
             */
            case UserField1:
            case UserField2:
            case UserField3:
            case UserField4:
            case UserField5:
            case UserField6:
            case UserField7:
            case UserField8:
            case UserField9:
            case UserField10:
                // User field values come from the outer loader's user field provider, selected by
                // the column's field index.
                return userfieldColumnValueProvider.getValue(data, column.fieldIndex);
                
            /*
             * Name
             */
            case Name:
                return getNameColumnValue(data);
                
                /*
                 * Catalog Variant
                 */
            case CatalogVariant:
                return getVariantColumnValue(data);
            case State:
                // The state text is the localized label of the maintenance status stored in
                // shorfgs.
                MaintenanceStatusEnum maintenanceStatus = MaintenanceStatusEnum.getEnum(data.getShorfgs());
                return statusEnumText.getMaintenanceStatus(maintenanceStatus);
            case ValidFrom:
                Date validFromDate = data.getShovfrd();
                // The default date stands for an unset bound and shows as an empty cell; other
                // dates use the locale's date-time format.
                return CMDate.isDefaultDate(validFromDate) ? "" : formatter.datetimeToString(validFromDate);
            case ValidTo:
                Date validToDate = data.getShovtod();
                return CMDate.isDefaultDate(validToDate) ? "" : formatter.datetimeToString(validToDate);
            case Number:
                return String.valueOf(data.getShonumi());
            case GroupKey:
                return String.valueOf(data.getShosgrkeyi());
            case SyncAssignmentsNoConfirm:
               return String.valueOf(syncAssignmentsNoConfirm);
            // Any remaining column renders as an empty string.
            default:
                return "";
            }
        }

        @Override
        public DateFormat getDateFormat()
        {
            // A new medium-style formatter is built for this provider's locale on each call.
            return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        }


        /**
         * Subclasses supply the cell text for the Name and CatalogVariant columns.
         */
        protected abstract String getNameColumnValue(ShoData data);

        protected abstract String getVariantColumnValue(ShoData data);
    }

    /**
     * Pairs a sort column with a direction, as produced by getSortColumn.
     */
    static class SortSettings
    {
        final ShopTableColumns sortColumn;
        final boolean descending;

        private SortSettings(ShopTableColumns sortColumn, boolean descending)
        {
            this.sortColumn = sortColumn;
            this.descending = descending;
        }

        static SortSettings craete(ShopTableColumns column, boolean descending)
        {
            return new SortSettings(column, descending);
        }
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
    {
        // Reads values back from already built rows, using this loader's column ids.
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }

    /**
     * The string form is what loadRows expects back through DataSetEntryKey.fromString.
     */
    public static String createShopRowKey(ShoKeyObj shopKey)
    {
        return new DataSetEntryKey(shopKey).toString();
    }
    
    public static boolean isLinkedShop(StructuredDataTO structuredDataTO)
    {
        // A null row counts as not linked.
        return structuredDataTO != null ? LINKED_SHOP.equals(structuredDataTO.getAdditionalInformation()) : false;
    }
}
