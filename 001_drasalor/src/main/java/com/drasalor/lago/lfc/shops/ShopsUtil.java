/*
 * Moves shop nodes, links shops into shop groups and removes those links, and copies assignments
 * (PSZ rows) and user fields between shops through ShopLFC, the loaders and the updater, creator
 * and eraser helpers. Many operations first read every variant of a shop and act on all of them
 * together, so the rows of one shop key stay consistent across variants. Public methods that take
 * a CMCursorFactory open their own SQLAccess in try-with-resources and close it on exit, while the
 * others work on the caller's SQLAccess. Variant-set checks (validateForMove, hasEqualVariantSet)
 * come before changes, and a failed check throws VARIANTS_MISMATCH before anything is written.
 * Group synchronization first collects all assignments of a group, then either merges them across
 * the shops or mirrors one template shop.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.shops.assignment.PszCreator;
import com.drasalor.lago.lfc.shops.assignment.PszLoader;
import com.drasalor.lago.lfc.shops.assignment.PszRemover;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopChangeLog;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ShopAssignmentAutomaticFlagEnum;
import com.drasalor.lago.model.enums.ShopGroupFlagsEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ShopsUtil {
    /**
     * Result of comparing the variant sets of a target parent and a shop being moved, as computed
     * by validateForMove.
     */
    public static enum MoveValidation {
        NOT_MATCH,
        MATCH,
        TOO_MUCH;
        /**
         * Merges two results: MATCH with MATCH gives MATCH, TOO_MUCH with MATCH or TOO_MUCH gives
         * TOO_MUCH, and any pair involving NOT_MATCH gives NOT_MATCH, e.g.
         * MATCH.combine(NOT_MATCH) returns NOT_MATCH.
         */
        public MoveValidation combine(MoveValidation toCombine) {
            if (MoveValidation.MATCH.equals(this) && MoveValidation.MATCH.equals(toCombine)) {
                return MoveValidation.MATCH;
            } else if (MoveValidation.TOO_MUCH.equals(this) && MoveValidation.TOO_MUCH.equals(toCombine)) {
                return MoveValidation.TOO_MUCH;
            } else if ((MoveValidation.MATCH.equals(this) && MoveValidation.TOO_MUCH.equals(toCombine))
                    || (MoveValidation.TOO_MUCH.equals(this) && MoveValidation.MATCH.equals(toCombine))) {
                return MoveValidation.TOO_MUCH;
            } else {
                return MoveValidation.NOT_MATCH;
            }
        }
    }

    /**
     * Returns the highest sequence number (shonumi) for a shop, or for the master's root level
     * when shopKey is zero or negative; moveShopNode adds one to it to get the next free index.
     */
    public static int getMaxSequenceOfShop(SQLAccess sqlAccess, ShomtysEnum masterType, int masterKey, int shopKey)
            throws ComoException {
        ShopLFC shoLFC = new ShopLFC(sqlAccess);
        // Delegates to ShopLFC.getMaxSequenceOfShop with the key objects of every variant of the
        // given shop.
        if (shopKey > 0) {
            ShoData[] shopDatas = shoLFC.getAllVariants(shopKey);
            return shoLFC.getMaxSequenceOfShop(Arrays.stream(shopDatas)
                    .map(ShoData::createKeyObj)
                    .collect(Collectors.toList()));

        } else {
            // Root level: loads the root shops of the master and takes the largest shonumi, e.g.
            // 1, 4 and 2 give 4; no root shops gives 0.
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            ShopLoader shopLoader = new ShopLoader(sqlAccess);
            ShoKeyObj[] rootKeys = shopLoader.getRootKeys(masterType, masterKey);
            ShoData[] shopDatas = loader.loadSorted(rootKeys, ShoData.class);
            return Arrays.stream(shopDatas)
                    .mapToInt(data -> data.getShonumi())
                    .max()
                    .orElse(0);
        }
    }

    /**
     * Reparents every variant of childNodeKey under newParentKey, or to the master's root level
     * when newParentKey is not positive, and appends it after the current last sequence number.
     */
    public static void moveShopNode(SQLAccess sqlAccess, ShomtysEnum masterType, int masterKey, int childNodeKey,
            int newParentKey, boolean syncLinkedShops) throws ComoException {
        ShopUpdater shopUpdater = new ShopUpdater(sqlAccess);
        ShopLFC shoLFC = new ShopLFC(sqlAccess);
        ShoData[] shopChildren = shoLFC.getAllVariants(childNodeKey);

        // The variant check runs only when there is a real parent; a move to the root level counts
        // as MATCH.
        MoveValidation variantMatch = (newParentKey > 0) ? validateForMove(shoLFC, newParentKey, childNodeKey)
                : MoveValidation.MATCH;

        // TOO_MUCH is rejected here as well, so only a full MATCH lets the move go on; nothing is
        // written before this check.
        if (!MoveValidation.MATCH.equals(variantMatch)) {
            throw new ComoException(ErrorType.VARIANTS_MISMATCH);
        }

        // The index is taken from the new parent's level, e.g. a highest sequence of 5 gives 6 for
        // the moved shop.
        int nextIndex = getMaxSequenceOfShop(sqlAccess, masterType, masterKey, newParentKey) + 1;
        // All variants get the same parent key and sequence, so the moved node sits at one
        // position in every variant.
        Arrays.stream(shopChildren).forEach(shope -> {
            shope.setShoshokeyi(newParentKey);
            shope.setShonumi(nextIndex);
        });

        // syncLinkedShops is passed through to the updater unchanged.
        shopUpdater.updateShops(shopChildren, syncLinkedShops);
    }

    /**
     * Convenience overload that wraps both shop keys in ShoKeyObj with variant key 0 before
     * comparing.
     */
    public static MoveValidation validateForMove(ShopLFC shopLFC, int shopRoot, int shopChildren) throws ComoException {
        return validateForMove(shopLFC, new ShoKeyObj(shopRoot, 0), new ShoKeyObj(shopChildren, 0));
    }

    /**
     * Compares the sets of variant keys found in the structures of both shops: if the parent's set
     * contains every variant of the child, the result is MATCH (equal sets included); if the child
     * holds all parent variants plus more, TOO_MUCH; otherwise NOT_MATCH. E.g. parent {1,2,3} and
     * child {1,2} give MATCH, parent {1,2} and child {1,2,3} give TOO_MUCH, parent {1,2} and child
     * {1,4} give NOT_MATCH.
     */
    public static MoveValidation validateForMove(ShopLFC shopLFC, ShoKeyObj shopRoot, ShoKeyObj shopChildren)
            throws ComoException {
        Set<Integer> shopParentVariants = shopLFC.getShopStructure(shopRoot.getShokeyi()).stream()
                .map(ShoKeyObj::getShovarkeyi).collect(Collectors.toSet());
        Set<Integer> shopChildrenVariants = shopLFC.getShopStructure(shopChildren.getShokeyi()).stream()
                .map(ShoKeyObj::getShovarkeyi).collect(Collectors.toSet());

        MoveValidation variantMatch;
        // validation for correct variant sets -> to many/few vars causes all sub levels
        // to be deleted or added (after move)
        if (shopParentVariants.equals(shopChildrenVariants)) {
            // variants equal
            variantMatch = MoveValidation.MATCH;

        } else if (shopParentVariants.containsAll(shopChildrenVariants)) {
            // all variants of the moved shops are available at the parent
            variantMatch = MoveValidation.MATCH;

        } else if (shopChildrenVariants.size() > shopParentVariants.size()
                && shopChildrenVariants.containsAll(shopParentVariants)) {
            // all shops fits but moved shops contains too much variants
            variantMatch = MoveValidation.TOO_MUCH;

        } else {
            variantMatch = MoveValidation.NOT_MATCH;
        }

        return variantMatch;
    }

    /**
     * Prepares a TOO_MUCH move by deleting the child structure entries whose variant does not
     * exist at the parent, so that the variant sets match afterwards.
     */
    public static void cleanupForMove(CMCursorFactory cursorFactory, ShoKeyObj shopRoot, ShoKeyObj shopChildren)
            throws ComoException {

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ShopLFC shopLFC = new ShopLFC(sqlAcc);
            ShopEraser eraser = new ShopEraser(sqlAcc);
            Set<Integer> shopParentVariants = shopLFC.getShopStructure(shopRoot.getShokeyi()).stream()
                    .map(ShoKeyObj::getShovarkeyi).collect(Collectors.toSet());
            List<ShoKeyObj> allShopChildren = shopLFC.getShopStructure(shopChildren.getShokeyi());
            Set<Integer> shopChildrenVariants = allShopChildren.stream().map(ShoKeyObj::getShovarkeyi)
                    .collect(Collectors.toSet());
            // The child must hold every parent variant; a child missing one of them cannot be
            // trimmed into a match and raises VARIANTS_MISMATCH.
            if (!shopChildrenVariants.containsAll(shopParentVariants)) {
                throw new ComoException(ErrorType.VARIANTS_MISMATCH);
            } else {
                // E.g. parent variants {1,2} and child entries with variants 1, 2 and 3 leave only
                // the variant 3 entries for deletion.
                ShoKeyObj[] shopChildrenToDelete = allShopChildren.stream()
                        .filter(shop -> !shopParentVariants.contains(shop.getShovarkeyi()))
                        .toArray(ShoKeyObj[]::new);
                eraser.delete(shopChildrenToDelete);
            }
        }
    }

    /**
     * Links the target shop into a shop group with the source shop, stores both sync flags on that
     * group and, when asked, merges the PSZ assignments of the group.
     */
    public static void assignShopToShop(final CMCursorFactory cursorFactory, final int sourceShopKey,
            final int targetShopKey, final boolean synchronizeElements, final boolean synchronizeShopdata)
            throws ComoException {

        // Linking a shop to itself is refused before any database access.
        if (targetShopKey == sourceShopKey) {
            throw new ComoException(ErrorType.NO_PERMISSION);
        }

        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            // collect shop group keys
            ShopLFC shoLFC = new ShopLFC(sqlAcc);
            List<ShoData> targetShoDatas = Arrays.asList(shoLFC.getAllVariants(targetShopKey));
            List<ShoData> sourceShoDatas = Arrays.asList(shoLFC.getAllVariants(sourceShopKey));

            // The two shops must have the same variants, otherwise no group link is made.
            if (!hasEqualVariantSet(sourceShoDatas, targetShoDatas)) {
                throw new ComoException(ErrorType.VARIANTS_MISMATCH);
            }
            // get(0) needs at least one variant row per shop; the group key is read from the first
            // variant only.
            SgrKeyObj targetSgrKey = new SgrKeyObj(targetShoDatas.get(0).getShosgrkeyi());
            SgrKeyObj sourceSgrKey = new SgrKeyObj(sourceShoDatas.get(0).getShosgrkeyi());

            ShopGroupHelper shopGroupHelper = new ShopGroupHelper(sqlAcc);

            // Starts from an empty bit set and sets the two confirmation-free sync bits from the
            // boolean arguments.
            int flags = 0;
            flags = ShopGroupFlagsEnum.setSyncFieldsWithoutConfirmation(flags, synchronizeShopdata);
            flags = ShopGroupFlagsEnum.setSyncAssignmentsWithoutConfirmation(flags, synchronizeElements);

            // if source shop not in a group: create a new group
            if (sourceSgrKey.getSgrkeyi() == 0) {
                // The source has no group yet, so a fresh group carrying the flags becomes the
                // link target.
                ShopGroupCreator shopGroupCreator = new ShopGroupCreator(sqlAcc);
                SgrKeyObj sgrKeyObj = shopGroupCreator.create(flags);
                targetSgrKey = sgrKeyObj;
            } else {
                // The source already has a group: the target joins it and the group's flags are
                // overwritten with the new ones.
                targetSgrKey = new SgrKeyObj(sourceSgrKey);
                shopGroupHelper.updateSgrFlags(targetSgrKey, flags);
            }

            // A zero group key here means no usable group came back from the creator, so the
            // method returns without linking.
            if (targetSgrKey.getSgrkeyi() == 0) {
                return;
            }

            // link shops
            shopGroupHelper.assignShops(sourceShopKey, targetShopKey, targetSgrKey);

            // check shopGroup amount of assignments
            int targetSgrCounter = shopGroupHelper.countSgrAssignments(targetSgrKey);

            // if group without assignments then delete group
            if (targetSgrCounter == 0 || targetSgrCounter == targetShoDatas.size()) {
                // A group that ends up with no assignments, or with as many as the target has
                // variants (e.g. 2 variants and a count of 2), is erased and its shops are
                // unassigned.
                ShopGroupEraser shopGroupEraser = new ShopGroupEraser(sqlAcc);
                shopGroupEraser.erase(targetSgrKey);
                shopGroupHelper.unassignShops(targetSgrKey);
            }

            // Passing a null template selects merge mode, in which every shop receives the union
            // of the group's assignments.
            if (synchronizeElements) {
                synchronizeShopElements(targetSgrKey, sqlAcc, null);
            }
        }
    }

    /**
     * Checks that both lists have the same size and that every source variant key also appears
     * among the targets, e.g. variants [1,2] and [2,1] give true, while [1,2] and [1,3] give
     * false.
     */
    public static boolean hasEqualVariantSet(List<ShoData> sourceShoDatas, List<ShoData> targetShoDatas) {
        if (sourceShoDatas.size() == targetShoDatas.size()) {
            Set<Integer> shopVariants = new HashSet<>();
            for (ShoData shoData : sourceShoDatas) {
                shopVariants.add(shoData.getShovarkeyi());
            }
            for (ShoData shoData : targetShoDatas) {
                shopVariants.remove(shoData.getShovarkeyi());
            }
            return shopVariants.isEmpty();
        }
        return false;
    }

    /**
     * Returns true when any child of any variant of the target shop has a name (shobezc) that also
     * occurs among the variants of the source shop.
     */
    public static boolean hasSameName(ShoKeyObj targetKey, ShoKeyObj sourceKey, SQLAccess sqlAcc)
            throws ComoException {
        DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
        ShopLoader loader = new ShopLoader(sqlAcc);
        ShoKeyObj[] targetKeys = loader.getAllVariants(targetKey);
        ShoKeyObj[] sourceKeys = loader.getAllVariants(sourceKey);

        ShoData[] targetDatas = dataSetLoader.loadAll(loader.getChildrenKeysForParents(targetKeys), ShoData.class);
        ShoData[] sourceDatas = dataSetLoader.loadAll(sourceKeys, ShoData.class);

        // Null source names are dropped, so unnamed shops never count as a match.
        Set<String> sourceNames = Arrays.stream(sourceDatas).map(ShoData::getShobezc).filter(Objects::nonNull)
                .collect(Collectors.toSet());
        return Arrays.stream(targetDatas).map(ShoData::getShobezc).anyMatch(sourceNames::contains);

    }

    /**
     *
     * @param shopGroupKey
     * @param sqlAcc
     * @param template: shop that is used by a shop group to propagate PSZs to all
     *                  other shops of the shop group (if NULL: merge and cumulate
     *                  every PSZ)
     * @return change log with keys for added and deleted PSZs
     * @throws ComoException
     */
    public static AutoShopChangeLog synchronizeShopElements(SgrKeyObj shopGroupKey, SQLAccess sqlAcc, ShoKeyObj template) throws ComoException {
        // A null group or a key of zero or less yields an empty change log without touching the
        // database.
        if(shopGroupKey == null || shopGroupKey.getSgrkeyi() <= 0) {
            return new AutoShopChangeLog();
        }
        ShopLoader shoLoader = new ShopLoader(sqlAcc);
        PszLoader pszLoader = new PszLoader(sqlAcc);

        // Loads every shop key of the group, then all PSZ keys and full rows for those shops.
        ShoKeyObj[] originalShoKeys = shoLoader.getShopKeysFromShopGroups(new SgrKeyObj[] { shopGroupKey });
        List<ShoKeyObj> sameVariantShops = Arrays.asList(originalShoKeys);

        PszKeyObj[] allPszKeys = pszLoader.getByKeys(sameVariantShops.toArray(ShoKeyObj[]::new));

        DataSetLoader loader = new DataSetLoader(sqlAcc);
        PszData[] allPszDatas = loader.loadAll(allPszKeys, PszData.class);
        // targetIds is collection of all distinct assigned ProKeyIds of the shop group
        Set<Integer> targetElementIds = Arrays.stream(allPszKeys).map(PszKeyObj::getPszprokeyi)
                .collect(Collectors.toSet());

        // get shops with corresponding assignments
        // shopId with distinct assignments
        Map<Integer, Set<Integer>> existingAssignmentsByShop = Arrays.stream(allPszKeys)
                .collect(Collectors.groupingBy(PszKeyObj::getPszshokeyi,
                        Collectors.mapping(PszKeyObj::getPszprokeyi, Collectors.toSet())));

        // shopId with all assignments
        Map<Integer, Set<PszData>> existingAssignmentsByShopFull = Arrays.stream(allPszDatas).collect(
                Collectors.groupingBy(PszData::getPszshokeyi, Collectors.toSet()));

        // shops without any assignment get an empty set
        sameVariantShops.stream().filter(shop -> !existingAssignmentsByShopFull.containsKey(shop.getShokeyi()))
                .forEach(shop -> existingAssignmentsByShopFull.put(shop.getShokeyi(), Collections.emptySet()));

        // Starts empty for each call; only template mode adds PSZs to delete.
        List<PszData> pszToDelete = new ArrayList<>();
        AutoShopChangeLog changeLog = new AutoShopChangeLog();
        // Merge mode only creates rows and never deletes any.
        if(template == null) {
            List<PszData> pszToCreate = synchronize(sameVariantShops, targetElementIds, existingAssignmentsByShop,
                    existingAssignmentsByShopFull);

            PszCreator pszCreator = new PszCreator(sqlAcc);
            pszCreator.addPszs(pszToCreate.toArray(PszData[]::new), false);
            changeLog.addNewPszKeys(pszToCreate.stream().map(PszData::createKeyObj).toList());
        } else {
            // Template mode replaces the change log with the one that contains both deletions and
            // creations.
            changeLog = synchronizeWithTemplate(sqlAcc, template, existingAssignmentsByShopFull, pszToDelete);
        }
        return changeLog;
    }

    /**
     * For each shop of the group, builds a new PSZ for every product key of the group that the
     * shop does not yet have; e.g. shop A with products {10,11} and shop B with {10} yield one new
     * row for B with product 11.
     */
    private static List<PszData> synchronize(List<ShoKeyObj> sameVariantShops, Set<Integer> targetElementIds,
            Map<Integer, Set<Integer>> existingAssignmentsByShop,
            Map<Integer, Set<PszData>> existingAssignmentsByShopFull) {
        // getOrDefault covers shops with no assignments, which have no entry in the key-only map.
        List<PszData> pszToCreate = sameVariantShops.stream()
                .flatMap(shop -> targetElementIds.stream()
                        .filter(proId -> !existingAssignmentsByShop
                                .getOrDefault(shop.getShokeyi(), Collections.emptySet()).contains(proId))
                        .map(proId -> {
                            PszData data = new PszData();
                            data.setPszshokeyi(shop.getShokeyi());
                            data.setPszprokeyi(proId);
                            // The new row takes its variant key from the shop key object, not from
                            // the PSZ it was derived from.
                            data.setPszkavkeyi(shop.getShovarkeyi());
                            // The automatic/manual flag is copied from a matching PSZ of another
                            // shop, or falls back to manual.
                            data.setPszafgs(getShopAutoFlag(
                                    new PszKeyObj(shop.getShokeyi(), proId, shop.getShovarkeyi()),
                                    existingAssignmentsByShopFull));
                            return data;
                        }))
                .toList();
        return pszToCreate;
    }

    /**
     * Makes every other shop of the group mirror the template: missing template rows are cloned
     * onto the shop, and extra rows are deleted only when flagged automatic. The template must be
     * one of the group's shops, since its assignment set is read from the map and copied for every
     * other shop.
     */
    private static AutoShopChangeLog synchronizeWithTemplate(SQLAccess sqlAcc, ShoKeyObj template,
            Map<Integer, Set<PszData>> existingAssignmentsByShopFull, List<PszData> pszToDelete)
            throws ComoException {
        AutoShopChangeLog changeLog = new AutoShopChangeLog();
        List<PszData> pszToCreate = new ArrayList<>();
        Set<PszData> templateAssignments = existingAssignmentsByShopFull.get(template.getShokeyi());
        for(Map.Entry<Integer, Set<PszData>> entry : existingAssignmentsByShopFull.entrySet()) {
            Integer shopKey = entry.getKey();
            // Unboxes shopKey, so this is a value comparison that skips the template itself.
            if(shopKey == template.getShokeyi()) {
                continue;
            }

            // Missing rows are template rows that the shop's set does not contain, as decided by
            // PszData.equals; each clone has only its shop key replaced.
            Set<PszData> missingAssignments = new HashSet<>(templateAssignments);
            Set<PszData> pszOfShop = existingAssignmentsByShopFull.get(shopKey);
            missingAssignments.removeAll(pszOfShop);
            missingAssignments.forEach(psz -> {
                PszData cloned = psz.clone();
                cloned.setPszshokeyi(shopKey);
                pszToCreate.add(cloned);
            });

            // Rows the shop has beyond the template are candidates for deletion; e.g. a shop with
            // products {10,12} and a template with {10} leaves row 12, kept only if its flag is
            // ASSIGNMENT_AUTOMATIC.
            Set<PszData> obsoleteAssignments = new HashSet<>(pszOfShop);
            obsoleteAssignments.removeAll(templateAssignments);
            pszToDelete.addAll(obsoleteAssignments);
            // remove all PSZs from pszToDelete that were not created automatically (because
            // user confirmation is required for the deletion)
            pszToDelete = new ArrayList<>(pszToDelete.stream().filter(psz -> psz.getPszafgs() == ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_AUTOMATIC.value).toList());
        }

        // Deletions run one by one before any creation, and only rows actually deleted are logged.
        if(!pszToDelete.isEmpty()) {
            PszRemover remover = new PszRemover(sqlAcc);
            for (PszData psz : pszToDelete) {
                remover.delete(psz.createKeyObj(), false, true);
            }
            changeLog.addDelPszKeys(pszToDelete.stream().map(PszData::createKeyObj).toList());
        }

        // Creation runs even for an empty list; the new keys go into the same change log as the
        // deletions.
        PszCreator pszCreator = new PszCreator(sqlAcc);
        pszCreator.addPszs(pszToCreate.toArray(PszData[]::new), false);
        changeLog.addNewPszKeys(pszToCreate.stream().map(PszData::createKeyObj).toList());
        return changeLog;
    }

    /**
     * Picks the flag for a new PSZ: after sorting all rows by shop key, variant key and psznumi,
     * the first row from another shop with the same product and variant supplies its flag. E.g. if
     * shops 3 and 7 both hold product 11 in variant 2, shop 3's row wins; with no such row the
     * result stays ASSIGNMENT_MANUAL.
     */
    private static short getShopAutoFlag(PszKeyObj targetPsz, Map<Integer, Set<PszData>> existingAssignmentsByShopFull) {
        short autoFlag = ShopAssignmentAutomaticFlagEnum.ASSIGNMENT_MANUAL.value;
        Optional<PszData> optPsz = Optional.empty();
        // The sort makes the pick repeatable no matter in which order the grouped sets return
        // their rows.
        List<PszData> allItems = existingAssignmentsByShopFull.values().stream().flatMap(Collection::stream)
                .sorted(Comparator.comparingInt(PszData::getPszshokeyi).thenComparingInt(PszData::getPszkavkeyi)
                        .thenComparingInt(PszData::getPsznumi))
                .toList();
        if (allItems != null) {
            optPsz = allItems.stream()
                    .filter(psz -> (psz.getPszshokeyi() != targetPsz.getPszshokeyi()
                            && psz.getPszprokeyi() == targetPsz.getPszprokeyi()
                            && psz.getPszkavkeyi() == targetPsz.getPszkavkeyi()))
                    .findFirst();
        }
        if (optPsz.isPresent()) {
            autoFlag = optPsz.get().getPszafgs();
        }
        return autoFlag;
    }

    /**
     * Removes the given shops from their shop groups across all variants and dissolves any group
     * that is left empty or holds only one shop.
     */
    public static void unlinkShops(CMCursorFactory cursorFactory, List<ShoKeyObj> shopKeys) throws ComoException {

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            ShopLFC shoLFC = new ShopLFC(sqlAccess);
            ShopUpdater updater = new ShopUpdater(sqlAccess);
            ShopGroupHelper shopGroupHelper = new ShopGroupHelper(sqlAccess);
            ShopGroupEraser shopGroupEraser = new ShopGroupEraser(sqlAccess);

            // Variant keys are dropped so that each shop is handled once, with all its variants
            // loaded below.
            Set<Integer> shopKeysNoKav = shopKeys.stream().map(key -> key.getShokeyi()).collect(Collectors.toSet());
            List<ShoData> targetShoDatas = new ArrayList<>();
            for (Integer shoKey : shopKeysNoKav) {
                targetShoDatas.addAll(Arrays.asList(shoLFC.getAllVariants(shoKey)));
            }

            // Group keys are collected before they are cleared, so the groups can be checked after
            // the update.
            Set<SgrKeyObj> sgrKeys = targetShoDatas.stream().filter(shoData -> shoData.getShosgrkeyi() > 0)
                    .map(shoData -> new SgrKeyObj(shoData.getShosgrkeyi())).collect(Collectors.toSet());

            // Clearing the group key on every variant and saving with sync off detaches the shops.
            targetShoDatas.forEach(shop -> shop.setShosgrkeyi(0));
            updater.updateShops(targetShoDatas.toArray(ShoData[]::new), false);

            // E.g. a group of shops 4 and 9 where 9 is unlinked leaves only rows of shop 4, one
            // distinct shop, so the group is erased and unassigned.
            for (SgrKeyObj sgrKey : sgrKeys) {
                int targetSgrCounter = shopGroupHelper.countSgrAssignments(sgrKey);
                if (targetSgrCounter == 0) {
                    shopGroupEraser.erase(sgrKey);

                } else {
                    List<ShoData> assignments = shopGroupHelper.getSgrAssignments(sgrKey);
                    if (assignments.stream().map(shop -> shop.getShokeyi()).collect(Collectors.toSet())
                            .size() == 1) {
                        shopGroupEraser.erase(sgrKey);
                        shopGroupHelper.unassignShops(sgrKey);
                    }
                }
            }
        }
    }

    /**
     * Copies the ten user fields shovf1c to shovf10c from each selected shop onto the entries of
     * its structure that have the same variant, then saves all changed rows in one update without
     * linked-shop sync.
     */
    public static void propagateUserfields(CMCursorFactory cursorFactory, List<ShoKeyObj> shopKeys) throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // shopVariant maps a shop key to its selected variant keys, shopChildren maps it to
            // the matching structure entries, and shops holds loaded rows by key.
            ListMap<Integer, Integer> shopVariant = new ListMap<Integer, Integer>();
            ListMap<Integer, ShoKeyObj> shopChildren = new ListMap<Integer, ShoKeyObj>();
            Map<ShoKeyObj, ShoData> shops = new HashMap<ShoKeyObj, ShoData>();

            // group selected shops by shopKey with all variants (shop -> variants)
            shopKeys.forEach(key -> {
                shopVariant.add(key.getShokeyi(), key.getShovarkeyi());
            });

            // fill ListMap with shops and their children
            ShopLFC shopLFC = new ShopLFC(sqlAccess);
            // Only structure entries whose variant was selected for that shop are kept, e.g.
            // selecting (7, variant 1) keeps only the variant 1 entries of shop 7's structure.
            for(Integer shopKey : shopVariant.keySet()) {

                // Get all constellations of the shop to keep only the variants that were selected
                shopChildren.addAll(shopKey, shopLFC.getShopStructure(shopKey).stream()
                        .filter(key -> shopVariant.get(shopKey).contains(key.getShovarkeyi())).collect(Collectors.toList()));
            }

            // all shops (selected ones, and their children)
            List<ShoKeyObj> allShopKeys = new ArrayList<>();
            // Selected keys and structure keys are loaded in one query, so each row is available
            // later by key.
            allShopKeys.addAll(shopKeys);
            allShopKeys.addAll(shopChildren.values());
            List<ShoData> shopsData = DataSetTools.getRows(sqlAccess, allShopKeys);

            // get data of all shops in a map
            for(ShoData shop : shopsData) {
                // Rows are stored by their own key object, so the lookups below match by ShoKeyObj
                // equality.
                shops.put(shop.createKeyObj(), shop);
            }

            List<ShoData> updatedShopsData = new ArrayList<>();
            for(ShoKeyObj parentKey : shopKeys) {
                // Each selected key copies only to entries of its own variant, so two selected
                // variants of one shop fill separate entries.
                ShoData parentShopData = shops.get(parentKey);
                List<ShoKeyObj> updateChildren = shopChildren.get(parentKey.getShokeyi()).stream().filter(key -> key.getShovarkeyi() == parentKey.getShovarkeyi()).collect(Collectors.toList());

                updateChildren.forEach(childKey -> {
                    ShoData childShop = shops.get(childKey);
                    // The parent's values overwrite the child's, including null values.
                    childShop.setShovf1c(parentShopData.getShovf1c());
                    childShop.setShovf2c(parentShopData.getShovf2c());
                    childShop.setShovf3c(parentShopData.getShovf3c());
                    childShop.setShovf4c(parentShopData.getShovf4c());
                    childShop.setShovf5c(parentShopData.getShovf5c());
                    childShop.setShovf6c(parentShopData.getShovf6c());
                    childShop.setShovf7c(parentShopData.getShovf7c());
                    childShop.setShovf8c(parentShopData.getShovf8c());
                    childShop.setShovf9c(parentShopData.getShovf9c());
                    childShop.setShovf10c(parentShopData.getShovf10c());
                    updatedShopsData.add(childShop);
                });
            }
            // A row reached through more than one selected key appears more than once in the list
            // given to the updater.
            ShopUpdater updater = new ShopUpdater(sqlAccess);
            updater.updateShops(updatedShopsData.toArray(ShoData[]::new), false);
        }
    }
}
