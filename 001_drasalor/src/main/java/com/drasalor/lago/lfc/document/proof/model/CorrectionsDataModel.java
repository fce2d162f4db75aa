/*
 * Keeps an in-memory editing session for the correction marks of either a proof document or a
 * catalog element, and writes the differences back through a database accessor. One of two factory
 * methods loads the context records, builds a display title and fills two maps keyed by a
 * session-local temporary ID: the marks as last read or saved, and the working copies that callers
 * change. Callers read marks as transfer stubs, add, move, delete or replace marks by temporary
 * ID, and ask about rights, all against the working map. save compares both maps to find deleted,
 * new and changed marks, sends them to the database in that order, and copies the stored results
 * back into both maps so the next comparison starts from the stored state.
 */
package com.drasalor.lago.lfc.document.proof.model;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.proof.print.CorrPrint;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.correction.IEditCorrectionDataModelOwner;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.accessors.document.CorrectionKorDataObjectMapper;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionCreationRightsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListRowTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.KorDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The correction data model. Applications use this class to get the list of
 * correction marks, to add, modify and delete marks and to save the changes
 * persistently.
 * <p>
 * Remarks regarding the usage of correction marks:<br>
 * All correction marks returned by {@link CorrectionsDataModel} are clones. They
 * don't reflect, which fields have been changed, or even if any field has been
 * changed. The real status can only be determined by comparing a correction mark
 * with the original mark returned by {@link #getOriginalCorrections()}. The data
 * model supports this by returning the original corr marks.
 */
public final class CorrectionsDataModel implements IEditCorrectionDataModelOwner {
	/**
	 * Mark types shown to callers by getCorrections, getOriginalCorrections and getCorrectionList;
	 * marks of other types stay in both maps and take part in save, but are never turned into
	 * stubs or list rows.
	 */
	private static final Set<CorrTypeEnum> supportedTypes = new HashSet<>(
			Arrays.asList(
					CorrTypeEnum.COMMON, CorrTypeEnum.GRAPHIC,
					CorrTypeEnum.TEXT, CorrTypeEnum.BUYER,
					CorrTypeEnum.RECT, CorrTypeEnum.ELLIPSE, CorrTypeEnum.ARROW,
					CorrTypeEnum.DOCUMENT_COMMENT));

	/**
	 * Supplies every record load, the correction queries and writes, the current database time and
	 * the central configuration.
	 */
	private final ICorrectionsDataModelDbAcc dbAcc;

	/**
	 * Only one of the two checkers is set: the document checker in the document constructor, the
	 * element checker in the element constructor; rights methods choose between them by
	 * ctxObjType, so the null one is never used.
	 */
	private final DocumentRightsChecker docRightsChecker;
	private final ElementRightsChecker eleRightsChecker;

	private final Locale locale;
	private final String userName;
	/**
	 * Key of the object the marks belong to, a DVA key in document mode and the element key in
	 * element mode; it is written into every new mark as its object key.
	 */
	private final int ctxObjKey;
	private final LagoDbObjType ctxObjType;
	private final int ctxVarKey;
	/**
	 * Certificate key, zero in element mode; load only fetches placed elements when this is zero.
	 */
	private final int certificateKey;
	private final short spreadNum;
	/**
	 * Margins are subtracted from incoming stub positions and added back when building stubs, so
	 * stubs use page coordinates while stored marks use coordinates without the margin. Both are
	 * zero in element mode.
	 */
	private final int horizontalMargin;
	private final int verticalMargin;
	/**
	 * Document key used by the document rights checks; zero in element mode.
	 */
	private final int dokkeyi;
	/**
	 * True when the proof document's DVA is the document's standard DVA; passed to every document
	 * rights check.
	 */
	private final boolean isStdLayoutVar;
	private final String docTitle;
	/**
	 * Empty unless the element's type matches the configured generic HTML element type.
	 */
	private final String eleGenericUrl;

	/**
	 * Marks as last read from or written to the database, keyed by temporary ID in insertion
	 * order; save compares against this map and updates it afterwards.
	 */
	private final Map<Integer, Correction> originalCorrs =
			new LinkedHashMap<Integer, Correction>();
	/**
	 * Working copies that all edits change; a temporary ID missing here but present in
	 * originalCorrs marks a deletion, one present only here marks a new mark.
	 */
	private final Map<Integer, Correction> editedCorrs =
			new LinkedHashMap<Integer, Correction>();

	/**
	 * Filled by load only when certificateKey is zero, otherwise left empty; save uses it to
	 * decide which deleted marks are removed in the database.
	 */
	private Map<ProKeyObj, PlacementData> placedElements =
			new LinkedHashMap<ProKeyObj, PlacementData>();

	/**
	 * Next free temporary ID, starting at 1; loaded and newly added marks share this counter, so a
	 * new mark can never take an ID already in originalCorrs, which is how save tells new marks
	 * apart.
	 */
	private int nextTempCorrId = 1;

    /**
     * Set only by the document constructor; getProofDocumentKey falls back to an empty key when it
     * is null.
     */
    private KdcData proofDocumentData;
	
	/**
	 * Document mode: follows the key chain proof document to DVA, variant, variant type, document,
	 * catalog and page record, then builds the title and loads the marks. Each load result except
	 * the first is used without a null check, so a missing related record ends in a
	 * NullPointerException from the dereference.
	 */
	private CorrectionsDataModel(ICorrectionsDataModelDbAcc dbAcc,
			IMasterAccessor masterAccessor, Locale locale, KdcKeyObj corrDocKey)
			throws ComoException {
		this.dbAcc = dbAcc;

		// Load the proof document and all related data via the database
		// accessor.
		KdcData kdcData = (KdcData) dbAcc.load(corrDocKey);
		// The proof document is the root of every later lookup, so a missing one fails at once
		// with the key in the message.
		if (kdcData == null) {
			throw new NullPointerException(
					"KdcData not found for corrDocKey: " + corrDocKey);
		}
        proofDocumentData = kdcData;

		DvaData dvaData =
				(DvaData) dbAcc.load(new DvaKeyObj(kdcData.getKdcobjkeyi()));
		KavData kavData =
				(KavData) dbAcc.load(new KavKeyObj(kdcData.getKdcvarkeyi()));
		KvtData kvtData =
				(KvtData) dbAcc.load(new KvtKeyObj(kavData.getKavkvtkeyi()));

		DokData dokData = (DokData) dbAcc.load(new DokKeyObj(
				dvaData.getDvadokkeyi(), kdcData.getKdcvarkeyi()));

		KatData katData = (KatData) dbAcc
				.load(new KatKeyObj(dokData.getDokkatkeyi()));
		// The page record is looked up with 0 as its middle key part together with the catalog's
		// page key.
		PagData pagData =
				(PagData) dbAcc.load(new PagKeyObj(dokData.getDokkeyi(),
						0,
						katData.getKatpavkeyi()));

		// Builds a title such as "catalog, variant type, DVA (WP 2-5)", where WP is the localized
		// resource text and 2-5 are the proof document's start and end values.
		StringBuilder buf = new StringBuilder();
		buf.append(katData.getKatbezc())
				.append(", ").append(kvtData.getKvtbezc())
				.append(", ").append(dvaData.getDvabezc())
				.append(" (").append(ResourceMgr.getInstance(locale)
				.getText(CommonResourcesResId.WP))
				.append(' ')
				.append(kdcData.getKdcabsi())
				.append('-')
				.append(kdcData.getKdcabei());
		// Page numbers are appended only when the page record's count is positive. Example: count
		// 3, start 2, end 5, document start 1, prefix "p" and empty postfix give
		// count+start-docstart = 3+2-1 = 4 and 3+5-1 = 7, so ", p4-p7".
		if (pagData.getPagpags() > 0) {
			buf.append(", ").append(pagData.getPagprec())
					.append(pagData.getPagpags() + kdcData.getKdcabsi()
							- dokData.getDoksnei())
					.append(pagData.getPagposc())
					.append('-').append(pagData.getPagprec())
					.append(
							pagData.getPagpags() + kdcData.getKdcabei()
									- dokData.getDoksnei())
					.append(pagData.getPagposc());
		}
		buf.append(')');

		this.locale = locale;
		userName = masterAccessor.getUserName();
		ctxObjKey = dvaData.getDvakeyi();
		ctxObjType = LagoDbObjType.DBOBJTYPE_DVA;
		ctxVarKey = kavData.getKavkeyi();
		certificateKey = kdcData.getKdcsdskeyi();
		spreadNum = kdcData.getKdcspns();
		horizontalMargin = kdcData.getKdchmri();
		verticalMargin = kdcData.getKdcvmri();
		dokkeyi = dvaData.getDvadokkeyi();
		// Compares the DVA key with the document's DVA key to tell whether this proof shows the
		// standard layout variant.
		isStdLayoutVar = ctxObjKey == dokData.getDokdvakeyi();
		docRightsChecker =
				masterAccessor.getRightsChecker().createDocumentRightsChecker();
		eleRightsChecker = null;
		docTitle = buf.toString();
		eleGenericUrl = "";

		load();
	}

	/**
	 * Element mode: loads the element, its catalog and its variant type, then leaves every
	 * document-only field at zero, false or null and uses the element rights checker instead of
	 * the document one.
	 */
	private CorrectionsDataModel(ICorrectionsDataModelDbAcc dbAcc,
			IMasterAccessor masterAccessor, Locale locale, ProKeyObj elementKey)
			throws ComoException {
		this.dbAcc = dbAcc;

		ProData proData = (ProData) dbAcc.load(elementKey);

		KatData katData = (KatData) dbAcc.load(new KatKeyObj(proData.getProkatkeyi()));

		KavData kavData = (KavData) dbAcc.load(new KavKeyObj(elementKey.getProkavkeyi()));
		KvtData kvtData = (KvtData) dbAcc.load(new KvtKeyObj(kavData.getKavkvtkeyi()));

		this.locale = locale;
		userName = masterAccessor.getUserName();
		ctxObjKey = elementKey.getProkeyi();
		ctxObjType = LagoDbObjType.DBOBJTYPE_PRO;
		ctxVarKey = elementKey.getProkavkeyi();
		certificateKey = 0;
		spreadNum = 0;
		horizontalMargin = 0;
		verticalMargin = 0;
		dokkeyi = 0;
		isStdLayoutVar = false;
		docRightsChecker = null;
		eleRightsChecker = masterAccessor.getRightsChecker().createElementRightsChecker();
		// Title such as "catalog, variant type (WP 10-12)", with the element's two number fields
		// as range.
		docTitle = katData.getKatbezc() +
				", " + kvtData.getKvtbezc() +
				" (" + ResourceMgr.getInstance(locale).getText(CommonResourcesResId.WP) +
				" " + proData.getProsnei() +
				"-" + proData.getProsnli() +
				")";

		// The generic URL is read only when the element has a type key and that type's name equals
		// the configured generic type name; the element field holding the URL is also named in
		// configuration and looked up by name.
		String url = "";
		IAccessor centralCfg = this.dbAcc.getCentralConfigAccessor();
		String genericEleType = centralCfg.getValue(
				"LAGO", "WebContent", "HtmlElementType");
		if (proData.getProetykeyi() != 0) {
			EtyData etyData = (EtyData)dbAcc.load(new EtyKeyObj(proData.getProetykeyi()));
			if (etyData.getEtybezc().equals(genericEleType)) {
				String field =
				centralCfg.getValue("LAGO", "WebContent", "HtmlElementUrlField");
				url = proData.getString(ProData.findProField(field));
			}
		}
		eleGenericUrl = url;

		load();
	}

	/*===============================================================================================*/
	// load
	/*===============================================================================================*/
	private void load() throws ComoException {
		// Fills both maps with one pair of Correction objects per stored mark. Each map gets its
		// own clone of the record, so changing a working copy never changes the original it is
		// compared with.
		List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
		// Runs whenever certificateKey is zero; the keys of the placed elements are passed to the
		// correction query so that marks on these elements are loaded too.
		if (certificateKey == 0) {
			// Without a certificate the placed elements are loaded, so that
			// their corrections are loaded as well.
			placedElements =
					dbAcc.getElementBoundRectangle(new DvaKeyObj(ctxObjKey),
							new KavKeyObj(ctxVarKey));
			proKeys.addAll(placedElements.keySet());
		}
		KorData[] corrs;
		// Document mode queries by DVA, variant, certificate, spread and the placed element keys;
		// element mode queries by element key and variant only.
		if (ctxObjType == LagoDbObjType.DBOBJTYPE_DVA) {
			corrs = dbAcc.loadCorrections(new DvaKeyObj(ctxObjKey),
                    new KavKeyObj(ctxVarKey),
                    new SdsKeyObj(certificateKey),
                    spreadNum, proKeys);
		}
		else {
			corrs = dbAcc.loadCorrections(new ProKeyObj(ctxObjKey, ctxVarKey));
		}
		for (KorData corr : corrs) {
			KorData clonedCorr = corr.clone();
			// The same temporary ID keys both entries, which is what lets save and isChanged pair
			// each original with its working copy.
			originalCorrs.put(nextTempCorrId,
					new Correction(nextTempCorrId, clonedCorr));
			editedCorrs.put(nextTempCorrId,
					new Correction(nextTempCorrId, clonedCorr.clone()));
			nextTempCorrId++;
		}
	}
	/*===============================================================================================*/
	// save
	/*===============================================================================================*/	
    /**
     * Saves all modifications to the database. On successful execution
     * added/deleted/modified correction marks are persistently modified.
     * <p>
     * May return <code>1</code> if applications should display a dialog
     * asking users whether they want to overwrite database modifications
     * made by other users. In this case the modified correction marks
     * haven't been written to the database. {@link #save(boolean)} can be
     * called with the overwrite flag set to <code>true</code> in order to
     * overwrite the database content.
     * @return <code>0</code> if all modifications have been written
     * successfully, <code>1</code> if applications should ask users
     * whether they want to overwrite database modifications made by other
     * users.
     * @throws ComoException if any error occurs.
     * @see #save(boolean)
     */
	public int save(boolean forceUpdate) throws ComoException {
		// Returns 0 at once when nothing differs, so no database call is made for an unchanged
		// session.
		int resultCode = 0;
		if (!isChanged()) {
			return resultCode;
		}
		Set<Integer> originalIds = originalCorrs.keySet();
		Iterator<Integer> originalIter = originalIds.iterator();
		Iterator<Integer> editedIter = editedCorrs.keySet().iterator();
		List<Integer> delIds = new ArrayList<Integer>();
		List<Integer> updIds = new ArrayList<Integer>();
		List<Integer> newIds = new ArrayList<Integer>();
		List<KorKeyObj> delCorrKeys = new ArrayList<KorKeyObj>();
		List<KorData> newCorrs = new ArrayList<KorData>();
		// A working copy missing for an original ID means the mark was deleted; a differing
		// working copy means it was changed. Differences only in the edit date are not seen here
		// because Correction.equals ignores that field.
		while (originalIter.hasNext()) {
			Integer id = originalIter.next();
			Correction originalCorr = originalCorrs.get(id);
			Correction editedCorr = editedCorrs.get(id);
			// Deleted marks are sent to the database only when isCorrectionMarkPlaced accepts
			// them: document marks always, element marks only if their element is in
			// placedElements. Other deleted marks stay in originalCorrs.
			if (editedCorr == null &&
					isCorrectionMarkPlaced(placedElements, originalCorr.corrData)) {
					// only deleted marks that are placed are deleted in the
					// database
					delIds.add(originalCorr.tempCorrId);
					delCorrKeys.add(originalCorr.corrData.createKeyObj());
			}
			else if (editedCorr != null &&
					!originalCorr.corrData.equals(editedCorr.corrData)) {
				updIds.add(editedCorr.tempCorrId);
			}
		}
		// IDs present only in the working map were added in this session.
		while (editedIter.hasNext()) {
			Integer id = editedIter.next();
			if (!originalIds.contains(id)) {
				Correction corr = editedCorrs.get(id);
				newIds.add(corr.tempCorrId);
				newCorrs.add(corr.corrData);
			}
		}
		// Deletions go first; their originals are dropped from originalCorrs only after the
		// database call returns, so a failing delete leaves both maps as they were.
		if (!delCorrKeys.isEmpty()) {
			dbAcc.deleteCorrections(delCorrKeys.toArray(
					new KorKeyObj[delCorrKeys.size()]));
			int count = delIds.size();
			for (int i = 0; i < count; i++) {
				originalCorrs.remove(delIds.get(i));
			}
		}
		if (!newCorrs.isEmpty()) {
			// The loop reads dbCorrs[i] for newIds.get(i), so it relies on the returned array
			// having one stored record per added mark in the order sent.
			KorData[] dbCorrs = dbAcc.addCorrections(
					newCorrs.toArray(new KorData[newCorrs.size()]));
			// The KOR-datasets of the new correction marks have to be
			// updated with the data set generated by the database. This
			// is required for saving later modifications.
			int count = newIds.size();
			for (int i = 0; i < count; i++) {
				Integer id = newIds.get(i);
				// Stores the database record as the new original and copies it into the working
				// copy, so both now carry the generated key and compare equal until the next edit.
				originalCorrs.put(id, new Correction(id, dbCorrs[i]));
				// We know that newIds points to generated IDs. Therefore
				// it is not necessary to test that the editedCorrs map
				// contains these IDs.
				editedCorrs.get(id).corrData.assign(dbCorrs[i]);
			}
		}
		// Updates send each original together with its working copy so the accessor can detect
		// changes by other users; the results are again matched by index.
		if (!updIds.isEmpty()) {
			try {
				List<KorData> origCorrs = new ArrayList<KorData>();
				List<KorData> updCorrs = new ArrayList<KorData>();
				int count = updIds.size();
				for (int i = 0; i < count; i++) {
					origCorrs.add(
							originalCorrs.get(updIds.get(i)).corrData);
					updCorrs.add(
							editedCorrs.get(updIds.get(i)).corrData);
				}
				// With forceUpdate false a version conflict raises a ComoException of type
				// VERSION_CONFLICT; deletes and inserts done above stay done.
				KorData[] dbCorrs = dbAcc.updateCorrections(
						origCorrs.toArray(new KorData[origCorrs.size()]),
						updCorrs.toArray(new KorData[updCorrs.size()]),
						forceUpdate);
				// The KOR-datasets of the updated correction marks have to
				// be updated with the data set generated by the database.
				// This is required for saving later modifications.
				int count1 = updIds.size();
				for (int i = 0; i < count1; i++) {
					originalCorrs.get(updIds.get(i)).corrData.
							assign(dbCorrs[i]);
					editedCorrs.get(updIds.get(i)).corrData.assign(dbCorrs[i]);
				}
			}
			catch (ComoException e) {
				// On a version conflict both maps are left untouched, so the changed marks stay
				// pending and a second save with forceUpdate true sends the same originals and
				// copies again.
				if (e.getErrorType() == ErrorType.VERSION_CONFLICT) {
					resultCode = 1;
				}
				else {
					throw e;
				}
			}
		}
		return resultCode;
	}
	
	/*===============================================================================================*/
	// getCorrections
	/*===============================================================================================*/	
	public List<CorrectionStubTO> getCorrections() {
		// Builds stubs from the working copies in insertion order, skipping marks whose type is
		// not in supportedTypes.
		Iterator<Integer> tempCorrIdIter = editedCorrs.keySet().iterator();
		List<CorrectionStubTO> stubs = new ArrayList<CorrectionStubTO>();
		while (tempCorrIdIter.hasNext()) {
			int tempCorrId = tempCorrIdIter.next();
			KorData corr = editedCorrs.get(tempCorrId).corrData;
			if (supportedTypes.contains(CorrTypeEnum.getEnum(corr.getKorsyms()))) {
				stubs.add(correction2CorrStub(tempCorrId, corr));
			}
		}
		return stubs;
	}
	
	/*===============================================================================================*/
	// getOriginalCorrections
	/*===============================================================================================*/	
	@Override
	public List<CorrectionStubTO> getOriginalCorrections() {
		// Same as getCorrections but from the last loaded or saved state, so callers can compare a
		// stub with its original by temporary ID.
		Iterator<Integer> tempCorrIdIter = originalCorrs.keySet().iterator();
		List<CorrectionStubTO> stubs = new ArrayList<CorrectionStubTO>();
		while (tempCorrIdIter.hasNext()) {
			int tempCorrId = tempCorrIdIter.next();
			KorData corr = originalCorrs.get(tempCorrId).corrData;
			if (supportedTypes.contains(CorrTypeEnum.getEnum(corr.getKorsyms()))) {
				stubs.add(correction2CorrStub(tempCorrId, corr));
			}
		}
		return stubs;		
	}
	
	/*===============================================================================================*/
	// getCorrection
	/*===============================================================================================*/	
	@Override
	public CorrectionStubTO getCorrection(int tempCorrId) {
		// Returns null for an unknown or deleted temporary ID; unlike the list methods it does not
		// filter by supported type.
		Correction corr = editedCorrs.get(tempCorrId);
		return corr != null ? correction2CorrStub(tempCorrId, corr.corrData)
				: null;
	}
	
	/*===============================================================================================*/
	// addCorrection
	/*===============================================================================================*/	
	public CorrectionStubTO addCorrection(CorrectionStubTO correction)
			throws ComoException {
		// Takes the next temporary ID and puts the mark only into the working map, so save later
		// finds it as new. Its database key stays 0 until save assigns one, which the rights
		// checks treat as an unsaved mark.
		Correction corr = new Correction(nextTempCorrId, new KorData());
		nextTempCorrId++;
		corr.corrData.setKorsyms((short) correction.getType());
		// Only non-comment marks are shifted by the margins. Example: stub posX 110 with
		// horizontal margin 10 stores 100, and correction2CorrStub adds 10 again to return 110.
		if (corr.corrData.getKorsyms() != CorrTypeEnum.DOCUMENT_COMMENT.value) {
			corr.corrData.setKorpoxi(correction.getPosX() - horizontalMargin);
			corr.corrData.setKorpoyi(correction.getPosY() - verticalMargin);
		}
		else {
			corr.corrData.setKorpoxi(correction.getPosX());
			corr.corrData.setKorpoyi(correction.getPosY());
		}
		corr.corrData.setKorwidi(correction.getWidth());
		corr.corrData.setKorheii(correction.getHeight());
		// Object key and type, variant, certificate and spread come from the session context, the
		// author from the user name and the creation date from the database clock.
		corr.corrData.setKorobjkeyi(ctxObjKey);
		corr.corrData.setKortyps(ctxObjType.value);
		corr.corrData.setKorvarkeyi(ctxVarKey);
		corr.corrData.setKorsdskeyi(certificateKey);
		corr.corrData.setKorsnrs(spreadNum);
		corr.corrData.setKorbnac(userName);
		corr.corrData.setKordatd(dbAcc.getCurrentDateTime());
		corr.corrData.setKorbezc(correction.getText());
		editedCorrs.put(corr.tempCorrId, corr);
		return correction2CorrStub(corr.tempCorrId, corr.corrData);
	}
	
	/*===============================================================================================*/
	// setCorrectionPosSize
	/*===============================================================================================*/	
	public void setCorrectionPosSize(int tempCorrId,
			int posX, int posY, int width, int height) throws ComoException {
		// The temporary ID must exist in the working map, otherwise the dereference throws.
		// Document comments are left unchanged; for other marks the margins are removed and the
		// edit date is set from the database clock.
		Correction corr = editedCorrs.get(tempCorrId);
		if (corr.corrData.getKorsyms() != CorrTypeEnum.DOCUMENT_COMMENT.value) {
			corr.corrData.setKorpoxi(posX - horizontalMargin);
			corr.corrData.setKorpoyi(posY - verticalMargin);
			corr.corrData.setKorwidi(width);
			corr.corrData.setKorheii(height);
			corr.corrData.setKordted(dbAcc.getCurrentDateTime());
		}
	}

	/*===============================================================================================*/
	// deleteCorrection
	/*===============================================================================================*/	
	public void deleteCorrection(int tempCorrId) {
		// Removes only the working copy; the original stays in originalCorrs, which is how save
		// detects the deletion. Unknown IDs are ignored.
		editedCorrs.remove(tempCorrId);
	}
	
	/*===============================================================================================*/
	// isChanged
	/*===============================================================================================*/	
	/**
	 * Returns <code>true</code> if there are any modifications that haven't
	 * been saved yet.
	 * @return <code>true</code> in the case of modifications that haven't
	 * been saved, <code>false</code> otherwise.
	 */
	public boolean isChanged() {
		// Map equality pairs entries by temporary ID and uses Correction.equals, so added, removed
		// or changed marks count, but a changed edit date alone does not.
		return !originalCorrs.equals(editedCorrs);
	}
	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.interaction.correction.IEditCorrectionDataModelOwner#getCorrectionData(int)
	 */
	@Override
	public KorData getCorrectionData(int tempCorrId) {
		// Returns a clone, so the caller's changes reach the model only through setCorrectionData.
		// The ID must exist in the working map.
		return editedCorrs.get(tempCorrId).corrData.clone();
	}
	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.interaction.correction.IEditCorrectionDataModelOwner#setCorrectionData(int, com.drasalor.lago.model.datasets.KorData)
	 */
	@Override
	public void setCorrectionData(int tempCorrId, KorData correctionData) {
		// Copies the fields into the existing working record instead of replacing it, keeping the
		// Correction object in the working map.
		editedCorrs.get(tempCorrId).corrData.assign(correctionData);
	}
	
	/*===============================================================================================*/
	// getCatalogVariant
	/*===============================================================================================*/
	@Override
	public KavKeyObj getCatalogVariant() {
		return new KavKeyObj(ctxVarKey);
	}

	/*===============================================================================================*/
	// getDocumentTitle
	/*===============================================================================================*/	
	public String getDocumentTitle() {
		return docTitle;
	}
	
	/*===============================================================================================*/
	// getElementGenericUrl
	/*===============================================================================================*/	
	public String getElementGenericUrl() {
		return eleGenericUrl;
	}
	
	/*===============================================================================================*/
	// getCorrectionList
	/*===============================================================================================*/	
	public List<CorrectionListRowTO> getCorrectionList(
			CorrListColumnEnum sortColumn) {
		// Each supported working copy is mapped to a transfer object twice: once as a map key for
		// its temporary ID and once for the array that gets sorted.
		Iterator<Correction> corrIter = editedCorrs.values().iterator();
		List<KorDataTO> corrDataList = new ArrayList<KorDataTO>(); 
		Map<KorDataTO, Integer> data2IdMap = new HashMap<KorDataTO, Integer>();
		while (corrIter.hasNext()) {
			Correction corr = corrIter.next();
			if (supportedTypes.contains(CorrTypeEnum.getEnum(corr.corrData.getKorsyms()))) {
				data2IdMap.put(
						CorrectionKorDataObjectMapper.mapKorDataToCorrSubTo(corr.corrData), corr.tempCorrId);
				corrDataList.add(
						CorrectionKorDataObjectMapper.mapKorDataToCorrSubTo(corr.corrData));
			}			
		}
		KorDataTO[] corrDataArr =
				corrDataList.toArray(new KorDataTO[corrDataList.size()]);
		// Sorts by the field index of the chosen column using a locale-aware comparator.
		Arrays.sort(corrDataArr, DataSetComparator.createComparator(locale,
				new KorDataTO(),
				sortColumn.sortFieldIdx));
		List<CorrectionListRowTO> rows = new ArrayList<CorrectionListRowTO>();
		for (int i = 0; i < corrDataArr.length; i++) {
			// Looks up the temporary ID with a separately mapped object, so the lookup works
			// through KorDataTO's equals and hashCode rather than identity.
			rows.add(CorrPrint.corrData2CorrListRow(locale,
					data2IdMap.get(corrDataArr[i]),
					corrDataArr[i]));
		}
		return rows;
	}

	/*===============================================================================================*/
	// printCorrectionList
	/*===============================================================================================*/
	public void printCorrectionList(String filepath,
			CorrectionListPrintParamsTO params) throws ComoException {
		// Only the marks whose temporary IDs the parameters list are printed; a null ID list
		// yields an empty map. Each listed ID must exist in the working map.
		Map<Integer, KorDataTO> korDatas = new HashMap<Integer, KorDataTO>();
		if ( params.getTempCorrIds() != null){
			for (int tempCorrId : params.getTempCorrIds()) {
				korDatas.put(
						tempCorrId, CorrectionKorDataObjectMapper.mapKorDataToCorrSubTo(
								editedCorrs.get(tempCorrId).corrData));
			}		
		}
		IAccessor centralCfg = dbAcc.getCentralConfigAccessor();
		// Maximum cell text length comes from central configuration, 255 when the entry is not
		// set.
		int maxCellLength = centralCfg.getIntValue("LAGO", "Corrections",
				"CorrectionsFieldMaxLength", 255);
		new CorrPrint(maxCellLength).printCorrectionList( 
				filepath, params, korDatas, locale, docTitle);
	}

	/*===============================================================================================*/
	// mayCreateCorrections
	/*===============================================================================================*/

	/**
	 * Returns the rights of users for creating correction marks and document
	 * comments.
	 * @param isGlobalScope <code>true</code> if the print result belongs to the
	 * global print scope, <code>false</code> otherwise.
	 * @return the rights for creating correction marks and document comments.
	 */
	public CorrectionCreationRightsTO mayCreateCorrections(boolean isGlobalScope) {
		CorrectionCreationRightsTO result = new CorrectionCreationRightsTO();
		// Document mode asks the document checker with the document key and current variant;
		// element mode asks the element checker with the element key.
		if (ctxObjType == LagoDbObjType.DBOBJTYPE_DVA) {
			result.setMayCreateCorrections(docRightsChecker.mayCreateCorrection(
					new DokKeyObj(dokkeyi, ctxVarKey), isStdLayoutVar, isGlobalScope));
		}
		else if (ctxObjType == LagoDbObjType.DBOBJTYPE_PRO) {
			result.setMayCreateCorrections(
					eleRightsChecker.mayCreateCorrection(
							new ProKeyObj(ctxObjKey, ctxVarKey), isGlobalScope));
		}
		// The right to create document comments is always the same as the right to create
		// correction marks.
		result.setMayCreateDocumentComments(result.mayCreateCorrections());
        return result;
	}

	/*===============================================================================================*/
	// mayEditCorrection
	/*===============================================================================================*/	
	@Override
	public boolean mayEditCorrection(int tempCorrId, boolean isGlobalScope) {
		// A mark with database key 0 has not been saved yet, so for it the right to create marks
		// decides; saved marks are checked against the stored key. Any other context type yields
		// false.
		boolean result;
		if (ctxObjType == LagoDbObjType.DBOBJTYPE_DVA) {
			KorData corrData = findCorrectionData(tempCorrId);
			if (corrData.getKorkeyi() == 0) {
				result = mayCreateCorrections(isGlobalScope).mayCreateCorrections();
			}
			else {
				result = docRightsChecker.mayEditCorrection(
						corrData.createKeyObj(), dokkeyi, isStdLayoutVar, isGlobalScope);
			}
		}
		else if (ctxObjType == LagoDbObjType.DBOBJTYPE_PRO) {
			KorData corrData = findCorrectionData(tempCorrId);
			if (corrData.getKorkeyi() == 0) {
				result = mayCreateCorrections(isGlobalScope).mayCreateCorrections();
			}
			else {
				result = eleRightsChecker.mayEditCorrection(
						corrData.createKeyObj(), ctxObjKey, isGlobalScope);
			}
		}
		else {
			result = false;
		}
		return result;
	}

	/*===============================================================================================*/
	// getCurrentDateTime
	/*===============================================================================================*/	
	@Override
	public Date getCurrentDateTime() throws ComoException {
		return dbAcc.getCurrentDateTime();
	}

	/**
	 * Falls back to the original so rights can still be checked for a mark deleted in the working
	 * map; an ID in neither map throws on the dereference.
	 */
	private KorData findCorrectionData(int tempCorrId) {
		Correction corr = editedCorrs.get(tempCorrId);
		if (corr == null) {
			corr = originalCorrs.get(tempCorrId);
		}
		return corr.corrData;
	}
	
	/*===============================================================================================*/	
	// maySetCorrectionToDone
	/*===============================================================================================*/	
	/**
	 * Returns <code>true</code> if users may set the correction mark to the
	 * status 'processing completed'. Marks that haven't been saved yet may
	 * always be set.
	 * @param tempCorrId the temporary ID of the correction mark which is
	 * checked for permissions.
	 * @return <code>true</code> if users may set the correction mark
	 * to the status 'processing completed', <code>false</code> otherwise.
	 */
	private boolean maySetCorrectionToDone(int tempCorrId) {
		// Unsaved marks (database key 0) may always be marked done. In element mode the edit right
		// is used, with the mark counted as global when its variant key is 0.
		KorData corrData = findCorrectionData(tempCorrId);
		boolean result;
		if (corrData.getKorkeyi() == 0) {
			result = true;
		}
		else if (ctxObjType == LagoDbObjType.DBOBJTYPE_DVA) {
			result = docRightsChecker.maySetCorrectionsDone(
					corrData.createKeyObj(), dokkeyi, isStdLayoutVar);
		}
		else if (ctxObjType == LagoDbObjType.DBOBJTYPE_PRO) {
			result = eleRightsChecker.mayEditCorrection(
					corrData.createKeyObj(), ctxObjKey,
					corrData.getKorvarkeyi() == 0);
		}
		else {
			result = false;
		}
		return result;
	}

	/*===============================================================================================*/
	// correction2CorrStub
	/*===============================================================================================*/	
	private CorrectionStubTO correction2CorrStub(int tempCorrId,
			KorData corr) {
		// Builds the stub used by every read method; it calls both rights checks, so each stub may
		// cost checker calls.
		CorrectionStubTO stub = new CorrectionStubTO();
		// A variant key of 0 marks a global mark and selects the global scope for the edit check.
		boolean isGlobal = corr.getKorvarkeyi() == 0;
		stub.setTempCorrId(tempCorrId);
		stub.setType(corr.getKorsyms());
		stub.setPosX(corr.getKorpoxi() + horizontalMargin);
		stub.setPosY(corr.getKorpoyi() + verticalMargin);
		stub.setWidth(corr.getKorwidi());
		stub.setHeight(corr.getKorheii());
		// A mark is own when its author equals the session user; it is processed when its done
		// flag is non-zero.
		stub.setOwn(corr.getKorbnac().equals(userName));
		stub.setProcessed(corr.getKorflfs() != 0);
		stub.setReadOnly(!mayEditCorrection(tempCorrId, isGlobal));
		stub.setMaySetToDone(maySetCorrectionToDone(tempCorrId));
		stub.setColor(CorrectionUtils.getCorrectionColor(userName, corr));
		// The hint joins the mark text and its info text with one space.
		stub.setHint(corr.getKorbezc() + " " + corr.getKorinfc());
		stub.setNumber(corr.getKorshas());
		// Element key and variant key are filled only for marks whose type is ELEMENT, otherwise
		// both are 0.
		stub.setElementKey(corr.getKortyps() == KorTypeEnum.ELEMENT.value
				? corr.getKorobjkeyi() : 0);
		stub.setElementCatalogVariantKey(corr.getKortyps() == KorTypeEnum.ELEMENT.value ? ctxVarKey : 0);
		return stub;
	}
	
	/**
	 * Creates the data model which is able to handle correction marks (create/delete/modify) for a document proof.
	 * @param dbAcc the database accessor which is used for accessing the database.
	 * @param corrDocKey the key of the proof document.
	 * @return the new data model.
	 * @throws ComoException if any error occurs.
	 * @see #createForElement(ICorrectionsDataModelDbAcc, IMasterAccessor, Locale, ProKeyObj)
	 */
	public static CorrectionsDataModel createForDocument(
			ICorrectionsDataModelDbAcc dbAcc,
			IMasterAccessor masterAccessor,
			Locale locale,
			KdcKeyObj corrDocKey) throws ComoException {
		// Loads the proof document context and all its marks before returning; it throws if the
		// proof document record is not found.
		return new CorrectionsDataModel(dbAcc, masterAccessor, locale, corrDocKey);
	}
	
	/**
	 * Creates the data model which is able to handle correction marks (create/delete/modify) for a catalog element.
	 * @param dbAcc the database accessor which is used for accessing the database.
	 * @param eleKey the key of the catalog element.
	 * @return the new data model.
	 * @throws ComoException if any error occurs.
	 * @see #createForDocument(ICorrectionsDataModelDbAcc, IMasterAccessor, Locale, KdcKeyObj)
	 */
	public static CorrectionsDataModel createForElement(
			ICorrectionsDataModelDbAcc dbAcc,
			IMasterAccessor masterAccessor,
			Locale locale,
			ProKeyObj eleKey) throws ComoException {
		// Loads the element context and its marks before returning.
		return new CorrectionsDataModel(dbAcc, masterAccessor, locale, eleKey);
	}
	
	/**
	 * Pairs a mark record with its temporary ID; equality is what isChanged and save use to detect
	 * changes.
	 */
	private static final class Correction {
		private final int tempCorrId;
		private final KorData corrData;
		
		private Correction(int tempCorrId,
				KorData corrData) {
			this.tempCorrId = tempCorrId;
			this.corrData = corrData;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + tempCorrId;
			// The hash includes the edit date, while equals ignores it.
			result = prime * result + corrData.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			boolean isEqual;
			if (obj == null || !(obj instanceof Correction)) {
				isEqual = false;
			}
			else if (this == obj) {
				isEqual = true;
			}
			else {
				Correction objCorr = (Correction) obj;
				// Both edit dates are set to the default date for the comparison and restored
				// afterwards, so two marks that differ only in their edit date compare equal.
				Date ownDate = corrData.getKordted();
				Date objDate = objCorr.corrData.getKordted();
				// ignore KORDTED because it is modified on changes
				corrData.setKordted(CMDate.getDefaultDate());
				objCorr.corrData.setKordted(CMDate.getDefaultDate());
				isEqual = tempCorrId == objCorr.tempCorrId
						&& corrData.equals(objCorr.corrData);
				corrData.setKordted(ownDate);
				objCorr.corrData.setKordted(objDate);
			}
			return isEqual;
		}

		@Override
		public String toString() {
			return "Correction [tempCorrId=" + tempCorrId
					+ ",corrData=" + corrData.toString() + "]";
		}
	}
	/**
	 * Null arguments give false; document marks always count as placed; element marks count only
	 * when some placed element key has the mark's object key; marks of any other type give false.
	 */
	public static boolean isCorrectionMarkPlaced(
			Map<ProKeyObj, PlacementData> placedElements, KorData corrData) {
		boolean result = false;
		if ((placedElements == null) || (corrData == null)) {
			result = false;
		} else if (KorTypeEnum.DOCUMENT.value == corrData.getKortyps()) {
			result = true;
		} else if (KorTypeEnum.ELEMENT.value == corrData.getKortyps()) {
			result = placedElements.keySet()
								   .stream()
								   .map(ProKeyObj::getProkeyi)
								   .filter(key -> key == corrData.getKorobjkeyi())
								   .count() > 0;
		}

		return result;
	}
	
	@Override
	public Map<ProKeyObj, PlacementData> getPlacedElements() {
		// Returns a new empty map on every call.
		return new HashMap<>();
	}
	@Override
	public ICorrectionDataModelDbAcc getCorrectionDataModelProvider() {
		return null;
	}
	@Override
	public short getSpreadNum() {
		return this.spreadNum;
	}
	@Override
	public int getCtxObjKey() {
		return this.ctxObjKey;
	}
	@Override
	public KdcKeyObj getProofDocumentKey() {
		// Element-mode models have no proof document, so they return a new empty key.
		return (proofDocumentData != null) ? proofDocumentData.createKeyObj() : new KdcKeyObj() ;
	}
}
