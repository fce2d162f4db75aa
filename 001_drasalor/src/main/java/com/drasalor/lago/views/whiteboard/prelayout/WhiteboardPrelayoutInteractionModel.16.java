package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The interaction model of the prelayout module.
 */
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel
{
    /**
     * The current manager instance. This instance provides access to the prelayout-UIC model and manages similar operations in context of the
     * prelayout-module.
     */
    protected WhiteboardPrelayoutManager prelayoutManager;
    /**
     * The configuration file of the prelayout-module.
     */
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    /**
     * Whether the mode to show switch outs is enabled.
     */
    protected boolean isModeShowSwitchOutsEnabled;
    /**
     * Whether a refresh is needed.
     */
    protected boolean isRefreshNeeded;
    /**
     * Whether a reload is needed.
     */
    protected boolean isReloadNeeded;
    /**
     * Whether the planning state is shown in the variants view.
     */
    private boolean isShowPlanningStateInVariantsView;
    /**
     * Whether the mode is triggered by a pick up action.
     */
    private boolean pickUpMode;
    /**
     * The currently active assembly model.
     */
    public AssemblyInteractionModel activeAssemblyModel;
    /**
     * A docs queue of spreads not yet loaded thumbnail previews.
     */
    private final Set<DokKeyObj> docPreviewQueue = new HashSet<>();
    /**
     * The dirty state of the layout model per document.
     */
    private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();
    /**
     * The layout model. Provides access to the prelayout elements.
     */
    protected LayoutModel layoutModel;
    /**
     * The model of the prelayout-editor.
     */
    public PrelayoutModel prelayoutModel;
    /**
     * The service class of the prelayout view which contains common operations and services to the view.
     */
    protected WhiteboardPrelayoutService prelayoutService;
    /**
     * The currently used project type key.
     */
    private KtyKeyObj projectType;
    /**
     * Whether the bridge search section needs a refresh.
     */
    protected boolean isBridgeSearchSectionRefreshNeeded;
    /**
     * The dirty-state of the bridge models.
     */
    private Map<AssemblyMode, Boolean> bridgeModelDirtyStates = new EnumMap<>(AssemblyMode.class);
    
    /**
     * A validator method for the source-page and the target-page.
     * 
     * @param sourcePage
     *            The source-{@link PrelayoutPage prelayout-page}.
     * @param targetPage
     *            The target-{@link PrelayoutPage prelayout-page}.
     * 
     * @return true, if the drop is allowed, false otherwise.
     */
    private boolean isDropAllowed(final PrelayoutPage sourcePage, final PrelayoutPage targetPage)
    {
        
        // Either page missing means no drop.
        if (sourcePage != null && targetPage != null)
        {
            PageLayoutTypeEnum srcPageLayoutType = sourcePage.getPageLayoutType();
            PageLayoutTypeEnum tgtPageLayoutType = targetPage.getPageLayoutType();
            
            // A null layout type stands for the default layout type, so two untyped pages are
            // compatible.
            if (srcPageLayoutType == null && tgtPageLayoutType == null)
            {
                // Both pages of type layout (default)
                return true;
                
            }
            
            // Typed pages must match exactly; a typed page and an untyped page never match.
            if (srcPageLayoutType != null && tgtPageLayoutType != null)
            {
                // Both pages have the same type
                return srcPageLayoutType.equals(tgtPageLayoutType);
            }
            
            // source page and target page have different layout types
            return false;
        }
        
        return false;
    }
    
    /**
     * Indicates whether the given layout-area-template-key object represents a
     * global template or not.
     * 
     * @param lvaKeyObj
     *            The {@link LvaKeyObj layout-area-template-key object} which
     *            represents the object to check.
     * 
     * @return true, if the keys represents a global template. In case the given
     *         object can't be resolved, this results in a return of false.
     */
    private boolean isGlobalTemplate(final LvaKeyObj lvaKeyObj)
    {
        // Stays null when loading fails, so an unresolvable key counts as not global.
        LvaData lvaData = null;
        try
        {
            lvaData = (LvaData) prelayoutService.getLIMDP().load(lvaKeyObj);
        } catch (ComoException e)
        {
            // The load error is only logged; the caller just sees false.
            Logger.APPLICATION.error(e);
        }
        
        // A zero in this key field marks a global template; any other value, or no data, returns
        // false.
        return null != lvaData && 0 == lvaData.getLvakvtkeyi();
    }
    
    /**
     * Validates the given object, if it is a {@link PEModelIntitializationParametersTO} or {@link LayoutModelIntitializationParametersTO}
     * 
     * @param initializationObject
     *            An {@link Object}
     * @return true, if the object is a transfer object for layout/prelayout model initialization.
     */
    private boolean isInitializationToObject(final Object initializationObject)
    {
        SafeGuard.notNull(initializationObject);
        
        return initializationObject instanceof PEModelIntitializationParametersTO
                || initializationObject instanceof LayoutModelIntitializationParametersTO;
    }
    
    /**
     * Retrieves the {@link LayoutInteractionPropertyId#ID_LAYOUT_DIRTY} property. That property identifies whether the
     * layout of a spread has been user-modified. A dirty bridge model also marks the layout as modified.
     * 
     * @return true, if the layout has been modified, false otherwise.
     */
    public boolean isLayoutModelDirty()
    {
        // Bridge-model dirtiness only counts once this property exists and holds a value; without
        // it the result is false even if a bridge model is dirty.
        IPropertyData<Boolean> layoutModelDirtyState = (IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
        
        if (layoutModelDirtyState != null)
        {
            Boolean currentDirtyState = layoutModelDirtyState.getValue();
            
            if (currentDirtyState != null)
            {
                return currentDirtyState || isAnyBridgeModelDirty();
            }
        }
        
        return false;
    }
    
    /**
     * @return the isModeShowSwitchOutsEnabled
     */
    @Override
    public boolean isModeShowSwitchOutsEnabled()
    {
        return isModeShowSwitchOutsEnabled;
    }
    
    /**
     * Verifies if the elements may be modified.
     * 
     * @param objects
     *            The prelayout-objects to test
     * 
     * @return <b>true</b> all elements may be modified; otherwise <b>false</b>.
     */
    public boolean isModifyable(final List<? extends PrelayoutObject<?>> objects)
    {
        // An empty list returns true; the first object that may not be modified stops the loop.
        for (PrelayoutObject<?> prelayoutObject : objects)
        {
            if (!isModifyable(prelayoutObject))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Verifies if the element may be modified.
     * <p>
     * The element may be modified if its spread is not read only and has a current user. A rasterfield additionally requires access to
     * one of its departments.
     * </p>
     * 
     * @param object
     *            The prelayout-object to test
     * 
     * @return <b>true</b> the element may be modified; otherwise <b>false</b>.
     */
    @Override
    public boolean isModifyable(final PrelayoutObject<?> object)
    {
        // Starts false, so a null object or one with no enclosing spread may not be modified.
        boolean isModifyable = false;
        
        if (object != null)
        {
            // Walks up the parent chain to the nearest spread; the object itself is never tested
            // as a spread.
            PrelayoutObject<?> parent = object.getParent();
            while (parent != null && !(parent instanceof PrelayoutSpread))
            {
                parent = parent.getParent();
            }
            if (parent instanceof PrelayoutSpread)
            {
                // A read-only spread, or a document with no current user, blocks modification.
                isModifyable = !((PrelayoutSpread) parent).isReadOnly() && !StringTools.isEmpty(((PrelayoutSpread) parent).getDocument().getCurrentUser());
            }
            
            if (object instanceof PrelayoutRasterField)
            {
                PrelayoutRasterField rasterfield = (PrelayoutRasterField) object;
                
                // Department id 0 means no department is assigned, which grants access without a
                // rights check.
                boolean hasDepartmentAccess = (0 == rasterfield.getDepartmentID());
                RightsChecker rightsChecker = getLayoutDataProvider().getRightsChecker();
                if (0 != rasterfield.getDepartmentID())
                {
                    hasDepartmentAccess = rightsChecker.mayAccessDepartment(new DepKeyObj(rasterfield.getDepartmentID()));
                }
                
                // Access to any one additional department is enough, even if the main department
                // is denied.
                for (MDepartment department : rasterfield.getRasterField().getAdditionalDepartments())
                {
                    if (rightsChecker.mayAccessDepartment(new DepKeyObj(department.getID())))
                    {
                        hasDepartmentAccess = true;
                        break;
                    }
                }
                
                // The AND keeps a spread-level denial; department access alone never makes the
                // field modifiable.
                isModifyable &= hasDepartmentAccess;
            }
            
        }
        
        return isModifyable;
    }
    
    /**
     * Checks, if no dok keys are given and the component layout modification is not permitted.
     * 
     * @param dokKeys
     *            The dok keys
     * @param isGlobalScope
     *            <code>true</code>, if global document scope is given.
     * 
     * @return <code>true</code> in case no dok keys are given and component layout modification is not permitted. Otherwise <code>false</code>
     */
    protected boolean isModifyComponentLayoutPermitted(final Collection<DokKeyObj> dokKeys, final boolean isGlobalScope)
    {
        // Returns true only when no keys are given and the rights checker refuses; with any keys
        // given the result is false and the checker is not consulted.
        SafeGuard.notNull(dokKeys);
        
        RightsChecker rightsChecker = prelayoutService.getLIMDP().getRightsChecker();
        DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();
        
        return dokKeys.isEmpty() && !documentsRightChecker.mayModifyCompLayout(dokKeys.toArray(new DokKeyObj[0]), isGlobalScope);
    }
    
    /**
     * Returns whether the passed pagelayout can be applied to the passed docgroups.
     * 
     * @param rasKey
     *            The ras key of the layout which should be checked.
     * @param dpgKeys
     *            A collection of doc group keys.
     * @param focusedPrelayoutPage
     *            The focused page.
     * 
     * @return <code>true</code> if applicable, <code>false</code> otherwise.
     */
    public boolean isPageLayoutCompatible(final RasKeyObj rasKey, final List<DpgKeyObj> dpgKeys, final PrelayoutPage focusedPrelayoutPage)
    {
        boolean isPageLayoutCompatible = false;
        
        try
        {
            // A failed load is not reported as incompatible; it is rethrown unchecked, so callers
            // must expect the exception.
            RasData pageLayout = (RasData) prelayoutService.getLIMDP().load(rasKey);
            isPageLayoutCompatible = PageLayoutUtils.isValidLayout(pageLayout, dpgKeys, focusedPrelayoutPage, prelayoutService.getLIMDP());
        } catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
        
        return isPageLayoutCompatible;
    }
    
    /**
     * Indicates whether the mode is triggered by pick up action or not.
     * 
     * @return true, if the mode is triggered by pick up action, false otherwise.
     */
    public boolean isPickUpMode()
    {
        return pickUpMode;
    }
    
    /**
     * Queries if a passed prelayoutobject is a prelayoutelement.
     * 
     * @param prelayoutObject
     *            element to check
     * 
     * @return true or false
     */
    protected boolean isPrelayoutElement(final PrelayoutObject<?> prelayoutObject)
    {
        // isAssignableFrom is called on the object's class, so this is true only when that class
        // is PrelayoutElement itself or one of its supertypes; a subclass of PrelayoutElement
        // gives false.
        return (prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutElement.class));
    }
    
    /**
     * Queries if a passed prelayoutobject is a prelayoutrasterfield.
     * 
     * @param prelayoutObject
     * @return true or false
     */
    protected boolean isPrelayoutRasterField(final PrelayoutObject<?> prelayoutObject)
    {
        // Same test as for elements: true only when the runtime class is PrelayoutRasterField or
        // one of its supertypes.
        return (prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutRasterField.class));
    }
    
    /**
     * Editing is denied only for a master catalog project when the user lacks the right to edit
     * the master catalog.
     */
    protected boolean isPremissionToEditDenied()
    {
        RightsChecker rightsChecker = prelayoutService.getLIMDP().getRightsChecker();
        return !rightsChecker.mayEditMasterCatalog() && prelayoutService.getLIMDP().isMasterCatalog(prelayoutManager.getProjectKey());
    }
    
    /**
     * Queries if rasterfields are allowed in the given mode.
     * 
     * @param mode
     *            The layout mode to check.
     * @return true, if rasterfields are allowed to be shown, false otherwise.
     */
    public boolean isRasterFieldsAllowed(final LayoutMode mode)
    {
        // RASTER, ASSIGNMENT and DATA_EDIT always allow raster fields; LAYOUT allows them only
        // when the settings enable raster field layout mode.
        return isModeInList(mode, LayoutMode.RASTER, LayoutMode.ASSIGNMENT, LayoutMode.DATA_EDIT) || (prelayoutSettings.isRasterFieldLayoutMode()
                && isModeInList(mode, LayoutMode.LAYOUT));
    }
    
    /**
     * Queries if the {@link LayoutObjectType#RASTER_FIELD_DETAILS} section is currently visible.
     * 
     * @return true, if visible, false otherwise.
     */
    @Override
    public boolean isRasterFieldsDetailsVisible()
    {
        return getPrelayoutSidebar().isVisible(LayoutObjectType.RASTER_FIELD_DETAILS);
    }
    
    /**
     * Queries if the rasterfield table is visible.
     * 
     * @return true or false
     */
    public boolean isRasterfieldTableVisible()
    {
        // The table counts as visible exactly while the model holds a current table matrix.
        return prelayoutModel.getCurrentTableMatrix() != null;
    }
    
    /**
     * @return the isBridgeSearchSectionRefreshNeeded
     */
    public boolean isBridgeSearchSectionRefreshNeeded()
    {
        return isBridgeSearchSectionRefreshNeeded;
    }
    
    /**
     * @param isBridgeSearchSectionRefreshNeeded
     *            the isBridgeSearchSectionRefreshNeeded to set
     */
    public void setBridgeSearchSectionRefreshNeeded(final boolean isBridgeSearchSectionRefreshNeeded)
    {
        this.isBridgeSearchSectionRefreshNeeded = isBridgeSearchSectionRefreshNeeded;
    }
    
    /**
     * @return the isRefreshNeeded
     */
    public boolean isRefreshNeeded()
    {
        return isRefreshNeeded;
    }
    
    /**
     * @return the isReloadNeeded
     */
    public boolean isReloadNeeded()
    {
        return isReloadNeeded;
    }
    
    /**
     * Getter to identify if any {@link AssemblyInteractionModel bridge model} is dirty or not.
     * 
     * @return true, if at least one model is dirty, false otherwise.
     */
    protected boolean isAnyBridgeModelDirty()
    {
        // Only an explicit TRUE counts; modes with FALSE or with no entry are treated as clean.
        return bridgeModelDirtyStates.containsValue(Boolean.TRUE);
    }
    
    /**
     * Queries if the select-all-rasterfields button should be usable. This includes a check if the RASTERFIELD section
     * is visible in general. Further, the given selection context is checked for pages. In case no pages have been selected and no
     * documents are contained in the container, this method will return false.
     * 
     * @param selectionContext
     *            The current {@link SelectionContext selection context}.
     * @return true, if the button is allowed to be set to enabled, false otherwise.
     */
    public boolean isSelectAllRasterFieldsButtonAvailable(final SelectionContext selectionContext)
    {
        // The sidebar section check comes first, so the selection context is not read while the
        // section is hidden.
        if (!getPrelayoutSidebar().isVisible(LayoutObjectType.RASTERFIELD)) {
            return false;
        }
        
        List<PrelayoutSpread> selectedDocuments = selectionContext.getDocuments();
        List<PrelayoutPage> selectedPages = selectionContext.getPages();
        
        // One selected page or one selected document is enough to enable the button.
        return !selectedPages.isEmpty() || !selectedDocuments.isEmpty();
    }
    
    @Override
    public boolean isShowPlanningStateInVariantsView()
    {
        return isShowPlanningStateInVariantsView;
    }
    
    /**
     * Only checks that both pages are present; page compatibility is decided separately in
     * isDropAllowed.
     */
    protected boolean isSourceAndTargetSelected(final PrelayoutPage sPrelayoutPage, final PrelayoutPage tPrelayoutPage)
    {
        return sPrelayoutPage != null && tPrelayoutPage != null;
    }
    
    /**
     * Enables or disables the matching action or toggle button for the specified Container.
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID or StateId.
     * @param isEnabled
     *            enable true or false
     */
    @Override
    public void manageAction(final String groupId, final String actionId, final boolean isEnabled)
    {
        // A null selection leaves the toggle state unchanged; only the enabled state is set.
        manageAction(groupId, actionId, isEnabled, null);
    }
    
    /**
     * Manages the state of a toggle button
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * @param isEnabled
     *            enable true or false
     * @param isSelected
     *            toggle button on toggled
     */
    public void manageAction(final String groupId, final String actionId, final Boolean isEnabled, final Boolean isSelected)
    {
        manageAction(groupId, actionId, isEnabled, isSelected, null);
    }
    
    /**
     * Manages the state of a toggle button
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * @param isEnabled
     *            enable true or false
     * @param isSelected
     *            toggle button on toggled
     * @param options
     *            A list of options to show in the additional options container.
     */
    private void manageAction(final String groupId, final String actionId, final Boolean isEnabled, final Boolean isSelected, final List<IMenuOption> options)
    {
        // An unknown group or action id is silently ignored.
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {
                // Null means keep the current enabled state.
                if (isEnabled != null)
                {
                    action.setEnabled(isEnabled);
                }
                
                // The selection state is applied only to toggle actions; for other actions
                // isSelected is ignored.
                if (action.isToggle() && (isSelected != null))
                {
                    action.setSelected(isSelected);
                }
                
                // Null keeps the existing additional options instead of clearing them.
                if (options != null)
                {
                    action.setAdditionalOptions(options);
                }
            }
        }
    }
    
    /**
     * Enables or disables the matching action and sets its additional options.
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * @param isEnabled
     *            enable true or false
     * @param options
     *            A list of options to show in the additional options container.
     */
    public void manageAction(final String groupId, final String actionId, final boolean isEnabled, final List<IMenuOption> options)
    {
        // Unlike the Boolean overloads, the enabled state is always set here; unknown ids are
        // ignored.
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {
                action.setEnabled(isEnabled);
                
                if (options != null)
                {
                    action.setAdditionalOptions(options);
                }
            }
        }
    }
    
    @Override
    public boolean mayAccessDepartment(final DepKeyObj depKey)
    {
        SafeGuard.notNull(depKey, "The department key must not be null!");
        
        // Department key 0 means no department and is always accessible without asking the rights
        // checker.
        return (0 == depKey.getDepkeyi()) || prelayoutService.getLIMDP().getRightsChecker().mayAccessDepartment(depKey);
    }
    
    /**
     * Checks if element's article references may be unassigned, because they are not assigned to departments compatible with
     * <code>newDepKey</code>
     * 
     * @param elementsToCheck
     *            Elements for which article references are to be checked
     * @param newDepKey
     *            New department
     * @return the article references to unassign
     */
    private Set<AezKeyObj> mayUnassignArticleReference(final Collection<ProKeyObj> elementsToCheck, final DepKeyObj newDepKey)
    {
        // With a zero target department the set stays empty, so no references are unassigned.
        Set<AezKeyObj> articleReferencesToUnassign = new HashSet<>();
        if (0 != newDepKey.getDepkeyi())
        {
            // The accessor is bound to the current project type and decides department hierarchy
            // for all elements below.
            IDepartmentAccessor departmentAccessor = prelayoutService.getLIMDP().getDepartmentAccessor(projectType);
            
            for (ProKeyObj proKey : elementsToCheck)
            {
                List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(proKey);
                
                // Elements without articles contribute nothing.
                if (!articlesOfElement.isEmpty())
                {
                    // Two modes: the article's own department key, or the article's department
                    // assignment records.
                    if (prelayoutSettings.isUseArtDepKey())
                    {
                        for (ArtKeyObj artKey : articlesOfElement)
                        {
                            LayoutArticle article = layoutModel.getArticle(artKey);
                            // An article is unassigned if its department is set and
                            // isSubDepartment rejects it against the new department, or if it has
                            // no department and such assignments are not allowed. Articles missing
                            // from the layout model are skipped.
                            if (article != null && ((0 != article.getDepartmentKey()
                                    && (!departmentAccessor.isSubDepartment(new DepKeyObj(article.getDepartmentKey()), newDepKey, null)))
                                    || (0 == article.getDepartmentKey() && !prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed())))
                            {
                                // The reference key combines the article key with the element's
                                // pro key and kav key.
                                AezKeyObj aezKey = new AezKeyObj();
                                aezKey.setAezartkeyi(article.getKey().getArtkeyi());
                                aezKey.setAezprokeyi(proKey.getProkeyi());
                                aezKey.setAezkavkeyi(proKey.getProkavkeyi());
                                articleReferencesToUnassign.add(aezKey);
                            }
                        }
                    }
                    else
                    {
                        // Collects the department assignment records of every article first, then
                        // checks each article against them.
                        ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
                        
                        for (ArtKeyObj artKeyObj : articlesOfElement)
                        {
                            LayoutArticle article = layoutModel.getArticle(artKeyObj);
                            if (article != null)
                            {
                                articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());
                            }
                        }
                        
                        for (ArtKeyObj artKey : articlesOfElement)
                        {
                            // The key is built before the check because it is needed in both the
                            // no-department branch and the no-match branch.
                            AezKeyObj aezKey = new AezKeyObj();
                            aezKey.setAezartkeyi(artKey.getArtkeyi());
                            aezKey.setAezprokeyi(proKey.getProkeyi());
                            aezKey.setAezkavkeyi(proKey.getProkavkeyi());
                            
                            List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
                            
                            // With no assignment records, the article is kept only if assignment
                            // without a department is allowed.
                            if (departmentAssignments.isEmpty())
                            {
                                // there is no department assigned to this article
                                if (!prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed())
                                {
                                    articleReferencesToUnassign.add(aezKey);
                                }
                            }
                            else
                            {
                                boolean hasMatch = false;
                                for (OdzData odzData : departmentAssignments)
                                {
                                    // One matching assignment is enough to keep the article
                                    // reference.
                                    if (departmentAccessor.isSubDepartment(new DepKeyObj(odzData.getOdzdepkeyi()), newDepKey, null))
                                    {
                                        hasMatch = true;
                                        break;
                                    }
                                }
                                if (!hasMatch)
                                {
                                    articleReferencesToUnassign.add(aezKey);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return articleReferencesToUnassign;
    }
    
    /**
     * Performs the switch-logic which is related to a container focus switch.
     * 
     * @param prelayoutRasterFieldId
     *            The current raster-field-id which is related to the switch.
     * @param proKeys
     *            All elements related to the current rasterfield.
     */
    protected void performAssemblyModelContextChange(final String prelayoutRasterFieldId, final List<ProKeyObj> proKeys)
    {
        // A null id becomes the empty string, so "no raster field" compares and is stored as "".
        String rasterFieldId = prelayoutRasterFieldId == null ? "" : prelayoutRasterFieldId;
        
        if (activeAssemblyModel != null)
        {
            // An AM might not be instantiated
            String currRasterFieldId = activeAssemblyModel.getCurrentRasterfield();
            // Nothing is done when the raster field is unchanged, so the same focus does not
            // reconfigure the assembly model.
            if (!currRasterFieldId.equals(rasterFieldId))
            {
                activeAssemblyModel.setRasterfieldContext(rasterFieldId);
                
                // The element context takes all keys, but the article context is taken from the
                // first element only.
                if (proKeys != null && !proKeys.isEmpty())
                {
                    ProKeyObj proKey = proKeys.get(0);
                    
                    List<ArtKeyObj> artKeys = getArticlesOfElement(proKey.getProkeyi());
                    activeAssemblyModel.setElementContext(proKeys);
                    activeAssemblyModel.setArticleContext(artKeys);
                }
                else
                {
                    // Without elements both contexts are cleared, so nothing remains from the
                    // previous raster field.
                    activeAssemblyModel.setElementContext(Collections.emptyList());
                    activeAssemblyModel.setArticleContext(Collections.emptyList());
                }
                
                // Lets a data edit dispatcher update the state of its bridge fields.
                Optional<AbstractModeDispatcher> optCurrentModeDispatcher = activeAssemblyModel.getCurrentModeDispatcher();
                
                if (optCurrentModeDispatcher.isPresent())
                {
                    AbstractModeDispatcher layoutModeDispatcher = optCurrentModeDispatcher.get();
                    
                    if (layoutModeDispatcher instanceof DataEditDispatcher)
                    {
                        DataEditDispatcher dataEditDispatcher = (DataEditDispatcher) layoutModeDispatcher;
                        
                        // Updates the bridge fields only when the current dispatcher is a data
                        // edit dispatcher; other modes are left as they are.
                        dataEditDispatcher.handleBridgeFieldsState();
                    }
                }
                
                // Runs last, so the reconfiguration sees the new raster field, element and article
                // context.
                activeAssemblyModel.configure(configuration, uicModel, false, true, false);
            }
        }
    }
    
    /**
     * Performs the switch-logic which is related to a container focus switch.
     * 
     * @param selectedRasterFieldId
     *            The current raster-field-id which is related to the switch.
     * @param elementsOfRasterFields
     *            All elements related to the current rasterfield.
     * @param dirtyAssemblyModels
     *            Assembly models to write changes to, if choosed by the user.
     * @param isOkButtonPressed
     *            Identifier, if the user selects OK on the data edit popup, when switching rasterfields.
     */
    protected void performAssemblyModelContextChange(final String selectedRasterFieldId, final List<ProKeyObj> elementsOfRasterFields, final List<LayoutAssemblyInteractionModel> dirtyAssemblyModels, final boolean isOkButtonPressed)
    {
        // Without OK, or without a model list, no save happens and the context does not change.
        if (isOkButtonPressed && dirtyAssemblyModels != null)
        {
            for (LayoutAssemblyInteractionModel assemblyModel : dirtyAssemblyModels)
            {
                try
                {
                    // Each model is saved and refreshed separately; a failure is logged and the
                    // remaining models are still processed.
                    assemblyModel.saveChanges(null, null);
                    assemblyModel.handleRefreshedContent(true);
                } catch (ComoException ce)
                {
                    Logger.APPLICATION.error(ce);
                }
            }
            
            // The context switch runs even if some saves failed.
            performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);
        }
    }
    
    /**
     * Performs a defined action of a properties group.
     * 
     * @param groupId
     *            The group ID.
     * @param actionId
     *            The action ID.
     * 
     * @throws ComoException
     */
    public void performGroupAction(final String groupId, final String actionId) throws ComoException
    {
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {
                // The action is marked selected before it is handled, whether or not it is a
                // toggle; unknown ids do nothing.
                action.setSelected(true);
                handleGroupAction(groupId, actionId, null);
            }
        }
    }
    
    /**
     * Checks the preview jobs of documents with set preview job. If there are no further documents to check the pollingservice removes the property data.
     */
    public synchronized void performHiresThumbnailPolling()
    {
        // Synchronized because polling and other callers change the shared queue, which is a plain
        // HashSet.
        if (docPreviewQueue.isEmpty() && null != getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS))
        {
            // Remove property container if there are no further documents to check.
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
            
            // Once the queue is empty and the status entry is removed, a reload is requested so
            // finished previews are shown.
            setReloadNeeded(true);
        } else
        {
            // This branch also runs when the queue is empty but the status entry is already gone;
            // checkAutoJobs then gets an empty set.
            try
            {
                // check the queue for finished jobs
                
                List<String> finishedDocumentIds = new ArrayList<>();
                // The queue is passed as a read-only view; finished documents are removed here
                // after the check, not by the provider.
                List<DokKeyObj> finishedDocuments = getLayoutDataProvider().checkAutoJobs(Collections.unmodifiableSet(docPreviewQueue), layoutModel,
                        prelayoutModel);
                
                // update done documents ids
                List<PrelayoutSpread> spreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
                // Each finished document is compared with every spread, so all spreads of a
                // document are matched.
                for (DokKeyObj dok : finishedDocuments)
                {
                    for (PrelayoutSpread prelayoutSpread : spreads)
                    {
                        if (prelayoutSpread.getKey().getDocumentKey().equals(dok))
                        {
                            finishedDocumentIds.add(LayoutInteractionModelBuilder.getSpreadIdentifier(prelayoutSpread));
                        }
                    }
                }
                
                // remove completed jobs
                docPreviewQueue.removeAll(finishedDocuments);
                
            } catch (ComoException e)
            {
                // On failure the queue is unchanged, so the same documents are polled again next
                // time; the error is logged and rethrown unchecked.
                Logger.APPLICATION.error(e);
                
                throw new ComoRuntimeException(e);
            }
        }
    }
    
}
