/*
 * Keeps an undo snapshot of one layout element: its original database record, its edited record
 * and its new flag, plus a map of component backups that can be shared with other elements.
 * restore resets the element, takes components that have no backup out of placement, and then
 * restores the backed-up components. The change checks compare the placement value and the raster
 * field key with the live model, and count a missing element as a change. modelStoredInDb copies
 * saved database values and versions into this snapshot and into its components.
 */
package com.drasalor.lago.lfc.prelayout.commands.backup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.Map;
import java.util.Set;

public class ElementBackup implements Backup {

	private final ProData dbValue;
	private final ProData element;
	private final boolean markAsNew;
	/**
	 * When DocumentBackup builds this object, the map is shared by all elements of the document,
	 * so it can also hold components of other elements.
	 */
	private final Map<KomKeyObj, ComponentBackup> components;
	private Set<KomKeyObj> restoredComponents;

	public ElementBackup(LayoutElement element, Map<KomKeyObj, ComponentBackup> components) {
		this.dbValue = element.getOriginalProData().clone();
		this.element = element.createEditedProData();
		this.markAsNew = element.isNew();
		this.components = components;
	}

	public void addComponent(LayoutComponent component) throws ComoException {
		// The first backup stored for a key is kept; later calls for the same component leave it
		// unchanged.
		if (!components.containsKey(component.getKey())) {
			components.put(component.getKey(), new ComponentBackup(component));
		}
	}

	public boolean isPlacementChanged(LayoutModel model) {
		boolean bChanged = true;
		LayoutElement layElement = model.getElement(element.createKeyObj());
		if ((layElement != null) && (layElement.getPropfgs() == element.getPropfgs())) { bChanged = false; }
		
		return bChanged;		
	}
	
	public boolean isComponentPlacementChanged(LayoutModel model) {
		boolean bChanged = false;
		
		for (ComponentBackup cmpBackup : components.values()) {
			if (cmpBackup.isPlacementChanged(model)) { bChanged = true; break; }
		}
		
		return bChanged;
	}
	
	public boolean isElementLayoutChanged(LayoutModel model) {
		boolean bChanged = true;
		LayoutElement layElement = model.getElement(element.createKeyObj());
		// As with placement, an element missing from the model is reported as changed.
		if ((layElement != null) && (layElement.getProrafkeyi() == element.getProrafkeyi())) { bChanged = false; }
		
		return bChanged;		
	}
	
	public void setRestoredComponents(Set<KomKeyObj> restoredComponents) { this.restoredComponents = restoredComponents; }
	
	@Override
	public void restore(LayoutModel model) throws ComoException {
		ProKeyObj elementKey = element.createKeyObj();
		LayoutElement element = model.getElement(elementKey);
		if (element == null) {
			return;
		}

		// Resets the element to its database value and new flag first, then applies the edited
		// record on top.
		model.updateElement(dbValue, markAsNew);
		model.setElementContent(this.element);

		for (KomKeyObj componentKey : model.getComponents(elementKey)) { // reset all touched components which have been
																			// added newly to the element
			if (!components.containsKey(componentKey)) {
				LayoutComponent component = model.getComponent(componentKey);
				model.placeComponent(component, ComponentPlacementStatusEnum.NotPlacedInvalid, component.getKomsnrs(), 0,
						component.getX(), component.getY(), component.getWidth(), component.getHeight());
			}
		}

		for (ComponentBackup component : components.values()) {
			// Set.add returns false for a key that is already present, so with a shared set each
			// component is restored once per document restore; with null, every backup in the map
			// is restored.
			if (restoredComponents == null || restoredComponents.add(component.getComponentKey())) { component.restore(model); };
		}
	}

	public void modelStoredInDb(LayoutModel model) {
		LayoutElement layElement = model.getElement(element.createKeyObj());
		if (layElement != null) {
			dbValue.assign(layElement.getOriginalProData());
			
			short version = layElement.getProvnrs();
			// Like ComponentBackup, this only ever raises the saved version.
			if (version > element.getProvnrs()) { element.setProvnrs(version); }
		}
		
		for (ComponentBackup cmpBackup : components.values()) { cmpBackup.modelStoredInDb(model);  }
	}
}
