/*
 * Implements the resettable property-editor model interface by forwarding each call unchanged to
 * the single ViewModel passed to the constructor. The wrapper keeps no state of its own.
 * Configuration, initialisation, groups, property data, listeners, mode, pre-save messages,
 * saving, suppressed-change ids and resetting the initialisation object all act on that view
 * model. Return values and thrown ComoExceptions pass straight through. Whatever call order the
 * view model needs therefore applies equally through this class, and anything done directly on the
 * object from getViewModel is visible here.
 */
package com.drasalor.lago.lfc.interaction.impl;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IResetablePEModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;

import java.util.List;

public class ResetablePEModel implements IResetablePEModel {

	/**
	 * Sole backing model; because it is final and checked at construction, every forwarded call
	 * reaches the same view model.
	 */
	protected final ViewModel viewModel;

	public ResetablePEModel(ViewModel viewModel) {
		// Checks the view model with SafeGuard.notNull before storing it, since every method below
		// dereferences it without its own check.
		SafeGuard.notNull(viewModel);
		this.viewModel = viewModel;
	}
	
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return viewModel.getPropertiesToSubmitOnChange(changedProperty);
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		return viewModel.getAllProperties();
	}

	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel,
			boolean allowOverrideChildrenProperties) {
		viewModel.configure(configuration, uicModel, allowOverrideChildrenProperties);
	}

	@Override
	public void init() {
		viewModel.init();
	}

	@Override
	public PropertiesGroup getGroup(String groupId) {
		return viewModel.getGroup(groupId);
	}

	@Override
	public List<PropertiesGroup> getGroups(String groupId) {
		return viewModel.getGroups(groupId);
	}

	@Override
	public List<IPropertyId> getProperties(String groupId) {
		return viewModel.getProperties(groupId);
	}

	@Override
	public IPropertyData getPropertyData(IPropertyId propertyId) {
		return viewModel.getPropertyData(propertyId);
	}

	@Override
	public void addModelListener(IPEModelListener modelListener) {
		// Listeners are registered on the view model itself, so getAllListeners and
		// removeModelListener see the same set no matter which object they were added through.
		viewModel.addModelListener(modelListener);
	}

	@Override
	public void removeModelListener(IPEModelListener modelListener) {
		viewModel.removeModelListener(modelListener);
	}

	@Override
	public List<IPEModelListener> getAllListeners() {
		return viewModel.getAllListeners();
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String actionDefinition) throws ComoException {
		viewModel.handleGroupAction(groupId, actionId, actionDefinition);
	}

	@Override
	public IPEModel.PEModelMode getMode() {
		return viewModel.getMode();
	}

	@Override
	public String getPreSaveMessage() {
		return viewModel.getPreSaveMessage();
	}

	@Override
	public Object saveChanges(ICMProgressMonitor monitor, IPEModel.AnswerOption preSaveAnswer) throws ComoException {
		return viewModel.saveChanges(monitor, preSaveAnswer);
	}

	@Override
	public void dispose() {
		viewModel.dispose();
	}

	@Override
	public boolean hasIdForSuppressModelChange(IPropertyId id) {
		// The suppressed-change ids live in the view model, so the add, has and remove calls here
		// share state with any code using the view model directly.
		return viewModel.hasIdForSuppressModelChange(id);
	}

	@Override
	public void addIdForSuppressModelChange(IPropertyId id) {
		viewModel.addIdForSuppressModelChange(id);
	}

	@Override
	public void removeIdForSuppressModelChange(IPropertyId id) {
		viewModel.removeIdForSuppressModelChange(id);
	}

	@Override
	public void resetInitializationObject(Object initializationObject) {
		viewModel.resetInitializationObject(initializationObject);
	}

	public ViewModel getViewModel() {
		// Returns the wrapped instance itself, not a copy, so changes made through it affect this
		// model too.
		return viewModel;
	}

}
