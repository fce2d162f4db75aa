/*
 * Adds toolbar behaviour to a module view: file, copy/paste and search-folder action sets whose
 * enabled states follow the dirty flag, details validity, master selection and the current
 * search-folder config. handleGroupAction and handleSearchGroupAction turn toolbar clicks into
 * new, copy, save, reset, delete and refresh work on the details model and master data, or into
 * search-folder dialogs. A setMasterData overload that takes a loader installs the refresher that
 * save, refresh and filter changes later reload through. Search-folder dialogs report back through
 * setSearchFolderConfig, which reloads the navigation tree node derived from the folder's
 * destination type. Static helpers expand and collapse compressed row keys of the form "n,m",
 * where "n,0" marks a parent row.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.shared.SharedNavigationNamespaces;
import com.drasalor.lago.views.tasks.ISearchFolderObserver;
import com.drasalor.lago.views.tasks.ShowSearchFolderTask;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public abstract class StandardModuleView extends
		AbstractStandardModuleView implements
		ISearchFolderObserver {

	/**
	 * Joins the parts of a metrics context string in buildModelContextString.
	 */
	public static final String METRICS_CONTEXT_SEPARATOR = "->";
	public static final String METRICS_CONTEXT_MODEL = "Model";
	public static final String METRICS_MODEL_SAVE_HANDLE = "Save Model & Handle Result";
	public static final String METRICS_MODEL_SAVE = "Save Model";
	public static final String METRICS_MODEL_RELOAD_MASTER_DATA = "Reload MasterData";
	public static final String METRICS_MODEL_DISPATCH_MASTER_DATA_CHANGED = "Dispatch MasterData Changed";
	public static final String METRICS_MODEL_PROPAGATE = "Propagate Model - Mode";

	/**
	 * Property id whose string form is the constant's own name, so getEnum can map that string
	 * back to the constant.
	 */
	public enum StandardModuleViewPropertyId implements IPropertyId {

		ASYNC_DELETE_READY;
		
		@Override
		public String getPropertyId() {
			return name();
		}
		
		/**
		 * Linear scan over values(); an unknown or null id returns null instead of throwing as
		 * valueOf would.
		 */
		public static StandardModuleViewPropertyId getEnum(String id) {
			for (StandardModuleViewPropertyId propertyId : values()) {
				if (propertyId.getPropertyId().equals(id)) {
					return propertyId;
				}
			}
			return null;
		}
		
	}


	/**
	 * used to define the mode of the details model
	 *
	 */
	public enum Mode {
		NEW, COPY, EDIT;
	}

	/**
	 * Passed to every ToolBarFactory call, so all actions built here are labelled in this locale.
	 */
	public final Locale locale;
	protected PropertiesGroupActionSet copyPasteActionSet;
	protected PropertiesGroupActionSet fileActionSet;
	protected PropertiesGroup searchActionGroup;
	/**
	 * Never null after construction, because the constructor substitutes default settings when
	 * null is passed.
	 */
	private final StandardModuleViewSettings viewSettings;
	
	/**
	 * Installed only by the setMasterData overloads that take a loader or a loader property;
	 * fillTable, saveChanges and the filter listener call it directly, so one of those overloads
	 * must run before them.
	 */
	private IStructuredSelectDataRefresher masterDataRefresher;
	
	/**
	 * The model whose property components currently carry filterChangeListener; setFilterModel
	 * keeps the two in step.
	 */
	private IPEModel filterModel;

	/**
	 * One shared instance, so setFilterModel can remove exactly the listener it added earlier.
	 */
	private final IPropertyChangeListener filterChangeListener = new FilterChangeListener();
	/**
	 * Set to true if no next post-creation call is to be made.
	 */
	private boolean noNextPostCreationCall = false;
	
	/**
	 * Drives both the search action states and the targets of search actions; while it is null
	 * every NEW, OPEN, COPY and DELETE search action is disabled and handleSearchGroupAction does
	 * nothing.
	 */
	protected SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO;
	
	protected AbstractNavigationHelper navigationHelper;

	/**
	 * Optional; when set, its bridge is shown before a NEW or COPY editing model is created.
	 */
	private ModuleViewBridgeHandler moduleBridge;
	
	

	/**
	 * 
	 * @param locale
	 * @param viewId
	 * @param configurationAccessor
	 * @param saveResultAdapter
	 * @param viewSettings
	 *            the specific view settings, may be <code>null</code>
	 * @param createFileActions
	 *            if <code>true</code> the file actions are created immediately<br>
	 *            if <code>false</code> the file actions are <b>not</b> created.
	 *            In this case the creation (and enabling) must be done
	 *            <b>later</b> by the implementing view/application.
	 */
	protected StandardModuleView(Locale locale, String viewId,
			ModelConfigurationAccessor configurationAccessor,
			ISaveResultAdapter<String> saveResultAdapter,
			StandardModuleViewSettings viewSettings, boolean createFileActions) {
		super(locale, viewId, configurationAccessor, saveResultAdapter);
		this.locale = locale;
		// Settings must be resolved first, since the automatic-save flag and createFileActionSet
		// both read them.
		this.viewSettings = viewSettings != null ? viewSettings
				: StandardModuleViewSettings.newSettings();
		setAutomaticSaveOnMasterChange(this.viewSettings
				.isAutomaticSaveOnMasterChange());
		// Without immediate creation an empty set named "Empty" is installed, so
		// checkFileActionState can loop over it without a null check until a subclass builds the
		// real set.
		if (createFileActions) {
			createFileActionSet();
		}
		else {
			fileActionSet = new PropertiesGroupActionSet("Empty");
		}
		// One listener serves both dirty changes and validity changes, the two inputs that decide
		// SAVE, RESET, NEW, REFRESH, COPY and DELETE.
		IPropertyChangeListener actionStateChecker = e -> {
			if (mayCheckActionState()) {
				checkActionState();
			}
		};
		addDirtyChangeListener(actionStateChecker);
		validData.addPropertyChangeListener(actionStateChecker);
		// Model changes also re-run the state checks, through the overridable
		// checkActionStateOnModelChanged.
		addModelListener(this::checkActionStateOnModelChanged);
	}

	/**
	 * Called by the registered model listener. Only checks the
	 * {@link #checkActionState() action state} if
	 * {@link #mayCheckActionState()} allows it.
	 * 
	 * @param event
	 */
	protected void checkActionStateOnModelChanged(ModelChangeEvent event) {
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * 
	 * @return the specific settings of this view
	 */
	protected StandardModuleViewSettings getViewSettings() {
		return viewSettings;
	}

	/**
	 * 
	 * @return if no next post-creation call is to be made
	 */
	public boolean isNoNextPostCreationCall() {
		return this.noNextPostCreationCall;
	}

	/**
	 * 
	 * @param noNextPostCreationCall
	 *            set to true to avoid the next post-creation call
	 */
	protected void setNoNextPostCreationCall(boolean noNextPostCreationCall) {
		this.noNextPostCreationCall = noNextPostCreationCall;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void postCreationAction(boolean noNextPostCreationCall) {}

	/**
	 * Creates the file action set with the pre-defined standard file actions.
	 * Additionally: History action is added if view's settings declare support.
	 * Called during construction, but only if
	 * <code>createFileActions</code> flag is set to true. <b>May be overwritten
	 * to comply with given business logic</b>.
	 */
	protected void createFileActionSet() {
		// The factory's optional-action list from the settings decides which standard file actions
		// the set contains.
		ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
		fileActionSet = toolBarFactory
				.createFileActionSet(viewSettings.getOptionalActions());
		StandardModuleViewSettings vs = getViewSettings();
		if (vs.isSupportShowHistoryAction()) {
			IPropertiesGroupAction showHistoryButton = ToolBarFactory
					.createAction(HistoryViewAction.VIEW_HISTORY, locale);
			// add the history button before the last action
			fileActionSet.addAction(showHistoryButton, fileActionSet
					.getActions().size() - 1);
		}
		// Registered only after the optional history action is inserted, so the toolbar receives
		// the complete set.
		addToToolbar(fileActionSet);

	}

	protected PropertiesGroupActionSet getFileActionSet() {
		return fileActionSet;
	}

	/**
	 * Fills copyPasteActionSet with the COPY edit action only when the settings support it;
	 * createCopyPasteActionSet writes the same field, so if both run, only the set created last is
	 * checked by checkCopyPasteActionState, although both were added to the toolbar.
	 */
	protected void createCopyCopyActionSet() {
		StandardModuleViewSettings vs = getViewSettings();
		if (vs.isSupportCopyCopyAction()) {
			copyPasteActionSet = new PropertiesGroupActionSet("Empty");
			copyPasteActionSet
					.addAction(ToolBarFactory.createAction(
							StandardModuleViewEditAction.COPY, locale));
			addToToolbar(copyPasteActionSet);
		}
	}

	
	/**
	 * Same as createCopyCopyActionSet but with the PASTE edit action, guarded by the copy-paste
	 * setting.
	 */
	protected void createCopyPasteActionSet() {
	    StandardModuleViewSettings vs = getViewSettings();
	    if (vs.isSupportCopyPasteAction()) {
		copyPasteActionSet = new PropertiesGroupActionSet("Empty");
		copyPasteActionSet.addAction(ToolBarFactory.createAction(StandardModuleViewEditAction.PASTE, locale));
		addToToolbar(copyPasteActionSet);
	    }
	    
	}

	/**
	 * Every search action gets handleSearchGroupAction as its listener, and the group goes to the
	 * filter part of the toolbar rather than the main toolbar.
	 */
	protected void createSearchActionGroup() {
		ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
		searchActionGroup = toolBarFactory.createSearchActionGroup();
		searchActionGroup.getActions().forEach(
				action -> action.addListener(this::handleSearchGroupAction));
		addToToolBarFilter(searchActionGroup);
	}

	public PropertiesGroup getSearchActionGroup() {
		return searchActionGroup;
	}

	/**
	 * Called when the {@link StandardModuleViewAction#NEW} action is
	 * triggered. An implementing instance may create a details model.
	 * 
	 * @param additionalActionId
	 *            optional, additional action which has triggered this creation
	 * @param masterSelection
	 * @return the created details model, <code>null</code> if not created
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(
			String additionalActionId, List<String> masterSelection) {
		// Returning null makes handleGroupAction pass null to resetEditingModel.
		return null;
	}

	/**
	 * Called when the {@link StandardModuleViewAction#COPY} action is
	 * triggered. An implementing instance may create a details model.
	 * 
	 * @param masterSelection
	 *            the current master selection
	 * @return the created details model, <code>null</code> if not created
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(
			List<String> masterSelection) {
		return null;
	}

	/**
	 * Deletes the rows of the data source identified by its row keys.
	 * 
	 * @param masterSelection
	 *            the rows to delete
	 * @throws ComoException
	 */
	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// does nothing by default
	}

	/**
	 * Builds a localized PERMISSION_DENIED exception only to show its text as an info message;
	 * nothing is thrown.
	 */
	public void showNoPermissionWarning() {
		ComoException e = ErrorsFactory.createException(
				ErrorId.PERMISSION_DENIED, locale);
		showExceptionAsInfoMessage(e);
	}

	/**
	 * Any selection event, even one to an empty list, switches the mode to EDIT, so a NEW or COPY
	 * mode lasts only until the next selection change.
	 */
	@Override
	public void masterSelectionChanged(List<String> masterSelection) {
		// if data is selected, details are to edit, not to create
		detailsModelMode = Mode.EDIT;
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * Sets the filter model and moves the filter change listener from the
	 * properties of the previous model to those of the new one.
	 * 
	 * @param filterModel
	 */
	public void setFilterModel(IPEModel filterModel) {
		// Listeners are first detached from each property of the previous model, so its components
		// stop triggering reloads; the new model must be non-null because its properties are
		// iterated.
		if (this.filterModel != null) {
			for (IPropertyId propertyId : this.filterModel.getAllProperties()) {
				IPropertyData filterComponent = this.filterModel
						.getPropertyData(propertyId);
				filterComponent.removePropertyChangeListener(filterChangeListener);
			}
		}
		// Listeners attach to the properties present now; properties registered later in the model
		// are not listened to.
		this.filterModel = filterModel;
		for (IPropertyId propertyId : filterModel.getAllProperties()) {
			IPropertyData filterComponent = filterModel
					.getPropertyData(propertyId);
			filterComponent.addPropertyChangeListener(filterChangeListener);
		}
	}

	/**
	 * Called if changed the value of a filter property has changed
	 * 
	 * @param changedData
	 *            the changed property data
	 */
	protected void filterPropertyChanged(IPropertyData changedData) {
		// do nothing by default
	}
	
	public IPEModel getFilterModel() {
		return filterModel;
	}

	// ===== TOOL BAR ACTION STATES =====

	protected void checkSearchActionState() {
		// Does nothing until createSearchActionGroup has run.
		if (this.searchActionGroup != null) {
			for (IPropertiesGroupAction groupAction : this.searchActionGroup
					.getActions()) {
				StandardModuleViewSearchAction action = StandardModuleViewSearchAction
						.getEnum(groupAction.getObjectId());
				if (action != null) {
					boolean enabled;
					switch (action) {
					// NEW needs a config with no threading context and a non-zero hirmastertype.
					case NEW:
						enabled = searchAndThreadFolderConfigTO != null && !hasSFThreadingContext(searchAndThreadFolderConfigTO)
								&& searchAndThreadFolderConfigTO.hirmastertype != 0;
						break;
					case OPEN:
					// OPEN and COPY need threading key 0 and non-zero hirmastertype and hirkey, so
					// a negative hirkey still enables them; DELETE below needs hirkey > 0, e.g.
					// hirkey -1 enables OPEN but not DELETE.
					case COPY:
						enabled = searchAndThreadFolderConfigTO != null && searchAndThreadFolderConfigTO.getThreadingKey() == 0
								&& searchAndThreadFolderConfigTO.hirmastertype != 0
								&& searchAndThreadFolderConfigTO.hirkey != 0;
						break;
					case DELETE:
						enabled = searchAndThreadFolderConfigTO != null && searchAndThreadFolderConfigTO.hirmastertype != 0 && searchAndThreadFolderConfigTO.hirkey > 0;
						break;
					// Search actions with no case here stay enabled.
					default:
						enabled = true;
					}
					groupAction.setEnabled(enabled);
				}
			}
		}
	}
	
	private boolean hasSFThreadingContext(SearchAndThreadFolderConfigTO satfcto) {
		// True only when threadFields is non-null and either the threading key is positive or some
		// field is non-blank; e.g. fields ["", " "] with key 0 give false, ["x"] gives true, and
		// null fields give false whatever the key.
		return satfcto != null && satfcto.threadFields != null && (satfcto.getThreadingKey() > 0 || Arrays.stream(satfcto.threadFields).anyMatch(StringUtils::isNotBlank));
	}

	protected void checkFileActionState() {
		// The three inputs are read once before the loop, so every action is judged against the
		// same snapshot.
		boolean dirty = isDirty();
		boolean valid = isDetailsModelValid();
		List<String> masterSelection = getMasterSelection();
		for (IPropertiesGroupAction groupAction : this.fileActionSet
				.getActions()) {
			StandardModuleViewAction action = StandardModuleViewAction
					.getEnum(groupAction.getObjectId());
			if (action != null) {
				boolean enabled;
				switch (action) {
				// SAVE needs unsaved and valid changes; NEW and REFRESH are blocked by unsaved
				// changes; RESET is offered only when there is something to revert.
				case SAVE:
					enabled = dirty && valid;
					break;
				case NEW:
				case REFRESH:
					enabled = !dirty;
					break;
				case RESET:
					enabled = dirty;
					break;
				// COPY needs exactly one selected row and DELETE at least one, e.g. two selected
				// rows enable DELETE but not COPY; both are blocked while dirty.
				case COPY:
					enabled = masterSelection != null
							&& masterSelection.size() == 1 && !dirty;
					break;
				case DELETE:
					enabled = !dirty && masterSelection != null
							&& !masterSelection.isEmpty();
					break;
				default:
					enabled = true;
				}
				groupAction.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Skipped until one of the copy/paste creation methods has built the set.
	 */
	protected void checkCopyPasteActionState() {
	    if (this.copyPasteActionSet != null) {
		boolean dirty = isDirty();
		List<String> masterSelection = getMasterSelection();
		for (IPropertiesGroupAction groupAction : this.copyPasteActionSet.getActions()) {
		    StandardModuleViewEditAction editAction = StandardModuleViewEditAction
			    .getEnum(groupAction.getObjectId());
		    if (editAction != null) {
			boolean enabled;
			switch (editAction) {
			case COPY:
			    enabled = masterSelection != null && !masterSelection.isEmpty() && !dirty;
			    break;
			case PASTE:
			    // PASTE also needs copied articles stored as a session variable of the navigation
			    // helper, so a view offering PASTE must have its helper set.
			    enabled = masterSelection != null && !masterSelection.isEmpty() && !dirty && getNavigationHelper().getSessionVariable(RuntimeFields.PIM_COPIED_ARTICLES) != null;
			    break;
			default:
			    enabled = true;
			}
			groupAction.setEnabled(enabled);
		    }
		}
	    }
	}

	/**
	 * Override and return <code>false</code> to prevent the call of
	 * {@link #checkActionState()}
	 * 
	 * @return <code>true</code>
	 */
	protected boolean mayCheckActionState() {
		return true;
	}

	/**
	 * Runs the three checks in turn; each one changes only its own action set.
	 */
	protected void checkActionState() {
		if (mayCheckActionState()) {
			checkFileActionState();
			checkSearchActionState();
			checkCopyPasteActionState();
		}
	}

	/**
	 * Never returns null: missing master data or a null value both yield an empty list, so callers
	 * may call isEmpty directly.
	 */
	protected List<String> getMasterSelection() {
		List<String> masterSelection = null;
		if (this.masterData != null) {
			masterSelection = this.masterData.getValue();
		}
		if (masterSelection == null) {
			masterSelection = Collections.emptyList();
		}
		return masterSelection;
	}

	// =======================

	public AbstractNavigationHelper getNavigationHelper() {
		return navigationHelper;
	}

	public void setNavigationHelper(AbstractNavigationHelper navigationHelper) {
		this.navigationHelper = navigationHelper;
	}

	@Override
	public void setSearchFolderConfig(SearchAndThreadFolderConfigTO configTO, boolean created) {
		// After creation the parent node is reloaded so the new folder appears under it; after an
		// edit the folder's own node is reloaded; both need navigationHelper set.
		if(created){
			String parentNodeId = getParentNodeId(configTO);
			navigationHelper.reloadTree(parentNodeId, true);
		}
		else{
			String nodeId = getNodeId(configTO);
			navigationHelper.reloadTree(nodeId, true);
		}
		
		
	}
	
	/**
	 * Picks the node-id namespace by destination type for the folder's own hirkey; any destination
	 * type not listed falls to the shared search-folder namespace.
	 */
	private String getNodeId(SearchAndThreadFolderConfigTO configTO) {
		int hirkey = configTO.hirkey;
		int destinationType = configTO.hirdestinationtype;
		String nodeId = null;
		if(destinationType == HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value){
			nodeId = PIMNavigationNamespaces.getArticleSearchFolderNodeId(hirkey);
		}
		else if(destinationType == HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value){
			nodeId = PIMNavigationNamespaces.getElementSearchFolderNodeId(hirkey);
		}
		else if(destinationType == HirDestinationTypeEnum.DEST_DOCUMENTFOLDER.value){
			nodeId = PIMNavigationNamespaces.getDocumentSearchFolderNodeId(hirkey);
		}
		else if (destinationType == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER.value){
			nodeId = SharedNavigationNamespaces.getPimFindArticleNodeId(hirkey);
		}
		else{
			nodeId = SharedNavigationNamespaces.getSearchFolderNodeId(hirkey);
		}
		return nodeId;
	}

	
	private String getParentNodeId(SearchAndThreadFolderConfigTO configTO) {
		int hirhirkey = configTO.hirhirkey;
		int destinationType = configTO.hirdestinationtype;
		String parentNodeId = null; 
		// With a positive hirhirkey the parent is another folder, named from the same namespaces
		// as getNodeId; otherwise the parent is a fixed section root, e.g. hirhirkey 0 with an
		// unlisted type gives the SEARCH_SECTION node name.
		if (hirhirkey > 0){
			if(destinationType == HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value){
				parentNodeId = PIMNavigationNamespaces.getArticleSearchFolderNodeId(hirhirkey);
			}
			else if(destinationType == HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value){
				parentNodeId = PIMNavigationNamespaces.getElementSearchFolderNodeId(hirhirkey);
			}
			else if(destinationType == HirDestinationTypeEnum.DEST_DOCUMENTFOLDER.value){
				parentNodeId = PIMNavigationNamespaces.getDocumentSearchFolderNodeId(hirhirkey);
			}
			else if (destinationType == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER.value){
				parentNodeId = SharedNavigationNamespaces.getPimFindArticleNodeId(hirhirkey);
			}
			else{
				parentNodeId = SharedNavigationNamespaces.getSearchFolderNodeId(hirhirkey);
			}
		}
		else{
			if(destinationType == HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value){
				parentNodeId = PIMNavigationNamespaces.NODE_ARTICLE_SEARCH.getValue();
			}
			else if(destinationType == HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value){
				parentNodeId = PIMNavigationNamespaces.NODE_ELEMENT_SEARCH_FOLDERS.getValue();
			}
			else if(destinationType == HirDestinationTypeEnum.DEST_DOCUMENTFOLDER.value){
				parentNodeId = PIMNavigationNamespaces.NODE_DOCUMENT_SEARCH_FOLDERS.getValue();
			}
			else if (destinationType == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER.value){
				parentNodeId = ENodes.ROOT_FIND_ARTICLE_SECTION.name();
			}
			else{
				parentNodeId = ENodes.SEARCH_SECTION.name();
			}
		}
		return parentNodeId;
	}

	// =======================

	@Override
	public void handleGroupAction(String groupId, String actionId,
			String additionalActionId) throws ComoException {
		super.handleGroupAction(groupId, actionId, actionId);
		// Ids that map to no StandardModuleViewAction are left to the super call alone.
		StandardModuleViewAction action = StandardModuleViewAction
				.getEnum(actionId);
		if (action != null) {
			List<String> masterSelection = getMasterSelection();
			try {
				switch (action) {
				// afterDelete runs only when delete returns normally; a ComoException skips it and
				// reaches the catch below.
				case DELETE: {
					delete(masterSelection);
					afterDelete(masterSelection);
					break;
				}
				case SAVE:
					// Invalid details are not saved; after saving, the selection is read again
					// because saveChanges may replace it with the saved keys, and a non-empty
					// selection gets a fresh EDIT model built from it.
					if (isDetailsModelValid()) {
						saveChanges(null, null);
						masterSelection = getMasterSelection();
						if (!masterSelection.isEmpty()) {
							detailsModelMode = Mode.EDIT;
							resetEditingModel(createEditingModel(masterSelection));
						}
					}
					break;
				case REFRESH:
					refreshMasterData();
					break;
				case NEW: {
					// The mode is set before the bridge and the hook run, so both see NEW through
					// getDetailsModelMode.
					detailsModelMode = Mode.NEW;
					if(this.moduleBridge != null) {
						this.moduleBridge.showBridge();
					}
					IRemotelyAccessedPEModel editingModel = createEditingModelForNewMode(
							additionalActionId, masterSelection);
					resetEditingModel(editingModel);
					break;
				}
				case COPY: {
					// Same order as NEW, with mode COPY and the copy hook.
					detailsModelMode = Mode.COPY;
					if(this.moduleBridge != null) {
						this.moduleBridge.showBridge();
					}
					IRemotelyAccessedPEModel editingModel = createEditingModelForCopyMode(masterSelection);
					resetEditingModel(editingModel);
					break;
				}
				case RESET:
					// With nothing selected RESET does nothing; otherwise the revert question is
					// asked.
					if (!masterSelection.isEmpty()) {
						handleResetAction(masterSelection);
					}
					break;
				default:
					break;
				}
			} catch (ComoException e) {
				// Web-service default errors show only their resolved text, via getMessage; every
				// other error type opens the full error dialog.
				if (e.getErrorType() == ErrorType.WEBSERVICES_DEFAULT_TYPE) {
					AbstractSimpleDialog.getInstance().showMsg(
							getMessage(e));
				}
				else{
					AbstractSimpleDialog.getInstance().showErrorDialog("", e);
				}
			} catch (ModuleViewStopPropagationException askUserException) {
				// propagation stopped, nothing to do
			} 
		}
	}
	

	protected void handleSearchGroupAction(PropertiesGroupActionEvent evt) {
		// Ids that map to no search action, or a missing folder config, make the whole method a
		// no-op.
		StandardModuleViewSearchAction searchAction = StandardModuleViewSearchAction.getEnum(evt.getSource().getObjectId());
		if(searchAction != null && searchAndThreadFolderConfigTO != null) {
			AbstractSimpleDialog simpleDialog = AbstractSimpleDialog.getInstance();
			KtyKeyObj projectType = new KtyKeyObj(LagoSession.getCurrent().getCatalogType());
			SearchAndThreadFolderConfigTO copySearchAndThreadFolderConfigTO;
			// A new data provider and a new task are built per click; the view registers as
			// observer so the dialog result arrives in setSearchFolderConfig.
			SearchFoldersDataProvider searchFoldersDataProvider =  new SearchFoldersDataProvider(LagoContext.getExtendableSession(),LagoContext.getMasterAccessor(),
					LagoContext.getCursorFactory());
			ShowSearchFolderTask task;
			switch (searchAction) {
			case NEW:				
				// NEW starts from a fresh transfer object seeded from the current folder, not from
				// stored data.
				copySearchAndThreadFolderConfigTO = getSearchAndThreadFolderConfigForNew();
				task = new ShowSearchFolderTask(searchFoldersDataProvider, simpleDialog);
				task.addObserver(this);
				task.run(projectType, copySearchAndThreadFolderConfigTO);
				break;
			case OPEN:
				// OPEN reloads the folder by hirkey, so the dialog shows the stored state rather
				// than this view's copy of the config.
				copySearchAndThreadFolderConfigTO = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(searchAndThreadFolderConfigTO.hirkey);
				task = new ShowSearchFolderTask(searchFoldersDataProvider, simpleDialog);
				task.addObserver(this);
				task.run(projectType, copySearchAndThreadFolderConfigTO);
				break;
			case COPY:
				copySearchAndThreadFolderConfigTO = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(searchAndThreadFolderConfigTO.hirkey);
				// COPY clears the key and the name of the loaded config, so the copy carries no
				// identity of the source folder.
				copySearchAndThreadFolderConfigTO.hirkey = 0;
				copySearchAndThreadFolderConfigTO.foldername = "";
				task = new ShowSearchFolderTask(searchFoldersDataProvider, simpleDialog);
				task.addObserver(this);
				task.run(projectType, copySearchAndThreadFolderConfigTO);
				break;
			case DELETE:
				try {
					// A folder still in use is not deleted; the message lists its usages joined by
					// "; ", e.g. usages A and B give the text, a line break and "A; B".
					boolean isSearchFolderInUsage = searchFoldersDataProvider.isSearchFolderInUsage(searchAndThreadFolderConfigTO.hirkey);
					if (isSearchFolderInUsage) {
						String msg = resourceMgr.getText(BooleanDialogResId.SearchFolderUsedByExportConfig) + "\n";
						List<String> hirsUsage = searchFoldersDataProvider.loadSearchFolderInUsage(searchAndThreadFolderConfigTO.hirkey);
						String hirsUsageStr = String.join("; ", hirsUsage);
						simpleDialog.showMsg(msg + hirsUsageStr);
						return;
					}
				} catch (ComoException e) {
					// A failure of the usage check is rethrown unchecked with the view's simple
					// name and the hirkey.
					String errMsg = getSimpleName(this) + " - cannot delete search folder hirkey:" + searchAndThreadFolderConfigTO.hirkey;
					throw new ComoRuntimeException(errMsg, e);
				}

				// The confirmation dialog is reached only for a folder not in use.
				showDeleteSearchFolderDlg(searchFoldersDataProvider);
				break;
			default:
				break;
			}
		}

	}
	
	
	
	protected void showDeleteSearchFolderDlg(SearchFoldersDataProvider searchFoldersDataProvider) {
		// The question wording depends on whether the folder has children; a null config is
		// checked as hirkey 0.
		boolean hasChildren = searchFoldersDataProvider.hasChildren(searchAndThreadFolderConfigTO != null ? searchAndThreadFolderConfigTO.hirkey : 0);
		String question = SearchFoldersDataProvider.getDeleteQuestion(resourceMgr, hasChildren);
		// Runs when the user answers; it reads searchAndThreadFolderConfigTO at that moment, not
		// when the dialog opened. Any button other than OK does nothing.
		AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> { 
				if (pressedButton == IPEDialog.ButtonId.OK) {
					boolean deleteSuccess = true;
					try {
						searchFoldersDataProvider.deleteSearchFolder(searchAndThreadFolderConfigTO.hirkey);
					} catch (ComoException e) {
						// Only CANNOT_DELETE_USED marks the deletion as failed and shows a
						// message; other errors are logged and deleteSuccess stays true, so the
						// tree is still reloaded.
						if (ErrorType.CANNOT_DELETE_USED.equals(e.getErrorType())) {
							deleteSuccess = false;
							String msg = resourceMgr.getText(BooleanDialogResId.SearchFolderUsedByExportConfig);
							AbstractSimpleDialog.getInstance().showMsg(msg);
						} else {
							Logger.APPLICATION.error("Cannot delete search folder!", e);
						}
					} finally {
						// In finally, so every outcome after OK reaches the tree-refresh decision.
						refreshAfterSFdeletion(deleteSuccess);
					}
				} 
			};
		AbstractSimpleDialog.getInstance().showConfirmDialog("", question, buttonClickListener);
	}
	
	
	/**
	 * The tree node is looked up before the first reload; its parent, or SEARCH_SECTION when the
	 * node or its parent id is missing, is reloaded second with the flag false.
	 */
	protected void refreshAfterSFdeletion(boolean deleteSuccess) {
		if (deleteSuccess) {
			String nodeId = navigationHelper.getCurrentSelection();
			TreeNode node = navigationHelper.getTreeNodeForId(nodeId);
			navigationHelper.reloadTree(nodeId, true);
			if (node != null && StringUtils.isNotBlank(node.getParentId())) {
				navigationHelper.reloadTree(node.getParentId(), false);
			} else {
				navigationHelper.reloadTree(ENodes.SEARCH_SECTION.name(), false);
			}
		}
	}
	

	/**
	 * Copies master, destination and kty fields; a current folder with positive hirkey becomes the
	 * parent of the new one (hirkey 42 gives hirhirkey 42) and passes on folderisglobal, otherwise
	 * the new folder stays top-level, which getParentNodeId later uses to choose the node to
	 * reload.
	 */
	private SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigForNew() {
		SearchAndThreadFolderConfigTO copySearchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
		if(searchAndThreadFolderConfigTO != null) {
			copySearchAndThreadFolderConfigTO.hirmasterkey = searchAndThreadFolderConfigTO.hirmasterkey;
			copySearchAndThreadFolderConfigTO.hirmastertype = searchAndThreadFolderConfigTO.hirmastertype;
			copySearchAndThreadFolderConfigTO.hirdestinationtype = searchAndThreadFolderConfigTO.hirdestinationtype;
			copySearchAndThreadFolderConfigTO.ktykey = searchAndThreadFolderConfigTO.ktykey;
			if(searchAndThreadFolderConfigTO.hirkey > 0) {
				copySearchAndThreadFolderConfigTO.hirhirkey = searchAndThreadFolderConfigTO.hirkey;
				copySearchAndThreadFolderConfigTO.folderisglobal = searchAndThreadFolderConfigTO.folderisglobal;
			}
		}
		return copySearchAndThreadFolderConfigTO;
	}
	

	// ===== DIALOG ACTIONS =====

	/**
	 * returns {@link #detailsModelMode} or {@link Mode#EDIT} is this attribute
	 * is null
	 * 
	 * @return
	 */
	public Mode getDetailsModelMode() {
		return detailsModelMode != null ? detailsModelMode : Mode.EDIT;
	}




	/**
	 * concatenates the input with {@link #METRICS_CONTEXT_SEPARATOR}
	 * @param elements
	 * @return
	 */
	public static String buildModelContextString(CharSequence... elements) {
		// E.g. ("Model", "Save Model") gives "Model->Save Model"; no elements give an empty
		// string.
		return String.join(METRICS_CONTEXT_SEPARATOR, elements);
	}

	/**
	 * Tries the localized message, then for a ComoException a resource text named after its error
	 * type, then recurses into the cause; e.g. an empty message whose cause says "timeout" yields
	 * "timeout", and the end of the chain yields an empty string.
	 */
	protected String getMessage(Throwable t) {
		if (t == null) {
			return StringUtils.EMPTY;
		}

		String msg = t.getLocalizedMessage();

		if (StringTools.isEmpty(msg) && t instanceof ComoException) {
			ComoException ce = (ComoException) t;
			ErrorType type = ce.getErrorType();
			if (type != null) {
				msg = resourceMgr.getText(ErrorTypeResId.valueOf(type
						.getName()));
			}
		}

		if (StringTools.isEmpty(msg)) {
			msg = getMessage(t.getCause());
		}
		return msg;
	}

	/**
	 * The dialog answers later, so the callback works on the selection captured when RESET fired.
	 */
	protected void handleResetAction(List<String> masterSelection) {
		String question = resourceMgr
				.getText(DialogsResId.RevertQuestion);
		AbstractSimpleDialog simpleDialog = AbstractSimpleDialog.getInstance();
		simpleDialog.showLagoConfirmDialog(question, type -> {
			// OK rebuilds the details model from the selection in EDIT mode and re-runs the
			// selection handling; NO only writes the selection back; other answers change nothing.
			if (type == IPEDialog.ButtonId.OK) {
				IRemotelyAccessedPEModel editingModel = null;
				if (!masterSelection.isEmpty()) {
					detailsModelMode = Mode.EDIT;
					editingModel = createEditingModel(masterSelection);
					masterSelectionChanged(masterSelection);
				}
				resetEditingModel(editingModel);
				// When no editing model could be built, the old selection is written back so the
				// master view shows it again.
				if (editingModel == null && masterData != null) {
					masterData.setValue(masterSelection);
				}
			} else if (type == IPEDialog.ButtonId.NO) {
				if (masterData != null) {
					masterData.setValue(masterSelection);
				}
			}
		});
	}

	@Override
	protected void setMasterData(IStructuredSelectPropertyData masterData)
			throws UnsupportedOperationException {
		super.setMasterData(masterData);
		// Action states depend on the selection, so they are checked again once the new master
		// data is in place.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}
	
	
	protected <T> void setMasterData(ITablePropertyData<T> masterData,
			IDataLoader<T> dataLoader) {
		// Uses a flat TableRowAccessor built from the same loader as the default row accessor.
		setMasterData(masterData, dataLoader, new TableRowAccessor<T>(
				dataLoader));
	}

	protected <T> void setMasterData(ITablePropertyData<T> masterData,
			IDataLoader<T> dataLoader,
			IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor) {
		super.setMasterData(masterData);
		// A null master data only clears the super state; otherwise the row accessor and structure
		// info are set before the refresher reloads, so the table is filled at bind time.
		if(masterData != null){
			masterData.setRowDataAccessor(rowDataAccessor);
			masterData.setStructuredDataInfo(dataLoader.getStructuredDataInfo()
					.asTO());
			masterDataRefresher = new TablePropertyDataRefresher<T>(masterData, dataLoader);
			masterDataRefresher.reload();
		}
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	protected <T> void setMasterData(IDataLoaderPropertyData<T> masterData) {
		super.setMasterData(masterData);
		// Unlike the table overload, this refresher is installed without an immediate reload.
		this.masterDataRefresher = new DataLoaderDataRefresher<>(masterData);
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	public IStructuredSelectPropertyData getMasterData() {
		// The stored master data must be an IStructuredSelectPropertyData, or this cast fails.
		return (IStructuredSelectPropertyData) masterData;
	}

	public void refreshBridge() {
		if (this.masterData != null) {
			// Setting an empty list and then the old selection forces listeners to see a change
			// even when the selection is unchanged; a null selection becomes empty.
			List<String> selection = masterData.getValue();
			this.masterData.setValue(Collections.<String>emptyList());
			this.masterData.setValue(selection != null ? selection : Collections.<String>emptyList());
		}
	}

	protected void fillTable() {
		// Needs a refresher installed by a loader-based setMasterData overload.
		masterDataRefresher.reload();
	}

	protected void refreshMasterData() {
		try {
			// The selection is saved before the reload and restored after it; any exception is
			// logged, not thrown, so REFRESH and afterSave never fail here.
			List<String> selectedValue = getMasterData().getValue();
			fillTable();
			if (selectedValue != null) {
				getMasterData().setValue(selectedValue);
			} else {
				getMasterData().setValue(Collections.<String>emptyList());
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(
					"An error occurred on refreshing the master data.", e);
		}
	}

	/**
	 * Override point for save errors that are neither web-service default nor invalid input.
	 */
	protected void handleSaveException(ComoException e) {
		AbstractSimpleDialog.getInstance().showErrorDialog("", e);
	}

	protected final void runWithConfirmMsg(String question, Runnable action) {
		AbstractSimpleDialog.getInstance().runWithConfirmMsg(question, action);
	}
	
	@Override
	public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
			throws ComoException {
		List<String> result = new ArrayList<>();
		try {
			result = super.saveChanges(progressMonitor, answer);
		} catch (ComoException e) {
			// Web-service default errors and other errors return an empty list at once, skipping
			// the master-data update and afterSave; INVALID_USER_INPUT shows its message and then
			// goes on with an empty result.
			if (e.getErrorType() == ErrorType.WEBSERVICES_DEFAULT_TYPE) {
				showExceptionAsInfoMessage(e);
				return new ArrayList<>();
			} else if (e.getErrorType() == ErrorType.INVALID_USER_INPUT) {
				AbstractSimpleDialog.getInstance().showMessage(resourceMgr.getText(DialogResId.Lago),
						e.getLocalizedMessage());
			} 
			else {
				handleSaveException(e);
				return new ArrayList<>();
			}
		}
		// A null mode skips the master-data update, but afterSave still runs.
		if (detailsModelMode != null) {
			switch (detailsModelMode) {
			// New or copied rows are added, selected and announced only when the settings ask for
			// it.
			case NEW:
			case COPY:
				if (viewSettings.isAddCreatedRowsToMasterData()) {
					masterDataRefresher.addRows(result);
					masterData.setValue(result);
					fireMasterDataChangeEvent(
							ModuleViewModel.MasterDataChangeType.ROWS_ADDED, result);
				}
				break;
			// For EDIT the saved rows are reloaded and selected when any exist, and ROWS_UPDATED
			// fires even for an empty result.
			default:
				masterDataRefresher.reload(result);
				if (result != null && !result.isEmpty()) {
					/*
					 * if not explicitly set back, the previous master selection
					 * is reloaded
					 */
					masterData.setValue(result);
				}
				fireMasterDataChangeEvent(
						ModuleViewModel.MasterDataChangeType.ROWS_UPDATED, result);
				break;
			}
		}
		// The default afterSave reloads the whole master data once more, after the targeted update
		// above.
		afterSave(result);
		return result;
	}

	private void showExceptionAsInfoMessage(ComoException e) {
		AbstractSimpleDialog.getInstance().showMessage("", e.getLocalizedMessage());
	}

	/**
	 * Overriding without calling this drops the full reload after saving.
	 */
	protected void afterSave(List<String> adaptedSaveResult) {
		refreshMasterData();
	}
	
	/**
	 * Runs only after delete returns normally, with the keys that were passed to it.
	 */
	protected void afterDelete(List<String> keysOfDeletedRows) {
	}

	/**
	 * Row accessor for flat tables: no parents or children, text read-only, and the row key is the
	 * loader's key in DefaultEntryKey string form.
	 */
	public static class TableRowAccessor<T> implements
			IStructuredSelectPropertyData.IRowDataAccessor<T> {

		private final IDataLoader<T> dataLoader;
		private final IColumnValueProvider<T> columnValueProvider;

		public TableRowAccessor(IDataLoader<T> dataLoader) {
			this.dataLoader = dataLoader;
			// The column value provider is fetched once and reused for every getText call.
			columnValueProvider = dataLoader.getColumnValueProvider();
		}

		@Override
		public String getRowKey(T rowData) {
			return new DefaultEntryKey(dataLoader.getRowKey(rowData)).toString();
		}

		@Override
		public String getParentRowKey(T rowData) {
			return null;
		}

		@Override
		public String getText(String columnId, T rowData) {
			return columnValueProvider.getValue(columnId, rowData);
		}

		@Override
		public void setText(String columnId, T rowData, String text) {
		}

		@Override
		public boolean mayHaveChildren(T rowData) {
			return false;
		}

		@Override
		public boolean hasChildren(T rowData) {
			return false;
		}

		@Override
		public void setHasChildren(T rowData, boolean hasChildren) {
		}
	}

	/**
	 * Filter model holding a single property, registered in the constructor so setFilterModel
	 * finds it; init has nothing left to do.
	 */
	public static class SinglePropertyFilterModel extends DefaultPEModel {

		@SuppressWarnings("unused")
		private final IPropertyData propertyData;

		public SinglePropertyFilterModel(IPropertyData propertyData) {
			super();
			this.propertyData = propertyData;
			registerPropertyData(propertyData);
		}

		@Override
		public void init() {
		}

	}

	/**
	 * Properties are added after construction and must be added before setFilterModel, which
	 * attaches listeners only to the properties registered at that time.
	 */
	public static class MultiplePropertyFilterModel extends DefaultPEModel {

		private final List<IPropertyData<?>> propertyDatas = new ArrayList<>();

		public MultiplePropertyFilterModel() {
			super();
		}

		public void addFilterProperty(IPropertyData<?> propertyData) {
			this.propertyDatas.add(propertyData);
			registerPropertyData(propertyData);
		}

		@Override
		public void init() {
		}

	}

	/**
	 * Listens to changes of the filter components. Redirects the modified
	 * filter data to {@link #filterPropertyChanged(IPropertyData)} and reloads
	 * the master data.
	 */
	private class FilterChangeListener implements IPropertyChangeListener {

		@Override
		public void propertyChanged(final PEPropertyChangeEvent event) {
			final IPropertyData<?> source = event.getSource();
			if (source == null) {
				return;
			}
			changeContext(Collections.emptyList(), contextList -> {
				Object value = source.getValue();
				if (value instanceof String) {
					String searchFilterItem = (String) value;
					if (hasPropertyChanged(event)) {
						// The map is cleared first, so it holds only the last changed property; a
						// change of another property then compares against a missing entry and
						// reloads.
						initialValueMap.clear();
						initialValueMap.put(source.getId().getPropertyId(), searchFilterItem);
						StandardModuleView.this.filterPropertyChanged(source);
						masterDataRefresher.reload();
					}
				}
				else if (value instanceof IColumn) {
					StandardModuleView.this.filterPropertyChanged(source);
					masterDataRefresher.reload();
				}
			});
		}

		/**
		 * True when no value is recorded yet or the recorded value differs; e.g. with
		 * {"name":"abc"} recorded, a name event with "abc" gives false and "abd" gives true.
		 */
		private boolean hasPropertyChanged(PEPropertyChangeEvent event) {
			final IPropertyData<?> source = event.getSource();
			final String propertyId = source.getId().getPropertyId();
			return initialValueMap.isEmpty() || !Objects.equals(initialValueMap.get(propertyId), source.getValue());
		}
	}

	private Map<String, String> initialValueMap = new HashMap<>();

	/**
	 * Matches a whole key of digits, comma, digits such as "12,3"; the parent key is the part
	 * before the comma plus ",0", giving "12,0".
	 */
	private static final String KOMMA_NUMBER = "\\d+,\\d+";
	private static final String KOMMA = ",";
	private static final String KOMMA_ZERO = ",0";

	public SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigTO() {
		return searchAndThreadFolderConfigTO;
	}

	/**
	 * Does not re-check the search action states; they follow on the next checkActionState.
	 */
	public void setSearchAndThreadFolderConfigTO(
			SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO) {
		this.searchAndThreadFolderConfigTO = searchAndThreadFolderConfigTO;
	}
	
	/**
	 * Changes only the first matching action; a later checkFileActionState recomputes the state
	 * and overwrites it.
	 */
	public void setFileActionEnable(StandardModuleViewAction action, boolean enable) {
		if (action == null || fileActionSet == null) return;
		for (IPropertiesGroupAction groupAction : fileActionSet.getActions()) {
			StandardModuleViewAction current = StandardModuleViewAction.getEnum(groupAction.getObjectId());
			if (action.equals(current)) {
				groupAction.setEnabled(enable);
				break;
			}
		}
	}

	public boolean getFileActionEnable(StandardModuleViewAction action) {
		// True only when the action exists in the set and is enabled; a null action gives false
		// because unmapped ids are filtered out.
		return fileActionSet.getActions().stream().filter(IPEAction::isEnabled)
				.map(IFrameworkObject::getObjectId).map(StandardModuleViewAction::getEnum)
				.filter(Objects::nonNull)
				.anyMatch(a -> a.equals(action));
	}

	/**
	 * Same as setFileActionEnable but for the search group; ignored until that group exists.
	 */
	public void setSearchActionEnable(StandardModuleViewSearchAction searchAction, boolean enable) {
		if (searchAction == null || searchActionGroup == null) return;
		for (IPropertiesGroupAction groupAction : searchActionGroup.getActions()) {
			StandardModuleViewSearchAction current = StandardModuleViewSearchAction.getEnum(groupAction.getObjectId());
			if (searchAction.equals(current)) {
				groupAction.setEnabled(enable);
				break;
			}
		}
	}
	
	public void setModuleBridge(ModuleViewBridgeHandler moduleBridge) {
		this.moduleBridge = moduleBridge;
	}


	/**
	 * Acts only with more than one selected variant and a compressing loader wrapper; otherwise
	 * the set is unchanged.
	 */
	protected static void addParentsIds(LinkedHashSet<String> itemsIds, IBasicDataLoader<StructuredDataTO> basicDataLoader, List<KavKeyObj> selectedVariants, boolean newItems) {

		if (selectedVariants.size() <= 1 || !(basicDataLoader instanceof StructuredDataLoaderFactory.CompressingDataLoaderWrapper)) {
			return;
		}

		StructuredDataLoaderFactory.CompressingDataLoaderWrapper cplw = (StructuredDataLoaderFactory.CompressingDataLoaderWrapper) basicDataLoader;
		Set<String> parentsIds = StandardModuleView.getParentsFromMasterSelection(itemsIds);
        boolean parentsPresent = itemsIds.isEmpty();
        for (String id : itemsIds) {
            if (!parentsIds.contains(id) && id.matches(KOMMA_NUMBER) && !itemsIds.contains(id.split(KOMMA)[0] + KOMMA_ZERO)){
                parentsPresent =false;
                break;
            }
        }
        if (parentsPresent) {
            return;
        }
        // For new items the parent of every child key is added without loading, e.g.
        // {"12,3","7,1"} gains "12,0" and "7,0".
        if (newItems) {
            HashSet<String> parents = new HashSet<>();
            for (String id : itemsIds) {
                if (id.matches(KOMMA_NUMBER)) {
                    parents.add(id.split(KOMMA)[0] + KOMMA_ZERO);
                }
            }
            itemsIds.addAll(parents);
            return;
        }

        HashSet<StructuredDataTO> parents = new HashSet<>();
        if(itemsIds.isEmpty()){
        	return;
        }
        
        // Rows are preloaded in the initial sorting before loading, then the parent "n,0" of each
        // child row is loaded as complete row data.
        cplw.preloadRowDatas(cplw.getInitialSorting());
        List<StructuredDataTO> items = cplw.dataLoader.loadRows(new ArrayList<>(itemsIds));
        for (StructuredDataTO item : items) {
            if (item != null && item.getRealKey() != null && item.getRealKey().matches(KOMMA_NUMBER)) {
                List<StructuredDataTO> loadedParent = cplw.loadCompleteRowDatas(Arrays.asList(item.getRealKey().split(KOMMA)[0] + KOMMA_ZERO));
                StructuredDataTO parent = loadedParent.isEmpty() ? null : loadedParent.get(0);
                if (parent != null) {
                    parents.add(parent);
                }
            }
        }

        // A parent is appended only when all its children are already in the set; e.g. parent
        // "12,0" with children "12,1" and "12,2" is not added for {"12,1"}.
        for (StructuredDataTO parent : parents) {
            List<String> childrenIds = cplw.preloadChildren(parent.getRealKey());
            if (itemsIds.containsAll(childrenIds)) {
                itemsIds.add(parent.getRealKey());
            }
        }
	}
	
	
	protected void addParentsIds(LinkedHashSet<String> itemsIds, IBasicDataLoader<StructuredDataTO> basicDataLoader, List<KavKeyObj> selectedVariants, boolean newItems, boolean updateMasterSelection) {

		int countBefore = itemsIds.size();
		addParentsIds(itemsIds, basicDataLoader, selectedVariants, newItems);
		// The master selection is replaced only when asked and only when the expansion actually
		// added keys.
		if (updateMasterSelection && countBefore != itemsIds.size() && getMasterData() != null) {
			getMasterData().setValue(new ArrayList<>(itemsIds), true);
		}
	}

	/**
	 * Replaces parent keys "n,0" with their children; an empty set or one without parent keys is
	 * left unchanged.
	 */
	public static void replaceCompressedItemsWithChildren(Set<String> itemsIds, IBasicDataLoader<StructuredDataTO> basicDataLoader, List<KavKeyObj> selectedVariants) {

		if (itemsIds.isEmpty()) {
			return;
		}
		Set<String> combinedIds = StandardModuleView.getParentsFromMasterSelection(itemsIds);
		if (combinedIds.isEmpty()) {
			return;
		}
		ArrayList<String> itemsIdsSequence = new ArrayList<>(itemsIds);
    	basicDataLoader.preloadRowDatas(basicDataLoader.getInitialSorting());
		// With selected variants the children take the parent's position, e.g. ["5,0","9,2"] with
		// children "5,1","5,2" becomes ["5,1","5,2","9,2"]; whether the set keeps that order
		// depends on its type.
		if(!selectedVariants.isEmpty()){
			for (String parentId : combinedIds) {
				List<String> childrenIds = basicDataLoader.preloadChildren(parentId);
				int index = itemsIdsSequence.indexOf(parentId);
				if (index != -1) {
					itemsIdsSequence.addAll(index, childrenIds);
					itemsIdsSequence.remove(parentId);
				}
			}
			itemsIds.clear();
			itemsIds.addAll(itemsIdsSequence);
		}
		else{
			// Without selected variants the children are appended and the parents removed
			// afterwards, so the original order is not kept.
			ArrayList<Object> parentsIds = new ArrayList<>();
			for (String eachSelected : itemsIdsSequence) {
				if (isTableItemIdParentItemId(eachSelected)) {
					List<String> childrenIds = basicDataLoader.preloadChildren(eachSelected);
					parentsIds.add(eachSelected);
					itemsIds.addAll(childrenIds);
				}
			}
			itemsIds.removeAll(parentsIds);
		}
		
	}

	public static boolean isTableItemIdParentItemId(String id) {
		// True when the part after the first comma is exactly "0": "12,0" is a parent, "12,00" and
		// "12" are not.
		return id != null && id.indexOf(",") != -1 && id.split(",")[1].equals("0");
	}

	public static Set<String> getParentsFromMasterSelection(Set<String> itemsIds) {
		// Keeps the input's iteration order, e.g. {"3,1","3,0","4,0"} gives {"3,0","4,0"}.
		return new LinkedHashSet<>(itemsIds.stream().filter(StandardModuleView::isTableItemIdParentItemId).toList());
	}
	
}
