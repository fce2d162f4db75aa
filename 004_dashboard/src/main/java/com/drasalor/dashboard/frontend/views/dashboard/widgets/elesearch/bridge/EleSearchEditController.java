/*
 * Edit form for one widget's element-search settings, shown either read-only or editable. The base
 * constructor builds and fills the units first; then the state is set and the stored settings are
 * loaded into the controls. Saving writes the project and folder back through the data handler.
 * Picking another widget's settings from the apply selector copies its project and folder into the
 * controls.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.UserSettings;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;

public class EleSearchEditController extends EleSearchBaseController {

	public EleSearchEditController(final IEleSearchDataHandler pDataHandler, final boolean readonly) {

		super(pDataHandler);

		this.setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
		this.init();

	}

	//**************************************************************************************************************************
	protected void init() {

		this.initControls(this.dataHandler.loadUserSettings());

	}

	//**************************************************************************************************************************
	protected void initControls(UserSettings pSettings) {

		// Order matters: the project is set first and its folders reloaded, and only then is the
		// stored folder selected. Setting the folder before the reload would target the previous
		// project's options.
		this.unitProject.setValueOrFirstAvailable(new KatKeyObj(pSettings.getProject()));
		this.loadSearchFolders();
		this.unitSearchFolder.setValueOrFirstAvailable(pSettings.getSearchFolder());

	}

	//**************************************************************************************************************************
	@Override
	protected Void saveChangesImpl() {

		UserSettings settings = new UserSettings();
		settings.setProject(this.unitProject.getValue());
		// A cleared folder selection is saved as 0.
		settings.setSearchFolder(this.unitSearchFolder.getValue() == null ? 0 : this.unitSearchFolder.getValue());

		this.dataHandler.saveUserSettings(settings);
		return null;

	}

	//**************************************************************************************************************************
	@Override
	protected void unitValueChanged(final INxId groupId, final INxId unitId) {

		super.unitValueChanged(groupId, unitId);

		// Runs after the base handler; since the ids differ, a project change never re-applies
		// copied settings.
		if (EleSearchUnitIds.UNIT_SETTINGS_TO_APPLY.getId().equals(unitId.getId())) {
			this.initControls(this.unitSettingsToApply.getValue());
		}

	}

}
