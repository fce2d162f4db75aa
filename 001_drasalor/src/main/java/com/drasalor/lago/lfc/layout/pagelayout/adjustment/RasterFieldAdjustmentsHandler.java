package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetCopier;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringMapper;
import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pagelayout.PageLayoutUtils;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.RfaFlags;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RasterFieldAdjustmentsHandler {

    private final SQLAccess sqlAcc;

    public RasterFieldAdjustmentsHandler(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Returns the adjustments of every variant of the document.
     */
    public RfaData[] getAdjustments(int documentKey) throws ComoException {
        Query<RfaData> query = new Query<RfaData>("SELECT %A FROM rfa WHERE rfadokkeyi = :1", RfaData.class, this.sqlAcc);
        query.bind(0, documentKey);
        List<RfaData> list = query.list();
        return list.toArray(new RfaData[list.size()]);
    }

    /**
     * Also returns all variants, restricted to one page offset.
     */
    public List<RfaData> getAdjustments(int documentKey, short pageOffset) throws ComoException {
        Query<RfaData> query = new Query<RfaData>("SELECT %A FROM rfa WHERE rfadokkeyi = :1 AND rfasnrs = :2", RfaData.class, this.sqlAcc);
        query.bind(0, documentKey);
        query.bind(1, pageOffset);
        return query.list();
    }

    public List<RfaData> getAdjustments(Set<Integer> documentKeys) throws ComoException {
        InClauseCreator inClause = new InClauseCreator("rfadokkeyi");
        documentKeys.forEach(dockeyi -> inClause.addkey(dockeyi.intValue()));
        Query<RfaData> query = new Query<RfaData>("SELECT %A FROM rfa WHERE " + inClause.getClause(), RfaData.class, this.sqlAcc);
        return query.list();
    }

    /**
     * Stamps the current date, then saves. Returns true only when the save touched at least one
     * row.
     */
    public boolean updateAdjustment(RfaData adjustment) throws ComoException {
        adjustment.setRfadlad(this.sqlAcc.getCurrentDate());
        DataHandler.saveRow(adjustment, this.sqlAcc);
        return this.sqlAcc.getCount() > 0;
    }

    /**
     * Each IN clause covers one batch of keys. The department assignments of a batch are deleted
     * before its adjustments, matching object key and variant against adjustment key and variant.
     */
    public void removeAdjustments(List<RfaKeyObj> adjustmentKeys) throws ComoException {
        String[] inClauses = SqlTools.getInClauses(adjustmentKeys, new SqlTools.DataSetKeyDescriptor(RfaKeyObj.class));

        for (String inClause : inClauses) {
            this.sqlAcc.compile("DELETE FROM odz WHERE odztyps = :1 AND ( odzobjkeyi, odzvarkeyi ) IN" + inClause);
            this.sqlAcc.bind(0, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
            this.sqlAcc.execute();

            this.sqlAcc.compile("DELETE FROM rfa WHERE ( rfakeyi, rfakavkeyi ) IN " + inClause);
            this.sqlAcc.execute();
        }
    }

    /**
     * Deletes all given rasterfield adjustments.
     *
     * @param rfaData List of rasterfield adjustments to delete.
     * @throws ComoException Error details.
     */
    public void removeRasterFieldAjustmentData(List<RfaData> rfaData) throws ComoException {
        if (rfaData == null || rfaData.isEmpty()) {
            return;
        }
        DataSetTools.delRows(this.sqlAcc, RfaData.class, rfaData);
    }

    /**
     * Deletes only rfa rows; odz assignments of these rows are left as they are.
     */
    public void removeAdjustmentsWithoutAnyDetails(DokKeyObj documentKey, short rfasnrs, short rfarfns) throws ComoException {
        this.sqlAcc.compile("DELETE FROM rfa WHERE rfadokkeyi = :1 AND rfakavkeyi = :2 AND rfasnrs = :3 AND rfarfns = :4");
        this.sqlAcc.bind(0, documentKey.getDokkeyi());
        this.sqlAcc.bind(1, documentKey.getDokkavkeyi());
        this.sqlAcc.bind(2, rfasnrs);
        this.sqlAcc.bind(3, rfarfns);
        this.sqlAcc.execute();
    }

    /**
     * Deletes the odz rows first, because their subquery selects the rfa keys removed by the
     * second statement.
     */
    public void removeAdjustments(DokKeyObj[] documentKeys) throws ComoException {
        String[] inClauses = SqlTools.getInClauses(documentKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

        for (String inClause : inClauses) {
            this.sqlAcc.compile("DELETE FROM odz WHERE odztyps = :1 AND ( odzobjkeyi, odzvarkeyi ) IN ( SELECT rfakeyi, rfakavkeyi FROM rfa WHERE ( rfadokkeyi, rfakavkeyi ) IN "
                    + inClause + " )");
            this.sqlAcc.bind(0, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
            this.sqlAcc.execute();

            this.sqlAcc.compile("DELETE FROM rfa WHERE ( rfadokkeyi, rfakavkeyi ) IN " + inClause);
            this.sqlAcc.execute();
        }
    }

    /**
     * Deletes the odz assignments first, because their subquery reads the rfa rows deleted in the
     * second statement. Reversing the order would leave the assignments in place. Returns the sum
     * of both delete counts.
     */
    public int removeAdjustments(DpgKeyObj pageKey) throws ComoException {
        String from = getFromRfaSQL(pageKey);
        int rowCount = 0;
        // Placeholders :1 to :3 come from getFromRfaSQL. Bind positions are the placeholder number
        // minus one, so :4 is bound at position 3.
        this.sqlAcc.compile(
                "DELETE FROM odz WHERE odztyps = :4 AND ( odzobjkeyi, odzvarkeyi ) IN ( SELECT rfakeyi, rfakavkeyi " + from + " )");
        this.sqlAcc.bind(0, pageKey.getDpgdokkeyi());
        this.sqlAcc.bind(1, pageKey.getDpgkavkeyi());
        this.sqlAcc.bind(2, pageKey.getDpgsnrs());
        this.sqlAcc.bind(3, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
        this.sqlAcc.execute();
        rowCount += this.sqlAcc.getCount();

        this.sqlAcc.compile("DELETE " + from);
        this.sqlAcc.bind(0, pageKey.getDpgdokkeyi());
        this.sqlAcc.bind(1, pageKey.getDpgkavkeyi());
        this.sqlAcc.bind(2, pageKey.getDpgsnrs());
        this.sqlAcc.execute();
        rowCount += this.sqlAcc.getCount();
        return rowCount;
    }

    /**
     * Builds the shared FROM and WHERE part for the page's document, variant and offset. For a
     * spread layout it also matches the following offset. Example: offset 0 on a spread layout
     * selects rows with rfasnrs 0 or 1. Placeholder :3 then appears twice and is bound once.
     */
    private String getFromRfaSQL(DpgKeyObj dpgKey) throws ComoException {
        String from = " FROM rfa WHERE rfadokkeyi = :1 AND rfakavkeyi = :2 AND ( rfasnrs = :3";
        if (isSpreadLayout(dpgKey)) {
            from = from + " OR rfasnrs - 1 = :3";
        }
        from = from + " )";
        return from;
    }

    /**
     * Looks only at the first row returned for the document and variant; the page offset plays no
     * part. Without a row the result is false, and endSelect is only called after a successful
     * fetch.
     */
    private boolean isSpreadLayout(DpgKeyObj dpgKey) throws ComoException {
        boolean spreadLayout = false;
        this.sqlAcc.compile("SELECT rastyps FROM ras, dpg WHERE dpgraskeyi = raskeyi AND dpgdokkeyi = :1 AND dpgkavkeyi = :2");
        this.sqlAcc.bind(0, dpgKey.getDpgdokkeyi());
        this.sqlAcc.bind(1, dpgKey.getDpgkavkeyi());
        this.sqlAcc.execute();
        if (this.sqlAcc.fetch()) {
            short rastyps = this.sqlAcc.getShortValue(0);
            if (rastyps == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value) {
                spreadLayout = true;
            }
            this.sqlAcc.endSelect();
        }
        return spreadLayout;
    }

    /**
     * Note for persistence layer in general and database upgrades: this method will assign the key to the given adjustment objects on insert.
     *
     * @param documentKey id of document the adjustments belong to
     * @param adjustments list of adjustment, key may not be set.
     * @throws ComoException thrown if insert fails.
     */
    public void setAdjustments(final DokKeyObj documentKey, RfaData[] adjustments) throws ComoException {
        final Date timeOfUpdate = this.sqlAcc.getCurrentDate();

        Map<RfaKey2, RfaData> lookUp = new HashMap<>();
        for (RfaData rfaData : adjustments) {
            rfaData = new RfaData(rfaData);
            rfaData.setRfadokkeyi(documentKey.getDokkeyi());
            rfaData.setRfakavkeyi(documentKey.getDokkavkeyi());
            rfaData.setRfadlad(timeOfUpdate);
            // The second key part is always 0, both here and when reading existing rows. Keys
            // therefore match across variants and compare only document, page offset and field
            // number. If two inputs share those values, the later one replaces the earlier.
            RfaKey2 key2 = new RfaKey2(rfaData.getRfadokkeyi(), 0, rfaData.getRfasnrs(), rfaData.getRfarfns());
            lookUp.put(key2, rfaData);
        }

        // Collects the existing keys of every variant of the document, not only the one being
        // written. Rows of other variants are never updated or deleted here. They only supply
        // keys, so a new row for the same document, page offset and field number reuses the key
        // that field already has in another variant.
        Map<RfaKey2, Integer> lookUp2 = new HashMap<>();
        Query<RfaData> query = new Query<RfaData>("SELECT %A FROM rfa WHERE rfadokkeyi = :1", RfaData.class, this.sqlAcc);
        query.bind(0, documentKey.getDokkeyi());
        for (RfaData oldRfaData : query.list()) {
            RfaKey2 key2 = new RfaKey2(oldRfaData.getRfadokkeyi(), 0, oldRfaData.getRfasnrs(), oldRfaData.getRfarfns());
            lookUp2.put(key2, oldRfaData.getRfakeyi());
            if (oldRfaData.getRfakavkeyi() == documentKey.getDokkavkeyi()) {
                RfaData newRfaData = lookUp.remove(key2);
                if (newRfaData != null) {
                    // Gives the stored row the same timestamp and the new row the stored key, so
                    // the equals check below sees only real field differences and unchanged rows
                    // are not written.
                    oldRfaData.setRfadlad(timeOfUpdate);
                    newRfaData.setRfakeyi(oldRfaData.getRfakeyi());
                    if (!newRfaData.equals(oldRfaData)) {
                        DataHandler.updRow(newRfaData, this.sqlAcc);
                    }
                } else {
                    // A stored row of this variant with no matching input is deleted, so after the
                    // call this variant holds exactly the given adjustments.
                    DataHandler.delRow(oldRfaData, this.sqlAcc);
                }
            }
        }

        // Inputs still in lookUp had no stored row in this variant and are inserted. They are
        // sorted by document, variant, page offset and field number so keys are assigned in a
        // repeatable order.
        List<RfaData> rfaDataArr = new ArrayList<>(lookUp.values());
        Collections.sort(rfaDataArr, new Comparator<RfaData>() {
            public int compare(RfaData o1, RfaData o2) {
                if (o1.getRfadokkeyi() != o2.getRfadokkeyi()) {
                    return o1.getRfadokkeyi() - o2.getRfadokkeyi();
                }
                if (o1.getRfakavkeyi() != o2.getRfakavkeyi()) {
                    return o1.getRfakavkeyi() - o2.getRfakavkeyi();
                }
                if (o1.getRfasnrs() != o2.getRfasnrs()) {
                    return o1.getRfasnrs() - o2.getRfasnrs();
                }
                return o1.getRfarfns() - o2.getRfarfns();
            }
        });

        for (RfaData rfaData : rfaDataArr) {
            // Key 0 lets the insert assign a new key. It is replaced below when another variant
            // already uses a key for this field.
            rfaData.setRfakeyi(0);
            RfaKey2 key2 = new RfaKey2(rfaData.getRfadokkeyi(), 0, rfaData.getRfasnrs(), rfaData.getRfarfns());
            Integer rfakeyi = lookUp2.get(key2);
            if (rfakeyi != null) {
                rfaData.setRfakeyi(rfakeyi);
            }
            DataHandler.insRow(rfaData, this.sqlAcc, true);

            if (rfakeyi == null) {
                // Records the key assigned on insert under this field's lookup key.
                lookUp2.put(key2, rfaData.getRfakeyi());
            }
        }
    }

    /**
     * Returns the first matching row, or null when there is none.
     */
    public RfaData getAdjustment(DokKeyObj documentKey, short pageOffset, short rasterFieldNumber) throws ComoException {
        Query<RfaData> query = new Query<RfaData>("SELECT %A FROM rfa WHERE rfadokkeyi = :1 AND rfakavkeyi = :2 AND rfasnrs = :3 AND rfarfns = :4", RfaData.class,
                this.sqlAcc);
        query.bind(0, documentKey.getDokkeyi());
        query.bind(1, documentKey.getDokkavkeyi());
        query.bind(2, pageOffset);
        query.bind(3, rasterFieldNumber);
        List<RfaData> result = query.list();
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Copies the source page's adjustments into another variant of the same document and page
     * offset, then copies their department assignments. Both cursors are read in rfakeyi order so
     * they can be walked side by side.
     */
    public void synchronize(DpgKeyObj srcDpgKey, KavKeyObj destKavKey) throws ComoException {
        IntArray updRfaFields = new IntArray(RfaData.numRfaFields());
        int n = RfaData.numRfaFields();
        for (int i = 0; i < n; ++i) {
            updRfaFields.add(i);
        }

        // Exclude the fields that must not be copied.
        updRfaFields.removeAll(0);
        updRfaFields.removeAll(1);
        updRfaFields.removeAll(17);

        IntArray updateKeys = new IntArray();

        String sqlCmd = DataHandler.parseSQL(new RfaData(), "SELECT %A " + getFromRfaSQL(srcDpgKey) + " ORDER BY rfakeyi", null, null, false);
        // Two separate cursors keep the source and destination result sets open at the same time.
        // The try block closes both.
        try (SQLAccess srcAcc = this.sqlAcc.getDb().getCursor(); SQLAccess destAcc = this.sqlAcc.getDb().getCursor()) {

            srcAcc.compile(sqlCmd);
            srcAcc.bind(0, srcDpgKey.getDpgdokkeyi());
            srcAcc.bind(1, srcDpgKey.getDpgkavkeyi());
            srcAcc.bind(2, srcDpgKey.getDpgsnrs());
            srcAcc.execute();

            destAcc.compile(sqlCmd);
            destAcc.bind(0, srcDpgKey.getDpgdokkeyi());
            destAcc.bind(1, destKavKey.getKavkeyi());
            destAcc.bind(2, srcDpgKey.getDpgsnrs());
            destAcc.execute();

            RfaData destRfaData = new RfaData();
            while (srcAcc.fetch()) {
                RfaData srcRfaData = new RfaData();
                DataHandler.getRow(srcRfaData, srcAcc, 0);

                // Advances the destination cursor until it reaches a key at least as large as the
                // source key, or the cursor runs out.
                while (destRfaData.getRfakeyi() < srcRfaData.getRfakeyi() && destAcc.fetch()) {
                    DataHandler.getRow(destRfaData, destAcc, 0);
                }

                // Same key in both variants: only the fields kept in updRfaFields are copied, and
                // the row is written only when copyFields reports a change. The key is recorded
                // either way for the odz copy.
                if (destRfaData.getRfakeyi() == srcRfaData.getRfakeyi()) {
                    if (FieldCopier.copyFields(updRfaFields.getArray(), srcRfaData, destRfaData)) {
                        updateAdjustment(destRfaData);
                    }
                    updateKeys.add(destRfaData.getRfakeyi());
                    destRfaData.setRfakeyi(0);
                } else {
                    RfaData newRfaData = new RfaData(srcRfaData);
                    newRfaData.setRfakavkeyi(destKavKey.getKavkeyi());
                    updateAdjustment(newRfaData);
                    updateKeys.add(newRfaData.getRfakeyi());
                }
            }
            destAcc.endSelect();
        }

        // Copies odz assignments for the keys that existed in both variants and for the rows
        // created in the loop above. NOT EXISTS skips an assignment the destination variant
        // already has for the same object, department and type, so running this again adds no
        // duplicates.
        for (String inRfaClause : SqlTools.getInClauses(updateKeys)) {
            StringMapper stringMap = new StringMapper();
            // In the SELECT list, odzvarkeyi is replaced by :1 so the copied rows carry the
            // destination variant.
            stringMap.add("odzvarkeyi", ":1");
            this.sqlAcc.compile("INSERT INTO odz ( " + DataSetCopier.mapFieldList(new OdzData(), null) + " ) SELECT " + DataSetCopier.mapFieldList(new OdzData(), stringMap)
                    + " FROM odz o1 WHERE o1.odztyps = :2 AND o1.odzvarkeyi = :3 AND o1.odzobjkeyi IN " + inRfaClause
                    + " AND NOT EXISTS ( SELECT 1 FROM odz o2 WHERE o2.odzvarkeyi = :4 AND o2.odzobjkeyi = o1.odzobjkeyi AND o2.odzdepkeyi = o1.odzdepkeyi AND o2.odztyps = o1.odztyps )");
            this.sqlAcc.bind(0, destKavKey.getKavkeyi());
            this.sqlAcc.bind(1, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
            this.sqlAcc.bind(2, srcDpgKey.getDpgkavkeyi());
            this.sqlAcc.bind(3, destKavKey.getKavkeyi());
            this.sqlAcc.execute();
        }
    }

    /**
     * Finds all {@link RfaData Raster Field Adjustments} assigned to {@link DpgData pages} of the given list.
     *
     * @param dokPages Pages to search for {@link RfaData Raster Field Adjustments}.
     * @return Map with {@link RfaData Raster Field Adjustments} assigned to each page.
     * @throws ComoException Error during database operation.
     */
    private Map<DpgKeyObj, List<RfaData>> findRasterFieldAdjustmentsToDocPages(List<DpgData> dokPages) throws ComoException {
        Set<Integer> intDocKeys = dokPages.stream().map(DpgData::getDpgdokkeyi).collect(Collectors.toSet());
        List<RfaData> adjustments = getAdjustments(intDocKeys);
        Map<DpgKeyObj, List<RfaData>> existingAdjustments = adjustments.stream()
                .collect(Collectors.groupingBy(rfa -> new DpgKeyObj(rfa.getRfadokkeyi(), rfa.getRfakavkeyi(), rfa.getRfasnrs())));
        return existingAdjustments;
    }

    /**
     * Returns a list of {@link RfpData} of the {@link RasData page layout} of the given document page.
     *
     * @param documentPage {@link DpgData Document Page} to fetch {@link RfpData raster field data} for.
     * @return A list of {@link RfpData} of the given {@code documentPage}; for spread page layouts only those of the page's offset.
     * @throws ComoException Error during database operation.
     */
    private List<RfpData> getRasterFieldPlacements(DpgData documentPage) throws ComoException {
        List<RfpData> fieldPlacementsOfAllPageLayouts = new ArrayList<>();
        if (documentPage == null || documentPage.getDpgraskeyi() == 0) {
            return fieldPlacementsOfAllPageLayouts;
        }
        // Get raster fields of this page layout
        RasKeyObj pageLayout = new RasKeyObj(documentPage.getDpgraskeyi());
        List<RfpData> rasterFieldPlacements = new PageLayoutLoader(this.sqlAcc).getRasterFieldPlacements(pageLayout);
        // Checks whether the page layout is a 'DoublePageLayout'
        RasData documentPageLayout = getPageLayout(documentPage);
        // On a spread layout only the placements of this page's own offset are kept.
        if (documentPageLayout != null && documentPageLayout.getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value) {
            // If it is a 'DoublePageLayout', we are only interested in the fields of the page's own offset
            rasterFieldPlacements.forEach(rfpData -> {
                if (rfpData.getRfpsnrs() == documentPage.getDpgsnrs()) {
                    fieldPlacementsOfAllPageLayouts.add(rfpData);
                }
            });
        } else {
            fieldPlacementsOfAllPageLayouts.addAll(rasterFieldPlacements);
        }
        return fieldPlacementsOfAllPageLayouts;
    }

    /**
     * Returns a list of {@link RfpData raster field placements} for the given {@link RasKeyObj page layout}.
     *
     * @param rasKey A ras key object for which the corresponding field placements are searched for.
     * @return A list of {@link RfpData raster field placements} for the given ras key object or emtpy list.
     */
    public List<RfpData> getRasterFieldPlacements(RasKeyObj rasKey) {
        if (rasKey != null) {
            PageLayoutLoader pageLayoutLoader = new PageLayoutLoader(this.sqlAcc);
            try {
                Map<RasKeyObj, List<RfpData>> rasterFieldPlacementAssignments = pageLayoutLoader.getRasterFieldPlacements(Set.of(rasKey));
                List<RfpData> rasterFieldPlacements = rasterFieldPlacementAssignments.get(rasKey);
                return rasterFieldPlacements == null ? Collections.emptyList() : rasterFieldPlacements;
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Gets {@link RfaData Raster Field Adjustments} for {@link RfpData Raster Field Placement}.
     * The raster field adjustments will be loaded by the given {@code rfaDataCondition} and filtered by the {@link RfpKeyObj key} of the given
     * {@code rfpKey}.
     *
     * @param rfaDataCondition Search condition for raster field adjustment data.
     * @param rfpKey           Key of raster field placement, to get adjustments for.
     * @return Set of all raster field adjustments for given raster field placement key.
     * @throws ComoException           Error during database operation to find raster field adjustments.
     */
    protected Set<RfaData> getRasterFieldAdjustmentsByRasterFieldPlacement(RfaData rfaDataCondition, RfpKeyObj rfpKey) throws ComoException {
        SafeGuard.notNull(rfaDataCondition);
        SafeGuard.notNull(rfpKey);
        List<RfaData> rasterFieldAdjustmentsResult = DataSetTools.getRows(this.sqlAcc, RfaData.class, new AbstractDataSet[]{rfaDataCondition});
        return rasterFieldAdjustmentsResult != null ? rasterFieldAdjustmentsResult.stream()
                .filter(rfaData -> rfpKey.equals(new RfpKeyObj(rfaData.getRfarfpkeyi()))).collect(Collectors.toSet()) : null;
    }

    /**
     * Returns a map with document page keys as keys and a list of {@link com.drasalor.lago.model.datasets.RfaData raster field adjustments} that are
     * already assigned to the document page as values.
     *
     * @param pageKey A document page key for which the corresponding raster field adjustments are searched for.
     * @param loadedAdjustments A list of {@link com.drasalor.lago.model.datasets.RfaData raster field adjustments}
     * @return A map with document page keys as keys and a list of {@link com.drasalor.lago.model.datasets.RfaData raster field adjustments} that are
     * already assigned to the document page as values.
     */
    protected Map<DpgKeyObj, List<RfaData>> getPageToExistingAdjustmentAssignments(DpgKeyObj pageKey, List<RfaData> loadedAdjustments) {
        Map<DpgKeyObj, List<RfaData>> result = new HashMap<>();
        if (loadedAdjustments != null) {
            List<RfaData> pageRfaDatas = loadedAdjustments.stream()
                    .filter(rfaData -> (rfaData.getRfadokkeyi() == pageKey.getDpgdokkeyi() && rfaData.getRfakavkeyi() == pageKey.getDpgkavkeyi()
                            && rfaData.getRfasnrs() == pageKey.getDpgsnrs()))
                    .distinct()
                    .collect(Collectors.toList());
            result.put(pageKey, pageRfaDatas);
        }
        return result;
    }


    /**
     * Returns a map of {@link RfpKeyObj field placements} to list of {@link RfaData field adjustments} that are already assigned to the field placement.
     *
     * @param loadedAdjustments A list of {@link RfaData adjustment data}
     * @return A map of {@link RfpKeyObj field placements} to list of {@link RfaData field adjustments} that are already assigned to the field placement.
     */
    protected Map<RfpKeyObj, Set<RfaData>> getExistingRasterFieldAdjustments(Map<DpgKeyObj, List<RfaData>> loadedAdjustments) {
        SafeGuard.notNull(loadedAdjustments);

        Map<RfpKeyObj, Set<RfaData>> rfpToRfaDataAssignments = new HashMap<>();
        if (!loadedAdjustments.isEmpty()) {
            for (Map.Entry<DpgKeyObj, List<RfaData>> entry : loadedAdjustments.entrySet()) {
                List<RfaData> existingRfas = entry.getValue();
                existingRfas.forEach(rfaData -> {
                    RfpKeyObj rfpKey = new RfpKeyObj(rfaData.getRfarfpkeyi());
                    rfpToRfaDataAssignments.computeIfAbsent(rfpKey, k -> new HashSet<>());
                    rfpToRfaDataAssignments.get(rfpKey).add(rfaData);
                });
            }
        }
        return rfpToRfaDataAssignments;
    }

    /**
     * Builds one condition row per document and variant. Errors are logged and give an empty list,
     * as does a null argument.
     */
    public List<DpgData> getDocumentPageData(List<DokKeyObj> documentKeys) {
        if (documentKeys != null) {
            List<DpgData> conditionalDpgData = documentKeys.stream()
                    .map(dokKey -> {
                        DpgData condDpgData = new DpgData();
                        condDpgData.setDpgdokkeyi(dokKey.getDokkeyi());
                        condDpgData.setDpgkavkeyi(dokKey.getDokkavkeyi());
                        return condDpgData;
                    })
                    .collect(Collectors.toList());
            try {
                return DataSetTools.getRows(this.sqlAcc, DpgData.class, conditionalDpgData);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Resets each key to 0 so the insert assigns a new one. The given objects are modified and
     * carry the new keys afterwards.
     */
    public void restoreRasterFieldAdjustments(List<RfaData> rasterFieldsToRestore) throws ComoException {
        if (rasterFieldsToRestore == null || rasterFieldsToRestore.isEmpty()) {
            return;
        }

        boolean isOwnTransact = false;
        try {
            // create transaction if not exists
            if (!this.sqlAcc.isInTransaction()) {
                this.sqlAcc.beginWork();
                isOwnTransact = true;
            }

            for (RfaData rasterField : rasterFieldsToRestore) {
                rasterField.setRfakeyi(0);
                DataHandler.insRow(rasterField, this.sqlAcc, true);
            }

            if (isOwnTransact) {
                this.sqlAcc.commit();
            }
        } catch (Exception e) {
            if (isOwnTransact) {
                try {
                    this.sqlAcc.rollBack();
                } catch (Exception e1) {
                    Logger.DATABASE.error("Rollback is failed.", e1);
                }
            }
            throw e;
        }
    }

    /**
     * Mapping of document pages data to relative page numbers.
     *
     * @param dpgDatas A list of {@link DpgData document pages}
     * @return A map of document pages {@link DpgData data} to relative page numbers.
     */
    protected Map<Short, List<DpgData>> getRelativePageNumberToPageDataAssignments(List<DpgData> dpgDatas) throws ComoException {
        if (dpgDatas != null && !dpgDatas.isEmpty()) {
            // Build entries for each existing relative page number.
            Map<Short, List<DpgData>> relPageNumToDpgAssignments = dpgDatas.stream()
                    .collect(Collectors.toMap(DpgData::getDpgsnrs, dpgData -> new ArrayList<>(), (first, second) -> first));
            dpgDatas.forEach(dpgData -> {
                // Add all document page data to matching offset page (left or right).
                relPageNumToDpgAssignments.get(dpgData.getDpgsnrs()).add(dpgData);
            });
            return relPageNumToDpgAssignments;
        }
        return Collections.emptyMap();
    }


    /**
     * Mapping of page layout field placements to relative page number.
     *
     * @param rfpDatas A list of field placements.
     * @return A map of page layout field placements to relative page number.
     */
    protected Map<Short, List<RfpData>> getRelativePageNumberToRasterFieldPlacementAssignments(List<RfpData> rfpDatas) throws ComoException {
        if (rfpDatas != null && !rfpDatas.isEmpty()) {
            Map<Short, List<RfpData>> relPageNumToRfpAssignments = rfpDatas.stream()
                    .collect(Collectors.toMap(RfpData::getRfpsnrs, rfpData -> new ArrayList<>(), (first, second) -> first));
            rfpDatas.forEach(rfpData -> {
                // Add all pagelayout field placements to matching relativ page number (left or right).
                relPageNumToRfpAssignments.get(rfpData.getRfpsnrs()).add(rfpData);
            });
            return relPageNumToRfpAssignments;
        }
        return Collections.emptyMap();
    }

    /**
     * This method restores removed (marked) modified page layout fields to it's default field data on document pages.
     * This means, it looks for removed field adjustments and marked them as existed and removed flag will be removed.
     *
     * @param documentPages Document pages to restore removed raster fields for.
     * @throws ComoException Error occurs the error.
     */
    public void restoreModifiedPageLayout(List<DpgData> documentPages) throws ComoException {
        if (documentPages == null || documentPages.isEmpty()) {
            return;
        }

        boolean isOwnTransact = false;
        try {
            // create transaction if not exists
            if (!this.sqlAcc.isInTransaction()) {
                this.sqlAcc.beginWork();
                isOwnTransact = true;
            }

            // Find raster field adjustments for all document pages.
            Map<DpgKeyObj, List<RfaData>> rasterFieldAdjustments = findRasterFieldAdjustmentsToDocPages(documentPages);

            // Remove adjustment marker flag for all marked (removed) raster field adjustments.
            for (DpgData documentPage : documentPages) {
                for (RfpData rasterFieldPlacementOfDocumentPage : getRasterFieldPlacements(documentPage)) {
                    DpgKeyObj pageKey = new DpgKeyObj(documentPage.getDpgdokkeyi(), documentPage.getDpgkavkeyi(),
                            documentPage.getDpgsnrs());
                    RfaData rasterField = findRasterFieldAdjustment(rasterFieldAdjustments.get(pageKey),
                            rasterFieldPlacementOfDocumentPage.createKeyObj());

                    if (rasterField != null && FlagTools.isFlag(rasterField.getRfaflgi(), RfaFlags.REMOVED_FIELD.value)) {
                        // Remove the removed flag to restore this field.
                        rasterField.setRfaflgi(FlagTools.removeFlag(rasterField.getRfaflgi(), RfaFlags.REMOVED_FIELD.value));
                        DataHandler.updRow(rasterField, this.sqlAcc);
                    }
                }
            }

            if (isOwnTransact) {
                this.sqlAcc.commit();
            }
        } catch (Exception e) {
            if (isOwnTransact) {
                try {
                    this.sqlAcc.rollBack();
                } catch (Exception e1) {
                    Logger.DATABASE.error("Rollback is failed.", e1);
                }
            }
            throw e;
        }
    }

    /**
     * Returns the page layout for a document page.
     *
     * @param documentPage Document page to load page layout.
     * @return Page layout of the document page.
     * @throws ComoException If error occurs during search for page layout of document page.
     */
    public RasData getPageLayout(DpgData documentPage) throws ComoException {
        return (RasData) DataSetTools.getRow(this.sqlAcc, new RasKeyObj(documentPage.getDpgraskeyi()));
    }

    public RasData getPageLayout(RasKeyObj rasKey) throws ComoException {
        SafeGuard.notNull(rasKey);
        return (RasData) DataSetTools.getRow(this.sqlAcc, rasKey);
    }


    /**
     * This method synchronizes the raster field numbers of raster field adjustments with equal size and position.
     * It also synchronizes field numbers within same layout pages. Therefore raster field numbers that are already used
     * by another field of the same layout page are replaced by a new number.
     *
     * @param documentPages : Document pages of corresponding document page layouts that will be synchronized.
     * @throws ComoException : If saving synchronization result to database will fails.
     */
    public void syncsExistingRasterFieldAdjustmentsSizeAndPosition(List<DpgData> documentPages) throws ComoException {
        if (!isSynchronizeRasterFieldNumberBySizeAndPositionSet()) {
            return; // Synchronization of adjustments by size and position is disabled, returns to caller.
        }
        // Load given document pages with adjustments.
        Map<DpgKeyObj, List<RfaData>> currentRasterFieldAdjustments = findRasterFieldAdjustmentsToDocPages(documentPages);
        List<DpgData> docPagesWithAdjustments = new DataSetLoader(this.sqlAcc).load(currentRasterFieldAdjustments.keySet());

        // Load document pages page layout keys.
        Set<RasKeyObj> pageLayoutKeys = Stream.concat(documentPages.stream(), docPagesWithAdjustments.stream())
                .map(dpg -> new RasKeyObj(dpg.getDpgraskeyi())).collect(Collectors.toSet());

        // Load corresponding page layouts for given document pages.
        List<RasData> tmpPageLayouts = new DataSetLoader(this.sqlAcc).load(pageLayoutKeys);
        Map<RasKeyObj, RasData> pageLayouts = tmpPageLayouts.stream()
                .collect(Collectors.toMap(RasData::createKeyObj, Function.identity()));

        // Add possible spread right document page keys to already given list of key objects.
        List<DpgKeyObj> docPageKeys = new ArrayList<>();
        for (DpgData docPage : documentPages) {
            // Pages without a page layout (key 0) are not synchronized.
            if (docPage.getDpgraskeyi() > 0) {
                DpgKeyObj docPageKey = docPage.createKeyObj();
                docPageKeys.add(docPageKey);
                RasData rasData = pageLayouts.get(new RasKeyObj(docPage.getDpgraskeyi()));
                if (rasData != null && rasData.getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value) {
                    // A left page (offset 0) with a spread layout also adds its right page (offset
                    // 1), so both halves are synchronized. Example: document 7, variant 2, offset
                    // 0 adds keys (7,2,0) and (7,2,1).
                    if (docPageKey.getDpgsnrs() == 0) {
                        // Spread document page found add right page.
                        docPageKeys.add(new DpgKeyObj(docPageKey.getDpgdokkeyi(), docPageKey.getDpgkavkeyi(), (short) 1));
                    }
                }
            }
        }

        // Filter documents pages of document pages list that has field adjustments with 'DoublePageLayout'.
        Set<DpgKeyObj> docPageKeysWithDoublePageLayouts = docPagesWithAdjustments.stream()
                .filter(dpg -> dpg.getDpgraskeyi() > 0 && pageLayouts.containsKey(new RasKeyObj(dpg.getDpgraskeyi())) && PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value == pageLayouts.get(new RasKeyObj(dpg.getDpgraskeyi())).getRastyps())
                .map(dpg -> dpg.createKeyObj())
                .collect(Collectors.toSet());

        // Synchronize raster field adjustment fields of syncable adjustments.
        Map<DpgKeyObj, List<SyncRasterFieldAdjustmentResult>> syncAdjustmentsBySizeAndPos = syncAdjustmentsBySizeAndPos(docPageKeys,
                docPageKeysWithDoublePageLayouts, currentRasterFieldAdjustments);

        // Store synchronization result to database.
        saveSyncRasterFieldAdjustmentsResultToDb(currentRasterFieldAdjustments, syncAdjustmentsBySizeAndPos);

    }

    protected boolean isSynchronizeRasterFieldNumberBySizeAndPositionSet() throws ComoException {
        LFCMasterDataAccessorFactory masterDataAccessorFactoryInstance = LFCMasterDataAccessorFactory.getInstance();
        IMasterDataAccessor masterDataAccessor = masterDataAccessorFactoryInstance.createAccessor(this.sqlAcc);

        IAccessor globalCentralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
        return globalCentralConfigAccessor.getBooleanValue("LAGO", "Prelayout", "SynchronizeRasterFieldNumberBySize", true);
    }

    /**
     * Deletes all old rows of a page before inserting replacements. A replacement can reuse its
     * old key with only a new number, and inserting first would collide with the old row.
     */
    private void saveSyncRasterFieldAdjustmentsResultToDb(Map<DpgKeyObj, List<RfaData>> existingAdjustments,
                                                          Map<DpgKeyObj, List<SyncRasterFieldAdjustmentResult>> syncResult) throws ComoException {
        boolean isOwnTransact = false;
        // Opens and commits a transaction only when none is active. Inside a caller's transaction,
        // nothing is committed or rolled back here, and the error is rethrown for the caller to
        // handle.
        try {
            // create transaction if not exists
            if (!this.sqlAcc.isInTransaction()) {
                this.sqlAcc.beginWork();
                isOwnTransact = true;
            }

            for (DpgKeyObj dpgKey : syncResult.keySet()) {
                List<RfaKeyObj> deleteRfaKeys = syncResult.get(dpgKey).stream().map(r -> r.oldKey).collect(Collectors.toList());
                if (!deleteRfaKeys.isEmpty()) {
                    DataSetTools.delRows(this.sqlAcc, deleteRfaKeys);
                }
                List<RfaData> insertRfaList = new ArrayList<>();
                for (SyncRasterFieldAdjustmentResult resultOfRasterField : syncResult.get(dpgKey)) {
                    // The old row is looked up by rfakeyi in this page's loaded list. A result
                    // without a match there is skipped.
                    Optional<RfaData> oldAdjustment = existingAdjustments.get(dpgKey).stream()
                            .filter(adj -> adj.getRfakeyi() == resultOfRasterField.oldKey.getRfakeyi())
                            .findFirst();
                    if (oldAdjustment.isPresent()) {
                        RfaData newAdjustment = oldAdjustment.get().clone();
                        // A negative temporary key is turned into 0 so the insert assigns a real
                        // key. Each such row is inserted on its own and gets its own key.
                        if (isGeneratedAdjustmentTempBaseKey(resultOfRasterField.newKey.getRfakeyi())) {
                            newAdjustment.setRfakeyi(0);
                        } else {
                            newAdjustment.setRfakeyi(resultOfRasterField.newKey.getRfakeyi());
                        }
                        newAdjustment.setRfarfns(resultOfRasterField.newNumber);
                        if (newAdjustment.getRfakeyi() == 0) {
                            DataHandler.insRow(newAdjustment, this.sqlAcc, true);
                        } else if (!DataSetTools.exists(this.sqlAcc, RfaKeyObj.class, new AbstractDataSet[]{newAdjustment.createKeyObj()})) {
                            insertRfaList.add(newAdjustment);
                        }
                    }
                }
                if (!insertRfaList.isEmpty()) {
                    DataSetTools.insRows(this.sqlAcc, insertRfaList);
                }
            }
            if (isOwnTransact) {
                this.sqlAcc.commit();
            }
        } catch (Exception e) {
            if (isOwnTransact) {
                try {
                    this.sqlAcc.rollBack();
                } catch (Exception e1) {
                    Logger.DATABASE.error("Rollback is failed.", e1);
                }
            }
            throw e;
        }
    }

    /**
     * Decides a field number and key for every group of adjustments that share size and position.
     * It returns, per page in docPageKeys, the adjustments whose key or number has to change. A
     * page appears in the result once it holds a grouped adjustment, even if its list stays empty.
     */
    public static Map<DpgKeyObj, List<SyncRasterFieldAdjustmentResult>> syncAdjustmentsBySizeAndPos(
            List<DpgKeyObj> docPageKeys,
            Set<DpgKeyObj> docPageKeysWithDoublePageLayouts,
            Map<DpgKeyObj, List<RfaData>> existingAdjustments
    ) {
        Map<FieldBoundingBox, List<RfaData>> posSizeAdjustmentGroups = groupAdjustmentsBySizeAndPos(docPageKeys, docPageKeysWithDoublePageLayouts, existingAdjustments);

        Map<DpgKeyObj, List<SyncRasterFieldAdjustmentResult>> result = new HashMap<>();
        for (FieldBoundingBox fieldBoundingBoxAsKey : posSizeAdjustmentGroups.keySet()) {
            // Prepare assignment results from field adjustment with size and position which equals to the current field.
            List<RfaData> boundingBoxAdjustmentsAsValues = posSizeAdjustmentGroups.get(fieldBoundingBoxAsKey);

            // We have to check whether the rasterFieldNumber - which will be the rfarfns of this raster field adjustment - is already used by another field.
            // We can get this information by looking for another field on different position but same layout page (documentKey and page offset).
            // Those fields will be the current first field of a list in posSizeAdjustmentGroups map.
            RfaData firstBoundingBoxAdjustment = boundingBoxAdjustmentsAsValues.get(0);
            // A new number is needed when another group on the same document and offset already
            // uses this group's first field number. Only the first entry of each other group is
            // compared.
            boolean isNewRasterFieldNumberNeeded = posSizeAdjustmentGroups.keySet()
                    .stream()
                    .filter(key -> !key.equals(fieldBoundingBoxAsKey) && isSameLayoutPage(key, firstBoundingBoxAdjustment))
                    .map(key -> {
                        RfaData rfaDataOfKey = posSizeAdjustmentGroups.get(key).get(0);
                        return rfaDataOfKey.getRfarfns();
                    })
                    .anyMatch(number -> {
                        return firstBoundingBoxAdjustment.getRfarfns() == number.shortValue();
                    });

            // We've found a already used number, we have to create a new number.
            int referenceRasterFieldKey;
            int referenceRasterFieldPlacementKey;
            short referenceRasterFieldNumber;
            // With a new number, the key is a negative temporary value and the number continues
            // from the highest one on the layout page, including numbers already handed out in
            // this loop. Two groups on one page that both need a number therefore get consecutive
            // values.
            if (isNewRasterFieldNumberNeeded) {
                referenceRasterFieldKey = RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey();
                referenceRasterFieldPlacementKey = firstBoundingBoxAdjustment.getRfarfpkeyi();
                referenceRasterFieldNumber = calculateNewFieldNumber(existingAdjustments, result, docPageKeysWithDoublePageLayouts, fieldBoundingBoxAsKey.baseDocKey, fieldBoundingBoxAsKey.pageOffset);
            } else {
                // We've found no already used number, we use the reference's field numbers.
                // This means, we overwrite all differently numbered fields with the first one's (earliest) field number.
                referenceRasterFieldKey = boundingBoxAdjustmentsAsValues.get(0).getRfakeyi();
                referenceRasterFieldPlacementKey = boundingBoxAdjustmentsAsValues.get(0).getRfarfpkeyi();
                referenceRasterFieldNumber = boundingBoxAdjustmentsAsValues.get(0).getRfarfns();
            }

            for (RfaData adjustment : boundingBoxAdjustmentsAsValues) {
                DpgKeyObj docPageKey = new DpgKeyObj(adjustment.getRfadokkeyi(), adjustment.getRfakavkeyi(), adjustment.getRfasnrs());
                // Adjustments on pages outside docPageKeys only serve as reference and are never
                // changed.
                if (!docPageKeys.contains(docPageKey)) {
                    continue;
                }

                // Find existing result list or create new one of document page key.
                List<SyncRasterFieldAdjustmentResult> resultOfPage = result.get(docPageKey);
                if (resultOfPage == null) {
                    resultOfPage = new ArrayList<>();
                    result.put(docPageKey, resultOfPage);
                }

                // Skip the current field if it already has both the reference field key (id) and the reference field number,
                // there is nothing to change for it.
                if (adjustment.getRfakeyi() == referenceRasterFieldKey &&
                        adjustment.getRfarfns() == referenceRasterFieldNumber) {
                    continue;
                }

                // Create synchronization result object for current field and add it to waiting result map.
                SyncRasterFieldAdjustmentResult resultOfRasterField = new SyncRasterFieldAdjustmentResult();
                resultOfRasterField.oldKey = adjustment.createKeyObj(); // old key, this is the syncable raster field
                resultOfRasterField.oldNumber = adjustment.getRfarfns();
                // The reference key is combined with the adjustment's own variant, so each variant
                // keeps its own row under the shared key.
                resultOfRasterField.newKey = new RfaKeyObj(referenceRasterFieldKey, adjustment.getRfakavkeyi()); // new key, generated or reference key
                resultOfRasterField.newNumber = referenceRasterFieldNumber;
                resultOfRasterField.rasterFieldPlacementKey = referenceRasterFieldPlacementKey;
                resultOfPage.add(resultOfRasterField);
            }
        }
        return result;
    }

    /**
     * Returns groups in LinkedHashMap insertion order. Pages not being synchronized come first,
     * then the pages being synchronized, each block sorted by document, variant and offset. The
     * first entry of a group therefore comes from a page that is not being synchronized whenever
     * such a page has one, and that entry serves as the reference.
     */
    private static Map<FieldBoundingBox, List<RfaData>> groupAdjustmentsBySizeAndPos(
            List<DpgKeyObj> docPageKeys,
            Set<DpgKeyObj> docPageKeysWithDoublePageLayouts,
            Map<DpgKeyObj, List<RfaData>> existingAdjustments) {
        // Adjustments will be grouped by their size and position.
        // Note : Document pages that needs to be synchronized will be placed after all other document pages.
        Set<DpgKeyObj> sortedDocPageKeys = new TreeSet<>(new DpgKeyObjComparator());
        sortedDocPageKeys.addAll(docPageKeys);

        // sort existing document keys of transaction for correct usage of numbering on new fields:
        Set<DpgKeyObj> sortedOtherDocPageKeys = new TreeSet<>(new DpgKeyObjComparator());
        sortedOtherDocPageKeys.addAll(existingAdjustments.keySet());
        // A TreeSet with DpgKeyObjComparator treats keys with equal document, variant and offset
        // as the same, so removeAll drops exactly the pages being synchronized.
        sortedOtherDocPageKeys.removeAll(sortedDocPageKeys);
        Set<DpgKeyObj> existingDocPageKeys = new LinkedHashSet<>();
        existingDocPageKeys.addAll(sortedOtherDocPageKeys);
        existingDocPageKeys.addAll(sortedDocPageKeys);

        // Put field adjustments of now existing document pages into position and size groups.
        // A single group item has a position (x, y) and a size (width, height).
        Map<FieldBoundingBox, List<RfaData>> posSizeAdjustmentGroups = new LinkedHashMap<>();
        for (DpgKeyObj docPageKey : existingDocPageKeys) {
            List<RfaData> adjustmentsOfPage = existingAdjustments.get(docPageKey);
            if (adjustmentsOfPage == null) {
                continue;
            }
            for (RfaData adjustment : adjustmentsOfPage) {
                // Skip ignore fields, those are tagged as removed field.
                if (FlagTools.isFlag(adjustment.getRfaflgi(), RfaFlags.REMOVED_FIELD.value)) {
                    continue;
                }
                FieldBoundingBox boundingBox = new FieldBoundingBox(adjustment);

                // An exact bounding-box match is tried first. Only if that fails is each existing
                // group key checked with the delta tolerance, in insertion order, and the first
                // hit is used.
                List<RfaData> group = posSizeAdjustmentGroups.get(boundingBox);
                if (group == null) {
                    // Search for existing positions and sizes if position and size near each other (max delta).
                    Optional<FieldBoundingBox> foundBoundingBox = posSizeAdjustmentGroups.keySet()
                            .stream()
                            .filter(tmpPosKey -> boundingBox.equalsWithDelta(tmpPosKey))
                            .findFirst();
                    // Tolerant matching compares against the group's key box, not against each
                    // member, so it is not transitive. Example: with a group keyed at x=10, a box
                    // at x=11 joins it, while a box at x=12 (distance 2 to the key) starts its own
                    // group.
                    if (foundBoundingBox.isPresent()) {
                        group = posSizeAdjustmentGroups.get(foundBoundingBox.get());
                    }
                }
                if (group == null) {
                    group = new ArrayList<>();
                    posSizeAdjustmentGroups.put(boundingBox, group);
                }
                group.add(adjustment);
            }
        }
        return posSizeAdjustmentGroups;
    }

    /**
     * Takes no spread pages and no earlier results into account, so only the given document and
     * page offset are counted.
     */
    public static short calculateNewFieldNumber(Map<DpgKeyObj, List<RfaData>> existingAdjustments,
                                                DpgKeyObj docPageKey) {
        return calculateNewFieldNumber(existingAdjustments, new HashMap<>(), null, docPageKey.getDpgdokkeyi(),
                docPageKey.getDpgsnrs());
    }

    /**
     * Returns one more than the highest field number on the layout page, counting both stored
     * adjustments and results assigned so far. With no numbers at all it returns 1. The result is
     * cast to short.
     */
    private static short calculateNewFieldNumber(Map<DpgKeyObj, List<RfaData>> existingAdjustments,
                                                 Map<DpgKeyObj, List<SyncRasterFieldAdjustmentResult>> assignmentResult,
                                                 Set<DpgKeyObj> docPageKeysWithDoublePageLayout, int docBaseKey, short pageOffset) {
        // Creates a flat map of existing adjustments.
        List<RfaData> existingAdjustmentsFlatMap = existingAdjustments.values()
                .stream()
                .flatMap(adjustments -> adjustments.stream())
                .collect(Collectors.toList());
        // Gets highest rfarfns/field number from flat map.
        OptionalInt maxNumberFromAdjustmentGroups = existingAdjustmentsFlatMap.stream()
                .filter(adjustment -> isSameLayoutPage(adjustment, docBaseKey, pageOffset, docPageKeysWithDoublePageLayout))
                .mapToInt(adjustment -> adjustment.getRfarfns())
                .max();

        // Creates a flat map of new assignments result.
        List<SyncRasterFieldAdjustmentResult> assignmentResultFlatMap = assignmentResult.keySet().stream()
                // filter same layout field like current one.
                .filter(pageKey -> isSameLayoutPage(pageKey, docBaseKey, pageOffset))
                .map(pageKey -> assignmentResult.get(pageKey))
                .flatMap(fields -> fields.stream())
                .collect(Collectors.toList());
        // Gets highest rfarfns/field number from flat map with new assignments.
        OptionalInt maxNumberFromAssignmentResult = assignmentResultFlatMap.stream()
                .mapToInt(fieldResult -> fieldResult.newNumber)
                .max();

        int fieldNumber = Math.max(maxNumberFromAdjustmentGroups.orElse(0), maxNumberFromAssignmentResult.orElse(0)) + 1;
        return (short) fieldNumber;
    }

    /**
     * Loads {@link RafData Element layout} data for all given {@link RfpData Rasterfield placement} data.
     * Created map of loaded element layouts where the key is the key of the element layout and the value is the element layout itself.
     *
     * @param pageLayoutsWithFieldPlacements List of raster field placements.
     * @return Map of loaded element layout data.
     * @throws ComoException Error during database operation.
     */
    public Map<RafKeyObj, RafData> loadElementLayouts(List<RfpData> pageLayoutsWithFieldPlacements)
            throws ComoException {
        Set<RafKeyObj> eleLayoutKeys = pageLayoutsWithFieldPlacements.stream()
                .filter(field -> field.getRfprafkeyi() > 0)
                .map(field -> new RafKeyObj(field.getRfprafkeyi()))
                .collect(Collectors.toSet());
        List<RafData> eleLayoutList = new DataSetLoader(this.sqlAcc).load(eleLayoutKeys);
        Map<RafKeyObj, RafData> eleLayouts = new HashMap<>();
        eleLayoutList.forEach(eleLayout -> eleLayouts.put(eleLayout.createKeyObj(), eleLayout));
        return eleLayouts;
    }

    /**
     * A null list gives null. If several adjustments reference the placement, any one of them may
     * be returned.
     */
    private static RfaData findRasterFieldAdjustment(List<RfaData> rasterFieldAdjustments, RfpKeyObj rasterFieldPlacement) {
        RfaData result = null;
        if (rasterFieldAdjustments != null) {
            result = rasterFieldAdjustments.stream().filter(rfa -> rfa.getRfarfpkeyi() == rasterFieldPlacement.getRfpkeyi()).findAny()
                    .orElse(null);
        }
        return result;
    }

    /**
     * Position and field number come from the placement. Size is set only when an element layout
     * is given and otherwise keeps the new row's default.
     */
    private RfaData prepareNewRasterFieldAdjustment(DpgData dpgData, RfpData fieldPlacement,
                                                    RafData elementLayout, RfaData refRfaData) throws ComoException {
        RfaData adjustment = new RfaData();
        adjustment.setRfarfns(fieldPlacement.getRfprfns());
        adjustment.setRfakavkeyi(dpgData.getDpgkavkeyi());
        adjustment.setRfadokkeyi(dpgData.getDpgdokkeyi());
        adjustment.setRfarafkeyi(fieldPlacement.getRfprafkeyi());
        adjustment.setRfadepkeyi(fieldPlacement.getRfpdepkeyi());
        adjustment.setRfasnrs(dpgData.getDpgsnrs());
        if (elementLayout != null) {
            adjustment.setRfawidi(elementLayout.getRafbrei());
            adjustment.setRfaheii(elementLayout.getRafhoei());
        }
        adjustment.setRfapoxi(fieldPlacement.getRfppoxi());
        adjustment.setRfapoii(fieldPlacement.getRfppoyi());
        adjustment.setRfadlad(this.sqlAcc.getCurrentDate());
        adjustment.setRfarfpkeyi(fieldPlacement.getRfpkeyi());

        if (refRfaData != null) {
            adjustment.setRfavf1c(refRfaData.getRfavf1c());
            adjustment.setRfavf2c(refRfaData.getRfavf2c());
            adjustment.setRfavf3c(refRfaData.getRfavf3c());
            adjustment.setRfavf4c(refRfaData.getRfavf4c());
            adjustment.setRfavf5c(refRfaData.getRfavf5c());
        }
        return adjustment;
    }

    /**
     * This method returns true if both adjustments overlapped each other. This means bounds around this adjustments overlapped
     * with each other.
     *
     * @param first  : first adjustment to compare with second.
     * @param second : second adjustment to compare with first.
     * @return true; If both adjustments overlapped each other. Otherwise false.
     */
    public static boolean areAdjustmentBoundsOverlapped(RfaData first, RfaData second) {
        double firstLeftFloat = Fixed.fixValue2Float(first.getRfapoxi());
        double firstTopFloat = Fixed.fixValue2Float(first.getRfapoii());
        long firstLeft = Math.round(firstLeftFloat);
        long firstTop = Math.round(firstTopFloat);
        long firstRight = Math.round(firstLeftFloat + Fixed.fixValue2Float(first.getRfawidi()));
        long firstBottom = Math.round(firstTopFloat + Fixed.fixValue2Float(first.getRfaheii()));

        double secondLeftFloat = Fixed.fixValue2Float(second.getRfapoxi());
        double secondTopFloat = Fixed.fixValue2Float(second.getRfapoii());
        long secondLeft = Math.round(secondLeftFloat);
        long secondTop = Math.round(secondTopFloat);
        long secondRight = Math.round(secondLeftFloat + Fixed.fixValue2Float(second.getRfawidi()));
        long secondBottom = Math.round(secondTopFloat + Fixed.fixValue2Float(second.getRfaheii()));

        boolean result = (firstLeft < secondRight && firstRight > secondLeft && firstTop < secondBottom
                && firstBottom > secondTop);
        return result;
    }

    /**
     * Returns {@code true} if the given bounds equals the bounds of the given adjustment.
     * To compare the bounds to the raster field adjustment the given page offset will be used.
     *
     * @param bounds     : Bounds to compare with the bounds of the given adjustment.
     * @param pageOffset : Page offset to use on the given adjustment, while compare bounds equality of field adjustment to given ones.
     * @param adjustment : Adjustment to compare bounds of it to the given bounds.
     * @return {@code true} if the given bounds are equal, otherwise {@code false}.
     */
    public static boolean areAdjustmentBoundsEqual(LayoutRect bounds, short pageOffset, RfaData adjustment) {
        RfaData tempAdjustment = adjustment.clone();
        tempAdjustment.setRfasnrs(pageOffset);
        tempAdjustment.setRfapoxi(Fixed.float2FixValue(bounds.getX()));
        tempAdjustment.setRfapoii(Fixed.float2FixValue(bounds.getY()));
        tempAdjustment.setRfawidi(Fixed.float2FixValue(bounds.getWidth()));
        tempAdjustment.setRfaheii(Fixed.float2FixValue(bounds.getHeight()));

        FieldBoundingBox boundingBox1 = new FieldBoundingBox(adjustment);
        FieldBoundingBox boundingBox2 = new FieldBoundingBox(tempAdjustment);

        boolean result = boundingBox1.equalsWithDelta(boundingBox2);
        return result;
    }

    /**
     * Never positive. Math.abs leaves Integer.MIN_VALUE negative, and multiplying it by -1 returns
     * it unchanged.
     */
    public static int generateAdjustmentTempBaseKey() {
        return Math.abs(CMRandom.get().nextInt()) * -1;
    }

    /**
     * Negative keys mark temporary keys from generateAdjustmentTempBaseKey. Key 0 is used
     * elsewhere to let an insert assign a key.
     */
    public static boolean isGeneratedAdjustmentTempBaseKey(int rafkeyi) {
        return rafkeyi < 0;
    }

    /**
     * Compares document and offset only; the variant is ignored.
     */
    private static boolean isSameLayoutPage(FieldBoundingBox fieldBoundingBox, RfaData adjustment) {
        return fieldBoundingBox.baseDocKey == adjustment.getRfadokkeyi() && fieldBoundingBox.pageOffset == adjustment.getRfasnrs();
    }

    private static boolean isSameLayoutPage(RfaData adjustment, int docBaseKey, short pageOffset, Set<DpgKeyObj> docPageKeysWithDoublePageLayouts) {
        int rfadokkeyi = adjustment.getRfadokkeyi();
        int rfakavkeyi = adjustment.getRfakavkeyi();

        final PageLayoutUtils.PageOffset offset = PageLayoutUtils.PageOffset.LEFT;
        short useThisOffset = offset.getOffset();
        DpgKeyObj documentPageOfRasterField = new DpgKeyObj(rfadokkeyi, rfakavkeyi, useThisOffset);

        // If the page of the field adjustment is part of a 'DoublePageLayout', we compare only by document id.
        if (docPageKeysWithDoublePageLayouts != null && docPageKeysWithDoublePageLayouts.contains(documentPageOfRasterField)) {
            return (rfadokkeyi == docBaseKey);
        }
        return (rfadokkeyi == docBaseKey && adjustment.getRfasnrs() == pageOffset);
    }

    private static boolean isSameLayoutPage(DpgKeyObj pageKey, int docBaseKey, short pageOffset) {
        return (pageKey.getDpgdokkeyi() == docBaseKey && pageKey.getDpgsnrs() == pageOffset);
    }

    public static final class SyncRasterFieldAdjustmentResult {
        private RfaKeyObj oldKey;
        private short oldNumber;
        private RfaKeyObj newKey;
        private short newNumber;
        private int rasterFieldPlacementKey;

        public RfaKeyObj getOldKey() {
            return oldKey;
        }

        public RfaKeyObj getNewKey() {
            return newKey;
        }

        public short getOldNumber() {
            return oldNumber;
        }

        public short getNewNumber() {
            return newNumber;
        }

        public int getRasterFieldPlacementKey() {
            return rasterFieldPlacementKey;
        }

        @Override
        public String toString() {
            return "SyncRasterFieldAdjustmentResult [oldKey=" + oldKey + ", oldNumber=" + oldNumber + ", newKey="
                    + newKey + ", newNumber=" + newNumber + ", rasterFieldPlacementKey=" + rasterFieldPlacementKey + "]";
        }
    }

    /**
     * Orders by document, then variant, then page offset. TreeSets built with it treat keys that
     * agree on all three as duplicates.
     */
    private static final class DpgKeyObjComparator implements Comparator<DpgKeyObj> {
        @Override
        public int compare(DpgKeyObj key1, DpgKeyObj key2) {
            int result = key1.getDpgdokkeyi() - key2.getDpgdokkeyi();
            if (result == 0) {
                result = key1.getDpgkavkeyi() - key2.getDpgkavkeyi();
            }
            if (result == 0) {
                result = key1.getDpgsnrs() - key2.getDpgsnrs();
            }
            return result;
        }
    }

    /**
     * This class contains all relevant data to group set of field adjustments by their size and position.
     */
    private static final class FieldBoundingBox {
        private static final short MAX_DELTA = 1;

        private final int baseDocKey;
        private final short pageOffset;
        private final Rectangle rect;

        /**
         * Positions and sizes are converted from fixed values and cast to int, which truncates.
         * Equality and the delta check therefore work in whole units, and the variant is not part
         * of the box.
         */
        private FieldBoundingBox(RfaData adjustment) {
            this.baseDocKey = adjustment.getRfadokkeyi();
            this.pageOffset = adjustment.getRfasnrs();
            this.rect = new Rectangle((int) Fixed.fixValue2Float(adjustment.getRfapoxi()), (int) Fixed.fixValue2Float(adjustment.getRfapoii()),
                    (int) Fixed.fixValue2Float(adjustment.getRfawidi()), (int) Fixed.fixValue2Float(adjustment.getRfaheii()));
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + this.baseDocKey;
            result = prime * result + this.pageOffset;
            result = prime * result + ((this.rect == null) ? 0 : this.rect.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            FieldBoundingBox other = (FieldBoundingBox) obj;
            if (this.baseDocKey != other.baseDocKey) {
                return false;
            }
            if (this.pageOffset != other.pageOffset) {
                return false;
            }
            if (this.rect == null) {
                if (other.rect != null) {
                    return false;
                }
            } else if (!this.rect.equals(other.rect)) {
                return false;
            }
            return true;
        }

        /**
         * Matches when document and offset are equal and x, y, width and height each differ by at
         * most MAX_DELTA. Example: (10,20,100,50) matches (11,19,101,50) but not (12,20,100,50).
         */
        private boolean equalsWithDelta(FieldBoundingBox boundingBox) {
            return (this.baseDocKey == boundingBox.baseDocKey && this.pageOffset == boundingBox.pageOffset
                    && Math.abs(this.rect.x - boundingBox.rect.x) <= MAX_DELTA
                    && Math.abs(this.rect.y - boundingBox.rect.y) <= MAX_DELTA
                    && Math.abs(this.rect.width - boundingBox.rect.width) <= MAX_DELTA
                    && Math.abs(this.rect.height - boundingBox.rect.height) <= MAX_DELTA);
        }

        @Override
        public String toString() {
            return "FieldBoundingBox [baseDocKey=" + this.baseDocKey + ", pageOffset=" + this.pageOffset + ", rect=" + this.rect + "]";
        }
    }

    /**
     * Creates new raster field adjustments based on document page data, page layout field placement and page layout element layout.
     * If matching removed raster field adjustments are given, a created raster field adjustment reuses the key of such a
     * removed raster field adjustment and takes over its rfavf values.
     *
     * @param dpgData               Document page data to create raster field adjustments for.
     * @param rasterPageDataAssignments The field placements and element layouts to create raster field adjustments for.
     * @param removedRfaDataList    Removed raster field adjustments that may be reused, or {@code null}.
     */
    public void createRasterFieldAdjustments(DpgData dpgData, Map<RfpData, RafData> rasterPageDataAssignments, List<RfaData> removedRfaDataList) {
        SafeGuard.notNull(dpgData);
        SafeGuard.notNull(rasterPageDataAssignments);

        if (!rasterPageDataAssignments.isEmpty()) {
            List<RfaData> preparedAdjustments = rasterPageDataAssignments.entrySet().stream()
                    .map(entry -> {
                        try {
                            List<RfaData> reusableRfaDataList = removedRfaDataList != null ? removedRfaDataList : Collections.emptyList();

                            List<RfaData> refCandidates = reusableRfaDataList.stream().filter(rfaData -> {
                                return rfaData.getRfadokkeyi() == dpgData.getDpgdokkeyi()
                                        && rfaData.getRfasnrs() == dpgData.getDpgsnrs()
                                        && rfaData.getRfarfns() == entry.getKey().getRfprfns()
                                        && rfaData.getRfakeyi() > 0;
                            }).toList();

                            // The rfavf values come from a candidate of the page's own variant if
                            // there is one, otherwise from the candidate with the smallest key.
                            RfaData ref = refCandidates.stream()
                                    .filter(rfaData -> rfaData.getRfakavkeyi() == dpgData.getDpgkavkeyi()).findFirst()
                                    .orElseGet(() -> refCandidates.stream().min(Comparator.comparingInt(RfaData::getRfakeyi)).orElse(null));

                            // The key always comes from the candidate with the smallest key, even
                            // when the rfavf values came from another candidate, so the field
                            // keeps a single key across variants.
                            RfaData keyRef = refCandidates.stream().min(Comparator.comparingInt(RfaData::getRfakeyi)).orElse(null);

                            RfaData adjustment = prepareNewRasterFieldAdjustment(dpgData, entry.getKey(), entry.getValue(), ref);
                            if (keyRef != null) {
                                adjustment.setRfakeyi(keyRef.getRfakeyi());
                            }
                            return adjustment;
                        } catch (ComoException ce) {
                            Logger.APPLICATION.error(ce);
                        }
                        return null;
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            preparedAdjustments.forEach(rfaData -> rfaData.setRfasnrs(dpgData.getDpgsnrs()));
            preparedAdjustments.forEach(rfaData -> {
                try {
                    DataHandler.insRow(rfaData, this.sqlAcc, true);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                }
            });
        }
    }


    /**
     * Creates given {@link RfaData raster field adjustments} as new datasets.
     *
     * @param rfaDataSetList List of raster field adjustments to create.
     * @throws ComoException Error during insertion of new datasets.
     */
    public void createRasterFieldAdjustments(Collection<RfaData> rfaDataSetList) throws ComoException {
        if (rfaDataSetList != null && !rfaDataSetList.isEmpty()) {
            DataHandler.insRows(new ArrayList<>(rfaDataSetList), this.sqlAcc);
        }
    }

}
