/*
 * Holds the shared editing state for one hot folder configuration set: the data set being edited,
 * a persistence service, and a cached list of all stored sets. init() builds the basic property
 * group, fills that cache and adds a name field bound to the data set's name. A single validator
 * rejects empty names and names already used by another cached set. Subclasses write the name back
 * in saveChanges and call reload() so later checks see the stored state.
 */
package com.drasalor.lago.lfc.hotfolder.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.hotfolder.persistance.IHotFolderConfigurationSetService;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.HfsData;
import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.hotfolder.HotFolderConfigurationSetModuleViewConfigItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * Abstract base model for display and edit HotFolderConfigurationSet (HFS)
 */
public abstract class AbstractHotFolderConfigurationSetEditModel extends AdminEditModel {
    /**
     * Returned by getModelConfigurationId() to identify this model's UI configuration.
     */
    private static final IConfigurableUiItem BRIDGE_CONFIG_ID = HotFolderConfigurationSetModuleViewConfigItem.SUBGROUP_HOTFOLDER_CONFIG_SET_BRIDGE;
    private static final IConfigurableUiItem BASIC_GROUP_CONFIG_ID = HotFolderConfigurationSetModuleViewConfigItem.BRIDGE_GROUP_HOTFOLDER_CONFIGURATION_SET_BASIC_FIELDS;
    
    //////////////////////////
    // property ids
    //////////////////////////
    
    protected static final IPropertyId HOTFOLDER_NAME_PROPERTY_ID = DefaultPropertyId.valueOf("HOTFOLDER_NAME");

    /**
     * Cache of every stored set, filled in init() and refilled by reload(); the validator reads it
     * at validation time, so its contents decide which names count as taken.
     */
    protected final List<HfsData> existingHotFolderConfigDataSets;
    
    protected final IHotFolderConfigurationSetService service;
    /**
     * Shared by both property factories; it captures the constructor's locale and hfsData, so it
     * always compares against the data set this model was built for.
     */
    protected final IValidator<String> validator;

    //////////////////////////
    // title field
    //////////////////////////
    protected ITypedPropertyData<String> hotFolderNamePropertyData;
    
    /** the data set to work on */
    protected final HfsData hfsData;
    
    /**
     * Both arguments are checked for null before anything else is set, so a subclass always sees a
     * non-null hfsData and service.
     */
    protected AbstractHotFolderConfigurationSetEditModel(Locale locale, HfsData hfsData, IHotFolderConfigurationSetService service) {
        super(locale);
        
        SafeGuard.notNull(hfsData);
        this.hfsData = hfsData;
        
        SafeGuard.notNull(service);
        this.service = service;
        
        this.existingHotFolderConfigDataSets = new ArrayList<>();
        
        // Overrides validate entirely, so only the checks below apply: null or empty text fails
        // first, then duplicates, otherwise the value is valid.
        this.validator = new MandatoryValidator<String>(locale) {
            @Override
            public IValidationResult validate(IPropertyData propertyData) {
                String seq = (String) propertyData.getValue();
                
                if(seq == null || seq.isEmpty()){
                    return ValidationResult.invalid("The given character sequence shouldn't be empty!");
                }
                
                // A name is taken only if a cached set with a different key already has it, so
                // keeping a set's own current name passes. Example: cache {key 1 "A", key 2 "B"},
                // editing key 1: "A" is valid, "B" is invalid.
                if(AbstractHotFolderConfigurationSetEditModel.this.existingHotFolderConfigDataSets.stream().anyMatch(h -> hfsData.getHfskeyi() != h.getHfskeyi() && seq.equals(h.getHfsbezc()))) {
                    //TODO i18n
                    return ValidationResult.invalid("The given character sequence already exists!");
                }
                
                return ValidationResult.valid();
            }
        };
    }
    
    /**
     * The group is registered before the name field is added to it by id; loading the cache may
     * fail, and then the failure is logged and the model still builds with an empty cache, in
     * which case no name is reported as a duplicate.
     */
    @SuppressWarnings("boxing")
    @Override
    public void init() {
        PropertiesGroup basicFields = new BridgePropertiesGroup(BASIC_GROUP_CONFIG_ID.getId(), resourceMgr.getText(BASIC_GROUP_CONFIG_ID.getBlockTextId()));
        
        addPropertiesGroup(basicFields);
        
        try {
            this.existingHotFolderConfigDataSets.addAll(this.service.loadAll(HfsData.class));
        }
        catch(ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
        
        this.hotFolderNamePropertyData = createNamePropertyData(HOTFOLDER_NAME_PROPERTY_ID);
        addToGroup(BASIC_GROUP_CONFIG_ID.getId(), this.hotFolderNamePropertyData);
    }
    
    /**
     * Clears first so repeated calls never leave duplicate entries; if loading fails the cache
     * stays empty and the error is only logged.
     */
    protected void reload(){
        this.existingHotFolderConfigDataSets.clear();
        
        try {
            this.existingHotFolderConfigDataSets.addAll(this.service.loadAll(HfsData.class));
        }
        catch(ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
    }
    
    /**
     * Builds a text field preset with the data set's current name; errors are shown at the field
     * itself and the shared validator is attached, so empty or already used names are rejected.
     */
    protected ITypedPropertyData<String> createNamePropertyData(IPropertyId id) {
        SafeGuard.notNull(id);
        
        ITypedPropertyData<String> data = propertyFactory.createTextData(id);
        data.setControlType(ControlType.TEXT_FIELD);
        data.setPrompt("");
        data.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.itself);
        
        data.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_HotfolderName));
        data.addValidator(this.validator);
        data.setValue(this.hfsData.getHfsbezc());

        return data;
    }
    
    /**
     * Same text field setup as the name field but starting empty with the location label; it
     * carries the same shared validator, so the empty and duplicate checks above apply to its
     * value.
     */
    protected ITypedPropertyData<String> createPathPropertyData(IPropertyId id) {
        SafeGuard.notNull(id);
        
        ITypedPropertyData<String> data = propertyFactory.createTextData(id);
        data.setControlType(ControlType.TEXT_FIELD);
        data.setPrompt("");
        data.setDefaultName(resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_HotfolderLocation));
        data.addValidator(this.validator);
        data.setValue("");
        
        return data;
    }
    
    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return BRIDGE_CONFIG_ID;
    }
}
