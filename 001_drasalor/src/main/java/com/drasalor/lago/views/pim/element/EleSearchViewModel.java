/*
 * Builds the element view model for a global element search and adapts an inherited element view
 * to it. In global context the constructor cuts the table's variant keys down to variants visible
 * in catalogs the user can reach, drops the NEW file action, and then every instance remaps its
 * search, file and toolbar actions onto global-search configuration ids. Opening or creating a
 * search folder runs a folder dialog task, and the hir key in elementTableInitializationTO is the
 * state these steps share. A key of 0 means no folder, a positive key enables OPEN and DELETE, and
 * a created folder stores its key there and rebuilds the table. Editing models made by the three
 * factory overrides get their groups and properties remapped to bridge configuration ids.
 */
package com.drasalor.lago.views.pim.element;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.config.bridge.EleSearchViewBridgeConfigItem;
import com.drasalor.lago.views.config.toolbar.PimElementToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.tasks.ShowSearchFolderTask;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EleSearchViewModel extends ElementViewModel
{

    /**
     * Assigned to the inherited viewId in the constructor, replacing whatever the parent
     * constructor set.
     */
    private static final String VIEW_ID = "EleSearchViewModel";

    public static final String BUTTON_NEW_SEARCHFOLDER_GLOBAL_ELE_SEARCH = "BUTTON_NEW_SEARCHFOLDER_GLOBAL_ELE_SEARCH";
    public static final String BUTTON_OPEN_SEARCHFOLDER_GLOBAL_ELE_SEARCH = "BUTTON_OPEN_SEARCHFOLDER_GLOBAL_ELE_SEARCH";
    public static final String BUTTON_COPY_SEARCHFOLDER_GLOBAL_ELE_SEARCH = "BUTTON_COPY_SEARCHFOLDER_GLOBAL_ELE_SEARCH";
    public static final String BUTTON_DEL_SEARCHFOLDER_GLOBAL_ELE_SEARCH = "BUTTON_DEL_SEARCHFOLDER_GLOBAL_ELE_SEARCH";

    public static final String GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_NEW = "GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_NEW";
    public static final String GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_COPY = "GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_COPY";
    public static final String GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_SAVE = "GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_SAVE";
    public static final String GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_REFRESH = "GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_REFRESH";
    public static final String GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_RESET = "GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_RESET";
    public static final String GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_DELETE = "GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_DELETE";

    /**
     * Points the model's property configuration at the global-search bridge subgroup rather than
     * the parent's element subgroup.
     */
    @Override
    public IConfigurableUiItem getModelConfigurationId()
    {
        return ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_BRIDGE;
    }

    /**
     * The toolbar configuration uses the global-search toolbar subgroup, which matches the ids
     * assigned in setSearchUIConfigIDs.
     */
    @Override
    public ConfigurableUiItem getToolbarConfigurationId()
    {
        return ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR;
    }

    /**
     * Passes every argument straight to the parent, and only in global context filters variants
     * and removes the NEW action; the UI config id remapping runs in both cases and last, so it
     * sees the action set as the global branch left it.
     */
    public EleSearchViewModel(IMasterAccessor masterAccessor, String sid, Cache cache, ExtendableSession extendibleSession, ModelConfigurationAccessor configurationAccessor, IUserSettingsAccessor userSettingsAccessor, ElementViewModelDataProviderLFC viewDataProvider, 
    						ElementTableInitializationTO elementTableInitializationTO, AbstractNavigationHelper navigationHelper, IRemoteAction stepBackFunction, CMCursorFactory cursorFactory, KtyKeyObj catalogTypeKey, KatKeyObj catalogKey, AbstractSimpleDialog simpleDialog, LagoUser user, String restServiceUrl, boolean globalContext)
    {
    	   super(masterAccessor, sid, cache, extendibleSession, configurationAccessor, userSettingsAccessor, viewDataProvider, elementTableInitializationTO, navigationHelper, stepBackFunction, cursorFactory, catalogTypeKey, catalogKey, simpleDialog, user, restServiceUrl, globalContext);
           viewId = VIEW_ID;
           // Outside global context the variant keys stay as given and the file action set keeps
           // its NEW action.
           if (globalContext)
        {

            /**
             * Include only visible variants in search
             */

            try (SQLAccess sqlAcc = cursorFactory.getCursor())
            {
                // The requested keys are wrapped as KvtKeyObj so that contains below compares by
                // KvtKeyObj equality rather than by raw int.
                int[] kvtKeysArr = this.elementTableInitializationTO.getVariantKeys();
                List<KvtKeyObj> kvtKeys = new ArrayList<>();
                Arrays.stream(kvtKeysArr).forEach(k -> kvtKeys.add(new KvtKeyObj(k)));

                // Only catalogs the rights checker returns for this catalog type are searched, so
                // variants of other catalogs never reach the result.
                KatKeyObj[] katKeys = masterAccessor.getRightsChecker().getAccessibleKats(catalogTypeKey);

                Collection<KavData> visibleKavs = new CatalogVariantLoader(sqlAcc).getVariants(katKeys);
                // Keeps visible variants whose variant type was requested and replaces the array
                // with their sorted variant keys. For example, requested types {3, 5} and visible
                // variants (kav 14, type 3), (kav 9, type 4), (kav 12, type 5) give [12, 14]. When
                // nothing matches, an empty array is stored.
                int[] kavArr = visibleKavs.stream().filter((v) -> kvtKeys.contains(new KvtKeyObj(v.getKavkvtkeyi()))).distinct()
                        .mapToInt(KavData::getKavkeyi).sorted().toArray();
                this.elementTableInitializationTO.setVariantKeys(kavArr);
            }
            catch (ComoException e)
            {
                // The checked exception is rethrown unchecked, so a failed load aborts
                // construction of the model.
                throw new ComoRuntimeException(e);
            }
            // Runs after the variant filter and before setSearchUIConfigIDs, so NEW is already
            // gone when ids are assigned.
            setupActions();
        }
        setSearchUIConfigIDs();
    }

    /**
     * The parent builds the search group first; COPY is then taken out of the toolbar filter for
     * this view.
     */
    @Override
    protected void createSearchActionGroup()
    {
        super.createSearchActionGroup();
        removeFromToolBarFilter(StandardModuleViewSearchAction.COPY.getId());
    }

	/**
	 * Each of the three factory overrides lets the parent build the model and then applies the
	 * bridge remapping, so editing, copy and new mode all show the same configuration ids.
	 */
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		IRemotelyAccessedPEModel model = super.createEditingModel(editedMasterObjects);
        setupBridgeConfigIds(model);
        return model;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		IRemotelyAccessedPEModel model = super.createEditingModelForCopyMode(masterSelection);
        setupBridgeConfigIds(model);
        return model;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		IRemotelyAccessedPEModel model = super.createEditingModelForNewMode(additionalActionId, masterSelection);
        setupBridgeConfigIds(model);
        return model;
	}
	
	/**
	 * Leaves the model unchanged when it is null, when no bridge property items are configured for
	 * the catalog type, or when it is not a DefaultPEModel. The fetched items are only checked for
	 * emptiness; the actual mapping comes from getRemappedItem.
	 */
	private void setupBridgeConfigIds(IRemotelyAccessedPEModel model)
    {
        if (model == null)
        {
            return;
        }
        List<IConfigurableUiItem> items = EleSearchViewBridgeConfigItem.getConfigurationModel()
                .getModelPropertyConfigItems(masterAccessor.getMasterDataAccessor(), catalogTypeKey);

        if (items.isEmpty())
        {
            return;
        }
        if (model instanceof DefaultPEModel)
        {
            DefaultPEModel defaultPEModel = (DefaultPEModel) model;

            // Groups are looked up by their own id; a group without a remapped item keeps its
            // current config id.
            defaultPEModel.getGroups().forEach(group -> {
                IConfigurableUiItem item = EleSearchViewBridgeConfigItem.getRemappedItem(group.getId());
                if (item != null)
                {
                    group.setUiConfigId(item);
                }
            });
            defaultPEModel.getAllProperties().forEach(propId -> {
                IPropertyData peItem = defaultPEModel.getPropertyData(propId);
                // Property ids are built from the element bridge subgroup id plus the property id,
                // so a remapping entry must be keyed by that combined id to match.
                String uiCfgId = IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_BRIDGE.getId(), propId.getPropertyId());
                IConfigurableUiItem item = EleSearchViewBridgeConfigItem.getRemappedItem(uiCfgId);
                // Properties without property data are skipped as well as those without a remapped
                // item.
                if (item != null  && peItem != null)
                {
                    peItem.setUiConfigId(item);
                }
            });
        }
    }

    /**
     * Rebuilds the file action set without NEW, keeping the remaining actions in their original
     * order. toList collects the kept actions before removeAllChildren, so the list being re-added
     * does not depend on the set being cleared. Each kept child is cast to IPropertiesGroupAction,
     * so a child of another type would throw ClassCastException.
     */
    private void setupActions()
    {
        // remove new button for global element search
        List<IFrameworkObject> children = fileActionSet.getChildren().stream().filter(action -> !action.getObjectId().equals(StandardModuleViewAction.NEW.id)).toList();
        fileActionSet.removeAllChildren();

        children.forEach(action -> {
            fileActionSet.addAction((IPropertiesGroupAction) action);
        });

    }

    /**
     * Every lookup here is by object id, and an action not present in this view is skipped, so the
     * method works whether or not the optional actions were created.
     */
    private void setSearchUIConfigIDs()
    {
        handleSearchActions();
        handleFileActions();

        handleActionsPart();

        // This action is looked up by a literal id string, while the following three use the ids
        // of PimElementToolbarConfigItem entries.
        IPropertiesGroupAction action = getActionById("BUTTON_DOCUMENTS_GENERATION");
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_PIM_DOCUMENTS_GENERATION);
        }

        action = getActionById(PimElementToolbarConfigItem.ACTION_PIM_SPLIT_MERGE.getId());
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_MERGE);
        }

        action = getActionById(PimElementToolbarConfigItem.ACTION_PIM_ELEMENT_TOOLBAR_COPYPASTE.getId());
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELEMENT_TOOLBAR_COPYPASTE);
        }

        action = getActionById(PimElementToolbarConfigItem.BUTTON_CREATE_DIRECT_LINK.getId());
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_CREATE_DIRECT_LINK);
        }

    }

    /**
     * Only the four search-folder actions NEW, OPEN, COPY and DELETE receive global-search ids;
     * any other action in the group keeps its id. Nothing happens when the group or its action
     * list is null.
     */
    private void handleSearchActions()
    {
        PropertiesGroup group = getSearchActionGroup();
        if (group != null)
        {
            List<IPropertiesGroupAction> actions = group.getActions();
            if (actions != null)
            {
                getSearchActionGroup().getActions().forEach(searchAction -> {
                    if (searchAction.getObjectId().equals(StandardModuleViewSearchAction.NEW.id))
                    {
                        searchAction.setUiConfigId(PimElementToolbarConfigItem.BUTTON_NEW_SEARCHFOLDER_GLOBAL_ELE_SEARCH);
                    }
                    else if (searchAction.getObjectId().equals(StandardModuleViewSearchAction.OPEN.id))
                    {
                        searchAction.setUiConfigId(PimElementToolbarConfigItem.BUTTON_OPEN_SEARCHFOLDER_GLOBAL_ELE_SEARCH);
                    }
                    else if (searchAction.getObjectId().equals(StandardModuleViewSearchAction.COPY.id))
                    {
                        searchAction.setUiConfigId(PimElementToolbarConfigItem.BUTTON_COPY_SEARCHFOLDER_GLOBAL_ELE_SEARCH);
                    }
                    else if (searchAction.getObjectId().equals(StandardModuleViewSearchAction.DELETE.id))
                    {
                        searchAction.setUiConfigId(PimElementToolbarConfigItem.BUTTON_DEL_SEARCHFOLDER_GLOBAL_ELE_SEARCH);
                    }
                });
            }
        }
    }

    /**
     * Maps the six standard file actions by object id; actions with other ids are left alone. When
     * NEW was removed by setupActions, its branch finds nothing to change.
     */
    private void handleFileActions()
    {
        PropertiesGroupActionSet fileActions = getFileActionSet();
        if (fileActions != null)
        {
            fileActions.getActions().forEach(fileAction -> {
                if (fileAction.getObjectId().equals(StandardModuleViewAction.NEW.id))
                {
                    fileAction.setUiConfigId(PimElementToolbarConfigItem.GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_NEW);
                }
                else if (fileAction.getObjectId().equals(StandardModuleViewAction.COPY.id))
                {
                    fileAction.setUiConfigId(PimElementToolbarConfigItem.GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_COPY);
                }
                else if (fileAction.getObjectId().equals(StandardModuleViewAction.SAVE.id))
                {
                    fileAction.setUiConfigId(PimElementToolbarConfigItem.GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_SAVE);
                }
                else if (fileAction.getObjectId().equals(StandardModuleViewAction.REFRESH.id))
                {
                    fileAction.setUiConfigId(PimElementToolbarConfigItem.GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_REFRESH);
                }
                else if (fileAction.getObjectId().equals(StandardModuleViewAction.RESET.id))
                {
                    fileAction.setUiConfigId(PimElementToolbarConfigItem.GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_RESET);
                }
                else if (fileAction.getObjectId().equals(StandardModuleViewAction.DELETE.id))
                {
                    fileAction.setUiConfigId(PimElementToolbarConfigItem.GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_DELETE);
                }
            });
        }
    }

    /**
     * Remaps the optional toolbar actions, each looked up by id and skipped when getActionById
     * returns null.
     */
    private void handleActionsPart()
    {
        IPropertiesGroupAction action = getActionById("ToggleCreateComponentButton");
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_CREATE_COMPONENT_FROM_COMPONENT_TEMPLATE);
        }

        action = getActionById("SORT_ARTICLE_ELEMENT_ASSIGNMENTS_BUTTON");
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_SORT_ARTICLE_ELEMENT_ASSIGNMENTS);
        }

        action = getActionById("ACTION_BUTTON_COPY_ELEMENT");
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_COPY_ELEMENT);
        }

        action = getActionById("ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS");
        if (action != null)
        {
            getActionById("ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS").setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS);
        }

        action = getActionById("ACTION_BUTTON_ACTIVATE_ELEMENT");
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_ACTIVATE_ELEMENT);
        }

        action = getActionById("ACTION_BUTTON_DEACTIVATE_ELEMENT");
        if (action != null)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_DEACTIVATE_ELEMENT);
        }

        action = getActionById(PimElementToolbarConfigItem.ACTION_PIM_ELE_OPEN_IN_DAM.getId());
        // instanceof is false for null, so this test also covers a missing action.
        if (action instanceof IPropertiesGroupAction)
        {
            action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELE_OPEN_IN_DAM);
        }

		action = getActionById(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT.getId());
		if (action != null) {
			action.setUiConfigId(PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_WHITEBOARD_WEB_TEXT);
		}
    }

    /**
     * Keeps the parent's labels through their block text ids but gives both options global-search
     * ids, element first and product element second; checkSplitMergeOptions relies on the same id
     * scheme for its own menu.
     */
    @Override
    protected List<IMenuOption> createOpenAssetsInDAMOptions()
    {
        ArrayList<IMenuOption> openAssetsInDAMOptions = new ArrayList<>();
        openAssetsInDAMOptions.add(MenuOption.createMenuOption(resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_ELE_IN_DAM.getBlockTextId()),
                PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_OPEN_FROM_ELE_IN_DAM));
        openAssetsInDAMOptions.add(MenuOption.createMenuOption(resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM.getBlockTextId()),
                PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM));
        return openAssetsInDAMOptions;
    }

    /**
     * Split comes first and merge second, and checkSplitMergeOptions later finds both of them by
     * these global-search ids.
     */
    @Override
    protected List<IMenuOption> createSplitMergeOptions()
    {
        ArrayList<IMenuOption> splitMergeOptions = new ArrayList<>();
        splitMergeOptions.add(MenuOption.createMenuOption(resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_SPLIT_ITEM.getBlockTextId()),
                PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_ITEM));
        splitMergeOptions.add(MenuOption.createMenuOption(resourceMgr.getText(PimElementToolbarConfigItem.ACTION_PIM_MERGE_ITEM.getBlockTextId()),
                PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_MERGE_ITEM));
        return splitMergeOptions;
    }

    @Override
    protected void handleSearchGroupAction(PropertiesGroupActionEvent evt)
    {

        // getEnum can return null for an id that is no standard search action; such events fall
        // through to the parent.
        StandardModuleViewSearchAction searchAction = StandardModuleViewSearchAction.getEnum(evt.getSource().getObjectId());

        // The catalog type for the folder task is read from the current session, not from the
        // catalogTypeKey passed to the constructor.
        KtyKeyObj projectType = new KtyKeyObj(LagoSession.getCurrent().getCatalogType());
        if (searchAction != null && searchAction == StandardModuleViewSearchAction.OPEN)
        {
            // With no folder selected the hir key is set to -2 before the task runs. Because
            // getCurrentSearchFolderAndThreadFolderConfigTO acts on any non-zero key, it then
            // loads the config for -2 instead of building a default one. A positive key is kept
            // and that folder's config is loaded.
            if (elementTableInitializationTO.getHirKey() == 0)
                elementTableInitializationTO.setHirKey(-2);
            runSearchFolderTask(projectType);
        }
        else if (searchAction != null && searchAction == StandardModuleViewSearchAction.NEW)
        {
            // Resetting the key to 0 makes runSearchFolderTask start from a fresh default config
            // instead of the current folder's.
            elementTableInitializationTO.setHirKey(0);
            runSearchFolderTask(projectType);
        }
        else
        {
            super.handleSearchGroupAction(evt);
        }
    }

    /**
     * Whatever state the parent computes, NEW stays disabled in this view.
     */
    @Override
    protected void checkActionState()
    {
        super.checkActionState();
        setFileActionEnable(StandardModuleViewAction.NEW, false);
    }

    /**
     * OPEN and DELETE are enabled only for a positive hir key; 0 after NEW and -2 after an OPEN
     * without a folder both disable them, as does a null initialization object.
     */
    @Override
    protected void checkSearchActionState()
    {
        super.checkSearchActionState();
        if (searchActionGroup != null)
        {
            IPropertiesGroupAction openAction = searchActionGroup.getActionByID(StandardModuleViewSearchAction.OPEN.id);
            if (openAction != null)
            {
                boolean enable = elementTableInitializationTO != null && elementTableInitializationTO.getHirKey() > 0;
                openAction.setEnabled(enable);
            }
            IPropertiesGroupAction deleteAction = searchActionGroup.getActionByID(StandardModuleViewSearchAction.DELETE.id);
            if (deleteAction != null)
            {
                boolean enable = elementTableInitializationTO != null && elementTableInitializationTO.getHirKey() > 0;
                deleteAction.setEnabled(enable);
            }
        }
    }

    /**
     * The split and merge options are found by the ids given in createSplitMergeOptions. Example:
     * no selected elements disables the whole action; one element enables split and merge; three
     * elements enable split but disable merge.
     */
    @Override
    protected void checkSplitMergeOptions()
    {
        if (splitMergeAction == null)
        {
            return;
        }
        List<IMenuOption> options = splitMergeAction.getOptions();

        IMenuOption splitItem = options.stream()
                .filter(op -> PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_ITEM.getId().equals(op.getId())).findFirst().orElse(null);

        IMenuOption mergeItem = options.stream()
                .filter(op -> PimElementToolbarConfigItem.ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_MERGE_ITEM.getId().equals(op.getId())).findFirst().orElse(null);

        // A null or empty key list disables the action and returns before any option is touched.
        List<ProKeyObj> elementKeys = toProKeyList(getMasterSelection());

        if (elementKeys == null || elementKeys.isEmpty())
        {
            splitMergeAction.setEnabled(false);
            return;
        }

        splitMergeAction.setEnabled(true);
        if (splitItem != null)
        {
            splitItem.setEnabled(true);
        }

        if (mergeItem != null)
        {
            mergeItem.setEnabled(elementKeys.size() == 1);
        }

        // The options, with their updated flags, are handed back to the action.
        splitMergeAction.setAdditionalOptions(options);

    }

    /**
     * Uses the current folder's config when the hir key is non-zero, otherwise a default
     * product-folder config. Example: catalog key 0 and session type 7 give master type CATTYPE
     * with master key 7; catalog key 42 gives master type CATALOG with master key 42.
     */
    private void runSearchFolderTask(KtyKeyObj projectType)
    {
        SearchAndThreadFolderConfigTO copySearchAndThreadFolderConfigTO = getCurrentSearchFolderAndThreadFolderConfigTO(elementTableInitializationTO);

        if (copySearchAndThreadFolderConfigTO == null)
        {
            copySearchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
            copySearchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value;
            copySearchAndThreadFolderConfigTO.hirmastertype = elementTableInitializationTO.getCatalogKey() == 0 ? (int) HirMasterTypeEnum.MASTER_CATTYPE.value : (int) HirMasterTypeEnum.MASTER_CATALOG.value;
            copySearchAndThreadFolderConfigTO.hirmasterkey = elementTableInitializationTO.getCatalogKey() == 0 ? projectType.getKtykeyi() : elementTableInitializationTO.getCatalogKey();
        }

        // This model is registered as observer before run is called, so it is subscribed before
        // the task starts.
        ShowSearchFolderTask task = new ShowSearchFolderTask(new SearchFoldersDataProvider(LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(), LagoContext.getCursorFactory()), simpleDialog);
        task.addObserver(this);
        task.run(projectType, copySearchAndThreadFolderConfigTO);
    }

    /**
     * Returns null when the initialization object is null or the hir key is 0. Otherwise it loads
     * the folder config by hir key, forces catalog-type values for ktykey, master key, destination
     * and master type, and stores the config on the initialization object as a side effect.
     */
    private SearchAndThreadFolderConfigTO getCurrentSearchFolderAndThreadFolderConfigTO(ElementTableInitializationTO eleTableInitializationTO)
    {
        SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = null;
        if (eleTableInitializationTO != null && eleTableInitializationTO.getHirKey() != 0)
        {
            SearchFoldersDataProvider searchFoldersDataProvider = new SearchFoldersDataProvider(LagoContext.getExtendableSession(), LagoContext.getMasterAccessor(), LagoContext.getCursorFactory());
            searchAndThreadFolderConfigTO = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(eleTableInitializationTO.getHirKey());
            // Both ktykey and hirmasterkey come from the constructor's catalogTypeKey, so a loaded
            // folder is always scoped to the catalog type, whatever master it was stored with.
            searchAndThreadFolderConfigTO.ktykey = catalogTypeKey.getKtykeyi();
            searchAndThreadFolderConfigTO.hirmasterkey = catalogTypeKey.getKtykeyi();
            searchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value;
            searchAndThreadFolderConfigTO.hirmastertype = HirMasterTypeEnum.MASTER_CATTYPE.value;
            eleTableInitializationTO.setSearchFolderConfigTO(searchAndThreadFolderConfigTO);
        }
        return searchAndThreadFolderConfigTO;
    }

    /**
     * Rebuilds the table from a new data loader on every call; synchronized so two rebuilds cannot
     * interleave their removal and re-adding of the table child.
     */
    @Override
    protected synchronized void createTable()
    {
        // The selection is captured before the old table is replaced and set on the new one, so it
        // survives a rebuild; with no table yet it starts empty.
        List<String> currentSelection = masterData != null ? masterData.getValue() : Collections.emptyList();
        basicDataLoader = dataProvider.createBasicDataLoader(elementTableInitializationTO);

        basicDataLoader.addPreloadDataLoaderListener(numberOfRows -> {
            // The limit is inclusive: a preload of 10000 rows shows the warning, 9999 rows do not.
            if (10000 <= numberOfRows)
            {
                String warning = resourceMgr.getText(ViewsResId.Warning);
                String message = resourceMgr.getText(ViewsResId.Element_tooManyResults);
                AbstractSimpleDialog.getInstance().showMessage(warning, message);
            }
        });
        
        tableData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), resourceMgr.getText(ViewsResId.ViewEmpty), basicDataLoader);
        tableData.setOneLevelDeep(true);
        // The previous table is removed before the new one is added, so the content holds a single
        // table.
        elementsTableContent.removeAllChildren();
        tableData.setValue(currentSelection);
        tableData.setWithSearchField(false);
        tableData.setMultiselectionSupported(true);
        setMasterData(tableData);
        elementsTableContent.addChild(tableData);

    }

    /**
     * A refresh rebuilds the whole table with a fresh loader rather than reloading the existing
     * one.
     */
    @Override
    protected void refreshMasterData()
    {
        createTable();
    }

    /**
     * For a created folder whose name is one of the current-search labels, the parent is called
     * with false and then true, and the method returns without changing the hir key or rebuilding
     * the table. Any other folder is passed on with false; a created one then becomes the active
     * folder and the table is rebuilt with it. configTO must not be null, since its folder name is
     * read first.
     */
    @Override
    public void setSearchFolderConfig(SearchAndThreadFolderConfigTO configTO, boolean created)
    {
        boolean isCurrent = isCurrentSearchFolder(configTO.foldername);
        if (isCurrent && created)
        {
            super.setSearchFolderConfig(configTO, false);
            super.setSearchFolderConfig(configTO, true);
            return;
        }
        super.setSearchFolderConfig(configTO, false);

        if (created)
        {
            // Storing the new folder's key makes it positive in the usual case, which enables OPEN
            // and DELETE in checkSearchActionState.
            elementTableInitializationTO.setHirKey(configTO.hirkey);
            elementTableInitializationTO.setSearchFolderConfigTO(configTO);

            createTable();
        }

    }

    /**
     * Null yields false; any other name must equal one of the current-search labels exactly, with
     * case counted, to yield true.
     */
    public static boolean isCurrentSearchFolder(String folderName)
    {
        if (folderName == null)
            return false;

        Set<String> names = SearchfolderHierarchyLoader.getElementCurrentSearchLabels();

        for (String n : names)
        {
            if (folderName.equals(n))
            {
                return true;
            }
        }
        return false;

    }

}
