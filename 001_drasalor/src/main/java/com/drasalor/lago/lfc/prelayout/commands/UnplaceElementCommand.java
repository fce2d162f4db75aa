/*
 * Unplaces a layout element in each affected variant as one undoable command. execute takes a
 * snapshot of each element variant's bounds, unplaces it, and queues one UnplaceComponentCommand
 * per attached component; those commands run only after every element variant is unplaced. The
 * snapshots in elements and the queued commands in components are shared state that undo replays.
 * undo restores each element's page range, raster field number and placement, then undoes the
 * component commands. Permission is checked for the source element in each affected variant, and
 * the description names the last element that was found.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.commands.bounds.ElementBounds;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnplaceElementCommand extends AbstractLayoutCommand {
	private final int sourceElementKey;
	private final boolean resetWorkingPageRange;

	/**
	 * Filled by execute and replayed by undo; each entry covers one component variant and the
	 * status it moves to.
	 */
	private List<ComponentCommand> components;
	/**
	 * Keyed by a clone of the element key and holding only the first snapshot taken per key.
	 */
	private Map<ProKeyObj, ElementBounds> elements;
	/**
	 * Stays null until execute finds an element, so getDescription returns null before then.
	 */
	private String description;

	public UnplaceElementCommand(int elementKey, List<KavKeyObj> affectedVariants, boolean resetWorkingPageRange) {
		super(affectedVariants);
		sourceElementKey = elementKey;
		this.resetWorkingPageRange = resetWorkingPageRange;
	}

	@Override
	public String getDescription(PrelayoutModel plModel) {
		return description;
	}

	@Override
	public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException {
		// Both collections are recreated on each execute, so a repeated execute replaces the state
		// that undo would use.
		elements = new HashMap<>();
		components = new ArrayList<>();
		// Shared across all element variants, so a component with variant key 0 gets only one
		// command even when several element variants list it.
		IntArray handledCmpKeys = new IntArray();
		for (ProKeyObj elementKey : getAffectedElementKeys(sourceElementKey, prelayoutModel)) {
			executeImpl(prelayoutModel, elementKey, components, handledCmpKeys);
		}
		// Component commands run after the loop above, so they act on a model where all element
		// variants are already unplaced.
		for (ComponentCommand cc : components) {
			cc.execute(prelayoutModel);
		}
		LayoutModel model = prelayoutModel.getLayoutModel();
		// When no element was found, falls back to the affected keys so the raster field number is
		// still cleared for each of them.
		for (ProKeyObj elementKey : elements.keySet().isEmpty() ? getAffectedElementKeys(sourceElementKey, prelayoutModel) : elements.keySet()) {
			model.getElement(elementKey).setProrfns((short) 0);
		}
		// Uses only the element key, not a variant key; 0 and 0 is the reset range.
		if (resetWorkingPageRange) {
			model.setElementWorkingPageRange(sourceElementKey, 0, 0);
		}
		return ExecutionResult.getNone();
	}

	private void executeImpl(PrelayoutModel plModel, ProKeyObj elementKey, List<ComponentCommand> components, IntArray handledCmpKeys) {
		LayoutModel model = plModel.getLayoutModel();
		LayoutElement element = model.getElement(elementKey);
		if (element != null) {
			// Overwritten for each element variant, so the last one found supplies the name.
			description = CMResourceFormat.bind(plModel.getResourceMgr().getText(PreLayoutViewResId.CommandUnplaceElementDescription), new Object[] { element.getName() });
			PrelayoutRasterField rasterField = plModel.getElementRasterField(elementKey);
			if (null != rasterField) {
				evictTokenAndScriptCacheForRasterfield(plModel, rasterField.getKey());
			}

			// Marks the raster field state for this element variant through the
			// RasterFieldModificator visitor before the element is unplaced.
			setModified(Arrays.asList(elementKey), plModel);

			// The snapshot must be taken before unplaceElement so that undo gets the placed
			// bounds; a key seen before keeps its first snapshot.
			if (!elements.containsKey(element.getKey())) {
				elements.put(element.getKey().clone(), new ElementBounds(element));
			}
			model.unplaceElement(element);

			for (KomKeyObj componentKey : model.getComponents(elementKey)) {
				// Only components with variant key 0 are deduplicated by component key; a
				// component with its own variant key always gets a command.
				if (componentKey.getKomkavkeyi() == 0) {
					if (handledCmpKeys.contains(componentKey.getKomkeyi())) {
						continue;
					} else {
						handledCmpKeys.add(componentKey.getKomkeyi());
					}
				}
				LayoutComponent component = model.getComponent(componentKey);
				ComponentPlacementStatusEnum status = component.getPlacement().getStatus();
				// Components already NotPlacedInvalid get no command. Every other component gets
				// the status computed below.
				switch (status) {
					case NotPlacedInvalid:
						// Components already in status NotPlacedInvalid are skipped
						continue;
					// Steps the status one level down: NotPlacedValid becomes NotPlacedInvalid
					// here, and Placed becomes NotPlacedValid below.
					case NotPlacedValid:
						status = ComponentPlacementStatusEnum.NotPlacedInvalid;
						break;
					case Placed:
						status = ComponentPlacementStatusEnum.NotPlacedValid;
						break;
					default:
						// Keep it unmodified
						break;
				}

				// Each command targets exactly the component's own variant, taken from its key.
				List<KavKeyObj> variants = new ArrayList<>();
				variants.add(new KavKeyObj(componentKey.getKomkavkeyi()));
				components.add(new UnplaceComponentCommand(componentKey, variants, status));
			}
		}
	}

	/**
	 * Takes a list, although both callers pass a single key.
	 */
	private static void setModified(final List<ProKeyObj> elementVariants, PrelayoutModel plModel) {
		final LayoutModel model = plModel.getLayoutModel();
		model.accept(new RasterFieldModificator(elementVariants));
	}

	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {
		// nothing yet
	}

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel prelayoutModel) {
		final IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
		final RightsChecker rightsChecker = dataProvider.getRightsChecker();
		final ElementRightsChecker elementRightsChecker = rightsChecker.createElementRightsChecker();
		final List<KavKeyObj> affectedVariantKeys = getAffectedVariants();
		// Builds one element-variant key per affected variant from the source element key; every
		// one of them must pass mayUnplaceElement, or the command is denied.
		final List<ProKeyObj> elemVarKeys = affectedVariantKeys.stream()
				.map(kavKey -> new ProKeyObj(sourceElementKey, kavKey.getKavkeyi()))
				.toList();
		final boolean mayPerform = elementRightsChecker.mayUnplaceElement(elemVarKeys.toArray(ProKeyObj[]::new));
		if (!mayPerform) {
			return CommandPermissionResult.denied(prelayoutModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
		}
		return CommandPermissionResult.granted();
	}

	@Override
	public boolean isSaveAutomatically(PrelayoutModel plModel) {
		// Saves automatically when the base class does or when the place-element save setting is
		// on.
		return super.isSaveAutomatically(plModel) || plModel.getSettings().isSavePlaceElement();
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		// Restores the saved page range and raster field number before calling placeElement, and
		// skips snapshots whose element no longer exists.
		for (Map.Entry<ProKeyObj, ElementBounds> entry : elements.entrySet()) {
			LayoutElement element = model.getElement(entry.getKey());
			if (element != null) {
				setModified(Arrays.asList(element.getKey()), plModel);

				model.setElementWorkingPageRange(element.getKey().getProkeyi(), entry.getValue().getWorkingPageFrom(), entry.getValue().getWorkingPageTo());
				element.setProrfns(entry.getValue().getRasterFieldNumber());
				model.placeElement(
						element,
						entry.getValue().getPlacement(),
						entry.getValue().getPageOffset(),
						entry.getValue().getX(), entry.getValue().getY(),
						entry.getValue().getWidth(),
						entry.getValue().getHeight());
			}
		}
		// Component commands are undone only after all elements are placed again, in the order
		// they were queued.
		for (ComponentCommand cc : components) {
			cc.undo(plModel);
		}
	}
}
