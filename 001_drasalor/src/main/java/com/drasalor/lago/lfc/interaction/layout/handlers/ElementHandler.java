/*
 * Builds the element copies and layout commands behind prelayout whiteboard actions. It works on
 * the interaction model and data provider held by the base handler. The three public copy methods
 * all funnel into one private routine. That routine finds which target variants already hold the
 * element, checks create rights, copies into the rest, loads the new data sets into the model and
 * reports problems in dialogs. The regional switch-out methods read one element user field, fetch
 * every element base key sharing its value, map each editable document variant to one base key,
 * then queue assign, unassign, unplace, place and apply-layout commands on the interaction model.
 */
package com.drasalor.lago.lfc.interaction.layout.handlers;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnassignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Handler for copying ProForma elements and for assigning or removing them on raster fields,
 * either directly or together with all regional switch-outs. Commands are not executed here; they
 * are handed to the interaction model in batches.
 */
public class ElementHandler extends AbstractHandler {

	/**
	 * Creates a new instance of {@link ElementHandler} with a given interaction
	 * model and a layout data provider.
	 *
	 * @param interactionModel the interaction model to work on.
	 * @param dataProvider     the data provider for element access.
	 */
	public ElementHandler(IWhiteboardPrelayoutInteractionModel interactionModel,
						  ILayoutInteractionModelDataProvider dataProvider) {
		super(interactionModel, dataProvider);
	}

	/**
	 * Creates an ad-hoc element base record in the given variants if one does not
	 * exist yet for the given element. ProForma element variants will be
	 * <b><i>copied</i></b> according to the settings specified on the
	 * interaction model, see {@link IWhiteboardPrelayoutInteractionModel#getCopyMode()}
	 *
	 * @param sourceProKey   the element to copy.
	 * @param targetVariants the variants to copy in.
	 * @param settings       the element copy settings. If <code>null</code> the settings from the
	 *                       {@link IWhiteboardPrelayoutInteractionModel#getCopyMode()} is used.
	 * @return the change log with new keys in the variants.
	 * @throws NoEditableVariantsException if editable variants are empty
	 */
	public ElementChangeLog createElementsIfNotExists(ProKeyObj sourceProKey,
													  Collection<KavKeyObj> targetVariants,
													  ElementCopySettings settings) throws NoEditableVariantsException {
		// Skips variants that already hold the element and copies with the given settings. With
		// null settings the copy falls back to the interaction model's copy mode, and articles are
		// always copied.
		return createElementsIfNotExists(sourceProKey, targetVariants, settings, false, false, true);
	}

	/**
	 * Copies the given element into those target variants in which it does not exist yet.
	 *
	 * @param sourceProKey the source element to copy.
	 * @param targetVariants the target variants.
	 * @param copyArticles whether articles should also copied.
	 * @return the change log of the copy operation.
	 * @throws NoEditableVariantsException if editable variants are empty
	 */
	public ElementChangeLog copyElementsInVariants(ProKeyObj sourceProKey, Collection<KavKeyObj> targetVariants, boolean copyArticles) throws NoEditableVariantsException {
		// Takes the in-variants copy path of the data provider, where no copy settings are used.
		// Variants that already hold the element are still skipped.
		return createElementsIfNotExists(sourceProKey, targetVariants, null, false, true, copyArticles);
	}

	/**
	 * Copies the given elements to the target variants. This is a more generic copy operation for ProForma elements and differs
	 * from {@link #copyElementsInVariants(ProKeyObj, Collection, boolean)} as it also creates new element base records if one
	 * already exists.
	 *
	 * @param sourceProKey the source element to copy.
	 * @param targetVariants the target variants the new element variants will be placed in.
	 * @return the change log of the copy operation.
	 * @throws NoEditableVariantsException if editable variants are empty
	 */
	public ElementChangeLog copyElements(ProKeyObj sourceProKey, Collection<KavKeyObj> targetVariants) throws NoEditableVariantsException {
		// Passes copyAlways, so no lookup of existing variants is made and every target variant
		// receives a new copy.
		return createElementsIfNotExists(sourceProKey, targetVariants, null, true, false, true);
	}

	/**
	 * Wraps the provider's checked exception in an unchecked one after logging it, so callers need
	 * no throws clause.
	 */
	private ProData[] getElements(List<ProKeyObj> expectedElementKeys) {
		try {
			return dataProvider.getElements(expectedElementKeys.toArray(new ProKeyObj[expectedElementKeys.size()]));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Works out the split between variants that hold the element and variants that still need it.
	 * Example: source base key 7 with targets 1, 2 and 3 gives the expected keys (7,1), (7,2) and
	 * (7,3). If the provider returns only (7,1), variants 2 and 3 are left to copy and (7,1) is
	 * kept as an existing element variant.
	 */
	private ElementChangeLog createElementsIfNotExists(ProKeyObj sourceProKey, Collection<KavKeyObj> targetVariants,
													  ElementCopySettings settings, boolean copyAlways,
													  boolean inVariants, boolean copyArticles) throws NoEditableVariantsException {
		SafeGuard.notNull(sourceProKey, "The source element key must not be null!");
		SafeGuard.notNull(targetVariants, "The target variants must not be null!");

		// An empty target collection is an error rather than a no-op, so callers must filter to
		// editable variants first.
		if (targetVariants.isEmpty()) {
			throw new NoEditableVariantsException(dataProvider.getResourceText(PreLayoutViewResId.ErrorCreatingElements_NoEditableVariants));
		}
		List<KavKeyObj> variantsWithoutElement = new ArrayList<>(targetVariants);

		List<ProKeyObj> expectedElementKeys = new ArrayList<>(variantsWithoutElement.stream().map(kavKey -> new ProKeyObj(sourceProKey.getProkeyi(), kavKey.getKavkeyi())).toList());
		// With copyAlways the lookup is skipped. Every target then counts as lacking the element,
		// and the existing-variant list starts empty.
		ProData[] elements = copyAlways ? new ProData[0] : getElements(expectedElementKeys);
		List<DataSetKey> keysToLoad = new ArrayList<>();
		List<ProKeyObj> elementVariants = new ArrayList<>();
		for (ProData proData : elements) {
			// Removal matches the variant by KavKeyObj equality built from the record's variant
			// key, so variants found in storage drop out of the copy list.
			variantsWithoutElement.remove(new KavKeyObj(proData.getProkavkeyi()));
			elementVariants.add(proData.createKeyObj());
		}
		// Existing variants are queued for loading only when the source element is not in the
		// layout model yet. Otherwise they are treated as already present.
		if (null == interactionModel.getLayoutModel().getElement(sourceProKey)) {
			keysToLoad.addAll(elementVariants);
		}
		return doCreateElementsIfNotExists(sourceProKey, settings, inVariants, copyArticles, variantsWithoutElement, keysToLoad, elementVariants);
	}

	/**
	 * Runs the permission check, the copy, the model population and the dialogs. It returns the
	 * merged change log, or an empty log when rights are missing or no element variant exists
	 * afterwards.
	 */
	private ElementChangeLog doCreateElementsIfNotExists(ProKeyObj sourceProKey, ElementCopySettings settings, boolean inVariants, boolean copyArticles, List<KavKeyObj> variantsWithoutElement, List<DataSetKey> keysToLoad, List<ProKeyObj> elementVariants) {
		ElementChangeLog result = new ElementChangeLog();
		Set<ArtKeyObj> invalidArticleKeys = new HashSet<>();
		if (!variantsWithoutElement.isEmpty()) {
			ElementRightsChecker articleRightsChecker = dataProvider.getRightsChecker().createElementRightsChecker();
			for (KavKeyObj kavKey : variantsWithoutElement) {
				// A single variant without create rights aborts the whole operation before
				// anything is copied, so no partial copy is made.
				if (!articleRightsChecker.mayCreateElement(kavKey, false)) {
					IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
					assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
					return new ElementChangeLog();
				}
			}

			Collection<ElementChangeLog> copyResults = copyElement(sourceProKey, settings, inVariants, copyArticles, variantsWithoutElement);
			// Invalid article keys from every copy result are gathered so that one message can
			// list them all.
			copyResults.forEach(log -> invalidArticleKeys.addAll(log.getInvalidArticleKeys()));
			collectResults(result, keysToLoad, elementVariants, copyResults);
		}

		// Runs even when nothing was copied, so existing variants queued earlier still get loaded.
		interactionModel.getModelPopulator().populateEntities(keysToLoad);

		// When articles were skipped, the message replaces the no-variants check, and the merged
		// result is returned anyway.
		if (!invalidArticleKeys.isEmpty()) {
			AbstractSimpleDialog.getInstance().showMessage(
					"",
					getInvalidArticlesWereNotCopiedMessage(invalidArticleKeys)
			);
		} else {
			// Empty here means no variant held the element before and the copy produced no new
			// element key either.
			if (elementVariants.isEmpty()) {
				IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.ErrorSourceVariantsCopyElement);
				return new ElementChangeLog();
			}
		}

		return result;
	}

	/**
	 * Loads the article records for the given keys and joins their distinct names with ", ". The
	 * list is inserted into the localized resource text; a load failure is rethrown unchecked.
	 */
	private String getInvalidArticlesWereNotCopiedMessage(Collection<ArtKeyObj> artKeys) {
		try {
			List<ArtData> artList = dataProvider.load(artKeys);
			String articles = artList.stream().map(ArtData::getArtbezc).distinct().collect(Collectors.joining(", "));
			return String.format(interactionModel.getResourceMgr().getText(PreLayoutViewResId.InvalidArticleElementsWereNotCopied), articles);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Merges each copy log into the result. New element keys are also added to elementVariants,
	 * which is what lets the caller's empty check see a successful copy. All new keys are queued
	 * for one later population call.
	 */
	private void collectResults(ElementChangeLog result, List<DataSetKey> keysToLoad, List<ProKeyObj> elementVariants, Collection<ElementChangeLog> copyResults) {
		for (ElementChangeLog copyResult : copyResults) {
			result.addAll(copyResult);
			elementVariants.addAll(copyResult.getNewProKeys().keySet());
			keysToLoad.addAll(copyResult.getNewPszKeys());
			keysToLoad.addAll(copyResult.getNewArtKeys().keySet());
			keysToLoad.addAll(copyResult.getNewComponentKeys().keySet());
			keysToLoad.addAll(copyResult.getNewProKeys().keySet());
		}
	}

	/**
	 * Chooses the provider copy operation. The in-variants path ignores settings, while the other
	 * path needs non-null settings and falls back to the model's copy mode.
	 */
	private Collection<ElementChangeLog> copyElement(ProKeyObj sourceProKey, ElementCopySettings settings, boolean inVariants, boolean copyArticles, List<KavKeyObj> variantsWithoutElement) {
		Collection<ElementChangeLog> copyResults;
		if (inVariants) {
			copyResults = dataProvider.copyElementInVariants(sourceProKey, variantsWithoutElement, copyArticles);
		} else {
			ElementCopySettings copyElementSettings = settings;
			if (copyElementSettings == null) {
				copyElementSettings = new ElementCopySettings(interactionModel.getCopyMode());
			}
			copyResults = dataProvider.copyElement(sourceProKey, variantsWithoutElement, copyElementSettings);
		}
		return copyResults;
	}

	/**
	 * Despite the name, returns the variants of the document that are not editable. It collects
	 * the variant of every document variant of the base document key and removes the editable
	 * ones, so an empty result means every variant is editable.
	 */
	private Collection<KavKeyObj> getAffectedVariants(DokKeyObj dokKey) {
		Set<KavKeyObj> affectedVariants = new HashSet<>();
		for (DokKeyObj currDokKey : interactionModel.getLayoutModel().getDocumentVariants(dokKey.getDokkeyi())) {
			affectedVariants.add(new KavKeyObj(currDokKey.getDokkavkeyi()));
		}

		affectedVariants.removeAll(getEditableVariantsOfDocument(dokKey));
		return affectedVariants;
	}

	/**
	 * Returns a list of editable variants of document {@code dokKey}
	 *
	 * @param dokKey
	 * @return
	 */
	private List<KavKeyObj> getEditableVariantsOfDocument(DokKeyObj dokKey) {
		return interactionModel.getVariantInfoAccessor().getEditableVariantsOfDocument(dokKey.getDokkeyi(),
				interactionModel.getLayoutModel());
	}

	/**
	 * Switches elements of two prelayout rasterfields based on regional switchouts.
	 *
	 * @param sourceProKey
	 * @param targetProKey
	 * @param sourceRasterfield
	 * @param targetRasterfield
	 * @param ignoreDuplicates
	 */
	public void switchElementsWithRegionalSwitchOuts(ProKeyObj sourceProKey, ProKeyObj targetProKey,
													 PrelayoutRasterField sourceRasterfield,
													 PrelayoutRasterField targetRasterfield,
													 boolean ignoreDuplicates) {
		// Swaps the switch-out groups of two raster fields. The source group goes to the target
		// field and the target group to the source field, and both documents must be fully
		// editable.
		DokKeyObj sourceDokKey = sourceRasterfield.getDocumentKey();
		Collection<KavKeyObj> affectedSourceVariants = getAffectedVariants(sourceDokKey);

		if (!affectedSourceVariants.isEmpty()) {
			interactionModel.showMissingVariantsError(affectedSourceVariants);
			return;
		}

		DokKeyObj targetDokKey = targetRasterfield.getDocumentKey();
		Collection<KavKeyObj> affectedTargetVariants = getAffectedVariants(targetDokKey);

		if (!affectedTargetVariants.isEmpty()) {
			interactionModel.showMissingVariantsError(affectedTargetVariants);
			return;
		}

		// The non-editable sets are empty at this point. getSwitchOutModel fills them with the
		// editable variants of each document and uses them to filter assignments.
		ElementSwitchOutModel sourceSwitchOutModel = getSwitchOutModel(sourceDokKey, sourceProKey,
				affectedSourceVariants);

		ElementSwitchOutModel targetSwitchOutModel = getSwitchOutModel(targetDokKey, targetProKey,
				affectedTargetVariants);

		// Proceeds only if neither side maps one variant to two base keys, unless the caller chose
		// to ignore duplicates.
		if ((!sourceSwitchOutModel.hasDuplicateData() && !targetSwitchOutModel.hasDuplicateData()) || ignoreDuplicates) {
			List<LayoutCommand> commands = new ArrayList<>();
			// Both assignment batches go to the model as one command list, so the two fields are
			// swapped together.
			commands.addAll(assignElementWithRegionalSwitchOutsToRasterFieldImpl(sourceSwitchOutModel.getElementAssignments(),
					targetRasterfield));
			commands.addAll(
					assignElementWithRegionalSwitchOutsToRasterFieldImpl(targetSwitchOutModel.getElementAssignments(),
							sourceRasterfield));
			interactionModel.addCommands(commands);

			// A second batch places elements and applies the field's element layout where the
			// layout model says the layout differs.
			commands = new ArrayList<>();

			// The page document comes from the field's grandparent, and the drop point is the
			// top-left corner of the field bounds.
			DokKeyObj documentKey = targetRasterfield.getParent().getParent().getDocumentKey();
			LayoutPoint layoutPoint = new LayoutPoint(targetRasterfield.getBounds().x, targetRasterfield.getBounds().y);

			for (Integer elementKey : sourceSwitchOutModel.getRegionalSwitchOuts().keySet()) {

				List<KavKeyObj> affectedVariants2 = sourceSwitchOutModel.getRegionalSwitchOuts().get(elementKey);
				// Each switch-out base key is resolved through the variant that comes first in its
				// list to find a layout element.
				ProKeyObj referenceElementKey = new ProKeyObj(elementKey, affectedVariants2.get(0).getKavkeyi());
				// The check uses the element of this switch-out key and the target field.
				LayoutElement element = interactionModel.getLayoutModel().getElement(referenceElementKey);

				// Elements missing from the layout model are skipped, as are elements whose raster
				// key needs no new layout for this field's layout key.
				if (element != null && interactionModel
						.isApplyElementLayoutRequired(targetRasterfield.getElementLayoutKey(), element.getProrafkeyi())) {

					commands.add(new PlaceElementCommand(referenceElementKey,
							documentKey.getDokkeyi(), affectedVariants2,
							documentKey.getDokkeyi(),
							interactionModel.getPageOffset(layoutPoint, targetRasterfield.getParent().getParent()),
							layoutPoint));

					commands.add(
							new ApplyElementLayoutCommand(referenceElementKey, affectedVariants2, true, false));
				}
			}

			// Mirrors the loop above for the target group, placing it at the source field.
			documentKey = sourceRasterfield.getParent().getParent().getDocumentKey();
			layoutPoint = new LayoutPoint(sourceRasterfield.getBounds().x, sourceRasterfield.getBounds().y);

			for (Integer elementKey : targetSwitchOutModel.getRegionalSwitchOuts().keySet()) {
				List<KavKeyObj> affectedVariants2 = targetSwitchOutModel.getRegionalSwitchOuts().get(elementKey);
				ProKeyObj referenceElementKey = new ProKeyObj(elementKey, affectedVariants2.get(0).getKavkeyi());
				LayoutElement element = interactionModel.getLayoutModel().getElement(referenceElementKey);
				if (element != null && interactionModel
						.isApplyElementLayoutRequired(sourceRasterfield.getElementLayoutKey(), element.getProrafkeyi())) {

					commands.add(new PlaceElementCommand(referenceElementKey,
							documentKey.getDokkeyi(), affectedVariants2,
							documentKey.getDokkeyi(),
							interactionModel.getPageOffset(layoutPoint, sourceRasterfield.getParent().getParent()),
							layoutPoint));

					commands.add(
							new ApplyElementLayoutCommand(referenceElementKey, affectedVariants2, true, false));
				}
			}

			// Only a non-empty batch is handed to the model.
			if (!commands.isEmpty()) {
				interactionModel.addCommands(commands);
			}
		} else {
			IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
			assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.RegionalSwitchOutDuplicateDataError);
		}
	}

	/**
	 * Assigns a ProForma element to a raster field based on regional switch outs
	 * for the element.
	 *
	 * @param proKey
	 * @param targetRasterfield
	 * @return
	 */
	public boolean assignElementWithRegionalSwitchOutsToRasterfield(ProKeyObj proKey,
																	PrelayoutRasterField targetRasterfield) {
		// Defaults to not ignoring duplicates, so duplicate data leads to an error or a
		// confirmation dialog instead of an assignment.
		return assignElementWithRegionalSwitchOutsToRasterfield(proKey, targetRasterfield, false);
	}

	/**
	 * Assigns a ProForma element to a raster field based on regional switch outs
	 * for the element.
	 *
	 * @param proKey
	 * @param targetRasterfield
	 * @param ignoreDuplicates
	 * @return
	 */
	public boolean assignElementWithRegionalSwitchOutsToRasterfield(ProKeyObj proKey,
																	PrelayoutRasterField targetRasterfield, boolean ignoreDuplicates) {

		// Returns true if at least one command batch was accepted by the interaction model. Any
		// non-editable variant of the field's document aborts with an error and false.
		DokKeyObj dokKey = targetRasterfield.getDocumentKey();
		Collection<KavKeyObj> affectedVariants = getAffectedVariants(dokKey);

		if (!affectedVariants.isEmpty()) {
			interactionModel.showMissingVariantsError(affectedVariants);
			return false;
		}

		ElementSwitchOutModel switchOutModel = getSwitchOutModel(dokKey, proKey, affectedVariants);

		boolean commandsAdded;

		// Duplicate data ends here with false either way. The setting decides between a hard error
		// and a confirmation dialog, which receives this handler and the switch-out model.
		if (switchOutModel.hasDuplicateData() && !ignoreDuplicates) {
			if (interactionModel.getPrelayoutSettings().isRegionalSwitchOutErrorOnDuplicateData()) {
				IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.RegionalSwitchOutDuplicateDataError);
				return false;
			} else {
				LayoutInteractionDialogFactory.showConfirmAssignElementWithRegionalSwitchOuts(interactionModel,
						switchOutModel.getElementAssignments(), targetRasterfield, proKey, this, switchOutModel);
				return false;
			}
		}

		// The assign batch is added first, so the place and apply commands below act on elements
		// already assigned.
		commandsAdded = interactionModel
				.addCommands(assignElementWithRegionalSwitchOutsToRasterFieldImpl(switchOutModel.getElementAssignments(),
						targetRasterfield));


		List<LayoutCommand> commands = new ArrayList<>();

		DokKeyObj documentKey = targetRasterfield.getParent().getParent().getDocumentKey();
		LayoutPoint layoutPoint = new LayoutPoint(targetRasterfield.getBounds().x, targetRasterfield.getBounds().y);

		// For every switch-out base key whose layout element needs the field's element layout, a
		// place command at the field corner and an apply-layout command are queued.
		for (Integer elementKey : switchOutModel.getRegionalSwitchOuts().keySet()) {

			List<KavKeyObj> affectedVariants2 = switchOutModel.getRegionalSwitchOuts().get(elementKey);
			ProKeyObj referenceElementKey = new ProKeyObj(elementKey, affectedVariants2.get(0).getKavkeyi());
			LayoutElement element = interactionModel.getLayoutModel().getElement(referenceElementKey);

			if (element != null && interactionModel.isApplyElementLayoutRequired(
					targetRasterfield.getElementLayoutKey(), element.getProrafkeyi())) {

				commands.add(new PlaceElementCommand(referenceElementKey,
						documentKey.getDokkeyi(), affectedVariants2,
						documentKey.getDokkeyi(),
						interactionModel.getPageOffset(layoutPoint, targetRasterfield.getParent().getParent()),
						layoutPoint));

				commands.add(new ApplyElementLayoutCommand(referenceElementKey, affectedVariants2, true, false));
			}
		}

		if (!commands.isEmpty()) {
			// The result is true if either batch was accepted.
			commandsAdded |= interactionModel.addCommands(commands);
		}
		return commandsAdded;
	}

	/**
	 * Variant without a switch-out model, used when only the base key to variants map is needed.
	 */
	private ListMap<Integer, KavKeyObj> findRegionalSwitchouts(ProKeyObj proKey) {
		return findRegionalSwitchouts(proKey, null);
	}

	/**
	 * Reads the configured switch-out field from the reference element and asks the layout
	 * provider for all base keys sharing that value, grouped with their variants. When a model is
	 * given, the reference element's raster key is recorded on it.
	 */
	private ListMap<Integer, KavKeyObj> findRegionalSwitchouts(ProKeyObj proKey, ElementSwitchOutModel switchOutModel) {
		String regionalSwitchOutElementField = interactionModel.getPrelayoutSettings()
				.getRegionalSwitchOutElementField();

		// The field must be an element user field, checked by its "provf" prefix ignoring case.
		// Any other setting fails fast.
		if (!regionalSwitchOutElementField.toLowerCase().startsWith("provf")) {
			throw new IllegalArgumentException(
					"The regional switch out element field needs to be an element user field! Field is currently set to: "
							+ regionalSwitchOutElementField);
		}

		LayoutElement element = interactionModel.getLayoutModel().getElement(proKey);

		ProData referenceElement;
		// Prefers the edited state of an element already in the layout model. Otherwise the stored
		// record is loaded from the provider.
		if (null == element) {
			try {
				referenceElement = interactionModel.getLayoutDataProvider().getElement(proKey);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		} else {
			referenceElement = element.createEditedProData();
		}

		String regionalSwitchOutElementValue = referenceElement
				.getStringField(ProData.findProField(regionalSwitchOutElementField));
		if (null != switchOutModel) {
			switchOutModel.setReferencetElementRafKey(referenceElement.getProrafkeyi());
		}
		try {
			return interactionModel.getLayoutDataProvider()
					.getRegionalSwitchOuts(regionalSwitchOutElementField, regionalSwitchOutElementValue);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Assigns an element to a target raster field based on given element
	 * assignments. It also loads the required data sets.
	 *
	 * @param elementAssignments
	 * @param targetRasterfield
	 * @return
	 */
	public List<LayoutCommand> assignElementWithRegionalSwitchOutsToRasterFieldImpl(
			Map<KavKeyObj, Integer> elementAssignments, PrelayoutRasterField targetRasterfield) {
		// Inverts the variant to base key map into one list of variants per base key. Example:
		// {v1→7, v2→7, v3→9} gives the element keys (7,v1), (7,v2) and (9,v3) and the groups
		// 7→[v1,v2] and 9→[v3].
		List<ProKeyObj> elements = new ArrayList<>();
		ListMap<Integer, KavKeyObj> elementVariantsToAssign = new ListMap<>();

		for (KavKeyObj kavKey : elementAssignments.keySet()) {
			int proKey = elementAssignments.get(kavKey);
			elements.add(new ProKeyObj(proKey, kavKey.getKavkeyi()));
			elementVariantsToAssign.put(proKey, kavKey);
		}

		List<DataSetKey> keysToLoad = new ArrayList<>();
		List<ProKeyObj> elementsToLoad = new ArrayList<>();
		// Only elements missing from the layout model are loaded, together with their components
		// and article assignments.
		for (ProKeyObj proKey : elements) {
			if (null == interactionModel.getLayoutModel().getElement(proKey)) {
				elementsToLoad.add(proKey);
			}
		}
		keysToLoad.addAll(elementsToLoad);
		keysToLoad.addAll(dataProvider.getComponents(elementsToLoad));

		List<AezKeyObj> articleAssignments = dataProvider.getArticleAssignmentKeys(elementsToLoad);

		// Each article assignment also needs its article, keyed by the assignment's article key
		// and variant.
		for (AezKeyObj aezKeyObj : articleAssignments) {
			keysToLoad.add(new ArtKeyObj(aezKeyObj.getAezartkeyi(), aezKeyObj.getAezkavkeyi()));
		}

		keysToLoad.addAll(articleAssignments);

		// Population happens before the commands are built, so the commands find their data sets
		// in the model.
		interactionModel.getModelPopulator().populateEntities(keysToLoad);

		List<LayoutCommand> commands = new ArrayList<>();

		// One assign command per base key, covering all variants mapped to it.
		for (Integer proKey : elementVariantsToAssign.keySet()) {
			List<KavKeyObj> variants = elementVariantsToAssign.get(proKey);
			commands.add(new AssignRasterFieldCommand(proKey, targetRasterfield, variants));
		}

		return commands;
	}

	/**
	 * Queues one unassign command per base key sharing the element's switch-out value. Each
	 * command carries its variants and the reset flag from the prelayout settings.
	 */
	public void unassignElementWithRegionalSwitchOuts(ProKeyObj proKey) {
		List<LayoutCommand> commands = new ArrayList<>();
		ListMap<Integer, KavKeyObj> regionalSwitchouts = findRegionalSwitchouts(proKey);

		for (Integer proBaseKey : regionalSwitchouts.keySet()) {
			commands.add(new UnassignRasterFieldCommand(proBaseKey,
					interactionModel.getPrelayoutSettings().isUnplaceResetElement(),
					regionalSwitchouts.get(proBaseKey)));
		}
		if (!commands.isEmpty()) {
			interactionModel.addCommands(commands);
		}
	}

	/**
	 * Same grouping as unassign, but queues unplace commands with the same reset flag.
	 */
	public void unplaceElementWithRegionalSwitchOuts(ProKeyObj proKey) {
		List<LayoutCommand> commands = new ArrayList<>();
		ListMap<Integer, KavKeyObj> regionalSwitchouts = findRegionalSwitchouts(proKey);

		for (Integer proBaseKey : regionalSwitchouts.keySet()) {
			commands.add(new UnplaceElementCommand(proBaseKey, regionalSwitchouts.get(proBaseKey),
					interactionModel.getPrelayoutSettings().isUnplaceResetElement()));
		}

		if (!commands.isEmpty()) {
			interactionModel.addCommands(commands);
		}
	}

	/**
	 * For each base key, unplace is queued before unassign in one batch. Returns false when no
	 * switch-outs were found, otherwise the model's answer to addCommands.
	 */
	public boolean unplaceAndUnassignElementWithRegionalSwitchOuts(ProKeyObj proKey) {

		List<LayoutCommand> commands = new ArrayList<>();
		ListMap<Integer, KavKeyObj> regionalSwitchouts = findRegionalSwitchouts(proKey);

		for (Integer proBaseKey : regionalSwitchouts.keySet()) {
			List<KavKeyObj> variants = regionalSwitchouts.get(proBaseKey);

			commands.add(new UnplaceElementCommand(proBaseKey, variants,
					interactionModel.getPrelayoutSettings().isUnplaceResetElement()));

			commands.add(new UnassignRasterFieldCommand(proBaseKey,
					interactionModel.getPrelayoutSettings().isUnplaceResetElement(), variants));
		}

		return !commands.isEmpty() && interactionModel.addCommands(commands);
	}

	/**
	 * Returns a list of variants where the given element can be copied into.
	 *
	 * @param sourceProKey
	 * @param editableVariantKeys
	 * @return
	 */
	public List<KavKeyObj> getAffectedVariants(ProKeyObj sourceProKey, List<KavKeyObj> editableVariantKeys) {
		try {
			if (editableVariantKeys != null) {
				List<KavKeyObj> copyElementTargetVariants = dataProvider.getCopyElementTargetVariants(
						Arrays.asList(sourceProKey), interactionModel.getKatKey(), interactionModel.getCopyMode());
				return copyElementTargetVariants.stream().filter(v -> editableVariantKeys.contains(v)).toList();
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

		return Collections.emptyList();
	}

	/**
	 * Fills a switch-out model for one element on one document. Note that the given collection is
	 * changed: the document's editable variants are added to it and then used as the filter.
	 */
	public ElementSwitchOutModel getSwitchOutModel(DokKeyObj dokKey, ProKeyObj proKey, Collection<KavKeyObj> affectedVariants) {
		ElementSwitchOutModel switchOutModel = new ElementSwitchOutModel(dokKey, proKey);
		switchOutModel.getRegionalSwitchOuts()
				.addAll(findRegionalSwitchouts(switchOutModel.getOriginalElementKey(), switchOutModel));
		affectedVariants.addAll(getEditableVariantsOfDocument(switchOutModel.getOriginalDocumentKey()));

		// The original element's base key has priority. Each of its switch-out variants that is
		// editable is assigned to it before other base keys are looked at.
		for (KavKeyObj kavKeyObj : switchOutModel.getRegionalSwitchOuts().get(switchOutModel.getOriginalElementKey().getProkeyi())) {
			if (affectedVariants.contains(kavKeyObj)) {
				switchOutModel.getElementAssignments().put(kavKeyObj, switchOutModel.getOriginalElementKey().getProkeyi());
			}
		}

		// Remaining base keys fill the still-free variants. A variant that is already taken sets
		// the duplicate flag and keeps its first assignment. Example: original 7→[1,2] and other
		// 9→[2,3] with editable {1,2,3} gives 1→7, 2→7 and 3→9, with duplicates flagged because of
		// variant 2.
		for (Integer proBaseKey : switchOutModel.getRegionalSwitchOuts().keySet()) {
			if (switchOutModel.getOriginalElementKey().getProkeyi() == proBaseKey) {
				continue;
			}

			for (KavKeyObj kavKeyObj : switchOutModel.getRegionalSwitchOuts().get(proBaseKey)) {
				if (affectedVariants.contains(kavKeyObj)) {
					if (switchOutModel.getElementAssignments().containsKey(kavKeyObj)) {
						switchOutModel.setDuplicateData(true);
					} else {
						switchOutModel.getElementAssignments().put(kavKeyObj, proBaseKey);
					}
				}
			}
		}
		return switchOutModel;
	}

	/**
	 * Copies an element into the specified target variants and assigns the copy to
	 * the given prelayout raster field.
	 *
	 * @param rasterField
	 * @param sourceElementKey
	 * @param targetVariants
	 */
	public void copyElementAndAssign(PrelayoutRasterField rasterField,
									 ProKeyObj sourceElementKey, List<KavKeyObj> targetVariants) {
		// Always creates a new copy and assigns only the first new element base key from the
		// change log to the field, for all target variants. Nothing is assigned if no copy was
		// made, and any failure is rethrown as an unchecked exception.
		try {
			ElementChangeLog copyResult = copyElements(sourceElementKey, targetVariants);

			if (!copyResult.getNewProKeys().isEmpty()) {

				ProKeyObj newProKey = copyResult.getNewProKeys().getKey(0);
				LayoutCommand command = new AssignRasterFieldCommand(newProKey.getProkeyi(), rasterField,
						targetVariants);
				interactionModel.addCommand(command);
			}
		} catch (Throwable e) {
			throw new RuntimeException("Error during element copy", e);
		}
	}

	/**
	 * Tries to resolve the project base key for an element with a given base key.
	 * If there are multiple project variants of an element base key, then an empty
	 * optional is returned as the project base key cannot be determined directly.
	 *
	 * @param proKey the element key.
	 * @return the project key for the element.
	 */
	public Optional<KatKeyObj> getProjectKey(ProKeyObj proKey) {
		// A null key or base key 0 gives an empty result without a lookup. Otherwise the distinct
		// project keys of all variants of the base key are collected, and only exactly one yields
		// a value; zero or several give an empty result.
		if (proKey != null && proKey.getProkeyi() != 0) {
			Collection<ProData> elementDataSets = dataProvider.getElementVariants(Set.of(proKey.getProkeyi()));
			List<KatKeyObj> katKeys = elementDataSets.stream()
					.map(proData -> new KatKeyObj(proData.getProkatkeyi())).distinct().toList();

			if (katKeys.size() == 1) {
				return Optional.of(katKeys.get(0));
			}
		}

		return Optional.empty();
	}
}
