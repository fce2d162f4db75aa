/*
 * Property editor model for a single catalog variant type, built by the factory in edit or new
 * mode. The edit-mode constructor keeps the data provider and loads the existing record for the
 * key into originalKvt. The new-mode constructor only sets isNewMode. The name property data is
 * created with the instance, from a property data factory shared by the class.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.language.IEditLanguageDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EditCatVarTypeModel implements IRemotelyAccessedPEModel {

	/**
	 * True only when the two-argument new-mode constructor is used.
	 */
	private boolean isNewMode = false;
	private IEditCatVarTypeDataProvider dataProvider;
	/**
	 * Holds the record as read at construction; it stays null in new mode.
	 */
	private KvtData originalKvt;
	
	/**
	 * Fetched once when the class loads and shared by every instance.
	 */
	private static final IPropertyDataFactory Factory = IF.getPropertyDataFactory();
	
	/**
	 * Text property bound to CatVarTypePropertyId.NAME, so its id string is "NAME".
	 */
	private final ITypedPropertyData<String> dataName = Factory.createTextData(CatVarTypePropertyId.NAME);
	
	EditCatVarTypeModel(IEditCatVarTypeDataProvider dataProvider, Locale locale, KvtKeyObj kvtKey) throws ComoException{
		this.dataProvider = dataProvider;
		// The loader's generic result is cast to KvtData. If the loader returns a different data
		// set type, construction fails with a ClassCastException.
		this.originalKvt = (KvtData) this.dataProvider.load(kvtKey);
	}
	
	/**
	 * Neither parameter is stored, so dataProvider and originalKvt stay null; code that uses them
	 * must check isNewMode first.
	 */
	EditCatVarTypeModel(IEditLanguageDataProvider dataProvider, Locale locale) {
		this.isNewMode = true;
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public List<PropertiesGroup> getGroups(String groupId) {
		return null;
	}

	@Override
	public PropertiesGroup getGroup(String id) {
		return null;
	}

	@Override
	public List<IPropertyId> getProperties(String groupId) {
		return null;
	}

	@Override
	public IPropertyData getPropertyData(IPropertyId propertyId) {
		return null;
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		return null;
	}

	@Override
	public IPEModel.PEModelMode getMode() {
		return null;
	}

	@Override
	public void addModelListener(IPEModelListener modelListener) {
	}

	@Override
	public void removeModelListener(IPEModelListener modelListener) {
	}

	@Override
	public List<IPEModelListener> getAllListeners() {
		// Returns the shared immutable empty list, so callers cannot add listeners through it.
		return Collections.emptyList();
	}

	@Override
	public boolean hasIdForSuppressModelChange(IPropertyId propertyId) {
		// Reports false for every property id.
		return false;
	}

	@Override
	public void addIdForSuppressModelChange(IPropertyId propertyId) {
	}

	@Override
	public void removeIdForSuppressModelChange(IPropertyId propertyId) {
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId propertyId) {
		return null;
	}

	@Override
	public void configure(IModelConfiguration modelConfiguration, UicConfigModel uicConfigModel,
			boolean forCurrentUser) {
		
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String data) {
		
	}

	@Override
	public Object saveChanges(ICMProgressMonitor monitor, IPEModel.AnswerOption recentAnswerOfPreSaveMessageQuery)
			throws ComoException {
		return null;
	}

	@Override
	public void init() {
		
	}

	@Override
	public String getPreSaveMessage() {
		return null;
	}

}
