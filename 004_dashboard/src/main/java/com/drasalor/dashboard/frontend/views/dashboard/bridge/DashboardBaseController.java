/*
 * Shared base for the dashboard create and edit controllers in this package. The constructor
 * builds a basic group with a name field and a global checkbox, then a hidden workgroup group
 * whose multi-select list is filled from the data handler. Ticking or clearing the checkbox shows
 * or hides the workgroup group. setDashboardDataForStore copies the name and global flag into a
 * dashboard record for a subclass to save.
 */
package com.drasalor.dashboard.frontend.views.dashboard.bridge;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.enums.DashboardFlagsEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardViewResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeCheckboxUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.common.core.INxId;

import java.util.List;
import java.util.stream.Collectors;

/**
 * dashboard base controller
 */
public abstract class DashboardBaseController extends NxLagoBridgeController<String> {

	/** data handler */
	protected final IDashboardDataHandler dataHandler;

	/** input text - name */
	protected NxBridgeInputTextUnit unitName;

	/** checkbox - global flag */
	protected NxBridgeCheckboxUnit unitGlobal;

	/** select - workgroups */
	protected NxBridgeSelectUnit<AgrKeyObj> unitWorkgroups;

	/**
	 * ctor
	 * @param dataHandler
	 */
	public DashboardBaseController(final IDashboardDataHandler dataHandler) {
		// Must be assigned before the groups are built, because building the workgroup group
		// queries the handler for its options.
		this.dataHandler = dataHandler;
		createGroupBasic();
		// Runs inside the base constructor, so a subclass's own constructor body and init run only
		// after both groups exist.
		createGroupWorkgroups();
	}

	/**
	 * create "Basic"
	 */
	private void createGroupBasic() {
		NxBridgeGroup group = new NxBridgeGroup(DashboardUnitIds.GROUP_BASIC);
		group.setLabel(getText(CommonStringsResId.CommonStrings_general));

		unitName = new NxBridgeInputTextUnit(DashboardUnitIds.UNIT_NAME);
		unitName.setLabel(getText(DashboardViewResId.LabelName));
		group.addUnit(unitName);

		unitGlobal = new NxBridgeCheckboxUnit(DashboardUnitIds.UNIT_GLOBAL);
		unitGlobal.setLabel(getText(DashboardViewResId.LabelGlobal));
		group.addUnit(unitGlobal);

		addGroup(group);
	}

	/**
	 * create "Workgroups"
	 */
	protected void createGroupWorkgroups() {
		NxBridgeGroup group = new NxBridgeGroup(DashboardUnitIds.GROUP_WORKGROUPS);
		group.setLabel(getText(AdminViewResId.User_Workgroups));
		// Hidden at first; unitValueChanged, or an edit form for a global dashboard, makes it
		// visible.
		group.setVisible(false);

		unitWorkgroups = new NxBridgeSelectUnit<>(DashboardUnitIds.UNIT_WORKGROUPS);
		unitWorkgroups.setLabel(getText(DashboardViewResId.LabelWorkgroups));
		// Multiselect means getValues returns a list of workgroup keys, which is what the create
		// and update calls take.
		unitWorkgroups.setMultiselect(true);
		unitWorkgroups.setShowAsList(true);
		// The options are loaded once, while the form is built.
		addWorkgroups();
		group.addUnit(unitWorkgroups);

		addGroup(group);
	}

	/**
	 * add workgroups to the unit options
	 */
	private void addWorkgroups() {
		// Each workgroup becomes an option labelled with its agrbezc text and carrying its key
		// object, in the order the handler returns them.
		List<NxBridgeSelectUnitOption<AgrKeyObj>> options = dataHandler.getAllWorkgroups().stream().map(agrData -> new NxBridgeSelectUnitOption<>(agrData.getAgrbezc(), agrData.createKeyObj())).collect(Collectors.toList());
		unitWorkgroups.setOptions(options);
	}

	/** {@inheritDoc} */
	@Override
	protected void unitValueChanged(INxId groupId, INxId unitId) {
		super.unitValueChanged(groupId, unitId);
		// Ids are compared as strings, so only a change to the global checkbox toggles the
		// workgroup group; other units get just the inherited handling above.
		if(DashboardUnitIds.UNIT_GLOBAL.getId().equals(unitId.getId())) {
			getGroupById(DashboardUnitIds.GROUP_WORKGROUPS).setVisible(unitGlobal.getValue());
		}
	}

	protected void setDashboardDataForStore(DbrData dbrData) {
		dbrData.setDbrbezc(unitName.getValue());

		// Starts from the record's current flag value and sets the GLOBAL flag when the box is
		// ticked, or removes it when it is not.
		if(unitGlobal.getValue()) {
			dbrData.setDbrflgi(FlagTools.setFlag(dbrData.getDbrflgi(), DashboardFlagsEnum.GLOBAL.value));
		} else {
			dbrData.setDbrflgi(FlagTools.removeFlag(dbrData.getDbrflgi(), DashboardFlagsEnum.GLOBAL.value));
		}
	}
}
