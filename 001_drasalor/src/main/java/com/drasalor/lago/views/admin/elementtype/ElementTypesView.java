/*
 * Lists and maintains the element types of one project type as an admin module view, driven by a
 * master table whose selection value is a list of row keys holding integer element type keys. The
 * constructor builds the master table, then adds a uniqueness toolbar action, and only then checks
 * action state, because that check reads both the table selection and the action set. Master data
 * change events are forwarded to entity editor listeners as added, updated or deleted events for
 * the first changed row. New, edit and delete go through the per-project data provider, and
 * deletion checks rights, asks for confirmation and refuses element types still in use.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.admin.uniqueness.UniquenessDialogView;
import com.drasalor.webservices.common.lfc.uniqueness.UniquenessDataLoader;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.UniqueFieldsTableInitilizationTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * View for maintenance of element types
 *
 */
public class ElementTypesView extends AdminModuleView<ElementTypeTO> implements LinkedWithNavigationTree<EtyKeyObj>, IEntityEditor<EtyKeyObj> {
    /**
     * Configuration item whose id is passed to the super constructor and which getUiConfig
     * returns.
     */
    private static final IConfigurableUiItem UI_CONFIG = ElementTypesViewConfigItem.VIEW_ELEMENT_TYPES;

    /**
     * Selection model of the master table, assigned in fillTable; its value is a list of row key
     * strings that other methods parse as integers.
     */
    private IDataLoaderPropertyData<ElementTypeTO> tableData;
    private final IElementTypesViewDataProvider viewDataProvider;
    
    /**
     * Receives the entity events produced in fireMasterDataChangeEvent.
     */
    private final ListenerSupport<IEntityEditorListener<EtyKeyObj>> listenerSupport;
    
    private final KtyKeyObj projectType;
    private final RightsChecker rightsChecker;

	private static final String UNIQUENESS_ACTIONSET_ELEMENTS = "UNIQUENESS_ACTIONSET_ELEMENTS";
	/**
	 * Created in uniquenessToolbar; checkActionState skips it while it is null.
	 */
	private PropertiesGroupActionSet uniquenessActionSet;
	private IPropertiesGroupAction uniquenessAction;

	private final AdminDataProvider dataProvider;
	private UniquenessDialogView uniqueDialog;

    /**
     * Constructs view.
     * @param dataProvider data provider for this module
     * @param configurationAccessor model configuration support
     */
    public ElementTypesView(KtyKeyObj projectType, Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
        // The copy action is switched off here, which matches createEditingModelForCopyMode
        // returning null.
        super(dataProvider.getElementTypesViewDataProvider(projectType).createDataLoader(), locale, UI_CONFIG.getId(),
                configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
        this.projectType = projectType;
        this.listenerSupport = new ListenerSupport<>(); 

        // The provider is fetched again for the same project type because a field cannot be
        // assigned before the super call.
        this.viewDataProvider = dataProvider.getElementTypesViewDataProvider(projectType);
        this.rightsChecker = dataProvider.getRightsChecker();
        
        this.dataProvider = dataProvider;
        
        // Order matters: checkActionState reads tableData and uniquenessActionSet, so both must
        // exist before it runs.
        fillTable();
        uniquenessToolbar();
        if (mayCheckActionState()) {
        	checkActionState();
        }
    }

    @Override
    protected void fillTable() {
    	IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
		// The view's own data loader is wrapped into a master data loader, and the resulting
		// selection model backs the table.
		this.tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
				this.viewDataProvider.createMasterDataLoader(getDataLoader()));
        setMasterData(this.tableData);
    }
    
    @Override
    protected void checkActionState() {
    	if (!mayCheckActionState()) {
    		return;
    	}
    	super.checkActionState();
    	
    	if (this.uniquenessActionSet != null) {
    		for (IPropertiesGroupAction action : this.uniquenessActionSet.getActions()) {
    			// Each uniqueness action is enabled only with a non-empty selection, e.g. ["12"]
    			// enables it, while null or [] disables it.
    			action.setEnabled(this.tableData.getValue() != null && this.tableData.getValue().isEmpty() == false);
    		}
    	}
    }

    private void uniquenessToolbar() {
		this.uniquenessActionSet = new PropertiesGroupActionSet(UNIQUENESS_ACTIONSET_ELEMENTS);
	    // The same configured id is passed for both identifiers, and the label comes from the
	    // item's block text.
	    this.uniquenessAction = FACTORY.createAction(ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_FIELDS_UNIQUENESS_DIALOG.getId(), ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_FIELDS_UNIQUENESS_DIALOG.getId(),
	    resourceMgr.getText(ElementTypesViewConfigItem.ACTION_ELEMENT_TYPE_FIELDS_UNIQUENESS_DIALOG.getBlockTextId()));
	    this.uniquenessActionSet.addAction(this.uniquenessAction);
	    // Clicking the action opens the dialog for the current selection.
	    this.uniquenessAction.addListener(e -> callUniquenessDialog());

		addToToolbar(this.uniquenessActionSet);

	}

	public void callUniquenessDialog() {
        // Only the first selected row is used, and its key must parse as an integer, e.g. "12"
        // gives 12; the action is enabled only when a row is selected.
        Integer contextTypeKeyValue = Integer.parseInt(this.tableData.getValue().get(0));

        UniqueFieldsTableInitilizationTO uniqueTableInitTo = new UniqueFieldsTableInitilizationTO();
        uniqueTableInitTo.setContextTypeKey(contextTypeKeyValue);
        // The catalog key is the project type's integer key, while the catalog type key is the
        // whole key object.
        uniqueTableInitTo.setCatalogKey(this.projectType.getKtykeyi());
        uniqueTableInitTo.setContextDbType(LagoDbObjType.DBOBJTYPE_PRO);
        uniqueTableInitTo.setCatalogTypeKey(this.projectType);
        UniquenessDataLoader dataLoader = new UniquenessDataLoader(this.locale, LagoContext.getMasterAccessor(),
                LagoContext.getCursorFactory(), uniqueTableInitTo);

	    // A new dialog is built on every call and replaces the previous reference.
	    this.uniqueDialog = new UniquenessDialogView(this.projectType, contextTypeKeyValue, this.dataProvider, this.locale, this.viewId, this.configurationAccessor,
	    		LagoDbObjType.DBOBJTYPE_PRO, dataLoader, uniqueTableInitTo);
	    // The view's model listeners are copied onto the dialog so that its changes reach the same
	    // listeners.
	    this.viewModelListeners.forEach(listener -> this.uniqueDialog.addViewModelListener(listener));
        this.uniqueDialog.showUniquenessDialog();
    }
	
    @Override
    public void addEntityEditorListener(IEntityEditorListener<EtyKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(IEntityEditorListener<EtyKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    public void clearSelection() {
        // An empty list rather than null is used to mean no selection.
        getMasterData().setValue(Collections.emptyList());
    }

    @Override
    public void setSelected(EtyKeyObj elementType) {
        // The flag makes allowShowContextChangedMessage return false while the selection is
        // changed programmatically, and it is reset right after setValue.
        inSelectionProcess = true;
        // The row key is the decimal text of the element type key, e.g. key 42 selects row "42".
        String rowKey = String.valueOf(elementType.getEtykeyi());
        getMasterData().setValue(Arrays.asList(rowKey));
        inSelectionProcess = false;
    }
    
    private boolean inSelectionProcess = false;
    
    @Override
    protected boolean allowShowContextChangedMessage() {
        return !inSelectionProcess;
    }

    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
        // The super call runs first, and listeners are notified afterwards.
        super.fireMasterDataChangeEvent(type, changedRows);

        // Only the first changed row is reported, e.g. ["5","9"] added gives entityAdded for key 5
        // only; the key is parsed for every change type, so changedRows needs at least one integer
        // key.
        EtyKeyObj elementType = getElementTypeKeyFromRowKeys(changedRows);
        if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
            listenerSupport.forEach(l -> l.entityAdded(elementType));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
            listenerSupport.forEach(l -> l.entityUpdated(elementType));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
            listenerSupport.forEach(l -> l.entityDeleted(elementType));
        }
    }

    @Override
    public void init() {
        // nothing to do
    }

    private EtyKeyObj getElementTypeKeyFromRowKeys(List<String> rowKeys) {
        // Precondition: the list is non-empty and its first entry is an integer string, or get or
        // parseInt throws.
        String rowKey = rowKeys.get(0);
        return new EtyKeyObj(Integer.parseInt(rowKey));
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPES_TOOLBAR;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // The new mode ignores the additional action id and the selection and always creates for
        // this view's project type.
        return CreateElementTypeModel.create(projectType, viewDataProvider.getEditElementTypeDataProvider(), rightsChecker, locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null; // unsupported
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        EtyKeyObj elementType = getElementTypeKeyFromRowKeys(masterSelection);
        // The rights check runs before any confirmation; without rights a message is shown and
        // nothing is deleted.
        if (!rightsChecker.createElementRightsChecker().mayAdministrate(elementType)) {
            String message = resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
            AbstractSimpleDialog.getInstance().showMsg(message);
            return;
        }

        String elementTypeName = viewDataProvider.getElementTypeName(elementType);
        String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
        // The element type name fills the placeholder of the localized delete question.
        question = CMMessageFormat.format(question, new Object[]{elementTypeName});
        // The delete runs only if the user confirms; a ComoException is wrapped in AdminException
        // because the callback does not declare it.
        runWithConfirmMsg(question, () -> {
            try {
                deleteIfNotInUse(elementType);
            } catch (ComoException e) {
                throw new AdminException(e);
            }
        });
    }

    private void deleteIfNotInUse(EtyKeyObj elementType) throws ComoException {
        // An element type in use is kept, and only an information message is shown.
        if (viewDataProvider.isElementTypeInUse(elementType)) {
            String message = resourceMgr.getText(TypesResId.ElementTypeInUse);
            AbstractSimpleDialog.getInstance().showMessage("", message);
        } else {
            // The selection is cleared before the delete, and the table is refreshed with the
            // integer key afterwards.
            getMasterData().setValue(Collections.emptyList());
            this.viewDataProvider.deleteElementType(elementType);
            refreshAfterDelete(elementType.getEtykeyi());
        }
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Editing uses only the first edited row key.
        EtyKeyObj elementTypeKey = getElementTypeKeyFromRowKeys(editedMasterObjects);
        return EditElementTypeModel.create(elementTypeKey, viewDataProvider.getEditElementTypeDataProvider(), rightsChecker, locale);
    }
}
