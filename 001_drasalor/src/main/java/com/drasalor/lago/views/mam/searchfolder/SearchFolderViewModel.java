package com.drasalor.lago.views.mam.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;
import com.drasalor.lago.lfc.interaction.search.ISearchViewModel;
import com.drasalor.lago.lfc.interaction.search.asset.AssetSearchDataProvider;
import com.drasalor.lago.lfc.interaction.search.asset.AssetSearchPanelController;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AssetSearchPanelResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/*
 * Model class for the search folder dialog that is used to define and edit a search folder.
 */
public class SearchFolderViewModel extends DefaultPEModel implements ISearchViewModel {

  private static final String SEARCH_FOLDER_BOX_ID = "SearchFolderBox";
  private static final String SEARCH_FOLDER_MAIN_ITEMS_ID = "SearchFolderMainItems";


  /**
   * Id of the layout group holding the criteria rows. init creates the group, and clearModel and
   * the search panel controller find it by this id.
   */
  public static String MAM_SEARCH_FOLDER_CRITERIA_GROUP = "MAM_SEARCH_FOLDER_CRITERIA_GROUP";


  protected static final IPropertyDataFactory FACTORY_DATA = IF.getPropertyDataFactory();
  protected static final ILayoutComponentFactory FACTORY_LAYOUT = IF.getLayoutComponentFactory();

  /**
   * Adding a criteria row is refused once this many rows exist.
   */
  private static final int SEARCH_CRITERIA_MAX = 10;

  protected final Locale locale;
  protected final ResourceMgr resourceMgr;

  private final IMasterAccessor masterAccessor;
  private final CMCursorFactory cursorFactory;
  private final String user;

  private IPECustomDialog peCustomDialog;


  private AssetSearchDataProvider assetSearchDataProvider;

  private SearchAndThreadFolderConfigTO config;
  private KtyKeyObj ktyKey;
  private HirKeyObj folderKey;
  private boolean currentSearch = false;
  private AssetSearchPanelController searchPanelController;
  private String newFoldername;
  private boolean newFolderIsGlobal;

  /**
   * Whether the folder name must not be blank for the model to be valid.
   */
  private boolean folderNameRelevant = false;

  /**
   * whether errors in search criteria should prevent save action
   */
  private boolean errorInCriteria = false;

  /*
   * model change would set dirty = true, which we don't want in the situation when we abandon previous data and 'create'
   * with initial values. Controlled by this flag.
   */
  private boolean modelInRevertCreate = false;

  public SearchFolderViewModel(Locale locale, ResourceMgr resourceMgr, IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, String user, KtyKeyObj ktyKey) {
    this.locale = locale;
    this.resourceMgr = resourceMgr;
    this.masterAccessor = masterAccessor;
    this.cursorFactory = cursorFactory;
    this.user = user;
    this.ktyKey = ktyKey;
    // init registers the criteria group, which createMAMSearchFolderContent later fetches with
    // getGroup.
    init();
  }

  @Override
  public void init() {
    PropertiesGroup criteriaGroup = PropertiesGroup.createLayoutGroup(MAM_SEARCH_FOLDER_CRITERIA_GROUP);
    criteriaGroup.setHorizontalVertical(true);
    criteriaGroup.setPercentWidth(100);
    addPropertiesGroup(criteriaGroup);

  }

  /*
   * prepare the structure and content of the dialog, provide data for the current search if any and schedule
   * the creation of the controller for the criterias part.
   */
  public IFLayoutContainer createMAMSearchFolderContent(
          HirKeyObj folderKey,
          SearchAndThreadFolderConfigTO config, // contains also the criterias to assemble on setup
          boolean currentSearch)
          throws ComoException {

    clearModel();
    // clearModel ends by setting the flag back to false, so it is raised again here to keep the
    // setup changes below from marking the model dirty.
    modelInRevertCreate = true;

    this.folderKey = folderKey;
    this.config = config;
    this.currentSearch = currentSearch;
    // Working copies of name and scope. config itself is only updated from them in getFinalData.
    newFoldername = this.config.foldername;
    newFolderIsGlobal = this.config.folderisglobal;
    folderNameRelevant = false;
    this.errorInCriteria = false;
    assetSearchDataProvider = new AssetSearchDataProvider(masterAccessor, cursorFactory, user, true);

    IFVBox searchFolderBox = FACTORY_LAYOUT.createVBox(SEARCH_FOLDER_BOX_ID);
    searchFolderBox.setPercentWidth(100);
    searchFolderBox.setHeightUndefined();


    PropertiesGroup searchFolderMainItems = PropertiesGroup.createLayoutGroup(SEARCH_FOLDER_MAIN_ITEMS_ID);
    searchFolderMainItems.setUseSpacingBetweenItems(true);
    searchFolderMainItems.setWidth(780);
    searchFolderMainItems.setHeight(32);
    searchFolderBox.addChild(searchFolderMainItems);


    // The name is only enforced for a new folder definition. Editing an existing folder or the
    // current search starts without the check, until the listener sees a name edit.
    folderNameRelevant = !currentSearch && this.folderKey == null;
    // enter a name for the Search Folder
    String txt = resourceMgr.getText(EnumsResourcesResId.SearchFolder_Name);

    ILabelPropertyData folderLabel = FACTORY_DATA.createLabelData(DefaultPropertyId.valueOf("folderLabel"), txt);
    folderLabel.setWidth(250);
    searchFolderMainItems.addChild(folderLabel);

    // editable for a folder definition, fixed for the current search
    ITypedPropertyData<String> folderName = FACTORY_DATA.createTextData(SearchFolderPropertyId.FolderName);
    folderName.setValue(this.currentSearch ? resourceMgr.getText(MediaResId.MAM_currentSearch) : config.foldername);
    folderName.setReadOnly(this.currentSearch);
    folderName.setWidth(250);
    folderName.addValidator(new MandatoryValidator<>(locale));
    folderName.addValidator(MaxLengthValidator.createValidator(locale, HirData.getHirFieldLength(3)));
    registerPropertyData(folderName);
    searchFolderMainItems.addChild(folderName);

    // creation of a global folder needs the right for it
    boolean mayAddOrEditGlobalSearchFolders = masterAccessor.getRightsChecker().mayAddOrEditAllSearchfolders();

    // could be editable
    ITypedPropertyData<Boolean> isGlobal = FACTORY_DATA.createBooleanData(SearchFolderPropertyId.IsGlobal);
    isGlobal.setValue(config.folderisglobal);
    // not editable on children
    isGlobal.setReadOnly(!mayAddOrEditGlobalSearchFolders || (config.hirhirkey > 0));
    isGlobal.setDefaultName(resourceMgr.getText(EnumsResourcesResId.FieldScopeGlobal));
    isGlobal.setVisible(!currentSearch);
    isGlobal.setLabelWidth(50);
    isGlobal.setWidth(34);
    isGlobal.setHeight(31);
    registerPropertyData(isGlobal);
    searchFolderMainItems.addChild(isGlobal);


    searchFolderBox.addChild(getGroup(MAM_SEARCH_FOLDER_CRITERIA_GROUP));

    //used to show error if wrong search value entered
    ILabelPropertyData statusLabel = FACTORY_DATA.createLabelData(SearchFolderPropertyId.Status, ""); //$NON-NLS-1$
    registerPropertyData(statusLabel);
    searchFolderBox.addChild(statusLabel);


    // Name edits update newFoldername and switch name validation on. Scope edits update
    // newFolderIsGlobal.
    addModelListener(event -> {
      if (event.getPropertyId() != null &&
          SearchFolderPropertyId.FolderName.getPropertyId().equals(event.getPropertyId().getPropertyId()) &&
          getPropertyData(event.getPropertyId()) instanceof ITypedPropertyData) {
        newFoldername = (String)((ITypedPropertyData)getPropertyData(event.getPropertyId())).getValue();
        folderNameRelevant = true;
        validateModel();
      }
      else if (event.getPropertyId() != null &&
              SearchFolderPropertyId.IsGlobal.getPropertyId().equals(event.getPropertyId().getPropertyId()) &&
              getPropertyData(event.getPropertyId()) instanceof ITypedPropertyData) {
        newFolderIsGlobal = (Boolean)((ITypedPropertyData)getPropertyData(event.getPropertyId())).getValue();
      }
      // Status changes are skipped because validateModel writes the status label, which would fire
      // this listener again.
      if (event.getPropertyId() != null && (!SearchFolderPropertyId.Status.getPropertyId().equals(event.getPropertyId().getPropertyId()))) {
        validateModel();
      }
      // Changes made during setup or clearing do not count as user edits.
      if(!modelInRevertCreate) {
        dirty = true;
      }


    });


    // create and append the criteria part
    searchPanelController = new AssetSearchPanelController(this, MAM_SEARCH_FOLDER_CRITERIA_GROUP, locale, assetSearchDataProvider);
    // Receives the current rows before a new one is added. Sizes 0 to 9 pass, and at 10 the limit
    // is shown and the row is refused.
    searchPanelController.setAddCriteriaCondition((criteriaRows)-> {
    boolean conditionValid = criteriaRows.size() < SEARCH_CRITERIA_MAX;
      if (!conditionValid) {
        AbstractSimpleDialog.getInstance().showMessage(resourceMgr.getText(DialogResId.Lago),
                CMMessageFormat.format(resourceMgr.getText(MediaResId.MAM_maxAmountOfSearchCriteria),
                new Object[]{SEARCH_CRITERIA_MAX}));
      }
      return conditionValid;
    });

    // Must run after the controller exists, since resetModel does nothing without one. It fills
    // the initial criteria rows.
    resetModel();


    List<PropertiesGroup> criteria = searchPanelController.getAllCriteriaRows();
    // Having no rows here, for example after the folder definition failed to load, aborts the
    // setup.
    if (criteria.isEmpty()) {
      throw new ComoException(resourceMgr.getText(MediaResId.MAM_noSearchCriteria), ErrorType.NO_PERMISSION);
    }

    // From here on, edits mark the model dirty.
    modelInRevertCreate = false;
    return searchFolderBox;
  }


  /**
   * Return whether the current selections differ from the initial values
   *
   * @return <code>true</code> if dirty,<br>
   *         <code>false</code> otherwise
   */
  @Override
  public boolean isDirty() {
    return dirty;
  }


  @Override
  public boolean isModelValid() {
    // Reduces to: when the name is relevant it must not be blank, and the criteria must have
    // assembled to a non-blank query.
    return  ((!folderNameRelevant) || (folderNameRelevant && StringUtils.isNotBlank(newFoldername)))
              && !errorInCriteria;
  }

  public boolean isModelInRevertCreate() {
    return modelInRevertCreate;
  }

  private void resetModel() {
    dirty = false;

    // build the search criteria from source if any
    if (searchPanelController != null) {

      // if a search for a folder is executed we initialize the search panel with the search query read from the folder configuration
      if(folderKey != null) {
        try {
          // A load failure is only logged. The panel then has no rows, and the caller aborts.
          String searchFolder = assetSearchDataProvider.loadSearchFolder(folderKey.getHirkeyi());
          searchPanelController.initWithSearchQuery(searchFolder);
        } catch (Exception e) {
          Logger.APPLICATION.error("Searchfolder can't be built from definition", e);
        }
      } else {
        /*
          reset search tab
         */
        boolean restored = false;
        if (currentSearch) {
          // restore latest search
          try {
            // Counts as restored only if the controller reports success and at least one row
            // exists. Otherwise a single empty row is added.
            restored = searchPanelController.restoreLastSearch();
            List<PropertiesGroup> criteria = searchPanelController.getAllCriteriaRows();
            restored = restored && !criteria.isEmpty();
          } catch (IllegalArgumentException iae) {
            // An IllegalArgumentException from restoring shows the empty-criteria message, then
            // falls through to adding an empty row.
            AbstractSimpleDialog.getInstance()
                    .showMessage(resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaTitle),
                            resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaMessage));
          }
        }

        if (!restored) {
          searchPanelController.addCriteriaRow(null);
        }
      }
    }
  }

  public void setPeCustomDialog(IPECustomDialog peCustomDialog) {
    this.peCustomDialog = peCustomDialog;
    // Validates at once so the OK button reflects the current state.
    validateModel();
  }

  /*
   * Validate whether search criteria were introduced.
   */
  protected void validateModel() {
    // Stays empty if assembly fails, which counts as a criteria error.
    String criteria = "";

    errorInCriteria = false;
    // The status label may not be registered, for example after clearModel. Then no text is
    // written.
    ILabelPropertyData status = getPropertyData(SearchFolderPropertyId.Status) instanceof ILabelPropertyData lbl ? lbl : null;

    try {
      // A missing controller or a failing assembly is logged and leaves the criteria blank.
      criteria = searchPanelController.assembleSearchQuery().trim();
    }
    catch (Exception e) {
      Logger.APPLICATION.error("Error in search criteria", e);
    }

    errorInCriteria |= StringUtils.isBlank(criteria);

    if (status != null) {
      String text = errorInCriteria ? resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaMessage) : "";
      // Writes only on change, to avoid extra model events.
      if (!text.equals(status.getValue())) {
        status.setValue(text);
      }
    }

    if (peCustomDialog != null) {
      // The OK button follows isModelValid, so a blank relevant name or blank criteria disables
      // it.
      peCustomDialog.setButtonEnable(IPEDialog.ButtonId.OK, isModelValid());
    }

  }


  public void clearModel() {
    dirty = false;
    modelInRevertCreate = true;
    this.errorInCriteria = false;
    // Drops the dialog so validation no longer touches its buttons until setPeCustomDialog is
    // called again.
    peCustomDialog = null;
    for (IPropertyId propId : getProperties(null)) {
      unregisterPropertyData(getPropertyData(propId));
    }

    // Group entries are removed before the row children, and the group itself is kept for the next
    // setup.
    for (IPropertyId propId : getProperties(MAM_SEARCH_FOLDER_CRITERIA_GROUP)) {
      removeFromGroup(MAM_SEARCH_FOLDER_CRITERIA_GROUP, getPropertyData(propId));
    }

    // remove all children (criteria rows) from the criteria group after removing the property id entries for all properties in the group
    getGroup(MAM_SEARCH_FOLDER_CRITERIA_GROUP).removeAllChildren();

    modelInRevertCreate = false;
  }

  /**
   * return the content of the search folder to create
   * @return the folder configuration with the current name, scope and criteria
   */
  public SearchAndThreadFolderConfigTO getFinalData() {
    // Without a controller, config is returned unchanged. Otherwise name, scope and query are
    // written into the same config object passed to createMAMSearchFolderContent.
    if(searchPanelController != null) {
      config.foldername = newFoldername;
      config.folderisglobal = newFolderIsGlobal;
      // assemble the query only if the search criteria are defined
      // this must not be done on initialization of search panel !!
      config.criterias = searchPanelController.assembleSearchQuery();
    }

    return config;
  }

  /*
  Method is called from the containing element if a folder definition should be saved to the datasource as current search criteria.
  Calls the void method in the search panel controller. (another object, receiving model accesses)
  */
  public void saveCurrentSearchCriteria() {
    if (currentSearch) {
      // Persists config.criterias as last set by getFinalData, so that call must come first.
      searchPanelController.saveLastSearch(config.criterias);
    }
  }

  @Override
  public Integer getContextKty() {
    // ktyKey must not be null.
    return ktyKey.getKtykeyi();
  }


}
