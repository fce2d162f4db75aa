/*
 * Base for the classes that build the property-editor groups of one assembly mode. The constructor
 * takes the data provider and property data factory from the layout model and creates an empty
 * group list. It then calls the abstract init(), which subclasses implement to fill
 * propertiesGroups. The helpers create bridge groups with looked-up titles and toggle actions with
 * looked-up tooltips.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BridgeGroupModel implements IBridgeGroup {

	protected LayoutAssemblyInteractionModel model;
	protected IAssemblyInteractionModelDataProvider dataProvider;
	protected List<PropertiesGroup> propertiesGroups;

	protected IPropertyDataFactory propertyDataFactory;

	protected boolean useSamePositionInGroup;
	protected Map<IPropertyId, Integer> foundIndexInGroup;

	protected BridgeGroupModel(LayoutAssemblyInteractionModel model) {
		// Starts true for every subclass; a subclass can change it in init() or later.
		this.useSamePositionInGroup = true;
		this.model = model;
		dataProvider = this.model.getDataProvider();
		propertiesGroups = new ArrayList<PropertiesGroup>();

		this.propertyDataFactory = model.getPropertyDataFactory();
		// Order matters: dataProvider, propertiesGroups and propertyDataFactory are set before
		// this call so that init() can use them. By Java rules init() runs before any subclass
		// field initializer or constructor body, so subclass fields are still unset there.
		init();
	}
	
	protected BridgePropertiesGroup createBridgeGroup(String bridgeGroupId, AssemblyBridgeResId bridgeGroupTitleId) {
		// The group id is passed as the second argument of the text lookup, next to the title
		// resource id.
		String bridgeGroupTitle = dataProvider.getResourceText(bridgeGroupTitleId, bridgeGroupId);
		return new BridgePropertiesGroup(bridgeGroupId, bridgeGroupTitle);
	}

	protected abstract void init();


	protected TableHierarchyContainer createTableHierarchyContainer() {
		TableHierarchyContainer tableHierarchyContainer = new TableHierarchyContainer();
		return tableHierarchyContainer;
	}

	protected IPropertiesGroupAction createToggleAction(String id, String iconId, AssemblyBridgeResId toolTip) {
		// The tooltip resource id is turned into text through getText before the factory builds
		// the action.
		return propertyDataFactory.createToggleAction(id, iconId, getText(toolTip));
	}

	@Override
	public List<PropertiesGroup> getPropertiesGroups() {
		// Returns the field itself, so the groups added in init() are exactly what callers see,
		// and changes callers make affect this model.
		return propertiesGroups;
	}


	public String getText(final BlockTextId id) {
		return dataProvider.getResourceText(id, "");
	}

}
