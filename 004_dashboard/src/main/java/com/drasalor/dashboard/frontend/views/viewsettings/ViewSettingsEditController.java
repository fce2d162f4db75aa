/*
 * Fills the shared view settings form with the user's stored values and writes them back on save.
 * Construction runs in a fixed order: the base class builds the units, the state is set to EDIT,
 * the user key is stored, and then init runs. init loads the project type and workspace options
 * and copies each preference into its unit. Preferences live in a PreferencesHolder split into
 * list and web layout pages. On save, each unit is written into a holder from a newly created
 * provider, the project type and workspace are stored through the data handler, and the holder's
 * preference string is persisted last.
 */
package com.drasalor.dashboard.frontend.views.viewsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;
import java.util.Optional;

/**
 * For editing of user preferences.
 */
public class ViewSettingsEditController extends ViewSettingsBaseController
{
    /**
     * Key of the user whose settings are edited; init needs it, so it is set before init runs.
     */
    private final BnuKeyObj userKey;

    public ViewSettingsEditController(final IViewSettingsDataHandler dataHandler, final BnuKeyObj userKeyObj)
    {
        super(dataHandler);
        setState(NxBridgeState.EDIT);
        // Must be assigned before init, which passes userKey to the data handler; swapping these
        // lines would hand it null.
        this.userKey = userKeyObj;
        init();
    }

    /**
     * Any failure, including the NxException thrown by the loaders, is rewrapped into one
     * NxException with an init message.
     */
    protected void init()
    {
        try
        {
            // Options are loaded first because the project type and workspace preselection below
            // search these option lists.
            loadAllProjectTypes();
            loadAllWorkspaces();
            PreferencesHolder prefStore =
                dataHandler.getPreferencesDataProvider(userKey).getPreferencesHolder();

            // Each boolean preference is read with false passed as the default.
            unitHidePageElements.setValue(prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPropertyId.hidePageElements.name(),
                false));
            unitCompressionMode.setValue(prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPropertyId.showDataInCompressedMode.name(),
                false));

            unitShowScriptCalculation.setValue(prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPropertyId.showScriptCalculation.name(),
                false));

            // The stored long is cast to int and mapped back to an ExtentUnit; the default is
            // millimeter's id, so a user with no stored unit sees millimeter.
            unitAssetSizeMess.setValue(
                UnitConverter.ExtentUnit.getForId((int)prefStore.getLongValue(PreferencesPageEnum.Pref_Lists.getId(),
                    PreferencesPropertyId.extentUnit.name(),
                    UnitConverter.ExtentUnit.MILLIMETER.getId())));

            unitPlanningState.setValue(
                prefStore.getBooleanValue(PreferencesPageEnum.Pref_WebLayout.getId(),
                    PreferencesPropertyId.showPlanningStateInVariantsView.name(),
                    false));

            // The stored scope is cast to int; with nothing stored, -1 selects the none option
            // added by the base class.
            unitSearchScope.setValue((int)prefStore.getLongValue(PreferencesPageEnum.Pref_WebLayout.getId(),
                PreferencesPropertyId.LAYOUT_SEARCH_SCOPE.name(),
                DEFAULT_SEARCH_SCOPE_PRESELECTION));

            // project type
            KtyKeyObj currentProjectType = LagoGlobalContext.getProjectType();

            // Only a key equal to a listed option is selected; if rights filtered the current type
            // out, the unit keeps no value.
            Optional<NxBridgeSelectUnitOption<KtyKeyObj>> foundType = unitProjectType.getOptions().stream()
                .filter(type -> type.getValue().equals(currentProjectType))
                .findAny();
            if (foundType.isPresent())
            {
                unitProjectType.setValue(foundType.get().getValue());
            }

            // workspace
            UicKeyObj curentWorkspace = dataHandler.getCurrentWorkspace(userKey);
            // Same matching as for the project type: a workspace missing from the user's list
            // leaves the unit unset.
            Optional<NxBridgeSelectUnitOption<UicKeyObj>> foundWorkspace

                = unitWorkspace.getOptions().stream()
                    .filter(type -> type.getValue().equals(curentWorkspace))
                    .findAny();
            if (foundWorkspace.isPresent())
            {
                unitWorkspace.setValue(foundWorkspace.get().getValue());
            }
        }
        catch (Exception e)
        {
            throw new NxException("Error during init the view settings controller", e);
        }
    }

    private void loadAllProjectTypes()
    {
        try
        {
            List<KtyData> types = dataHandler.getAllProjectTypes();

            // Each type becomes an option labeled by getKtybezc with its key object as value, in
            // the data handler's sorted order.
            types.stream()
                .map(typeData -> new NxBridgeSelectUnitOption<KtyKeyObj>(typeData.getKtybezc(),
                    typeData.createKeyObj()))
                .forEach(unitProjectType::addOption);
        }
        catch (ComoException e)
        {
            // Wrapped so the message names the failing load; init then wraps it again.
            throw new NxException("Error loading project types", e);
        }
    }

    private void loadAllWorkspaces()
    {
        try
        {
            List<UicData> workspaces = dataHandler.getAllWorkspaces(userKey);

            // Workspaces keep the handler's order, so the UIC with key 0 stays the first option.
            workspaces.stream()
                .map(uicData -> new NxBridgeSelectUnitOption<UicKeyObj>(uicData.getUicbezc(),
                    uicData.createKeyObj()))
                .forEach(unitWorkspace::addOption);
        }
        catch (ComoException e)
        {
            throw new NxException("Error loading workspaces", e);
        }
    }


    @Override
    protected ViewSettingsSaveResponse saveChangesImpl()
    {
        try
        {
            // The provider is kept so that the holder written below belongs to the same provider
            // that saves it.
            IPreferencesModelDataProvider prefDp = dataHandler.getPreferencesDataProvider(userKey);

            PreferencesHolder prefStore =
                prefDp.getPreferencesHolder();

            prefStore.setBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPropertyId.hidePageElements.name(),
                unitHidePageElements.getValue());
            prefStore.setBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPropertyId.showDataInCompressedMode.name(),
                unitCompressionMode.getValue());
            prefStore.setBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPropertyId.showScriptCalculation.name(),
                unitShowScriptCalculation.getValue());
            // The extent unit is stored by its id, matching the int that init reads back.
            prefStore.setLongValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPropertyId.extentUnit.name(),
                unitAssetSizeMess.getValue().getId());
            prefStore.setBooleanValue(PreferencesPageEnum.Pref_WebLayout.getId(),
                PreferencesPropertyId.showPlanningStateInVariantsView.name(),
                unitPlanningState.getValue());

            prefStore.setLongValue(PreferencesPageEnum.Pref_WebLayout.getId(),
                PreferencesPropertyId.LAYOUT_SEARCH_SCOPE.name(),
                unitSearchScope.getValue());

            // These two writes go to separate user config values before the preference string is
            // saved; if either throws, saveUserConfig is not reached and the preference changes
            // are not persisted.
            dataHandler.setUserProjectType(userKey, unitProjectType.getValue());
            dataHandler.setUserWorkspace(userKey, unitWorkspace.getValue());
            prefDp.saveUserConfig(prefStore.getPreferencesString());
            // The only return path yields the ok response; failures leave the method as
            // NxException.
            return ViewSettingsSaveResponse.ok();
        }
        catch (ComoException e)
        {
            throw new NxException("Error saving view settings", e);
        }
    }

}
