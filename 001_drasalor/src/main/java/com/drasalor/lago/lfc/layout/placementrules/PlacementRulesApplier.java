/*
 * Decides and applies placement rules for placed layout elements and their components. For each
 * element it collects the components, then optionally re-checks logo rules, creates components per
 * distinct article and updates image components. After that it evaluates the rules of every raster
 * field into a KypOverride (the template key chosen per field) and hands the override to the
 * SmartLayoutApplier. Each rule evaluation runs inside a scope of the shared Context, which is
 * always left in a finally block. Within that scope the element, article, price or image data are
 * set. The PlacementRulesInterpreter answers either with an object key, where negative means no
 * result, or with a yes/no.
 */
package com.drasalor.lago.lfc.layout.placementrules;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.blob.story.ContextPlaceholderConverter;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutComponentAdministrator;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;
import com.drasalor.lago.lfc.layout.elementlayout.ImageComponentUpdater;
import com.drasalor.lago.lfc.layout.elementlayout.SmartLayoutApplier;
import com.drasalor.lago.lfc.layout.elementlayout.logo.LogoName;
import com.drasalor.lago.lfc.layout.ftbox.FTBoxComponent;
import com.drasalor.lago.lfc.layout.ftbox.FTBoxComponentTemplate;
import com.drasalor.lago.lfc.layout.ftbox.FTBoxesLayoutApplier;
import com.drasalor.lago.lfc.layout.model.DataSetStatus;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.tools.LayoutComponentDataCreator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.RkpFlags;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Class that applies placement rules on elements or on the whole document.
 */
public class PlacementRulesApplier {
    /**
     * Layout model that is read and changed in place; the data provider and both appliers are
     * taken from it.
     */
    private final LayoutModel model;
    /**
     * Data provider taken once from the model in the constructor; every rule assignment, article
     * and price lookup goes through it.
     */
    private final IPlacementRulesDataProvider data;
    private final PlacementRulesInterpreter interpreter;
    /**
     * Shared evaluation context; every rule check enters a new scope and leaves it in a finally
     * block, so values set for one element do not leak into the next check.
     */
    private final Context context;
    private final FTBoxesLayoutApplier ftBoxesLayoutApplier;
    private final SmartLayoutApplier smartLayoutApplier;

    /**
     * Immutable pair of the user name and the element layout settings, passed unchanged through
     * every step of one rules run.
     */
    public static class PlacementRulesSettings {
        private final String userName;
        private final ElementLayoutSettings elementLayoutSettings;

        public PlacementRulesSettings(String userName, ElementLayoutSettings elementLayoutSettings) {
            this.userName = userName;
            this.elementLayoutSettings = elementLayoutSettings;
        }

        public String getUserName() {
            return userName;
        }

        public ElementLayoutSettings getElementLayoutSettings() {
            return elementLayoutSettings;
        }
    }

    public PlacementRulesApplier(LayoutModel model, PlacementRulesInterpreter interpreter, Context context) {
        this.model = model;
        this.data = model.getDataProvider();
        this.interpreter = interpreter;
        this.context = context;
        this.ftBoxesLayoutApplier = new FTBoxesLayoutApplier(model);
        this.smartLayoutApplier = new SmartLayoutApplier(model);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs the per-element rules for every element the model lists for the document, sharing one
     * ImageComponentUpdater across all of them.
     */
    public void applyPlacementRules(DokKeyObj dokKey, ElementLayoutComponentAdministrator admin,
                                    PlacementRulesSettings settings, boolean skipExistingComponents,
                                    boolean applyRelations, boolean applyLogos, boolean applyForDistinctArticles)
            throws ComoException {
        List<ProKeyObj> proKeys = this.model.getElements(dokKey);
        ImageComponentUpdater assetCmpUpdater = new ImageComponentUpdater(model);
        for (ProKeyObj proKey : proKeys) {
            applyPlacementRules(proKey, admin, settings, skipExistingComponents, applyRelations, applyLogos, applyForDistinctArticles,
                    assetCmpUpdater);
        }
    }

    /**
     * Matches logo components that carry both a nonzero document key and a nonzero raster field
     * key, that is logos bound to a field and a document.
     */
    private static Predicate<LayoutComponent> collectPlacedLogoComponents =
            pCmp -> pCmp.isLogo() &&
                    pCmp.getKomdokkeyi() != 0 &&
                    pCmp.getKomrkpkeyi() != 0;

    /**
     * Re-evaluates logo rules for one element and places or unplaces its logo components. If
     * missing components may be added and generateLogos reports that logos were created, the
     * components are collected again so the new logos are visible to the searches below.
     */
    private void applyLogoRules(ProKeyObj proKey, ElementLayoutComponentAdministrator admin,
                                PlacementRulesSettings settings)
            throws ComoException {

        List<ProKeyObj> proKeys = Arrays.asList(proKey);
        String userName = settings.getUserName();
        ElementLayoutSettings elementLayoutSettings = settings.getElementLayoutSettings();
        ListMap<ProKeyObj, LogoName> elementLogoVariantNames =
                admin.getElementLogoVariantNames(proKeys, elementLayoutSettings, userName);

        if (elementLayoutSettings.isAddMissingComponents()) {
            CltKeyObj cltKey = model.getDataProvider().getElementCluster(proKey);
            if (ElementLayoutApplier.generateLogos(model, admin.getSupplier(proKeys, elementLayoutSettings, userName),
                    elementLogoVariantNames, cltKey, true)) {
                admin.collectComponents(proKeys, userName, true);
            }
        }

        List<LayoutComponent> aCmps = admin.getSortedComponents(proKey.getProkavkeyi());
        Map<RkpData, List<LayoutComponent>> matchingComponents = admin.getMatchingComponents(aCmps);
        boolean skipForeignComponents = elementLayoutSettings.isSkipForeignComponents();
        // Keys of all raster fields in the layout held by the administrator, passed to every
        // category search.
        Set<Integer> rkpKeys = Arrays.stream(admin.getData().getLayout().getRasterComponents())
                .map(RkpData::getRkpkeyi).collect(Collectors.toSet());
        LayoutElement element = model.getElement(proKey);
        // Handles each raster field that has matched components; only fields whose first matched
        // component is a logo are changed.
        for (Map.Entry<RkpData, List<LayoutComponent>> entry : matchingComponents.entrySet()) {
            RkpData rkpData = entry.getKey();
            List<LayoutComponent> placedComponents = entry.getValue();
            Set<Integer> aPlacedCmps = placedComponents.stream().map(placedComponent ->
                    placedComponent.getKey().getKomkeyi()).collect(Collectors.toSet());
            LayoutComponent placedComponent = placedComponents.get(0);
            List<LayoutComponent> unplaceComponents = new ArrayList<>();
            if (placedComponent.getComponentType().equals(ComponentTypeEnum.TYPE_LOGO)) {
                // When the field's logo rule applies, placed logos that no longer match the
                // element are queued for unplacing. Matching replacements are then searched one by
                // one.
                if (isLogoRuleApplied(element, rkpData)) {
                    for (LayoutComponent component : placedComponents) {
                        if (!admin.matchLogoComponent(proKey, rkpData, component)) {
                            unplaceComponents.add(component);
                        }
                    }
                    int index;
                    // Each found key is added to aPlacedCmps, the occupied set passed to the next
                    // search, so the same component is not taken twice. A search result of -1 ends
                    // the loop.
                    while ((index = admin.findCmpByCategory(proKey, aCmps, aPlacedCmps, rkpData, rkpData.getRkpkypkeyi(),
                            skipForeignComponents, rkpKeys)) > -1) {
                        // A replacement takes over the slot of the first queued logo, or of the
                        // field's first component if nothing is queued. Every replacement
                        // therefore gets the same position, page, document, status and z-order.
                        if (!unplaceComponents.isEmpty()) {
                            placedComponent = unplaceComponents.get(0);
                        }
                        LayoutComponent foundComponent = aCmps.get(index);
                        foundComponent.setPosition(placedComponent.getX(), placedComponent.getY());
                        foundComponent.setKomsnrs(placedComponent.getKomsnrs());
                        foundComponent.setKomdokkeyi(placedComponent.getKomdokkeyi());
                        foundComponent.setKomplas(placedComponent.getKomplas());
                        Integer existingOrder = placedComponent.getZOrder(proKey.getProkavkeyi());
                        if (existingOrder != null) {
                            foundComponent.setZOrder(proKey.getProkavkeyi(), existingOrder);
                        }
                        aPlacedCmps.add(foundComponent.getKey().getKomkeyi());
                    }
                } else {
                    // The logo rule does not apply, so every logo on this field is unplaced.
                    unplaceComponents.addAll(placedComponents);
                }
                // Unplacing here only clears the document key and marks the component
                // NotPlacedInvalid. A later placement pass then recomputes its position from the
                // raster field.
                unplaceComponents.forEach(c -> {
                    c.setKomdokkeyi(0);
                    c.setKomplas(ComponentPlacementStatusEnum.NotPlacedInvalid.value);
                });
            }
        }
    }

    /**
     * For raster fields flagged to create components per distinct article, makes the existing
     * components fit the element's distinct articles. Stale components are marked deleted, and
     * components are created for articles that have none.
     */
    private void applyForDistinctArticle(ProKeyObj proKey, ElementLayoutComponentAdministrator admin)
            throws ComoException {
        LayoutElement element = model.getElement(proKey);
        // Is 0 when the element's working pages do not fall in exactly one document; new
        // components then get document key 0.
        int documentKey = getDocumentKey(element);
        // Shared by every createComponentsForArticles call for this element.
        Map<Integer, Pair<Integer, Short>> cmpKeys = new HashMap<>();
        ContextPlaceholderConverter cpc = new ContextPlaceholderConverter(model.getDataProvider());
        List<LayoutComponent> aCmps = admin.getSortedComponents(proKey.getProkavkeyi());
        RkpData[] subFields = admin.getData().getLayout().getRasterComponents();
        for (RkpData subField : subFields) {
            boolean articleDistinctFlag = FlagTools.isFlag(subField.getRkpflgi(),
                    RkpFlags.RKP_FLG_CREATECOMPSPERDISTINCTART.value);
            if (articleDistinctFlag) {
                Set<ArtKeyObj> artKeys = admin.getDistinctArticles(proKey, subField);
                List<LayoutComponent> components = admin.findMatchingCmps(aCmps, subField);
                for (LayoutComponent component : components) {
                    List<LinkedDataSet> akzDatas = component.getAkzDatas();
                    // Article plus variant key of every article linked to the component.
                    Set<ArtKeyObj> existingArtKeys = akzDatas.stream().map(a -> (AkzData) a.getParent())
                            .map(p -> new ArtKeyObj(p.getAkzartkeyi(), p.getAkzkavkeyi())).collect(Collectors.toSet());
                    // A component with no article links is deleted. A variant-specific component
                    // is also deleted when none of its articles is still among the distinct ones.
                    if (akzDatas.isEmpty() || (component.getVariantKey().getKavkeyi() != 0 &&
                            existingArtKeys.stream().noneMatch(artKeys::contains))) {
                        component.setDeleted(true);
                    }
                    // Removes covered articles from the to-do set. Variant-specific components
                    // must match article and variant; variant-neutral ones match on the article
                    // key alone. Example: with distinct articles {5/v1, 6/v1} and a neutral
                    // component linked to 5/v2, article 5 is dropped and only 6/v1 remains.
                    if (component.getVariantKey().getKavkeyi() != 0) {
                        artKeys.removeAll(existingArtKeys);
                    } else {
                        Set<Integer> existingArticleKeys = existingArtKeys.stream()
                                .map(ArtKeyObj::getArtkeyi).collect(Collectors.toSet());
                        artKeys.removeIf(artKey -> existingArticleKeys.contains(artKey.getArtkeyi()));
                    }
                }

                // Any article still in the set has no component yet and gets one.
                if (!artKeys.isEmpty()) {
                    List<KavKeyObj> kavKeys = artKeys.stream().map(artKey ->
                            new KavKeyObj(artKey.getArtkavkeyi())).toList();
                    RakKeyObj categoryKey = new RakKeyObj(subField.getRkprakkeyi());
                    // The template is read for variant 0 and, together with the remaining
                    // articles' variants, decides which component keys are created.
                    KypData komTemplate = model.getComponentTemplate(subField.getRkpkypkeyi(), new KavKeyObj(0));
                    KomKeyObj[] targetComponents = admin.getTargetComponents(0, komTemplate, kavKeys);
                    for (KomKeyObj componentKey : targetComponents) {
                        KypData currentComponentTemplate = model.getComponentTemplate(subField.getRkpkypkeyi(),
                                new KavKeyObj(componentKey.getKomkavkeyi()));
                        LayoutComponentDataCreator.LayoutComponentData layKomData = LayoutComponentDataCreator.create(model, componentKey,
                                currentComponentTemplate, proKey, categoryKey, admin.getMaxCmpNumber(),
                                admin.getUserName());
                        if (layKomData != null) {
                            layKomData.componentData.setKomdokkeyi(documentKey);
                            layKomData.componentData.setKomplas(ComponentPlacementStatusEnum.Placed.value);
                            layKomData.componentData.setKomrkpkeyi(subField.getRkpkeyi());
                            // New components copy the position and page offset of the first
                            // existing matching component; with none, the values from
                            // LayoutComponentDataCreator are kept.
                            if (!components.isEmpty()) {
                                layKomData.componentData.setKompoxi(components.get(0).getKompoxi());
                                layKomData.componentData.setKompoyi(components.get(0).getKompoyi());
                                layKomData.componentData.setKomsnrs(components.get(0).getKomsnrs());
                            }
                            admin.createComponentsForArticles(proKey, componentKey, artKeys, layKomData, cmpKeys, cpc);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies all rules to one element, but only when the element exists, has a layout (nonzero
     * layout key), is placed and is not flagged to skip placement rules. Components are collected
     * first because every later step reads them from the administrator. The logo, distinct-article
     * and image steps run before the override is built, so the rule pass sees their results.
     */
    public void applyPlacementRules(ProKeyObj proKey, ElementLayoutComponentAdministrator admin,
                                    PlacementRulesSettings settings, boolean skipExistingComponents, boolean applyRelations,
                                    boolean applyLogos, boolean applyForDistinctArticles, ImageComponentUpdater assetCmpUpdater)
            throws ComoException {
        LayoutElement pEle = model.getElement(proKey);
        if (pEle != null && pEle.getProrafkeyi() != 0 &&
                pEle.getPropfgs() == ElementPlacementStatusEnum.Placed.value) {
            if (!ProFlags.isDontApplyPlacementRules(pEle.getProflgi())) {
                String username = settings.getUserName();
                admin.collectComponents(Arrays.asList(proKey), username);
                if (applyLogos) {
                    applyLogoRules(proKey, admin, settings);
                }
                if (applyForDistinctArticles) {
                    applyForDistinctArticle(proKey, admin);
                }
                if (settings.getElementLayoutSettings().isApplyImageAssignments()) {
                    assetCmpUpdater.update(admin, skipExistingComponents, true);
                }
                boolean skipForeignComponents = settings.getElementLayoutSettings().isSkipForeignComponents();
                // Builds the override with applyRule true, which also places, swaps or unplaces
                // components as it goes.
                KypOverride kypOverride = getKypOverride(proKey, admin, username, true, skipForeignComponents);
                smartLayoutApplier.applySmartLayout(proKey, admin, kypOverride, username, applyRelations,
                        skipForeignComponents);
            }
        }
    }

    /**
     * Evaluates the rules without acting on them: with applyRule false no component list is loaded
     * and no component is placed, unplaced or swapped.
     */
    public KypOverride getKypOverride(ProKeyObj proKey, ElementLayoutComponentAdministrator admin)
            throws ComoException {
        return getKypOverride(proKey, admin, null, false, false);
    }

    /**
     * Returns null when the element is missing or has no layout; otherwise returns an override
     * filled with the template key the rules chose for each raster field.
     */
    private KypOverride getKypOverride(ProKeyObj proKey, ElementLayoutComponentAdministrator admin,
                                       String username, boolean applyRule, boolean skipForeignComponents)
            throws ComoException {
        KypOverride kypOverride = null;
        LayoutElement element = model.getElement(proKey);
        if (element != null && element.getProrafkeyi() != 0) {
            kypOverride = new KypOverride();

            RafKeyObj rafKey = new RafKeyObj(element.getProrafkeyi());
            // Raster fields come from the element's own layout, while rkpKeys below come from the
            // layout held by the administrator.
            ElementLayoutAccessor eleLayout = model.getDataProvider().getElementLayout(rafKey);
            Set<Integer> rOccupiedCmps = new HashSet<>();
            List<LayoutComponent> rCmps = Collections.emptyList();
            if (applyRule) {
                rCmps = admin.getSortedComponents(proKey.getProkavkeyi());
            }
            Set<Integer> rkpKeys = Arrays.stream(admin.getData().getLayout().getRasterComponents())
                    .map(RkpData::getRkpkeyi).collect(Collectors.toSet());
            ContextPlaceholderConverter cpc = new ContextPlaceholderConverter(model.getDataProvider());

            // Records the component last handled for each raster field.
            Map<RkpKeyObj, LayoutComponent> pCmpLookUp = new HashMap<>();
            for (RkpData rkpData : eleLayout.getRasterComponents()) {
                KypData kypData = model.getComponentTemplate(rkpData.getRkpkypkeyi(), element.getVariantKey());
                // Fields whose template is a logo only get a yes/no rule check. When it passes,
                // each logo found by category is placed with applyRkpSize false and keeps its own
                // size.
                if (kypData != null && ComponentTypeEnum.TYPE_LOGO.value == kypData.getKyptyps()) {
                    boolean placementRules = addRasterComponent(element, kypData, rkpData, RozMasterTypeEnum.LOGO);
                    if (placementRules && applyRule) {
                        int nIdx;
                        while ((nIdx = admin.findCmpByCategory(proKey, rCmps, rOccupiedCmps, rkpData, rkpData.getRkpkypkeyi(),
                                skipForeignComponents, rkpKeys)) > -1) {
                            LayoutComponent component = rCmps.get(nIdx);
                            applyPlacementRules(component, rOccupiedCmps, rkpData, pCmpLookUp, element, eleLayout, false);
                        }
                    }
                } else {
                    // Every other field evaluates its rules per matching component, stopping at
                    // the first rule that yields a key.
                    List<LayoutComponent> components = admin.findMatchingCmps(rCmps, rkpData, false, true);
                    for (LayoutComponent component : components) {
                        boolean placementRules = addRasterComponent(kypOverride, element, component, rkpData,
                                RozMasterTypeEnum.COMPONENT, true);
                        if (applyRule && component != null) {
                            if (placementRules) {
                                applyPlacementRules(component, admin, rOccupiedCmps, rkpData, kypOverride, pCmpLookUp, element,
                                        eleLayout, cpc);
                            }

                            // FTBox components also get their copy-text rules, whether or not the
                            // field had component rules.
                            if (component.getComponentType() == ComponentTypeEnum.TYPE_FTBOX) {
                                applyFTBoxRules(element, component, rkpData, username);
                            }
                        }
                    }
                }
            }
        }

        return kypOverride;
    }

    /**
     * Swaps the component to the new template. If the field is aligned right or bottom, the
     * rectangle is moved so it stays anchored to the old rectangle's right or bottom edge.
     * Example: old left 10, width 50, new width 30 gives new left 10 + 50 - 30 = 30.
     */
    private void swapKyp(LayoutComponent pCmp, ElementLayoutComponentAdministrator admin, RkpData rkpData,
                         int nKypKey, LayoutRect oldRect, ContextPlaceholderConverter cpc) throws ComoException {
        admin.swapKyp(pCmp, nKypKey, cpc);
        if (RkpFlags.RKP_FLG_ALIGNRIGHT.isEnabled(rkpData) || RkpFlags.RKP_FLG_ALIGNBOTTOM.isEnabled(rkpData)) {
            LayoutRect newRect = new LayoutRect(pCmp.getX(), pCmp.getY(), pCmp.getWidth(), pCmp.getHeight());
            if (RkpFlags.RKP_FLG_ALIGNRIGHT.isEnabled(rkpData) && RkpFlags.RKP_FLG_ALIGNBOTTOM.isEnabled(rkpData)) {
                newRect = oldRect.moveTo(oldRect.getLeft() + oldRect.getWidth() - newRect.getWidth(),
                        oldRect.getTop() + oldRect.getHeight() - newRect.getHeight());
            } else if (RkpFlags.RKP_FLG_ALIGNRIGHT.isEnabled(rkpData)) {
                newRect = oldRect.moveTo(oldRect.getLeft() + oldRect.getWidth() - newRect.getWidth(), oldRect.getTop());
            } else if (RkpFlags.RKP_FLG_ALIGNBOTTOM.isEnabled(rkpData)) {
                newRect = oldRect.moveTo(oldRect.getLeft(), oldRect.getTop() + oldRect.getHeight() - newRect.getHeight());
            }

            pCmp.setRect(newRect);
        }
    }

    /**
     * A template key of 0 means the rules chose no template: the component is marked handled and,
     * if placed, unplaced. Otherwise it is swapped when needed and then placed.
     */
    private void applyPlacementRules(LayoutComponent pCmp, ElementLayoutComponentAdministrator admin,
                                     Set<Integer> rOccupiedCmps, RkpData rkpData, KypOverride kypOverride,
                                     Map<RkpKeyObj, LayoutComponent> pCmpLookUp, LayoutElement element,
                                     ElementLayoutAccessor eleLayout, ContextPlaceholderConverter cpc)
            throws ComoException {
        int nKypKey = kypOverride.getKypKey(rkpData);
        if (nKypKey == 0) {
            rOccupiedCmps.add(pCmp.getKey().getKomkeyi());
            pCmpLookUp.put(rkpData.createKeyObj(), pCmp);
            if (pCmp.getKomplas() == ComponentPlacementStatusEnum.Placed.value) {
                unplaceComponent(pCmp);
            }
        } else {
            boolean swapped = false;
            if (isSwapKyp(element, pCmp, rkpData, nKypKey)) {
                LayoutRect oldRect = new LayoutRect(pCmp.getX(), pCmp.getY(), pCmp.getWidth(), pCmp.getHeight());
                swapKyp(pCmp, admin, rkpData, nKypKey, oldRect, cpc);
                swapped = true;
            }
            // After a swap the component keeps the size set by the new template; only unswapped
            // components take the raster field's size.
            applyPlacementRules(pCmp, rOccupiedCmps, rkpData, pCmpLookUp, element, eleLayout, !swapped);
        }
    }

    /**
     * Returns the one document key shared by all documents covering the element's catalog and
     * working page range. Returns 0 when there are none or when they differ. Example: documents 7,
     * 7 give 7; documents 7, 8 give 0.
     */
    private int getDocumentKey(LayoutElement element) {
        int nDokKey = 0;
        for (LayoutDocument document : model.getDocuments(new KatKeyObj(element.getCatalogKey()),
                element.getWorkingPageFrom(), element.getWorkingPageTo())) {
            if (nDokKey == 0) {
                nDokKey = document.getKey().getDokkeyi();
            } else if (nDokKey != document.getKey().getDokkeyi()) {
                nDokKey = 0;
                break;
            }
        }
        return nDokKey;
    }

    /**
     * Marks the component as handled for the field and places it if it is not placed yet. Nothing
     * is placed when the element does not lie in exactly one document.
     */
    private void applyPlacementRules(LayoutComponent pCmp, Set<Integer> rOccupiedCmps, RkpData rkpData,
                                     Map<RkpKeyObj, LayoutComponent> pCmpLookUp, LayoutElement element,
                                     ElementLayoutAccessor eleLayout, boolean applyRkpSize)
            throws ComoException {
        rOccupiedCmps.add(pCmp.getKey().getKomkeyi());
        pCmpLookUp.put(rkpData.createKeyObj(), pCmp);

        if (pCmp.getKomplas() != ComponentPlacementStatusEnum.Placed.value) {
            int documentKey = getDocumentKey(element);
            if (documentKey != 0) {

                short aPageOffset = pCmp.getKomsnrs();
                double aCmpX = pCmp.getX();
                double aCmpY = pCmp.getY();
                double aCmpWidth = pCmp.getWidth();
                double aCmpHeight = pCmp.getHeight();

                // Only NotPlacedInvalid components get a position from the layout; other unplaced
                // components keep their stored position, size and page offset.
                if (pCmp.getKomplas() == ComponentPlacementStatusEnum.NotPlacedInvalid.value) {
                    RafData rafData = eleLayout.getLayoutData();
                    double aLayoutAnchorX = Fixed.fixValue2Float(rafData.getRafhofi());
                    double aLayoutAnchorY = Fixed.fixValue2Float(rafData.getRafvofi());
                    double aFieldX = Fixed.fixValue2Float(rkpData.getRkppoxi());
                    double aFieldY = Fixed.fixValue2Float(rkpData.getRkppoyi());

                    // The field offset is taken relative to the layout anchor and shifted to the
                    // element. Example: element x 100, anchor 20, field x 5 gives 85.
                    aCmpX = element.getX() - aLayoutAnchorX + aFieldX;
                    aCmpY = element.getY() - aLayoutAnchorY + aFieldY;
                    if (applyRkpSize) {
                        aCmpWidth = Fixed.fixValue2Float(rkpData.getRkpbrei());
                        aCmpHeight = Fixed.fixValue2Float(rkpData.getRkphoei());
                    }

                    // The page offset is reset to 0 together with the recomputed position.
                    aPageOffset = 0;

                    // Brings the component to the top of the document's z-order. A variant-neutral
                    // component (variant key 0) gets the order in every catalog variant; a
                    // variant-specific one only in its own.
                    int zOrder = model.getNextAvailableTopLevelZOrder(documentKey);

                    List<KavKeyObj> kavKeyList = model.getCatalogVariants();
                    if (pCmp.getKey().getKomkavkeyi() != 0) {
                        kavKeyList = Arrays.asList(new KavKeyObj(pCmp.getKey().getKomkavkeyi()));
                    }

                    for (KavKeyObj kavKey : kavKeyList) {
                        model.setComponentZOrder(pCmp, kavKey.getKavkeyi(), zOrder);
                    }
                }

                model.placeComponent(pCmp, ComponentPlacementStatusEnum.Placed, aPageOffset, documentKey,
                        aCmpX, aCmpY, aCmpWidth, aCmpHeight);
            }
        }
    }

    /**
     * Logos are never swapped. Other components swap when their template key differs from the
     * chosen one. If the field checks template versions, they also swap when their stored version
     * is below the template's, for example 3 < 4.
     */
    private boolean isSwapKyp(LayoutElement element, LayoutComponent pCmp, RkpData rkpData, int nKypKey)
            throws ComoException {
        if (ComponentTypeEnum.TYPE_LOGO.equals(pCmp.getComponentType())) {
            return false;
        } else if (pCmp.getKomkypkeyi() != nKypKey) {
            return true;
        } else if (RkpFlags.RKP_FLG_CHECK_TEMPLATE_VERSION.isEnabled(rkpData)) {
            KypData kypData = model.getComponentTemplate(nKypKey, element.getVariantKey());
            if (kypData != null && pCmp.getComponentTemplateVersion() < kypData.getKypvnrs()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies copy-text rules to an FTBox component and its texts. Texts whose rule yields 0 are
     * removed and unplaced. The other texts get a text assignment if missing and are placed on the
     * box's page and document.
     */
    private void applyFTBoxRules(LayoutElement element, LayoutComponent pCmp, RkpData rkpData, String username)
            throws ComoException {
        KypOverride txtOverride = new CopyTextOverride();
        // Evaluates every copy-text rule, without stopping at the first value; returns early when
        // the field has no copy-text rules.
        if (!addRasterComponent(txtOverride, element, pCmp, rkpData, RozMasterTypeEnum.COPYTEXT, false)) {
            // Don't use placement rules for copy texts.
            return;
        }

        // Unless the box's copy texts were modified, the box is laid out again with all copy-text
        // components of the element. These texts have no raster field, so null is paired with each
        // of them.
        if (!pCmp.isModifiedCopyTexts()) {
            List<LayoutComponent> pCmpList = new ArrayList<>();
            pCmpList.add(pCmp);

            List<RkpData> rkpList = new ArrayList<>();
            rkpList.add(rkpData);

            for (KomKeyObj komKey : model.getComponents(element.getKey())) {
                LayoutComponent text = model.getComponent(komKey);
                if (text.isCopyText()) {
                    pCmpList.add(text);
                    rkpList.add(null);
                }
            }

            ftBoxesLayoutApplier.apply(model.getElementVariants(element.getKey().getProkeyi()),
                    pCmpList, rkpList, username, true);
        }

        FTBoxComponent ftBoxCmp = new FTBoxComponent(pCmp);
        FTBoxComponentTemplate ftBoxCmpTemplate = null;
        for (KomKeyObj komKey : ftBoxCmp.getTexts()) {
            LayoutComponent copyText = model.getComponent(komKey);
            if (copyText != null) {
                // The lookup uses the text's template key with 0 as the second argument; a result
                // of 0 removes the text from the box.
                int nKypKey = txtOverride.getKypKey(copyText.getKomkypkeyi(), 0);
                if (nKypKey == 0) {
                    ftBoxCmp.remove(komKey);
                    unplaceComponent(copyText);
                } else {
                    TczData tczData = ftBoxCmp.getTextAssignment(komKey);
                    KypData kypData = null;
                    // A placed text that already has an assignment is left untouched; the template
                    // is only loaded when something has to be created or placed.
                    if (copyText.getPlacement().getStatus() != ComponentPlacementStatusEnum.Placed || tczData == null) {
                        kypData = model.getComponentTemplate(copyText.getKomkypkeyi(), copyText.getVariantKey());
                    }

                    if (kypData != null) {
                        if (tczData == null) {
                            // The box template is loaded once, on the first text that needs a new
                            // assignment.
                            if (ftBoxCmpTemplate == null) {
                                KypKeyObj ftBoxCmpTemplateKey = model.getComponentTemplateKey(pCmp.getKomkypkeyi(),
                                        pCmp.getVariantKey());
                                ftBoxCmpTemplate = FTBoxComponentTemplate.getInstance(model, ftBoxCmpTemplateKey);
                            }

                            KypKeyObj ftCmpTemplateKey = kypData.createKeyObj();
                            tczData = ftBoxCmpTemplate.createTextAssignment(pCmp, copyText, ftCmpTemplateKey);
                            ftBoxCmp.add(tczData);
                        }

                        // Copy texts are placed with a zero rectangle on the box's page offset and
                        // document.
                        model.placeComponent(copyText, ComponentPlacementStatusEnum.Placed,
                                pCmp.getKomsnrs(), pCmp.getKomdokkeyi(), 0, 0, 0, 0);
                    }
                }
            }
        }

        // Writes the assignments back, including the removals and additions made above.
        pCmp.setCopyTexts(ftBoxCmp.getTextAssignments());
    }

    /**
     * Uses the component's own template for the element's variant, and falls back to the field's
     * default template when there is no component or no template is found.
     */
    KypData getComponentTemplate(LayoutElement element, LayoutComponent component, RkpData rkpData) throws ComoException {
        KavKeyObj kavKey = new KavKeyObj(element.getKey().getProkavkeyi());

        KypData kypData = null;
        if (component != null) {
            kypData = model.getComponentTemplate(component.getKomkypkeyi(), kavKey);
        }

        // Get the default template.
        if (kypData == null) {
            kypData = model.getComponentTemplate(rkpData.getRkpkypkeyi(), kavKey);
        }

        return kypData;
    }

    /**
     * Evaluates the rules of one field and stores each result in the override. Returns true
     * whenever the field has rule assignments of this type, whatever the rules decided.
     */
    private boolean addRasterComponent(KypOverride kypOverride, LayoutElement element,
                                       LayoutComponent component, RkpData rkpData, RozMasterTypeEnum type,
                                       boolean stopOnFirstValue) throws ComoException {
        KypData kypData = getComponentTemplate(element, component, rkpData);
        RozData[] rozDataArr = data.getPlacementRuleAssignments(rkpData.createKeyObj(), type);
        if (rozDataArr.length > 0) {
            Scope scope = context.enterScope();
            try {
                context.setPro(element.createEditedProData());

                List<LinkedDataSet> akzDatas = component != null ? component.getAkzDatas()
                        : Collections.<LinkedDataSet>emptyList();
                // The first non-deleted article linked to the component, and its first price, are
                // made available to the rules.
                List<ArtKeyObj> existingArtKeys = akzDatas.stream().filter(a ->
                        a.getStatus() != DataSetStatus.Deleted).map(a -> (AkzData) a.getParent())
                        .map(p -> new ArtKeyObj(p.getAkzartkeyi(), p.getAkzkavkeyi()))
                        .toList();
                if (!existingArtKeys.isEmpty()) {
                    context.setArt(data.getArticle(existingArtKeys.get(0)));

                    List<PrsData> prices = data.getPrices(List.of(existingArtKeys.get(0)));
                    if (!prices.isEmpty()) {
                        context.setPrs(prices.get(0));
                    }
                }

                // Keeps only the rules whose category matches the template's category, if any
                // match; otherwise all rules stay.
                if (kypData != null) {
                    List<RozData> categoryRozList = Arrays.stream(rozDataArr).filter(rozData ->
                            rozData.getRozrakkeyi() == kypData.getKyprakkeyi()).toList();
                    if (!categoryRozList.isEmpty()) {
                        rozDataArr = categoryRozList.stream().toArray(RozData[]::new);
                    }
                }

                for (RozData rozData : rozDataArr) {
                    int nKypKey = interpreter.getObjectKey(context, rozData);
                    // Negative results are stored as 0, so a failing rule still records "no
                    // template". With stopOnFirstValue the first non-negative key ends the loop;
                    // without it every rule writes under the same field key.
                    kypOverride.putKypKey(rkpData.getRkpkeyi(), Math.max(0, nKypKey));
                    if (nKypKey > -1 && stopOnFirstValue) {
                        PruData proData = data.getPlacementRule(new PruKeyObj(rozData.getRozprukeyi()));
                        Logger.APPLICATION.trace("Evaluated rule: " + proData.toString());
                        Logger.APPLICATION.trace("Rule is evaluated: " + rozData.toString());
                        Logger.APPLICATION.trace("Evaluated script: " + interpreter.getSourceScript());
                        break;
                    }
                }
            } finally {
                context.leaveScope(scope);
            }
        }

        return rozDataArr.length > 0;
    }

    /**
     * Checks logo rules for a field. It is true as soon as one rule applies that has category 0,
     * has no template to compare with, or matches the template's category. It is false when no
     * rule exists or none applies.
     */
    private boolean addRasterComponent(LayoutElement element, KypData kypData, RkpData rkpData,
                                       RozMasterTypeEnum type) throws ComoException {
        RozData[] rozDataList = data.getPlacementRuleAssignments(rkpData.createKeyObj(), type);
        if (rozDataList.length > 0) {
            Scope scope = context.enterScope();
            try {
                context.setPro(element.createEditedProData());
                for (RozData rozData : rozDataList) {
                    if (rozData.getRozrakkeyi() == 0 || kypData == null ||
                            rozData.getRozrakkeyi() == kypData.getKyprakkeyi()) {
                        if (interpreter.isApplied(context, rozData)) {
                            return true;
                        }
                    }
                }
            } finally {
                context.leaveScope(scope);
            }
        }

        return false;
    }

    /**
     * Unlike the check above, a field without logo rules counts as applied; otherwise any applying
     * rule is enough.
     */
    private boolean isLogoRuleApplied(LayoutElement element, RkpData rkpData) throws ComoException {
        RozData[] rozDataList = data.getPlacementRuleAssignments(rkpData.createKeyObj(), RozMasterTypeEnum.LOGO);
        if (rozDataList.length > 0) {
            Scope scope = context.enterScope();
            try {
                context.setPro(element.createEditedProData());
                for (RozData rozData : rozDataList) {
                    if (interpreter.isApplied(context, rozData)) {
                        return true;
                    }
                }
            } finally {
                context.leaveScope(scope);
            }
        }

        return rozDataList.length == 0;
    }

    /**
     * Checks the asset rules of a raster field against the image data. Any negative result makes
     * the image unusable and stops the check. Without rules the result is usable, with no rules
     * reported.
     */
    public PlacementRulesResult applyPlacementRules(BldData bldData, RkpKeyObj rkpKey) throws ComoException {
        boolean useable = true;
        RozData[] rozDataList = data.getPlacementRuleAssignments(rkpKey, RozMasterTypeEnum.ASSET);
        if (rozDataList.length > 0) {
            Scope scope = context.enterScope();
            try {
                context.setBld(bldData);
                for (RozData rozData : rozDataList) {
                    int nObjKey = interpreter.getObjectKey(context, rozData);
                    if (nObjKey < 0) {
                        useable = false;
                        break;
                    }
                }
            } finally {
                context.leaveScope(scope);
            }
        }

        return new PlacementRulesResult(useable, rozDataList.length > 0);
    }

    /**
     * Unplaces through the model, always passing false.
     */
    private void unplaceComponent(LayoutComponent pCmp) {
        model.unplaceComponent(pCmp, false);
    }

    public IPlacementRulesDataProvider getData() {
        return data;
    }
}
