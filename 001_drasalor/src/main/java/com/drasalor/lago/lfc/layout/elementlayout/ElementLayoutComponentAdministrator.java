/*
 * Gathers the components of a placed element, matches them to the raster fields of the element's
 * assigned layout, and computes bounds and page placement for them. It can also swap a component's
 * template or create one component per article. collectComponents must run first. It fills the
 * shared Data record (component list, unplaced set, layout accessor) that the matching, bounds,
 * numbering and scope methods read. That record is rebuilt only when the element key list changes
 * or a reload is requested. The logo supplier and the logo variant names are cached in fields and
 * rebuilt only when their inputs no longer fit, while placedAssets is built once in the
 * constructor.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.story.ContextPlaceholderConverter;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.lfc.layout.elementlayout.logo.LogoGenerator;
import com.drasalor.lago.lfc.layout.elementlayout.logo.LogoName;
import com.drasalor.lago.lfc.layout.model.ComponentPlacementInfo;
import com.drasalor.lago.lfc.layout.model.DataSetStatus;
import com.drasalor.lago.lfc.layout.model.HiddenInLagoLayoutConfig;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.tools.CmpNumberComparator;
import com.drasalor.lago.lfc.layout.tools.CmpRectangle;
import com.drasalor.lago.lfc.layout.tools.LayoutCheck;
import com.drasalor.lago.lfc.layout.tools.LayoutComponentDataCreator;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.RkpFlags;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * One instance keeps its caches between calls, so repeated work for the same element keys reuses
 * the loaded components, the supplier and the logo names instead of reloading them.
 */
public class ElementLayoutComponentAdministrator
{
    /*-STATE-VARS-------------------------------------------------------------------*/
    private enum EleLayoutCmpScope
    {
        /**
         * Undefined means no collected component has the asked base key; Local and Global follow
         * from that component's variant key being nonzero or zero (see getCmpScope).
         */
        Undefined,
        Local,
        Global
    };

    /* DATA structure */
    public static class Data
    {
        /**
         * Private copy of the keys passed to collectComponents, compared with List.equals on later
         * calls to decide whether this record is still valid.
         */
        List<ProKeyObj> elementKeys;
        ElementLayoutAccessor layout;
        /**
         * All components found for the base element when collected, plus every component later
         * added through addToModel.
         */
        List<LayoutComponent> cmpKeys;
        /**
         * Only the components created through addToModel while this record is current.
         */
        List<LayoutComponent> newCmpKeys;
        String username;
        /**
         * -1 marks "not computed yet"; getMaxCmpNumber seeds it from the model on first use and
         * increments it on every call.
         */
        short maxCmpNumber;
        /**
         * Keys of components whose placement reported a not-placed status at collection time;
         * raster fields with the skip-unplaced setting ignore them.
         */
        Set<KomKeyObj> unplacedComponents;

        /**
         * The key list is copied into a new ArrayList, so later changes to the caller's list do
         * not affect the equality check in collectComponents.
         */
        Data(String username, List<ProKeyObj> elementKeys, ElementLayoutAccessor layout)
        {
            this.layout = layout;
            this.username = username;
            this.elementKeys = new ArrayList<>();
            this.elementKeys.addAll(elementKeys);
            this.newCmpKeys = new ArrayList<>();
            this.cmpKeys = new ArrayList<>();
            this.unplacedComponents = new HashSet<>();
            this.maxCmpNumber = -1;
        }

        /**
         * Linear scan of cmpKeys by key equality; findCmpKey does the same scan but returns the
         * index, or -1 when absent.
         */
        boolean isCmpKey(KomKeyObj cmpKey)
        {
            for (var i = 0; i < cmpKeys.size(); i++)
            {
                if (cmpKeys.get(i).getKey().equals(cmpKey))
                {
                    return true;
                }
            }
            return false;
        }

        int findCmpKey(KomKeyObj cmpKey)
        {
            for (var i = 0; i < cmpKeys.size(); i++)
            {
                if (cmpKeys.get(i).getKey().equals(cmpKey))
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Looks only at components created during this run, not at those loaded from the model.
         */
        boolean isNewCmpKey(KomKeyObj cmpKey)
        {
            for (var i = 0; i < newCmpKeys.size(); i++)
            {
                if (newCmpKeys.get(i).getKey().equals(cmpKey))
                {
                    return true;
                }
            }
            return false;
        }

        public ElementLayoutAccessor getLayout()
        {
            return layout;
        }
    }

    private final static short PLACED_BY_EXPLORER = ElementPlacementStatusEnum.PlacedByExplorer.value;

    /* member vars */
    LayoutModel model;
    Data data;
    private Set<CltKeyObj> logoClusters;
    LayoutRect elementLayoutBounds;
    /**
     * Filled by swapKyp; getComponentBounds uses it to stop taking the raster field's own size
     * when a swapped component's template no longer matches the field's template.
     */
    private final Set<KomKeyObj> swappedKypLookUp = new HashSet<>();
    protected ElementLayoutLogoComponentSupplier supplier;
    protected ListMap<ProKeyObj, LogoName> elementLogoVariantNames;
    /**
     * Category key mapped to the lf1 values of placed picture components, built once in the
     * constructor and read by getPlacedAssets.
     */
    protected final ListMap<Integer, Integer> placedAssets;

    /*-METHODS----------------------------------------------------------------------*/
    public ElementLayoutComponentAdministrator(LayoutModel model, ProKeyObj filter)
    {
        this.model = model;

        // A null filter collects over every element of every document; otherwise only the element
        // equal to filter contributes.
        placedAssets = collectPlacedAssets(model, filter);
    }

    /**
     * Walks every document and each element key listed for it, skipping keys that differ from a
     * non-null filter, and merges the per-element results.
     */
    private static ListMap<Integer, Integer> collectPlacedAssets(LayoutModel model, ProKeyObj filter)
    {
        var placedAssets = new ListMap<Integer, Integer>();
        for (var dokKey : model.getLayoutData().getDocuments())
        {
            for (var proKey : model.getLayoutData().getElements(dokKey))
            {
                if (filter != null && !filter.equals(proKey))
                {
                    continue;
                }

                placedAssets.addAll(collectPlacedAssets(model, model.getComponents(proKey)));
            }
        }
        return placedAssets;
    }

    /**
     * Only components that are placed, of picture type, and have both a nonzero lf1 value and a
     * nonzero category key are recorded. Example: a placed picture with category 12 and lf1 value
     * 340 adds 340 under key 12.
     */
    private static ListMap<Integer,Integer> collectPlacedAssets(LayoutModel model, List<KomKeyObj> komKeys)
    {
        ListMap<Integer,Integer> placedAssets=new ListMap<Integer, Integer>();
        for (var komKey : komKeys)
        {
            var component=model.getComponent(komKey);
            if (ComponentPlacementStatusEnum.Placed.equals(component.getPlacement().getStatus()) &&
                    ComponentTypeEnum.TYPE_PICT.equals(component.getComponentType()) &&
                    component.getKomlf1i()!=0 && component.getKomrakkeyi()!=0)
            {
                placedAssets.add(component.getKomrakkeyi(),component.getKomlf1i());
            }
        }
        return placedAssets;
    }

    public String getUserName()
    {
        return data.username;
    }

    /**
     * Reuses the cached supplier unless the target media of the first element key or any of the
     * three logo settings differ from the cached ones. elementKeys must not be empty, because
     * index 0 is read.
     */
    public ElementLayoutLogoComponentSupplier getSupplier(List<ProKeyObj> elementKeys, ElementLayoutSettings settings, String userName) throws ComoException
    {
        var catalogTargetMedia = model.getCatalogTargetMedia(elementKeys.get(0));
        if (supplier == null ||
                !supplier.getCatalogTargetMedia().equals(catalogTargetMedia) ||
                supplier.isMarkNewLogosAsPrint() != settings.isMarkNewLogosAsPrint() ||
                supplier.isMarkNewLogosAsInternet() != settings.isMarkNewLogosAsInternet() ||
                !supplier.getLogoNameSeparator().equals(settings.getLogoNameSeparator()))
        {
            supplier=new ElementLayoutLogoComponentSupplier(model, settings.isMarkNewLogosAsPrint(), settings.isMarkNewLogosAsInternet(),
                    settings.getLogoNameSeparator(), userName, catalogTargetMedia);
        }

        return supplier;
    }

    /**
     * Regenerates the names when nothing is cached or when a requested key is missing from the
     * cached map; otherwise it returns the cached map, which may hold more keys than were asked
     * for.
     */
    public ListMap<ProKeyObj, LogoName> getElementLogoVariantNames(List<ProKeyObj> elementKeys, ElementLayoutSettings settings, String userName) throws ComoException
    {
        if (elementLogoVariantNames == null ||
                !elementLogoVariantNames.keySet().containsAll(elementKeys))
        {
            var logoGenerator=new LogoGenerator(getSupplier(elementKeys, settings, userName), model.getDataProvider());
            // The supplier field is read here; getSupplier has just set or confirmed it.
            elementLogoVariantNames = logoGenerator.getLogoVariantNames(elementKeys, supplier.getFieldNames(elementKeys));
        }
        return elementLogoVariantNames;
    }

    /**
     * A variant key of 0 returns every collected component; any other key returns that variant's
     * components plus those with variant 0. The result is a new list sorted by
     * CmpNumberComparator, so data.cmpKeys keeps its own order.
     */
    public List<LayoutComponent> getSortedComponents(int nKavKey)
    {
        var aCmps = new ArrayList<LayoutComponent>();
        if (nKavKey == 0)
        {
            aCmps.addAll(data.cmpKeys);
        }
        else
        {
            for (var aCmp : data.cmpKeys)
            {
                if ((aCmp.getKey().getKomkavkeyi() == nKavKey) || (aCmp.getKey().getKomkavkeyi() == 0))
                {
                    aCmps.add(aCmp);
                }
            }
        }

        Collections.sort(aCmps, new CmpNumberComparator());
        return aCmps;
    }

    /**
     * Matches directly on equal category keys, or otherwise compares the root of the component's
     * category chain. Example: category 30 has parent 20, and 20 has parent 0; the loop steps to
     * 20, stops because the parent is 0, and compares 20. If a category cannot be loaded, the last
     * key reached is compared.
     */
    boolean matchCategory(RkpData rkpData, LayoutComponent component) throws ComoException
    {
        var result = component.getKomrakkeyi() == rkpData.getRkprakkeyi();
        if (!result && component.getKomrakkeyi() != 0)
        {
            // walk up to the root of the component's category and compare that one
            var rakKey = new RakKeyObj(component.getKomrakkeyi());
            var rakData = model.getDataProvider().getCategory(rakKey);
            while (rakData != null && rakData.getRakrakkeyi() != 0)
            {
                rakKey = new RakKeyObj(rakData.getRakrakkeyi());
                rakData = model.getDataProvider().getCategory(rakKey);
            }
            result = rakKey.getRakkeyi() == rkpData.getRkprakkeyi();
        }
        return result;
    }

    /**
     * Restricts only when names are cached, the raster field's cidc string is non-empty, and the
     * component has a nonzero lf1 value. The logo variant record is then looked up first with
     * variant type 0, then with the project's variant type. Its name must equal one of the
     * element's logo names, ignoring case. Every other case passes.
     */
    private boolean matchElementLogoVariantNames(ProKeyObj proKey, RkpData rkpData, LayoutComponent component) throws ComoException
    {
        if (elementLogoVariantNames != null)
        {
            var logoNames = elementLogoVariantNames.get(proKey);
            if (!rkpData.getRkpcidc().isEmpty() && component.getKomlf1i() != 0)
            {
                var lvaKey = new LvaKeyObj(component.getKomlf1i(), 0);
                var lvaData = (LvaData) model.getDataProvider().load(lvaKey);
                if (lvaData == null)
                {
                    var kvtKey = model.getDataProvider().getProjectVariantTypeKey(new KavKeyObj(proKey.getProkavkeyi()));
                    lvaKey.setLvakvtkeyi(kvtKey.getKvtkeyi());
                    lvaData = (LvaData) model.getDataProvider().load(lvaKey);
                }
                if (lvaData == null)
                {
                    return false;
                }
                else
                {
                    var logoVariantName = lvaData.getLvabezc();
                    if (logoNames.stream().noneMatch((logoName) -> logoName.getLogoVariantName().equalsIgnoreCase(logoVariantName)))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fails only when a cluster set is known and the cluster of the logo referenced by lf2 is not
     * in it; a zero lf2 or a null set always passes.
     */
    private boolean matchCluster(LayoutComponent component) throws ComoException
    {
        if (component.getKomlf2i() != 0 && logoClusters != null)
        {
            var lgoKey = new LgoKeyObj(component.getKomlf2i());
            var logoCluKey = model.getDataProvider().getCluster(lgoKey);
            if (!logoClusters.contains(logoCluKey))
            {
                return false;
            }
        }
        return true;
    }

    public boolean matchLogoComponent(ProKeyObj proKey, RkpData rkpData, LayoutComponent component) throws ComoException
    {
        return component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value &&
                matchElementLogoVariantNames(proKey, rkpData, component) &&
                matchCluster(component);
    }

    /**
     * A non-logo component matches when its template key equals the requested template key.
     */
    boolean matchNoneLogoComponent(LayoutComponent component, int kypKey)
    {
        return component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value &&
                kypKey == component.getKomkypkeyi();
    }

    /**
     * Rejects components whose base key is already taken, copy-text components, and, when the
     * raster field skips unplaced components, the ones recorded as unplaced.
     */
    boolean matchComponent(KomKeyObj komKey, RkpData rkpData, LayoutComponent component, Set<Integer> rOccupiedCmps)
    {
        return !rOccupiedCmps.contains(komKey.getKomkeyi()) &&
                !component.isCopyText() &&
                (!(ElementLayoutAccessor.isSkipUnplacedComponents(rkpData) && data.unplacedComponents.contains(komKey)));
    }

    /**
     * True means skip: this happens only when deprecated skipping is on, the component is bound to
     * a raster field, and that field's key is not in rkpKeys.
     */
    boolean skipComponents(LayoutComponent component, boolean skipDeprecatedComponents, Set<Integer> rkpKeys)
    {
        return skipDeprecatedComponents &&
                component.getKomrkpkeyi() != 0 &&
                !rkpKeys.contains(component.getKomrkpkeyi());
    }

    /**
     * Returns the index in rCmps of the candidate for a raster field: the first component that
     * also matches by logo rules or by template key, else the first category match, else -1. The
     * loop stops at the first full match. Example: items 0 and 2 both match by category, but only
     * item 2 has the template; firstRakMatch becomes 0, the loop stops at 2, and 2 is returned.
     */
    public int findCmpByCategory(ProKeyObj proKey, List<LayoutComponent> rCmps, Set<Integer> rOccupiedCmps,
            RkpData rkpData, int kypKey, boolean skipDeprecatedComponents, Set<Integer> rkpKeys) throws ComoException
    {
        var firstRakMatch = -1;
        var firstKypLgoMatch = -1;
        for (var i = 0; firstKypLgoMatch < 0 && i < rCmps.size(); i++)
        {
            var component = rCmps.get(i);
            var komKey = component.getKey();

            if (!skipComponents(component, skipDeprecatedComponents, rkpKeys) &&
                    matchCategory(rkpData, component) &&
                    matchComponent(komKey, rkpData, component, rOccupiedCmps)
            )
            {
                // A logo component counts as a fallback only when the field's cidc string is
                // empty, so logo fields that need name checks never fall back to an unchecked
                // logo.
                if (firstRakMatch < 0 &&
                        (component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value || rkpData.getRkpcidc().isEmpty())
                )
                {
                    firstRakMatch = i;
                }
                if (matchLogoComponent(proKey,rkpData,component) || matchNoneLogoComponent(component,kypKey))
                {
                    firstKypLgoMatch = i;
                }
            }
        }
        if (firstKypLgoMatch > -1)
        {
            return firstKypLgoMatch;
        }
        else
        {
            return firstRakMatch;
        }
    }

    /**
     * Stricter test for components already bound to a field. It applies an optional equality check
     * on the raster field key and the category match, then optional placement checks
     * (skip-unplaced and isPlaced). Finally it rejects copy text and requires a print component.
     */
    boolean mayMatchComponent(LayoutComponent layoutComponent, RkpData rkpData,
            boolean matchRasterComponent, boolean checkPlacement
    ) throws ComoException
    {

        KomKeyObj romKey = layoutComponent.getKey();
        if (matchRasterComponent)
        {
            if (layoutComponent.getKomrkpkeyi() != rkpData.getRkpkeyi())
            {
                return false;
            }
        }
        if (!matchCategory(rkpData, layoutComponent))
        {
            return false;
        }
        if (checkPlacement)
        {
            if (ElementLayoutAccessor.isSkipUnplacedComponents(rkpData) && data.unplacedComponents.contains(romKey))
            {
                return false;
            }
            if (!layoutComponent.isPlaced())
            {
                return false;
            }
        }
        if (layoutComponent.isCopyText())
        {
            return false;
        }
        return layoutComponent.isPrintComponent();
    }

    public List<LayoutComponent> findMatchingCmps(List<LayoutComponent> layoutComponents, RkpData rkpData,
            boolean matchRasterComponent, boolean checkPlacement
    ) throws ComoException
    {
        List<LayoutComponent> result = new ArrayList<>();
        for (var layoutComponent : layoutComponents)
        {
            if (mayMatchComponent(layoutComponent, rkpData, matchRasterComponent, checkPlacement))
            {
                result.add(layoutComponent);
            }
        }
        return result;
    }

    /**
     * Default form requires the component to belong to this raster field and to be placed.
     */
    public List<LayoutComponent> findMatchingCmps(List<LayoutComponent> layoutComponents, RkpData rkpData) throws ComoException
    {
        return findMatchingCmps(layoutComponents,rkpData,true,true);
    }

    /**
     * Keys follow the order of getRasterComponents in a LinkedHashMap; fields without any match
     * are left out.
     */
    public Map<RkpData, List<LayoutComponent>> getMatchingComponents(List<LayoutComponent> pCmps) throws ComoException
    {
        var matchingComponents = new LinkedHashMap<RkpData, List<LayoutComponent>>();
        for (var rkpData : data.layout.getRasterComponents())
        {
            var components = findMatchingCmps(pCmps, rkpData);
            if (!components.isEmpty())
            {
                matchingComponents.put(rkpData, components);
            }
        }
        return matchingComponents;
    }

    /**
     * Returns, rather than throws, the first problem found. Adjacent keys must share the base key,
     * so they differ only by variant. Every element must exist, have a layout key, and be placed
     * normally or by explorer. An empty list passes both loops and yields null.
     */
    private ComoException checkPreconditionsImpl(List<ProKeyObj> elementKeys)
    {
        for (var i = 0; i < elementKeys.size() - 1; i++) {
            if (elementKeys.get(i).getProkeyi() != elementKeys.get(i + 1).getProkeyi()) {
                return new ComoException("All elements must belong to the same base element key.", ErrorType.APPLY_ELELAYOUT_INTERNAL_ERROR);
            }
        }

        for (var i = 0; i < elementKeys.size(); i++)
        {
            var element = model.getElement(elementKeys.get(i));
            if (element == null)
            {
                return new ComoException("The element " + elementKeys.get(i).toString() + " was not found", ErrorType.ELEMENT_NOT_FOUND);
            }
            else if (element.getProrafkeyi() == 0)
            {
                return new ComoException("The element has not been assigned to a layout.", ErrorType.APPLY_ELELAYOUT_NO_LAYOUT_ASSIGNED);
            }
            else if (element.getPropfgs() != ElementPlacementStatusEnum.Placed.value && element.getPropfgs() != PLACED_BY_EXPLORER)
            {
                return new ComoException("The element has not been placed.", ErrorType.APPLY_ELELAYOUT_ELEMENT_NOT_PLACED);
            }
        }
        return null;
    }

    /**
     * Keyed by raster field key; Collectors.toMap throws IllegalStateException if two components
     * passing the predicate share a raster field key.
     */
    public Map<RkpKeyObj, KomKeyObj> collectRasterComponents(Predicate<LayoutComponent> predicate)
    {
        return data.cmpKeys.stream()
                .filter(predicate)
                .collect(Collectors.toMap(pCmp -> new RkpKeyObj(pCmp.getKomrkpkeyi()), LayoutComponent::getKey));
    }

    public Set<KomKeyObj> collectComponentKeys(Predicate<LayoutComponent> predicate)
    {
        return data.cmpKeys.stream()
                .filter(predicate)
                .map(LayoutComponent::getKey)
                .collect(Collectors.toSet());
    }

    public boolean collectComponents(List<ProKeyObj> elementKeys, String username) throws ComoException
    {
        return collectComponents(elementKeys, username, false);
    }


    /**
     * Rebuilds data when none exists, when reload is set, or when the key list differs (order
     * counts). It returns false for an empty list, a missing first element or a missing layout;
     * the earlier data then stays, but logoClusters has already been reset. It returns true when
     * the cache is reused as well.
     */
    public boolean collectComponents(List<ProKeyObj> elementKeys, String username, boolean reload) throws ComoException
    {
        if (data == null || reload || !data.elementKeys.equals(elementKeys))
        {
            // Reset first, so that a null cluster list from the provider means no cluster
            // restriction for this run.
            this.logoClusters = null;
            var cluKeys = model.getDataProvider().getClusters(username);
            if (cluKeys != null)
            {
                this.logoClusters = new HashSet<>(Arrays.asList(cluKeys));
            }

            if (elementKeys.isEmpty())
            {
                return false;
            }

            var error = checkPreconditionsImpl(elementKeys);
            if (error != null)
            {
                throw error;
            }

            var element = model.getElement(elementKeys.get(0));
            if (element == null)
            {
                return false;
            }
            var layoutKey = new RafKeyObj(element.getProrafkeyi());
            var elementLayout = model.getDataProvider().getElementLayout(layoutKey);
            if (elementLayout == null)
            {
                return false;
            }

            // Components are loaded by the base key of the first element, so components of all its
            // variants end up in cmpKeys.
            data = new Data(username, elementKeys, elementLayout);
            var components = model.getComponents(element.getKey().getProkeyi());
            for (var komKey : components)
            {
                var component = model.getComponent(komKey);
                if (component == null)
                {
                    throw new ComoException("Error in layout model: Component not found", ErrorType.APPLY_ELELAYOUT_INTERNAL_ERROR);
                }
                data.cmpKeys.add(component);
                // The unplaced status is captured once here; later placements do not update this
                // set until the next rebuild.
                if (component.getPlacement().isNotPlacedStatus())
                {
                    data.unplacedComponents.add(component.getKey());
                }
            }
        }

        return true;
    }


    /**
     * Replaces the component's content with the template for its variant. Placeholders and
     * hyperlinks are updated from the first live article link. Name, template key and version,
     * fixed size and thumbnail are then copied, and the key is recorded in swappedKypLookUp.
     * Nothing happens if the template or its blob is missing.
     */
    public void swapKyp(LayoutComponent pCmp, int nKypKey, ContextPlaceholderConverter cpc) throws ComoException
    {
        var kypData = model.getComponentTemplate(nKypKey, new KavKeyObj(pCmp.getKey().getKomkavkeyi()));
        if (kypData != null)
        {
            var bloKey = new BloKeyObj(kypData.getKypkeyi(), BlobTypeEnum.BLOB_KYPKYP.value, kypData.getKypkvtkeyi());
            var bloData = model.getDataProvider().getBlob(bloKey);
            if (bloData != null)
            {
                var blobData = bloData.getBloblob();
                // Only article links with New, Changed or Unchanged status are used; links with
                // any other status are left out.
                var akzDatas = pCmp
                        .getAkzDatas()
                        .stream()
                        .filter(a -> DataSetStatus.New.equals(a.getStatus())
                                || DataSetStatus.Changed.equals(a.getStatus())
                                || DataSetStatus.Unchanged.equals(a.getStatus()))
                        .map(a -> (AkzData) a.getParent())
                        .toList();

                // Without an article link the template blob is stored exactly as loaded.
                if(!akzDatas.isEmpty())
                {
                    var elementKey = new ProKeyObj(pCmp.getElementKey(), akzDatas.get(0).getAkzkavkeyi());
                    var articleKey=new ArtKeyObj(akzDatas.get(0).getAkzartkeyi(), akzDatas.get(0).getAkzkavkeyi());

                    var layObj = model.getDataProvider().getTextTools().getTextFactory().createLayoutObject();
                    layObj.setContent(blobData);

                    ComponentCreatorTools.updateHyperlinks(elementKey, articleKey, layObj, model.getPlaceholderDataProvider());
                    // Content is read back from the layout object only when updatePlaceholders
                    // returns nonzero; otherwise the loaded blob is stored.
                    if (updatePlaceholders(elementKey, articleKey, layObj, cpc) != 0)
                    {
                        blobData = layObj.getContent();
                    }
                }

                model.setComponentBlob(pCmp, blobData);

                pCmp.setName(kypData.getKypbezc());
                pCmp.setComponentTemplate(kypData.getKypkeyi(), kypData.getKypvnrs());
                pCmp.setSizeFixed(kypData.getKypwidi(), kypData.getKypheii());
                var thnKey = new ThnKeyObj(kypData.getKypkeyi(), ThumbtypEnum.THN_KYP.value, kypData.getKypkvtkeyi());
                var thnData = model.getDataProvider().getThumbnail(thnKey);
                if (thnData != null)
                {
                    model.setComponentThumbnail(pCmp, thnData.getThnthnb());
                }
                swappedKypLookUp.add(pCmp.getKey());
            }
        }
    }

    public void setElementLayoutBounds(LayoutRect elementLayoutBounds)
    {
        this.elementLayoutBounds = elementLayoutBounds;
    }

    public LayoutPoint getElementLayoutSize()
    {
        // Null while no element layout bounds have been set.
        return elementLayoutBounds != null ? elementLayoutBounds.getSize() : null;
    }

    public LayoutRect getElementLayoutBounds()
    {
        return elementLayoutBounds;
    }

    /**
     * Scales each axis by the ratio of elementLayoutBounds to the layout's nominal size. Example:
     * element bounds 300 wide, layout 200 wide gives fX 1.5, so x 40 becomes 60 when bPosition is
     * set. The input object is returned when elementLayoutBounds is null; otherwise a new
     * rectangle is built even if nothing was scaled.
     */
    public LayoutRect getAdjustedBounds(LayoutRect bounds, boolean bPosition, boolean bSize)
    {
        var newBounds = bounds;
        if (elementLayoutBounds != null)
        {
            var x = bounds.getX();
            var y = bounds.getY();
            var width = bounds.getWidth();
            var height = bounds.getHeight();

            if (bPosition || bSize)
            {
                var fX = elementLayoutBounds.getWidth() / data.layout.getLayoutSize().getX();
                var fY = elementLayoutBounds.getHeight() / data.layout.getLayoutSize().getY();
                if (bPosition)
                {
                    x *= fX;
                    y *= fY;
                }
                if (bSize)
                {
                    width *= fX;
                    height *= fY;
                }
            }
            newBounds = new LayoutRect(x, y, width, height);
        }
        return newBounds;
    }

    public LayoutRect getComponentBounds(LayoutComponent component, RkpData rasterField) throws ComoException
    {
        // The raster field's fixed-point position is converted to float and used as the
        // component's origin.
        var point = new LayoutPoint(Fixed.fixValue2Float(rasterField.getRkppoxi()), Fixed.fixValue2Float(rasterField.getRkppoyi()));
        return getComponentBounds(component, rasterField, point);
    }

    /**
     * Keeps the given point and takes the size from the template when the field has the
     * adjust-to-template-size flag, otherwise from the component's own rectangle. Throws if that
     * template cannot be loaded.
     */
    private LayoutRect calculateComponentBounds(LayoutComponent component, RkpData rasterField, LayoutPoint point) throws ComoException
    {
        var bounds = CmpRectangle.getCmpRect(model, component, true);
        var adjustToTemplateSize =
                FlagTools.isFlag(rasterField.getRkpflgi(), RkpFlags.RKP_FLG_ADJUST_TO_TEMPLATE_SIZE.value);
        if (adjustToTemplateSize)
        {
            var komTemplate = model.getComponentTemplate(
                    rasterField.getRkpkypkeyi(), component.getVariantKey());
            if (komTemplate == null)
            {
                throw new ComoException("The component template " + rasterField.getRkpkypkeyi() + " was not found in database",
                        ErrorType.COMPONENT_TEMPLATE_NOT_FOUND);
            }
            return new LayoutRect(point.getX(), point.getY(), Fixed.fixValue2Float(komTemplate.getKypwidi()),
                    Fixed.fixValue2Float(komTemplate.getKypheii()));
        }
        else
        {
            return new LayoutRect(point.getX(), point.getY(), bounds.getWidth(), bounds.getHeight());
        }
    }

    /**
     * The field's own bounds, moved to point, are used only when all of these hold: the field's
     * fill is none, the component is not a logo, the field is not create-and-align-for-images, and
     * the component was not swapped to a template other than the field's. Otherwise the size comes
     * from calculateComponentBounds. The result is then scaled by the field's layout flags within
     * what LayoutCheck allows.
     */
    public LayoutRect getComponentBounds(LayoutComponent component, RkpData rasterField, LayoutPoint point) throws ComoException
    {
        var mayUseRasterSize = true;
        if (swappedKypLookUp.contains(component.getKey()) && component.getKomkypkeyi() != rasterField.getRkpkypkeyi())
        {
            mayUseRasterSize = false;
        }

        LayoutRect bounds;
        if (ElementLayoutAccessor.isFillNone(rasterField) && ((component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value) &&
                                        !ElementLayoutAccessor.isCreateAndAlignForImages(rasterField)) && mayUseRasterSize)
        {
            bounds = ElementLayoutAccessor.getBounds(rasterField).moveTo(point);
        }
        else
        {
            bounds = calculateComponentBounds(component, rasterField, point);
        }

        var fPosition =
                FlagTools.isFlag(rasterField.getRkpflgi(), RkpFlags.RKP_FLG_LAYOUT_ADJUST_POSITION.value);
        var fSize = FlagTools.isFlag(rasterField.getRkpflgi(), RkpFlags.RKP_FLG_LAYOUT_ADJUST_SIZE.value);
        var fBounds = getAdjustedBounds(bounds, fPosition, fSize);
        var result = LayoutCheck.mayResizeComponent(model, component, fBounds.getWidth(), fBounds.getHeight());
        // NO_RESIZE drops all scaling. NO_RESIZE_LAY_OBJ and NO_RESIZE_TABLE keep position scaling
        // but never scale size. Other results scale position and size as the field flags ask when
        // the component is not copy text.
        var bAdjust = switch (result)
        {
            case NO_RESIZE -> false;
            case NO_RESIZE_LAY_OBJ, NO_RESIZE_TABLE -> true;
            default -> !component.isCopyText();
        };
        var bSize = switch (result)
        {
            case NO_RESIZE, NO_RESIZE_LAY_OBJ, NO_RESIZE_TABLE -> false;
            default -> true;
        };
        var bPosition = false;

        if (bAdjust)
        {
            bPosition = fPosition;
            bSize &= fSize;
        }

        // Recomputed only when the allowed flags differ from those used for the first try;
        // otherwise the first scaled rectangle is kept.
        if (bPosition != fPosition || bSize != fSize)
        {
            fBounds = getAdjustedBounds(bounds, bPosition, bSize);
        }

        bounds = fBounds;

        return bounds;
    }

    /**
     * Places each component at its own current position, computes its bounds for the field, and
     * merges them into one union rectangle.
     */
    public LayoutRect getComponentBounds(List<LayoutComponent> components, RkpData rasterField) throws ComoException
    {
        var result = LayoutRect.emptyRectangle;
        for (var component : components)
        {
            var point = component.getPosition();
            var bounds = getComponentBounds(component, rasterField, point);
            if (result == null)
            {
                result = bounds;
            }
            else
            {
                result= result.getUnion(bounds);
            }
        }
        return result;
    }

    /**
     * Turns a rectangle in layout coordinates into a placement on a page. It removes the layout
     * anchor, picks the page of the spread the component falls on, adds the element's page
     * position and subtracts the widths of the pages before it. Throws when the document, spread
     * or template document is missing.
     */
    public ComponentPlacementInfo getComponentPlacement(LayoutElement pEle, ElementLayoutAccessor layout, LayoutRect pCmpRect) throws ComoException
    {
        var aProPagePosX = Fixed.fixValue2Float(pEle.getPropoxi());
        var aProPagePosY = Fixed.fixValue2Float(pEle.getPropoyi());
        var aLayoutAnchorX = Fixed.fixValue2Float(layout.getLayoutData().getRafhofi());
        var aLayoutAnchorY = Fixed.fixValue2Float(layout.getLayoutData().getRafvofi());

        // Page offset added to the working start page, then clamped into the working range.
        var elementPage = pEle.getWorkingPageFrom() + pEle.getProsnrs();
        if (elementPage < pEle.getWorkingPageFrom())
        {
            elementPage = pEle.getWorkingPageFrom();
        } else if (elementPage > pEle.getWorkingPageTo())
        {
            elementPage = pEle.getWorkingPageTo();
        }
        var documentKey = model.findDocument(Arrays.asList(new KavKeyObj(pEle.getKey().getProkavkeyi())), elementPage);
        if (documentKey == null)
        {
            throw new ComoException("Document for page " + elementPage + " not found", ErrorType.DOC_NOT_FOUND);
        }

        var document = model.getDocument(documentKey);
        var spread = document.getSpreads().getSpreadByAbsPage(elementPage);
        if (spread == null)
        {
            throw new ComoException("Spread not found for page " + elementPage, ErrorType.DOC_NOT_FOUND);
        }
        var nPageCount = spread.size();

        var templateDocument = model.getTemplateDocument(document.getTemplateDocumentKey());
        if (templateDocument == null)
        {
            throw new ComoException("Template document not found for page " + elementPage, ErrorType.TEMPLATEDOCUMENT_NOT_FOUND);
        }

        var aPageSize = LayoutDocument.getPageSize(templateDocument);

        var aCmpPosX = pCmpRect.getX();
        var aCmpPosY = pCmpRect.getY();


        /*
         *       determine page num of component
         */
        aCmpPosX -= aLayoutAnchorX;
        aCmpPosY -= aLayoutAnchorY;

        // Work out which page of the spread the component falls on. Truncation toward zero gives
        // whole pages. Example: page width 200, element page x 50, component x 480 after
        // subtracting the anchor gives (480 + 50) / 200 = 2.65, so relative page 2.
        int nRelPage;
        if (aCmpPosX >= 0.0)
        {
            nRelPage = (int) ((aCmpPosX + aProPagePosX) / aPageSize.getWidth());
        } else
        {
            // Left of the anchor, only the negated element x is used, so any element x of zero or
            // more ends up at relative page 0 after the clamp below.
            nRelPage = (int) ((0.0 - aProPagePosX) / aPageSize.getWidth());
        }

        // Clamp into the spread: with 3 pages, a computed 5 becomes 2 and a negative value becomes
        // 0.
        if (nRelPage < 0)
        {
            nRelPage = 0;
        }
        if (nRelPage >= nPageCount)
        {
            nRelPage = nPageCount - 1;
        }

        aCmpPosX += aProPagePosX;
        aCmpPosY += aProPagePosY;

        // Moves x onto the chosen page; continuing the earlier example, 480 + 50 - 2 * 200 = 130.
        aCmpPosX -= nRelPage * aPageSize.getWidth();

        int nCmpAbsPage = pEle.getWorkingPageFrom() + pEle.getProsnrs() + nRelPage;

        // The stored page is an offset from the working start page, narrowed to short: page offset
        // 1 plus relative page 2 gives 3.
        return new ComponentPlacementInfo((short) (nCmpAbsPage - pEle.getWorkingPageFrom()), aCmpPosX, aCmpPosY,
                pCmpRect.getWidth(), pCmpRect.getHeight(), ComponentPlacementStatusEnum.Placed, documentKey.getDokkeyi());
    }


    public Data getData()
    {
        return data;
    }

    /**
     * Values recorded for that category when this object was constructed.
     */
    public List<Integer> getPlacedAssets(int rakKey)
    {
        return placedAssets.get(rakKey);
    }

    /**
     * Builds one generation field per name parsed from the raster field's cidc string, only when
     * the field's template exists and is neither logo nor picture. It then extracts the distinct
     * articles for the element and drops those the hidden-in-layout configuration hides.
     */
    public Set<ArtKeyObj> getDistinctArticles(ProKeyObj elementKey, RkpData rkpData) throws ComoException
    {
        List<String> fieldNames = RasterComponentGenerationField.getFieldNames(rkpData.getRkpcidc());
        Set<RasterComponentGenerationField> fields = new HashSet<>();
        for (String fieldName : fieldNames)
        {
            RakKeyObj rakKey = new RakKeyObj(rkpData.getRkprakkeyi());
            KypKeyObj kypKey = new KypKeyObj(rkpData.getRkpkypkeyi(), 0);
            KypData kypData = model.getDataProvider().getComponentTemplate(kypKey);
            if (kypData != null && ComponentTypeEnum.TYPE_LOGO.value != kypData.getKyptyps() &&
                ComponentTypeEnum.TYPE_PICT.value != kypData.getKyptyps())
            {
                fields.add(new RasterComponentGenerationField(fieldName, rakKey, rkpData.createKeyObj(), kypKey));
            }
        }

        HiddenInLagoLayoutConfig config = model.getDataProvider().getHiddenInLagoLayoutConfig();
        RasterComponentDistinctExtractor extractor = new RasterComponentDistinctExtractor(model.getDataProvider());
        return extractor.getDistinct(List.of(elementKey), fields).stream()
            .filter(a -> !isHidden(config, a))
            .collect(Collectors.toSet());
    }

    /**
     * Hidden when a non-empty article config matches the article, or a non-empty price config
     * matches any of its prices. Checked ComoException is wrapped in ComoRuntimeException so this
     * can serve as a stream filter.
     */
    protected boolean isHidden(HiddenInLagoLayoutConfig config, ArtKeyObj artKey)
    {
        try
        {
            if (!config.isArticleConfigEmpty())
            {
                var article = model.getArticle(artKey);
                if (config.isHidden(article.getOriginalArtData()))
                {
                    return true;
                }
            }

            if (!config.isPriceConfigEmpty())
            {
                var artKeys = List.of(artKey);
                for (var price : model.getDataProvider().getPrices(artKeys))
                {
                    if (config.isHidden(price))
                    {
                        return true;
                    }
                }
            }
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
        return false;
    }

    /**
     * Resets the converter and loads the element of the same base key in the article's variant. If
     * that element refers to this very article, a price key is built from the article, its variant
     * and the element's prsnums value. The article key is always set before converting, and
     * convert's result is returned.
     */
    private int updatePlaceholders(ProKeyObj elementKey, ArtKeyObj articleKey, IxLayObj layObj,
                                   ContextPlaceholderConverter cpc) throws ComoException
    {
        cpc.reset();
        var contextElementKey = new ProKeyObj(elementKey.getProkeyi(), articleKey.getArtkavkeyi());
        var contextElement = model.getElement(contextElementKey);
        if (contextElement != null)
        {
            var contextElementData = contextElement.createEditedProData();
            if (contextElementData.getProartkeyi() == articleKey.getArtkeyi())
            {
                var flashPrice = new PrsKeyObj(articleKey.getArtkeyi(), articleKey.getArtkavkeyi(),
                    contextElementData.getProprsnums());
                cpc.setKey(flashPrice);
            }
        }
        cpc.setKey(articleKey);
        return cpc.convert(layObj);
    }

    /**
     * Creates one component per article from layKomData. cmpKeys maps each article key to a
     * component key and number, so calls that share the map reuse the same keys. In the set's
     * iteration order, the first article without an entry takes componentKey and its number. Later
     * new articles get a fresh key from the data provider and the next number from
     * getMaxCmpNumber.
     */
    public void createComponentsForArticles(ProKeyObj elementKey, KomKeyObj componentKey, Set<ArtKeyObj> articles,
                                            LayoutComponentDataCreator.LayoutComponentData layKomData,
                                            Map<Integer, Pair<Integer, Short>> cmpKeys,
                                            ContextPlaceholderConverter cpc) throws ComoException
    {
        var firstArticle = true;
        for (var key : articles)
        {
            var cmpKey = cmpKeys.get(key.getArtkeyi());
            if (cmpKey == null)
            {
                if (firstArticle)
                {
                    cmpKey = Pair.createPair(componentKey.getKomkeyi(), layKomData.componentData.getKomnums());
                }
                else
                {
                    cmpKey = Pair.createPair(model.getDataProvider().createComponentKey(), getMaxCmpNumber());
                }
                cmpKeys.put(key.getArtkeyi(), cmpKey);
            }
            // Each article works on its own clone, so keys, content and name set below never leak
            // into layKomData or the other copies.
            var newCmp = layKomData.clone();
            newCmp.componentBlob.setBloobjkeyi(cmpKey.getFirst());
            newCmp.componentData.setKomkeyi(cmpKey.getFirst());
            newCmp.componentData.setKomnums(cmpKey.getSecond());
            if (newCmp.componentThumbnail != null)
            {
                newCmp.componentThumbnail.setThnobjkeyi(cmpKey.getFirst());
            }
            for (var gko : newCmp.zOrder)
            {
                gko.setGkokomkeyi(cmpKey.getFirst());
            }

            ArtKeyObj contextArticle;
            // The component's variant is used when nonzero; a global component (variant 0) takes
            // the element's variant as context.
            if (componentKey.getKomkavkeyi() != 0)
            {
                contextArticle = new ArtKeyObj(key.getArtkeyi(), componentKey.getKomkavkeyi());
            }
            else
            {
                contextArticle = new ArtKeyObj(key.getArtkeyi(), elementKey.getProkavkeyi());
            }
            var layObj = model.getDataProvider().getTextTools().getTextFactory().createLayoutObject();
            layObj.setContent(newCmp.componentBlob.getBloblob());
            ComponentCreatorTools.updateHyperlinks(elementKey, contextArticle, layObj, model.getPlaceholderDataProvider());
            updatePlaceholders(elementKey, contextArticle, layObj, cpc);
            newCmp.componentBlob.setBloblob(layObj.getContent());
            var cmpName = newCmp.componentData.getKombezc();
            // The suffix is a checksum of the article key, so each article's copy gets its own
            // name.
            cmpName += "_" + Checksum.calc(contextArticle.getArtkeyi());
            newCmp.componentData.setKombezc(cmpName);
            var akzData = new AkzData();
            akzData.setAkzartkeyi(contextArticle.getArtkeyi());
            akzData.setAkzkavkeyi(contextArticle.getArtkavkeyi());
            akzData.setAkzkomkeyi(newCmp.componentData.getKomkeyi());
            newCmp.akzDatas = new AkzData[] { akzData };
            var component = addToModel(newCmp);
            // Article links are marked New after the model add, as the links of the returned
            // component.
            component.getAkzDatas().forEach(a -> a.setStatus(DataSetStatus.New));
            firstArticle = false;
        }
    }

    /**
     * Adds to the model and to both cmpKeys and newCmpKeys, so later searches over data see the
     * new component.
     */
    protected LayoutComponent addToModel(LayoutComponentDataCreator.LayoutComponentData layKomData) throws ComoException
    {
        LayoutComponent component = model.addComponent(layKomData.componentData, layKomData.zOrder, layKomData.componentBlob, layKomData.componentThumbnail,
                layKomData.copyTexts, layKomData.akzDatas, true, true);
        this.data.cmpKeys.add(component);
        this.data.newCmpKeys.add(component);
        return component;
    }

    /**
     * Each call returns a number one higher than the previous one. The first call seeds from the
     * highest number among the base element's components; e.g. existing 1, 4, 2 gives 5, then 6.
     * collectComponents must have run, because data is read.
     */
    public short getMaxCmpNumber()
    {
        if (data.maxCmpNumber == -1)
        {
            data.maxCmpNumber = 0;
            var cmpKeys = model.getComponents(data.elementKeys.get(0).getProkeyi());
            for (var i = 0; i < cmpKeys.size(); i++)
            {
                var pCmp = model.getComponent(cmpKeys.get(i));
                if (pCmp.getKomnums() > data.maxCmpNumber)
                {
                    data.maxCmpNumber = pCmp.getKomnums();
                }
            }
        }

        data.maxCmpNumber++;
        return data.maxCmpNumber;
    }

    /**
     * Uses the first collected component with that base key: Global when its variant key is 0,
     * otherwise Local; Undefined when none matches.
     */
    private EleLayoutCmpScope getCmpScope(int nCmpKey)
    {
        var scope = EleLayoutCmpScope.Undefined;
        for (var pCurCmp : data.cmpKeys)
        {
            if (pCurCmp.getKey().getKomkeyi() == nCmpKey)
            {
                if (pCurCmp.getKey().getKomkavkeyi() == 0)
                {
                    scope = EleLayoutCmpScope.Global;
                }
                else
                {
                    scope = EleLayoutCmpScope.Local;
                }
                break;
            }
        }
        return scope;
    }

    /**
     * A base key of 0 makes the data provider create a new one. Global scope, or undefined scope
     * with a template whose kvt key is 0, yields one key with variant 0. Otherwise there is one
     * key per given variant; e.g. base 77, Local, variants 3 and 5 gives (77,3) and (77,5).
     */
    public KomKeyObj[] getTargetComponents(int refKomBaseKey, KypData komTemplate, List<KavKeyObj> kavKeys) throws ComoException
    {
        var scope = getCmpScope(refKomBaseKey);
        int komBaseKey = refKomBaseKey != 0 ? refKomBaseKey : model.getDataProvider().createComponentKey();
        var isGlobal =
                switch (scope)
                {
                    case Undefined -> komTemplate.getKypkvtkeyi() == 0;
                    case Local -> false;
                    case Global -> true;
                };
        return isGlobal
                ? new KomKeyObj[]{new KomKeyObj(komBaseKey, 0)}
                : kavKeys.stream()
                .map(kavKey -> new KomKeyObj(komBaseKey, kavKey.getKavkeyi()))
                .toArray(KomKeyObj[]::new);
    }
}
