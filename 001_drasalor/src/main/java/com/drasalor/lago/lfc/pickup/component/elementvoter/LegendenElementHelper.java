/*
 * Carries legend elements from source documents over to target documents and hands the resulting
 * pairs to a ComponentCopier. A legend element is one whose element type matches a type looked up
 * by name in the constructor. init must run first: it maps each target element's first document to
 * all documents of that element's sources. copyLegendenElements then pairs target and source
 * legends by equal probezc, copies the unmatched source legends into the target document's
 * variants, and passes all pairs to the copier in one call. handledSourceDoks and elementsMap keep
 * their contents for the helper's lifetime.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.ProBaseKeyAccessor;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.mapping.ElementCopyMapBuilder;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementEquivalencyHandler;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.copy.ElementArrayCopier;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.elementtype.ElementTypeLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.component.copier.ComponentCopier;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LegendenElementHelper {

    private SQLAccess sqlAcc;

    /**
     * Null when no element type with the given name exists for ktyKey; in that case no element
     * counts as a legend.
     */
    private EtyData legendenElementType;

    private DataSetLoader loader;
    private DocumentLoader docLoader;

    /**
     * Keys of documents already copied from, so each source document is copied at most once per
     * helper.
     */
    private Set<Integer> handledSourceDoks = new HashSet<Integer>();
    /**
     * Maps a target document to its source documents; init fills it and copyLegendenElements reads
     * it. A null key holds the sources of targets that have no document.
     */
    ListMap<DokKeyObj, DokKeyObj> map_target2Source_doks = new ListMap<DokKeyObj, DokKeyObj>();

    private ComponentCopier copier;
    private boolean pickupGlobalCmps;

    /**
     * A cache for loadProData, keyed by element key.
     */
    private Map<ProKeyObj, ProData> elementsMap = new HashMap<ProKeyObj, ProData>();

    private ILoggingHandler loggingHandler;

    public LegendenElementHelper(SQLAccess sqlAcc, KtyKeyObj ktyKey, String legendenElementTypeName,

                                ComponentCopier copier, boolean pickupGlobalCmps, ILoggingHandler loggingHandler
    ) throws ComoException

    {
        this.sqlAcc = sqlAcc;
        final ElementTypeLoader loader = new ElementTypeLoader(sqlAcc);
        legendenElementType = loader.getElementTypeByName(ktyKey, legendenElementTypeName);
        this.loader = new DataSetLoader(sqlAcc);
        this.docLoader = new DocumentLoader(sqlAcc);
        this.copier = copier;
        this.pickupGlobalCmps = pickupGlobalCmps;
        this.loggingHandler = loggingHandler;
    }

    private boolean isLogging() {
        return loggingHandler.isLogging();
    }

    /**
     * The element is loaded first; an element that cannot be loaded is not a legend.
     */
    public boolean isLegendenElement(ProKeyObj proKey) throws ComoException {
        ProData proData = (ProData) loader.load(proKey);
        if (proData == null) return false;
        return isLegendenElement(proData);
    }

    public boolean isLegendenElement(ProData proData) {
        if (legendenElementType == null) return false;
        // The match is on the element type key alone.
        if (proData.getProetykeyi() == legendenElementType.getEtykeyi()) {
            return true;
        }
        return false;
    }

    @Nullable
    private ProData loadProData(ProKeyObj proKey) throws ComoException {
        // Looks in elementsMap first and stores whatever the loader returns for the key.
        ProData proData = elementsMap.get(proKey);
        if (proData == null) {
            proData = (ProData) loader.load(proKey);
            elementsMap.put(proKey, proData);
        }
        return proData;
    }

    public void init(SourceElements elements) throws ComoException {
        for (int i = 0; i < elements.size(); ++i) {
            ProKeyObj targetElement = elements.getTargetElement(i);
            // Targets with kav key 0 are skipped.
            if (targetElement == null || targetElement.getProkavkeyi() == 0)
                continue;
            List<ProKeyObj> currSourceElements = elements.getSourceElements(targetElement);
            if (currSourceElements == null || currSourceElements.size() <= 0)
                continue;
            for (int j = 0; j < currSourceElements.size(); ++j) {
                ProKeyObj sourceKey = currSourceElements.get(j);

                ProData sourceData = (ProData) loader.load(sourceKey);
                if (sourceData == null) continue;
                ProData targetData = (ProData) loader.load(targetElement);
                // If the target itself cannot be loaded, its remaining sources are skipped as
                // well.
                if (targetData == null) break;
                DokKeyObj[] targetDoks = docLoader.getDocuments(targetElement);
                DokKeyObj targetDok = null;
                // Only the first document of the target is used. When it has none, the sources are
                // filed under a null key, which copyLegendenElements skips.
                if (targetDoks != null && targetDoks.length > 0) {
                    targetDok = targetDoks[0];
                }
                DokKeyObj[] sourceDoks = docLoader.getDocuments(sourceKey);
                // All documents of every source element are collected under that one target
                // document.
                map_target2Source_doks.addAll(targetDok, Arrays.asList(sourceDoks));
            }
        }
    }

    public ElementChangeLog copyLegendenElements() throws ComoException {
        ElementChangeLog changeLog = new ElementChangeLog();
        // Collects target-to-source pairs for both matched legends and newly copied ones; it goes
        // to the copier once, at the end.
        SourceElements applyPickup = new SourceElements();
        // Accumulates across all target documents, so a source legend matched once is left out of
        // every later copy.
        List<ProKeyObj> matchingSourceElements = new ArrayList<ProKeyObj>();
        for (DokKeyObj targetDok : map_target2Source_doks.keySet()) {
            if (targetDok == null) continue;
            DokData targetDokData = (DokData) loader.load(targetDok);
            log("Trying to copy legenden elements for document " + targetDokData.getDoksnei() + "/" + targetDokData.getDoksnli());
            List<DokKeyObj> sourceDoks = map_target2Source_doks.get(targetDok);
            List<ProKeyObj> target_LegendenElemente = loadLegendenElemente(targetDok);
            for (DokKeyObj sourceDok : sourceDoks) {
                if (sourceDok == null) continue;
                List<ProKeyObj> source_LegendenElemente = loadLegendenElemente(sourceDok);
                if (target_LegendenElemente.size() > 0) {
                    for (ProKeyObj legende : target_LegendenElemente) {
                        if (legende == null) continue;
                        // A pair is made only when both elements have the same probezc; the first
                        // such source legend in the list wins.
                        ProKeyObj matchingSourceLegende = findMatchingSourceLegende(legende, source_LegendenElemente);
                        if (matchingSourceLegende == null) {
                            log("Target legenden element " + legende + " did not find matching source legende.");
                            continue;
                        }
                        List<ProKeyObj> tempSourceL = new ArrayList<ProKeyObj>();
                        tempSourceL.add(matchingSourceLegende);
                        applyPickup.setSourceElements(legende, tempSourceL);
                        if (pickupGlobalCmps) {
                            // With pickupGlobalCmps set, the pair is also registered under the
                            // target's prokeyi with kav key 0.
                            applyPickup.setSourceElements(new ProKeyObj(legende.getProkeyi(), 0), tempSourceL);
                        }
                        matchingSourceElements.add(matchingSourceLegende);
                        log("Found matching legenden element pair: " + legende + " <- " + matchingSourceLegende);
                    }
                }
                // Matching runs for every source document, but the copy below runs only the first
                // time a source document is seen.
                int srcdokkeyi = sourceDok.getDokkeyi();
                if (handledSourceDoks.contains(srcdokkeyi)) continue;
                handledSourceDoks.add(srcdokkeyi);
                ElementCopySettings settings = new ElementCopySettings(CopyMode.STRAIGHT);
                // Components are not copied with the elements here; instead the copied elements
                // are registered in applyPickup for the copier at the end.
                settings.copyComponents = false;
                settings.allocateNewElementKeys = true;
                settings.movePages = true;
                // Pages are moved to the range given by the target document's doksnei and doksnli
                // values.
                settings.pageFrom = targetDokData.getDoksnei();
                settings.pageTo = targetDokData.getDoksnli();
                Set<DokKeyObj> dokKeys = map_target2Source_doks.keySet();
                if (dokKeys == null) continue;
                // The target variants are the kav keys of every mapped target document whose
                // dokkeyi equals this one's.
                List<KavKeyObj> targetKavs = extractKavs(dokKeys, targetDok.getDokkeyi());
                List<ProKeyObj> copy_source_LegendenElemente = new ArrayList<ProKeyObj>(source_LegendenElemente);
                // Only source legends never matched to a target legend are copied.
                copy_source_LegendenElemente.removeAll(matchingSourceElements);
                if (copy_source_LegendenElemente.size() > 0) {
                    ProData[] legendenElements = loader.loadAll(copy_source_LegendenElemente.toArray(new ProKeyObj[0]), ProData.class);
                    List<ProKeyObj> legenden_group = new ArrayList<ProKeyObj>();
                    List<ProKeyObj> legenden_standard = new ArrayList<ProKeyObj>();
                    for (ProData l : legendenElements) {
                        // Group elements go through ElementEquivalencyHandler, and all other
                        // elements go through copyLegendenNonGroups.
                        if (l.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
                            legenden_group.add(l.createKeyObj());
                        } else {
                            legenden_standard.add(l.createKeyObj());
                        }
                    }
                    ElementChangeLog changes = new ElementChangeLog();
                    if (legenden_group.size() > 0) {
                        ElementEquivalencyHandler tool = new ElementEquivalencyHandler(sqlAcc);
                        // The log of the group copy becomes changes and is also added to the
                        // overall changeLog.
                        changes = tool.copy(legenden_group.toArray(new ProKeyObj[0]), targetKavs.toArray(new KavKeyObj[0]), settings, true, false, false, true);
                        changeLog.addAll(changes);
                    }
                    if (legenden_standard.size() > 0) {
                        KeyMapper documentMapper = new KeyMapper();
                        // Maps the source document key to the target document key for the
                        // non-group copy.
                        documentMapper.add(srcdokkeyi, targetDok.getDokkeyi());
                        ElementChangeLog log = copyLegendenNonGroups(legenden_standard, targetKavs, settings, documentMapper);
                        // If no groups were copied, changes is still the empty log created above.
                        changes.addAll(log);
                        changeLog.addAll(log);
                    }


                    // The new keys are read from the change logs of both the group and the non-group copy.
                    ProKeyObj[] copiedElements = changes.getNewProKeys().keyArray();
                    if (copiedElements != null && copiedElements.length > 0) {
                        for (ProKeyObj copied : copiedElements) {
                            if (copied == null) continue;
                            // The value stored for each new key becomes that new element's only
                            // pickup source.
                            ProKeyObj currSourceElement = changes.getNewProKeys().get(copied);
                            List<ProKeyObj> tempSourceList = new ArrayList<ProKeyObj>();
                            tempSourceList.add(currSourceElement);
                            applyPickup.setSourceElements(copied, tempSourceList);
                            if (pickupGlobalCmps) {
                                applyPickup.setSourceElements(new ProKeyObj(copied.getProkeyi(), 0), tempSourceList);
                            }
                        }
                    }
                }
            }
        }
        // A single copier call handles the pairs gathered across every target document.
        copier.copy(applyPickup);
        return changeLog;
    }

    /**
     * Builds a copy map from the legends to the target variants using the settings' copy mode,
     * turns it into a base key map and copies the elements with ElementArrayCopier. A null log
     * from the copier is replaced by an empty one.
     */
    private ElementChangeLog copyLegendenNonGroups(List<ProKeyObj> legenden_standard, List<KavKeyObj> targetKavs, ElementCopySettings settings, KeyMapper documentMapper) throws ComoException {
        CatalogInfoAccessor catalogVariantInfo = new CatalogInfoAccessor(sqlAcc);
        ElementArrayCopier eleCopier = new ElementArrayCopier(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), new CatalogInfoAccessor(sqlAcc), new ArticleInfoAccessor(sqlAcc, catalogVariantInfo), new DocTemplateInfoAccessor(sqlAcc));
        ElementCopyMapBuilder builder = new ElementCopyMapBuilder(sqlAcc);
        CopyMap<ProKeyObj> copyMap = builder.buildCopyMap(settings.getCopyMode(), legenden_standard.toArray(new ProKeyObj[legenden_standard.size()]), targetKavs.toArray(new KavKeyObj[targetKavs.size()]));
        BaseKeyMap uniqueElementMappings = copyMap.asBaseKeyMap(new ProBaseKeyAccessor());
        ElementChangeLog currChangeLog = eleCopier.copy(settings, uniqueElementMappings, legenden_standard.toArray(new ProKeyObj[0]), documentMapper, null);
        return currChangeLog == null ? new ElementChangeLog() : currChangeLog;
    }

    private void log(String msg) {
        // Messages are prefixed with "*Legenden: " and written only while the handler reports
        // logging as on.
        if (isLogging()) loggingHandler.log("*Legenden: " + msg);
    }

    @Nullable
    private ProKeyObj findMatchingSourceLegende(ProKeyObj legende, List<ProKeyObj> source_LegendenElemente) throws ComoException {
        ProData legendeData = loadProData(legende);
        if (legendeData == null) return null;
        for (ProKeyObj s : source_LegendenElemente) {
            if (s == null) continue;
            ProData sourceData = loadProData(s);
            if (sourceData == null) continue;
            if (legendeData.getProbezc().equals(sourceData.getProbezc())) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns one KavKeyObj per document key in the set whose dokkeyi equals the given one, built
     * from that key's dokkavkeyi.
     */
    private static List<KavKeyObj> extractKavs(Set<DokKeyObj> set, int dokkeyi) {
        List<KavKeyObj> result = new ArrayList<KavKeyObj>();
        for (DokKeyObj d : set) {
            if (d != null && d.getDokkeyi() == dokkeyi) {
                result.add(new KavKeyObj(d.getDokkavkeyi()));
            }
        }
        return result;
    }

    /**
     * Gets the document's element keys through ElementLoader, loads their data in a single loadAll
     * call, and keeps the keys of the non-null ones that have the legend type.
     */
    private List<ProKeyObj> loadLegendenElemente(DokKeyObj sourceDok) throws ComoException {
        List<ProKeyObj> result = new ArrayList<ProKeyObj>();
        final ElementLoader eleLoader = new ElementLoader(sqlAcc);
        ProKeyObj[] sourceElements = eleLoader.getElements(sourceDok, true);
        ProData[] sourceEleData = loader.loadAll(sourceElements, ProData.class);
        for (ProData s : sourceEleData) {
            if (s != null && isLegendenElement(s)) {
                result.add(s.createKeyObj());
            }
        }
        return result;
    }

}
