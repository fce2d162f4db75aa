package com.drasalor.lago.lfc.document.proof.utils;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static helpers that decide whether and how a proof document may be opened; never instantiated.
 */
public final class ProofDocUtils
{
	private final static String STD_LAYOUT_LABEL = "> ";
	
	private final static DvaKeyObj EMPTY_DVA_KEY = new DvaKeyObj(0);
	/**
	 * Returned as the variant map, with EMPTY_DVA_KEY, whenever access is denied.
	 */
	private final static Map<DvaKeyObj, String> EMPTY_DVA_MAP = new HashMap<>();
	
	
	
	private ProofDocUtils()
	{
		//private
	}
	
	
	/**
	 * @param docKey
	 * 		Key of a document (dokument data set).
	 */
	public static OpenProofDocParams getDocumentProofParams(IProofDocUtilsData data, DocumentRightsChecker rightsChecker, DokKeyObj docKey) throws ComoException
	{
		return getProofParams(data, rightsChecker, docKey, null);
	}
	
	/**
	 * @param docKey
	 * 		Key of a document (dokument data set).
	 * @param certifDocKey
	 * 		Key of a referenced certificate document (sds data set).
	 */
	public static OpenProofDocParams getCertificateProofParams(IProofDocUtilsData data, DocumentRightsChecker rightsChecker, DokKeyObj docKey, SdsKeyObj certifDocKey) throws ComoException
	{
		return getProofParams(data, rightsChecker, docKey, certifDocKey);
	}
	
	/**
	 * A null certifDocKey means a plain document proof; otherwise the proof of the given
	 * certificate.
	 */
	private static OpenProofDocParams getProofParams(IProofDocUtilsData data, DocumentRightsChecker rightsChecker, DokKeyObj docKey, SdsKeyObj certifDocKey) throws ComoException
	{
		//Result
		boolean mayAccess;
		boolean showDialog;
		boolean mayChangeLayoutVariant;
		DvaKeyObj lockedLayoutVariantKey;
		Map<DvaKeyObj, String> layoutVariants = new LinkedHashMap<>();
		
		
		// The check with false counts as the right to open any variant, the one with true as the
		// right to open the standard variant only.
		boolean mayOpenAnyDva = rightsChecker.mayOpenCorrectionDocument(docKey, false);
		boolean mayOpenStdDva = rightsChecker.mayOpenCorrectionDocument(docKey, true);
		
		DokData dokData = data.getDataSet(docKey);
		KavKeyObj kavKey = new KavKeyObj(dokData.getDokkavkeyi());
		KdcData[] stdCorrDocDatas = data.getCorrDocuments(new DvaKeyObj(dokData.getDokdvakeyi()), kavKey);
		SdsData sdsData;
		if(null != certifDocKey)
		{
			sdsData = data.getDataSet(certifDocKey);
		}
		else
		{
			sdsData = null;
		}
		
		
		//Check access rights
		if(mayOpenAnyDva)
		{
			mayAccess = null == certifDocKey || null != sdsData;
		}
		else if(mayOpenStdDva)
		{
			if(null == certifDocKey)
			{
				// With the standard-only right, a document is accessible only if its standard
				// variant has at least one correction document.
				mayAccess = stdCorrDocDatas.length > 0;
			}
			else
			{
				// A certificate is accessible only if it points at the document's standard
				// variant; a certificate that cannot be loaded denies access.
				mayAccess = null != sdsData 
							&& sdsData.getSdsobjkeyi() == dokData.getDokdvakeyi();
			}
		}
		else
		{
			mayAccess = false;
		}
		
		//Get document variants
		if(mayAccess)
		{
			int stdDvaKeyi = dokData.getDokdvakeyi();
			DvaKeyObj dvaToOpen;
			DvaData[] documentVariants;
			
			if(null == certifDocKey)
			{
				//Remember the standard variant as default
				dvaToOpen = new DvaKeyObj(stdDvaKeyi);
				if(mayOpenAnyDva)
				{
					//Any variant may be opened - offer all layout variants of the document
					documentVariants = data.getLayoutVariants(docKey);
					mayChangeLayoutVariant = true;
				}
				else
				{
					//Corrections documents required - limit possible variants to standard, check whether corrections documents exist 
					documentVariants = new DvaData[]{data.getDataSet(dvaToOpen)};
					mayChangeLayoutVariant = false;
				}
				
				// The dialog is shown only when there is a choice, e.g. 1 variant but 2 correction
				// documents gives true.
				showDialog = ((null != documentVariants && 1 < documentVariants.length)
							|| (null != stdCorrDocDatas && 1 < stdCorrDocDatas.length));
			}
			else
			{
				// The certificate's linked variant is both the one opened and the only one
				// offered.
				dvaToOpen = new DvaKeyObj(sdsData.getSdsobjkeyi());
				documentVariants = new DvaData[]{data.getDataSet(dvaToOpen)};
				mayChangeLayoutVariant = false;
				
				// Reuses the earlier query when the certificate links to the standard variant.
				if( sdsData.getSdsobjkeyi() == dokData.getDokdvakeyi() )
				{
					//Reuse previously queried standard correction documents
					showDialog = stdCorrDocDatas.length > 1;
				}
				else
				{
					//Check for correction documents based on the linked layout variant
					KdcData[] corrDocDatas = data.getCorrDocuments(dvaToOpen, kavKey);
					showDialog = corrDocDatas.length > 1;
				}
			}
			
			/*
			 * The standard layout variant is prefixed with STD_LAYOUT_LABEL.
			 */
			if(null != documentVariants)
			{
				for(int i = 0; i < documentVariants.length; i++)
				{
					final String displayName;
					if( stdDvaKeyi == documentVariants[i].getDvakeyi() )
					{
						// Example: standard variant "Main" is listed as "> Main".
						displayName = STD_LAYOUT_LABEL + documentVariants[i].getDvabezc();
					}
					else
					{
						displayName = documentVariants[i].getDvabezc();
					}
					// The LinkedHashMap keeps the loader's order; a repeated key keeps its first
					// position but takes the last name.
					layoutVariants.put(documentVariants[i].createKeyObj(), displayName);
				}
			}
			
			//Preselect the variant to open
			lockedLayoutVariantKey = dvaToOpen;
		}
		else
		{
			lockedLayoutVariantKey = EMPTY_DVA_KEY;
			layoutVariants = EMPTY_DVA_MAP;
			mayChangeLayoutVariant = false;
			showDialog = false;
		}
		
		return new OpenProofDocParams(mayAccess, showDialog, mayChangeLayoutVariant, lockedLayoutVariantKey, layoutVariants);
	}
}
