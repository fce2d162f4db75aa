/*
 * Builds a property-editor page for list preferences with two boolean switches and a popup of
 * bridge themes. The theme choices come from the global central config, after a default entry of
 * -1. The constructor registers all three properties in one group. init copies stored values from
 * the PreferencesHolder through a helper bound to the Lists page id. saveChanges writes the
 * current values back through the same helper and returns the holder's preferences string.
 */
package com.drasalor.lago.lfc.interaction.preferences.submodels;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolderHelper;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ListsPreferencesPageResId;
import com.drasalor.lago.resources.enums.PreferencesResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ListPreferencesModel extends DefaultPEModel implements IRemotelyAccessedPEModel{

    private ITypedPropertyData<Boolean> hidePagesElementData;
    private ITypedPropertyData<Boolean> showDataInCompressedModeData;

    private IPopupPropertyData<Integer> bridgeTheme;

    private ResourceMgr resMgr;

    private PreferencesHolderHelper prefHelper;

    private PreferencesHolder prefHolder;

    private IMasterDataAccessor accessor;


    /**
     * Used both as the group id and as the target of every addToGroup call, so these must stay
     * identical.
     */
    public static final String PREFERENCE_PAGE = "Listen";
    /**
     * Matches the value of the first option built in getPossibleBridgeThemes, so the popup always
     * has a matching entry for it.
     */
    public static final int DEFAULT_BRIDGE_THEME = -1;

    public ListPreferencesModel(Locale locale,
                                PreferencesHolder prefHolder,
                                IMasterDataAccessor accessor) {

        resMgr = ResourceMgr.getInstance(locale);
        this.prefHolder = prefHolder;

        // Restricts the helper's reads and writes to the Lists page id within the supplied holder.
        prefHelper = new PreferencesHolderHelper(PreferencesPageEnum.Pref_Lists.getId(), prefHolder);
        this.accessor = accessor;

        PropertiesGroup group = new BridgePropertiesGroup(
                PREFERENCE_PAGE, resMgr.getText(PreferencesResId.Pref_Lists));

        addPropertiesGroup(group);

        final IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // hidePageElement
        hidePagesElementData = factory.createBooleanData(PreferencesPropertyId.hidePageElements);
        hidePagesElementData.setDefaultName(resMgr.getText(ListsPreferencesPageResId.PageElementsHide));
        addToGroup(PREFERENCE_PAGE, hidePagesElementData);


        // showDataInCompressedMode
        showDataInCompressedModeData = factory.createBooleanData(PreferencesPropertyId.showDataInCompressedMode);
        showDataInCompressedModeData.setDefaultName(resMgr.getText(ListsPreferencesPageResId.IndicateDataSummarize));
        addToGroup(PREFERENCE_PAGE, showDataInCompressedModeData);

        // bridgeThemeId
        bridgeTheme = factory.createPopupPropertyData(PreferencesPropertyId.bridgeTheme, Integer.class);
        bridgeTheme.setDefaultName(resMgr.getText(ListsPreferencesPageResId.BridgeTheme));
        List<PropertyOption<Integer>> opts = getPossibleBridgeThemes();
        bridgeTheme.setPropertyOptions(opts);
        // Gives the popup a value before init runs, namely the default option.
        bridgeTheme.setValue(DEFAULT_BRIDGE_THEME);
        addToGroup(PREFERENCE_PAGE, bridgeTheme);

    }

    /**
     * Returns the default option first, followed by one option per theme tag read from the central
     * config.
     */
    private List<PropertyOption<Integer>> getPossibleBridgeThemes(){
        List<PropertyOption<Integer>> opts = new ArrayList<>();

        opts.add(new PropertyOption<>(resMgr.getText(ListsPreferencesPageResId.DefaultBridgeTheme), -1));

        try {
            IAccessor acc = accessor.getGlobalCentralConfigAccessor();
            String[] values = acc.getTags("LAGO", "BridgeThemes");
            // The index advances by two, so with five tags only the tags at positions 0, 2 and 4
            // are read. Each one is parsed as the option's integer id, and a non-numeric tag
            // raises NumberFormatException, which the catch below does not handle.
            for (int i = 0; i < values.length; i += 2) {
                String value = acc.getValue("LAGO", "BridgeThemes", values[i]);
                // The label falls back to the tag itself when its config value is null or empty.
                // For example, tag "3" with no value gives an option labelled "3" with id 3.
                opts.add(new PropertyOption<>(value != null && !value.isEmpty() ? value : values[i], Integer.parseInt(values[i])));
            }
        } catch (ComoException e) {
            // Only the message is logged, and the options collected so far are still returned,
            // which is at least the default entry.
            Logger.APPLICATION.error(e.getMessage());
        }

        return opts;
    }

    @Override
    public void init() {
        Object initValue;

        // Both switches fall back to false when the holder has no stored value.
        initValue = prefHelper.getPropertyValue(hidePagesElementData, false);
        hidePagesElementData.setValue((Boolean)initValue);

        initValue = prefHelper.getPropertyValue(showDataInCompressedModeData, false);
        showDataInCompressedModeData.setValue((Boolean)initValue);

        initValue = prefHelper.getPropertyValue(bridgeTheme, DEFAULT_BRIDGE_THEME);
        // The cast expects the helper to return the stored value as text, which is then parsed
        // into the theme id.
        bridgeTheme.setValue(Integer.valueOf((String)initValue));
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns a new list, so callers can change it without altering the base class's list.
        final List<IPropertyId> retval = new ArrayList<IPropertyId>();
        retval.addAll(super.getAllProperties());
        return retval;
    }

    @Override
    public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

        // Writes go into the shared holder through the page-bound helper, and the result is the
        // holder's whole preferences string after these writes.
        prefHelper.setPropertyValue(hidePagesElementData, hidePagesElementData.getValue());
        prefHelper.setPropertyValue(showDataInCompressedModeData, showDataInCompressedModeData.getValue());
        prefHelper.setPropertyValue(bridgeTheme, bridgeTheme.getValue());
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
        // No change to a property requires other properties to be submitted along with it.
        return Collections.emptyList();
    }
}
