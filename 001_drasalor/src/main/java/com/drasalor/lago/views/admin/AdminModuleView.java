/*
 * Abstract base for admin module views built on a typed data loader. It turns the master table's
 * string selection into integer ids and loaded row models, and it re-runs configure after each
 * selection change or UI configuration change. Save and delete results are passed to the loader so
 * that its rows follow the change. Subclasses can also add a toolbar action that exports every
 * preloaded row, sorted by a given comparator, to an xlsx file in the public temp directory and
 * then opens that file's URL.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.BaseDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataExport;
import com.drasalor.webservices.common.lfc.structureddata.SD2XLSXExport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AdminModuleView<T> extends CustomModuleView
{

  /**
   * Factory for the configuration property access.
   */
  protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

  /**
   * Supplies row models by key, all rows for the export, and the column values. It is also told
   * about saved and deleted rows, and those two paths check it for null.
   */
  protected IDataLoader<T> dataLoader;

  /**
   * Fetched once from the provider in the constructor, so a null provider fails at construction
   * with a NullPointerException.
   */
  private final IMasterDataAccessor masterDataAccessor;

  /**
   * Set only by applyUiConfiguration, and only when both the new model and the view's uicModel are
   * non-null.
   */
  private Uic2BridgeModel currentUiConfiguration;

  /**
   * Exposed through isUseOwnContentLayout; this class never changes it, so subclasses set it.
   */
  protected boolean useOwnContentLayout = false;

  protected AdminModuleView(IDataLoader<T> dataLoader, Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
                            ISaveResultAdapter<String> saveResultAdapter,
                            StandardModuleViewSettings viewSettings, AdminDataProvider adminDataProvider)
  {
    // The short constructor always asks the superclass to create the file actions.
    this(dataLoader, locale, viewId, configurationAccessor, saveResultAdapter, viewSettings, adminDataProvider, true);
  }

  protected AdminModuleView(IDataLoader<T> dataLoader, Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
                            ISaveResultAdapter<String> saveResultAdapter,
                            StandardModuleViewSettings viewSettings, AdminDataProvider adminDataProvider, boolean createFileActions)
  {
    super(locale, viewId, configurationAccessor, saveResultAdapter, viewSettings, createFileActions);
    this.dataLoader = dataLoader;
    this.adminDataProvider = adminDataProvider;
    // Dereferences adminDataProvider, so the provider must not be null.
    masterDataAccessor = adminDataProvider.getMasterDataAccessor();
  }

  private final AdminDataProvider adminDataProvider;

  public IMasterDataAccessor getMasterDataAccessor()
  {
    return masterDataAccessor;
  }

  /**
   * The UI configuration that defines the relevant details of this view.
   */
  protected abstract IConfigurableUiItem getUiConfig();

  /**
   * Gives the id of the currently selected master record.
   *
   * @return the master id. 0 if no or more than one record are selected.
   */
  protected final int getSelectedMasterId()
  {
    // Only an exact single selection yields an id: ["17"] gives 17, while ["3","5"] or an empty
    // selection gives 0.
    List<Integer> selectedMasterIds = getSelectedMasterIds();
    if (selectedMasterIds.size() != 1)
      return 0;
    return selectedMasterIds.get(0);
  }

  protected final List<Integer> getSelectedMasterIds()
  {
    List<Integer> masterIds = new ArrayList<>();
    // A missing masterData or a null value both give an empty list. Each selected value must be a
    // decimal integer string, otherwise Integer.parseInt throws NumberFormatException.
    List<String> selectedValues = masterData != null ? masterData.getValue() : new ArrayList<>();
    if (selectedValues != null)
    {
      for (String s : selectedValues)
      {
        int id = Integer.parseInt(s);
        masterIds.add(id);
      }
    }
    return masterIds;
  }

  public void applyUiConfiguration(Uic2BridgeModel uiConfigModel)
  {
    // If either model is missing, the call does nothing and the stored configuration stays
    // unchanged.
    if (uiConfigModel == null || uicModel == null)
    {
      return;
    }
    currentUiConfiguration = uiConfigModel;
    // The new model is stored rather than passed to configure; subclasses reach it through
    // getCurrentUiConfiguration.
    configure(configuration, uicModel, true, true, true);
  }

  protected Uic2BridgeModel getCurrentUiConfiguration()
  {
    return currentUiConfiguration;
  }

  protected final List<T> getSelectedModels(List<String> selectedMasterKeys)
  {
    List<IEntryKey> entryKeys = new ArrayList<>();
    for (String idName : selectedMasterKeys)
    {
      int id = Integer.parseInt(idName);
      // Each key string becomes a one-field entry key, so "42" becomes key {42}; non-numeric
      // strings throw NumberFormatException.
      entryKeys.add(new DefaultEntryKey(new int[]{id}));
    }
    return dataLoader.loadRowDatas(entryKeys);
  }

  @Override
  protected void proceedMasterSelection()
  {
    super.proceedMasterSelection();
    // Reconfigures after the superclass has handled the new selection, so the configuration is
    // built for the current selection.
    configure(configuration, uicModel, true, true, true);
  }

  /**
   * Gives the currently selected model.
   *
   * @param selectedMasterKeys
   *          The keys of the selected master records.
   * @return the currently selected model.
   */
  protected final T getSelectedModel(List<String> selectedMasterKeys)
  {
    List<T> models = getSelectedModels(selectedMasterKeys);
    // Returns null unless the loader returns exactly one model, for example when the keys are
    // empty or several rows are selected.
    return models.size() == 1 ? models.get(0) : null;
  }

  /**
   * Gives the currently selected model.
   *
   * @return the currently selected model.
   */
  protected final T getSelectedModel()
  {
    // Unlike getSelectedMasterIds, this reads masterData without a null check.
    List<String> selectedMasterKeys = masterData.getValue();
    if (selectedMasterKeys == null || selectedMasterKeys.isEmpty())
    {
      return null;
    }
    List<T> models = getSelectedModels(selectedMasterKeys);
    return models.size() == 1 ? models.get(0) : null;
  }

  @Override
  protected void afterSave(List<String> adaptedSaveResult)
  {
    // Only an AdminDataLoader is told about updated rows. This runs before super.afterSave, so the
    // loader already holds the saved rows when the superclass reacts.
    if (dataLoader != null && dataLoader instanceof AdminDataLoader adminDataLoader)
    {
      adminDataLoader.handleRowDataUpdate(adaptedSaveResult);
    }
    super.afterSave(adaptedSaveResult);
  }

  @Override
  protected void afterDelete(List<String> keysOfDeletedRows)
  {
    // Only a BaseDataLoader is told about deletions, and super.afterDelete is not called here.
    if (dataLoader != null && dataLoader instanceof BaseDataLoader baseDataLoader)
    {
      baseDataLoader.handleRowDeletion(keysOfDeletedRows);
    }
  }

  /**
   * Left empty, so no table selection is restored.
   */
  @Override
  public void restoreTableSelection()
  {

  }

  protected final void refreshAfterDelete(int id)
  {
    // The selection is cleared first, so proceedMasterSelection reconfigures for no selection.
    // Then the deleted id is announced as one string key (42 becomes ["42"]), and the master data
    // is refreshed.
    getMasterData().setValue(Collections.emptyList());
    proceedMasterSelection();
    List<String> deletedRows = Arrays.asList(String.valueOf(id));
    fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, deletedRows);
    refreshMasterData();
  }

  /**
   * Runs the given action if the user answers a confirmation dialog positive.
   *
   * @param confirmMsg
   *          The confirmation message.
   * @param action
   *          The action to perform.
   */
  protected final void runWithConfirmMsg(BlockTextId confirmMsg, Runnable action)
  {
    // The block text id is resolved to display text, and the dialog decides whether to run the
    // action.
    String question = resourceMgr.getText(confirmMsg);
    AbstractSimpleDialog.getInstance().runWithConfirmMsg(question, action);
  }

  protected AdminDataProvider getAdminDataProvider()
  {
    return adminDataProvider;
  }

  protected void addDownloadListAction(String actionSetName, IConfigurableUiItem downloadActionItem, Comparator<T> comparator, BlockTextId entityLabel)
  {
    PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet(actionSetName, resourceMgr.getText(MonitorViewResId.Label_users));
    // The item's id is passed both as the action id and as the second argument, and the label
    // comes from the item's block text.
    IPropertiesGroupAction downloadAction = FACTORY.createAction(downloadActionItem.getId(),
                                                                 downloadActionItem.getId(),
                                                                 resourceMgr.getText(downloadActionItem.getBlockTextId()));
    // Every click runs a new export with the comparator and entity label captured here, and each
    // export writes a new file.
    downloadAction.addListener(event -> handleListDownload(comparator, entityLabel));
    actionSet.addAction(downloadAction);
    addToToolbar(actionSet);
  }

  private void handleListDownload(Comparator<T> comparator, BlockTextId entityLabel)
  {
    String entityLabelStr = resourceMgr.getText(entityLabel);
    String dateTimeStr = CMDate.getCurrentDateTimeStamp();
    try
    {
      File parentDir = new File(LagoContext.getPublicTempDirectoryPath());
      // The name prefix "LAGO_<label>_<timestamp>_" is URL-encoded in UTF-8, so the file name can
      // be appended to the temp directory URL as is. createTempFile adds a unique part and the
      // .xlsx suffix.
      String baseFileName = URLEncoder.encode("LAGO_" + entityLabelStr + "_" + dateTimeStr + "_", "UTF-8");
      File outputFile = File.createTempFile(baseFileName, ".xlsx", parentDir);

      // write out the table content
      writeMainTableAsXlsx(outputFile, comparator);
      String pathURL = LagoContext.getPublicTempDirectoryUrl();
      String fileName = outputFile.getName();

      // Joins the base URL and the file name with exactly one slash: a base ".../tmp" becomes
      // ".../tmp/name.xlsx", while ".../tmp/" only gets the name appended.
      if (!pathURL.endsWith("/"))
      {
        pathURL += "/" + fileName;
      }
      else
      {
        pathURL += fileName;
      }

      openLink(pathURL);
    }
    catch (Exception e)
    {
      // Any failure in encoding, file creation, export or opening is logged and rethrown unchecked
      // for the caller's handler.
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e); // pass to the upper level exception
                                         // handler
    }
  }

  private void writeMainTableAsXlsx(File outputFile, Comparator<T> comparator)
  {
    // The target file is opened, and so created or truncated, before the export starts. The
    // workbook is built in a growing in-memory buffer and copied to the file in one write, and
    // both streams are closed by try-with-resources.
    try (ByteArrayOutputStream outStream = new ByteArrayOutputStream(16384); FileOutputStream fileOutputStream = new FileOutputStream(outputFile))
    {
      IStructuredDataExport exportImpl = new SD2XLSXExport(outStream);
      exportImpl.startExport();

      // write out the header record
      // -- first exatract the header names and ids
      Map<String, String> columnId2NameMap = new HashMap<>();
      // Column ids and names are paired by index, so the names array must be at least as long as
      // the ids array.
      String[] allColumnIds = dataLoader.getStructuredDataInfo().getColumnIds();
      String[] allHeaderNames = dataLoader.getStructuredDataInfo().getColumnNames();
      for (int i = 0; i < allColumnIds.length; i++)
      {
        columnId2NameMap.put(allColumnIds[i], allHeaderNames[i]);
      }
      // -- we have to create the colIds and colNames arrays, as the sd2xlsx
      // component doesn't accept map<id,name>
      String[] columnIds = allColumnIds;
      // Headers are rebuilt in column id order from the map. With duplicate ids, the later name
      // wins for both: ids [a,a] with names [X,Y] give headers [Y,Y].
      String[] headers = new String[columnIds.length];
      for (int i = 0; i < headers.length; i++)
      {
        headers[i] = columnId2NameMap.get(columnIds[i]);
      }
      exportImpl.exportHeaders(columnIds, headers);

      // write out the data records
      Iterator<T> preloadedRowDatas = dataLoader.preloadRowDatas("");
      // prepare the data records to the sort
      List<T> allModels = new ArrayList<>(100);
      while (preloadedRowDatas.hasNext())
      {
        T model = preloadedRowDatas.next();
        allModels.add(model);
      }
      // sort
      Collections.sort(allModels, comparator);
      // export
      for (T model : allModels)
      {
        // The loader's column value provider supplies each row's cell values for the header column
        // ids.
        exportImpl.exportRow(model, dataLoader.getColumnValueProvider());
      }
      // finishExport must come before toByteArray, or the file would hold an incomplete workbook.
      exportImpl.finishExport();
      fileOutputStream.write(outStream.toByteArray());
    }
    catch (Exception e)
    {
      // Logged and wrapped here; handleListDownload then catches this and wraps it once more.
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e); // pass to the upper level exception
                                         // handler
    }
  }

  public IDataLoader<T> getDataLoader()
  {
    return dataLoader;
  }

  public boolean isUseOwnContentLayout()
  {
    return useOwnContentLayout;
  }
}
