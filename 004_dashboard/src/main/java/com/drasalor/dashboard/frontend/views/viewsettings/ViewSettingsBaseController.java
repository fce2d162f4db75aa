/*
 * Builds the shared form for the view settings page as one basic group. The group holds a
 * workspace choice, a project type choice, several on/off preferences, a measurement unit choice
 * and a search scope choice. The constructor stores the data handler and creates every unit at
 * once, so a subclass can fill options and values right after calling super. Only the fixed
 * options for measurement units and search scopes are added here. The workspace and project type
 * lists stay empty until a subclass loads them.
 */
package com.drasalor.dashboard.frontend.views.viewsettings;

import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentSearchScopes;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.KeysResId;
import com.drasalor.lago.resources.enums.PreferencesResId;
import com.drasalor.lago.resources.enums.ViewSettingsViewResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeCheckboxUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;

/**
 * Base controller.
 */
public abstract class ViewSettingsBaseController extends NxLagoBridgeController<ViewSettingsSaveResponse>
{
    // preferences
    protected NxBridgeSelectUnit<UicKeyObj> unitWorkspace;
    /**
     * Holds KtyKeyObj values; the edit controller fills its options from the data handler's
     * project types.
     */
    protected NxBridgeSelectUnit<KtyKeyObj> unitProjectType;
    protected NxBridgeCheckboxUnit unitHidePageElements;
    protected NxBridgeCheckboxUnit unitCompressionMode;
    protected NxBridgeCheckboxUnit unitShowScriptCalculation;
    /**
     * Offers millimeter, inch and point, the options added by addMeasurements.
     */
    protected NxBridgeSelectUnit<UnitConverter.ExtentUnit> unitAssetSizeMess;
    protected NxBridgeCheckboxUnit unitPlanningState;

    /**
     * Values are integers: DEFAULT_SEARCH_SCOPE_PRESELECTION for no preselection, otherwise the
     * value of a preselectable AssignmentSearchScopes entry.
     */
    protected NxBridgeSelectUnit<Integer> unitSearchScope;

    /**
     * Shared with subclasses, which use it to load option lists and to read and save preferences.
     */
    protected final IViewSettingsDataHandler dataHandler;

    /**
     * Option value for no search scope preselection; the edit controller also uses it as the
     * fallback when no scope is stored.
     */
    public static final int DEFAULT_SEARCH_SCOPE_PRESELECTION = -1;

    public ViewSettingsBaseController(final IViewSettingsDataHandler dataHandler)
    {
        this.dataHandler = dataHandler;
        // Runs after dataHandler is set, so every unit field is non-null by the time a subclass
        // constructor body runs.
        createGroupBasic();
    }

    private void createGroupBasic()
    {
        // Each unit gets its id from ViewSettingsUnitIds and a localized label, and is added to
        // this group in the order created below.
        NxBridgeGroup mainGroup = new NxBridgeGroup(ViewSettingsUnitIds.GROUP_BASIC);
        mainGroup.setLabel(getText(CommonStringsResId.CommonStrings_general));

        unitWorkspace = new NxBridgeSelectUnit<UicKeyObj>(ViewSettingsUnitIds.UNIT_WORKSPACE);
        unitWorkspace.setLabel(getText(ViewSettingsViewResId.Workspace));
        mainGroup.addUnit(unitWorkspace);

        unitProjectType = new NxBridgeSelectUnit<KtyKeyObj>(ViewSettingsUnitIds.UNIT_PROJECT_TYPE);
        unitProjectType.setLabel(getText(ViewSettingsViewResId.ProjectType));
        mainGroup.addUnit(unitProjectType);

        unitHidePageElements = new NxBridgeCheckboxUnit(ViewSettingsUnitIds.UNIT_HIDE_PAGE_ELEMENTS);
        unitHidePageElements.setLabel(getText(ViewSettingsViewResId.HidePageElements));
        mainGroup.addUnit(unitHidePageElements);

        unitCompressionMode = new NxBridgeCheckboxUnit(ViewSettingsUnitIds.UNIT_COMPRESSION_MODE);
        unitCompressionMode.setLabel(getText(ViewSettingsViewResId.CompressedMode));
        mainGroup.addUnit(unitCompressionMode);

        unitShowScriptCalculation = new NxBridgeCheckboxUnit(ViewSettingsUnitIds.UNIT_SHOW_SCRIPT_CALCULATION);
        unitShowScriptCalculation.setLabel(getText(ViewSettingsViewResId.ShowScriptCalculation));
        mainGroup.addUnit(unitShowScriptCalculation);

        unitAssetSizeMess = new NxBridgeSelectUnit<UnitConverter.ExtentUnit>(ViewSettingsUnitIds.UNIT_ASSET_SIZE_MESS);
        unitAssetSizeMess.setLabel(getText(ViewSettingsViewResId.AssetSizeMess));
        // The fixed measurement options are attached before the unit joins the group.
        addMeasurements();
        mainGroup.addUnit(unitAssetSizeMess);

        unitPlanningState = new NxBridgeCheckboxUnit(ViewSettingsUnitIds.UNIT_PLANNING_STATE);
        unitPlanningState.setLabel(getText(ViewSettingsViewResId.PlanningState));
        mainGroup.addUnit(unitPlanningState);

        unitSearchScope = new NxBridgeSelectUnit<Integer>(ViewSettingsUnitIds.UNIT_SEARCH_SCOPE);
        unitSearchScope.setLabel(getText(ViewSettingsViewResId.SearchScope));
        addSearchScopes();
        mainGroup.addUnit(unitSearchScope);

        // Registers the finished group with the controller.
        addGroup(mainGroup);
    }

    private void addMeasurements()
    {
        // Labels come from resource texts; values are ExtentUnit constants, whose ids the edit
        // controller stores.
        unitAssetSizeMess.addOption(
            new NxBridgeSelectUnitOption<>(getText(KeysResId.MediaPrefsVal_measurementUnit_Millimeter),
                UnitConverter.ExtentUnit.MILLIMETER));
        unitAssetSizeMess
            .addOption(new NxBridgeSelectUnitOption<>(getText(KeysResId.MediaPrefsVal_measurementUnit_Inch),
                UnitConverter.ExtentUnit.INCH));
        unitAssetSizeMess
            .addOption(new NxBridgeSelectUnitOption<>(getText(KeysResId.MediaPrefsVal_measurementUnit_Point),
                UnitConverter.ExtentUnit.POINT));
    }

    private void addSearchScopes()
    {
        // The none option with value -1 is added before any scope, so it heads the list.
        unitSearchScope.addOption(new NxBridgeSelectUnitOption<>(
            getText(PreferencesResId.WebLayoutPage_SearchScopePreselection_None), DEFAULT_SEARCH_SCOPE_PRESELECTION));
        for (AssignmentSearchScopes searchScope : AssignmentSearchScopes.values())
        {
            // Scopes that are not preselectable are left out; if two of five scopes qualify, the
            // list holds three options: none plus those two, in enum order.
            if (searchScope.isPreselectAble())
            {
                unitSearchScope.addOption(
                    new NxBridgeSelectUnitOption<>(getText(searchScope.getResId()), searchScope.getValue()));
            }
        }
    }

}
