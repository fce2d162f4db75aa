/*
 * Copies one element row (pro) from a source key and catalog variant to a target key and variant,
 * or reactivates the target if it already exists in a deleted state. The copy method decides
 * between doing nothing, reactivating and copying, and copyMissing runs copyImpl inside one
 * database transaction. copyImpl builds the target row in memory through createTargetElement,
 * which translates menu fields, maps documents, sections and pages, and adjusts the layout and
 * raster field. It then checks article validity, creates the row with its description and
 * thumbnail through ElementCreatorReverseScope, and copies the dependent assignments the settings
 * ask for. Two caches live on the instance across calls: the preloaded source descriptions and
 * thumbnails, and the raster field numbers per page and variant.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldEraser;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCopier;
import com.drasalor.lago.lfc.catchword.CatchwordAssignmentCopier;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementCreatorReverseScope;
import com.drasalor.lago.lfc.element.ElementReverseScope;
import com.drasalor.lago.lfc.element.ElementUniqueness;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationCopier;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.link.LinkReestablisher;
import com.drasalor.lago.lfc.listing.ListingSynchronizer;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCopier;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentEraser;
import com.drasalor.lago.lfc.property.generic.GenericPropertyScopeCopier;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementVariantFlagEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class SingleElementCopier {

	// Field ids whose menu values are translated when copying
	private static final int[] menuFieldCandidates = new int[] { 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };
	
	
	private SQLAccess acc;
	/**
	 * Raster field numbers per page and catalog variant, filled by rasterFieldConflicting. It is
	 * never cleared, so numbers given to earlier copies made with this instance count as taken for
	 * later ones.
	 */
	private ListMap<PageVariantKey, Integer> pageRasFldNmbsMap;
	private IMasterDataAccessor runtimeData;
	private CatalogInfoAccessor catalogVariantInfo;
	private DocTemplateInfoAccessor docTemplateInfo;
	private final MyMenuTranslator menuTranslator;
	/**
	 * Source elements whose descriptions and thumbnails may be batch loaded. The retrieveSource
	 * methods call isPresent on it with no null check, so setPreloadHint has to be called, even
	 * with Optional.empty(), before any copy reaches copyElement.
	 */
	private Optional<List<ProData>> preloadHint;
	/**
	 * Lazily loaded batch of descriptions for the preload hint. It is null until first needed and
	 * reset by setPreloadHint.
	 */
	private List<BloData> preloadSourceDesc;
	/**
	 * Lazily loaded batch of thumbnails for the preload hint. It is null until first needed and
	 * reset by setPreloadHint.
	 */
	private List<ThnData> preloadSourceThumb;
	private final MenuFieldMapper menuFieldMapper;
	
	/**
	 * Translates menu field values from the source variant type to the target variant type. It
	 * keeps the element type of the last source in ety and reloads it only when the source's
	 * element type key changes.
	 */
	private final class MyMenuTranslator extends AbstractFieldCopier {
		
		ElementType ety;

		/**
		 * Synchronized because ety is shared between calls. Two sources with the same proetykeyi
		 * reuse the cached type. A source with key 0 sets ety to null, so getFieldDefinition
		 * returns null for every field.
		 */
		public synchronized boolean translate(ProData source, ProData target) throws ComoException {
			if (ety == null || ety.getElementTypeDataKey().getEtykeyi() != source.getProetykeyi()) {
				// Element type key 0 is accepted only for page elements; any other kind makes
				// SafeGuard fail the copy.
				if (source.getProetykeyi() == 0) {
					SafeGuard.isTrue(source.getProtyps() == ElementKindEnum.KIND_PAGE.value,
							"Non page element without element type.");
					ety = null;
				} else {
					EtyKeyObj etyKey = new EtyKeyObj(source.getProetykeyi());
					KtyKeyObj ctyKey = runtimeData.getCatalogType(etyKey);
					ety = runtimeData.getElementTypes(ctyKey).getElementType(etyKey);
				}
			}
			// Variant types are looked up from each side's catalog variant key, so source and
			// target may belong to different variant types.
			return super.update((SingleElementCopier.menuFieldCandidates), source,
					catalogVariantInfo.getVariantType(new KavKeyObj(source.getProkavkeyi())), target,
					catalogVariantInfo.getVariantType(new KavKeyObj(target.getProkavkeyi())));
		}

		@Override
		protected ILagoField getFieldDefinition(int fieldId) throws ComoException {
			return (ety != null) ? ety.getField(fieldId) : null;
		}

		@Override
		protected MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException {
			return runtimeData.getMenuAccessor().getMenuItems(menuKey);
		}
	}

	/**
	 * The menu translator is created here because, as an inner class, it reads this instance's
	 * runtimeData and catalogVariantInfo.
	 */
	public SingleElementCopier(SQLAccess acc, IMasterDataAccessor runtimeData,
			CatalogInfoAccessor catalogVariantInfo, DocTemplateInfoAccessor docTemplateInfo,
			MenuFieldMapper menuFieldMapper) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.catalogVariantInfo = catalogVariantInfo;
		this.docTemplateInfo = docTemplateInfo;
		this.menuTranslator = new MyMenuTranslator();
		this.pageRasFldNmbsMap = new ListMap<>();	
		this.menuFieldMapper = menuFieldMapper;
	}
	
	/**
	 * Returns an empty log when the target exists and is Active or Inactive, or when reactivation
	 * is off. It reactivates the target when it exists in any other deletion status and
	 * reactivateElements is set. It also returns an empty log when the source row is missing, and
	 * otherwise copies through copyMissing.
	 */
	public ElementChangeLog copy(ElementCopySettings settings, ElementReverseScope elementScope,
			ProKeyObj sourceProKey, ProKeyObj targetProKey, KeyMapper documentMapper,
			KeyMapper sectionMapper,Map<Integer, Short> elementVariantFlags) throws ComoException {
		// Check if element already exists
		boolean isElement = false;
		short prodels = 0;
		// A zero target key means no existing row can be meant, so the lookup is skipped and the
		// element is copied.
		if (targetProKey.getProkeyi() != 0) {
			acc.compile("SELECT prodels FROM pro WHERE prokeyi=:1 AND prokavkeyi=:2");
			acc.bind(0, targetProKey.getProkeyi());
			acc.bind(1, targetProKey.getProkavkeyi());
			acc.execute();
			if (acc.fetch()) {
				isElement = true;
				// Only the first fetched row is read; the key and variant pair selects a single
				// element.
				prodels = acc.getShortValue(0);
				acc.endSelect();
			}
		}
		if (isElement) {
			// Example: a target whose prodels is neither Active nor Inactive, with
			// reactivateElements true, is unerased instead of being copied again.
			if (prodels != ElementDeletionStatusEnum.Active.value
					&& prodels != ElementDeletionStatusEnum.Inactive.value && settings.reactivateElements) {
				return activateElement(targetProKey);
			} else {
				return new ElementChangeLog();
			}
		} else {
			// Check if source element exists
			ProData sourceElement = new ProData();
			sourceElement.setProkeyi(sourceProKey.getProkeyi());
			sourceElement.setProkavkeyi(sourceProKey.getProkavkeyi());
			// selRow fills sourceElement from the database using the key set above and returns
			// false when no row matches.
			boolean gotData = DataHandler.selRow(sourceElement, acc);
			if (!gotData) {
				return new ElementChangeLog();
			}
			return copyMissing(settings, elementScope, sourceElement, targetProKey, documentMapper, sectionMapper,
					elementVariantFlags);
		}
	}

	/**
	 * Wraps copyImpl in its own transaction and commits only after every dependent copy has
	 * succeeded. Any exception rolls everything back and is rethrown; a non-ComoException is
	 * wrapped with COPY_UNEXPECTED_ERROR.
	 */
	ElementChangeLog copyMissing(ElementCopySettings settings, ElementReverseScope elementScope,
			ProData sourceElement, ProKeyObj targetProKey, KeyMapper documentMapper, KeyMapper sectionMapper,
			Map<Integer, Short> elementVariantFlags) throws ComoException {
		CMTransaction transaction = acc.newTransaction();
		try {
			transaction.beginWork();

			CopyParameter copyParameter = new CopyParameter(settings, elementScope, sourceElement, targetProKey,
					documentMapper, sectionMapper,elementVariantFlags);
			ElementChangeLog elementChangeLog = copyImpl(copyParameter);
			transaction.commit();
			return elementChangeLog;
		} catch (Exception error) {
			try {
				// A failing rollback is only logged, so the caller still receives the original
				// error rather than the rollback error.
				transaction.rollBack();
			} catch (ComoException rollbackEx) {
	            Logger.APPLICATION.error("Error rolling back SingleElementCopier copyMissing");
	            Logger.APPLICATION.error(rollbackEx.getMessage());
			}
			throw (error instanceof ComoException ? (ComoException) error
					: new ComoException("An unexpected error occurred while copying an element.",
							ErrorType.COPY_UNEXPECTED_ERROR, error));
		}
	}

	/**
	 * Erases configured fields in the target, but only when mayClearDefaultFields is set and the
	 * catalog or the element key differs between source and target. Example: copying into another
	 * catalog with the same prokeyi gives catKeyChanged true and proKeyChanged false, and central
	 * config picks the field list for that combination.
	 */
	private void clearFields(ProData sourceElement, ProData targetElement, KatKeyObj sourceCatKey,
			KatKeyObj targetCatKey, ElementCopySettings settings) throws ComoException {
		boolean catKeyChanged = false;
		boolean proKeyChanged = false;
		if (settings.mayClearDefaultFields) {
			if (sourceCatKey.getKatkeyi() != targetCatKey.getKatkeyi()) {
				catKeyChanged = true;
			}
			if (sourceElement.getProkeyi() != targetElement.getProkeyi()) {
				proKeyChanged = true;
			}
		}
		if (catKeyChanged || proKeyChanged) {
			IAccessor accessor = runtimeData.getGlobalCentralConfigAccessor();
			CopyFieldSettings fieldSettings = accessor.getCopyFieldSettings();
			int[] fields = fieldSettings.getElementFields(proKeyChanged, catKeyChanged, settings.elementClearFields);
			if (fields != null && fields.length > 0) {
				// The erased copy is assigned back into targetElement, so the caller's object
				// carries the cleared values.
				ProData element = (ProData) FieldEraser.eraseFields(targetElement, fields);
				targetElement.assign(element);
			}
		}
	}

	/**
	 * Bundles the arguments of one copy so the helper methods share them; the source row and the
	 * requested target key cannot be replaced.
	 */
	private static class CopyParameter {

		ElementCopySettings settings;
		ElementReverseScope elementScope;
		final ProData sourceElement;
		final ProKeyObj targetProKey;
		KeyMapper documentMapper;
		KeyMapper sectionMapper;
		Map<Integer, Short> elementVariantFlags;

		public CopyParameter(ElementCopySettings settings, ElementReverseScope elementScope, ProData sourceElement,
				ProKeyObj targetProKey, KeyMapper documentMapper, KeyMapper sectionMapper,Map<Integer, Short> elementVariantFlags) {
			this.settings = settings;
			this.elementScope = elementScope;
			this.sourceElement = sourceElement;
			this.targetProKey = targetProKey;
			this.documentMapper = documentMapper;
			this.sectionMapper = sectionMapper;
			this.elementVariantFlags = elementVariantFlags;
		}
	}

	/**
	 * Starts from a full copy of the source row and overrides key, variant, version 1, the source
	 * key in prokopi, the default date in prodlad and the target catalog. Later steps run in a
	 * fixed order: clearFields after mapping, then setupPageRange, and setupElementLayout last
	 * because it reads the final page range.
	 */
	private ProData createTargetElement(CopyParameter copyParameter) throws ComoException {
		KatKeyObj sourceCatKey = this.catalogVariantInfo
				.getCatalog(new KavKeyObj(copyParameter.sourceElement.getProkavkeyi()));
		KatKeyObj targetCatKey = this.catalogVariantInfo
				.getCatalog(new KavKeyObj(copyParameter.targetProKey.getProkavkeyi()));

		ProData targetElement = new ProData(copyParameter.sourceElement);
		targetElement.setProkeyi(copyParameter.targetProKey.getProkeyi());
		targetElement.setProkavkeyi(copyParameter.targetProKey.getProkavkeyi());
		targetElement.setProvnrs((short) 1);
		targetElement.setProkopi(copyParameter.sourceElement.getProkeyi());
		targetElement.setProdlad(CMDate.getDefaultDate());
		targetElement.setProkatkeyi(targetCatKey.getKatkeyi());
		targetElement.setProspli(copyParameter.sourceElement.getProspli());
		// For an existing target key, elementVariantFlags must hold an entry for that key, or
		// unboxing the missing value throws. A new target (key 0) gets Insert.
		targetElement.setProvafs(
				copyParameter.targetProKey.getProkeyi() != 0 ? (short) copyParameter.elementVariantFlags
						.get(copyParameter.targetProKey.getProkeyi()) : ElementVariantFlagEnum.Insert.value);
		// Runs before the page and layout steps; it only uses the source row and the two variant
		// keys.
		menuTranslator.translate(copyParameter.sourceElement, targetElement);
		// The article key and proprsnums are dropped when article assignments are not copied and
		// the settings allow that reset.
		if (!copyParameter.settings.copyArticleAssignments && copyParameter.settings.mayResetFlashArticle) {
			targetElement.setProartkeyi(0);
			targetElement.setProprsnums((short) 0);
		}
		// -1 means the setting is unset and leaves the source page in place.
		if (copyParameter.settings.pageFrom != -1) {
			targetElement.setProsnei(copyParameter.settings.pageFrom);
		}
		if (copyParameter.settings.pageTo != -1) {
			targetElement.setProsnli(copyParameter.settings.pageTo);
		}
		// Document keys are mapped only for page elements with a non-zero key. An unmapped key
		// becomes 0 instead of keeping the source document.
		if (copyParameter.documentMapper != null && targetElement.getPromaskeyi() != 0
				&& targetElement.getProtyps() == ElementKindEnum.KIND_PAGE.value) {
			Integer targetKey = copyParameter.documentMapper.map(targetElement.getPromaskeyi());
			targetElement.setPromaskeyi(targetKey != null ? targetKey.intValue() : 0);
		}
		// Section keys are mapped for every element kind; an unmapped key becomes 0.
		if (copyParameter.sectionMapper != null && targetElement.getProstrkeyi() != 0
				) {
			Integer targetKey = copyParameter.sectionMapper.map(targetElement.getProstrkeyi());
			targetElement.setProstrkeyi(targetKey != null ? targetKey.intValue() : 0);
		}
		// Only Placed elements are changed; other placement states are copied as they are.
		if (copyParameter.settings.unplaceComponents
				&& targetElement.getPropfgs() == ElementPlacementStatusEnum.Placed.value) {
			targetElement.setPropfgs(ElementPlacementStatusEnum.NotPlacedValid.value);
		}
		targetElement.setProimpc("");
		targetElement.setProunjkeyi(0);
		clearFields(copyParameter.sourceElement, targetElement, sourceCatKey, targetCatKey, copyParameter.settings);
		setupPageRange(copyParameter, targetElement);
		setupElementLayout(copyParameter, targetElement, sourceCatKey, targetCatKey);
		// The layout-applied flag is always removed, since the layout key may have just changed or
		// been reset.
		targetElement.setProflgi(
				FlagTools.removeFlag(targetElement.getProflgi(), ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value));
		return targetElement;
	}

	/**
	 * Keeps prorafkeyi unless the element key changes and either both doc templates are known and
	 * differ, or a template is missing and the catalog changed. Example: source template 5 and
	 * destination 7 reset it to 0. Source 5 with no destination template keeps it in the same
	 * catalog, but resets it in another catalog.
	 */
	private void setupElementLayout(CopyParameter copyParameter, ProData targetElement, KatKeyObj sourceCatKey,
			KatKeyObj targetCatKey) throws ComoException {
		int nRafKey = targetElement.getProrafkeyi();

		// When the source and target prokeyi are equal, as when copying into another variant of
		// the same element, the layout key is kept without template checks.
		if (nRafKey != 0 && copyParameter.sourceElement.getProkeyi() != copyParameter.targetProKey.getProkeyi()) {
			VgbKeyObj srcVgbKey = docTemplateInfo.getDocTemplate(copyParameter.sourceElement.createKeyObj());
			// The destination template is found from the target catalog and the page range already
			// set by setupPageRange.
			VgbKeyObj destVgbKey = docTemplateInfo.getDocTemplate(targetCatKey, targetElement.getProsnei(),
					targetElement.getProsnli());

			// A missing template is treated as key 0 so the comparisons below need no null checks.
			if (srcVgbKey == null) {
				srcVgbKey = new VgbKeyObj(0);
			}

			if (destVgbKey == null) {
				destVgbKey = new VgbKeyObj(0);
			}

			boolean templateChanged = srcVgbKey.getVgbkeyi() != 0 && destVgbKey.getVgbkeyi() != 0
					&& srcVgbKey.getVgbkeyi() != destVgbKey.getVgbkeyi();
			boolean templateMissing = srcVgbKey.getVgbkeyi() < 1 || destVgbKey.getVgbkeyi() < 1;
			boolean catalogChanged = sourceCatKey.getKatkeyi() != targetCatKey.getKatkeyi();

			if (templateChanged || (templateMissing && catalogChanged)) {
				nRafKey = 0;
			}
		}

		targetElement.setProrafkeyi(nRafKey);

		// For non-pages a conflicting raster field number is reset to 0 rather than failing the
		// copy.
		if (targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value
				&& copyParameter.settings.checkRasterFieldConsistency && rasterFieldConflicting(targetElement)) {
			targetElement.setProrfns((short) 0);
		}

	}

	/**
	 * With movePages, a page mapper takes priority. Otherwise the element is spread over
	 * pageFrom..pageTo unless the target spans exactly two pages and the element sits on one
	 * non-zero page; that case keeps page parity. resetWorkpage is applied last and overrides any
	 * result with page 0.
	 */
	private void setupPageRange(CopyParameter copyParameter, ProData targetElement) {
		if (copyParameter.settings.movePages) {
			if (copyParameter.settings.pageMapper != null) {
				setupPageRangeWithPageMapper(copyParameter, targetElement);
			} else if (copyParameter.settings.pageTo - copyParameter.settings.pageFrom != 1
					|| targetElement.getProsnei() != targetElement.getProsnli() || targetElement.getProsnei() == 0) {
				targetElement.setProsnei(copyParameter.settings.pageFrom);
				targetElement.setProsnli(copyParameter.settings.pageTo);
			} else {

				setupPageRangeForOnePage(copyParameter, targetElement);

			}
		}
		if (copyParameter.settings.resetWorkpage) {
			targetElement.setProsnei(0);
			targetElement.setProsnli(0);
		}
	}

	/**
	 * Keeps parity: an element on an even page goes to the even page of the pair, an odd one to
	 * the odd page. Example: pageFrom 3, pageTo 4 and an element on page 8 give page 4; the same
	 * pair with an element on page 7 gives page 3.
	 */
	private void setupPageRangeForOnePage(CopyParameter copyParameter, ProData targetElement) {
		int newPage = 0;

		if (targetElement.getProsnei() % 2 == 0) {
			if (copyParameter.settings.pageFrom % 2 == 0) {
				newPage = copyParameter.settings.pageFrom;
			} else {
				newPage = copyParameter.settings.pageTo;
			}
		} else {
			if (copyParameter.settings.pageFrom % 2 == 0) {
				newPage = copyParameter.settings.pageTo;
			} else {
				newPage = copyParameter.settings.pageFrom;
			}
		}

		targetElement.setProsnei(newPage);
		targetElement.setProsnli(newPage);

	}

	/**
	 * If both start and end pages map, both mapped pages are used. If either does not map and the
	 * mapper holds several entries, the element keeps its pages. With one entry the range is
	 * clamped onto the mapped range.
	 */
	private void setupPageRangeWithPageMapper(CopyParameter copyParameter, ProData targetElement) {
		int proSne = targetElement.getProsnei();
		int proSnl = targetElement.getProsnli();

		Integer mapKey = copyParameter.settings.pageMapper.mapPage(proSne);

		if (mapKey != null) {
			int tmpProSne = mapKey;

			mapKey = copyParameter.settings.pageMapper.mapPage(proSnl);

			if (mapKey != null) {
				// Keep original page from only is outside a targeted range
				proSne = tmpProSne;
			}
		}

		// Example: element pages 9..14, one entry from 10 to 12, mapPage(10)=20, mapPage(12)=22,
		// and mapPage(9) returns null. Then proSne = 20 + max(0, 9-10) = 20 and the end is 22 +
		// min(0, 14-12) = 22, giving pages 20..22.
		if (mapKey == null && copyParameter.settings.pageMapper.size() == 1) {
			// Expanding original ranges if destination range is smaller than the source
			// range
			int fromDokSne = copyParameter.settings.pageMapper.getPageFrom(0);
			int toDokSne = copyParameter.settings.pageMapper.mapPage(fromDokSne);

			proSne = toDokSne + Math.max(0, proSne - fromDokSne);

			int fromDokSnl = copyParameter.settings.pageMapper.getPageTo(0);
			int toDokSnl = copyParameter.settings.pageMapper.mapPage(fromDokSnl);

			mapKey = toDokSnl + Math.min(0, proSnl - fromDokSnl);
		}
		// Nothing is written when no end page could be determined, so an unmapped element stays
		// where setupPageRange found it.
		if (mapKey != null) {
			proSnl = mapKey;

			targetElement.setProsnei(proSne);
			targetElement.setProsnli(proSnl);
		}
	}

	/**
	 * Non-page elements are checked for uniqueness first, which may blank fields or throw. The
	 * source description and thumbnail are rekeyed to the requested target key and variant. The
	 * creator returns the stored element, whose key is used from then on; copyImpl treats a null
	 * result as nothing copied.
	 */
	private ProData copyElement(CopyParameter copyParameter, ProData targetElement) throws ComoException {
		if (targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
			checkFieldUniqueness(targetElement);
		}
		ProKeyObj sourceElement = new ProKeyObj(copyParameter.sourceElement.getProkeyi(),
				copyParameter.sourceElement.getProkavkeyi());
		BloData sourceDescription = retrieveSourceDescription(sourceElement);
		BloData targetDescription = new BloData(sourceDescription);

		targetDescription.setBloobjkeyi(copyParameter.targetProKey.getProkeyi());
		targetDescription.setBlokavkeyi(copyParameter.targetProKey.getProkavkeyi());
		// The blob type is set explicitly so the creator stores it as an element memo, whatever
		// the loaded row held.
		targetDescription.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);

		ThnData sourcePreview = retrieveSourceThumbnail(sourceElement);
		ThnData targetPreview = new ThnData(sourcePreview);
		targetPreview.setThnobjkeyi(copyParameter.targetProKey.getProkeyi());
		targetPreview.setThnkavkeyi(copyParameter.targetProKey.getProkavkeyi());
		targetPreview.setThntyps(ThumbtypEnum.THN_PRO.value);

		ElementCreatorReverseScope creator = new ElementCreatorReverseScope(acc, runtimeData,
				copyParameter.elementScope, targetElement, targetDescription, targetPreview);

		return creator.create();
	}

	/**
	 * Uses the batch cache only when the source is one of the hinted elements, otherwise it reads
	 * the single row. If selRow finds no row, its result is ignored and the placeholder holding
	 * only key and type is returned, so a copy always gets a description object.
	 */
	private BloData retrieveSourceDescription(ProKeyObj sourceElement) throws ComoException {

		BloData sourceDescription = null;

		if (this.preloadHint.isPresent()
				&& this.preloadHint.get().stream().anyMatch((p) -> p.createKeyObj().equals(sourceElement))) {
			List<BloData> preloadSourceDescriptions = getPreloadSourceDescriptions();
			sourceDescription = preloadSourceDescriptions.stream()
					.filter((b) -> b.getBloobjkeyi() == sourceElement.getProkeyi()
							&& b.getBlokavkeyi() == sourceElement.getProkavkeyi())
					.findAny().orElse(null);
		}

		if (sourceDescription == null) {
			sourceDescription = new BloData();
			sourceDescription.setBloobjkeyi(sourceElement.getProkeyi());
			sourceDescription.setBlokavkeyi(sourceElement.getProkavkeyi());
			sourceDescription.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
			DataHandler.selRow(sourceDescription, this.acc);
		}
		return sourceDescription;
	}

	/**
	 * Same lookup as retrieveSourceDescription for the element's thumbnail: hinted sources come
	 * from the batch cache, others from one selRow, with a key-only placeholder when no row
	 * exists.
	 */
	private ThnData retrieveSourceThumbnail(ProKeyObj sourceElement) throws ComoException {
		ThnData sourceThumbnail = null;
		if (this.preloadHint.isPresent()
				&& this.preloadHint.get().stream().anyMatch((p) -> p.createKeyObj().equals(sourceElement))) {
			List<ThnData> preloadSourceThumbnails = getPreloadSourceThumbnails();
			sourceThumbnail = preloadSourceThumbnails.stream()
					.filter((b) -> b.getThnobjkeyi() == sourceElement.getProkeyi()
							&& b.getThnkavkeyi() == sourceElement.getProkavkeyi())
					.findAny().orElse(null);
		}

		if (sourceThumbnail == null) {
			sourceThumbnail = new ThnData();
			sourceThumbnail.setThnobjkeyi(sourceElement.getProkeyi());
			sourceThumbnail.setThnkavkeyi(sourceElement.getProkavkeyi());
			sourceThumbnail.setThntyps(ThumbtypEnum.THN_PRO.value);
			DataHandler.selRow(sourceThumbnail, this.acc);
		}
		return sourceThumbnail;
	}
	
	/**
	 * Replaces the hint and drops both caches, so the next lookup batch loads for the new list.
	 * Optional.empty() turns batch loading off.
	 */
	public void setPreloadHint(Optional<List<ProData>> sourceElements) {
		this.preloadHint = sourceElements;
		this.preloadSourceDesc = null;
		this.preloadSourceThumb = null;
	}
	

	/**
	 * Loads descriptions for every hinted element in one loadAll call. It then adds a key-only
	 * placeholder for each element without a stored row, so lookups for hinted keys always find an
	 * entry and never fall back to per-element queries. Example: three hinted elements with two
	 * stored descriptions give two loaded rows plus one placeholder.
	 */
	private List<BloData> getPreloadSourceDescriptions() throws ComoException {
		if (this.preloadSourceDesc == null) {
			List<BloKeyObj> bloKeys = new ArrayList<>();
			List<BloData> emptyBloDatas = new ArrayList<>();
			for (ProData p : this.preloadHint.get()) {
				BloData sourceDescription = new BloData();
				sourceDescription.setBloobjkeyi(p.getProkeyi());
				sourceDescription.setBlokavkeyi(p.getProkavkeyi());
				sourceDescription.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
				bloKeys.add(sourceDescription.createKeyObj());
				emptyBloDatas.add(sourceDescription);
			}

			DataSetLoader loader = new DataSetLoader(this.acc);
			this.preloadSourceDesc = new ArrayList<>(
					Arrays.asList(loader.loadAll(bloKeys.toArray(BloKeyObj[]::new), BloData.class)));

			for (BloData e : emptyBloDatas) {
				// Placeholders are matched by key object, so a loaded row always wins over its
				// placeholder.
				if (this.preloadSourceDesc.stream().noneMatch((p) -> p.createKeyObj().equals(e.createKeyObj()))) {
					this.preloadSourceDesc.add(e);
				}
			}
		}

		return this.preloadSourceDesc;
	}

	/**
	 * Thumbnail counterpart of getPreloadSourceDescriptions: one loadAll for all hinted keys, then
	 * a key-only placeholder for each key with no stored row.
	 */
	private List<ThnData> getPreloadSourceThumbnails() throws ComoException {
		if (this.preloadSourceThumb == null) {
			List<ThnKeyObj> thnKeys = new ArrayList<>();
			List<ThnData> emptyThnDatas = new ArrayList<>();
			for (ProData p : this.preloadHint.get()) {
				ThnData sourceThumbnail = new ThnData();
				sourceThumbnail.setThnobjkeyi(p.getProkeyi());
				sourceThumbnail.setThnkavkeyi(p.getProkavkeyi());
				sourceThumbnail.setThntyps(ThumbtypEnum.THN_PRO.value);
				thnKeys.add(sourceThumbnail.createKeyObj());
				emptyThnDatas.add(sourceThumbnail);
			}

			DataSetLoader loader = new DataSetLoader(this.acc);
			this.preloadSourceThumb = new ArrayList<>(
					Arrays.asList(loader.loadAll(thnKeys.toArray(ThnKeyObj[]::new), ThnData.class)));

			for (ThnData e : emptyThnDatas) {
				if (this.preloadSourceThumb.stream().noneMatch((p) -> p.createKeyObj().equals(e.createKeyObj()))) {
					this.preloadSourceThumb.add(e);
				}
			}
		}

		return this.preloadSourceThumb;
	}

	/**
	 * Applies only to non-pages when article assignments are copied and the synchronizer allows
	 * validation. If source articles missing at the target lack synchronized validities for the
	 * target variant, their keys (with the source variant) are added to changes and false stops
	 * the copy. Returns true in every other case.
	 */
	private boolean mayCopy(CopyParameter copyParameter, ProData targetElement, ElementChangeLog changes)
			throws ComoException {
		if (copyParameter.settings.copyArticleAssignments
				&& targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
			ProKeyObj newTargetProKey = targetElement.createKeyObj();
			ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
			ListingSynchronizer synchronizer = new ListingSynchronizer(acc, runtimeData);
			if (synchronizer.mayValidate()) {
				ArticleAssignmentCopier copier = new ArticleAssignmentCopier(acc);
				List<AezKeyObj> aezKeys = copier.getMissingArticleAssignments(sourceProKey, newTargetProKey);
				if (!aezKeys.isEmpty()) {
					boolean hasSynchronizedValidities = synchronizer.hasSynchronizedValidities(
							aezKeys.stream().map(AezKeyObj::getAezartkeyi).toList(),
							targetElement.getProkavkeyi());
					if (!hasSynchronizedValidities) {
						changes.addInvalidArticleKey(aezKeys.stream()
								.map(aez -> new ArtKeyObj(aez.getAezartkeyi(), sourceProKey.getProkavkeyi())).toList());
					}
					return hasSynchronizedValidities;
				}
			}
		}
		return true;
	}

	/**
	 * mayCopy runs before the same-key check, so invalid articles are reported even when nothing
	 * would be copied. A target equal to the source in key and variant returns an empty log
	 * without writing.
	 */
	private ElementChangeLog copyImpl(CopyParameter copyParameter) throws ComoException {
		ElementChangeLog changes = new ElementChangeLog();
		ProData targetElement = createTargetElement(copyParameter);
		if (!mayCopy(copyParameter, targetElement, changes)) {
			return changes;
		}
		if (targetElement.getProkeyi() == copyParameter.sourceElement.getProkeyi()
				&& targetElement.getProkavkeyi() == copyParameter.sourceElement.getProkavkeyi()) {
			return changes;
		}
		
		// Replaced by the created element, so every following step and the log use its stored key
		// rather than the requested one.
		targetElement = copyElement(copyParameter, targetElement);
		
		if (targetElement == null) {
			return changes;
		}
		
		ProKeyObj newTargetProKey = targetElement.createKeyObj();
		ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
		
		// Dependent data is copied only after the element row exists, inside the same transaction
		// as the row.
		copyImageAssignments(copyParameter, targetElement);
		copyElementLinks(copyParameter, targetElement);
		copyArticleAssignments(copyParameter, targetElement);
		copyCatchwords(copyParameter, targetElement);
		copyElementConfiguration(copyParameter, targetElement);
		copyGenericProperties(copyParameter,targetElement, menuFieldMapper);


		// Maps the new key to its source key; it is recorded only when the element and all
		// dependent copies succeeded.
		changes.addNewProKey(newTargetProKey, sourceProKey);
		return changes;
	}

	/**
	 * Runs only when copyImageAssignments is set. A new target (requested key 0) gets the source's
	 * media assignments. An existing key in another catalog first loses its current ones, then
	 * gets the source's. An existing key in the same catalog is left untouched.
	 */
	private void copyImageAssignments(CopyParameter copyParameter, ProData targetElement) throws ComoException {
		if (copyParameter.settings.copyImageAssignments) {
			KatKeyObj sourceCatKey = this.catalogVariantInfo
					.getCatalog(new KavKeyObj(copyParameter.sourceElement.getProkavkeyi()));
			KatKeyObj targetCatKey = this.catalogVariantInfo
					.getCatalog(new KavKeyObj(copyParameter.targetProKey.getProkavkeyi()));
			boolean copyImageAssignments = false;
			if (copyParameter.targetProKey.getProkeyi() == 0) {
				copyImageAssignments = true;
			} else if (!sourceCatKey.equals(targetCatKey)) {
				MediaAssignmentEraser eraser = new MediaAssignmentEraser(this.acc);
				eraser.removeByElement(copyParameter.targetProKey.getProkeyi());

				copyImageAssignments = true;

			}
			if (copyImageAssignments) {
				ProKeyObj newTargetProKey = targetElement.createKeyObj();
				ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
				MediaAssignmentCopier copier = new MediaAssignmentCopier(this.acc);
				copier.copy(sourceProKey, newTargetProKey);
			}
		}
	}

	/**
	 * Links are reestablished only for new elements (requested key 0) that are not pages,
	 * translating from the source catalog to the target catalog.
	 */
	private void copyElementLinks(CopyParameter copyParameter, ProData targetElement) throws ComoException {
		if (copyParameter.settings.copyElementLinks && copyParameter.targetProKey.getProkeyi() == 0
				&& targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
			KatKeyObj sourceCatKey = this.catalogVariantInfo
					.getCatalog(new KavKeyObj(copyParameter.sourceElement.getProkavkeyi()));
			KatKeyObj targetCatKey = this.catalogVariantInfo
					.getCatalog(new KavKeyObj(copyParameter.targetProKey.getProkavkeyi()));
			ProKeyObj newTargetProKey = targetElement.createKeyObj();
			ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
			LinkReestablisher copier = new LinkReestablisher(this.acc);
			copier.reestablishElementLinks(sourceCatKey, sourceProKey.getProkeyi(), targetCatKey,
					newTargetProKey.getProkeyi());
		}
	}

	/**
	 * Copies the source's article assignments to the created element; pages never carry them.
	 */
	private void copyArticleAssignments(CopyParameter copyParameter, ProData targetElement) throws ComoException {
		if (copyParameter.settings.copyArticleAssignments
				&& targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
			ProKeyObj newTargetProKey = targetElement.createKeyObj();
			ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
			ArticleAssignmentCopier copier = new ArticleAssignmentCopier(this.acc);
			copier.copy(sourceProKey, newTargetProKey);
		}
	}

	/**
	 * Copies catchword assignments for non-page elements when the setting asks for it.
	 */
	private void copyCatchwords(CopyParameter copyParameter, ProData targetElement) throws ComoException {
		if (copyParameter.settings.copyCatchwordAssignments
				&& targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
			ProKeyObj newTargetProKey = targetElement.createKeyObj();
			ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
			CatchwordAssignmentCopier copier = new CatchwordAssignmentCopier(this.acc);
			copier.copy(sourceProKey, newTargetProKey);
		}
	}

	/**
	 * Copies element configuration for non-page elements when the setting asks for it.
	 */
	private void copyElementConfiguration(CopyParameter copyParameter, ProData targetElement) throws ComoException {
		if (copyParameter.settings.copyConfiguration && targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
			ProKeyObj newTargetProKey = targetElement.createKeyObj();
			ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
			ElementConfigurationCopier copier = new ElementConfigurationCopier(this.acc);
			copier.copy(sourceProKey, newTargetProKey);
		}
	}
	
	/**
	 * Copies the generic properties owned by the source element to the created one, passing the
	 * source's element type and the menu field mapper. Nothing is copied when the element object
	 * type has no generic property owner.
	 */
	private void copyGenericProperties(CopyParameter copyParameter,ProData targetElement, MenuFieldMapper menuFieldMapper) throws ComoException {
		if (copyParameter.settings.copyGenericProperties && targetElement.getProtyps() != ElementKindEnum.KIND_PAGE.value) {
			ProKeyObj newTargetProKey = targetElement.createKeyObj();
			ProKeyObj sourceProKey = copyParameter.sourceElement.createKeyObj();
			LagoDbObjType objType=LagoDbObjType.getEnum(LagoDbObjType.DBOBJTYPE_PRO.value);
			GenericPropertyOwnerEnum gPOEnum = GenericPropertyOwnerEnum.getEnum(objType);
			if(gPOEnum != null) {
				PflKeyObj sourcePflKeyObj = new PflKeyObj(sourceProKey.getProkeyi(), GenericPropertyOwnerEnum.Element.value,copyParameter.sourceElement.getProkavkeyi(), 0, 0);
				PflKeyObj targetPflKeyObj = new PflKeyObj(newTargetProKey.getProkeyi(), GenericPropertyOwnerEnum.Element.value,targetElement.getProkavkeyi(), 0, 0);
				GenericPropertyScopeCopier gPSC = new GenericPropertyScopeCopier(acc, runtimeData, catalogVariantInfo, menuFieldMapper);
				gPSC.copy(sourcePflKeyObj, targetPflKeyObj, copyParameter.sourceElement.getProetykeyi());
			}
		}
		
	}
	
	/**
	 * For each page in the element's range, loads once per page and variant the raster field
	 * numbers of elements covering it. A conflict exists if the element's number is already
	 * listed; otherwise the number is recorded so later copies onto the same page see it taken.
	 * Example: pages 3..4 with prorfns 2 and page 3 holding [1, 2, 0] returns true. An empty range
	 * returns false.
	 */
	private boolean rasterFieldConflicting(ProData targetElement) throws ComoException {
		for (int i = targetElement.getProsnei(); i <= targetElement.getProsnli(); i++) {
			Integer currentPage = i;
			PageVariantKey key = new PageVariantKey(currentPage, targetElement.getProkavkeyi());
		
			
			if (pageRasFldNmbsMap.get(key).isEmpty()) {
				// Selects elements in the same variant whose range covers the page, that is
				// prosnei <= page <= prosnli.
				String command = "SELECT prorfns FROM pro WHERE prokavkeyi = :1  AND prosnli >= :2  AND prosnei <= :2 ";
				acc.compile(command);
				acc.bind(0, targetElement.getProkavkeyi());
				acc.bind(1, currentPage.intValue());
				acc.execute();
				List<Integer> rasterFields = new ArrayList<>();
				while (acc.fetch()) {
					Integer rasterField = acc.getLongValue(0);
					rasterFields.add(rasterField);
					pageRasFldNmbsMap.add(key, rasterField);
				}
				// The added 0 makes the list non-empty even when no rows were found, so the page
				// is never queried again. It also means an element whose number is already 0
				// counts as conflicting and stays 0.
				pageRasFldNmbsMap.add(key, 0);
				acc.endSelect();
			}

			List<Integer> existingNumbers = pageRasFldNmbsMap.get(key);
			Integer curRasterField = (int) targetElement.getProrfns();
			if (existingNumbers != null && existingNumbers.contains(curRasterField)) {
				return true;
			}
			pageRasFldNmbsMap.add(key, curRasterField);
		}
		return false;
	}
	
	/**
	 * Cache key for pageRasFldNmbsMap. Equality also compares the enclosing copier, so keys from
	 * different copier instances never match, and hashCode is consistent with that.
	 */
	private class PageVariantKey  {
		private int page;
		private int kav;

		PageVariantKey(int page, int kav) {
			this.page = page;
			this.kav = kav;
		}
		
		@Override
		public int hashCode() {
			int prime = 31;
			int result = 1;
			result = 31 * result + this.getOuterType().hashCode();
			result = 31 * result + this.kav;
			result = 31 * result + this.page;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			PageVariantKey other = (PageVariantKey) obj;
			if (!this.getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (this.kav != other.kav) {
				return false;
			}
			if (this.page != other.page) {
				return false;
			}
			return true;
		}

		private SingleElementCopier getOuterType() {
			return SingleElementCopier.this;
		}

	}

	/**
	 * Unerases the target variant through a LogicalElementEraser built from a freshly created
	 * master data accessor, not from runtimeData, and logs the key as activated.
	 */
	private ElementChangeLog activateElement(ProKeyObj proKey) throws ComoException {
		ElementChangeLog changes = new ElementChangeLog();

		LogicalElementEraser activator = new LogicalElementEraser(this.acc,
				LFCMasterDataAccessorFactory.getInstance().createAccessor(this.acc).getGlobalCentralConfigAccessor());
		activator.uneraseVariant(proKey);
		changes.addActivatedProKey(proKey);
		return changes;
	}
	
	/**
	 * When ElementUniqueness refuses the target row, each unique field is blanked and logged if
	 * editable. The first non-editable unique field throws DATABASE_UNIQUENESS_VIOLATION; fields
	 * blanked before it stay blanked in memory, while copyMissing rolls back the database.
	 */
	private void checkFieldUniqueness(ProData targetElement) throws ComoException {
		EtyKeyObj etyKey = new EtyKeyObj(targetElement.getProetykeyi());
		KeyInfo uniqueFieldsInfo = runtimeData.getElementKeyInfo(etyKey);
		ElementUniqueness uniq = new ElementUniqueness(uniqueFieldsInfo);
		boolean mayAdd = uniq.mayAdd(acc, targetElement);
		Set<Integer> editableFields = getEditableFields(targetElement);
		ElementType elementType = runtimeData.getElementTypes(runtimeData.getCatalogType(etyKey)).getElementType(etyKey);
		ElementFieldTranslator eleTranslator = new ElementFieldTranslator(elementType, Locale.ENGLISH);
			if(!mayAdd) {
				for(int uniqueField: uniqueFieldsInfo.getFields()) {
					boolean isEditable =  editableFields.contains(uniqueField);
					String dbName = ProData.getProFieldName(uniqueField);
					String fieldName = eleTranslator.getFieldName(uniqueField, dbName);
					 // Example: unique field 27 with a name starting with provf is reported as
					 // userfield 1, and field 30 as userfield 4.
					 if (fieldName.startsWith("provf")) {
						 fieldName = "userfield "+(uniqueField - 27 + 1);
					 } else {
						 fieldName = "field '"+fieldName+"'";
					 }
					 if(!isEditable) {// if any of the uniqueness required fields are non editable,
						 // we cannot copy the element because we cannot ensure uniqueness.
						 throw new ComoException("Element " + fieldName + " could not be reset due to uniqueness constraints, because it is not editable.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
					 }
					 targetElement.setString(uniqueField, "");
					 Logger.APPLICATION.log("Element "+fieldName+ " has been reset due to uniqueness constraints.");
				}
			}
	}
	
	/**
	 * Returns the positions in the element type's field array whose entry is null or carries the
	 * EDITABLE flag, so null entries count as editable. checkFieldUniqueness compares these
	 * positions directly with unique field ids.
	 */
	public Set<Integer> getEditableFields(ProData element) throws ComoException {
		EtyKeyObj etyKeyObj = new EtyKeyObj(element.getProetykeyi());
		KtyKeyObj catalogType = runtimeData.getCatalogType(etyKeyObj);
		ElementType elementType = runtimeData.getElementTypes(catalogType).getElementType(etyKeyObj);
		ILagoField[] lagoFields = elementType.getFields();
		Set<Integer> indexes = new HashSet<>();
		for (int j = 0; j < lagoFields.length; j++) {
			if (null == lagoFields[j] || LagoFieldFlags.EDITABLE.isSet(lagoFields[j].getFlags())) {
				indexes.add(j);
			}
		}
		return  indexes;
	}

	
}
