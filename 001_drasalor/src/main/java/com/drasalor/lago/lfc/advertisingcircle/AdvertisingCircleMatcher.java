/*
 * Splits a collection of kvt keys into advertising circles and, where it can, into hierarchy
 * groups of those circles. The constructors turn AvzData rows into a map from each circle key to
 * its kvt keys. They also turn hierarchy nodes and their items into maps from sets of circle keys
 * to node ids. matchAll, getCoveredGroups and getIntersectedGroups each build a list of circle
 * matches from this state and pass it to merge. merge replaces covered circle sets with group
 * matches and sorts the list. skipTopNode can change after construction and chooses which
 * hierarchy map merge uses when a match lists missing kvts.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.CollectionUtils;

public class AdvertisingCircleMatcher {

    /**
     * Shared empty array used as the missing-kvt list of complete matches; a zero-length array can
     * be shared because it cannot change.
     */
    private final static KvtKeyObj[] NO_KVTS = new KvtKeyObj[]{};
    /**
     * Circle key to the set of its kvt keys; a key only enters together with a kvt, so no set here
     * is empty.
     */
    private final Map<Integer, Set<Integer>> model;
    /**
     * Distinct circle keys sorted ascending; this order decides which circle wins in the greedy
     * phases of matchAll.
     */
    private final List<Integer> keyOrder;

    /**
     * Set of circle keys covered by a hierarchy node's items, mapped to that node's id, or to 0
     * when an unrelated node registered the same set first.
     */
    protected final Map<Set<Integer>, Integer> fullHirModel;
    /**
     * Same as fullHirModel but filled only for nodes whose parent id is not 0, so top nodes are
     * left out.
     */
    protected final Map<Set<Integer>, Integer> partialHirModel;
    protected final Map<HirKeyObj, HirData> hirMap;
    protected final Map<AdcKeyObj, AdcData> adcMap;
    protected boolean skipTopNode;
    protected final List<AvzData> avzDataList;

    /**
     * Collectors.toMap throws IllegalStateException if two HirData or two AdcData rows produce
     * equal keys.
     */
    public AdvertisingCircleMatcher(List<AdcData> adcDataArr, List<AvzData> avzDataArr, List<HirData> hirDataArr,
                                    List<OhzData> ohzDataArr, boolean skipTopNode) {
        this.avzDataList = avzDataArr;
        this.model = new HashMap<>();
        this.keyOrder = new ArrayList<>();
        for (AvzData avzData : avzDataArr) {
            model.computeIfAbsent(avzData.getAvzadckeyi(), HashSet::new);
            Set<Integer> circleKvts = model.get(avzData.getAvzadckeyi());
            circleKvts.add(avzData.getAvzkvtkeyi());

            // The list check keeps keyOrder free of duplicates even when many rows share a circle
            // key.
            if (!keyOrder.contains(avzData.getAvzadckeyi()))
                keyOrder.add(avzData.getAvzadckeyi());
        }
        // Sorting after collection makes the circle order independent of the row order.
        Collections.sort(keyOrder);

        fullHirModel = new HashMap<>();
        partialHirModel = new HashMap<>();
        for (HirNode hirNode : HirBuilder.create().nodes(hirDataArr).items(ohzDataArr).build())
            addHierarchy(hirNode, true);

        hirMap = hirDataArr.stream().collect(Collectors.toMap(HirData::createKeyObj, Function.identity()));
        adcMap = adcDataArr.stream().collect(Collectors.toMap(AdcData::createKeyObj, Function.identity()));
        this.skipTopNode = skipTopNode;
    }

    /**
     * Reuses hierarchy and lookup maps that were already built and rebuilds only the circle model
     * from the avz rows; the maps are stored as given, so instances built this way share them.
     */
    protected AdvertisingCircleMatcher(List<AvzData> avzDataArr, Map<Set<Integer>, Integer> fullHirModel,
                                       Map<Set<Integer>, Integer> partialHirModel, Map<HirKeyObj, HirData> hirMap,
                                       Map<AdcKeyObj, AdcData> adcMap, boolean skipTopNode) {
        this.avzDataList = avzDataArr;
        this.model = new HashMap<>();
        this.keyOrder = new ArrayList<>();
        for (AvzData avzData : avzDataArr) {
            model.computeIfAbsent(avzData.getAvzadckeyi(), HashSet::new);
            Set<Integer> circleKvts = model.get(avzData.getAvzadckeyi());
            circleKvts.add(avzData.getAvzkvtkeyi());

            if (!keyOrder.contains(avzData.getAvzadckeyi()))
                keyOrder.add(avzData.getAvzadckeyi());
        }
        Collections.sort(keyOrder);
        this.fullHirModel = fullHirModel;
        this.partialHirModel = partialHirModel;
        this.hirMap = hirMap;
        this.adcMap = adcMap;
        this.skipTopNode = skipTopNode;
    }

    /**
     * Collects the item object ids of every node from hirNode.unwrap() into one set and registers
     * it under hirNode's id. With addChildren, each unwrapped node is first registered on its own,
     * one level deep, and the sets those calls registered are returned. Example: child 9 registers
     * {10,11}→9, then parent 5 covering {10,11} overwrites it with 5 because the set came from its
     * child. If nodes 5 and 9 were unrelated, the second put would leave {10,11}→0.
     */
    private Set<Set<Integer>> addHierarchy(HirNode hirNode, boolean addChildren) {
        Set<Set<Integer>> result = new HashSet<>();
        Set<Integer> adcKeyArr = new HashSet<>();
        for (HirNode node : hirNode.unwrap()) {
            for (HirItem item : node.getItems())
                adcKeyArr.add(item.getObjectId());

            if (addChildren) {
                Set<Set<Integer>> added = addHierarchy(node, false);
                if (!added.isEmpty())
                    result.addAll(added);
            }
        }

        if (!adcKeyArr.isEmpty()) {
            Integer previousId;
            // Nodes with parent id 0 never enter partialHirModel, which is what lets merge skip
            // the top node.
            if (hirNode.getParentId() != 0) {
                previousId = partialHirModel.put(adcKeyArr, hirNode.getId());
                if (previousId != null && previousId > 0 && !result.contains(adcKeyArr))
                    partialHirModel.put(adcKeyArr, 0);
            }
            // Only the full-model outcome decides what goes into result, so callers see the sets
            // this node claimed in fullHirModel.
            previousId = fullHirModel.put(adcKeyArr, hirNode.getId());
            if (previousId != null && previousId > 0 && !result.contains(adcKeyArr))
                fullHirModel.put(adcKeyArr, 0);
            else
                result.add(adcKeyArr);
        }
        return result;
    }

    /**
     * Matching runs in phases on a shrinking list of kvts: an exact circle, then circles fully
     * contained in the search, then circles missing at most maxMissing kvts, then the leftovers.
     * merge then folds the circle matches into groups.
     */
    public List<AdvertisingCircleMatch> matchAll(Collection<KvtKeyObj> kvtList, int maxMissing) {
        List<AdvertisingCircleMatch> result = new ArrayList<>();
        List<AdcKeyObj> adcKeys = keyOrder.stream().distinct().map(AdcKeyObj::new).collect(Collectors.toList());
        // The list may hold duplicate kvts; removeAll later drops every copy.
        List<Integer> searchKvts = kvtList.stream().map(KvtKeyObj::getKvtkeyi).collect(Collectors.toList());

        for (AdcKeyObj adcKey : adcKeys) {
            Collection<Integer> circleKvts = model.get(adcKey.getAdckeyi());
            // Exact phase: the circle's set must equal the search kvts taken as a set, so
            // duplicates in the input do not matter.
            if (circleKvts.isEmpty() || !circleKvts.equals(new HashSet<>(searchKvts)))
                continue;

            if (!result.isEmpty()) {
                result.get(0).distinct = false;
                break;
            }

            String advertisingCircleName = getAdvertisingCircleName(adcKey);
            AdvertisingCircleMatch adcMatch = new AdvertisingCircleMatch(adcKey, advertisingCircleName, NO_KVTS);
            result.add(adcMatch);
            // Clearing the list skips all later phases, so an exact match reaches merge alone.
            searchKvts.clear();
        }

        // Containment phase: circles are tried in ascending key order, and each one whose kvts are
        // all still present is taken whole. Example: search [1,2,3], circle 4={1,2}, circle
        // 7={2,3}; circle 4 is taken and leaves [3], so circle 7 no longer fits.
        if (!searchKvts.isEmpty()) {
            int n = adcKeys.size();
            for (int i = 0; i < n; i++) {
                AdcKeyObj adcKey = adcKeys.get(i);
                Set<Integer> circleKvts = model.get(adcKey.getAdckeyi());
                if (!circleKvts.isEmpty() && searchKvts.containsAll(circleKvts)) {
                    String advertisingCircleName = getAdvertisingCircleName(adcKey);
                    AdvertisingCircleMatch match = new AdvertisingCircleMatch(adcKey, advertisingCircleName, NO_KVTS);
                    result.add(match);
                    searchKvts.removeAll(circleKvts);

                    // A later circle whose kvts all lie inside this one could also cover them, so
                    // this match is marked not distinct.
                    for (int j = i + 1; j < n; j++) {
                        Integer circleKey2 = adcKeys.get(j).getAdckeyi();
                        Set<Integer> circleKvts2 = model.get(circleKey2);
                        if (circleKvts.containsAll(circleKvts2)) {
                            match.distinct = false;
                            break;
                        }
                    }
                }
            }
        }

        // Near-miss phase: each circle that overlaps what is left and lacks at most maxMissing
        // kvts is taken. Example: remaining [1,2], circle {1,2,3}, maxMissing 1 gives distance 1,
        // so the match lists missing [3] and removes 1 and 2. A maxMissing of 0 or less skips this
        // phase.
        if (!searchKvts.isEmpty() && maxMissing > 0) {
            for (AdcKeyObj adcKey : adcKeys) {
                Set<Integer> circleKvts = model.get(adcKey.getAdckeyi());
                int distance = distance(circleKvts, searchKvts);
                if (distance > -1 && distance <= maxMissing) {
                    String advertisingCircleName = getAdvertisingCircleName(adcKey);
                    result.add(new AdvertisingCircleMatch(adcKey, advertisingCircleName, getMissing(adcKey, searchKvts)));
                    searchKvts.removeAll(model.get(adcKey.getAdckeyi()));
                }
            }
        }

        // Kvts no circle claimed are returned together in one match that is built only from them.
        if (!searchKvts.isEmpty()) {
            List<KvtKeyObj> missingKvts = new ArrayList<>();
            for (Integer kvt : searchKvts)
                missingKvts.add(new KvtKeyObj(kvt));

            result.add(new AdvertisingCircleMatch(missingKvts.toArray(new KvtKeyObj[missingKvts.size()])));
        }

        return merge(result);
    }

    private static Set<Integer> toIntSet(Collection<KvtKeyObj> kvtList) {
        Set<Integer> searchKvts = new HashSet<>();
        for (KvtKeyObj kvtKey : kvtList)
            searchKvts.add(kvtKey.getKvtkeyi());
        return searchKvts;
    }

    /**
     * Counts the circle kvts that are absent from the search, or returns -1 when the two share
     * none; {1,2,3} against [2,9] gives 2.
     */
    private int distance(Collection<Integer> circleKvts, Collection<Integer> searchKvts) {
        int distance = -1;
        if (CollectionTools.containsAny(circleKvts, searchKvts)) {
            Set<Integer> copyCircleKvts = new HashSet<>(circleKvts);
            copyCircleKvts.removeAll(searchKvts);
            distance = copyCircleKvts.size();
        }
        return distance;
    }

    /**
     * Returns the circle's kvts that are not in the search, in the iteration order of the model's
     * HashSet.
     */
    private KvtKeyObj[] getMissing(AdcKeyObj adcKey, Collection<Integer> searchKvts) {
        SafeGuard.notNull(adcKey);
        SafeGuard.notNull(searchKvts);

        Set<Integer> circleKvts = model.get(adcKey.getAdckeyi());
        return circleKvts.stream()
                .filter(kvtKey -> !searchKvts.contains(kvtKey))
                .map((Integer kvtKey) -> new KvtKeyObj(kvtKey))
                .toArray(KvtKeyObj[]::new);
    }

    /**
     * Returns null for a circle key with no AdcData row.
     */
    String getAdvertisingCircleName(AdcKeyObj adcKey) {
        AdcData adcData = adcMap.get(adcKey);
        return adcData != null ? adcData.getAdcbezc() : null;
    }

    String getAdvertisingCircleGroupName(HirKeyObj hirKey) {
        HirData hirData = hirMap.get(hirKey);
        return hirData != null ? hirData.getHirbezc() : null;
    }


    /**
     * Unlike matchAll, circles are checked independently, so overlapping circles can all be
     * reported as covered. Circles that share some but not all kvts with the search are appended
     * to the caller's partialMatches, which must therefore be a modifiable list.
     */
    public List<AdvertisingCircleMatch> getCoveredGroups(Collection<KvtKeyObj> kvtList, List<AdcKeyObj> partialMatches) {
        List<AdvertisingCircleMatch> matches = new ArrayList<>();
        Set<Integer> searchKvts = toIntSet(kvtList);
        for (Integer circleKey : keyOrder) {
            Set<Integer> circleKvts = model.get(circleKey);
            AdcKeyObj adcKey = new AdcKeyObj(circleKey);
            if (searchKvts.containsAll(circleKvts)) {
                String advertisingCircleName = getAdvertisingCircleName(adcKey);
                matches.add(new AdvertisingCircleMatch(adcKey, advertisingCircleName, NO_KVTS));
            }
            else if (CollectionTools.containsAny(searchKvts, circleKvts))
                partialMatches.add(adcKey);
        }
        return merge(matches);
    }

    /**
     * Returns every circle that contains the given kvt, each listing its other kvts as missing.
     */
    public List<AdvertisingCircleMatch> getIntersectedGroups(KvtKeyObj kvtKey) {
        List<AdvertisingCircleMatch> matches = new ArrayList<>();
        for (Integer circleKey : keyOrder) {
            Set<Integer> circleKvts = model.get(circleKey);
            if (circleKvts.contains(kvtKey.getKvtkeyi())) {
                // Removes from a copy so the shared model set is left unchanged.
                circleKvts = new HashSet<>(circleKvts);
                circleKvts.remove(kvtKey.getKvtkeyi());
                List<KvtKeyObj> missing = new ArrayList<>();
                for (Integer nKvtKey : circleKvts)
                    missing.add(new KvtKeyObj(nKvtKey));
                AdcKeyObj newAdcKey = new AdcKeyObj(circleKey);
                String advertisingCircleName = getAdvertisingCircleName(newAdcKey);
                matches.add(new AdvertisingCircleMatch(newAdcKey, advertisingCircleName, missing.toArray(NO_KVTS)));
            }
        }
        return merge(matches);
    }

    /**
     * True as soon as one match lists at least one missing kvt.
     */
    boolean isPartial(List<AdvertisingCircleMatch> matches) {
        return matches.stream().anyMatch(node -> !ArrayUtils.isEmpty(node.getMissingVariantTypeKeys()));
    }

    /**
     * Replaces groups of circle matches with hierarchy matches where a registered set of circle
     * keys is covered, then sorts the list in place and returns it.
     */
    private List<AdvertisingCircleMatch> merge(List<AdvertisingCircleMatch> matches) {
        // When skipTopNode is set and a match is partial, the model without top nodes is used, so
        // a partial result is never folded into a top node.
        Map<Set<Integer>, Integer> hirModel = skipTopNode && isPartial(matches) ? partialHirModel : fullHirModel;
        if (!hirModel.isEmpty() && matches.size() > 1) {
            // Only matches with a circle key take part; toMap throws if two matches carry the same
            // circle key.
            Map<Integer, AdvertisingCircleMatch> lookUp = matches.stream().filter(match -> match.getAdvertisingCircleKey() != null).collect(Collectors.toMap(match -> match.getAdvertisingCircleKey().getAdckeyi(), Function.identity()));
            if (lookUp.size() > 1) {
                Integer hirKey = hirModel.get(lookUp.keySet());
                // If the whole set of matched circles is registered, all of them collapse into one
                // group match that carries their combined missing kvts.
                if (hirKey != null && hirMap.get(new HirKeyObj(hirKey, 0)) != null) {
                    List<KvtKeyObj> missingVariantTypeKeys = null;
                    for (Map.Entry<Integer, AdvertisingCircleMatch> entrySet : lookUp.entrySet()) {
                        if (entrySet.getValue().getMissingVariantTypeKeys().length != 0) {
                            if (missingVariantTypeKeys == null)
                                missingVariantTypeKeys = new ArrayList<>();
                            missingVariantTypeKeys.addAll(Arrays.asList(entrySet.getValue().getMissingVariantTypeKeys()));
                        }
                    }

                    KvtKeyObj[] missingVariantTypeKeyArr = CollectionUtils.isEmpty(missingVariantTypeKeys) ? NO_KVTS : missingVariantTypeKeys.toArray(new KvtKeyObj[0]);
                    matches.removeAll(lookUp.values());
                    HirKeyObj newHirKey = new HirKeyObj(hirKey, 0);
                    int orderNumber = hirMap.get(newHirKey).getHirnumi();
                    String advertisingCircleName = getAdvertisingCircleGroupName(newHirKey);
                    matches.add(new AdvertisingCircleMatch(newHirKey, advertisingCircleName, orderNumber, missingVariantTypeKeyArr));
                } else {
                    // Otherwise every registered set contained in the matched circles is a
                    // candidate, and candidates are folded greedily.
                    List<Set<Integer>> hirModelLocal = new ArrayList<>();
                    for (Set<Integer> adcKeyList : hirModel.keySet())
                        if (lookUp.keySet().containsAll(adcKeyList))
                            hirModelLocal.add(adcKeyList);

                    // Larger sets come first; ties are broken by comparing sorted elements, so
                    // {3,4} comes before {3,5} whatever order the HashMap gives.
                    Collections.sort(hirModelLocal, (Set<Integer> o1, Set<Integer> o2) -> {
                        int c = o2.size() - o1.size();
                        if (c == 0) {
                            List<Integer> l1 = new ArrayList<>(o1);
                            List<Integer> l2 = new ArrayList<>(o2);
                            Collections.sort(l1);
                            Collections.sort(l2);
                            int n = l1.size();
                            for (int i = 0; i < n; i++) {
                                c = l1.get(i) - l2.get(i);
                                if (c != 0)
                                    return c;
                            }
                            return c;
                        } else
                            return c;
                    });

                    for (Set<Integer> adcKeyList : hirModelLocal) {
                        // Checked again because lookUp shrinks as circles are folded. Example:
                        // circles 1,2,3 with sets {1,2} and {2,3}: {1,2} folds first, {2,3} is no
                        // longer contained, and circle 3 stays a single match.
                        if (lookUp.keySet().containsAll(adcKeyList)) {
                            List<KvtKeyObj> missingVariantTypeKeys = null;
                            for (Map.Entry<Integer, AdvertisingCircleMatch> entrySet : lookUp.entrySet()) {
                                if (entrySet.getValue().getAdvertisingCircleKey() != null && adcKeyList.contains(entrySet.getValue().getAdvertisingCircleKey().getAdckeyi()) && entrySet.getValue().getMissingVariantTypeKeys().length != 0) {
                                    if (missingVariantTypeKeys == null)
                                        missingVariantTypeKeys = new ArrayList<>();
                                    missingVariantTypeKeys.addAll(Arrays.asList(entrySet.getValue().getMissingVariantTypeKeys()));
                                }
                            }

                            KvtKeyObj[] missingVariantTypeKeyArr = CollectionUtils.isEmpty(missingVariantTypeKeys) ? NO_KVTS : missingVariantTypeKeys.toArray(new KvtKeyObj[0]);

                            // An id of 0 stands for a set that unrelated nodes share, and it
                            // becomes a group only if hirMap holds that key.
                            hirKey = hirModel.get(adcKeyList);
                            HirKeyObj newHirKey = new HirKeyObj(hirKey, 0);
                            // The circles of this set are replaced by a group match only when
                            // hirMap holds the node.
                            if (hirMap.get(newHirKey) != null) {
                                for (Integer adcKey : adcKeyList)
                                    matches.remove(lookUp.remove(adcKey));
                                int orderNumber = hirMap.get(newHirKey).getHirnumi();
                                String advertisingCircleName = getAdvertisingCircleGroupName(newHirKey);

                                matches.add(new AdvertisingCircleMatch(newHirKey, advertisingCircleName, orderNumber, missingVariantTypeKeyArr));
                            }
                        }
                    }
                }
            }
        }

        // Two matches with folder keys and order numbers other than -1 sort by order number;
        // otherwise two matches with names sort by name ignoring case. Any other pair compares
        // equal and, since List.sort is stable, keeps its order.
        matches.sort((AdvertisingCircleMatch c1, AdvertisingCircleMatch c2) -> {
            if (c1.getAdvertisingFolderKey() != null && c2.getAdvertisingFolderKey() != null && c1.getOrderNumber() != -1 && c2.getOrderNumber() != -1)
                return c1.getOrderNumber() - c2.getOrderNumber();

            if (c1.getAdvertisingCircleName() != null && c2.getAdvertisingCircleName() != null)
                return c1.getAdvertisingCircleName().compareToIgnoreCase(c2.getAdvertisingCircleName());

            return 0;
        });
        return matches;
    }

    public boolean isSkipTopNode() {
        return skipTopNode;
    }

    /**
     * model and keyOrder are derived from avzDataList, so hashing the list covers them;
     * skipTopNode is mutable, so the hash changes when it is set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(adcMap, avzDataList, fullHirModel, hirMap, skipTopNode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AdvertisingCircleMatcher other = (AdvertisingCircleMatcher) obj;
        return Objects.equals(adcMap, other.adcMap) && Objects.equals(avzDataList, other.avzDataList) && Objects.equals(fullHirModel, other.fullHirModel) && Objects.equals(hirMap, other.hirMap) && skipTopNode == other.skipTopNode;
    }

    /**
     * Affects only later calls to merge; lists already returned are not regrouped.
     */
    public void setSkipTopNode(boolean skipTopNode) {
        this.skipTopNode = skipTopNode;
    }
}
