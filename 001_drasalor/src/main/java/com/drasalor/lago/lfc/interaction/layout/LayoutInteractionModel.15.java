package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.GraphicsViewPair;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayRasterFieldsService;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignElementLayoutToRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {
    /**
     * In this mode every assigned article must match the department. Any other value of
     * depMatchMode lets an element pass when at least one article matches.
     */
    private static final int DEP_MATCH_MODE_ALL = 0;

    /**
     * The catalog key.
     */
    private final KatKeyObj catalogKey;

    /**
     * The data provider. Used to retrieve data.
     */
    final ILayoutInteractionModelDataProvider dataProvider;

    /**
     * The layout model with all the layout information.
     */
    public LayoutModel layoutModel;

    /**
     * The loaded prelayout model with all the prelayout information.
     */
    public PrelayoutModel prelayoutModel;

    private AbstractPrelayoutSettings prelayoutSettings = null;

    private VariantInfoAccessor variantInfoAccessor;

    private int depMatchMode;

    private IAssemblyDataSupplier assemblyDataSupplier;

    /**
     * Returns the elements whose assigned articles fail the department check, or null to abort the
     * whole check. Null comes back on a load error, or when a strict variant check fails for any
     * one element; the remaining elements are then not examined.
     */
    public Set<ProKeyObj> getDisallowedElementsDueToDepartmentMismatch(List<ProKeyObj> elements,
                                                                       List<AezKeyObj> articleAssignments,
                                                                       DepKeyObj department,
                                                                       boolean strictVariantsCheck) {

        final Set<ProKeyObj> disallowed = new HashSet<>();
        final boolean allArticlesMustMatch = depMatchMode == DEP_MATCH_MODE_ALL;

        for (ProKeyObj e : elements) {
            List<ArtKeyObj> artKeys = articleAssignments.stream()
                    .filter(aez -> aez.getAezprokeyi() == e.getProkeyi()
                            && aez.getAezkavkeyi() == e.getProkavkeyi())
                    .map(aez -> new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()))
                    .collect(Collectors.toList());

            // Elements without any article in the element's own variant are never disallowed.
            if (artKeys.isEmpty())
                // Elements w/o article assignment are generally "allowed"
                continue;

            Set<Integer> artBaseKeys = new HashSet<>();
            for (ArtKeyObj a : artKeys) {
                artBaseKeys.add(a.getArtkeyi());
            }

            List<ArtData> allArtDatasOfProj = dataProvider.getArticleVariantsFromProject(artBaseKeys, catalogKey);

            boolean elementAllowed = false;
            Set<ArtKeyObj> disallowedArticles = new HashSet<>();
            List<LayoutArticle> articlesOfElements;

            try {
                DataSet[] artDatasArr = dataProvider.loadAll(artKeys.toArray(new ArtKeyObj[0]));
                List<ArtData> artDatas = Arrays.stream(artDatasArr).map(ds -> (ArtData)ds).collect(Collectors.toList());

                // Strict check by article department key. It runs before the ordinary department
                // check, and its result seeds disallowedArticles, so both checks add to one set.
                if (strictVariantsCheck && prelayoutSettings.isUseArtDepKey()) {
                    disallowedArticles = getDisallowedArticlesForArtDepkeyi(e, artBaseKeys, allArtDatasOfProj, artDatas);
                    if (allArticlesMustMatch)
                        elementAllowed = disallowedArticles.isEmpty();
                    else
                        elementAllowed = disallowedArticles.size() < artKeys.size();
                    if (!elementAllowed) {
                        // One element failing the strict check rejects the whole request, not just
                        // that element.
                        return null;
                    }
                }
                articlesOfElements = getArticlesWithOdz(artDatas);
            }
            catch (ComoException ex) {
                IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
                assemblyDataSupplier.showErrorDialog(ex);
                return null;
            }

            // In the "any" mode the count of disallowed articles is compared with the number of
            // loaded articles. For example, 2 disallowed out of 3 still allows the element.
            disallowedArticles.addAll(getDisallowedArticlesDueDepartmentMismatch(articlesOfElements, department));
            if (allArticlesMustMatch)
                elementAllowed = disallowedArticles.isEmpty();
            else
                elementAllowed = disallowedArticles.size() < articlesOfElements.size();

            if (!elementAllowed)
                disallowed.add(e);
            // Strict check over every project variant of the base articles, by department
            // assignment. It is used only when the department-key check is off.
            if (strictVariantsCheck && !prelayoutSettings.isUseArtDepKey()) {
                final Set<ArtKeyObj> disallowedArticlesAllKav = getDisallowedArticlesByOdz(department, artBaseKeys, allArtDatasOfProj);
                if (allArticlesMustMatch) {
                    if (!disallowedArticlesAllKav.isEmpty())
                        return null;
                }
                else {
                    int[] disallowedArtBaseKeys = disallowedArticlesAllKav.stream()
                            .mapToInt(d -> d.getArtkeyi())
                            .toArray();
                    int[] allArtBaseKeys = artKeys.stream().mapToInt(k -> k.getArtkeyi()).toArray();
                    // Only the counts are compared: a null result follows when as many variant
                    // articles are disallowed as the element has assigned articles.
                    if (disallowedArtBaseKeys.length == allArtBaseKeys.length)
                        return null;
                }
            }
        }

        return disallowed;
    }

    private Set<ArtKeyObj> getDisallowedArticlesByOdz(DepKeyObj department, Set<Integer> artBaseKeys, List<ArtData> allArtDatasOfProj) {
        List<ArtKeyObj> allArtKeysOfProj = allArtDatasOfProj.stream()
                .filter(a -> artBaseKeys.contains(a.getArtkeyi()))
                .map(ArtData::createKeyObj)
                .collect(Collectors.toList());
        List<LayoutArticle> articlesOfElementsAllKavs = getLayoutModel().getArticles(allArtKeysOfProj);

        return getDisallowedArticlesDueDepartmentMismatch(articlesOfElementsAllKavs, department);
    }

    /**
     * An article counts as disallowed when its project variants carry more than one distinct
     * department key and the element's own variant of it was loaded. The resulting keys always use
     * the element's variant key.
     */
    private Set<ArtKeyObj> getDisallowedArticlesForArtDepkeyi(ProKeyObj proKey, Set<Integer> artBaseKeys, List<ArtData> allArtDatasOfProj, List<ArtData> artDatas) {
        // Collectors.toMap throws IllegalStateException if two loaded articles share a key.
        final Map<ArtKeyObj, ArtData> artMap = artDatas.stream()
                .collect(Collectors.toMap(ArtData::createKeyObj, Function.identity()));

        final Map<Integer, Map<Integer, List<ArtData>>> artDepsMap = allArtDatasOfProj.stream()
                .collect(Collectors.groupingBy(ArtData::getArtkeyi, Collectors.groupingBy(ArtData::getArtdepkeyi)));

        return artDepsMap.entrySet().stream()
                .filter(entry -> entry.getValue().size() > 1)
                .filter(entry -> artMap.containsKey(new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi())))
                .map(entry -> new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi()))
                .collect(Collectors.toSet());
    }

    /**
     * Department assignments are fetched in one batch and then split per article by object key and
     * variant key. An article with no assignment still yields a LayoutArticle, with no
     * departments.
     */
    private List<LayoutArticle> getArticlesWithOdz(List<ArtData> artDatas) throws ComoException {
        List<LayoutArticle> articlesOfElements = new ArrayList<>();
        List<OdzData> allDepAssignments = dataProvider.getDepartmentAssignmentsOfArticles(
                artDatas.stream()
                        .map(a -> a.createKeyObj())
                        .collect(Collectors.toList()));

        for (ArtData artData : artDatas) {
            LayoutArticle la = new LayoutArticle(artData, null);
            List<OdzData> depAssignments = allDepAssignments.stream()
                    .filter(d -> d.getOdzobjkeyi() == artData.getArtkeyi()
                            && d.getOdzvarkeyi() == artData.getArtkavkeyi())
                    .collect(Collectors.toList());
            depAssignments.forEach(d -> la.addDepartment(d));
            articlesOfElements.add(la);
        }
        return articlesOfElements;
    }

    private PrelayoutElement resolveElementContext(PrelayoutObject<?> prelayoutObject) {
        if (prelayoutObject instanceof PrelayoutElement) {
            return (PrelayoutElement) prelayoutObject;
        }
        if (prelayoutObject instanceof PrelayoutRasterField) {
            return getElementOfRasterfield((PrelayoutRasterField) prelayoutObject);
        }
        return null;
    }

    /**
     * Only the first assigned element is used. If the prelayout model lacks it, one is created
     * from the layout model under the raster field's parent. Returns null when nothing is
     * assigned.
     */
    private PrelayoutElement getElementOfRasterfield(PrelayoutRasterField rasterField) {
        List<ProKeyObj> assignedElements = rasterField.getAssignedElements();
        PrelayoutElement element = null;
        if (!assignedElements.isEmpty()) {
            element = (PrelayoutElement) prelayoutModel.find(assignedElements.get(0));
            if (null == element) {
                element = PrelayoutElement.create(layoutModel.getElement(assignedElements.get(0)), rasterField.getParent());
            }
        }
        return element;
    }

    private void assignElementLayoutToRasterfield(RafKeyObj rafKeyObj, PrelayoutRasterField rasterfield, List<KavKeyObj> targetVariants) {
        // The assign command is queued only when the layout actually changes, so an unchanged
        // layout adds no command.
        if (rasterfield.getRasterField().getEleLayoutKey() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutToRasterFieldCommand(rasterfield.getParent().getKey(),
                    rasterfield.getKey(),
                    targetVariants,
                    rafKeyObj
            ));
        }
    }

    private void assignElementLayoutToElement(RafKeyObj rafKeyObj, PrelayoutElement element, List<KavKeyObj> targetVariants) {
        if (element.getElement().getProrafkeyi() != rafKeyObj.getRafkeyi()) {
            addCommand(new AssignElementLayoutCommand(element.getKey().getProkeyi(), rafKeyObj, targetVariants));
        }
        // The apply command is queued even when the assignment is unchanged.
        addCommand(new ApplyElementLayoutCommand(element.getKey(), targetVariants, false, false));
    }

    private void resetPrelayoutObject(String id) {
        resetProperty(DefaultPropertyId.valueOf(id));
    }

    /**
     * Writes the current value back to itself. This is used after a rejected change so the
     * property falls back to the model's value.
     */
    private void resetProperty(IPropertyId propertyId) {
        IPropertyData propertyData = getPropertyData(propertyId);
        if (propertyData != null) {
            propertyData.setValue(propertyData.getValue());
        }
    }

    public void changeBounds(String targetObjectId, float boundsX, float boundsY, float boundsW, float boundsH, KeyModifier modifier) {
        PrelayoutObject<?> mappedObject = getMappedObject(targetObjectId);
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        VariantInfoAccessor via = getVariantInfoAccessor();
        // A null mapped object is a hard error. A missing permission is not: that path only resets
        // the property and shows a dialog.
        if (mappedObject == null) {
            throw new ComoRuntimeException("Object does not exist in the model!");
        }

        List<LayoutCommand> commands = new ArrayList<>();

        if (!isModifyable(mappedObject)) {
            resetPrelayoutObject(targetObjectId);
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
            return;
        }

        AbstractPrelayoutSettings settings = getPrelayoutSettings();

        List<KavKeyObj> targetVariants = new ArrayList<>();
        GraphicsViewRect newBounds = new GraphicsViewRect(boundsX, boundsY, boundsW, boundsH);

        if (mappedObject instanceof PrelayoutRasterField) {
            PrelayoutRasterField rasterfield = (PrelayoutRasterField) mappedObject;
            DokKeyObj dokKey = rasterfield.getDocumentKey();
            int baseDokKey = dokKey.getDokkeyi();
            List<KavKeyObj> variantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
            List<KavKeyObj> editableVariantKeys = via.getEditableVariants(variantKeys);

            // targetVariants holds all editable variants of the document context. The narrower
            // list from the accessor is passed separately as editableVariantKeys.
            targetVariants.addAll(variantKeys);

            if (settings.isPrelayoutAssignMatchingElementLayouts()) {
                // Auto-matching may return null, in which case no bounds command is built.
                rasterfield = autoMatchingElementlayoutRasterfield(rasterfield, boundsW, boundsH);
            }

            if (rasterfield != null) {
                PushAwayMode mode = PushAwayMode.NONE;

                List<IMenuOption> selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS);

                // A push-away mode is read only when exactly one option is selected. Otherwise, or
                // when the id cannot be parsed, NONE is kept.
                if (selectedOptions.size() == 1) {
                    try {
                        mode = PushAwayMode.getEnum(selectedOptions.get(0).getObjectId());
                    }
                    catch (Exception e) {
                        Logger.APPLICATION.info("Push away mode of raster fields defaults to NONE");
                    }
                }

                switch (mode) {
                    case NONE:
                        int rasterFieldPageOffset = rasterfield.getRasterFieldPageOffset();
                        LayoutCommand changeRasterFieldBoundsCommand = LayoutCommandFactory.getChangeRasterFieldBoundsCommand(rasterfield, newBounds, rasterFieldPageOffset, targetVariants, editableVariantKeys, this, mode, true);
                        commands.add(changeRasterFieldBoundsCommand);
                        break;

                    default:
                        PushAwayRasterFieldsService pushAwayService = new PushAwayRasterFieldsService(rasterfield, newBounds, targetVariants, editableVariantKeys, this, mode);
                        commands.addAll(pushAwayService.buildPushAwayRasterFieldCommands());
                        break;
                }
            }
        } else if (mappedObject instanceof PrelayoutElement) {
            // Elements are only moved: the width and height are ignored.
            LayoutPoint layoutPoint = new LayoutPoint(boundsX, boundsY);
            PrelayoutElement element = (PrelayoutElement) mappedObject;
            DokKeyObj documentKey = element.getDocumentKey();
            targetVariants.addAll(assemblyDataSupplier.getEditableVariantsOfContext(documentKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
            commands.add(new PlaceElementCommand(element.getKey(),
                    documentKey.getDokkeyi(),
                    targetVariants,
                    documentKey.getDokkeyi(),
                    getPageOffset(layoutPoint, element.getParent().getParent()),
                    layoutPoint
            ));
        } else if (mappedObject instanceof PrelayoutComponent) {
            PrelayoutComponent component = (PrelayoutComponent) mappedObject;

            targetVariants.addAll(assemblyDataSupplier.getEditableVariantsOfContext(component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
            commands.add(LayoutCommandFactory.getMoveCompCommand(
                    component.getKey(),
                    targetVariants,
                    component,
                    component.getParent().getParent(),
                    newBounds,
                    new GraphicsViewPair(boundsX, boundsY),
                    new AtomicBoolean())
            );

        }
        // Rejected commands reset the property. The dirty state below is still set in that case.
        if (!addCommands(commands)) {
            resetPrelayoutObject(targetObjectId);
        }
        setDirtyState(true);
    }

    /**
     * Collects the same raster field in every editable variant. Variants that do not contain it
     * are skipped, and a null input gives an empty list.
     */
    protected List<PrelayoutRasterField> getAffectedRasterFields(PrelayoutRasterField rasterField) {
        if (rasterField == null) {
            return Collections.emptyList();
        }
        PrelayoutModel prelayoutModel = getPrelayoutModel();
        RfaKeyObj rfaKey = rasterField.getKey();
        VariantInfoAccessor via = getVariantInfoAccessor();
        List<KavKeyObj> affectedVariantKeys = via.getEditableVariants();
        List<RfaKeyObj> rfaKeys = affectedVariantKeys.stream()
                .map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(),
                        kavKey.getKavkeyi()))
                .collect(Collectors.toList());
        return rfaKeys.stream()
                .map(prelayoutModel::find)
                .filter(Objects::nonNull)
                .map(prelayoutObject -> (PrelayoutRasterField) prelayoutObject)
                .collect(Collectors.toList());
    }

    /**
     * Returns the variants that are equivalent to the document <code>baseDokKey</code> in each of the given editable variants.
     *
     * @param baseDokKey          the base document key
     * @param editableVariantKeys the editable variants to look up
     * @return the collected equivalent variants
     */
    protected List<KavKeyObj> getEquivalentVariants(int baseDokKey, List<KavKeyObj> editableVariantKeys) {
        SafeGuard.notNull(editableVariantKeys);
        SafeGuard.notEmptyCollection(editableVariantKeys);
        // A base document key of zero or less is rejected.
        SafeGuard.greaterThan(baseDokKey, 0L);

        List<KavKeyObj> resultList = new ArrayList<>();

        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

        for (KavKeyObj kavKey : editableVariantKeys) {
            DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
            try {
                List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
                resultList.addAll(equivalences);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
        return resultList;
    }

    /**
     * Returns the keys of the spread <code>dpgKey</code> in all editable head variants of its document.
     *
     * @param dpgKey the spread key
     * @return the spread keys in the editable head variants
     */
    protected List<DpgKeyObj> getEditableSpreadKeys(DpgKeyObj dpgKey) {
        SafeGuard.notNull(dpgKey);

        // Keeps the document key and spread number and swaps in each editable head variant.
        List<KavKeyObj> editableHeadVariants = variantInfoAccessor.getEditableHeadVariants(dpgKey.getDpgdokkeyi(), layoutModel);

        return editableHeadVariants.stream()
                .map(kavKeyObj -> new DpgKeyObj(dpgKey.getDpgdokkeyi(), kavKeyObj.getKavkeyi(), dpgKey.getDpgsnrs()))
                .collect(Collectors.toList());
    }

    /**
     * Returns the raster fields of the documents in <code>pageKeys</code> that are on the given page, are not removed and do not have the raster field number specified in <code>rfaNumReference</code>.
     *
     * @param pageKeys        Series of {@link DpgKeyObj} for which to retrieve the raster fields that do not have the raster field number <code>rfaNumReference</code>
     * @param pageOffset      only raster fields on the specified page are considered
     * @param rfaNumReference the raster field number of which fields are to be excluded
     * @return the list of raster fields
     */
    protected List<MRasterField> getRasterFieldsWithoutRasterFieldNumberReference(List<DpgKeyObj> pageKeys, int pageOffset, int rfaNumReference) {
        SafeGuard.notNull(pageKeys);

        LayoutModel layoutModel = getLayoutModel();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

        List<Integer> baseDocumentKeys = pageKeys.stream().map(DpgKeyObj::getDpgdokkeyi).distinct().collect(Collectors.toList());

        // Adjustments are loaded once per base document and shared by all of its variants.
        Map<Integer, RasterFieldAdjustments> documentRasterFieldAdjustments = baseDocumentKeys.stream()
                .collect(Collectors.toMap(Function.identity(), baseDokKey -> {
                    try {
                        return dataProvider.getRasterFieldAdjustments(baseDokKey);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                        return null;
                    }
                }));


        List<DokKeyObj> editableDocumentKeys = pageKeys.stream().map(dpgKey -> new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())).collect(Collectors.toList());
        Map<Integer, List<DokKeyObj>> documentVariantKeys = new HashMap<>();

        // Groups the page keys by base document; a variant listed twice is processed twice.
        for (DokKeyObj dokKey : editableDocumentKeys) {
            documentVariantKeys.computeIfAbsent(dokKey.getDokkeyi(), ArrayList::new);
            documentVariantKeys.get(dokKey.getDokkeyi()).add(dokKey);
        }

        List<MRasterField> mRasterFields = new ArrayList<>();

        for (Map.Entry<Integer, List<DokKeyObj>> entry : documentVariantKeys.entrySet()) {
            List<DokKeyObj> dokKeys = entry.getValue();
            for (DokKeyObj dokKey : dokKeys) {
                RasterFieldAdjustments adjustments = documentRasterFieldAdjustments.get(dokKey.getDokkeyi());
                List<RfaData> rfaDatas = Arrays.asList(adjustments.getAdjustments(dokKey));
                List<RfaKeyObj> rfaKeys = rfaDatas.stream().map(RfaData::createKeyObj).collect(Collectors.toList());

                rfaKeys.stream()
                        .map(layoutModel::getRasterfieldAdjustment)
                        .filter(mRasterField -> mRasterField != null)
                        .filter(mRasterField -> mRasterField.getPageOffset() == pageOffset && mRasterField.getRasterFieldNumber() != rfaNumReference && !mRasterField.isRemovedField())
                        .forEach(mRasterFields::add);
            }
        }
        return mRasterFields;
    }
}
