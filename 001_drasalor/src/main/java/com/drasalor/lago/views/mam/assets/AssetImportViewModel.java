/*
 * Backs the asset import screen: uploaded files become rows of a multi-select table, and saving
 * starts an upload of the files picked in that table. fileUploaded builds a row for each upload
 * and records any matching existing asset. masterSelectionChanged fills the selectedFiles list,
 * which is shared with the save adapter. afterSave then removes the affected rows and empties that
 * list. Row keys come from a per-view counter, and rowDatas is the one store that every rebuild
 * and key lookup reads. Keys containing "xml" are handled as serialized codec strings and are
 * matched to files by base name rather than by row key.
 */
package com.drasalor.lago.views.mam.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.asset.AssetImportModelFactory;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.asset.models.AssetImportModel;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.enums.MediaFormatEnum;
import com.drasalor.lago.resources.enums.CheckinoutResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.views.common.WebAppContext;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * View Component to configure asset imports
 *
 */
public class AssetImportViewModel extends CustomModuleView implements IPropertiesGroupUploadAction.IFileUploadedListener
{
    /**
     * Handed out by getToolbarConfigurationId as this view's toolbar configuration item.
     */
    public static ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR;

    /** view id */
    private static String VIEW_ID = "ImportAssetsView";
    /**
     * Passed to the model factory each time an editing model is built.
     */
    private String userName;
    /**
     * Finds existing assets for an upload, receives the enforced name for plain rows and feeds the
     * import models.
     */
    private IAssetImportModelDataProvider assetImportModelDataProvider;

    /**
     * Object id of the upload action; checkActionState enables this action from the import right
     * alone.
     */
    public static final String IMPORT_ACTION_ID = "IMPORT_ACTION_ID";

    /**
     * Property id of the one table this view shows.
     */
    private static final IPropertyId IMPORT_TABLE = DefaultPropertyId.valueOf("IMPORT_TABLE");

    // Files that the user has selected
    private final List<File> selectedFiles;
    /**
     * Replaced by a new instance on every createTable call, so no reference to an older table
     * stays valid.
     */
    ITablePropertyData<StructuredDataTO> tableData;
    /**
     * Maps each uploaded file to its table row; the table is rebuilt from its values, and every
     * key-to-file lookup scans it.
     */
    Map<File, StructuredDataTO> rowDatas = new HashMap<File, StructuredDataTO>();
    /**
     * Replaced together with tableData on each rebuild.
     */
    IDataLoader<StructuredDataTO> loader;
    /**
     * Supplies the import right check and the user temp directory path.
     */
    private IMasterAccessor masterAccessor;

    /**
     * Counter for row keys: the first upload gets key "1", the next "2", and so on.
     */
    private AtomicInteger nextInt = new AtomicInteger(0);

    /**
     * Shows the notice when an uploaded file matches an asset that already exists.
     */
    private AbstractSimpleDialog simpleDialog;

    /**
     * Existing assets matching the last uploaded file
     */
    private Optional<BldData> existingAsset;

    /**
     * Existing assets matching each uploaded file
     */
    private Map<File, Optional<BldData>> existingAssets = new HashMap<File, Optional<BldData>>();

    /**
     * Constructor
     *
     * @param ctx
     *            the context
     * @param configurationAccessor
     *            the model configuration any (may be null)
     * @param userName
     *            the user name of the current user.
     * @param assetImportModelDataProvider
     *            data provider that can load reference data into the model
     * @param dataProvider
     *            data provider that does the master data handling
     */
    public AssetImportViewModel(WebAppContext ctx, ModelConfigurationAccessor configurationAccessor, String userName,
            IAssetImportModelDataProvider assetImportModelDataProvider, IAssetImportDataProvider dataProvider)
    {
        // Starts with an empty list that the adapter and this view then share.
        this(ctx, configurationAccessor, userName, assetImportModelDataProvider, dataProvider, new ArrayList<File>());
    }

    private AssetImportViewModel(WebAppContext ctx, ModelConfigurationAccessor configurationAccessor, String userName,
            IAssetImportModelDataProvider assetImportModelDataProvider, IAssetImportDataProvider dataProvider,
            List<File> selectedFiles)
    {
        // selectedFiles is passed in as an argument because a super() argument cannot read instance fields.
        // The adapter gets this same list object, so whatever this view adds to or clears from it
        // is what the adapter uploads.
        super(ctx.locale(), VIEW_ID, configurationAccessor, new AssetImportViewModelSaveResultAdapter(selectedFiles,
                dataProvider, ctx.locale()), StandardModuleViewSettings.newSettings(), true);
        this.selectedFiles = selectedFiles;
        ((AssetImportViewModelSaveResultAdapter) getSaveResultAdapter()).setView(this);
        this.masterAccessor = ctx.masterAccessor();
        this.userName = userName;
        this.assetImportModelDataProvider = assetImportModelDataProvider;
        this.simpleDialog = ctx.simpleDialog();

        // A null row list becomes an empty table.
        createTable(ctx.locale(), null);
    }

    @Override
    public boolean isDirty()
    {
        // The view never reports unsaved changes.
        return false;
    }

    @Override
    protected void afterSave(List<String> adaptedSaveResult)
    {
        // Base save handling runs first, then the action states are refreshed.
        super.afterSave(adaptedSaveResult);

        if (mayCheckActionState())
        {
            checkActionState();
        }

        // look for selections that are NOT in the new selectedFiles. Those have to be deleted from the table
        // immediately
        final List<String> masterSelection = this.getMasterSelection();
        // Each selected row whose file is missing from selectedFiles is queued for removal. Plain
        // keys are queued as they are. A codec key is first mapped to its file by base name and
        // then to that row's real key, because delete matches real keys only.
        if (masterSelection != null)
        {
            List<String> keysToBeRemoved = new ArrayList<String>();
            for (String key : masterSelection)
            {
                File file = null;
                if (key.contains("xml"))
                {
                    file = getSelectedFilesFromCodecData(key);
                    if (file != null && !selectedFiles.contains(file))
                    {
                        StructuredDataTO to = rowDatas.get(file);
                        keysToBeRemoved.add(to.getRealKey());
                    }
                }
                else
                {
                    file = getSelectedFiles(key);
                    if (file != null && !selectedFiles.contains(file))
                    {
                        keysToBeRemoved.add(key);
                    }
                }
            }
            if (!keysToBeRemoved.isEmpty())
            {
                try
                {
                    // A failed delete is logged and does not stop the clearing below.
                    delete(keysToBeRemoved);
                }
                catch (ComoException e)
                {
                    Logger.APPLICATION.error("An error occurred during delete assets.", e);
                }
            }
        }

        // After this the shared list is empty until the selection changes, so a further save hands
        // no files to the upload.
        selectedFiles.clear();
    }

    @Override
    protected void checkActionState()
    {
        // The guard is repeated here because the base class can also call this method directly.
        if (!mayCheckActionState())
        {
            return;
        }

        super.checkActionState();

        final List<String> masterSelection = getMasterSelection();

        for (IPropertiesGroupAction groupAction : fileActionSet.getActions())
        {
            boolean isContinue = false;
            if (IMPORT_ACTION_ID.equals(groupAction.getObjectId()))
            {
                groupAction.setEnabled(mayImportAssets());
                isContinue = true;
            }
            // Actions that map to no standard action are left as they are.
            final StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
            if (action != null && !isContinue)
            {
                checkFileActions(masterSelection, groupAction, action);
            }
        }
    }

    /**
     * DELETE is enabled by any selection. SAVE needs a selection that contains no codec key. For
     * example, selecting one plain row and one key containing "xml" disables SAVE.
     */
    private void checkFileActions(final List<String> masterSelection, IPropertiesGroupAction groupAction,
            final StandardModuleViewAction action)
    {
        switch (action)
        {
            case DELETE:
                boolean enabled = !masterSelection.isEmpty();
                groupAction.setEnabled(enabled);
                break;
            case SAVE:
                enabled = !masterSelection.isEmpty();

                for (String eachSelection : masterSelection)
                {
                    if (eachSelection.contains("xml"))
                    {
                        enabled = false;
                    }
                }
                groupAction.setEnabled(enabled);
                break;
            default:
        }
    }

    /**
     * <p>
     * boolean that verifies, if the current user has the rights to import a certain asset.
     * </p>
     *
     * @return boolean
     */
    private boolean mayImportAssets()
    {
        // Returns false when no master accessor is available.
        return masterAccessor != null && masterAccessor.getRightsChecker().createImageRightsChecker().mayImportImage();
    }

    /**
     * Create the table view
     *
     * @param locale
     *            the locale to use
     * @param data
     *            the data to pass to LFC, may be null
     */
    private void createTable(Locale locale, List<StructuredDataTO> data)
    {
        // Table columns follow the declaration order of AssetInfoTableEnum.
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, Arrays.asList(AssetInfoTableEnum.values()), false);
        tableData = IF.getPropertyDataFactory().createTablePropertyData(IMPORT_TABLE, dataInfo.asTO(),
                resourceMgr.getText(JobsListResId.TextForEmptyDisplay));
        tableData.setMultiselectionSupported(true);

        // The loader serves the given rows; null stands for no rows.
        loader = new AssetFileImportDataLoader(locale, (data == null ? new ArrayList<>() : data));
        setMasterData(tableData, loader, true);
    }

    @Override
    protected void createFileActionSet()
    {
        final ToolBarFactory toolBarFactory = new ToolBarFactory(locale);

        // Registers this view as the listener, so fileUploaded receives each file the user
        // uploads.
        IPropertiesGroupUploadAction uploadAction = FACTORY.createUploadAction(IMPORT_ACTION_ID, "import",
                resourceMgr.getText(DialogsResId.ChooseFilesActionTooltip));
        uploadAction.setFileUploadedListener(this);

        // The toolbar holds SAVE and DELETE plus the upload action.
        fileActionSet = toolBarFactory.createGenericFileActionSet(Arrays.asList(StandardModuleViewAction.SAVE,
                StandardModuleViewAction.DELETE), Arrays.<IPropertiesGroupAction>asList(uploadAction), true);
        addToToolbar(fileActionSet);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection)
    {
        // The view has no new mode, so no model is produced.
        return null;
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects)
    {
        // Only the first edited key is used. A codec key yields a model that carries the codec
        // decoded from that key. A plain key first sets the enforced name to the base name of the
        // row's original file name. In both cases the existing asset for the matching file is
        // passed on. Failures are logged and give null.
        if (editedMasterObjects != null && !editedMasterObjects.isEmpty())
        {
            try
            {
                if (editedMasterObjects.get(0).contains("xml"))
                {
                    AssetImportModel model = (AssetImportModel) AssetImportModelFactory.createForImport(
                            assetImportModelDataProvider, locale, userName,
                            getExistingAsset(getSelectedFilesFromCodecData(editedMasterObjects.get(0))));
                    MediaImportDataCodec codec = new MediaImportDataCodec();
                    codec.setString(editedMasterObjects.get(0));
                    model.setCodec(codec);
                    return model;
                }
                else
                {
                    StructuredDataTO rowObj = getStructuredData(editedMasterObjects.get(0));
                    if (rowObj != null)
                    {
                        assetImportModelDataProvider
                                .setEnforcedName(FileTools.getBaseName(new File(rowObj.getColumnData()[0])));
                    }
                    return AssetImportModelFactory.createForImport(assetImportModelDataProvider, locale, userName,
                            getExistingAsset(getSelectedFiles(editedMasterObjects.get(0))));
                }
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error("Exception on creating model for asset import.", e);
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Prefers the value recorded for this file. It falls back to the last upload's value when the
     * file is null or was never recorded.
     */
    private Optional<BldData> getExistingAsset(File file)
    {
        Optional<BldData> found = file == null ? null : existingAssets.get(file);
        return found != null ? found : existingAsset;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection)
    {
        // Copy mode is not offered either.
        return null;
    }

    /**
     * Removes the assets from the table.
     *
     * @param masterSelection
     * @throws ComoException
     */
    @Override
    public void delete(List<String> masterSelection) throws ComoException
    {
        // Keys that match no row are ignored; the table is then rebuilt from the remaining rows
        // and refreshed.
        for (String sel : masterSelection)
        {
            File file = getSelectedFiles(sel);
            if (file != null)
            {
                rowDatas.remove(file);
            }
        }
        createTable(locale, new ArrayList<>(rowDatas.values()));
        refreshMasterData();
    }

    /**
     * Returns the selected files of the selection key.
     *
     * @param key
     *            The key of the selection.
     * @return The full selected file.
     */
    private File getSelectedFiles(String key)
    {
        // Linear scan by real key; returns null when no row carries the key.
        for (File f : rowDatas.keySet())
        {
            StructuredDataTO to = rowDatas.get(f);
            if (to.getRealKey().equals(key))
            {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the selected file of the selected xml codec row data.
     *
     * @param codecDataInXml
     *            The selected xml codec row data.
     * @return The full selected file.
     */
    private File getSelectedFilesFromCodecData(String codecDataInXml)
    {
        // Returns the first file whose original-name base name occurs anywhere in the codec
        // string. If several base names occur, which file wins depends on HashMap iteration order.
        for (Map.Entry<File, StructuredDataTO> f : rowDatas.entrySet())
        {
            StructuredDataTO to = f.getValue();
            String enforcedName = FileTools.getBaseName(new File(to.getColumnData()[0]));
            if (codecDataInXml.contains(enforcedName))
            {
                return f.getKey();
            }
        }
        return null;
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection)
    {
        // An empty selection only disables SAVE and leaves selectedFiles unchanged.
        if (masterSelection == null || masterSelection.isEmpty())
        {
            fileActionSet.getAction(StandardModuleViewAction.SAVE.id).setEnabled(false);
        }
        else
        {
            // selectedFiles is rebuilt from the keys that resolve to a row. Codec keys do not
            // resolve, because the lookup is by real key, and the base handling runs only for keys
            // that do.
            selectedFiles.clear();
            for (String key : masterSelection)
            {
                StructuredDataTO rowObj = getStructuredData(key);

                if (rowObj != null)
                {
                    File file = getSelectedFiles(key);
                    if (file != null)
                    {
                        selectedFiles.add(file);
                    }
                    super.masterSelectionChanged(masterSelection);
                }
            }
        }
    }

    @Override
    public void fileUploaded(File file, String realFileName, String mimeType, ITransferObject data)
    {
        if (file != null && tableData != null)
        {
            // Uploading the same File again replaces its row, and the replacement row gets a new
            // key.
            StructuredDataTO rowData = createRowData(file, realFileName, getNextInt());

            rowDatas.put(file, rowData);

            createTable(locale, new ArrayList<>(rowDatas.values()));
            // Files whose path contains "temp", or equals the user temp directory, are marked for
            // deletion when the JVM exits.
            if (file.getPath().contains("temp") || masterAccessor.getUserTempDirectory().equals(file.getPath()))
            {
                file.deleteOnExit();
            }
            // This value is overwritten by each upload, so it always reflects the last uploaded
            // file. createEditingModel uses the per-file value for the row that is edited.
            existingAsset = assetImportModelDataProvider.getExistingAssets(file);
            existingAssets.put(file, existingAsset);

            // The notice only informs the user; the upload is kept either way.
            if (!existingAsset.isEmpty())
            {
                simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
                        resourceMgr.getText(CheckinoutResId.AssetExisting));
            }
        }
    }

    /**
     * Columns are original name, type, last-modified date and size. The type is the media format's
     * database value, or the raw extension when no format matches. The size is truncated to whole
     * kilobytes: a 5000-byte file shows "4 KB" because 5000/1024 is 4.
     */
    private static StructuredDataTO createRowData(File file, String originalFileName, int key)
    {
        StructuredDataTO to = new StructuredDataTO();
        to.setKey(Integer.toString(key));
        to.setHasChildren(false);
        to.setMayHaveChildren(false);
        to.setSortColumn(AssetInfoTableEnum.NAME.getId());
        MediaFormatEnum fileType = MediaFormatEnum.fromFileExtension(FileTools.getFileExtension(file, false));

        to.setColumnData(new String[] { originalFileName,
            fileType != null ? fileType.getDbValue() : FileTools.getFileExtension(file, false),
            CMDate.datetimeToLocaleIndependentString(new Date(file.lastModified())), (file.length() / 1024) + " KB" });

        return to;
    }

    /**
     * Linear scan over the rows by real key; null when nothing matches.
     */
    private StructuredDataTO getStructuredData(String key)
    {
        for (StructuredDataTO item : rowDatas.values())
        {
            if (item.getRealKey().equals(key))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Atomic increment, so keys stay unique within this view even across rebuilds.
     */
    private int getNextInt()
    {
        return nextInt.incrementAndGet();
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId()
    {
        return TOOLBAR_CONFIG_ID;
    }

}
