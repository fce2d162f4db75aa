/*
 * Maps job types to localized labels from the transfer jobs view resources. It uses an explicit
 * switch rather than name matching, so several types can share one label and the label ids need
 * not match the enum names.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.util.Locale;

public class UntTypeEnum2Resource {

	private void UntTypeEnum2Resource() {
	}

	/**
	 * The resource manager is fetched for the locale before the switch, so every labelled case
	 * reads from the same instance.
	 */
	public static final String getText(final UntTypeEnum type, final Locale locale) {

		final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

		// Switching on a null enum throws NullPointerException, so type must not be null.
		switch (type) {

		case STDIMPORT:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_StandardImport);
		case COMPIMPORT:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_ComponentImport);
		case XMLEXPORT:
		// Both XML export variants fall through to the same XML export label.
		case XMLEXPORT2:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_XMLExport);
		case STDEXPORT:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_StandardExport);
		case CORR_DOC_IMPORT:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_CorrDocImport);
		case IMPORT_OFFLINE_XT_DOCUMENT:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_ImportOfflineXTDocument);
		case IMPORT_MASTER_DATA:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_MasterDataImport);
		case IMAGE_ORDER_IMPORT:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_AssetOrder);
		case KAUFLAND_NILS:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_NILSExport);
		case IMPORT_APRIMO_CORRECTIONS:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_AprimoCorrectionImport);
		case KAUFLAND_IMPORTPRINTINGPLANTS:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_PrintingPlantsImport);
		case TRANSLATION:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_TranslationImport);
		case PROP_TYPE_MAP:
			return resourceMgr.getText(TransferJobsViewResId.JobTypes_PropertyTypeMap);
		// Any type without its own case gets an empty string rather than an error, so a new enum
		// value shows a blank label until it gets a case here.
		default:
			return "";

		}

	}

}
