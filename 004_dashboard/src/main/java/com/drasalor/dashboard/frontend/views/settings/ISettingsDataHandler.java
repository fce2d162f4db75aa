package com.drasalor.dashboard.frontend.views.settings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * Data access that the settings controllers need: loading and updating a user record, storing the
 * user's chosen project type and listing all project types. Each method declares ComoException.
 */
interface ISettingsDataHandler {

    void setUserProjectType(BnuKeyObj userKey, KtyKeyObj projectType) throws ComoException;

    BnuData loadUser(BnuKeyObj userKey) throws ComoException;

    void updateUser(BnuData userData) throws ComoException;

    List<KtyData> getAllProjectTypes() throws ComoException;
}
