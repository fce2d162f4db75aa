/*
 * Backs the property editor that edits the application name. The constructor builds one group
 * holding a single string property, prefilled from the edit provider, and then attaches length
 * validators. saveChanges writes that property back through the same provider and returns the id
 * of the application-name row.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.Arrays;
import java.util.Locale;

public class PersonalizationEditModel extends AdminEditModel {

    private final IEditPersonalizationDataProvider editDataProvider;
    /**
     * Set only in createBasicGroup, so it is non-null once the constructor has finished.
     */
    private IPropertyData<String> name;

    public PersonalizationEditModel(final IEditPersonalizationDataProvider editDataProvider, final Locale locale){
        super(locale);
        this.editDataProvider = editDataProvider;

        // A ComoException from reading the current name is rethrown unchecked, so the constructor
        // declares no checked exception.
        try{
            createBasicGroup();
        }catch(ComoException e){
            throw new RuntimeException(e);
        }
        // Runs after the group is built; it attaches length validators for every
        // PersonalizationField.
        createAndAttachFieldLengthValidators(Arrays.asList(PersonalizationField.values()));
    }

    private void createBasicGroup() throws ComoException{
        final ConfigurableUiItem item = ConfigurableUiItem.BRIDGE_GROUP_PERSONALIZATION_BASIC_FIELDS;
        final PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        // The group is registered before the property is added, because addToGroup finds the group
        // by this item id.
        addPropertiesGroup(group);

        name = createStringPropertyData(PersonalizationField.NAME);
        // Prefills the field with the stored application name, so an unchanged save writes back
        // the same value.
        name.setValue(editDataProvider.getAppicationName());
        addToGroup(item.getId(), name);
    }

    @Override
    public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException {
        try {
            // Writes the current NAME field value. A failure is rethrown as RuntimeException
            // rather than as the ComoException the method declares.
            editDataProvider.updateApplicationName(getStringValue(PersonalizationField.NAME));
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
        // Returns 0, the same value PersonalizationDataLoader uses as the key of the
        // application-name row.
        return PersonalizationTypeEnum.APPLICATION_NAME.getId();
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_PERSONALIZATION_BRIDGE;
    }


}
