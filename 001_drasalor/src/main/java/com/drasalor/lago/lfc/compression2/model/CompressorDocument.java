package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a document in compression.
 */
public abstract class CompressorDocument extends CompressorObject<DokData> {
	public static final String XL_SYNC_VAR = "zipdoc.syncvar";
	public static final String XL_DEL_VAR = "zipdoc.delvar";	

	/**
	 * Key of catalog
	 */
	protected final KatKeyObj katKey;
	
	/**
	 * Key of document
	 */
	protected final int dokKey;
	
	/**
	 * Start page of document
	 */
	protected final int startPage;

	/**
	 * End page of document
	 */
	protected final int endPage;

	/**
	 * One element per distinct product key. It is filled by setRows and emptied by clear.
	 */
	protected final List<CompressorElement> elements;
	
	/**
	 * Table DVE, level 0
	 */
	protected List<DveData> dveDataArray0;
	
	/**
	 * Table DVE, level 1
	 */
	protected List<DveData> dveDataArray1;
	
	/**
	 * Table DOK
	 */
	protected List<DokData> dokDataArray;

	/**
	 * Table DPG, used in page layout comparison
	 */
	protected List<DpgData> dpgDataArray;
	
	/**
	 * Table RFA, used in page layout comparison
	 */
	protected List<RfaData> rfaDataArray;

	/**
	 * Variants of document from table DOK and from table DVE, level 0
	 */
	protected List<KavKeyObj> kavKeyArray;
	
	protected List<PagData> pagDataArray; 
 
	protected CompressorDocument(int dokKey, int katKey, int startPage, int endPage) {
		this.dokKey = dokKey;
		this.katKey = new KatKeyObj(katKey);
		this.startPage = startPage;
		this.endPage = endPage;
		elements = new ArrayList<>();
	}

	public KatKeyObj getCatalogKey() {
		return katKey;
	}

	public int getDocumentKey() {
		return dokKey;
	}

	public int getStartPage() {
		return startPage;
	}
	
	public int getEndPage() {
		return endPage;
	}
	
	/**
	 * kavKeyArray and pagDataArray are not reset here. hasCompression and isHeadVariant0 need
	 * setRows again after this.
	 */
	public void clear() {
		elements.clear();
		dveDataArray0 = null;
		dveDataArray1 = null;
		dokDataArray = null;
		dpgDataArray = null;
		rfaDataArray = null;
	}
	
	public boolean hasCompression() {
		// Needs setRows first, because both lists are null before that and after clear.
		return !dveDataArray0.isEmpty() || !dveDataArray1.isEmpty();
	}
	
	/**
	 * Checks if specified variant is head variant of document at level 0.
	 * This is true, if it is a base variant in DVE level 0, or if a document
	 * exists for it and it is not compressed into another variant.
	 */
	public boolean isHeadVariant0(int kavKey) {
		// && binds tighter than ||, so this is true when kavKey is a base variant of a DVE level 0
		// row, or when it has a DOK row and is no compressed variant at level 0. It needs setRows
		// first, because the lists are null before that and after clear.
		return  dveDataArray0.stream().anyMatch(dveData -> dveData.getDvekavkeyi() == kavKey) ||
					dokDataArray.stream().anyMatch(dokData -> dokData.getDokkavkeyi() == kavKey) &&
					dveDataArray0.stream().noneMatch(dveData -> dveData.getDvekvekeyi() == kavKey);
	}

	/**
	 * Compress document.
	 */
	public abstract void compress(ICompressorDataProvider data, ICompressorDataModifier dataModifier, LfsloginData lfsLogin, 
			ILoggingHandler lh, EquList dveCompressionList, EquList dokCompressionList, KatKeyObj catKey, 
			int headVarKey, boolean removeNonVariantObjects) 
	throws ComoException;

	/**
	 * Compress at level 0
	 */
	protected boolean compressLevel0(ICompressorDataProvider data, ICompressorDataModifier dataModifier, 
			LfsloginData lfsLogin, ILoggingHandler lh,
			EquList kveCompressList, KatKeyObj catKey, int headVarKey, 
			boolean removeNonVariantObjects, boolean dpxRefresh, boolean insertInBuffer) 
	throws ComoException {
		boolean equListCreated = false;
		// With an empty list nothing is changed and false is returned.
		if(!kveCompressList.isEmpty()) {
			EquArray delKavKeys = new EquArray(), delKveKeys = new EquArray();
			EquArray newKavKeys = new EquArray(), newKveKeys = new EquArray();
			getModifiedVariants(dveDataArray0, kveCompressList, DveLevelEnum.LEVEL_0, newKavKeys, newKveKeys, delKavKeys, delKveKeys);
			equListCreated = applyCompression(data, dataModifier, lfsLogin, lh, kveCompressList, catKey, headVarKey, 
					delKavKeys, delKveKeys, newKavKeys, newKveKeys, removeNonVariantObjects, dpxRefresh, insertInBuffer);
		}
		return equListCreated;
	}
		
	/**
	 * Determines the equivalence list of the document variants.
	 */
	public abstract void getEquList(CompressorStep step, final Set<AtyKeyObj> comparedUserFields, final Set<RakKeyObj> comparedLayoutRefs, boolean rememberHroInfoForHead, 
			EquList outList, boolean diffReport, ILoggingHandler lh) throws ComoException;
	
	/**
	 * Loads the rows of the document and creates its elements.
	 */
	public void setRows(CompressorDocumentData rows, Set<Integer> cmpAtyKeys, boolean loadLayoutInfo, boolean fetchPage) throws ComoException {
		setRowsDefault(rows,  cmpAtyKeys, fetchPage);
		
		// Load data for page layout comparison
		if(loadLayoutInfo) {
			dpgDataArray = rows.getDpgData(dokKey);
			rfaDataArray = rows.getRfaData(dokKey);
		}

		Set<Integer> keyArray = new HashSet<>(); 
		for(ProData proData : rows.getProDataList()) {
			// Only the first row of each product key creates an element.
			if(keyArray.add(proData.getProkeyi())) {
				addElement(proData, cmpAtyKeys, rows);
			}
		}		
	}

	/**
	 * Loads the rows of the document for the specified page and creates its elements.
	 */
	public void setRows(CompressorDocumentData rows, Set<Integer> cmpAtyKeys, boolean loadLayoutInfo, boolean fetchPage, short pageIndex) 
	throws ComoException {
		setRowsDefault(rows,  cmpAtyKeys, fetchPage);

		if(loadLayoutInfo) {
			dpgDataArray = new ArrayList<>();
			for(DpgData dpgData : rows.getDpgData(dokKey)) {
				// Only layout rows of the given page index are kept, compared against the relative
				// index, not startPage + pageIndex.
				if(dpgData.getDpgsnrs() == pageIndex) {
					dpgDataArray.add(dpgData);
				}
			}
			rfaDataArray = new ArrayList<>();
			for(RfaData rfaData : rows.getRfaData(dokKey)) {
				if(rfaData.getRfasnrs() == pageIndex) {
					rfaDataArray.add(rfaData);
				}
			}
		}
		
		int page = startPage + pageIndex;
		Set<Integer> keyArray = new HashSet<>();
		for(ProData proData : rows.getProDataList()) {
			// The page test comes before duplicate product keys are dropped, so the first row of a
			// key that passes the page test creates its element. With startPage 10 and pageIndex
			// 2, page is 12 and a row is kept only if getProsnli() >= 12 and getProsnei() <= 12.
			if(proData.getProsnli() >= page && proData.getProsnei() <= page && keyArray.add(proData.getProkeyi())) {
				addElement(proData, cmpAtyKeys, rows);
			}
		}
	}
	
	private void setRowsDefault(CompressorDocumentData rows, Set<Integer> userFields, boolean usePag) {
		dokDataArray = rows.getDokData(dokKey);
		dveDataArray0 = rows.getDveData(dokKey, DveLevelEnum.LEVEL_0);
		dveDataArray1 = rows.getDveData(dokKey, DveLevelEnum.LEVEL_1);
		
		// Without usePag, pagDataArray keeps whatever it held before.
		if(usePag) {
			pagDataArray = rows.getPagData(dokKey);
		}

		// DOK variants come first, then DVE level 0 compressed variants not already present. With
		// DOK variants 1 and 2 and compressed variants 2 and 3, this gives [1,2,3].
		kavKeyArray = new ArrayList<>();
		for(DokData dokData : dokDataArray) {
			kavKeyArray.add(new KavKeyObj(dokData.getDokkavkeyi()));
		}
		for(DveData dveData : dveDataArray0) {
			KavKeyObj kavKey = new KavKeyObj(dveData.getDvekvekeyi());
			if(!kavKeyArray.contains(kavKey)) {
				kavKeyArray.add(kavKey);
			}
		}
		
	}
	
	private void addElement(ProData proData, Set<Integer> cmpAtyKeys, CompressorDocumentData rows) throws ComoException {
		CompressorElement e = newCompressorElement(proData.getProkeyi(), cmpAtyKeys);
		e.setUserFieldInfo(getUserFieldInfo());
		e.setCompareByIdentity(isCompareByIdentity());
		elements.add(e);
		e.setRows(rows);
	}
	
	public abstract CompressorElement newCompressorElement(int proKey, Set<Integer> cmpAtyKeys);

	
	public List<DokData> getDokDataArray() {
		return dokDataArray;
	}

	/**
	 * Compares the dve rows and documents with the equivalence list and determines
	 * the variant keys to be created and to be deleted.
	 */
	protected void getModifiedVariants(final List<DveData> dveDataArray, final EquList dveEquivList, final DveLevelEnum level, 
			EquArray newKavKeys, EquArray newKveKeys, EquArray delKavKeys, EquArray delKveKeys) {
		
		// The output arrays are cleared first, so a caller may reuse them across calls.
		newKavKeys.clear();
		newKveKeys.clear();
		delKavKeys.clear();
		delKveKeys.clear();
		
		EquArray dvekavKeyArray = new EquArray();
		EquArray dvekveKeyArray = new EquArray();

		for(int nInx = 0; nInx < dveDataArray.size(); nInx++) {
			DveData dveData = dveDataArray.get(nInx);
			dvekavKeyArray.add(Integer.valueOf(dveData.getDvekavkeyi()));
			dvekveKeyArray.add(Integer.valueOf(dveData.getDvekvekeyi()));

			// A compressed variant is kept only while the first variant of its group is this row's
			// base. Otherwise, or when it is in no group, it is marked for deletion.
			EquArray keyArray = dveEquivList.find(dveData.getDvekvekeyi());
			if(keyArray != null) {
				// Equivalent object of corresponding document: delete
				if(dveData.getDvekavkeyi() != keyArray.first()) {
					delKveKeys.add(Integer.valueOf(dveData.getDvekvekeyi()));
				}			
			} else {
				// Object not in equivalence list: delete kve key
				delKveKeys.add(Integer.valueOf(dveData.getDvekvekeyi()));
			}
		}

		// The level test in the condition makes this loop run only for LEVEL_0. The DOK variants
		// it looks at are those no DVE row refers to, and they are deleted unless they head a
		// group.
		for(int nInx = 0; level == DveLevelEnum.LEVEL_0 && nInx < dokDataArray.size(); nInx++) {
			DokData dokData = dokDataArray.get(nInx);
			if(!dvekveKeyArray.contains(Integer.valueOf(dokData.getDokkavkeyi())) && !dvekavKeyArray.contains(Integer.valueOf(dokData.getDokkavkeyi()))) {
				EquArray keyArray = dveEquivList.find(dokData.getDokkavkeyi());
				if(keyArray == null || keyArray.first() != dokData.getDokkavkeyi()) {
					// document with this variant is not contained in equivalence list or is not its first variant
					delKavKeys.add(Integer.valueOf(dokData.getDokkavkeyi()));
				}
			}
		}
		
		List<EquArray> dveEquList = dveEquivList.get();
		for(int nInx = 0; nInx < dveEquList.size(); nInx++) {
			EquArray keyArray = dveEquList.get(nInx);
			
			int kavKey = keyArray.first();

			// Document of this variant must be created 
			if(!dvekavKeyArray.contains(Integer.valueOf(kavKey))) {
				newKavKeys.add(Integer.valueOf(kavKey));
			} else {
				boolean bFound = false;
				for(int nIny = 0; !bFound && nIny < dokDataArray.size(); nIny++) {
					DokData dokData = dokDataArray.get(nIny);
					if(dokData.getDokkavkeyi() == kavKey) {
						bFound = true;
					}
				}
				if(!bFound) {
					newKavKeys.add(Integer.valueOf(kavKey));
				}
			}
			
			for(Integer kveKey : keyArray) {
				// The head is added too when no DVE row has it as base. For group [5,7] with no
				// DVE rows, newKavKeys is [5] and newKveKeys is [5,7].
				if(!dvekavKeyArray.contains(kveKey)) {
					newKveKeys.add(kveKey);
				}
			}
		}
	}
	
	protected boolean applyCompression(ICompressorDataProvider data, ICompressorDataModifier dataModifier, LfsloginData lfsLogin, ILoggingHandler lh,
			EquList equivList, KatKeyObj catKey, int headVarKey, 
			EquArray delKavKeys, EquArray delKveKeys, EquArray newKavKeys, EquArray newKveKeys, boolean allowVarObjTrunc, boolean dpxRefresh, boolean insertInBuffer) 
	throws ComoException {
		boolean doTransaction = false;
		boolean equListCreated = false;
		// Commit or rollback happens here only if beginWork reports that it started the work.
		// Otherwise the surrounding transaction decides.
		if(dataModifier.beginWork()) {
			doTransaction = true;
		}
		// This stays true for any exception, runtime ones included, so the finally block rolls
		// back and the exception still propagates.
		boolean hasError = true;
		try {
			equListCreated = doApplyCompression(data, dataModifier, lfsLogin, lh, equivList, catKey, headVarKey, 
					delKavKeys, delKveKeys, newKavKeys, newKveKeys, allowVarObjTrunc, dpxRefresh, insertInBuffer);
			hasError = false;
			return equListCreated;
		} finally {
			if(doTransaction) {
				if(hasError) {
					dataModifier.rollBack();
				} else {
					dataModifier.commit();
				}
			}
		}
	}
	
	private boolean doApplyCompression(ICompressorDataProvider data, ICompressorDataModifier dataModifier, LfsloginData lfsLogin, ILoggingHandler lh,
			EquList equivList, KatKeyObj catKey, int headVarKey, 
			EquArray delKavKeys, EquArray delKveKeys, EquArray newKavKeys, EquArray newKveKeys, boolean allowVarObjTrunc, boolean dpxRefresh, boolean insertInBuffer) 
	throws ComoException {
		boolean equListCreated = false;

		// Any change drops the stored equivalence list of the document, and the list is rewritten
		// further down.
		if(!newKavKeys.isEmpty() ||	!newKveKeys.isEmpty() || !delKavKeys.isEmpty() || !delKveKeys.isEmpty()) {
			dataModifier.deleteEquivalentList(dokKey);
			equListCreated = true;
		}

		// This object keeps track of all affected dok records
		DataSetChangeLog dataSetChangeLog = new DataSetChangeLog();
		
		boolean skipFileOperations = data.isSkipFileOps();

		// Create documents for new head variants from an existing document
		for(Integer kavKeyi : newKavKeys) {
			// Find variant object of existing variant in document
			DokKeyObj saveDokKey = null;
			// The source is the base variant of a level 0 DVE row whose compressed variant is the
			// new head, skipping rows that point to themselves.
			for(int nInx = 0; saveDokKey == null && nInx < dveDataArray0.size(); nInx++) {
				DveData dveData = dveDataArray0.get(nInx);
				if(dveData.getDvekvekeyi() == kavKeyi.intValue() && dveData.getDvekavkeyi() != kavKeyi.intValue()) {
					saveDokKey = new DokKeyObj(dokKey, dveData.getDvekavkeyi());
				}
			}
			// Fallback when no DVE row names the new variant. The first DOK row with another
			// variant is the source, but a DOK row on headVarKey replaces it unless the new
			// variant is headVarKey itself. The loop stops at that row. If no source is found, no
			// document is created for the variant.
			if(saveDokKey == null) {
				/**
				 * 	No independent existing child document is found with that variant
				 */
				for(DokData dokData : dokDataArray) {
					// Ensure using variant different to variant to be created, using any other different variant
					if(saveDokKey == null && dokData.getDokkavkeyi() != kavKeyi.intValue()) {
						saveDokKey = dokData.createKeyObj();
					}
					if(dokData.getDokkavkeyi() == headVarKey) {
						// If document is using reference variant, use that document.
						// Otherwize use first existing one
						if(kavKeyi.intValue() != headVarKey && saveDokKey.getDokkavkeyi() != headVarKey) {
							saveDokKey = dokData.createKeyObj();
						}
						break;
					}
				}
			}
			
			// Make independent document 
			if(saveDokKey != null) {
				dataModifier.synchronizeDocument(saveDokKey, new KavKeyObj[] {new KavKeyObj(kavKeyi.intValue())}, lfsLogin, true, insertInBuffer, skipFileOperations);
				// Track created document		
				dataSetChangeLog.addCreated(new DokKeyObj(saveDokKey.getDokkeyi(), kavKeyi.intValue()));
				log("Synchronize document", lh, saveDokKey.getDokkeyi(), "document", saveDokKey.getDokkavkeyi(), 
						"variant", kavKeyi.intValue(), "variants");
				// Submit job to refresh the page layout of the document
				if(dpxRefresh) {
					// The refresh job uses the DVA key of the source document, not of the newly
					// created variant.
					KatData katData = data.getKatData(catKey);
					DokData dokData = data.getDokData(saveDokKey);
					DvaKeyObj dvaKey = new DvaKeyObj(dokData.getDokdvakeyi());
					KavKeyObj kavKey = new KavKeyObj(kavKeyi.intValue());
					PavKeyObj pavKey = new PavKeyObj(katData.getKatpavkeyi());
					BnuKeyObj bnuKey = new BnuKeyObj(lfsLogin.getLfsUser());
					dataModifier.createRefreshLayoutDocumentJob(dvaKey, kavKey, pavKey, bnuKey);
					log("Create automat job(21)", lh, saveDokKey.getDokkeyi(), "document", saveDokKey.getDokkavkeyi(), 
							"variant");
				}
			}
		}
		
		List<EquArray> equList = equivList.get();

		if(allowVarObjTrunc) {
			// Delete documents of variants which are not head of an equivalence list
			List<DokKeyObj> deleteKeyArray = new ArrayList<>();
			for(int nInx = 0; nInx < dokDataArray.size(); nInx++) {
				DokData dokData = dokDataArray.get(nInx);
				EquArray keyArray = equivList.find(dokData.getDokkavkeyi());
				// Because && binds tighter than ||, this deletes variants that are in no group and
				// are not headVarKey, plus variants that are in a group but not its first. They
				// are deleted in one call.
				if((keyArray == null && headVarKey != dokData.getDokkavkeyi()) || keyArray != null && keyArray.first() != dokData.getDokkavkeyi()) {
					DokKeyObj saveDokKey = new DokKeyObj(dokKey, dokData.getDokkavkeyi());
					deleteKeyArray.add(saveDokKey);
					// Track the number of deleted documents
					dataSetChangeLog.addDeleted(saveDokKey);
					log("Delete document", lh, saveDokKey.getDokkeyi(), "document", saveDokKey.getDokkavkeyi(), "variant");
				}
			}
			if(!deleteKeyArray.isEmpty()) {
				dataModifier.deleteDocument(deleteKeyArray, lfsLogin);
			}
		} else {
			// Synchronize the documents of the other variants of each equivalence list with its first variant
			for(int nInx = 0; nInx < equList.size(); nInx++) {
				EquArray keyArray = equList.get(nInx);
				// Single-variant groups have nothing to synchronize. For [3,8,9], document 3 is
				// the source and variants 8 and 9 are the targets.
				if(keyArray.size() > 1) {
					DokKeyObj firstDokKey = null;
					KavKeyObj[] targetVariants = new KavKeyObj[keyArray.size() - 1];
					int nIny = 0;
					for(Integer kavKeyI : keyArray) {
						if(firstDokKey == null) {
							firstDokKey = new DokKeyObj(dokKey, kavKeyI.intValue());
						} else {
							targetVariants[nIny++] = new KavKeyObj(kavKeyI.intValue());
							// Track modified documents
							dataSetChangeLog.addModified(new DokKeyObj(firstDokKey.getDokkeyi(), kavKeyI.intValue()));
						}
					}				
					dataModifier.synchronizeDocument(firstDokKey, targetVariants, lfsLogin, false, false, skipFileOperations);
					log("Synchronize document", lh, firstDokKey.getDokkeyi(), "document", firstDokKey.getDokkavkeyi(), 
							"variant");
				}
			}
		}
		
		if(equListCreated) {
			// Write equivalence lists
			for(int nInx = 0; nInx < equList.size(); nInx++) {
				EquArray keyArray = equList.get(nInx);
				DokKeyObj saveDokKey = new DokKeyObj(dokKey, keyArray.first());
				if(!keyArray.isEmpty()) {
					dataModifier.createEquivalentList(saveDokKey, asIntArray(keyArray));
				} else {
					dataModifier.saveEquivalenceInfoToDok(saveDokKey, asIntArray(keyArray).getArray(), DveLevelEnum.LEVEL_0);
				}
			}
		}

		// Elements are compressed last, inside the same transaction, after their documents have
		// been created, deleted or synchronized.
		for(int proInx = 0; proInx < elements.size(); proInx++) {
			CompressorElement e = elements.get(proInx);
			e.compress(dataModifier, lh, equivList, headVarKey);
		}
		return equListCreated;
	}
	
	/**
	 * Order is kept, so the first entry is still the group head.
	 */
	protected IntArray asIntArray(EquArray keyArray) {
		IntArray intArray = new IntArray(keyArray.size());
		for(Integer value : keyArray) {
			intArray.add(value);
		}
		return intArray;
			
	}
}
