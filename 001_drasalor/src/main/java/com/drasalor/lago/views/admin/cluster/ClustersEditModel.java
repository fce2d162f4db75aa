/*
 * Builds the property editor model for creating or editing one cluster and writes changes back
 * through IEditClustersDataProvider. The constructor builds one basic group with a name field and,
 * when the shared project type column is visible, a project type popup, then attaches length
 * validators for every VerificationsField value. saveChanges updates an existing cluster or
 * creates a new one, depending on whether the cluster key is positive, and returns the key as a
 * string.
 */
package com.drasalor.lago.views.admin.cluster;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.resources.enums.ClustersViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.verifications.VerificationsField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Data model for new and edit clusters.
 */
public class ClustersEditModel extends AdminEditModel {

	private final IEditClustersDataProvider editDataProvider;
	private CltData cltData;
	private final RightsChecker rightsChecker;
	
	private IPropertyData<String> name;
	private IPopupPropertyData<Integer> projectType;
	
	public ClustersEditModel(CltData cltData, IEditClustersDataProvider editDataProvider, RightsChecker rightsChecker, Locale locale) {
		super(locale);
		this.cltData = cltData;
		this.editDataProvider = editDataProvider;
		this.rightsChecker = rightsChecker;
		try {
			createBasicGroup();
		} catch (ComoException e) {
			// A ComoException while building the group, such as a failure reading project types,
			// aborts construction with an unchecked exception.
			throw new RuntimeException(e);
		}
		createAndAttachFieldLengthValidators(Arrays.asList(VerificationsField.values()));
	}
	
	private void createBasicGroup() throws ComoException {
		ConfigurableUiItem item = ConfigurableUiItem.BRIDGE_GROUP_CLUSTERS_BRIDGE_BASIC_FIELDS;
		PropertiesGroup group = new BridgePropertiesGroup(
				item.getId(),
				resourceMgr.getText(item.getBlockTextId()));
		addPropertiesGroup(group);
		
		name = createStringPropertyData(ClustersField.NAME);
		name.setValue(cltData.getCltbezc());
		addToGroup(item.getId(), name);
		
		projectType = createProjectTypePopup();
		// Reads the flag last set by a ClustersDataLoader. With exactly one project type the popup
		// is built but not shown, and its value still defaults to that single type, which
		// saveChanges uses for a new cluster.
		if (!ClustersColumnEnum.PROJECT_TYPE.isInvisibleDataColumn()) {
			addToGroup(item.getId(), projectType);
		}
	}

	private IPopupPropertyData<Integer> createProjectTypePopup() throws ComoException {
		IPopupPropertyData<Integer> projectTypeProp = propertyFactory.createPopupPropertyData(ClustersField.PROJECT_TYPE,
				Integer.class);
		projectTypeProp.setDefaultName(resourceMgr.getText(ClustersViewResId.LabelProjectType));
		List<PropertyOption<Integer>> options = new ArrayList<>();
		List<KtyData> allProjectTypes = editDataProvider.getAllProjectTypes();
		allProjectTypes.forEach(data -> options.add(new PropertyOption<Integer>(data.getKtybezc(), data.getKtykeyi())));
		projectTypeProp.setPropertyOptions(options);
		// Defaults to the first project type returned, so getAllProjectTypes must return at least
		// one entry, or get(0) throws IndexOutOfBoundsException.
		projectTypeProp.setValue(allProjectTypes.get(0).getKtykeyi());
		// the project type of an existing cluster cannot be changed
		if (cltData.getCltkeyi() != 0) {
			projectTypeProp.setReadOnly(true);
		}
		return projectTypeProp;
	}
	
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption optionalAnswer) throws ComoException {
		// Works on a clone, so cltData stays as loaded if the provider call fails.
		CltData modifiedCltData = cltData.clone();
		modifiedCltData.setCltbezc(getStringValue(ClustersField.NAME));
		try {
			// A positive key means an existing cluster: only the name changes and the stored
			// project type is kept. Otherwise the popup's value is taken, and the clone replaces
			// cltData only after createCluster returns.
			if (modifiedCltData.getCltkeyi() > 0) {
				editDataProvider.updateCluster(modifiedCltData, rightsChecker, locale);
			} else {
				modifiedCltData.setCltktykeyi(projectType.getValue());
				editDataProvider.createCluster(modifiedCltData, rightsChecker, locale);
				cltData = modifiedCltData;
			}
		} catch (ComoException e) {
			// A duplicate name shows up as a uniqueness violation and is rethrown with the
			// localized name-in-use text; any other ComoException is wrapped unchecked.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw new ComoException(resourceMgr.getText(ClustersViewResId.NameInUse), ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
			} else {
				throw new RuntimeException(e);
			}
		}
		// After an update cltData is still the original object, whose key equals the clone's;
		// after a create it is the created clone.
		return String.valueOf(cltData.getCltkeyi());
	}
	
	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return ConfigurableUiItem.SUBGROUP_CLUSTERS_BRIDGE;
	}
}
