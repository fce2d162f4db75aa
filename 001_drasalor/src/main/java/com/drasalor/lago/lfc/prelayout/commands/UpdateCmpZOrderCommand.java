/*
 * Moves chosen components to the front or back of the z-order within one document variant.
 * createCommands sorts the chosen components and their neighbours by document variant and makes
 * one command for each document that holds a chosen component. execute either stacks the chosen
 * components above the highest other value, or frees the lowest positions by raising a leading run
 * of the others through stuffIt. Each changed old value goes into zOrderBackup for undo.
 * Permission needs layout rights on each chosen component and passes the variants they share with
 * the document to checkAffectedVariants.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.tools.CmpZOrderComparator;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateCmpZOrderCommand extends AbstractLayoutCommand {
	/**
	 * Walks every element of each matching document and sorts its components into source (the
	 * chosen key itself) and others (all neighbours), skipping duplicates per document. A variant
	 * that has no document for the component's document key is ignored.
	 */
	public static List<UpdateCmpZOrderCommand> createCommands(LayoutModel model, List<KomKeyObj> componentKeys, List<KavKeyObj> affectedVariants, boolean moveFront) {
		ListMap<DokKeyObj, KomKeyObj> source = new ListMap<>();
		ListMap<DokKeyObj, KomKeyObj> others = new ListMap<>();
		for (KomKeyObj masterKey : componentKeys) {
			LayoutComponent masterComponent = model.getComponent(masterKey);
			List<DokKeyObj> documentKeys = new ArrayList<>();
			for (KavKeyObj kavKeyObj : affectedVariants) {
				LayoutDocument document = model
						.getDocument(new DokKeyObj(masterComponent.getKomdokkeyi(), kavKeyObj.getKavkeyi()));
				if (null != document) {
					documentKeys.add(document.getKey());
				}
			}
			for (DokKeyObj documentKey : documentKeys) {
				for (ProKeyObj elementKey : model.getElements(documentKey)) {
					for (KomKeyObj componentKey : model.getComponents(elementKey)) {
						LayoutComponent component = model.getComponent(componentKey);
						if (masterKey.equals(component.getKey())) {
							if (!source.contains(documentKey, componentKey)) {
								source.add(documentKey, masterKey);
							}
						} else {
							if (!others.contains(documentKey, componentKey)) {
								others.add(documentKey, componentKey);
							}
						}
					}
				}
			}
		}
		List<UpdateCmpZOrderCommand> cmds = new ArrayList<>();
		// Only documents that contain a chosen component get a command; a document that has only
		// others is dropped.
		for (DokKeyObj documentKey : source.keySet()) {
			cmds.add(new UpdateCmpZOrderCommand(documentKey, source.get(documentKey), others.get(documentKey), moveFront, affectedVariants));
		}
		return cmds;
	}

	/**
	 * Raises the sorted z-order values in the list, changing as few leading entries as possible, so that
	 * free positions for {@code value} items remain below the lowest entry.
	 * 
	 * @param value
	 *            the number of positions to free
	 * @param list
	 *            the sorted z-order values, modified in place
	 */
	private static void stuffIt(int value, IntArray list) {
		int index = 0;
		int start = list.get(index);
		// stuffed counts free positions below the current start, and each gap between consecutive
		// values adds to it; for [1,2,5,9] with value 2 it goes 0, 0, then 2 at start 5.
		int stuffed = start - 1;
		int last = list.size() - 1;
		while (value > stuffed) {
			// The last value never adds a gap; reaching it shifts the whole list to value+1
			// through value+size, so [1,2] with value 1 becomes [2,3].
			if (++index < last) {
				stuffed += list.get(index) - start - 1;
				start = list.get(index);
			} else {
				start = value + list.size();
				// With a single entry the pre-increment has moved index to 1, so it is set back to
				// 0 to stay inside the list; [1] with value 3 becomes [4].
				if (last == 0) {
					index = 0;
				}
				break;
			}
		}
		// Rewrites entries from index down to 0 as consecutive values ending at start, so
		// [1,2,5,9] with value 2 becomes [3,4,5,9] and frees 1 and 2; entries after index keep
		// their values.
		for (int i = index; i > -1; i--) {
			list.set(i, start);
			start--;
		}
	}

	private final DokKeyObj documentKey;
	private final List<KomKeyObj> sourceKeys;
	private final List<KomKeyObj> otherKeys;
	private final boolean moveFront;
	/**
	 * Old z-order per component, which is null for a source component that had none; undo skips
	 * null values.
	 */
	private Map<KomKeyObj, Integer> zOrderBackup;
	private String description;

	private UpdateCmpZOrderCommand(DokKeyObj documentKey, List<KomKeyObj> sourceKeys, List<KomKeyObj> otherKeys, boolean moveFront, List<KavKeyObj> affectedVariants) {
		super(affectedVariants);
		this.documentKey = documentKey;
		this.sourceKeys = sourceKeys;
		this.otherKeys = otherKeys;
		this.moveFront = moveFront;
	}

	@Override
	public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
		zOrderBackup = new HashMap<>();
		LayoutModel model = plModel.getLayoutModel();
		List<LayoutComponent> others = new ArrayList<>();
		for (KomKeyObj componentKey : otherKeys) {
			LayoutComponent component = model.getComponent(componentKey);
			// Components with no z-order in this document's variant are left out and never
			// renumbered.
			if (component != null && component.getZOrder(documentKey.getDokkavkeyi()) != null) {
				others.add(component);
			}
		}
		// Source components are numbered consecutively from zValue, which stays 1 when moving to
		// the back or when no other component has a z-order.
		int zValue = 1;
		if (others.size() > 0) {
			Collections.sort(others, new CmpZOrderComparator(documentKey.getDokkavkeyi()));
			if (!moveFront) {
				IntArray stuffed = new IntArray(others.size());
				for (LayoutComponent component : others) {
					stuffed.add(component.getZOrder(documentKey.getDokkavkeyi()));
				}
				// Frees as many positions below the lowest other value as there are source keys,
				// matching the values from 1 upward that the sources get below.
				stuffIt(sourceKeys.size(), stuffed);
				for (int i = 0, n = stuffed.size(); i < n; i++) {
					LayoutComponent component = others.get(i);
					Integer zOld = component.getZOrder(documentKey.getDokkavkeyi());
					int zNew = stuffed.get(i);
					// stuffIt rewrites only a leading run, so the first unchanged value ends the
					// loop.
					if (zOld.intValue() != zNew) {
						zOrderBackup.put(component.getKey(), zOld);
						model.setComponentZOrder(component, documentKey.getDokkavkeyi(), zNew);
					} else {
						break;
					}
				}
			} else {
				// One above the z-order of the last component in comparator order.
				zValue += others.get(others.size() - 1).getZOrder(documentKey.getDokkavkeyi()).intValue();
			}
		}
		for (KomKeyObj componentKey : sourceKeys) {
			LayoutComponent component = model.getComponent(componentKey);
			if (component != null) {
				Integer zOld = component.getZOrder(documentKey.getDokkavkeyi());
				zOrderBackup.put(componentKey, zOld);
				model.setComponentZOrder(component, documentKey.getDokkavkeyi(), zValue);
				zValue++;
				// The first source component found gives the command its name.
				if (description == null) {
					description = CMResourceFormat.bind(plModel.getResourceMgr().getText(PreLayoutViewResId.CommandUpdateZOrderDescription), new Object[] { component.getName() });
				}
			}
		}
		return ExecutionResult.getNone();
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		for (Map.Entry<KomKeyObj, Integer> entry : zOrderBackup.entrySet()) {
			LayoutComponent component = model.getComponent(entry.getKey());
			Integer zOrder = entry.getValue();
			if (component != null && zOrder != null) {
				model.setComponentZOrder(component, documentKey.getDokkavkeyi(), zOrder);
			}
		}
	}

	@Override
	public String getDescription(PrelayoutModel plModel) {
		return description;
	}

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
		ResourceMgr resourceMgr = plModel.getResourceMgr();
		RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
		ComponentRightsChecker rights = rightsChecker.createComponentRightsChecker();
		// Any source key without layout rights denies the whole command.
		for (KomKeyObj komKey : sourceKeys) {
			if (!rights.mayChangeComponentLayout(komKey)) {
				return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
			}
		}
		// Only variants that hold a source component and are physical variants of this document
		// are passed on.
		Set<KavKeyObj> componentVariants = new AffectedVariantsCollector(plModel.getLayoutModel()).getComponentVariants(sourceKeys);
		componentVariants.retainAll(plModel.getLayoutModel().getPhysicalVariantsOfDocument(documentKey));
		return checkAffectedVariants(componentVariants, plModel, resourceMgr);
	}

	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {
	}

	@Override
	public Collection<Integer> getDocumentContexts() {
		// The context is the document key alone, without its variant.
		return Arrays.asList(documentKey.getDokkeyi());
	}
}
