/*
 * Static UI handlers for the light table asset views: adding every loaded asset to the shopping
 * cart, re-sorting, exporting the current view to an XLSX file in the public temp directory,
 * deleting a search folder after confirmation, proposing AI keywords from an asset preview and
 * assigning the chosen ones, and checking a file back in as an update or a variant through a
 * transfer-server import job. Most handlers take the LightTableViewModel or a navigation helper
 * and get cursors, dialogs and texts from it, opening each SQLAccess in try-with-resources so it
 * is closed. Dialog flows split into code that builds and shows the dialog and a callback that
 * does the database work once OK is pressed. A shared copy-on-write listener list lets views
 * receive HideAssetsMsg broadcasts.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs2.LFSError;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyAssets;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.asset.models.EditAssetModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.search.asset.AssetSearchDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.keyword.KeywordCreator;
import com.drasalor.lago.lfc.keyword.KeywordMediaAssignments;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enums.CheckinoutResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.common.ViewMode;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.mam.MAMNavigationNamespaces;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.lago.views.mam.shoppingcart.ShoppingCartViewModel;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.webservices.clients.atexai.AtexAIRestResourceClient;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.media.MediaPacker;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SD2XLSXExport;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.HierarchyTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class LightTableListeners {
	/**
	 * Shared factory used to build the labels, tables and option lists shown in the dialogs below.
	 */
	protected static final IPropertyDataFactory	FACTORY	= IF.getPropertyDataFactory();
    /**
     * Copy-on-write so handleHiddenThumbnails can iterate while register or unregister run,
     * without a ConcurrentModificationException; being a list, the same listener can be added
     * twice and would then be notified twice.
     */
    private static List<IMsgListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Fires all add to cart logic when the user adds all assets to the cart. 
     * @param e
     * @param navigationHelper
     * @param lightTableData
     */
	public static void addAllAssetsToCart(PropertiesGroupActionEvent e,
			AbstractNavigationHelper navigationHelper, IDataLoaderPropertyData<MediaTO> lightTableData) {
		// A null event source or missing light table data makes the call do nothing.
		if( e.getSource() != null) {
        	if( lightTableData != null) {
            	// The loader first preloads every row key ordered by the asset key column, then
            	// loads the complete MediaTO rows for exactly those keys, so the cart gets all
            	// assets and not only the visible page.
            	IDataLoader.SortKey sortKey = new IDataLoader.SortKey(MediaTableColumn.KEY.getId(), false);
        		 List<String> allItemsRowsId = lightTableData.getDataLoader().preloadRowDatas( sortKey);

     	         ShoppingCartViewModel.addToShoppingCart( navigationHelper, lightTableData.getDataLoader().loadCompleteRowDatas(allItemsRowsId));
        	}
        }
	}

	/**
	 * Fires all refresh logic when the user adds a new sort criteria using the drop down.
	 * @param event
	 * @param viewModel
	 * @param navigationHelper
	 * @param assetKeys
	 */
	public static void listenDropDownCriteria(PEPropertyChangeEvent event, LightTableViewModel viewModel,AbstractNavigationHelper navigationHelper, BldKeyObj[] assetKeys) {
	    // Any value that is not a MediaTableColumn, including null, stores null as the session
	    // sort criterion.
	    MediaTableColumn doSortCriteria= (event.getSource().getValue() instanceof MediaTableColumn) ? (MediaTableColumn) event.getSource().getValue(): null;
	    navigationHelper.setSessionVariable( RuntimeFields.DAM_DO_SORT_CRITERIA, doSortCriteria);

	    // Key-based content is not refreshed from master data; instead the same assets-by-keys
	    // view is switched to again with the original key array.
	    if(viewModel.getContentMode()!=LightTableContentMode.FOR_KEYS) {
	        viewModel.refreshMasterData();
	    } else {
	        navigationHelper.switchContentView(MAMViewNamespaces.VIEW_ID_ASSETS_BY_KEYS.getValue(), Arrays.asList(assetKeys));            
	    }	
	}

	/**
	 * Fires all export logic when the user clicks on the export assets button.
	 * @param viewModel
	 */
	public static void listenExportAssets(LightTableViewModel viewModel) {
	    ViewMode viewMode = viewModel.getViewMode();
	    // The configuration id always comes from the simple-list table data, whatever the view
	    // mode, and is used later to order the exported columns.
	    String configurationId = viewModel.getTableData().getConfigurationId();
        IDataLoaderPropertyData<MediaTO> tableData;
        // Picks the data behind the view that is currently shown; any other view mode throws
        // instead of exporting.
        switch (viewMode) {
            case SIMPLE_LIST -> tableData = viewModel.getTableData();
            case PREVIEWS    -> tableData = viewModel.getLightTableData();
            case DETAILS     -> tableData = viewModel.getCoverFlowData();
            default          -> throw new RuntimeException("Unknown view mode: " + viewMode);
        }
        // Row keys are computed before the progress dialog opens, so an empty result returns
        // without showing any dialog or writing a file.
        List<String> rowKeys = tableData.getDataLoader().preloadRowDatas(tableData.getSortKey());
        if (rowKeys.isEmpty()) {
            /*
             * No results row. nothing to do.
             */
            return;
        }

	    AbstractSimpleDialog simpleDialog = viewModel.getSimpleDialog();
	    // Runs under the progress dialog; every failure is logged and shown as an error dialog,
	    // not rethrown to the caller.
	    Runnable task = () -> {
	        try(SQLAccess sqlAcc = viewModel.getCursorFactory().getCursor() ) {
	            List<MediaTO> allRows  = tableData.getDataLoader().loadCompleteRowDatas(rowKeys);
	            // The name combines the content mode with the database's current time, e.g.
	            // content mode FOR_KEYS gives AssetExport_FOR_KEYS_ followed by the formatted
	            // timestamp and .xlsx.
	            String fileName = "AssetExport_" + viewModel.getContentMode().name() + "_"
	                              + CMDate.formatDateTimeForFile(sqlAcc.getCurrentDate(),true) + ".xlsx";
	            String publicTempDirectoryPath = LagoContext.getPublicTempDirectoryPath();
	            // Ensures the directory path ends with the platform separator, e.g. tmp/pub
	            // becomes tmp/pub/ on Unix before the file name is appended.
	            if (publicTempDirectoryPath.charAt(publicTempDirectoryPath.length()-1) != File.separatorChar) {
	                publicTempDirectoryPath += File.separatorChar;
	            }
	            File file = new File(publicTempDirectoryPath + fileName);
	            // Creates missing parent directories so the output stream can open the file.
	            if(!file.getParentFile().exists()) {
	                file.getParentFile().mkdirs();
	            }
	            // If the file already exists this returns false and the output stream below
	            // overwrites it.
	            file.createNewFile();
	            // Excel exporter
	            try (FileOutputStream fos = new FileOutputStream(file)) {
	                SD2XLSXExport export = new SD2XLSXExport(fos);
	                export.startExport();
	                // Exclude thumbnail column
	                ArrayList<String> columnIdsOrg = new ArrayList<>(Arrays.asList(tableData.getDataLoader().getStructuredDataInfo().getColumnIds()));
	                ArrayList<String> headersOrg = new ArrayList<>(Arrays.asList(tableData.getDataLoader().getStructuredDataInfo().getColumnNames()));
	                ModelConfigurationAccessor configurationAccessor = viewModel.getConfigurationAccessor();
	                // Without a configuration accessor the loader's own column order is exported.
	                if(configurationAccessor != null) {
	                    ModelConfigurationAccessor.StructuredDataConfiguration configuration = configurationAccessor.getStructuredDataConfiguration(configurationId);	                    
	                    ModelConfigurationAccessor.StructuredDataConfiguration.sortColumnHeadersByConfig(configuration, tableData.getDataLoader().getStructuredDataInfo(), columnIdsOrg, headersOrg);
	                }

	                // The thumbnail column is found by its sort field id as a string; -1 means it
	                // is absent and all columns are exported.
	                int thumbnailIndex = columnIdsOrg.indexOf(Short.toString(MediaTableColumn.THUMBNAIL.sortFieldId));
	                if(thumbnailIndex != -1) {
	                    // Arrays are one shorter than the lists; e.g. ids a, thumb, b with
	                    // thumbnailIndex 1 become a, b and destCount ends at 2.
	                    String[] columnIds = new String[columnIdsOrg.size()-1];
	                    String[] headers = new String[columnIdsOrg.size()-1];
	                    int destCount = 0;
	                    for (int i = 0; i < columnIdsOrg.size(); i++) {
	                        if(i != thumbnailIndex) {
	                            columnIds[destCount] = columnIdsOrg.get(i);
	                            headers[destCount] = headersOrg.get(i);
	                            destCount++;
	                        }
	                    }
	                    export.exportHeaders(columnIds, headers);
	                } else {
	                    // No thumbnail column, so the possibly reordered lists are exported
	                    // unchanged.
	                    export.exportHeaders(columnIdsOrg, headersOrg);
	                }
	                // Fill the rows
	                for (MediaTO row : allRows) {
	                    // Each row is written through the loader's row accessor, which maps a
	                    // MediaTO to its column values.
	                    export.exportRow(row, tableData.getDataLoader().getRowAccessor());
	                }
	                // The workbook must be finished before the link is opened, otherwise the file
	                // is incomplete.
	                export.finishExport();

	                // Builds the download URL with exactly one slash, e.g. base becomes base/ plus
	                // the file name, while base/ just gets the file name appended.
	                String pathURL = LagoContext.getPublicTempDirectoryUrl();
	                if( !pathURL.endsWith("/")) {
	                    pathURL += "/" + fileName;
	                } else {
	                    pathURL += fileName;
	                }
	                // Hands the URL to the view model so the user can open the exported file.
	                viewModel.openLink( pathURL);
	            }
	        }
	        catch( Exception e) {
	            String msg = "Error by asset xlsx export!";
	            Logger.APPLICATION.error( msg, e);
	            simpleDialog.showErrorDialog(msg, e);
	        }
	    };
	    // Shows the localized progress dialog and passes it the export task to run.
	    simpleDialog.showProgressDialog(viewModel.getResourceMgr().getText(MediaResId.ExportAssetDataTitel),
	                                    viewModel.getResourceMgr().getText(MediaResId.ExportAssetDataText),
	                                    null, task);
	}

	/**
	 * Fires all delete logic when the user clicks on a search folder delete button.
	 * @param viewModel
	 * @param navigationHelper
	 */
    public static void deleteSearchFolder(LightTableViewModel viewModel, AbstractNavigationHelper navigationHelper) {
        // Users without the right to edit the media hierarchy only get a warning and nothing is
        // deleted.
        if ( !viewModel.getRightsChecker().createImageRightsChecker().mayEditMediaHierarchy()) {
            viewModel.showNoPermissionWarning();
            return;
        }
        
        AssetSearchDataProvider assetSearchDataProvider = new AssetSearchDataProvider(
                viewModel.getMasterAccessor(), viewModel.getCursorFactory(), viewModel.getMasterAccessor().getUserName(), true);
        // Without a folder key the children check uses hierarchy key 0; the result only selects
        // the wording of the question.
        boolean hasChildren = assetSearchDataProvider.hasChildren(viewModel.getFolderKey() != null ? viewModel.getFolderKey().getHirkeyi() : 0);
        
        // The confirmation text differs depending on whether the folder has child entries.
        String question = SearchFoldersDataProvider.getDeleteQuestion(viewModel.getResourceMgr(), hasChildren);
        // Only OK deletes; any other button closes the dialog without changes.
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
            if ( pressedButton == IPEDialog.ButtonId.OK) {
                try (SQLAccess sqlAcc = viewModel.getCursorFactory().getCursor()) {
                    // The folder's hierarchy row is read before deletion because its parent key is
                    // needed afterwards to reload the right tree node.
                    HierarchyTO[] hirDataArr = MediaHierarchyAssets.getHierarchies(sqlAcc, new HirKeyObj[] {
                            new HirKeyObj(viewModel.getFolderKey().getHirkeyi(), 0)}); // We would only need the hierarchy-parent of the item to be deleted
                    assetSearchDataProvider.deleteSearchFolder(viewModel.getFolderKey().getHirkeyi()); 
                    // Reloads the parent's search folder node so the deleted folder disappears
                    // from the navigation tree.
                    navigationHelper.reloadTree( MAMNavigationNamespaces.getSearchFolderNodeId(hirDataArr[0].getParentKey()), false);
                } catch (Exception e) {
                    // Failures are logged and shown with the localized delete-failed text.
                    String msg = viewModel.getResourceMgr().getText(MediaResId.MAM_deleteSearchFolderFailed);
                    Logger.APPLICATION.error(msg, e);
                    AbstractSimpleDialog.getInstance().showErrorDialog(msg, e);
                }
            }
        };
        // Shows the confirmation with an empty title and OK and Cancel buttons; deletion happens
        // only in the listener above.
        AbstractSimpleDialog.getInstance().showConfirmDialog( "", question, buttonClickListener, AbstractSimpleDialog.OK_CANCEL);
	}

	/**
     * Create key words by using AtexAI.
     * @param parentView
     * @param masterSelection 
     */
    public static void createAIKeyWords(LightTableViewModel parentView, List<String> masterSelection) {
        // Only the first selected asset is used, even when several rows are selected.
        try (SQLAccess sqlAccess = parentView.cursorFactory.getCursor()) {
            BldKeyObj bldKey = IAssetImportModelDataProvider.convertRowKeys(masterSelection).get(0);
            BidData bidData = DataSetTools.getRow(sqlAccess, BidData.class, bldKey, new BidData());
            // The preview is fetched from the file store using the bid key found for the asset,
            // then sent to the AI service, which returns the proposed keyword strings.
            String previewBlob = MediaPacker.getPreviewBlob(parentView.masterAccessor.getLFSClient(), bidData.getBidkeyi());
            String apiUrl = LagoContext.getAtexAiServiceUrl();
            String apiKey = LagoContext.getAtexAiApiKey();
            AtexAIRestResourceClient client = new AtexAIRestResourceClient(apiUrl, apiKey);
            List<String> ret = client.createAIKeyWords(previewBlob);
            
            // Fixed-size popup content, 900 wide with a maximum height of 650, holding the prompt
            // text and the keyword table.
            PropertiesGroup group = PropertiesGroup.createLayoutGroup("SelectAIKeyWordsGroup", true);
            group.setWidth(900);
            group.setMaxHeight(650);
            group.setUseSpacingBetweenItems(false);
            ILabelPropertyData mainText = FACTORY.createLabelData( DefaultPropertyId.valueOf(PluginResId.Lago.name()), parentView.resourceMgr.getText(MediaResId.SelectKeyWordsByAIMsg));
            group.addPropertyData(mainText);
            
            // A one-column structured table named Name; the row accessor is built from the same
            // column info so cells map to that single column.
            StructuredDataInfo datainfo = new StructuredDataInfo(parentView.locale, new ArrayList<>() , false, false);
            datainfo.addColumn("Name", FieldTypeEnum.STRING, null);
            ITablePropertyData<StructuredDataTO> table = FACTORY.createTablePropertyData( DefaultPropertyId.valueOf("SelectAIKeyWordsTable"), datainfo.asTO(), "");
            table.setRowDataAccessor( new StructuredRowDataAccessor( datainfo.asTO()));
            table.setMultiselectionSupported(true);
            table.setColumnSortEnabled(false);
            table.setAutoSizeHeight(true);
            table.setShowStatusBar(false);
            table.setDragAllowed(false);
            table.setDropAllowed(false);
            group.addChild(table);


            // Row keys are consecutive indexes as strings, e.g. keywords sea and boat get keys 0
            // and 1; the table value holds the selected keys, which keywordsDialogListener matches
            // back to rows.
            int key = 0;
            List<StructuredDataTO> retval = new ArrayList<>();
            for (String keyWord : ret) {
                StructuredDataTO row = new StructuredDataTO();
                row.setKey(String.valueOf(key++));            
                row.setColumnData(new String[] { keyWord });
                retval.add(row);
            }
            table.setRowData(retval);

            // The dialog callback receives the asset key and the table so the chosen keywords can
            // be stored for that asset.
            IPopupWindowView popup = parentView.simpleDialog.showCustomDialog(parentView.resourceMgr.getText(PluginResId.Lago), 
                    group, AbstractSimpleDialog.OK_CANCEL, type -> keywordsDialogListener(parentView, bldKey, type, table));
            
            // OK starts disabled and is enabled by the listener below only while at least one
            // keyword row is selected.
            popup.setEnabled(IPEDialog.ButtonId.OK, false);
            table.addPropertyChangeListener(event -> popup.setEnabled(IPEDialog.ButtonId.OK, (event.isValueChanged() && table.getValue()!=null && !table.getValue().isEmpty())));
        } catch (Exception ex) {
            Logger.APPLICATION.error("Cannot load preview!", ex);
        }
    }

    /**
     * The callback for creating the key words in the DB.
     * @param parentView
     * @param bldKey
     * @param type
     * @param table
     */
    private static void keywordsDialogListener(LightTableViewModel parentView, BldKeyObj bldKey, IPEDialog.ButtonId type, ITablePropertyData<StructuredDataTO> table) {
        // Only the OK button stores keywords; Cancel discards the proposals.
        if(IPEDialog.ButtonId.OK.equals(type)) {
            try(SQLAccess sqlAccess = parentView.cursorFactory.getCursor()) {
                // Keeps the rows whose keys are in the table's current selection, in table order.
                List<StructuredDataTO> newKeyWords = table.getRowData().stream()
                                                                .filter(sdto -> table.getValue().contains(sdto.getKey()))
                                                                .toList();
                BldData bldData = DataSetTools.getRow(sqlAccess, BldData.class, bldKey, new BldData());
                // The keyword language is the one matching the view locale; with no match or no
                // selection nothing is created.
                LanData language = parentView.dataProvider.getLanguageMatchesToLocale(parentView.locale);
                if(!newKeyWords.isEmpty() && language != null) {
                    ArrayList<SlwData> keyWordDatas = new ArrayList<>();
                    for (StructuredDataTO sdto : newKeyWords) {
                        SlwData slwData = new SlwData();
                        // Each keyword gets the asset's type key and the matched language, with
                        // the keyword text from the single table column.
                        slwData.setSlwbtykeyi(bldData.getBldbtykeyi());
                        slwData.setSlwlankeyi( language.getLankeyi());
                        slwData.setSlwworc(sdto.getColumnData()[0]);
                        keyWordDatas.add(slwData);
                    }
                    // Inserts the keyword rows and returns their keys; assignments and the view
                    // refresh happen only when at least one key comes back.
                    KeywordCreator keyWordCreater = new KeywordCreator(sqlAccess, keyWordDatas, true, false);
                    List<SlwKeyObj> keyWordKeys = keyWordCreater.insert();
                    if(!keyWordKeys.isEmpty()) {
                        KeywordMediaAssignments keyWordAssigner = new KeywordMediaAssignments(sqlAccess);
                        keyWordAssigner.addKeywordAssignments(bldKey, keyWordKeys);
                        parentView.refreshBridge();
                    }
                }
            } catch (ComoException e1) {
                Logger.APPLICATION.error("Cannot create key words!", e1);
            }
        }
    }

     /**
      * Check in by menu.
      * @param viewModel
      * @param mediaTO
      * @param file
      * @param lfsClient
      */
     public static void lightTableCheckIn(LightTableViewModel viewModel, MediaTO mediaTO, File file, LFSClient lfsClient ) {
         // Delegates to showDialog with the view model's own cursor factory.
         showDialog( viewModel, mediaTO, lfsClient, file, viewModel.getCursorFactory());
     }
     
     /**
      * Builds a check-in dialog that asks whether the file updates the original asset or is
      * imported as a variant, then creates the import job and uploads the file.
      */
     public static void showDialog( LightTableViewModel viewModel, MediaTO mediaTO, LFSClient lfsClient, File file, CMCursorFactory cursorFactory ) {
         AbstractSimpleDialog simpleDialog = viewModel.simpleDialog;
         ResourceMgr resMgr = viewModel.resourceMgr;
         String DIALOG_TEXT_GROUP_ID = "mainTextLayout";
         String DIALOG_TEXT_ID = "mainText";
         String UPDATE_OR_VARIANT_ID = "updateOrVarian";
         String title = resMgr.getText(CommonResourcesResId.ApplicationName);
         
         PropertiesGroup mainTextLayout = PropertiesGroup.createLayoutGroup(DIALOG_TEXT_GROUP_ID, true);
         mainTextLayout.setPercentWidth(95);
         mainTextLayout.setUseSpacingBetweenItems(true);
         ILabelPropertyData mainText = FACTORY.createLabelData(DefaultPropertyId.valueOf(DIALOG_TEXT_ID), resMgr.getText(CheckinoutResId.CheckInDlg_stdMsg1) + " " + mediaTO.getName() + " " + resMgr.getText(CheckinoutResId.CheckInDlg_stdMsg2) );
         mainText.setPercentWidth(100);
         mainTextLayout.addPropertyData(mainText);
         
         IPropertyId updateOrVariant = DefaultPropertyId.valueOf(UPDATE_OR_VARIANT_ID);
         // Boolean option list: true means update the original, false means import as variant;
         // true is preselected.
         IListPropertyData<Boolean> updateOrVariantData = FACTORY.createListPropertyData(updateOrVariant);
         updateOrVariantData.setDefaultName(UPDATE_OR_VARIANT_ID);
         updateOrVariantData.setPropertyOptions( List.of(
         new PropertyOption<>(resMgr.getText(CheckinoutResId.CheckInPropertyDataController_updateOrig), true), 
         new PropertyOption<>(resMgr.getText(CheckinoutResId.CheckInPropertyDataController_importAsVar), false)));
         updateOrVariantData.setValue(List.of(Boolean.TRUE));
         mainTextLayout.addPropertyData(updateOrVariantData);
         
         // Only an OK button is offered; the callback reads the chosen option without checking the
         // button id it receives.
         simpleDialog.showCustomDialog(title, mainTextLayout, Arrays.asList(IPEDialog.ButtonId.OK), type -> { 
             // Reads the first selected option, which is the preselected true unless the user
             // changed it.
             boolean isUpateExisting = updateOrVariantData.getValue().get(0).booleanValue();
             try {
                 try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                     createAssetImportJobAndUpload(viewModel, mediaTO, lfsClient, file, isUpateExisting, sqlAccess, simpleDialog);
                 }
             } catch (ComoException e) {
                 // Wrapped in a runtime exception because the dialog callback cannot throw the
                 // checked ComoException.
                 throw new ComoRuntimeException(e);
             }
         });
     }

    /**
     * Describes the import in a codec, stores it in a transfer-server job row, uploads the file
     * under that job's key and then marks the job ready.
     */
    private static void createAssetImportJobAndUpload(LightTableViewModel viewModel, MediaTO mediaTO, LFSClient lfsClient,
            File file, boolean isUpateExisting, SQLAccess sqlAccess, AbstractSimpleDialog simpleDialog) throws ComoException {
        final MediaImportDataCodec codec = new MediaImportDataCodec();
        // isImport is the inverse of updating, so a variant import is flagged as an import of the
        // checked-in file.
        codec.isImport = !isUpateExisting;
        codec.file = file.getName();
        codec.targetKey = mediaTO.getBldKey();
        codec.user = viewModel.getMasterAccessor().getUserName();
        codec.typeKey = new BtyKeyObj( mediaTO.getImageTypeKey());
        // Variant imports also record the current asset as the original the new asset derives
        // from.
        if (!isUpateExisting) {
            codec.originalKey = mediaTO.getBldKey();
        }
        /**
         * Process auxiliary data
         */
        EditAssetModel detailsModel = (EditAssetModel) viewModel.getDetailsModel();
        // Looks for the status property in the details model; the codec gets a copy of its
        // StaKeyObj only when it is a popup property holding one.
        Optional<IPropertyId> statusPropId = detailsModel.getAllProperties()
                .stream()
                .filter(p -> p.getPropertyId().equals(EditWobPropertyId.Status.id))
                .findFirst();
        if (statusPropId.isPresent()) {
            IPropertyData<?> statusData =  detailsModel.getPropertyData(statusPropId.get());
            if (statusData instanceof IPopupPropertyData) {
                Object value = statusData.getValue();
                if (value instanceof StaKeyObj) {
                    StaKeyObj staKey = (StaKeyObj) value;
                    codec.statusKey = new StaKeyObj(staKey);
                }
            }
        }
        // The job is inserted as NOT_READY first so it gets a key to upload against, and is
        // switched to READY only after the upload.
        final TsjData tsjData = new TsjData();
        tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
        tsjData.setTsjcred(sqlAccess.getCurrentDate());
        // The serialized codec is stored as UTF-8 bytes in the job row.
        tsjData.setTsjmemb(codec.getString().getBytes(StandardCharsets.UTF_8));
        tsjData.setTsjtyps(TransferServerJobTypeEnum.MEDIA_IMPORT.value);
        // After this insert the job's key is read via getTsjkeyi for the upload target.
        DataHandler.insRow(tsjData, sqlAccess, true);

        // A positive error code throws with the file store's error text, leaving the job row
        // NOT_READY.
        final int errCode = lfsClient.putFile(file, FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), "", false);
        if (errCode > 0) {
            throw new ComoRuntimeException(LFSError.getErrorText(errCode));
        }
        
        // An internal exception recorded by the client is shown, but processing continues and the
        // job is still marked READY.
        if ( lfsClient.getLastInternalException() != null) {
            simpleDialog.showErrorDialog("Error", lfsClient.getLastInternalException());
        }
        
        // Marking READY last means the job is updated only after the file upload returned without
        // an error code.
        tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);
        DataHandler.updRow(tsjData, sqlAccess);
    }
    
    /**
     * Message telling registered listeners which asset row keys to hide; the list is kept as
     * passed, not copied.
     */
    public static class HideAssetsMsg implements IMsg {
        
        private final List<String> keysToHide;
        
        public HideAssetsMsg(List<String> keysToHide) {
            this.keysToHide = keysToHide;
        }
        
        public List<String> getKeysToHide(){
            return keysToHide;
        }
        
    }

    /**
     * Adds the listener to the shared list that handleHiddenThumbnails notifies.
     */
    public static void register(IMsgListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Removes one occurrence of the listener; a listener not present leaves the list unchanged.
     */
    public static void unregister(IMsgListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Each registered listener gets its own new HideAssetsMsg, all wrapping the same selection
     * list.
     */
    public static void handleHiddenThumbnails(List<String> masterSelection) {
        listeners.forEach(l -> l.receive(new HideAssetsMsg(masterSelection)));
    }

};
