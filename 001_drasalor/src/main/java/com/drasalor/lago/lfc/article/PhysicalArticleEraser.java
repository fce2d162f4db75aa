/*
 * Physically deletes article data from many tables, either for single article variants or for all
 * variants of articles within one catalog. Each public erase method first sets the last-variant
 * flag on the affected art rows. It then runs a fixed, ordered batch of DELETE and UPDATE
 * statements through SqlBatchProcessor, with the article key bound to :1 and a variant or catalog
 * key bound to :2. Four history deletes are appended when the instance was built with eraseHistory
 * set. The class also collects display names of active articles joined by global article links to
 * given articles, checking them in chunks of 250. Every statement goes through the one SQLAccess
 * given to the constructor.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ChunkCaller;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LastArticleVariantFlagEnum;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A utility class to delete physically all database records belonging to
 * articles.
 * <p>
 * You can use one of the two delete methods
 * <ul>
 * <li><code>eraseVariant()</code> to delete only one variant of an article
 * <li><code>eraseAllVariants()</code> to delete all variants of an article within a catalog.
 * </ul>
 * </p>
 * Every database record, that contains the keys of the deleted article/variant
 * will be deleted, i.e. the article will be deleted physically/completely.<br/>
 * Depending on the parameter <code>eraseHistory</code> (that you can set in the
 * class constructor / default is <code>false</code>), the history of a deleted
 * variant is deleted by <code>eraseVariant()</code> or not.
 */
public class PhysicalArticleEraser {

    /**
     * Commands for one variant, run in this array order, with :1 the article key and :2 the
     * variant key. The order matters: the global lnk, boz and coz commands test whether any art
     * row of the article is left, so they come after the art delete. The lta cleanup needs the loz
     * rows still present to see which lta rows this variant used, so it comes before deleteLoz.
     * Shared rows with variant key 0 or null (kaz, catalog-level lnk) are removed only when no
     * other variant still needs them.
     */
    private static final SqlBatch.Cmd[] removeVariantDefs = {
        new SqlBatch.Cmd("DELETE FROM aez WHERE aezartkeyi = :1 AND aezkavkeyi = :2", "aez"),
        new SqlBatch.Cmd("DELETE FROM akz WHERE akzartkeyi = :1 AND akzkavkeyi = :2", "akz"),
        new SqlBatch.Cmd("DELETE FROM kaz WHERE kazartkeyi = :1 AND kazkavkeyi = 0 AND NOT EXISTS ( SELECT /*+ Ordered INDEX(kom pk_kom) INDEX(aez pk_aez) */ 1 FROM kom, aez WHERE komkeyi = kaz.kazkomkeyi AND aezprokeyi = komprokeyi AND aezartkeyi = kaz.kazartkeyi AND aezkavkeyi <> :2 )", "kaz"),
        new SqlBatch.Cmd("DELETE FROM lnk WHERE lnktyps = 1 AND lnkmtys = " + LinkMasterTypeEnum.CATALOG.value
                + " AND lnksobkeyi = :1 " + " AND ( lnkkavkeyi = 0 OR lnkkavkeyi IS NULL ) " + " AND lnkmaskeyi =  "
                + " ( SELECT kavkatkeyi FROM kav WHERE kavkeyi = :2 ) " + " AND NOT EXISTS ( "
                + " SELECT /*+ Ordered INDEX(v3 kav_i2) */ 1 FROM kav v2, kav v3, art WHERE v2.kavkeyi = :2 AND v3.kavkatkeyi = v2.kavkatkeyi AND artkeyi = :1 AND artkavkeyi = v3.kavkeyi AND artkavkeyi <> :2 " + " )", "project specific lnk (source)"),
        new SqlBatch.Cmd("DELETE FROM lnk WHERE lnktyps = 1 AND lnkmtys = " + LinkMasterTypeEnum.CATALOG.value
                + " AND lnkdobkeyi = :1 " + " AND ( lnkkavkeyi = 0 OR lnkkavkeyi IS NULL ) " + " AND lnkmaskeyi =  "
                + " ( SELECT kavkatkeyi FROM kav WHERE kavkeyi = :2 ) " + " AND NOT EXISTS ( "
                + " SELECT /*+ Ordered INDEX(v3 kav_i2) */ 1 FROM kav v2, kav v3, art WHERE v2.kavkeyi = :2 AND v3.kavkatkeyi = v2.kavkatkeyi AND artkeyi = :1 AND artkavkeyi = v3.kavkeyi AND artkavkeyi <> :2 " + " )", "project specific lnk (destination)"),
        deleteVariantSpecificArticleRefsFromOneVariantCmd(true),
        deleteVariantSpecificArticleRefsFromOneVariantCmd(false),
        new SqlBatch.Cmd("UPDATE pro SET proartkeyi = 0, proprsnums = 0 WHERE proartkeyi = :1 AND prokavkeyi = :2", "proartkeyi"),
        new SqlBatch.Cmd("DELETE FROM art WHERE artkeyi = :1 AND artkavkeyi = :2", "art"),
        deleteGlobalArticleRefsCmd(true),
        deleteGlobalArticleRefsCmd(false),
        new SqlBatch.Cmd("DELETE FROM boz WHERE bozobjkeyi = :1 AND boztyps = 2 AND NOT EXISTS ( SELECT 1 FROM art WHERE artkeyi = :1 AND artkavkeyi <> :2 )", "boz"),
        new SqlBatch.Cmd("DELETE FROM prs WHERE prsartkeyi = :1 AND prskavkeyi = :2", "prs"),
        new SqlBatch.Cmd("DELETE FROM pfl WHERE pflobjkeyi = :1 AND pflvarkeyi = :2 AND pfltyps = " + GenericPropertyOwnerEnum.Price.value, "prs/pfl"),
        new SqlBatch.Cmd("DELETE FROM afl WHERE aflartkeyi = :1 AND aflkavkeyi = :2", "afl"),
        new SqlBatch.Cmd("DELETE FROM goz WHERE gozobjkeyi = :1 AND goztyps = " + LagoDbObjType.DBOBJTYPE_ART.value + " AND gozvarkeyi = :2", "goz(art)"),
        new SqlBatch.Cmd("DELETE FROM odz WHERE odzobjkeyi = :1 AND odztyps = " + ObjectDepartmentAssignmentEnum.DBOBJTYPE_ART.value + " AND odzvarkeyi = :2", "odz(art)"),
        new SqlBatch.Cmd("DELETE FROM pez WHERE pezartkeyi = :1 AND pezkavkeyi = :2", "pez(art)"),
        new SqlBatch.Cmd("DELETE FROM coz WHERE coztyps = " + CatchwordAssignmentTypeEnum.ARTICLE.value + " AND cozobjkeyi = :1 AND ( cozkavkeyi = :2 OR ( cozkavkeyi = 0 AND ( NOT EXISTS ( SELECT 1 FROM art WHERE artkeyi = :1 ) ) ) ) ", "coz (art)"),
        deleteUnreferencedLta(false),
        deleteLoz(false),
    };

    /**
     * Same cleanup for every variant of an article in one catalog, with :1 the article key and :2
     * the catalog key. Variant-keyed tables match through kavkeyi IN (variants of catalog :2).
     * Catalog-level lnk and kaz rows are removed without the other-variant checks of the
     * single-variant batch, because no variant of the catalog remains. Art is again deleted before
     * the global lnk, boz and coz checks, and lta is cleaned before loz.
     */
    private static final SqlBatch.Cmd[] removeKatVariantsDefs = {
        new SqlBatch.Cmd("DELETE FROM aez WHERE aezartkeyi = :1 "
                + " AND aezkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )", "aez"),
        new SqlBatch.Cmd("DELETE FROM akz WHERE akzartkeyi = :1 "
                + " AND akzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )", "akz"),
        new SqlBatch.Cmd("DELETE FROM lnk WHERE lnktyps = 1 AND lnksobkeyi = :1 AND ( lnkkavkeyi = 0 OR lnkkavkeyi IS NULL ) AND lnkmtys = " + LinkMasterTypeEnum.CATALOG.value
                + " AND lnkmaskeyi = :2", "project specific lnk (source)"),
        new SqlBatch.Cmd("DELETE FROM lnk WHERE lnktyps = 1 "
                + " AND lnkdobkeyi = :1 AND ( lnkkavkeyi = 0 OR lnkkavkeyi IS NULL ) AND lnkmtys = " + LinkMasterTypeEnum.CATALOG.value
                + " AND lnkmaskeyi = :2", "project specific lnk (destination)"),
        new SqlBatch.Cmd("DELETE FROM kaz WHERE kazartkeyi = :1 AND kazkavkeyi = 0 "
                + "AND kazkomkeyi IN ( "
                + " SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(kom kom_i2) */ komkeyi "
                + " FROM pro, kom "
                + " WHERE prokatkeyi = :2 "
                + " AND komprokeyi = prokeyi )", "kaz"),
        new SqlBatch.Cmd("UPDATE pro SET proartkeyi = 0, proprsnums = 0 WHERE proartkeyi = :1 "
                + "AND prokavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )", "proartkeyi"),
        new SqlBatch.Cmd("DELETE FROM art WHERE artkeyi = :1 AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )",
                "art"),
        deleteGlobalArticleRefsCmd(true),
        deleteGlobalArticleRefsCmd(false),
        deleteVariantSpecificArticleRefsFromAllVariantsCmd(true),
        deleteVariantSpecificArticleRefsFromAllVariantsCmd(false),
        new SqlBatch.Cmd("DELETE FROM boz WHERE bozobjkeyi = :1 AND boztyps = 2 AND NOT EXISTS ( SELECT 1 FROM art WHERE artkeyi = :1 AND artkavkeyi NOT IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 ) )", "boz"),
        new SqlBatch.Cmd("DELETE FROM prs WHERE prsartkeyi = :1 AND prskavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2)", "prs"),
        new SqlBatch.Cmd("DELETE FROM pfl WHERE pflobjkeyi = :1 AND pflvarkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 ) AND pfltyps = " + GenericPropertyOwnerEnum.Price.value, "prs/pfl"),
        new SqlBatch.Cmd("DELETE FROM afl WHERE aflartkeyi = :1 AND aflkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )", "afl"),
        new SqlBatch.Cmd("DELETE FROM goz WHERE gozobjkeyi = :1 AND goztyps = " + LagoDbObjType.DBOBJTYPE_ART.value + " AND gozvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )", "goz(art)"),
        new SqlBatch.Cmd("DELETE FROM odz WHERE odzobjkeyi = :1 AND odztyps = " + ObjectDepartmentAssignmentEnum.DBOBJTYPE_ART.value + " AND odzvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )", "odz(art)"),
        new SqlBatch.Cmd("DELETE FROM pez WHERE pezartkeyi = :1 AND pezkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )", "pez(art)"),
        new SqlBatch.Cmd("DELETE FROM coz WHERE coztyps = " + CatchwordAssignmentTypeEnum.ARTICLE.value + " AND cozobjkeyi = :1 AND ( cozkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 ) OR ( cozkavkeyi = 0 AND ( NOT EXISTS ( SELECT 1 FROM art WHERE artkeyi = :1 ) ) ) ) ", "coz (art)"),
        deleteUnreferencedLta(true),
        deleteLoz(true)
    };

    /**
     * History deletes for one variant, bound like removeVariantDefs. Only doEraseVariant appends
     * them, and only when eraseHistory is true; the all-variants path never runs them.
     */
    private static final SqlBatch.Cmd[] removeVarHistory = {
        new SqlBatch.Cmd("DELETE FROM aflh WHERE aflhartkeyi = :1 AND aflhkavkeyi = :2", "aflh"),
        new SqlBatch.Cmd("DELETE FROM prsh WHERE prshartkeyi = :1 AND prshkavkeyi = :2", "prsh"),
        new SqlBatch.Cmd("DELETE FROM aezh WHERE aezhartkeyi = :1 AND aezhkavkeyi = :2", "aezh"),
        new SqlBatch.Cmd("DELETE FROM arth WHERE arthkeyi = :1 AND arthkavkeyi = :2", "arth")
    };

    /**
     * Each statement in this class is compiled, bound and executed on this object in turn. Bind
     * index 0 fills :1 and index 1 fills :2.
     */
    private final SQLAccess sqlAcc;
    /**
     * When true, doEraseVariant also deletes the variant's history rows. The one-argument
     * constructor sets it to false.
     */
    private final boolean eraseHistory;

    /**
     * Global article links are links of type ARTICLES with master type PROJECT_TYPE; source picks
     * the lnksobkeyi side, otherwise lnkdobkeyi. The NOT EXISTS removes them only once no art row
     * of the article remains, so both batches place this after their art delete.
     */
    private static SqlBatch.Cmd deleteGlobalArticleRefsCmd(boolean source) {
        // For a non-null value, :2 = :2 does not narrow the rows. It only puts the second
        // placeholder into the statement, because every batch command is executed with both
        // values.
        String stmt = "DELETE FROM lnk WHERE %s = :1 "
                + " AND lnktyps = " + LinkTypeEnum.ARTICLES.value + " AND lnkmtys = " + LinkMasterTypeEnum.PROJECT_TYPE.value
                + " AND NOT EXISTS(SELECT * FROM art WHERE artkeyi = :1) AND :2 = :2 ";

        if (source) {
            return new SqlBatch.Cmd(String.format(stmt, "lnksobkeyi"), "global lnk (source)");
        }
        return new SqlBatch.Cmd(String.format(stmt, "lnkdobkeyi"), "global lnk (destination)");
    }

    /**
     * Deletes variant-specific links whose master key is any variant of catalog :2, with article
     * :1 on the chosen side. The lnk keys are gathered by a subquery that joins the master key to
     * kav.
     */
    private static SqlBatch.Cmd deleteVariantSpecificArticleRefsFromAllVariantsCmd(boolean source) {

        StringBuilder stmt = new StringBuilder(" DELETE FROM lnk where lnkkeyi IN ");
        stmt.append(" ( ");
        stmt.append(" SELECT lnkkeyi ");
        stmt.append(source ? " /* INDEX(lnk lnk_i2) */ " : " /* INDEX(lnk lnk_i3) */ ");
        stmt.append(" FROM lnk ");
        // This join limits the links to masters that are variants of catalog :2.
        stmt.append(" INNER JOIN kav ON kavkeyi = lnkmaskeyi AND kavkatkeyi = :2 ");
        stmt.append(" WHERE lnktyps = ").append(LinkTypeEnum.ARTICLES.value);
        stmt.append(" AND ").append(source ? " lnksobkeyi = :1 " : " lnkdobkeyi = :1 ");
        stmt.append(" AND ( lnkkavkeyi = 0 OR lnkkavkeyi IS NULL ) ");
        stmt.append(" AND lnkmtys = " + LinkMasterTypeEnum.PROJECT_VARIANT.value);
        stmt.append(" ) ");

        if (source) {
            return new SqlBatch.Cmd(stmt.toString(), "variant specific lnk (source)");
        }
        return new SqlBatch.Cmd(stmt.toString(), "variant specific lnk (destination)");
    }

    /**
     * The single-variant form compares the master key directly with variant key :2.
     */
    private static SqlBatch.Cmd deleteVariantSpecificArticleRefsFromOneVariantCmd(boolean source) {

        StringBuilder stmt = new StringBuilder(" DELETE ");
        stmt.append(source ? " /* INDEX(lnk lnk_i2) */ " : " /* INDEX(lnk lnk_i3) */ ");
        stmt.append(" FROM lnk ");
        stmt.append(" WHERE lnktyps = ").append(LinkTypeEnum.ARTICLES.value);
        stmt.append(" AND ").append(source ? " lnksobkeyi = :1 " : " lnkdobkeyi = :1 ");
        stmt.append(" AND ( lnkkavkeyi = 0 OR lnkkavkeyi IS NULL ) ");
        stmt.append(" AND lnkmtys = " + LinkMasterTypeEnum.PROJECT_VARIANT.value);
        stmt.append(" AND lnkmaskeyi = :2");

        if (source) {
            return new SqlBatch.Cmd(stmt.toString(), "variant specific lnk (source)");
        }
        return new SqlBatch.Cmd(stmt.toString(), "variant specific lnk (destination)");
    }

    /**
     * true matches loz rows of every variant of catalog :2; false matches only variant :2. Both
     * batches list it last, after deleteUnreferencedLta has read these loz rows.
     */
    private static SqlBatch.Cmd deleteLoz(boolean allVariantsOfProject) {
        if (allVariantsOfProject) {
            return new SqlBatch.Cmd("DELETE FROM loz WHERE lozartkeyi = :1 AND lozkavkeyi IN "
                    + " ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2)", "delete loz for entire project");
        }
        return new SqlBatch.Cmd("DELETE FROM loz WHERE lozartkeyi = :1 AND lozkavkeyi = :2", "delete loz for specific project variant");
    }

    /**
     * Command to delete LTA instances that become unreferenced by deleting article or article variant.
     * @param allVariantsOfProject whether all variants of the project are deleted
     * @return the batch command
     */
    private static SqlBatch.Cmd deleteUnreferencedLta(boolean allVariantsOfProject) {

        // An lta row goes only if loz rows of this article in the catalog's variants use it, and
        // no loz row of another article, or of a variant outside the catalog, uses it.
        if (allVariantsOfProject) {
            return new SqlBatch.Cmd(
                    "DELETE FROM lta WHERE"
                    + " EXISTS ( SELECT 1 FROM loz WHERE lozltakeyi = ltakeyi AND lozartkeyi = :1 AND lozkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2)) "
                    + " AND NOT EXISTS ( SELECT 1 FROM loz WHERE lozltakeyi = ltakeyi AND (lozartkeyi <> :1 OR lozkavkeyi NOT IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2)))",
                    "delete unreferenced lta for entire project");
        }
        // Example: lta 7 has loz rows (article 5, variant 10) and (article 6, variant 10). Erasing
        // 5/10 makes the second NOT EXISTS find the row for article 6, so lta 7 stays.
        return new SqlBatch.Cmd(
                "DELETE FROM lta WHERE "
                + "EXISTS (SELECT 1 FROM loz WHERE lozltakeyi = ltakeyi AND lozartkeyi = :1 AND lozkavkeyi = :2) "
                + "AND NOT EXISTS (SELECT 1 FROM loz WHERE lozltakeyi = ltakeyi AND (lozartkeyi <> :1 OR lozkavkeyi <> :2))",
                "delete unreferenced lta for specific project variant");
    }

    /**
     * Builds an eraser that keeps history rows.
     */
    public PhysicalArticleEraser(SQLAccess sqlAcc) {
        this(sqlAcc, false);
    }

    public PhysicalArticleEraser(SQLAccess sqlAcc, boolean eraseHistory) {
        this.sqlAcc = sqlAcc;
        this.eraseHistory = eraseHistory;
    }

    /**
     * Delete list of article variants physically from database.
     *
     * @param articleKeys keys of article variants to delete
     * @throws ComoException
     */
    public void eraseVariant(List<ArtKeyObj> articleKeys) throws ComoException {
        // The whole list is flagged before any batch runs. The flag query looks at the art rows
        // still left in each catalog, and it treats the listed keys together as being deleted.
        updateArticleLastVariantFlag(sqlAcc, articleKeys);
        for (ArtKeyObj articleKey : articleKeys) {
            doEraseVariant(articleKey);
        }
    }

    @JUnitSQL(params = {"%ARTKEYS%=((1,1), (1,2))", ":1i=1", ":2i=2"})
    private static String updateArticleLastVariantFlagSqlCmd;

    static {
        StringBuilder stmt = new StringBuilder();
        stmt.append("UPDATE art SET artlvfs = ").append(LastArticleVariantFlagEnum.Delete.value)
                .append(" WHERE (artkeyi, artkavkeyi) IN %ARTKEYS% ")
                .append(" AND NOT EXISTS ( SELECT 1 FROM art WHERE artkeyi = :1 AND artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 ) AND (artkeyi, artkavkeyi) NOT IN %ARTKEYS% )");

        updateArticleLastVariantFlagSqlCmd = stmt.toString();

    }

    private static void updateArticleLastVariantFlag(SQLAccess sqlAcc, List<ArtKeyObj> articleKeys) throws ComoException {
        if (articleKeys.isEmpty()) {
            return;
        }

        // Each key's variant part loads a KavData row, so the keys can be grouped by the catalog
        // (kavkatkeyi) of their variant.
        List<KavKeyObj> articleVariantsKeys = articleKeys.stream().map(ArtKeyObj::getArtkavkeyi).map(KavKeyObj::new).toList();

        Map<Integer, List<KavData>> katMap = DataSetTools.getRows(sqlAcc, KavData.class, articleVariantsKeys).stream().collect(
                Collectors.groupingBy(KavData::getKavkatkeyi));
        for (Map.Entry<Integer, List<KavData>> katEntry : katMap.entrySet()) {
            // one catalog
            Set<Integer> kavKeys = katEntry.getValue().stream().map(KavData::getKavkeyi).collect(Collectors.toSet());
            // Per catalog, the keys are grouped by article, and each group is filtered to the
            // variants that belong to this catalog.
            Map<Integer, List<ArtKeyObj>> artMap = articleKeys.stream().collect(Collectors.groupingBy(ArtKeyObj::getArtkeyi));
            for (Map.Entry<Integer, List<ArtKeyObj>> artEntry : artMap.entrySet()) {
                // one article
                List<ArtKeyObj> projectArticleKeys = artEntry.getValue().stream().filter(a -> kavKeys.contains(a.getArtkavkeyi())).toList();
                // getInClauses turns the pairs into one or more IN lists, and each list gets its
                // own update. Example: article 5, keys (5,10) and (5,11), catalog 3 also holding
                // art row (5,12): the NOT EXISTS finds (5,12) and nothing is flagged. Listing
                // (5,12) too flags all three rows.
                for (String inART : SqlTools.getInClauses(projectArticleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
                    String sqlCmd = updateArticleLastVariantFlagSqlCmd.replace("%ARTKEYS%", inART);
                    sqlAcc.compile(sqlCmd);
                    // Article key to :1, catalog key to :2.
                    sqlAcc.bind(0, artEntry.getKey());
                    sqlAcc.bind(1, katEntry.getKey());
                    sqlAcc.execute();
                }
            }
        }

    }

    /**
     * Delete a specific article variant physically from database.
     *
     * @param articleKey key of article variant to delete
     * @throws ComoException
     */
    public void eraseVariant(ArtKeyObj articleKey) throws ComoException {
        // A null key returns without touching the database; the list overload has no such check.
        if (articleKey == null) {
            return;
        }
        updateArticleLastVariantFlag(sqlAcc, List.of(articleKey));
        doEraseVariant(articleKey);

    }

    private void doEraseVariant(ArtKeyObj articleKey) throws ComoException {
        // The static array is shared and never changed. With history, a new array is built so the
        // history deletes run after all main commands.
        SqlBatch.Cmd[] batchArr = removeVariantDefs;
        if (eraseHistory) {
            batchArr = new SqlBatch.Cmd[removeVariantDefs.length + removeVarHistory.length];
            System.arraycopy(removeVariantDefs, 0, batchArr, 0, removeVariantDefs.length);
            System.arraycopy(removeVarHistory, 0, batchArr, removeVariantDefs.length, removeVarHistory.length);
        }

        SqlBatch batch = new SqlBatch(batchArr);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);

        // Every command gets the article key as :1 and the variant key as :2.
        processor.execute(sqlAcc, articleKey.getArtkeyi(), articleKey.getArtkavkeyi());

    }

    @JUnitSQL(params = {"%ARTKEYS%=(1,2)", ":1i=2"})
    private static String updateProjectArticleLastVariantFlagSqlCmd;

    static {
        StringBuilder stmt = new StringBuilder();
        stmt.append("UPDATE art SET artlvfs = ").append(LastArticleVariantFlagEnum.Delete.value)
                .append(" WHERE artkeyi IN %ARTKEYS% ")
                .append(" AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )");

        updateProjectArticleLastVariantFlagSqlCmd = stmt.toString();

    }

    private static void updateArticleLastVariantFlag(SQLAccess sqlAcc, IntArray articleKeys, KatKeyObj catalogKey) throws ComoException {
        if (articleKeys.isEmpty()) {
            return;
        }

        // getInClauses may split the article keys into several IN lists, and each one runs as a
        // separate update.
        for (String inART : SqlTools.getInClauses(articleKeys)) {

            String sqlCmd = updateProjectArticleLastVariantFlagSqlCmd.replace("%ARTKEYS%", inART);
            sqlAcc.compile(sqlCmd);
            sqlAcc.bind(0, catalogKey.getKatkeyi());
            sqlAcc.execute();

        }
    }

    /**
     * Delete list of articles physically from database. All variants of the articles within the
     * given catalog will be deleted.
     *
     * @param articleKeys keys of the articles to delete
     * @param catalogKey key of the catalog whose variants are deleted
     * @return List of deleted article variant keys
     * @throws ComoException
     */
    public List<ArtKeyObj> eraseAllVariants(IntArray articleKeys, KatKeyObj catalogKey) throws ComoException {
        List<ArtKeyObj> result = new ArrayList<>();
        // All articles are flagged first, then erased one by one. The result joins the variant
        // keys each erase returns.
        updateArticleLastVariantFlag(sqlAcc, articleKeys, catalogKey);
        for (int articleKey : articleKeys) {
            List<ArtKeyObj> delKeys = doEraseAllVariants(articleKey, catalogKey);
            result.addAll(delKeys);
        }
        return result;
    }

    /**
     * Delete all variants of an article within the given catalog physically from database.
     *
     * @param articleKey key of the article to delete
     * @param catalogKey key of the catalog whose variants are deleted
     * @return array of deleted article variant keys
     * @throws ComoException
     */
    public ArtKeyObj[] eraseAllVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {
        // Wraps the single key so the IntArray flag update can be reused.
        IntArray articleKeys = new IntArray();
        articleKeys.add(articleKey);
        updateArticleLastVariantFlag(sqlAcc, articleKeys, catalogKey);
        List<ArtKeyObj> result = doEraseAllVariants(articleKey, catalogKey);
        return result.toArray(new ArtKeyObj[result.size()]);
    }

    @JUnitSQL(params = {":1i=1", ":2i=2"})
    private static String selectProjectArticlesSqlCmd = "SELECT artkavkeyi FROM art WHERE artkeyi = :1 AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )";

    /**
     * The variant keys are read before the batch runs, because the art rows are gone afterwards;
     * this list is the method's result.
     */
    private List<ArtKeyObj> doEraseAllVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {

        List<ArtKeyObj> keys = new ArrayList<>(10);

        try {

            sqlAcc.compile(selectProjectArticlesSqlCmd);
            sqlAcc.bind(0, articleKey);
            sqlAcc.bind(1, catalogKey.getKatkeyi());
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                int kavKey = sqlAcc.getLongValue(0);
                keys.add(new ArtKeyObj(articleKey, kavKey));
            }
        } finally {
            // Ends the select even when execute or fetch throws, before the batch reuses sqlAcc.
            sqlAcc.endSelect();
        }

        SqlBatch batch = new SqlBatch(removeKatVariantsDefs);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);

        // Article key to :1, catalog key to :2 of every command in removeKatVariantsDefs.
        processor.execute(sqlAcc, articleKey, catalogKey.getKatkeyi());
        return keys;
    }

    /**
     * Method checks the data model to find global article links to articles with the passed keys.
     *
     * @param articleKeys list of keys to check
     * @return unique set of article names where link exists
     * @throws ComoException
     */
    public Set<String> checkGlobalArticleLinks(List<ArtKeyObj> articleKeys) throws ComoException {

        Set<String> articleNames = new HashSet<>();

        // Keys are checked 250 at a time to bound the size of the IN clauses. All chunks add to
        // one set, so a name found in several chunks appears once.
        ChunkCaller<ArtKeyObj> chunkCaller = new ChunkCaller<ArtKeyObj>(articleKeys, 250) {

            @Override
            protected void work(List<ArtKeyObj> chunk) throws ComoException {
                articleNames.addAll(checkGlobalArticleLinksChunk(chunk));
            }
        };

        chunkCaller.call();

        return articleNames;
    }

    private Set<String> checkGlobalArticleLinksChunk(List<ArtKeyObj> chunk) throws ComoException {
        Set<String> articleNames = new HashSet<>();

        // Each article key goes into both clauses. The first UNION branch finds links whose source
        // is in the chunk and returns the destination article; the second branch returns the
        // source article for links whose destination is in the chunk.
        InClauseCreator lnksobkeyClause = new InClauseCreator("lnksobkeyi");
        InClauseCreator lnkdobkeyClause = new InClauseCreator("lnkdobkeyi");

        for (ArtKeyObj artKeyObj : chunk) {
            int artkeyi = artKeyObj.getArtkeyi();
            lnksobkeyClause.addkey(artkeyi);
            lnkdobkeyClause.addkey(artkeyi);
        }

        String fieldList = " art.artbezc, art.artanrc, art.artkeyi ";

        String lnkCondition = String.format(" ( lnk.lnktyps = %d AND lnk.lnkmtys = %d ) ",
                LinkTypeEnum.ARTICLES.value,
                LinkMasterTypeEnum.PROJECT_TYPE.value
        );

        // Articles whose deletion status is null or Active count as not deleted; others are
        // skipped.
        String artIsNotDeletedCondition = String.format(" ( art.artdels IS null OR art.artdels = %d  ) ",
                ArticleDeletionStatusEnum.Active.value);

        // Both branches select the same three columns, so UNION merges them into one result and
        // drops duplicate rows.
        StringBuilder stmt = new StringBuilder(" SELECT DISTINCT ")
                .append(fieldList)
                .append(" FROM lnk INNER JOIN art ON art.artkeyi = lnkdobkeyi ")
                .append(" WHERE ").append(lnkCondition)
                .append(" AND ").append(artIsNotDeletedCondition)
                .append(" AND ").append(lnksobkeyClause.getClause())
                .append(" UNION ")
                .append(" SELECT DISTINCT ")
                .append(fieldList)
                .append(" FROM lnk INNER JOIN art ON art.artkeyi = lnksobkeyi ")
                .append(" WHERE ").append(lnkCondition)
                .append(" AND ").append(artIsNotDeletedCondition)
                .append(" AND ").append(lnkdobkeyClause.getClause());

        sqlAcc.compile(stmt.toString());
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            // Column indexes follow fieldList: artbezc, artanrc, artkeyi.
            String artbezc = sqlAcc.getStringValue(0);
            String artanrc = sqlAcc.getStringValue(1);
            int artkeyi = sqlAcc.getLongValue(2);
            boolean artanrcIsEmpty = StringTools.isEmpty(artanrc);
            boolean artbezcIsEmpty = StringTools.isEmpty(artbezc);

            String artName;
            // Name rule: both present gives "anr/bez", so "A-100" and "Bolt" give "A-100/Bolt".
            // Only one present gives that one. Both empty gives the key, so key 42 gives "42".
            if (artanrcIsEmpty || artbezcIsEmpty) {
                if (artbezcIsEmpty == false) {
                    artName = artbezc;
                } else if (artanrcIsEmpty == false) {
                    artName = artanrc;
                } else {
                    artName = Integer.toString(artkeyi);
                }
            } else {
                artName = artanrc + "/" + artbezc;
            }
            articleNames.add(artName);
        }

        return articleNames;
    }
}
