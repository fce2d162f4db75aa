package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectUtils;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

	protected WhiteboardPrelayoutManager			prelayoutManager;
	private LayoutMode								layoutMode;
	/**
	 * Dirty state is tracked per document key.
	 */
	private Map<DokKeyObj, Boolean>					isLayoutModelDirty						= new HashMap<>();

	protected LayoutModel							layoutModel;
	public List<ArtKeyObj>							selectedArticlesOfRasterfield;
	private final Set<DokKeyObj>					selectionDocumentContextKeys			= new HashSet<>();
	private final ListMap<String, String>			spreadRangeToSpreadsMapping;
	private final Map<Integer, CompressionStatisticsModel>	statisticsCache							= new HashMap<>();
	private IPropertyId								treeMode;
	private SelectionContext selectionContext = createEmptySelectionContext();
	/**
	 * Disbanded variant keys per dokkeyi. This map is filled and then cleared within
	 * handleDisbandVariantsImpl.
	 */
	private final Map<Integer, List<KavKeyObj>> disbandedVariantKeys = new HashMap<>();

	/**
	 * Spreads and pages are added as themselves, and other selected types contribute their context
	 * objects. Objects of any other type add nothing.
	 */
	private void addSelectedContextObjects(Set<PrelayoutObject<?>> resultSet, PrelayoutObject<?> prelayoutObject) {
		if (prelayoutObject instanceof PrelayoutComponent prelayoutComponent) {
			resultSet.addAll(getPrelayoutComponentContextObjects(prelayoutComponent));
		}
		else if (prelayoutObject instanceof PrelayoutElement prelayoutElement) {
			resultSet.addAll(getPrelayoutElementContextObjects(prelayoutElement));
		}
		else if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
			resultSet.addAll(getPrelayoutRasterFieldContextObjects(prelayoutRasterField));
		}
		else if (prelayoutObject instanceof PrelayoutPage prelayoutPage) {
			resultSet.add(prelayoutPage);
		}
		else if (prelayoutObject instanceof PrelayoutSpread prelayoutSpread) {
			resultSet.add(prelayoutSpread);
		}
	}

	private static SelectionContext createEmptySelectionContext() {
		return new SelectionContext(
				Collections.emptySet(),
				Collections.emptySet(),
				Collections.emptySet(),
				Collections.emptyList());
	}

	/**
	 * Replaces the whole context. selectedArticlesOfRasterfield is passed in with whatever value
	 * it holds at this moment.
	 */
	protected void rebuildSelectionContext(Collection<String> selectedIDs) {
		this.selectionContext = createSelectionContext(selectedIDs);
	}

	private SelectionContext createSelectionContext(Collection<String> selectedIDs) {
		Set<String> selectedIds = normalizeSelectedIds(selectedIDs);
		Set<DokKeyObj> contextDocKeys = collectSelectionContextDocumentKeys(selectedIds);
		return new SelectionContext(
				contextDocKeys,
				getSelectedContextObjects(selectedIds),
				selectedIds,
				selectedArticlesOfRasterfield);
	}

	/**
	 * Reduces the selection to one content type, taken from the first id whose type is known, and
	 * keeps the input order. For example, ["Spread-1", "Element-2", "Spread-3"] gives ["Spread-1",
	 * "Spread-3"]. A null input gives an empty set. If no id has a known type, every non-null id
	 * is kept.
	 */
	private Set<String> normalizeSelectedIds(Collection<String> selectedIDs) {
		Set<String> normalizedIds = new LinkedHashSet<>();
		if (selectedIDs == null) {
			return normalizedIds;
		}
		ContentObjectType selectionType = selectedIDs.stream()
				.filter(Objects::nonNull)
				.map(this::resolveSelectionContentType)
				.filter(Objects::nonNull)
				.findFirst()
				.orElse(null);
		// In raster mode only spreads, pages and raster fields can be selected, so an element or
		// component selection becomes empty.
		if (LayoutMode.RASTER.equals(layoutMode)
				&& selectionType != null
				&& selectionType != ContentObjectType.SPREAD
				&& selectionType != ContentObjectType.PAGE
				&& selectionType != ContentObjectType.RASTER_FIELD) {
			return normalizedIds;
		}
		return selectedIDs.stream()
				.filter(Objects::nonNull)
				.filter(id -> selectionType == null || selectionType == resolveSelectionContentType(id))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	protected ContentObjectType resolveSelectionContentType(String id) {
		if (id == null) {
			return null;
		}
		// Spread is checked first. An id listed in spreadRangeToSpreadsMapping counts as a spread
		// even without a spread prefix.
		if (id.startsWith("Spread-") || id.startsWith(DokKeyObj.class.getSimpleName()) || spreadRangeToSpreadsMapping.containsKey(id)) {
			return ContentObjectType.SPREAD;
		}
		if (id.startsWith("LeftPage-") || id.startsWith("RightPage-")) {
			return ContentObjectType.PAGE;
		}
		if (id.startsWith("Rasterfield-")) {
			return ContentObjectType.RASTER_FIELD;
		}
		if (id.startsWith("Element-")) {
			return ContentObjectType.ELEMENT;
		}
		if (id.startsWith("Component-")) {
			return ContentObjectType.COMPONENT;
		}
		return null;
	}

	/**
	 * Spread ranges take precedence. Documents of the single objects are used only when no
	 * selected id maps to a spread range.
	 */
	private Set<DokKeyObj> collectSelectionContextDocumentKeys(Set<String> selectedIds) {
		Set<DokKeyObj> contextDocKeys = collectSpreadRangeDocumentKeys(selectedIds);
		if (contextDocKeys.isEmpty()) {
			contextDocKeys.addAll(collectSingleSelectionDocumentKeys(selectedIds));
		}
		return contextDocKeys;
	}

	private Set<DokKeyObj> collectSpreadRangeDocumentKeys(Set<String> selectedIds) {
		Set<DokKeyObj> contextDocKeys = new HashSet<>();
		for (String id : selectedIds) {
			addSpreadRangeDocumentKeys(contextDocKeys, spreadRangeToSpreadsMapping.get(id));
		}
		return contextDocKeys;
	}

	private void addSpreadRangeDocumentKeys(Set<DokKeyObj> contextDocKeys, Collection<String> spreadIds) {
		if (spreadIds == null) {
			return;
		}
		for (String spreadId : spreadIds) {
			addSpreadDocumentKeys(contextDocKeys, spreadId);
		}
	}

	private void addSpreadDocumentKeys(Set<DokKeyObj> contextDocKeys, String spreadId) {
		PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(spreadId));
		if (spread == null) {
			return;
		}
		DokKeyObj dokKey = spread.getDocumentKey();
		// With the variants direction action selected, only the spread's own document is in
		// context. Otherwise every variant of that document from the layout model is added.
		if (isVariantsDirectionActionSelected()) {
			contextDocKeys.add(dokKey);
			return;
		}
		contextDocKeys.addAll(layoutModel.getDocumentVariants(dokKey.getDokkeyi()));
	}

	private boolean isVariantsDirectionActionSelected() {
		return isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION);
	}

	private Set<DokKeyObj> collectSingleSelectionDocumentKeys(Set<String> selectedIds) {
		Set<DokKeyObj> contextDocKeys = new HashSet<>();
		for (String id : selectedIds) {
			PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(getMappedObject(id));
			if (spread != null) {
				contextDocKeys.add(spread.getDocumentKey());
			}
		}
		return contextDocKeys;
	}

	@Override
	public SelectionContext getSelectionContext() {
		return selectionContext;
	}

	/**
	 * Groups document data by dokkeyi, so several variants of one document share a list. A
	 * ComoException is logged and ends the loop, and the map keeps the entries collected before
	 * it.
	 */
	protected Map<Integer, List<DokData>> getSelectionContextDocumentData(List<DokKeyObj> selectedDokKeys) {
		SafeGuard.notNull(selectedDokKeys);
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		Map<Integer, List<DokData>> selectedDokDataMap = new LinkedHashMap<>();
		try {
			for (DokKeyObj dokKey : selectedDokKeys) {
				DokData dokData = dataProvider.getDocumentData(dokKey);
				List<DokData> dokDataList = selectedDokDataMap.computeIfAbsent(dokData.getDokkeyi(), k -> new ArrayList<>());
				dokDataList.add(dokData);
			}
		}
		catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		return selectedDokDataMap;
	}

	@Override
	public Set<DokKeyObj> getSelectionDocumentContextKeys() {
		return selectionDocumentContextKeys;
	}

	public List<String> getSpreadsOfSpreadGroup(String id) {
		return spreadRangeToSpreadsMapping.get(id);
	}

	@Override
	public KavKeyObj getSwitchOutBase(DokKeyObj document) {
		return layoutModel.getSwitchOutBase(document);
	}

	@Override
	public Map<Integer, KavKeyObj> getSwitchOutBaseVariants(LayoutInteractionModelPrinter.PrintMode printMode, List<DokKeyObj> documentsToPrint, IWhiteboardPrelayoutInteractionModel printPdfInstance, Set<KavKeyObj> variants, Set<Integer> dokBaseKeys) {
		Map<Integer, KavKeyObj> switchOutBaseVariants = new HashMap<>();
		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
			for (DokKeyObj document : documentsToPrint) {
				KavKeyObj switchOutBase = printPdfInstance.getSwitchOutBase(document);
				if (switchOutBase != null) {
					switchOutBaseVariants.put(document.getDokkeyi(), switchOutBase);
				}
			}
			if (!switchOutBaseVariants.isEmpty()) {
				Collection<KavKeyObj> additionalVariants = switchOutBaseVariants.values();
				if (!variants.containsAll(additionalVariants)) {
					variants.addAll(additionalVariants);

					printPdfInstance.addDocuments(dokBaseKeys, variants, variants);
				}
			}
		}
		return switchOutBaseVariants;
	}

	@Override
	public IPropertyId getTreeMode() {
		return treeMode;
	}

	@Override
	public VariantInfoAccessor getVariantInfoAccessor() {
		return prelayoutManager.getVariantInfoAccessor();
	}

	@Override
	public List<KavKeyObj> getContextVariantKeys(LagoDbObjType objType, PrelayoutRasterField rasterField, IWhiteboardPrelayoutInteractionModel model) {
		// For elements, only the first assigned element is used. Its variants are kept only if
		// they are editable variants of the raster field's document. Object types other than PRO
		// and DOK throw.
		DokKeyObj dokKey = rasterField.getDocumentKey();
		LayoutModel lm = model.getLayoutModel();
		VariantInfoAccessor via = model.getVariantInfoAccessor();
		return switch (objType) {
			case DBOBJTYPE_PRO -> {
				List<ProKeyObj> assignedElementKeys = rasterField.getAssignedElements();
				if (assignedElementKeys.isEmpty()) {
					yield Collections.emptyList();
				}
				ProKeyObj elementKey = assignedElementKeys.get(0);
				List<KavKeyObj> editableDocumentVariantKeys = via.getEditableVariantsOfDocument(dokKey.getDokkeyi(), lm);
				List<ProKeyObj> elementKeys = getElementVariantKeys(elementKey, lm);
				List<KavKeyObj> elementVariantKeys = elementKeys
						.stream()
						.map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
						.filter(editableDocumentVariantKeys::contains)
						.toList();
				yield elementVariantKeys;
			}
			case DBOBJTYPE_DOK -> new ArrayList<>(via.getEditableVariants());
			default -> throw new ComoRuntimeException("Object type of " + objType + " not supported!");
		};
	}

	private List<ProKeyObj> getElementVariantKeys(ProKeyObj elemVarKey, LayoutModel lmodel) {
		List<ProKeyObj> elemVarKeys = lmodel.getElementVariants(elemVarKey.getProkeyi());
		if (elemVarKeys.isEmpty()) {
			// Fall back to the database when the layout model holds no variants of the element.
			elemVarKeys = getElementVariantsFromDB(elemVarKey)
					.stream()
					.map(kavKey -> new ProKeyObj(elemVarKey.getProkeyi(), kavKey.getKavkeyi()))
					.toList();
		}
		return elemVarKeys;
	}

	/**
	 * When the layout is dirty, disbanding runs only after the user confirms and the save
	 * succeeds. If the save fails, nothing is disbanded.
	 */
	public void handleDisbandVariants(Map<String, AbstractDataSet> keys) throws NullPointerException {
		// if layout is dirty, prompt user to save beforehand
		if (this.isLayoutModelDirty()) {
			LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
				if (saveLayout(false)) {
					// save successful
					handleDisbandVariantsImpl(keys);
				}
			});
		} else {
			handleDisbandVariantsImpl(keys);
		}
	}

	protected void handleDisbandVariantsImpl(Map<String, AbstractDataSet> keys) {
		SafeGuard.notNull(keys);

		// Each key is looked up by its table name. An absent entry yields null, which selects the
		// branch below.
		AdcKeyObj adcKey = (AdcKeyObj) keys.get(AdcData.TABLEINFO.getTable());
		DokKeyObj dokKey = (DokKeyObj) keys.get(DokData.TABLEINFO.getTable());
		KavKeyObj kavKey = (KavKeyObj) keys.get(KavData.TABLEINFO.getTable());
		HirKeyObj hirKey = (HirKeyObj) keys.get(HirData.TABLEINFO.getTable());

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		AdvertisingCircleAccessor aca = getAdvertisingCircleAccessor();
		VariantInfoAccessor via = getVariantInfoAccessor();

		// Store variants and equivalences of the managed documents.
		this.storeManagedDocumentVaraintsAndEquivalences();

		// Statistics cache must be cleared
		this.statisticsCache.clear();

		// Extraction happens only when both a document and a variant key are given. Without them
		// only storing, cache clearing and the reload below take place.
		Optional<DokKeyObj> optDokKey = Optional.empty();
		if((dokKey != null) && (kavKey != null)) {
			try {
				DokKeyObj headVariantKey = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());
				optDokKey = dataProvider.getHeadVariant(headVariantKey);
			}
			catch(ComoException ce) {
				Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			}

			// When a head variant exists, the advertising circle key wins over the hierarchy key,
			// and either one wins over the single variant. A failed or empty head variant lookup
			// falls back to the document and variant keys themselves.
			if ((optDokKey != null) && (optDokKey.isPresent())) {
				if (adcKey != null) {
					List<KavKeyObj> adcKavs = aca.getAssignedVariants(adcKey);

					int[] kavs = adcKavs.stream()
							.mapToInt(KavKeyObj::getKavkeyi)
							.toArray();

					List<KavKeyObj> disbancedKavKeys = Arrays.stream(kavs).mapToObj(KavKeyObj::new).toList();
					this.disbandedVariantKeys.put(dokKey.getDokkeyi(), disbancedKavKeys);

					extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));

				} else if(hirKey != null) {

					// Collects the variants assigned to every advertising circle of the hierarchy
					// key.
					List<AdcKeyObj> adcKeyList = dataProvider.getAdvertisingCircleKeys(hirKey);

					int[] kavs = adcKeyList.stream()
						.flatMap(advertisingCircleKey -> aca.getAssignedVariants(advertisingCircleKey).stream())
						.mapToInt(KavKeyObj::getKavkeyi)
						.toArray();

					List<KavKeyObj> disbancedKavKeys = Arrays.stream(kavs).mapToObj(KavKeyObj::new).toList();
					this.disbandedVariantKeys.put(dokKey.getDokkeyi(), disbancedKavKeys);

					extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(kavs));

				} else {
					// Only the single variant branches mark the variant editable before extracting
					// it.
					via.setEditable(kavKey, true);

					this.disbandedVariantKeys.put(dokKey.getDokkeyi(), List.of(kavKey));

					extractVariantsFromCompression(optDokKey.get(), IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
				}

			} else {
				DokKeyObj headVariant = new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi());

				via.setEditable(kavKey, true);

				this.disbandedVariantKeys.put(dokKey.getDokkeyi(), List.of(kavKey));
				
				extractVariantsFromCompression(headVariant, IntArray.newInstance(new int[] { kavKey.getKavkeyi() }));
			}

		}
		
		// Set reload needed flag.
		this.setReloadNeeded(true);
		// disbandedVariantKeys is cleared right after this update, so the keys are filled only
		// while updateLayoutModel runs.
		this.updateLayoutModel(true);

		this.disbandedVariantKeys.clear();
	}
}
