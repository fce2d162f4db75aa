package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.layout.LayoutEditArtDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PageSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.ReplaceComponentAssetCommand;
import com.drasalor.lago.lfc.prelayout.commands.UnplaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel
{
    // ============================================================================================
    // CONTAINER COMPONENTS
    public final AbstractSimpleDialog simpleDialog;

    private final KatKeyObj catalogKey;
    private KtyKeyObj catalogTypeKey;
    final ILayoutInteractionModelDataProvider dataProvider;
    public LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;
    public final LayoutInteractionModelBuilder modelBuilder;
    private AbstractPrelayoutSettings prelayoutSettings = null;

    /**
     * Holds one assembly model per layout mode; getCopyMode relies on the ASSIGNMENT entry.
     */
    public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<LayoutMode, LayoutAssemblyInteractionModel>(LayoutMode.class);

    public AssemblyInteractionModel activeAssemblyModel = null;

    public List<ArtKeyObj> selectedArticlesOfRasterfield;

    EditPropertyModel createAflModel;
    /**
     * Keyed by property id, so at most one control is kept per id.
     */
    Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<IPropertyId, IPropertyData<?>>();

    private AflModelListener aflModelListener;

    private IPropertyChangeListener aflModelChangeListener;

    // ============================================================================================
    // COMO LAYOUT MODEL
    @Override
    public IEditArtDataProvider getEditArtDataProvider() throws ComoException
    {
        // Builds a new wrapper on every call around the data provider's article provider, the
        // current layout model and the placeholder provider.
        return new LayoutEditArtDataProvider(dataProvider.getEditArtDataProvider(), layoutModel, dataProvider.getPlaceholderDataProvider());
    }

    @Override
    public IEditPriceDataProvider getEditPrsDataProvider()
    {
        return dataProvider.getEditPrsDataProvider();
    }

    // ============================================================================================
    // COMO PRELAYOUT MODEL
    @Override
    public MediaAssignmentModelDataProvider getMediaAssignmentModelDataProvider()
    {
        // A new provider on every call, bound to whatever layoutModel holds at that time.
        return new MediaAssignmentModelDataProvider(layoutModel);
    }

    public List<ArtKeyObj> getArticlesOfElement(int proBaseKey)
    {
        List<ArtKeyObj> articles = new ArrayList<ArtKeyObj>();
        List<ProKeyObj> elementVariants = layoutModel.getElementVariants(proBaseKey);
        // Articles of all variants are concatenated; an article in several variants appears once
        // per variant.
        for (ProKeyObj proKey : elementVariants)
        {
            articles.addAll(layoutModel.getArticlesOfElement(proKey));
        }
        return articles;
    }

    @Override
    public Collection<DokKeyObj> getDocumentsOfElement(int proBaseKey)
    {
        Collection<DokKeyObj> dokKeys = new ArrayList<DokKeyObj>();
        int wpFrom = 0;
        int wpTo = 0;
        ProData proData = null;
        List<ProKeyObj> elements = layoutModel.getElementVariants(proBaseKey);
        try
        {
            if (null != elements && !elements.isEmpty())
            {
                // The page range comes from the first element variant. Without variants it comes
                // from the element row for the base key. If neither yields data, the range stays 0
                // to 0.
                proData = dataProvider.getElement(elements.get(0));
            }
            else
            {
                proData = dataProvider.getElementRow(proBaseKey);
            }
            if (null != proData)
            {
                wpFrom = proData.getProsnei();
                wpTo = proData.getProsnli();
            }
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            // Data access failures are logged and rethrown unchecked, because this override does
            // not declare ComoException.
            throw new ComoRuntimeException(e);
        }
        List<LayoutDocument> documentsList = layoutModel.getDocuments(catalogKey, wpFrom, wpTo);
        for (LayoutDocument layoutDocument : documentsList)
        {
            dokKeys.add(layoutDocument.getKey());
        }
        return dokKeys;
    }

    /**
     * Returns the list of departments that the current user can access <strong>and</strong> which are registered
     * for the catalog type of the current catalog
     *
     * @return The accessible departments
     */
    public List<DepData> getResponsibleDepartments() throws ComoException
    {
        List<DepData> responsibleDepartments = new ArrayList<DepData>();
        // Stays empty while the departments feature is hidden.
        if (LagoFeature.DEPARTMENTS.isVisible())
            for (DepData department : getDepartmentsForCatalogType())
                if (mayAccessDepartment(department.createKeyObj()))
                    responsibleDepartments.add(department);
        return responsibleDepartments;
    }

    /**
     * {@inheritDoc}
     * <p>
     * For the empty department key (key 0) this always returns true.
     * </p>
     */
    @Override
    public boolean mayAccessDepartment(DepKeyObj depKey)
    {
        SafeGuard.notNull(depKey, "The department key must not be null!");
        // The key 0 short-circuit means the rights checker is never asked about it.
        return (0 == depKey.getDepkeyi() || dataProvider.getRightsChecker().mayAccessDepartment(depKey));
    }

    /**
     * @return The departments that are assigned to the catalog type of the current catalog, may be empty but never null!
     * @throws ComoException If anything goes wrong
     */
    public DepData[] getDepartmentsForCatalogType() throws ComoException
    {
        DepData[] retValues = new DepData[0];
        // Yields an empty array, never null, when the feature is hidden or either accessor is
        // missing.
        if (LagoFeature.DEPARTMENTS.isVisible())
        {
            IMasterDataAccessor masterDataAccessor = dataProvider.getMasterData();
            if (null != masterDataAccessor)
            {
                IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(catalogTypeKey);
                if (null != departmentAccessor)
                    retValues = departmentAccessor.getDepartments(null);
            }
        }
        return retValues;
    }

    /**
     * Returns the {@link DepData} for the given {@link DepKeyObj} or null if there is no such department!
     **/
    @Override
    public DepData getDepartment(DepKeyObj depKey) throws ComoException
    {
        SafeGuard.notNull(depKey, "The department key must not be null!");
        DepData depData = null;
        // A key equal to a default-constructed DepKeyObj returns null without querying master
        // data.
        if (!depKey.equals(new DepKeyObj()))
        {
            IMasterDataAccessor masterDataAccessor = dataProvider.getMasterData();
            if (null != masterDataAccessor)
            {
                IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(catalogTypeKey);
                if (null != departmentAccessor)
                    depData = departmentAccessor.getDepartment(depKey, null);
            }
        }
        return depData;
    }

    @Override
    public Collection<String> getDefinedTableComponents()
    {
        // A set, so components sharing a name are reported once.
        Collection<String> tableComponents = new HashSet<String>();
        for (LayoutComponent component : layoutModel.getDefinedTableComponents())
        {
            tableComponents.add(component.getName());
        }
        return tableComponents;
    }

    public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentName, RasterFieldTableDescriptor.RasterFieldTableType type)
    {
        return modelBuilder.createRasterFieldTableDescriptor(componentName, type);
    }

    public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors()
    {
        return modelBuilder.getRasterFieldTableMatrixDescriptors();
    }

    public void selectAllRasterFields()
    {
        SelectionContext selectionContext = getSelectionContext();
        List<PrelayoutSpread> selectedDocuments = selectionContext.getDocuments();
        List<PrelayoutPage> selectedPages = selectionContext.getPages();
        Set<String> selectedIDs = new HashSet<String>();
        // Raster fields of selected documents take precedence; pages are scanned only when no
        // document is selected. Duplicates collapse in the set.
        if (!selectedDocuments.isEmpty())
        {
            for (PrelayoutSpread prelayoutSpread : selectedDocuments)
            {
                for (PrelayoutObject<?> prelayoutObject : prelayoutSpread.getAllChildren())
                {
                    if (prelayoutObject instanceof PrelayoutRasterField)
                    {
                        selectedIDs.add(((PrelayoutRasterField) prelayoutObject).getUniqueId());
                    }
                }
            }
        }
        else
        {
            if (!selectedPages.isEmpty())
            {
                for (PrelayoutPage prelayoutPage : selectedPages)
                {
                    for (PrelayoutObject<?> prelayoutObject : prelayoutPage.getAllChildren())
                    {
                        if (prelayoutObject instanceof PrelayoutRasterField)
                        {
                            selectedIDs.add(((PrelayoutRasterField) prelayoutObject).getUniqueId());
                        }
                    }
                }
            }
        }
        // If no raster field was found, the current selection is left as it is.
        if (!selectedIDs.isEmpty())
        {
            setSelection(selectedIDs, false);
        }
    }

    public void rasterFieldsVisibilityChanged()
    {
        // Raster field visibility affects only which actions are enabled, so button states are
        // refreshed.
        refreshButtonStates();
    }

    public void replaceComponentAsset()
    {
        List<PrelayoutComponent> components = getSelectionContext().getSelectedComponentsOfType(ComponentTypeEnum.TYPE_PICT);
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // Works only when exactly one picture component is selected.
        if (components.size() != 1)
            return;
        BldKeyObj assetKey = null;
        boolean assignedAsset = false; // Whether asset assignment or sole asset shall be replaced
        ITablePropertyData<?> assetAssignmentTable = (ITablePropertyData<?>) activeAssemblyModel.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS);
        // An asset assignment takes priority: if exactly one assignment row exists it is replaced
        // and assignedAsset is true. Otherwise exactly one plain asset row must exist. With zero
        // or several rows in both tables nothing happens.
        if (assetAssignmentTable != null && assetAssignmentTable.getValue() != null && assetAssignmentTable.getValue().size() == 1)
        {
            // The table value is parsed as a decimal integer, so a non-numeric entry throws
            // NumberFormatException.
            assetKey = new BldKeyObj(Integer.parseInt(assetAssignmentTable.getValue().get(0)));
            assignedAsset = true; // Replace an asset assignment
        }
        else
        {
            ITablePropertyData<?> assetTable = (ITablePropertyData<?>) activeAssemblyModel.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_ASSETS);
            if (assetTable != null && assetTable.getValue() != null && assetTable.getValue().size() == 1)
                assetKey = new BldKeyObj(Integer.parseInt(assetTable.getValue().get(0)));
        }
        if (assetKey != null)
        {
            PrelayoutComponent component = components.get(0);
            List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
            addCommand(new ReplaceComponentAssetCommand(component.getKey(), component.getParent().getKey(), targetVariants, assetKey, assignedAsset));
        }
    }

    /**
     * Returns the PIM arguments derived from the given <code>selectedOption</code>
     *
     * @param selectedOption The option to derive the arguments for
     * @return A {@link Map} that maps the {@link KatKeyObj} to the {@link DataSetKey} to be opened in PIM, never
     *         <code>null</code>
     */
    public Map<KatKeyObj, DataSetKey> getArgumentsToOpenInPIMApplication(String selectedOption)
    {
        Map<KatKeyObj, DataSetKey> resultMap = new HashMap<KatKeyObj, DataSetKey>();
        SelectionContext selectionContext = getSelectionContext();
        if (LayoutInteractionModelBuilder.ACTION_OPEN_DOCUMENT_IN_PIM.equals(selectedOption))
        {
            Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
            if (!focusedDocumentKeys.isEmpty())
            {
                // Only the first focused document is used; with none focused the map stays empty.
                DokKeyObj dokKey = focusedDocumentKeys.iterator().next();
                resultMap.put(getKatKey(), dokKey);
            }
        }
        else if (LayoutInteractionModelBuilder.ACTION_OPEN_ELEMENT_IN_PIM.equals(selectedOption))
        {
            ProKeyObj focusedElementKey = selectionContext.getElement();
            // Unlike documents and articles, the element key is put without checking whether one
            // is focused.
            resultMap.put(getKatKey(), focusedElementKey);
        }
        else if (LayoutInteractionModelBuilder.ACTION_OPEN_ARTICLE_IN_PIM.equals(selectedOption))
        {
            List<ArtKeyObj> articleKeys = selectionContext.getArticles();
            if (!articleKeys.isEmpty())
            {
                // Only the first selected article is used.
                resultMap.put(getKatKey(), articleKeys.iterator().next());
            }
        }
        // Returns an empty map for an unknown option.
        return resultMap;
    }

    public void swapPages()
    {
        final List<PrelayoutPage> pages = getSelectionContext().getFocusedPages();
        // Needs at least two focused pages; only the first two are swapped and any further ones
        // are ignored.
        final PrelayoutPage page1 = pages.get(0);
        final PrelayoutPage page2 = pages.get(1);
        int wp1 = page1.getDocument().getWorkingPageFrom() + page1.getPageIndex();
        int wp2 = page2.getDocument().getWorkingPageFrom() + page2.getPageIndex();
        // Pages are compared by absolute working page, the document's first working page plus the
        // page's index in it. Example: indices 1 and 2 in a document starting at working page 10
        // give 11 and 12; odd against even means the swap moves content across sides, so the user
        // must confirm first. With equal parity no dialog is shown.
        if (wp1 % 2 != wp2 % 2 && prelayoutSettings.isWarnByPageSwapping()) // different parity and warning active
        {
            // The swap runs only if the user presses OK; Cancel or closing the dialog leaves the
            // pages unchanged. The listener captures the two pages as selected at this moment.
            AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton ->
            {
                if (pressedButton == IPEDialog.ButtonId.OK)
                {
                    swapPagesImpl(page1, page2, false);
                }
            };
            simpleDialog.showConfirmDialog(dataProvider.getResourceText(PluginResId.Lago), dataProvider.getResourceText(PreLayoutViewResId.Dialog_pageSwappingWarning), buttonClickListener,
                    AbstractSimpleDialog.OK_CANCEL);
        }
        else
        {
            swapPagesImpl(page1, page2, false);
        }
    }

    public void swapPageLayouts()
    {
        final List<PrelayoutPage> pages = getSelectionContext().getFocusedPages();
        final PrelayoutPage page1 = pages.get(0);
        final PrelayoutPage page2 = pages.get(1);
        // Swapping page layouts never asks about parity, unlike swapPages.
        swapPagesImpl(page1, page2, true);
    }

    protected void swapPagesImpl(PrelayoutPage page1, PrelayoutPage page2, boolean swapPageLayout)
    {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // Editable variants are looked up for the first page's document only, though both document
        // keys go into the command.
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page1.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        PageSwapCommand command = new PageSwapCommand(page1.getParent().getDocumentKey(), page2.getParent().getDocumentKey(), page1.getPageNumber(), page2.getPageNumber(), targetVariants, swapPageLayout);
        addCommand(command);
    }

    @Override
    public ModelPopulatorWrapper getModelPopulator()
    {
        return new ModelPopulatorWrapper(layoutModel, dataProvider);
    }

    public void rasterFieldDetailsVisibilityChanged()
    {
        // Detail visibility changes the model content, so a full refresh is needed rather than
        // just a button state update.
        refreshModel();
    }

    public void rasterFieldInfoStickerVisibilityChanged()
    {
        refreshModel();
    }

    @Override
    public boolean isRasterFieldsDetailsVisible()
    {
        return isLayoutObjectTypeVisible(LayoutObjectType.RASTER_FIELD_DETAILS);
    }

    @Override
    public void setRasterFieldsDetailsVisible(boolean visible)
    {

        PropertiesGroup visibilityGroup = getGroup("VisibilityActionGroup");
        PropertiesGroupActionSet visibilityActionSet = visibilityGroup.getActionSetByID("ACTION_SET_VISIBILITY");
        IPropertiesGroupAction action = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY);
        // The action is toggled and the model refreshed only when the requested state differs, so
        // repeated calls with the same value cause no refresh.
        if (action != null && action.isSelected() != visible)
        {
            action.setSelected(visible);
            rasterFieldDetailsVisibilityChanged();
        }
    }

    @Override
    public CopyMode getCopyMode()
    {
        LayoutAssemblyInteractionModel assemblyModel = assemblyModelsMap.get(LayoutMode.ASSIGNMENT);
        Optional<AbstractModeDispatcher> optAbstractModelDispatcher = assemblyModel.getCurrentModeDispatcher();
        // Falls back to STRAIGHT_PREFERRED when the assignment model has no current dispatcher or
        // it is not an assignment dispatcher. An entry for LayoutMode.ASSIGNMENT must exist in
        // assemblyModelsMap.
        if (optAbstractModelDispatcher.isPresent() && optAbstractModelDispatcher.get() instanceof AssignmentModelDispatcher)
        {
            AssignmentModelDispatcher amd = (AssignmentModelDispatcher) optAbstractModelDispatcher.get();
            return amd.getCurrentCopyMode();
        }
        return CopyMode.STRAIGHT_PREFERRED;
    }

    @Override
    public void deleteComponentsImpl(List<KomKeyObj> komKeys)
    {
        List<LayoutCommand> commands = new ArrayList<LayoutCommand>();
        for (KomKeyObj komKey : komKeys)
        {
            LayoutComponent component = layoutModel.getComponent(komKey);
            if (null == component)
            {
                // Thrown before addCommands, so one unknown key in the list means no command at
                // all is queued for the whole batch.
                throw new ComoRuntimeException("Component " + komKey + " not found in model!");
            }
            List<KavKeyObj> targetVariants = new ArrayList<KavKeyObj>();
            // A component with variant key 0 is unplaced from every variant of its element. Any
            // other component is unplaced from every document variant whose document is not
            // read-only under the current lock state.
            if (0 == component.getVariantKey().getKavkeyi())
            {
                for (ProKeyObj proKey : layoutModel.getElementVariants(component.getElementKey()))
                {
                    targetVariants.add(new KavKeyObj(proKey.getProkavkeyi()));
                }
            }
            else
            {
                List<DokKeyObj> documentVariants = layoutModel.getDocuments();
                for (DokKeyObj documentVariant : documentVariants)
                {
                    LayoutDocument document = layoutModel.getDocument(documentVariant);
                    if (!prelayoutModel.getDocumentLockState().isReadOnly(document))
                    {
                        targetVariants.add(document.getVariantKey());
                    }
                }
            }
            commands.add(new UnplaceComponentCommand(komKey, targetVariants, ComponentPlacementStatusEnum.NotPlacedValid, true));
        }
        // All unplace commands are queued together, and the element/raster selection is refreshed
        // only afterwards.
        addCommands(commands);
        refreshEleRasSelection(true);
    }

    /**
     * Enables the AflModel
     */
    public void showAflCreationBridge()
    {
        // selectedArticlesOfRasterfield must be set before this is called; with no articles
        // nothing is created.
        if (selectedArticlesOfRasterfield.isEmpty())
            return;

        final String targetGroup = "ARTICLE_DETAILS_GROUP";
        PropertiesGroup artDetailsGroup = getGroup(targetGroup);

        if (artDetailsGroup != null && !selectedArticlesOfRasterfield.isEmpty())
        {
            // Each call creates a new model and listeners and overwrites the references from the
            // previous call.
            createAflModel = dataProvider.createEditAflModel(selectedArticlesOfRasterfield.toArray(new ArtKeyObj[0]));

            createAflModel.init();

            // Add listener to currentmodel
            aflModelListener = new AflModelListener();
            createAflModel.addModelListener(aflModelListener);

            // over all properties from current model
            List<IPropertyData<?>> allPropData = new ArrayList<IPropertyData<?>>();
            for (IPropertyId p : createAflModel.getAllProperties())
            {
                // Null ids and ids without property data are skipped, so only real properties get
                // listeners and controls.
                if (p != null)
                {
                    IPropertyData<?> propData = createAflModel.getPropertyData(p);

                    if (propData != null)
                        allPropData.add(propData);
                }
            }

            // create listener to add changed controls
            aflModelChangeListener = new IPropertyChangeListener()
            {

                @Override
                public void propertyChanged(PEPropertyChangeEvent event)
                {
                    // Only value changes mark the view dirty, and only while the AFL model is
                    // valid.
                    if (event.isValueChanged() && isAflModelValid())
                    {
                        setDirtyState(true);
                    }
                }
            };

            // One listener instance is shared by all properties. Each property is recorded by id,
            // where a later one with the same id replaces the earlier entry, and is shown in the
            // article details group.
            for (IPropertyData<?> propertyData : allPropData)
            {
                // add PropertyChangeListener
                propertyData.addPropertyChangeListener(aflModelChangeListener);

                // need to add each control to model
                mapAddedAflControls.put(propertyData.getId(), propertyData);

                // add control to GroupsView
                addToGroup(targetGroup, propertyData);
            }
        }
    }

}
