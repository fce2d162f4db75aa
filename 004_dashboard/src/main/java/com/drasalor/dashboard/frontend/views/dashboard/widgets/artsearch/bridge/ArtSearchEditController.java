/*
 * Edit form for one article-search widget that starts from the stored settings and writes them
 * back on save. The constructor sets edit or read-only state, then fills project and folder from
 * loadUserSettings. Picking an entry in the settings-to-apply selector refills both units from
 * that entry.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.UserSettings;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;

public class ArtSearchEditController extends ArtSearchBaseController {

    public ArtSearchEditController(IArtSearchDataHandler dataHandler, final boolean readonly) {
        super(dataHandler);

        setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);

        init();
    }

    protected void init() {
        initControls(dataHandler.loadUserSettings());
    }

    protected void initControls(final UserSettings settings) {
        // The project is set first because loadSearchFolders reads it, and the folder only
        // afterwards because that call rebuilds the folder list.
        unitProject.setValueOrFirstAvailable(new KatKeyObj(settings.getProject()));
        loadSearchFolders();
        unitSearchFolder.setValueOrFirstAvailable(settings.getSearchFolder());
    }

    @Override
    protected Void saveChangesImpl() {
        final UserSettings settings = new UserSettings();
        settings.setProject(unitProject.getValue());
        // An empty folder selection is stored as 0.
        settings.setSearchFolder(unitSearchFolder.getValue() == null ? 0 : unitSearchFolder.getValue().intValue());
        dataHandler.saveUserSettings(settings);

        return null;
    }

    @Override
    protected void unitValueChanged(final INxId groupId, final INxId unitId) {
        // The base handler runs first, so a project change still reloads the folder list.
        super.unitValueChanged(groupId, unitId);

        // apply the selected settings
        if (ArtSearchUnitIds.UNIT_SETTINGS_TO_APPLY.getId().equals(unitId.getId())) {
            initControls(unitSettingsToApply.getValue());
        }
    }
}
