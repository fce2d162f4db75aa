package com.drasalor.lago.lfc.workflow2.filter;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.JobDueEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * This class assists in working with job filter constraints.
 * You can use this class to:
 *  - identify filter contraints
 *  - create filter constraints which also may be used as search masks
 */
public final class JobSearchItemTools {

    /**
     * Not instantiable; every member is static.
     */
    private JobSearchItemTools() {
    }
    
    /**
     * Table argument of every item created here except createTemplateWorkingPlanTypeItem, which
     * names the auf table.
     */
    private static final String noTable = "";
    
    /**
     * Collects the operands of all items whose field equals name, keeping their order in
     * searchItems, so a filter may hold several values for one field.
     */
    @SuppressWarnings("unchecked")
	private static<DS1 extends AbstractDataSet> DS1[] getSearchItemOperands(String name, Class<DS1> operandType, SearchItemData[] searchItems) {
        // A null searchItems array yields null; each element and its field must be non-null, or
        // the loop throws NullPointerException.
        if (null != searchItems) {
            List<DS1> operands = new ArrayList<DS1>();
            for (int i=0; i<searchItems.length; ++i) {
                if (searchItems[i].getField().equals(name)) {
                    // The cast is unchecked, so a wrong operand type is not caught here but when
                    // the list is copied into the typed array below.
                    operands.add((DS1)searchItems[i].getOperand());
                }
            }
            // Returns null rather than an empty array when nothing matches, so callers only test
            // for null.
            if (!operands.isEmpty()) {
                // The array is created with operandType so its runtime type really is DS1[]; for
                // KtyKeyObj.class this gives KtyKeyObj[], and the caller's assignment would throw
                // ClassCastException on a plain Object[].
                DS1[] array = (DS1[])Array.newInstance(operandType, operands.size());
                // Throws ArrayStoreException if a matching item carries an operand that is not an
                // operandType.
                return operands.toArray(array);
            }
        }
        return null;
    }
    
    /**
     * Returns the operand of the first item whose field equals name; later items with the same
     * field are ignored. Null when searchItems is null or nothing matches.
     */
    private static AbstractDataSet getSearchItemOperand(String name, SearchItemData[] searchItems) {
        if (null!=searchItems) {
            for (int i=0; i<searchItems.length; ++i) {
                if (searchItems[i].getField().equals(name)) {
                    return searchItems[i].getOperand();
                }
            }
        }
        return null;
    }

    /** Identifies filter constraints related to the catalog type
     *  @return null, if there is no such contraint else filter object for catalog type
     */
    public static KtyKeyObj getCatalogType(SearchItemData[] searchItems) {
        // Throws ClassCastException if the matching operand is not a KtyKeyObj.
        return (KtyKeyObj)getSearchItemOperand(JobFilterFields.CatalogType.toString(), searchItems);
    }
   
    /** Identifies filter constraints related to the accessibility of a catalog type
     *  @return null, if there is no such contraint, else a filter object for an accessible catalog type
     */    
    public static KtyKeyObj[] getAccessibleCatalogTypes(SearchItemData[] searchItems) {
        // Read by the same field name that createAccessibleCatalogTypeItem writes.
        return getSearchItemOperands( JobFilterFields.AccessibleCatalogType.toString(), KtyKeyObj.class, searchItems );
    }

    public static SearchItemData createAccessibleCatalogTypeItem(KtyKeyObj ktykey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.AccessibleCatalogType.toString(), (short) 1, ktykey, 0 );
    }
    
    /** Creates a filter element related to the catalog type
     */
    public static SearchItemData createCatalogTypeItem(KtyKeyObj ktykey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.CatalogType.toString(), (short) 1, ktykey, 0 );
    }
    
    /** Identifies filter constraints related to clusters
     *  @return null, if there is no such contraint else filter object for cluster
     */    
    public static CltKeyObj[] getClusters(SearchItemData[] searchItems) {
        return getSearchItemOperands( JobFilterFields.Cluster.toString(), CltKeyObj.class, searchItems );
    }
    
    public static SearchItemData createClusterItem(CltKeyObj clukey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.Cluster.toString(), (short) 1, clukey, 0 );
    }
    
    /** Identifies filter constraints related to the season
     *  @return null, if there is no such contraint else filter object for season
     */ 
    public static SaiKeyObj getSeason(SearchItemData[] searchItems) {
        return (SaiKeyObj)getSearchItemOperand(JobFilterFields.Season.toString(), searchItems);
    }
    
    public static SearchItemData createSeasonItem(SaiKeyObj seasonKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.Season.toString(), (short) 1, seasonKey, 0 );
    } 
    
    /** Identifies filter constraints related to the catalog
     *  @return null, if there is no such contraint else filter object for catalog
     */ 
    public static KatKeyObj[] getCatalogs(SearchItemData[] searchItems) {
        return getSearchItemOperands( JobFilterFields.Catalog.toString(), KatKeyObj.class, searchItems );
    }
    
    public static SearchItemData createCatalogItem(KatKeyObj catKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.Catalog.toString(), (short) 1, catKey, 0 );
    }
    
    /** Identifies filter constraints related to the catalog object variant type
     *  @return null, if there is no such contraint else filter object for catalog object variant type
     */ 
    public static KvtKeyObj[] getCatalogVariantTypes(SearchItemData[] searchItems) {
        return getSearchItemOperands( JobFilterFields.CatalogVariantType.toString(), KvtKeyObj.class, searchItems );
    }
    
    public static SearchItemData createCatalogVariantTypeItem(KvtKeyObj kvtKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.CatalogVariantType.toString(), (short) 1, kvtKey, 0 );
    }

    /** Identifies filter constraints related to the catalog status
     *  @return null, if there is no such contraint else filter object for catalog status
     */ 
    public static KatspesEnum[] getCatalogStatuses(SearchItemData[] searchItems) {
        // Catalog statuses are stored as ShortData holding KatspesEnum.value, as written by
        // createCatalogStatusItem.
        ShortData[] values = getSearchItemOperands( JobFilterFields.CatalogStatus.toString(), ShortData.class, searchItems );
        if (values==null) return null;
        KatspesEnum[] statuses = new KatspesEnum[values.length];
        for (int i=0; i<values.length; ++i) {
            // Result keeps the order of the matching items.
            statuses[i] = KatspesEnum.getEnum(values[i].getValue());
        }
        return statuses;
    }

    public static SearchItemData createCatalogStatusItem(KatspesEnum catalogStatus) {
        ShortData operand = new ShortData();
        // A null catalogStatus throws NullPointerException here.
        operand.setValue(catalogStatus.value);
        return SearchItemDataExt.create( noTable, JobFilterFields.CatalogStatus.toString(), (short) 1, operand, 0 );
    }
    
    /** Identifies filter constraints related to (virtual fields) recipients
     *  @return null, if there is no such contraint else filter object for recipients
     */ 
    public static String[] getRecipients(SearchItemData[] searchItems) {
        // Recipients are stored as StringData, one item per name.
        StringData[] values = getSearchItemOperands( JobFilterFields.Recipient.toString(), StringData.class, searchItems );
        if (values==null) return null;
        String[] recipients = new String[values.length];
        for (int i=0; i<values.length; ++i) {
            recipients[i] = values[i].getValue();
        }
        return recipients;
    }
    
    public static SearchItemData createRecipientItem(String recipientName) {
        StringData operand = new StringData();
        operand.setValue(recipientName);
        return SearchItemDataExt.create( noTable, JobFilterFields.Recipient.toString(), (short) 1, operand, 0);
    }
    
    /** Identifies filter constraints related to attached objects
     *  @return null, if there is no such contraint else filter object for attachments
     */ 
    public static TypedKey[] getAttachedObjects(SearchItemData[] searchItems) {
        // Attached objects are stored as DataSetKey, produced by TypedKey.createKeyObj in
        // createAttachedObjectItem and turned back with TypedKey.createKey.
        DataSetKey[] values =  getSearchItemOperands( JobFilterFields.AttachedObject.toString(), DataSetKey.class, searchItems );
        if (values==null) return null;
        TypedKey[] recipients = new TypedKey[values.length];
        for (int i=0; i<values.length; ++i) {
            recipients[i] = TypedKey.createKey(values[i]);
        }
        return recipients;
    }
    
    public static SearchItemData createAttachedObjectItem(TypedKey attachedObject) {
        DataSetKey operand = attachedObject.createKeyObj();
        return SearchItemDataExt.create( noTable, JobFilterFields.AttachedObject.toString(), (short) 1, operand, 0);
    }

    /** Identifies filter constraints related to the job creator (virtual field)
     *  @return null, if there is no such contraint else filter object for the job creator
     */ 
    public static String[] getSubmittedBy(SearchItemData[] searchItems) {
        StringData[] values = getSearchItemOperands( JobFilterFields.SubmittedBy.toString(), StringData.class, searchItems );
        if (values==null) return null;
        String[] submittedBy = new String[values.length];
        for (int i=0; i<values.length; ++i) {
            submittedBy[i] = values[i].getValue();
        }
        return submittedBy;
    }
    
    public static SearchItemData createSubmittedByItem(String submitterName) {
        StringData operand = new StringData();
        operand.setValue(submitterName);
        return SearchItemDataExt.create( noTable, JobFilterFields.SubmittedBy.toString(), (short) 1, operand, 0 );
    }
    
    /** Identifies filter constraints related to the job status(AufStaKeyS)
     *  @return null, if there is no such contraint else filter object for job status
     */     
    public static JobStatusEnum[] getJobStatuses(SearchItemData[] searchItems) {
        // Job statuses are stored as ShortData holding JobStatusEnum.value, as written by
        // createJobStatusItem.
        ShortData[] values = getSearchItemOperands( JobFilterFields.JobStatus.toString(), ShortData.class, searchItems );
        if (values==null) return null;
        JobStatusEnum[] statuses = new JobStatusEnum[values.length];
        for (int i=0; i<values.length; ++i) {
            statuses[i] = JobStatusEnum.getEnum(values[i].getValue());
        }
        return statuses;
    }
    
    /** Identifies filter constraints related to the job type
     *  @return null, if there is no such contraint else filter object for job type
     */
    public static JobTypeEnum[] getJobTypes(SearchItemData[] searchItems) {
        // Matches on the auf type field name, the same name createTemplateWorkingPlanTypeItem
        // writes, so that item is read back here as TEMPLATE.
        ShortData[] values = getSearchItemOperands( EnumFields.AUF_TYPE.fieldName(), ShortData.class, searchItems );
        if (values==null) return null;
        JobTypeEnum[] types = new JobTypeEnum[values.length];
        for (int i=0; i<values.length; ++i)
            types[i] = JobTypeEnum.getEnum(values[i].getValue());
        return types;
    }
    
    public static SearchItemData createJobStatusItem(JobStatusEnum jobStatus) {
        ShortData operand = new ShortData();
        operand.setValue(jobStatus.value);
        return SearchItemDataExt.create( noTable, JobFilterFields.JobStatus.toString(), (short) 1, operand, 0 );
    }
    
    /** Identifies filter constraints related to the due date
     *  @return null, if there is no such contraint else filter object for due date
     */
    public static JobDueEnum getDueDate(SearchItemData[] searchItems) {
    	// Throws ClassCastException if the DueMode operand is not a ShortData.
    	ShortData value = (ShortData)getSearchItemOperand( JobFilterFields.DueMode.toString(), searchItems );
    	// Null when no DueMode item is present.
    	return value!=null ? JobDueEnum.getEnum(value.getValue()) : null;
    }

    /** Creates a filter constraint related to the due date
     */
    public static SearchItemData createDueDateItem(JobDueEnum dueMode) {
        ShortData operand = new ShortData();
        operand.setValue(dueMode.value);
        return SearchItemDataExt.create( noTable, JobFilterFields.DueMode.toString(), (short) 1, operand, 0 );    	
    }
    
    /** Identifies filter constraints related to the first working page
     *  @return null, if there is no such contraint else filter object for first working page
     */
    public static Integer getFirstWorkingPage(SearchItemData[] searchItems) {
    	// Null when no WorkingPageFirst item is present; the first such item wins.
    	LongData value = (LongData)getSearchItemOperand( JobFilterFields.WorkingPageFirst.toString(), searchItems );
    	return value!=null ? value.getValue() : null;
    }    
    
    /** Creates a filter constraint related to the first working page
     *  @return the filter constraint
     */
    public static SearchItemData createFirstWorkingPageItem(int workingPage) {
        LongData operand = new LongData();
        // The page number is stored in a LongData operand.
        operand.setValue(workingPage);
        return SearchItemDataExt.create( noTable, JobFilterFields.WorkingPageFirst.toString(), (short) 1, operand, 0 );    	
    }

    /** Identifies filter constraints related to the last working page
     *  @return null, if there is no such contraint else filter object for last working page
     */
    public static Integer getLastWorkingPage(SearchItemData[] searchItems) {
    	LongData value = (LongData)getSearchItemOperand( JobFilterFields.WorkingPageLast.toString(), searchItems );
    	return value!=null ? value.getValue() : null;    	
    }    
    
    /** Creates a filter constraint related to the last working page
     *  @return the filter constraint
     */
    public static SearchItemData createLastWorkingPageItem(int workingPage) {
        LongData operand = new LongData();
        operand.setValue(workingPage);
        return SearchItemDataExt.create( noTable, JobFilterFields.WorkingPageLast.toString(), (short) 1, operand, 0 );        	
    }
    
    /** Identifies filter constraints related to the first folio page
     *  @return null, if there is no such contraint else filter object for first folio page
     */
    public static Integer getFirstFolioPage(SearchItemData[] searchItems) {
    	LongData value = (LongData)getSearchItemOperand( JobFilterFields.FolioPageFirst.toString(), searchItems );
    	return value!=null ? value.getValue() : null;    	
    }    
    
    /** Creates a filter constraint related to the first folio page
     *  @return the filter constraint
     */
    public static SearchItemData createFirstFolioPageItem(int folioPage) {
        LongData operand = new LongData();
        operand.setValue(folioPage);
        return SearchItemDataExt.create( noTable, JobFilterFields.FolioPageFirst.toString(), (short) 1, operand, 0 );    	
    }
    
    /** Identifies filter constraints related to the last folio page
     *  @return null, if there is no such contraint else filter object for last folio page
     */
    public static Integer getLastFolioPage(SearchItemData[] searchItems) {
    	LongData value = (LongData)getSearchItemOperand( JobFilterFields.FolioPageLast.toString(), searchItems );
    	return value!=null ? value.getValue() : null;    	
    }    
    
    /** Creates a filter constraint related to the last folio page
     *  @return the filter constraint
     */
    public static SearchItemData createLastFolioPageItem(int folioPage) {
        LongData operand = new LongData();
        operand.setValue(folioPage);
        return SearchItemDataExt.create( noTable, JobFilterFields.FolioPageLast.toString(), (short) 1, operand, 0 );        	
    }
    
    /** Identifies filter constraints related to the object workingplan
     *  @return null, if there is no such contraint else filter object for object workingplan
     */
    public static AbpKeyObj getObjectWorkingPlan(SearchItemData[] searchItems) {
    	// Written by createTemplateWorkingPlanItem, which uses the ObjectWorkingPlan field.
    	return (AbpKeyObj)getSearchItemOperand( JobFilterFields.ObjectWorkingPlan.toString(), searchItems );
    }
    
    /** Creates a filter constraint related to the object workingplan
     *  @return the filter constraint
     */
    public static SearchItemData createTemplateWorkingPlanItem(AbpKeyObj workingPlanKey) {
        // Writes the ObjectWorkingPlan field, read back by getObjectWorkingPlan.
        return SearchItemDataExt.create( noTable, JobFilterFields.ObjectWorkingPlan.toString(), (short) 1, workingPlanKey, 0 );        	
    }

    /** Identifies filter constraints related to the template key
     *  @return null, if there is no such contraint else filter object for the template key
     */
    public static AufKeyObj[] getTemplateKey(SearchItemData[] searchItems) {
   		// All TemplateKey items, in order; null when there are none.
   		return getSearchItemOperands( JobFilterFields.TemplateKey.toString(), AufKeyObj.class, searchItems );
    }

    /** Creates a filter constraint related to the key of a template
     *  @return the filter constraint
     */
    public static SearchItemData createTemplateKeyItem(AufKeyObj templateKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.TemplateKey.toString(), (short) 1, templateKey, 0 );
    }
    
    /** Identifies filter constraints related to the template workingplan status
     *  @return null, if there is no such contraint else filter object for  template workingplan status
     */
    public static StaKeyObj[] getTemplateWorkingPlanStatuses(SearchItemData[] searchItems) {
    	return getSearchItemOperands( JobFilterFields.TemplateWorkingPlanStatus.toString(), StaKeyObj.class, searchItems);      
    }
    
    public static SearchItemData createTemplateWorkingPlanStatusItem(StaKeyObj statusKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.TemplateWorkingPlanStatus.toString(), (short) 1, statusKey, 0);    	
    }

    /**
     * Only creator here that names a table: auf table, auf type field, value JobTypeEnum.TEMPLATE.
     */
    public static SearchItemData createTemplateWorkingPlanTypeItem() {
        ShortData shortData = new ShortData();
        shortData.setValue(JobTypeEnum.TEMPLATE.value);
        return SearchItemDataExt.create( EnumTables.auf.tablename, EnumFields.AUF_TYPE.fieldName(), (short) 1, shortData, 0 );
    }
    
    /** Identifies filter constraints related to the object workingplan status
     *  @return null, if there is no such contraint else filter object for object workingplan status
     */
    public static StaKeyObj[] getObjectWorkingPlanStatuses(SearchItemData[] searchItems) {
    	return getSearchItemOperands( JobFilterFields.ObjectWorkingPlanStatus.toString(), StaKeyObj.class, searchItems);    	
    }

    /** Creates a filter constraint related to the object workingplan status
     *  @return the filter constraint
     */
    public static SearchItemData createObjectWorkingPlanStatusItem(StaKeyObj statusKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.ObjectWorkingPlanStatus.toString(), (short) 1, statusKey, 0);    	    	
    }
    
    /** Identifies filter constraints related to the objectstatus has reached the jobstatus
     *  @return null, if there is no such contraint else filter object for the objectstatus has reached the jobstatus
     */
    public static Boolean getObjectStatusHasReachedJobStatus(SearchItemData[] searchItems) {
    	ShortData value = (ShortData)getSearchItemOperand( JobFilterFields.ObjectHasReachedJobStatus.toString(), searchItems );
    	// Any nonzero value reads as true: 1 gives true, 0 gives false.
    	return value!=null ? value.getValue()!=0 : null;    	
    }

    /** Creates a filter constraint related to the constraint  the objectstatus has reached the jobstatus
     *  @return the filter constraint
     */    
    public static SearchItemData createObjectStatusHasReachedJobStatusItem(boolean reached) {
        ShortData operand = new ShortData();
        // Stored as 1 for true and 0 for false.
        operand.setValue(reached ? (short)1 : (short)0);
        return SearchItemDataExt.create( noTable, JobFilterFields.ObjectHasReachedJobStatus.toString(), (short) 1, operand, 0 );    	    	
    }

    /** Identifies filter constraints related to the objectstart-date has not reached the jobstart-date
     *  @return null, if there is no such contraint else filter object for the objectstart-date has not reached the jobstart-date
     */
    public static Boolean getObjectStatusStartDateHasReachedJobStartDate(SearchItemData[] searchItems) {
    	ShortData value = (ShortData)getSearchItemOperand( JobFilterFields.ObjectStartDateHasReachedJobStartDate.toString(), searchItems );
    	return value!=null ? value.getValue()!=0 : null;
    }

    /** Creates a filter constraint related to the objectstart-date has not reached the jobstart-date
     *  @return the filter constraint
     */
    public static SearchItemData createObjectStatusStartDateHasReachedJobStartDateItem(boolean reached) {
        ShortData operand = new ShortData();
        operand.setValue(reached ? (short)1 : (short)0);
        return SearchItemDataExt.create( noTable, JobFilterFields.ObjectStartDateHasReachedJobStartDate.toString(), (short) 1, operand, 0 );
    }

    /** Identifies filter constraints related to the workflowobject objecttype
     *  @return null, if there is no such contraint else filter object for workflowobject objecttype
     */
    public static WorkflowObjType[] getWobTypes(SearchItemData[] searchItems) {
        // Stored values are LagoDbObjType values held in ShortData.
        ShortData[] data = getSearchItemOperands( JobFilterFields.WorkflowObjectType.toString(), ShortData.class, searchItems);
        if ( null!=data && 0!=data.length ) {
            WorkflowObjType[] result = new WorkflowObjType[data.length];
            for (int i=0; i<result.length; ++i) {
                // Two-step mapping: short to LagoDbObjType, then LagoDbObjType to WorkflowObjType.
                result[i] = WorkflowObjType.getEnum(LagoDbObjType.getEnum(data[i].getValue()));
            }
            return result;
        }
        return null;
    }

    public static SearchItemData createWobTypeFilterItem(WorkflowObjType type) {
        // The operand is the type's dbRepresentation itself, which getWobTypes reads back as
        // ShortData.
        return SearchItemDataExt.create( noTable, JobFilterFields.WorkflowObjectType.toString(), (short) 1, type.dbRepresentation, 0 );
    }

    /** Identifies filter constraints related to a workflowobject used as a filter object
     *  @return null, if there is no such contraint else filter object for a workflowobject
     */
    public static WobKeyObj[] getWorkflowObjectFilter(SearchItemData[] searchItems) {
    	return getSearchItemOperands( JobFilterFields.WorkflowObjectFilter.toString(), WobKeyObj.class, searchItems );
    }
    
    public static SearchItemData createWorkflowObjectFilterItem(WobKeyObj wobkey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.WorkflowObjectFilter.toString(), (short) 1, wobkey, 0 );
    }
    
    /** Identifies filter constraints related to a document used as a filter object
     *  @return null, if there is no such contraint else filter object for a document
     */
    public static DokKeyObj[] getDocumentFilter(SearchItemData[] searchItems) {
    	return getSearchItemOperands( JobFilterFields.DocumentFilter.toString(), DokKeyObj.class, searchItems );
    }

    /** Creates a filter constraint related to a document used as a filter object
     *  @return the filter constraint
     */
    public static SearchItemData createDocumentFilterItem(DokKeyObj documentKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.DocumentFilter.toString(), (short) 1, documentKey, 0 );
    }
    
    /** Identifies filter constraints related to an element used as a filter object
     *  @return null, if there is no such contraint else filter object for an element
     */
    public static ProKeyObj[] getElementFilter(SearchItemData[] searchItems) {
    	return getSearchItemOperands( JobFilterFields.ElementFilter.toString(), ProKeyObj.class, searchItems );
    }

    /** Creates a filter constraint related to an element used as a filter object
     *  @return the filter constraint
     */
    public static SearchItemData createElementFilterItem(ProKeyObj elementKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.ElementFilter.toString(), (short) 1, elementKey, 0 );
    }
    
    /** Identifies filter constraints related to an job used as a filter object
     *  @return null, if there is no such contraint else filter object for an jobs
     */
    public static AufKeyObj[] getJobFilter(SearchItemData[] searchItems) {
    	return getSearchItemOperands( JobFilterFields.JobFilter.toString(), AufKeyObj.class, searchItems );
    }
    /** Creates a filter constraint related to an job used as a filter object
     *  @return the filter constraint
     */
    public static SearchItemData createJobFilterItem(AufKeyObj jobKey) {
        return SearchItemDataExt.create( noTable, JobFilterFields.JobFilter.toString(), (short) 1, jobKey, 0 );
    }
    
    public static SearchItemData createJobTypeItem(JobTypeEnum type) {
        ShortData operand = new ShortData();
        operand.setValue(type.value);
        // The last argument is 1 here and 0 in every other creator of this class.
        return SearchItemDataExt.create( noTable, JobFilterFields.JobType.toString(), (short) 1, operand, 1 );
    }
}
