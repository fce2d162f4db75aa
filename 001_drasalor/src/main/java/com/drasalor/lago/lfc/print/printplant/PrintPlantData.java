/*
 * Computes a print sequence and plate statistics for one KdrData from its vdz entries and their
 * printer variants. Callers register entries with addVdzData, fill each variant's plates with
 * addVariantPage and setVariantPage2, and then call calculate. calculate sorts the entries into
 * rule data and splits the sorted list into runs of equal page count. ItemOrderOptimizer reorders
 * each run by variant difference cost under the entries' placement rules, and the resulting
 * sequence is written into each entry's vdznumi. Plate and change counts are then stored back into
 * the held KdrData. The vdz list, the variant hash and the rule data list are shared state that
 * these steps read and rewrite in turn.
 */
package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.ordering.ItemOrderOptimizer;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.enums.KLExtentOrderEnum;
import com.drasalor.lago.model.enums.KLOptimizationTypeEnum;
import com.drasalor.lago.model.enums.KLPrinterRuleTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintPlantData implements CMHashable {
    /**
     * Cloned in the constructor; calculate writes the optimization type and the statistics into
     * this copy, which getKdrData returns.
     */
    private KdrData kdrData;
    /**
     * Clones of the added entries; calculate rewrites their vdznumi and vdzspoi, and getVdzArray
     * exposes them.
     */
    private List<VdzData> vdzList;
    /**
     * Null until calculate runs; then holds rule data sorted by PrintRuleDataComparator, whose
     * getIndex is used as an index into vdzList.
     */
    private List<PrintRuleData> ruleDataList;
    /**
     * Variants are looked up here by kav key.
     */
    private CMHash<PrinterVariant> variantHash;
    /**
     * When set, each variant's page count is doubled for the extent used in rule data sorting; run
     * detection in optimizeOrder and the statistics still use the plain page count.
     */
    boolean halfFormat;

    public PrintPlantData(KdrData kdrData, boolean halfFormat) {
        if (kdrData == null) {
            throw new IllegalArgumentException("kdrData must not be null");
        }
        this.kdrData = kdrData.clone();
        this.halfFormat = halfFormat;
        this.vdzList = new ArrayList<>();
        // optimizeOrder and setStatistics read this list, so both must run after setRuleDataList.
        this.ruleDataList = null;
        this.variantHash = new CMHash<>();
    }

    /**
     * Uses the kdr key as this plant's hash key.
     */
    @Override
    public int getCMHash()
    {
        return kdrData.getKdrkeyi();
    }

    /**
     * Linear search that returns the first entry with the key, so with duplicate kav keys the
     * later entries are never found; it returns -1 when the key is absent, which is what negative
     * group keys from optimizeExtent give unless an entry has such a key.
     */
    private int findVdzKav(int kavKey) {
        for (int idx = 0 ; idx < vdzList.size() ; ++ idx) {
            if (vdzList.get(idx).getVdzkavkeyi() == kavKey) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Builds rule data from the current entries, with each entry's page count taken from its
     * variant, then sorts them by the extent order mode and user order stored in the KdrData; e.g.
     * an 8-page variant gives 8, or 16 in half format.
     */
    private void setRuleDataList() {
        int[] pagesArr = new int[vdzList.size()];
        VdzData[] vdzArr = getVdzArray();
        KLExtentOrderEnum extentOrderEnum = KLExtentOrderEnum.getEnum(kdrData.getKdrurfs());
        PrintRuleDataComparator ruleDataComparator = new PrintRuleDataComparator(extentOrderEnum, kdrData.getKdruruc());
        for (int idx = 0 ; idx < vdzArr.length ; ++ idx) {
            PrinterVariant printerVariant = variantHash.find(vdzArr[idx].getVdzkavkeyi());
            int pages = printerVariant.pageCount();
            if (halfFormat) {
                pages += pages;
            }
            pagesArr[idx] = pages;
        }
        ruleDataList = PrintRuleValidator.toRuleData(vdzArr, pagesArr);
        Collections.sort(ruleDataList, ruleDataComparator);
    }

    /**
     * Tells the item source which item positions have fixed or bounded placement. Positions are
     * indices into kavArr, which may hold negative group keys; those match no entry and get no
     * rule. The absolute-from-start, to-start, absolute-from-end and to-end sets are passed in
     * that order, each only when non-empty, followed by each relative rule with its vdzspoi
     * offset. setup is called last, after all limits are set.
     */
    private void setLimits(PrintOrderItemSource itemSource, IntArray kavArr) {
        int count = kavArr.size();
        IntArray idArr = new IntArray();
        for (int idx = 0 ; idx < count ; ++ idx) {
            int kavKey = kavArr.get(idx);
            int vdzIdx = findVdzKav(kavKey);
            if (vdzIdx >= 0 && vdzList.get(vdzIdx).getVdzstys() == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value) {
                idArr.add(idx);
            }
        }
        if (idArr.size() != 0) {
            itemSource.setFixFromStart(idArr);
            // The same IntArray is reused for the next rule type, so it is emptied after each
            // pass.
            idArr.clear();
        }
        for (int idx = 0 ; idx < count ; ++ idx) {
            int kavKey = kavArr.get(idx);
            int vdzIdx = findVdzKav(kavKey);
            if (vdzIdx >= 0 && vdzList.get(vdzIdx).getVdzstys() == KLPrinterRuleTypeEnum.RULETYPE_TO_START.value) {
                idArr.add(idx);
            }
        }
        if (idArr.size() != 0) {
            itemSource.setToStart(idArr);
            idArr.clear();
        }
        for (int idx = 0 ; idx < count ; ++ idx) {
            int kavKey = kavArr.get(idx);
            int vdzIdx = findVdzKav(kavKey);
            if (vdzIdx >= 0 && vdzList.get(vdzIdx).getVdzstys() == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value) {
                idArr.add(idx);
            }
        }
        if (idArr.size() != 0) {
            itemSource.setFixFromEnd(idArr);
            idArr.clear();
        }
        for (int idx = 0 ; idx < count ; ++ idx) {
            int kavKey = kavArr.get(idx);
            int vdzIdx = findVdzKav(kavKey);
            if (vdzIdx >= 0 && vdzList.get(vdzIdx).getVdzstys() == KLPrinterRuleTypeEnum.RULETYPE_TO_END.value) {
                idArr.add(idx);
            }
        }
        if (idArr.size() != 0) {
            itemSource.setToEnd(idArr);
            idArr.clear();
        }
        for (int idx = 0 ; idx < count ; ++ idx) {
            int kavKey = kavArr.get(idx);
            int vdzIdx = findVdzKav(kavKey);
            if (vdzIdx >= 0) {
                if (vdzList.get(vdzIdx).getVdzstys() == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_START.value) {
                    itemSource.addRelFromStart(idx, vdzList.get(vdzIdx).getVdzspoi());
                } else if (vdzList.get(vdzIdx).getVdzstys() == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_END.value) {
                    itemSource.addRelFromEnd(idx, vdzList.get(vdzIdx).getVdzspoi());
                }
            }
        }
        itemSource.setup();
    }

    // Groups variants in [startIdx, endIdx) whose differences to all other variants are identical;
    // returns null if no such group exists
    private static List<IntArray> findVariantGroups(int[][] diffArr, int startIdx, int endIdx) {
        // count spans the whole matrix, so two variants match only when their differences agree
        // toward every variant, including those outside the range.
        int count = diffArr.length;
        IntArray idxArr = new IntArray();
        IntArray processed = new IntArray();
        List<IntArray> groupList = new ArrayList<>();
        processed.setSortFlag(true);
        for (int idx = startIdx ; idx < endIdx ; ++ idx) {
            // processed marks indices already placed in a group, so each index joins at most one
            // group.
            if (processed.find(idx) < 0) {
                int refDiff = -1;
                for (int otherIdx = idx+1 ; otherIdx < endIdx ; ++ otherIdx) {
                    if (processed.find(otherIdx) < 0) {
                        // refDiff is the difference between idx and its first match, and later
                        // matches must have that same difference to idx. Example: with
                        // diff[0][1]=2 and rows 0 and 1 equal at every other column, 1 joins 0 and
                        // refDiff becomes 2. Index 3 then joins only if diff[0][3] is also 2 and
                        // its row matches row 0.
                        if (refDiff < 0 || diffArr[idx][otherIdx] == refDiff) {
                            int checkIdx = 0;
                            for ( ; checkIdx < count ; ++ checkIdx) {
                                if (checkIdx != idx && checkIdx != otherIdx) {
                                    if (diffArr[idx][checkIdx] != diffArr[otherIdx][checkIdx]) {
                                        break;
                                    }
                                }
                            }
                            // Reaching count means no column differed.
                            if (checkIdx >= count) {
                                if (refDiff < 0) {
                                    refDiff = diffArr[idx][otherIdx];
                                }
                                idxArr.add(otherIdx);
                                processed.add(otherIdx);
                            }
                        }
                    }
                }
                // idx is added only when it matched at least one other index; a lone idx stays
                // unprocessed here.
                if (idxArr.size() > 0) {
                    idxArr.add(idx);
                    processed.add(idx);
                    idxArr.setSortFlag(true);
                    groupList.add(idxArr);
                    idxArr = new IntArray();
                }
            }
        }
        // Once a group exists, each remaining unprocessed index in the range becomes a singleton
        // group, so the list covers the whole range; with no group at all, null tells the caller
        // to keep the ungrouped positions.
        if (groupList.size() != 0) {
            if (processed.size() < endIdx - startIdx) {
                for (int idx = startIdx ; idx < endIdx ; ++ idx) {
                    if (processed.find(idx) < 0) {
                        idxArr.add(idx);
                        groupList.add(idxArr);
                        idxArr = new IntArray();
                    }
                }
            }
            return groupList;
        }
        return null;
    }

    /**
     * Reorders one run of equal page count, whose sorted positions begin at ruleIdx, and writes
     * the new vdznumi values ruleIdx, ruleIdx+1, and so on in the optimized order.
     */
    private void optimizeExtent(int ruleIdx, IntArray kavArr) {
        int count = kavArr.size();
        // startIdx and endIdx become the first and last positions whose rule type is none; with
        // fewer than two such positions endIdx stays -1.
        int startIdx = -1;
        int endIdx = -1;
        // Symmetric matrix of pairwise variant differences, used as transition costs.
        int[][] diffArr = new int[count][count];
        KeyMapper kavMap = new KeyMapper();
        PrintOrderItemSource itemSource = new PrintOrderItemSource();
        List<IntArray> groupList = null;
        IntArray varArr = kavArr;
        for (int idx = 0 ; idx < count ; ++ idx) {
            int kavKey = kavArr.get(idx);
            int vdzIdx = findVdzKav(kavKey);
            if (vdzList.get(vdzIdx).getVdzstys() == KLPrinterRuleTypeEnum.RULETYPE_NONE.value) {
                if (startIdx < 0) {
                    startIdx = idx;
                } else {
                    endIdx = idx;
                }
            }
            diffArr[idx][idx] = 0;
            PrinterVariant printerVariant = variantHash.find(kavArr.get(idx));
            for (int otherIdx = idx+1 ; otherIdx < count ; ++ otherIdx) {
                PrinterVariant variant = variantHash.find(kavArr.get(otherIdx));
                int diff = printerVariant.getDifference(variant);
                diffArr[idx][otherIdx] = diff;
                diffArr[otherIdx][idx] = diff;
            }
        }
        // Makes endIdx exclusive. Grouping needs more than three positions from the first to the
        // last none-type entry; e.g. none-type entries at 1 and 4 give the range [1, 5) with four
        // positions. With no such entry or one, the span is at most 1 and grouping is skipped.
        ++ endIdx;
        if (endIdx - startIdx > 3) {
            groupList = findVariantGroups(diffArr, startIdx, endIdx);
        }
        if (groupList != null) {
            // Positions outside the grouping range are appended as singleton groups, so each
            // position ends up in exactly one group.
            for (int idx = 0 ; idx < startIdx ; ++ idx) {
                IntArray idxArr = new IntArray();
                idxArr.add(idx);
                groupList.add(idxArr);
            }
            for (int idx = endIdx ; idx < count ; ++ idx) {
                IntArray idxArr = new IntArray();
                idxArr.add(idx);
                groupList.add(idxArr);
            }
        }
        // Collapses each group into one item: singletons keep their kav key and larger groups get
        // a negative key. Costs between items come from each group's first member, which works
        // because findVariantGroups requires all members to have equal differences toward every
        // other position.
        if (groupList != null) {
            int newCount = groupList.size();
            int[][] newDiffArr = new int[newCount][newCount];
            IntArray newVarArr = new IntArray();
            for (int idx = 0 ; idx < groupList.size() ; ++ idx) {
                if (groupList.get(idx).size() == 1) {
                    newVarArr.add(kavArr.get(groupList.get(idx).get(0)));
                } else {
                    // negative keys refer to a group: -(group index) - 1
                    newVarArr.add(-idx-1);
                }
                newDiffArr[idx][idx] = 0;
                for (int otherIdx = idx + 1 ; otherIdx < groupList.size() ; ++ otherIdx) {
                    int diff = diffArr[groupList.get(idx).get(0)][groupList.get(otherIdx).get(0)];
                    newDiffArr[idx][otherIdx] = diff;
                    newDiffArr[otherIdx][idx] = diff;
                }
            }
            // Turns each group's member positions into kav keys, so the expansion below can look
            // entries up directly; sorting is switched off while overwriting in place.
            for (int idx = 0 ; idx < groupList.size() ; ++ idx) {
                IntArray group = groupList.get(idx);
                group.setSortFlag(false);
                for (int memberIdx = 0 ; memberIdx < group.size() ; ++ memberIdx) {
                    int kavKey = kavArr.get(group.get(memberIdx));
                    group.set(memberIdx, kavKey);
                }
                group.setSortFlag(true);
            }
            varArr = newVarArr;
            diffArr = newDiffArr;
            count = newCount;
        }
        // From here count, varArr and diffArr describe the items, which are either the groups or
        // the original positions.
        itemSource.init(count);
        int[] itemArr = new int[count];
        for (int idx = 0 ; idx < count ; ++ idx) {
            int kavKey = varArr.get(idx);
            // itemArr starts as the identity order, and the optimizer's result is read back from
            // it; kavMap turns item indices back into keys.
            itemArr[idx] = idx;
            kavMap.add(idx, kavKey);
            for (int otherIdx = idx+1 ; otherIdx < count ; ++ otherIdx) {
                itemSource.addCost(idx, otherIdx, diffArr[idx][otherIdx]);
            }
            if (kavKey < 0 && groupList != null) {
                IntArray group = groupList.get(-kavKey-1);
                // A group item carries its member count.
                itemSource.addCount(idx, group.size());
            }
        }
        setLimits(itemSource, varArr);
        ItemOrderOptimizer orderOptimizer = new ItemOrderOptimizer(itemSource);
        orderOptimizer.findOptimumOrder(itemArr);
        int ruleNum = 0;
        // Example: with ruleIdx 6, if the optimizer places a group of three first and a single
        // entry second, the group members get 6, 7 and 8 in group order and the single entry gets
        // 9.
        for (int idx = 0 ; idx < itemArr.length ; ++ idx) {
            int kavKey = kavMap.map(itemArr[idx]);
            if (kavKey < 0 && groupList != null) {
                IntArray group = groupList.get(-kavKey-1);
                for (int groupIdx = 0 ; groupIdx < group.size() ; ++ groupIdx) {
                    kavKey = group.get(groupIdx);
                    int vdzIdx = findVdzKav(kavKey);
                    vdzList.get(vdzIdx).setVdznumi(ruleIdx + ruleNum ++);
                }
            } else {
                int vdzIdx = findVdzKav(kavKey);
                vdzList.get(vdzIdx).setVdznumi(ruleIdx + ruleNum ++);
            }
        }
    }

    /**
     * Numbers the entries by their sorted position, then optimizes each run of consecutive entries
     * that have the same variant page count. A run is optimized only when it holds more than one
     * entry that is not absolutely placed. Absolute entries still go into kavArr so that setLimits
     * can pin them.
     */
    private void optimizeOrder() {
        int ruleIdx = 0;
        int curExtent = -1;
        int optimizeCount = 0;
        IntArray kavArr = new IntArray();
        boolean allManual = true;
        for (int idx = 0 ; idx < ruleDataList.size() ; ++ idx) {
            int vdzIdx = ruleDataList.get(idx).getIndex();
            vdzList.get(vdzIdx).setVdznumi(idx);
            // A rule position of 0, which is also what rule types without a position get, resets
            // the stored vdzspoi to 0.
            if (ruleDataList.get(idx).getPosition() == 0) {
                vdzList.get(vdzIdx).setVdzspoi(0);
            }
            int kavKey = vdzList.get(vdzIdx).getVdzkavkeyi();
            PrinterVariant printerVariant = variantHash.find(kavKey);
            // A change of page count closes the previous run, which is optimized before the
            // counters reset.
            if (printerVariant.pageCount() != curExtent) {
                if (optimizeCount > 1) {
                    optimizeExtent(ruleIdx, kavArr);
                }
                kavArr.clear();
                curExtent = printerVariant.pageCount();
                // ruleIdx keeps the sorted position where the new run starts, and this is the
                // first number optimizeExtent hands out.
                ruleIdx = idx;
                optimizeCount = 0;
            }
            if (ruleDataList.get(idx).getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value &&
                    ruleDataList.get(idx).getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value) {
                ++ optimizeCount;
                allManual = false;
            }
            kavArr.add(kavKey);
        }
        // The last run is closed by no page count change, so it is handled here.
        if (optimizeCount > 1) {
            optimizeExtent(ruleIdx, kavArr);
        }
        // Re-sorts the rule data from the renumbered entries.
        setRuleDataList();
        // MANUAL only when no entry counted as optimizable, which includes an empty list.
        if (allManual) {
            kdrData.setKdrofgs(KLOptimizationTypeEnum.MANUAL.value);
        } else {
            kdrData.setKdrofgs(KLOptimizationTypeEnum.AUTO.value);
        }
    }

    /**
     * Counts over the final sorted order. Each run of equal page count starts with 4 plates per
     * page, and each following variant adds 4 per changed colour plate and 1 per changed black
     * plate compared with its predecessor; extents counts the changes between runs, not the runs
     * themselves. Example: an 8-page run, then a variant with 2 colour and 1 black changes, then a
     * 16-page run gives plates 32 + 9 + 64 = 105, extents 1, colour changes 2 and black changes 1.
     */
    private void setStatistics() {
        int extents = 0;
        int colorChanges = 0;
        int blackChanges = 0;
        int plates = 0;
        int curExtent = -1;
        PrinterVariant prevVariant = null;
        for (int idx = 0 ; idx < ruleDataList.size() ; ++ idx) {
            int vdzIdx = ruleDataList.get(idx).getIndex();
            int kavKey = vdzList.get(vdzIdx).getVdzkavkeyi();
            PrinterVariant variant = variantHash.find(kavKey);
            if (variant.pageCount() != curExtent) {
                if (curExtent >= 0) {
                    ++ extents;
                }
                prevVariant = null;
                curExtent = variant.pageCount();
                plates += 4 * curExtent;
            } else {
                int colorCount = variant.getColorDiff(prevVariant);
                int blackCount = variant.getBlackDiff(prevVariant);
                plates += 4 * colorCount + blackCount;
                colorChanges += colorCount;
                blackChanges += blackCount;
            }
            prevVariant = variant;
        }
        kdrData.setKdrplci(plates);
        kdrData.setKdruwci(extents);
        kdrData.setKdrfwci(colorChanges);
        kdrData.setKdrswci(blackChanges);
    }

    /**
     * Adds a clone of the entry and a variant for its kav key with the given kvtBez; an entry
     * already in the list, by VdzData.equals, is skipped.
     */
    void addVdzData(VdzData vdzData, String kvtBez) {
        if (vdzData == null) {
            throw new IllegalArgumentException("vdzData must not be null");
        }
        if (kvtBez == null) {
            throw new IllegalArgumentException("kvtBez must not be null");
        }
        if (!vdzList.contains(vdzData)) {
            vdzList.add(vdzData.clone());
            variantHash.addUni(new PrinterVariant(vdzData.getVdzkavkeyi(), kvtBez));
        }
    }

    /**
     * The variant must already exist through addVdzData, or IllegalArgumentException is thrown.
     */
    void addVariantPage(int kavKey, int page, DokKeyObj page1Color, DokKeyObj page1Black) {
        PrinterVariant printerVariant = variantHash.find(kavKey);
        if (printerVariant == null) {
            throw new IllegalArgumentException("Unknown variant key");
        }
        printerVariant.addPlate(page, page1Color, page1Black);
    }

    /**
     * Same precondition as addVariantPage.
     */
    void setVariantPage2(int kavKey, int page, DokKeyObj page2Color, DokKeyObj page2Black) {
        PrinterVariant printerVariant = variantHash.find(kavKey);
        if (printerVariant == null) {
            throw new IllegalArgumentException("Unknown variant key");
        }
        printerVariant.setPage2(page, page2Color, page2Black);
    }

    public KdrData getKdrData() {
        return kdrData;
    }

    /**
     * A new array that refers to the held entries, in insertion order.
     */
    public VdzData[] getVdzArray() {
        return vdzList.toArray(new VdzData[vdzList.size()]);
    }

    /**
     * Clears every vdznumi first, so the first sort does not follow numbering left by an earlier
     * calculation; then it sorts, optimizes and counts, and each step needs the rule data from the
     * one before.
     */
    public void calculate() {
        for (int idx = 0 ; idx < vdzList.size() ; ++ idx) {
            vdzList.get(idx).setVdznumi(0);
        }
        setRuleDataList();
        optimizeOrder();
        setStatistics();
    }
}
