/*
 * Feeds the base name generator the names of all components of one element, keyed by variant. The
 * component given by componentKey is left out. Each component is looked up in the model by its key
 * before its name is added.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.component.ComponentNameGenerator;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;

public class ComponentNameGeneratorM extends ComponentNameGenerator {

	private final LayoutModel model;
	private final int elementKey;
	private final int componentKey;
	
	public ComponentNameGeneratorM(LayoutModel model, int elementKey, int componentKey) {
		super();
		this.model = model;
		this.elementKey = elementKey;
		this.componentKey = componentKey;
	}

	@Override
	protected void addComponentNames(ListMap<KavKeyObj, String> nameLookUp) 
			throws ComoException {
		
		// The loop variable shadows the field, so the field is read as this.componentKey. Skipping
		// that key keeps the excluded component's own name out of the lookup.
		for (KomKeyObj componentKey: model.getComponents(elementKey)) {
			if (componentKey.getKomkeyi()==this.componentKey) {
				continue;
			}
			LayoutComponent component = model.getComponent(componentKey);
			nameLookUp.put(component.getVariantKey(), component.getName());
		}
	}

}
