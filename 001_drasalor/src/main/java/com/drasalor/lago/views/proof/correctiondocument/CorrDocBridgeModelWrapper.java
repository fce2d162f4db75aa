/*
 * Presents the groups of a CorrDocBridgeModel through a DefaultPEModel that can be accessed
 * remotely. The constructor adds one main group whose id is wrapped by a CorrPropertyIdWrapper
 * built from the data set key. init then copies the children of the bridge model's first root
 * group, and syncGroups later brings those bridge groups up to date. configure hands the
 * configuration to the bridge model before this model.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CorrDocBridgeModelWrapper extends DefaultPEModel implements IRemotelyAccessedPEModel {

	protected final CorrDocBridgeModel bridgeModel;
	protected final CorrPropertyIdWrapper idWrapper;

	public CorrDocBridgeModelWrapper(CorrDocBridgeModel bridgeModel, CorrDocParamsTO corrDocParams) {
		this.bridgeModel = bridgeModel;
		// A nonzero Dokkeyi means the data set key is cast to KdcKeyObj, otherwise to ProKeyObj; a
		// key of the other type fails with ClassCastException.
		if(corrDocParams.getDokkeyi() != 0) {
			idWrapper = new CorrPropertyIdWrapper((KdcKeyObj) corrDocParams.getDataSetKey());
		} else {
			idWrapper = new CorrPropertyIdWrapper((ProKeyObj) corrDocParams.getDataSetKey());
		}
		// The main group is added here in the constructor, before init adds any bridge group.
		PropertiesGroup mainGroup = new PropertiesGroup(idWrapper.wrapGroupId("CorrDocViewGroup"));
		addPropertiesGroup(mainGroup);
	}

	@Override
	public void init() {
		// Only the children of the first root group are copied; an empty root leaves just the main
		// group.
		List<PropertiesGroup> root = bridgeModel.getGroups(null);
		if(!root.isEmpty()) {
			for (PropertiesGroup group : root.get(0).getGroups()) {
				addPropertiesGroup(group);
			}
		}
	}

	// Aligns the bridge groups of this model with those of the bridge model
	protected void syncGroups() {
		List<PropertiesGroup> root = bridgeModel.getGroups(null);
		// An empty bridge root counts as an empty list, so every bridge group held here is then
		// removed.
		List<PropertiesGroup> rootOut = !root.isEmpty() ? root.get(0).getGroups() : Collections.emptyList();
		List<PropertiesGroup> rootIn = getGroups(null);
		// Comparing the lists first skips all work when they already match in order and content.
		if (!rootIn.equals(rootOut)) {
			// Only BridgePropertiesGroup instances are added or removed, so the main group and any
			// other non-bridge group stay in place.
			List<PropertiesGroup> toRemove = rootIn.stream().filter(group -> (group instanceof BridgePropertiesGroup) && !rootOut.contains(group)).toList();
			List<PropertiesGroup> toAdd = rootOut.stream().filter(group -> (group instanceof BridgePropertiesGroup) && !rootIn.contains(group)).toList();
			for (PropertiesGroup group : toRemove) {
				removePropertyGroup(group.getId());
			}
			// Each new group is added with the id of the group before it in the bridge list, or
			// null at index 0; for a bridge list [A, B, C] with B new, indexOf gives 1 and A's id
			// is passed.
			for (PropertiesGroup group : toAdd) {
				int index = rootOut.indexOf(group);
				PropertiesGroup before = (index - 1) >= 0 ? rootOut.get(index - 1) : null;
				addPropertiesGroup(group, null, before != null ? before.getId() : null);
			}
		}
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Returns a new ArrayList, so callers can change the list without altering the
		// superclass's.
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// No property causes others to be submitted when it changes.
		return Collections.emptyList();
	}
	
	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
		// The bridge model is configured first, then this model.
		bridgeModel.configure(configuration, uicModel, allowOverrideChildrenProperties);
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
	}

}
