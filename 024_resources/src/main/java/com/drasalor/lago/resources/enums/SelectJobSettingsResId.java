package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 229 is 0xe5, the same value getId shifts into the upper 16 bits. Change both together
 * so each text id of this enum carries this block.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SelectJobSettingsRes.xml", id = 229)
public enum SelectJobSettingsResId implements BlockTextId {

	// ID offset: 0xe5

	/**
	 * Bezeichnung
	 * <p>
	 * (SelJobSettingsDlg.colBez.caption)
	 */
	@CMText (id = 1)
	SelJobSettingsDlg_colBezc,
	
	/**
	 * Job wrkc
	 * <p>
	 * (SelJobSettingsDlg.colWrk.caption)
	 */
	@CMText (id = 2)
	SelJobSettingsDlg_colWrkc,
	
	/**
	 * Job tf1c
	 * <p>
	 * (SelJobSettingsDlg.colTf1.caption)
	 */
	@CMText (id = 3)
	SelJobSettingsDlg_colTf1c,
	
	/**
	 * Job tf2c
	 * <p>
	 * (SelJobSettingsDlg.colTf2.caption)
	 */
	@CMText (id = 4)
	SelJobSettingsDlg_colTf2c,
	
	/**
	 * Job tf3c
	 * <p>
	 * (SelJobSettingsDlg.colTf3.caption)
	 */
	@CMText (id = 5)
	SelJobSettingsDlg_colTf3c,
	
	/**
	 * fol.
	 * <p>
	 * (SelJobSettingsDlg.selFolioLabel.caption)
	 */
	@CMText (id = 6)
	SelJobSettingsDlg_selFolioLabel,
	
	/**
	 * Use for all documents
	 * <p>
	 * (SelectJobSettingsDlg.ApplyOnAllDocuments.text)
	 */
	@CMText (id = 7)
	ApplyOnAllDocuments,
	
	/**
	 * No jobs generated: 
	 * <p>
	 * (SelectJobSettingsDlg.JobsGeneratedNone.text)
	 */
	@CMText (id = 8)
	JobsGeneratedNone,
	
	/**
	 * At least one job has been generated:
	 * <p>
	 * (SelectJobSettingsDlg.JobsGeneratedOne.text)
	 */
	@CMText (id = 9)
	JobsGeneratedOne,
	
	/**
	 * Some jobs have been generated: 
	 * <p>
	 * (SelectJobSettingsDlg.JobsGeneratedMany.text)
	 */
	@CMText (id = 10)
	JobsGeneratedMany,
	
	/**
	 * Create regular print jobs
	 * <p>
	 * (SelectJobSettingsDlg.CreateJobsForContentVariants.text)
	 */
	@CMText (id = 11)
	CreateJobsForContentVariants,
	
	/**
	 * Create PDF-Job
	 * <p>
	 * (SelectJobSettingsDlg.CreatePDFJobsTitle.text)
	 */
	@CMText (id = 12)
	CreatePDFJobsTitle,
	
	/**
	 * PDFs of Folio Versions for all Projects will be generated
	 * <p>
	 * (SelectJobSettingsDlg.CreatePDFJobsMessage.text)
	 */
	@CMText (id = 13)
	CreatePDFJobsMessage,
	
	/**
	 * Job Typ:
	 * <p>
	 * (SelJobSettingsDlg.selJobTypeLabel.caption)
	 */
	@CMText (id = 14)
	SelJobSettingsDlg_selJobTypeLabel,
	
	/**
	 * Job option
	 * <p>
	 * (SelJobSettingsDlg.JobSetting.text)
	 */
	@CMText (id = 15)
	JobSetting,
	
	/**
	 * (choose job option)
	 * <p>
	 * (SelJobSettingsDlg.ChooseJobSetting.text)
	 */
	@CMText (id = 16)
	ChooseJobSetting,
	
	/**
	 * Create Squinch jobs
	 * <p>
	 * (SelectJobSettingsDlg.CreateSquinchJobTitle.text)
	 */
	@CMText (id = 17)
	CreateSquinchJobTitle,
	
	/**
	 * All assigned Page Versions will be embedded into PDF
	 * <p>
	 * (SelectJobSettingsDlg.CreateSquinchJobLabel.text)
	 */
	@CMText (id = 18)
	CreateSquinchJobLabel,
	
	/**
	 * Select all page versions of the product
	 * <p>
	 * (SelectJobSettingsDlg.SelAllPaginaVersions.text)
	 */
	@CMText (id = 19)
	SelAllPaginaVersions,
	
	/**
	 * Collect all documents into single PDF
	 * <p>
	 * (SelectJobSettingsDlg.CollectIntoOnePdf.text)
	 */
	@CMText (id = 20)
	CollectIntoOnePdf,
	
	/**
	 * Quellprojekttyp:
	 * <p>
	 * (SelJobSettingsDlg.selPrjVariantTypeLabel.caption)
	 */
	@CMText (id = 21)
	SelJobSettingsDlg_selPrjVariantTypeLabel,
	
	/**
	 * PDFs for all projects will be generated
	 * <p>
	 * (SelectJobSettingsDlg.CreatePDFsForOtherProjects.text)
	 */
	@CMText (id = 22)
	CreatePDFsForOtherProjects,
	
	/**
	 * [This title has no variable parts]
	 * <p>
	 * 'folio version' refers to the file format of the generated PDF.
	 * <br/>
	 * (SelectJobSettingsDlg.FolioVersionForProject.text)
	 */
	@CMText (id = 23)
	FolioVersionForProject;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SelectJobSettingsResId.class);
	};


	@Override
	public int getId() {
		// Stays 0 if the field lookup fails, and the result is then just 0xe50000. No constant
		// here uses id 0, so that value matches no text.
		int lo = 0;
		try {
			// The id comes from the annotation, not from ordinal(), so reordering constants keeps
			// their ids. Every constant needs @CMText with an id that is unique in this enum.
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Evaluates as (0xe5 << 16) | (lo & 0xffff), because shift binds tighter than & and &
		// tighter than |. An id above 0xffff would lose its high bits.
		return 0xe5 << 16 | lo & 0xffff;
	}

}
