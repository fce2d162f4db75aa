/*
 * Applies a layout change to each component affected by a source component, and decides whether
 * the user may perform that change. execute walks the affected component keys and points a reused
 * element key at each component's variant. It lets the subclass apply the change through
 * doExecute, then evicts the element's raster field caches and the component media assignments.
 * mayPerform checks the layout right first, then narrows or widens the component's variants before
 * the lock checks.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.prelayout.commands.bounds.ComponentBounds;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class ComponentCommand extends AbstractLayoutCommand {
	protected final KomKeyObj sourceKey;
	protected final ProKeyObj sourceElementKey;
	/**
	 * Reset to an empty map at the start of each execute, so entries from an earlier run never
	 * carry over.
	 */
	protected Map<KomKeyObj, ComponentBounds> bounds;

	public ComponentCommand(KomKeyObj sourceKey, ProKeyObj elementKey, List<KavKeyObj> affectedVariants) {
		super(affectedVariants);
		this.sourceKey = sourceKey;
		// Always a new key owned by this command; a null elementKey leaves it as constructed.
		this.sourceElementKey = new ProKeyObj();
		if (elementKey != null) {
			sourceElementKey.assign(elementKey);
		}
	}

	@Override
	public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
		bounds = new HashMap<>();

		// A separate key object, so setting variants below never touches sourceElementKey.
		ProKeyObj elementKey = new ProKeyObj(sourceElementKey);
		for (KomKeyObj componentKey : getAffectedComponentKeys(sourceKey.getKomkeyi(), plModel)) {
			// Component variant 5 gives element variant 5, while variant 0 falls back to the
			// source element's variant; the else branch matters because the key is reused across
			// iterations.
			if (componentKey.getKomkavkeyi() != 0) {
				elementKey.setProkavkeyi(componentKey.getKomkavkeyi());
			} else {
				elementKey.setProkavkeyi(sourceElementKey.getProkavkeyi());
			}
			doExecute(plModel, componentKey, elementKey);

			// Looked up after doExecute with this component's variant; when no raster field
			// exists, nothing is evicted.
			PrelayoutRasterField rasterField = plModel.getElementRasterField(elementKey);
			if (null != rasterField) {
				evictTokenAndScriptCacheForRasterfield(plModel, rasterField.getKey());
			}

			// clear all component media assignments after each component change
			plModel.getDataProvider().evictMediaAssignments(MediaProvider.ImageMode.COMPONENTS);
		}

		return ExecutionResult.getNone();
	}

	protected abstract void doExecute(PrelayoutModel plModel, KomKeyObj componentKey, ProKeyObj elementKey) throws ComoException;

	/**
	 * Denies at once without the layout right; otherwise a source variant of 0 selects the global
	 * lock check.
	 */
	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
		ResourceMgr resourceMgr = plModel.getResourceMgr();
		RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
		if (!rightsChecker.createComponentRightsChecker().mayChangeComponentLayout(sourceKey)) {
			return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
		}

		Set<KavKeyObj> componentVariants = getComponentVariants(new AffectedVariantsCollector(plModel.getLayoutModel()));
		// for a deleting unplace command without an element, use the affected variants instead of the element variants
		if (sourceElementKey.getProkeyi() == 0 && this instanceof UnplaceComponentCommand && ((UnplaceComponentCommand) this).isDelete) {
			componentVariants.addAll(getAffectedVariants());
		} else {
			// otherwise only check the variants of the document containing the element
			componentVariants.retainAll(plModel.getLayoutModel().getPhysicalVariantsOfDocument(plModel.getLayoutModel().findDocumentForElement(sourceElementKey.getProkeyi())));
		}
		return sourceKey.getKomkavkeyi() == 0 ? checkGlobalComponentLock(sourceKey, plModel, resourceMgr) : checkAffectedVariants(componentVariants, plModel, resourceMgr);
	}

	/**
	 * Overridable hook; mayPerform calls addAll or retainAll on the result, so it must be mutable.
	 */
	protected Set<KavKeyObj> getComponentVariants(AffectedVariantsCollector variantsCollector) {
		return variantsCollector.getComponentVariants(sourceKey.getKomkeyi());
	}

}
