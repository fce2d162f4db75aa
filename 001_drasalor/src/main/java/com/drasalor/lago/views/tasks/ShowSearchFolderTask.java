/*
 * Shows an OK/Cancel dialog for editing one search folder configuration and saves the result
 * through the data provider. run maps the configuration's destination type to a search folder
 * kind, builds a SearchFolderModel, registers this task as its listener and opens the popup. The
 * model's change and validation callbacks then switch the OK button on or off. click writes the
 * generated configuration when OK is pressed and passes it to every added observer. run must be
 * called before any callback, because the model, the popup and the stored configuration are only
 * assigned there.
 */
package com.drasalor.lago.views.tasks;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFactory;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderEnum;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderListener;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.lago.views.common.task.BaseTask;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.ArrayList;

/**
 * Task that will execute a search folder configuration for a specific folder.
 * All the configuration parameters must be given at {@link #run(KtyKeyObj, SearchAndThreadFolderConfigTO)}
 */
public class ShowSearchFolderTask extends BaseTask
    implements AbstractSimpleDialog.IButtonClickListener, SearchFolderListener, IShowSearchFolderTask {

  /**
   * Built anew by each run call; the OK handler and the enablement checks read it, so they depend
   * on run having happened.
   */
  private SearchFolderModel model;
  private final AbstractSimpleDialog simpleDialog;
  private final SearchFoldersDataProvider dataProvider;
  private final String title;
  /**
   * Dialog opened by run; the listener callbacks change its OK button, so they rely on it being
   * assigned.
   */
  private IPopupWindowView<IObservableView<?>> popup;
  /**
   * Observers are kept in registration order; duplicates are kept and nothing removes them, so an
   * observer added twice is notified twice.
   */
  private ArrayList<ISearchFolderObserver> observer = new ArrayList<>();
  private IAccessor configAccessor;
  /**
   * Configuration passed to the latest run call; click takes the parent key from it, and the OK
   * rule reads its key and global flag.
   */
  private SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO;

  /**
   * Creates and locally stores a new instance of a
   * {@link ShowSearchFolderTask} specified by the parameters.
   *
   * @param dataProvider  provider for data
   * @param simpleDialog     dialog helper
   */
  public ShowSearchFolderTask(final SearchFoldersDataProvider dataProvider,
                              final AbstractSimpleDialog simpleDialog) {
    this.dataProvider = dataProvider;
    this.simpleDialog = simpleDialog;
    // The dialog title is resolved once here and reused for every dialog this instance shows.
    this.title = dataProvider.getLocalized(DialogResId.Lago);
    this.configAccessor = dataProvider.getAccessor().getGlobalCentralConfigAccessor();
  }

  /**
   * task will execute the steps
   */
  @Override
  public void run(final KtyKeyObj projectType, final SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO ) {

    final ResourceMgr resourceMgr = ResourceMgr.getInstance(dataProvider.getLocale());
    final HirDestinationTypeEnum destinationTypeEnum = HirDestinationTypeEnum.getEnum((short) searchAndThreadFolderConfigTO.hirdestinationtype);
    final SearchFactory searchFactory = this.dataProvider.getSearchFactory(projectType, dataProvider.getLocale(), destinationTypeEnum);
    // Only the product folder case uses this flag, choosing the global element search over the
    // plain one when the master type is the category type.
    boolean isGlobal = searchAndThreadFolderConfigTO.hirmastertype == HirMasterTypeEnum.MASTER_CATTYPE.value;
    SearchFolderEnum searchFolderEnum;
    // Each supported destination type maps to one search folder kind; any other type aborts with
    // UnsupportedOperationException before the model or the stored configuration change.
    switch (destinationTypeEnum) {

      case DEST_CATALOGFOLDER:
        searchFolderEnum = SearchFolderEnum.PROJECTS;
        break;
      case DEST_ARTICLEFOLDER:
        searchFolderEnum = SearchFolderEnum.ARTICLES;
        break;
      case DEST_PRODUCTFOLDER:
        searchFolderEnum = isGlobal ? SearchFolderEnum.ELEMENTS_GLOBAL : SearchFolderEnum.ELEMENTS;
        break;
      case DEST_DOCUMENTFOLDER:
        searchFolderEnum = SearchFolderEnum.DOCUMENTS;
        break;
      case DEST_JOB_FOLDER:
        searchFolderEnum = SearchFolderEnum.JOBS;
        break;
      case DEST_ASSET_SEARCH_FOLDER:
        searchFolderEnum = SearchFolderEnum.ASSETS;
        break;
      case DEST_PIM_FIND_ARTICLE_FOLDER:
        searchFolderEnum = SearchFolderEnum.PIM_ARTICLES;
        break;
      default:
        throw new UnsupportedOperationException("Unsupported type "+destinationTypeEnum);
    }
    this.searchAndThreadFolderConfigTO = searchAndThreadFolderConfigTO;
    // create model
     this.model = new SearchFolderModel(searchAndThreadFolderConfigTO,  resourceMgr, searchFactory, dataProvider.getLocale(), this.configAccessor, simpleDialog, searchFolderEnum);

    // Read here before init; mayEnableOk repeats the same query on each later callback.
    final boolean maySaveGlobalDialogProperties = model.maySaveGlobalDialogProperties();
    model.init();
    // From here the model reports edits and validation through modelChanged and validationDone,
    // which both use the popup assigned a few lines below.
    model.addSearchFolderListener(this);

    final PropertiesGroup content = PropertiesGroup.createLayoutGroup("SearchFolderBox");
    content.setWidth(1332);
    content.setHorizontalVertical(true);
    // Only the main, search criteria and status groups are laid out; any other group the model
    // holds stays out of the dialog.
    model.getGroups()
        .forEach(group -> {
          if (SearchFolderModel.MAIN_GROUP_ID.equals(group.getId())
              || SearchFolderModel.SEARCH_CRITERIA_GROUP_ID.equals(group.getId())
              || SearchFolderModel.STATUS_GROUP_ID.equals(group.getId())) {
            content.addGroup(group);
          }
        });
    // Passing this as the click listener routes the OK and Cancel buttons to click.
    popup = simpleDialog.showCustomDialog(title, content, AbstractSimpleDialog.OK_CANCEL, this);

    // OK starts enabled only for a valid model with a non-negative key, and only if the folder is
    // not global or global dialog properties may be saved. For example, a valid global folder
    // without that permission keeps OK disabled. mayEnableOk applies the same rule.
    final boolean enabled = model.isValid() && searchAndThreadFolderConfigTO.hirkey >= 0 && (!searchAndThreadFolderConfigTO.folderisglobal || maySaveGlobalDialogProperties);
    popup.setEnabled(IPEDialog.ButtonId.OK, enabled);
    popup.setSizeUndefined();
  }

  /**
   * react on pressed button
   */
  @Override
  public void click(final IPEDialog.ButtonId type) {
    // Only OK is handled; any other button saves nothing and notifies no one.
    if (IPEDialog.ButtonId.OK.equals(type)) {
      try {
        final SearchAndThreadFolderConfigTO configTO = model.generateNewSearchConfig();
        // A key of 0 in the generated configuration marks a new folder; it is tested before the
        // write replaces the key, so observers get the meaning from before the save.
        boolean isCreated = configTO.hirkey == 0;
        // A new folder inherits the parent key of the configuration given to run when that key is
        // positive. For example, 42 is copied, while 0 or a negative value leaves the generated
        // parent key as it is.
        if (isCreated && searchAndThreadFolderConfigTO != null && searchAndThreadFolderConfigTO.hirhirkey > 0 ) {
          configTO.hirhirkey = searchAndThreadFolderConfigTO.hirhirkey;
        }
        // The key returned by the write replaces the generated one, and children are forced to the
        // folder's visibility only when that returned key is positive.
        configTO.hirkey = dataProvider.writeSearchFolder(configTO);
        if (configTO.hirkey > 0) {
          dataProvider.forceVisibilityToChildren(configTO.hirkey, configTO.folderisglobal);
        }
        // Observers receive the saved configuration carrying the returned key, whether or not that
        // key is positive.
        for (ISearchFolderObserver singleObserver: observer) {
          singleObserver.setSearchFolderConfig(configTO, isCreated);
        }
      } catch (final ComoException ce) {
        simpleDialog.showErrorDialog("", ce);
      }
    }
  }

  @Override
  public void modelChanged(PEPropertyChangeEvent event) {
    // Re-evaluates OK against the current model state after every property change, then lets the
    // popup resize.
    this.popup.setEnabled(IPEDialog.ButtonId.OK, mayEnableOk());
    this.popup.setSizeUndefined();
  }

  @Override
  public void addObserver(ISearchFolderObserver newObserver) {
    observer.add(newObserver);
  }

  /**
   * Applies the same enablement rule as the end of run, reading the global save permission afresh
   * on each call; the two must be kept in step.
   */
  private boolean mayEnableOk() {
    final boolean maySaveGlobalDialogProperties = model.maySaveGlobalDialogProperties();
    return model.isValid() && searchAndThreadFolderConfigTO.hirkey >= 0 && (!searchAndThreadFolderConfigTO.folderisglobal || maySaveGlobalDialogProperties);
  }

  /**
   * Validation done.
   *
   * @see com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderListener#validationDone()
   */
  @Override
  public void validationDone() {
    // Unlike modelChanged, this only updates the OK button and leaves the popup size alone.
    this.popup.setEnabled(IPEDialog.ButtonId.OK, mayEnableOk());
  }

}
