/*
 * Builds a property-editor form for creating one central configuration entry from four text fields
 * (configuration, section, tag and value), and writes that entry through the central-config
 * accessor on save. The constructor only creates the group and the four text properties. init()
 * then adds the group, labels and validates each field, and locks the configuration and section
 * fields when the constructor received values for them. saveChanges reads the four values, trims
 * only the tag, stores the entry and returns its key, a CnfKeyObj of the kind that
 * CcConfigurationsView's save adapter maps to a row key.
 */
package com.drasalor.lago.views.admin.centralconfiguration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.CnfKeyObj;
import com.drasalor.lago.resources.enums.CentralConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsViewConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CcEntryCreationModel extends DefaultPEModel implements IRemotelyAccessedPEModel{

    /**
     * A null section leaves the field empty and editable. A non-null section fixes the field and
     * also selects the sections bridge UI configuration.
     */
    private final String section;
    private final IAccessor centralConfigAccessor;
    private final Locale locale;
    /**
     * A null name leaves the configuration field editable. CcConfigurationsView passes the first
     * selected configuration here, or null when nothing is selected.
     */
    private final String configurationName;
    private final PropertiesGroup basicGroup;
    private final ITypedPropertyData<String> configurationNameData;
    private final ITypedPropertyData<String> sectionData;
    private final ITypedPropertyData<String> tagData;
    private final ITypedPropertyData<String> valueData;
    private final ResourceMgr resourceMgr;

    public CcEntryCreationModel(String configurationName, String section, IAccessor centralConfigAccessor, Locale locale) {
        this.configurationName = configurationName;
        this.section = section;
        this.centralConfigAccessor = centralConfigAccessor;
        this.locale = locale;
        // Created empty here; the four properties are attached to it later by setupAndAdd.
        basicGroup = BridgePropertiesGroup.generalPropertiesGroup(this.locale);
        resourceMgr = ResourceMgr.getInstance(locale);

        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        configurationNameData = factory.createTextData(EntryCreationModelPropertyId.CONFIGURATION);
        sectionData = factory.createTextData(EntryCreationModelPropertyId.SECTION);
        tagData = factory.createTextData(EntryCreationModelPropertyId.TAG);
        valueData = factory.createTextData(EntryCreationModelPropertyId.VALUE);
    }

    @Override
    public void init() {
        // The group and its properties are set up first, so the preset values below are written to
        // properties that already carry their labels and validators.
        createBasicGroup();
        initConfigurationData();
        initSectionData();
    }

    private void createBasicGroup() {
        addPropertiesGroup(basicGroup);
        setupAndAdd(configurationNameData);
        setupAndAdd(sectionData);
        setupAndAdd(tagData);
        setupAndAdd(valueData);
    }

    private void initSectionData() {
        // Sets the given section and makes it read-only.
        if(section != null) {
            sectionData.setValue(section);
            sectionData.setReadOnly(true);
        }
    }

    private void initConfigurationData() {
        // Sets the given configuration name and makes it read-only, so the new entry lands in that
        // configuration.
        if(configurationName != null) {
            configurationNameData.setValue(configurationName);
            configurationNameData.setReadOnly(true);
        }
    }

    private void setupAndAdd(ITypedPropertyData<String> propertyData) {
        // The cast works only for property data created with EntryCreationModelPropertyId, which
        // holds for the four fields made in the constructor.
        EntryCreationModelPropertyId id = (EntryCreationModelPropertyId) propertyData.getId();
        // The visible label comes from the resource text bound to the property id, in the model's
        // locale.
        propertyData.setDefaultName(resourceMgr.getText(id.textId));
        propertyData.addValidator(new MandatoryValidator<>(locale));
        // Each field is mandatory and limited to the CnfData field length for its index, for
        // example index 2 for TAG.
        propertyData.addValidator(MaxLengthValidator.createValidator(locale, id.maxFieldLength));
        basicGroup.addPropertyData(propertyData);
    }

    @Override
    public CnfKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        var configurationName = configurationNameData.getValue();
        var sectionName = sectionData.getValue();
        var tag = tagData.getValue().trim();
        var value = valueData.getValue();
        centralConfigAccessor.setValue(configurationName, sectionName, tag, value);
        return new CnfKeyObj(configurationName, sectionName, tag);
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // No property asks for others to be submitted when it changes.
        return Collections.emptyList();
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns a new ArrayList built from the base list, so callers can modify the result
        // without touching the base list.
        return new ArrayList<>(super.getAllProperties());
    }

    /**
     * Each constant pairs the resource text for its label with an index into the CnfData field
     * lengths: 0 configuration, 1 section, 2 tag, 3 value.
     */
    private enum EntryCreationModelPropertyId implements IPropertyId {
        CONFIGURATION(CentralConfigResId.ChangeDialog_configuration, 0), 
        SECTION(CentralConfigResId.ChangeDialog_section, 1), 
        TAG(CentralConfigResId.ChangeDialog_tag, 2), 
        VALUE(CentralConfigResId.ChangeDialog_value, 3);

        private final BlockTextId textId;
        private final int maxFieldLength;

        private EntryCreationModelPropertyId(BlockTextId textId, int fieldIndex) {
            this.textId = textId;
            // The length is looked up once, when the enum is initialised.
            this.maxFieldLength = CnfData.getCnfFieldLength(fieldIndex);
        }

        @Override
        public String getPropertyId() {
            // The constant name is the property id, for example "SECTION".
            return name();
        }
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        // A fixed section picks the sections bridge item. With a null section, which is how
        // CcConfigurationsView creates this model, the general bridge item is used.
        return section != null 
                ?CcConfigurationsViewConfigItem.SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_BRIDGE
                :CcConfigurationsViewConfigItem.SUBGROUP_CENTRAL_CONFIGURATION_BRIDGE;
    }
}
