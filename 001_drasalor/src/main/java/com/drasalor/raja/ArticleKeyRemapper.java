/*
 * Merges duplicate article and element keys in the database. remap finds article numbers (artanrc)
 * that occur under several artkeyi values in the chosen projects. In each variant it renames one
 * copy to the most frequent key or erases the surplus variants, and it erases elements that then
 * have no article assignment. Next it remaps elements that share a project, page range and article
 * number, but only when their assignments allow it. Each key change rewrites the main row and a
 * long run of referencing tables. The collected old-to-new key maps are then applied to
 * placeholders in component layout blobs, with check mode wrapping the run's cursor in a
 * transaction that is always rolled back.
 */
package com.drasalor.raja;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CquData;
import com.drasalor.lago.model.datasets.CrpData;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LovData;
import com.drasalor.lago.model.datasets.LozData;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.MlkData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.SpzData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChangeNotificationObjectTypeEnum;
import com.drasalor.lago.model.enums.CquObjectTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.OsztypEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.selectors.BloDataSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds no state besides the cursor factory and the check-mode flag, so one instance can run remap
 * several times; each call opens and closes its own cursor.
 */
public class ArticleKeyRemapper {

    /**
     * Supplies the cursor that remap opens for each run; the blob pass derives a second cursor
     * from that cursor's database.
     */
    private final CMCursorFactory cursorFactory;
    /**
     * When true, remap begins a transaction on its cursor and rolls it back in the finally block;
     * when false no transaction object is created at all.
     */
    private final boolean checkMode;

    /**
     * Placeholder replaced by String.replace with one IN-clause of project keys from
     * SqlTools.getInClauses; it is not a bind variable, so every chunk compiles its own statement
     * text.
     */
    private final static String KATKEYS_PARAM = "<KATKEYS>";
    /**
     * Same textual substitution, filled with one chunk of quoted article numbers built with
     * SqlTools.StringDescriptor.
     */
    private final static String ARTANRCS_PARAM = "<ARTANRCS>";

    /**
     * SELECT artanrc, COUNT(DISTINCT artkeyi) FROM art, kav WHERE artanrc IS NOT
     * NULL AND LENGTH(artanrc) > 0 AND artkavkeyi = kavkeyi AND kavkatkeyi IN (
     * 73306900 ) GROUP BY artanrc HAVING COUNT(DISTINCT artkeyi) > 1
     */
    @JUnitSQL(params = {
        KATKEYS_PARAM + "s=1,2,3"
    })
    private final static String SELECT_DUPLCATED_ARTICLES = "SELECT artanrc, COUNT(DISTINCT artkeyi) FROM art, kav\n"
            + "WHERE artanrc IS NOT NULL AND LENGTH(artanrc) > 0 AND artkavkeyi = kavkeyi AND kavkatkeyi IN " + KATKEYS_PARAM + "\n"
            + "GROUP BY artanrc HAVING COUNT(DISTINCT artkeyi) > 1";

    /**
     * SELECT artanrc, COUNT(DISTINCT artkeyi) FROM art, kav WHERE artanrc IN (
     * '73306900', 'FRU 9984' ) AND artkavkeyi = kavkeyi AND kavkatkeyi IN ( 73306900
     * ) GROUP BY artanrc HAVING COUNT(DISTINCT artkeyi) > 1
     */
    @JUnitSQL(params = {
        KATKEYS_PARAM + "=1,2,3",
        ARTANRCS_PARAM + "s=1ABC,2ABC,3ABC"
    })
    private final static String SELECT_EXISTING_DUPLCATED_ARTICLES = "SELECT artanrc, COUNT(DISTINCT artkeyi) FROM art, kav\n"
            + "WHERE artanrc IN " + ARTANRCS_PARAM + " AND artkavkeyi = kavkeyi AND kavkatkeyi IN " + KATKEYS_PARAM + "\n"
            + "GROUP BY artanrc HAVING COUNT(DISTINCT artkeyi) > 1";

    /**
     * Finds element positions (project, page-from, page-to, as the log messages name prosnei and
     * prosnli) where one article number is reached from more than one distinct prokeyi; the aez
     * join requires the assignment to match the variant of both the element and the article.
     */
    @JUnitSQL(params = {
        KATKEYS_PARAM + "s=1,2,3"
    })
    private final static String SELECT_DUPLCATED_ELEMENTS = "SELECT prokatkeyi, prosnei, prosnli, artanrc, COUNT(DISTINCT prokeyi) FROM art, kav, aez, pro\n"
            + "WHERE artanrc IS NOT NULL AND LENGTH(artanrc) > 0 AND artkavkeyi = kavkeyi AND kavkatkeyi IN " + KATKEYS_PARAM + "\n"
            + "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi\n"
            + "GROUP BY prokatkeyi, prosnei, prosnli, artanrc HAVING COUNT(DISTINCT prokeyi) > 1";

    /**
     * Same grouping as SELECT_DUPLCATED_ELEMENTS, limited to an explicit list of article numbers
     * instead of every non-empty one.
     */
    @JUnitSQL(params = {
        KATKEYS_PARAM + "=1,2,3",
        ARTANRCS_PARAM + "s=1ABC,2ABC,3ABC"
    })
    private final static String SELECT_EXISTING_DUPLCATED_ELEMENTS = "SELECT prokatkeyi, prosnei, prosnli, artanrc, COUNT(DISTINCT prokeyi) FROM art, kav, aez, pro\n"
            + "WHERE artanrc IN " + ARTANRCS_PARAM + " AND artkavkeyi = kavkeyi AND kavkatkeyi IN " + KATKEYS_PARAM + "\n"
            + "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi\n"
            + "GROUP BY prokatkeyi, prosnei, prosnli, artanrc HAVING COUNT(DISTINCT prokeyi) > 1";

    /**
     * Counts rows per artkeyi for one article number across every variant, with no project filter,
     * sorted by count descending; remapArticleKey treats the first row as the surviving key, so on
     * a tie the database's row order picks the survivor.
     */
    @JUnitSQL(params = {
        ":1s=73306900"
    })
    private final static String SELECT_ARTICLE_COUNT = "SELECT artkeyi, COUNT(*) FROM art, kav\n"
            + "WHERE artanrc = :1 AND artkavkeyi = kavkeyi\n"
            + "GROUP BY artkeyi ORDER BY COUNT(*) DESC";

    /**
     * Lists the distinct (artkeyi, artkavkeyi) pairs for one article number inside the chosen
     * projects; remapArticleKey groups them by variant.
     */
    @JUnitSQL(params = {
        ":1s=73306900",
        KATKEYS_PARAM + "s=1,2,3"
    })
    private final static String SELECT_PROJECT_ARTICLES = "SELECT DISTINCT artkeyi, artkavkeyi FROM art, kav\n"
            + "WHERE artanrc = :1 AND artkavkeyi = kavkeyi AND kavkatkeyi IN " + KATKEYS_PARAM;

    /**
     * Selects every variant row of the elements on one project page range that have an aez row
     * pointing at an article with the given number; the %A and %T markers are not replaced in this
     * class, and the text goes to Query unchanged together with ProData.class.
     */
    @JUnitSQL(params = {
        "%A=*",
        "%T=pro",
        ":1i=1",
        ":2i=2",
        ":3i=2",
        ":4s=ABC"
    })
    private final static String SELECT_DOCUMENT_ELEMENTS = "SELECT %A FROM %T WHERE prokatkeyi = :1 AND prosnei = :2 AND prosnli = :3\n"
            + "AND EXISTS (SELECT 1 FROM aez, art WHERE aezprokeyi = prokeyi\n"
            + "AND aezartkeyi = artkeyi AND artanrc = :4)";
    
    /**
     * Like SELECT_DOCUMENT_ELEMENTS but without a page filter: an element qualifies when it
     * belongs to the project, has at least one psz row and is assigned to an article with the
     * given number.
     */
    @JUnitSQL(params = {
        "%A=*",
        "%T=pro",
        ":1i=1",
        ":2s=ABC"
    })
    private final static String SELECT_SHOP_ELEMENTS = "SELECT %A FROM %T WHERE prokatkeyi = :1 AND EXISTS (SELECT 1 FROM aez, art, psz\n" +
"WHERE pszprokeyi = prokeyi AND aezprokeyi = prokeyi AND aezartkeyi = artkeyi AND artanrc = :2)";
    
    /**
     * <PROKEYS> is replaced textually in getShopAssignments with one chunk of element keys.
     */
    @JUnitSQL(params = {
        "%A=*",
        "%T=psz",
        "<PROKEYS>ia=1,2,3"
    })
    private final static String SELECT_SHOP_ASSIGNMENTS = "SELECT %A FROM %T WHERE pszprokeyi IN <PROKEYS>";
    
    /**
     * Only stores both values; no cursor is opened until remap runs.
     */
    public ArticleKeyRemapper(CMCursorFactory cursorFactory, boolean checkMode) {
        this.cursorFactory = cursorFactory;
        this.checkMode = checkMode;
    }

    /**
     * Returns the article numbers that have more than one artkeyi within the given projects. An
     * empty articleNumbers list checks every non-empty number, and a non-empty one checks only the
     * listed numbers. Project keys are cut into IN-clause chunks, and each project chunk is
     * combined with each number chunk, so the HAVING count applies within one project chunk at a
     * time.
     */
    public static List<String> collectArticlesWithDuplicatedArticleNumbers(SQLAccess sqlAcc, final List<KatKeyObj> projectKeys, final List<String> articleNumbers) throws ComoException {

        List<String> result = new LinkedList<>();

        for (String keys : SqlTools.getInClauses(projectKeys, new SqlTools.DataSetKeyDescriptor(KatKeyObj.class))) {
            if (articleNumbers.isEmpty()) {

                // The order compile, execute, fetch loop, endSelect is used throughout; endSelect
                // ends each select before the same cursor is compiled again for the next chunk.
                sqlAcc.compile(ArticleKeyRemapper.SELECT_DUPLCATED_ARTICLES.replace(KATKEYS_PARAM, keys));

                sqlAcc.execute();

                while (sqlAcc.fetch()) {
                    result.add(sqlAcc.getStringValue(0));
                }

                sqlAcc.endSelect();
            } else {

                // Article numbers are chunked as well, so a long list becomes several statements
                // per project chunk.
                for (String artAnrcs : SqlTools.getInClauses(articleNumbers, new SqlTools.StringDescriptor())) {
                    sqlAcc.compile(ArticleKeyRemapper.SELECT_EXISTING_DUPLCATED_ARTICLES
                            .replace(KATKEYS_PARAM, keys)
                            .replace(ARTANRCS_PARAM, artAnrcs));

                    sqlAcc.execute();

                    while (sqlAcc.fetch()) {
                        result.add(sqlAcc.getStringValue(0));
                    }

                    sqlAcc.endSelect();
                }
            }
        }

        return result;
    }

    /**
     * Element counterpart of collectArticlesWithDuplicatedArticleNumbers: maps an element position
     * to the article numbers for which several prokeyi exist at that position. The key ProData has
     * only prokatkeyi, prosnei and prosnli set through the builder.
     */
    private static ListMap<ProData, String> collectElementsWithDuplicatedArticleNumbers(SQLAccess sqlAcc, final List<KatKeyObj> projectKeys, final List<String> articleNumbers) throws ComoException {

        ListMap<ProData, String> result = new ListMap<>();

        for (String keys : SqlTools.getInClauses(projectKeys, new SqlTools.DataSetKeyDescriptor(KatKeyObj.class))) {

            if (articleNumbers.isEmpty()) {

                sqlAcc.compile(ArticleKeyRemapper.SELECT_DUPLCATED_ELEMENTS.replace(KATKEYS_PARAM, keys));

                sqlAcc.execute();

                while (sqlAcc.fetch()) {
                    // Column order follows the SELECT list: project, page-from, page-to, then the
                    // article number as the value.
                    result.put(
                            new ProData.Builder().setProkatkeyi(sqlAcc.getLongValue(0))
                            .setProsnei(sqlAcc.getLongValue(1))
                            .setProsnli(sqlAcc.getLongValue(2))
                            .build(),
                            sqlAcc.getStringValue(3));
                }

                sqlAcc.endSelect();
            } else {

                for (String artAnrcs : SqlTools.getInClauses(articleNumbers, new SqlTools.StringDescriptor())) {
                    sqlAcc.compile(ArticleKeyRemapper.SELECT_EXISTING_DUPLCATED_ELEMENTS
                            .replace(KATKEYS_PARAM, keys)
                            .replace(ARTANRCS_PARAM, artAnrcs));

                    sqlAcc.execute();

                    while (sqlAcc.fetch()) {
                        result.put(
                                new ProData.Builder().setProkatkeyi(sqlAcc.getLongValue(0))
                                .setProsnei(sqlAcc.getLongValue(1))
                                .setProsnli(sqlAcc.getLongValue(2))
                                .build(),
                                sqlAcc.getStringValue(3));
                    }

                    sqlAcc.endSelect();
                }
            }
        }

        return result;
    }

    /**
     * Returns every artkeyi used for the number in any variant, most frequent first;
     * remapArticleKey relies on index 0 being that most frequent key.
     */
    private static List<Integer> collectArticleKeys(SQLAccess sqlAcc, final String articleNumber) throws ComoException {

        List<Integer> result = new LinkedList<>();

        sqlAcc.compile(ArticleKeyRemapper.SELECT_ARTICLE_COUNT);

        sqlAcc.bind(0, articleNumber);

        sqlAcc.execute();

        while (sqlAcc.fetch()) {
            result.add(sqlAcc.getLongValue(0));
        }

        sqlAcc.endSelect();

        return result;
    }

    /**
     * Builds a ListMap from variant key (artkavkeyi) to the artkeyi values found for the number in
     * that variant, over all project chunks. Example: rows (10, 7), (20, 7) and (20, 8) give
     * variant 7 with 10 and 20, and variant 8 with 20.
     */
    private static ListMap<Integer, Integer> collectArticleKeys(SQLAccess sqlAcc, final List<KatKeyObj> projectKeys, final String articleNumber) throws ComoException {

        ListMap<Integer, Integer> result = new ListMap<>();

        for (String keys : SqlTools.getInClauses(projectKeys, new SqlTools.DataSetKeyDescriptor(KatKeyObj.class))) {

            sqlAcc.compile(ArticleKeyRemapper.SELECT_PROJECT_ARTICLES.replace(KATKEYS_PARAM, keys));

            sqlAcc.bind(0, articleNumber);

            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                // Column 1 is the variant and becomes the map key; column 0 is the article key
                // added under it.
                result.add(sqlAcc.getLongValue(1), sqlAcc.getLongValue(0));
            }

            sqlAcc.endSelect();
        }

        return result;
    }

    /**
     * Log text for an article remap. The art row is read under the old key, so the text must be
     * built before the art row is updated, which is what remapArticleKey does.
     */
    private static String getMapMessage(SQLAccess sqlAcc, ArtKeyObj artKey, int articleKey) throws ComoException {

        StringBuilder builder = new StringBuilder();

        builder.append("Map article: ");
        builder.append(artKey.toString());
        builder.append(" to: ");
        builder.append(articleKey);
        builder.append(" ");

        ArtData artData = DataSetTools.getRow(sqlAcc, artKey);
        builder.append(artData.toString());

        return builder.toString();
    }

    /**
     * Element counterpart of the article message; it also reads the pro row under the old key and
     * so must run before remapElementKey changes pro.
     */
    private static String getMapMessage(SQLAccess sqlAcc, ProKeyObj proKey, int elementKey) throws ComoException {

        StringBuilder builder = new StringBuilder();

        builder.append("Map element: ");
        builder.append(proKey.toString());
        builder.append(" to: ");
        builder.append(elementKey);
        builder.append(" ");

        ProData proData = DataSetTools.getRow(sqlAcc, proKey);
        builder.append(proData.toString());

        return builder.toString();
    }

    /**
     * Moves one article variant from its current artkeyi to articleKey: the art row first, then
     * each table that refers to the article. Most references match on article and variant key,
     * while kaz, loz, lsz and prv match on the article key alone and boz on article key and type.
     * count accumulates, so each log line shows the running total rather than that one table's
     * rows.
     */
    private void remapArticleKey(SQLAccess sqlAcc, ArtKeyObj artKey, int articleKey) throws ComoException {

        int count = 0;

        // Logged before any update because getMapMessage reads the art row under artKey, which the
        // update below renames.
        Logger.APPLICATION.log(ArticleKeyRemapper.getMapMessage(sqlAcc, artKey, articleKey));

        // bind(artKey) limits the update to the single art row of that article and variant.
        count += DataSetUtils.update(new ArtData.Builder().setArtkeyi(articleKey).build()).bind(artKey).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " art entries were updated");

        count += DataSetUtils.update(new AezData.Builder().setAezartkeyi(articleKey).build()).bind(new AezData.Builder().setAezartkeyi(artKey.getArtkeyi()).setAezkavkeyi(artKey.getArtkavkeyi()).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " aez entries were updated");

        count += DataSetUtils.update(new AflData.Builder().setAflartkeyi(articleKey).build()).bind(new AflData.Builder().setAflartkeyi(artKey.getArtkeyi()).setAflkavkeyi(artKey.getArtkavkeyi()).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " afl entries were updated");

        count += DataSetUtils.update(new PrsData.Builder().setPrsartkeyi(articleKey).build()).bind(new PrsData.Builder().setPrsartkeyi(artKey.getArtkeyi()).setPrskavkeyi(artKey.getArtkavkeyi()).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " prs entries were updated");

        // pfl, goz, lnk, coz and cqu hold references for several object kinds, so their filters
        // also carry the article type or owner value next to the keys.
        count += DataSetUtils.update(new PflData.Builder().setPflobjkeyi(articleKey).build()).bind(
                new PflData.Builder().setPflobjkeyi(artKey.getArtkeyi()).setPflvarkeyi(artKey.getArtkavkeyi()).setPfltyps(GenericPropertyOwnerEnum.Price.value).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " price pfl entries were updated");

        count += DataSetUtils.update(new GozData.Builder().setGozobjkeyi(articleKey).build()).bind(
                new GozData.Builder().setGozobjkeyi(artKey.getArtkeyi()).setGozvarkeyi(artKey.getArtkavkeyi()).setGoztyps(GenericTagAssignmentTypeEnum.TYPE_ART.value).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " article goz entries were updated");

        // If the target key already has article boz rows, the old key's boz rows are deleted
        // instead of renamed, so the target never holds both sets; otherwise they are renamed.
        // Both branches ignore the variant.
        if (!DataSetUtils.exists(BozData.class).bind(new BozData.Builder().setBozobjkeyi(articleKey).setBoztyps(BoztypEnum.BOZ_ARTICLE.value).build()).execute(sqlAcc)) {
            count += DataSetUtils.update(new BozData.Builder().setBozobjkeyi(articleKey).build()).bind(
                    new BozData.Builder().setBozobjkeyi(artKey.getArtkeyi()).setBoztyps(BoztypEnum.BOZ_ARTICLE.value).build()).execute(sqlAcc, true);
            Logger.APPLICATION.log(count + " article boz entries were updated");
        } else {
            count += DataSetUtils.delete(BozData.class).bind(
                    new BozData.Builder().setBozobjkeyi(artKey.getArtkeyi()).setBoztyps(BoztypEnum.BOZ_ARTICLE.value).build()).execute(sqlAcc);
            Logger.APPLICATION.log(count + " article boz entries were updated");
        }

        count += DataSetUtils.update(new KazData.Builder().setKazartkeyi(articleKey).build()).bind(
                new KazData.Builder().setKazartkeyi(artKey.getArtkeyi()).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " kaz entries were updated");

        // Links are rewritten at both ends: first where the article is the source object, then
        // where it is the destination.
        count += DataSetUtils.update(new LnkData.Builder().setLnksobkeyi(articleKey).build()).bind(
                new LnkData.Builder().setLnksobkeyi(artKey.getArtkeyi()).setLnkkavkeyi(artKey.getArtkavkeyi()).setLnktyps(LinkTypeEnum.ARTICLES.value).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " source article lnk entries were updated");

        count += DataSetUtils.update(new LnkData.Builder().setLnkdobkeyi(articleKey).build()).bind(
                new LnkData.Builder().setLnkdobkeyi(artKey.getArtkeyi()).setLnkkavkeyi(artKey.getArtkavkeyi()).setLnktyps(LinkTypeEnum.ARTICLES.value).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " destenation article lnk entries were updated");

        count += DataSetUtils.update(new CozData.Builder().setCozobjkeyi(articleKey).build()).bind(
                new CozData.Builder().setCozobjkeyi(artKey.getArtkeyi()).setCozkavkeyi(artKey.getArtkavkeyi()).setCoztyps(CatchwordAssignmentTypeEnum.ARTICLE.value).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " article coz entries were updated");

        count += DataSetUtils.update(new LozData.Builder().setLozartkeyi(articleKey).build()).bind(new LozData.Builder().setLozartkeyi(artKey.getArtkeyi()).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " loz entries were updated");

        count += DataSetUtils.update(new CquData.Builder().setCquobjkeyi(articleKey).build()).bind(
                new CquData.Builder().setCquobjkeyi(artKey.getArtkeyi()).setCqukavkeyi(artKey.getArtkavkeyi()).setCquobjtyps(CquObjectTypeEnum.ARTICLE).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " article cqu entries were updated");

        count += DataSetUtils.update(new LszData.Builder().setLszartkeyi(articleKey).build()).bind(new LszData.Builder().setLszartkeyi(artKey.getArtkeyi()).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " lsz entries were updated");

        count += DataSetUtils.update(new PrvData.Builder().setPrvartkeyi(articleKey).build()).bind(new PrvData.Builder().setPrvartkeyi(artKey.getArtkeyi()).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " prv entries were updated");
    }

    /**
     * Accumulates what a remap step did: old-to-new article keys, old-to-new element keys and, for
     * each erased article variant, the elements that were assigned to it. The two key maps later
     * drive the placeholder rewrite in the layout blobs.
     */
    private class RemapResult {

        /**
         * Old artkeyi to surviving artkeyi, filled for renamed and for erased variants alike.
         */
        final Map<Integer, Integer> mappedArticles = new HashMap<>();
        /**
         * Old prokeyi to the element key it was remapped to.
         */
        final Map<Integer, Integer> mappedElements = new HashMap<>();
        /**
         * Erased article variant to the element keys it was assigned to; remap uses the values to
         * find elements that may now have no assignment.
         */
        final ListMap<ArtKeyObj, ProKeyObj> deletedArticles = new ListMap<>();

        void addMappedElement(int oldKey, int newKey) {
            mappedElements.put(oldKey, newKey);
        }

        void addMappedArticle(int oldKey, int newKey) {
            mappedArticles.put(oldKey, newKey);
        }

        void addDeletedArticle(ArtKeyObj artKey, List<ProKeyObj> proKeys) {
            deletedArticles.putAll(artKey, proKeys);
        }

        /**
         * Merges another result into this one; for an old key present in both, the entry from
         * other wins because HashMap.putAll replaces existing keys.
         */
        void addAll(RemapResult other) {
            mappedArticles.putAll(other.mappedArticles);
            mappedElements.putAll(other.mappedElements);
            deletedArticles.addAll(other.deletedArticles);
        }

        public Map<Integer, Integer> getMappedArticles() {
            return mappedArticles;
        }

        public Map<Integer, Integer> getMappedElements() {
            return mappedElements;
        }

        public ListMap<ArtKeyObj, ProKeyObj> getDeletedArticles() {
            return deletedArticles;
        }
    }

    /**
     * Selects the keys of elements that have an aez row for this article variant, with ProData
     * bound as well; called before the variant is erased so the assignments are still present.
     */
    private static List<ProKeyObj> getAssignedProKeys(SQLAccess sqlAcc, ArtKeyObj artKey) throws ComoException {

        return DataSetUtils.select(ProKeyObj.class).bind(new AezData.Builder().setAezartkeyi(artKey.getArtkeyi()).setAezkavkeyi(artKey.getArtkavkeyi()).build()).bind(ProData.class).execute(sqlAcc);
    }

    /**
     * Reads the article row for the log and therefore has to run before eraseVariant removes it.
     */
    private static String getDeleteMessage(SQLAccess sqlAcc, ArtKeyObj artKey) throws ComoException {

        StringBuilder builder = new StringBuilder();

        builder.append("Delete article: ");

        ArtData artData = DataSetTools.getRow(sqlAcc, artKey);
        builder.append(artData.toString());

        return builder.toString();
    }

    /**
     * Builds one line per element by reading each pro row; remap calls it before
     * PhysicalElementEraser runs.
     */
    private static String getDeleteMessage(SQLAccess sqlAcc, Set<ProKeyObj> proKeys) throws ComoException {

        StringBuilder builder = new StringBuilder();

        builder.append("Delete elements:");

        for (ProKeyObj proKey : proKeys) {
            ProData proData = DataSetTools.getRow(sqlAcc, proKey);
            builder.append("\n" + proData.toString());
        }

        return builder.toString();
    }

    /**
     * Reads the blob's object key and variant as a component key, so the message describes the kom
     * row that owns the blob.
     */
    private static String getUpdateMessage(SQLAccess sqlAcc, BloData bloData) throws ComoException {

        StringBuilder builder = new StringBuilder();

        KomKeyObj komKey = new KomKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi());

        builder.append("Update component blob: ");
        builder.append(komKey.toString());

        KomData komData = DataSetTools.getRow(sqlAcc, komKey);
        builder.append("\n" + komData.toString());

        return builder.toString();
    }

    /**
     * Settles one duplicated article number. The most frequent artkeyi across all variants
     * survives. In each project variant without the survivor, the first other key is renamed to
     * it; every further other key, or every other key when the survivor is present, is erased with
     * its variant. Example: 10 (5 rows) and 20 (2 rows) make 10 survive; variant 7 holding only 20
     * has 20 renamed to 10, variant 8 holding both loses 20, and 20 -> 10 is recorded.
     */
    private RemapResult remapArticleKey(SQLAccess sqlAcc, String articleNumber, List<KatKeyObj> projectKeys) throws ComoException {

        Logger.APPLICATION.log(ArticleKeyRemapper.getArticleMapMessage(sqlAcc, articleNumber, projectKeys));

        // Precondition: the number comes from a duplicate query, so this list has at least two
        // entries and get(0) is defined.
        List<Integer> articleKeys = ArticleKeyRemapper.collectArticleKeys(sqlAcc, articleNumber);

        ListMap<Integer, Integer> projectArticleKeys = ArticleKeyRemapper.collectArticleKeys(sqlAcc, projectKeys, articleNumber);

        RemapResult result = new RemapResult();
        // One eraser serves every variant erased for this article number.
        PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAcc);

        for (Integer kavKey : projectArticleKeys.keySet()) {

            List<Integer> artKeys = projectArticleKeys.get(kavKey);
            // Decided once per variant before any change, and firstArticle then ensures at most
            // one key per variant is renamed.
            boolean containsArticle = artKeys.contains(articleKeys.get(0));
            boolean firstArticle = true;

            for (Integer artKey : artKeys) {
                // The survivor itself is skipped; it keeps its key and is not recorded as mapped.
                if (articleKeys.get(0).intValue() != artKey.intValue()) {

                    if (!containsArticle && firstArticle) {

                        firstArticle = false;
                        // Only this first non-survivor key in a variant lacking the survivor is
                        // kept, renamed in art and in every referencing table.
                        remapArticleKey(sqlAcc, new ArtKeyObj(artKey, kavKey), articleKeys.get(0));

                    } else {
                        ArtKeyObj deletedArtKey = new ArtKeyObj(artKey, kavKey);
                        // Captured before the eraser runs so the list reflects the element
                        // assignments as they were.
                        List<ProKeyObj> assignedProKeys = getAssignedProKeys(sqlAcc, deletedArtKey);

                        Logger.APPLICATION.log(getDeleteMessage(sqlAcc, deletedArtKey));

                        eraser.eraseVariant(deletedArtKey);

                        result.addDeletedArticle(deletedArtKey, assignedProKeys);
                    }

                    // Recorded in both branches, so blob placeholders pointing at an erased
                    // variant's key are moved to the survivor as well.
                    result.addMappedArticle(artKey, articleKeys.get(0));
                }
            }
        }

        return result;
    }

    /**
     * Loads every variant row of the elements on the same project page range that are assigned to
     * the article number, grouped by prokeyi so each list holds that element's variant rows.
     */
    private Map<Integer, List<ProData>> getDocumentElements(SQLAccess sqlAcc, String articleNumber, ProData proData) throws ComoException {
        
        Query<ProData> query = new Query<>(SELECT_DOCUMENT_ELEMENTS, ProData.class, sqlAcc);
        
        query.bind(0, proData.getProkatkeyi());
        query.bind(1, proData.getProsnei());
        query.bind(2, proData.getProsnli());
        query.bind(3, articleNumber);
        
        return query.list().stream().collect(Collectors.groupingBy(ProData::getProkeyi));
    }
    
    /**
     * Union of the article keys assigned to one element over all its variants; an aez row counts
     * only when both its element key and its variant match one of the element's rows. Example:
     * rows (5, 1) and (5, 2) with aez rows (5, 1, article 10) and (5, 2, article 20) give {10,
     * 20}.
     */
    private static Set<Integer> getArticleKeys(List<AezData> aezList, Map.Entry<Integer, List<ProData>> entry) {
        Set<Integer> artKeys = new HashSet<>();
        
        for (ProData proData1 : entry.getValue()) {
            artKeys.addAll(aezList.stream().filter(a -> a.getAezprokeyi() == proData1.getProkeyi() && a.getAezkavkeyi() == proData1.getProkavkeyi()).map(AezData::getAezartkeyi).toList());
        }
            
        
        return artKeys;
    }
    
    /**
     * Same union as getArticleKeys, taken over psz rows and their pszshokeyi values.
     */
    private static Set<Integer> getShopKeys(List<PszData> pszList, Map.Entry<Integer, List<ProData>> entry) {
        Set<Integer> artKeys = new HashSet<>();
        
        for (ProData proData1 : entry.getValue()) {
            artKeys.addAll(pszList.stream().filter(a -> a.getPszprokeyi() == proData1.getProkeyi() && a.getPszkavkeyi() == proData1.getProkavkeyi()).map(PszData::getPszshokeyi).toList());
        }
            
        
        return artKeys;
    }
    
    /**
     * True as soon as two different elements have different article-key sets. Each pair is
     * compared in both orders and the sets are rebuilt every time. Example: element 5 with {10,
     * 20} and element 6 with {10} give true; a single element forms no pair and gives false.
     */
    private boolean haveElementsNotEqualArticles(Map<Integer, List<ProData>> proDatas, List<AezData> aezDatas) {
        
        for (Map.Entry<Integer, List<ProData>> entry1 : proDatas.entrySet()) {
            
            Set<Integer> artKeys1 = getArticleKeys(aezDatas, entry1);
            
            for (Map.Entry<Integer, List<ProData>> entry2 : proDatas.entrySet()) {
                // Entries are compared by reference, which excludes only the element paired with
                // itself.
                if (entry1 != entry2) {
                    
                    Set<Integer> artKeys2 = getArticleKeys(aezDatas, entry2);
                    
                    if (!artKeys1.equals(artKeys2)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Shop counterpart: true when two elements are linked to different sets of shops through psz.
     */
    private boolean haveElementsNotEqualShops(Map<Integer, List<ProData>> proDatas, List<PszData> pszDatas) {
        
        for (Map.Entry<Integer, List<ProData>> entry1 : proDatas.entrySet()) {
            
            Set<Integer> shoKeys1 = getShopKeys(pszDatas, entry1);
            
            for (Map.Entry<Integer, List<ProData>> entry2 : proDatas.entrySet()) {
                if (entry1 != entry2) {
                    
                    Set<Integer> shoKeys2 = getShopKeys(pszDatas, entry2);
                    
                    if (!shoKeys1.equals(shoKeys2)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * True when any two elements share a variant key. Example: element 5 with variants {1, 2} and
     * element 6 with {2, 3} share 2 and give true; {1} and {2} give false.
     */
    private boolean checkOverlapedElements(Map<Integer, List<ProData>> elements) {
        
        List<Set<Integer>> variants = elements.entrySet().stream().map(e -> e.getValue().stream().map(ProData::getProkavkeyi).collect(Collectors.toSet())).toList();
        
        // list1 != list2 compares the set objects, which are distinct per element even when their
        // contents are equal, so only self-pairs are excluded.
        return variants.stream().anyMatch(list1 -> variants.stream().filter(list2 -> list1 != list2).anyMatch(list2 -> !Collections.disjoint(list1, list2)));
        
    }
    
    /**
     * For each ordered pair of elements, collects the variants the first has and the second lacks,
     * stored under the second element's key; a later pair for the same second element replaces the
     * earlier set. Example: element 5 with {1, 2} and element 6 with {1} give 6 -> {2}, and 5 gets
     * no entry because 6 has no variant that 5 lacks.
     */
    private Map<Integer, Set<Integer>> getMissingElementVariants(Map<Integer, List<ProData>> elements) {
        
        Map<Integer, Set<Integer>> result = new HashMap<>();
        
        for (Map.Entry<Integer, List<ProData>> entry1 : elements.entrySet()) {
            for (Map.Entry<Integer, List<ProData>> entry2 : elements.entrySet()) {
                if (entry1 != entry2) {
                    
                    HashSet<Integer> missingVariants1 = new HashSet<>(entry1.getValue().stream().map(ProData::getProkavkeyi).collect(Collectors.toSet()));
                    missingVariants1.removeAll(entry2.getValue().stream().map(ProData::getProkavkeyi).collect(Collectors.toSet()));
                    
                    if (!missingVariants1.isEmpty()) {
                        result.put(entry2.getKey(), missingVariants1);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * For every element and every missingElements entry with a different key, each listed variant
     * is combined with that entry's element key into a ProKeyObj, renamed to the element's key in
     * all tables and recorded as a mapped element.
     */
    private RemapResult remapElementKey(SQLAccess sqlAcc, Map<Integer, List<ProData>> proDatas, Map<Integer, Set<Integer>> missingElements) throws ComoException {
        
        RemapResult result = new RemapResult();
        
        for (Map.Entry<Integer, List<ProData>> entry : proDatas.entrySet()) {
            for (Map.Entry<Integer, Set<Integer>> missingEntry : missingElements.entrySet()) {
                if (!entry.getKey().equals(missingEntry.getKey())) {
                    for (Integer variantKey : missingEntry.getValue()) {
                        
                        ProKeyObj proKey = new ProKeyObj(missingEntry.getKey(), variantKey);
                        
                        remapElementKey(sqlAcc, proKey, entry.getKey());
                        
                        result.addMappedElement(proKey.getProkeyi(), entry.getKey());
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Moves one element variant from proKey to elementKey: the pro row first, then each table that
     * refers to it. Several filters add a type value (workflow, property owner, blob type, boz,
     * link, catchword, osz, user assignment, kor, cqu, change notification) because those tables
     * also hold other object kinds. kor and boz rows match without the variant, and count
     * accumulates across tables as in the article version.
     */
    private void remapElementKey(SQLAccess sqlAcc, ProKeyObj proKey, int elementKey) throws ComoException {

        int count = 0;

        // Logged first because getMapMessage reads the pro row under the old key.
        Logger.APPLICATION.log(ArticleKeyRemapper.getMapMessage(sqlAcc, proKey, elementKey));
        
        //pro
        count += DataSetUtils.update(new ProData.Builder().setProkeyi(elementKey).build()).bind(proKey).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " pro entries were updated");
        
        //kom
         count += DataSetUtils.update(new KomData.Builder().setKomkeyi(elementKey).build())
                 .bind(new KomData.Builder().setKomprokeyi(proKey.getProkeyi()).build())
                 .bind(new KomData.Builder().setKomkavkeyi(proKey.getProkavkeyi()).build())
                 .bind(new KomData.Builder().setKomkavkeyi(0).build())
                 .bind(proKey).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " kom entries were updated");
        
        //wob
        count += DataSetUtils.update(new WobData.Builder().setWobobjkeyi(elementKey).build())
                .bind(new WobData.Builder().setWobtyps(WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation).build())
                .bind(new WobData.Builder().setWobobjkeyi(proKey.getProkeyi()).setWobvarkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " wob entries were updated");
        
        //aez
        count += DataSetUtils.update(new AezData.Builder().setAezprokeyi(elementKey).build())
                .bind(AezData.class)
                .bind(proKey)
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " aez entries were updated");
                
        //pfl
        count += DataSetUtils.update(new PflData.Builder().setPflobjkeyi(elementKey).build())
                .bind(new PflData.Builder().setPflobjkeyi(proKey.getProkeyi()).setPflvarkeyi(proKey.getProkavkeyi())
                        .setPfltyps(GenericPropertyOwnerEnum.Element.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " pfl entries were updated");
                        
        //blo - blob memo
        count += DataSetUtils.update(new BloData.Builder().setBloobjkeyi(elementKey).build())
                .bind(new BloData.Builder().setBloobjkeyi(proKey.getProkeyi()).setBlokavkeyi(proKey.getProkavkeyi())
                        .setBlotyps(BlobTypeEnum.BLOB_PROMEM.value).build())
                .execute(sqlAcc, true);
        // Memo done; the HTML blob follows with its own type filter, and other blob types of the
        // element are not changed by this method.
        Logger.APPLICATION.log(count + " blo-memo entries were updated");
        
        //blo - blob html
        count += DataSetUtils.update(new BloData.Builder().setBloobjkeyi(elementKey).build())
                .bind(new BloData.Builder().setBloobjkeyi(proKey.getProkeyi()).setBlokavkeyi(proKey.getProkavkeyi())
                        .setBlotyps(BlobTypeEnum.BLOB_PROHTML.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " blo-html entries were updated");
        
        //boz
        if (!DataSetUtils.exists(BozData.class).bind(new BozData.Builder().setBozobjkeyi(elementKey).setBoztyps(BoztypEnum.BOZ_ELEMENT.value).build()).execute(sqlAcc)) {
            // Taken when the target element has no element boz rows yet, so the old key's rows are
            // renamed; otherwise they are deleted so the target never holds both sets.
            count += DataSetUtils.update(new BozData.Builder().setBozobjkeyi(elementKey).build()).bind(
                    new BozData.Builder().setBozobjkeyi(proKey.getProkeyi()).setBoztyps(BoztypEnum.BOZ_ELEMENT.value).build()).execute(sqlAcc, true);
            Logger.APPLICATION.log(count + " element boz entries were updated");
        } else {
            count += DataSetUtils.delete(BozData.class).bind(
                    new BozData.Builder().setBozobjkeyi(proKey.getProkeyi()).setBoztyps(BoztypEnum.BOZ_ELEMENT.value).build()).execute(sqlAcc);
            Logger.APPLICATION.log(count + " article boz entries were updated");
        }
        
        //lnk
        //TODO Maybe we will have to check the intersection like in boz
        count += DataSetUtils.update(new LnkData.Builder().setLnksobkeyi(elementKey).build())
                .bind(new LnkData.Builder().setLnksobkeyi(proKey.getProkeyi()).setLnkkavkeyi(proKey.getProkavkeyi())
                        .setLnktyps(LinkTypeEnum.PRODUCTS.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " source element lnk entries were updated");
        
        // Second lnk pass for links where the element is the destination object.
        count += DataSetUtils.update(new LnkData.Builder().setLnkdobkeyi(elementKey).build())
                .bind(new LnkData.Builder().setLnkdobkeyi(proKey.getProkeyi()).setLnkkavkeyi(proKey.getProkavkeyi())
                        .setLnktyps(LinkTypeEnum.PRODUCTS.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " destination element lnk entries were updated");
        
        //ppz
        count += DataSetUtils.update(new PpzData.Builder().setPpzprokeyi(elementKey).build())
                .bind(new PpzData.Builder().setPpzprokeyi(proKey.getProkeyi()).setPpzkavkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " ppz element  entries were updated");
        
        // ppz is rewritten twice in the same variant, once on ppzprokeyi and once on ppzsubkeyi,
        // which the two log lines call element and sub element.
        count += DataSetUtils.update(new PpzData.Builder().setPpzsubkeyi(elementKey).build())
                .bind(new PpzData.Builder().setPpzsubkeyi(proKey.getProkeyi()).setPpzkavkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " ppz sub element  entries were updated");
        
        //pez
        count += DataSetUtils.update(new PezData.Builder().setPezprokeyi(elementKey).build())
                .bind(PezData.class)
                .bind(new PezData.Builder().setPezprokeyi(proKey.getProkeyi()).setPezkavkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " pez entries were updated");
        
        //coz
        count += DataSetUtils.update(new CozData.Builder().setCozobjkeyi(elementKey).build()).bind(
                new CozData.Builder().setCozobjkeyi(proKey.getProkeyi()).setCozkavkeyi(proKey.getProkavkeyi()).setCoztyps(CatchwordAssignmentTypeEnum.ELEMENT.value).build()).execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " coz entries were updated");
        
        //osz
        count += DataSetUtils.update(new OszData.Builder().setOszobjkeyi(elementKey).build())
                .bind(new OszData.Builder().setOszobjkeyi(proKey.getProkeyi()).setOszvarkeyi(proKey.getProkavkeyi()).setOsztyps(OsztypEnum.ELEMENT.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " osz entries were updated");
        
        //lov
        
        count += DataSetUtils.update(new LovData.Builder().setLovprokeyi(elementKey).build())
                .bind(new LovData.Builder().setLovprokeyi(proKey.getProkeyi()).setLovkavkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " lov entries were updated");
        
        //mlk
        count += DataSetUtils.update(new MlkData.Builder().setMlkprokeyi(elementKey).build())
                .bind(new MlkData.Builder().setMlkprokeyi(proKey.getProkeyi()).setMlkkavkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " mlk entries were updated");
        
        //spz
        count += DataSetUtils.update(new SpzData.Builder().setSpzprokeyi(elementKey).build())
                .bind(new SpzData.Builder().setSpzprokeyi(proKey.getProkeyi()).setSpzkavkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " spz entries were updated");
        
        //psz
        count += DataSetUtils.update(new PszData.Builder().setPszprokeyi(elementKey).build())
                .bind(new PszData.Builder().setPszprokeyi(proKey.getProkeyi()).setPszkavkeyi(proKey.getProkavkeyi()).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " psz entries were updated");
        
        //obz
        count += DataSetUtils.update(new ObzData.Builder().setObzobjkeyi(elementKey).build())
                .bind(new ObzData.Builder().setObzobjkeyi(proKey.getProkeyi()).setObzvarkeyi(proKey.getProkavkeyi()).setObztyps(ObjectUserAssignmentEnum.Element.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " obz element entries were updated");
        
        //kor
        count += DataSetUtils.update(new KorData.Builder().setKorobjkeyi(elementKey).build())
                .bind(new KorData.Builder().setKorobjkeyi(proKey.getProkeyi()).setKortyps(KorTypeEnum.ELEMENT.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " kor element entries were updated");
        
        //cqu
        count += DataSetUtils.update(new CquData.Builder().setCquobjkeyi(elementKey).build())
                .bind(new CquData.Builder().setCquobjkeyi(proKey.getProkeyi()).setCqukavkeyi(proKey.getProkavkeyi()).setCquobjtyps(CquObjectTypeEnum.ELEMENT).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " element cqu entries were updated");
        
        //crp
        count += DataSetUtils.update(new CrpData.Builder().setCrpobjkeyi(elementKey).build())
                .bind(new CrpData.Builder().setCrpobjkeyi(proKey.getProkeyi()).setCrpvarkeyi(proKey.getProkavkeyi()).setCrptyps(ChangeNotificationObjectTypeEnum.CHGNOTTYPE_ELEMENT.value).build())
                .execute(sqlAcc, true);
        Logger.APPLICATION.log(count + " element crp entries were updated");
    }

    /**
     * Document path for elements with nonzero page bounds. It loads the candidate elements and
     * their aez rows, then gives up with a log entry and an empty result when article sets differ,
     * two elements share a variant, or more than one element lacks variants. Keys are remapped
     * only when all three checks pass.
     */
    private RemapResult remapDocumentElementKey(SQLAccess sqlAcc, String articleNumber, ProData proData) throws ComoException {
        
        RemapResult result = new RemapResult();
        
        Map<Integer, List<ProData>> proDatas = getDocumentElements(sqlAcc, articleNumber, proData);
        
        ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
        // The bulk loader receives only element keys; getArticleKeys later matches its rows
        // against each element's key and variant.
        List<AezData> aezDatas = loader.getAssignmentsBulk(proDatas.entrySet().stream().map(Map.Entry::getKey).toList());
        
        if (haveElementsNotEqualArticles(proDatas, aezDatas)) {
            Logger.APPLICATION.log(getElementMapMessageMapNotEqualArticles(sqlAcc, articleNumber, proData, proDatas, aezDatas));
    } else {
            
            if (checkOverlapedElements(proDatas)) {
                Logger.APPLICATION.log(getElementMapMessageMapNotAllowedOverlap(sqlAcc, articleNumber, proData, proDatas));
    } else {
                
                Map<Integer, Set<Integer>> missingElements = getMissingElementVariants(proDatas);
                
                // An empty map or a single entry proceeds; for example 6 -> {2} lets
                // remapElementKey work with that one entry.
                if (missingElements.size() > 1) {
                    Logger.APPLICATION.log(getElementMapMessageMapNotAllowedMultipleMissing(sqlAcc, articleNumber, proData, proDatas));
                } else {
                    result.addAll(remapElementKey(sqlAcc, proDatas, missingElements));
                }
            }
        }
        
        return result;
    }
    
    /**
     * Shop candidates: elements of the project that are assigned to the article number and have
     * psz rows, grouped by prokeyi; the page bounds of proData are not part of this query.
     */
    private Map<Integer, List<ProData>> getShopElements(SQLAccess sqlAcc, String articleNumber, ProData proData) throws ComoException {
        
        Query<ProData> query = new Query<>(SELECT_SHOP_ELEMENTS, ProData.class, sqlAcc);
        
        query.bind(0, proData.getProkatkeyi());
        query.bind(1, articleNumber);
        
        return query.list().stream().collect(Collectors.groupingBy(ProData::getProkeyi));
    }
    
    /**
     * Loads the psz rows of the given elements with one query per IN-clause chunk and appends the
     * chunks in order.
     */
    private List<PszData> getShopAssignments(SQLAccess sqlAcc, List<Integer> elementKeys) throws ComoException {
        
        List<PszData> result = new ArrayList<>();
        
        // Unboxes the keys into an int array for this getInClauses overload; unboxing a null key
        // would throw.
        String[] proClauses = SqlTools.getInClauses(elementKeys.stream().mapToInt(i->i).toArray());
        
        for (String proClause : proClauses) {
        
            Query<PszData> query = new Query<>(SELECT_SHOP_ASSIGNMENTS.replace("<PROKEYS>", proClause), PszData.class, sqlAcc);
            
            result.addAll(query.list());
        }
        
        return result;
    }
    
    /**
     * Shop path for positions whose page-from or page-to is zero. It runs the same refusal chain
     * as the document path, with an extra first check that all elements link to the same shops. An
     * empty candidate set is logged and returns an empty result.
     */
    private RemapResult remapShopElementKey(SQLAccess sqlAcc, String articleNumber, ProData proData) throws ComoException {
        
        RemapResult result = new RemapResult();
        
        Map<Integer, List<ProData>> proDatas = getShopElements(sqlAcc, articleNumber, proData);
        
        // Returning here keeps an empty key list away from getAssignmentsBulk and
        // getShopAssignments.
        if (proDatas.isEmpty()) {
            Logger.APPLICATION.log(getElementMapMessageNoShopAssignments(sqlAcc, articleNumber, proData));
            return result;
        }
        
        ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
        List<Integer> elementKeys = proDatas.entrySet().stream().map(Map.Entry::getKey).toList();
        List<AezData> aezDatas = loader.getAssignmentsBulk(elementKeys);
        List<PszData> pszDatas = getShopAssignments(sqlAcc, elementKeys);
        
        if (haveElementsNotEqualShops(proDatas, pszDatas)) {
            Logger.APPLICATION.log(getElementMapMessageMapNotEqualShops(sqlAcc, articleNumber, proData, proDatas, pszDatas));
        } else {
            
            if (haveElementsNotEqualArticles(proDatas, aezDatas)) {
                Logger.APPLICATION.log(getElementMapMessageMapNotEqualArticles(sqlAcc, articleNumber, proData, proDatas, aezDatas));
    } else {
            
            if (checkOverlapedElements(proDatas)) {
                Logger.APPLICATION.log(getElementMapMessageMapNotAllowedOverlap(sqlAcc, articleNumber, proData, proDatas));
    } else {
                
                Map<Integer, Set<Integer>> missingElements = getMissingElementVariants(proDatas);
                
                if (missingElements.size() > 1) {
                    Logger.APPLICATION.log(getElementMapMessageMapNotAllowedMultipleMissing(sqlAcc, articleNumber, proData, proDatas));
                } else {
                    result.addAll(remapElementKey(sqlAcc, proDatas, missingElements));
                }
            }
        }
        }
        
        return result;
    }
    
    /**
     * Chooses the document or shop path for one element position and article number. Example:
     * pages 3 to 4 take the document path, while a page-from or page-to of 0 takes the shop path.
     */
    private RemapResult remapElementKey(SQLAccess sqlAcc, String articleNumber, ProData proData) throws ComoException {

        RemapResult result = new RemapResult();
        
        Logger.APPLICATION.log(ArticleKeyRemapper.getElementMapMessage(sqlAcc, articleNumber, proData));

        if (proData.getProsnei() != 0 && proData.getProsnli() != 0) {
            result.addAll(remapDocumentElementKey(sqlAcc, articleNumber, proData));
        } else {
            result.addAll(remapShopElementKey(sqlAcc, articleNumber, proData));
        }
        
        return result;
    }

    /**
     * Returns every project key without a filter; remap uses it when the caller passes no
     * projects.
     */
    public static List<KatKeyObj> getProjectKeys(SQLAccess sqlAcc) throws ComoException {

        return DataSetUtils.select(KatKeyObj.class).execute(sqlAcc);
    }

    /**
     * Rewrites article and element keys in the placeholder marks of one layout blob. The content
     * is parsed into a layout object and each IPlaceholderMark is visited. A mark changes only
     * when its key is nonzero, present in the map and different from the mapped value. On a
     * positive accept result the serialized content goes back into bloData and true is returned,
     * without writing the database row.
     */
    boolean updateLayoutObject(BloData bloData, final Map<Integer, Integer> mappedArticles, final Map<Integer, Integer> mappedElements) throws ComoException {

        boolean updatedBlob = false;

        IxLayObj layxImpl = BlobFactory.getInstance().createLayoutObject();

        layxImpl.setContent(bloData.getBloblob());

        if (layxImpl.accept((placeholder, objState, varState) -> {

            boolean result = false;

            // A zero article key means the placeholder carries no article, so no lookup is made.
            if (placeholder.getArticleKey() != 0) {

                Integer articleKey = mappedArticles.get(placeholder.getArticleKey());

                // A mapping to the same key leaves the mark as it is and is not reported as a
                // change.
                if (articleKey != null && articleKey != placeholder.getArticleKey()) {
                    placeholder.setArticleKey(articleKey);
                    result = true;
                }
            }

            if (placeholder.getProductKey() != 0) {
                Integer elementKey = mappedElements.get(placeholder.getProductKey());

                if (elementKey != null && elementKey != placeholder.getProductKey()) {
                    placeholder.setProductKey(elementKey);
                    result = true;
                }
            }

            // Tells the visit whether this mark was modified; accept's return value is then
            // compared with zero.
            return result;
        }, IPlaceholderMark.class, -1, -1) > 0) {
            // Reached only on a positive result, so unchanged blobs keep their original content in
            // bloData.
            bloData.setBloblob(layxImpl.getContent());
            updatedBlob = true;
        }

        return updatedBlob;
    }

    /**
     * Walks the component blobs (BLOB_KOMKOM) of the given projects and applies both key maps to
     * each. Rows are fetched through sqlAcc, while updates go through a second cursor from the
     * same database, closed when the method ends. For each changed blob the blob row is updated.
     * The owning kom row gets its version raised by one, its date set to currentDate and komchki
     * set to 0.
     */
    private void updateLayoutObjects(SQLAccess sqlAcc, List<KatKeyObj> katKeys, Map<Integer, Integer> mappedArticles, Map<Integer, Integer> mappedElements, Date currentDate) throws ComoException {

        BlobTypeEnum[] blobTypes = new BlobTypeEnum[]{
            BlobTypeEnum.BLOB_KOMKOM
        };

        try (SQLAccess writeSqlAcc = sqlAcc.getDb().getCursor()) {

            for (BlobTypeEnum bloType : blobTypes) {

                BloDataSelector bloDataSelector = new BloDataSelector(katKeys, bloType);
                IDataSetFetcher fetcher = DataSetTools.fetchRows(sqlAcc, BloData.class, bloDataSelector);

                // One BloData instance is refilled by every fetchRow call, so its values hold only
                // until the next fetch.
                BloData bloData = new BloData();

                while (fetcher.fetchRow(bloData)) {

                    try {
                        if (updateLayoutObject(bloData, mappedArticles, mappedElements)) {

                            Logger.APPLICATION.log(getUpdateMessage(writeSqlAcc, bloData));

                            DataHandler.updRow(bloData, writeSqlAcc);
                            // The kom row is found from the blob's object key and variant, the
                            // same pairing getUpdateMessage uses.
                            DataSetUtils.update(
                                    new KomData.Builder().setKomvnrs((short) 1, ConditionEnum.Increase).setKomdlad(currentDate).setKomchki(0).build())
                                    .bind(new KomKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi()))
                                    .execute(writeSqlAcc);
                        }
                    } catch (Exception e) {
                        // A failure on one blob is logged and the loop moves on to the next row,
                        // so one bad blob does not end the pass.
                        Logger.APPLICATION.error(e);
                    }
                }
            }
        }
    }

    /**
     * Returns those of the given element keys that a select over aez and art still finds, querying
     * 1000 keys at a time.
     */
    private Set<ProKeyObj> collectElementsWithAssignedArticles(SQLAccess sqlAcc, Collection<ProKeyObj> proKeys) throws ComoException {

        Set<ProKeyObj> result = new HashSet<>();

        for (List<ProKeyObj> selectKeys : DataSetTools.split(proKeys.stream().toList(), 1000)) {

            result.addAll(DataSetUtils.select(ProKeyObj.class).bind(selectKeys).bind(AezData.class).bind(ArtData.class).execute(sqlAcc));
        }

        return result;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    /**
     * Log text naming the article numbers and the project names (katbezc). Project keys are read
     * in batches of 1000, and each batch appends its own bracketed list or "none", so several
     * batches produce consecutive lists.
     */
    public static String getMessage(SQLAccess sqlAcc, final List<KatKeyObj> projectKeys, final List<String> articleNumbers) throws ComoException {

        StringBuilder builder = new StringBuilder();

        builder.append("Remap of articles with article numbers: ");
        builder.append(articleNumbers.toString());
        builder.append("\nis made in following projects: ");

        for (List<KatKeyObj> selKeys : DataSetTools.split(projectKeys, 1000)) {
            List<KatData> katList = DataSetTools.getRows(sqlAcc, KatData.class, selKeys);

            if (!katList.isEmpty()) {
                builder.append(katList.stream().map(KatData::getKatbezc).toList().toString());
            } else {
                builder.append("none");
            }
        }

        return builder.toString();
    }

    /**
     * Same layout as getMessage for a single article number, written at the start of each article
     * remap.
     */
    private static String getArticleMapMessage(SQLAccess sqlAcc, String articleNumber, List<KatKeyObj> projectKeys) throws ComoException {

        StringBuilder builder = new StringBuilder();

        builder.append("Remap of article with article number: ");
        builder.append(articleNumber);
        builder.append("\nis in following projects: ");

        for (List<KatKeyObj> selKeys : DataSetTools.split(projectKeys, 1000)) {
            List<KatData> katList = DataSetTools.getRows(sqlAcc, KatData.class, selKeys);

            if (!katList.isEmpty()) {
                builder.append(katList.stream().map(KatData::getKatbezc).toList().toString());
            } else {
                builder.append("none");
            }
        }

        return builder.toString();
    }

    /**
     * Log header for one element position: article number, project key and name, and the page
     * range.
     */
    private static String getElementMapMessage(SQLAccess sqlAcc, String articleNumber, ProData proData) throws ComoException {

        StringBuilder builder = new StringBuilder();

        KatKeyObj projectKey = new KatKeyObj(proData.getProkatkeyi());

        builder.append("Remap of element with assigned article number: ");
        builder.append(articleNumber);
        builder.append("\nis in project: ");
        builder.append(projectKey.toString());

        KatData katData = DataSetTools.getRow(sqlAcc, projectKey);
        builder.append(" " + katData.getKatbezc());
        builder.append(", page from " + proData.getProsnei());
        builder.append(", page to " + proData.getProsnli());

        return builder.toString();
    }
    
    /**
     * Logged by remapShopElementKey when the shop query found no candidates.
     */
    private static String getElementMapMessageNoShopAssignments(SQLAccess sqlAcc, String articleNumber, ProData proData) throws ComoException {

        StringBuilder builder = new StringBuilder();

        KatKeyObj projectKey = new KatKeyObj(proData.getProkatkeyi());

        builder.append("No elements to remap with assigned article number: ");
        builder.append(articleNumber);
        builder.append("\nis in project: ");
        builder.append(projectKey.toString());

        KatData katData = DataSetTools.getRow(sqlAcc, projectKey);
        builder.append(" " + katData.getKatbezc());
        builder.append(", page from " + proData.getProsnei());
        builder.append(", page to " + proData.getProsnli());
        builder.append("( no shop assignments )");

        return builder.toString();
    }
    
    /**
     * Failure log when article sets differ: lists every candidate variant row sorted by element
     * and variant, then every aez row sorted by element, article and variant, so the sets can be
     * compared side by side.
     */
    private static String getElementMapMessageMapNotEqualArticles(SQLAccess sqlAcc, String articleNumber, ProData proData, Map<Integer, List<ProData>> proDatas, List<AezData> aezDatas) throws ComoException {

        StringBuilder builder = new StringBuilder();

        KatKeyObj projectKey = new KatKeyObj(proData.getProkatkeyi());

        builder.append("Not able to remap elements with assigned article number: ");
        builder.append(articleNumber);
        builder.append("\nis in project: ");
        builder.append(projectKey.toString());

        KatData katData = DataSetTools.getRow(sqlAcc, projectKey);
        builder.append(" " + katData.getKatbezc());
        builder.append(", page from " + proData.getProsnei());
        builder.append(", page to " + proData.getProsnli());
        builder.append("( article assignments are different )");

        for (ProData proData1 : proDatas.entrySet().stream().flatMap(e -> e.getValue().stream()).sorted((o1, o2) -> {return o1.getProkeyi() == o2.getProkeyi() ? o1.getProkavkeyi() - o2.getProkavkeyi() : o1.getProkeyi() - o2.getProkeyi(); } ).toList()) {
            builder.append("\n" + proData1.toString());
        }

        for (AezData aezData1 : aezDatas.stream().sorted((o1, o2) -> {
        int compare = o1.getAezprokeyi() - o2.getAezprokeyi();
        if (compare == 0) {
            compare = o1.getAezartkeyi() - o2.getAezartkeyi();
        }   
        if (compare == 0){
            compare = o1.getAezkavkeyi() - o2.getAezkavkeyi();
        }
        
        return compare;
    }).toList()) {
            builder.append("\n" + aezData1.toString());
        }

        return builder.toString();
    }
    
    /**
     * Failure log for the shop check; after the candidate rows it lists the psz rows sorted by
     * element, shop and variant.
     */
    private static String getElementMapMessageMapNotEqualShops(SQLAccess sqlAcc, String articleNumber, ProData proData, Map<Integer, List<ProData>> proDatas, List<PszData> pszDatas) throws ComoException {

        StringBuilder builder = new StringBuilder();

        KatKeyObj projectKey = new KatKeyObj(proData.getProkatkeyi());

        builder.append("Not able to remap elements with assigned article number: ");
        builder.append(articleNumber);
        builder.append("\nis in project: ");
        builder.append(projectKey.toString());

        KatData katData = DataSetTools.getRow(sqlAcc, projectKey);
        builder.append(" " + katData.getKatbezc());
        builder.append(", page from " + proData.getProsnei());
        builder.append(", page to " + proData.getProsnli());
        builder.append("( article assignments are different )");

        for (ProData proData1 : proDatas.entrySet().stream().flatMap(e -> e.getValue().stream()).sorted((o1, o2) -> {return o1.getProkeyi() == o2.getProkeyi() ? o1.getProkavkeyi() - o2.getProkavkeyi() : o1.getProkeyi() - o2.getProkeyi(); } ).toList()) {
            builder.append("\n" + proData1.toString());
        }

        for (PszData pszData1 : pszDatas.stream().sorted((o1, o2) -> {
        int compare = o1.getPszprokeyi() - o2.getPszprokeyi();
        if (compare == 0) {
            compare = o1.getPszshokeyi() - o2.getPszshokeyi();
        }   
        if (compare == 0){
            compare = o1.getPszkavkeyi() - o2.getPszkavkeyi();
        }
        
        return compare;
    }).toList()) {
            builder.append("\n" + pszData1.toString());
        }

        return builder.toString();
    }
    
    /**
     * Failure log for overlapping variants, listing only the candidate rows sorted by element and
     * variant.
     */
    private static String getElementMapMessageMapNotAllowedOverlap(SQLAccess sqlAcc, String articleNumber, ProData proData, Map<Integer, List<ProData>> elements) throws ComoException {

        StringBuilder builder = new StringBuilder();

        KatKeyObj projectKey = new KatKeyObj(proData.getProkatkeyi());

        builder.append("Not able to remap elements with assigned article number: ");
        builder.append(articleNumber);
        builder.append("\nis in project: ");
        builder.append(projectKey.toString());

        KatData katData = DataSetTools.getRow(sqlAcc, projectKey);
        builder.append(" " + katData.getKatbezc());
        builder.append(", page from " + proData.getProsnei());
        builder.append(", page to " + proData.getProsnli());
        builder.append("( element variants are overlapping )");

        for (ProData proData1 : elements.entrySet().stream().flatMap(e -> e.getValue().stream()).sorted((o1, o2) -> {return o1.getProkeyi() == o2.getProkeyi() ? o1.getProkavkeyi() - o2.getProkavkeyi() : o1.getProkeyi() - o2.getProkeyi(); } ).toList()) {
            builder.append("\n" + proData1.toString());
        }

        return builder.toString();
    }
    
    /**
     * Failure log when more than one element lacks variants, with the candidate rows sorted as in
     * the other failure logs.
     */
    private static String getElementMapMessageMapNotAllowedMultipleMissing(SQLAccess sqlAcc, String articleNumber, ProData proData, Map<Integer, List<ProData>> elements) throws ComoException {

        StringBuilder builder = new StringBuilder();

        KatKeyObj projectKey = new KatKeyObj(proData.getProkatkeyi());

        builder.append("Not able to remap elements with assigned article number: ");
        builder.append(articleNumber);
        builder.append("\nis in project: ");
        builder.append(projectKey.toString());

        KatData katData = DataSetTools.getRow(sqlAcc, projectKey);
        builder.append(" " + katData.getKatbezc());
        builder.append(", page from " + proData.getProsnei());
        builder.append(", page to " + proData.getProsnli());
        builder.append("( element variants are missing in multiple variants )");

        for (ProData proData1 : elements.entrySet().stream().flatMap(e -> e.getValue().stream()).sorted((o1, o2) -> {return o1.getProkeyi() == o2.getProkeyi() ? o1.getProkavkeyi() - o2.getProkavkeyi() : o1.getProkeyi() - o2.getProkeyi(); } ).toList()) {
            builder.append("\n" + proData1.toString());
        }

        return builder.toString();
    }

    /**
     * One-line check-mode status written at the start of each run.
     */
    private static String getMessage(ArticleKeyRemapper mapper) {

        StringBuilder builder = new StringBuilder();

        builder.append("CheckMode : "); builder.append(mapper.isCheckMode() ? "ON": "OFF");

        return builder.toString();
    }

    /**
     * Runs the cleanup in a fixed order: duplicate articles, then elements left without articles,
     * then duplicate elements, then blobs. Element duplicates are searched only after article keys
     * are settled. The blob pass comes last because it needs every mapping collected on the way.
     * An empty projectKeys list means all projects, and an empty articleNumbers list means all
     * article numbers.
     */
    public void remap(final List<KatKeyObj> projectKeys, final List<String> articleNumbers) throws ComoException {

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

            // Only check mode gets a transaction; the rollBack in the finally block runs whether
            // the run completes or throws.
            CMTransaction transaction = checkMode ? sqlAcc.newTransaction() : null;

            try {
                if(transaction != null) transaction.beginWork();
             
                // log Checkmode status
                Logger.APPLICATION.log(ArticleKeyRemapper.getMessage(this));
                
                List<KatKeyObj> katKeys = (projectKeys.isEmpty() ? getProjectKeys(sqlAcc) : projectKeys);

                List<String> articles = ArticleKeyRemapper.collectArticlesWithDuplicatedArticleNumbers(sqlAcc, katKeys, articleNumbers);

                // Log selected projects
                Logger.APPLICATION.log(ArticleKeyRemapper.getMessage(sqlAcc, projectKeys, articleNumbers));
                
                RemapResult result = new RemapResult();

                // Each number is settled on its own and its mappings are merged into the one
                // result.
                for (String article : articles) {
                    result.addAll(remapArticleKey(sqlAcc, article, katKeys));
                }

                // Every element that was assigned to any erased article variant becomes a
                // candidate for erasure.
                Set<ProKeyObj> elementsOfDeletedArticles = result.getDeletedArticles().valueSet();
                Set<ProKeyObj> elementsWithAssignedArticles = collectElementsWithAssignedArticles(sqlAcc, elementsOfDeletedArticles);
                
                // Elements still reached from an article are kept; the remaining ones are erased
                // below.
                elementsOfDeletedArticles.removeAll(elementsWithAssignedArticles);

                if (!elementsOfDeletedArticles.isEmpty()) {

                     Logger.APPLICATION.log(ArticleKeyRemapper.getDeleteMessage(sqlAcc, elementsOfDeletedArticles));

                    PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAcc);
                    eraser.erase(elementsOfDeletedArticles, false);
                }

                // Searched after the article pass, so the element groups already reflect renamed
                // and erased articles.
                ListMap<ProData, String> elementArticles = ArticleKeyRemapper.collectElementsWithDuplicatedArticleNumbers(sqlAcc, katKeys, articleNumbers);

                // One element position can carry several article numbers, and each pair is
                // processed separately.
                for (Map.Entry<ProData, ListMap<ProData, String>.ListMapEntry> entry : elementArticles.entrySet()) {
                    for (String article : entry.getValue().getView()) {
                        result.addAll((remapElementKey(sqlAcc, article, entry.getKey())));
                    }
                }

                // Database date, stored as komdlad on every component whose blob changes.
                Date currentDate = sqlAcc.getCurrentDate();

                updateLayoutObjects(sqlAcc, katKeys, result.getMappedArticles(), result.getMappedElements(), currentDate);
            } finally {
            if(transaction != null) transaction.rollBack();
            }
                        }
                    }
                }
