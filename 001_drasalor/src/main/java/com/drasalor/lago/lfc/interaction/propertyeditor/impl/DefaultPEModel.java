/*
 * Keeps the property-editor model as a tree of property groups under a generated root group,
 * mirrors that tree into lookup maps, and applies UI configuration to the visibility and settings
 * of properties, groups and actions. The model registers itself as child-list listener on the root
 * and on every group passed to addPropertiesGroup. Adding or removing children therefore comes
 * back through childAdded and childRemoved, which fill or empty propId2DataMap, groupId2DataMap
 * and propIdToGroupActionMap, attach or detach the shared property listener, and fire
 * ModelChangeEvents through modelListenerSupprt. A listener installed by the constructor sets the
 * dirty flag on real value changes. configure must run after the tree is built, because it only
 * touches objects already registered; the remaining helpers translate field names and evaluate
 * placeholder tokens.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.util.CascadingUpdateListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IHidable;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEGroupActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.PropertiesGroupConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.PropertyDataConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IInternalChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.adapter.TokenAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.resources.enum2resource.TokenEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Abstract base. Both getModelConfigurationId and getToolbarConfigurationId return null here,
 * which turns off every UI-config branch of configure except writing group configuration
 * properties. Subclasses override them, and createPropertiesForGroup, to opt in.
 */
public abstract class DefaultPEModel implements IPEModel, IChildListChangeListener {
    /**
     * The root id is this prefix plus a random UUID. getParentGroup compares against the full root
     * id so that top-level groups report no parent.
     */
    public static final String ROOT_GROUP_START_TOKEN = "ROOT ";
    /**
     * Both registration and lookup normalize keys through DefaultPropertyId.valueOf(name), so any
     * IPropertyId with the same property id string finds the entry. The LinkedHashMap keeps
     * registration order, which getAllProperties exposes.
     */
    private Map<IPropertyId, IPropertyData<?>> propId2DataMap  = new LinkedHashMap<>();
    /**
     * Filled by registerGroupImpl and emptied by unregisterGroupImpl. getGroup checks it first and
     * only walks the tree on a miss.
     */
    private Map<String, PropertiesGroup> groupId2DataMap = new LinkedHashMap<>();
    /**
     * Ids (null included) for which getProperties already ran createPropertiesForGroup. Nothing in
     * this class removes entries, so each id is loaded at most once per model.
     */
    private Set<String> groupsWithLoadedChildren = new HashSet<>();
    
    /**
     * Every ModelChangeEvent this class fires goes through this support object, including the
     * events seen by the dirty-tracking listener from the constructor.
     */
    protected CascadingUpdateListenerSupport modelListenerSupprt = new CascadingUpdateListenerSupport();
    
    /**
     * Holds a single listener; addGroupActionListener replaces any previous one rather than adding
     * to it.
     */
    private IPEGroupActionListener groupActionListener = null;
    
    /**
     * One shared instance is attached to every registered property, so unregisterDataImpl can
     * detach exactly this object again.
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener();

    protected PropertiesGroup root = new PropertiesGroup(ROOT_GROUP_START_TOKEN + UUID.randomUUID());
    
    protected IModelConfiguration configuration;
    protected UicConfigModel uicModel;
    /**
     * Properties in this set still fire change events, but their value changes do not mark the
     * model dirty.
     */
    protected final Set<IPropertyId> suppressModelChangePropertyIds = new HashSet<>();
    /**
     * Only the constructor's listener sets this to true; nothing in this class clears it.
     */
    protected boolean dirty;
    
    /**
     * Consulted only by the relative-position addToGroupImpl. When false, a duplicate id there is
     * silently skipped; the positional add and addPropertiesGroup still throw.
     */
    protected boolean throwExceptionByCheckIdUniqueness=true;
    
    /**
     * Keys are parent group object ids. childAdded fills it, action removal and group
     * unregistration empty it, and getBridgePropertiesGroupActions reads it.
     */
    protected final Map<String, List<IPropertiesGroupAction>> propIdToGroupActionMap;

    protected DefaultPEModel() {
        propIdToGroupActionMap = new LinkedHashMap<>();
        // Registering on the root first is what makes properties, actions and groups added
        // directly to the root populate the lookup maps.
        root.addChildListChangeListener(this);
        
        // The dirty flag needs all four conditions: a PROPERTIES_CHANGED event, a property not in
        // the suppress set, a property event present, and isValueChanged true. Adding or removing
        // properties or groups never sets it.
        addModelListener(evt -> {
            final ModelChangeEvent.ModelChangeType modelChangeType = evt.getType();
            final IPropertyId eventPropertyId = evt.getPropertyId();
            final PEPropertyChangeEvent pePropertyEvent = evt.getPropertyChangeEvent();
            // only real value changes of not suppressed properties make the model dirty
            if ((ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED == modelChangeType) && !hasIdForSuppressModelChange(eventPropertyId) && (null != pePropertyEvent) && pePropertyEvent.isValueChanged()) {
                this.dirty = true;
            }
           
        });
    }

    /**
     * Empty by default; subclasses may override.
     */
    protected void modelChanged(PEPropertyChangeEvent propertyChangeEvent) {
    }
     public void setThrowExceptionByCheckIdUniqueness(boolean isThrowExceptionByCheckIdUniqueness) {
		this.throwExceptionByCheckIdUniqueness=isThrowExceptionByCheckIdUniqueness;
	}
    public boolean isThrowExceptionByCheckIdUniqueness() {
		return throwExceptionByCheckIdUniqueness;
	}

    /**
     * Checks the validation result of every registered property. Any state other than INVALID
     * counts as valid, so a model with no properties is valid.
     */
    public boolean isModelValid() {
        return getAllProperties().stream()
                                 .map(this::getPropertyData)
                                 .map(IPropertyData::getValidationResult)
                                 .noneMatch(r -> r.getState() == IValidationResult.State.INVALID);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * The suppress set only affects the dirty flag; it does not filter which events are fired.
     */
    @Override
    public boolean hasIdForSuppressModelChange(IPropertyId id) {
        return suppressModelChangePropertyIds.contains(id);
    }

    @Override
    public void addIdForSuppressModelChange(IPropertyId id) {
        suppressModelChangePropertyIds.add(id);
    }

    @Override
    public void removeIdForSuppressModelChange(IPropertyId id) {
        suppressModelChangePropertyIds.remove(id);
    }

    /**
     * Returning null disables the property, bridge-group and ShowGroup parts of configure.
     */
    public IConfigurableUiItem getModelConfigurationId() {
        return null;
    }
    
    /**
     * Returning null disables the toolbar, sidebar and filter part of configure.
     */
    public IConfigurableUiItem getToolbarConfigurationId() {
        return null;
    }

    @Override
    public void configure(IModelConfiguration configuration, UicConfigModel uicModel,
            boolean allowOverridePropertiesGroupProperties) {
        // Passes true for both group-visibility flags, so bridge groups get their visibility from
        // the UI config and configured visible values may overwrite the groups' own.
        configure(configuration, uicModel, allowOverridePropertiesGroupProperties, true, true);
    }
    
    public boolean hasUicModel() {
        return uicModel != null;
    }
   
    /**
     * Steps run in a fixed order: store both models, apply toolbar/sidebar/filter visibility
     * (ViewModel only), property visibility, bridge-group visibility, and finally the
     * configuration's group properties. The last step can overwrite visibility set by the earlier
     * steps when allowOverridePropertiesGroupVisibility is true.
     */
    @SuppressWarnings("unchecked")
    public void configure(IModelConfiguration configuration, UicConfigModel uicModel,
            boolean allowOverridePropertiesGroupProperties,
            boolean allowSetPropertiesGroupVisibility,
            boolean allowOverridePropertiesGroupVisibility
            ) {
        this.uicModel=uicModel;
       
        this.configuration = configuration;
        IConfigurableUiItem toolbarConfigurableUiItem = getToolbarConfigurationId();
        // Only a ViewModel has toolbar action sets, sidebar action sets and filter components, so
        // other models skip this whole block.
        if (uicModel != null && this instanceof ViewModel) {
            if (toolbarConfigurableUiItem != null) {
                String toolbarConfigurationId = toolbarConfigurableUiItem.getId();
                ViewModel viewModel = (ViewModel)this;
                List<PropertiesGroupActionSet> actionSets = viewModel.getToolBarActionSets();
                // Toolbar and sidebar sets are looked up under the same toolbar configuration id.
                handleVisibilityPropGrActionSet(actionSets, toolbarConfigurationId);
                
                List<PropertiesGroupActionSet> actionSidebarSets = viewModel.getSidebarActionSets();
                handleVisibilityPropGrActionSet(actionSidebarSets, toolbarConfigurationId);
                    
                List<PropertiesGroup> filterComponents = viewModel.getToolBarFilterComponents();
                for (PropertiesGroup group : filterComponents) {
                    List<IPropertyData> allGroupProperties = group.getProperties();
                    int invisibleCount = 0;
                    for (IPropertyData filterControl : allGroupProperties) {
                        // Looks for an item under the composite toolbar-plus-object id first, then
                        // under the bare object id. If neither exists, the control keeps its
                        // current visibility.
                        UicConfigModelItem item = uicModel.getItem(IConfigurationModel.createId(toolbarConfigurationId, filterControl.getObjectId()), toolbarConfigurationId);
                        if (item == null) {
                            item = uicModel.getItem(filterControl.getObjectId(), toolbarConfigurationId);
                        }
                        if (item != null) {
                            filterControl.setVisible(item.isVisible());
                        }
                        // The count includes controls that were already invisible and had no
                        // config item.
                        if (!filterControl.isVisible()) {
                            invisibleCount++;
                        }
                        
                    }
                    List<IPropertiesGroupAction> allGroupActions = group.getActions();
                    for (IPropertiesGroupAction filterAction : allGroupActions) {
                        handleVisibilityGroupAction(filterAction, toolbarConfigurationId);
                        if (!filterAction.isVisible()) {
                            invisibleCount++;
                        }
                    }
                    
                    // The group is visible only if at least one property or action is visible.
                    // Example: 2 properties and 1 action, all hidden, gives 3 == 3, so the group
                    // is hidden; an empty group gives 0 == 0 and is hidden too.
                    boolean isVisible = allGroupActions.size() + allGroupProperties.size() != invisibleCount;
                    group.setVisible(isVisible);
                    
                    if (group instanceof BridgePropertiesGroup) {
                        BridgePropertiesGroup bridgeGroup = (BridgePropertiesGroup)group;
                        // Bridge groups also carry a hidden flag, kept as the inverse of the
                        // computed visibility and written only when it differs.
                        if (bridgeGroup.isHidden() != !isVisible) {
                            bridgeGroup.setHidden(!isVisible);
                        }
                    }
                }
                // After visibility is settled, exactly one filter group (the last visible one) is
                // flagged as last visible.
                handleLastVisible(filterComponents);
            }
        }

        if (uicModel != null && this.getModelConfigurationId() != null) {
            // Iterates over a copy, because getAllProperties returns the map's live key set.
            List<IPropertyId> allIds = new ArrayList<>(getAllProperties());
            for (IPropertyId id: allIds) {
                IPropertyData property = getPropertyData(id);
                IConfigurableUiItem uiConfigId = property.getUiConfigId();
                UicConfigModelItem item = null;
                // An explicit UI config id takes precedence; otherwise the item is looked up by
                // the property's own object and parent ids.
                if (uiConfigId != null) {
                    item = getGroupItemById(uiConfigId.getId());
                } else {
                    item = getGroupItem(property);
                }
                if (item != null) {
                    property.setVisible(item.isVisible());
                }
            }
        }
       
        // setup the groups to meet the uiConfig
        if (uicModel != null && this.getModelConfigurationId() != null) {
            // When allowSetPropertiesGroupVisibility is false, bridge groups keep their visibility
            // and hidden flags as they are.
            if (allowSetPropertiesGroupVisibility ) {
                List<BridgePropertiesGroup> bridgePropertiesGroupChildren = root.getAllChildrenOfType(BridgePropertiesGroup.class);
                for ( BridgePropertiesGroup eachGroup : bridgePropertiesGroupChildren ) {
                    IConfigurableUiItem uiConfigId = eachGroup.getUiConfigId();
                    UicConfigModelItem item = null;
                    if (uiConfigId != null) {
                        item = getGroupItemById(uiConfigId.getId());
                    }
                    else {
                        item = getGroupItemById(eachGroup.getObjectId());
                    }
                    if (item != null) {
                        // This can only turn a visible group invisible. A group that is already
                        // invisible is never made visible here, even when its item is visible.
                        if (eachGroup.isVisible() && eachGroup.isVisible() != item.isVisible()  ) {
                            eachGroup.setVisible(item.isVisible());
                        }
                        // The hidden flag, unlike visible, is always synced to the inverse of the
                        // item's visibility.
                        if ( eachGroup.isHidden() != !item.isVisible() ) {
                            eachGroup.setHidden(!item.isVisible());
                        }
                    }
                }   
            }   
        }
     
        if (this.configuration != null) {
            List<String> groups              = this.configuration.getAllGroups();
            for (String groupId : groups) {
                // Configured group ids with no matching group in the tree are ignored.
                PropertiesGroup             group         = this.getGroup(groupId);
                PropertiesGroupConfig       groupConfig   = this.configuration.getGroupConfiguration(groupId);
                if (group != null) {
                    if (uicModel != null && this.getModelConfigurationId() != null) {
                       
                        IConfigurableUiItem confUiItem = getModelConfigurationId();
                        String confUiItemId = confUiItem.getId();
                        String groupObjectId = group.getObjectId();
                        
                        // verify if group has ShowGroup item
                        String createdId = IConfigurationModel.createId(confUiItemId, CommonResourcesResId.ShowGroup.name(), groupObjectId);
                        // The ShowGroup item is keyed by model config id, ShowGroup and group id,
                        // with the group id as parent.
                        UicConfigModelItem item = uicModel.getItem(createdId, groupObjectId);
                        // If no ShowGroup item exists, the group's configuration is still written;
                        // only an explicitly invisible ShowGroup item blocks it.
                        if (item == null || item.isVisible()) {
                            writeConfigurationProperties(group, groupConfig,allowOverridePropertiesGroupProperties,allowOverridePropertiesGroupVisibility);
                        }

                       
                    } else {
                       writeConfigurationProperties(group, groupConfig,allowOverridePropertiesGroupProperties,allowOverridePropertiesGroupVisibility);
                    }
                }
            }
        }
    }
    
    /**
     * A set is visible if any of its actions is visible; an empty set gives 0 == 0 and becomes
     * invisible. Each action is processed first, so its own visibility is final before it is
     * counted.
     */
    private void handleVisibilityPropGrActionSet(List<PropertiesGroupActionSet> actionSets, String toolbarConfigurationId) {
        for (PropertiesGroupActionSet actionSet : actionSets) {
            List<IPropertiesGroupAction> allGroupActions = actionSet.getActions();
            int invisibleCount = 0;
            for (IPropertiesGroupAction groupAction : allGroupActions) {
                handleVisibilityGroupAction(groupAction, toolbarConfigurationId);
                if (!groupAction.isVisible()) {
                    invisibleCount++;
                }
            }
            boolean visible = allGroupActions.size() != invisibleCount;
            actionSet.setVisible(visible);
        }
        handleLastVisible(actionSets);
    }
    
    /**
     * Walks from the end of the list. The first visible element found gets lastVisible true, and
     * every other element, hidden or visible, gets false. Example: [A visible, B visible, C
     * hidden] gives C false, B true, A false. A null list does nothing.
     */
    public static void handleLastVisible(List<? extends IHidable> actionSets) {
        boolean found = false;
        if(actionSets != null) {
            for (int i = actionSets.size() - 1; i >= 0; i--) {
                IHidable actionSet = actionSets.get(i);
                if(!found && actionSet.isVisible()) {
                    found = true;
                    actionSet.setLastVisible(true);
                } else {
                    actionSet.setLastVisible(false);
                }
            }
        }
    } 
    
    /**
     * Tries four exact lookups in order: composite toolbar-plus-option id under the action id, the
     * bare option id under the action id, under the action's UI config id, and under the action's
     * parent id. Only then does it try a wildcard search.
     */
    private UicConfigModelItem getActionOptionItem(IPropertiesGroupAction groupAction, IMenuOption op, IConfigurableUiItem uiConfigId, String toolbarConfigurationId) {
        String subItemId = IConfigurationModel.createId(toolbarConfigurationId, uiConfigId.getId());
        UicConfigModelItem subItem = uicModel.getItem(subItemId, groupAction.getObjectId());
        if (subItem == null) {
            subItem = uicModel.getItem(uiConfigId.getId(), groupAction.getObjectId());
        }
        if (subItem == null && groupAction.getUiConfigId() != null) {
            subItem = uicModel.getItem(uiConfigId.getId(), groupAction.getUiConfigId().getId());
        }
        if (subItem == null) {
            subItem = uicModel.getItem(uiConfigId.getId(), groupAction.getParentId());
        }
        if (subItem == null) {
            // The wildcard parts are the option config id, the toolbar config id and the option's
            // group id.
            List<String> idParts = List.of(uiConfigId.getId(), toolbarConfigurationId, op.getGroupId());
            List<UicConfigModelItem> foundItems = uicModel.getItemsWildcard(idParts);
            // Only a unique wildcard match is used. Several matches are logged as ambiguous and
            // give null, which callers treat like "no item".
            if (foundItems.size() == 1) {
                subItem = !foundItems.isEmpty() ? foundItems.get(0) : null;
            } else if (foundItems.size() > 1) {
                Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " handleVisibilityGroupAction() Subitem is ambiguous! " + idParts);
            }
        }
        return subItem;
    }
    
    /**
     * Keeps the input order. Options without a UI config id, or whose item is missing, are always
     * kept; only an option whose item exists and is invisible is dropped.
     */
    public List<IMenuOption> getVisibleOptions(IPropertiesGroupAction groupAction, String toolbarConfigurationId, List<IMenuOption> ops) {
        ArrayList<IMenuOption> result = new ArrayList<>();
        for (IMenuOption op : ops) {
            IConfigurableUiItem uiConfigId = op.getUiConfigId();
            if (uiConfigId != null) {
              UicConfigModelItem subItem = getActionOptionItem(groupAction, op, uiConfigId, toolbarConfigurationId);
                if (subItem == null || subItem.isVisible()) {
                    result.add(op);
                }
            } else {
                result.add(op);
            }
        }
        return result;
    }
    
    /**
     * A null option list does nothing. An empty list leaves the action untouched, since result and
     * ops are both empty.
     */
    private void handleVisibilityGroupActionOptions(IPropertiesGroupAction groupAction, String toolbarConfigurationId) {
        List<IMenuOption> ops = groupAction.getOptions();
        if (ops != null) {
            List<IMenuOption> result = getVisibleOptions(groupAction, toolbarConfigurationId, ops);
                
            // Hides the action only when it had options and every one was filtered out.
            if(result.isEmpty() && !ops.isEmpty()) {
                groupAction.setVisible(false);
            }
            // Additional options are set only when something was filtered, so an unfiltered action
            // keeps its original option handling.
            if (ops.size() != result.size()) {
                groupAction.setAdditionalOptions(result);
            }
        }
    }
    
    /**
     * Looks up in order: composite toolbar-plus-action id under the toolbar id, the bare action id
     * under the toolbar id, and finally the action's UI config id under that config item's parent
     * id.
     */
    protected UicConfigModelItem getActionItem(IPropertiesGroupAction groupAction, String toolbarConfigurationId) {
        String itemId = IConfigurationModel.createId(toolbarConfigurationId, groupAction.getObjectId());
        UicConfigModelItem item = uicModel.getItem(itemId, toolbarConfigurationId);
        if (item == null) {
            item = uicModel.getItem(groupAction.getObjectId(), toolbarConfigurationId);
        }
        if (item == null && groupAction.getUiConfigId() != null) {
            item = uicModel.getItem(groupAction.getUiConfigId().getId(), groupAction.getUiConfigId().getParent().getId());
        }
        
        return item;
    }

    /**
     * Options are processed before the item check, so when an item is found its result decides the
     * final visibility. An action whose option list is non-empty stays visible even when its own
     * item is invisible.
     */
    private void handleVisibilityGroupAction(IPropertiesGroupAction groupAction, String toolbarConfigurationId) {
        UicConfigModelItem item = getActionItem(groupAction, toolbarConfigurationId);
        handleVisibilityGroupActionOptions(groupAction, toolbarConfigurationId);
        if (item != null) {
            List<IMenuOption> ops = groupAction.getOptions();
            groupAction.setVisible(item.isVisible() || (ops != null && !ops.isEmpty()));
        }
    }
    
    /**
     * Callers reach this only inside blocks that already checked getModelConfigurationId() is
     * non-null, which the parentId line below relies on. Tries three lookups: the ShowGroup
     * composite id under the composite parent id, the same id under the bare object id, and the
     * bare object id under the model config id.
     */
    private UicConfigModelItem getGroupItemById(String objectId) {
        String modelConfigurationId = getModelConfigurationId() != null ? getModelConfigurationId().getId() : null;
        String groupID = IConfigurationModel.createId(modelConfigurationId, CommonResourcesResId.ShowGroup.name(), objectId);
        String parentId = IConfigurationModel.createId(getModelConfigurationId().getId(), objectId);
        UicConfigModelItem item =  uicModel.getItem(groupID,parentId);
        if (item == null) {
            item = uicModel.getItem(groupID,objectId);
        }
        if (item == null) {
            item = uicModel.getItem(objectId, modelConfigurationId);
        }
        return item;
    }
    
    @SuppressWarnings("preview")
    private String getModelConfigurationId(IConfigurableUiItem[] configurableUiItems) {
        return ArrayUtils.isNotEmpty(configurableUiItems)?configurableUiItems[0].getId():null;
   
    }

    /**
     * The varargs supply a fallback config id only when getModelConfigurationId() is null. The
     * result is null if the UI model, that id or the property is null. It tries the composite
     * object id under the composite parent id, then under the raw parent id.
     */
    public UicConfigModelItem getGroupItem(IPropertyData<?> property, IConfigurableUiItem ... configurableUiItems ) {
        UicConfigModelItem item = null;
        String modelConfigurationId = getModelConfigurationId() != null ? getModelConfigurationId().getId() : getModelConfigurationId(configurableUiItems);
 
        if (uicModel != null && modelConfigurationId !=null  && property != null) {
    		   
			item = uicModel.getItem(
					IConfigurationModel.createId(modelConfigurationId,
							property.getObjectId()),
					IConfigurationModel.createId(modelConfigurationId,
							property.getParentId()));
			if (item == null) {
				item = uicModel.getItem(
						IConfigurationModel.createId(modelConfigurationId,
								property.getObjectId()), property.getParentId());
			}    		   
    		   
    		   
    	   }
        return item;
    }

    /**
     * Copies configured values by property name onto the group's own properties through
     * setValueSilent. Names the group does not have, and targets that are not
     * FrameworkObjectProperty, are skipped.
     */
    private void writeConfigurationProperties(IFrameworkObject group,
			PropertiesGroupConfig groupConf, boolean allowOverridePropertiesGroupProperties,
			boolean allowOverridePropertiesGroupVisibility) {

		final Map<String, IFrameworkObjectProperty<?>> propertiesMap = new HashMap<>();
		group.getObjectProperties().forEach(o -> propertiesMap.put(o.getName(), o));

		for (IFrameworkObjectProperty<?> property : groupConf.getConfigurationProperties()) {
				IFrameworkObjectProperty p = propertiesMap.get(property.getName());
				if ((p instanceof FrameworkObjectProperty)) {
					FrameworkObjectProperty propertyObject = (FrameworkObjectProperty)p;
				    // The visible property is written only when
				    // allowOverridePropertiesGroupVisibility is true; all other configured
				    // properties are always written.
				    if (!p.getName().toLowerCase().equals(CommonProperty.VISIBLE.value)
				            || allowOverridePropertiesGroupVisibility) {
						propertyObject.setValueSilent(property.getValue());
				    }
				}
		}
		// Child property settings are applied only when overriding is allowed; otherwise only the
		// group-level properties change.
		if (allowOverridePropertiesGroupProperties) {
   	       writeConfigurationChildernProperties(group, groupConf);
		}
    }
    
    /**
     * Children are indexed by object id. Collectors.toMap throws IllegalStateException if two
     * children share an id. Configs whose id matches no child are ignored.
     */
    private void writeConfigurationChildernProperties(IFrameworkObject group,
            PropertiesGroupConfig groupConf) {

       Map<String, IFrameworkObject> childrenProps = group.getChildren().stream().collect(Collectors.toMap(prop -> {
            return prop.getObjectId();
        }, Function.identity()));

      for (PropertyDataConfig propertyDataConfig : groupConf.getPropertyDataConfigs()) {

          IFrameworkObject childrenProp = childrenProps.get(propertyDataConfig.getId());
          if (childrenProp != null) {
              final Map<String, IFrameworkObjectProperty<?>> propertiesMap = new HashMap<>();
              // Only boolean properties of a child can be configured here; configured names of any
              // other property type find no match.
              childrenProp.getObjectProperties().stream().filter(BooleanProperty.class::isInstance).toList().forEach(o -> propertiesMap.put(o.getName(), o));

              for (IFrameworkObjectProperty<?> property : propertyDataConfig.getConfigurationProperties()) {

                  IFrameworkObjectProperty p = propertiesMap.get(property.getName());
                  if (p instanceof FrameworkObjectProperty propertyObject) {
                      // readOnly and dropAllowed are never taken from the configuration, whatever
                      // it contains.
                      if (!p.getName().equalsIgnoreCase(IPropertyData.Properties.readOnly.name())
                              && !p.getName().equalsIgnoreCase(IPropertyData.Properties.dropAllowed.name())
                              ) {

                          propertyObject.setValueSilent(property.getValue());
                      }
                  }
              }
          }
      }
    }
   
    public void fireModelChangedEvent(ModelChangeEvent event) {
        modelListenerSupprt.fireModelChangedEvent(event);
    }
    
    /**
     * Events are delivered in list order, one at a time.
     */
    public void fireModelChangedEvent(List<ModelChangeEvent> events) {
        for(ModelChangeEvent event : events) {
            modelListenerSupprt.fireModelChangedEvent(event);
        }
    }
    @Override
    public void handleGroupAction(String groupId, String actionId,
            String additionalActionId) throws ComoException {
        // Without a registered listener the action is silently ignored.
        if (groupActionListener != null) {
            groupActionListener.performGroupAction(groupId, actionId, additionalActionId);
        }
    }
    
    /**
     * Adds to the root group at the default position. Registration happens through the root's
     * childAdded callback, and a duplicate id follows throwExceptionByCheckIdUniqueness.
     */
    public void registerPropertyData(IPropertyData<?> propertyData) {
       addToGroup(null, propertyData, null);
    }
    
    /**
     * Removes only from the root group's direct children.
     */
    protected void unregisterPropertyData(IPropertyData<?> propertyData) {
        removeFromGroup(null, propertyData);
    }
    
    @Override
    public void addModelListener(IPEModelListener listener) {
        modelListenerSupprt.addListener(listener);
    }
    
    @Override
    public void removeModelListener(IPEModelListener listener) {
        modelListenerSupprt.removeListener(listener);
    }
    
    @Override
    public List<IPEModelListener> getAllListeners() {
        return modelListenerSupprt.getAllListeners();
    }

    @Override
    public String getPreSaveMessage() {
        return null;
    }
    
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer) throws ComoException {
        // Subclasses that support saving must override this; the base class always throws.
        throw new UnsupportedOperationException("This operation is not supported in the default implementation!");
    }

	@Override
	public Collection<? extends IPropertyId> getAllProperties() {
		// Returns the map's live key set in registration order, not a copy, so adding or removing
		// properties while iterating it is not allowed.
		return propId2DataMap.keySet();
	}

	@Override
	public IPropertyData getPropertyData(IPropertyId id) {
		// Normalizes the id the same way registration does. The result is null if no property with
		// that id string is registered.
		IPropertyId dpId = DefaultPropertyId.valueOf(id.getPropertyId());
		return propId2DataMap.get(dpId);
	}
	
	/**
	 * The cast checks the interface type at runtime, but T is unchecked, so a wrong type argument
	 * only fails later where values are used. The popup and list variants below behave the same
	 * way.
	 */
	public <T> ITypedPropertyData<T> getTypedPropertyData(IPropertyId id) {
	    return (ITypedPropertyData<T>)getPropertyData(id);
	}
	
	public <T> IPopupPropertyData<T> getPopupPropertyData(IPropertyId id) {
        return (IPopupPropertyData<T>)getPropertyData(id);
    }
	   
    public <T> IListPropertyData<T> getListPropertyData(IPropertyId id) {
        return (IListPropertyData<T>)getPropertyData(id);
    }

    @Override
    public List<PropertiesGroup> getGroups(String parentGroupId) {
        PropertiesGroup group;
        if (parentGroupId != null) {
            group = getGroup(parentGroupId);
        } else {
            group = root;
        }
        if (group != null) {
            return group.getGroups();
        } else {
            return new ArrayList<PropertiesGroup>();
        }
     }
    
    /**
     * Flattened cache of all groups below the root, built on first use. registerGroupImpl,
     * unregisterGroupImpl and removePropertyGroupImpl reset it to null. Each parent's children are
     * added before anyone's descendants: root with [A, B] and A with [A1] gives [A, B, A1].
     */
    List<PropertiesGroup> allGroups = null;
    public List<PropertiesGroup> getGroups() {
        if (allGroups == null) {            
            List<PropertiesGroup> groups =  Collections.synchronizedList(new ArrayList<PropertiesGroup>());
            collectGroups(root, groups);
            allGroups = groups;
        }
        return allGroups;
    }
    
    private void collectGroups(PropertiesGroup group, List<PropertiesGroup> groups) {
        if (group != null && groups != null) {
            List<PropertiesGroup> children = group.getGroups();
            groups.addAll(children);
            for (PropertiesGroup gr : children) {
                collectGroups(gr, groups);
            }
        }
    }
    
    /**
     * Assumes the group is a BridgePropertiesGroup; the event fires only when the group exists.
     */
    public void changeExpansionState(String groupId, boolean opened) {
        BridgePropertiesGroup propertiesGroup = (BridgePropertiesGroup)getGroup(groupId);
        if (propertiesGroup != null) {
            propertiesGroup.setOpened(opened);
            
            fireModelChangedEvent(ModelChangeEvent.createGroupExpansionStateChangedEvent(this, groupId));
        }
    }


    @Override
    public List<IPropertyId> getProperties(String groupId) {
        List<IPropertyId> retval = new ArrayList<>();
        // The first request for a group id lets subclasses build its properties lazily; later
        // requests skip creation even if the group was cleared in the meantime.
        if (!groupsWithLoadedChildren.contains(groupId)) {
            createPropertiesForGroup(groupId);
            groupsWithLoadedChildren.add(groupId);
        }
        // A null id means the root. An unknown group gives an empty list. Only direct property
        // children are returned, not those of subgroups.
        PropertiesGroup group = groupId != null ? getGroup(groupId) : root;
        if (group != null) {
            List<IPropertyData> properties = group.getProperties();
            for (IPropertyData<?> propertyData : properties) {
                retval.add(propertyData.getId());
            }
        }
        return retval;
    }
    
    public void createPropertiesForGroup(String groupId) {
        // nothing to create by default
    }

    /**
     * Returns null both for unknown groups and for groups that sit directly under the root.
     */
    public String getParentGroup(String groupId) {
        PropertiesGroup group = getGroup(groupId);
        if (group != null) {
            String parentId = group.getParentId();
            if (root.getObjectId().equals(parentId)) {
                return null;
            }
            return parentId;
        }
        return null;
    }
  
    public List<PropertiesGroup> getAvailableGroups(final String ... groupIdArr) {
        final List<PropertiesGroup> found = new ArrayList<>();
        // Set.of throws on duplicate or null ids in the arguments. No ids gives an empty result
        // without a traversal.
        final Set<String> groupIds = Set.of(groupIdArr);
        if (!groupIds.isEmpty()) {
            ModelStructureTraverser traverser = new ModelStructureTraverser(root);
            traverser.traverse(child -> {
                IFrameworkObject in = child;
                // Only PropertiesGroup objects are collected; properties or actions whose id is
                // listed are ignored.
                if (groupIds.contains(in.getObjectId()) &&( in instanceof PropertiesGroup propertiesGroup )) {
                    found.add(propertiesGroup);
                    return false;
                }
                return true;
            });
        }
        return found;
    }
    
    @Override
    public PropertiesGroup getGroup(final String groupId) {
        if (groupId == null) {
            return null;
        }
        
        // The cache is tried first. The tree walk below finds groups that are in the tree but not
        // in the cache, and it returns the first match in traversal order.
        PropertiesGroup result = groupId2DataMap.get(groupId);
        if (result != null) {
        	return result;
        }
        
        final List<PropertiesGroup> found = new ArrayList<>();
        if (!root.getChildren().isEmpty()) {
            ModelStructureTraverser traverser = new ModelStructureTraverser(root);
            traverser.traverse(child -> {
                IFrameworkObject in = child;
                if ((in.getObjectId().equals(groupId)) &&( in instanceof PropertiesGroup propertiesGroup )) {
                    found.add(propertiesGroup);
                    return false;
                }
                return true;
            });
        }

        return found.isEmpty() ? null : found.get(0);
    }



    /**
     * Checks the group id against the whole tree and resolves the parent (null means root, unknown
     * throws) before anything is attached. The model listens on the new group before it is added,
     * so later changes inside it are registered.
     */
    public void addPropertiesGroup(PropertiesGroup propertiesGroup, String parentGroupId, String relativeToGroupId) {
        checkIdUniqueness(propertiesGroup);
      
        PropertiesGroup parentGroup;
        if (parentGroupId != null) {
            parentGroup = getGroup(parentGroupId);
            if (parentGroup == null) {
                throw new IllegalArgumentException("Unknown parent group " + parentGroupId);
            }
        } else {
            parentGroup = root;
        }
        propertiesGroup.addChildListChangeListener(this);
        // Adding fires childAdded on the parent's listeners, which registers the group itself when
        // the parent is the root or another group this model listens to.
        parentGroup.addChild(propertiesGroup , relativeToGroupId);
        
        // Properties already inside the group were added before the model listened, so they are
        // registered here directly. Nested groups and actions are not registered by this walk.
        if (!propertiesGroup.getChildren().isEmpty()) {
            ModelStructureTraverser traverser = new ModelStructureTraverser(propertiesGroup);
            traverser.traverse(child -> {
                IFrameworkObject in = child;
                if (in instanceof IPropertyData ) {
                    registerDataImpl(in.getParentId(), (IPropertyData)in);
                }
                return true;
            });

        }
    }
    
    public void addPropertiesGroup(PropertiesGroup propertiesGroup) {
        addPropertiesGroup(propertiesGroup, null, null);
    }
    
    
    public void removePropertyGroup(String groupId) {
        removePropertyGroup(groupId, true);
    }
    
    /**
     * With throwExceptionByNotExist false, an unknown id is ignored; otherwise it throws
     * IllegalArgumentException.
     */
    public void removePropertyGroup(String groupId, boolean throwExceptionByNotExist) {
        PropertiesGroup group = getGroup(groupId);
        if (group == null && throwExceptionByNotExist) {
            throw new IllegalArgumentException("The group "+groupId+" was not added to the model!");
        }
        if (group != null) {
            removePropertyGroupImpl(group);
        }
    }
    /**
     * The root is compared by id directly, because getGroup only finds groups below the root. If
     * the parent cannot be resolved, the flattened group list and then the root's direct children
     * are searched for the holder; if none holds the group, nothing is removed.
     */
    private void removePropertyGroupImpl(PropertiesGroup group) {
        allGroups = null;
        String parentId = group.getParentId();
        PropertiesGroup parentGroup = root.getObjectId().equals(parentId) ? root : getGroup(parentId);
        // Stops this model from hearing further child changes of the group. Unregistration still
        // comes through the parent's childRemoved.
        group.removeChildListChangeListener(this);
        if (parentGroup != null) {
            parentGroup.removeChild(group);
        } else {
            List<PropertiesGroup> allCurrentGroups = getGroups();
            parentGroup = allCurrentGroups.stream().filter(grp->grp.getGroups().contains(group)).findFirst().orElse(null);
            if (parentGroup != null) {
               parentGroup.removeChild(group);
            } else {
               if (root.getGroups().contains(group) ) {
                   root.removeChild(group);
               }
            }
        }
    }
    
    public boolean hasGroup(String groupId) {
        return getGroup(groupId) != null;
    }

    public void removeFromGroup(String groupId, IPropertyData<?> property) {
        // A null group id means the root; an unknown id throws.
        removeFromGroupImpl(groupId!=null ? getGroup(groupId) : root, groupId, property);
    }
    
    public void removeFromGroup(String groupId, String propertyId) {
        removeFromGroupImpl(groupId!=null ? getGroup(groupId) : root, groupId, propertyId);
    }
    
    private void removeFromGroupImpl(PropertiesGroup group, String groupId,  IPropertyData<?> property) {
        if (group == null) {
            throw new IllegalArgumentException("The group "+groupId+" was not added to the model!");
        }
        group.removeChild(property);
    }
    
    /**
     * Removes every direct child with the given id. If none matches, the registered property with
     * that id is removed from each group in the flattened list instead, which does not include the
     * root itself.
     */
    private void removeFromGroupImpl(PropertiesGroup group, String groupId,  String propertyId) {
        if (group == null) {
            throw new IllegalArgumentException("The group "+groupId+" was not added to the model!");
        }
        List<IFrameworkObject> properties = group.getChildren().stream().filter(item -> item.getObjectId().equals(propertyId)).toList();
        for(IFrameworkObject property : properties) {
            group.removeChild(property);
        }
        if (properties.isEmpty()) {
            IPropertyData data = this.getPropertyData(DefaultPropertyId.valueOf(propertyId));
            if (data != null) {
                for (PropertiesGroup gr : getGroups()) {
                    if (gr != null) {
                        gr.removeChild(data);
                    }
                }
            }
        }
    }
    
    
	
	/**
	 * The index refers to the flattened list from getGroups(); an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public PropertiesGroup getGroupByIndex(int position) {
        return getGroups().get(position);
	}

	/**
	 * Returns -1 when the group is unknown, because indexOf(null) finds no entry.
	 */
	@Override
	public int getGroupIndex(String groupId) {
		PropertiesGroup propertiesGroup = getGroup(groupId);
        return getGroups().indexOf(propertiesGroup);
		
	}

    /**
     * Removes all child groups and then all direct properties; the group itself stays in the
     * model. Direct actions are not removed.
     */
    public void clearGroup(String groupId) {
        PropertiesGroup group = getGroup(groupId);
        if (group == null) {
            throw new IllegalArgumentException("The group "+groupId+" was not added to the model!");
        }
        List<PropertiesGroup> childGroups = group.getGroups();
        for (PropertiesGroup propertiesGroup : childGroups) {
            removePropertyGroupImpl(propertiesGroup);
        }
        List<IPropertyData> properties = group.getProperties();
        for(IPropertyData propertyData : properties) {
            removeFromGroupImpl(group, group.getObjectId(), propertyData);
        }
    }
    
    public void addToGroup(String groupId, IPropertyData<?> propertyData) {
        addToGroup(groupId, propertyData, null);
    }
    
    /**
     * The model is set on the property before the group is resolved or the id is checked.
     */
    public void addToGroup(String groupId, IPropertyData<?> propertyData, IPropertyId relativeToId) {
        propertyData.setModel(this);
        addToGroupImpl(groupId!=null ? getGroup(groupId) : root, groupId, propertyData, relativeToId);
    }
    
    public void addToGroup(String groupId, IPropertyData<?> propertyData, int position) {
       propertyData.setModel(this);
       addToGroupImpl(groupId!=null ? getGroup(groupId) : root, groupId, propertyData, position);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void addToGroupImpl(PropertiesGroup group, String groupId, IPropertyData propertyData, int position) {
        if (group == null) {
            throw new IllegalArgumentException("The group "+groupId+" was not added to the model!");
        }
        checkIdUniqueness(propertyData);
        group.addChildAt(propertyData, position);
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void addToGroupImpl(PropertiesGroup group, String groupId, IPropertyData propertyData, IPropertyId relativeToId) {
        if (group == null) {
            throw new IllegalArgumentException("The group "+groupId+" was not added to the model!");
        }
        try {
        checkIdUniqueness(propertyData);
        }catch(IllegalArgumentException e) {
        	if(throwExceptionByCheckIdUniqueness) {
        		throw e;
        	}else {
        		return;
        	}
        }
        group.addChild(propertyData , relativeToId !=null ? relativeToId.getPropertyId() : null);
    }


    /**
     * Walks the whole tree from the root and compares object ids across groups, properties and
     * actions alike. It logs and throws on the first clash. Objects not yet attached to the tree
     * are not seen.
     */
    private void checkIdUniqueness(final IFrameworkObject frameworkObject) throws IllegalArgumentException {
        ModelStructureTraverser traverser = new ModelStructureTraverser(root);
        traverser.traverse(child -> {
            IFrameworkObject in = child;
            if (in.getObjectId().equals(frameworkObject.getObjectId())) {
                Logger.APPLICATION.error(DefaultPEModel.class.getCanonicalName() + ".checkIdUniqueness() - Cannot add property(id:" + frameworkObject.getObjectId() + ") second time!");
                throw new IllegalArgumentException("An object with the id "+in.getObjectId()+" already exists in the model");
            }
            return true;
        });
    }


    private void registerDataImpl(String parentGroupId, IPropertiesGroupAction action) {
        // The action list is created on first use for a group, and the same action is stored only
        // once.
        List<IPropertiesGroupAction> values = propIdToGroupActionMap.computeIfAbsent(parentGroupId, k->new ArrayList<>());
        if (!values.contains(action)) {
            values.add(action);
        }
    }

    /**
     * The shared listener turns every later value change into a model event. A property whose id
     * string is already a key replaces the older map entry. The added event fires after the map is
     * updated, so listeners can look the property up.
     */
    private void registerDataImpl(final String parentGroupId, final IPropertyData propertyData) {
        propertyData.addPropertyChangeListener(propertyChangeListener);
        final IPropertyId propertyId = propertyData.getId();
        final String propertyName = propertyId.getPropertyId();
        final IPropertyId defaultPropertyId = DefaultPropertyId.valueOf(propertyName);
        propId2DataMap.put(defaultPropertyId, propertyData);
        ModelChangeEvent event = ModelChangeEvent.createPropertyDataAddedEvent(this, parentGroupId, propertyData);
        fireModelChangedEvent(event);
    }
    
    /**
     * The id is normalized just as at registration, so the matching entry is removed even if the
     * property's own id type differs.
     */
    private void unregisterDataImpl(final String groupId, final IPropertyData property) {
    	final IPropertyId id = DefaultPropertyId.valueOf(property.getId().getPropertyId());
        property.removePropertyChangeListener(propertyChangeListener);
        propId2DataMap.remove(id);
        ModelChangeEvent event = ModelChangeEvent.createPropertyDataRemovedEvent(this, groupId, property);
        fireModelChangedEvent(event);
    }
    
    /**
     * Empty lists stay in the map after their last action is removed.
     */
    protected void unregisterDataImpl(String groupId, IPropertiesGroupAction action) {
        List<IPropertiesGroupAction> values = propIdToGroupActionMap.get(groupId);
        if (values != null && values.contains(action)) {
           values.remove(action);
        }
    }
    
    @Override
    public PEModelMode getMode() {
        return PEModelMode.DIRTY_WHEN_CHANGED;
    }
    
    public void removeGroupActionListener() {
        this.groupActionListener = null;
    }
    
    public void addGroupActionListener(IPEGroupActionListener groupActionListener) {
        this.groupActionListener = groupActionListener;
    }
    
    
    /**
     * Wraps each property event in a model event with this model as source, so model listeners see
     * every value change of a registered property.
     */
    private class PropertyChangeListener  implements IInternalChangeListener {
        
        @Override
        public void propertyChanged(PEPropertyChangeEvent event) {
             ModelChangeEvent modelChangeEvent = ModelChangeEvent.createPropertyChangeEvent(DefaultPEModel.this, event);
             fireModelChangedEvent(modelChangeEvent);
        }
    }


	/**
	 * Only group sources count. The IPropertyData check comes first, so an object implementing
	 * both property and action interfaces is registered as a property only.
	 */
	@Override
	public void childAdded(IFrameworkObject source, IFrameworkObject newChild) {
	    if (source instanceof PropertiesGroup) {
        	if (newChild instanceof IPropertyData propertyData) {
                registerDataImpl(source.getObjectId(), propertyData);
            } else if (newChild instanceof IPropertiesGroupAction propertiesGroupAction) {
                registerDataImpl(source.getObjectId(), propertiesGroupAction);
            } else if (newChild instanceof PropertiesGroup propertiesGroup) {
                registerGroupImpl(propertiesGroup);
            }
	    }
	}
	
	/**
	 * A group with an id already in the map replaces the older entry. The flattened cache is
	 * dropped so the next getGroups() rebuilds it.
	 */
	private void registerGroupImpl(PropertiesGroup propertyGroup) {
	    allGroups = null;
	    groupId2DataMap.put(propertyGroup.getObjectId(), propertyGroup);

	    fireModelChangedEvent(ModelChangeEvent.createGroupAddedEvent(this, propertyGroup));
	}

	/**
	 * Dispatch mirrors childAdded: properties, then actions, then groups.
	 */
	@Override
	public void childRemoved(IFrameworkObject source, IFrameworkObject removedChild) {
	    if (source instanceof PropertiesGroup && removedChild instanceof IPropertyData) {
            unregisterDataImpl(source.getObjectId(), (IPropertyData<?>)removedChild);
        } else if (source instanceof PropertiesGroup && removedChild instanceof IPropertiesGroupAction) {
            unregisterDataImpl(source.getObjectId(), (IPropertiesGroupAction)removedChild);
        } else if (source instanceof PropertiesGroup && removedChild instanceof PropertiesGroup) {
            unregisterGroupImpl((PropertiesGroup)removedChild);
        }
	}
	
    /**
     * Removes the group and every nested group from both maps. Nested property removal events fire
     * during the walk, before any group event. Group events are collected with the removed group
     * at index 0 and then reversed, so nested groups S1 and S2 in walk order give S2, S1, then the
     * removed group last.
     */
    private void unregisterGroupImpl(PropertiesGroup propertyGroup) {
        allGroups = null;
        groupId2DataMap.remove(propertyGroup.getObjectId());
        propIdToGroupActionMap.remove(propertyGroup.getObjectId());
        List<ModelChangeEvent> groupRemovedEvents = new ArrayList<>();
        if (!propertyGroup.getChildren().isEmpty()) {
            ModelStructureTraverser traverser = new ModelStructureTraverser(propertyGroup);
            traverser.traverse(child -> {
                IFrameworkObject in = child;
                if (in instanceof IPropertyData<?> propertyData) {
                    unregisterDataImpl(in.getParentId(), propertyData);
                } else if (in instanceof PropertiesGroup propertiesGroup) {
                    groupId2DataMap.remove(propertiesGroup.getObjectId());
                    propIdToGroupActionMap.remove(propertiesGroup.getObjectId());
                    ModelChangeEvent event = ModelChangeEvent.createGroupRemovedEvent(this, propertiesGroup);
                    groupRemovedEvents.add(event);
                }
                return true;
            });
        }
        ModelChangeEvent event = ModelChangeEvent.createGroupRemovedEvent(this, propertyGroup);
        groupRemovedEvents.add(0, event);
        Collections.reverse(groupRemovedEvents);
        fireModelChangedEvent(groupRemovedEvents);
    }
	
	/**
	 * Nothing to release in the base model.
	 */
	@Override
	public void dispose() {
	}
	
	/**
	 * Always throws after logging; callers never get control back.
	 */
	public static void logAndThrowRTException(String message) {
		Logger.APPLICATION.error(message);
		throw new ComoRuntimeException(message);
	}
    
    public static void logAndThrowRTException(String message, Exception e) {
    	Logger.APPLICATION.error(message, e);
    	throw new ComoRuntimeException(message, e);
    }
    
    /**
     * The wrapped exception carries ErrorType.UNDEFINED because no message is given.
     */
    public static void logAndThrowRTException(Exception e) {
        Logger.APPLICATION.error(e);
        throw new ComoRuntimeException(ErrorType.UNDEFINED, e);
    }
	
	@Override
	public List<IPropertiesGroupAction> getBridgePropertiesGroupActions(String groupId) {
		// Returns the stored list itself when present, otherwise an immutable empty list.
		List<IPropertiesGroupAction> groupActions = propIdToGroupActionMap.get(groupId);
		return groupActions == null ? Collections.emptyList() : groupActions;
	}

	public PropertiesGroup getRoot() {
		return root;
	}
	
	/**
	 * Maps each property name to a data set field id. Ids that are null or whose index lies
	 * outside the data set's field info array are skipped, so with 10 fields index 10 is ignored.
	 * A non-empty translation replaces the property's default name; null or empty leaves it as it
	 * is.
	 */
	protected void handleFieldTranslations(final IFieldTranslator fieldTranslator, final AbstractDataSet dataSet,
			final List<IPropertyId> allPropertyIds,
			final com.drasalor.common.tools.collections.Function<String, IDataSetFieldId> retrieveDataSetFieldIdFunc) {

		allPropertyIds.forEach(propId -> {
			IPropertyData<?> currPropData = getPropertyData(propId);
			IDataSetFieldId lagoObjPropertyId = retrieveDataSetFieldIdFunc.apply(propId.getPropertyId());
			if ((lagoObjPropertyId != null) && (lagoObjPropertyId.getFieldIndex() >= 0)
					&& (lagoObjPropertyId.getFieldIndex() < dataSet.getFieldInfoArr().length)) {
				String translation = fieldTranslator.getFieldName(lagoObjPropertyId.getFieldIndex());
				if (null != translation && !translation.isEmpty()) {
					currPropData.setDefaultName(translation);
				}
			}
		});
	}

	/**
	 * Like the previous variant, but the translator comes per field from the provider. When a user
	 * field definition with a DB field name exists, the translation uses that DB name and the
	 * field name; otherwise it uses the field index.
	 */
	protected void handleFieldTranslations(final IUserFieldsDefinitionProvider userFieldsDefinitionProvider,
			final AbstractDataSet dataSet, final List<IPropertyId> allPropertyIds,
			final com.drasalor.common.tools.collections.Function<String, IDataSetFieldId> retrieveDataSetFieldIdFunc) {

		allPropertyIds.forEach(propId -> {
			IPropertyData<?> currPropData = getPropertyData(propId);
			IDataSetFieldId lagoObjPropertyId = retrieveDataSetFieldIdFunc.apply(propId.getPropertyId());
			if ((lagoObjPropertyId != null) && (lagoObjPropertyId.getFieldIndex() >= 0)
					&& (lagoObjPropertyId.getFieldIndex() < dataSet.getFieldInfoArr().length)) 
			{
				IFieldTranslator fieldTranslator = userFieldsDefinitionProvider.getFieldTranslator(lagoObjPropertyId);
				ILagoField field = userFieldsDefinitionProvider.getUserfieldDefinition(lagoObjPropertyId);
				String translation = (field != null && field.getDBFieldName() != null) ? 
						fieldTranslator.getFieldName(field.getDBFieldName(), field.getName()) : 
						fieldTranslator.getFieldName(lagoObjPropertyId.getFieldIndex());
				if (null != translation && !translation.isEmpty()) {
					currPropData.setDefaultName(translation);
				}
			}
		});
	}

    /**
     * Builds one evaluator and one context for all tokens and uses DefaultFormatter when none is
     * given. The result maps display names to evaluated values; the HashMap does not keep token
     * order, and two tokens with the same display name keep only the later value.
     */
    protected HashMap<String, String> evaluateTokensTranslationAware(final AbstractDataSet templateData, final Locale locale,
            final IFieldTranslator fieldTranslator, final IPlaceholderDataProvider placeholderDataProvider,
            final Date currentDate, final List<TokenEnum> tokens, final Optional<IFormatter> optFormatter) throws ComoException {
        
        final IFormatter formatter = optFormatter.orElse(new DefaultFormatter());
        final IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(
                new DefaultErrorHandler(), "-", false);
        final Context evaluationContext = new Context(new DefaultContextRevisor(),
                placeholderDataProvider, currentDate, locale);
        // The template data set must be placed in the context before any token is evaluated.
        setEvalContext(templateData, evaluationContext);
        final HashMap<String, String> tokenName2ValueMap = new HashMap<>();

        for (TokenEnum token : tokens) {
            final String value = evaluator.evaluate(new TokenAdapter(token, 0, 0, (short) 0),
                    placeholderDataProvider, evaluationContext, formatter);
            // The display name is the translated field name when the token has a field index and
            // the translation is non-empty; otherwise it is the locale's resource text, and
            // finally the token's own value.
            final String name = token.fieldIdx
                    .flatMap(fieldIdx -> Optional.ofNullable(fieldTranslator.getFieldName(fieldIdx.intValue())))
                    .filter(translation -> !translation.isEmpty())
                    .orElseGet(() -> Optional.ofNullable(TokenEnum2Resource.getText(locale, token))
                            .orElse(token.value));
            tokenName2ValueMap.put(name, value);
        }
        return tokenName2ValueMap;
    }
    
    /**
     * Each known data set type goes into its own context slot. Any other type goes through the
     * generic setter, and if that reports false the call throws. A null data set makes the switch
     * throw NullPointerException, since no case handles null.
     */
    private void setEvalContext(final AbstractDataSet templateData, final Context evaluationContext) {
        switch (templateData) {
        case final ArtData artData -> evaluationContext.setArt(artData);
        case final ProData proData -> evaluationContext.setPro(proData);
        case final DokData dokData -> evaluationContext.setDok(dokData);
        case final AflData aflData -> evaluationContext.setAfl(aflData);
        case final PrsData prsData -> evaluationContext.setPrs(prsData);
        default -> {
            if (!evaluationContext.set(templateData)) {
                throw new IllegalArgumentException(
                        templateData.getTabName() + " not supported by placeholder evaluation.");
            }
        }
        }
    }
}
