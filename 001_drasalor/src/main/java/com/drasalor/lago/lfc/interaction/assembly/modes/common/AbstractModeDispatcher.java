/*
 * Base dispatcher for the layout assembly property editor: it follows the assembly model's context
 * (document, template, department, page, raster field, elements, articles, project) and builds the
 * property groups and table properties shown for it. Each public context callback compares the new
 * value with a cached copy and calls the matching protected "Impl" hook only when the value
 * differs, so subclasses react to real changes only. onShow instead sends the model's current
 * values straight to the hooks. The refreshTable variants rebuild one table property inside a
 * group, replacing an earlier property with the same id and, when restoreTableState restores
 * nothing, carrying its selection over. configuration and uicModel stay null until configure is
 * called.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.assembly.IContentChangeListener;
import com.drasalor.lago.lfc.interaction.assembly.IContextChangeListener;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Registered with the interaction model as a context, property and content listener; subclasses
 * supply init and modelChanged and override the hooks they need.
 */
public abstract class AbstractModeDispatcher implements IContextChangeListener, IPropertyChangeListener, IContentChangeListener {
	
	/**
	 * Source of groups, property data, the data provider and the property data factory for every
	 * method here; fixed for the dispatcher's lifetime.
	 */
	protected final LayoutAssemblyInteractionModel model;
	/**
	 * Null until configure runs; subclasses must not read it earlier.
	 */
	protected IModelConfiguration configuration;
	protected UicConfigModel uicModel;
	
	public static final String GROUPID_SEARCHCONFIG = "SearchConfigGroup";
	public static final String GROUPID_COPY_SETTINGS = "CopySettings";
	public static final String GROUPACTION_PERFORM_SEARCH = "PerformSearchAction";
	public static final String GROUPID_RESULT_RFP = "SeachResultRfp";
	public static final String GROUPID_RESULT_DEPARTMENT_ANNOTATION = "SearchResultDepartmentAnnotations";
	public static final String GROUPID_PAGEINFO = "PageInfo";
	public static final String GROUPID_DOCUMENTINFO = "DocumentInfo";
	public static final String GROUPID_RESULT_ADDITIONAL_DEPARTMENTS = "SearchResultAdditionalDepartments";
	public static final String GROUPID_ELEMENT_SPLITS = "ElementSplits";
	public static final String GROUPID_ELEMENT_SPLITS_OF_RASTER = "RasterElementSplits";
	
	/**
	 * Cached context values start as default-constructed keys and empty lists, so a first callback
	 * carrying an equal default value does not reach the hook.
	 */
	private DokKeyObj currentDocumentKey = new DokKeyObj();
	private VgbData currentDocumentTemplate = new VgbData();
	private DepKeyObj currentDepartment = new DepKeyObj();
	private DpgKeyObj currentPageKey = new DpgKeyObj();
	
	/**
	 * Protected so subclasses can read the current raster field directly; it may become null if a
	 * null id is passed after a non-empty one.
	 */
	protected String currentRasterFieldId = "";
	protected List<ArtKeyObj> currentArticles = new ArrayList<> ();
	private KatKeyObj currentProject = new KatKeyObj();
	private List<ProKeyObj> currentElements = new ArrayList<> ();
	
	/**
	 * Only stored and returned through its accessors; nothing in this class sets it.
	 */
	private boolean needCompleteSave = false;
	
	protected AbstractModeDispatcher(LayoutAssemblyInteractionModel assemblyInteractionModel) {
		this.model = assemblyInteractionModel;
	}

	/**
	 * Every group of the bridge model is added with no parent and no relative group, so its
	 * placement is left to the model.
	 */
	public void addBridgeGroupModel(BridgeGroupModel bridgeGroupModel) {
		bridgeGroupModel.getPropertiesGroups().forEach(propGroup -> {
			model.addPropertiesGroup(propGroup, null, null);
		});
	}

	/**
	 * returns the interaction model
	 * @return IPEView
	 */
	public IPEView getInteractionModel() {
		return model.getParentView();
	}
	
	/**
	 * returns the uic configuration model
	 * @return UicConfigModel
	 */
	public UicConfigModel getUicConfigModel() {
		return uicModel;
	}

	/** 
	 * called on show of the pe, passes the current context
	 * so the dispatcher can intialize its groups and properties
	 */
	@Override
	public void onShow() {
		// The hooks are called directly, which skips the equality checks and leaves the cached
		// fields unchanged; the page hook is not part of this sequence.
		documentContextChangedImpl(model.getCurrentDocumentKey());
		documentTemplateContextChangedImpl(model.getCurrentDocumentTemplate());
		departmentContextChangedImpl(model.getCurrentDepartment());
		rasterfieldContextChangedImpl(model.getCurrentRasterfield());
		elementContextChangedImpl(model.getCurrentElementKeys());
		articleContextChangedImpl(model.getCurrentArticleKeys());
		projectContextChangedImpl(model.getCurrentProject());
		
	}

	/**
	 * Subclass setup entry point.
	 */
	public abstract void init();

	/**
	 * Base defaults: common groups allowed, nothing to save, and saveChanges returns the empty
	 * string that the Javadoc treats as success.
	 */
	public boolean allowCommonGroups() {
		return true;
	}
	public boolean isSaveNeeded() {
		return false;
	}

	/**
	 * @return 'empty', if succesfully saved model data, otherwise the error message
	 */
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		return "";
	}

	/**
	 * Must run before any code that reads configuration or uicModel.
	 */
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel) {
		this.configuration = configuration;
		this.uicModel = uicModel;
	}

	/**
	 * gives the dispatcher the possibility to restore a dispatcher state
	 * from uic models
	 * @param uic
	 */
	public void restoreUserSettings(Uic2BridgeModel uic) {
	}
	
	/**
	 * gives the dispatcher the possibility to save the dispatcher state
	 */
	public void saveUserSettings() {
	}

	@Override
	public final void documentContextChanged(DokKeyObj currentDocumentKey) {
		// The argument is dereferenced, so a null key throws a NullPointerException; the same
		// holds for the template, department, page, element, article and project callbacks.
		if(!currentDocumentKey.equals(this.currentDocumentKey)) {
			this.currentDocumentKey = currentDocumentKey;
			documentContextChangedImpl(this.currentDocumentKey);
		}
	}

	protected void documentContextChangedImpl(DokKeyObj currentDocumentKey) {
		
	}
	
	/**
	 * Unlike the other context callbacks, this one is not final, so subclasses can replace the
	 * change check.
	 */
	@Override
	public void pageContextChanged(DpgKeyObj currentPageKey) 
	{
		if(!currentPageKey.equals(this.currentPageKey)) {
			this.currentPageKey = currentPageKey;
			pageContextChangedImpl(this.currentPageKey);
		}
	}

	protected void pageContextChangedImpl(DpgKeyObj currentPageKey) {
	}

	@Override
	public final void documentTemplateContextChanged(VgbData currentDocumenTemplate) {
		if(!currentDocumenTemplate.equals(this.currentDocumentTemplate)) {
			this.currentDocumentTemplate = currentDocumenTemplate;
			documentTemplateContextChangedImpl(this.currentDocumentTemplate);
		}
	}


	protected void documentTemplateContextChangedImpl(VgbData currentDocumenTemplate) {
		
	}

	@Override
	public final void departmentContextChanged(DepKeyObj currentDepartment) {
		if(!currentDepartment.equals(this.currentDepartment)) {
			this.currentDepartment = currentDepartment;
			departmentContextChangedImpl(this.currentDepartment);
		}
	}


	protected void departmentContextChangedImpl(DepKeyObj currentDepartment) {
		
	}

	@Override
	public final void rasterfieldContextChanged(String rasterFieldId) {
		// Raster field ids are the only context compared in a null-tolerant way.
		if(isRasterFieldContextChanged(rasterFieldId)) 
		{
			this.currentRasterFieldId = rasterFieldId;
			rasterfieldContextChangedImpl(currentRasterFieldId);
		}
	}

	private boolean isRasterFieldContextChanged(String rasterfieldId)
	{
		// Null and the empty string count as the same id: with a cached "" and an incoming null,
		// both compare as "", so no change is reported and the hook is skipped.
		String currentIdToCompare = rasterfieldId == null? "" : rasterfieldId;
		String oldIdToCompare = currentRasterFieldId == null? "" : currentRasterFieldId;
		return !oldIdToCompare.equals(currentIdToCompare);
	}

	protected void rasterfieldContextChangedImpl(String currentRasterfield) {
		
	}
	
	@Override
	public final void elementContextChanged(List<ProKeyObj> currentElements) {
		// List equality compares the elements in order, so a new list holding the same keys in the
		// same order does not fire; reordered keys do. The list is stored by reference.
		if(!currentElements.equals(this.currentElements)) {
			this.currentElements = currentElements;
			elementContextChangedImpl(this.currentElements);
		}
	}

	protected void elementContextChangedImpl(List<ProKeyObj> currentElements) {
		
	}

	@Override
	public final void articleContextChanged(List<ArtKeyObj> currentArticles) {
		if(!currentArticles.equals(this.currentArticles)) {
			this.currentArticles = currentArticles;
			articleContextChangedImpl(this.currentArticles);
		}
	}

	protected void articleContextChangedImpl(List<ArtKeyObj> currentArticleKeys) {
		
	}

	/**
	 * @param tableId
	 */
	public void clearTableSelection(AssemblyAssignmentPropertyId tableId) {
		// Returns quietly when the id has no property data or that data is not a table.
		IPropertyData<?> propertyData = model.getPropertyData(tableId);
		if (propertyData == null ||
			!(propertyData instanceof ITablePropertyData<?>))
			return;
		
		ITablePropertyData<?> table = (ITablePropertyData<?>) propertyData;
		// Writes only when a selection exists, so an already empty table is left alone.
		if (table.getValue() != null && !table.getValue().isEmpty())
			table.setValue(Collections.emptyList());
	}

	public abstract void modelChanged(ModelChangeEvent event);

	@Override
	public final void projectContextChanged(KatKeyObj project) {
		if(!project.equals(this.currentProject)) {
			this.currentProject = project;
			projectContextChangedImpl(this.currentProject);
		}
	}

	protected void projectContextChangedImpl(KatKeyObj currentProject){
	}

	public void handleGroupAction(String groupId, String actionId, String additionalActionId) {}
	@Override
	public void handleRefreshedContent(boolean isAfterSave) {}
	
	/**
	 * Does nothing when the group is absent; otherwise each property is detached from this
	 * listener and taken out of the group before the group itself is removed.
	 */
	protected void removePropertyGroupImpl(String gid) {
		if(model.hasGroup(gid)) {
			for(IPropertyId pid : model.getProperties(gid)) {
				IPropertyData<?> propertyData = model.getPropertyData(pid);
				if(null != propertyData){
					propertyData.removePropertyChangeListener(this);
					model.removeFromGroup(gid, propertyData);
				}
			}
			model.removePropertyGroup(gid);
		}
	}
	
	/**
	 * Overload that turns the change listener on; the chain then turns multiselection off, light
	 * mode off and position keeping off, with no group actions.
	 */
	protected void refreshTable(String gid
							 , String preGid 
							 , BlockTextId gTitleId
							 , IPropertyId tableId 
							 , TableHierarchyContainer container
							 , BlockTextId tableEmptyTextId
							 , boolean isTreeStructure 
							 , boolean isShowHeaders
							 , boolean isDragAllowed)
	{
		refreshTable(gid, preGid, gTitleId, tableId, container, tableEmptyTextId, isTreeStructure, isShowHeaders, true, isDragAllowed);
	}

	protected void refreshTable(String gid
			, String preGid 
			, BlockTextId gTitleId
			, IPropertyId tableId 
			, TableHierarchyContainer container
			, BlockTextId tableEmptyTextId
			, boolean isTreeStructure 
			, boolean isShowHeaders
			, boolean isChangeListenerNecessary
			, boolean isDragAllowed)
	{
		refreshTable(gid, preGid, gTitleId, tableId, container, tableEmptyTextId, isTreeStructure, isShowHeaders, isChangeListenerNecessary, false, isDragAllowed);
	}
	
	protected void refreshTable(String gid
							 , String preGid
							 , BlockTextId gTitleId
							 , IPropertyId tableId
							 , TableHierarchyContainer container
							 , BlockTextId tableEmptyTextId
							 , boolean isTreeStructure 
							 , boolean isShowHeaders
							 , boolean isChangeListenerNecessary
							 , boolean isMultiselectionSupported
							 , boolean isDragAllowed) 
	{
		refreshTable(gid, preGid, gTitleId, tableId, container, tableEmptyTextId, isTreeStructure, isShowHeaders, isChangeListenerNecessary, isMultiselectionSupported, false, isDragAllowed, false);
	}

	protected void refreshTable(String gid
							 , String preGid
							 , BlockTextId gTitleId
							 , IPropertyId tableId
							 , TableHierarchyContainer container
							 , BlockTextId tableEmptyTextId
							 , boolean isTreeStructure
							 , boolean isShowHeaders
							 , boolean isChangeListenerNecessary
							 , boolean isMultiselectionSupported
							 , boolean isLight
							 , boolean isDragAllowed
							 , boolean keepPositionInGroup
							 , IPropertiesGroupAction ... groupActions) 
	{
		// -1 means "append at the end of the group"; it becomes a real index only when the old
		// table's position is kept.
		int idx = -1;
		// Creates the group on first use, inserted relative to preGid, with its title from the
		// data provider for gTitleId and gid as the second argument.
		if(!model.hasGroup(gid)) {
			model.addPropertiesGroup(
						new BridgePropertiesGroup(gid
								, model.getDataProvider().getResourceText(gTitleId
								, gid)), null, preGid);
		}
			
		// The previous table with the same id is taken out of the group but kept in oldData so its
		// selection can be carried over at the end.
		IPropertyData<?> oldData = model.getPropertyData(tableId);
		if(oldData != null) {
			PropertiesGroup foundGroup = model.getGroup(gid);
			// The old position is used only when the caller asks for it and the group can be
			// found.
			if(keepPositionInGroup && foundGroup != null) {
				idx = foundGroup.findChild(oldData);
			}
			model.removeFromGroup(gid, oldData);
		}

		// Light tables get the data provider's additional media details counter written into their
		// metadata; normal tables get 0.
		int aadc = isLight? model.getDataProvider().getAssetAdditionalMediaDetailsCounter() : 0;
		
		StructuredDataInfoTO structuteredDataInfo = getMetaFromTableContainer(container,  isTreeStructure,  isShowHeaders, aadc);
		// Light tables read rows through a StructuredRowDataAccessor built on the same metadata;
		// both kinds take their empty-table text from tableEmptyTextId, with "empty" as the second
		// argument.
		ITablePropertyData<StructuredDataTO> data = isLight?
					model.getPropertyDataFactory().createLightTablePropertyData(tableId, new StructuredRowDataAccessor(structuteredDataInfo), structuteredDataInfo, model.getDataProvider().getResourceText(tableEmptyTextId, "empty"))
					: model.getPropertyDataFactory().createTablePropertyData(tableId, structuteredDataInfo, model.getDataProvider().getResourceText(tableEmptyTextId, "empty"));
		if(groupActions != null && groupActions.length > 0 ) {
			data.setItemActions(Arrays.asList(groupActions));
		}
		// Data id joins group id and property id with an underscore, e.g. group "PageInfo" and
		// property "x" give "PageInfo_x".
		data.getStructuredDataInfo().setDataId(gid + "_" + tableId.getPropertyId());
		data.setMultiselectionSupported(isMultiselectionSupported);
		data.setDragAllowed(isDragAllowed);
		container.getActions().forEach(data::addAction);
		List<StructuredDataTO> rowData = model.getDataProvider().getRowsFromTableContainer( container );
		data.setRowData(rowData);
		
		// The customizeTable and restoreTableState hooks run after the rows are set but before the
		// table joins the group, so they see the full data.
		data.setHideAssetStatus(true);
		customizeTable((ITablePropertyData)data);
		boolean selectionRestored = restoreTableState(data);
		
		if (idx >= 0) {
			model.addToGroup(gid, data, idx);
		} else {
			// relativeToGroup might be same as group, then we have to remove it from group
			model.removeFromGroup(preGid, data);
			model.addToGroup(gid, data);
		}
			
		// Without this listener, selection changes on the new table do not reach this dispatcher.
		if(isChangeListenerNecessary) {
			data.addPropertyChangeListener(this);
		}
		// per copy semantic, oldData may contain selection, if UIC selection restoration was unsuccessful
		if (!selectionRestored && oldData != null && oldData.getValue() != null) {
			// The old selection is copied only if at least one new row key appears in it, and then
			// it is copied whole: old selection [A, X] with new rows A and B gives [A, X].
			if (rowData.stream().anyMatch(row -> ((List<?>)((ITablePropertyData<?>) oldData).getValue()).contains(row.getKey())))
				data.setValue((List) ((ITablePropertyData<?>) oldData).getValue());
		}
	}
	
	/**
	 * Default customisation: only the raster field articles table grows its height to fit its
	 * rows.
	 */
	protected void customizeTable(ITablePropertyData<StructuredDataTO> tablePEData) {
		if (AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.equals(tablePEData.getId()))
			tablePEData.setAutoSizeHeight(true);
	}
	
	/**
	 * Parameters for the data loader variant of refreshTable; names match the fields read in that
	 * method.
	 */
	public record RefreshTable(
	String groupId,  
	String relativeToGroupId,  
	BlockTextId groupTitleId, 
	IPropertyId id,
	IBasicDataLoader<StructuredDataTO> dataLoader,
	BlockTextId emptyTextId,
	boolean isTreeStructure, 
	boolean isShowHeaders,
	boolean isChangeListenerNecessary,
	boolean isMultiselectionSupported,
	boolean isDragAllowed, 
	boolean useSamePositionInGroup) {}

	/**
	 * variant of refreshTable for tables whose rows are provided by a data loader
	 * @param refreshTable
	 */
	protected void refreshTable (RefreshTable refreshTable) 
	{
		// Same replace-and-reinsert flow as the container variant, but rows come from the loader
		// and customizeTable is not called.
		int idx = -1;
		if(!model.hasGroup(refreshTable.groupId)) {
			model.addPropertiesGroup(
						new BridgePropertiesGroup(refreshTable.groupId
								, model.getDataProvider().getResourceText(refreshTable.groupTitleId
								, refreshTable.groupId)), null, refreshTable.relativeToGroupId);
		}
			
		IPropertyData<?> oldData = model.getPropertyData(refreshTable.id);
		if(oldData != null) {
			if(refreshTable.useSamePositionInGroup) {
				PropertiesGroup foundGroup = model.getGroup(refreshTable.groupId);
				if(foundGroup != null) {
					idx = foundGroup.findChild(oldData);
				}
			}
			model.removeFromGroup(refreshTable.groupId, oldData);
		}

		// The empty text always comes from ArticleListResId.TextForEmptyDisplay, with "" as the
		// second argument.
		IDataLoaderPropertyData<StructuredDataTO> data = model.getPropertyDataFactory().createStructuredSelectForDataLoader(
				refreshTable.id, 
				model.getDataProvider().getResourceText(ArticleListResId.TextForEmptyDisplay, ""), 
				refreshTable.dataLoader);
		
		data.setMultiselectionSupported(refreshTable.isMultiselectionSupported);
		data.setDragAllowed(refreshTable.isDragAllowed);
		// Fixed height of 350 with auto-size off, whatever the loader returns.
		data.setAutoSizeHeight(false);
		data.setHeight(350);
		boolean selectionRestored = restoreTableState(data);
		
		if (idx >= 0) {
			model.addToGroup(refreshTable.groupId, data, idx);
		} else {
			// relativeToGroup might be same as group, then we have to remove it from group
			model.removeFromGroup(refreshTable.relativeToGroupId, data);
			model.addToGroup(refreshTable.groupId, data);
		}
			
		if(refreshTable.isChangeListenerNecessary) {
			data.addPropertyChangeListener(this);
		}
		// per copy semantic, oldData may contain selection, if UIC selection restoration was unsuccessful
		if (!selectionRestored && oldData != null && oldData.getValue() != null) {
				data.setValue((List) ((IDataLoaderPropertyData<?>) oldData).getValue());
		}
	}

	/**
	 * hook for subclasses to restore the table state
	 * @param replacement
	 * @return true if the selection was restored
	 */
	protected boolean restoreTableState(IStructuredSelectPropertyData replacement) {
		return false;
	}
	
	protected StructuredDataInfoTO getMetaFromTableContainer(TableHierarchyContainer container, boolean isTreeStructure, boolean isShowHeaders, int aadc) {
		StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
		// Column ids and default titles are read in the same order, so the two arrays stay
		// index-aligned.
		structuredData.setColumnIds(container.getColumns().stream().map(TableHierarchyContainer.TableColumn::getId).toArray(String[]::new));
		structuredData.setDefaultColumnNames(container.getColumns().stream().map(TableHierarchyContainer.TableColumn::getTitle).toArray(String[]::new));
		structuredData.setTreeStructure(isTreeStructure);
		structuredData.setShowHeaders(isShowHeaders);
		structuredData.setAdditionalMediaDetailsCounter( aadc );
		return structuredData;
	}
	
	/**
	 * Returns the first selected key, or null when the selection is null or empty.
	 */
	protected String getFirstSelectedRowKey(IStructuredSelectPropertyData tablePropertyData) {
		List<String> value = tablePropertyData.getValue();
		return (value != null && !value.isEmpty()) ?  value.get(0) : null;
	}

	protected StructuredDataTO getRow(ITablePropertyData<?> tablePropertyData, String rowKeyValue) {
		StructuredDataTO value = null;
		List<StructuredDataTO> rowData = (List<StructuredDataTO>) tablePropertyData.getRowData();
		// Linear scan that stops at the first row whose key equals rowKeyValue; returns null when
		// none matches.
		for(int i = 0; i < rowData.size() && value == null; i++ ) {
			if(rowData.get(i).getKey().equals(rowKeyValue)) {
				value = rowData.get(i);
			}
		}
		return value;
		
	}
	
	protected IPreviewPropertyData contentToPreview(String label, String previewUrl, Map<String, String> content, IPropertyId propertyId, TypedKey objectkey, boolean valid)
	{
		// Reuses the existing preview property for this id, or creates one when none is
		// registered.
		IPreviewPropertyData resultPreview = (IPreviewPropertyData)model.getPropertyData(propertyId);
		resultPreview = null == model.getPropertyData(propertyId)?
				model.getPropertyDataFactory().createPreviewPropertyData(propertyId)
				: (IPreviewPropertyData)model.getPropertyData(propertyId);
		resultPreview.setDefaultName(label);
		resultPreview.setPreviewURL(previewUrl);
		resultPreview.setProperties(content);
		resultPreview.setDragAllowed(true);
		// Drag text is every map value joined by single spaces in the map's iteration order, e.g.
		// values "X" and "Y" give "X Y".
		String dragText = content.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.joining(" "));
		resultPreview.setDragText(dragText);
		resultPreview.setObjectKey(objectkey);
		// Overrides the earlier true, so dragging ends up allowed exactly when valid is true.
		resultPreview.setDragAllowed(valid);
		resultPreview.setValid(valid);
		
		return resultPreview;
	}

	/**
	 * No-op by default; subclasses override to react.
	 */
	public void editabilityButtonClicked() {
		
	}

	public boolean isNeedCompleteSave() {
		return needCompleteSave;
	}

	public void setNeedCompleteSave(boolean needCompleteSave) {
		this.needCompleteSave = needCompleteSave;
	}

	public boolean isWhiteboardPrelayoutViewModel() {
		// Checks the concrete view model class, whereas isHistoryRefreshContextReady checks the
		// IWhiteboardPrelayoutInteractionModel interface.
		return model.getParentView() instanceof WhiteboardPrelayoutViewModel;
	}
	/**
	 * this will be true if:
	 * <ul>
	 * <li>model.getCurrentProject() is not null and not equal to new KatKeyObj()</li>
	 * <li>model.getCurrentProjectType is not null and contains a valid KtyKeyObj</li>
	 * <li>for Whiteboard prelayout  we need at least one selected dokey</li>
	 * </ul>
	 * @return true if the context is ready
	 */
	protected boolean isHistoryRefreshContextReady() 
	{
		KatKeyObj katKey = model.getCurrentProject();
		if(katKey != null && !katKey.equals(new KatKeyObj())) {
			KtyKeyObj ktyKey = model.getCurrentProjectType();
			// A project type key of 0 counts as no project type.
			if(ktyKey != null && ktyKey.getKtykeyi() != 0) 
			{
				IPEView parentView = model.getParentView();
				if(parentView instanceof IWhiteboardPrelayoutInteractionModel) {
					IWhiteboardPrelayoutInteractionModel interactionModel = (IWhiteboardPrelayoutInteractionModel)parentView;
					SelectionContext selectionContext = interactionModel.getSelectionContext();
					Collection<DokKeyObj> focusedDokKeys = selectionContext.getFocusedDocumentKeys();
					// For whiteboard prelayout views, readiness depends only on the selection
					// context having at least one focused document key.
					return !focusedDokKeys.isEmpty();
				}
				else 
					return true;
			}
			else return false;
		}
		return false;
	}
	
}
