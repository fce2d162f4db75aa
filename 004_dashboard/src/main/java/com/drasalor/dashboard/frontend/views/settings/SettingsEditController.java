/*
 * Edits an existing user's settings. The constructor switches the form to EDIT, loads the user
 * record, fills the units and preselects the current project type. saveChangesImpl writes the form
 * back to the stored record, saves the chosen project type and puts that type into the session.
 * The loaded record is kept in userData between init and save.
 */
package com.drasalor.dashboard.frontend.views.settings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.common.core.NxException;

import java.util.Optional;

public class SettingsEditController extends SettingsBaseController {
    private BnuData userData;
    private final BnuKeyObj userKey;

    public SettingsEditController(final ISettingsDataHandler dataHandler, final BnuKeyObj userKey) {
        super(dataHandler);
        setState(NxBridgeState.EDIT);
        // userKey must be set before init runs, because init loads the user by it. The units
        // already exist from the super constructor.
        this.userKey = userKey;
        init();
    }

    protected void init() {
        try {
            userData = dataHandler.loadUser(userKey);
            // A missing user fails here with a message that contains the user name.
            SafeGuard.notNull(userData, String.format("The user %s not found.", userKey.getBnunamc()));
            unitName.setValue(userData.getBnunamc());
            unitFullName.setValue(userData.getBnufnac());
            unitPhone.setValue(userData.getBnuphoc());
            unitAddress.setValue(userData.getBnuadrc());
            unitEmail.setValue(userData.getBnuemac());

            // The context's project type is preselected only if it is among the options; otherwise
            // the selection stays unset.
            KtyKeyObj currentProjectType = LagoGlobalContext.getProjectType();
            final Optional<NxBridgeSelectUnitOption<KtyKeyObj>> foundType = unitProjectType.getOptions().stream()
                    .filter(type -> type.getValue().equals(currentProjectType))
                    .findAny();
            if (foundType.isPresent()) {
                unitProjectType.setValue(foundType.get().getValue());
            }
        } catch (ComoException e) {
            throw new NxException("Error during init the user controller", e);
        }
    }

    @Override
    protected SettingsSaveResult saveChangesImpl() {
        try {
            // The record loaded in init is changed in place and then saved.
            fillChangedData(userData);
            final KtyKeyObj currentProjectType = unitProjectType.getValue();
            dataHandler.updateUser(userData);
            // The user record is saved first, then the project type config, then the session. If
            // an earlier step throws, the later steps do not run.
            dataHandler.setUserProjectType(userKey, currentProjectType);
            LagoGlobalContext.getSession().setProjectType(currentProjectType);
            // The type in the result may be null if nothing was selected, and toString then omits
            // it.
            return new SettingsSaveResult(userKey, currentProjectType);
        } catch (ComoException e) {
            throw new NxException("Error saving the user", e);
        }
    }
}
