/*
 * Declares the data operations the view settings controllers need: listing project types and
 * workspaces, reading the user's preferences, finding the current workspace, and storing the
 * chosen project type and workspace. Each method may throw ComoException.
 */
package com.drasalor.dashboard.frontend.views.viewsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;

import java.util.List;

interface IViewSettingsDataHandler
{
    BnuData loadUser(BnuKeyObj userKeyObj) throws ComoException;

    IPreferencesModelDataProvider getPreferencesDataProvider(BnuKeyObj userKeyObj) throws ComoException;

    List<KtyData> getAllProjectTypes() throws ComoException;

    List<UicData> getAllWorkspaces(BnuKeyObj userKeyObj) throws ComoException;

    void setUserProjectType(BnuKeyObj userKeyObj, KtyKeyObj keyObjectToSave) throws ComoException;

    void setUserWorkspace(BnuKeyObj userKeyObj, UicKeyObj keyObjectToSave) throws ComoException;
    
    /**
     * Returns the user's current workspace key; the edit controller preselects it only when it
     * matches a listed workspace.
     */
    UicKeyObj getCurrentWorkspace(BnuKeyObj userKeyObj) throws ComoException;
}
