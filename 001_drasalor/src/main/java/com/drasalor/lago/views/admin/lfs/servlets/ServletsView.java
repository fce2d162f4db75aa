/*
 * Shows LFS servlets as rows of a master table and adds a toolbar action whose drop-down runs
 * administration jobs on them, all through the servlets view data provider. Row keys are decimal
 * strings that are parsed into integer servlet keys, and every key-based operation uses only the
 * first selected or changed row. The administration action starts disabled and is enabled by
 * checkActionState only while the selection is non-empty. Master-data change events go first to
 * the superclass and are then forwarded to registered servlet view listeners. init asks the user
 * whether file types reported as missing should be created.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ServletsView extends AdminModuleView<StructuredDataTO>
{
  public static final String ACTION_LFS_ADMINISTRATION = "Action_LFSAdministration";
  /**
   * Select property for the master table; fillTable assigns it and then registers it through
   * setMasterData.
   */
  private IDataLoaderPropertyData<StructuredDataTO> tableData;
  private final IServletsViewDataProvider viewDataProvider;
  private final ListenerSupport<IServletViewListener> listenerSupport = new ListenerSupport<>();
  /**
   * Null from object creation until the constructor assigns it, which is why checkActionState
   * checks for null before using it.
   */
  private final IPropertiesGroupAction administrationAction;


  public ServletsView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor)
  {
    // The data loader and the master-data loader both come from the servlets data provider, and
    // copy is switched off to match createEditingModelForCopyMode returning null.
    super(dataProvider.getServletsViewDataProvider().createDataLoader(), locale,
        ConfigurableUiItem.VIEW_LFS_SERVLETS.getId(), configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(),
        StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
    viewDataProvider = dataProvider.getServletsViewDataProvider();
    // The action reuses the icon of the standard NEW action and takes its label from the resource
    // text of the configurable item.
    administrationAction = IF.getPropertyDataFactory().createAction(
        ConfigurableUiItem.ACTION_LFS_SERVLET_ADMINISTRATION.getId(), StandardModuleViewAction.NEW.iconId,
        getResource(ConfigurableUiItem.ACTION_LFS_SERVLET_ADMINISTRATION.getBlockTextId()));
    // The master data must be set up before the toolbar is built, so that selection changes can
    // drive the action's enabled state.
    fillTable();
    addAdministrationActionsToToolbar();
  }


  @Override
  protected void fillTable()
  {
    IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
    // The master loader wraps the view's own data loader, and the select gets an empty string as
    // its second argument.
    tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
        getAdminDataProvider().getServletsViewDataProvider().createMasterDataLoader(getDataLoader()));
    setMasterData(tableData);
  }


  @Override
  public void init()
  {
    createMissingFileTypesIfDesiredByUser();
  }


  private void createMissingFileTypesIfDesiredByUser()
  {
    try
    {
      // The provider query runs first, and no dialog is shown when the returned list is empty.
      List<FileTypes> missingFileTypes = viewDataProvider.getMissingFileTypes();
      if (!missingFileTypes.isEmpty())
      {
        // Only OK creates the types; any other button does nothing. The checked ComoException is
        // wrapped because the listener cannot throw it.
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
          if (pressedButton == IPEDialog.ButtonId.OK)
          {
            try
            {
              viewDataProvider.createFileTypes(missingFileTypes);
            }
            catch (ComoException e1)
            {
              // The wrapped exception leaves the click handler unchecked, so it is not turned into
              // an error dialog here.
              throw new ServletEditorException(e1);
            }
          }
        };
        AbstractSimpleDialog.getInstance().showConfirmDialog("", buildCreateMissingFileTypesQuestion(missingFileTypes),
            buttonClickListener);
      }
    }
    catch (ComoException e)
    {
      // A failed lookup of missing types makes init fail with an unchecked exception.
      throw new ServletEditorException(e);
    }
  }


  private String buildCreateMissingFileTypesQuestion(List<FileTypes> missingFileTypes)
  {
    // For file types named A and B this produces "A, B", which is substituted into the {0}
    // placeholder of the localized question.
    String names = missingFileTypes.stream().map(ft -> ft.name).collect(Collectors.joining(", "));
    String question = resourceMgr.getText(LFSAdministrationResId.QUESTION_CREATE_MISSING_FILE_TYPES);
    // MessageFormat treats single quotes in the pattern as quoting, so the resource text has to
    // double any literal apostrophes.
    return MessageFormat.format(question, names);
  }


  private void addAdministrationActionsToToolbar()
  {
    PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("ActionSet_Administration");
    actionSet.addAction(administrationAction);
    // The drop-down gets one option for each AdministrationAction constant, and the listener
    // receives whichever option was picked.
    administrationAction.setAdditionalOptions(createAdministrationActions());
    administrationAction.addListener(this::administrationActionListener);
    // Disabled until a master row is selected; see checkActionState.
    administrationAction.setEnabled(false);
    addToToolbar(actionSet);
  }


  private List<IMenuOption> createAdministrationActions()
  {
    // Each option pairs the localized name of the enum constant with its action id, and the
    // listener later resolves that id back to the constant.
    return Stream.of(AdministrationAction.values())
        .map(action -> MenuOption.createMenuOption(getResource(action.getName()), action.getActionId()))
        .collect(Collectors.toList());
  }


  private void administrationActionListener(PropertiesGroupActionEvent actionEvent)
  {
    // The object id of the chosen option is mapped back to the enum constant; a constant without a
    // case below reaches the default branch and throws.
    AdministrationAction activatedAction = AdministrationAction.getEnum(actionEvent.getAdditionalOption()
                                                                            .getObjectId());
    switch (activatedAction)
    {
      case CREATE_MISSING_FPOS:
        createMissingFPOs();
        break;
      case REREAD_MASTERDATA:
        rereadMasterData();
        break;
      case START_HOUSEKEEPING:
        startHouseKeeping();
        break;
      case UPDATE_MASTERFLAGS:
        updateMasterFlags();
        break;
      default :
        throw new ServletEditorException("Unknown administration action: " + activatedAction.getActionId());
    }
  }


  private void createMissingFPOs()
  {
    try
    {
      // Runs with the view's progress logger, and any failure is shown in an error dialog instead
      // of being thrown.
      viewDataProvider.createMissingFPOs(getProgressLogger());
    }
    catch (Exception e)
    {
      AbstractSimpleDialog.getInstance().showErrorDialog(null, e);
    }
  }


  private void updateMasterFlags()
  {
    try
    {
      // Handles progress and errors the same way as createMissingFPOs.
      viewDataProvider.updateMasterFlags(getProgressLogger());
    }
    catch (Exception e)
    {
      AbstractSimpleDialog.getInstance().showErrorDialog(null, e);
    }
  }


  private void rereadMasterData()
  {
    LfsKeyObj servletKey = getSelectedServletKey();
    // Any non-zero return code is treated as failure and turned into a localized
    // LFS_ADMIN_REREADMASTERDATA_REQ_FAILED error; zero shows a "started" message instead.
    int errorCode = viewDataProvider.rereadMasterData(servletKey);
    if (errorCode != 0)
    {
      ComoException exception = ErrorsFactory.createException(ErrorId.LFS_ADMIN_REREADMASTERDATA_REQ_FAILED, locale);
      AbstractSimpleDialog.getInstance().showErrorDialog(null, exception);
    }
    else
    {
      AbstractSimpleDialog.getInstance()
          .showMessage("", getResource(LFSAdministrationResId.MSG_REREAD_MASTERDATA_STARTED));
    }
  }


  private void startHouseKeeping()
  {
    LfsKeyObj servletKey = getSelectedServletKey();
    // Uses the same return-code rule as rereadMasterData, with its own error id and message.
    int errorCode = viewDataProvider.startHouseKeeping(servletKey);
    if (errorCode != 0)
    {
      ComoException exception = ErrorsFactory.createException(ErrorId.LFS_ADMIN_HOUSEKEEPING_REQ_FAILED, locale);
      AbstractSimpleDialog.getInstance().showErrorDialog("", exception);
    }
    else
    {
      AbstractSimpleDialog.getInstance().showMessage("", getResource(LFSAdministrationResId.MSG_HOUSEKEEPING_STARTED));
    }
  }


  private LfsKeyObj getSelectedServletKey()
  {
    // The action is enabled only while the selection is non-empty, so the first row key is
    // available here.
    return getServletKeyFromRowKeys(getMasterSelection());
  }


  @Override
  protected void checkActionState()
  {
    // When mayCheckActionState says no, the superclass update is skipped as well as the
    // administration action.
    if (!mayCheckActionState())
      return;
    super.checkActionState();
    if (administrationAction != null)
      administrationAction.setEnabled(!getMasterSelection().isEmpty());
  }


  private String getResource(BlockTextId resId)
  {
    return resourceMgr.getText(resId);
  }


  @Override
  public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection)
  {
    // A new servlet is always created from an empty model, so the action id and the selection are
    // ignored.
    return ServletEditorModelFactory.forServletCreation(viewDataProvider.getEditServletDataProvider(), locale);
  }


  @Override
  public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection)
  {
    return null;
  }


  @Override
  public void delete(List<String> masterSelection) throws ComoException
  {
    // Only the first selected row is deleted. Its mastered-file count is placed in the question,
    // so a count of 3 fills {0} with 3.
    LfsKeyObj servletKey = getServletKeyFromRowKeys(masterSelection);
    String question = getResource(LFSAdministrationResId.DELETE_SERVLET_QUESTION);
    int masteredFilesCount = viewDataProvider.getMasteredFilesCount(servletKey);
    question = CMMessageFormat.format(question, new Object[]
        { masteredFilesCount });
    runWithConfirmMsg(question, () -> {
      try
      {
        // The selection is cleared before the servlet is deleted and the view is refreshed for the
        // removed key.
        getMasterData().setValue(Collections.emptyList());
        viewDataProvider.deleteServlet(servletKey);
        refreshAfterDelete(servletKey.getLfskeyi());
      }
      catch (ComoException e)
      {
        // The checked exception is wrapped because the confirm callback cannot throw it.
        throw new ServletEditorException(e);
      }
    });
  }


  @Override
  protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects)
  {
    // Only the first row in the edited list is opened in the servlet editor.
    LfsKeyObj servletKey = getServletKeyFromRowKeys(editedMasterObjects);
    return ServletEditorModelFactory.forServletEditing(servletKey, viewDataProvider.getEditServletDataProvider(),
        locale);
  }


  private LfsKeyObj getServletKeyFromRowKeys(List<String> rowKeys)
  {
    // The key "42" becomes LfsKeyObj(42). An empty list throws IndexOutOfBoundsException, and a
    // key that is not numeric throws NumberFormatException.
    String rowKey = rowKeys.get(0);
    return new LfsKeyObj(Integer.parseInt(rowKey));
  }


  @Override
  protected ConfigurableUiItem getUiConfig()
  {
    return ConfigurableUiItem.VIEW_LFS_SERVLETS;
  }


  @Override
  public IConfigurableUiItem getToolbarConfigurationId()
  {
    return ConfigurableUiItem.SUBGROUP_LFS_SERVLET_TOOLBAR;
  }


  /**
   * Deselects all rows.
   */
  public void clearSelection()
  {
    masterData.setValue(Collections.emptyList());
  }


  public void setSelectedServlet(LfsKeyObj servlet)
  {
    // Replaces the selection with the single row whose key is the servlet's integer key as a
    // string.
    masterData.setValue(Arrays.asList(String.valueOf(servlet.getLfskeyi())));
  }


  public void addServletViewListener(IServletViewListener listener)
  {
    listenerSupport.addListener(listener);
  }


  public void removeServletViewListener(IServletViewListener listener)
  {
    listenerSupport.removeListener(listener);
  }


  @Override
  protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows)
  {
    // The superclass is notified first, and listeners hear only about the first changed row;
    // change types other than these three do not reach them.
    super.fireMasterDataChangeEvent(type, changedRows);
    LfsKeyObj servlet = getServletKeyFromRowKeys(changedRows);
    if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED)
    {
      listenerSupport.forEach(l -> l.servletAdded(servlet));
    }
    else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED)
    {
      listenerSupport.forEach(l -> l.servletUpdated(servlet));
    }
    else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED)
    {
      listenerSupport.forEach(l -> l.servletDeleted(servlet));
    }
  }


  @Override
  public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
      throws ComoException
  {
    // When the save returns at least one row, the user is told to update the LFS configuration,
    // with the label of the reread action substituted into {0} of the message.
    List<String> result = super.saveChanges(progressMonitor, answer);
    String rereadButtonLabel = resourceMgr.getText(LFSAdministrationResId.ACTION_REREAD_MASTERDATA_LABEL);
    String messageText = resourceMgr.getText(LFSAdministrationResId.UpdateLFSConfiguration);
    if (!result.isEmpty())
      AbstractSimpleDialog.getInstance().showMessage("", MessageFormat.format(messageText, rereadButtonLabel));
    return result;
  }
}
