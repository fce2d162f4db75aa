package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.automatjobs.AutoJobsFactory;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PosKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.AutoJobFlagEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds one AutoJobDescriptor per job type. Each method fixes the job type and the requesting
 * user in the constructor, then adds keys with setParam in the order given in its param list
 * notes. The job that reads the descriptor depends on that order, so keep it when adding or moving
 * a parameter.
 */
public class AutoJobsBuilder implements AutoJobsFactory<AutoJobDescriptor>{
	

	/**
	 * new auto job for document correction.
	 * 
	 * @param docVariantKey
	 * @param catVariantKey version
	 * @param jobSettingsKey
	 * @param createSwitchOuts
	 * @return
	 */
	@Override
	public AutoJobDescriptor newDocCorrectionJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, JseKeyObj jobSettingsKey,
			boolean createSwitchOuts, String user) {
		
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION, user);
		
		desc.setParam(docVariantKey);
		desc.setParam(catVariantKey);
		// The settings key is only added when present, so a descriptor without it has one
		// parameter fewer rather than a null entry. Most other methods here pass jobSettingsKey on
		// without this check.
		if (jobSettingsKey != null)
			desc.setParam(jobSettingsKey); // may be null
		// Starts from the descriptor's current flags, so any flags the constructor set are kept
		// and only the switch-out bit is added.
		int flags = desc.getFlags();
		if (createSwitchOuts)
			flags = FlagTools.setFlag(flags, AutoJobFlagEnum.AUTOJOB_CREATE_SWITCHOUTS.value);
		desc.setFlags(flags);
		
		return desc;
	}
	/**
	 * new auto job for document certified.
	 * 
	 * @param docVariantKey
	 * @param catVariantKey
	 * @param statusKey
	 * @param jobSettingsKey optional
	 * @return
	 */
	@Override
	public AutoJobDescriptor newDocCertifiedJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, StaKeyObj statusKey, JseKeyObj jobSettingsKey, String user) {
		
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED, user);
		
		desc.setParam(docVariantKey);
		desc.setParam(catVariantKey);
		desc.setParam(statusKey); 
		if (jobSettingsKey != null)
			desc.setParam(jobSettingsKey); // may be null
		
		return desc;
	}
	
	/**
	 * 1st param list: [katKey kavKey]
	 * 2nd param list: [pageRange]
	 * 
	 * @param catKey
	 * @param catVariantKey may be null; an empty KavKeyObj is used then
	 * @param firstPage
	 * @param lastPage
	 * @param user
	 * @param isPDFMarks
	 * @param isOnePDF
	 * @return
	 */
	@Override
	public AutoJobDescriptor newRawProofJob(KatKeyObj catKey,
			KavKeyObj catVariantKey, int firstPage, int lastPage, String user, boolean isPDFMarks, boolean isOnePDF) {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_RAWPROOF, user);
		// Starts from zero and is then written with setFlags, so any flags the constructor set are
		// replaced by just the PDF marks and one-PDF bits.
		int flags = 0;
		if (isPDFMarks)
			flags = FlagTools.setFlag(flags, AutoJobFlagEnum.AUTOJOB_PDFMARKS.value);
		if (isOnePDF)
			flags = FlagTools.setFlag(flags, AutoJobFlagEnum.AUTOJOB_ONEPDF.value);
		desc.setFlags(flags);
		desc.setParam(catKey);
		// A null catalog variant becomes an empty KavKeyObj, so the kavKey slot of the first param
		// list is always filled.
		desc.setParam(catVariantKey != null ? catVariantKey : new KavKeyObj());
		// The page range is built as given; firstPage and lastPage are not checked against each
		// other here.
		desc.setParam(new PageRange(firstPage, lastPage));
		
		return desc;
	}
	
	/**
	 * 1st param list: [dvaKey kavKey pavKey]
	 * 
	 * @param docVariantKey
	 * @param catVariantKey
	 * @param folioVersionKey
	 * @param user
	 * @return
	 */
	@Override
	public AutoJobDescriptor newSquinchJob(DvaKeyObj docVariantKey,
			KavKeyObj catVariantKey, PavKeyObj folioVersionKey, String user) {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_SQUINCH, user);
		desc.setParam(docVariantKey);
		desc.setParam(catVariantKey);
		desc.setParam(folioVersionKey);
		return desc;
	}
	
	/**
	 * 1st param list: [dvaKey kavKey pavKey jseKey]
	 * 2nd param list: [dfzData]
	 * 
	 * @param docVariantKey
	 * @param catVariantKey
	 * @param folioVersionKey
	 * @param jobSettingsKey
	 * @param printerFileAssignment
	 * @return
	 */
	@Override
	public AutoJobDescriptor newDocPrinterPostscriptJob(DvaKeyObj docVariantKey,
			KavKeyObj catVariantKey, PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, DfzData printerFileAssignment, String user) {
		// Same job type as newDocPostscriptJob. The PRINTER_FILE flag and the trailing DfzData are
		// what set this variant apart.
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT, user);
		// setFlags replaces rather than adds, so PRINTER_FILE is the only flag on this descriptor.
		desc.setFlags(AutoJobFlagEnum.AUTOJOB_PRINTER_FILE.value);
		desc.setParam(docVariantKey);
		desc.setParam(catVariantKey);
		desc.setParam(folioVersionKey);
		desc.setParam(jobSettingsKey);
		desc.setParam(printerFileAssignment);
		return desc;
	}
	
	   /**
     * 1st param list: [dvaKey kavKey pavKey jseKey]
     * 2nd param list: [dfzData]
     * 
     * @param docVariantKey
     * @param catVariantKey
     * @param folioVersionKey
     * @param jobSettingsKey
     * @param printerFileAssignment
     * @param userKey requestor 
     * @return
     */
    @Override
	public AutoJobDescriptor newDocPDFJob(DvaKeyObj docVariantKey,
            KavKeyObj catVariantKey, PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, DfzData printerFileAssignment, BnuKeyObj userKey) {
        // The requestor name is read from userKey, so userKey must not be null.
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_PDF, userKey.getBnunamc());
        desc.setFlags(AutoJobFlagEnum.AUTOJOB_PRINTER_FILE.value);
        desc.setParam(docVariantKey);
        desc.setParam(catVariantKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        desc.setParam(printerFileAssignment);
        return desc;
    }
    
	   /**
     * 1st param list: [dvaKey kavKey pavKey jseKey aquKey]
     * collectedPdfsJobKey may be null; if set, the one-PDF flag is set
     * 
     * @param docVariantKey
     * @param catVariantKey
     * @param folioVersionKey
     * @param jobSettingsKey
     * @param collectedPdfsJobKey
     * @param user requestor 
     * @return
     */
    @Override
	public AutoJobDescriptor newDocPDFJob(DvaKeyObj docVariantKey,
            KavKeyObj catVariantKey, PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, AquKeyObj collectedPdfsJobKey, String user) {
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_PDF, user);
        desc.setParam(docVariantKey);
        desc.setParam(catVariantKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        if(collectedPdfsJobKey != null){
        	desc.setParam(collectedPdfsJobKey);
        	// This replaces any existing flags, leaving ONEPDF as the only flag. Without
        	// collectedPdfsJobKey, neither the key nor the flag is added and the param list ends
        	// at jseKey.
        	desc.setFlags(AutoJobFlagEnum.AUTOJOB_ONEPDF.value);
        }
        return desc;
    }
    
    /**
     * 1st param list: [dvaKey kavKey pavKey jseKey]
     * 
     * @param docVariantKey
     * @param catVariantKey
     * @param folioVersionKey
     * @param jobSettingsKey
     * @return
     */
    @Override
	public AutoJobDescriptor newDocPostscriptJob(DvaKeyObj docVariantKey,
            KavKeyObj catVariantKey, PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, String user) {
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT, user);
        desc.setParam(docVariantKey);
        desc.setParam(catVariantKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        return desc;
    }	
    
    /**
     * 1st param list: [dvaKey kavKey pavKey jseKey]
     * 
     * @param docVariantKey
     * @param catVariantKey
     * @param folioVersionKey
     * @param jobSettingsKey
     * @param user user triggering autojob
     * @return
     */
    @Override
	public AutoJobDescriptor newDocPreviewJob(DvaKeyObj docVariantKey,
            KavKeyObj catVariantKey, PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, String user) {
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW, user);
        desc.setParam(docVariantKey);
        desc.setParam(catVariantKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        return desc;
    }  
    

    /**
     * 1st param list: [katKey pavKey jseKey]
     * 
     * @param catKey
     * @param folioVersionKey
     * @param jobSettingsKey
     * @param user 
     * @return
     */
    @Override
	public AutoJobDescriptor newDocVarsReportJob(KatKeyObj catKey,
            PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, String user) {
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_VARS_REPORT, user);
        desc.setParam(catKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        return desc;
    }
    		/**
		 * 1st param list: [katKey kavKey pavKey jseKey]
     * @param katKey
     * @param kavKey
     * @param folioVersionKey
     * @param jobSettingsKey
     * @param user
     * @return #{@link AutoJobDescriptor}
     */
    @Override
	public AutoJobDescriptor newVariantPDFJob(KatKeyObj katKey,
            KavKeyObj kavKey, PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, String user) {
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_VARIANT_PDF, user);
        desc.setParam(katKey);
        desc.setParam(kavKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        return desc;
    }
    
    /**
     * 1st param list: [katKey kavKey pavKey kvtKey jseKey]
     * 
     * @param katKey
     * @param kavKey
     * @param folioVersionKey
     * @param projectVariantTypeKey
     * @param jobSettingsKey
     * @param user
     * @return
     * @throws ComoException
     */
    @Override
	public AutoJobDescriptor newCxExportJob(KatKeyObj katKey, KavKeyObj kavKey, PavKeyObj folioVersionKey, 
    		KvtKeyObj projectVariantTypeKey, JseKeyObj jobSettingsKey, String user) throws ComoException{

    	AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_EXPORT_FOR_CX_E_PAPER, user);
    	desc.setParam(katKey);
    	desc.setParam(kavKey);
    	desc.setParam(folioVersionKey);
    	desc.setParam(projectVariantTypeKey);
    	desc.setParam(jobSettingsKey);
    	return desc;
    }

	@Override
	public AutoJobDescriptor newRefreshLayoutDocJob(DvaKeyObj docVariantKey,
			KavKeyObj catVariantKey, PavKeyObj folioVersionKey, String user, boolean ignoreDocumentLock) {

		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC, user);
        desc.setParam(docVariantKey);
        desc.setParam(catVariantKey);
        desc.setParam(folioVersionKey);
        if(ignoreDocumentLock){
        	// Sets the bit on top of the current flags, so flags from the constructor survive.
        	desc.setFlags(FlagTools.setFlag(desc.getFlags(), AutoJobFlagEnum.AUTOJOB_IGNORE_DOCUMENT_LOCK.value));
        }
        return desc;
	}

	@Override
	public AutoJobDescriptor newRefreshLayoutAndPreviewJob(DvaKeyObj docVariantKey,
			KavKeyObj catVariantKey, PavKeyObj folioVersionKey, JseKeyObj jobSettingsKey, String user) {

		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW, user);
        desc.setParam(docVariantKey);
        desc.setParam(catVariantKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        return desc;
	}

	/**
	 * 1st param list: [dokKey]
	 */
	@Override
	public AutoJobDescriptor newExportLayoutDocumentJob(DokKeyObj documentKey, String user) {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_EXPORT_LAYOUT_DOCUMENT, user);
        job.setParam(documentKey);
		return job;
	}

	@Override
	public AutoJobDescriptor newImportXtDocumentJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, String user) {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT, user);
		
        job.setParam(docVariantKey);
        job.setParam(catVariantKey);
        // Replaces all flags, so REPEAT is the only flag on this job.
        job.setFlags(AutoJobFlagEnum.AUTOJOB_REPEAT.value);
        
		return job;
	}
	
	@Override
	public AutoJobDescriptor newExportXtDocumentJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, JseKeyObj jobSettingsKey, String user) {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT, user);
		
        job.setParam(docVariantKey);
        job.setParam(catVariantKey);
        job.setParam(jobSettingsKey);
		return job;
	}

	@Override
	public AutoJobDescriptor newCertifiedPdfPreviewJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, String user) {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_CERTIFIED_PDF_PREVIEW, user);
		
        job.setParam(docVariantKey);
        job.setParam(catVariantKey);
        return job;
	}
	
	@Override
	public AutoJobDescriptor newLagoMobileExportJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, JseKeyObj jobSettingsKey,
			String user) {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_LAGO_MOBILE_DOC_EXPORT, user);
		
        job.setParam(docVariantKey);
        job.setParam(catVariantKey);
        job.setParam(jobSettingsKey);
        return job;
	}

	@Override
	public AutoJobDescriptor newLagoMobileShopExportJob(ShoKeyObj shopKey, JseKeyObj jobSettingsKey, String user) {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_MOBILE_SHOP_EXPORT, user);
		
        job.setParam(shopKey);
        job.setParam(jobSettingsKey);
        return job;
	}
	
	@Override
	public AutoJobDescriptor newImportImageDocumentJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, String user) throws ComoException {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_IMPORT_IMAGE_DOCUMENT, user);
		
        job.setParam(docVariantKey);
        job.setParam(catVariantKey);
		return job;
	}
	
	@Override
	public AutoJobDescriptor newExportImageDocumentJob(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, JseKeyObj jobSettingsKey, String user) throws ComoException {
		AutoJobDescriptor job = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_EXPORT_IMAGE_DOCUMENT, user);
		
        job.setParam(docVariantKey);
        job.setParam(catVariantKey);
        job.setParam(jobSettingsKey);
        return job;
	}
	
	/**
	 * 1st param list: [documentVariantKey, catVariantKey]
	 * 2nd param list: [newStatusKey, oldStatusKey]
	 */
	@Override
	public AutoJobDescriptor newPlanningProof(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, StaKeyObj newStatusKey, 
			StaKeyObj oldStatusKey, JseKeyObj jobSettingsKey, String user) throws com.drasalor.common.tools.exceptions.ComoException {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF, user);
		desc.setParam(docVariantKey);
		desc.setParam(catVariantKey);
		// Both statuses travel as one array parameter, new first and old second. Readers take them
		// by position, so swapping the two changes their meaning.
		desc.setParam(new StaKeyObj[] {newStatusKey, oldStatusKey});
		desc.setParam(jobSettingsKey);
		return desc;
	}
	
	/**
	 * 1st param list: [documentVariantKey, catVariantKey]
	 * 2nd param list: [newStatusKey, oldStatusKey]
	 */
	@Override
	public AutoJobDescriptor newDocCertifiedPlanning(DvaKeyObj documentVariantKey, KavKeyObj catVariantKey,
			StaKeyObj newStatusKey, StaKeyObj oldStatusKey, JseKeyObj jobSettingsKey, String user) throws com.drasalor.common.tools.exceptions.ComoException {
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED_PLANNING, user);
        desc.setParam(documentVariantKey);
        desc.setParam(catVariantKey); 
        // Same array order as newPlanningProof: new status first, old status second.
        desc.setParam(new StaKeyObj[] {newStatusKey, oldStatusKey});
        desc.setParam(jobSettingsKey);
        return desc;
	}	
	
    /**
     * 1st param list: [katKey kavKey pavKey jseKey]
     * @param katKey
     * @param kavKey
     * @param folioVersionKey
     * @param jobSettingsKey
     * @param user
     * @return
     */
    @Override
	public AutoJobDescriptor newVariantPDFJobForArchivedProject(KatKeyObj katKey,
            KavKeyObj kavKey, PavKeyObj folioVersionKey,
            JseKeyObj jobSettingsKey, String user) {
        
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_VARIANT_PDF_ARCHIVE, user);
        desc.setParam(katKey);
        desc.setParam(kavKey);
        desc.setParam(folioVersionKey);
        desc.setParam(jobSettingsKey);
        
        return desc;
    }    

    @Override
    public AutoJobDescriptor newVariantPDFJobForArchivedProjects(List<KatKeyObj> orderedProjects, Map<PavKeyObj, KatKeyObj> folioProjects, 
    		KvtKeyObj kvtKey, JseKeyObj jobSettingsKey, String user) throws ComoException {

		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_PROJECTS_PDF, user);

		// first folio of each project, in project order
		List <PavKeyObj> orderedFolios = new ArrayList<>();
		// "First" follows folioProjects' own iteration order, so with several folios per project,
		// which one is picked depends on the map type. A project that has no folio in the map adds
		// nothing, so orderedFolios can be shorter than orderedProjects and their indexes need not
		// line up. Example: projects [A, B] with folios {f1→B, f2→A} give [f2, f1]. A null project
		// value in the map throws NullPointerException. The scan costs projects × folios
		// comparisons.
		for(KatKeyObj kat : orderedProjects) {
			for(Map.Entry<PavKeyObj, KatKeyObj> entry : folioProjects.entrySet()) {
				if(entry.getValue().equals(kat)) {
					orderedFolios.add(entry.getKey());
					// Stops at the first match, so at most one folio per project is taken.
					break;
				}
			}
		}
		
		AutoJob43Struct blob = new AutoJob43Struct();
		blob.setKatKeys(orderedProjects);
		// List.of rejects null, so a null kvtKey throws NullPointerException here. The resulting
		// list is also unmodifiable.
		blob.setKvtKeys(List.of(kvtKey));
		blob.setPavKeys(orderedFolios);
		
        // kvtKey is both a direct param and part of the blob; the project and folio lists travel
        // only inside the blob.
        desc.setParam(kvtKey);
        desc.setParam(blob);   // this blob holds the rest 
        desc.setParam(jobSettingsKey);
        
        return desc;
	}


	/**
	 * @param configKey key of parameter struct for autojob
	 * @param projectKey transfer project key
	 * @param pageRange page range
	 * @param currentStatusKey status before autojob is run
	 * @param successStatusKey status after autojob successfully ran
	 * @param failureStatusKey status after autojob encountered an error
	 * @return the job descriptor
	 */
	@Override
	public AutoJobDescriptor newSubmitTransferJob(UntKeyObj configKey, KatKeyObj projectKey, PageRange pageRange,
			StaKeyObj currentStatusKey, StaKeyObj successStatusKey, StaKeyObj failureStatusKey, String user)
					throws com.drasalor.common.tools.exceptions.ComoException {
		
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB, user);
		desc.setParam(configKey);
		desc.setParam(projectKey);
		desc.setParam(pageRange);
		// All three statuses go in one array in fixed order: current, success, failure. Readers
		// take them by position.
		desc.setParam(new StaKeyObj[] {currentStatusKey, successStatusKey, failureStatusKey});
		return desc;
	}
	
	/**
	 * 1st param list dvakey kavkey jsekey
	 */
	@Override
	public AutoJobDescriptor newCollectForOutput(DvaKeyObj docVariantKey, KavKeyObj catVariantKey, 
			JseKeyObj jobSettingsKey, String user) throws ComoException {

		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_COLLECT_FOR_OUTPUT, user);
		desc.setParam(docVariantKey);
		desc.setParam(catVariantKey);
		desc.setParam(jobSettingsKey);
		return desc;
	}

	@Override
	public AutoJobDescriptor newArchiveProject(KatKeyObj projectKey, String user) throws ComoException {
        AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_ARCHIVE_PROJECT, user);
        desc.setParam(projectKey);
        
        return desc;
	}

	@Override
	public AutoJobDescriptor newIntoOnePdf(KatKeyObj katKey, KavKeyObj kavKey, PavKeyObj pavKey,
			JseKeyObj jseKey, String user, PageRange pageRange, Integer noOfDocs, short prio) throws ComoException {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_INTO_ONE_PDF, user);
        desc.setParam(katKey);
        desc.setParam(kavKey);
        desc.setParam(pavKey);
        desc.setParam(jseKey);
        // This is the only builder here that sets a priority; the others keep whatever the
        // constructor gives. The page range and document count follow the four keys.
        desc.setPriority(prio);
        desc.setParam(pageRange);
        desc.setParam(noOfDocs);
		return desc;
	}

	@Override
	public AutoJobDescriptor newGenerateLinks(KatKeyObj katKey, String user) throws ComoException {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_GENERATE_LINKS, user);
        desc.setParam(katKey);
		return desc;
	}

	@Override
	public AutoJobDescriptor newAutopopulateDocumentJob(DvaKeyObj documentVariantKey, JseKeyObj jobSettingsKey, String user)
			throws ComoException {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_AUTO_POPULATION, user);
        desc.setParam(documentVariantKey);
        desc.setParam(jobSettingsKey);
		return desc;
	}

	@Override
	public AutoJobDescriptor newExportHistoryReport(KatKeyObj projectKey, JseKeyObj jobSettingsKey, String user) throws ComoException {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_EXPORT_HISTORY_REPORT, user);
		desc.setParam(projectKey);
		desc.setParam(jobSettingsKey);
		return desc;
	}
	
	/**
	 * 1st param list: dvaKey kavKey jseKey posKey user
	 * 
	 * @param documentVariantKey
	 * @param catVariantKey
	 * @param jobSettingsKey
	 * @param posKey
	 * @param user
	 * @return
	 * @throws ComoException
	 */
	@Override
	public AutoJobDescriptor newGeneratePosContent(DvaKeyObj documentVariantKey, KavKeyObj catVariantKey, 
			JseKeyObj jobSettingsKey, PosKeyObj posKey, String user) throws ComoException {
		AutoJobDescriptor desc = new AutoJobDescriptor(AutoJobTypeEnum.AUTOJOB_GENERATE_POS_CONTENT, user);
		desc.setParam(documentVariantKey);
		desc.setParam(catVariantKey);
		desc.setParam(jobSettingsKey);
		desc.setParam(posKey);
		// The user goes to the constructor and is also appended as the last param, as the param
		// list note lists it.
		desc.setParam(user);
        return desc;
	}
}
