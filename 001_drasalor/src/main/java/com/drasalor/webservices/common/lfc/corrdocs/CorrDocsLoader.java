/*
 * Serves correction-document data to the web service layer through four paths that share only the
 * injected SQL access and rights checker. Two of them read correction-document rows through
 * CorrDocumentLoader and map each row to a CorrectionDocTO. Two build proof-dialog parameters
 * through ProofDocUtils with a document rights checker, and convert them to an
 * OpenProofDocParamsTO. The others build a browser proof URL string and check for pending EProof
 * jobs. Each call creates its own helper objects, so no state carries over between calls.
 */
package com.drasalor.webservices.common.lfc.corrdocs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.automatjobs.AutoJobsChecker;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.proof.utils.IProofDocUtilsData;
import com.drasalor.lago.lfc.document.proof.utils.OpenProofDocParams;
import com.drasalor.lago.lfc.document.proof.utils.ProofDocUtils;
import com.drasalor.lago.lfc.document.proof.utils.ProofDocUtilsDataLfc;
import com.drasalor.lago.lfc.proof.BrowserProofTools;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;
import com.drasalor.webservices.common.transfers.objects.corrections.OpenProofDocParamsTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CorrDocsLoader
{
	/**
	 * Handed to every loader and helper created inside the methods; the class keeps no other
	 * state.
	 */
	private final SQLAccess sqlAccess;
	private final RightsChecker checker;

	public CorrDocsLoader(SQLAccess sqlAccess, RightsChecker checker)
	{
		this.sqlAccess = sqlAccess;
		this.checker = checker;
	}

	public List<CorrectionDocTO> getCorrDocs(DvaKeyObj dvaKey, KavKeyObj kavKey, int dokKeyi) throws ComoException
	{
		List<CorrectionDocTO> corrDocs     = null;
		CorrectionDocTO       corrDocTO    = null;
		KdcData[]              kdcDatas     = null;
		CorrDocumentLoader    loader       = null;

		loader = new CorrDocumentLoader(sqlAccess);
		corrDocs = new ArrayList<CorrectionDocTO>();
		kdcDatas = loader.getCorrDocuments(dvaKey, kavKey);

		// The null check in the loop condition turns a null result from the loader into an empty
		// list rather than an exception.
		for (int i = 0; kdcDatas != null && i < kdcDatas.length; i++)
		{
			corrDocTO = new CorrectionDocTO();

			corrDocTO.setKey(kdcDatas[i].getKdckeyi());
			// The sds key is fixed at 0 in this list, while getCertifCorrDocs copies it from each
			// row.
			corrDocTO.setSdskey(0);
			corrDocTO.setStartPage(kdcDatas[i].getKdcabsi());
			corrDocTO.setFinishPage(kdcDatas[i].getKdcabei());
			corrDocTO.setSpnKey(kdcDatas[i].getKdcspns());
			corrDocTO.setSnrkey(kdcDatas[i].getKdcspns());
			// The kav and dva keys are read from the arguments for every row, so a null argument
			// fails here as soon as one row is returned.
			corrDocTO.setKavkey(kavKey.getKavkeyi());
			corrDocTO.setDokKey(dokKeyi);
			corrDocTO.setDvaKey(dvaKey.getDvakeyi());

			corrDocs.add(corrDocTO);
		}
		return corrDocs;
	}

	/**
	 * Get a list o certified corrections.
	 *
	 * @param dvaKey
	 * @param kavKey
	 * @param sdsKey
	 * @return
	 * @throws ComoException
	 */
	public List<CorrectionDocTO> getCertifCorrDocs(DvaKeyObj dvaKey, KavKeyObj kavKey, SdsKeyObj sdsKey) throws ComoException
	{
		List<CorrectionDocTO> corrDocs     = null;
		CorrectionDocTO       corrDocTO    = null;
		KdcData[]              kdcDatas     = null;
		CorrDocumentLoader    loader       = null;

		loader = new CorrDocumentLoader(sqlAccess);
		corrDocs = new ArrayList<CorrectionDocTO>();
		// The loader returns every certified document for the variant and KAV; narrowing to one
		// sds key happens in the loop below.
		kdcDatas = loader.getCertifiedCorrDocuments(dvaKey, kavKey);

		for (int i = 0; kdcDatas != null && i < kdcDatas.length; i++)
		{
			// Keeps only rows whose sds key equals the requested one; rows with sds keys 3, 5, 3
			// and a requested key of 3 give two transfer objects.
			if (kdcDatas[i].getKdcsdskeyi() == sdsKey.getSdskeyi())
			{
				corrDocTO = new CorrectionDocTO();

				// Unlike getCorrDocs, the kav, dok and dva keys are left unset and the snp key is
				// set instead.
				corrDocTO.setKey(kdcDatas[i].getKdckeyi());
				corrDocTO.setSnpkey(kdcDatas[i].getKdcsnpkeyi());
				corrDocTO.setSnrkey(kdcDatas[i].getKdcspns());
				corrDocTO.setSdskey(kdcDatas[i].getKdcsdskeyi());
				corrDocTO.setSpnKey(kdcDatas[i].getKdcspns());
				corrDocTO.setStartPage(kdcDatas[i].getKdcabsi());
				corrDocTO.setFinishPage(kdcDatas[i].getKdcabei());

				corrDocs.add(corrDocTO);
			}
		}
		return corrDocs;
	}

	public String getBrowserProofPluginString(KdcKeyObj kdcKey, String dbServerUrl, String dbName, String lfsConfigName, int lfsHttpLogLevel, boolean isLfsCacheLog, String userName, String userPassword) throws ComoException
	{
		String                           retStr    = null;
		BrowserProofTools.LfsParams lfsParams = null;

		// The LFS parameters are built first because createEProofUrlParams takes them as input.
		lfsParams = BrowserProofTools.createLfsParams(sqlAccess, lfsConfigName, lfsHttpLogLevel, isLfsCacheLog, "");
		retStr = BrowserProofTools.createEProofUrlParams(sqlAccess, dbServerUrl, dbName, userName, userPassword, kdcKey, lfsParams);

		return retStr;
	}

	/**
	 * Gets parameters to call CorrDocument proof dialog.
	 * 
	 * @param dokKey
	 *            The key to the correction document.
	 * @return Parameters for the proof dialog.
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	public OpenProofDocParamsTO getOpenProofParams(DokKeyObj dokKey) throws ComoException
	{
		IProofDocUtilsData       utilsData = null;
		OpenProofDocParams params    = null;

		utilsData = new ProofDocUtilsDataLfc(sqlAccess);
		// A fresh document rights checker is created from the injected checker for each call.
		params = ProofDocUtils.getDocumentProofParams(utilsData, this.checker.createDocumentRightsChecker(), dokKey);

		return convert(params);
	}

	/**
	 * Gets parameters to call Cert proof dialog.
	 * 
	 * @param dokKey
	 *            The key to the correction document.
	 * @return Parameters for the proof dialog.
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	public OpenProofDocParamsTO getCertifiedOpenProofParams(DokKeyObj dokKey, SdsKeyObj sdsKey) throws ComoException
	{
		IProofDocUtilsData       utilsData = null;
		OpenProofDocParams params    = null;

		utilsData = new ProofDocUtilsDataLfc(sqlAccess);
		// Same as getOpenProofParams, but uses the certificate variant, which also takes the sds
		// key.
		params = ProofDocUtils.getCertificateProofParams(utilsData, this.checker.createDocumentRightsChecker(), dokKey, sdsKey);

		return convert(params);
	}

	/**
	 * Converts the OpenProofDocParams to OpenProofDocParamsTO for webservices.
	 * 
	 * @param params
	 *            The parameters for the proof dialog.
	 * @return The converted parameters for the proof dialog.
	 */
	private OpenProofDocParamsTO convert(OpenProofDocParams params)
	{
		OpenProofDocParamsTO 	retTO 		= null;
		DvaKeyObj 				tempKey    	= null;
		int 					index 		= 0;
		int[] 					dvaKeys		= null;
		String[] 				dvaNames	= null;
		Iterator<DvaKeyObj> 	i 			= null;
		
		// Both arrays are sized to the map, so the loop fills each slot exactly once, and a given
		// index in both arrays describes the same layout variant. The order is the map's key
		// iteration order.
		dvaKeys = new int[params.getLayoutVariants().size()];
		dvaNames = new String[params.getLayoutVariants().size()];
		      
	    for (i = params.getLayoutVariants().keySet().iterator(); i.hasNext(); )
	    {
	    	tempKey = i.next();
	    	
	    	dvaKeys[index] = tempKey.getDvakeyi();
	    	// The name is looked up by key, so it always matches the key stored at the same index.
	    	dvaNames[index] = params.getLayoutVariants().get(tempKey);
	    	index++;
	    }
	    
		retTO = new OpenProofDocParamsTO();
		retTO.setMayOpenProofDoc(params.mayOpenProofDoc());
		retTO.setMustShowDialog(params.mustShowDialog());
		retTO.setMaySelectLayoutVariant(params.maySelectLayoutVariant());
		retTO.setLayoutVariantsKeys(dvaKeys);
		retTO.setLayoutVariantsNames(dvaNames);
		// The selected variant is dereferenced, so the params must carry one even when the map is
		// empty.
		retTO.setSelectedLayoutVariant(params.getSelectedLayoutVariant().getDvakeyi());
		
		return retTO;
	}
	
	/**
	 * Determines if corrdoc has pending EProof jobs.
	 * 
	 * @param dvaKey		the layout variant key
	 * @param kavKey		the KAV key.
	 * @return status		pending job exists		true
	 * 						no job					false
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	public boolean hasPendingEProofJobs(DvaKeyObj dvaKey, KavKeyObj kavKey) throws ComoException
	{
		return AutoJobsChecker.hasPendingEProofJob(sqlAccess, dvaKey, kavKey);
	}	
}
