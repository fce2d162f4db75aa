package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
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

import java.util.List;
import java.util.Map;

/**
 * Factory for automat jobs, where T is the job object an implementation builds. Most methods take
 * the automat name or type as a trailing String. newDocPDFJob is overloaded: one variant takes
 * DfzData and BnuKeyObj and has no automat string, the other takes an AquKeyObj and an automat
 * name. Parameter names such as kaUntBlt, jse or pav are used as they stand. Their meaning is only
 * given by the implementations and the data set classes. Callers get a T for every call unless a
 * ComoException is thrown. Nothing in this interface promises that the job is stored or started.
 */
public interface AutoJobsFactory<T> {
	
	/**
	 * Creates an "Automate" for the preview generation of a document 
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param automatType
	 * @throws ComoException
	 */
	public T newDocPreviewJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, String automatType) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for the "proving" of a planning document 
	 * 
	 * @param dva Variant to proof
	 * @param kaUntBlt
	 * @param staProj
	 * @param staGang
	 * @param jse
	 * @param automate
	 * @throws ComoException
	 */
	public T newPlanningProof(DvaKeyObj dva, KavKeyObj kaUntBlt, StaKeyObj staProj, StaKeyObj staGang, JseKeyObj jse, String automate) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for generating the postscript of a document for a printer 
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param dfz
	 * @param automat
	 * @throws ComoException
	 */
	public T newDocPrinterPostscriptJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, DfzData dfz, String automat) throws ComoException;

	
	/**
	 * Creates an "Automate" for the "proving" of a certified planning document
	 */
	public T newDocCertifiedPlanning(DvaKeyObj dva, KavKeyObj kaUntBlt, StaKeyObj staProj, StaKeyObj staGang, JseKeyObj jse, String automat) throws ComoException;

	
	/**
	 * Creates an "Automate" used for the generation of the PDF content 
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param dfz
	 * @param bnu
	 * @throws ComoException
	 */
	public T newDocPDFJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, DfzData dfz, BnuKeyObj bnu) throws ComoException;
	
	
	/**
	 * Creates an "Automate" used for the generation of the PDF content 
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param aqu
	 * @param automat
	 * @throws ComoException
	 */
	public T newDocPDFJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, AquKeyObj aqu, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for a CX export 
	 * 
	 * @param kat
	 * @param kaUntBlt
	 * @param pav
	 * @param pvt
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newCxExportJob(KatKeyObj kat, KavKeyObj kaUntBlt, PavKeyObj pav, KvtKeyObj pvt, JseKeyObj jse, String automat) throws ComoException;

	
	/**
	 * Creates an "Automate" for the "proving" of a certified document
	 */
	public T newDocCertifiedJob(DvaKeyObj dva, KavKeyObj kaUntBlt, StaKeyObj firm, JseKeyObj jse, String automat) throws ComoException;

	
	/**
	 * Creates an "Automate" for the correction of a document.
	 */
	public T newDocCorrectionJob(DvaKeyObj dva, KavKeyObj kaUntBlt, JseKeyObj jse, boolean bGangBlatPrn, String automat) throws ComoException;
	
	/**
	 * Creates an "Automate" for generating the postscript of a document
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newDocPostscriptJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, String automat) throws ComoException;

	
	/**
	 * Creates an "Automate" for generating the pdf of a variant
	 * 
	 * @param kat
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newVariantPDFJob(KatKeyObj kat, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, String automat) throws ComoException;

	
	/**
	 * Creates an "Automate" for generating the squinch-doc
	 * 
	 * @param dva squinch variant
	 * @param kaUntBlt
	 * @param pav
	 * @param automat
	 * @throws ComoException
	 */
	public T newSquinchJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for "raw-proof"
	 * 
	 * @param kat
	 * @param kaUntBlt
	 * @param ilsfrm
	 * @param ndr
	 * @param automat
	 * @param createStatementOfProof
	 * @param includeTipOnRequest
	 * @throws ComoException
	 */
	public T newRawProofJob(KatKeyObj kat, KavKeyObj kaUntBlt, int ilsfrm, int ndr, String automat, boolean createStatementOfProof, boolean includeTipOnRequest) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for refreshing the layout of a document
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param pav
	 * @param automatType
	 * @param force
	 * @throws ComoException
	 */
	public T newRefreshLayoutDocJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, String automatType, boolean force) throws ComoException;

	
	/**
	 * Creates an "Automate" for refreshing the layout and the preview of a document
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param automatType
	 * @throws ComoException
	 */
	public T newRefreshLayoutAndPreviewJob(DvaKeyObj dva, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, String automatType) throws ComoException;

	/**
	 * Create an export layout document job
	 * 
	 * @param kaDok
	 * @param automat
	 * @throws ComoException
	 */
	public T newExportLayoutDocumentJob(DokKeyObj kaDok, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for importing a document
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param automat
	 * @throws ComoException
	 */
	public T newImportXtDocumentJob(DvaKeyObj dva, KavKeyObj kaUntBlt, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for exporting a document
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newExportXtDocumentJob(DvaKeyObj dva, KavKeyObj kaUntBlt, JseKeyObj jse, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for generating a certified document to PDF format
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param automat
	 * @throws ComoException
	 */
	public T newCertifiedPdfPreviewJob(DvaKeyObj dva, KavKeyObj kaUntBlt, String automat) throws ComoException;
	
	
	/**
	 * Generate Lago Mobile connector export files
	 * 
	 * @param dvaKeyObj
	 * @param kaUntBlt
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newLagoMobileExportJob(DvaKeyObj dvaKeyObj, KavKeyObj kaUntBlt, JseKeyObj jse, String automat) throws ComoException;
	
	
	/**
	 * Generate Lago Mobile connector export files that are related to a shop
	 * 
	 * @param sho
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newLagoMobileShopExportJob(ShoKeyObj sho, JseKeyObj jse, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for importing an image document
	 * 
	 * @param dvaKeyObj
	 * @param kaUntBlt
	 * @param automat
	 * @throws ComoException
	 */
	public T newImportImageDocumentJob(DvaKeyObj dvaKeyObj, KavKeyObj kaUntBlt, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for exporting an image document
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newExportImageDocumentJob(DvaKeyObj dva, KavKeyObj kaUntBlt, JseKeyObj jse, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for autopopulating a document
	 * 
	 * @param dvaKeyObj
	 * @param jse
	 * @param automat
	 * @throws ComoException
	 */
	public T newAutopopulateDocumentJob(DvaKeyObj dvaKeyObj, JseKeyObj jse, String automat) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for generating the pdf of a variant of an archived project
	 * 
	 * @param kat
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param automatType
	 * @throws ComoException
	 */
	public T newVariantPDFJobForArchivedProject(KatKeyObj kat, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, String automatType) throws ComoException;

	
	/**
	 * Creates an "Automate" for generating the pdfs of variants of archived projects
	 * 
	 * @param kat
	 * @param pav
	 * @param pvt
	 * @param jse
	 * @param automatType
	 * @throws ComoException
	 */
	public T newVariantPDFJobForArchivedProjects(List<KatKeyObj> kat, Map<PavKeyObj, KatKeyObj> pav, KvtKeyObj pvt, JseKeyObj jse, String automatType) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for submitting a transfer
	 * 
	 * @param untKey
	 * @param kat
	 * @param pageRange
	 * @param project
	 * @param group
	 * @param firm
	 * @param automatType
	 * @throws ComoException
	 */
	public T newSubmitTransferJob(UntKeyObj untKey, KatKeyObj kat, PageRange pageRange, StaKeyObj project, StaKeyObj group, StaKeyObj firm, String automatType) throws ComoException;

	
	/**
	 * Creates an "Automate" for collecting all data used by an output job in a ZIP file
	 * 
	 * @param dva
	 * @param kaUntBlt
	 * @param jse
	 * @param automatType
	 * @throws ComoException
	 */
	public T newCollectForOutput(DvaKeyObj dva, KavKeyObj kaUntBlt, JseKeyObj jse, String automatType) throws ComoException;

	
	/**
	 * Creates an "Automate" for archiving all the documents and data used by a certain project
	 * 
	 * @param kat
	 * @param automatType
	 * @throws ComoException
	 */
	public T newArchiveProject(KatKeyObj kat, String automatType) throws ComoException;
	
	
	/**
	 * Creates an "Automate" for combining pages into one pdf
	 * 
	 * @param kat
	 * @param kaUntBlt
	 * @param pav
	 * @param jse
	 * @param fileName
	 * @param sicht
	 * @param iGrossblatt
	 * @param sType
	 * @throws ComoException
	 */
	public T newIntoOnePdf(KatKeyObj kat, KavKeyObj kaUntBlt, PavKeyObj pav, JseKeyObj jse, String fileName, PageRange sicht, Integer iGrossblatt, short sType) throws ComoException;

	
	/**
	 * Creates an "Automate" for generating links for all variants used in a project
	 * 
	 * @param kat
	 * @param automatType
	 * @throws ComoException
	 */
	public T newGenerateLinks(KatKeyObj kat, String automatType) throws ComoException;

	/**
	 * Creates an "Automate" for exporting a history report
	 *
	 * @param kat
	 * @param jse
	 * @param automatType
	 * @throws ComoException
	 */
	public T newExportHistoryReport(KatKeyObj kat, JseKeyObj jse, String automatType) throws ComoException;

    /**
     * Interface methods are implicitly public, so omitting the modifier here changes nothing
     * compared with the methods above.
     */
    T newDocVarsReportJob(KatKeyObj kat, PavKeyObj pav, JseKeyObj jse, String automatType) throws ComoException;

	/**
	 * Unlike the other methods, the trailing String is named automatName instead of automat or
	 * automatType. pos is passed after jse.
	 */
	T newGeneratePosContent(DvaKeyObj dva, KavKeyObj kaUntBlt, JseKeyObj jse, PosKeyObj pos, String automatName) throws ComoException;
}
