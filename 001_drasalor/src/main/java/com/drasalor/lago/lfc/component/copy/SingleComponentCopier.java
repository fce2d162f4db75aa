/*
 * Copies one component row to a target element and variant, each copy in its own transaction. copy
 * wraps copyImpl, which reads the source row and filters it by the settings. It then derives the
 * target fields and fetches blob and thumbnail through ComponentBlobProvider, optionally merging
 * logo content, stripping text formatting or recoding template articles. Next it maps z-order rows
 * and the component template and creates the component through ComponentCreatorReverseScope, then
 * copies article assignments, media usage, thumbnail and text assignments. All database work runs
 * one statement at a time on the single shared SQLAccess, and UniquenessWatcher keeps per-element
 * caches for the whole life of the copier.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentCreatorReverseScope;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.ComponentReverseScope;
import com.drasalor.lago.lfc.component.ComponentToArticle;
import com.drasalor.lago.lfc.component.TranslationStatusCalculator;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentHandlingEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies a single component
 */
public class SingleComponentCopier {
	/**
	 * Written into komimpc of every copied component.
	 */
	private static final String emptyStr = "";
	/**
	 * %A and %T are expanded by DataHandler.parseSQL for GkoData; :1 takes the source component
	 * key.
	 */
	private static final String SQL_GETGKO = "SELECT /*+INDEX(gko pk_gko)*/ %A FROM %T WHERE gkokomkeyi = :1";
	/**
	 * Shared empty result for components that have no z-order rows.
	 */
	private static final GkoData[] NO_Z_ORDER = new GkoData[0];
	private SQLAccess acc;
	private IMasterDataAccessor runtimeData;
	private CatalogInfoAccessor variantInfo;
	private DocTemplateInfoAccessor docTemplateInfo;
	private ComponentToArticle kazMgr;
	/**
	 * Created lazily on the first template recoding and then reused.
	 */
	private ComponentTemplateArticleRecoder kazRecoder;
	/**
	 * Its caches persist across copy calls of this instance, so names and position numbers handed
	 * out earlier are remembered.
	 */
	private SingleComponentCopier.UniquenessWatcher uniquenessWatcher;
	private ComponentBlobProvider componentBlobProvider;
	/**
	 * Stays false when the central config lookup fails.
	 */
	private boolean keepLogoTransformation;

	public SingleComponentCopier(SQLAccess acc, IMasterDataAccessor runtimeData,
			CatalogInfoAccessor variantInfo, DocTemplateInfoAccessor docTemplateInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.docTemplateInfo = docTemplateInfo;
		uniquenessWatcher = new UniquenessWatcher(this.acc);
		componentBlobProvider = new ComponentBlobProvider(this.acc);
		kazMgr = new ComponentToArticle(this.acc);
		// A failing config read is only logged; construction continues with keepLogoTransformation
		// at its default false.
		try {
			IAccessor centralCfg = runtimeData.getGlobalCentralConfigAccessor();
			keepLogoTransformation = centralCfg.getBooleanValue("LAGO", "CopyComponents",
					"KeepLogoTransformation", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	/**
	 * Reads every z-order row of the source component in fetch order; compiling on the shared acc
	 * replaces whatever statement it held before.
	 */
	private List<GkoData> getSourceZOrder(CmpPair cmpKey) throws ComoException {
		acc.compile(DataHandler.parseSQL(new GkoData(), SQL_GETGKO, null, null, false));
		acc.bind(0, cmpKey.getSourceCmpKey().getKomkeyi());
		acc.execute();
		List<GkoData> sourceEntries = new ArrayList<GkoData>();
		while (acc.fetch()) {
			GkoData entry = new GkoData();
			DataHandler.getRow(entry, acc, 0);
			sourceEntries.add(entry);
		}
		return sourceEntries;
	}

	/**
	 * Used when the target gets a new key. elementKeys is read as target element key to source
	 * element key: each source row whose (source prokeyi, gkokavkeyi) equals a map value yields
	 * one row per matching entry, moved to the target component and that entry key's prokavkeyi.
	 * Example: source prokeyi 10, row gkokavkeyi 7, map {(20,9) to (10,7)} gives one row with
	 * gkokavkeyi 9; rows without a match are dropped.
	 */
	private GkoData[] mapZOrderGlobal(Map<ProKeyObj, ProKeyObj> elementKeys, CmpPair cmpKey) throws ComoException {
		List<GkoData> sourceEntries = getSourceZOrder(cmpKey);
		if (sourceEntries.isEmpty())
			return NO_Z_ORDER;
		
		List<GkoData> targetEntries = new ArrayList<GkoData>();
		for (int i = 0; i < sourceEntries.size(); i++) {
			GkoData sourceEntry = sourceEntries.get(i);
			ProKeyObj curSourceProKey = new ProKeyObj(cmpKey.getSourceProKey().getProkeyi(),
					sourceEntry.getGkokavkeyi());
			// The whole map is scanned for every row, so the cost grows as rows times map entries.
			for (Map.Entry<ProKeyObj, ProKeyObj> entry : elementKeys.entrySet()) {
				if (entry.getValue().equals(curSourceProKey)) {
					GkoData targetEntry = new GkoData(sourceEntry);
					targetEntry.setGkokomkeyi(cmpKey.getTargetCmpKey().getKomkeyi());
					targetEntry.setGkokavkeyi(entry.getKey().getProkavkeyi());
					targetEntries.add(targetEntry);
				}
			}
		}
		return targetEntries.toArray(new GkoData[targetEntries.size()]);
	}

	/**
	 * Used when the target key already exists: every source row is cloned and given the target
	 * element's variant key, while gkokomkeyi stays as read.
	 */
	private GkoData[] mapZOrderLocal(CmpPair cmpKey) throws ComoException {
		List<GkoData> sourceEntries = getSourceZOrder(cmpKey);
		if (sourceEntries.isEmpty())
			return NO_Z_ORDER;
		GkoData[] targetEntries = new GkoData[sourceEntries.size()];
		for (int i = 0; i < targetEntries.length; i++) {
			targetEntries[i] = sourceEntries.get(i).clone();
			targetEntries[i].setGkokavkeyi(cmpKey.getTargetProKey().getProkavkeyi());
		}
		return targetEntries;
	}

	/**
	 * Copies a component within its own transaction, which is committed on success and rolled back on error
	 * @param settings settings to use in copy progress
	 * @param componentScope component scope to use for the newly created component
	 * @param elementKeys map with element keys. Needed when new component keys are allocated to provide new z-orders for all components
	 * @param documentKeys source document key to target document key map
	 * @param cmpKey component key pair
	 * @return the change log with the new component key
	 * @throws ComoException 
	 */
	public ComponentChangeLog copy(ComponentCopySettings settings, ComponentReverseScope componentScope, 
		Map<ProKeyObj, ProKeyObj> elementKeys, KeyMapper documentKeys, CmpPair cmpKey) throws ComoException {
		// All of copyImpl's statements run inside this transaction; early returns that add nothing
		// are committed as well.
		CMTransaction transaction = acc.newTransaction();
		try {
			transaction.beginWork();
			ComponentChangeLog componentChangeLog = copyImpl(settings, componentScope, elementKeys, documentKeys, cmpKey); 			
			transaction.commit();
			return componentChangeLog;
		}
		catch(Exception error) {
			// A failed rollback is only logged so the original error is the one that propagates;
			// non-ComoException errors are wrapped as COPY_UNEXPECTED_ERROR.
			try {
				transaction.rollBack();	
			} catch (ComoException rollbackEx) {
				Logger.APPLICATION.error("Error rolling back SingleComponentCopier copyMissing");
				Logger.APPLICATION.error(rollbackEx.getMessage());
			}
			if (error instanceof ComoException)
				throw (ComoException) error;
			else
				throw new ComoException("An unexpected error occurred while copying a component.", ErrorType.COPY_UNEXPECTED_ERROR, error);
		}
	}	
	
	/**
	 * Checks whether if the catalog variant type has changed between the variants of source 
	 * and target component - the check is made prior to copying the component.
	 * 
	 * @return Returns the variant type key of the target component variant if the 
	 * component is copied across catalog variant type. To be used to adapt acroblob 
	 * and thumbnail to new variant type (lay_lf1i) otherwise returns null.
	 */
	private KvtKeyObj getCopyKvtKey(CmpPair cmpKey) throws ComoException {
		// Null means no type change: target variant 0, same variant as source, either type
		// unknown, or equal types. Example: source kav 3 of type 1 and target kav 4 of type 2
		// return type 2.
		KvtKeyObj destVarType = null;
		if (cmpKey.getTargetCmpKey().getKomkavkeyi() != 0
				&& cmpKey.getTargetCmpKey().getKomkavkeyi() != cmpKey.getSourceCmpKey().getKomkavkeyi()) {
			/* source variant type */
			KavKeyObj kavKey = new KavKeyObj(cmpKey.getSourceCmpKey().getKomkavkeyi());
			KvtKeyObj srcVarType = variantInfo.getVariantType(kavKey);
			/* target variant type */
			kavKey.setKavkeyi(cmpKey.getTargetCmpKey().getKomkavkeyi());
			destVarType = variantInfo.getVariantType(kavKey);
			if( srcVarType != null && destVarType != null ) {
				// if varianttype has changed
				if( srcVarType.getKvtkeyi() != destVarType.getKvtkeyi() ) {
					return destVarType;
				}
			}
		}
		return null;
	}
	
	private ComponentChangeLog copyImpl(ComponentCopySettings settings, ComponentReverseScope componentScope, 
			Map<ProKeyObj, ProKeyObj> elementKeys, KeyMapper documentKeys, CmpPair cmpKey) throws ComoException {
		// Every early exit returns this empty log, so the caller sees no new key.
		ComponentChangeLog changes = new ComponentChangeLog();
		if (cmpKey.getSourceCmpKey().equals(cmpKey.getTargetCmpKey()))
			return changes;
		// A target komkeyi of 0 means the creator allocates a key; this also selects global
		// z-order mapping and enables copying article assignments.
		boolean allocateNewKey = cmpKey.getTargetCmpKey().getKomkeyi() == 0;
		// build kom data
		KomData sourceCmp = new KomData();
		sourceCmp.setKomkeyi(cmpKey.getSourceCmpKey().getKomkeyi());
		sourceCmp.setKomkavkeyi(cmpKey.getSourceCmpKey().getKomkavkeyi());
		// A source row missing for the key and variant ends the copy without error.
		boolean gotData = DataHandler.selRow(sourceCmp, acc);
		if (!gotData)
			return changes; // silent error avoidance
		if (!settings.copyMasterPageComponents
				&& FlagTools.isFlag(sourceCmp.getKomspes(), ComponentHandlingEnum.HANDLING_SILENT_MASTER.value))
			return changes;
		// Each listed type is gated by its own setting; any other type is always copied.
		ComponentTypeEnum compType = ComponentTypeEnum.getEnum(sourceCmp.getKomtyps());
		boolean proceed = false;
		switch (compType) {
			case TYPE_ANY:
				proceed = settings.copyTypeAny;
				break;
			case TYPE_FTBOX:
				proceed = settings.copyTypeFTBox;
				break;
			case TYPE_LAO:
				proceed = settings.copyTypeLayout;
				break;
			case TYPE_LOGO:
				proceed = settings.copyTypeLogo;
				break;
			case TYPE_PICT:	
				proceed = settings.copyTypePict;
				break;
			case TYPE_TEXT:
				proceed = settings.copyTypeText;
				break;
			default:
				proceed = true;
				break;
		}
		if (!proceed)
			return changes;

		// The target starts from the source row, then gets the target element, version 1, the
		// source key and variant as copy origin, the current date and cleared komunjkeyi and
		// komimpc.
		KomData targetCmp = new KomData(sourceCmp);
		int targetKavkeyi = cmpKey.getTargetCmpKey().getKomkavkeyi();
		int targetProkeyi = cmpKey.getTargetProKey().getProkeyi();
		targetCmp.setKomprokeyi(targetProkeyi);
		targetCmp.setKomvnrs((short) 1);
		targetCmp.setKomkopi(cmpKey.getSourceCmpKey().getKomkeyi());
		targetCmp.setKomkaci(cmpKey.getSourceCmpKey().getKomkavkeyi());
		targetCmp.setKomdlad(acc.getCurrentDate());
		targetCmp.setKomunjkeyi(0);
		targetCmp.setKomimpc(emptyStr);
		if (settings.copyNameLastUser)
			targetCmp.setKomnlbc(sourceCmp.getKomnlbc());
		KatKeyObj sourceCatalog = variantInfo.getCatalog(new KavKeyObj(cmpKey.getSourceCmp().getProKey()
				.getProkavkeyi()));
		KatKeyObj targetCatalog = variantInfo.getCatalog(new KavKeyObj(cmpKey.getTargetCmp().getProKey()
				.getProkavkeyi()));
		// With the same catalog, or when the source already has a kompoli, the source's kompoli,
		// komchki and komkcki are kept; otherwise kompoli points at the source component itself.
		if (sourceCatalog.getKatkeyi() == targetCatalog.getKatkeyi()) {
			targetCmp.setKompoli(sourceCmp.getKompoli());
			targetCmp.setKomchki(sourceCmp.getKomchki());
			targetCmp.setKomkcki(sourceCmp.getKomkcki());
		} else if (sourceCmp.getKompoli() != 0) {
			targetCmp.setKompoli(sourceCmp.getKompoli());
			targetCmp.setKomchki(sourceCmp.getKomchki());
			targetCmp.setKomkcki(sourceCmp.getKomkcki());
		} else{
			targetCmp.setKompoli(sourceCmp.getKomkeyi());
			targetCmp.setKomchki(sourceCmp.getKomchki());
			targetCmp.setKomkcki(sourceCmp.getKomchki());
		}
		// update translation status
		if (!settings.copyTranslationStatus && !settings.setTranslationStatusToInTranslation)
			TranslationStatusCalculator.updateStatus(sourceCmp, targetCmp);
		else if (settings.setTranslationStatusToInTranslation) {
			// Reached only with setTranslationStatusToInTranslation. Without either flag the
			// calculator derives the status; with only copyTranslationStatus the source flags
			// stay. Here only FTBOX, layout and text components get all translation bits cleared
			// and InTranslation set.
			if( targetCmp.getKomtyps() == ComponentTypeEnum.TYPE_FTBOX.value
			|| targetCmp.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value
			|| targetCmp.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value ) {
				// delete old status and set new one
				int mask = ComponentTranslationStatusEnum.translationMask;
				targetCmp.setKomflgi(FlagTools.removeFlag(targetCmp.getKomflgi(), mask));
				targetCmp.setKomflgi(FlagTools.setFlag(targetCmp.getKomflgi(), ComponentTranslationStatusEnum.InTranslation.value));
			}
		}
		// process placement status for component by key map
		boolean mayChangeDocumentKey = false;
		// 0 means no target document; the value is also used later to find the target document
		// template.
		int nTargetDocumentKey = 0;
		if (documentKeys != null) {
			mayChangeDocumentKey = true;
			// Lookup key: komdokkeyi by default, komprokeyi (already the target element key) with
			// mapDocumentByElementKey, or the map's only from-key when the document key is 0 and
			// the map has exactly one entry. An unmapped key leaves 0.
			int sourceKey = targetCmp.getKomdokkeyi();
			if (settings.mapDocumentByElementKey)
				sourceKey = targetCmp.getKomprokeyi();
			else if (sourceKey == 0 && documentKeys.size() == 1)
				sourceKey = documentKeys.getFromKeys().get(0);
			Integer targetKey = documentKeys.map(sourceKey);
			if (targetKey != null)
				nTargetDocumentKey = targetKey;
		}
		// When the element changes, the first document of the target element overrides the mapped
		// key, but only a component that already had a document key gets one.
		if (sourceCmp.getKomprokeyi() != targetCmp.getKomprokeyi()) {
			DocumentLoader documentLoader = new DocumentLoader(acc);
			DokKeyObj[] docKeyObjs = documentLoader.getDocuments(targetProkeyi);
			// check to get the document information
			if (docKeyObjs != null && docKeyObjs.length > 0) {
				// we received document data
				nTargetDocumentKey = docKeyObjs[0].getDokkeyi();
				mayChangeDocumentKey = true;
			}
			// Set document key
			if (mayChangeDocumentKey&& targetCmp.getKomdokkeyi() != 0) {
				targetCmp.setKomdokkeyi(nTargetDocumentKey);
			}
			// if not to be placed then set element as not placed
			if (settings.unplaceComponent
					&& cmpKey.getTargetPlacementStatus() != null
					&& targetCmp.getKomplas() != ComponentPlacementStatusEnum.NotPlacedInvalid.value) {
				// Unplacing lowers the status by one step: Placed becomes NotPlacedValid,
				// NotPlacedValid becomes NotPlacedInvalid.
				if (targetCmp.getKomplas() == ComponentPlacementStatusEnum.Placed.value)
					targetCmp.setKomplas(ComponentPlacementStatusEnum.NotPlacedValid.value);
				else if (targetCmp.getKomplas() == ComponentPlacementStatusEnum.NotPlacedValid.value)
					targetCmp.setKomplas(ComponentPlacementStatusEnum.NotPlacedInvalid.value);
			}
			// Any status other than Placed clears the document key; a placed component without a
			// document key is left unchanged.
			if (targetCmp.getKomplas() != ComponentPlacementStatusEnum.Placed.value) {
				targetCmp.setKomdokkeyi(0);
			} else {
				if (targetCmp.getKomdokkeyi() == 0) {
					// a placed element for some reason has no
					// document assigned, a workflow error
					// occurred. Individual decision needed on what
					// to
					// do which currently is unimplemented
				}
			}
		} else if (!settings.unplaceComponent
				&& sourceCmp.getKomplas() == ComponentPlacementStatusEnum.Placed.value) {
			// Same element and no unplacing: a placed source keeps its placement and document key.
			targetCmp.setKomplas(sourceCmp.getKomplas());
			targetCmp.setKomdokkeyi(sourceCmp.getKomdokkeyi());
		}
		BloData blob = new BloData();
		ThnData thumbnail = new ThnData();
		// read blob and thumbnail, 
		// if component was placed into template, read blob and thumbnail from template
		// ggf. Anpassung an die Katalogvariantentypen vornehmen
		boolean foundTemplate = false;
		int destKvtKey = 0;
		// destKvtKey stays 0 unless the variant type changes; it feeds the blob provider and later
		// the template and media usage lookups.
		KvtKeyObj variantType = getCopyKvtKey(cmpKey);
		if( variantType != null ) {
			destKvtKey = variantType.getKvtkeyi();
		}
		// Returns true when blob and thumbnail came from a template. targetCmp still holds the
		// source komkeyi and komkavkeyi here; they are replaced only after this call.
		foundTemplate = componentBlobProvider.getBlobAndThumb(targetCmp, destKvtKey, blob, thumbnail, true);
		// logo content copy handling
		if( blob.getBloblob().length > 0 &&
			ComponentLogoCopier.isCopyLogoContent(sourceCmp, keepLogoTransformation, variantInfo, acc) ) {
			// read the source component's own blob (blo_komkom) to take over the logo content
			BloData sourceBlob = new BloData();
			// Looks up the source component's own KOMKOM blob by its key and variant.
			sourceBlob.setBloobjkeyi(sourceCmp.getKomkeyi());
			sourceBlob.setBlokavkeyi(sourceCmp.getKomkavkeyi());
			sourceBlob.setBlotyps( BlobTypeEnum.BLOB_KOMKOM.value );
			if( DataHandler.selRow(sourceBlob, acc) && 
				sourceBlob.getBloblob() != null &&
				sourceBlob.getBloblob().length > 0 ){
				BlobFactory factory = BlobFactory.getInstance();
				IxLayObj sourceLayObj = factory.createLayoutObject();
				sourceLayObj.setContent(sourceBlob.getBloblob());
				IxLayObj targetLayObj = factory.createLayoutObject();
				targetLayObj.setContent(blob.getBloblob());
				IxLayObj destLayObj = factory.createLayoutObject();
				// If the merge reports no change, the template blob is kept.
				if( ComponentLogoCopier.copy(sourceLayObj, targetLayObj, destLayObj) ) {
					// logo content changed, take over the merged blob
					blob.setBloblob(destLayObj.getContent());
				}
			}
		}
	
			
		
		// From here targetCmp carries the target variant and key, the key being 0 when one is to
		// be allocated.
		targetCmp.setKomkavkeyi(targetKavkeyi);
		targetCmp.setKomkeyi(cmpKey.getTargetCmpKey().getKomkeyi());
		// prepare z order
		GkoData[] targetZOrders;
		if (allocateNewKey)
			targetZOrders = mapZOrderGlobal(elementKeys, cmpKey);
		else
			targetZOrders = mapZOrderLocal(cmpKey);
		if (settings.ensureUniqueComponentNames) {
			// Uses the cache for the target element, so names stay distinct within it.
			uniquenessWatcher.adaptTargetComponentName(targetCmp);
		}
		if (settings.newPositionNo) {
			// Gives the target a position number from the per-element counter.
			uniquenessWatcher.adaptTargetComponentPosNumber(sourceCmp.getKomkeyi(), targetCmp);
		}
		// action to be performed on core text
		if (settings.removeCoreTextFormatting && blob.getBloblob() != null && blob.getBloblob().length > 0) {
			// extract with true drops formatting; replace writes the plain text back into the
			// layout object, whose content becomes the new blob.
			BlobFactory factory = BlobFactory.getInstance();
			IxLayObj layObj = factory.createLayoutObject();
			IxStory coreText = factory.createStory();
			IxCoreTextAccessor coreTextAcc = factory.createCoreTextAccessor();
			layObj.setContent(blob.getBloblob());
			coreTextAcc.extract(layObj, coreText, true); // remove format !
			coreTextAcc.replace(coreText, layObj);
			blob.setBloblob(layObj.getContent());
		}
		// if the blob came from a template and the source has exactly one assigned article,
		// recode the blob to that article in the target variant
		if( foundTemplate ) {
			// Recoding happens only with exactly one article assignment; none or several leave the
			// blob as is. The article key uses the target element's variant.
			KazData[] articles = kazMgr.getAssignments( new KomKeyObj[] { cmpKey.getSourceCmpKey() }); 			
			if( articles != null && articles.length == 1 ) {
				ArtKeyObj articleKey = new ArtKeyObj(articles[0].getKazartkeyi(), cmpKey.getTargetProKey().getProkavkeyi());
				if( kazRecoder == null )
					kazRecoder = new ComponentTemplateArticleRecoder(acc);
				kazRecoder.recode(blob, articleKey);
			}
		}
		// copy flag 4: keep the element copy specs
		if( !FlagTools.isFlag(settings.getCopyFlags(), 4))
		{
			// reset change permission for source element on target element
			targetCmp.setKomspes( FlagTools.removeFlag(targetCmp.getKomspes(), ComponentHandlingEnum.HANDLING_SILENT.value) );
			// Unless bit 4 of the copy flags is set, both silent handling flags are cleared on the
			// target.
			targetCmp.setKomspes( FlagTools.removeFlag(targetCmp.getKomspes(), ComponentHandlingEnum.HANDLING_SILENT_MASTER.value) );
		}
		
		// if the source component has a component template, map it to the target document template
		int nKypKey = targetCmp.getKomkypkeyi(); 
		// A nonzero template is remapped only when the element changes. The target document
		// template comes from the target document if known, otherwise from the target element,
		// within the target catalog.
		if( nKypKey != 0 ) {
			ProKeyObj srcProKey = cmpKey.getSourceProKey();
			ProKeyObj destProKey = cmpKey.getTargetProKey();
			// if srcProKey == destProKey, keep old compoltemplate
			if( srcProKey.getProkeyi() != destProKey.getProkeyi() ) {
				VgbKeyObj destVgbKey;
				VgbKeyObj srcVgbKey = docTemplateInfo.getDocTemplate(srcProKey);
				
				if( nTargetDocumentKey != 0 ) {
					destVgbKey = docTemplateInfo.getDocTemplate(nTargetDocumentKey, targetCatalog);	
				}
				else {
					destVgbKey = docTemplateInfo.getDocTemplate(destProKey, targetCatalog);
				}
				
				// look up a new component template if:
				// - source and target both have a document template and they differ
				// OR either document template is missing and the catalogs differ
				boolean templateChanged = srcVgbKey.getVgbkeyi() != 0 && destVgbKey.getVgbkeyi() != 0 && srcVgbKey.getVgbkeyi() != destVgbKey.getVgbkeyi();
				boolean templateMissing = srcVgbKey.getVgbkeyi()  < 1 || destVgbKey.getVgbkeyi() < 1;
				boolean catalogChanged = sourceCatalog.getKatkeyi() != targetCatalog.getKatkeyi();
				// Since && binds tighter, a new template is sought when both templates are known
				// and differ, or when one is missing and the catalogs differ. Example: templates 5
				// and 0 in one catalog keep nKypKey; in different catalogs findKyp runs, and no
				// match clears it to 0.
				if( templateChanged || templateMissing && catalogChanged ) {
					KypKeyObj destKypKey = docTemplateInfo.findKyp(nKypKey, destVgbKey, new KvtKeyObj(destKvtKey), 
							new RakKeyObj(targetCmp.getKomrakkeyi()), ComponentTypeEnum.getEnum(targetCmp.getKomtyps()) );
					nKypKey = 0;
					if( destKypKey != null ) {
						nKypKey = destKypKey.getKypkeyi();
					}	
				}
			}
		}
		targetCmp.setKomkypkeyi(nKypKey);
		ComponentCreatorReverseScope creator = new ComponentCreatorReverseScope(acc, runtimeData, componentScope,
				targetCmp, blob, targetZOrders);
		// A null result ends the copy with an empty log; nothing after this runs.
		KomData addedComponent = creator.create();
		if (addedComponent == null)
			return changes;
		KomKeyObj targetCmpKey = addedComponent.createKeyObj();
		
		// Transfer article assignments only for newly allocated components
		if (allocateNewKey && settings.copyArticleAssignments) {
			CmpArticleAssignmentCopier copier = new CmpArticleAssignmentCopier(acc);
			copier.copyCmp(cmpKey.getSourceCmpKey().getKomkeyi(), targetCmpKey.getKomkeyi());
		}
		
		// A template blob takes its media usage from the logo variant or from the remapped
		// component template, both with destKvtKey; otherwise from the source component.
		MediaUsageTools copier = new MediaUsageTools(acc);
		// if the blob came from a template, copy the media usage of the logo variant
		// or component template, otherwise the one of the source component
		if( foundTemplate ) {
						if( targetCmp.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value ) {
							LvaKeyObj copyLvaKey = new LvaKeyObj(targetCmp.getKomlf1i(), destKvtKey);
							copier.copyMediaUsage(copyLvaKey, targetCmpKey);
						}
						else {
							KypKeyObj copyTemplateKey = new KypKeyObj( targetCmp.getKomkypkeyi(), destKvtKey);
							copier.copyMediaUsage(copyTemplateKey, targetCmpKey);
						}
		} else
			copier.copyMediaUsage(cmpKey.getSourceCmpKey(), targetCmpKey);
		
		// thnobjkeyi 0 means the provider supplied no thumbnail, so nothing is inserted.
		if (thumbnail.getThnobjkeyi() != 0) {
			thumbnail.setThnobjkeyi(targetCmpKey.getKomkeyi());
			thumbnail.setThnkavkeyi(targetCmpKey.getKomkavkeyi());
			thumbnail.setThntyps(ThumbtypEnum.THN_KOM.value);
			try {
				DataHandler.insRow(thumbnail, acc, false);
			} catch (ComoException error) {
				// A uniqueness violation is ignored so an existing thumbnail row does not abort
				// the copy; other errors propagate and roll back the transaction.
				if (!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
					throw error;
			}
		}
		// text without text variable within the same catalog: copy the text assignments (tcz) to the target variant
		if(    sourceCatalog.getKatkeyi() == targetCatalog.getKatkeyi() 
			&& targetCmp.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value
			&& targetCmp.getKomlf1i() == 0 ) {
			// The tcz column list serves as both insert and select list; replacing tczvarkeyi with
			// :3 writes the target variant while every other column, tcztobkeyi included, is taken
			// from the source row.
			String tczFields = DataHandler.parseSQL(new TczData(), "%I", null, null, false);
			// add elements
			
			String newFields =  StringTools.searchAndReplace(tczFields, "tczvarkeyi", ":3");
			// Selects the source component's rows for the source variant whose linked kom row has
			// variant 0 or the source variant; NOT EXISTS skips rows already present for the
			// target variant, so repeating the copy adds no duplicates.
			String stmt = "INSERT INTO tcz ( "	+ tczFields 
					+ " ) SELECT " 
					+ newFields 
					+ " FROM tcz tcz_src, kom "										
					+ "WHERE tcz_src.tcztobkeyi = :1 "
					+ "AND tcz_src.tczvarkeyi = :2 "				// tczvarkeyi
					+ "AND komkeyi = tcz_src.tczcobkeyi "
					+ "AND (komkavkeyi = 0 OR komkavkeyi = :2 ) "
					+ "AND NOT EXISTS ( "
					+ "SELECT 1 FROM tcz "
					+ "WHERE tczcobkeyi = komkeyi "			// tczcobkeyi
					+ "AND tcztobkeyi = :1 "				// tcztobkeyi
					+ "AND tczvarkeyi = :3 )";				// tczvarkeyi
			
			// Bind positions 0 to 2 fill :1 to :3, as in the z-order query.
			acc.compile(stmt);											
			acc.bind(0, sourceCmp.getKomkeyi());					
			acc.bind(1, sourceCmp.getKomkavkeyi());
			acc.bind(2, targetCmp.getKomkavkeyi());
			acc.execute();			
}	

		// Records the new key against its source key for the caller.
		changes.addNewCmpKey(targetCmpKey, cmpKey.getSourceCmpKey());
		return changes;
	}

	/**
	 * Per-copier caches keyed by target element key; both maps are created on first use.
	 */
	private static class UniquenessWatcher {

		private SQLAccess acc;
		private Map<Integer, ComponentName> nameHelpers;
		private ComponentCreatorTools componentCreatorTools;
		private Map<Integer, KomNumsInfoForPro> komNumsForProkeyi;
		
		UniquenessWatcher(SQLAccess acc) {
			this.acc = acc;
		}
		
		/**
		 * One ComponentName is kept per element; determineName gets the variant and current name,
		 * and its result replaces kombezc.
		 */
		public void adaptTargetComponentName(KomData targetComponent) throws ComoException {
			if (null == nameHelpers) {
				nameHelpers = new HashMap<Integer, ComponentName>();
			}
			Integer prokeyi = targetComponent.getKomprokeyi();
			ComponentName nameHelper = nameHelpers.get(prokeyi);
			if (null == nameHelper) {
				nameHelper = new ComponentName(acc, prokeyi);
				nameHelpers.put(prokeyi, nameHelper);
			}
			String newName = nameHelper.determineName(targetComponent.getKomkavkeyi(), targetComponent.getKombezc());
			targetComponent.setKombezc(newName);
		}

		/**
		 * The first call for an element asks for its next free number; later calls hand out
		 * consecutive numbers from there without another query.
		 */
		public void adaptTargetComponentPosNumber(int sourceKomkeyi, KomData targetComponent) throws ComoException {
			int masterElementKey = targetComponent.getKomprokeyi();
			Integer masterElementKeyInt = masterElementKey;
			if (null == komNumsForProkeyi){
				komNumsForProkeyi = new HashMap<Integer, KomNumsInfoForPro>();
			}
			KomNumsInfoForPro komNumsInfo = komNumsForProkeyi.get(masterElementKeyInt);
			if (null == komNumsInfo){
				if (null == componentCreatorTools){
					componentCreatorTools = new ComponentCreatorTools(acc);
				}
				short nextFreeNums = componentCreatorTools.getFreeCmpNumber(masterElementKey);
				komNumsInfo = new KomNumsInfoForPro(nextFreeNums);
				komNumsForProkeyi.put(masterElementKeyInt, komNumsInfo);
			}
			targetComponent.setKomnums(komNumsInfo.getKomNums(sourceKomkeyi));
		}
		
		private static class KomNumsInfoForPro{
			private short nextFreeNums;
			private Map<Integer, Short> kom2num;
			
			/**
			 * The same source key always gets the same number. Example: start 5, source 100 gets
			 * 5, source 200 gets 6, source 100 again gets 5.
			 */
			short getKomNums(int komkeyi) {
				Integer komkeyi2 = komkeyi; // auto-box
				Short komnums = kom2num.get(komkeyi2);
				if (null == komnums){
					komnums = nextFreeNums;
					kom2num.put(komkeyi2, komnums);
					nextFreeNums++;
				}
				return komnums;
			}
			
			KomNumsInfoForPro(short nextfreeNums){
				this.nextFreeNums = nextfreeNums;
				kom2num = new HashMap<Integer, Short>();
			}
		}
	}
}
