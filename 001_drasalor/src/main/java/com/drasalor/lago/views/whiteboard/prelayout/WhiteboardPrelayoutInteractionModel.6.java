package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelTreeDataBuilder;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter.PrintMode;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.PrintPageFooter;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.RemoveRasterFieldAdjustmentCommand;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

    // -----------------------------------------------------------------------------------------------------------------

    protected WhiteboardPrelayoutManager prelayoutManager;

    protected WhiteboardPrelayoutSettings prelayoutSettings;

    protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;

    public AssemblyInteractionModel activeAssemblyModel;
    private IAssemblyDataSupplier assemblyDataSupplier;
    public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
    protected LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;

    protected WhiteboardPrelayoutService prelayoutService;
    private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();
    // collects all base keys of compressed documents. Used for controlling what must be
    // reloaded in PE after a compression operation.
    private final Set<Integer> compressedDocumentKeys = new HashSet<>();

    private LayoutMode layoutMode;

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void clearMediaCache(final List<ProKeyObj> elements, final List<ArtKeyObj> artKeys) {
        // The element and article lists are handled independently, and a null list is skipped.
        MediaProvider mediaProvider = prelayoutModel.getMediaProvider();
        if (elements != null) {
            mediaProvider.evictElements(elements);
        }
        if (artKeys != null) {
            for (ArtKeyObj artKey : artKeys) {
                // An article is evicted through its elements in the layout model.
                mediaProvider.evictElements(layoutModel.getElementsOfArticle(artKey));
            }
        }
    }

    protected void closeActiveTransaction() {
        // This does nothing when no transaction is open.
        if (hasActiveTransaction()) {
            Logger.APPLICATION.trace("Clearing unclosed transaction...");
            endTransaction(true);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //
    // Methods for Document Compression Operations
    //
    // -----------------------------------------------------------------------------------------------------------------

    private List<DvfKeyObj> collectLockedDocumentsOfUser(final Set<Integer> dokBaseKeys, final Set<KavKeyObj> visibleVariants) {

        // The array holds the full cross product of base keys and variants. For example, 3 base
        // keys and 2 variants give 6 entries. The nested loops fill every slot exactly once, and
        // an empty set on either side gives an empty array.
        DokKeyObj[] baseKeysWithVariants = new DokKeyObj[dokBaseKeys.size() * visibleVariants.size()];
        int i = 0;
        for (Integer baseDokKey : dokBaseKeys) {
            for (KavKeyObj variantKey : visibleVariants) {
                baseKeysWithVariants[i] = new DokKeyObj(baseDokKey, variantKey.getKavkeyi());
                i++;
            }
        }

        List<DvfKeyObj> documentsToUnlock = new ArrayList<>();
        // One call fetches the locked files for all combinations at once.
        DvfData[] lockedDocumentVariantFiles = prelayoutService.getLIMDP().getLockedDocumentVariantFiles(baseKeysWithVariants);
        for (DvfData dvfData : lockedDocumentVariantFiles) {
            // Only files locked by the current user are returned, and the user names are compared
            // ignoring case. Files locked by other users are left out.
            if (dvfData.getDvfbenc().equalsIgnoreCase(prelayoutService.getLIMDP().getUser())) {
                documentsToUnlock.add(dvfData.createKeyObj());
            }
        }

        return documentsToUnlock;
    }

    // compresses all variants of every document, provided the assigned departments are valid.
    private void compressDocuments() {
        if (areAssignedDepartmentsValid()) {
            Set<DokKeyObj> visibleDocuments = getDocuments();
            // Each base key is taken once and in ascending order. A document with several visible
            // variants is therefore compressed once, and documents are processed in a stable
            // order.
            List<Integer> baseDokKeys = visibleDocuments.stream().map(DokKeyObj::getDokkeyi).distinct().sorted().toList();

            // used to retrieve layout model data for all compressed documents after compression.
            setCompressedDocumentKeys(Collections.emptyList());

            for (Integer baseDokKey : baseDokKeys) {
                List<DokKeyObj> visibleVariants = new ArrayList<>();
                // Variants are looked up per base key rather than taken from the visible document
                // set.
                Set<KavKeyObj> projectDocumentVariants = getDocumentVariants(baseDokKey); // Use All Document Variants
                for (KavKeyObj documentVariant : projectDocumentVariants) {
                    DokKeyObj dokKeyObj = new DokKeyObj(baseDokKey, documentVariant.getKavkeyi());
                    visibleVariants.add(dokKeyObj);
                }
                // Base keys without variants are skipped and do not set the reload flag.
                if (!visibleVariants.isEmpty()) {
                    // Call Compress Documents
                    compressDocuments(visibleVariants);
                    setReloadNeeded(true);
                }
            }

            // Keys are added only by compressions that returned normally, so if every call was
            // refused or failed, no reload happens.
            if (!compressedDocumentKeys.isEmpty()) {
                // reload page info for all compressed documents if compression was successful.
                LayoutModelTreeDataBuilder treeDataBuilder = prelayoutViewBuilder.getTreeDataBuilder();
                treeDataBuilder.reload(compressedDocumentKeys);
            }
        }
    }

    /**
     * The rights checks run first. Each denial shows a dialog and returns without compressing and
     * without clearing the statistics cache. A ComoException from the checks is logged and
     * rethrown unchecked.
     */
    public void compressDocuments(final List<DokKeyObj> visibleVariants) {
        SafeGuard.notNull(visibleVariants);
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

        KatKeyObj projectKey = getKatKey();

        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();

        try {
            // On a master catalog, the master catalog edit right is needed in addition to the
            // compression right.
            if (!rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog(projectKey)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
            if (!documentsRightChecker.mayCompressDocuments(projectKey)) {
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return;
            }
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
        try {
            // The restore step runs only when compression returns normally.
            storeManagedDocumentVaraintsAndEquivalences();

            // compressDocuments selected documents
            Set<Integer> compressedBaseDocumentKeys = dataProvider.compressDocuments(visibleVariants);
            compressedDocumentKeys.addAll(compressedBaseDocumentKeys);
            restoreVisibleAndEditableDocumentVariants();
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            // A locked document is the only failure shown to the user, and execution then
            // continues to the cache clearing. Any other ComoException is rethrown unchecked.
            if (e.hasCauseOfType(ErrorType.DOC_LOCKED)) {
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.CompressionFailedDueLockedDocuments);
            } else {
                throw new ComoRuntimeException(e);
            }
        }
        // This is reached after success or after a locked-document failure. Cached statistics are
        // dropped in both cases.
        statisticsCache.clear();
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void configure(final IModelConfiguration config, final UicConfigModel uicModel, final boolean applyToChildren) {
        super.configure(config, uicModel, applyToChildren);
        // Passing false for both flags configures only the assembly model of the current layout
        // mode.
        configureAssemblyModels(false, false);
    }

    @Override
    public void configureAssemblyModels(boolean allowSetPropertiesGroupVisibility, boolean allowOverridePropertiesGroupVisibility) {
        // When overriding is allowed, every registered assembly model is configured. Otherwise
        // only the current mode's model is configured, or none if that mode has no model.
        if (allowOverridePropertiesGroupVisibility) {
            for (LayoutAssemblyInteractionModel assemblyModel : assemblyModelsMap.values()) {
                assemblyModel.configure(configuration, uicModel, false, allowSetPropertiesGroupVisibility, allowOverridePropertiesGroupVisibility);
            }
        } else {
            LayoutAssemblyInteractionModel assemblyModel = assemblyModelsMap.get(layoutMode);
            if (assemblyModel != null) {
                assemblyModel.configure(configuration, uicModel, false, allowSetPropertiesGroupVisibility, allowOverridePropertiesGroupVisibility);
            }
        }
    }

    public void applyConfiguration() {
        // This is a no-op until both the configuration and the UI config model are set.
        if (configuration != null && uicModel != null) {
            configure(configuration, uicModel, true);
        }
    }

    // Checks whether any element is the root of an element split or has no split root set.
    protected boolean containsElementSplitsWithRootElement(Set<ProData> elements) {
        SafeGuard.notNull(elements);
        // True if an element is its own split root with a nonzero split, or has a nonzero key and
        // split 0. Key 5 with split 5 or split 0 matches. Key 5 with split 3 and key 0 with split
        // 0 do not. An empty set gives false.
        return elements.stream().anyMatch(
                element -> (element.getProkeyi() == element.getProspli() && element.getProspli() != 0)
                        || (element.getProkeyi() != element.getProspli() && element.getProspli() == 0)
        );
    }

    private LayoutModelIntitializationParametersTO convertPEModelIntiParametersTO(final PEModelIntitializationParametersTO modelIntiData) {

        Set<Integer> dokBaseKeys = new HashSet<>();
        Set<KavKeyObj> visibleVariants = new HashSet<>();
        Set<KavKeyObj> editableVariants = new HashSet<>();

        String[] parameterNames = modelIntiData.getParameterNames();
        for (int i = 0; i < parameterNames.length; i++) {
            if ("documentMasterKeyVariantsArray".equals(modelIntiData.getParameterNames()[i])) {
                KavKeyObj defaultVariant = prelayoutService.getLIMDP().getDefaultVariant(prelayoutManager.getProjectKey());
                Set<KavKeyObj> documentVariantKeys = new HashSet<>();
                if (defaultVariant != null && documentVariantKeys.contains(defaultVariant)) {
                    visibleVariants.add(defaultVariant);
                } else {
                    List<KavKeyObj> variantKeys = new ArrayList<>(documentVariantKeys);
                    Collections.sort(variantKeys, DataSetComparator.createComparator(variantKeys.get(0), 0));
                    visibleVariants.add(variantKeys.get(0));
                }
                visibleVariants.addAll(documentVariantKeys);
                editableVariants.addAll(documentVariantKeys);
            }
        }

        LayoutModelIntitializationParametersTO retval = new LayoutModelIntitializationParametersTO();
        retval.setDokBaseKeys(dokBaseKeys);
        retval.setVisibleVariants(visibleVariants);
        retval.setEditableVariants(editableVariants);
        return retval;
    }

    private String createAssetOrderGroup() {

        // The group id is fixed, so the group is added to the current assembly model only on the
        // first call. Later calls just return the id.
        String retval = "ASSET_ORDER_GROUP";
        PropertiesGroup assetOrderGroup = getGroup(retval);

        if (assetOrderGroup == null) {
            getCurrentAssemblyModel().addPropertiesGroup(
                    new BridgePropertiesGroup(retval, prelayoutService.getLIMDP().getResourceText(ImageOrderResId.ImgOrderDlgTitle)));
        }

        return retval;
    }

    private LayoutPrintConfiguration createDefaultPrintConfiguration(final PrintMode printMode) {
        LayoutPrintConfiguration retval = new LayoutPrintConfiguration();

        // In STANDARD mode the printed object types follow the sidebar visibility. The PLR modes
        // print raster fields, plus the info stickers described below.
        if (printMode == PrintMode.STANDARD) {
            // Hol Menge von enum und check ob sichtbar -> in Print anmelden
            for (LayoutObjectType layoutObjectType : LayoutObjectType.values) {
                if (getPrelayoutSidebar().isVisible(layoutObjectType)) {
                    retval.addVisibleObjectTypes(layoutObjectType);
                }
            }
            // Aktuelle Rasterfieldtabelle
            if (isRasterfieldTableVisible()) {
                RasterFieldTableDescriptor rftd = getCurrentTableMatrix();
                retval.setRasterFieldTable(rftd);
            } else {
                retval.setRasterFieldTable(null);
            }
            retval.setShowSwitchoutIcons(prelayoutSettings.isShowSwitchoutIcons());
        } else if (printMode == PrintMode.PLR || printMode == PrintMode.PLR_SWITCH_OUTS) {

            retval.addVisibleObjectTypes(LayoutObjectType.RASTERFIELD);
            PrintPageFooter footer = PrintPageFooter.getEnum(prelayoutSettings.getPrintPageFooterRasterFieldDetails());
            // An unknown footer setting falls back to NONE.
            retval.setRasterFieldDetailsPageFooter(footer != null ? footer : PrintPageFooter.NONE);

            // The info stickers are printed only in PLR mode, never in PLR_SWITCH_OUTS. They also
            // need the HEAD_VARIANTS_INFO footer and must be visible in the sidebar.
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) &&
                    getPrelayoutSidebar().isVisible(LayoutObjectType.STICKER_DOCUMENT_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_DOCUMENT_INFO);
            }
            if (printMode == PrintMode.PLR && PrintPageFooter.HEAD_VARIANTS_INFO.equals(footer) &&
                    getPrelayoutSidebar().isVisible(LayoutObjectType.STICKER_PAGE_INFO)) {
                retval.addVisibleObjectTypes(LayoutObjectType.STICKER_PAGE_INFO);
            }
        }

        // Toolbar variant direction
        retval.setGroupByVariants(!this.isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION));

        retval.setPageFooterHeadVariantsInfoName(prelayoutSettings.getPrintPageFooterHeadVariantsInfoName());

        // set customer
        try {
            ILayoutInteractionModelDataProvider layoutDataProvider = this.getLayoutDataProvider();
            String customer = layoutDataProvider.getCustomer();
            retval.setCustomer(customer);
            // this customer gets the sort order field name of the project variant type
            if (customer.equals("TheHomeDepot")) {
                String sortOrderFieldName = layoutDataProvider.getProjectVariantTypeSortOrderFieldName(customer);
                retval.setSortOrderFieldName(sortOrderFieldName);
            }
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
        }
        return retval;
    }


    // Sets up an element context for the existing variants of the given rasterfield when no element is selected.
    public void createEmptyElement(final LayoutMode layoutMode, final String rasterfieldId) {

        // Nothing happens when elements are already selected or when the id does not map to a
        // raster field.
        if (activeAssemblyModel.getCurrentElementKeys().isEmpty()) {
            PrelayoutObject<?> preObj = getMappedObject(rasterfieldId);
            if (preObj instanceof PrelayoutRasterField rasterfield) {
                //Get editable variants for Current Document
                List<KavKeyObj> rasterfieldVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(rasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

                //Get rasterfield adjustment key
                RfaKeyObj rasterFieldAdjustmentKey = rasterfield.getKey();

                // Create a list of rasterVariantKeys
                List<RfaKeyObj> rasterVariantKeys = rasterfieldVariantKeys.stream()
                        .map(kavKey -> new RfaKeyObj(rasterFieldAdjustmentKey.getRfakeyi(), kavKey.getKavkeyi()))
                        .toList();

                // Filter to obtain rasterFieldExistingVariantKeys
                List<RfaKeyObj> existingRasterFieldKeys = rasterVariantKeys.stream()
                        .filter(rasterFieldKey -> {
                            // Only adjustments that exist in the layout model and are not marked
                            // as removed are kept.
                            final MRasterField rfaFromModel = this.layoutModel.getRasterfieldAdjustment(rasterFieldKey);
                            return rfaFromModel != null && !rfaFromModel.isRemovedField();
                        })
                        .toList();

                // Extract KavKeyObj from RfaKeyObj
                List<KavKeyObj> currentRasterFieldVariantKeys = existingRasterFieldKeys.stream()
                        .map(rasterFieldKey -> new KavKeyObj(rasterFieldKey.getRfakavkeyi()))
                        .toList();

                //check the rasterfield have variants Assigned(Template CHeck)
                if (checkVariantAssignments(rasterfield, currentRasterFieldVariantKeys)) {

                    //Add current RasterfieldVariants keys to Context
                    List<ProKeyObj> objects = new ArrayList<>();

                    // Each placeholder ProKeyObj carries only the variant key of an existing
                    // raster field variant.
                    currentRasterFieldVariantKeys.forEach(obj -> {
                        ProKeyObj proKeyObj = new ProKeyObj();
                        proKeyObj.setProkavkeyi(obj.getKavkeyi());
                        objects.add(proKeyObj);
                    });

                    // This uses the layoutMode parameter, which hides the field of the same name.
                    LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel = assemblyModelsMap.get(layoutMode);

                    currentLayoutAssemblyInteractionModel.setRasterfieldContext(rasterfieldId, objects);
                    //Add the context to the Current Layout Assembly Interaction Model
                    // and also add Product Key's to EditableContext
                    currentLayoutAssemblyInteractionModel.setElementContext(objects);

                    // Created elementKey
                    currentLayoutAssemblyInteractionModel.getCurrentElementKeys().get(0);

                    // The model of the given mode is also stored as the DATA_EDIT model, replacing
                    // any earlier entry.
                    assemblyModelsMap.put(LayoutMode.DATA_EDIT, currentLayoutAssemblyInteractionModel);

                    if (!isDirty()) {
                        setDirtyState(false);
                    }
                }
            }
        }
    }

    protected ListMap<Integer, DpgKeyObj> createPagesMap(final List<DpgKeyObj> projectDocumentPages) {

        ListMap<Integer, DpgKeyObj> documentPagesMap = new ListMap<>();

        for (DpgKeyObj page : projectDocumentPages) {
            // Pages are grouped by the base key of their document.
            int baseDokKey = page.getDpgdokkeyi();
            documentPagesMap.add(baseDokKey, page);
        }

        return documentPagesMap;
    }

    public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentName, RasterFieldTableDescriptor.RasterFieldTableType rasterFieldTableType) {
        return prelayoutViewBuilder.createRasterFieldTableDescriptor(componentName, rasterFieldTableType);
    }


    public LayoutCommand createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField dragObject, boolean onlyDeleteRFA, boolean restoreFromRfp) {

        if (dragObject != null) {
            DokKeyObj dokKey = dragObject.getDocumentKey();
            List<KavKeyObj> projectVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(
                    dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
            // The variants come from the document's editable context. This overload returns null
            // for a null drag object, unlike the Optional overload.
            return new RemoveRasterFieldAdjustmentCommand(dragObject, onlyDeleteRFA, projectVariantKeys, restoreFromRfp);
        } else {
            return null;
        }
    }

    public Optional<LayoutCommand> createRemoveRasterFieldAdjustmentCommand(PrelayoutRasterField dragObject, List<KavKeyObj> equivalentVariants, boolean onlyDeleteRFA) {

        if (dragObject != null) {
            // Here the variants come from the caller, and the last argument comes from the
            // always-use-RFA setting.
            RemoveRasterFieldAdjustmentCommand removeRasterFieldAdjustmentCommand = new RemoveRasterFieldAdjustmentCommand(dragObject, onlyDeleteRFA, equivalentVariants, prelayoutSettings.isAlwaysUseRfa());
            return Optional.of(removeRasterFieldAdjustmentCommand);
        }

        return Optional.empty();

    }

    private Map<String, String> createUserSettings() {
        List<WhiteboardPrelayoutView> allViews = getAllViews();
        // Views that return null are skipped. When keys repeat, a later view in the list
        // overwrites an earlier one.
        return allViews.stream().map(WhiteboardPrelayoutView::createUserSettings).filter(Objects::nonNull)
                .collect(HashMap::new, Map::putAll, Map::putAll);
    }
}
