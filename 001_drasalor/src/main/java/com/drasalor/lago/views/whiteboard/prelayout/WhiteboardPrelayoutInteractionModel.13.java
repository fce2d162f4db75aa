package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel
{
    /* references to other model objects */
    protected LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;
    /**
     * Pages keyed by page id, looked up by getPage.
     */
    protected final Map<String, PrelayoutPage> prelayoutPages;
    /* services available to the model */
    protected WhiteboardPrelayoutManager prelayoutManager;
    protected WhiteboardPrelayoutService prelayoutService;
    protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    /* keep track of model state */
    private SelectionContext selectionContext = createEmptySelectionContext();
    private KatData katData;
    /**
     * Maps interaction ids from the view to prelayout objects when resolving the selection
     * context.
     */
    private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;
    /* active assembly model; when set, its groups and property data take precedence */
    public AssemblyInteractionModel activeAssemblyModel;
    
    protected List<DokKeyObj> getOrderedDocumentKeys(List<DokKeyObj> unorderedDokKeyList, LayoutPrintConfiguration printConfiguration)
    {
        /* Guards */
        SafeGuard.notNull(unorderedDokKeyList);
        SafeGuard.notNull(printConfiguration);
        /* Collect the documents by base keys, each list holds the variant keys that share the same base key */
        Map<Integer, List<KavKeyObj>> dokBaseKeyToVariantListMap = new LinkedHashMap<Integer, List<KavKeyObj>>();
        for (DokKeyObj dokKey : unorderedDokKeyList)
        {
            /* Collect all document Keys */
            List<KavKeyObj> dokKavs = dokBaseKeyToVariantListMap.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            // Repeated variant keys are not merged, so they are passed on as given.
            dokKavs.add(new KavKeyObj(dokKey.getDokkavkeyi()));
        }
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        List<DokKeyObj> orderedDokKeysToPrint = new ArrayList<DokKeyObj>();
        for (Map.Entry<Integer, List<KavKeyObj>> entry : dokBaseKeyToVariantListMap.entrySet())
        {
            /* Get the actual order of variants */
            try
            {
                // The data provider orders the variants of one base document by the configured
                // sort field.
                List<KavKeyObj> orderedKavKeys = dataProvider.getOrderedVariantKeys(entry.getKey(), entry.getValue(),
                        printConfiguration.getSortOrderFieldName());
                orderedKavKeys.forEach(kavKey -> orderedDokKeysToPrint.add(new DokKeyObj(entry.getKey(), kavKey.getKavkeyi())));
            }
            catch (ComoException ce)
            {
                // When ordering fails, every variant of that base document is left out of the
                // result. The other base documents are still printed.
                Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            }
        }
        return orderedDokKeysToPrint;
    }
    
    public PrelayoutPage getPage(String pageId)
    {
        return prelayoutPages.get(pageId);
    }
    
    @Override
    public short getPageOffset(LayoutPoint point, PrelayoutSpread spread)
    {
        short offset = 0;
        // Degenerate rectangle at the point, so only pages whose bounds contain the point
        // intersect it.
        GraphicsViewRect graphicsViewRect = new GraphicsViewRect((float) point.getX(), (float) point.getY(), (float) point.getX(),
                (float) point.getY());
        for (int i = 0; i < spread.getChildCount(); i++)
        {
            if (spread.getChild(i) instanceof PrelayoutPage page)
            {
                if (page.getBounds().intersects(graphicsViewRect))
                {
                    // When pages overlap the point, the last one in child order wins. With no hit
                    // the result is 0, the same as the first page's index.
                    offset = page.getPageIndex();
                }
            }
        }
        return offset;
    }
    
    @Override
    public List<KavKeyObj> getPhysicalVariantsOfSelection()
    {
        /* determine the base key of the selected documents */
        int lastDocumentBaseKey = 0;
        for (DokKeyObj dokKey : selectionContext.getFocusedDocumentKeys())
        {
            if (0 == lastDocumentBaseKey)
            {
                lastDocumentBaseKey = dokKey.getDokkeyi();
            }
            else
            {
                if (dokKey.getDokkeyi() != lastDocumentBaseKey)
                {
                    lastDocumentBaseKey = 0;// if a multiple selection does not contain variants then the documents don't have the
                                            // same base key
                    break;
                }
            }
        }
        // A set drops repeated variant keys, and the returned order is unspecified.
        Set<KavKeyObj> physicalVariants = new HashSet<>();
        for (DokKeyObj dokKey : layoutModel.getDocumentVariants(lastDocumentBaseKey))
        {
            LayoutDocument document = layoutModel.getDocument(dokKey);
            if (isPhysicalDocument(document))
            {
                physicalVariants.add(new KavKeyObj(dokKey.getDokkavkeyi()));
            }
        }
        return new ArrayList<KavKeyObj>(physicalVariants);
    }
    
    protected List<PrelayoutComponent> getPrelayoutComponents(ProKeyObj proKey)
    {
        if (proKey != null)
        {
            List<PrelayoutComponent> prelayoutComponents = prelayoutModel.getPLObjects(PrelayoutComponent.class);
            // Components without an attached component are skipped before their key is compared.
            return prelayoutComponents.stream().filter(prelayoutComponent -> prelayoutComponent.getComponent() != null)
                    .filter(prelayoutComponent -> prelayoutComponent.getComponent().getElementKey() == proKey.getProkeyi())
                    .collect(Collectors.toList());
        }
        // A null key yields an empty list, not every component.
        return Collections.emptyList();
    }
    
    public WhiteboardPrelayoutViewModeEnum getPrelayoutMode()
    {
        return isPickUpMode() ? WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE : WhiteboardPrelayoutViewModeEnum.DEFAULT;
    }
    
    @Override
    public PrelayoutModel getPrelayoutModel()
    {
        return prelayoutModel;
    }
    
    public Map<String, PrelayoutPage> getPrelayoutPages()
    {
        return prelayoutPages;
    }
    
    protected List<PrelayoutPage> getPrelayoutPages(PrelayoutSpread prelayoutSpread)
    {
        if (prelayoutSpread != null)
        {
            List<PrelayoutObject> prelayoutObjects = prelayoutSpread.getAllChildren();
            // Stream.toList returns an unmodifiable list.
            return prelayoutObjects.stream().filter(PrelayoutPage.class::isInstance).map(PrelayoutPage.class::cast).toList();
        }
        return Collections.emptyList();
    }
    
    @Override
    public PrelayoutRasterField getPrelayoutRasterFieldBy(int pageNumber, int rasterFieldNumber)
    {
        List<PrelayoutRasterField> plObjects = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
        for (PrelayoutRasterField rasterField : plObjects)
        {
            // Returns the first match in model order, or null when no field has this page and
            // field number.
            if (rasterField.getParent().getPageNumber() == pageNumber && rasterField.getRasterFieldNumber() == rasterFieldNumber)
            {
                return rasterField;
            }
        }
        return null;
    }
    
    @Override
    public PrelayoutRasterField getPrelayoutRasterFieldOfElement(ProKeyObj key)
    {
        for (PrelayoutRasterField rasterField : prelayoutModel.getPLObjects(PrelayoutRasterField.class))
        {
            // The first raster field whose assigned elements contain the key wins.
            if (rasterField.getAssignedElements().contains(key))
            {
                return rasterField;
            }
        }
        return null;
    }
    
    @Override
    public WhiteboardPrelayoutSettings getPrelayoutSettings()
    {
        return prelayoutSettings;
    }
    
    public ITablePropertyData<VariantChooserRowTO> getPrelayoutTreePropertyData(LayoutInteractionPropertyId treeMode)
    {
        // Unchecked cast, so the caller must pass an id whose data is a table of variant chooser
        // rows.
        return (ITablePropertyData<VariantChooserRowTO>) getPropertyData(treeMode);
    }
    
    @Override
    public String getPreSaveMessage()
    {
        return prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.ConfirmSaveLayoutText);
    }
    
    public KatData getProjectData()
    {
        return katData;
    }
    
    @Override
    public List<IPropertyId> getProperties(String groupId)
    {
        // The assembly model takes over a group only when it defines that group. Otherwise the
        // inherited groups apply.
        if (this.activeAssemblyModel != null && this.activeAssemblyModel.getGroup(groupId) != null)
        {
            return this.activeAssemblyModel.getProperties(groupId);
            
        }
        return super.getProperties(groupId);
    }
    
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        return super.getPropertiesToSubmitOnChange(changedProperty);
    }
    
    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id)
    {
        // Assembly data wins per property. Properties the assembly model returns null for fall
        // through to the inherited data.
        if (this.activeAssemblyModel != null)
        {
            IPropertyData<?> data = this.activeAssemblyModel.getPropertyData(id);
            if (null != data)
            {
                return data;
            }
        }
        return super.getPropertyData(id);
    }
    
    @Override
    public PrelayoutRasterField getRasterField(String rasterFieldId)
    {
        // A null id matches nothing and yields null.
        Optional<PrelayoutRasterField> answer = prelayoutModel.getPLObjects(PrelayoutRasterField.class).stream()
                .filter(rasterField -> rasterField.getUniqueId().equals(rasterFieldId)).findFirst();
        return answer.isPresent() ? answer.get() : null;
    }
    
    @Override
    public DepKeyObj getRasterFieldDepartmentOfElement(int proBaseKey)
    {
        DepKeyObj depKey = new DepKeyObj();
        loop: for (ProKeyObj currentProKey : layoutModel.getElementVariants(proBaseKey))
        {
            LayoutElement currentElement = layoutModel.getElement(currentProKey);
            if ((null != currentElement) && !currentElement.isPageElement() && (currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active))
            {
                // the current element is a valid one (not page element or deleted)
                int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
                for (LayoutDocument document : layoutModel.getDocuments(prelayoutManager.getProjectKey(), absElePage, absElePage))
                {
                    // The document-relative page is the absolute page minus the document's start.
                    // For a document starting at 12, page 13 becomes 1.
                    MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(absElePage - document.getWorkingPageFrom(), currentElement.getProrfns());
                    if (rasterFieldAdjustment != null)
                    {
                        depKey = new DepKeyObj(rasterFieldAdjustment.getDepartment().getID());
                        // The labelled break leaves both loops at the first adjustment found, so
                        // later variants and documents are not searched.
                        break loop;
                    }
                }
            }
        }
        // When no variant yields an adjustment, the result is the default-constructed key.
        return depKey;
    }
    
    public ProData getRasterfieldElement(String rasterfieldId)
    {
        for (PrelayoutRasterField rasterfield : prelayoutModel.getPLObjects(PrelayoutRasterField.class))
        {
            // rasterfieldId must not be null, since equals is called on it.
            if (rasterfieldId.equals(rasterfield.getUniqueId()))
            {
                List<ProKeyObj> assignedElements = rasterfield.getAssignedElements();
                if (!assignedElements.isEmpty())
                {
                    // Only the first assigned element is used.
                    LayoutElement element = layoutModel.getElement(assignedElements.get(0));
                    return null != element ? element.createEditedProData() : null;
                }
                // The search stops at the first field with this id, even when nothing is assigned
                // to it.
                break;
            }
        }
        return null;
    }
    
    @Override
    public Map<KavKeyObj, ProKeyObj> getRasterFieldElements(PrelayoutRasterField rasterField, List<KavKeyObj> variants)
    {
        Map<KavKeyObj, ProKeyObj> elements = new HashMap<>();
        PrelayoutPage prelayoutPage = rasterField.getParent();
        DpgKeyObj dpgKey = prelayoutPage.getKey();
        int baseDokKey = dpgKey.getDpgdokkeyi();
        int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();
        List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
        for (DokKeyObj dokKey : documentVariants)
        {
            KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
            if (variants.contains(kavKey))
            {
                ProKeyObj proKey = null;
                List<ProKeyObj> elementKeys = layoutModel.getElements(dokKey);
                for (ProKeyObj currentProKey : elementKeys)
                {
                    LayoutElement currentElement = layoutModel.getElement(currentProKey);
                    if ((null != currentElement) && !currentElement.isPageElement() && (currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active))
                    {
                        int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
                        // Both branches resolve to the page's own index, because the offset is
                        // used only when it already equals that index. For example, a spread
                        // starting at page 5 and a page index of 1 give absolute page 6.
                        int absRasPage = firstPage + ((rasterField.getPageOffset() != prelayoutPage.getPageIndex()) ? prelayoutPage.getPageIndex() : rasterField.getPageOffset());
                        if (rasterField.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage)
                        {
                            // When several elements match, the last one in the element list wins.
                            proKey = currentElement.getKey();
                        }
                    }
                }
                // Every requested variant that is also a variant of this document gets an entry,
                // and the value is null when no active, non-page element sits in the field.
                // Requested variants that the document lacks get no entry.
                elements.put(kavKey, proKey);
            }
        }
        return elements;
    }
    
    protected List<MRasterField> getRasterFieldsWithoutRasterFieldNumberReference(List<DpgKeyObj> pageKeys, int pageOffset, int rfaNumReference)
    {
        SafeGuard.notNull(pageKeys);
        ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
        // distinct() is required here because Collectors.toMap throws on duplicate keys. It also
        // means adjustments are fetched once per base document, not once per page.
        List<Integer> baseDocumentKeys = pageKeys.stream().map(DpgKeyObj::getDpgdokkeyi).distinct().collect(Collectors.toList());
        Map<Integer, RasterFieldAdjustments> documentRasterFieldAdjustments = baseDocumentKeys.stream().collect(Collectors
                .toMap(Function.identity(), baseDokKey -> {
                    try
                    {
                        return dataProvider.getRasterFieldAdjustments(baseDokKey);
                    }
                    catch (ComoException ce)
                    {
                        Logger.APPLICATION.error(ce);
                        return null;
                    }
                }));
        List<DokKeyObj> editableDocumentKeys = pageKeys.stream()
                .map(dpgKey -> new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())).collect(Collectors.toList());
        Map<Integer, List<DokKeyObj>> documentVariantKeys = new HashMap<>();
        for (DokKeyObj dokKey : editableDocumentKeys)
        {
            documentVariantKeys.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            documentVariantKeys.get(dokKey.getDokkeyi()).add(dokKey);
        }
        List<MRasterField> mRasterFields = new ArrayList<>();
        for (Map.Entry<Integer, List<DokKeyObj>> entry : documentVariantKeys.entrySet())
        {
            List<DokKeyObj> dokKeys = entry.getValue();
            for (DokKeyObj dokKey : dokKeys)
            {
                RasterFieldAdjustments adjustments = documentRasterFieldAdjustments.get(dokKey.getDokkeyi());
                List<RfaData> rfaDatas = Arrays.asList(adjustments.getAdjustments(dokKey));
                List<RfaKeyObj> rfaKeys = rfaDatas.stream().map(RfaData::createKeyObj).collect(Collectors.toList());
                // Keeps only live fields on the given page offset whose number differs from the
                // reference number. Keys with no raster field adjustment in the layout model are
                // dropped.
                rfaKeys.stream().map(layoutModel::getRasterfieldAdjustment).filter(mRasterField -> mRasterField != null)
                        .filter(mRasterField -> mRasterField.getPageOffset() == pageOffset)
                        .filter(mRasterField -> mRasterField.getRasterFieldNumber() != rfaNumReference)
                        .filter(mRasterField -> !mRasterField.isRemovedField()).forEach(mRasterFields::add);
            }
        }
        return mRasterFields;
    }
    
    public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors()
    {
        return this.prelayoutViewBuilder.getRasterFieldTableMatrixDescriptors();
    }
    
    @Override
    public ListMap<DokKeyObj, MRasterField> getRasterfieldVariants(RfaKeyObj rasterFieldKey, List<KavKeyObj> editableVariants)
    {
        RasterFieldVariantCollector collector = new RasterFieldVariantCollector(rasterFieldKey, editableVariants);
        // The collector visits the whole layout model and gathers variants of this raster field
        // for the editable variants.
        layoutModel.accept(collector);
        return collector.lookUp;
    }
    
    public List<DepData> getResponsibleDepartments() throws ComoException
    {
        List<DepData> responsibleDepartments = new ArrayList<DepData>();
        // Returns an empty list while the departments feature is hidden. Otherwise only
        // departments the user may access are kept.
        if (LagoFeature.DEPARTMENTS.isVisible())
        {
            for (DepData department : getDepartmentsForCatalogType())
            {
                if (mayAccessDepartment(department.createKeyObj()))
                {
                    responsibleDepartments.add(department);
                }
            }
        }
        return responsibleDepartments;
    }
    
    @Override
    public List<IMenuOption> getSelectedOptions(String groupId, String actionId)
    {
        return getSelectedOptions(groupId, actionId, null);
    }
    
    public List<IMenuOption> getSelectedOptions(String groupId, String actionId, String optionGroup)
    {
        List<IMenuOption> selectedOptions = new ArrayList<>();
        PropertiesGroup group = getGroup(groupId);
        if (group != null)
        {
            IPropertiesGroupAction action = group.getActionByID(actionId);
            if (action != null)
            {/* collect the selected options */
                for (IMenuOption option : action.getOptions())
                {
                    if (option.isSelected())
                    {
                        /* only collect those options that also belong to the provided option group */
                        if (optionGroup == null || optionGroup.equals(option.getGroupId()))
                        {
                            selectedOptions.add(option);
                        }
                    }
                }
            }
        }
        return selectedOptions;
    }
    
    private Set<PrelayoutObject<?>> getPrelayoutComponentContextObjects(PrelayoutComponent prelayoutComponent)
    {
        if (prelayoutComponent != null)
        {
            PrelayoutElement prelayoutElement = prelayoutComponent.getParent();
            PrelayoutPage prelayoutPage = prelayoutElement.getParent();
            PrelayoutRasterField prelayoutRasterField = prelayoutModel.getElementRasterField(prelayoutElement.getKey());
            // Set.of rejects null, so this requires the element to have a raster field and a
            // parent page.
            return Set.of(prelayoutComponent, prelayoutElement, prelayoutRasterField, prelayoutPage);
        }
        return Collections.emptySet();
    }
    
    private Set<PrelayoutObject<?>> getPrelayoutElementContextObjects(PrelayoutElement prelayoutElement)
    {
        if (prelayoutElement != null)
        {
            PrelayoutPage prelayoutPage = prelayoutElement.getParent();
            PrelayoutRasterField prelayoutRasterField = prelayoutModel.getElementRasterField(prelayoutElement.getKey());
            // This split is needed because Set.of rejects null, and an element need not have a
            // raster field.
            if (prelayoutRasterField != null)
            {
                return Set.of(prelayoutElement, prelayoutRasterField, prelayoutPage);
            }
            else
            {
                return Set.of(prelayoutElement, prelayoutPage);
            }
        }
        return Collections.emptySet();
    }
    
    private Set<PrelayoutObject<?>> getPrelayoutRasterFieldContextObjects(PrelayoutRasterField prelayoutRasterField)
    {
        if (prelayoutRasterField != null)
        {
            PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
            List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
            if (!assignedElementKeys.isEmpty())
            {
                // Prefers the assigned element that belongs to the same variant as the raster
                // field itself.
                int kavKey = prelayoutRasterField.getKey().getRfakavkeyi();
                Optional<ProKeyObj> optElementKey = assignedElementKeys
                        .stream()
                        .filter(proKey -> proKey.getProkavkeyi() == kavKey)
                        .findFirst();
                if (optElementKey.isPresent())
                {
                    ProKeyObj elemKey = optElementKey.get();
                    Optional<PrelayoutElement> optPrelayoutElement = prelayoutModel.getElement(elemKey);
                    if (optPrelayoutElement.isPresent())
                    {
                        return Set.of(optPrelayoutElement.get(), prelayoutRasterField, prelayoutPage);
                    }
                }
            }
            // Falls back to the field and its page when nothing is assigned, no element of this
            // variant is assigned, or that element is not in the prelayout model.
            return Set.of(prelayoutRasterField, prelayoutPage);
        }
        return Collections.emptySet();
    }
    
    private Set<PrelayoutObject<?>> getSelectedContextObjects(Collection<String> selectedIds)
    {
        // A set is used because several selected objects share context objects, such as the same
        // page, and each should appear once.
        HashSet<PrelayoutObject<?>> resultSet = new HashSet<>();
        for (String id : selectedIds)
        {
            addSelectedContextObjects(resultSet, interactionIdToPrelayoutObjectMapping.get(id));
        }
        return resultSet;
    }
    
}
