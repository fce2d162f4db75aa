/*
 * Drives the assignment mode of a layout assembly view: it builds the search configuration
 * controls, runs article, element and image searches into result tables, and edits which variants
 * belong to the articles assigned to a raster field. Each control is a property registered with
 * `this` as change listener. `propertyChanged` routes user edits to handlers that rebuild the
 * dependent popups in cascade order (scope, then campaign, then project, then variant and folder),
 * run searches through the inherited `refreshTable`, and store the new choice in the per-mode user
 * settings map. `init` must run before any mode switch, because `switchSearchMode` uses the search
 * action that `init` creates. Variant edits are kept in two in-memory collections, a per-article
 * variant map and a set of changed articles. `saveChanges` writes them out.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.assignment;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.lists.SimpleListEntry;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.models.ChangeHistoryGroupModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.StructuredDataRowActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.resources.enums.PopupsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.searchfolder.SearchAndThreadFolderSelectionDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Assignment-mode dispatcher built on the article context dispatcher. It reaches the interaction
 * model through the inherited `model` field and is registered as property listener on most
 * controls it creates, so `propertyChanged` sees their edits.
 */
public class AssignmentModelDispatcher extends ArticleContextDispatcher {

  /**
   * Fallback text passed with `Title_Preview` when the three preview panes (asset, element and
   * article) ask for their title.
   */
  private static final String PREVIEW = "Preview";

  /**
   * Key under which this dispatcher's user settings map is read from and written to the data
   * provider.
   */
  public static final AssemblyMode ASSEMBLY_MODE = AssemblyMode.ASSIGNMENT;

  /**
   * Ids of the result groups. `PRO` holds element results, `ART` holds article results,
   * `RASTERFIELD_ARTICLES` holds the assigned-articles table and variant tree, and
   * `IMAGE_ASSIGNMENTS` holds the image assignments of the current elements.
   */
  public static final String GROUPID_RESULT_ART = "SearchResultArt";
  public static final String GROUPID_RESULT_PRO = "SearchResultPro";
  public static final String GROUPID_RASTERFIELD_ARTICLES = "RasterfieldArticles";
  public static final String GROUPID_IMAGE_ASSIGNMENTS = "ImageAssignments";

  /**
   * Option value of the leading "All" entry in the campaign and variant popups.
   * `getCurrentCampaignKey` and `getCurrentVariantKey` translate it into a null key, meaning no
   * filter.
   */
  public static final int ALL_ENTRY_VALUE = -1;
  public static final String STRING_SEPERATOR = "####";
  /**
   * Special values of the linked-articles popup. 0 means no linked articles and -1 means all link
   * categories. Any positive value is a single category key (see `getAssignedLinkConfiguration`).
   */
  private static final Integer ARTICLE_LINKS_NONE = 0;
  private static final Integer ARTICLE_LINKS_ALL = -1;

  /**
   * Id shared by the row action and by the table column added for it, so the delete icon appears
   * in that column of the raster field articles table.
   */
  public static final String DELETE_ARTICLE_ASSIGNMENT_ACTION_ID = "deleteArticleAssignment";
  private static final String DELETE_ARTICLE_ASSIGNMENT_ACTION_ICON_ID = "DELETE";
  /**
   * Settings key for the search-word separator. It is stored apart from the property ids because
   * the separator lives inside the `SEARCH_TEXT` value pair rather than in its own property.
   */
  private static final String SEARCH_WORDS_SEPARATOR_SETTINGS_ID = "SEARCH_WORDS_SEPARATOR_SETTINGS_ID";
  /**
   * Deserialization filter for threading-folder search items. It accepts classes directly in the
   * listed JDK packages and in the two model packages and their subpackages (the `**` form). The
   * trailing `!*` rejects every other class during `readObject`.
   */
  private static final ObjectInputFilter SEARCH_ITEMS_FILTER = ObjectInputFilter.Config.createFilter(
      "java.lang.*;java.util.*;java.math.*;java.sql.*;java.time.*;"
          + "com.drasalor.lago.model.**;com.drasalor.common.tools.dataset.**;!*");

  /**
   * Single listener instance attached to the delete row action the first time that action is
   * created.
   */
  private final DeleteAssignedArticleActionListener deleteArticleActionListener = new DeleteAssignedArticleActionListener();
  /**
   * Active search mode. It is changed only inside `switchSearchMode`, apart from the constructor
   * default, and is read by the scope rules and the search routing.
   */
  private AssignmentSearchModes currentSearchMode = AssignmentSearchModes.ArticleQuickSearch;
  /**
   * Created in `init`. `switchSearchMode` toggles its visibility, so a mode switch before `init`
   * would fail on null.
   */
  private IPropertiesGroupAction searchAction;

  /**
   * Cursor factory and master accessor, passed into the loader built for hierarchical search
   * folders in `handleSearchFolderChanged`.
   */
  private final CMCursorFactory cursorFactory;
  private IMasterAccessor masterAccessor;
  /**
   * In generic search view, the only scope offered is `PROJECT` (read-only), `ImageSearch` becomes
   * available, and image modes strip the campaign, scope, project and variant controls.
   */
  private boolean isGenericSearchView;
  private boolean showAssetHierarch;
  private boolean showArticles;
  private boolean showCopyMode;

  /**
   * Scope remembered when the scope popup is taken out in image modes. `getCurrentSearchScope`
   * returns it while no scope popup exists, and it is null until first remembered.
   */
  private AssignmentSearchScopes lastSearchScope;

  /**
   * Variant tree for the selected raster field articles. It is recreated by
   * `createRasterFieldArticleVariantsGroupSection` on each raster field refresh.
   */
  private IAssignmentPropertyData<StructuredDataTO> assignedArticleVariantsData;
  /**
   * In-memory variant lists per assigned article. Entries are loaded lazily from the database and
   * overwritten by user edits. They are cleared whenever the tree is reloaded, which drops unsaved
   * edits.
   */
  private Map<ArtKeyObj, List<KavKeyObj>> assignedArticleVariants;
  /**
   * Articles whose variant list was edited. A non-empty set makes `isSaveNeeded` true, and
   * `saveChanges` sends exactly these entries.
   */
  private Set<ArtKeyObj> assignedArticleVariantsChanged;
  /**
   * Delete row action, created lazily once and then added to each newly built assigned-articles
   * container.
   */
  private IStructuredDataRowAction deleteAssignedArticleAction = null;

  /**
   * Listener on the raster field articles table. It is detached while the table is rebuilt and its
   * first row selected programmatically, then attached again.
   */
  private AssignedArticleChangeListener assingedArticleChangeListener = new AssignedArticleChangeListener();
  /**
   * Permission read once in `init` from the variants helper. It gates both tree edits in
   * `handleArticleVariantsSelectedChanged` and the write in `saveChanges`.
   */
  private boolean mayChangeArticleVariantAssignments;

  /**
   * Created at the end of `init`. `clearHistoryTable` checks it for null because context callbacks
   * can come earlier.
   */
  private ChangeHistoryGroupModel changeHistoryGroupModel;
  /**
   * Mirrors the linked-articles popup value and survives removal of that popup. It is restored
   * from settings, updated by `handleShowArticleLinks`, and used as the initial value whenever the
   * popup is rebuilt.
   */
  private Integer currentArticleLinksCategory = ARTICLE_LINKS_NONE;

  protected final Set<ArtKeyObj> savedAssignedArticleVariants;
  /**
   * Combined with the changed-variants set in `isSaveNeeded`, and reset to false after
   * `saveChanges`.
   */
  protected boolean isSaveNeeded;

  public AssignmentModelDispatcher(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor,
      final LayoutAssemblyInteractionModel assemblyInteractionModel, final boolean isGenericSearch,
      final boolean showAssetHierarchy, final boolean showArticles, final boolean showCopyMode) {
    super(assemblyInteractionModel);
    this.cursorFactory = cursorFactory;
    this.masterAccessor = masterAccessor;
    this.isGenericSearchView = isGenericSearch;
    this.showAssetHierarch = showAssetHierarchy;
    this.showArticles = showArticles;
    this.showCopyMode = showCopyMode;
    this.assignedArticleVariants = new HashMap<>();
    this.assignedArticleVariantsChanged = new HashSet<>();
    this.savedAssignedArticleVariants = new HashSet<>();
    // Article modes are filtered out of the mode popup when `showArticles` is false, so the
    // default must start in a mode that popup can still show.
    if (!this.showArticles) {
      this.currentSearchMode = AssignmentSearchModes.ElementQuickSearch;
    }
  }

  @Override
  public void documentContextChangedImpl(final DokKeyObj newDokKey) {
    // Document and page switches only clear the change history; search controls and results stay
    // as they are.
    clearHistoryTable();
  }

  @Override
  protected void pageContextChangedImpl(final DpgKeyObj currentPage) {
    clearHistoryTable();
  }

  @Override
  public void projectContextChangedImpl(final KatKeyObj currentProject) {
    // For these two scopes `getCurrentProjectKey` follows the model's current project, so the
    // variant list depends on the project context. `PROJECT`, `PIM` and `ALL` do not, and need no
    // refresh.
    final AssignmentSearchScopes currentSearchScope = getCurrentSearchScope();
    if (AssignmentSearchScopes.CURRENT_DOCUMENT.equals(currentSearchScope)
        || AssignmentSearchScopes.CURRENT_PROJECT.equals(currentSearchScope)) {
      refreshVariantsPopup();
    }
  }

  @Override
  public void handleGroupAction(final String groupId, final String actionId, final String additionalActionId) {
    // Reacts only to the search button of the search group. The search text field fires the same
    // `PerformSearchAction` id on Enter (see `createSearchTextIfMissing`).
    if ("SearchConfigGroup".equals(groupId)) {
      if ("PerformSearchAction".equals(actionId)) {
        performAssignmentSearch();
      }
    }
  }

  @Override
  public void restoreUserSettings(final Uic2BridgeModel uic) {
    // The order matters. Copy mode comes first, then search mode (which rebuilds the mode-specific
    // controls and the scope popup), then plain popup values by integer key. The preferred scope
    // from preferences comes last, so it overrides the saved scope. That final step is the only
    // one that explicitly refreshes the dependent popups.
    final Map<String, String> settings = model.getDataProvider().getUserSettings(ASSEMBLY_MODE);
    restoreCopyModeSetting(settings);
    restoreSearchModeSetting(settings);
    restoreIntegerSetting(settings, AssemblyAssignmentPropertyId.SEARCH_SCOPE);
    restoreIntegerSetting(settings, AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN);
    restoreIntegerSetting(settings, AssemblyAssignmentPropertyId.SEARCH_PROJECT);
    restoreIntegerSetting(settings, AssemblyAssignmentPropertyId.SEARCH_VARIANT);
    restoreArticleLinksCategorySetting(settings);
    restoreSearchWordsSeparatorSetting(settings);
    restorePreferredSearchScopeSetting();
  }

  private void restoreCopyModeSetting(final Map<String, String> settings) {
    final String settingValue = getSettingValue(settings, AssemblyAssignmentPropertyId.COPY_MODE);
    // A saved copy mode is applied only when the data provider fixes none. Otherwise no
    // `COPY_MODE` popup exists and nothing would change. `CopyMode.valueOf` throws on an unknown
    // stored name.
    if (settingValue != null && model.getDataProvider().getAssignmentCopyMode() == null) {
      setAssignmentPropertyValue(AssemblyAssignmentPropertyId.COPY_MODE, CopyMode.valueOf(settingValue));
    }
  }

  private void restoreSearchModeSetting(final Map<String, String> settings) {
    final String settingValue = getSettingValue(settings, AssemblyAssignmentPropertyId.SEARCH_MODE);
    if (settingValue != null) {
      // `Integer.parseInt` throws `NumberFormatException` on a non-numeric stored value. The parse
      // happens before the property check, so a bad value fails even if the popup is absent.
      final AssignmentSearchModes searchMode = AssignmentSearchModes.valueOf(Integer.parseInt(settingValue));
      // The `SEARCH_MODE` popup exists only after `init`. The guard therefore also protects
      // `switchSearchMode` from a null search action.
      if (hasAssignmentProperty(AssemblyAssignmentPropertyId.SEARCH_MODE)) {
        setAssignmentPropertyValue(AssemblyAssignmentPropertyId.SEARCH_MODE, searchMode.getValue());
        switchSearchMode(searchMode);
      }
    }
  }

  private void restoreIntegerSetting(final Map<String, String> settings,
      final AssemblyAssignmentPropertyId propertyId) {
    final String settingValue = getSettingValue(settings, propertyId);
    if (settingValue != null && hasAssignmentProperty(propertyId)) {
      // The stored text is parsed as an int and written straight into the popup value. The options
      // of that popup are not refreshed, so for example a saved project key is set even if it is
      // not among the current options.
      setAssignmentPropertyValue(propertyId, Integer.parseInt(settingValue));
    }
  }

  private void restoreArticleLinksCategorySetting(final Map<String, String> settings) {
    final String settingValue = getSettingValue(settings, AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS);
    if (settingValue != null) {
      // The category is kept even when the popup is absent, so article searches still use the
      // saved link configuration.
      currentArticleLinksCategory = Integer.parseInt(settingValue);
      if (hasAssignmentProperty(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS)) {
        setAssignmentPropertyValue(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS, currentArticleLinksCategory);
      }
    }
  }

  private void restoreSearchWordsSeparatorSetting(final Map<String, String> settings) {
    final String separator = settings.get(SEARCH_WORDS_SEPARATOR_SETTINGS_ID);
    // An empty stored separator is ignored, so the default "," from `createSearchTextIfMissing`
    // stays.
    if (separator != null && !separator.isEmpty()) {
      final Object propertyValue = getAssignmentPropertyValue(AssemblyAssignmentPropertyId.SEARCH_TEXT);
      // Edits the `PairStringTO` held by the property in place. Only the separator (second value)
      // changes and the typed text (first value) is kept.
      if (propertyValue instanceof PairStringTO pairString) {
        pairString.setSecondValue(separator);
      }
    }
  }

  private void restorePreferredSearchScopeSetting() {
    final int value = getPreferredSearchScopeSetting();
    // -1 from `getPreferredSearchScopeSetting` means no preference. The scope change handling runs
    // only when a scope popup existed to take the value.
    if (0 <= value
        && setAssignmentPropertyValue(AssemblyAssignmentPropertyId.SEARCH_SCOPE, Integer.valueOf(value))) {
      handleSearchScopeChanged();
    }
  }

  private int getPreferredSearchScopeSetting() {
    // Reads a long from the web layout preference page with default -1, then narrows it to int.
    // Without a preferences holder it also yields -1.
    return model.getPreferencesHolder() != null
        ? (int) model.getPreferencesHolder().getLongValue(PreferencesPageEnum.Pref_WebLayout.getId(),
            PreferencesPropertyId.LAYOUT_SEARCH_SCOPE.getPropertyId(), -1L)
        : -1;
  }

  private String getSettingValue(final Map<String, String> settings,
      final AssemblyAssignmentPropertyId propertyId) {
    return settings.get(propertyId.getPropertyId());
  }

  private boolean hasAssignmentProperty(final AssemblyAssignmentPropertyId propertyId) {
    return model.getPropertyData(propertyId) != null;
  }

  private Object getAssignmentPropertyValue(final AssemblyAssignmentPropertyId propertyId) {
    final IPropertyData<?> propertyData = model.getPropertyData(propertyId);
    return propertyData != null ? propertyData.getValue() : null;
  }

  /**
   * Returns true only when the property exists and was given the value, so callers can chain
   * follow-up work on success.
   */
  private boolean setAssignmentPropertyValue(final AssemblyAssignmentPropertyId propertyId,
      final Object value) {
    final IPropertyData propertyData = model.getPropertyData(propertyId);
    if (propertyData != null) {
      propertyData.setValue(value);
      return true;
    }
    return false;
  }

  @Override
  public void saveUserSettings() {
    // Builds a fresh map from the current control state. Keys are left out when no campaign is
    // chosen, no project is resolved, or the variant is "All", so the stored map holds only
    // concrete selections.
    final Map<String, String> settings = new HashMap<>();
    
    settings.put(AssemblyAssignmentPropertyId.COPY_MODE.getPropertyId(), String.valueOf(getCurrentCopyMode().name()));
    
    settings.put(AssemblyAssignmentPropertyId.SEARCH_MODE.getPropertyId(), String.valueOf(getCurrentSearchMode().getValue()));
    settings.put(AssemblyAssignmentPropertyId.SEARCH_SCOPE.getPropertyId(), String.valueOf(getCurrentSearchScope().getValue()));
    SaiKeyObj currentCampaignKey = getCurrentCampaignKey();
    if (null != currentCampaignKey) {
      settings.put(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN.getPropertyId(), String.valueOf(currentCampaignKey.getSaikeyi()));
    }
    KatKeyObj currentProjectKey = getCurrentProjectKey();
    // A default `KatKeyObj` marks "no project" throughout this class. Compare against it rather
    // than against null.
    if (!currentProjectKey.equals(new KatKeyObj())) {
      settings.put(AssemblyAssignmentPropertyId.SEARCH_PROJECT.getPropertyId(), String.valueOf(currentProjectKey.getKatkeyi()));
    }
    KavKeyObj currentVariant = getCurrentVariantKey();
    if (null != currentVariant) {
      settings.put(AssemblyAssignmentPropertyId.SEARCH_VARIANT.getPropertyId(), String.valueOf(currentVariant.getKavkeyi()));
    }

    IPropertyData<?> propData = model.getPropertyData(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS);
    if (propData != null) {
      settings.put(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS.getPropertyId(),
          String.valueOf(propData.getValue()));
    }
    propData = model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_TEXT);
    if (propData != null) {
      // Casts the value to `PairStringTO`, which `createSearchTextIfMissing` always installs. Only
      // the separator is persisted; the typed text is not.
      settings.put(SEARCH_WORDS_SEPARATOR_SETTINGS_ID, ((PairStringTO) propData.getValue()).getSecondValue());
    }
    model.getDataProvider().setUserSettings(settings, ASSEMBLY_MODE);
  }

  @Override
  public void init() {
    // The order matters. Groups and the action come first, then the mode popup and the scope
    // popup. Campaign and project popups depend on scope, and the variant popup is created empty
    // and filled from the resolved project key. `switchSearchMode` then builds the mode-specific
    // controls.
    createCopySettingsGroupIfRequired();
    createSearchConfigGroup();
    searchAction = createSearchAction();
    createSearchModePopup();
    createSearchScopePopup();
    refreshCampaignsPopup();
    refreshProjectsPopup();
    createVariantsPopup();
    refreshVariantsPopup();

    // Adding the action only after the popups are in the group; `switchSearchMode` then toggles
    // that action's visibility.
    final PropertiesGroup searchConfigGroup = model.getGroup("SearchConfigGroup");
    searchConfigGroup.addAction(searchAction);

    final AssignmentSearchModes currSearchMode = getCurrentSearchMode();
    switchSearchMode(currSearchMode);
    final IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
    final AssignedArticleVariantsHelper assignedArticleVariantsHelper = dataProvider
        .getAssignedArticleVariantsHelper();
    // Read once here. Later permission changes are not picked up until `init` runs again.
    mayChangeArticleVariantAssignments = assignedArticleVariantsHelper.mayChangeArticleVariantAssignments();

    changeHistoryGroupModel = new ChangeHistoryGroupModel(model);
    this.addBridgeGroupModel(changeHistoryGroupModel);
  }

  private void createCopySettingsGroupIfRequired() {
    final CopyMode assignmentCopyMode = model.getDataProvider().getAssignmentCopyMode();
    // The copy settings group is built only outside generic view, when the provider fixes no copy
    // mode, and when the caller asked for it. `getCurrentCopyMode` falls back accordingly.
    if (isGenericSearchView || assignmentCopyMode != null || !showCopyMode) {
      return;
    }
    final PropertiesGroup propertyGroup = new BridgePropertiesGroup("CopySettings",
        model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_CopySettings,
            "Copy settings"));
    model.addPropertiesGroup(propertyGroup);

    final IPopupPropertyData<CopyMode> copyModeProperty = model.getPropertyDataFactory()
        .createPopupPropertyData(AssemblyAssignmentPropertyId.COPY_MODE, CopyMode.class);
    copyModeProperty
        .setDefaultName(model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_CopyMode,
            "Copy mode"));
    copyModeProperty.setPropertyOptions(createCopyModeOptions());
    // This default matches the final fallback of `getCurrentCopyMode`, so behaviour is the same
    // with or without this popup.
    copyModeProperty.setValue(CopyMode.STRAIGHT_PREFERRED_DUPLICATE);
    copyModeProperty.addPropertyChangeListener(this);
    model.addToGroup("CopySettings", copyModeProperty);
  }

  /**
   * One option per `CopyMode` constant that has a text id. Constants mapped to null by
   * `getCopyModeTextId` are left out of the popup.
   */
  private List<IPropertyOption<CopyMode>> createCopyModeOptions() {
    final List<IPropertyOption<CopyMode>> optionsList = new ArrayList<>();
    for (final CopyMode copyMode : CopyMode.values()) {
      final BlockTextId textId = getCopyModeTextId(copyMode);
      if (textId != null) {
        optionsList.add(
            new PropertyOption(model.getDataProvider().getResourceText(textId, copyMode.name()),
                copyMode));
      }
    }
    return optionsList;
  }

  /**
   * Maps each copy mode to its label resource. Returning null for any other constant is what
   * removes it from the option list.
   */
  private BlockTextId getCopyModeTextId(final CopyMode copyMode) {
    switch (copyMode) {
      case DUPLICATE:
        return PopupsResId.CopyModeDuplicate;
      case STRAIGHT:
        return PopupsResId.CopyModeStraight;
      case STRAIGHT_PREFERRED:
        return PopupsResId.CopyModeStraightPreferred;
      case STRAIGHT_PREFERRED_DUPLICATE:
        return PopupsResId.CopyModeStraightPreferredDuplicate;
      default:
        return null;
    }
  }

  private void createSearchConfigGroup() {
    final PropertiesGroup propertyGroup = new BridgePropertiesGroup("SearchConfigGroup",
        model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_Search, "Search"));
    model.addPropertiesGroup(propertyGroup);
  }

  private IPropertiesGroupAction createSearchAction() {
    // The action id is matched in `handleGroupAction`, and the same id is the Enter-key action of
    // the search text.
    return model.getPropertyDataFactory().createAction("PerformSearchAction", "search_16.png",
        model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupAction_Search, "Start search"));
  }

  private void createSearchModePopup() { // property
    final IPopupPropertyData<Integer> searchMode = model.getPropertyDataFactory()
        .createPopupPropertyData(AssemblyAssignmentPropertyId.SEARCH_MODE, Integer.class);
    searchMode.setDefaultName(model.getDataProvider()
        .getResourceText(AssemblyBridgeResId.Label_SearchType, "Search type"));

    searchMode.setPropertyOptions(createSearchModeOptions());
    // The initial value is `currentSearchMode`, which the constructor may already have moved to
    // `ElementQuickSearch`.
    searchMode.setValue(getCurrentSearchMode().getValue());
    searchMode.addPropertyChangeListener(this);
    model.addToGroup("SearchConfigGroup", searchMode);
  }

  private List<IPropertyOption<Integer>> createSearchModeOptions() { // options
    final List<IPropertyOption<Integer>> optionsList = new ArrayList<>();

    // Options follow the enum declaration order of `AssignmentSearchModes`, minus unavailable
    // modes.
    for (final AssignmentSearchModes assignmentSearchMode : AssignmentSearchModes.values()) {
      if (isSearchModeAvailable(assignmentSearchMode)) {
        optionsList.add(
            new PropertyOption(model.getDataProvider()
                .getResourceText(assignmentSearchMode.getResId(), assignmentSearchMode.name()),
                assignmentSearchMode.getValue()));
      }
    }
    return optionsList;
  }

  /**
   * Availability rules. `ImageSearch` needs generic view, `ImageHierarchy` needs the asset
   * hierarchy flag, both article modes need `showArticles`, and element modes are always offered.
   */
  private boolean isSearchModeAvailable(final AssignmentSearchModes assignmentSearchMode) { // options
    boolean available = true;
    switch (assignmentSearchMode) {
      case ImageSearch:
        available = isGenericSearchView;
        break;
      case ImageHierarchy:
        available = showAssetHierarch;
        break;
      case ArticleQuickSearch:
      case ArticleSearchFolders:
        available = showArticles;
        break;
      default:
        break;
    }
    return available;
  }

  private void createSearchScopePopup() {
    // The scope popup is rebuilt rather than updated because its option set depends on the current
    // search mode (`ALL` is offered only in quick modes). The current value is captured before
    // removal so the selection carries over.
    final AssignmentSearchScopes currentSearchScope = getCurrentSearchScope();
    removeSearchScopePopupIfPresent();
    final IPopupPropertyData<Integer> searchScope = createSearchScopeProperty();
    searchScope.setPropertyOptions(createSearchScopeOptions());
    applySearchScopeValue(searchScope, currentSearchScope);
    searchScope.addPropertyChangeListener(this);
    addSearchScopePopup(searchScope);
  }

  private void removeSearchScopePopupIfPresent() {
    final IPropertyData<?> propertyData = model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_SCOPE);
    if (propertyData != null) {
      // The listener is detached before removal, so an orphaned popup can no longer call back into
      // this dispatcher.
      propertyData.removePropertyChangeListener(this);
      model.removeFromGroup("SearchConfigGroup", propertyData);
    }
  }

  private IPopupPropertyData<Integer> createSearchScopeProperty() {
    final IPopupPropertyData<Integer> searchScope = model.getPropertyDataFactory()
        .createPopupPropertyData(AssemblyAssignmentPropertyId.SEARCH_SCOPE, Integer.class);
    searchScope.setDefaultName(model.getDataProvider()
        .getResourceText(AssemblyBridgeResId.Label_SearchScope, "Search scope"));
    return searchScope;
  }

  private List<IPropertyOption<Integer>> createSearchScopeOptions() {
    final List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
    for (final AssignmentSearchScopes assignmentSearchScope : AssignmentSearchScopes.values()) {
      if (isSearchScopeAvailable(assignmentSearchScope)) {
        optionsList.add(createSearchScopeOption(assignmentSearchScope));
      }
    }
    return optionsList;
  }

  private boolean isSearchScopeAvailable(final AssignmentSearchScopes assignmentSearchScope) {
    // The rules apply in sequence. `PIM` needs a PIM project. Generic view then allows only
    // `PROJECT`. Otherwise every scope except `ALL` passes, and `ALL` needs a quick search mode.
    // Example: generic view with a PIM project rejects `PIM` at the second check.
    if (assignmentSearchScope == AssignmentSearchScopes.PIM && !hasPimProject()) {
      return false;
    }
    if (isGenericSearchView) {
      return assignmentSearchScope == AssignmentSearchScopes.PROJECT;
    }
    return assignmentSearchScope != AssignmentSearchScopes.ALL || isAllSearchScopeAvailable();
  }

  private boolean hasPimProject() {
    final KatKeyObj katKey = model.getDataProvider().getPIMProjectKey();
    // An empty `KatKeyObj` from the provider means no PIM project is configured.
    return !katKey.equals(new KatKeyObj());
  }

  private boolean isAllSearchScopeAvailable() {
    // Reads `currentSearchMode`, so `switchSearchMode` must set that field before rebuilding the
    // scope popup.
    return currentSearchMode == AssignmentSearchModes.ArticleQuickSearch
        || currentSearchMode == AssignmentSearchModes.ElementQuickSearch;
  }

  private IPropertyOption<Integer> createSearchScopeOption(
      final AssignmentSearchScopes assignmentSearchScope) {
    return new PropertyOption<Integer>(model.getDataProvider().getResourceText(
        assignmentSearchScope.getResId(),
        assignmentSearchScope.name()),
        assignmentSearchScope.getValue());
  }

  private void applySearchScopeValue(final IPopupPropertyData<Integer> searchScope,
      final AssignmentSearchScopes currentSearchScope) {
    // Generic view pins the scope to `PROJECT` and makes it read-only. Otherwise the previous
    // scope is kept, or `CURRENT_DOCUMENT` when none is known.
    if (isGenericSearchView) {
      searchScope.setValue(AssignmentSearchScopes.PROJECT.getValue());
      searchScope.setReadOnly(true);
    } else {
      searchScope.setValue(
          currentSearchScope != null
              ? currentSearchScope.getValue()
              : AssignmentSearchScopes.CURRENT_DOCUMENT.getValue());
    }
  }

  private void addSearchScopePopup(final IPopupPropertyData<Integer> searchScope) {
    // When the mode popup exists, the scope popup is placed relative to it. Otherwise it goes to
    // the group's default position.
    if (model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_MODE) != null) {
      model.addToGroup("SearchConfigGroup", searchScope, AssemblyAssignmentPropertyId.SEARCH_MODE);
    } else {
      model.addToGroup("SearchConfigGroup", searchScope);
    }
  }

  private void createVariantsPopup() {
    // Created without options. `refreshVariantsPopup` fills it from the variants of the resolved
    // project.
    final IPopupPropertyData<Integer> variantPopup = model.getPropertyDataFactory()
        .createPopupPropertyData(AssemblyAssignmentPropertyId.SEARCH_VARIANT, Integer.class);
    variantPopup.addPropertyChangeListener(this);
    variantPopup.setDefaultName(
        model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_Variant, "Variant"));
    if (model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_PROJECT) != null) {
      model.addToGroup("SearchConfigGroup", variantPopup, AssemblyAssignmentPropertyId.SEARCH_PROJECT);
    } else {
      model.addToGroup("SearchConfigGroup", variantPopup);
    }
  }

  private void createShowArticleLinksPopup() {
    final IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
    final IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
    final IPopupPropertyData<Integer> linksPopup = propertyDataFactory.createPopupPropertyData(
        AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS,
        Integer.class);
    linksPopup.addPropertyChangeListener(this);
    final String defaultName = dataProvider
        .getResourceText(AssemblyBridgeResId.Label_ShowArticleLinksText, "Show linked articles");
    linksPopup.setDefaultName(defaultName);
    // Placement preference: next to the search text in quick modes, next to the folder popup in
    // folder modes, otherwise at the group's default position.
    if (model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_TEXT) != null) {
      model.addToGroup("SearchConfigGroup", linksPopup, AssemblyAssignmentPropertyId.SEARCH_TEXT);
    } else if (model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_FOLDER) != null) {
      model.addToGroup("SearchConfigGroup", linksPopup, AssemblyAssignmentPropertyId.SEARCH_FOLDER);
    } else {
      model.addToGroup("SearchConfigGroup", linksPopup);
    }
  }

  private void refreshShowArticleLinksPopup() {
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<Integer> linksPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS);
    if (linksPopup != null) {
      final List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
      try {
        // Category loading errors are logged, then rethrown unchecked, which aborts the popup
        // refresh.
        for (final LcaData data : model.getDataProvider().getArticleLinksCategories()) {
          optionsList.add(new PropertyOption(data.getLcabezc(), data.getLcakeyi()));
        }
      } catch (final ComoException e) {
        Logger.APPLICATION.error(e);
        throw new RuntimeException("Error during loading the article links categories", e);
      }
      // Categories are sorted by label using the provider's locale before the fixed entries are
      // put in front.
      Collections.sort(optionsList,
          new PropertyOptionComparator(new CMComparator(model.getDataProvider().getLocale())));
      // Both fixed entries are inserted at index 0. "<All>" goes in first and is then pushed to
      // index 1 by "<None>", giving the order None, All, then the sorted categories.
      optionsList.add(0,
          new PropertyOption(model.getDataProvider().getResourceText(AssemblyBridgeResId.ArticleLinks_All,
              "<All>"), ARTICLE_LINKS_ALL));
      optionsList.add(0, new PropertyOption(
          model.getDataProvider().getResourceText(AssemblyBridgeResId.ArticleLinks_None, "<None>"),
          ARTICLE_LINKS_NONE));
      linksPopup.setPropertyOptions(optionsList);
      // The popup takes the remembered category, so a mode switch that recreates this popup keeps
      // the user's choice.
      linksPopup.setValue(currentArticleLinksCategory, true);
    }
  }

  private void refreshCampaignsPopup() {
    @SuppressWarnings("unchecked")
    IPopupPropertyData<Integer> campaignPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN);

    // Scopes bound to the document, current project or PIM project take no campaign filter, so the
    // popup is removed. `PROJECT` and `ALL` need it, and it is created on first use.
    switch (getCurrentSearchScope()) {
      case CURRENT_DOCUMENT:
      case CURRENT_PROJECT:
      case PIM:
        if (null != campaignPopup) {
          campaignPopup.removePropertyChangeListener(this);
          model.removeFromGroup("SearchConfigGroup", campaignPopup);
        }
        break;
      case PROJECT:
      case ALL:
        if (null == campaignPopup) {
          campaignPopup = model.getPropertyDataFactory()
              .createPopupPropertyData(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN, Integer.class);
          campaignPopup.setDefaultName(
              model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_Campaign, "Campaign"));
          campaignPopup.addPropertyChangeListener(this);
          // Placed relative to the scope popup when that exists.
          if (model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_SCOPE) != null) {
            model.addToGroup("SearchConfigGroup", campaignPopup,
                AssemblyAssignmentPropertyId.SEARCH_SCOPE);
          } else {
            model.addToGroup("SearchConfigGroup", campaignPopup);
          }
        }

        final List<SimpleListEntry<SaiKeyObj>> campaigns = model.getDataProvider().getCampaigns();
        // Options are replaced only when campaigns exist; with none, an existing popup keeps its
        // old options. On each refresh the value is reset to "All" (-1), so an earlier campaign
        // choice is not kept.
        if (!campaigns.isEmpty()) {
          final List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
          optionsList.add(
              new PropertyOption(
                  model.getDataProvider().getResourceText(AssemblyBridgeResId.SourceOption_All, "All"),
                  ALL_ENTRY_VALUE));
          for (final SimpleListEntry<SaiKeyObj> entry : campaigns) {
            optionsList
                .add(new PropertyOption(entry.getDisplayName(), entry.getDataset().getSaikeyi()));
          }
          campaignPopup.setPropertyOptions(optionsList);
          campaignPopup.setValue(ALL_ENTRY_VALUE);
        }
        break;
      default:
        break;
    }
  }

  private void refreshProjectsPopup() {
    IPopupPropertyData<Integer> projectsPopup = getProjectsPopup();
    // The project popup belongs only to the `PROJECT` scope. Every other scope derives its project
    // elsewhere (see `getCurrentProjectKey`).
    if (!isProjectSearchScope()) {
      removeProjectsPopupIfPresent(projectsPopup);
      return;
    }
    projectsPopup = getOrCreateProjectsPopup(projectsPopup);
    // The options are rebuilt on every call, because the project list depends on the chosen
    // campaign (null for "All").
    final KatKeyObj firstKatKey = refreshProjectOptions(projectsPopup);
    selectProjectPopupValue(projectsPopup, firstKatKey);
  }

  private IPopupPropertyData<Integer> getProjectsPopup() {
    return (IPopupPropertyData<Integer>) model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_PROJECT);
  }

  private boolean isProjectSearchScope() {
    return AssignmentSearchScopes.PROJECT.equals(getCurrentSearchScope());
  }

  private void removeProjectsPopupIfPresent(final IPopupPropertyData<Integer> projectsPopup) {
    if (projectsPopup != null) {
      projectsPopup.removePropertyChangeListener(this);
      model.removeFromGroup("SearchConfigGroup", projectsPopup);
    }
  }

  private IPopupPropertyData<Integer> getOrCreateProjectsPopup(
      final IPopupPropertyData<Integer> projectsPopup) {
    return projectsPopup != null ? projectsPopup : createProjectsPopup();
  }

  private IPopupPropertyData<Integer> createProjectsPopup() {
    final IPopupPropertyData<Integer> projectsPopup = model.getPropertyDataFactory()
        .createPopupPropertyData(AssemblyAssignmentPropertyId.SEARCH_PROJECT, Integer.class);
    projectsPopup.addPropertyChangeListener(this);
    projectsPopup.setDefaultName(
        model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_Project, "Project"));
    // Placed relative to the campaign popup if present, otherwise relative to the scope popup.
    model.addToGroup("SearchConfigGroup", projectsPopup, getProjectsPopupRelativePropertyId());
    return projectsPopup;
  }

  private IPropertyId getProjectsPopupRelativePropertyId() {
    return model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN) != null
        ? AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN
        : AssemblyAssignmentPropertyId.SEARCH_SCOPE;
  }

  /**
   * Fills the popup with the provider's projects for the current campaign and returns the first
   * one as the default choice, or null when the list is empty.
   */
  private KatKeyObj refreshProjectOptions(final IPopupPropertyData<Integer> projectsPopup) {
    final List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
    KatKeyObj firstKatKey = null;
    for (final KatData katData : model.getDataProvider().getProjects(getCurrentCampaignKey())) {
      if (firstKatKey == null) {
        firstKatKey = katData.createKeyObj();
      }
      optionsList.add(new PropertyOption(katData.getKatbezc(), katData.getKatkeyi()));
    }
    projectsPopup.setPropertyOptions(optionsList);
    return firstKatKey;
  }

  private void selectProjectPopupValue(final IPopupPropertyData<Integer> projectsPopup,
      final KatKeyObj firstKatKey) {
    final KatKeyObj masterKatKey = model.getDataProvider().getPIMProjectKey();
    // Generic view prefers the PIM project whenever its key is positive, even if it is not among
    // the listed options. Otherwise the first listed project is chosen, or null when none exist.
    if (isGenericSearchView && masterKatKey != null && masterKatKey.getKatkeyi() > 0) {
      projectsPopup.setValue(masterKatKey.getKatkeyi());
    } else {
      projectsPopup.setValue(firstKatKey != null ? firstKatKey.getKatkeyi() : null);
    }
  }

  private void refreshVariantsPopup() {
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<Integer> variantPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_VARIANT);
    if (null != variantPopup) {
      final List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
      // Keeps the current variant only if the new project still offers it; otherwise it falls back
      // to "All" (-1). Example: current 12 with new options 7 and 12 keeps 12, while options 7
      // alone give -1.
      Integer valueToSet = -1;
      final Integer currentValue = variantPopup.getValue();
      for (final SimpleListEntry<KavKeyObj> entry : model.getDataProvider()
          .getVariants(getCurrentProjectKey())) {
        final Integer currentKavKey = entry.getDataset().getKavkeyi();
        optionsList.add(new PropertyOption(entry.getDisplayName(), currentKavKey));
        if (currentKavKey.equals(currentValue)) {
          valueToSet = currentKavKey;
        }
      }

      // sort options
      Collections.sort(optionsList,
          new PropertyOptionComparator(new CMComparator(model.getDataProvider().getLocale())));
      // "All" is prepended after sorting so it stays first regardless of locale order.
      optionsList.add(0,
          new PropertyOption(model.getDataProvider().getResourceText(AssemblyBridgeResId.SourceOption_All,
              "All"), ALL_ENTRY_VALUE));
      variantPopup.setPropertyOptions(optionsList);
      variantPopup.setValue(valueToSet);
    }
  }

  private void refreshSearchFolderPopup() {
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<Integer> searchFolderPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_FOLDER);
    if (null != searchFolderPopup) {
      final List<IPropertyOption<Integer>> optionsList = new ArrayList<>();
      final KatKeyObj currentKatKey = getCurrentProjectKey();
      final List<SimpleListEntry<HirData>> articleSearchFolders = new ArrayList<>();
      // Without a resolved project no folders are listed. The folder kind follows the mode:
      // article folders in `ArticleSearchFolders`, element folders otherwise.
      if (!new KatKeyObj().equals(currentKatKey)) {
        articleSearchFolders
            .addAll(AssignmentSearchModes.ArticleSearchFolders.equals(this.getCurrentSearchMode())
                ? model.getDataProvider().getArticleSearchFolders(currentKatKey)
                : model.getDataProvider().getElementSearchFolders(currentKatKey));
      }
      // The "None" entry with value 0 always comes first. The reset below therefore selects "None"
      // after every refresh, and 0 later becomes `HirKeyObj(0, 0)` in `getCurrentSearchFolderKey`.
      optionsList.add(new PropertyOption(
          model.getDataProvider().getResourceText(CommonResourcesResId.None, "None"), 0));
      for (final SimpleListEntry<HirData> searchFolder : articleSearchFolders) {
        optionsList
            .add(new PropertyOption(searchFolder.getDisplayName(), searchFolder.getDataset().getHirkeyi()));
      }
      searchFolderPopup.setPropertyOptions(optionsList);
      Integer value = null;
      if (!optionsList.isEmpty()) {
        value = optionsList.get(0).getData();
      }
      searchFolderPopup.setValue(value);
    }
  }

  public void switchSearchMode(final AssignmentSearchModes mode) { // NOSONAR
    // The field is set first, because the scope rules used by `createSearchScopePopup` read it.
    // The steps then clear the old results, adjust the generic-view controls, rebuild the scope
    // popup, remove controls of the other mode family, always drop the linked-articles popup, add
    // this mode's controls, and re-add linked articles for article modes.
    currentSearchMode = mode;
    clearSearchModeResultGroups();
    updateGenericSearchControls(mode);
    createSearchScopePopup();
    removeSearchModeControls(mode);
    removeSearchConfigProperty(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS, true);
    createSearchModeControls(mode);
    createArticleLinksPopupIfRequired(mode);
  }

  private void clearSearchModeResultGroups() {
    // Clears element, article and image result groups, so results from the previous mode never
    // remain on screen.
    removePropertyGroupImpl(GROUPID_RESULT_PRO);
    removePropertyGroupImpl(AssignmentModelDispatcher.GROUPID_RESULT_ART);
    removePropertyGroupImpl("SearchResultBld");
  }

  private void updateGenericSearchControls(final AssignmentSearchModes mode) {
    if (!isGenericSearchView) {
      return;
    }
    // Image modes strip the search filters and other modes rebuild them. Outside generic view
    // nothing changes.
    if (isImageMode(mode)) {
      disableGenericSearchControlsForImageMode(mode);
    } else {
      restoreGenericSearchControls();
    }
  }

  private boolean isImageMode(final AssignmentSearchModes mode) {
    return mode == AssignmentSearchModes.ImageSearch || mode == AssignmentSearchModes.ImageHierarchy;
  }

  private void disableGenericSearchControlsForImageMode(final AssignmentSearchModes mode) {
    // Guarded by the campaign popup, so this runs only on entering image mode from a mode that
    // shows it. The scope is remembered first because `getCurrentSearchScope` returns
    // `lastSearchScope` once the scope popup is gone. Listeners stay attached (false) on these
    // removed popups.
    if (hasAssignmentProperty(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN)) {
      rememberCurrentSearchScope();
      removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN, false);
      removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_SCOPE, false);
      removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_PROJECT, false);
      removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_VARIANT, false);
    }
    if (mode == AssignmentSearchModes.ImageHierarchy) {
      // Image hierarchy is navigated by selecting tree nodes, so the search text is removed as
      // well.
      removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_TEXT, false);
    }
  }

  private void rememberCurrentSearchScope() {
    final Object searchScopeValue = getAssignmentPropertyValue(AssemblyAssignmentPropertyId.SEARCH_SCOPE);
    if (searchScopeValue instanceof Integer scopeValue) {
      lastSearchScope = AssignmentSearchScopes.valueOf(scopeValue);
    }
  }

  private void restoreGenericSearchControls() {
    // Leaving image mode: the campaign and project popups are recreated as the current scope
    // requires, the variant popup is re-added if the image mode removed it, and its options are
    // refilled.
    refreshCampaignsPopup();
    refreshProjectsPopup();
    if (!hasAssignmentProperty(AssemblyAssignmentPropertyId.SEARCH_VARIANT)) {
      createVariantsPopup();
    }
    refreshVariantsPopup();
  }

  private void removeSearchModeControls(final AssignmentSearchModes mode) {
    // Removes the controls of the opposite family. Quick and image modes drop the folder controls,
    // and folder modes drop the search text.
    if (isQuickOrImageSearchMode(mode)) {
      removeQuickSearchModeControls(mode);
    } else if (isSearchFolderMode(mode)) {
      removeSearchFolderModeControls();
    }
  }

  private boolean isQuickOrImageSearchMode(final AssignmentSearchModes mode) {
    return mode == AssignmentSearchModes.ArticleQuickSearch
        || mode == AssignmentSearchModes.ElementQuickSearch
        || mode == AssignmentSearchModes.ImageSearch
        || mode == AssignmentSearchModes.ImageHierarchy;
  }

  private boolean isSearchFolderMode(final AssignmentSearchModes mode) {
    return mode == AssignmentSearchModes.ArticleSearchFolders
        || mode == AssignmentSearchModes.ElementSearchFolders;
  }

  private void removeQuickSearchModeControls(final AssignmentSearchModes mode) {
    // Folder popup and nodes table are removed with their listeners. The search button is hidden
    // only in image hierarchy, where tree selection drives results. The media hierarchy group is
    // removed in every other mode of this family.
    removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_FOLDER, true);
    removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_FOLDER_NODES, true);
    this.searchAction.setVisible(mode != AssignmentSearchModes.ImageHierarchy);
    if (mode != AssignmentSearchModes.ImageHierarchy) {
      this.removePropertyGroupImpl("MediaHierarchyGroup");
    }
  }

  private void removeSearchFolderModeControls() {
    // Folder modes start searches from folder or node selection, so both the text field and the
    // button go away, as does any media hierarchy tree.
    removeSearchConfigProperty(AssemblyAssignmentPropertyId.SEARCH_TEXT, true);
    this.searchAction.setVisible(false);
    this.removePropertyGroupImpl("MediaHierarchyGroup");
  }

  private void removeSearchConfigProperty(final AssemblyAssignmentPropertyId propertyId,
      final boolean removeListener) {
    final IPropertyData<?> propertyData = model.getPropertyData(propertyId);
    if (propertyData != null) {
      // With false, this dispatcher stays registered on the removed property. Only the image-mode
      // strip-down in generic view uses that.
      if (removeListener) {
        propertyData.removePropertyChangeListener(this);
      }
      model.removeFromGroup("SearchConfigGroup", propertyData);
    }
  }

  private void createSearchModeControls(final AssignmentSearchModes mode) {
    if (mode == AssignmentSearchModes.ArticleQuickSearch
        || mode == AssignmentSearchModes.ElementQuickSearch
        || mode == AssignmentSearchModes.ImageSearch) {
      // Quick and image searches reuse an existing text field, so the typed text survives switches
      // between these modes.
      createSearchTextIfMissing();
    } else if (isSearchFolderMode(mode)) {
      createSearchFolderPopupIfMissing();
      refreshSearchFolderPopup();
    } else if (mode == AssignmentSearchModes.ImageHierarchy) {
      // Image hierarchy loads the hierarchy tree at once, with no search input.
      performMediaHierarchyRefresh();
    }
  }

  private void createSearchTextIfMissing() {
    if (hasAssignmentProperty(AssemblyAssignmentPropertyId.SEARCH_TEXT)) {
      return;
    }
    final ITypedPropertyData<Object> searchText = model.getPropertyDataFactory()
        .createObjectData(AssemblyAssignmentPropertyId.SEARCH_TEXT);
    // The first value holds the typed text and the second the separator used to split it into
    // words (default ","). `restoreSearchWordsSeparatorSetting` may change the separator later.
    final PairStringTO stringPair = new PairStringTO();
    stringPair.setFirstValue("");
    stringPair.setSecondValue(",");
    searchText.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
    searchText.setEnterKeyActionId("PerformSearchAction");
    searchText.setValue(stringPair);
    searchText.addPropertyChangeListener(this);
    // Focus loss also commits the text, so `propertyChanged` sees edits made without pressing
    // Enter.
    searchText.setSubmitChangeEventOnFocusLost(true);
    searchText.setDefaultName(model.getDataProvider()
        .getResourceText(AssemblyBridgeResId.Label_SearchText, "Search text"));
    model.addToGroup("SearchConfigGroup", searchText);
  }

  private void createSearchFolderPopupIfMissing() {
    if (hasAssignmentProperty(AssemblyAssignmentPropertyId.SEARCH_FOLDER)) {
      return;
    }
    final IPopupPropertyData<Integer> searchFolder = model.getPropertyDataFactory()
        .createPopupPropertyData(AssemblyAssignmentPropertyId.SEARCH_FOLDER, Integer.class);
    searchFolder.setDefaultName(model.getDataProvider()
        .getResourceText(AssemblyBridgeResId.Label_Searchfolder, "Search folder"));
    searchFolder.addPropertyChangeListener(this);
    // Created empty. The caller fills it and selects "None" through `refreshSearchFolderPopup`.
    model.addToGroup("SearchConfigGroup", searchFolder);
  }

  private void createArticleLinksPopupIfRequired(final AssignmentSearchModes mode) {
    // `switchSearchMode` always removes this popup just before, so it is recreated on each switch
    // into an article mode, provided central config allows it.
    if (isArticleSearchMode(mode)
        && mayShowArticleLinks()
        && !hasAssignmentProperty(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS)) {
      createShowArticleLinksPopup();
      refreshShowArticleLinksPopup();
    }
  }

  private boolean isArticleSearchMode(final AssignmentSearchModes mode) {
    return mode == AssignmentSearchModes.ArticleQuickSearch
        || mode == AssignmentSearchModes.ArticleSearchFolders;
  }

  private boolean mayShowArticleLinks() {
    try {
      // Central config flag with default true. Errors are logged and rethrown unchecked.
      return model.getDataProvider().getMasterDataAccessor().getGlobalCentralConfigAccessor()
          .getBooleanValue("LAGO", "AssemblyBridge", "ShowLinkedArticlesOption", true);
    } catch (final ComoException e) {
      Logger.APPLICATION.error(e);
      throw new RuntimeException(e);
    }
  }

  private SaiKeyObj getCurrentCampaignKey() {
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<Integer> campaignPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN);
    // Null stands for no campaign filter in three cases: popup absent, no value, or "All" (-1).
    // Any other value is wrapped as a campaign key.
    if (null != campaignPopup && null != campaignPopup.getValue()) {
      final int value = campaignPopup.getValue().intValue();
      if (ALL_ENTRY_VALUE != value) {
        return new SaiKeyObj(value);
      }
    }
    return null;
  }

  private KavKeyObj getCurrentVariantKey() {
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<Integer> variantsPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_VARIANT);
    // Null when the popup is absent or set to "All" (-1). Otherwise the value is wrapped as a
    // variant key.
    if (variantsPopup != null) {
      final int value = variantsPopup.getValue().intValue();
      if (ALL_ENTRY_VALUE != value) {
        return new KavKeyObj(value);
      }
    }
    return null;
  }

  private HirKeyObj getCurrentSearchFolderKey() {
    // Starts from an empty `HirKeyObj` and replaces it with `(value, 0)` only when the folder
    // popup has a value.
    HirKeyObj hirKey = new HirKeyObj();
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<Integer> searchFolderPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_FOLDER);
    if (null != searchFolderPopup && null != searchFolderPopup.getValue()) {
      final int value = searchFolderPopup.getValue().intValue();
      hirKey = new HirKeyObj(value, 0);
    }
    return hirKey;
  }

  private KatKeyObj getCurrentProjectKey() {
    KatKeyObj katKey = new KatKeyObj();
    // Project source by scope. `CURRENT_DOCUMENT` and `CURRENT_PROJECT` use the model's current
    // project, `PIM` uses the provider's PIM key, and `PROJECT` uses the popup value. `ALL`, a
    // null scope, or an empty popup give an empty `KatKeyObj`.
    final AssignmentSearchScopes currentSearchScope = getCurrentSearchScope();
    if (currentSearchScope != null) {
      switch (currentSearchScope) {
        case CURRENT_DOCUMENT:
        case CURRENT_PROJECT:
          katKey = model.getCurrentProject();
          break;
        case PIM:
          katKey = model.getDataProvider().getPIMProjectKey();
          break;
        case PROJECT:
          @SuppressWarnings("unchecked")
          final IPopupPropertyData<Integer> projectPopup = (IPopupPropertyData<Integer>) model
              .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_PROJECT);
          if (null != projectPopup && null != projectPopup.getValue()) {
            final int value = projectPopup.getValue().intValue();
            katKey = new KatKeyObj(value);
          }
          break;
        default:
          break;
      }
    }
    return katKey;
  }

  public AssignmentSearchScopes getCurrentSearchScope() {
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<Integer> searchScopPopup = (IPopupPropertyData<Integer>) model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_SCOPE);
    // While image modes have removed the popup, the remembered scope answers instead. This may be
    // null before any scope was remembered.
    if (searchScopPopup == null) {
      return lastSearchScope;
    }
    return AssignmentSearchScopes.valueOf(searchScopPopup.getValue());

  }

  public CopyMode getCurrentCopyMode() {
    @SuppressWarnings("unchecked")
    final IPopupPropertyData<CopyMode> searchScopPopup = (IPopupPropertyData<CopyMode>) model
        .getPropertyData(AssemblyAssignmentPropertyId.COPY_MODE);
    // Resolution order: the copy mode popup, then the provider's fixed copy mode, then
    // `STRAIGHT_PREFERRED_DUPLICATE`.
    if (null != searchScopPopup) {
      return searchScopPopup.getValue();
    } else {
      final CopyMode assignmentCopyMode = model.getDataProvider().getAssignmentCopyMode();
      if (null != assignmentCopyMode) {
        return assignmentCopyMode;
      }
    }
    return CopyMode.STRAIGHT_PREFERRED_DUPLICATE;
  }

  public AssignmentSearchModes getCurrentSearchMode() {
    return currentSearchMode;
  }

  /**
   * Snapshot of a result table's view state: selected row keys, expanded row keys and both scroll
   * offsets.
   */
  private record SearchResultState(
          List<String> selectedKeys,
          List<String> expandedKeys,
          double scrollTop,
          double scrollLeft) {}

  /**
   * Empty and immutable outside a refresh. `withPreservedSearchState` swaps in a filled map only
   * while its refresh runs.
   */
  private Map<String, SearchResultState> preservedSearchStates = Map.of();

  @Override
  protected boolean restoreTableState(
          final IStructuredSelectPropertyData replacement) {
    // Snapshots are keyed by the property id string. Without one, the replacement is left
    // untouched and false is returned.
    final SearchResultState state = preservedSearchStates.get(
            replacement.getId().getPropertyId());
    if (state == null) {
      return false;
    }
    List<String> selectedKeys = state.selectedKeys();
    // For table data, saved selections are reduced to keys that still exist among the new rows.
    // Example: saved [a, b] with new rows a and c restores [a]. Other structured selections get
    // the saved list unchanged.
    if (replacement instanceof ITablePropertyData<?> table) {
      final Set<String> availableKeys = table.getRowData().stream()
              .map(StructuredDataTO.class::cast)
              .map(StructuredDataTO::getKey)
              .collect(Collectors.toSet());
      selectedKeys = selectedKeys.stream()
              .filter(availableKeys::contains)
              .toList();
    }
    replacement.setValue(selectedKeys);
    replacement.setExpandedRows(state.expandedKeys());
    replacement.setScrollerTopPosition(state.scrollTop());
    replacement.setScrollerLeftPosition(state.scrollLeft());
    return true;
  }
  private void withPreservedSearchState(
          final Runnable refresh,
          final boolean preserveSelection) {
    // Captures the element and article result tables before `refresh` runs, so the overridden
    // `restoreTableState` can reapply the state to tables rebuilt during the refresh.
    final Map<String, SearchResultState> previous = preservedSearchStates;
    preservedSearchStates = new HashMap<>();
    try {
      for (final AssemblyAssignmentPropertyId id :
              List.of(
                      AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS,
                      AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES)) {
        if (model.getPropertyData(id)
                instanceof IStructuredSelectPropertyData property) {
          preservedSearchStates.put(
                  id.getPropertyId(),
                  new SearchResultState(
                          preserveSelection
                                  ? copySearchKeys(property.getValue())
                                  : List.of(),
                          copySearchKeys(property.getExpandedRows()),
                          property.getScrollerTopPosition(),
                          property.getScrollerLeftPosition()));
        }
      }
      refresh.run();
    } finally {
      // The previous map is restored even if the refresh throws, so later table rebuilds outside a
      // refresh are not handed stale state.
      preservedSearchStates = previous;
    }
  }

  private static List<String> copySearchKeys(final List<String> keys) {
    // Null becomes an empty list. Otherwise an immutable copy is taken, so later changes to the
    // table's list do not alter the snapshot.
    return keys == null ? List.of() : List.copyOf(keys);
  }

  public void performAssignmentSearch() {
    final AssignmentSearchModes currSearchMode = getCurrentSearchMode();
    final ArrayList<String> searchWords = new ArrayList<>();
    final IPropertyData propertyData = model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_TEXT);
    if (null != propertyData) {
      final PairStringTO pairString = (PairStringTO) propertyData.getValue();
      // `String.split` treats the separator as a regular expression and drops trailing empty
      // parts. Example: "shirt, red ,, blue" split on "," trims to "shirt", "red", "", "blue". An
      // empty text yields one empty word, so the list is empty only when no search text property
      // exists.
      final String[] splits = pairString.getFirstValue().split(pairString.getSecondValue());
      for (final String string : splits) {
        searchWords.add(string.trim());
      }
    }
    // Article quick search needs at least one word. Element quick search runs even without any.
    // Image hierarchy only resets the asset preview. Folder modes do nothing here, since their
    // searches start from folder selection.
    if (currSearchMode.equals(AssignmentSearchModes.ArticleQuickSearch) && !searchWords.isEmpty()) {
      performArticleSearch(searchWords);
      // A null key takes the selection handlers' else branch, which clears any earlier preview and
      // references and the table selection for the new results.
      performArticleSelection(null);
    } else if (currSearchMode.equals(AssignmentSearchModes.ElementQuickSearch)) {
      performElementSearch(searchWords);
      performElementSelection(null);
    } else if (currSearchMode.equals(AssignmentSearchModes.ImageSearch)) {
      performImageSearch(searchWords);
      performImageSelection(null, true);
    } else if (currSearchMode.equals(AssignmentSearchModes.ImageHierarchy)) {
      performImageSelection(null, true);
    }
  }

  public void refreshSearchResults() {
    // Folder modes keep the row selection across a refresh. Quick modes re-run the search and keep
    // only expansion and scroll position.
    final boolean preserveSelection =
            currentSearchMode.equals(
                    AssignmentSearchModes.ArticleSearchFolders)
                    || currentSearchMode.equals(
                    AssignmentSearchModes.ElementSearchFolders);
    withPreservedSearchState(
            this::refreshExistingSearchResults,
            preserveSelection);
  }

  private void refreshExistingSearchResults() {
    // Image modes are not refreshed. Quick modes re-run the text search, and folder modes
    // recompute from the current folder or node.
    if (currentSearchMode.equals(AssignmentSearchModes.ArticleQuickSearch)
        || currentSearchMode.equals(AssignmentSearchModes.ElementQuickSearch)) {
      performAssignmentSearch();
    } else if (currentSearchMode.equals(AssignmentSearchModes.ArticleSearchFolders)
            || currentSearchMode.equals(AssignmentSearchModes.ElementSearchFolders)) {
      refreshCurrentSearchFolderResults();
    }
  }

  private void performImageAssignmentsRefresh() {
    // Loads the image assignments of the current elements into their own group. The boolean flags
    // are passed through to `refreshTable` unchanged.
    this.refreshTable(AssignmentModelDispatcher.GROUPID_IMAGE_ASSIGNMENTS, null,
        AssemblyBridgeResId.GroupTitle_ImageAssignmentsResult,
        AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS,
        model.getDataProvider().getImageAssignments(model.getCurrentElementKeys()),
        AssemblyBridgeResId.Text_NoImageAssignmentsFound, false, true, true, false, true, true, false);
  }

  private void performImageSearch(final List<String> searchWords) {
    // Asset results for the given words in the context of the current document, placed in the
    // "SearchResultBld" group alongside the search group.
    this.refreshTable("SearchResultBld", "SearchConfigGroup",
        AssemblyBridgeResId.GroupTitle_AssetResults,
        AssemblyLayoutPropertyId.ID_RESULT_ASSETS,
        model.getDataProvider().searchImages(searchWords, model.getCurrentDocumentKey()),
        AssemblyBridgeResId.Text_NoImagesFound, false, true, true, true);
  }

  private void performMediaHierarchyRefresh() {
    this.refreshTable("MediaHierarchyGroup", "SearchConfigGroup",
        MediaHierarchyResId.MediaHierarchy_mediaHierarchy,
        AssemblyLayoutPropertyId.ID_MEDIA_HIERARCHY, model.getDataProvider().getMediaHierarchy(),
        AssemblyBridgeResId.EmtyAssetHierarchy, true, false, true, false, true);
  }

  private void performImageSelection(final String encodedKey, final boolean valid) {
    // The preview is added only when no asset preview property exists yet. Without a decoded key,
    // any existing preview is removed from "SearchResultBld".
    final BldKeyObj bldKey = AssemblyInteractionModelTools.decodeAssetKey(encodedKey);
    if (bldKey != null) {
      final Map<String, String> elementProperties = model.getDataProvider().getDetails(bldKey);
      final String previewUrl = model.getDataProvider().getPreviewUrl(bldKey);
      final IPreviewPropertyData previewData = contentToPreview(
          model.getDataProvider().getResourceText(AssemblyBridgeResId.Title_Preview, PREVIEW),
          previewUrl, elementProperties, AssemblyLayoutPropertyId.ID_PREVIEW_ASSET,
          TypedKey.createImageKey(bldKey), valid);

      if (null == model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_ASSET)) {
        model.addToGroup("SearchResultBld", previewData);
      }
    } else {
      if (null != model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_ASSET)) {
        model.removeFromGroup("SearchResultBld",
            model.getPropertyData(AssemblyLayoutPropertyId.ID_PREVIEW_ASSET));
      }
    }
  }

  private void performElementSearch(final List<String> searchWords) {
    final IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
    final AssignmentSearchScopes searchScope = getCurrentSearchScope();
    final SaiKeyObj campaignKey = getCurrentCampaignKey();
    final KatKeyObj projectKey = getCurrentProjectKey();
    final KavKeyObj variantKey = getCurrentVariantKey();
    final DokKeyObj dokKey = model.getCurrentDocumentKey();
    // Collects every filter input at call time (scope, campaign, project, variant, document) and
    // passes them in one provider call.
    final TableHierarchyContainer tableHierarchyContainer = dataProvider.searchElements(searchWords,
        searchScope, campaignKey, projectKey, variantKey, dokKey);
    // The results render as a tree except in the whiteboard prelayout view, where they are flat.
    final boolean isTreeStructure = !isWhiteboardPrelayoutViewModel();
    this.refreshTable(AssignmentModelDispatcher.GROUPID_RESULT_PRO, "SearchConfigGroup",
        AssemblyBridgeResId.GroupTitle_ElementResults,
        AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS, tableHierarchyContainer,
        AssemblyBridgeResId.Text_NoElementsFound, isTreeStructure, true, true, true, true);
  }

  private void performElementSearchFolder(final HirKeyObj hirKey) {
    // The guard uses the folder popup's current key rather than the `hirKey` argument. Nothing is
    // refreshed while the popup resolves to an empty `HirKeyObj`.
    if (!(new HirKeyObj()).equals(getCurrentSearchFolderKey())) {
      this.refreshTable(AssignmentModelDispatcher.GROUPID_RESULT_PRO, "SearchConfigGroup",
          AssemblyBridgeResId.GroupTitle_ElementResults,
          AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS,
          model.getDataProvider().searchElementsInFolder(hirKey, getCurrentVariantKey()),
          AssemblyBridgeResId.Text_NoElementsFound, !isWhiteboardPrelayoutViewModel(), true, true, true);
    }
  }

  private void performElementSearchWithSearchItems(final List<SearchItemData> searchItems) {
    // Search items from a threading folder node replace the text and scope filters.
    this.refreshTable(AssignmentModelDispatcher.GROUPID_RESULT_PRO, "SearchConfigGroup",
        AssemblyBridgeResId.GroupTitle_ElementResults,
        AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS,
        model.getDataProvider().searchElements(searchItems), AssemblyBridgeResId.Text_NoElementsFound,
        !isWhiteboardPrelayoutViewModel(), true, true, false, false, true, true);
  }

  private void performElementSelection(final String encodedKey) {
    final ProKeyObj proKey = AssemblyInteractionModelTools.decodeProductKey(encodedKey);
    // Old references, preview and thumbnails are removed first, so selecting another row replaces
    // them instead of adding duplicates.
    final IPropertyData<?> resultElementReferencesGroup = model.getPropertyData(AssemblyAssignmentPropertyId.ID_RESULT_ELEMENT_REFERENCES);
    final IPropertyData<?> previewElementGroup = model.getPropertyData(AssemblyAssignmentPropertyId.ID_PREVIEW_ELEMENT);    
    final IPropertyData<?> previewElementThumbnailsGroup = model.getPropertyData(AssemblyAssignmentPropertyId.ID_PREVIEW_ELEMENT_THUMBNAILS);
    
    if (resultElementReferencesGroup != null) {
      model.removeFromGroup(GROUPID_RESULT_PRO, resultElementReferencesGroup);
    }
    if (previewElementGroup != null) {
      model.removeFromGroup(GROUPID_RESULT_PRO, previewElementGroup);
    }
    if (previewElementThumbnailsGroup != null) {
      model.removeFromGroup(GROUPID_RESULT_PRO, previewElementThumbnailsGroup);
    }
    
    // With a decoded key, the referenced-articles table is added, then the preview relative to it,
    // then an empty thumbnails table relative to the preview. A null or undecodable key clears the
    // element table's selection instead.
    if (encodedKey != null && proKey != null) {
      this.refreshTable(AssignmentModelDispatcher.GROUPID_RESULT_PRO, "SearchConfigGroup",
          AssemblyBridgeResId.GroupTitle_ElementResults,
          AssemblyAssignmentPropertyId.ID_RESULT_ELEMENT_REFERENCES,
          model.getDataProvider().getReferencedArticles(proKey),
          AssemblyBridgeResId.Text_NoRefArticlesFound, false, true, true, true, false, true, true);
      
      final Map<String, String> elementProperties = model.getDataProvider().getDetails(proKey);
      final String previewUrl = model.getDataProvider().getPreviewUrl(proKey);
      final IPreviewPropertyData previewData = contentToPreview(
          model.getDataProvider().getResourceText(AssemblyBridgeResId.Title_Preview, PREVIEW),
          previewUrl,
          elementProperties,
          AssemblyAssignmentPropertyId.ID_PREVIEW_ELEMENT,
          TypedKey.createKey(proKey), true);
      model.addToGroup(GROUPID_RESULT_PRO, previewData, AssemblyAssignmentPropertyId.ID_RESULT_ELEMENT_REFERENCES);
      model.addToGroup(GROUPID_RESULT_PRO, model.getPropertyDataFactory()
          .createTablePropertyData(AssemblyAssignmentPropertyId.ID_PREVIEW_ELEMENT_THUMBNAILS, new StructuredDataInfoTO(), ""),
          AssemblyAssignmentPropertyId.ID_PREVIEW_ELEMENT);
    } else {
      clearTableSelection(AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS);
    }    
  }

  private void performArticleSearch(final List<String> searchWords) {
    // A null configuration (links category "None") makes the article search return no linked
    // articles.
    final IAssemblyInteractionModelDataProvider.AssignedLinkConfiguration linkConfiguration = getAssignedLinkConfiguration();
    final IBasicDataLoader<StructuredDataTO> dataLoader = model.getDataProvider().searchArticles(
        searchWords, getCurrentSearchScope(), getCurrentCampaignKey(), getCurrentProjectKey(),
        getCurrentVariantKey(), model.getCurrentDocumentKey(), linkConfiguration);

    // Quick article search results go to the article result group. The row set comes from the
    // provider's data loader rather than a ready container.
    this.refreshTable(new AbstractModeDispatcher.RefreshTable(AssignmentModelDispatcher.GROUPID_RESULT_ART, "SearchConfigGroup",
        AssemblyBridgeResId.GroupTitle_ArticleResults, AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES,
        dataLoader, AssemblyBridgeResId.Text_NoArticlesFound, !isWhiteboardPrelayoutViewModel(), true,
        true, true, true, true));
  }

  private void performArticleSearchFolder(final HirKeyObj hirKey) {
    final IAssemblyInteractionModelDataProvider.AssignedLinkConfiguration linkConfiguration = getAssignedLinkConfiguration();
    // Folder search restricted by the current project and variant, with the same linked-articles
    // configuration as the quick search.
    this.refreshTable(new AbstractModeDispatcher.RefreshTable(AssignmentModelDispatcher.GROUPID_RESULT_ART, "SearchConfigGroup",
        AssemblyBridgeResId.GroupTitle_ArticleResults, AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES,
        model.getDataProvider().searchArticlesInFolder(hirKey, getCurrentProjectKey(),
            getCurrentVariantKey(), linkConfiguration),
        AssemblyBridgeResId.Text_NoArticlesFound, !isWhiteboardPrelayoutViewModel(), true, true, true,
        true, true));
  }

  private void performArticleSearchWithSearchItems(final List<SearchItemData> searchItems) {

    // Article search driven by deserialized folder search items, within the current project.
    this.refreshTable(new AbstractModeDispatcher.RefreshTable(AssignmentModelDispatcher.GROUPID_RESULT_ART, "SearchConfigGroup",
        AssemblyBridgeResId.GroupTitle_ArticleResults, AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES,
        model.getDataProvider().searchArticles(searchItems, getCurrentProjectKey(),
            getAssignedLinkConfiguration()),
        AssemblyBridgeResId.Text_NoArticlesFound, !isWhiteboardPrelayoutViewModel(), true, true, true,
        true, true));
  }

  private IAssemblyInteractionModelDataProvider.AssignedLinkConfiguration getAssignedLinkConfiguration() {
    IAssemblyInteractionModelDataProvider.AssignedLinkConfiguration configuration;
    // -1 selects all link categories, and a positive value selects that one category (for example
    // 7 gives `createForCategory(7)`). 0 and other negative values give null, meaning no linked
    // articles.
    if (Objects.equals(currentArticleLinksCategory, ARTICLE_LINKS_ALL)) {
      configuration = IAssemblyInteractionModelDataProvider.AssignedLinkConfiguration
          .createForAllCategories();
    } else if (currentArticleLinksCategory.intValue() > 0) {
      configuration = IAssemblyInteractionModelDataProvider.AssignedLinkConfiguration
          .createForCategory(currentArticleLinksCategory);
    } else {
      configuration = null;
    }
    return configuration;
  }

  private void performArticleSelection(final String encodedKey) {
    final ArtKeyObj artKey = AssemblyInteractionModelTools.decodeArticleKey(encodedKey);
    // Mirrors `performElementSelection`: previous references, preview and thumbnails are removed
    // from the article group first.
    final IPropertyData<?> resultArtlceReferencesGroup = model.getPropertyData(AssemblyAssignmentPropertyId.ID_RESULT_ARTICLE_REFERENCES);
    final IPropertyData<?> previewArticleGroup = model.getPropertyData(AssemblyAssignmentPropertyId.ID_PREVIEW_ARTICLE);
    final IPropertyData<?> previewArticleThumbnailsGroup = model.getPropertyData(AssemblyAssignmentPropertyId.ID_PREVIEW_ARTICLE_THUMBNAILS);
    
    if (resultArtlceReferencesGroup != null) {
      model.removeFromGroup(GROUPID_RESULT_ART, resultArtlceReferencesGroup);
    }
    if (previewArticleGroup != null) {
      model.removeFromGroup(GROUPID_RESULT_ART, previewArticleGroup);
    }
    if (previewArticleThumbnailsGroup != null) {
      model.removeFromGroup(GROUPID_RESULT_ART, previewArticleThumbnailsGroup);
    }
    
    // A decoded article key adds its referenced elements, a preview and an empty thumbnails table.
    // Otherwise the article table's selection is cleared.
    if (encodedKey != null && artKey != null) {
      this.refreshTable(AssignmentModelDispatcher.GROUPID_RESULT_ART, "SearchConfigGroup",
          AssemblyBridgeResId.GroupTitle_ArticleResults,
          AssemblyAssignmentPropertyId.ID_RESULT_ARTICLE_REFERENCES,
          model.getDataProvider().getReferencedElements(artKey),
          AssemblyBridgeResId.Text_NoRefElementsFound, false, true, true, true, true);
      
      final Map<String, String> articleProperties = model.getDataProvider().getDetails(artKey);
      final String previewUrl = model.getDataProvider().getPreviewUrl(artKey);
      final IPreviewPropertyData previewData = contentToPreview(
          model.getDataProvider().getResourceText(AssemblyBridgeResId.Title_Preview, PREVIEW),
          previewUrl, articleProperties,
          AssemblyAssignmentPropertyId.ID_PREVIEW_ARTICLE,
          TypedKey.createKey(artKey),
          true);
      model.addToGroup(GROUPID_RESULT_ART, previewData, AssemblyAssignmentPropertyId.ID_RESULT_ARTICLE_REFERENCES);
      model.addToGroup(GROUPID_RESULT_ART, model.getPropertyDataFactory()
          .createTablePropertyData(AssemblyAssignmentPropertyId.ID_PREVIEW_ARTICLE_THUMBNAILS, new StructuredDataInfoTO(), ""),
          AssemblyAssignmentPropertyId.ID_PREVIEW_ARTICLE);
    } else {
      clearTableSelection(AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES);
    }    
  }

  @Override
  public void propertyChanged(final PEPropertyChangeEvent event) {
    // Events without a value change are ignored, as are properties already removed from the model
    // or holding a null value. The rest are routed by the type of their id.
    if (!event.isValueChanged()) {
      return;
    }
    final IPropertyData propertyData = model.getPropertyData(event.getSourceId());
    if (propertyData == null || propertyData.getValue() == null) {
      return;
    }
    if (event.getSourceId() instanceof AssemblyAssignmentPropertyId) {
      propertyChangedAssemblyAssignmentPropertyId(propertyData,
          (AssemblyAssignmentPropertyId) event.getSourceId());
    } else if (event.getSourceId() instanceof AssemblyLayoutPropertyId) {
      propertyChangedAssemblyLayoutPropertyId(propertyData,
          (AssemblyLayoutPropertyId) event.getSourceId());
    }
  }

  private void propertyChangedAssemblyAssignmentPropertyId(final IPropertyData<?> propertyData,
      final AssemblyAssignmentPropertyId assemblyAssignmentPropertyId) {
    // Read once per event. Each case that persists a choice puts its key into this map and writes
    // the whole map back.
    final Map<String, String> currentSettings = model.getDataProvider().getUserSettings(ASSEMBLY_MODE);
    switch (assemblyAssignmentPropertyId) {
      case ID_RESULT_ARTICLES:
        // Only the first selected row drives the references and preview.
        final String firstSelectedRowKey = this
            .getFirstSelectedRowKey((IStructuredSelectPropertyData) propertyData);
        performArticleSelection(firstSelectedRowKey);
        break;
      case ID_RESULT_ELEMENTS:
        final String selectedRowKey = this
            .getFirstSelectedRowKey((ITablePropertyData<StructuredDataTO>) propertyData);
        performElementSelection(selectedRowKey);
        break;
      case SEARCH_MODE:
        // Switching mode rebuilds the controls and clears results before the new mode is stored in
        // the settings.
        final int value = (Integer) propertyData.getValue();
        final AssignmentSearchModes mode = AssignmentSearchModes.valueOf(value);
        switchSearchMode(mode);
        
        currentSettings.put(AssemblyAssignmentPropertyId.SEARCH_MODE.getPropertyId(), String.valueOf(getCurrentSearchMode().getValue()));
        model.getDataProvider().setUserSettings(currentSettings, ASSEMBLY_MODE);
        break;
      case SEARCH_SCOPE:
        // The dependent popups are refreshed before the scope is stored in the settings.
        handleSearchScopeChanged();
        currentSettings.put(AssemblyAssignmentPropertyId.SEARCH_SCOPE.getPropertyId(), String.valueOf(getCurrentSearchScope().getValue()));
        model.getDataProvider().setUserSettings(currentSettings, ASSEMBLY_MODE);
        break;
      case SEARCH_CAMPAIGN:
        // A campaign change cascades to the project list, then variants, then folders, since each
        // depends on the one before. Campaign "All" is not written, so the stored campaign stays
        // as before.
        refreshProjectsPopup();
        refreshVariantsPopup();
        refreshSearchFolderPopup();
        final SaiKeyObj currentCampaignKey = getCurrentCampaignKey();
        if (null != currentCampaignKey) {
          currentSettings.put(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN.getPropertyId(), String.valueOf(currentCampaignKey.getSaikeyi()));
          model.getDataProvider().setUserSettings(currentSettings, ASSEMBLY_MODE);
        }
        break;
      case SEARCH_PROJECT:
        // A project change refreshes variants and folders. An unresolved project is not written to
        // the settings.
        refreshVariantsPopup();
        refreshSearchFolderPopup();
        final KatKeyObj currentProjectKey = getCurrentProjectKey();
        if (!currentProjectKey.equals(new KatKeyObj())) {
          currentSettings.put(AssemblyAssignmentPropertyId.SEARCH_PROJECT.getPropertyId(), String.valueOf(currentProjectKey.getKatkeyi()));
          model.getDataProvider().setUserSettings(currentSettings, ASSEMBLY_MODE);
        }
        break;
      // A variant change is handled like a folder change: the folder nodes table is rebuilt or the
      // folder search re-run with the new variant. The variant is persisted unless "All" is
      // selected.
      case SEARCH_VARIANT:
      case SEARCH_FOLDER:
        handleSearchFolderChanged();
        final KavKeyObj currentVariant = getCurrentVariantKey();
        if (null != currentVariant) {
          currentSettings.put(AssemblyAssignmentPropertyId.SEARCH_VARIANT.getPropertyId(), String.valueOf(currentVariant.getKavkeyi()));
          model.getDataProvider().setUserSettings(currentSettings, ASSEMBLY_MODE);
        }
        break;
      case SEARCH_FOLDER_NODES:
        handleSearchFolderNodeChanged();
        break;
      case ID_RASTERFIELD_ARTICLES_VARIANTS:
        // Edits in the variant tree are copied onto every selected raster field article.
        handleArticleVariantsSelectedChanged();
        break;
      case ID_SHOW_ARTICLE_LINKS:
        // The category is stored both in the field used by searches and in the user settings.
        handleShowArticleLinks();
        final IPropertyData<?> propData = model.getPropertyData(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS);
        if (propData != null) {
          currentSettings.put(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS.getPropertyId(), String.valueOf(propData.getValue()));
          model.getDataProvider().setUserSettings(currentSettings, ASSEMBLY_MODE);
        }
        break;
      default:
        break;
    }
  }

  private void propertyChangedAssemblyLayoutPropertyId(final IPropertyData<?> propertyData,
      final AssemblyLayoutPropertyId assemblyLayoutPropertyId) {
    // Asset selection passes the row's valid flag through to the preview.
    if (AssemblyLayoutPropertyId.ID_RESULT_ASSETS.equals(assemblyLayoutPropertyId)) {
      final String rowKey = this
          .getFirstSelectedRowKey((ITablePropertyData<StructuredDataTO>) propertyData);
      final IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
      final StructuredDataTO rowData = getRow((ITablePropertyData<StructuredDataTO>) propertyData,
          rowKey);
      performImageSelection(rowKey, dataProvider.getValidFlagFromTableRow(rowData));
    } else if (AssemblyLayoutPropertyId.ID_MEDIA_HIERARCHY.equals(assemblyLayoutPropertyId)) {
      // Selecting a hierarchy node loads that folder's images.
      final String selectedRowKey = this
          .getFirstSelectedRowKey((ITablePropertyData<StructuredDataTO>) propertyData);
      performMediaHierarchySelection(selectedRowKey);
    }
  }

  private void performMediaHierarchySelection(final String encodedKey) {
    HirKeyObj folderKey = AssemblyInteractionModelTools.decodeHierarchyKey(encodedKey);
    // A key that does not decode falls back to `HirKeyObj(0, 0)`.
    if (folderKey == null) {
      folderKey = new HirKeyObj(0, 0);
    }
    // Asset results are placed relative to the "MediaHierarchyGroup" instead of the search group.
    this.refreshTable("SearchResultBld", "MediaHierarchyGroup",
        AssemblyBridgeResId.GroupTitle_AssetResults, AssemblyLayoutPropertyId.ID_RESULT_ASSETS,
        model.getDataProvider().getImagesOfMediaHierarchyFolder(folderKey),
        AssemblyBridgeResId.Text_NoImagesFound, false, true, true, true);
  }

  private void handleSearchScopeChanged() {
    // The order follows the dependencies. Campaigns filter projects, the resolved project decides
    // variants, and project plus mode decide the folders.
    refreshCampaignsPopup();
    refreshProjectsPopup();
    refreshVariantsPopup();
    refreshSearchFolderPopup();
  }

  private void handleShowArticleLinks() {
    final Object propertyValue = getAssignmentPropertyValue(AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS);
    // Only Integer values update the category; other values leave it unchanged.
    if (propertyValue instanceof Integer articleLinksCategory) {
      currentArticleLinksCategory = articleLinksCategory;
    }
  }

  private void handleArticleVariantsSelectedChanged() {
    // Runs only when the tree exists and editing is allowed. The tree's checked variants become
    // the list of every selected article, and each of them is marked changed. Example: articles A
    // and B selected with variants 3 and 5 checked gives A→[3, 5], B→[3, 5], and the changed set
    // {A, B}.
    if (assignedArticleVariantsData != null && mayChangeArticleVariantAssignments) {
      final Set<String> assignedRows = assignedArticleVariantsData.getAssignedRows();
      final Set<KavKeyObj> assignedVariants = getAssignedVariants(assignedRows);
      final List<ArtKeyObj> rasterFieldArticlesTableSelection = getRasterFieldArticlesTableSelection();
      this.assignedArticleVariantsChanged.addAll(rasterFieldArticlesTableSelection);
      for (final ArtKeyObj artKey : rasterFieldArticlesTableSelection) {
        this.assignedArticleVariants.put(artKey, new ArrayList<>(assignedVariants));
      }
    }
  }

  /**
   * Converts tree row keys into variant keys. Only rows that decode to a `KvtKeyObj` count, mapped
   * to a `KavKeyObj` with the same integer; other nodes are skipped. A null input gives an empty
   * set.
   */
  protected Set<KavKeyObj> getAssignedVariants(final Set<String> rowKeys) {
    final Set<KavKeyObj> assignedVariants = new HashSet<>();
    if (rowKeys != null) {
      for (final String variantKey : rowKeys) {
        final DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(variantKey);
        if (dataSetKey instanceof KvtKeyObj kvtKey) {
          assignedVariants.add(new KavKeyObj(kvtKey.getKvtkeyi()));
        }
      }
    }
    return assignedVariants;
  }

  @Override
  public boolean isSaveNeeded() {
    // Unsaved variant edits alone are enough to require saving.
    return this.isSaveNeeded || !this.assignedArticleVariantsChanged.isEmpty();
  }

  private void handleSearchFolderNodeChanged() {
    final List<String> selection = getSearchFolderNodeSelection();
    if (selection == null) {
      return;
    }
    // Deselecting every node clears both result groups. Otherwise the first selected node decides
    // the search.
    if (selection.isEmpty()) {
      clearSearchFolderResultGroups();
      return;
    }
    handleSelectedSearchFolderNode(selection);
  }

  private List<String> getSearchFolderNodeSelection() {
    final IPropertyData propertyData = model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_FOLDER_NODES);
    if (propertyData == null) {
      // A missing nodes table or a null value are both treated as an empty selection.
      return Collections.emptyList();
    }
    final List<String> selection = (List<String>) propertyData.getValue();
    return selection != null ? selection : Collections.emptyList();
  }

  private void clearSearchFolderResultGroups() {
    removePropertyGroupImpl(AssignmentModelDispatcher.GROUPID_RESULT_PRO);
    removePropertyGroupImpl(AssignmentModelDispatcher.GROUPID_RESULT_ART);
  }

  private void handleSelectedSearchFolderNode(final List<String> selection) {
    final HirKeyObj currentSearchFolder = getCurrentSearchFolderKey();
    // Nodes of a threading folder carry serialized search items, while nodes of other folders
    // carry a numeric hierarchy key.
    if (model.getDataProvider().isThreadingFolder(currentSearchFolder)) {
      handleThreadingFolderNodeSelection(selection);
    } else {
      handleSearchFolderNodeSelection(selection);
    }
  }

  private void handleThreadingFolderNodeSelection(final List<String> selection) {
    try {
      // Only the first selected node is used. Variant and project criteria are appended to the
      // decoded items before searching.
      final List<SearchItemData> searchItems = readThreadingFolderSearchItems(selection.get(0));
      addCurrentVariantSearchItem(searchItems);
      addCurrentProjectSearchItem(searchItems);
      performSearchFolderSearch(searchItems);
    } catch (IOException | ClassNotFoundException | RuntimeException e) {
      Logger.APPLICATION.error(e);
    }
  }

  private List<SearchItemData> readThreadingFolderSearchItems(final String selectedNode)
      throws IOException, ClassNotFoundException {
    // the serialized search items follow the "###" separator in the node key
    final String[] keyParts = selectedNode.split("###");
    // The part after the separator is Base64-decoded. The filter has to be installed before the
    // first read, since `ObjectInputStream` refuses to change its filter once reading has begun.
    try (ByteArrayInputStream bis = new ByteArrayInputStream(CMBase64.decode(keyParts[1]));
        ObjectInputStream oInputStream = new ObjectInputStream(bis)) {
      oInputStream.setObjectInputFilter(SEARCH_ITEMS_FILTER);
      // The unchecked cast trusts the stream to hold a `List` of `SearchItemData`; a different
      // element type fails only later when an element is used.
      return (List<SearchItemData>) oInputStream.readObject();
    }
  }

  private void addCurrentVariantSearchItem(final List<SearchItemData> searchItems) {
    final KavKeyObj variantKey = this.getCurrentVariantKey();
    // With "All" variants, no variant criterion is added. Otherwise a pair is appended: an item
    // built from the short value 50, then the `kavkeyi` criterion for the chosen variant.
    if (variantKey != null) {
      searchItems.add(SearchItemDataExt.create((short) 50));
      searchItems.add(SearchItemDataExt.create("kav", "kavkeyi", (short) 1, variantKey, 0));
    }
  }

  private void addCurrentProjectSearchItem(final List<SearchItemData> searchItems) {
    // Added unconditionally, even when the project key is the empty default.
    searchItems.add(SearchItemDataExt.create((short) 50));
    searchItems.add(
        SearchItemDataExt.create("kat", "katkeyi", (short) 1, getCurrentProjectKey(), 0));
  }

  private void handleSearchFolderNodeSelection(final List<String> selection) {
    // The node key is parsed as an integer hierarchy key; `Integer.parseInt` throws on a
    // non-numeric key.
    performSearchFolderSearch(new HirKeyObj(Integer.parseInt(selection.get(0)), 0));
  }

  /**
   * Search by deserialized search items, routed by the current folder mode. Other modes do
   * nothing.
   */
  private void performSearchFolderSearch(final List<SearchItemData> searchItems) {
    if (currentSearchMode.equals(AssignmentSearchModes.ArticleSearchFolders)) {
      performArticleSearchWithSearchItems(searchItems);
    } else if (currentSearchMode.equals(AssignmentSearchModes.ElementSearchFolders)) {
      performElementSearchWithSearchItems(searchItems);
    }
  }

  /**
   * Search by folder hierarchy key, routed by the current folder mode. Other modes do nothing.
   */
  private void performSearchFolderSearch(final HirKeyObj hirKey) {
    if (currentSearchMode.equals(AssignmentSearchModes.ArticleSearchFolders)) {
      performArticleSearchFolder(hirKey);
    } else if (currentSearchMode.equals(AssignmentSearchModes.ElementSearchFolders)) {
      performElementSearchFolder(hirKey);
    }
  }

  private void handleSearchFolderChanged() {
    // The old nodes table is detached and removed first. Its reference is kept so its view state
    // can be copied onto the replacement.
    IPropertyData<?> propertyData = model
        .getPropertyData(AssemblyAssignmentPropertyId.SEARCH_FOLDER_NODES);
    if (propertyData != null) {
      propertyData.removePropertyChangeListener(this);
      model.removeFromGroup("SearchConfigGroup", propertyData);
    }
    final HirKeyObj currentSearchFolder = getCurrentSearchFolderKey();
    final IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
    // Hierarchical folders get a fresh selectable node table loaded by the folder loader, and the
    // old results are cleared until a node is chosen. Other folders are searched directly.
    if (dataProvider.isHierachicalSearchFolder(currentSearchFolder)) {
      removePropertyGroupImpl(AssignmentModelDispatcher.GROUPID_RESULT_PRO);
      removePropertyGroupImpl(AssignmentModelDispatcher.GROUPID_RESULT_ART);
      final SearchfolderTO initializationTO = new SearchfolderTO();
      initializationTO.key = currentSearchFolder.getHirkeyi();
      final SearchAndThreadFolderSelectionDataLoader satfsdl =
            new SearchAndThreadFolderSelectionDataLoader(cursorFactory, masterAccessor,
                initializationTO, model.getExtendableSession());
      final IBasicDataLoader<StructuredDataTO> dl =
            new StructuredDataLoaderFactory(null, false)
                  .createDataLoaderLoaderForPaladino(satfsdl, cursorFactory, masterAccessor.getLocale());
      final IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

      List<String> currSelection = new ArrayList<>();
      List<String> currExpandedRows = new ArrayList<>();
      double scrollerTopPosition = 0.0;
      double scrollerLeftPosition = 0.0;
      // Carries the selection, expansion and scroll position of the previous nodes table over, so
      // rebuilding it after a variant or folder change keeps the user's place.
      if (propertyData != null && propertyData instanceof IStructuredSelectPropertyData tableProperty) {
          currSelection = tableProperty.getValue() == null ? Collections.emptyList()
                      : tableProperty.getValue();
          currExpandedRows = (tableProperty.getExpandedRows() == null ? Collections.emptyList()
                      : tableProperty.getExpandedRows());
          scrollerTopPosition = tableProperty.getScrollerTopPosition();
          scrollerLeftPosition = tableProperty.getScrollerLeftPosition();
      }

      propertyData =  propertyDataFactory.createStructuredSelectForDataLoader(
            AssemblyAssignmentPropertyId.SEARCH_FOLDER_NODES, "", dl);
      if (propertyData instanceof IStructuredSelectPropertyData tableProperty) {
          tableProperty.setAutoSizeHeight(true);
          tableProperty.setValue(currSelection);
          tableProperty.setExpandedRows(currExpandedRows);
          tableProperty.setScrollerTopPosition(scrollerTopPosition);
          tableProperty.setScrollerLeftPosition(scrollerLeftPosition);
          // Nodes are for selection only; dragging and dropping are turned off.
          tableProperty.setDragAllowed(false);
          tableProperty.setDropAllowed(false);
      }
      propertyData.addPropertyChangeListener(this);
      model.addToGroup("SearchConfigGroup", propertyData);
    } else {
      if (currentSearchMode.equals(AssignmentSearchModes.ArticleSearchFolders)) {
        performArticleSearchFolder(currentSearchFolder);
      } else if (currentSearchMode.equals(AssignmentSearchModes.ElementSearchFolders)) {
        performElementSearchFolder(currentSearchFolder);
      }
    }
  }

  @Override
  public void rasterfieldContextChangedImpl(final String currentRasterfield) {
    // A raster field switch clears the history and rebuilds the assigned-articles table and
    // variant tree for the new field.
    clearHistoryTable();
    performRasterFieldArticlesAndVariantsRefresh(currentRasterfield);
  }

  @Override
  public void elementContextChangedImpl(final List<ProKeyObj> currentElements) {
    clearHistoryTable();
    // The variant tree is reloaded for the new elements before image assignments and the
    // superclass handling run.
    this.loadRasterFieldArticleVariants();
    this.performImageAssignmentsRefresh();
    super.elementContextChangedImpl(currentElements);
  }

  private void clearHistoryTable() {
    if (changeHistoryGroupModel != null) {
      changeHistoryGroupModel.clearHistoryTable();
    }
  }

  private void performRasterFieldArticlesAndVariantsRefresh(final String currentRasterfield) {
    try {
      // The listener is detached so that programmatically selecting the first row does not fire
      // it. `selectedArticlesChanged` is then called directly.
      ITablePropertyData<StructuredDataTO> rasterFieldArticlesTable = getRasterFieldArticlesTable();
      if (rasterFieldArticlesTable != null) {
        rasterFieldArticlesTable.removePropertyChangeListener(assingedArticleChangeListener);
      }
      createRasterFieldArticlesGroup(currentRasterfield);
      this.createRasterFieldArticleVariantsGroupSection();
      this.loadRasterFieldArticleVariants();
      // initialize the assigned variants group
      rasterFieldArticlesTable = getRasterFieldArticlesTable();
      final List<StructuredDataTO> rowData = rasterFieldArticlesTable.getRowData();
      if (!rowData.isEmpty()) {
        // The first assigned article is preselected, so the variant tree shows its variants right
        // away.
        rasterFieldArticlesTable.setValue(Arrays.asList(rowData.get(0).getKey()));
        selectedArticlesChanged();
      }
      // add the change listener only after the selection has been set
      rasterFieldArticlesTable.addPropertyChangeListener(assingedArticleChangeListener);
    } catch (final ComoException e) {
      // Provider errors are logged, leaving the table partly rebuilt and without its listener.
      Logger.APPLICATION.error(e);
    }
  }

  private IPropertyData<?> getRasterFieldArticlesVariantsData() {
    return model.getPropertyData(AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES_VARIANTS);
  }

  private void createRasterFieldArticlesGroup(final String currentRasterfield) throws ComoException {
    // An empty raster field id shows an empty assigned-articles table with its "no assigned
    // articles" text.
    if (!currentRasterfield.isEmpty()) {
      final IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
      if (deleteAssignedArticleAction == null) {
        final IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
        final String resourceText = dataProvider.getResourceText(AssemblyBridgeResId.Tooltip_Delete, "Delete");
        deleteAssignedArticleAction = propertyDataFactory
            .createRowAction(AssignmentModelDispatcher.DELETE_ARTICLE_ASSIGNMENT_ACTION_ID,
                AssignmentModelDispatcher.DELETE_ARTICLE_ASSIGNMENT_ACTION_ICON_ID, resourceText);
        deleteAssignedArticleAction.addListener(deleteArticleActionListener);
      }
      final DokKeyObj dokKey = model.getCurrentDocumentKey();
      final TableHierarchyContainer container = dataProvider.getAssignedArticles(currentRasterfield, dokKey);
      // The delete column and action are added to each new container, since the container is
      // rebuilt on every refresh while the action object is reused.
      container.addColumn(AssignmentModelDispatcher.DELETE_ARTICLE_ASSIGNMENT_ACTION_ID,
          dataProvider.getResourceText(AssemblyBridgeResId.Tooltip_Delete, "Delete"));
      container.addAction(deleteAssignedArticleAction);
      this.refreshTable(AssignmentModelDispatcher.GROUPID_RASTERFIELD_ARTICLES, null,
          AssemblyBridgeResId.RasterfieldArticles,
          AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES, container,
          AssemblyBridgeResId.RasterfieldHasNoAssignedArticles, false, true, false, true, true);
      // Hands the raster field id to the model's raster field context through the listener.
      deleteArticleActionListener.setCurrentRasterfield(currentRasterfield);
      final ITablePropertyData<StructuredDataTO> rasterFieldArticleTable = getRasterFieldArticlesTable();
      if (rasterFieldArticleTable != null) {
        // Fires selection events even when the same row is selected again, so the variant tree is
        // updated after each click.
        rasterFieldArticleTable.setAlwaysFireSelectionChangeEvent(true);
      }
    } else {
      final TableHierarchyContainer emptyDataContainer = new TableHierarchyContainer();
      this.refreshTable(AssignmentModelDispatcher.GROUPID_RASTERFIELD_ARTICLES, null,
          AssemblyBridgeResId.RasterfieldArticles,
          AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES, emptyDataContainer,
          AssemblyBridgeResId.RasterfieldHasNoAssignedArticles, false, true, false, true, true);
    }
  }

  private ITablePropertyData<StructuredDataTO> getRasterFieldArticlesTable() {
    return (ITablePropertyData<StructuredDataTO>) model
        .getPropertyData(AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES);
  }

  private final void createRasterFieldArticleVariantsGroupSection() {
    final VariantSelectionTreeBuilder treeBuilder = model.getDataProvider().getVariantSelectionTreeBuilder();
    // A new assignment property is created on every raster field refresh, replacing the earlier
    // one. It takes the tree columns and an empty-text label, and multi-selection is on.
    assignedArticleVariantsData = model.getPropertyDataFactory().createAssignmentData(
        AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES_VARIANTS, treeBuilder.getTableInfoTO(),
        new StructuredRowDataAccessor(treeBuilder.getTableInfoTO()),
        model.getDataProvider().getResourceText(CatalogsResId.NoVariantTypesFound, "No variants found"),
        VariantSelectionTreeBuilder.VariantSelectionTreeColumns.Name.id);
    assignedArticleVariantsData.setMultiselectionSupported(true);
  }

  private final void loadRasterFieldArticleVariants() {
    // Detached and read-only while rebuilding. All in-memory assignments and pending changes are
    // discarded, so unsaved variant edits are lost on reload.
    if (assignedArticleVariantsData != null) {
      assignedArticleVariantsData.removePropertyChangeListener(this);
      assignedArticleVariantsData.setReadOnly(true);
      final IPropertyData<?> oldData = getRasterFieldArticlesVariantsData();
      if (oldData != null) {
        model.removeFromGroup(AssignmentModelDispatcher.GROUPID_RASTERFIELD_ARTICLES, oldData);
      }
      assignedArticleVariants.clear();
      assignedArticleVariantsChanged.clear();
      // The tree is shown only when the raster field has assigned articles. Its rows are limited
      // to variants possible for the current document.
      if (getRasterFieldArticlesTable() != null && !getRasterFieldArticlesTable().getRowData().isEmpty()) {
        final VariantSelectionTreeBuilder treeBuilder = model.getDataProvider()
            .getVariantSelectionTreeBuilder();
        final Set<KavKeyObj> availableVariants = model.getDataProvider()
            .getAllPossibleDocumentVariants(model.getCurrentDocumentKey().getDokkeyi());
        assignedArticleVariantsData.setRowData(treeBuilder
            .buildVariantSelectionTreeData(model.getCurrentProject(), availableVariants::contains));
        model.addToGroup(AssignmentModelDispatcher.GROUPID_RASTERFIELD_ARTICLES,
            assignedArticleVariantsData, AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES);
        // Editing and change events are enabled only after the tree is in the group with its rows.
        assignedArticleVariantsData.setReadOnly(false);
        assignedArticleVariantsData.addPropertyChangeListener(this);
      }
    }
  }

  private void updateRasterFieldArticleVariantsData() {
    if (assignedArticleVariantsData == null) {
      return;
    }
    final List<ArtKeyObj> rasterFieldArticlesTableSelection = getRasterFieldArticlesTableSelection();
    // Change events are detached at the start. They are reattached only when a common variant set
    // is shown, so cleared states do not report edits.
    assignedArticleVariantsData.removePropertyChangeListener(this);
    // Without a selected article, the tree is emptied and made read-only.
    if (rasterFieldArticlesTableSelection.isEmpty()) {
      clearRasterFieldArticleVariantSelection();
      return;
    }
    loadMissingAssignedArticleVariants(rasterFieldArticlesTableSelection);
    // Selected articles with different variant lists have no common set to show, so the tree is
    // cleared and locked.
    if (hasDifferentAssignedArticleVariants(rasterFieldArticlesTableSelection)) {
      clearRasterFieldArticleVariantSelection();
      return;
    }
    applyCommonAssignedArticleVariants(rasterFieldArticlesTableSelection);
  }

  private void loadMissingAssignedArticleVariants(final List<ArtKeyObj> rasterFieldArticlesTableSelection) {
    for (final ArtKeyObj artKey : rasterFieldArticlesTableSelection) {
      // `putIfAbsent` keeps lists already in memory, so user edits are not overwritten by database
      // values.
      assignedArticleVariants.putIfAbsent(artKey, loadAssignedArticleVariants(artKey));
    }
  }

  private List<KavKeyObj> loadAssignedArticleVariants(final ArtKeyObj artKey) {
    // Reads the stored variants of the article for the model's first element.
    return model.getDataProvider()
        .getAssignedArticleVariantsFromDB(model.getFirstElementKey(), artKey.getArtkeyi());
  }

  private boolean hasDifferentAssignedArticleVariants(final List<ArtKeyObj> rasterFieldArticlesTableSelection) {
    if (assignedArticleVariants.isEmpty()) {
      return false;
    }
    final List<KavKeyObj> firstArticleKavs = assignedArticleVariants
        .get(rasterFieldArticlesTableSelection.get(0));
    // Compares each selected article's list with the first one's. Example: A [1, 2] and B [2, 1]
    // match, while C [1] differs and returns true.
    for (final ArtKeyObj artKey : rasterFieldArticlesTableSelection) {
      if (!hasSameAssignedArticleVariants(assignedArticleVariants.get(artKey), firstArticleKavs)) {
        return true;
      }
    }
    return false;
  }

  private boolean hasSameAssignedArticleVariants(final List<KavKeyObj> assignedVariants,
      final List<KavKeyObj> firstArticleVariants) {
    // Order-insensitive: equal sizes, and each entry of the first list is found in the second.
    return assignedVariants.size() == firstArticleVariants.size()
        && assignedVariants.stream().allMatch(firstArticleVariants::contains);
  }

  private void applyCommonAssignedArticleVariants(final List<ArtKeyObj> rasterFieldArticlesTableSelection) {
    if (!assignedArticleVariants.isEmpty()) {
      // Shows the first article's variants as the common selection, then re-enables edits and
      // change events.
      final List<KavKeyObj> firstArticleKavs = assignedArticleVariants
          .get(rasterFieldArticlesTableSelection.get(0));
      final VariantSelectionTreeBuilder treeBuilder = model.getDataProvider()
          .getVariantSelectionTreeBuilder();
      assignedArticleVariantsData.setAssignedRows(
          new HashSet<>(treeBuilder.createVariantsSelection(firstArticleKavs)));
      assignedArticleVariantsData.addPropertyChangeListener(this);
      assignedArticleVariantsData.setReadOnly(false);
    }
  }

  private void clearRasterFieldArticleVariantSelection() {
    // The tree is cleared and locked without reattaching the listener removed in
    // `updateRasterFieldArticleVariantsData`.
    assignedArticleVariantsData.setAssignedRows(new HashSet<>());
    assignedArticleVariantsData.setReadOnly(true);
  }

  /**
   * Handles the delete icon of the assigned-articles table. Both paths ask for confirmation first,
   * and after OK they reload the raster field context so table and tree reflect the change.
   */
  private class DeleteAssignedArticleActionListener
      implements IPEActionListener<StructuredDataRowActionEvent> {
    private String currentRasterfield;

    @Override
    public void actionPerformed(final StructuredDataRowActionEvent event) {
      // With Alt held, the article itself is deleted. Otherwise it is only unassigned from the
      // current raster field in the current document.
      if (event.getKeyModifiers().contains(KeyModifier.ALT)) {
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
          if (pressedButton == IPEDialog.ButtonId.OK) {
            model.getDataProvider().deleteArticle(event.getRowKey());
            rasterfieldContextChangedImpl(model.getCurrentRasterfield());
          }
        };
        AbstractSimpleDialog.getInstance().showConfirmDialog(
            model.getDataProvider().getResourceText(BooleanDialogResId.Delete_Title, ""),
            model.getDataProvider().getResourceText(BooleanDialogResId.DeleteArticle_Confirm, ""),
            buttonClickListener);
      } else {
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
          if (pressedButton == IPEDialog.ButtonId.OK) {
            model.getDataProvider().unassignArticle(model.getCurrentRasterfield(),
                model.getCurrentDocumentKey(), event.getRowKey());
            rasterfieldContextChangedImpl(model.getCurrentRasterfield());
          }
        };
        AbstractSimpleDialog.getInstance().showConfirmDialog(
            model.getDataProvider().getResourceText(BooleanDialogResId.Delete_Title, ""), model
                .getDataProvider().getResourceText(BooleanDialogResId.RemoveArticleFromRasterField_Confirm, ""),
            buttonClickListener);
      }
    }

    public String getCurrentRasterfield() {
      return currentRasterfield;
    }

    /**
     * Forwards the raster field id to the model's raster field context.
     */
    public void setCurrentRasterfield(final String newRasterFieldId) {
      model.setRasterfieldContext(newRasterFieldId);
    }
  }

  /**
   * Any property event of the assigned-articles table is treated as a selection change.
   */
  private class AssignedArticleChangeListener implements IPropertyChangeListener {
    @Override
    public void propertyChanged(final PEPropertyChangeEvent event) {
      selectedArticlesChanged();
    }
  }

  private void selectedArticlesChanged() {
    final ITablePropertyData<StructuredDataTO> rasterFieldArticlesTable = getRasterFieldArticlesTable();
    // Requires both the articles table and a non-empty raster field id; otherwise the selection is
    // ignored.
    if (rasterFieldArticlesTable != null && currentRasterFieldId != null && !currentRasterFieldId.isEmpty()) {
      final List<ArtKeyObj> rasterFieldArticlesTableSelection = getRasterFieldArticlesTableSelection();
      assignedAtricleSelectionChanged(rasterFieldArticlesTableSelection);
      // update the assigned variants if another assigned article is selected
      updateRasterFieldArticleVariantsData();
    }
  }

  private List<ArtKeyObj> getRasterFieldArticlesTableSelection() {
    final List<ArtKeyObj> selectedArticles = new ArrayList<>();
    final ITablePropertyData<StructuredDataTO> rasterFieldArticlesTable = getRasterFieldArticlesTable();
    if (rasterFieldArticlesTable != null && rasterFieldArticlesTable.getValue() != null) {
      // Rows whose key does not decode to an article key are skipped.
      for (final String rowKey : rasterFieldArticlesTable.getValue()) {
        final ArtKeyObj artKeyObj = AssemblyInteractionModelTools.decodeArticleKey(rowKey);
        if (artKeyObj != null) {
          selectedArticles.add(artKeyObj);
        }
      }
    }
    return selectedArticles;
  }

  @Override
  public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer)
      throws ComoException {
    final IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
    // Variant writes happen only with permission. The element and raster field number are resolved
    // from the current raster field id, and only the changed articles' lists are sent to the
    // helper.
    if (mayChangeArticleVariantAssignments) {
      final ProKeyObj currentElementKey = dataProvider.getRasterfieldElement(currentRasterFieldId).createKeyObj();
      final PrelayoutRasterField rasterField = dataProvider.getRasterField(currentRasterFieldId);
      final short rasterFieldNumber = rasterField.getRasterFieldNumber();
      final HashMap<ArtKeyObj, List<KavKeyObj>> changedVariantsMap = new HashMap<>();
      assignedArticleVariantsChanged.forEach(
          key -> changedVariantsMap.put(key, this.assignedArticleVariants.get(key)));
      final DokKeyObj dokKey = model.getCurrentDocumentKey();
      final AssignedArticleVariantsHelper assignedArticleVariantsHelper = dataProvider
          .getAssignedArticleVariantsHelper();
      assignedArticleVariantsHelper.adjustArticleVariants(dokKey, currentElementKey, rasterFieldNumber,
          changedVariantsMap);
      // Pending changes are cleared and the provider reloaded only after the helper call returns.
      // A failing call leaves them for another save.
      this.assignedArticleVariantsChanged.clear();
      dataProvider.reload();
    }
    // Related content is refreshed and the save flag reset in every case. The empty string is the
    // value returned to the caller.
    dataProvider.refreshRelatedContent();
    isSaveNeeded = false;
    return "";
  }

  @Override
  public void handleRefreshedContent(final boolean isAfterSave) {
    if (isAfterSave) {
      // Only refreshes that follow a save rebuild results, keeping selection, expansion and scroll
      // position.
      withPreservedSearchState(this::refreshContentAfterSave, true);
    }
  }

  private void refreshContentAfterSave() {
    // Quick and image modes keep their results after a save. Folder modes recompute theirs, and
    // any other mode throws.
    switch (getCurrentSearchMode()) {
      case ArticleQuickSearch:
      case ElementQuickSearch:
      case ImageSearch:
      case ImageHierarchy:
        break;

      case ArticleSearchFolders:
      case ElementSearchFolders:
        refreshCurrentSearchFolderResults();
        break;
      default:
        throw new IllegalArgumentException(
            "Content refresh for search mode " + getCurrentSearchMode() + " is not supported.");
    }
  }

  private void refreshCurrentSearchFolderResults() {
    // With a nodes table present, the current node selection is replayed. Otherwise the folder is
    // reloaded, which rebuilds the nodes table or re-runs the direct folder search.
    if (model.getPropertyData(AssemblyAssignmentPropertyId.SEARCH_FOLDER_NODES) != null) {
      handleSearchFolderNodeChanged();
    } else {
      handleSearchFolderChanged();
    }
  }

  @Override
  public void modelChanged(final ModelChangeEvent modelChangeEvent) {
    final ModelChangeEvent.ModelChangeType modelChangeType = modelChangeEvent.getType();
    final PEPropertyChangeEvent propertyChangeEvent = modelChangeEvent.getPropertyChangeEvent();
    if (propertyChangeEvent != null) {
      final IPropertyData source = propertyChangeEvent.getSource();
      final boolean valueChanged = propertyChangeEvent.isValueChanged();
      final IPropertyId propertyId = source.getId();
      if (!valueChanged) {
        return;
      }
      // A real value change of the variant tree whose data reports itself changed marks the
      // whiteboard prelayout view dirty, so that view offers saving. Other views are left alone.
      if (ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED.equals(modelChangeType)
          && propertyId.equals(AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES_VARIANTS)) {
        final DefaultAssignmentPropertyData<?> defaultAssignmentPropertyData = (DefaultAssignmentPropertyData<?>) source;
        if (defaultAssignmentPropertyData.isChanged()) {
          final IPEView interactionModel = getInteractionModel();
          if(interactionModel instanceof IWhiteboardPrelayoutInteractionModel whiteboardPrelayoutInteractionModel){
            whiteboardPrelayoutInteractionModel.setSaveableModelDirty(true);
          }
        }
      }
    }
  }
}
