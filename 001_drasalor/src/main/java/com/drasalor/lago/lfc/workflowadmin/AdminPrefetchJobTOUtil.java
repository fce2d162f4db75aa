/*
 * Translates between the nine boolean hook flags of AdminPrefetchJobTO and PrefetchJobFileTypeEnum
 * values. getConfiguredFileTypes reads all flags into a list of enum values, and configureFileType
 * writes one flag from one enum value.
 */
package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.lago.model.enums.PrefetchJobFileTypeEnum;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrefetchJobTO;

import java.util.ArrayList;
import java.util.List;

public class AdminPrefetchJobTOUtil
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private AdminPrefetchJobTOUtil(){};
	/**
	 * The list follows the order of the checks below, not the enum's order. With no flag set it is
	 * empty, and a null prefetchJob throws a NullPointerException.
	 */
	public static List<PrefetchJobFileTypeEnum> getConfiguredFileTypes(AdminPrefetchJobTO prefetchJob)
	{
		List<PrefetchJobFileTypeEnum> retval = new ArrayList<PrefetchJobFileTypeEnum>();
		
		if(prefetchJob.hookAux)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_AUXILARY);
		}
		if(prefetchJob.hookDoc)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT);
		}
		if(prefetchJob.hookDocPreview)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PREVIEW);
		}
		if(prefetchJob.hookFpo)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_FPO);
		}
		if(prefetchJob.hookHires)
		{
			// hookHires maps to PREFETCH_FILETYPE_IMAGE_ORGINAL.
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_ORGINAL);
		}
		if(prefetchJob.hookPreview)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_PREVIEW);
		}
		if(prefetchJob.hookProof)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PROOF);
		}
		if(prefetchJob.hookSnapshot)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_SNAPSHOT);
		}
		// hookVgb maps to PREFETCH_FILETYPE_DOCUMENT_TEMPLATE.
		if(prefetchJob.hookVgb)
		{
			retval.add(PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_TEMPLATE);
		}
				
		return retval;
	}
	
	/**
	 * Changes only the flag that matches fileType and leaves the others as they were. A null
	 * fileType makes the switch throw a NullPointerException.
	 */
	public static void configureFileType(AdminPrefetchJobTO prefetchJob, PrefetchJobFileTypeEnum fileType, boolean isSet)
	{
		switch (fileType) {
		case PREFETCH_FILETYPE_AUXILARY:
			prefetchJob.hookAux = isSet;
			break;
		case PREFETCH_FILETYPE_DOCUMENT:
			prefetchJob.hookDoc = isSet;
			break;
		case PREFETCH_FILETYPE_DOCUMENT_PREVIEW:
			prefetchJob.hookDocPreview = isSet;
			break;
		case PREFETCH_FILETYPE_DOCUMENT_PROOF:
			prefetchJob.hookProof = isSet;
			break;
		case PREFETCH_FILETYPE_DOCUMENT_TEMPLATE:
			prefetchJob.hookVgb = isSet;
			break;
		case PREFETCH_FILETYPE_IMAGE_FPO:
			prefetchJob.hookFpo = isSet;
			break;
		case PREFETCH_FILETYPE_IMAGE_ORGINAL:
			prefetchJob.hookHires = isSet;
			break;
		case PREFETCH_FILETYPE_IMAGE_PREVIEW:
			prefetchJob.hookPreview = isSet;
			break;
		case PREFETCH_FILETYPE_SNAPSHOT:
			prefetchJob.hookSnapshot = isSet;
			break;
		// Any enum value without a case here ends in a WorkflowAdminException instead of being
		// ignored.
		default:
			throw new WorkflowAdminException("Unknown or not mappable file type "+fileType);
		}
	}

}
