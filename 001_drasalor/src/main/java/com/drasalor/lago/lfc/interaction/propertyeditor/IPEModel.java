package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public interface IPEModel {

	/**
	 * Configures the model with the given configuration. The real method of configuration depends on the
	 * implementation.
	 * 
	 * @param modelConfiguration
	 * @param configModel
	 * @param physicalPdf
	 */
	@SuppressWarnings("rawtypes")
	void configure(IModelConfiguration modelConfiguration, UicConfigModel configModel, boolean physicalPdf);

	/**
	 * Initializes the model.
	 */
	void init();

	/**
	 * @return the group with the given id. The id must be unique in a model.
	 */
	PropertiesGroup getGroup(String id);
	
	/**
	 * The default returns null for every index, so a model must override this to support lookup by
	 * position.
	 */
	default public PropertiesGroup getGroupByIndex(int index) {
		return null;
	}

	/**
	 * The default returns 0 for every id, the same as for the first group. An unknown id cannot be
	 * told apart from the first group unless this is overridden.
	 */
	default public int getGroupIndex(String id) {
		return 0;
	}

	/**
	 * @return all groups in this model. Should not contain duplicate ids.
	 */
	List<PropertiesGroup> getGroups(String groupIdPattern);

	/**
	 * @return the properties of a group with the given id. The property id must be unique within a group.
	 */
	List<IPropertyId> getProperties(String groupId);

	/**
	 * @return the property information for a property with the given id. The property id must be unique in the whole
	 *         model.
	 */
	IPropertyData getPropertyData(IPropertyId id);

	/**
	 * Registers a model listener with the model.
	 * 
	 * @param listener
	 */
	void addModelListener(IPEModelListener listener);

	/**
	 * Removes a model listener from the model
	 * 
	 * @param listener
	 */
	void removeModelListener(IPEModelListener listener);

	/**
	 * Returns all registered model listeners
	 */
	List<IPEModelListener> getAllListeners();

	/**
	 * Handles the action with the given id belonging to a group with the given id. The performed action may change
	 * properties of this model.
	 * 
	 * @param groupId
	 * @param actionId
	 * @param contextId
	 * @throws ComoException
	 */
	@Deprecated
	void handleGroupAction(String groupId, String actionId, String contextId) throws ComoException;

	/**
	 * @return the model mode.
	 */
	PEModelMode getMode();
	
	/**
	 * @return model mode where applicable, <code>null</code> otherwise
	 */
	default String getModelModus() {
     // The default model has no mode and returns null.
     return null;
   }

	/**
	 * @return the message to show before saving the changes
	 */
	String getPreSaveMessage();

	/**
	 * Saves the changes of the model.
	 * 
	 * @param monitor
	 *            the progress monitor
	 * @param aw
	 *            the users answer to pre save message
	 * @throws ComoException
	 * @return a result object
	 */
	Object saveChanges(ICMProgressMonitor monitor, AnswerOption aw) throws ComoException;

	/**
	 * Allows the model to free references to objects.
	 */
	void dispose();

	// property methods

	/**
	 * @param id
	 * @return true, if the id is registered for suppressing model changes
	 */
	boolean hasIdForSuppressModelChange(IPropertyId id);

	/**
	 * @param id
	 */
	void addIdForSuppressModelChange(IPropertyId id);

	/**
	 * @param id
	 */
	void removeIdForSuppressModelChange(IPropertyId id);

	/**
	 * Fixed numbers for the user's answer, YES 1 and NO 2, independent of ordinal.
	 */
	public enum AnswerOption {
		YES(1), NO(2);
		public final int number;

		private AnswerOption(int number) {
			this.number = number;
		}

		/**
		 * Returns null when no answer has the given number, for example 0 or 3.
		 */
		public static AnswerOption getEnum(int nmuber) {
			for (AnswerOption t : values()) {
				if (t.number == nmuber) {
					return t;
				}
			}
			return null;
		}
	}

	/**
	 * The model mode.
	 */
	public enum PEModelMode {
		/**
		 * In this mode the model is initially dirty. Dirty state is never reset.
		 */
		DIRTY_WHEN_INITIALIZED(0),
		/**
		 * In this mode the model is only dirty if a property changes.
		 */
		DIRTY_WHEN_CHANGED(1);

		public final int value;

		private PEModelMode(int value) {
			this.value = value;
		}

		/**
		 * Filled on the first lookup, so the array copy made by values() happens once instead of
		 * on every call.
		 */
		private static PEModelMode[] enums = null;

		/**
		 * Returns null for any value other than 0 or 1.
		 */
		public static PEModelMode getEnum(int value) {
			if (null == enums) {
				enums = PEModelMode.values();
			}
			for (int i = 0; i < enums.length; i++) {
				if (enums[i].value == value) {
					return enums[i];
				}
			}
			return null;
		}
	}

	/**
	 * The default ignores the event.
	 */
	default void notify(ModelChangeEvent modelChangeEvent) {

	}

	Collection<? extends IPropertyId> getAllProperties();

	/**
	 * The default has no actions. The returned empty list is immutable, so callers must not add to
	 * it.
	 */
	default List<IPropertiesGroupAction> getBridgePropertiesGroupActions(String groupId) {
		return Collections.emptyList();
	}

	/**
	 * Sets all properties of the model to read only.
	 */
	default void readOnlyfy() {
		readOnlyfy(true);
	}

	/**
	 * Sets the read only state of all properties of the model.
	 */
	default void readOnlyfy(boolean isReadOnly) {
		// Looks up each property's data by id. Ids without data are skipped rather than failing.
		// Passing false clears the read only state on every property that has data.
		for (IPropertyId id : getAllProperties()) {
			IPropertyData peData = getPropertyData(id);
			if (peData != null) {
				peData.setReadOnly(isReadOnly);
			}
		}
	}

}
