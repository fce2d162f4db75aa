/*
 * Provides a property-editor model for the assembly views that hands most of its work to a mode
 * dispatcher chosen once from the AssemblyMode at construction. initializeImpl creates that
 * dispatcher, runs init and restores user settings from the user's last UI configuration, and
 * registers it as a context change listener. It may also add a CommonModeDispatcher that goes
 * through the same steps. Saving, save-needed checks, configuration, editability and UIC lookup go
 * to the current dispatcher; group actions and content refresh go to the common dispatcher, and
 * group actions also to an assignment dispatcher. Save-needed listeners are kept here and notified
 * through fireSaveNeededChanged.
 */
package com.drasalor.lago.lfc.interaction.assembly.impl;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.CommonModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.LayoutModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.pagelayout.PagelayoutModeDispatcher;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.List;
import java.util.Optional;

public class LayoutAssemblyInteractionModel extends AssemblyInteractionModel
    implements ISaveableModel {

  public static final IConfigurableUiItem MODEL_ID = LayoutAssemblyInteractionModelConfigItem.MODEL_ID;

  public final AbstractSimpleDialog simpleDialog;
  public final IUserSettingsAccessor userSettingsAccessor;

  private final AssemblyMode assemblyMode;
  /**
   * Assigned only in initializeImpl and never replaced afterwards; several methods use it without
   * a null check.
   */
  private AbstractModeDispatcher currentModeDispatcher = null;
  /**
   * Stays null unless the current dispatcher allows common groups, so every use checks for null
   * first.
   */
  private CommonModeDispatcher commonModeDispatcher = null;
  private final IPEView parentView;
  private boolean isGenericSearch;
  /**
   * Holds the listeners that fireSaveNeededChanged notifies with this model as the source.
   */
  private final ListenerSupport<ISaveableModelListener> saveableModelListenerSupport;
  private boolean showAssetHierarchy;
  private final AbstractPrelayoutSettings settings;
  private final boolean showArticles;
  private final boolean showCopyMode;
  private final ExtendableSession extendableSession;
  protected final VariantInfoAccessor variantInfoAccessor;

  public LayoutAssemblyInteractionModel(IPEView parentView, PreferencesHolder preferencesHolder,
      AbstractPrelayoutSettings settings,
      IAssemblyInteractionModelDataProvider dataProvider,
      AssemblyMode assemblyMode, KtyKeyObj projectType, boolean isGenericSearch,
      boolean showAssetHierarchy,
      VariantInfoAccessor variantInfoAccessor, AbstractSimpleDialog simpleDialog,
      IUserSettingsAccessor userSettingsAccessor,
      boolean showArticles, boolean showCopyMode, ExtendableSession extendableSession) {
    super(dataProvider, preferencesHolder, projectType);

    this.parentView = parentView;
    this.settings = settings;
    this.assemblyMode = assemblyMode;
    this.isGenericSearch = isGenericSearch;
    this.showAssetHierarchy = showAssetHierarchy;
    this.saveableModelListenerSupport = new ListenerSupport<ISaveableModelListener>();
    this.variantInfoAccessor = variantInfoAccessor;
    this.simpleDialog = simpleDialog;
    this.userSettingsAccessor = userSettingsAccessor;
    this.showArticles = showArticles;
    this.showCopyMode = showCopyMode;
    this.extendableSession = extendableSession;
    // Must come after every field assignment, because initializeImpl reads isGenericSearch,
    // showAssetHierarchy, showArticles, showCopyMode and extendableSession and passes this to the
    // dispatchers.
    this.initializeImpl();
  }

  @Override
  public void modelChanged(final ModelChangeEvent event) {
    // Forwards model events only once a dispatcher exists; the listener registrations in
    // initializeImpl route events here.
    if (currentModeDispatcher != null) {
      currentModeDispatcher.modelChanged(event);
    }
  }

  protected void initializeImpl() {

    // Maps each mode to its dispatcher; PRICE_PLANNING and DATA_EDIT share DataEditDispatcher, and
    // only PAGE_LAYOUT registers no model listener.
    switch (assemblyMode) {
    case PAGE_LAYOUT:
      currentModeDispatcher = new PagelayoutModeDispatcher(this);
      break;
    case ASSIGNMENT:
      this.currentModeDispatcher = new AssignmentModelDispatcher(
          this.getDataProvider().getCursorFactory(),
          this.getDataProvider().getMasterAccessor(), this, isGenericSearch, showAssetHierarchy,
          this.showArticles, showCopyMode);
      this.addModelListener(this::modelChanged);
      break;
    case LAYOUT:
      currentModeDispatcher = new LayoutModeDispatcher(this);
      this.addModelListener(this::modelChanged);
      break;
    case PRICE_PLANNING:
    case DATA_EDIT:
      currentModeDispatcher = new DataEditDispatcher(this, this.extendableSession);
      this.addModelListener(this::modelChanged);
      break;
    default:
      break;
    }

    final IAssemblyInteractionModelDataProvider dataProvider = this.getDataProvider();
    // One UIC is fetched and used to restore settings for both the current and the common
    // dispatcher.
    final Uic2BridgeModel uic = dataProvider.getLastUicForUser();

    // Each dispatcher is initialized before its user settings are restored, and only then added to
    // the context change listeners.
    this.currentModeDispatcher.init();
    this.currentModeDispatcher.restoreUserSettings(uic);
    this.contextChangeListeners.add(this.currentModeDispatcher);

    // The common dispatcher exists only when the mode dispatcher allows common groups.
    if (this.currentModeDispatcher.allowCommonGroups()) {
      this.commonModeDispatcher = new CommonModeDispatcher(this);
      this.commonModeDispatcher.init();
      this.commonModeDispatcher.restoreUserSettings(uic);
      this.contextChangeListeners.add(this.commonModeDispatcher);
    }
  }

  @Override
  public void dispose() {

    // Only the current dispatcher's user settings are saved here; the common dispatcher's are not.
    if (this.currentModeDispatcher != null) {
      this.currentModeDispatcher.saveUserSettings();
    }
  }

  @Override
  public void handleGroupAction(String groupId, String actionId, String additionalActionId)
      throws ComoException {
    // The superclass handles the action first, then the common dispatcher, and among mode
    // dispatchers only the assignment one receives group actions.
    super.handleGroupAction(groupId, actionId, additionalActionId);

    if (this.commonModeDispatcher != null) {
      commonModeDispatcher.handleGroupAction(groupId, actionId, additionalActionId);
    }

    if (this.currentModeDispatcher instanceof AssignmentModelDispatcher) {
      currentModeDispatcher.handleGroupAction(groupId, actionId, additionalActionId);
    }

  }

  public AssemblyMode getAssemblyMode() {
    return assemblyMode;
  }

  public VariantInfoAccessor getVariantInfoAccessor() {
    return variantInfoAccessor;
  }

  @Override
  public void handleRefreshedContent(boolean isAfterSave) {
    // Only the common dispatcher is told about refreshed content; nothing happens when it is null.
    if (this.commonModeDispatcher != null) {
      this.commonModeDispatcher.handleRefreshedContent(isAfterSave);
    }
  }

  public IPEView getParentView() {
    return parentView;
  }

  @Override
  public void init() {
  }

  @Override
  public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
      throws ComoException {

    // Whether and how changes are saved is decided entirely by the current dispatcher.
    return this.currentModeDispatcher.saveChanges(progressMonitor, answer);
  }

  @Override
  public boolean isSaveNeeded() {
    return this.currentModeDispatcher.isSaveNeeded();

  }

  @Override
  public void addSaveableModelListener(ISaveableModelListener listener) {
    saveableModelListenerSupport.addListener(listener);
  }

  @Override
  public void removeSaveableModelListener(ISaveableModelListener listener) {
    saveableModelListenerSupport.removeListener(listener);
  }

  /**
   * Notifies each registered listener that the save-needed state may have changed, passing this
   * model.
   */
  public void fireSaveNeededChanged() {
    List<ISaveableModelListener> listeners = saveableModelListenerSupport.getAllListeners();
    for (ISaveableModelListener listener : listeners) {
      listener.saveNeededChanged(this);
    }
  }

  /**
   * Sets actions for overwritten altWorContainer toolbar. currently only works
   * for data edit dispatcher.
   *
   * @param layoutModelToolBar actions
   */
  public void setLayoutModelToolbar(List<PropertiesGroupActionSet> layoutModelToolBar) {
    // Other dispatcher types ignore the toolbar actions without any effect.
    if (this.currentModeDispatcher instanceof DataEditDispatcher) {
      DataEditDispatcher dataEditDispatcher = (DataEditDispatcher) this.currentModeDispatcher;
      dataEditDispatcher.setLayoutModelToolbar(layoutModelToolBar);
    }
  }

  @Override
  public void configure(final IModelConfiguration configuration, final UicConfigModel uicModel,
      boolean allowOverrideChildrenProperties) {
    super.configure(configuration, uicModel, allowOverrideChildrenProperties);
    // The dispatcher receives only the configuration and UIC model; the override flag goes only to
    // the superclass.
    this.currentModeDispatcher.configure(configuration, uicModel);
  }

  @Override
  public void configure(final IModelConfiguration configuration, final UicConfigModel uicModel,
      boolean allowOverrideChildrenProperties, boolean allowSetPropertiesGroupVisibility,
      boolean allowOverridePropertiesGroupVisibility) {
    super.configure(configuration, uicModel, allowOverrideChildrenProperties,
        allowSetPropertiesGroupVisibility,
        allowOverridePropertiesGroupVisibility);

    // As above, the visibility flags affect only the superclass's configuration.
    this.currentModeDispatcher.configure(configuration, uicModel);
  }

  @Override
  public Optional<AbstractModeDispatcher> getCurrentModeDispatcher() {
    if (this.currentModeDispatcher != null) {
      return Optional.of(this.currentModeDispatcher);
    }
    return Optional.empty();
  }

  public ExtendableSession getExtendableSession() {
    return extendableSession;
  }

  public AbstractPrelayoutSettings getSettings() {
    return settings;
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId() {
    return MODEL_ID;
  }

  @Override
  public String getModelModus() {
    // Returns the enum constant's name, for example "LAYOUT", or null when no mode was given.
    return assemblyMode != null ? assemblyMode.name() : null;
  }

  @Override
  public void editabilityButtonClicked() {
    this.currentModeDispatcher.editabilityButtonClicked();

  }

  @Override
  public Optional<UicConfigModel> getUicConfigModel() {
    // Empty when there is no dispatcher or the dispatcher has no UIC model.
    if (this.currentModeDispatcher != null) {
      final UicConfigModel uicModel = this.currentModeDispatcher.getUicConfigModel();
      if (uicModel != null) {
        return Optional.of(uicModel);
      }
    }
    return Optional.empty();
  }

}
