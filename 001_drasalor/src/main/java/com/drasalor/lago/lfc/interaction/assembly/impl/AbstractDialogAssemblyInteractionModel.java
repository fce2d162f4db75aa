/*
 * Builds a dialog property model with two groups: a "Configurations" group holding a popup that
 * picks one saved dialog setting, and an empty "Configuration details" group that subclasses fill
 * in. The constructor runs build() right after the superclass constructor, so both groups and the
 * popup exist before any subclass constructor body runs. The popup's options come from the data
 * provider's dialog settings for getDialogId(), keyed by integer, and getConfigurationKey() reads
 * back whichever key is selected.
 */
package com.drasalor.lago.lfc.interaction.assembly.impl;

import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationModelWrapper;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractDialogAssemblyInteractionModel extends AssemblyInteractionModel {

  public static final String GROUPID_CONFIGURATIONS = "ConfigurationsGroup";
  public static final String GROUPID_CONFIGURATION_DETAILS = "ConfigurationDetailsGroup";

  public AbstractDialogAssemblyInteractionModel(IAssemblyInteractionModelDataProvider dataProvider,
      PreferencesHolder preferencesHolder, KtyKeyObj projectType) {
    super(dataProvider, preferencesHolder, projectType);
    // build() runs before subclass fields are assigned, so a getDialogId() override must not
    // depend on instance fields; subclasses call buildImpl() themselves once their own fields are
    // set.
    build();
  }

  @Override
  public void init() {
  }

  protected void build() {
    addPropertiesGroup(new BridgePropertiesGroup(GROUPID_CONFIGURATIONS,
        getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_Configurations, "Configurations")));

    IPopupPropertyData<Integer> configurationPropertyData = propertyFactory
        .createPopupPropertyData(SynchronizeDocumentsAssemblyPropertyId.CONFIGURATIONS,
            Integer.class);
    Integer initialValue = null;
    List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
    // Each map key becomes an option value, and the option's label is the model's display name in
    // the provider's locale.
    Map<Integer, ConfigXMLModel> dialogSettings = getDataProvider().getDialogSettings(getDialogId());
    for (Integer key : dialogSettings.keySet()) {
      ConfigXMLModel model = dialogSettings.get(key);
      optionsList.add(new PropertyOption(
          PropertyConfigurationModelWrapper.getDisplayNameFromModel(model,
              getDataProvider().getLocale()),
          key));
      // The first key in the map's iteration order is preselected; with no settings the value
      // stays null and the popup has no options.
      if (null == initialValue)
        initialValue = key;
    }
    configurationPropertyData.setDefaultName(
        getDataProvider().getResourceText(AssemblyBridgeResId.Label_DialogConfiguration, "Configuration"));
    configurationPropertyData.setPropertyOptions(optionsList);
    configurationPropertyData.setValue(initialValue);
    addToGroup(GROUPID_CONFIGURATIONS, configurationPropertyData);
    // The details group is added empty here and is filled by the subclass's buildImpl().
    addPropertiesGroup(new BridgePropertiesGroup(GROUPID_CONFIGURATION_DETAILS, getDataProvider()
        .getResourceText(AssemblyBridgeResId.GroupTitle_ConfigurationDetails, "Configuration details")));

  }

  /**
   * Not called from this class; subclass constructors call it after build() has created
   * GROUPID_CONFIGURATION_DETAILS.
   */
  public abstract void buildImpl();

  public abstract String getDialogId();

  /**
   * Returns the key of the configuration currently chosen in the popup, which is one of the dialog
   * settings map keys.
   */
  public int getConfigurationKey() {
    return ((IPopupPropertyData<Integer>) getPropertyData(
        SynchronizeDocumentsAssemblyPropertyId.CONFIGURATIONS)).getValue();
  }

}
