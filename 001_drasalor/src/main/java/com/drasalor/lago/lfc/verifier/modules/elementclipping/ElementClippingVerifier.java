/*
 * Checks clipping of placed components for every dok of the current katkey that lies in the
 * selected page ranges. run() first queries the matching doks under the variant filter. It creates
 * one ElementClippingPerDokPerVar per dok/kav row and preloads the distinct vgbs in the shared
 * data provider. The distinct dokkeyis are then handled in packs of DOKKEYISATONCE. For each pack,
 * loadPerDokkeyi fills the entries' component lists from one query and calls initPages, and only
 * afterwards does runForBulkPacks let the pack's entries check clipping into one common result
 * list. The dokvars list is filled once per run and read by every later step.
 */
package com.drasalor.lago.lfc.verifier.modules.elementclipping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementClippingVerifier extends Verification
{
    /**
     * Upper bound of dokkeyis per component query, which keeps the generated dokkeyi IN clause
     * short; 45 distinct doks give packs of 20, 20 and 5.
     */
    private static final int DOKKEYISATONCE = 20;

    /**
     * Selects all dok-entries that fulfill the given katkeyi, the relevant
     * variants and the given page range.
     */
    private static final String SQL_GET_DOKS = "SELECT dokkeyi, dokkavkeyi, doksnei, doksnli, dokvgbkeyi " + //$NON-NLS-1$
                    "FROM dok " + //$NON-NLS-1$
                    "WHERE dokkatkeyi = :1 AND " + //$NON-NLS-1$
                    "%WPRANGE% AND %KAVCLAUSE% "; //$NON-NLS-1$

    /**
     * Selects the placed components of the given doks, leaving out page elements.
     * The parameters are the komplas value (:1) and the element kind to exclude (:2).
     */
    private static final String SQL_GET_KOMS = "SELECT %I FROM %T " + //$NON-NLS-1$
                    "WHERE komplas = :1 AND \n%KOMKAVCLAUSE%\n" + //$NON-NLS-1$
                    " AND (komprokeyi,komdokkeyi) IN (" + //$NON-NLS-1$
                    " SELECT pro.prokeyi, dok.dokkeyi " + //$NON-NLS-1$
                    " FROM pro JOIN dok ON prosnei <= doksnli AND prosnli >= doksnei " + //$NON-NLS-1$
                    " WHERE (protyps IS NULL OR protyps <> :2)" + //$NON-NLS-1$
                    " AND \n%DOKKEYICLAUSE%\n AND \n%PROKAVCLAUSE%\n )" + " ORDER BY komdokkeyi, komprokeyi, komkavkeyi"; //$NON-NLS-1$

    /**
     * Shared with every ElementClippingPerDokPerVar created in run(), so the vgbs preloaded into
     * it are reachable from all entries.
     */
    private final ElementClippingDataProvider dp;

    /**
     * Unsorted list of all dok-entries that are involved.
     */
    private final List<ElementClippingPerDokPerVar> dokvars;

    private final VerificationContext verificationContext;

    public ElementClippingVerifier(final SQLAccess sqlAcc, final VerificationContext context)
    {
        super(sqlAcc, context);
        this.verificationContext = context;
        this.dp = new ElementClippingDataProvider(context.locale(), sqlAcc);
        this.dokvars = new ArrayList<>();
    }

    public boolean callForEachObject()
    {
        return false;
    }

    public boolean callForEachVariant()
    {
        return false;
    }

    @Override
    public boolean callForEachPageRange()
    {
        return false;
    }

    @Override
    public VerificationResult[] run() throws ComoException
    {
        // Verification only applies to a selected page range; with none set the check yields no
        // results at all.
        if (!this.verificationContext.isPageRangeSet())
        {
            return new VerificationResult[] {};
        }

        // select all doks with involved variants
        String sql = ElementClippingVerifier.SQL_GET_DOKS;
        // %WPRANGE% becomes the context's workpage range condition on the dok's first and last
        // page columns doksnei and doksnli.
        sql = StringTools.searchAndReplace(sql, "%WPRANGE%", this.verificationContext.createWorkpageRangesClause("doksnei", "doksnli")); //$NON-NLS-1$ ; //$NON-NLS-2$
        if (this.isAllVariants())
        {
            // '5<7' is always true, so doks of every variant pass the variant filter.
            sql = StringTools.searchAndReplace(sql, "%KAVCLAUSE%", "5<7"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            final KavKeyObj[] kavs = this.verificationContext.kavkeys;
            final InClauseCreator iccKav = new InClauseCreator("dokkavkeyi"); //$NON-NLS-1$
            for (int i = 0; i < kavs.length; i++)
            {
                iccKav.addkey(kavs[i].getKavkeyi());
            }
            sql = StringTools.searchAndReplace(sql, "%KAVCLAUSE%", iccKav.getClause()); //$NON-NLS-1$
        }
        this.sqlAcc.compile(sql);
        // Bind index 0 fills the :1 placeholder with the katkey.
        this.sqlAcc.bind(0, this.context.katkey().getKatkeyi());
        this.sqlAcc.execute();
        final Set<Integer> dokkeyis = new HashSet<>();
        final Set<VgbKeyObj> vgbkeys = new HashSet<>();
        while (this.sqlAcc.fetch())
        {
            // Column indexes follow the SELECT list: dok key, kav, first page, last page, vgb.
            final int dokkeyi = this.sqlAcc.getLongValue(0);
            final int dokkavkeyi = this.sqlAcc.getLongValue(1);
            final int doksnei = this.sqlAcc.getLongValue(2);
            final int doksnli = this.sqlAcc.getLongValue(3);
            final int dokvgbkeyi = this.sqlAcc.getLongValue(4);
            // create an entry for each var
            final DokKeyObj dokkey = new DokKeyObj(dokkeyi, dokkavkeyi);
            final VgbKeyObj vgbkey = new VgbKeyObj(dokvgbkeyi);
            // A dok can come back once per variant, so the same dokkeyi may yield several entries,
            // while dokkeyis and vgbkeys keep each value only once.
            this.dokvars.add(new ElementClippingPerDokPerVar(this.dp, dokkey, doksnei, doksnli, vgbkey));
            dokkeyis.add(Integer.valueOf(dokkeyi));
            vgbkeys.add(vgbkey);
        }
        // The select is ended before the shared sqlAcc is compiled again by the component queries
        // below.
        this.sqlAcc.endSelect();

        // All distinct vgbs are loaded in one call before any entry checks clipping.
        this.dp.preloadVgbs(vgbkeys.toArray(new VgbKeyObj[vgbkeys.size()]));

        final List<VerificationResult> rMsgs = new ArrayList<>();

        // Packs are built from distinct dokkeyis, so all variant entries of one dok fall into the
        // same pack.
        final List<Set<Integer>> bulkPacks = ElementClippingVerifier.splitKeySet(dokkeyis);
        for (int i = 0; i < bulkPacks.size(); i++)
        {
            this.runForBulkPacks(bulkPacks.get(i), rMsgs);
        }

        // Trace output is written after all packs have been processed.
        this.verbose();

        return rMsgs.toArray(new VerificationResult[rMsgs.size()]);
    }

    /**
     * Loading must come first, because checkClipping works on the komlist and pages that
     * loadPerDokkeyi has just filled; entries whose dokkeyi lies outside this pack are skipped
     * here and checked with their own pack.
     */
    private void runForBulkPacks(final Set<Integer> dokkeyis, final List<VerificationResult> rMsgs) throws ComoException
    {
        // collect the data of all dokkeyis of this pack
        this.loadPerDokkeyi(new ArrayList<>(dokkeyis));

        // now run for every dok/kav-combination of this pack
        for (int i = 0; i < this.dokvars.size(); i++)
        {
            final ElementClippingPerDokPerVar ecpdpv = this.dokvars.get(i);
            if (dokkeyis.contains(ecpdpv.dokkey.getDokkeyi()))
            {
                ecpdpv.checkClipping(rMsgs);
            }
        }

    }

    /**
     * Runs through <code>dokvars</code> and logs details at trace level.
     */
    private final void verbose()
    {
        Logger.APPLICATION.trace("+++ ElementClipping Verification +++ "); //$NON-NLS-1$
        for (int i = 0; i < this.dokvars.size(); i++)
        {
            Logger.APPLICATION.trace("\n" + this.dokvars.get(i).toString()); //$NON-NLS-1$
        }
        Logger.APPLICATION.trace(""); //$NON-NLS-1$
    }

    /**
     * Runs one component query for all dokkeyis of a pack, distributes the rows to the entries of
     * dokvars by dok and kav, then initialises each entry's pages from the context's page ranges.
     */
    private void loadPerDokkeyi(final List<Integer> dokkeyis) throws ComoException
    {
        final InClauseCreator iccDok = new InClauseCreator("dokkeyi"); //$NON-NLS-1$
        for (int i = 0; i < dokkeyis.size(); i++)
        {
            iccDok.addkey(dokkeyis.get(i).intValue());
        }
        String sql = ElementClippingVerifier.SQL_GET_KOMS;

        // The dok filter sits in the subquery that pairs each pro with every dok whose page span
        // overlaps its own: pro pages 3 to 5 and dok pages 5 to 8 match, since 3 <= 8 and 5 >= 5.
        sql = StringTools.searchAndReplace(sql, "%DOKKEYICLAUSE%", iccDok.getClause()); //$NON-NLS-1$
        if (this.isAllVariants())
        {
            // Both always-true conditions switch off the component and pro variant filters.
            sql = StringTools.searchAndReplace(sql, "%KOMKAVCLAUSE%", "42=42"); //$NON-NLS-1$ //$NON-NLS-2$
            sql = StringTools.searchAndReplace(sql, "%PROKAVCLAUSE%", "27=27"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            final KavKeyObj[] kavs = this.verificationContext.kavkeys;
            final InClauseCreator iccKomkav = new InClauseCreator("komkavkeyi"); //$NON-NLS-1$
            final InClauseCreator iccProkav = new InClauseCreator("prokavkeyi"); //$NON-NLS-1$

            /*
             * Note: components of kav 0 are also included
             */
            iccKomkav.addkey(0);
            // Kav 0 goes only into the component list, not the pro list, so kav-0 components of
            // pros in the selected variants are still found.
            for (int i = 0; i < kavs.length; i++)
            {
                iccKomkav.addkey(kavs[i].getKavkeyi());
                iccProkav.addkey(kavs[i].getKavkeyi());
            }
            sql = StringTools.searchAndReplace(sql, "%KOMKAVCLAUSE%", iccKomkav.getClause()); //$NON-NLS-1$
            sql = StringTools.searchAndReplace(sql, "%PROKAVCLAUSE%", iccProkav.getClause()); //$NON-NLS-1$
        }
        sql = DataHandler.parseSQL(new KomData(), sql, null, null, false);
        final Query<KomData> query = new Query<>(sql, KomData.class, this.sqlAcc);
        // Bind indexes are zero-based: 0 fills :1 and 1 fills :2.
        query.bind(0, ComponentPlacementStatusEnum.Placed.value);
        query.bind(1, ElementKindEnum.KIND_PAGE.value);
        final List<KomData> koms = query.list();

        // Groups components by komdokkeyi and komkavkeyi; the lookups below find a list only if
        // DokKeyObj compares by value, since every key there is a new instance.
        final Map<DokKeyObj, List<KomData>> komdatamap = new HashMap<>();
        for (int i = 0; i < koms.size(); i++)
        {
            final KomData kom = koms.get(i);
            final DokKeyObj dokkey = new DokKeyObj(kom.getKomdokkeyi(), kom.getKomkavkeyi());
            List<KomData> komlistTmp = komdatamap.get(dokkey);
            if (null == komlistTmp)
            {
                komlistTmp = new ArrayList<>();
                komdatamap.put(dokkey, komlistTmp);
            }
            komlistTmp.add(kom);
        }

        final Ranges pageRanges = this.verificationContext.pageRanges;
        for (int i = 0; i < this.dokvars.size(); i++)
        {
            final ElementClippingPerDokPerVar entry = this.dokvars.get(i);
            DokKeyObj dokkey = entry.dokkey;
            List<KomData> komlistTmp = komdatamap.get(dokkey);
            if (null != komlistTmp)
            {
                entry.komlist.addAll(komlistTmp);
            }
            // components of kav 0 belong to every variant of the dok
            dokkey = new DokKeyObj(dokkey.getDokkeyi(), 0);
            komlistTmp = komdatamap.get(dokkey);
            if (null != komlistTmp)
            {
                entry.komlist.addAll(komlistTmp);
            }
            // initPages runs after both lists have been added, so it sees the entry's own-kav and
            // kav-0 components together.
            entry.initPages(pageRanges);
        }
    }

    /**
     * Splits keys into sets of at most DOKKEYISATONCE in the set's iteration order: 45 keys give
     * index ranges 0 to 20, 20 to 40 and 40 to 45; 40 keys give exactly two packs; an empty set
     * gives an empty list.
     */
    private static <Key> List<Set<Key>> splitKeySet(final Set<Key> keys)
    {
        final List<Key> listAll = new ArrayList<>(keys);
        final List<Set<Key>> listlist = new ArrayList<>();

        int fromIndex = 0;
        for (;;)
        {
            int toIndex = fromIndex + ElementClippingVerifier.DOKKEYISATONCE;
            // Clamping toIndex keeps subList inside the list for a last, shorter pack.
            if (keys.size() < toIndex)
            {
                toIndex = keys.size();
            }
            // Equal indexes occur only for an empty key set, since the check at the end of the
            // loop stops after the final pack.
            if (fromIndex == toIndex)
            {
                break;
            }

            // A copy is taken because subList is only a view of listAll.
            final Set<Key> setTmp = new HashSet<>(listAll.subList(fromIndex, toIndex));
            listlist.add(setTmp);

            fromIndex += ElementClippingVerifier.DOKKEYISATONCE;
            if (toIndex >= keys.size())
            {
                break;
            }
        }
        return listlist;
    }

}
