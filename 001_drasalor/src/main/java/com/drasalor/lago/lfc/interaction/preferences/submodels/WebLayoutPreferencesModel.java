/*
 * Builds a property-editor page for web layout preferences. It holds a boolean for showing the
 * planning state in the variants view and a popup for preselecting a search scope. The popup lists
 * a None entry with value -1, followed by each AssignmentSearchScopes value flagged as
 * preselectable. init loads the stored values from the PreferencesHolder through a helper bound to
 * the WebLayout page id, falling back to false and -1. saveChanges writes them back and returns
 * the holder's preferences string.
 */
package com.drasalor.lago.lfc.interaction.preferences.submodels;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentSearchScopes;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolderHelper;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PreferencesResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WebLayoutPreferencesModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

    private ITypedPropertyData<Boolean> showPlanningStateInVariantsView;
    private IPopupPropertyData<Integer> searchScopePreselection;

    private ResourceMgr resMgr;

    private PreferencesHolderHelper prefHelper;

    private PreferencesHolder prefHolder;

    public static final String PREFERENCE_PAGE = "WebLayout";

    public WebLayoutPreferencesModel(Locale locale,
                                     PreferencesHolder prefHolder) {

        resMgr = ResourceMgr.getInstance(locale);
        this.prefHolder = prefHolder;

        // Restricts the helper's reads and writes to the WebLayout page id within the supplied
        // holder.
        prefHelper = new PreferencesHolderHelper(PreferencesPageEnum.Pref_WebLayout.getId(), prefHolder);

        PropertiesGroup group = new BridgePropertiesGroup(
                PREFERENCE_PAGE, resMgr.getText(PreferencesResId.Pref_WebLayout));

        addPropertiesGroup(group);

        final IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // showPlanningStateInVariantsView
        this.showPlanningStateInVariantsView = factory.createBooleanData(PreferencesPropertyId.showPlanningStateInVariantsView);
        showPlanningStateInVariantsView.setDefaultName(
                resMgr.getText(PreferencesResId.WebLayoutPage_PlanningStateInVariantView));
        addToGroup(PREFERENCE_PAGE, showPlanningStateInVariantsView);

        // searchScopePreselection
        this.searchScopePreselection = factory.createPopupPropertyData(PreferencesPropertyId.LAYOUT_SEARCH_SCOPE,
                Integer.class);
        this.searchScopePreselection.setDefaultName(
                this.resMgr.getText(PreferencesResId.WebLayoutPage_SearchScopePreselection));

        // init and add popup property data options.
        List<IPropertyOption<Integer>> optionsList = new ArrayList<>();

        // The None entry comes first and uses -1, the same fallback that init and the constructor
        // use.
        optionsList.add(new PropertyOption<>(
                this.resMgr.getText(PreferencesResId.WebLayoutPage_SearchScopePreselection_None), -1));

        // Scopes that are not preselectable are skipped. Each option shows the scope's localized
        // text and stores the scope's own value.
        for (AssignmentSearchScopes searchScope : AssignmentSearchScopes.values()) {
            if (searchScope.isPreselectAble()) {
                optionsList.add(new PropertyOption<>(this.resMgr.getText(searchScope.getResId()),
                        searchScope.getValue()));
            }
        }

        this.searchScopePreselection.setPropertyOptions(optionsList);
        // Starts the popup on the None entry until init loads a stored value.
        this.searchScopePreselection.setValue(-1);
        addToGroup(PREFERENCE_PAGE, this.searchScopePreselection);
    }

    @Override
    public void init() {
        Object initValue;

        initValue = prefHelper.getPropertyValue(showPlanningStateInVariantsView, false);
        showPlanningStateInVariantsView.setValue((Boolean)initValue);

        // Unlike the boolean above, this one is read by property id, with -1 (None) as the
        // fallback when nothing is stored.
        this.searchScopePreselection.setValue(this.prefHelper.getPropertyValue(this.searchScopePreselection.getId(), -1));
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        final List<IPropertyId> retval = new ArrayList<IPropertyId>();
        retval.addAll(super.getAllProperties());
        return retval;
    }

    @Override
    public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        prefHelper.setPropertyValue(showPlanningStateInVariantsView, showPlanningStateInVariantsView.getValue());
        // Stored by property id, matching how init reads it, so the saved value round-trips.
        prefHelper.setPropertyValue(this.searchScopePreselection.getId(), this.searchScopePreselection.getValue());
        // The result is the holder's whole preferences string after both writes.
        return prefHolder.getPreferencesString();
    }

    public PreferencesHolderHelper getPreferencesHolderHelper() {
        return prefHelper;
    }

    public PreferencesHolder getPreferencesHolder() {
        return prefHolder;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // Changing either property never pulls other properties into the submission.
        return Collections.emptyList();
    }
}
