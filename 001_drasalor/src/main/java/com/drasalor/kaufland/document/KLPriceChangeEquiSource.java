/*
 * Computes groups of equivalent variant keys for a document, splitting its sub-variants wherever
 * the configured price levels of its placed products select different templates. getEquivalence
 * loads the configuration on first use and starts from one group of all sub-variants. It reads the
 * products placed in the configured categories and finds each product's flash price.
 * getProGroupsBulk then groups variant keys by the template each price level selects, and these
 * per-product groups are intersected into the result. The parsed configuration persists across
 * calls, while inKavs is set only for the span of one getEquivalence call; everything runs on the
 * shared SQLAccess.
 */
package com.drasalor.kaufland.document;

import com.drasalor.common.tools.config.SimpleConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.compression.IEquivalenceSource;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KLPriceChangeEquiSource implements IEquivalenceSource
{
    /**
     * Reads all tag/value pairs of one configuration section; loadConfig binds a fixed name and
     * section.
     */
    private static String selCnfSec = "SELECT /*+ INDEX(cnf pk_cnf) */ cnftagc, cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2";
    /**
     * Resolves a category name to its key within the current key group.
     */
    private static String selRak = "SELECT rakkeyi FROM rak WHERE rakktykeyi = :1 AND rakbezc = :2";
    /**
     * Selects the placed products of a document whose product variant matches the second bind; the
     * category IN list is appended at run time from rakInClause.
     */
    private static String selKomRak = "SELECT /*+ INDEX(kom komdokkeyi_FK) */ DISTINCT komprokeyi, komrakkeyi FROM kom WHERE komdokkeyi = :1 AND komplas = 1 AND EXISTS "
                + "( SELECT 1 FROM pro WHERE prokeyi = kom.komprokeyi AND prokavkeyi = :2 ) AND komrakkeyi IN ";

    /**
     * %PRICEKEYS% is replaced by a tuple IN clause over (prsartkeyi, prsnums), and one variant IN
     * list from inKavs is appended per query.
     */
    private static final String SELECT_RICE_LEVEL_BULK = "SELECT prsartkeyi, prsnums, prskavkeyi, prsvf4c FROM prs WHERE %PRICEKEYS% AND prskavkeyi IN ";

    private SQLAccess sqlAcc;
    private int ktyKey;
    /**
     * Null until loadConfig runs, then either "()" or a parenthesized comma list of category keys;
     * the null check on it decides whether the configuration is loaded.
     */
    private String rakInClause;
    /**
     * Variant IN lists for the current document, set in getEquivalence before getProGroupsBulk
     * reads them and reset to null afterwards.
     */
    private String[] inKavs;
    /**
     * Maps each category key to its level thresholds, each paired with a template name, in
     * configured order.
     */
    private Map<Integer, LBArray> categoryMap;


    /**
     * Fails fast on a null access object, a null key group object or key group 0; the
     * configuration is read on the first getEquivalence call, not here.
     */
    public KLPriceChangeEquiSource(SQLAccess sqlAcc, KtyKeyObj ktyKeyObj)
    {
        if (sqlAcc == null)
        {
            throw new IllegalArgumentException("sqlAcc must not be null");
        }

        if (ktyKeyObj == null)
        {
            throw new IllegalArgumentException("ktyKeyObj must not be null");
        }

        this.sqlAcc = sqlAcc;
        this.ktyKey = ktyKeyObj.getKtykeyi();
        if (this.ktyKey == 0)
        {
            throw new IllegalArgumentException("ktyKey must not be 0");
        }

        this.rakInClause = null;
        this.inKavs = null;
        this.categoryMap = new HashMap<Integer, LBArray>();
    }

    /**
     * For each name in Categories, looks up its key and the list <name>_Levels; the n-th level in
     * that list takes its template from tag <name>_Level<n>_Template, so category Food with levels
     * "10,20" reads Food_Level1_Template and Food_Level2_Template.
     */
    private void loadConfig() throws ComoException
    {
        int rakKey;
        boolean added = false;
        String cnfVal;
        String cnfTag;
        StringBuilder inBuffer = new StringBuilder();
        SimpleConfigSection configSection = new SimpleConfigSection("KauflandPriceReduction");

        // Set before any query, so an early return or an exception still leaves the configuration
        // marked as loaded, with an empty IN list.
        this.rakInClause = "()";
        this.categoryMap.clear();

        inBuffer.append("( ");

        try
        {
            // read cnfsec
            this.sqlAcc.compile(KLPriceChangeEquiSource.selCnfSec);
            this.sqlAcc.bind(0, "LAGO");
            this.sqlAcc.bind(1, "KauflandPriceReduction");
            this.sqlAcc.execute();

            while (this.sqlAcc.fetch())
            {
                cnfTag = this.sqlAcc.getStringValue(0);
                cnfVal = this.sqlAcc.getStringValue(1);
                configSection.setValue(cnfTag, cnfVal);
            }

            cnfVal = configSection.getValue("Categories");
            // Without a Categories entry the map stays empty, and getEquivalence then returns null
            // for every document.
            if (cnfVal == null || cnfVal.isEmpty())
            {
                return;
            }

            // Splits on commas only; any surrounding blanks stay part of each name, both in the
            // lookup and in the tag names built from it.
            String[] categoryArr = cnfVal.split(",");

            for (int idx = 0; idx < categoryArr.length; idx++)
            {
                String category = categoryArr[idx];
                rakKey = 0;

                this.sqlAcc.compile(KLPriceChangeEquiSource.selRak);
                this.sqlAcc.bind(0, this.ktyKey);
                this.sqlAcc.bind(1, category);
                this.sqlAcc.execute();

                // Only the first matching row is used, and endSelect closes the query before the
                // next compile; with no row the key stays 0 and the category is skipped.
                if (this.sqlAcc.fetch())
                {
                    rakKey = this.sqlAcc.getLongValue(0);
                    this.sqlAcc.endSelect();
                }

                if (rakKey == 0)
                {
                    continue;
                }


                cnfTag = category + "_Levels";
                cnfVal = configSection.getValue(cnfTag);
                if (cnfVal == null || cnfVal.isEmpty())
                {
                    continue;
                }
                // A comma goes before every key except the first, so keys 12 and 34 give "( 12, 34
                // )".
                if (added)
                {
                    inBuffer.append(", ");
                }

                inBuffer.append(rakKey);
                added = true;

                // Drops the final character of "<category>_Levels", giving the prefix
                // "<category>_Level".
                String levelTag = cnfTag.substring(0, cnfTag.length() - 1);
                String[] levelArr = cnfVal.split(",");
                LBArray levelList = new LBArray();
                // Registered before its levels are parsed, so a category whose level entries are
                // all skipped still has an empty entry and stays in the IN list.
                this.categoryMap.put(rakKey, levelList);

                for (int idx2 = 0; idx2 < levelArr.length; idx2++)
                {
                    String levelStr = levelArr[idx2];
                    int level = 0;

                    try
                    {
                        level = Integer.parseInt(levelStr);
                    }
                    catch (Exception ex)
                    {
                        level = 0; // in case of parse error level stay untouched
                    }

                    // Zero or unparsable entries are skipped, but idx2 still advances, so the tag
                    // number follows the position in the list: for "x,20" the 20 reads
                    // <category>_Level2_Template.
                    if (level == 0)
                    {
                        continue;
                    }

                    cnfVal = configSection.getValue(levelTag + String.valueOf(idx2+1) + "_Template");
                    if (cnfVal == null || cnfVal.isEmpty())
                    {
                        continue;
                    }

                    // Thresholds are kept in list order; getProGroupsBulk picks the first one
                    // whose value is at least the price level, so the configured order decides
                    // which template wins.
                    levelList.add(level, cnfVal);
                }
            }

            inBuffer.append(" )");
            this.rakInClause = inBuffer.toString();
       }
       finally
       {
           this.sqlAcc.endSelect();
       }
    }

    /**
     * Builds, for each product, groups of variant keys that share a template. It reads the level
     * of each flash price in every variant of inKavs and maps that level to a template through the
     * product's thresholds. It then splits the variant keys wherever the template changes,
     * widening each key to its secondary group when it has one.
     */
    @SuppressWarnings("null")
    private Map<ProKeyObj, CMKeyGroups> getProGroupsBulk(Map<ProKeyObj, LBArray> levelArrs, CMKeyGroups secGroups,
            Map<ProKeyObj, PrsKeyObj> flashPrices) throws ComoException
    {
        Map<ProKeyObj, CMKeyGroups> result = new HashMap<ProKeyObj, CMKeyGroups>();
        // Collects the (article, number) pairs of all non-null flash prices into one tuple IN
        // clause, reused for every variant list.
        InClauseCreator inClauseCreator = new InClauseCreator("(prsartkeyi, prsnums)");

        // create in-clause for all prskeys
        for (Map.Entry<ProKeyObj, PrsKeyObj> entry : flashPrices.entrySet())
        {
            PrsKeyObj price = flashPrices.get(entry.getKey());
            if (price != null)
            {
                inClauseCreator.addkey(price.getPrsartkeyi(), price.getPrsnums());
            }
        }

        Map<ProKeyObj, LBArray> prsVarArrForPro = new HashMap<ProKeyObj, LBArray>();

        try
        {
            // collect the price levels for all kavs
            for (int idx=0; idx < this.inKavs.length; idx++)
            {
                // The price clause is the same in each round; only the appended variant IN list
                // changes.
                String cmd = StringTools.searchAndReplace(KLPriceChangeEquiSource.SELECT_RICE_LEVEL_BULK, "%PRICEKEYS%", inClauseCreator.getClause());

                this.sqlAcc.compile(cmd + this.inKavs[idx]);
                this.sqlAcc.execute();

                while (this.sqlAcc.fetch())
                {
                    int level = 0;
                    // Kept when the level lies outside 0..99 or above every threshold, so all such
                    // variants share this marker as their template.
                    String template = "XYZZY";
                    ProKeyObj proKey = null;
                    int prsartkeyi = this.sqlAcc.getLongValue(0);
                    short prsnums = this.sqlAcc.getShortValue(1);
                    int kavKey = this.sqlAcc.getLongValue(2);
                    String levelStr = this.sqlAcc.getStringValue(3);
                    PrsKeyObj prsKey = new PrsKeyObj(prsartkeyi, kavKey, prsnums);

                    // search for prokey with equal prskey
                    inner: for (Map.Entry<ProKeyObj, PrsKeyObj> entry : flashPrices.entrySet())
                    {
                        PrsKeyObj price = flashPrices.get(entry.getKey());
                        if (price != null && price.equals(prsKey))
                        {
                            proKey = entry.getKey();
                            break inner;
                        }
                    }

                    // now search for prokey with equal prsart
                    if (proKey == null)
                    {
                        // to be chosen as flash price, the prsart must be equal not the prskey
                        inner: for (Map.Entry<ProKeyObj, PrsKeyObj> entry : flashPrices.entrySet())
                        {
                            PrsKeyObj price = flashPrices.get(entry.getKey());
                            if (price != null && price.getPrsartkeyi() == prsKey.getPrsartkeyi())
                            {
                                proKey = entry.getKey();
                                break inner;
                            }
                        }
                    }

                    if (prsVarArrForPro.get(proKey) == null)
                    {
                        prsVarArrForPro.put(proKey, new LBArray());
                    }

                    // A blank or non-numeric level counts as 0, the lowest level.
                    try {
                        level = Integer.parseInt(levelStr);
                    } catch (Exception e) {
                        level = 0; // in case of parse error the level stay untouched
                    }

                    LBArray levelArr = levelArrs.get(proKey);
                    // With thresholds 10→T1 and 20→T2, level 15 chooses T2 and level 25 keeps the
                    // default; level 150 skips the search entirely.
                    if(level >= 0 && level < 100)
                    {
                        for (int idx2 = 0; idx2 < levelArr.size(); idx2++)
                        {
                            if (level <= levelArr.getKey(idx2))
                            {
                                template = levelArr.getName(idx2);
                                break;
                            }
                        }
                    }

                    prsVarArrForPro.get(proKey).add(kavKey, template);
                }
            }

            // create equivalence groups
            for (Map.Entry<ProKeyObj, LBArray> entry : prsVarArrForPro.entrySet())
            {
                CMKeyGroups prsGroups = new CMKeyGroups();
                result.put(entry.getKey(), prsGroups);

                LBArray prsVarArr1 = prsVarArrForPro.get(entry.getKey());
                IntArray keys = new IntArray();

                // The loop below starts a new group only where the template differs from the
                // previous entry, so the grouping depends on this sort order.
                prsVarArr1.sort(3);
                String template = null;

                for (int idx = 0; idx < prsVarArr1.size(); idx++)
                {
                    int kavKey = prsVarArr1.getKey(idx);

                    // create group, new group start for new template
                    if (template == null)
                    {
                        template = prsVarArr1.getName(idx);
                    }
                    else if (!template.equals(prsVarArr1.getName(idx)))
                    {
                        template = prsVarArr1.getName(idx);
                        prsGroups.createGroup(keys);
                        keys.clear();
                    }

                    // A variant that has a secondary group contributes that whole group; otherwise
                    // it contributes only itself.
                    int[] group = secGroups.getGroup(kavKey);

                    if (group != null)
                    {
                        keys.addAll(group);
                    }
                    else
                    {
                        keys.addUni(kavKey);
                    }
                }

                // Closes the last group; keys is empty here only if no row was read for this
                // product.
                if (!keys.isEmpty())
                {
                    prsGroups.createGroup(keys);
                }
            }
        }
        finally
        {
            this.sqlAcc.endSelect();
        }

        return result;
    }


    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.compression.IEquivalenceSource#getEquivalence(
     *          com.drasalor.lago.model.datasets.DokKeyObj)
     */
    @Override
    public CMKeyGroups getEquivalence(DokKeyObj dokKeyObj) throws ComoException
    {
        IntArray proKeys = new IntArray();
        IntArray rakKeys = new IntArray();
        CMKeyGroups keyGroups = null;

        // The first call loads the configuration; afterwards rakInClause is non-null even when
        // nothing was configured, so loading happens once per instance.
        if (this.rakInClause == null)
        {
            loadConfig();
        }
        // Null, rather than an empty group set, signals that no category is configured.
        if (this.categoryMap.isEmpty())
        {
            return null;
        }

        IntArray keys = DokEquivalenceUtil.loadSubVariants(this.sqlAcc, dokKeyObj, 0);

        // Fewer than two sub-variants leave nothing to split; keyGroups is still null here, so
        // null is returned.
        if (keys == null || keys.size() <= 1)
        {
            return keyGroups;
        }

        // The starting group holds all sub-variants; intersecting it with each product's groups
        // can only split it further.
        keyGroups = new CMKeyGroups();
        keyGroups.createGroup(keys);

        try
        {
            this.sqlAcc.compile(KLPriceChangeEquiSource.selKomRak + this.rakInClause);

            DataHandler.bindAll(dokKeyObj, this.sqlAcc, false, -1);
            this.sqlAcc.execute();

            while (this.sqlAcc.fetch())
            {
                int proKey = this.sqlAcc.getLongValue(0);
                int rakKey = this.sqlAcc.getLongValue(1);
                proKeys.add(proKey);
                rakKeys.add(rakKey);
            }

            // No placed products in the configured categories, so the single group of all
            // sub-variants is returned.
            if (proKeys.isEmpty())
            {
                return keyGroups;
            }

            // One key object is reused for lookups; a clone of it is stored as the map key in
            // levelArrs.
            ProKeyObj proKeyObj = new ProKeyObj();
            proKeyObj.setProkavkeyi(dokKeyObj.getDokkavkeyi());
            CMKeyGroups secGroups = DokEquivalenceUtil.loadSecEquivalence(this.sqlAcc, dokKeyObj);
            // Variant keys in the secondary group of the document's variant, split into IN lists;
            // getProGroupsBulk runs one price query per list.
            this.inKavs = SqlTools.getInClauses(secGroups.getGroupKeys(dokKeyObj.getDokkavkeyi()));

            List<ProKeyObj> proKeysWithKav = new ArrayList<ProKeyObj>();

            for (int idx = 0; idx < proKeys.size(); idx++)
            {
                proKeysWithKav.add(new ProKeyObj(proKeys.get(idx), dokKeyObj.getDokkavkeyi()));
            }

            // Entries here may be null; getProGroupsBulk skips null prices when it builds its
            // price clause.
            Map<ProKeyObj, PrsKeyObj> flashPrices = FlashPriceUtil.getFlashPriceBulk(this.sqlAcc, proKeysWithKav);
            Map<ProKeyObj, LBArray> levelArrs = new HashMap<ProKeyObj, LBArray>();

            for (int idx = 0; idx < proKeys.size(); idx++)
            {
                int proKey = proKeys.get(idx);
                int rakKey = rakKeys.get(idx);

                proKeyObj.setProkeyi(proKey);
                // A product placed in several categories appears once per category, and the later
                // row overwrites the earlier one in levelArrs.
                LBArray levelArr = this.categoryMap.get(rakKey);

                levelArrs.put(proKeyObj.clone(), levelArr);
            }


            Map<ProKeyObj, CMKeyGroups> proGroups = this.getProGroupsBulk(levelArrs, secGroups, flashPrices);

            // The loop ends early once the running result equals the secondary groups.
            for (int idx = 0; idx < proKeys.size() && !keyGroups.equals(secGroups); idx++)
            {
                int proKey = proKeys.get(idx);
                proKeyObj.setProkeyi(proKey);
                CMKeyGroups prsGroups = proGroups.get(proKeyObj);

                keyGroups = CMKeyGroups.interSection(keyGroups, prsGroups);
            }
        }
        finally
        {
            this.sqlAcc.endSelect();
            // Cleared so that no later call runs with the variant lists of an earlier document.
            this.inKavs = null;
        }

        return keyGroups;
    }

}
