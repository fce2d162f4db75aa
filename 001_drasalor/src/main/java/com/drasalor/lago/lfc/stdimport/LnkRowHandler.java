/*
 * Imports the link field of master records, such as articles, as link rows. The link field of each
 * record is parsed into category names and value lists. Each value is resolved to a destination
 * article key through the master row handler, and the resulting links are collected for the
 * current master object. When the master key changes, or the catalog ends, the collected links are
 * sorted, deduplicated and matched against the links already stored for that object. New links are
 * inserted, links whose sequence number changed are updated, and stored links covered by the
 * processed records are deleted. init must run before any record so the parser and link categories
 * exist; report publishes and resets the counters.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpAssignParser;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.article.copy.ArticleLinkCompleter;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs beside a master row handler and shares its category. Link rows for an object depend on that
 * handler having resolved the current article, variant, vartype and catalog keys in importCommon.
 */
public class LnkRowHandler extends ImpRowHandler
{
    /**
     * Taken from the master handler. The constructor maps article to ARTICLES links and element to
     * PRODUCTS links; any other category gives linkType -1, which init rejects.
     */
    private final UnkCategoryEnum category;

    /**
     * Counts the resolved links of one category within one record. It is hashed by category key so
     * lcaCountHash can find it again. Its count becomes lnknums, so the first link of a category
     * in a record gets 1 and the second gets 2.
     */
    private static class LcaCounter implements CMHashable
    {
        private final int lcaKey;
        private short count;

        private LcaCounter(final int lcaKeyParam)
        {
            super();
            lcaKey = lcaKeyParam;
            count = 0;
        }

        @Override
        public int getCMHash()
        {
            return lcaKey;
        }

        private void increment()
        {
            count++;
        }

        private short getCount()
        {
            return count;
        }
    }

    /**
     * For article links this is cast to ArtRowHandler to turn import keys into article keys.
     */
    private ImpRowHandler masterHandler;
    private int linkType;
    /**
     * Index of the LINK field in the record, or -1 when the category has no LINK field; in that
     * case init sets up neither the parser nor the categories.
     */
    private int fldIdx;
    /**
     * Set from one bit of the import flags, and only for article links. In this class it only
     * decides whether report prints the delete count.
     */
    private boolean delMissing;
    private boolean mayInsert;
    private boolean mayUpdate;
    /**
     * Splits the link field into category names and their value lists. It stays null until init
     * finds a LINK field.
     */
    private ImpAssignParser assignParser;
    /**
     * These counters accumulate across objects until report adds them to importCommon and resets
     * them.
     */
    private int insertCount;
    private int updateCount;
    private int deleteCount;
    private int artCopyCount;
    private int artMissCount;
    private int errorCount;
    /**
     * Key of the object whose links are being collected; 0 means none yet. A record whose master
     * key differs starts a new object.
     */
    private int masterKey;
    /**
     * True until the first record of the current object is processed. While true, every category
     * in the field is taken; afterwards only varianted categories are taken.
     */
    private boolean firstRow;
    /**
     * Variants, vartypes and categories handled for the current object. mayDelete consults them so
     * that only stored links covered by processed records can be deleted.
     */
    private IntArray kavDone;
    private IntArray kvtDone;
    private IntArray lcaDone;
    /**
     * True when any loaded category has variant or vartype range. Only then are later records of
     * the same object processed again.
     */
    private boolean hasVarCategory;
    private CMHash<LcaData> lcaHash;
    private LBArray lcaNames;
    private String[] inLca;
    /**
     * Stored links of the current object and links built from its records; endObject compares them
     * with lnkComparator.
     */
    private List<LnkData> oldLnkData;
    private List<LnkData> curLnkData;
    /**
     * Import keys of destination articles already reported missing for the current object, so each
     * is logged once.
     */
    private Set<String> missingSet;
    private LnkComparator lnkComparator;
    private boolean strictGlobalLinks;
    /**
     * Non-null only when strict global article links are enabled. It collects newly inserted
     * global links for completion in endCatalog.
     */
    private List<NewLinkData> newLinkList;

    /**
     * SQL tails appended after "lnklcakeyi IN (...)". Each selects links of one master type tied
     * to the catalog bound at :3: its variants, the catalog itself, the vartypes of its variants,
     * and the catalog's type.
     */
    private static final String selKavLnk = " AND lnkmtys = "
            + LinkMasterTypeEnum.PROJECT_VARIANT.value
            + " AND lnkmaskeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :3 )";
    private static final String selKatLnk = " AND lnkmtys = "
            + LinkMasterTypeEnum.CATALOG.value + " AND lnkmaskeyi = :3";
    private static final String selKvtLnk = " AND lnkmtys = "
            + LinkMasterTypeEnum.PROJECT_VARTYPE.value
            + " AND lnkmaskeyi IN ( SELECT kavkvtkeyi FROM kav WHERE kavkatkeyi = :3 )";
    private static final String selKtyLnk = " AND lnkmtys = "
            + LinkMasterTypeEnum.PROJECT_TYPE.value
            + " AND lnkmaskeyi IN ( SELECT katktykeyi FROM kat WHERE katkeyi = :3 )";

    /**
     * Orders by category, source, destination, master key and master type. lnknums and lnkkeyi are
     * ignored, so a stored link and a freshly built one compare equal when they join the same
     * objects under the same category and master.
     */
    private static class LnkComparator implements Comparator<LnkData>
    {
        @Override
        public int compare(final LnkData lnkData1, final LnkData lnkData2)
        {
            int ret = (lnkData1.getLnklcakeyi() - lnkData2.getLnklcakeyi());

            if (ret == 0)
            {
                ret = (lnkData1.getLnksobkeyi() - lnkData2.getLnksobkeyi());
            }

            if (ret == 0)
            {
                ret = (lnkData1.getLnkdobkeyi() - lnkData2.getLnkdobkeyi());
            }

            if (ret == 0)
            {
                ret = (lnkData1.getLnkmaskeyi() - lnkData2.getLnkmaskeyi());
            }

            if (ret == 0)
            {
                ret = (lnkData1.getLnkmtys() - lnkData2.getLnkmtys());
            }

            return ret;
        }
    }

    /**
     * Snapshot of an inserted global link. It is kept because curLnkData is cleared at the end of
     * every object, while completion runs only at catalog end.
     */
    private static class NewLinkData
    {
        private final int srcArtKey;
        private final int destArtKey;
        private final int masterKey;
        private final short masterType;

        private NewLinkData(final LnkData lnkData)
        {
            srcArtKey = lnkData.getLnksobkeyi();
            destArtKey = lnkData.getLnkdobkeyi();
            masterKey = lnkData.getLnkmaskeyi();
            masterType = lnkData.getLnkmtys();
        }
    }

    // constructor
    LnkRowHandler(final SQLAccess sqlAcc, final ImpRowHandler masterHandlerParam)
    {
        super(sqlAcc);

        // set category
        category = masterHandlerParam.getCategory();

        // set fields
        if (category == UnkCategoryEnum.UNKKTG_ARTICLE)
        {
            linkType = LinkTypeEnum.ARTICLES.value;
        }
        else if (category == UnkCategoryEnum.UNKKTG_ELEMENT)
        {
            linkType = LinkTypeEnum.PRODUCTS.value;
        }
        else
        {
            // -1 marks an unsupported category; init throws for it before any record is handled.
            linkType = -1;
        }

        masterHandler = masterHandlerParam;
        fldIdx = -1;
        delMissing = false;
        mayInsert = false;
        mayUpdate = false;
        masterKey = 0;
        firstRow = false;
        hasVarCategory = false;
        kavDone = new IntArray();
        kavDone.setSortFlag(true);
        kvtDone = new IntArray();
        kvtDone.setSortFlag(true);
        lcaDone = new IntArray();
        lcaDone.setSortFlag(true);
        assignParser = null;
        lcaHash = new CMHash<>();
        lcaNames = new LBArray();
        inLca = null;
        oldLnkData = new ArrayList<>();
        curLnkData = new ArrayList<>();
        missingSet = new HashSet<>();
        lnkComparator = new LnkComparator();
        strictGlobalLinks = false;
        newLinkList = null;
    }

    /**
     * Returns null for an unsupported link type, so getName then adds no suffix.
     */
    private String getCategoryName()
    {
        String name = null;

        if (linkType == LinkTypeEnum.PRODUCTS.value)
        {
            name = "element";
        }
        else if (linkType == LinkTypeEnum.ARTICLES.value)
        {
            name = "article";
        }

        return name;
    }

    /**
     * Varianted categories are handled again for each new variant of the same object, not only on
     * its first record.
     */
    private static boolean isVariantedCategory(final short range)
    {
        return range == LcaLinkRange.LINK_RANGE_VARIANT.value
                || range == LcaLinkRange.LINK_RANGE_VARTYPE.value;
    }

    /**
     * Rebuilds the category tables for the current kty and link type. Every fetched row is added
     * to the name list, the hash and the key list, and hasVarCategory is set when any row has a
     * varianted range.
     */
    private void loadLca(final StdImportCommon importCommon) throws Exception
    {
        // Only categories whose import mode is IMPORT or BOTH are loaded, so stored links of other
        // categories are never read or touched.
        final String sqlCmd = "SELECT %A FROM %T WHERE lcaktykeyi = :1 AND lcatyps = :2 AND lcaimos IN "
                + "( " + LcaImportMode.LCAIMO_IMPORT.value + ", "
                + LcaImportMode.LCAIMO_BOTH.value + " )";
        LcaData lcaData = new LcaData();
        final SQLAccess sqlAcc = importCommon.getCursor();
        final IntArray lcaKeys = new IntArray();

        // fetch link categories
        lcaHash.clear();
        lcaNames.clear();
        hasVarCategory = false;

        try
        {
            sqlAcc.compile(DataHandler.parseSQL(lcaData, sqlCmd));
            sqlAcc.bind(0, importCommon.getKtyKey());
            sqlAcc.bind(1, linkType);
            sqlAcc.execute();

            while (DataHandler.fetchRow(lcaData, sqlAcc, null))
            {
                lcaNames.add(lcaData.getLcakeyi(), lcaData.getLcabezc());
                lcaHash.add(lcaData);
                lcaKeys.add(lcaData.getLcakeyi());

                if (isVariantedCategory(lcaData.getLcarngs()))
                {
                    hasVarCategory = true;
                }

                // A new instance is needed for each row because lcaHash keeps the added object;
                // fetching into it again would overwrite the stored entry.
                lcaData = new LcaData();
            }
        }
        finally
        {
            // endSelect runs in finally so the cursor is released even when the fetch throws.
            sqlAcc.endSelect();
        }

        // An import with a LINK field but no matching categories is aborted with error 120.
        if (lcaHash.isEmpty())
        {
            throw new StdImportException(
                    120,
                    "No link categories configured for import of "
                            + getCategoryName() + " links");
        }

        lcaNames.add(0, "<none>");
        inLca = SqlTools.getInClauses(lcaKeys);
        lcaNames.setSortMode(3);
    }

    private int findLcaKey(final String lcaName)
    {
        int lcaKey = -1;
        final int idx = lcaNames.findName(lcaName);

        if (idx >= 0)
        {
            lcaKey = lcaNames.getKey(idx);
        }

        return lcaKey;
    }

    /**
     * Resolves a destination article from the import key built from keyData. It looks first in the
     * current catalog and, for VARTYPE or GLOBAL categories, then globally, and finally checks the
     * range. Any failure returns 0 and counts one error. For example, in a VARIANT category a
     * destination found in the catalog but under another variant fails the SELECT, is logged as
     * "not in range" and returns 0.
     */
    private int findDobKey(final String[] keyData, final LcaData lcaData,
            final StdImportCommon importCommon) throws Exception
    {
        int dobKey = 0;
        final String impKey = ImpKeyHandler.getImportKey(keyData);

        try
        {
            if (linkType == LinkTypeEnum.ARTICLES.value)
            {
                final ArtRowHandler artRowHandler = (ArtRowHandler)masterHandler;

                dobKey = artRowHandler.findKatArtKey(impKey, true,
                        importCommon);

                if ((dobKey == 0) && ((lcaData.getLcarngs() == LcaLinkRange.LINK_RANGE_VARTYPE.value)
                        || (lcaData.getLcarngs() == LcaLinkRange.LINK_RANGE_GLOBAL.value)))
                {
                    dobKey = artRowHandler.findGlobArtKey(impKey, true,
                            importCommon);
                }

                // Logs a missing destination only once per import key and object; errorCount below
                // still rises on every occurrence.
                if ((dobKey == 0) && !missingSet.contains(impKey))
                {
                    final String msg = "Destination article "
                            + artRowHandler.getKeyString(impKey);

                    missingSet.add(impKey);
                    importCommon.logError(
                            151, msg,
                            getName(), true);
                }

                if (dobKey != 0)
                {
                    boolean inRange = true;
                    final SQLAccess sqlAcc = importCommon.getCursor();

                    // check for variant/vartype link restrictions
                    try
                    {
                        if (lcaData
                                .getLcarngs() == LcaLinkRange.LINK_RANGE_VARTYPE.value)
                        {
                            // For vartype ranges, the destination's variant must belong to the
                            // current vartype.
                            sqlAcc.compile("SELECT 1 FROM kav, art WHERE kavkvtkeyi = :1"
                                    + " AND artkeyi = :2"
                                    + " AND artkavkeyi = kavkeyi");
                            sqlAcc.bind(0, importCommon.getKvtKey());
                            sqlAcc.bind(1, dobKey);
                            sqlAcc.execute();

                            if (!sqlAcc.fetch())
                            {
                                inRange = false;
                            }
                        }
                        else if (lcaData
                                .getLcarngs() == LcaLinkRange.LINK_RANGE_VARIANT.value)
                        {
                            // For variant ranges, the destination must belong to the current
                            // variant.
                            sqlAcc.compile("SELECT 1 FROM art WHERE artkeyi = :1 AND artkavkeyi = :2");
                            sqlAcc.bind(0, dobKey);
                            sqlAcc.bind(1, importCommon.getKavKey());
                            sqlAcc.execute();

                            if (!sqlAcc.fetch())
                            {
                                inRange = false;
                            }
                        }
                    }
                    finally
                    {
                        sqlAcc.endSelect();
                    }

                    if (!inRange)
                    {
                        final String msg = "Destination article "
                                + artRowHandler.getKeyString(impKey) + " not in range";
                        dobKey = 0;
                        importCommon.logError(
                                151, msg,
                                getName(), true);
                    }
                }
            }
        }
        catch (final Exception e)
        {
            // Any exception turns into "not found"; it is logged only when toImportException
            // returns a value.
            dobKey = 0;

            final StdImportException importException = StdImportException
                    .toImportException(e, getName());

            if (importException != null)
            {
                importCommon.logError(importException, getName(), true);
            }
        }

        // One error for each unresolved value, including those whose missing message was
        // suppressed.
        if (dobKey == 0)
        {
            errorCount++;
        }

        return dobKey;
    }

    /**
     * Returns 0 for an unsupported link type.
     */
    private int getMasterObjKey(final StdImportCommon importCommon)
    {
        int objKey = 0;

        if (linkType == LinkTypeEnum.ARTICLES.value)
        {
            objKey = importCommon.getArtKey();
        }
        else if (linkType == LinkTypeEnum.PRODUCTS.value)
        {
            objKey = importCommon.getProKey();
        }

        return objKey;
    }

    /**
     * Reads every stored link whose source is the current object, whose category is loaded and
     * whose master is tied to the current catalog. Binds are :1 link type, :2 masterKey and :3
     * catalog key, used by the tail fragments. Article links also include vartype and type
     * masters. Rows from all IN fragments are appended, then sorted so they match the order of
     * curLnkData.
     */
    private void loadOldData(final StdImportCommon importCommon)
            throws Exception
    {
        if (masterKey != 0)
        {
            final String baseCmd = "SELECT %A FROM %T WHERE lnktyps = :1 AND "
                    + "lnksobkeyi = :2 AND lnklcakeyi IN ";
            LnkData lnkData = new LnkData();
            final SQLAccess sqlAcc = importCommon.getCursor();

            firstRow = true;
            final String baseCmd2 = DataHandler.parseSQL(lnkData, baseCmd);

            try
            {
                for (int idx = 0; idx < inLca.length; idx++)
                {
                    final StringBuilder sqlCmd = new StringBuilder();
                    sqlCmd.append(baseCmd2);
                    sqlCmd.append(inLca[idx]);
                    sqlCmd.append(selKavLnk);
                    sqlCmd.append("\nUNION\n");
                    sqlCmd.append(baseCmd2);
                    sqlCmd.append(inLca[idx] + selKatLnk);

                    if (linkType == LinkTypeEnum.ARTICLES.value)
                    {
                        sqlCmd.append("\nUNION\n");
                        sqlCmd.append(baseCmd2);
                        sqlCmd.append(inLca[idx]);
                        sqlCmd.append(selKvtLnk);
                        sqlCmd.append("\nUNION\n");
                        sqlCmd.append(baseCmd2);
                        sqlCmd.append(inLca[idx]);
                        sqlCmd.append(selKtyLnk);
                    }

                    sqlAcc.compile(sqlCmd.toString());
                    sqlAcc.bind(0, linkType);
                    sqlAcc.bind(1, masterKey);
                    sqlAcc.bind(2, importCommon.getKatKey());
                    sqlAcc.execute();

                    while (DataHandler.fetchRow(lnkData, sqlAcc, null))
                    {
                        // A new instance is needed after each add because the list keeps the
                        // filled object.
                        oldLnkData.add(lnkData);
                        lnkData = new LnkData();
                    }
                }
            }
            catch (final Exception e)
            {
                // Errors are rethrown as import exceptions; the cursor is still released in
                // finally.
                throw StdImportException.toImportException(e, getName());
            }
            finally
            {
                sqlAcc.endSelect();
            }

            oldLnkData.sort(lnkComparator);
        }
    }

    /**
     * Reconciles the links built for the current object with the stored ones, then clears all
     * per-object state. A failure on one link is logged and the remaining links continue.
     */
    private void endObject(final StdImportCommon importCommon) throws Exception
    {
        final SQLAccess sqlAcc = importCommon.getCursor();

        loadOldData(importCommon);

        // eliminate duplicates
        if (!curLnkData.isEmpty())
        {
            // After sorting, equal links are adjacent. Walking backwards and removing each entry
            // equal to its predecessor keeps lower indices valid. Because List.sort is stable and
            // lnknums is not compared, the first-added of equal links survives; for example, the
            // copy with lnknums 1 stays and the one with 2 goes.
            curLnkData.sort(lnkComparator);

            for (int nIdx = curLnkData.size() - 1; nIdx > 0; nIdx--)
            {
                final LnkData oldData = curLnkData.get(nIdx - 1);
                final LnkData newData = curLnkData.get(nIdx);

                if (lnkComparator.compare(newData, oldData) == 0)
                {
                    curLnkData.remove(nIdx);
                }
            }
        }

        try
        {
            for (int nIdx = 0; nIdx < curLnkData.size(); nIdx++)
            {
                try
                {
                    final LnkData newData = curLnkData.get(nIdx);
                    // A linear search of the stored links for a comparator match.
                    final LnkData oldData = oldLnkData.stream()
                            .filter(lnkData -> lnkComparator.compare(newData,
                                    lnkData) == 0)
                            .findFirst().orElse(null);

                    if ((oldData != null) && (newData != null))
                    {
                        // The stored key is copied even when no update follows, so updRow
                        // addresses the existing row.
                        newData.setLnkkeyi(oldData.getLnkkeyi());

                        // All compared fields already match, so only a changed sequence number
                        // triggers an update, and only when updates are allowed.
                        if (mayUpdate && (oldData.getLnknums() != newData
                                .getLnknums()))
                        {
                            DataHandler.updRow(newData, sqlAcc);
                            updateCount++;
                        }
                    }
                    else
                    {
                        DataHandler.insRow(newData, sqlAcc, true);

                        // Only inserted article links in a global range are queued, and only in
                        // strict mode; existing links are never queued.
                        if ((newData != null)
                                && (linkType == LinkTypeEnum.ARTICLES.value)
                                && strictGlobalLinks && (newData
                                        .getLnkmtys() == LcaLinkRange.LINK_RANGE_GLOBAL.value))
                        {
                            final NewLinkData newLinkData = new NewLinkData(
                                    newData);
                            newLinkList.add(newLinkData);
                        }

                        insertCount++;
                    }
                }
                catch (final Exception e)
                {
                    importCommon.logError(
                            e.getMessage() + " (endObject)",
                            getName(), false);
                }
            }

            for (int oIdx = 0; oIdx < oldLnkData.size(); oIdx++)
            {
                try
                {
                    final LnkData oldData = oldLnkData.get(oIdx);

                    // A stored link is a delete candidate when no current link matches it and
                    // mayDelete accepts it. It is then deleted only if its category is not in
                    // lcaHash, its category is import-only, or its import code is an import key.
                    // So in BOTH-mode categories, links without an import key are kept.
                    if ((curLnkData.stream().noneMatch(
                            lnkData -> lnkComparator.compare(oldData, lnkData) == 0))
                            && mayDelete(oldData))
                    {
                        final LcaData lcaData = lcaHash
                                .find(oldData.getLnklcakeyi());

                        if ((lcaData == null)
                                || (lcaData
                                        .getLcaimos() == LcaImportMode.LCAIMO_IMPORT.value)
                                || ImpKeyHandler
                                        .isImportKey(oldData.getLnkimpc()))
                        {
                            DataHandler.delRow(oldData, sqlAcc);
                            deleteCount++;
                        }
                    }
                }
                catch (final Exception e)
                {
                    importCommon.logError(
                            e.getMessage() + " (endObject)",
                            getName(), false);
                }
            }
        }
        finally
        {
            // Cleared in finally so the next object starts empty even after a failure.
            curLnkData.clear();
            oldLnkData.clear();
            kavDone.clear();
            kvtDone.clear();
            lcaDone.clear();
            missingSet.clear();
        }
    }

    /**
     * A variant-mastered link is deletable only if its variant was processed for this object, and
     * it is then accepted without a category check. A vartype-mastered link needs its vartype
     * processed. Any other link needs a non-zero category that was handled. With empty done sets,
     * every link is rejected.
     */
    private boolean mayDelete(final LnkData oldData)
    {
        boolean mayDelete = true;

        if ((oldData
                .getLnkmtys() == LinkMasterTypeEnum.PROJECT_VARIANT.value)
                && (kavDone.find(oldData.getLnkmaskeyi()) < 0))
        {
            mayDelete = false;
        }
        else if ((oldData
                .getLnkmtys() == LinkMasterTypeEnum.PROJECT_VARTYPE.value)
                && (kvtDone.find(oldData.getLnkmaskeyi()) < 0))
        {
            mayDelete = false;
        }
        else if ((oldData.getLnklcakeyi() == 0)
                || (lcaDone.find(oldData.getLnklcakeyi()) < 0))
        {
            mayDelete = false;
        }

        return mayDelete;
    }

    /**
     * The previous object is flushed only if it handled at least one category; otherwise its
     * stored links are left untouched. Then all per-object state is reset for newMasterKey.
     */
    private void startObject(final int newMasterKey,
            final StdImportCommon importCommon) throws Exception
    {
        if (lcaDone.size() > 0)
        {
            endObject(importCommon);
        }

        masterKey = newMasterKey;
        firstRow = true;
        oldLnkData.clear();
        curLnkData.clear();
        kavDone.clear();
        kvtDone.clear();
        lcaDone.clear();
        missingSet.clear();
    }

    /**
     * True only for article links when neither article ignore flag is set, so element links never
     * pass.
     */
    private boolean mayHandleObject(final StdImportCommon importCommon)
    {
        boolean mayHandle = false;

        if ((linkType == LinkTypeEnum.ARTICLES.value)
                && !importCommon.isArtAllIgnore()
                && !importCommon.isArtKavIgnore())
        {
            mayHandle = true;
        }

        return mayHandle;
    }

    @Override
    public UnkCategoryEnum getCategory()
    {
        return category;
    }

    @Override
    public String getName()
    {
        String name = "LnkRowHandler";
        final String categoryName = getCategoryName();

        if (categoryName != null)
        {
            name += "(" + categoryName + ")";
        }

        return name;
    }

    @Override
    public boolean mayUpdate()
    {
        return mayUpdate;
    }

    @Override
    public boolean mayInsert()
    {
        return mayInsert;
    }

    @Override
    public boolean mayChange()
    {
        return mayUpdate || mayInsert;
    }

    @Override
    public boolean mayHandle()
    {
        return mayUpdate || mayInsert;
    }

    /**
     * Resets flags and counters, then enables the handler only if the category defines a LINK
     * field. That field supplies the field index and the update flag. Must run before
     * handleRecord, which uses the parser and category tables set up here.
     */
    @Override
    public void init(final StdImportCommon importCommon) throws Exception
    {
        fldIdx = -1;
        mayInsert = false;
        mayUpdate = false;
        delMissing = false;
        strictGlobalLinks = false;
        assignParser = null;
        insertCount = 0;
        updateCount = 0;
        deleteCount = 0;
        artCopyCount = 0;
        artMissCount = 0;
        errorCount = 0;
        masterKey = 0;
        firstRow = true;
        newLinkList = null;

        if (linkType < 0)
        {
            throw new StdImportException("Unsupported link object category",
                    getName());
        }

        if (masterHandler == null)
        {
            throw new StdImportException("Master handler not set", getName());
        }

        // setup field index
        final StdImport2Config importConfig = importCommon.getImportConfig();
        final ImportCategoryDef categoryDef = importConfig
                .getCategoryDef(category);

        if (categoryDef != null)
        {
            final ImportFieldDef fieldDef = categoryDef.findField("LINK");

            if (fieldDef != null)
            {
                mayInsert = true;
                fldIdx = fieldDef.getFieldIndex();
                mayUpdate = fieldDef.getUpdateFlag();

                // determine delete flag
                if (linkType == LinkTypeEnum.ARTICLES.value)
                {
                    // Tests one bit of the import flags.
                    delMissing = ((importConfig
                            .getImportFlags() & 0x40000000) != 0);
                }
            }
        }

        if (fldIdx >= 0)
        {
            // setup assign parser
            assignParser = new ImpAssignParser();
            assignParser
                    .setParseParams(importConfig.getListSeparatorChar(),
                            importConfig.getListAssignChar(),
                            importConfig.getListFieldSeparatorChar(),
                            importConfig.getStringQuoteChar(),
                            importConfig.getEscapeChar());

            // setup link category hash
            loadLca(importCommon);

            // check flag for strict global article links
            if (linkType == LinkTypeEnum.ARTICLES.value)
            {
                final IConfigSection configSection = importCommon
                        .getImportConfig().getConfigSection("Links");
                // Reads the "StrictGlobalArticleLinks" entry of the "Links" section, defaulting to
                // false.
                strictGlobalLinks = ConfigTool
                        .readBool(
                                configSection,
                                "StrictGlobalArticleLinks",
                                false);
            }

            // setup new-link list
            if (strictGlobalLinks)
            {
                newLinkList = new ArrayList<>();
            }
        }
    }

    /**
     * Adds the counters to importCommon and logs them. For example, 3 inserts and 1 update with
     * mayUpdate set, delMissing clear and 2 errors give "Links for articles: 3 inserted, 1
     * updated; 2 errors". The counters are then reset, so the next report covers only new work.
     */
    @Override
    public void report(final StdImportCommon importCommon)
    {
        String message = "Links for " + getCategoryName() + "s: ";

        importCommon.addInsert(insertCount);
        importCommon.addUpdate(updateCount);
        importCommon.addDelete(deleteCount);

        message += String.valueOf(insertCount);
        message += " inserted";

        if (mayUpdate)
        {
            message += ", ";
            message += String.valueOf(updateCount);
            message += " updated";
        }

        if (delMissing)
        {
            message += ", ";
            message += String.valueOf(deleteCount);
            message += " deleted";
        }

        if (errorCount != 0)
        {
            message += "; ";
            message += String.valueOf(errorCount);
            message += " errors";
        }

        importCommon.logMessage(message, getName());

        if (strictGlobalLinks)
        {
            message = "Articles copied for link completion: ";
            message += String.valueOf(artCopyCount);

            if (artMissCount != 0)
            {
                message += ", ";
                message += String.valueOf(artMissCount);
                message += " article variants missed";
            }

            importCommon.logMessage(message, getName());
        }

        insertCount = 0;
        updateCount = 0;
        deleteCount = 0;
        errorCount = 0;
        artCopyCount = 0;
        artMissCount = 0;
    }

    /**
     * Clearing masterKey makes the catalog's first record start a new object. No flush happens
     * here; endCatalog does that.
     */
    @Override
    public void startCatalog(final StdImportCommon importCommon)
            throws Exception
    {
        masterKey = 0;
        firstRow = true;
    }

    /**
     * Flushes the last object, then completes each queued global link with the handler's own
     * cursor from getCursor. Errors are logged per link and do not stop the rest.
     */
    @Override
    public void endCatalog(final StdImportCommon importCommon)
            throws Exception
    {
        // finish master object if incomplete
        endObject(importCommon);

        // complete global article links
        if ((newLinkList != null) && (newLinkList.size() > 0))
        {
            final SQLAccess sqlAcc = getCursor();
            final CatalogInfoAccessor catalogInfoAccessor = new CatalogInfoAccessor(
                    sqlAcc);
            final ArticleInfoAccessor articleInfoAccessor = new ArticleInfoAccessor(
                    sqlAcc, catalogInfoAccessor);
            final ArticleLinkCompleter articleLinkCompleter = new ArticleLinkCompleter(
                    sqlAcc, importCommon.getImportConfig().getRuntimeData(),
                    catalogInfoAccessor, articleInfoAccessor);

            importCommon.logInfo(
                    "Start global article link completion", getName());

            for (final NewLinkData newLinkData : newLinkList)
            {
                try
                {
                    // The size of the collection returned for each link is added to the copy
                    // count, and the completer's miss count is added after every call.
                    artCopyCount += articleLinkCompleter
                            .addGlobalArticleLink(newLinkData.srcArtKey,
                                    newLinkData.destArtKey)
                            .size();
                    artMissCount += articleLinkCompleter.getMissCount();
                }
                catch (final Exception e)
                {
                    final StdImportException importException = StdImportException
                            .toImportException(e, getName());

                    if (importException != null)
                    {
                        final String msg = getName()
                                + ": article link completion error for lnksobkeyi="
                                + newLinkData.srcArtKey + ", lnkdobkeyi="
                                + newLinkData.destArtKey;

                        importCommon.logError(importException, msg, false);
                    }
                }
            }

            // Cleared so the next catalog queues only its own links.
            newLinkList.clear();
        }
    }

    /**
     * Links are taken from whole records in handleRecord, so key handling does nothing here.
     */
    @Override
    public void handleKey(
            final StdImportCommon importCommon) throws Exception
    {
    }

    /**
     * Starts a new object when the master key changes, then turns the link field into LnkData
     * entries in curLnkData. Example: an article with variants V1 and V2 and a varianted category.
     * The V1 record handles all categories, the V2 record only the varianted ones, and a second V1
     * record is skipped because V1 is already in kavDone.
     */
    @Override
    public void handleRecord(final StdImportCommon importCommon)
            throws Exception
    {
        final int curMasterKey = getMasterObjKey(importCommon);

        if (masterKey != curMasterKey)
        {
            startObject(curMasterKey, importCommon);
        }

        if (mayHandleObject(importCommon)
                && (firstRow || (hasVarCategory
                        && (kavDone.find(importCommon.getKavKey()) < 0))))
        {
            final String links = importCommon.getField(fldIdx);
            LnkData lnkData = new LnkData();
            final SQLAccess sqlAcc = importCommon.getCursor();
            // Database date used as the load date of every link built from this record.
            final Date currentDate = sqlAcc.getCurrentDate();
            final Set<String> missCategories = new HashSet<>();
            String[] values = null;
            final CMHash<LcaCounter> lcaCountHash = new CMHash<>();

            // store current variant/vartype
            kavDone.add(importCommon.getKavKey());
            kvtDone.add(importCommon.getKvtKey());

            // set static data
            lnkData.setLnktyps((short)linkType);
            lnkData.setLnksobkeyi(masterKey);
            lnkData.setLnkimpc(ImpKeyHandler.getPrefix());
            lnkData.setLnkdlad(currentDate);

            // process links
            assignParser.parse(links);

            for (int idx = 0; idx < assignParser.size(); idx++)
            {
                final String lcaName = assignParser.getField(idx);

                if ((lcaName != null) && !lcaName.isEmpty())
                {
                    final int lcaKey = findLcaKey(lcaName);

                    // An unknown category counts an error on every occurrence but is logged once
                    // per record.
                    if (lcaKey < 0)
                    {
                        errorCount++;

                        if (!missCategories.contains(lcaName))
                        {
                            missCategories.add(lcaName);

                            String msg = "lcabezc";
                            msg += " = " + lcaName;

                            importCommon.logError(
                                    260, msg,
                                    getName(), true);
                        }
                    }
                    else
                    {
                        final LcaData lcaData = lcaHash.find(lcaKey);

                        // On later records only varianted categories are taken; the rest were
                        // handled on the first record.
                        if (firstRow
                                || isVariantedCategory(lcaData.getLcarngs()))
                        {
                            lcaDone.addUni(lcaKey);
                            values = assignParser.getValues(idx);

                            // A category given with one empty value is still marked handled but
                            // adds no link, so its stored links become deletable at endObject.
                            if ((values.length != 1)
                                    || ((values[0] != null)
                                            && !values[0].isEmpty()))
                            {
                                final int dobKey = findDobKey(values, lcaData,
                                        importCommon);

                                if (dobKey != 0)
                                {
                                    // reject self-reference
                                    if (dobKey == masterKey)
                                    {
                                        errorCount++;
                                        importCommon.logError(
                                                170,
                                                "Reference to itself is not allowed",
                                                getName(), true);
                                    }
                                    else
                                    {
                                        LcaCounter lcaCounter;

                                        // init counter
                                        if ((lcaCounter = lcaCountHash
                                                .find(lcaKey)) == null)
                                        {
                                            lcaCounter = new LcaCounter(lcaKey);
                                            lcaCountHash.add(lcaCounter);
                                        }

                                        lcaCounter.increment();
                                        lnkData.setLnklcakeyi(lcaKey);

                                        // The master key follows the range: project uses the
                                        // catalog, global the kty, vartype the kvt and variant the
                                        // kav. lnkmtys takes the range value itself.
                                        if (lcaData
                                                .getLcarngs() == LcaLinkRange.LINK_RANGE_PROJECT.value)
                                        {
                                            lnkData.setLnkmaskeyi(
                                                    importCommon.getKatKey());
                                        }
                                        else if (lcaData
                                                .getLcarngs() == LcaLinkRange.LINK_RANGE_GLOBAL.value)
                                        {
                                            lnkData.setLnkmaskeyi(
                                                    importCommon.getKtyKey());
                                        }
                                        else if (lcaData
                                                .getLcarngs() == LcaLinkRange.LINK_RANGE_VARTYPE.value)
                                        {
                                            lnkData.setLnkmaskeyi(
                                                    importCommon.getKvtKey());
                                        }
                                        else if (lcaData
                                                .getLcarngs() == LcaLinkRange.LINK_RANGE_VARIANT.value)
                                        {
                                            lnkData.setLnkmaskeyi(
                                                    importCommon.getKavKey());
                                        }

                                        lnkData.setLnkmtys(
                                                lcaData.getLcarngs());
                                        lnkData.setLnkdobkeyi(dobKey);
                                        // The position of this link within its category in this
                                        // record; for example, the third resolved link of a
                                        // category gets 3.
                                        lnkData.setLnknums(
                                                lcaCounter.getCount());
                                        curLnkData.add(lnkData.clone());
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // An empty category name counts an error and is logged with code 261.
                    errorCount++;
                    importCommon.logError(
                            261,
                            null, getName(), true);
                }
            }

            // From here on only varianted categories are handled for this object.
            firstRow = false;
        }
    }
}
