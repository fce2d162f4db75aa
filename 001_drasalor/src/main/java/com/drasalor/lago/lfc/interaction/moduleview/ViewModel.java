/*
 * Abstract base for property-editor view models. Its constructor builds a toolbar group, a sidebar
 * group that starts hidden and a utility group, and puts into the utility group the property data
 * that carries the dirty flag, valid flag, task progress, remote events, text resources and
 * indeterminate-progress actions. Actions added to the toolbar or sidebar get a listener that
 * turns each click into handleGroupAction with that bar's group id. The progress monitor and
 * showMessage write into the utility group's data and also call the registered IViewModelListener
 * instances directly. showMessage keeps at most one message in the utility group at a time.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.layout.ToolBarGroup;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for view models. It provides the toolbar, the sidebar and a utility group holding
 * the dirty flag, the valid flag, the progress state, remote events, text resources and messages.
 */
public abstract class ViewModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPEView {

	/**
	 * Created once when the class loads and shared by every instance; all property data below
	 * comes from FACTORY.
	 */
	protected final static IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	protected final static ILayoutComponentFactory FACTORY_LAYOUT = IF.getLayoutComponentFactory();

	
	/**
	 * These ids are the keys that addPropertiesGroup, getGroup and addToGroup use to find groups.
	 * TOOLBAR_GROUP and SIDEBAR_GROUP are also the groupId that the legacy listeners pass to
	 * handleGroupAction.
	 */
	public static final String TOOLBAR_GROUP = "TOOLBAR_GROUP";
	public static final String SIDEBAR_GROUP = "SIDEBAR_GROUP";
	public static final String UTILITY_GROUP = "UTILITY_GROUP";
	public static final String DIALOG_MODEL_GROUP = "DIALOG_MODEL_GROUP";

	/**
	 * Both bars are created as ToolBarGroup, and the casts in removeFromToolBar and
	 * removeFromSidebar depend on that.
	 */
	private final IFToolBar toolBar;
	private final IFToolBar sideBar;
	
	/**
	 * isDirty and isClientSideValid unbox these values, so neither may ever hold null. The dirty
	 * flag starts false and the valid flag starts true.
	 */
	private final ITypedPropertyData<Boolean> dirtyData;
	protected final ITypedPropertyData<Boolean> validData;
	/**
	 * Holds the current TaskStatusTO. It starts with ready false, and PpropertyDataProgressLogger
	 * replaces or updates it.
	 */
	protected final ITypedPropertyData<TaskStatusTO> progressData;
	private final ICMProgressMonitor progressLogger;
	
	private final Locale locale;
	public final ResourceMgr resourceMgr;
	
	/**
	 * Has no initial value; fireRemoteEvent sets it.
	 */
	private final IPropertyData<ITransferObject> remoteEventData;
	
	/**
	 * Both hold string pairs as a PairStringArrayTO. Each setter reads them as a map and writes
	 * back a new object built from that map.
	 */
	private final ITypedPropertyData<PairStringArrayTO> resourceContainerData;
	private final ITypedPropertyData<PairStringArrayTO> indeterminateProgressActionsData;
	
	/**
	 * Attached to toolbar actions. The sidebar uses its own listener so that clicks report
	 * SIDEBAR_GROUP.
	 */
	public final LegacyActionListener legacyActionListener;
	
	private final LegacyActionListener legacySideBarActionListener;
	
	/**
	 * The view-side listeners that receive task, message, dialog and link callbacks.
	 */
	protected final ListenerSupport<IViewModelListener> viewModelListeners;
	
	public interface IViewModelListener {
		void newTaskStarted(TaskStatusTO task);
		void taskStatusUpdated(TaskStatusTO status);
		void newMessageAvailable(ISimpleMessageData message);
		void newDialogAvailable(ISimpleMessageData message, IPEModel model);
		void openLink(String id);
		void newCustomDialogAvailable(IPECustomDialog dialog);
	}
	
	/**
	 * A null locale is rejected before any field is set. The bars and the utility group are
	 * registered before the first addToGroup(UTILITY_GROUP, ...) call, which finds its group by
	 * id.
	 */
	protected ViewModel(Locale locale) {
		if (locale == null) {
			throw new IllegalArgumentException("The parameter locale may not be NULL");
		}
		
		this.locale = locale;
		// The resource manager for this locale supplies the default message title in showMessage.
		this.resourceMgr = ResourceMgr.getInstance(locale);
		
	    toolBar = new ToolBarGroup(TOOLBAR_GROUP);
	    // The toolbar and sidebar differ in their setHorizontalVertical flag (false here, true for
	    // the sidebar).
	    toolBar.setHorizontalVertical(false);
	    addPropertiesGroup((ToolBarGroup) toolBar);
	    
	    sideBar = new ToolBarGroup(SIDEBAR_GROUP);
	    // The sidebar stays hidden until setSidebarVisible(true) is called.
	    sideBar.setVisible(false);
	    sideBar.setHorizontalVertical(true);
	    addPropertiesGroup((ToolBarGroup) sideBar);
	    
	    PropertiesGroup utilityGroup = new PropertiesGroup(UTILITY_GROUP);
	    this.addPropertiesGroup(utilityGroup);
	    
	    // Each listener is bound to its group id at construction, so any later action added to
	    // that bar reports the same id.
	    legacyActionListener = new LegacyActionListener(this, TOOLBAR_GROUP);
	    legacySideBarActionListener = new LegacyActionListener(this, SIDEBAR_GROUP);
	    
		this.dirtyData = FACTORY.createBooleanData(ViewModelPropertyId.DIRTY_FLAG);
		this.dirtyData.setValue(Boolean.valueOf(false));
		addToGroup(UTILITY_GROUP, dirtyData);
		
		this.validData = FACTORY.createBooleanData(ViewModelPropertyId.VALID_FLAG);
		this.validData.setValue(Boolean.valueOf(true));
		addToGroup(UTILITY_GROUP, validData);
		
		this.progressData = FACTORY.createObjectData(ViewModelPropertyId.PROGRESS_LOGGER);
		// The single monitor that getProgressLogger returns. It reads progressData when called,
		// not when created.
		this.progressLogger = new PpropertyDataProgressLogger();
		
		// The initial status has ready set to false and carries no task text or work counts.
		TaskStatusTO value = new TaskStatusTO();
		value.setReady(false);
		progressData.setValue(value);
		addToGroup(UTILITY_GROUP, progressData);
		
		this.remoteEventData = FACTORY.createObjectData(ViewModelPropertyId.REMOTE_EVENT);
		addToGroup(UTILITY_GROUP, remoteEventData);
		
		
		this.resourceContainerData = FACTORY.createObjectData(ViewModelPropertyId.RESOURCE_CONTAINER);
		this.resourceContainerData.setValue(new PairStringArrayTO());
		addToGroup(UTILITY_GROUP, resourceContainerData);
		
		
		this.indeterminateProgressActionsData = FACTORY.createObjectData(ViewModelPropertyId.INDETERMINATE_PROGRESS_ACTION);
		this.indeterminateProgressActionsData.setValue(new PairStringArrayTO());
		addToGroup(UTILITY_GROUP, indeterminateProgressActionsData);
		
		
		this.viewModelListeners = new ListenerSupport<>();

	}
	
	/**
	 * An empty hook that a subclass may override.
	 */
	public void resetInitializationObject(Object initializationObject) {
	}

	public PropertiesGroup getUtilityGroup() {
		return getGroup(UTILITY_GROUP);
	}

	/**
	 * Maps actionId to taskName and stores the result as a new PairStringArrayTO. A repeated
	 * actionId replaces its earlier name: with {a: Load}, calling ("a", "Save") leaves {a: Save}.
	 */
	public void setDisplayIndeterminateProgress(String actionId, String taskName) {
		PairStringArrayTO value = indeterminateProgressActionsData.getValue();
		Map<String, String> map = value.asMap();
		map.put(actionId, taskName);
		this.indeterminateProgressActionsData.setValue(PairStringArrayTO.fromMap(map));
	}
	
	/**
	 * Works the same way as setDisplayIndeterminateProgress. A repeated id overwrites its text, so
	 * setTextResource("t", "X") followed by ("t", "Y") leaves {t: Y}.
	 */
	public void setTextResource(String id, String text) {
		PairStringArrayTO value = resourceContainerData.getValue();
		Map<String, String> map = value.asMap();
		map.put(id, text);
		this.resourceContainerData.setValue(PairStringArrayTO.fromMap(map));
	}

	/**
	 * Only one message may be pending: while a MESSAGE property exists, any further call throws.
	 * buttonTexts are matched to buttons by index, and a null entry keeps that button's default
	 * text. For example, buttons [OK, CANCEL] with texts (null, "Abort") relabels only CANCEL. If
	 * there are more texts than buttons, List.get throws IndexOutOfBoundsException.
	 */
	@Override
	@Deprecated
	public IPEDialog showMessage(
			final String title,
			final ISimpleMessageData.MessageStyle style, 
			final List<IPEDialog.ButtonId> buttons, 
			final String message, 
			final String... buttonTexts
		) {
		
		// A non-null result means an earlier message is still in the utility group and has not
		// been removed by its change listener.
		IPropertyData<?> data = getPropertyData(ViewModelPropertyId.MESSAGE);
		if (data != null) {
			throw new IllegalStateException("Can't show multiple messages!");
		}
		
		// A null title falls back to the resource text for PluginResId.Lago in this model's
		// locale.
		final ISimpleMessageData messageData = FACTORY.createSimpleMessageData(
				ViewModelPropertyId.MESSAGE, 
				this.locale, 
				title != null ? title : resourceMgr.getText(PluginResId.Lago), 
				style, 
				buttons, 
				null,
				message
		);
		
		if (buttonTexts != null) {
			for (int i = 0; i < buttonTexts.length; i++) {
				String text = buttonTexts[i];
				if (text != null) {
					IPEDialog.ButtonId buttonId = buttons.get(i);
					messageData.setCustomButtonText(buttonId, text);
				}
			}
		}
		// The message is added before listeners are told, so the MESSAGE property exists while
		// they handle it.
		addToGroup(UTILITY_GROUP, messageData);
		
		// If a listener or the attachment check throws, the message is removed before the
		// exception is rethrown, so the next showMessage is not blocked by a stale entry.
		try {
			fireMessageAvailableEvent(messageData);
		} catch (RuntimeException e) {
			removeFromGroup(UTILITY_GROUP, messageData);
			throw e;
		}
		
		// Registered only after the listeners have been notified. The first event that reports a
		// value change removes the message and frees the MESSAGE slot; events without a value
		// change are ignored.
		messageData.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (!event.isValueChanged()) {
					return;
				}
				removeFromGroup(UTILITY_GROUP, messageData);
			}
		});
		return messageData;
	}
	
	/**
	 * Passes the link to every view listener in turn; with no listeners it does nothing.
	 */
	public void openLink(String link) {
		for (IViewModelListener listener : viewModelListeners) {
			listener.openLink(link);
		}
	}
	
	public void addViewModelListener(IViewModelListener listener) {
		viewModelListeners.addListener(listener);
	}
	
	public void removeViewModelListener(IViewModelListener listener) {
		viewModelListeners.removeListener(listener);
	}

	/**
	 * With no view listener registered, the message goes ahead only if it carries a model;
	 * otherwise this throws. With listeners, each one receives the message in iteration order.
	 */
	private void fireMessageAvailableEvent(final ISimpleMessageData messageData) {
		if (viewModelListeners.isEmpty()) {
			if (!(messageData.getModel() != null)) {
				throw new IllegalStateException("Can't show message while view is not attached!");
			}
		}
		for (IViewModelListener listener : viewModelListeners) {
			listener.newMessageAvailable(messageData);
		}
	}

	public ICMProgressMonitor getProgressLogger() {
		return progressLogger;
	}
	

	/**
	 * Only sets the property value, so delivery depends on whatever observes remoteEventData.
	 */
	public void fireRemoteEvent(ITransferObject eventTO) {
		this.remoteEventData.setValue(eventTO);
	}
	
	/**
	 * Turns an action event into handleGroupAction(groupId, id of the source action, id of the
	 * additional menu option or null). The checked ComoException is wrapped in a RuntimeException
	 * because actionPerformed cannot declare it.
	 */
	private static class LegacyActionListener implements IPEActionListener.ILegacyPEActionListener<PropertiesGroupActionEvent> {
		
		private final IPEModel model;
		private final String groupId;

		LegacyActionListener(IPEModel model, String groupId) {
			this.model = model;
			this.groupId = groupId;
		}

		@Override
		public void actionPerformed(PropertiesGroupActionEvent event) {
			try {
				IMenuOption additionalOption = event.getAdditionalOption();
				String additionalActionId = (additionalOption != null ? additionalOption.getObjectId() : null);
				model.handleGroupAction(groupId, event.getSource().getObjectId(), additionalActionId);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * This method adds all Actions contained in this {@link PropertiesGroupActionSet} to the display
	 * @param actionSet - The {@link PropertiesGroupActionSet} to add
	 */
	public void addToToolbar(PropertiesGroupActionSet actionSet) {
	    toolBar.addActionSet(actionSet);
	    // handleLastVisible is rerun on the toolbar's action-set list after every addition and
	    // removal.
	    handleLastVisible(toolBar.getActionSets());
	    
	    final List<IPropertiesGroupAction> actions = actionSet.getActions();
	    // Every action in the set forwards its clicks through legacyActionListener.
	    actions.forEach(a -> a.addListener(legacyActionListener));
	}
	
	public void addToToolbar(PropertiesGroupActionSet actionSet, boolean addLegacyListener) {
	    toolBar.addActionSet(actionSet);
	    handleLastVisible(toolBar.getActionSets());
	    
	    // With false, the set is displayed but its actions are not wired to handleGroupAction.
	    if (addLegacyListener) {
		    final List<IPropertiesGroupAction> actions = actionSet.getActions();
		    actions.forEach(a -> a.addListener(legacyActionListener));
	    }
	}
	
	public void removeFromToolBar(final String id) {
		// An unknown id returns whatever getActionSetByID yields; if that is null, removeActionSet
		// returns without changing anything.
		PropertiesGroupActionSet actionSet = ((ToolBarGroup) toolBar).getActionSetByID(id);
		removeActionSet(actionSet);
	}

	public void removeActionSet(final PropertiesGroupActionSet actionSet) {
		if (actionSet == null) {
			return;
		}
		toolBar.removeActionSet(actionSet);
		handleLastVisible(toolBar.getActionSets());
	}

	public void removeAllActionSets() {
		final List<PropertiesGroupActionSet> actionSets = toolBar.getActionSets();
		actionSets.forEach(this::removeActionSet);
	}
	
	/**
	 * Removes only the first action with this id, searching sets in list order. Unlike set
	 * removal, it does not rerun handleLastVisible.
	 */
	public void removeActionFromToolBar(String id) {
		for (PropertiesGroupActionSet actionSet : toolBar.getActionSets()) {
			IPropertiesGroupAction action = actionSet.getAction(id);
			if (action != null) {
				actionSet.removeAction(action);
				break;
			}
		}
	}
	
	public List<PropertiesGroupActionSet> getToolBarActionSets() {
		return this.toolBar.getActionSets();
	}

	/**
	 * Returns the first match in set order, or null if no toolbar set contains the id.
	 */
	public IPropertiesGroupAction getActionById(String id) {
		for (PropertiesGroupActionSet actionSet : toolBar.getActionSets()) {
			IPropertiesGroupAction action = actionSet.getAction(id);
			if (action != null) {
				return action;
			}
		}
		return null;
	}
	
	/**
	 * This method returns the {@link PropertiesGroup} instances added as filter components
	 * to the toolBar.
	 * @return The {@link List} of {@link PropertiesGroup} instances
	 */
	public List<PropertiesGroup> getToolBarFilterComponents() {
		return toolBar.getFilterComponents();
	}
	
	/**
	 * Adds one additional {@link PropertiesGroup} instance as a filter component to the toolBar.
	 * @param propGroup - The {@link PropertiesGroup} instance to be added
	 */
	public void addToToolBarFilter(PropertiesGroup propGroup) {
		// Builds a new list from the current components plus propGroup, so the change goes through
		// setToolBarFilterComponents and handleLastVisible.
		ArrayList<PropertiesGroup> fGroups = new ArrayList<>();
		fGroups.addAll(getToolBarFilterComponents());
		fGroups.add(propGroup);
		setToolBarFilterComponents(fGroups);
	}
	
	/**
	 * This method removes the {@link IPropertiesGroupAction} with the given id from the
	 * filter components of the toolBar.
	 * @param id - The id of the {@link IPropertiesGroupAction} to be removed.
	 */
	public void removeFromToolBarFilter(String id) {
		// Within each filter group, the id is looked for among both its actions and its
		// properties, and removeAction(id) is called for whichever matches. A null id matches
		// nothing, because equals(null) is false.
		for (PropertiesGroup actionGroup : toolBar.getFilterComponents()) {
			for (IPropertiesGroupAction action : actionGroup.getActions()) {
				if (action != null && action.getObjectId().equals(id)) {
					actionGroup.removeAction(id);
					break;
				}
			}
			for (IPropertyData peData : actionGroup.getProperties()) {
				if (peData != null && peData.getObjectId().equals(id)) {
					actionGroup.removeAction(id);
					break;
				}
			}
		}
		// The visibility handling reruns on the remaining filter components once the groups have
		// been processed.
		handleLastVisible(toolBar.getFilterComponents());
	}
	
	/**
	 * Removes the {@link PropertiesGroup} with the given id as a filter component from the toolBar.
	 * @param id - The id of the {@link PropertiesGroup} instance to be removed
	 */
	public void removeGroupFromToolBarFilter(String id) {
		// Keeps, in order, every group whose id differs from id; if none match, the same groups
		// are set again.
		ArrayList<PropertiesGroup> fGroups = new ArrayList<>();
		fGroups.addAll(getToolBarFilterComponents().stream().filter(group -> !group.getId().equals(id)).toList());
		setToolBarFilterComponents(fGroups);
	}

	/**
	 * Removes the given {@link PropertiesGroup} instance from the filter component list of the toolBar.
	 * @param group - The instance to be removed
	 */
	public void removeGroupFromToolBarFilter(PropertiesGroup group) {
		// A null group is ignored.
		if (group != null) {
			removeGroupFromToolBarFilter(group.getId());
		}
	}

	public void removeAllFromToolBarFilter() {
		setToolBarFilterComponents(Collections.emptyList());
	}
	
	private void setToolBarFilterComponents(List<PropertiesGroup> filterGroups) {
		// handleLastVisible runs on the new list before the toolbar receives it.
		handleLastVisible(filterGroups);
		toolBar.setFilterComponents(filterGroups);
	}
	
	/**
	 * Sidebar actions forward clicks with SIDEBAR_GROUP as the group id.
	 */
	public void addToSidebar(PropertiesGroupActionSet actionSet) {
	    sideBar.addActionSet(actionSet);
	    handleLastVisible(sideBar.getActionSets());
	    
	    for (IPropertiesGroupAction action : actionSet.getActions()) {
	    	action.addListener(legacySideBarActionListener);
	    }
	}
	
	public void removeFromSidebar(final String id) {
		PropertiesGroupActionSet actionSet = ((ToolBarGroup) sideBar).getActionSetByID(id);
		removeSidebarActionSet(actionSet);
	}

	public void removeSidebarActionSet(final PropertiesGroupActionSet actionSet) {
		if (actionSet == null) {
			return;
		}
		// As with the toolbar, handleLastVisible reruns after each sidebar set removal.
		sideBar.removeActionSet(actionSet);
		handleLastVisible(sideBar.getActionSets());
	}

	/**
	 * Removes only the first sidebar action with this id.
	 */
	public void removeActionFromSidebar(String id) {
		for (PropertiesGroupActionSet actionSet : sideBar.getActionSets()) {
			IPropertiesGroupAction action = actionSet.getAction(id);
			if (action != null) {
				actionSet.removeAction(action);
				break;
			}
		}
	}
	
	public List<PropertiesGroupActionSet> getSidebarActionSets() {
		return this.sideBar.getActionSets();
	}

	public IPropertiesGroupAction getSidebarActionById(String id) {
		for (PropertiesGroupActionSet actionSet : sideBar.getActionSets()) {
			IPropertiesGroupAction action = actionSet.getAction(id);
			if (action != null) {
				return action;
			}
		}
		return null;
	}
	
	public void setSidebarVisible(boolean visible) {
		this.sideBar.setVisible(visible);
	}
	
	public boolean isSidebarVisible() {
		return this.sideBar.isVisible();
	}

	/**
	 * By default no other property is submitted along with a changed one.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}
	

	/**
	 * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel#getAllProperties()
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		// Copies super's ids into a new ArrayList, so changes to the returned list do not alter
		// the superclass list.
		List<IPropertyId> retval = new ArrayList<>();
		retval.addAll(super.getAllProperties());
		return retval;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel#init()
	 */
	@Override
	public void init() {

	}

	/**
	 * This method checks whether this {@link ViewModel} is marked dirty, which means that
	 * there are unsynced (uncommitted) properties within this model.
	 */
	@Override
	public boolean isDirty() {
		// Unboxes the stored Boolean.
		return dirtyData.getValue().booleanValue();
	}

	/**
	 * This method marks this {@link ViewModel} as dirty, which means that there are
	 * unsynced (uncommitted) properties within this model.
	 */
	public void setDirty(boolean value) {
		dirtyData.setValue(Boolean.valueOf(value));
	}
	
	/**
	 * Adds the given {@link IPropertyChangeListener} instance to the dirtyData, which means that,
	 * if dirtyData changes, the defined {@link IPropertyChangeListener} instance will be notified
	 * @param listener - The {@link IPropertyChangeListener} to add to the dirtyData
	 */
	public void addDirtyChangeListener(IPropertyChangeListener listener) {
		dirtyData.addPropertyChangeListener(listener);
	}
	
	/**
	 * This method checks whether the valid flag of this model is set.
	 * @return <code>true</code> if valid, <code>false</code> else
	 */
	public boolean isClientSideValid() {
		return validData.getValue().booleanValue();
	}
	
	/**
	 * The {@link ICMProgressMonitor} to propagate progress update information
	 */
	private class PpropertyDataProgressLogger implements ICMProgressMonitor {

		/**
		 * beginTask starts a fresh TaskStatusTO whose text and task id are both the task name. It
		 * replaces any previous status and calls newTaskStarted on each listener; the other
		 * methods update the current status object in place and report taskStatusUpdated.
		 */
		@Override
		public void beginTask(String task) {
			TaskStatusTO value = new TaskStatusTO();
			value.setText(task);
			value.setTaskId(task);
			progressData.setValue(value);
			viewModelListeners.forEach(l -> l.newTaskStarted(value));
		}

		@Override
		public void setItemCount(int itemCount) {
			// Sets the total work on the current status and stores the same object again.
			TaskStatusTO value = progressData.getValue();
			value.setTotalWork(itemCount);
			progressData.setValue(value);
			notifyViewModelListenersOfTaskStatusUpdate(value);
		}

		@Override
		public void worked(int amount) {
			TaskStatusTO value = progressData.getValue();
			// The amount replaces the done work rather than adding to it: worked(3) then worked(5)
			// leaves doneWork at 5.
			value.setDoneWork(amount);
			progressData.setValue(value);
			notifyViewModelListenersOfTaskStatusUpdate(value);
		}

		@Override
		public void endTask() {
			// Marks the status ready. cancel below does exactly the same.
			TaskStatusTO value = progressData.getValue();
			value.setReady(true);
			progressData.setValue(value);
			notifyViewModelListenersOfTaskStatusUpdate(value);
		}

		@Override
		public void cancel() {
			TaskStatusTO value = progressData.getValue();
			value.setReady(true);
			progressData.setValue(value);
			notifyViewModelListenersOfTaskStatusUpdate(value);
		}

		@Override
		public boolean isCanceled() {
			// Always returns false, whether or not cancel was called.
			return false;
		}

		@Override
		public void errorOccurred(Exception exception) {
			// Sets the error flag, uses the exception's localized message as the text and sets
			// ready to false.
			TaskStatusTO value = progressData.getValue();
			value.setError(true);
			value.setText(exception.getLocalizedMessage());
			value.setReady(false);
			progressData.setValue(value);
			notifyViewModelListenersOfTaskStatusUpdate(value);
		}

		private void notifyViewModelListenersOfTaskStatusUpdate(TaskStatusTO value) {
			viewModelListeners.forEach(l -> l.taskStatusUpdated(value));
			
		}
		
	};
	
	/**
	 * Ids for the utility-group properties; getPropertyId returns the constant's name.
	 */
	public static enum ViewModelPropertyId implements IPropertyId {
		DIRTY_FLAG,
		MESSAGE,
		PROGRESS_LOGGER,
		RESOURCE_CONTAINER,
		REMOTE_EVENT,
		VALID_FLAG,
		INDETERMINATE_PROGRESS_ACTION;

		@Override
		public String getPropertyId() {
			return this.name();
		}
		
		/**
		 * A linear search over all constants. It returns null for an unknown or null id, because
		 * equals(null) is false.
		 */
		public static ViewModelPropertyId getEnum(String id) {
			for (ViewModelPropertyId propertyId : ViewModelPropertyId.values()) {
				if (propertyId.getPropertyId().equals(id)) {
					return propertyId;
				}
			}
			return null;
		}
	}

	public Locale getLocale() {
		return locale;
	}

	public ResourceMgr getResourceMgr() {
		return resourceMgr;
	}
}
