/*
 * Builds and serves a paged job table for one catalog type. The constructor works out the column
 * layout once: it starts from every JobTableRowFieldsEnum value, renames the document and
 * page-field columns, and drops columns the catalog or global configuration does not support.
 * preload runs a sorted job query through JobsPreLoader into preloadDir and reports the total
 * count and page size. getDataPaged and loadRows then read jobs through a fresh JobsLoader that
 * uses the same preloadDir, itemsProPage and placeholder provider. Sorting is fixed when preload
 * runs, not when pages are read.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentPageFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class JobsTableDataLoader implements IFileWritingDataLoader<JobTO>, IStructuredDataLoader.IPreloadingDataLoader
{
    private final SearchAndThreadFolderConfigTO configTO;
    
    private final StructuredDataInfo structuredDataInfo;
    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    
    private final IMasterAccessor masterAccessor;
    /**
     * Only stamped onto the PreloadedPagesTO returned by preload; getDataPaged uses its own
     * requestUID parameter, which shadows this field.
     */
    private final int requestUID;
    private final String preloadDir;
    /**
     * Used twice: reported to the client in preload, and passed to every JobsLoader so pages are
     * cut with the same size.
     */
    private final int itemsProPage;
    /**
     * Created once per loader with its own new Cache, so every getDataPaged and loadRows call on
     * this instance shares that cache.
     */
    private final IPlaceholderDataProvider placeholderDataProvider;

    public JobsTableDataLoader(Locale locale, CMCursorFactory cursorFactory, SearchAndThreadFolderConfigTO configTO,
            IMasterAccessor masterAccessor, final int requestUID, final String preloadDir, final int itemsProPage)
    {
        super();
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.configTO = configTO;
        this.masterAccessor = masterAccessor;
        this.requestUID = requestUID;
        this.preloadDir = preloadDir;
        this.itemsProPage = itemsProPage;
        // Built eagerly, so a catalog lookup failure surfaces from the constructor as the
        // ComoRuntimeException thrown in configureTableColumns.
        this.structuredDataInfo = getStructuredDataInfo(this.locale, this.masterAccessor.getMasterDataAccessor(),
                new KtyKeyObj(configTO.ktykey));
        placeholderDataProvider = new PlaceholderDataProviderCursorFactory(masterAccessor.getMasterDataAccessor(), cursorFactory
                , new Cache());
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo()
    {
        return structuredDataInfo.asTO();
    }

    /**
     * Static so the column layout for a catalog type can be built without a cursor factory or a
     * loader instance.
     */
    public static StructuredDataInfo getStructuredDataInfo(Locale locale, IMasterDataAccessor masterDataAccessor,
            KtyKeyObj ktyKey)
    {
        JobTableInfoCreator tableInfoCreator = new JobTableInfoCreator(locale, masterDataAccessor);
        return tableInfoCreator.cteateTableInfo(ktyKey);
    }

    @Override
    public IEntryCreator getEntryCreator()
    {
        return new JobEntryCreator();
    }

    @Override
    public PreloadedPagesTO preload(String sortColumnId, boolean descending) throws ComoException
    {
        // The cursor lives only for the preload query and is closed by try-with-resources before
        // the result is returned.
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // A null or empty id falls back to sorting by JobSortKey_Key; otherwise the id must be
            // numeric, e.g. "5" maps via getEnumBySortField(5), while a non-numeric id throws
            // NumberFormatException.
            final JobTableRowFieldsEnum sortColumn = (sortColumnId != null && !sortColumnId.isEmpty()) ? JobTableRowFieldsEnum.getEnumBySortField(Integer.parseInt(sortColumnId)) : JobTableRowFieldsEnum.JobSortKey_Key;
             
            JobsPreLoader jobsPreLoader = new JobsPreLoader(sqlAcc, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(),
                    masterAccessor.getUserName(), locale, masterAccessor.getUserTempDirectory(), preloadDir);
            // The returned count becomes totalItems; with itemsProPage it fixes the paging, e.g.
            // 45 jobs at 20 per page fill three pages, the last holding 5.
            int loadedItems = jobsPreLoader.preloadJobs(configTO, sortColumn, descending);
            PreloadedPagesTO retval = new PreloadedPagesTO();
            retval.setTotalItems(loadedItems);
            retval.setItemsProPage(itemsProPage);
            retval.setRequestUID(requestUID);
            return retval;
        }
    }

    /**
     * Callers receive null here, not an empty PreloadedPagesTO.
     */
    @Override
    public PreloadedPagesTO preloadChildren(String rowKey, String sortColumnId, boolean descending) throws ComoException
    {
        //für jobs gibt es keine Subtabelle - daher hier nix tun.
        return null;
    }

    /**
     * parentKey, sortColumnId and descending are ignored; the page comes from the data preload
     * already wrote in sorted order.
     */
    @Override
    public List<JobTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending)
            throws ComoException
    {
        JobsLoader jobsLoader = new JobsLoader(masterAccessor.getUserTempDirectory(), preloadDir, itemsProPage, placeholderDataProvider);
        JobTO[] jobs = jobsLoader.getJobs(requestUID, pageNumber, null);
        return Arrays.asList(jobs);
    }

    @Override
    public List<JobTO> loadRows(List<String> rowKeys) throws ComoException
    {
        // Each row key must be an integer string or NumberFormatException is thrown; keys keep
        // their list order, and an empty list yields an empty array.
        AufKeyObj[] jobKeys = new AufKeyObj[rowKeys.size()];

        for (int i = 0; i < jobKeys.length; i++)
        {
            jobKeys[i] = new AufKeyObj(Integer.parseInt(rowKeys.get(i)));
        }
        JobsLoader jobsLoader = new JobsLoader(masterAccessor.getUserTempDirectory(), preloadDir, itemsProPage, placeholderDataProvider);
        JobTO[] jobs = jobsLoader.getJobs(jobKeys, null);
        return Arrays.asList(jobs);
    }

    @Override
    public IColumnValueProvider<JobTO> getColumnValueProvider()
    {
        // Reuses the column value provider defined for the jobs-of-workflow table, so both tables
        // render cells the same way.
        return new JobsOfWobsTableDataLoader.JobTableColumnValueProvider(locale);
    }
    
    
    /**
     * Turns a catalog type into column metadata; not cached, so each call rereads the catalog type
     * and configuration.
     */
    static class JobTableInfoCreator
    {
        private final Locale locale;
        private final IMasterDataAccessor masterDataAccessor;

        JobTableInfoCreator(Locale locale, IMasterDataAccessor masterDataAccessor)
        {
            this.locale = locale;
            this.masterDataAccessor = masterDataAccessor;
        }

        StructuredDataInfo cteateTableInfo(KtyKeyObj catalogType)
        {
            // Starts with every enum column; configureTableColumns then only renames or removes,
            // never adds.
            StructuredDataInfo structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(JobTableRowFieldsEnum.values()),
                    false);
            configureTableColumns(catalogType, structuredDataInfo);
            return structuredDataInfo;
        }

        /**
         * Renaming runs before removal, so columns removed later may already have been renamed;
         * removal does not depend on names.
         */
        private void configureTableColumns(KtyKeyObj ktyKey, StructuredDataInfo structuredDataInfo)
        {
            try
            {
                CatalogType catalogType = getCatalogType(ktyKey);

                renameDocFields(catalogType, structuredDataInfo);
                
                // Missing configuration counts as disabled, so by default all three
                // element-related columns are removed.
                boolean elementWorkflow = masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Workflow", "ElementWorkflowEnabled", false);
                if (!elementWorkflow)
                {
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.JobSortKey_EleType);
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.JobSortKey_ElePosNumber);
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.InvisibleDataColumn_ElementType);
                }
                
                // Page field indexes 21 to 25 map in order to DocDpgField1 to DocDpgField5; for
                // example, if only 21 and 23 are defined, DocDpgField2, 4 and 5 are removed.
                IFields pageFields = catalogType.getPageFields();

                if (pageFields.getField(21) == null)
                {
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.JobSortKey_DocDpgField1);
                }
                if (pageFields.getField(22) == null)
                {
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.JobSortKey_DocDpgField2);
                }
                if (pageFields.getField(23) == null)
                {
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.JobSortKey_DocDpgField3);
                }
                if (pageFields.getField(24) == null)
                {
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.JobSortKey_DocDpgField4);
                }
                if (pageFields.getField(25) == null)
                {
                    structuredDataInfo.removeColumn(JobTableRowFieldsEnum.JobSortKey_DocDpgField5);
                }
            }
            catch (ComoException e)
            {
                // Wraps the checked exception so the constructor and getStructuredDataInfo can
                // stay free of checked exceptions.
                throw new ComoRuntimeException(e);
            }

        }

        /**
         * Each user or page-field column first takes its resource text; if it has a field index of
         * zero or more, the catalog translator may replace that text, with the resource text
         * passed as the fallback.
         */
        private void renameDocFields(CatalogType catalogType, StructuredDataInfo structuredDataInfo)
        {
            // Document-level translator for USERFIELDS; page-level fields use the separate
            // translator below.
            DocumentFieldTranslator t8n = new DocumentFieldTranslator(catalogType, locale);

            ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
            for (JobTableRowFieldsEnum documentTableColumn : JobTableRowFieldsEnum.USERFIELDS)
            {
                BlockTextId textId = documentTableColumn.getTransformedBlockTextId();
                String defaultColumnName = resourceMgr.getText(textId);
                // An index of -1 marks a column without a catalog field, so it keeps the plain
                // resource text.
                if (documentTableColumn.getFielIndex() > -1)
                {
                    defaultColumnName = t8n.getFieldName(documentTableColumn.getFielIndex(), defaultColumnName);
                }

                structuredDataInfo.updateColumnName(documentTableColumn, defaultColumnName);
            }

            // Uses the same ResourceMgr defaults, but looks up names among the catalog's page
            // fields, not its document fields.
            DocumentPageFieldTranslator t9n = new DocumentPageFieldTranslator(catalogType, locale);

            for (JobTableRowFieldsEnum docPageTableColumn : JobTableRowFieldsEnum.DPG_FIELDS)
            {
                BlockTextId textId = docPageTableColumn.getTransformedBlockTextId();
                String defaultColumnName = resourceMgr.getText(textId);
                if (docPageTableColumn.getFielIndex() > -1)
                {
                    defaultColumnName = t9n.getFieldName(docPageTableColumn.getFielIndex(), defaultColumnName);
                }

                structuredDataInfo.updateColumnName(docPageTableColumn, defaultColumnName);
            }
        }

        /**
         * Thin wrapper that lets configureTableColumns catch the lookup's ComoException in one
         * place.
         */
        private CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException
        {
            return masterDataAccessor.getCatalogType(ktyKey);
        }

    }
}
