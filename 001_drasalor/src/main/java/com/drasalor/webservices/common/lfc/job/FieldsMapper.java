/*
 * Translates the column identifiers a job table row offers (JobTableRowFieldsEnum) into the field
 * ids understood by the job, document, element and image field accessors. A static initializer
 * fills four lookup tables once, one per accessor, and nothing writes to them afterwards. Each
 * public method walks the requested columns in order, looks each one up in its own table and keeps
 * only the columns that table can resolve. A caller can hand the same column list to all four
 * methods and get, for each accessor, just the fields that kind of object supports.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.image.ImageFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.job.JobFieldAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static state and static methods, so callers use it without creating an instance.
 */
class FieldsMapper {
	/**
	 * Job-level columns such as title, state, dates and recipients; object columns such as catalog
	 * or user fields have no entry here and are dropped by getJobFieldIds.
	 */
	private static Map<JobTableRowFieldsEnum,JobFieldAccessor.JobFieldId> mapJobFields = null;
	/**
	 * Document columns; besides the shared object columns it is the only table with the page
	 * columns (DocPagina, DocDpgField1 to DocDpgField5).
	 */
	private static Map<JobTableRowFieldsEnum,DocumentFieldAccessor.DocFieldId> mapDocFields = null;
	/**
	 * Element columns; besides the shared object columns it is the only table with ElePosNumber
	 * and EleType.
	 */
	private static Map<JobTableRowFieldsEnum,ElementFieldAccessor.EleFieldId> mapEleFields = null;
	/**
	 * Image columns: a smaller set that lacks catalog, variant, working pages and follow state, so
	 * those columns yield nothing for images.
	 */
	private static Map<JobTableRowFieldsEnum,ImageFieldAccessor.ImgFieldId> mapImgFields = null;
	
	static{
		mapJobFields = new HashMap<JobTableRowFieldsEnum, JobFieldAccessor.JobFieldId>();
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_Title, JobFieldAccessor.JobFieldId.JOBTITLE);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_State, JobFieldAccessor.JobFieldId.JOBSTATE);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKeyName_Submitter, JobFieldAccessor.JobFieldId.JOBSUBMITTER);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_Finisher, JobFieldAccessor.JobFieldId.JOBFINISHER);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_CreationDate, JobFieldAccessor.JobFieldId.JOBCREATION_DATE);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_FinishedDate, JobFieldAccessor.JobFieldId.JOBFINISHED_DATE);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_Info, JobFieldAccessor.JobFieldId.JOBINFO);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_Comment, JobFieldAccessor.JobFieldId.JOBCOMMENT);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_Recipients, JobFieldAccessor.JobFieldId.JOBRECIPIENTS);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_Attachments, JobFieldAccessor.JobFieldId.JOBATTACHMENTS);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_DueDate, JobFieldAccessor.JobFieldId.JOBDUE_DATE);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_StartDate, JobFieldAccessor.JobFieldId.JOBSTART_DATE);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_Duration, JobFieldAccessor.JobFieldId.JOBDURATION);
		mapJobFields.put(JobTableRowFieldsEnum.JobSortKey_VariantGroupInfo, JobFieldAccessor.JobFieldId.VARIANT_GROUP_INFO);
		
		mapDocFields = new HashMap<JobTableRowFieldsEnum, DocumentFieldAccessor.DocFieldId>();
		// Follow state is present as a key but mapped to null; HashMap.get then returns null, so
		// getDocFieldIds skips it exactly as if the key were absent.
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjFollowstate, null);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjCatalog, DocumentFieldAccessor.DocFieldId.CATALOG);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjVariant, DocumentFieldAccessor.DocFieldId.CATALOGVARIANT);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjStatus, DocumentFieldAccessor.DocFieldId.WORKPLAN_STATUS);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField1, DocumentFieldAccessor.DocFieldId.USERFIELD1);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField2, DocumentFieldAccessor.DocFieldId.USERFIELD2);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField3, DocumentFieldAccessor.DocFieldId.USERFIELD3);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField4, DocumentFieldAccessor.DocFieldId.USERFIELD4);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField5, DocumentFieldAccessor.DocFieldId.USERFIELD5);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField6, DocumentFieldAccessor.DocFieldId.USERFIELD6);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField7, DocumentFieldAccessor.DocFieldId.USERFIELD7);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField8, DocumentFieldAccessor.DocFieldId.USERFIELD8);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField9, DocumentFieldAccessor.DocFieldId.USERFIELD9);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField10, DocumentFieldAccessor.DocFieldId.USERFIELD10);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjWorkplan, DocumentFieldAccessor.DocFieldId.WORKPLAN);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages, DocumentFieldAccessor.DocFieldId.WP_FROM_TO);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_DocPagina, DocumentFieldAccessor.DocFieldId.PAG_FROM_TO);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_DocDpgField1, DocumentFieldAccessor.DocFieldId.PAGEFIELD1);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_DocDpgField2, DocumentFieldAccessor.DocFieldId.PAGEFIELD2);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_DocDpgField3, DocumentFieldAccessor.DocFieldId.PAGEFIELD3);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_DocDpgField4, DocumentFieldAccessor.DocFieldId.PAGEFIELD4);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_DocDpgField5, DocumentFieldAccessor.DocFieldId.PAGEFIELD5);
		mapDocFields.put(JobTableRowFieldsEnum.JobSortKey_ObjName, DocumentFieldAccessor.DocFieldId.NAME);
		
		mapEleFields = new HashMap<JobTableRowFieldsEnum, ElementFieldAccessor.EleFieldId>();
		// Same null entry as in the document table, so follow state is never passed on as an
		// element field either.
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjFollowstate, null);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjCatalog, ElementFieldAccessor.EleFieldId.CATALOG);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjVariant, ElementFieldAccessor.EleFieldId.CATALOGVARIANT);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjStatus, ElementFieldAccessor.EleFieldId.WORKPLAN_STATUS);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField1, ElementFieldAccessor.EleFieldId.USERFIELD1);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField2, ElementFieldAccessor.EleFieldId.USERFIELD2);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField3, ElementFieldAccessor.EleFieldId.USERFIELD3);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField4, ElementFieldAccessor.EleFieldId.USERFIELD4);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField5, ElementFieldAccessor.EleFieldId.USERFIELD5);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField6, ElementFieldAccessor.EleFieldId.USERFIELD6);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField7, ElementFieldAccessor.EleFieldId.USERFIELD7);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField8, ElementFieldAccessor.EleFieldId.USERFIELD8);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField9, ElementFieldAccessor.EleFieldId.USERFIELD9);		
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField10, ElementFieldAccessor.EleFieldId.USERFIELD10);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjWorkplan, ElementFieldAccessor.EleFieldId.WORKPLAN);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ElePosNumber, ElementFieldAccessor.EleFieldId.POSNUMBER);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages, ElementFieldAccessor.EleFieldId.WP_FROM_TO);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_EleType, ElementFieldAccessor.EleFieldId.TYPE);
		mapEleFields.put(JobTableRowFieldsEnum.JobSortKey_ObjName, ElementFieldAccessor.EleFieldId.NAME);
		
		// Object status maps to WORKPLAN_STATUS here too, as in the document and element tables.
		mapImgFields = new HashMap<JobTableRowFieldsEnum, ImageFieldAccessor.ImgFieldId>();
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjName, ImageFieldAccessor.ImgFieldId.NAME);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjStatus, ImageFieldAccessor.ImgFieldId.WORKPLAN_STATUS);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField1, ImageFieldAccessor.ImgFieldId.USERFIELD1);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField2, ImageFieldAccessor.ImgFieldId.USERFIELD2);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField3, ImageFieldAccessor.ImgFieldId.USERFIELD3);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField4, ImageFieldAccessor.ImgFieldId.USERFIELD4);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField5, ImageFieldAccessor.ImgFieldId.USERFIELD5);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField6, ImageFieldAccessor.ImgFieldId.USERFIELD6);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField7, ImageFieldAccessor.ImgFieldId.USERFIELD7);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField8, ImageFieldAccessor.ImgFieldId.USERFIELD8);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField9, ImageFieldAccessor.ImgFieldId.USERFIELD9);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjUserField10, ImageFieldAccessor.ImgFieldId.USERFIELD10);
		mapImgFields.put(JobTableRowFieldsEnum.JobSortKey_ObjWorkplan, ImageFieldAccessor.ImgFieldId.WORKPLAN);

	}

	/**
	 * Returns the job field ids for the requested columns, in the order requested, with unmapped
	 * columns left out. Example: [JobSortKey_Title, JobSortKey_ObjName, JobSortKey_State] gives
	 * [JOBTITLE, JOBSTATE]. An empty array gives an empty array, and a null array throws
	 * NullPointerException when its length is read.
	 */
	public static JobFieldAccessor.JobFieldId[] getJobFieldIds(JobTableRowFieldsEnum[] ids){
		List<JobFieldAccessor.JobFieldId> fields = null;
		JobFieldAccessor.JobFieldId tempId = null;
		
		fields = new ArrayList<JobFieldAccessor.JobFieldId>();
		
		// Repeated columns are not merged: the same column listed twice yields its field id twice.
		for (int i=0; i<ids.length; i++){
			tempId = mapJobFields.get(ids[i]);
			// A null here means either no entry for the column or an entry mapped to null; a null
			// element in ids also ends up here, because HashMap.get(null) returns null when no
			// null key was stored.
			if(tempId != null){
				fields.add(tempId);
			}
		}
		
		// The presized array is filled directly by toArray, so its length equals the number of
		// columns that resolved.
		return fields.toArray(new JobFieldAccessor.JobFieldId[fields.size()]);
	}
	
	/**
	 * Works like getJobFieldIds against the document table. Example: [JobSortKey_ObjFollowstate,
	 * JobSortKey_ObjName, JobSortKey_DocPagina] gives [NAME, PAG_FROM_TO], because follow state
	 * maps to null.
	 */
	public static DocumentFieldAccessor.DocFieldId[] getDocFieldIds(JobTableRowFieldsEnum[] ids){
		List<DocumentFieldAccessor.DocFieldId> fields = null;
		DocumentFieldAccessor.DocFieldId tempId = null;
		
		fields = new ArrayList<DocumentFieldAccessor.DocFieldId>();
		
		for (int i=0; i<ids.length; i++){
			tempId = mapDocFields.get(ids[i]);
			if(tempId != null){
				fields.add(tempId);
			}
		}
		
		return fields.toArray(new DocumentFieldAccessor.DocFieldId[fields.size()]);
	}
	
	/**
	 * Works like getJobFieldIds against the element table; JobSortKey_EleType gives TYPE here,
	 * while getDocFieldIds and getImageFieldIds drop it.
	 */
	public static ElementFieldAccessor.EleFieldId[] getEleFieldIds(JobTableRowFieldsEnum[] ids){
		List<ElementFieldAccessor.EleFieldId> fields = null;
		ElementFieldAccessor.EleFieldId tempId = null;
		
		fields = new ArrayList<ElementFieldAccessor.EleFieldId>();
		for (int i=0; i<ids.length; i++){
			tempId = mapEleFields.get(ids[i]);
			if(tempId != null){
				fields.add(tempId);
			}
		}
		
		return fields.toArray(new ElementFieldAccessor.EleFieldId[fields.size()]);
	}
	
	/**
	 * Works like getJobFieldIds against the image table. Example: [JobSortKey_ObjCatalog,
	 * JobSortKey_ObjName] gives [NAME], because images have no catalog entry.
	 */
	public static ImageFieldAccessor.ImgFieldId[] getImageFieldIds(JobTableRowFieldsEnum[] ids){
		List<ImageFieldAccessor.ImgFieldId> fields = null;
		ImageFieldAccessor.ImgFieldId tempId = null;
		
		fields = new ArrayList<ImageFieldAccessor.ImgFieldId>();
		for (int i=0; i<ids.length; i++){
			tempId = mapImgFields.get(ids[i]);
			if(tempId != null){
				fields.add(tempId);
			}
		}
		
		return fields.toArray(new ImageFieldAccessor.ImgFieldId[fields.size()]);
	}
	
}
