/*
 * Property editor model that shows a search folder's name as one read-only text field in the
 * general group. The constructor only stores the config, locale and resource manager. init builds
 * the field: it fills the value from configTo.foldername, takes the label from the resources, and
 * attaches a mandatory validator and a maximum-length validator. getAllProperties copies the
 * superclass's properties into a new list, and no property change causes others to be submitted.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * PropertyEditor model to edit search folder in document centric with the
 * nameData.
 *
 */
public class EditSearchFolderModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
	private final IPropertyDataFactory propertyDataFactory;
	/**
	 * Not final because it is created in init rather than in the constructor, so it stays null
	 * until init has run.
	 */
	private ITypedPropertyData<String> nameData;
	private final ResourceMgr resourceMgr;
	private final Locale locale;
	/**
	 * Source of the folder name shown in the field. It is read only in init.
	 */
	private final SearchAndThreadFolderConfigTO configTo;

	public EditSearchFolderModel(SearchAndThreadFolderConfigTO configTo, Locale locale, ResourceMgr resourceMgr) {
		super();
		this.propertyDataFactory = IF.getPropertyDataFactory();
		this.configTo = configTo;
		this.locale = locale;
		this.resourceMgr = resourceMgr;
	}

	/**
	 * Must run before the model is used. It registers the general group and then places the name
	 * field in it under the group's ID string.
	 */
	@Override
	public void init() {
		// Name
		nameData = propertyDataFactory.createTextData(SearchFolderPropertyId.FolderName);
		nameData.setDefaultName(resourceMgr.getText(EnumsResourcesResId.SearchFolder_Name));
		nameData.setLabelWidth(200);
		nameData.setWidth(210);
		nameData.setHeight(31);
		nameData.setValue(configTo.foldername);
		nameData.setReadOnly(true);
		nameData.addValidator(new MandatoryValidator<>(locale));
		// The maximum length comes from HirData's field length at index 3.
		nameData.addValidator(MaxLengthValidator.createValidator(locale, HirData.getHirFieldLength(3)));

		addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
		addToGroup("ID_GENERAL_FIELDS_GROUP", nameData);
	}

	/**
	 * Copies the superclass's wildcard collection element by element into a new ArrayList to
	 * return it as List<IPropertyId>. Order follows the superclass's iteration.
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		Collection<? extends IPropertyId> allArtps = super.getAllProperties();
		List<IPropertyId> returnList = new ArrayList<>();
		for (IPropertyId property : allArtps) {
			returnList.add(property);
		}
		return returnList;
	}

	/**
	 * Always empty, so a change to any property submits no other property.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}
}
