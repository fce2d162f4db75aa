/*
 * Builds a paged, sortable job table for a given initialization object. preload opens a database
 * cursor and has JobsPreLoader query and store the sorted jobs in the preload directory under a
 * request ID, then reports only the item count and page size. getDataPaged reads one page back
 * through JobsLoader, using the same temp directory, preload directory and page size. The nested
 * JobTableColumnValueProvider turns a JobTO into one string per column; getData uses it to build
 * StructuredDataTO rows, and getColumnValueProvider hands it out. Rows are flat, with no child
 * rows.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.JobsOfWobsTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Flat job-table loader: the child-row and row-reload methods return null or an empty list, so
 * preload and getDataPaged are the working paths.
 */
public class JobsOfWobsTableDataLoader implements IFileWritingDataLoader<JobTO>, IStructuredDataLoader.IPreloadingDataLoader
{
    /**
     * Passed unchanged to preloadJobs on each preload, so every preload of this instance selects
     * from the same job set.
     */
    private final JobsOfWobsTableInitializationTO initialzationTO;
    private final StructuredDataInfo              structuredDataInfo;
    private final CMCursorFactory                 cursorFactory;   
    private final Locale                          locale;    
    private final IMasterAccessor                 masterAccessor;  
    /**
     * ID under which preload stores its results and which it returns to the caller; getDataPaged
     * uses its own requestUID parameter, not this field.
     */
    private final int requestUID;
    private final String preloadDir;
    /**
     * Page size, reported to the client in PreloadedPagesTO and used by JobsLoader to cut pages,
     * so both sides agree on page boundaries.
     */
    private final int itemsProPage;
    /**
     * Built once per loader and reused by every getDataPaged call, so its cache lives as long as
     * this loader.
     */
    private final IPlaceholderDataProvider           placeholderDataProvider;

    public JobsOfWobsTableDataLoader(final Locale locale, final CMCursorFactory cursorFactory, final JobsOfWobsTableInitializationTO initialzationTO,  
        final IMasterAccessor masterAccessor, final int requestUID, final String preloadDir, final int itemsProPage)
    {        
        this.locale            = locale;
        this.cursorFactory     = cursorFactory;
        this.initialzationTO   = initialzationTO;
        this.masterAccessor    = masterAccessor;
        this.requestUID        = requestUID;
        this.preloadDir        = preloadDir;
        this.itemsProPage      = itemsProPage;
        // Column set is every JobTableRowFieldsEnum value, including the invisible data columns
        // that getValue also serves.
        this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(JobTableRowFieldsEnum.values()), false);
        // A new Cache per loader instance keeps cached placeholder data from being shared between
        // loaders.
        this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(masterAccessor.getMasterDataAccessor(), cursorFactory, new Cache());
    }
    
    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo()
    {
        return structuredDataInfo.asTO();
    }
    
    @Override
    public IEntryCreator getEntryCreator()
    {
        return new JobEntryCreator();
    }
    
    @Override
    public PreloadedPagesTO preload(final String sortColumnId, final boolean descending) throws ComoException
    {
        // try-with-resources closes the cursor even when the preload query throws.
        try(SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // A null or empty sortColumnId falls back to the job key column; otherwise it must be
            // an integer sort-field number, e.g. "3" is looked up with getEnumBySortField(3), and
            // a non-numeric value throws NumberFormatException.
            final JobTableRowFieldsEnum sortColumn = sortColumnId!=null && !sortColumnId.isEmpty() ? JobTableRowFieldsEnum.getEnumBySortField(Integer.parseInt(sortColumnId)) : JobTableRowFieldsEnum.JobSortKey_Key;
            final JobsPreLoader jobsPreLoader = new JobsPreLoader(sqlAcc, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(), masterAccessor.getUserName(), masterAccessor.getLocale(), masterAccessor.getUserTempDirectory(), preloadDir);
            
            // The returned count becomes the total item count that clients use to work out how
            // many pages exist.
            final int loadedItems = jobsPreLoader.preloadJobs(requestUID, initialzationTO, sortColumn, descending);
            // The result carries counts and the request ID only, no rows; rows are fetched
            // afterwards page by page through getDataPaged.
            final PreloadedPagesTO retval = new PreloadedPagesTO(); 
            retval.setTotalItems(loadedItems);
            retval.setItemsProPage(itemsProPage);
            retval.setRequestUID(requestUID);
            return retval;
        }
    }
    
     @Override
    public PreloadedPagesTO preloadChildren(String rowKey, String sortColumnId, boolean descending) throws ComoException
    {
         // Returns null rather than an empty result, so callers of this loader must handle null.
         return null;
    }

    @Override  
    public List<JobTO> getDataPaged(int pageNumber, String parentKey, int requestUID, final String sortColumnId, final boolean descending) throws ComoException
    {
        // A new JobsLoader is created for each page request; the temp directory is read from the
        // master accessor at call time.
        final JobsLoader jobsLoader = new JobsLoader(masterAccessor.getUserTempDirectory(), preloadDir, itemsProPage, placeholderDataProvider);
        // parentKey, sortColumnId and descending are not used here; the order comes from the sort
        // chosen during preload.
        final JobTO[] jobs = jobsLoader.getJobs(requestUID, pageNumber, null);               
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove rows.
        return Arrays.asList(jobs);
    }
    
    @Override
    public  List<JobTO> loadRows(List<String> rowKeys)
    {
        // Always empty: single rows cannot be reloaded by key through this loader.
        return Collections.emptyList();        
    }
    
    /**
     * Produces one StructuredDataTO per job in input order, with values in the column order of
     * dataInfo; an empty array yields an empty list. The row key here is the job key, whereas
     * getRowKey uses getRealKey. Each call builds a new provider and so repeats the resource
     * lookups.
     */
    public static List<StructuredDataTO> getData(final StructuredDataInfo dataInfo, final JobTO[] jobs, final Locale locale)
    {
        final IColumnValueProvider<JobTO> provider = new JobTableColumnValueProvider(locale);
        final List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();
        final String[] columnIds = dataInfo.getColumnIds();
        for(final JobTO jobTO : jobs)
        {
            // A fresh column structure per job keeps values of one row from carrying into the
            // next.
            final ColumnStructure columnStructure = dataInfo.createEmptyColumnStructure();
            for(final String columnId : columnIds)
            {
                columnStructure.setColumnValue(columnId, provider.getValue(columnId, jobTO));
            }
            final StructuredDataTO dataTO = new StructuredDataTO();
            dataTO.setKey(String.valueOf(jobTO.getJobKey()));
            dataTO.setColumnData(columnStructure.getColumnValues());
            retval.add(dataTO);
        }
        return retval;
    }
    
    /**
     * Also serves as the row accessor for structured select properties; rows are read-only and
     * never have children.
     */
    public static class JobTableColumnValueProvider implements IColumnValueProvider<JobTO>, IStructuredSelectPropertyData.IRowDataAccessor<JobTO>
    {
        private final DateFormat                   DATE_FORMAT;      
        /**
         * The four type labels are resolved once in the constructor, so getValue does no resource
         * lookups per cell.
         */
        private final String                TYPE_DOC;
        private final String                TYPE_PRO;
        private final String                TYPE_IMG;
        private final String                TYPE_GEN;
        
        public JobTableColumnValueProvider(final Locale locale)
        {
            this.DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);                        
            
            final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
            TYPE_DOC                      = resourceMgr.getText(JobsListResId.ContentObjectTypeDocument);
            TYPE_PRO                      = resourceMgr.getText(JobsListResId.ContentObjectTypeElement);
            TYPE_IMG                      = resourceMgr.getText(JobsListResId.ContentObjectTypeImage);
            TYPE_GEN                      = resourceMgr.getText(CommonResourcesResId.General);
        }

        @Override
        public String getParentRowKey(JobTO rowData)
        {
            return null;
        }

        @Override
        public String getRowKey(JobTO rowData)
        {
            // A null row gives an empty key instead of throwing.
            return rowData != null ? rowData.getRealKey() : "";
        }

        @Override
        public boolean hasChildren(JobTO rowData)
        {
            return false;
        }

        @Override
        public boolean mayHaveChildren(JobTO rowData)
        {
            return false;
        }

        /**
         * No-op: this provider keeps no child state.
         */
        @Override
        public void setHasChildren(JobTO rowData, boolean hasChildren)
        {

        }

        /**
         * No-op: edits to cell text are not stored in the JobTO.
         */
        @Override
        public void setText(String columnId, JobTO rowData, String text)
        {

        }

        @Override
        public String getText(String columnId, JobTO rowData)
        {
            // Display text and column value are the same string, so what is shown matches what
            // getData writes.
            return getValue(columnId, rowData);
        }
              
        @Override
        public String getValue(String columnId, JobTO jobTO)
        {
            // Date columns return the JobTO strings as they are; DATE_FORMAT is not applied here.
            final JobTableRowFieldsEnum column = JobTableRowFieldsEnum.getEnumByColumnId(columnId);
            switch(column)
            {
                case JobSortKeyName_Submitter:
                    return jobTO.getSubmitter();
                case JobSortKey_Attachments:
                    return jobTO.getAttachments();
                case JobSortKey_Comment:
                    return jobTO.getComment();
                case JobSortKey_CreationDate:
                    return jobTO.getCreationDate();
                case JobSortKey_DocDpgField1:
                    return jobTO.getPageField1();
                case JobSortKey_DocDpgField2:
                    return jobTO.getPageField2();
                case JobSortKey_DocDpgField3:
                    return jobTO.getPageField3();
                case JobSortKey_DocDpgField4:
                    return jobTO.getPageField4();
                case JobSortKey_DocDpgField5:
                    return jobTO.getPageField5();
                case JobSortKey_DocPagina:
                    return jobTO.getFolios();
                case JobSortKey_DueDate:
                    return jobTO.getDueDate();
                case JobSortKey_Duration:
                    // Duration is numeric in the JobTO and is turned into its decimal string, e.g.
                    // 90 becomes "90".
                    return String.valueOf(jobTO.getDuration());
                case JobSortKey_ElePosNumber:                    
                    return jobTO.getPosNumberStr();
                case JobSortKey_EleType:
                    return jobTO.getElementType();
                case JobSortKey_FinishedDate:
                    return jobTO.getFinishedDate();
                case JobSortKey_Finisher:
                    return jobTO.getFinisher();
                case JobSortKey_Info:
                    return jobTO.getInfo();
                case JobSortKey_Key:
                    return String.valueOf(jobTO.getJobKey());
                case JobSortKey_ObjCatalog:
                    return jobTO.getCatalogName();
                case JobSortKey_ObjFollowstate:
                    return jobTO.getFollowStatus();
                case JobSortKey_ObjName:
                    return jobTO.getObjectName();
                case JobSortKey_ObjStatus:
                    return jobTO.getObjectStatus();
                case JobSortKey_ObjType:
                    // The int object type is cast to short for the WorkflowObjType lookup; types
                    // other than the four listed yield an empty string.
                    final int objType = jobTO.getObjectType();
                    switch (WorkflowObjType.getEnum((short) objType))
                    {
                        case DBOBJTYPE_DOK:
                            return TYPE_DOC;
                        case DBOBJTYPE_PRO:
                            return TYPE_PRO;
                        case DBOBJTYPE_BLD:
                            return TYPE_IMG;
                        case DBOBJTYPE_GENERAL:
                            return TYPE_GEN;
                        default:
                            return "";
                    }
                case JobSortKey_ObjUserField1:
                    return jobTO.getObjField1();
                case JobSortKey_ObjUserField2:
                    return jobTO.getObjField2();
                case JobSortKey_ObjUserField3:
                    return jobTO.getObjField3();
                case JobSortKey_ObjUserField4:
                    return jobTO.getObjField4();
                case JobSortKey_ObjUserField5:
                    return jobTO.getObjField5();
                case JobSortKey_ObjUserField6:
                    return jobTO.getObjField6();
                case JobSortKey_ObjUserField7:
                    return jobTO.getObjField7();
                case JobSortKey_ObjUserField8:
                    return jobTO.getObjField8();
                case JobSortKey_ObjUserField9:
                    return jobTO.getObjField9();
                case JobSortKey_ObjUserField10:
                    return jobTO.getObjField10();
                case JobSortKey_ObjVariant:
                    return jobTO.getVariantName();
                case JobSortKey_ObjWorkingpages:
                    return jobTO.getWorkingPages();
                case JobSortKey_ObjWorkplan:
                    return jobTO.getWorkingPlan();
                case JobSortKey_Recipients:
                    return jobTO.getRecipients();
                case JobSortKey_StartDate:
                    return jobTO.getStartDate();
                case JobSortKey_State:
                    return jobTO.getJobStateStr();
                case JobSortKey_Title:
                    return jobTO.getJobTitle();
                // The invisible columns give raw values, e.g. a correction flag of true becomes
                // "true" and the object type stays numeric, unlike the localized label of the
                // visible type column.
                case InvisibleDataColumn_HasCorrection:
                    return String.valueOf(jobTO.isHasCorrection());
                case InvisibleDataColumn_JobState:
                    return String.valueOf(jobTO.getJobState());
                case InvisibleDataColumn_ObjectType:
                    return String.valueOf(jobTO.getObjectType());    
                case JobSortKey_VariantGroupInfo:                    
                    return jobTO.getAdvertisingCircleInfo();
                // Columns with no mapping show an empty cell.
                default:
                    return "";
            }
        }

        @Override
        public DateFormat getDateFormat()
        {
            // Medium-style date format for the provider's locale, built once in the constructor
            // and exposed to callers.
            return DATE_FORMAT;
        }
    }

  
  
    @Override
    public IColumnValueProvider<JobTO> getColumnValueProvider()
    {
        // Each call returns a new provider, which resolves its type labels and date format again.
        return new JobTableColumnValueProvider(locale);
    }
}
