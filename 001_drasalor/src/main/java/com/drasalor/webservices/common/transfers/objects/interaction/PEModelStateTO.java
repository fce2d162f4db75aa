/*
 * Snapshot of one property-editor model: its id and edit session, the property data as serialized
 * XML, a submission order, a mode, a group structure string, and the ids of groups and properties
 * added, removed or changed. All arrays and strings start empty, so a new instance reads as a
 * model with no changes. Property data goes in through Serializer.toXML and comes back through
 * HierarchicTOUtils.getTOs, so the getter rebuilds objects from the stored text on each call.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.webservices.common.transfers.serialize.Serializer;
import com.drasalor.webservices.common.transfers.tools.HierarchicTOUtils;

/**
 * model state. Each model is identified by its id.
 */
public class PEModelStateTO {

	private String modelId = "";
	private long editSessionId = 0;
	private String serialized_PropertyDatas = "";
	private String[] submissionOrder = new String[0];
	/**
	 * The mode is held as the int value of a PEModelMode constant, starting at DIRTY_WHEN_CHANGED;
	 * getMode maps it back through PEModelMode.getEnum.
	 */
	private int mode = IPEModel.PEModelMode.DIRTY_WHEN_CHANGED.value;

	private String groupStructure = "";

	private String[] addedGroups = new String[0];

	private String[] removedGroups = new String[0];

	private String[] addedProperties = new String[0];

	private String[] removedProperties = new String[0];

	/*
	 * ids of properties, which values have changed
	 */
	private String[] changedProperties = new String[0];
	
	/**
	 * Kept as raw text, with no parsing or check in either accessor.
	 */
	private String serialized_frameworkObjectPropertyChanges = "";

	/*
	 * a message which should be displayed before a model property view will be
	 * saved
	 */
	private String preSaveMessage = "";

	public String[] getAddedGroups() {
		return addedGroups;
	}

	public String[] getRemovedGroups() {
		return removedGroups;
	}

	public void setRemovedGroups(String[] removedGroups) {
		this.removedGroups = removedGroups;
	}

	public String[] getRemovedProperties() {
		return removedProperties;
	}

	public void setRemovedProperties(String[] removedProperties) {
		this.removedProperties = removedProperties;
	}

	public void setAddedGroups(String[] addedGroups) {
		this.addedGroups = addedGroups;
	}

	public String[] getAddedProperties() {
		return addedProperties;
	}

	public void setAddedProperties(String[] addedProperties) {
		this.addedProperties = addedProperties;
	}

	public String[] getChangedProperties() {
		return changedProperties;
	}

	public void setChangedProperties(String[] changedProperties) {
		this.changedProperties = changedProperties;
	}

	
	public IPropertyDataTO[] getPropertyDatas() {
		return HierarchicTOUtils
				.getTOs(serialized_PropertyDatas, IPropertyDataTO.class);
	}

	/**
	 * Serializer failures are rethrown as unchecked RuntimeExceptions wrapping the cause.
	 */
	public void setPropertyDatas(IPropertyDataTO[] propertyDataTOs) {
		try {
			this.serialized_PropertyDatas = Serializer.toXML(propertyDataTOs);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public long getEditSessionId() {
		return editSessionId;
	}

	public void setEditSessionId(long editSessionId) {
		this.editSessionId = editSessionId;
	}
	
	/**
	 * The order array is stored and returned as given, without checking its ids against the
	 * property data.
	 */
	public String[] getSubmissionOrder() {
		return submissionOrder;
	}

	public void setSubmissionOrder(String[] submissionOrder) {
		this.submissionOrder = submissionOrder;
	}

	public IPEModel.PEModelMode getMode() {
		return IPEModel.PEModelMode.getEnum(mode);
	}

	/**
	 * Reads mode.value directly, so passing null throws a NullPointerException.
	 */
	public void setMode(IPEModel.PEModelMode mode) {
		this.mode = mode.value;
	}

	public String getGroupStructure() {
		return groupStructure;
	}

	public void setGroupStructure(String groupStructure) {
		this.groupStructure = groupStructure;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getPreSaveMessage() {
		return preSaveMessage;
	}

	public void setPreSaveMessage(String preSaveMessage) {
		this.preSaveMessage = preSaveMessage;
	}
	
	public String getSerialized_frameworkObjectPropertyChanges() {
		return serialized_frameworkObjectPropertyChanges;
	}

	public void setSerialized_frameworkObjectPropertyChanges(
			String serialized_frameworkObjectPropertyChanges) {
		this.serialized_frameworkObjectPropertyChanges = serialized_frameworkObjectPropertyChanges;
	}
	
}
