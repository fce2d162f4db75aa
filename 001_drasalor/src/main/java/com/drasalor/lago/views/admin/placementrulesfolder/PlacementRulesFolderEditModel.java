/*
 * Backs the folder edit form. The constructor builds one property group holding the name property,
 * seeded from the given HirData and checked by mandatory and length validators. saveChanges copies
 * the record and writes the edited name into the copy. It updates a record that already has a
 * positive key and creates one otherwise, then returns the key as a string. All storage goes
 * through the injected data provider.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MinLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.resources.enums.PlacementRulesViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewConfigItem;

import java.util.Arrays;
import java.util.Locale;

public class PlacementRulesFolderEditModel extends AdminEditModel {

    private final IPlacementRulesFolderDataProvider editDataProvider;

    /**
     * Replaced by the saved copy after a create, so a later save sees the new key and updates
     * instead of creating again.
     */
    private HirData hirData;

    private IPropertyData<String> name;

    public PlacementRulesFolderEditModel(HirData hirData, IPlacementRulesFolderDataProvider editDataProvider, Locale locale) {
        super(locale);
        this.hirData = hirData;
	this.editDataProvider = editDataProvider;
	
	// A ComoException while building the group is logged and rethrown unchecked, so construction
	// fails instead of producing a form without the name property.
	try {
		createBasicGroup();
	} catch (ComoException e) {
		Logger.APPLICATION.error(e);
		throw new RuntimeException(e);
	}
        
	createAndAttachFieldLengthValidators(Arrays.asList(PlacementRuleFolderField.values()));
    }

    private void createBasicGroup() throws ComoException {
	IConfigurableUiItem item = PlacementRulesFolderViewConfigItem.BRIDGE_GROUP_PLACEMENT_RULE_FOLDER_BRIDGE_BASIC_FIELDS;
	PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
	addPropertiesGroup(group);
		
	name = createStringPropertyData(PlacementRuleFolderField.NAME);
	name.setValue(hirData.getHirbezc());
	name.addValidator(new MandatoryValidator<>(locale));
	// These bounds come from HirData field info index 3 and a minimum of 3 characters. The
	// constructor later also attaches validators from the field enum's bounds.
	name.addValidator(MaxLengthValidator.createValidator(locale, HirData.FIELDINFO[3].getLength()));
	name.addValidator(MinLengthValidator.createValidator(locale, 3));
	addToGroup(item.getId(), name);
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
	// The save works on a clone, so a failed save leaves hirData unchanged.
	HirData modifiedHirData = hirData.clone();
	modifiedHirData.setHirbezc(getStringValue(PlacementRuleFolderField.NAME));
	try {
	    // A key of 0 or below means a new record. For example, key 0 leads to create, and the key
	    // returned by the provider is copied into the clone.
	    if(modifiedHirData.getHirkeyi()>0) {              
		editDataProvider.update(modifiedHirData);
	    }
	    else {
		modifiedHirData.setHirkeyi(editDataProvider.create(modifiedHirData).getHirkeyi());
		hirData = modifiedHirData;
	    }
		} catch (ComoException e) {
			// A uniqueness violation is rethrown as a ComoException with the localized name-in-use
			// text, keeping the original as its cause. Any other error is logged and rethrown
			// unchecked.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw new ComoException(resourceMgr.getText(PlacementRulesViewResId.NameInUse), ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
	    }
	    Logger.APPLICATION.error(e);
	    throw new RuntimeException(e);
	}
	// After an update, hirData still holds the original record, whose key equals the clone's, so
	// both paths return the saved record's key.
	return String.valueOf(hirData.getHirkeyi());
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
	return PlacementRulesViewConfigItem.SUBGROUP_PLACEMENT_RULES_BRIDGE;
    }
}
