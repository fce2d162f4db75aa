package com.drasalor.lago.lfc.layout.placement;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.layout.model.LayoutChanges;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Unassigns layout components from their elements.
 */
public final class ComponentUnplacement {
	private final LayoutModel model;

	/**
	 * Initializes a new instance of the {@code ComponentUnplacement} class.
	 * @param model The model to use.
	 */
	public ComponentUnplacement(LayoutModel model) {
		this.model = model;
	}

	/**
	 * Unplaces the specified set of components and returns the changes to the layout model. <br>
	 * Make sure not to supply a {@code null} object for {@code componentKeys}.
	 * @param componentKeys Component keys including variants. The same component may be referenced in multiple objects.
	 * @return The layout scheme changes.
	 */
	public LayoutChanges unplace(List<KomKeyObj> componentKeys) {
		// Input keys are grouped by Komkeyi, so each component is unplaced once together with all
		// of its listed variants.
		LayoutChanges changedData = new LayoutChanges();
		IntArray handledCmpKeys = new IntArray();
		List<KomKeyObj> curCmpKeys = new ArrayList<>();

		for (int i = 0; i < componentKeys.size(); i++) {
			KomKeyObj refCmpKey = componentKeys.get(i);

			if (handledCmpKeys.contains(refCmpKey.getKomkeyi()) == false) {
				handledCmpKeys.add(refCmpKey.getKomkeyi());
				curCmpKeys.clear();

				// assemble a list of all variants that belong to this component.
				for (int j = i; j < componentKeys.size(); j++) {
					KomKeyObj curCmpKey = componentKeys.get(j);
					if ( (curCmpKey.getKomkeyi() == refCmpKey.getKomkeyi() &&
							!curCmpKeys.contains(curCmpKey))) {
						curCmpKeys.add(curCmpKey);
					}
				}
				unplaceComponent(curCmpKeys, changedData);
			}
		}

		return changedData;
	}

	/**
	 * Unplaces the specified set of component variants, which must consist of references
	 * to all the component's variants. <br>
	 * Make sure not to supply a {@code null} object for {@code componentKeys}.
	 * @param componentKeys Component variants.
	 * @param changedData Holds the changes to the layout model.
	 */
	private void unplaceComponent(List<KomKeyObj> componentKeys, LayoutChanges changedData) {
		if (componentKeys.isEmpty())
			return;

		// The first variant decides the path. Komkavkeyi 0 means the global component, which must
		// then be the only entry for this component.
		if (componentKeys.get(0).getKomkavkeyi() == 0) {
			// unplace global component and local variants
			SafeGuard.isTrue(componentKeys.size() == 1, "Global component cannot consist of multiple variants");

			LayoutComponent layoutComponent = model.getComponent(componentKeys.get(0));
			if (layoutComponent != null) {
				model.unplaceComponent(layoutComponent, false);
				changedData.getChangedComponents().add(componentKeys.get(0));
				// Unplacing the global component marks every variant of its element as changed.
				changedData.getChangedElements().addAll(model.getElementVariants(layoutComponent.getElementKey()));
			}
		} else {
			// unplace the individual variants
			for (int i = 0; i < componentKeys.size(); i++) {
				KomKeyObj curCmpKey = componentKeys.get(i);

				SafeGuard.isTrue(curCmpKey.getKomkavkeyi() != 0, "Component must be local");
				LayoutComponent layoutComponent = model.getComponent(curCmpKey);
				if (layoutComponent == null)
					continue;
				model.unplaceComponent(layoutComponent, false);
				changedData.getChangedComponents().add(curCmpKey);
				// Only the element variant with the same variant key as this component variant is
				// marked as changed.
				changedData.getChangedElements().add(new ProKeyObj(layoutComponent.getElementKey(), 
						curCmpKey.getKomkavkeyi()));
			}
		}
	}
}
