/*
 * Drives the property editor that edits one asset processor servlet record. init must run first:
 * it builds a basic group with mandatory name and URL, the name also checked for uniqueness, then
 * a table of all tasks with this servlet's tasks selected, and adds length validators for every
 * field. saveChanges writes a clone of the record, updating it when its key is positive and
 * creating it otherwise. It then stores the task assignments under the resulting key and asks the
 * servlet over HTTP to reload its tasks, using the user name and password given at construction.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.webservices.base.RestResourceClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AssetProcessorServletEditModel extends AdminEditModel {
	
	/**
	 * Added to the servlet's base URL to form the reload request sent after each save.
	 */
	private static final String RELOAD_TASKS_PATH = "rest/system/reloadTaskAssingments";
	
	private final IEditAssetProcessorServletDataProvider editDataProvider;
	private String userName;
	private String password;

	/**
	 * the edited AssetProcessorServlet database entry
	 */
	private AsrData asrData;
	
	/// edited properties
	private IPropertyData<String> nameProperty;
	private IPropertyData<String> urlProperty;
	private ITablePropertyData<AssetProcessorTaskModel> assignedTasksProperty;
	
	
	public AssetProcessorServletEditModel(AsrData asrData, IEditAssetProcessorServletDataProvider editDataProvider, String userName, String password, Locale locale) {
		super(locale);
		this.asrData = asrData;
		this.editDataProvider = editDataProvider;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void init() {
		// A ComoException from building either group is rethrown unchecked, so init never returns
		// with a half-built model.
		try {
			createBasicGroup();
			createAssignedTasksGroup();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		createAndAttachFieldLengthValidators(Arrays.asList(AssetProcessorServletField.values()));
	}
	
	private void createBasicGroup() throws ComoException {
		AssetProcessorServletViewConfigItem item = AssetProcessorServletViewConfigItem.BRIDGE_GROUP_ASSET_PROCESSOR_SERVLET_BRIDGE_BASIC_FIELDS;
		PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
		addPropertiesGroup(group);
		nameProperty = createStringPropertyData(AssetProcessorServletField.NAME);
		nameProperty.setValue(asrData.getAsrbezc());
		addToGroup(item.getId(), nameProperty);
		nameProperty.addValidator(new MandatoryValidator<>(locale));
		List<String> existingServletNames = editDataProvider.getServletNames();
		// Removes the record's current name from the list, so keeping the name unchanged does not
		// fail the uniqueness check. The provider's list must therefore be mutable, and only the
		// first match is removed.
		existingServletNames.remove(asrData.getAsrbezc());
		nameProperty.addValidator(NameUniquenessValidator.createValidator(locale, existingServletNames));
		
		urlProperty = createStringPropertyData(AssetProcessorServletField.URL);
		urlProperty.setValue(asrData.getAsrurlc());
		addToGroup(item.getId(), urlProperty);
		urlProperty.addValidator(new MandatoryValidator<>(locale));
	}
	
	private void createAssignedTasksGroup() throws ComoException {
		AssetProcessorServletViewConfigItem item = AssetProcessorServletViewConfigItem.BRIDGE_GROUP_ASSET_PROCESSOR_SERVLET_ASSIGNED_TASKS;
		PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
		addPropertiesGroup(group);

		assignedTasksProperty = createTablePropertyDataForINamedModel(AssetProcessorServletField.TASKS);
		
		addToGroup(item.getId(), assignedTasksProperty);
		
		List<AssetProcessorTaskModel> taskModels = editDataProvider.getAllTasks();
		// The table rows are every known task, in their natural order; the selected value is the
		// list of names of the tasks assigned to this servlet.
		Collections.sort(taskModels);
		
		assignedTasksProperty.setRowData(taskModels);
		
		List<String> taskNames = editDataProvider.getAssignedTask(asrData.createKeyObj());
		assignedTasksProperty.setValue(taskNames);
	}
	
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Changes are applied to a clone, so asrData itself keeps the values it was loaded with.
		AsrData modifiedAsrData = asrData.clone();
		
		modifiedAsrData.setAsrbezc(getStringValue(AssetProcessorServletField.NAME));
		modifiedAsrData.setAsrurlc(getStringValue(AssetProcessorServletField.URL));
		
		// A positive key means an existing record; any other key means a new one, whose generated
		// key is copied into the clone.
		if (modifiedAsrData.getAsrkeyi() > 0) {
			editDataProvider.updateAssetProcessorServlet(modifiedAsrData);
		} else {
			modifiedAsrData.setAsrkeyi(editDataProvider.createAssetProcessorServlet(modifiedAsrData).getAsrkeyi());
		}
		
		List<String> assignedTasks = assignedTasksProperty.getValue();		
		// Runs after the create or update, so that a new record already has its real key when its
		// tasks are stored.
		editDataProvider.setAssignedTasks(modifiedAsrData.createKeyObj(), assignedTasks);
		
		informServlet(modifiedAsrData.getAsrurlc());
		
		// The key is returned as a decimal string, the same form used as the row key in the list.
		return String.valueOf(modifiedAsrData.getAsrkeyi());
	}


	private void informServlet(String servletUrl) {
		String serviceUrl = servletUrl;
		// Adds a slash only when missing, so a base URL given with or without a trailing slash
		// yields exactly one slash before the path.
		if (!serviceUrl.endsWith("/")) {
			serviceUrl += "/";
		}
		serviceUrl += RELOAD_TASKS_PATH;

		// Call the servlet using Http Method GET
		RestResourceClient client = new RestResourceClient(serviceUrl, null);
		try {
			// Sends a GET with a Basic authentication header built from the stored credentials.
			client.headers().add("Authorization", HttpBasicAuthentication.getHeader(userName, password)).build().get(Object.class);
			
		} catch (Exception e) {
			// Any failure is only logged, so the save still succeeds when the servlet cannot be
			// reached.
			Logger.HTTP.error("error when informing Asset Processor servlet at " + serviceUrl + " about configuration changes", e);			
		}
		
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return AssetProcessorServletViewConfigItem.SUBGROUP_ASSET_PROCESSOR_SERVLET_BRIDGE;
	}
}
