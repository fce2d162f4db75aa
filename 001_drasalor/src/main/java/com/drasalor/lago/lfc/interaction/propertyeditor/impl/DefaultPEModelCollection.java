/*
 * Combines several property-editor models, keyed by id and kept in insertion order, into one model
 * that the editor reads as a whole. Adding, replacing or removing a model moves this collection's
 * listener registration to the new model and then pushes the collection to the provider again, so
 * the view rebuilds. Reads fan out over the child models in insertion order: groups are
 * concatenated, property data comes from the first model that knows the id, and property ids come
 * from the model that owns the group. Change events from any child are re-fired to this
 * collection's own listeners.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.departments.DepartmentsAnnotationModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultPEModelCollection extends DefaultPEModel implements IPEModelListener { 
		
	/**
	 * A LinkedHashMap keeps insertion order, which fixes both the order of merged groups and which
	 * model wins when several answer the same lookup.
	 */
	private Map<String, IPEModel> models = new LinkedHashMap<>();
	/**
	 * May be null; each change to the collection is pushed to it only once it is set.
	 */
	private IPEModelProvider modelProvider;

	/**
	 * Returns the removed model, or null if the id was unknown; the provider is refreshed in both
	 * cases.
	 */
	public IPEModel removeModel(String modelId) {
		IPEModel model = models.remove(modelId);
		if(null!=model) {
			model.removeModelListener(this);
		}
		if(null!=modelProvider) {
			modelProvider.setModel(this);
		}
		return model;
	}

	public void addModel(String modelId, IPEModel model) {
		models.put(modelId, model);
		model.addModelListener(this);
		if(null!=modelProvider) {
			modelProvider.setModel(this);
		}
	}

	/**
	 * Swaps whatever model is under the id for the given one, detaching this listener from the old
	 * model first so its events no longer reach the collection.
	 */
	public void setModel(String modelId, DepartmentsAnnotationModel departmentsAnnotationModel) {
		IPEModel model = models.remove(modelId);
		if(null != model) {
			model.removeModelListener(this);
		}
		models.put(modelId, departmentsAnnotationModel);
		if(null != departmentsAnnotationModel) {
			departmentsAnnotationModel.addModelListener(this);
		}
		if(null!=modelProvider) {
			modelProvider.setModel(this);
		}
	} 

	public void setModelProvider(IPEModelProvider modelProvider) {
		this.modelProvider = modelProvider;
		if(null!=modelProvider) {
			modelProvider.setModel(this);
		}
	}

	public IPEModel getModel(String id) {
		return models.get(id);
	}

	/**
	 * Checks each model's groups for a null parent. The break leaves only the inner loop, so when
	 * two models both hold the group id, the one added later is returned.
	 */
	private IPEModel getModelByGroupId(String groupId) {
		IPEModel model = null;
		for (String modelId : models.keySet()) {
			IPEModel currentModel = models.get(modelId);
			for(PropertiesGroup propertyGroup : currentModel.getGroups(null)) {
				if(propertyGroup.getObjectId().equals(groupId)) {
					model = currentModel;
					break;
				}
			}
		}
		return model;
	}

	@Override
	public IPropertyData getPropertyData(IPropertyId propertyId) {
		IPropertyData propertyData = null;
		for (String modelId : models.keySet()) {
			IPEModel currentModel = models.get(modelId);
			propertyData = currentModel.getPropertyData(propertyId);
			if(null != propertyData) {
				break;
			}
		}
		return propertyData;
	}

	@Override
	public List<IPropertyId> getProperties(String groupId) {
		List<IPropertyId> properties = new ArrayList<>();
		// Returns a fresh list that is empty when no model owns the group, so callers never get
		// null.
		IPEModel model = getModelByGroupId(groupId); 
		if(null!=model) {
			properties.addAll(model.getProperties(groupId));
		}
		return properties;
	}

	@Override
	public List<PropertiesGroup> getGroups(String parentGroupId) {
		List<PropertiesGroup> propertiesGroupList = new ArrayList<>();
		for (String modelId : models.keySet()) {
			propertiesGroupList.addAll(models.get(modelId).getGroups(parentGroupId));
		}
		return propertiesGroupList;
	}

	@Override
	public void init() {
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		modelListenerSupprt.fireModelChangedEvent(event);
	}

}
