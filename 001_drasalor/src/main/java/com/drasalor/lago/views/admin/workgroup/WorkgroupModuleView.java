/*
 * Manages workgroups in an admin screen: a master table of workgroups, toolbar actions to download
 * the list and to upload or reset a workgroup's icon, and a filter made of a column choice plus
 * search text. The constructor passes the provider's workgroup loader to the superclass and stores
 * the provider's handler, then builds actions, table and filter in that order. Selection changes
 * switch the icon actions on or off. Icon uploads and resets go through the loader cast to
 * WorkgroupDataLoader, deletes go through the handler, and each success empties the master data
 * value and refreshes it. New, edit and copy modes each wrap a workgroup in a WorkgroupEditModel.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultStyles;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupConverter;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The view registers itself as the upload action's listener, so a finished icon upload comes back
 * through fileUploaded.
 */
public class WorkgroupModuleView
        extends
        AdminModuleView<WorkgroupModel>
        implements
        IPropertiesGroupUploadAction.IFileUploadedListener
{

    /**
     * Set by fillTable and installed as the master data; it is the structured select built over
     * the view's data loader.
     */
    private IDataLoaderPropertyData<WorkgroupModel> tableData;

    /**
     * Upper bound for icon files, compared with File.length(), which counts bytes: a 200000-byte
     * file passes, a 200001-byte file is rejected.
     */
    private static final int                        MAX_FILE_LENGTH       = 200000;

    /**
     * Its id is passed to the superclass and the same item is returned by getUiConfig.
     */
    private static final IConfigurableUiItem        CURRENT_UI_CONFIG     = WorkgroupModuleViewConfigItem.VIEW_WORKGROUPS;

    public static final IConfigurableUiItem         TOOLBAR_CONFIG_ID     = WorkgroupModuleViewConfigItem.SUBGROUP_WORKGROUPS_TOOLBAR;

    /**
     * Action set that the download-list action is added to; the icon actions use a separate set.
     */
    private static final String                     WORKGROUP_ACTION_SET  = "WORKGROUP_ACTION_SET";

    /**
     * filterPropertyChanged compares the changed property's id with these two ids to pick the
     * loader setter to call.
     */
    private static final String                     FILTER_SEARCH_ITEM    = "WorkgroupSearchItem";
    private static final String                     FILTER_WORKGROUP_COLUMN    = "WorkgroupColumnFilter";

    /**
     * Used for deletes and handed to every WorkgroupEditModel this view creates.
     */
    private final IWorkgroupHandler                 workgroupHandler;

    /**
     * Kept as fields so proceedMasterSelection can enable or disable both icon actions on each
     * selection change.
     */
    private IPropertiesGroupUploadAction            uploadIconAction;
    private IPropertiesGroupAction                  deleteIconAction;

    public WorkgroupModuleView(
            Locale locale,
            AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor )
    {
        // The settings turn on the copy action, which pairs with createEditingModelForCopyMode
        // below.
        super(dataProvider.getWorkgroupDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), dataProvider);
        this.workgroupHandler = dataProvider.getWorkgroupHandler();
        // Passes WorkgroupModel.COMPARE_BY_NAME and the view's caption text id along with the
        // download-list config item.
        addDownloadListAction(WORKGROUP_ACTION_SET, WorkgroupModuleViewConfigItem.ACTION_WORKGROUPS_DOWNLOAD_LIST, WorkgroupModel.COMPARE_BY_NAME, WorkgroupModuleViewConfigItem.VIEW_WORKGROUPS.getBlockTextId());

        // Building the icon actions first means the fields that proceedMasterSelection reads are
        // set before the table and filter exist.
        addIconActions();
        fillTable();
        createFilter();
    }

    @Override
    protected void fillTable()
    {
        // The select has an empty second argument and wraps the view's data loader in a standard
        // loader built for the view's locale.
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(
                generateMasterDataPropertyId(),
                "",
                new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(
                        getDataLoader(),
                        null,
                        locale ) );
        tableData.setStyle(DefaultStyles.iconId_varaiantizedData());
        setMasterData(tableData);
    }

    protected void addIconActions()
    {
        // A set of its own keeps the icon actions apart from WORKGROUP_ACTION_SET on the toolbar.
        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("ICON_ACTION_SET", "ICON_ACTIONS");
        uploadIconAction = FACTORY.createUploadAction(WorkgroupModuleViewConfigItem.ACTION_WORKGROUPS_UPLOAD_ICON.getId(),
                                                      WorkgroupModuleViewConfigItem.ACTION_WORKGROUPS_UPLOAD_ICON.getId(),
                                                      resourceMgr.getText(WorkgroupModuleViewConfigItem.ACTION_WORKGROUPS_UPLOAD_ICON.getBlockTextId()));
        uploadIconAction.setFileUploadedListener(this);
        // Only JPG and PNG are offered here; fileUploaded checks the MIME type again before using
        // the file.
        uploadIconAction.setAcceptableFormats(Set.of(FormatDetector.Format.JPG, FormatDetector.Format.PNG));
        // Both icon actions start disabled and are enabled only by proceedMasterSelection once
        // something is selected.
        uploadIconAction.setEnabled(false);
        actionSet.addAction(uploadIconAction);

        deleteIconAction = FACTORY.createAction(WorkgroupModuleViewConfigItem.ACTION_WORKGROUPS_RESET_ICON.getId(),
                                                WorkgroupModuleViewConfigItem.ACTION_WORKGROUPS_RESET_ICON.getId(),
                                                resourceMgr.getText(WorkgroupModuleViewConfigItem.ACTION_WORKGROUPS_RESET_ICON.getBlockTextId()));
        deleteIconAction.setEnabled(false);
        // Acts only for a selected workgroup with an id above zero; for no selection or an id of
        // zero or less, the click does nothing.
        deleteIconAction.addListener(event -> {
            WorkgroupModel workgroup = getSelectedModel(getMasterSelection());
            if (workgroup != null && workgroup.getId() > 0)
            {
                try
                {
                    ((WorkgroupDataLoader)getDataLoader()).removeIcon(workgroup.getId());
                    // Emptying the value before refreshing is the same sequence used after an icon
                    // upload and after a delete.
                    getMasterData().setValue(Collections.emptyList());
                    refreshMasterData();
                }
                catch (ComoException e)
                {
                    throw new RuntimeException(e);
                }
            }
        } );
        actionSet.addAction(deleteIconAction);
        addToToolbar(actionSet);
    }

    @Override
    public void fileUploaded( File file, String realFileName, String mimeType, ITransferObject data )
    {
        // The format check runs first: any MIME string other than the JPEG or PNG MimeType text
        // shows an error, deletes the received file and stops.
        if (!mimeType.equals(MimeType.IMAGE_JPEG.toString()) && !mimeType.equals(MimeType.IMAGE_PNG.toString()))
        {
            AbstractSimpleDialog.getInstance().showErrorDialog(resourceMgr.getText(AdminViewResId.WorkgroupIconFileWrongFormat), null);
            file.delete();
            return;
        }
        // The size check runs second, so a 250000-byte PNG is rejected with the too-large message
        // and its file is deleted.
        if (file != null && file.length() > MAX_FILE_LENGTH)
        {
            AbstractSimpleDialog.getInstance().showErrorDialog(resourceMgr.getText(AdminViewResId.WorkgroupIconFileTooLarge), null);
            file.delete();
            return;
        }

        // The selection is read when the upload finishes, not when it starts.
        WorkgroupModel workgroup = getSelectedModel(getMasterSelection());
        // If the loader is not a WorkgroupDataLoader, the upload is dropped with no message.
        if (getDataLoader() instanceof WorkgroupDataLoader workgroupDataLoader)
        {
            // Same guard as the reset listener: a selected workgroup with a positive id, plus a
            // non-null file.
            if (file != null && workgroup != null && workgroup.getId() > 0)
            {
                try
                {
                    workgroupDataLoader.uploadIcon(file, workgroup.getId());
                    getMasterData().setValue(Collections.emptyList());
                    refreshMasterData();
                }
                catch (ComoException e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void createFilter()
    {
        // Three columns are offered, each labelled with the resource text for its default text id.
        final WorkgroupColumnEnum[] relevantColumns = new WorkgroupColumnEnum[] {WorkgroupColumnEnum.Name, WorkgroupColumnEnum.USERS, WorkgroupColumnEnum.UISETS };
        final List<PropertyOption<WorkgroupColumnEnum>> options = new ArrayList<>();
        for (WorkgroupColumnEnum workgroupColumn : relevantColumns)
        {
            options.add(new PropertyOption<WorkgroupColumnEnum>(resourceMgr.getText(workgroupColumn.getDefaultText()), workgroupColumn));
        }

        final IPopupPropertyData<WorkgroupColumnEnum> workgroupColumnFilter = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(FILTER_WORKGROUP_COLUMN), WorkgroupColumnEnum.class);
        workgroupColumnFilter.setPropertyOptions(options);
        // Name is preselected, so the search text applies to names until another column is picked.
        workgroupColumnFilter.setValue(WorkgroupColumnEnum.Name);
        workgroupColumnFilter.setDefaultIconId(ModuleViewIcon.FILTER_SEARCH.name());
        workgroupColumnFilter.setDefaultName(resourceMgr.getText(AdminViewResId.Label_ColumnFilter));
        final int dropDownWidth = 208;
        workgroupColumnFilter.setWidth(dropDownWidth);

        // Free-text search term; its changes reach the loader through setFilterItem.
        final ITypedPropertyData<String> searchItem = FACTORY.createTextData(DefaultPropertyId.valueOf(FILTER_SEARCH_ITEM));
        searchItem.setDefaultName(resourceMgr.getText(AdminViewResId.Label_SearchItem));

        // Both properties go into one filter model, and their changes come back through
        // filterPropertyChanged.
        final StandardModuleView.MultiplePropertyFilterModel filterModel = new StandardModuleView.MultiplePropertyFilterModel();
        filterModel.addFilterProperty(workgroupColumnFilter);
        filterModel.addFilterProperty(searchItem);
        setFilterModel(filterModel);
    }

    @Override
    protected void filterPropertyChanged( final IPropertyData changedData )
    {
        final String filterId = changedData.getId().getPropertyId();
        boolean changed = false;
       // The two loader setters each return a flag, and the table is refreshed only when that flag
       // is true; changes to any other property leave the flag false.
       if (FILTER_WORKGROUP_COLUMN.equals(filterId))
            changed = ((WorkgroupDataLoader)getDataLoader()).setFilteredColumn((WorkgroupColumnEnum)changedData.getValue());
        else if (FILTER_SEARCH_ITEM.equals(filterId))
            changed = ((WorkgroupDataLoader)getDataLoader()).setFilterItem((String)changedData.getValue());

        if (changed)
            refreshMasterData();
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode( String additionalActionId, List<String> masterSelection )
    {
        // New mode ignores the action id and the selection and always starts from an empty
        // workgroup.
        WorkgroupModel workgroup = WorkgroupConverter.createEmptyWorkgroup();
        WorkgroupEditModel model = new WorkgroupEditModel(workgroup, workgroupHandler, locale);
        return model;
    }

    @Override
    public void delete( List<String> masterSelection ) throws ComoException
    {
        // With no selected workgroup the method returns before any confirmation message is shown.
        final WorkgroupModel workgroup = getSelectedModel(masterSelection);
        if (workgroup == null)
            return;

        // The deletion is handed to runWithConfirmMsg with the confirm-delete text id rather than
        // run directly.
        runWithConfirmMsg(AdminViewResId.Workgroup_ConfirmDeleteMsg, new Runnable()
        {
            @Override
            public void run()
            {
                deleteWorkgroup(workgroup);
            }
        } );
    }

    private void deleteWorkgroup( WorkgroupModel workgroup )
    {
        try
        {
            // A ComoException from the handler is rethrown unchecked, so the refresh below is
            // skipped when the delete fails.
            workgroupHandler.deleteWorkgroup(workgroup);
        }
        catch (ComoException e)
        {
            throw new RuntimeException(e);
        }
        getMasterData().setValue(Collections.emptyList());
        refreshMasterData();
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel( List<String> editedMasterObjects )
    {
        // A null selection gives a null editing model.
        WorkgroupModel workgroup = getSelectedModel(editedMasterObjects);

        if (workgroup != null)
        {
            WorkgroupEditModel workgroupEditModel = new WorkgroupEditModel(workgroup, workgroupHandler, locale);
            return workgroupEditModel;
        }

        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode( List<String> masterSelection )
    {
        WorkgroupModel workgroup = getSelectedModel(masterSelection);

        if (workgroup != null)
        {
            // The edit model wraps the converter's duplicate, not the selected workgroup itself.
            WorkgroupModel duplicate = WorkgroupConverter.createDuplicate(workgroup);
            WorkgroupEditModel workgroupEditModel = new WorkgroupEditModel(duplicate, workgroupHandler, locale);
            return workgroupEditModel;
        }

        return null;
    }

    @Override
    protected IConfigurableUiItem getUiConfig()
    {
        return CURRENT_UI_CONFIG;
    }

    @Override
    protected void proceedMasterSelection()
    {
        super.proceedMasterSelection();
        // A null or empty id list disables both icon actions; any non-empty selection enables
        // both.
        if (getSelectedMasterIds() == null || getSelectedMasterIds().isEmpty())
        {
            uploadIconAction.setEnabled(false);
            deleteIconAction.setEnabled(false);
        }
        else
        {
            uploadIconAction.setEnabled(true);
            deleteIconAction.setEnabled(true);
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId()
    {
        return TOOLBAR_CONFIG_ID;
    }

}
